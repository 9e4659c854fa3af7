/*
 * Static helpers for the player: size, duration and date formatting, preference access at activity
 * and app-wide scope, network and intent checks, soft keyboard control, and video launching.
 * playVideo can first record the track in the last-view list on a background thread. It then
 * either opens VideoPlayerActivity with a one-item list or passes the path to openVideo. openVideo
 * validates the file and sends an ACTION_VIEW intent to an external app.
 */
package com.galrotix.hdvideoplayer.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotix.hdvideoplayer.BaseActivity;
import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.database.MySql;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.player_video.VideoPlayerActivity;

import java.io.File;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MyUtils {

    public static String getFileSizeString(long size) {
        String output = "";
        if (size < 1024L) {
            output = size + " B";
        } else {
            int unit = 1024;
            // exp is the power of 1024 at or below size. For 1536, log(1536)/log(1024) ≈ 1.06, so
            // exp is 1, the letter is K and the output is "1.5 KB". Long.MAX_VALUE gives exp 6 and
            // 'E', so the index stays in range for any non-negative long.
            int exp = (int) (Math.log(size) / Math.log(unit));
            char sp = "KMGTPE".charAt(exp - 1);
            String pre = "" + sp;
            output = String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
        }
        return output;
    }

    @SuppressLint("WrongConstant")
    public static void restartApplication(Activity ctx) {
        // Relaunches the app's own launcher activity, and CLEAR_TOP finishes any activities above
        // an existing instance of it in the task.
        Intent startIntent = ctx.getBaseContext().getPackageManager().getLaunchIntentForPackage(ctx.getBaseContext().getPackageName());
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(startIntent);
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Returns true at the first network in CONNECTED state, whatever its type. A missing
            // service or a missing list gives false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

            }
        }
        return false;
    }

    /**
     * getPreferences uses a file tied to the calling activity, so these values are not seen by the
     * Global variants or by other activities. commit writes synchronously.
     */
    public static void putPrefString(Activity ctx, String key, String value) {
        ctx.getPreferences(Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void putPrefInt(Activity ctx, String key, int value) {
        ctx.getPreferences(Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static String getPrefString(Activity ctx, String key, String defaultValue) {
        return ctx.getPreferences(Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static int getPrefInt(Activity ctx, String key, int defaultValue) {
        return ctx.getPreferences(Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * The Global helpers use the app-wide default preferences, shared by any Context. In the
     * getters, the last argument is returned when the key is absent.
     */
    public static void putGlobalPrefString(Context ctx, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).commit();
    }

    public static String getGlobalPrefString(Context ctx, String key, String value) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, value);
    }

    public static void putGlobalPrefInt(Context ctx, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).commit();
    }

    public static int getGlobalPrefInt(Context ctx, String key, int value) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, value);
    }

    public static void putGlobalPrefBoolean(Context ctx, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(key, value).commit();
    }

    public static boolean getGlobalPrefBoolean(Context ctx, String key, boolean value) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, value);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setShadows(int color, TextView txt) {

        txt.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        txt.setShadowLayer(1, 1, 1, color);
    }

    public static String secondsToString(long seconds) {
        StringBuilder sb = new StringBuilder();
        // The int cast applies to seconds before dividing. 3725 gives hour 1, remainder 125, min 2
        // and second 5, so the result is "1:02:05". 65 gives "01:05" with no hour part.
        int hour = (int) seconds / 3600;
        int second = (int) seconds - hour * 3600;
        int min = second / 60;
        second = second - min * 60;

        if (hour > 0)
            sb.append(String.valueOf(hour)).append(":");


        sb.append(min < 10 ? "0" + min : "" + min).append(":");
        sb.append(second < 10 ? "0" + second : "" + second);

        return sb.toString();
    }

    public static String convertDateToString(long date) {

        // The input is seconds since the epoch, scaled to milliseconds. Formatting in UTC makes
        // the day independent of the device zone, so 86400 gives 1970-01-02.
        Date d = new Date(date * 1000);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        return df.format(d);
    }

    public static boolean isCanLaunchIntent(Context ctx, Intent i) {
        List<ResolveInfo> list = ctx.getPackageManager()
                .queryIntentActivities(i, 0);
        // True when at least one activity resolves the intent. openVideo checks this before
        // startActivity, so a missing handler shows a toast instead of throwing.
        return list.size() > 0;
    }

    @SuppressLint("WrongConstant")
    public static void hideQwerty(Context ctx, EditText autocomplete) {

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
    }

    @SuppressLint("WrongConstant")
    public static void showQwerty(Context ctx, EditText autocomplete) {

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(autocomplete, InputMethodManager.SHOW_IMPLICIT);
    }

    @SuppressLint("WrongConstant")
    public static void openVideo(Context ctx, String path) {
        // Empty paths and missing files share the not-found message, an unreadable file gets its
        // own message, and only a readable file reaches the intent.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(ctx, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
        } else {
            File f = new File(path);
            if (!f.exists()) {
                Toast.makeText(ctx, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
            } else if (!f.canRead()) {
                Toast.makeText(ctx, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = getVideoIntent(ctx, f);
                if (isCanLaunchIntent(ctx, intent))
                    ctx.startActivity(intent);
                else
                    Toast.makeText(ctx, R.string.msg_no_app_to_launch_file, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static Intent getVideoIntent(Context ctx, File file) {
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // The MIME type is guessed from the extension of the file URI, and an unknown extension
        // leaves the type null.
        intent.setDataAndType(path, URLConnection.guessContentTypeFromName(path.toString()));
        return intent;
    }

    public static void playVideo(final Activity ctx, Track track, boolean isAddToLastView) {
        // The last-view insert runs on its own thread, so it may finish after the player has
        // opened.
        if (isAddToLastView) {
            addToLastView(ctx, track);
        }
        if (BaseActivity.isBuiltInVideoViewer) {
            ArrayList<Track> list = new ArrayList<Track>();
            // The track is given a fixed album id and passed as the only entry at position 0. The
            // from-last-view flag is the inverse of isAddToLastView.
            track.setAlbumId("600_300");
            list.add(track);
            ctx.startActivity(new Intent(ctx, VideoPlayerActivity.class)
                    .putParcelableArrayListExtra(Constant.EXTRA_VIDEOS, list)
                    .putExtra(Constant.EXTRA_POSITION, 0)
                    .putExtra(Constant.EXTRA_FROM_LAST_VIEW, !isAddToLastView));

        } else {
            MyUtils.openVideo(ctx, track.getPath());
        }
    }

    public static void addToLastView(final Context ctx, final Track track) {
        if (track != null) {
            // The database write runs off the calling thread. Any exception is printed and
            // dropped, and a null track does nothing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MySql.addToLastView(ctx, track);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public static String getBoldString(Context ctx, int strId) {
        // Wraps the resource text in b tags without escaping any characters in it.
        return new StringBuilder().append("<b>").append(ctx.getString(strId)).append("</b>").toString();
    }

}
