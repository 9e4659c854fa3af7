/*
 * Shows recently viewed videos. The provider's last-view table supplies track ids newest first,
 * and a CursorLoader fetches the matching rows from the MediaStore video table. initList sets up a
 * VideoAdapter with no cursor and restarts the loader with this fragment as callbacks.
 * getCursorLoader builds the query, and a tap plays the tapped row's cursor.
 */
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
import com.galrotix.hdvideoplayer.database.MyProvider;

public class MainLastView extends DBFragment {

    protected static int LOADER_ID = "MainLastView".hashCode();
    protected AbsListView grid;

    public MainLastView() {
        //Empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    protected void initList() {
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, new String[]{"title"}, new int[]{R.id.title});
        grid.setAdapter(adapter);
        // restartLoader with the same id on every call, so a fresh query of the last-viewed table is
        // always made and the previous loader is destroyed.
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playVideos(getActivity(), (Cursor) parent.getItemAtPosition(position), position,false);
            }
        });
    }

    /**
     * The same id on every call, so a new view replaces the loader of the previous one.
     */
    protected int getLoaderId() {
        return LOADER_ID;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int i, Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // This query runs on the calling thread before the loader is created, so the id list is
        // fixed for the loader's lifetime.
        Cursor cursor = getActivity().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, "date_added DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    sb.append(cursor.getString(cursor.getColumnIndex("track_id")));
                    // Commas go only between ids, so ids 12, 7 and 3 give "12,7,3".
                    if (!cursor.isLast()) {
                        sb.append(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The IN filter does not keep the newest-first order of the id list. With a null sort
        // argument the row order is the provider's default.
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media._ID+" IN (" + sb.toString() + ")", null, null);
    }
}
