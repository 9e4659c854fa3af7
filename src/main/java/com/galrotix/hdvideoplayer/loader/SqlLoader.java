/*
 * Collects, on a loader thread, the distinct album names of every video in the media store; the
 * HashSet drops repeats, so two videos in Holiday give one entry.
 */
package com.galrotix.hdvideoplayer.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Background loader of the media store's video album names (BUCKET_DISPLAY_NAME), the values that
 * MediaByCategory filters on.
 */
public class SqlLoader extends AsyncTaskLoader<HashSet<String>> {

    /**
     * Private, so instances come only from initVideosAlbums.
     */
    private SqlLoader(Context context) {
        super(context);
    }

    public static SqlLoader initVideosAlbums(Context context) {
        return new SqlLoader(context);
    }

    @Override
    public HashSet<String> loadInBackground() {
        HashSet<String> albums = new HashSet<>();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        // A null cursor yields an empty set rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                albums.add(cursor.getString(0));
            }
            cursor.close();
        }
        return albums;
    }
}
