/*
 * Lists device videos like its parent but ordered by a sort choice passed in at creation.
 * newInstance stores the choice in the fragment arguments under EXTRA_ID. onCreate copies it into
 * a field, and getCursorLoader maps it to a MediaStore ORDER BY clause. The field must be set
 * before onCreateView restarts the loader, which calls getCursorLoader.
 */
package com.galrotix.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galrotix.hdvideoplayer.model.Constant;

public class VideosBySort extends VideoMedia {

    private int mSortPosition;


    /**
     * Keeping the position in the arguments lets it survive the fragment being recreated by the
     * system.
     */
    public static VideosBySort newInstance(final int sortPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_ID, sortPosition);
        VideosBySort fragment = new VideosBySort();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // A missing key falls back to 0, title ascending. Arguments are null if the fragment was
        // built without newInstance.
        mSortPosition = getArguments().getInt(Constant.EXTRA_ID, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(final int id, final Bundle args) {

        String sortOrder = null;
        // Pairs of positions give ascending and descending order on one column, e.g.
        // newInstance(5) yields "duration DESC".
        switch (mSortPosition) {
            case 0 :
                sortOrder = MediaStore.Video.Media.TITLE + " ASC";
                break;
            case 1 :
                sortOrder = MediaStore.Video.Media.TITLE + " DESC";
                break;
            case 2 :
                sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
                break;
            case 3 :
                sortOrder = MediaStore.Video.Media.DATE_ADDED + " ASC";
                break;
            case 4 :
                sortOrder = MediaStore.Video.Media.DURATION + " ASC";
                break;
            case 5 :
                sortOrder = MediaStore.Video.Media.DURATION + " DESC";
                break;
            case 6 :
                sortOrder = MediaStore.Video.Media.SIZE + " ASC";
                break;
            case 7 :
                sortOrder = MediaStore.Video.Media.SIZE + " DESC";
                break;

            // Any other position leaves sortOrder null, so the provider's default order is used.
            default :
                break;
        }

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                sortOrder);
    }


}
