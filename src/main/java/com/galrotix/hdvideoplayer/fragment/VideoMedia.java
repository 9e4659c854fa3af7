package com.galrotix.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.adapter.VideoAdapter;

public class VideoMedia extends DBFragment {

    /**
     * The hash of the class name, returned by getLoaderId and shared by all instances and
     * subclasses.
     */
    protected static int LOADER_ID = VideoMedia.class.getSimpleName().hashCode();


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(getLayout(), container, false);
        grid = rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    protected void initList() {
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null,
                new String[]{ MediaStore.Video.Media.TITLE }, new int[]{ R.id.title });
        grid.setAdapter(adapter);
        // Restarting with the same id each time replaces the previous view's loader with a new
        // one; the cursor reaches the adapter through the base class callbacks.
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The item is the adapter's cursor moved to the clicked position, so the player
                // gets the whole list plus the starting index.
                playVideos(getActivity(), (Cursor) parent.getItemAtPosition(position), position, true);
            }
        });
    }

    private int getLoaderId() {
        return LOADER_ID;
    }


    @Override
    protected Loader<Cursor> getCursorLoader(final int id, final Bundle args) {
        // Null projection, selection and sort order: all columns, every external video, in the
        // provider's default order.
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
    }


}
