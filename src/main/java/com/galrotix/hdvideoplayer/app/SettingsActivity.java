/*
 * Settings screen that shows the preferences from R.xml.settings in a fragment. Each checkbox
 * change is copied into the matching static flag on BaseActivity, so running code sees the new
 * value at once. Each accepted value is saved under the same key that MyApp reads at startup.
 * Changing the sleep or portrait option marks the app for a restart, which happens when this
 * activity is destroyed.
 */
package com.galrotix.hdvideoplayer.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import com.galrotix.hdvideoplayer.BaseActivity;
import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.utils.MyUtils;

public class SettingsActivity extends PreferenceActivity {

    /**
     * The flag is static, so a change recorded by the fragment's listeners is seen later in the
     * activity's onDestroy. It is set to true only when the new sleep or portrait value differs
     * from the current flag.
     */
    private static boolean isRestartApp = false;

    @SuppressLint("ResourceType")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The action bar is styled before super.onCreate. Any exception, such as a
        // NullPointerException when the title view is not found, is ignored and setup continues.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                TextView abTitle = findViewById(this.getResources().getIdentifier("action_bar_title", "id", "android"));


                // An opaque light grey, under the black title.
                actionBar.setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
                abTitle.setTextColor(Color.BLACK);
            } catch (Exception ex) {
            }
        }
        super.onCreate(savedInstanceState);
        // The fragment replaces whatever is in the root content view, so the preference list fills
        // the screen.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The restart runs after super.onDestroy, so every flagged change is applied together once
        // the user leaves the screen.
        if (isRestartApp) {
            MyUtils.restartApplication(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow enabled in onCreate closes the screen the same way back does.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class SettingsFragment extends PreferenceFragment {
        protected static final String TAG = "MySettings";

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);


            getResources().getStringArray(R.array.entries_layout);


            Preference.OnPreferenceChangeListener prefListener =
                    new Preference.OnPreferenceChangeListener() {
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Checkbox preferences pass a Boolean, so this cast holds. Once the
                            // restart flag is set, it stays true even if the option is switched
                            // back during the same visit.
                            boolean checked = (Boolean) newValue;
                            if (BaseActivity.isSleepMode != checked) {
                                isRestartApp = true;
                            }
                            BaseActivity.isSleepMode = checked;
                            // Returning true lets the preference save newValue; returning false
                            // would reject the change.
                            return true;
                        }
                    };
            findPreference("sleep_mode_off").setOnPreferenceChangeListener(prefListener);


            prefListener =
                    new Preference.OnPreferenceChangeListener() {
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            boolean checked = (Boolean) newValue;
                            // This option and the viewer option take effect without a restart,
                            // because only the static flag changes.
                            BaseActivity.isSwitchNextVideo = checked;
                            return true;
                        }
                    };
            findPreference("switch_to_next_video").setOnPreferenceChangeListener(prefListener);


            prefListener =
                    new Preference.OnPreferenceChangeListener() {
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            boolean checked = (Boolean) newValue;
                            if (BaseActivity.isPortraitMode != checked) {
                                isRestartApp = true;
                            }
                            BaseActivity.isPortraitMode = checked;
                            return true;
                        }
                    };
            findPreference("portrait_mode_off").setOnPreferenceChangeListener(prefListener);


            final CheckBoxPreference main_video_viewer =
                    (CheckBoxPreference) findPreference("main_video_viewer");
            prefListener =
                    new Preference.OnPreferenceChangeListener() {
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            boolean checked = (Boolean) newValue;
                            BaseActivity.isBuiltInVideoViewer = checked;
                            return true;
                        }
                    };
            main_video_viewer.setOnPreferenceChangeListener(prefListener);
            // The summary text is wrapped in a span that colors its whole length white.
            Spannable summary = new SpannableString(getString(R.string.settings_video_viewer_summary));
            summary.setSpan(new ForegroundColorSpan(Color.WHITE), 0, summary.length(), 0);
            main_video_viewer.setSummary(summary);

        }
    }
}
