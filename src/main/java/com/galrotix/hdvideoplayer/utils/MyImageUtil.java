/*
 * Resolves cover images kept in the app's private "covers" directory and shows them in image views
 * through Picasso. A cover name comes from an album id or from the hash of a video path, and is
 * turned into a File under that directory. The image is loaded only if the name is absent from the
 * failed-image map and the file exists and is readable.
 */
package com.galrotix.hdvideoplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.galrotix.hdvideoplayer.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class MyImageUtil {

    private Context mContext;

    private Bitmap mDefaultBitmap;

    private File mCacheDir;

    /**
     * Static, so it is shared by all instances, and every constructor call rewrites its config and
     * dither flags.
     */
    public static BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

    /**
     * Names found here are skipped by loadImageLocal; nothing in this class adds entries, so they
     * arrive through the map returned by getFailedImage.
     */
    private ConcurrentHashMap<String, Object> mFailedImage;

    public MyImageUtil(Context ctx) {
        sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.ARGB_8888;

        sBitmapOptionsCache.inDither = false; // Disable Dithering mode
        mFailedImage = new ConcurrentHashMap<String, Object>();
        mContext = ctx;
        mDefaultBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.drop_shadow_image, sBitmapOptionsCache);
        mCacheDir = ctx.getDir("covers", Context.MODE_PRIVATE);
    }

    public ConcurrentHashMap<String, Object> getFailedImage() {
        return mFailedImage;
    }

    public void loadImageLocalVideo(String filePath, ImageView image) {
        loadImageLocal(getVideoFilename(filePath), image);
    }

    public void loadImageLocal(String url, ImageView image) {
        if (mFailedImage.containsKey(url))
            return;

        File f = getFileCovers(url);
        if (f.exists() && f.canRead())
            Picasso.with(mContext).load("file:///" + f.getAbsolutePath()).into(image);
    }

    public static String getAudioFilename(long albumId) {
        return getAudioFilename(String.valueOf(albumId));
    }

    public static String getAudioFilename(String albumId) {
        return "audio_" + albumId + ".png";
    }

    /**
     * Uses String.hashCode, so two paths with equal hashes map to the same cover file, and the
     * name may carry a minus sign, e.g. video_-12345.png.
     */
    public static String getVideoFilename(String filePath) {
        return "video_" + filePath.hashCode() + ".png";
    }

    public File getFileCovers(String filename) {
        return new File(mCacheDir, filename);
    }

}
