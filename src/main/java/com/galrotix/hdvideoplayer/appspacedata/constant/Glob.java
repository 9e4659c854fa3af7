/*
 * Holds app-wide static values: the app's display name, store and developer-account links, a
 * privacy link, a numeric app id and a backend service link. pname starts as null.
 */
package com.galrotix.hdvideoplayer.appspacedata.constant;

public class Glob {
    public static String app_name = "HD Video Player";
    public static String app_link = "https://play.google.com/store/apps/details?id=com.galrotix.hdvideoplayer";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String privacy_link = "https://privacy.example";
    public static int appID = 27;
    public static String GSM_link = "http://backend.example/appadmin/service/storeGCM/sample_studio";

    public static String pname;
}
