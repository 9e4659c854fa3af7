/*
 * Application subclass that loads saved settings from the default SharedPreferences into static
 * flags on BaseActivity when the process starts. It also creates one image helper and keeps an
 * in-memory map from favorite track ids to their types. The instance stores itself in a static
 * field during onCreate, so getInstance returns null before that point. The favorite map is a
 * ConcurrentHashMap, so it can be read and changed from several threads. It starts empty and is
 * filled only through the add methods.
 */
package com.galrotix.hdvideoplayer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.galrotix.hdvideoplayer.BaseActivity;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.utils.MyImageUtil;
import com.galrotix.hdvideoplayer.utils.MyUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {

    private static MyApp instance;

    private MyImageUtil mMyImageUtil;

    private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        initState();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs, so that classes in secondary dex
        // files can load.
        MultiDex.install(this);
    }

    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    private void initState() {
        instance = this;

        mMyImageUtil = new MyImageUtil(this);


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);


        BaseActivity.isBuiltInVideoViewer = pref.getBoolean("main_video_viewer", true);


        BaseActivity.isSwitchNextVideo = pref.getBoolean("switch_to_next_video", true);


        BaseActivity.isPortraitMode = pref.getBoolean("portrait_mode_off", false);

        BaseActivity.isSleepMode = pref.getBoolean("sleep_mode_off", false);


        BaseActivity.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS, 0);

        // The layout is stored as a string and parsed here, so a saved value that is not a number
        // throws NumberFormatException at startup.
        BaseActivity.sLayout = Integer.valueOf(pref.getString("layout", "0"));

    }

    public static MyApp getInstance() {
        return instance;
    }

    public ConcurrentHashMap<String, String> getFavoriteMap() {

        return mFavoriteMap;
    }

    public void addToFavoriteMap(Track track) {
        // putIfAbsent keeps the first type seen for an id. ConcurrentHashMap rejects null keys and
        // values, so a track with a null id or type throws.
        mFavoriteMap.putIfAbsent(track.getId(), track.getType());
    }

    public void removeFromFavoriteMap(Track track) {
        mFavoriteMap.remove(track.getId());
    }

    public void removeFromFavoriteMap(String id) {
        // Concatenating with an empty string turns a null id into the text null, so null is never
        // passed to the map.
        mFavoriteMap.remove("" + id);
    }

    public boolean isFavorite(Track track) {
        return mFavoriteMap.containsKey(track.getId());
    }

    public boolean isFavoriteChannel(String ch) {
        return mFavoriteMap.containsKey(ch);
    }

    public void clearFavoriteMap() {
        mFavoriteMap.clear();
    }

    public void addToFavoriteMap(String chan, String type) {

        mFavoriteMap.putIfAbsent(chan, type);
    }


    public int getPlayerVolumeVideo() {
        return getPref(this).getInt(
                "player_volum_video", 100);
    }

    private SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    public void setPlayerVolumeVideo(int volume) {
        // commit writes synchronously on the calling thread and returns only after the write
        // finishes.
        getPref(this).edit().putInt("player_volum_video", volume).commit();
    }

}
