/*
 * Searches MediaStore videos by title. newInstance stores the query in the arguments and onCreate
 * reads it. onCreateView binds the grid and calls initList, which restarts the loader under this
 * class's id with the fragment as callbacks, and getCursorLoader turns the query into a LIKE
 * filter. A tap plays the tapped row's cursor with the last argument set to true.
 */
package com.galrotix.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.adapter.VideoAdapter;
import com.galrotix.hdvideoplayer.model.Constant;

public class SearchMedia extends VideoMedia {

    protected static int LOADER_ID = "SearchMedia".hashCode();
    private int mOrder;
    private String mQuery;

    public SearchMedia() {
        //Empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    public static SearchMedia newInstance(String query) {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_QUERY, query);
        SearchMedia fragment = new SearchMedia();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuery = bundle.getString(Constant.EXTRA_QUERY);
        }
    }

    @Override
    protected void initList() {
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, new String[]{"title"}, new int[]{R.id.title});
        grid.setAdapter(adapter);
        // restartLoader discards any earlier loader under this id, so each search view runs its
        // own query instead of reusing earlier results.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playVideos(getActivity(), (Cursor) parent.getItemAtPosition(position), position,true);
            }
        });
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int i, Bundle bundle) {
        String selection = null;
        String[] selArg = null;

        // A null or empty query leaves the selection null and lists every video. Otherwise the
        // text is wrapped in %, so "cat" matches any title that contains "cat". A % or _ inside
        // the query still acts as a LIKE wildcard.
        if (!TextUtils.isEmpty(mQuery)) {
            selection = "title like ?";
            selArg = new String[]{"%" + mQuery + "%"};
        }

        Log.i("getCursorLoader", "" + mQuery);
        Log.i("getCursorLoader", "" + selection);
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selArg, null);
    }

}
