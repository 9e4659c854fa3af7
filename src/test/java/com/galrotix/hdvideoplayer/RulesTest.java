/*
 * Checks the rules of the content provider and of MySql with no UI involved: which key a
 * single-row URI matches, that unknown URIs are refused, how favourites follow their playlists,
 * and how MyUtils formats durations, sizes and dates. Rows are written through put() and read back
 * in _id order through column(). favourites() joins two such reads into sorted
 * track_id:playlist_name pairs.
 */
package com.galrotix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galrotix.hdvideoplayer.database.MyProvider;
import com.galrotix.hdvideoplayer.database.MySql;
import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.utils.MyUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RulesTest extends AppTest {

    private static final Uri FAV = MyProvider.FAVORITE_URI, LAST = MyProvider.LAST_VIEW_URI,
            LISTS = MyProvider.PLAYLIST_URI;

    @Test
    public void singleRowUrisMatchTheirKeyAndUnknownUrisThrow() {
        ContentResolver cr = app.getContentResolver();
        // Rows get _id 1 and 2 while their track_id is the other number.
        for (Uri uri : Arrays.asList(FAV, LAST)) {
            put(uri, "track_id", "2");
            put(uri, "track_id", "1");
        }
        put(LISTS, "playlist_name", "A");
        put(LISTS, "playlist_name", "B");

        ContentValues named = new ContentValues();
        named.put("track_name", "x");
        // FAV/2 updates the row whose track_id is 2, which is _id 1, so the first row gets x;
        // FAV/1 then deletes the row whose track_id is 1, leaving only track_id 2.
        assertEquals(1, cr.update(ContentUris.withAppendedId(FAV, 2), named, null, null));
        assertEquals(Arrays.asList("x", null), column(FAV, "track_name"));
        assertEquals(1, cr.delete(ContentUris.withAppendedId(FAV, 1), null, null));
        assertEquals(Arrays.asList("2"), column(FAV, "track_id"));

        ContentValues moved = new ContentValues();
        moved.put("track_id", "9");
        // LAST/1 updates by _id, so _id 1 goes from track_id 2 to 9, giving 9 then 1; deleting
        // LAST/1 then removes the row whose track_id is 1, so only 9 remains.
        assertEquals(1, cr.update(ContentUris.withAppendedId(LAST, 1), moved, null, null));
        assertEquals(Arrays.asList("9", "1"), column(LAST, "track_id"));
        assertEquals(1, cr.delete(ContentUris.withAppendedId(LAST, 1), null, null));
        assertEquals(Arrays.asList("9"), column(LAST, "track_id"));

        // LISTS/2 removes B, the row with _id 2.
        assertEquals(1, cr.delete(ContentUris.withAppendedId(LISTS, 2), null, null));
        assertEquals(Arrays.asList("A"), column(LISTS, "playlist_name"));

        Uri unknown = Uri.parse("content://" + MyProvider.AUTHORITY + "/nothing");
        List<Runnable> calls = Arrays.asList(
                () -> cr.query(unknown, null, null, null, null),
                () -> cr.insert(unknown, named),
                () -> cr.update(unknown, named, null, null),
                () -> cr.delete(unknown, null, null),
                () -> cr.getType(unknown));
        // Each of the five calls must throw IllegalArgumentException, and the index in the failure
        // message names the call that did not.
        for (int i = 0; i < calls.size(); i++) {
            try {
                calls.get(i).run();
                fail("call " + i + " accepted " + unknown);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void favouritesAreRemovedPerPlaylistOrEverywhereAndMovedWhole() {
        Track one = track("1"), two = track("2");
        MySql.createPlaylist(app, "A");
        MySql.createPlaylist(app, "B");
        MySql.addToPlaylist(app, one, "A");
        MySql.addToPlaylist(app, one, "B");
        MySql.addToPlaylist(app, two, "A");
        MySql.addToPlaylist(app, two, "B");

        // Removing from A drops only 1:A; repeating it finds nothing and returns false.
        assertTrue(MySql.removeFavorite(app, one, "A"));
        assertEquals(Arrays.asList("1:B", "2:A", "2:B"), favourites());
        assertFalse(MySql.removeFavorite(app, one, "A"));
        // An empty playlist name removes the track from every playlist, here both 2:A and 2:B.
        assertTrue(MySql.removeFavorite(app, two, ""));
        assertEquals(Arrays.asList("1:B"), favourites());
        assertFalse(MySql.removeFavorite(app, two, ""));

        // With one back in A as well as B, the move sends both rows to C and keeps two 1:C rows;
        // two has no rows left, so its move returns false and changes nothing.
        MySql.addToPlaylist(app, one, "A");
        assertTrue(MySql.moveToPlaylist(app, one, "C"));
        assertEquals(Arrays.asList("1:C", "1:C"), favourites());
        assertFalse(MySql.moveToPlaylist(app, two, "C"));
        assertEquals(Arrays.asList("1:C", "1:C"), favourites());
    }

    @Test
    public void playlistsAreDeletedAndRenamedWithTheirFavourites() {
        Track one = track("1"), two = track("2");
        MySql.createPlaylist(app, "A");
        MySql.createPlaylist(app, "B");
        MySql.addToPlaylist(app, one, "A");
        MySql.addToPlaylist(app, two, "B");

        // Deleting A takes its favourite 1:A with it, and a second delete finds no playlist and
        // returns false.
        assertTrue(MySql.deletePlaylist(app, "A"));
        assertEquals(Arrays.asList("B"), column(LISTS, "playlist_name"));
        assertEquals(Arrays.asList("2:B"), favourites());
        assertFalse(MySql.deletePlaylist(app, "A"));

        // Renaming carries 2:B over to 2:C, while a rename to an empty name is refused and leaves
        // both tables alone.
        assertTrue(MySql.renamePlaylist(app, "B", "C"));
        assertEquals(Arrays.asList("C"), column(LISTS, "playlist_name"));
        assertEquals(Arrays.asList("2:C"), favourites());
        assertFalse(MySql.renamePlaylist(app, "C", ""));
        assertEquals(Arrays.asList("C"), column(LISTS, "playlist_name"));
        assertEquals(Arrays.asList("2:C"), favourites());
    }

    @Test
    public void durationsSizesAndDatesAreFormatted() {
        assertEquals("00:05", MyUtils.secondsToString(5));
        assertEquals("01:05", MyUtils.secondsToString(65));
        // Minutes and seconds take two digits each below an hour; 3725 seconds is 1 h 2 min 5 s
        // and gains an hour field.
        assertEquals("1:02:05", MyUtils.secondsToString(3725));

        Locale locale = Locale.getDefault();
        // The US locale pins the decimal point, and the previous default is restored in finally so
        // later tests keep it.
        Locale.setDefault(Locale.US);
        try {
            // Sizes change unit at each power of 1024: 1023 stays in bytes, and 1536 / 1024 gives
            // 1.5 KB.
            assertEquals("1023 B", MyUtils.getFileSizeString(1023));
            assertEquals("1.0 KB", MyUtils.getFileSizeString(1024));
            assertEquals("1.5 KB", MyUtils.getFileSizeString(1536));
            assertEquals("1.0 MB", MyUtils.getFileSizeString(1L << 20));
            assertEquals("1.0 GB", MyUtils.getFileSizeString(1L << 30));
        } finally {
            Locale.setDefault(locale);
        }

        // The input counts seconds from the epoch: 86399 is still the first day and 86400 starts
        // the second.
        assertEquals("1970-01-01", MyUtils.convertDateToString(0));
        assertEquals("1970-01-01", MyUtils.convertDateToString(86399));
        assertEquals("1970-01-02", MyUtils.convertDateToString(86400));
    }

    private static Track track(String id) {
        // Builds a track in memory only, with a title and path derived from its id; nothing is
        // stored.
        Track track = new Track();
        track.setId(id);
        track.setTitle("video " + id);
        track.setPath("/videos/" + id + ".mp4");
        track.setType("media");
        return track;
    }

    private void put(Uri uri, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        app.getContentResolver().insert(uri, values);
    }

    /** One column of every row of a table, in _id order. */
    private List<String> column(Uri uri, String name) {
        List<String> values = new ArrayList<>();
        // A null projection returns all columns, so getColumnIndexOrThrow either finds the named
        // column or throws.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, "_id")) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(name)));
            }
        }
        return values;
    }

    /** The favourites as track_id:playlist_name, sorted. */
    private List<String> favourites() {
        List<String> ids = column(FAV, "track_id"), lists = column(FAV, "playlist_name");
        List<String> rows = new ArrayList<>();
        // Pairs the two reads by index, which relies on both reads returning rows in the same _id
        // order.
        for (int i = 0; i < ids.size(); i++) {
            rows.add(ids.get(i) + ":" + lists.get(i));
        }
        // Natural-order sorting makes the result independent of insertion order.
        rows.sort(null);
        return rows;
    }
}
