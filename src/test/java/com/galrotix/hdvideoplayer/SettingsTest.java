/*
 * Checks how stored settings reach the static BaseActivity fields and what the setup service does.
 * App start must copy each preference into its field. The settings screen must flip each
 * checkbox's field and restart the app for the two mode settings. The layout setting must pick
 * either a list or a grid. SetupService is run by hand on the intent the home page started, and it
 * must rebuild the favourite set and trim the last-viewed table.
 */
package com.galrotix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.galrotix.hdvideoplayer.app.MyApp;
import com.galrotix.hdvideoplayer.app.SettingsActivity;
import com.galrotix.hdvideoplayer.database.MyProvider;
import com.galrotix.hdvideoplayer.database.MySql;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.service.SetupService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppTest {

    @Test
    public void startAppliesSettingsAndSetupLoadsFavouritesAndTrimsLastViewed() throws Exception {
        threeVideos();
        // Each preference is the opposite of the field's preset below, so each assertion after
        // onCreate shows the value was read from storage; commit writes synchronously, before
        // onCreate runs.
        prefs().edit().putBoolean("main_video_viewer", false).putBoolean("switch_to_next_video", false)
                .putBoolean("portrait_mode_off", true).putBoolean("sleep_mode_off", true)
                .putString("layout", "2").putInt(Constant.PREF_SEARCH_ORDERS, 5).commit();
        BaseActivity.isBuiltInVideoViewer = BaseActivity.isSwitchNextVideo = true;
        BaseActivity.isPortraitMode = BaseActivity.isSleepMode = false;
        BaseActivity.sLayout = BaseActivity.sSortOrder = 0;
        app.onCreate();
        assertFalse(BaseActivity.isBuiltInVideoViewer);
        assertFalse(BaseActivity.isSwitchNextVideo);
        assertTrue(BaseActivity.isPortraitMode);
        assertTrue(BaseActivity.isSleepMode);
        assertEquals(2, BaseActivity.sLayout);
        assertEquals(5, BaseActivity.sSortOrder);

        HomeActivity home = home();
        // Opening home starts SetupService, and its intent is reused below to run the service
        // twice.
        Intent setup = shadowOf(app).getNextStartedService();
        assertEquals(SetupService.class.getName(), setup.getComponent().getClassName());
        Track track = trackOf(menu(home, 0));
        // The favourite is stored directly while the in-memory set holds only a stray id 999, so
        // the service has to rebuild the set from storage.
        MySql.addToPlaylist(app, track, "");
        MyApp.getInstance().clearFavoriteMap();
        MyApp.getInstance().addToFavoriteMap("999", "media");
        for (int i = 0; i < 100; i++) {
            MySql.addToLastView(app, track);
        }
        Robolectric.buildIntentService(SetupService.class, setup).create().handleIntent();
        assertTrue(MyApp.getInstance().isFavorite(track));
        assertFalse(MyApp.getInstance().isFavoriteChannel("999"));
        // 100 last-viewed rows are left as they are, but one more row, making 101, lets the next
        // run empty the table.
        assertEquals(100, lastViewed());
        MySql.addToLastView(app, track);
        Robolectric.buildIntentService(SetupService.class, setup).create().handleIntent();
        assertEquals(0, lastViewed());
    }

    @Test
    public void eachCheckboxSetsItsFlagAndSleepOrPortraitRestartsTheApp() {
        HomeActivity home = home();
        for (String key : new String[]{"main_video_viewer", "switch_to_next_video", "portrait_mode_off", "sleep_mode_off"}) {
            // Drawer entry 4 opens SettingsActivity, and its started intent is built into a live
            // controller so the preference screen can be driven.
            home.onNavigationDrawerItemSelected(4);
            ActivityController<SettingsActivity> settings =
                    Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            PreferenceFragment fragment = (PreferenceFragment)
                    settings.get().getFragmentManager().findFragmentById(android.R.id.content);
            CheckBoxPreference box = (CheckBoxPreference) fragment.findPreference(key);
            boolean was = box.isChecked();
            assertEquals(key, was, flag(key));
            // Each box is clicked to the opposite state and back, so it ends as it began and the
            // next key starts from unchanged settings.
            for (boolean now : new boolean[]{!was, was}) {
                ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
                // Finds the box's list position by scanning the adapter for that same preference
                // object.
                int position = 0;
                while (list.getAdapter().getItem(position) != box) {
                    position++;
                }
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                assertEquals(key, now, box.isChecked());
                assertEquals(key, now, flag(key));
            }
            settings.pause().stop().destroy();
            // Only portrait_mode_off and sleep_mode_off end in mode_off; closing settings after
            // toggling either one restarts the app at its launcher entry.
            if (key.endsWith("mode_off")) {
                Intent restart = shadowOf(home).getNextStartedActivity();
                assertEquals(key, HomeActivity.class.getName(), restart.getComponent().getClassName());
                assertEquals(Intent.ACTION_MAIN, restart.getAction());
                assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
            }
        }
    }

    @Test
    public void layoutOneToThreeGivesGridsOfTwoToFourColumnsAndZeroAList() throws Exception {
        threeVideos();
        // Each layout value is written and applied through onCreate before a fresh home is opened.
        for (int layout = 0; layout <= 3; layout++) {
            prefs().edit().putString("layout", "" + layout).commit();
            app.onCreate();
            HomeActivity home = home();
            titles(home);
            AbsListView grid = grid(home);
            View row = grid.getAdapter().getView(0, null, grid);
            // A grid cell holds the title directly under its root view, while a list row does not.
            boolean gridRow = row.findViewById(R.id.title).getParent() == row;
            if (layout == 0) {
                assertTrue(grid instanceof ListView);
                assertFalse(gridRow);
            } else {
                // Layouts 1 to 3 give layout + 1 columns, so layout 2 gives 3.
                assertEquals(layout + 1, ((GridView) grid).getNumColumns());
                assertTrue("layout " + layout, gridRow);
            }
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static boolean flag(String key) {
        switch (key) {
            case "main_video_viewer": return BaseActivity.isBuiltInVideoViewer;
            case "switch_to_next_video": return BaseActivity.isSwitchNextVideo;
            case "portrait_mode_off": return BaseActivity.isPortraitMode;
            // The default branch serves sleep_mode_off, the only other key passed in.
            default: return BaseActivity.isSleepMode;
        }
    }

    private int lastViewed() {
        try (Cursor cursor = app.getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, null)) {
            // Counts every row of the last-viewed table.
            return cursor.getCount();
        }
    }
}
