/*
 * Applies shared display settings to every subclass at creation and lets subclasses swap
 * fragments. onCreate locks portrait and keeps the screen on only when the static flags say so,
 * always resizes for the soft keyboard, and hides the framework action bar. changePage replaces
 * the fragment in R.id.container, and CategoryActivity overrides it to use another container.
 */
package com.galrotix.hdvideoplayer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class BaseActivity extends FragmentActivity {

    public static volatile int sLayout;
    public static volatile int sSortOrder;

    public static volatile boolean isSwitchNextVideo = false;
    public static volatile boolean isSleepMode = false;
    public static volatile boolean isBuiltInVideoViewer = false;
    public static volatile boolean isPortraitMode = false;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags are read only here, so changing them affects activities created afterwards,
        // not ones already open.
        if(isPortraitMode){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if(isSleepMode){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // hide actionbar
        android.app.ActionBar ab = getActionBar();
        if (ab != null) {
            ab.hide();
        }
    }

    protected void changePage(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
