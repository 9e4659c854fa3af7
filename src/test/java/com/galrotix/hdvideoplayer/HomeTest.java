package com.galrotix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.galrotix.hdvideoplayer.fragment.MainVideos;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HomeTest extends AppTest {

    @Test
    public void opensOnTheVideosPage() throws Exception {
        threeVideos();
        HomeActivity home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainVideos);
        assertEquals(Arrays.asList("beach", "concert", "mountains"), titles(home));
    }

    @Test
    public void eachSortOrderReordersAndIsKeptForTheNextStart() throws Exception {
        threeVideos();
        video("Music", "river", 1000, 40000, 640, 360, 3000000);
        HomeActivity home = home();
        List<String> byTitle = Arrays.asList("beach", "concert", "mountains", "river");
        List<String> byDate = Arrays.asList("concert", "beach", "river", "mountains");
        List<String> byDuration = Arrays.asList("mountains", "concert", "beach", "river");
        List<String> bySize = Arrays.asList("river", "concert", "mountains", "beach");
        List<List<String>> orders = Arrays.asList(byTitle, reversed(byTitle), reversed(byDate), byDate,
                byDuration, reversed(byDuration), bySize, reversed(bySize));
        Spinner spinner = (Spinner) home.findViewById(R.id.spinner);
        for (int order = 7; order >= 0; order--) {
            spinner.setSelection(order);
            settle(2);
            assertEquals("order " + order, orders.get(order), titles(home));
        }
        spinner.setSelection(5);
        settle(2);
        app.onCreate();
        Spinner next = (Spinner) home().findViewById(R.id.spinner);
        assertEquals(5, next.getSelectedItemPosition());
    }

    private static List<String> reversed(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
