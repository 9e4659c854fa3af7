package com.galrotix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galrotix.hdvideoplayer.model.Track;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import devicestub.MediaStoreProvider;

/**
 * The device's part, as the start does it: the media store stand-in, video files, and the main
 * looper run while background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // Registered under MediaStore.AUTHORITY, so every MediaStore query from the app reaches
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** A video file of the given size, length (ms), frame and date (s) in a folder of external storage. */
    protected static File video(String folder, String name, int size, int duration, int width, int height, long date)
            throws IOException {
        // The title the lists show is the file name without ".mp4", as the tests expect.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name + ".mp4");
        file.getParentFile().mkdirs();
        // The file holds zero bytes only, so its length is exactly size, which the size order
        // sorts on.
        Files.write(file.toPath(), new byte[size]);
        // The date is given in seconds and stored in milliseconds: for example, 2000000 becomes
        // 2000000000.
        file.setLastModified(date * 1000);
        String path = file.getAbsolutePath();
        // Length and frame size are looked up by path, so they must be registered under the file's
        // absolute path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        return file;
    }

    /** Three videos: beach and mountains in Holiday, concert in Music. */
    protected static void threeVideos() throws IOException {
        // Beach is wide and mountains is tall. Mountains is the newest and shortest video, and
        // concert is the oldest and smallest.
        video("Holiday", "beach", 4000, 30000, 640, 360, 2000000);
        video("Holiday", "mountains", 3000, 10000, 360, 640, 4000000);
        video("Music", "concert", 2000, 20000, 1280, 720, 1000000);
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The loop runs at most 200 rounds, each moving the looper's clock on by 100 ms, so about
        // 20 s of clock pass before the timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets background threads and posted work run for a while. */
    protected static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            // idleFor moves the looper's clock on, and the real sleep gives loader threads time to
            // finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs work that background threads posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The titles that the rows of a list show, once it has loaded. */
    protected static List<String> titles(Activity activity) {
        // The wait is for a non-empty list, so this cannot be used on a list meant to be empty;
        // that would time out.
        waitFor(() -> grid(activity) != null && grid(activity).getAdapter() != null
                && !grid(activity).getAdapter().isEmpty());
        return shownTitles(grid(activity));
    }

    protected static List<String> shownTitles(AbsListView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row for every position, including rows off
            // screen.
            View row = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    protected static AbsListView grid(Activity activity) {
        return (AbsListView) activity.findViewById(R.id.grid);
    }

    /** Taps a row of the shown list. */
    protected static void tapRow(Activity activity, int position) {
        AbsListView grid = grid(activity);
        // The position is passed as the row id as well.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Opens the track menu of a row, as its menu button does. */
    protected static MenuActivitymain menu(Activity activity, int position) {
        // This waits for the list to load before the row's menu button is used.
        titles(activity);
        AbsListView grid = grid(activity);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.menuButton).performClick();
        return next(activity, MenuActivitymain.class);
    }

    /**
     * Starts the activity that the given one started last, which must be of the class given; its
     * intent crosses a parcel, as it does between the app and the system.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The parcel round trip fails if any extra cannot be written or read back.
        // setDataPosition(0) rewinds the parcel before it is read.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Track trackOf(MenuActivitymain menu) {
        return menu.getIntent().getParcelableExtra("EXTRA_TRACK");
    }
}
