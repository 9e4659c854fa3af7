/*
 * Robolectric tests of the Last viewed and Favorites pages, driven through HomeActivity as a user
 * would: tapping rows, opening the track menu, picking spinner entries and confirming dialogs.
 * Each test starts from threeVideos with title order and the built-in viewer set. The helpers
 * settle the main looper after each action so that loaders and background writes finish before
 * titles are read. The favourites helper adds videos to playlists through the same Track objects
 * the menu receives, so playlist rows match what the lists show.
 */
package com.galrotix.hdvideoplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.galrotix.hdvideoplayer.adapter.DragListAdapter;
import com.galrotix.hdvideoplayer.database.MyProvider;
import com.galrotix.hdvideoplayer.database.MySql;
import com.galrotix.hdvideoplayer.fragment.MainFavorite;
import com.galrotix.hdvideoplayer.fragment.MainLastView;
import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.player_video.VideoPlayerActivity;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTest extends AppTest {

    @Test
    public void aVideoPlayedFromTheListShowsOnLastViewed() throws Exception {
        threeVideos();
        // Title order makes row 1 concert, and the built-in viewer makes a tap start
        // VideoPlayerActivity rather than another app.
        BaseActivity.sLayout = BaseActivity.sSortOrder = 0;
        BaseActivity.isBuiltInVideoViewer = true;
        HomeActivity home = home();
        titles(home);
        tapRow(home, 1);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The last-viewed row is written in the background, so the test waits for it instead of
        // reading at once.
        waitFor(() -> count(MyProvider.LAST_VIEW_URI) == 1);
        page(home, 3);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainLastView);
        assertEquals(asList("concert"), titles(home));
        // Kept so the check at the end can confirm that reloading the list closed the cursor it
        // replaced.
        Cursor shown = ((CursorAdapter) grid(home).getAdapter()).getCursor();

        page(home, 0);
        MenuActivitymain menu = menu(home, 0);
        menu.findViewById(R.id.menuOpenVideo).performClick();
        // Defaults to true, so a missing extra fails just as a true one does.
        assertFalse(shadowOf(menu).getNextStartedActivity().getBooleanExtra("EXTRA_FROM_LAST_VIEW", true));
        waitFor(() -> count(MyProvider.LAST_VIEW_URI) == 2);
        page(home, 3);
        // Beach, opened second, is expected ahead of concert.
        assertEquals(asList("beach", "concert"), titles(home));
        assertTrue(shown.isClosed());
    }

    @Test
    public void allVideosListsEveryFavouriteAPlaylistItsOwnAndATapPlaysThatList() throws Exception {
        // Spinner position 0 lists every favourite across playlists; position 1 is Trip.
        HomeActivity home = favourites();
        assertEquals(asList("beach", "concert", "mountains"), titles(home));
        choose(home, 1);
        assertEquals(asList("beach", "mountains"), titles(home));
        tapRow(home, 1);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (Track track : play.<Track>getParcelableArrayListExtra("EXTRA_VIDEOS")) {
            names.add(track.getName());
        }
        assertEquals(asList("beach", "mountains"), names);
        // Row 1 of Trip is mountains, so the player gets Trip's two videos and index 1 rather than
        // the whole list.
        assertEquals(1, play.getIntExtra("EXTRA_POSITION", -1));
    }

    @Test
    public void renameTakesANewNameAndRefusesAnUnchangedOrEmptyOne() throws Exception {
        HomeActivity home = favourites();
        choose(home, 1);
        // Trip is the current name, so this rename is refused as unchanged.
        rename(home, "Trip");
        assertEquals(app.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
        rename(home, "");
        assertEquals(app.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
        Object before = grid(home).getAdapter();
        rename(home, "Beach days");
        Spinner spinner = spinner(home);
        // Waits for both the new name in the spinner and a replaced adapter, so the titles below
        // come from the reloaded list.
        waitFor(() -> "Beach days".equals(spinner.getSelectedItem()) && grid(home).getAdapter() != before);
        assertEquals(asList("beach", "mountains"), titles(home));
    }

    @Test
    public void deleteDropsThePlaylistAndItsVideosOnlyWhenChecked() throws Exception {
        HomeActivity home = favourites();
        // Position 2 is Live, which holds concert; deleting it unchecked keeps concert among all
        // favourites.
        choose(home, 2);
        delete(home, false);
        assertEquals(asList("beach", "concert", "mountains"), titles(home));
        MySql.createPlaylist(app, "Live");
        page(home, 2);
        choose(home, 2);
        // Recreating Live after the page reload shows it empty, so concert did not return with the
        // name.
        assertEquals("Live", spinner(home).getSelectedItem());
        assertEquals(0, grid(home).getAdapter().getCount());
        choose(home, 1);
        // Deleting Trip with its videos removes beach and mountains, leaving concert.
        delete(home, true);
        assertEquals(asList("concert"), titles(home));
    }

    @Test
    public void draggingReordersAPlaylistAndAllVideosEachByItsOwnPosition() throws Exception {
        HomeActivity home = favourites();
        choose(home, 1);
        // Dragging row 1 to row 0 in Trip swaps its two videos.
        drag(home, 1, 0);
        assertEquals(asList("mountains", "beach"), titles(home));
        choose(home, 0);
        // The all-favourites list keeps its own order, untouched by Trip's drag.
        assertEquals(asList("beach", "concert", "mountains"), titles(home));
        drag(home, 1, 2);
        assertEquals(asList("beach", "mountains", "concert"), titles(home));
        choose(home, 1);
        // Moving mountains after concert in the all list leaves Trip's order as it was dragged.
        assertEquals(asList("mountains", "beach"), titles(home));
    }

    /** Beach and mountains in playlist Trip, concert in Live; the Favorites page open. */
    private HomeActivity favourites() throws Exception {
        threeVideos();
        BaseActivity.sLayout = BaseActivity.sSortOrder = 0;
        BaseActivity.isBuiltInVideoViewer = true;
        HomeActivity home = home();
        MySql.createPlaylist(app, "Trip");
        MySql.createPlaylist(app, "Live");
        // Indexed by row in title order: beach goes to Trip, concert to Live, mountains to Trip.
        String[] playlists = {"Trip", "Live", "Trip"};
        for (int row = 0; row < 3; row++) {
            assertTrue(MySql.addToPlaylist(app, trackOf(menu(home, row)), playlists[row]));
        }
        page(home, 2);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFavorite);
        return home;
    }

    private static void page(HomeActivity home, int page) {
        home.onNavigationDrawerItemSelected(page);
        // Two settle rounds give the new page's loader time to deliver.
        settle(2);
    }

    private static Spinner spinner(HomeActivity home) {
        return (Spinner) home.findViewById(R.id.spinnerPlaylist);
    }

    private static void choose(HomeActivity home, int position) {
        spinner(home).setSelection(position);
        settle(2);
    }

    private static AlertDialog dialog(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        // The button's click shows the dialog, and the most recently shown dialog is the one
        // returned.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2);
    }

    private static void rename(HomeActivity home, String name) {
        AlertDialog dialog = dialog(home, R.id.favoriteRename);
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText(name);
        ok(dialog);
    }

    private static void delete(HomeActivity home, boolean withVideos) {
        // Counted beforehand, so the wait below ends once exactly one playlist is gone.
        int playlists = spinner(home).getCount();
        AlertDialog dialog = dialog(home, R.id.favoriteDelete);
        ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(withVideos);
        ok(dialog);
        waitFor(() -> spinner(home).getCount() == playlists - 1);
        settle(2);
    }

    private static void drag(HomeActivity home, int from, int to) {
        AlertDialog dialog = dialog(home, R.id.favoriteDrag);
        ((DragListAdapter) ((DragSortListView) dialog.findViewById(R.id.grid)).getInputAdapter()).drop(from, to);
        ok(dialog);
    }

    private int count(android.net.Uri uri) {
        // try-with-resources closes each cursor, so repeated polling in waitFor leaves none open.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
