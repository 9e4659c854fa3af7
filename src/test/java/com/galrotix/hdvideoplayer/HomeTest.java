/*
 * Robolectric tests of the home screen from the outside: the start page, the eight sort orders of
 * the Videos page and how the choice survives a restart, the folder page, search suggestions and
 * results, and the drawer's other entries. Each test builds the media store contents with video or
 * threeVideos, creates HomeActivity through home, and reads what the grid shows only after the
 * loaders settle.
 */
package com.galrotix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.galrotix.hdvideoplayer.app.SettingsActivity;
import com.galrotix.hdvideoplayer.fragment.MainFavorite;
import com.galrotix.hdvideoplayer.fragment.MainLastView;
import com.galrotix.hdvideoplayer.fragment.SearchMedia;
import com.galrotix.hdvideoplayer.fragment.MainVideos;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTest extends AppTest {

    @Test
    public void opensOnTheVideosPage() throws Exception {
        threeVideos();
        HomeActivity home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainVideos);
        // With no order chosen yet, videos are listed by title.
        assertEquals(Arrays.asList("beach", "concert", "mountains"), titles(home));
    }

    @Test
    public void eachSortOrderReordersAndIsKeptForTheNextStart() throws Exception {
        threeVideos();
        // River is smallest, longest and dated between the others, so each sort key places it
        // differently.
        video("Music", "river", 1000, 40000, 640, 360, 3000000);
        HomeActivity home = home();
        List<String> byTitle = Arrays.asList("beach", "concert", "mountains", "river");
        // Oldest first: concert 1000000, beach 2000000, river 3000000, mountains 4000000.
        List<String> byDate = Arrays.asList("concert", "beach", "river", "mountains");
        // Shortest first: 10000, 20000, 30000, 40000 ms.
        List<String> byDuration = Arrays.asList("mountains", "concert", "beach", "river");
        // Smallest file first: 1000, 2000, 3000, 4000 bytes.
        List<String> bySize = Arrays.asList("river", "concert", "mountains", "beach");
        // Indexed by spinner position, each key ascending then descending, except date, whose
        // position 2 is newest first and position 3 oldest first.
        List<List<String>> orders = Arrays.asList(byTitle, reversed(byTitle), reversed(byDate), byDate,
                byDuration, reversed(byDuration), bySize, reversed(bySize));
        Spinner spinner = (Spinner) home.findViewById(R.id.spinner);
        titles(home);
        Cursor first = ((CursorAdapter) grid(home).getAdapter()).getCursor();
        // Counting down from 7 makes every selection differ from the current one, including the
        // last step from 1 to 0, so each one fires the spinner's listener; starting at 0 would
        // repeat the default and select nothing new.
        for (int order = 7; order >= 0; order--) {
            spinner.setSelection(order);
            settle(2);
            assertEquals("order " + order, orders.get(order), titles(home));
        }
        // The first list's cursor must be closed once later orders have replaced it.
        assertTrue(first.isClosed());
        spinner.setSelection(5);
        settle(2);
        // Re-runs the application's start-up before a new home screen is built, so position 5 must
        // come back as a new launch would see it.
        app.onCreate();
        Spinner next = (Spinner) home().findViewById(R.id.spinner);
        assertEquals(5, next.getSelectedItemPosition());
    }

    private static List<String> reversed(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    @Test
    public void foldersListAllAndEachFolderShowsItsVideos() throws Exception {
        threeVideos();
        HomeActivity home = home();
        home.findViewById(R.id.drawerButton).performClick();
        ListView drawer = (ListView) home.findViewById(R.id.drawer);
        // Drawer position 1 is the folder page, and the click also hides the drawer.
        drawer.performItemClick(null, 1, 1);
        assertEquals(View.GONE, drawer.getVisibility());
        // Three entries are expected: the all entry plus Holiday and Music.
        waitFor(() -> home.findViewById(R.id.spinner) != null
                && ((Spinner) home.findViewById(R.id.spinner)).getCount() == 3);
        Spinner spinner = (Spinner) home.findViewById(R.id.spinner);
        Map<String, List<String>> shown = new HashMap<>();
        // Results are keyed by entry name and sorted, so neither the spinner order nor the row
        // order is assumed.
        for (int i = 0; i < 3; i++) {
            spinner.setSelection(i);
            settle(2);
            List<String> titles = titles(home);
            Collections.sort(titles);
            shown.put((String) spinner.getItemAtPosition(i), titles);
        }
        assertEquals(Arrays.asList("beach", "concert", "mountains"), shown.get(app.getString(R.string.all)));
        assertEquals(Arrays.asList("beach", "mountains"), shown.get("Holiday"));
        assertEquals(Arrays.asList("concert"), shown.get("Music"));
    }

    @Test
    public void searchOffersMatchingTitlesAndShowsOnlyThem() throws Exception {
        threeVideos();
        HomeActivity home = home();
        AutoCompleteTextView search = (AutoCompleteTextView) home.findViewById(R.id.search);
        search.setText("ount");
        // Only mountains contains "ount"; suggestions load in the background, hence the wait.
        waitFor(() -> search.getAdapter().getCount() == 1);
        Cursor suggestion = (Cursor) search.getAdapter().getItem(0);
        assertEquals("mountains", suggestion.getString(suggestion.getColumnIndex(MediaStore.Video.Media.TITLE)));
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the check below proves that choosing a suggestion hid it.
        keyboard.showSoftInput(search, 0);
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        settle(1);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchMedia);
        assertEquals(Arrays.asList("mountains"), titles(home));

        search.setText("c");
        // The keyboard's search action on "c" matches beach and concert but not mountains.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(2);
        List<String> titles = titles(home);
        Collections.sort(titles);
        assertEquals(Arrays.asList("beach", "concert"), titles);
    }

    @Test
    public void drawerOpensFavoritesLastViewedAndSettings() {
        HomeActivity home = home();
        home.onNavigationDrawerItemSelected(2);
        settle(1);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFavorite);
        home.onNavigationDrawerItemSelected(3);
        settle(1);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainLastView);
        home.onNavigationDrawerItemSelected(4);
        // Position 4 starts SettingsActivity, and next asserts the started class.
        next(home, SettingsActivity.class);
    }
}
