/*
 * Drives each entry of the track menu through Robolectric and checks what follows: a dialog, a
 * toast, the next activity or a result. Each test seeds three videos, opens a page of
 * HomeActivity, opens the menu on one of its rows and taps an entry. Stored effects are read back
 * through the content provider by favorite(), and the in-memory favourite set through
 * MyApp.isFavorite. New playlists are made by makePlaylist() and then created(), in that order,
 * since created() finishes the activity that makePlaylist() opened. Home rows follow title order,
 * so row 0 is beach and row 1 is concert.
 */
package com.galrotix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrotix.hdvideoplayer.app.MyApp;
import com.galrotix.hdvideoplayer.database.MyProvider;
import com.galrotix.hdvideoplayer.database.MySql;
import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.utils.MyUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The track menu's entries, each driven from a row of a page as the app opens the menu. */
public class MenuTest extends AppTest {

    @Test
    public void infoShowsTitlePathDurationDateAndSize() throws Exception {
        threeVideos();
        MenuActivitymain menu = menu(home(), 0);
        menu.findViewById(R.id.menuInfo).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "Holiday/beach.mp4");
        // The size comes from the file's current length through the same formatter, so the check
        // holds whatever the fixture file weighs.
        assertEquals(app.getString(R.string.info_details, "beach", file.getAbsolutePath(), "00:30", "1970-01-24",
                MyUtils.getFileSizeString(file.length())),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void addToFavoritesIntoAChosenANewOrNoPlaylist() throws Exception {
        threeVideos();
        MySql.createPlaylist(app, "Trips");
        HomeActivity home = home();
        MenuActivitymain menu = menu(home, 0);
        Track beach = trackOf(menu);
        menu.findViewById(R.id.menuAddToFavorite).performClick();
        MoveToPlaylistActivity move = next(menu, MoveToPlaylistActivity.class);
        // Only the playlist made beforehand is offered, and tapping its row adds the favourite
        // there and closes the chooser.
        assertEquals(Arrays.asList("Trips"), titles(move));
        tapRow(move, 0);
        waitFor(move::isFinishing);
        assertEquals("beach " + app.getString(R.string.added_in_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals("Trips", favorite(beach, "playlist_name"));
        assertTrue(MyApp.getInstance().isFavorite(beach));

        // Second pass, on concert: pressing Create with an empty name must be refused and keep the
        // maker open, and then a new playlist named Road appears after Trips.
        menu = menu(home, 1);
        Track concert = trackOf(menu);
        menu.findViewById(R.id.menuAddToFavorite).performClick();
        move = next(menu, MoveToPlaylistActivity.class);
        MakePlaylistActivity make = makePlaylist(move);
        make.findViewById(R.id.create).performClick();
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());
        created(move, make, "Road");
        assertEquals(Arrays.asList("Trips", "Road"), shownTitles(grid(move)));
        // Pressing OK with no row tapped stores the favourite under an empty playlist name, even
        // though Road was just created, so making a playlist does not select it.
        move.findViewById(R.id.ok).performClick();
        waitFor(move::isFinishing);
        assertEquals("", favorite(concert, "playlist_name"));
        assertTrue(MyApp.getInstance().isFavorite(concert));
    }

    @Test
    public void removeFavoriteOnlyOnOk() throws Exception {
        threeVideos();
        HomeActivity home = home();
        Track beach = makeFavorite(home, 0, "Trips");
        MenuActivitymain menu = menu(home, 0);
        // For a favourite, the menu swaps the add entry for the remove entry.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuRemoveToFavorite).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menuAddToFavorite).getVisibility());
        menu.findViewById(R.id.menuRemoveToFavorite).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        // After Cancel, the row, the in-memory mark and the open menu must all remain, even once
        // settle(3) has run.
        settle(3);
        assertNotNull(favorite(beach, "track_id"));
        assertTrue(MyApp.getInstance().isFavorite(beach));
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.menuRemoveToFavorite).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        // OK closes the menu at once, while the row and the mark are awaited rather than checked
        // straight away.
        waitFor(() -> favorite(beach, "track_id") == null && !MyApp.getInstance().isFavorite(beach));
    }

    @Test
    public void renameFavoriteRenamesItAndTheVideoButRefusesEmpty() throws Exception {
        threeVideos();
        HomeActivity home = home();
        Track beach = makeFavorite(home, 0, "");
        MenuActivitymain menu = menu(home, 0);
        // An empty title is refused with a toast, leaving the menu open and the stored name as it
        // was.
        rename(menu, "");
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        assertEquals("beach", favorite(beach, "track_name"));

        rename(menu, "sunset");
        assertTrue(menu.isFinishing());
        waitFor(() -> "sunset".equals(favorite(beach, "track_name")));
        // The new name also reaches the Videos list, where the video now sorts last as sunset.
        waitFor(() -> shownTitles(grid(home)).equals(Arrays.asList("concert", "mountains", "sunset")));
    }

    @Test
    public void shareWithNoAppToShareWithSaysSo() throws Exception {
        threeVideos();
        MenuActivitymain menu = menu(home(), 0);
        menu.findViewById(R.id.menuShareLink).performClick();
        // No activity in the test environment accepts the share intent, so the menu reports this
        // and starts nothing.
        assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void folderEntryOpensThatFolderWithItsVideosOnly() throws Exception {
        threeVideos();
        MenuActivitymain menu = menu(home(), 0);
        TextView entry = (TextView) menu.findViewById(R.id.menuCategory);
        // The entry is labelled with the video's folder, which is Holiday for Holiday/beach.mp4.
        assertEquals("Holiday", entry.getText().toString());
        entry.performClick();
        List<String> shown = new ArrayList<>(titles(next(menu, CategoryActivity.class)));
        // The folder page's order is not under test, so its titles are sorted before comparing.
        Collections.sort(shown);
        assertEquals(Arrays.asList("beach", "mountains"), shown);
    }

    @Test
    public void deleteRemovesFileMediaRowAndFavoritesOrSaysItCannot() throws Exception {
        threeVideos();
        HomeActivity home = home();
        Track beach = makeFavorite(home, 0, "");
        MenuActivitymain menu = menu(home, 0);
        // Deleting beach, a favourite, must remove its file, its favourites row and its mark, and
        // must drop it from the list.
        menu.findViewById(R.id.menuDelete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        assertFalse(new File(beach.getPath()).exists());
        assertNull(favorite(beach, "track_id"));
        assertFalse(MyApp.getInstance().isFavorite(beach));
        waitFor(() -> shownTitles(grid(home)).equals(Arrays.asList("concert", "mountains")));

        // After the deletion, row 1 is mountains; its file is removed outside the app, so Delete
        // must fail with a toast and keep the menu open.
        menu = menu(home, 1);
        assertTrue(new File(trackOf(menu).getPath()).delete());
        menu.findViewById(R.id.menuDelete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void moveFavoriteToAPlaylistMadeThere() throws Exception {
        threeVideos();
        MySql.createPlaylist(app, "Trips");
        HomeActivity home = home();
        Track beach = makeFavorite(home, 0, "Trips");
        // Switches home to drawer entry 2, whose menu shows the move entry, and lets it load
        // before the menu is opened on row 0.
        home.onNavigationDrawerItemSelected(2);
        settle(2);
        MenuActivitymain menu = menu(home, 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.moveFavorite).getVisibility());
        menu.findViewById(R.id.moveFavorite).performClick();
        MoveToOtherPlaylistActivity move = next(menu, MoveToOtherPlaylistActivity.class);
        assertEquals(Arrays.asList("Trips"), titles(move));
        created(move, makePlaylist(move), "Road");
        assertEquals(Arrays.asList("Trips", "Road"), shownTitles(grid(move)));
        // Row 1 is Road, appended after Trips; choosing it moves beach there, reports the move and
        // ends with RESULT_OK.
        tapRow(move, 1);
        waitFor(move::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        assertEquals("beach " + app.getString(R.string.moved_to_playlist) + " Road",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Road", favorite(beach, "playlist_name"));
        // Handing that result back to the menu closes the menu as well.
        shadowOf(menu).receiveResult(move.getIntent(), Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void externalViewerReportsMissingFileAndNoAppToOpenIt() throws Exception {
        threeVideos();
        HomeActivity home = home();
        // With the external viewer chosen, tapping a row whose file is gone reports the missing
        // file and launches nothing.
        BaseActivity.isBuiltInVideoViewer = false;
        titles(home);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Holiday/beach.mp4").delete());
        tapRow(home, 0);
        assertEquals(app.getString(R.string.msg_file_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Concert's file is present, but nothing in the test environment opens videos, so Open
        // video reports that no app can.
        MenuActivitymain menu = menu(home, 1);
        menu.findViewById(R.id.menuOpenVideo).performClick();
        assertEquals(app.getString(R.string.msg_no_app_to_launch_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    /** Makes the video of a row of the shown page a favourite in the given playlist. */
    private Track makeFavorite(Activity page, int row, String playlist) {
        // Opens the menu only to read the row's track; the favourite is then written straight
        // through MySql, skipping the menu flow.
        Track track = trackOf(menu(page, row));
        assertTrue(MySql.addToPlaylist(app, track, playlist));
        return track;
    }

    /** A column of the track's favorites row, or null when it has none. */
    private String favorite(Track track, String column) {
        // Only one matching row is read, so for a track in several playlists the column comes back
        // from just one of its rows.
        try (Cursor c = app.getContentResolver().query(MyProvider.FAVORITE_URI, new String[] {column},
                "track_id = ?", new String[] {track.getId()}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Taps a button of the latest dialog; the dialog posts the tap to the main looper. */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle(0);
    }

    private static void rename(MenuActivitymain menu, String title) {
        menu.findViewById(R.id.menuEditFavorite).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.titleEdit);
        // The dialog is expected to be prefilled with beach's current title, so rename() only fits
        // the tests on beach.
        assertEquals("beach", edit.getText().toString());
        edit.setText(title);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
    }

    private static MakePlaylistActivity makePlaylist(Activity from) {
        // The New button of the calling page opens MakePlaylistActivity, which is returned so the
        // caller can fill it in.
        from.findViewById(R.id.newButton).performClick();
        return next(from, MakePlaylistActivity.class);
    }

    /** Names the playlist, feeds MakePlaylistActivity's result back and waits for it in the list. */
    private static void created(Activity from, MakePlaylistActivity make, String name) {
        ((EditText) make.findViewById(R.id.playlist)).setText(name);
        make.findViewById(R.id.create).performClick();
        assertTrue(make.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(make).getResultCode());
        assertEquals(name, shadowOf(make).getResultIntent().getStringExtra("EXTRA_ALBUM_TITLE"));
        // Robolectric does not pass results between activities by itself, so make's result is
        // delivered to from by hand, with make's start intent standing as the request.
        shadowOf(from).receiveResult(make.getIntent(), Activity.RESULT_OK, shadowOf(make).getResultIntent());
        waitFor(() -> shownTitles(grid(from)).contains(name));
    }
}
