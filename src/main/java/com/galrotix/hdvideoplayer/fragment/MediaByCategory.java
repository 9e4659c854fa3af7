/*
 * Lists the videos of one folder. The name given to newInstance is kept in the fragment's
 * arguments, and unless it equals the localized "all" string it becomes a BUCKET_DISPLAY_NAME
 * filter on the MediaStore video query.
 */
package com.galrotix.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.model.Constant;

public class MediaByCategory extends VideoMedia {

    private String mAllString;
    private String mCategoryId;

    public static MediaByCategory newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_ID, id);
        MediaByCategory fragment = new MediaByCategory();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so getCursorLoader can read them even if it
        // is reached during that call.
        mCategoryId = getArguments().getString(Constant.EXTRA_ID);
        mAllString = getString(R.string.all);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String selection = null;
        String[] selArg = null;
        // The "all" entry matches mAllString and drops the filter. "Camera" gives the selection
        // BUCKET_DISPLAY_NAME = ? with the argument "Camera".
        if (!mAllString.equals(mCategoryId)) {
            selection = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " = ?";
            selArg = new String[]{mCategoryId};
        }
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selArg, null);
    }
}
