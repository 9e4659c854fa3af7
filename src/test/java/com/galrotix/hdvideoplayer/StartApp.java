/*
 * Copies the folder named by the videos system property into the emulated external storage,
 * registers MediaStoreProvider under the media store authority, and launches the app's launcher
 * activity as a HomeActivity. It then runs the SetupService the launch started, and waits for the
 * grid to fill. Finally it prints the shown fragment, the spinner choice and each row title, and
 * draws the window into a PNG. The order matters: files must exist before the provider is queried,
 * and the provider must exist before the activity starts.
 */
package com.galrotix.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrotix.hdvideoplayer.service.SetupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import devicestub.MediaStoreProvider;

/**
 * Starts the app as a device would, on the videos of the folder given as -Dvideos
 * (mvn -q test -Dtest=StartApp -Dvideos=DIR): prints the page shown and its rows, and saves the
 * screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String videos = System.getProperty("videos");
        if (videos == null) {
            throw new IllegalArgumentException("Give the folder of videos as -Dvideos=DIR");
        }
        // Files.copy refuses an existing target, so this expects external storage not to hold
        // these names yet.
        copy(new File(videos), Environment.getExternalStorageDirectory());
        // Registered before the activity is built, so the app's first media query reaches this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if the launcher activity is not a HomeActivity.
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(launcher.asSubclass(HomeActivity.class), launch)
                .setup().get();
        // Robolectric records started services instead of running them, so the service the
        // activity started is taken here and its intent handled synchronously.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(SetupService.class, service).create().handleIntent();

        AbsListView grid = null;
        // Up to 100 rounds 50 ms apart, about 5 seconds, idling the main looper so posted results
        // arrive. The grid may still be empty, or null, afterwards.
        for (int i = 0; i < 100 && (grid == null || grid.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            grid = (AbsListView) home.findViewById(R.id.grid);
        }
        Spinner spinner = (Spinner) home.findViewById(R.id.spinner);
        System.out.println("Page: " + home.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName()
                + (spinner != null ? " (" + spinner.getSelectedItem() + ")" : ""));
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built without a recycled view just to read its title.
            View row = adapter.getView(i, null, grid);
            System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText());
        }

        View screen = home.getWindow().getDecorView();
        // createBitmap throws if the decor view has not been laid out to a nonzero size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }
}
