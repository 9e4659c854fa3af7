/*
 * Shows a spinner of folder names loaded in the background, and opens a MediaByCategory sub page
 * for the chosen name. onCreateView starts the loader on the activity's LoaderManager. When it
 * delivers a non-null set, onLoadFinished stores the set and builds the spinner. The spinner's
 * listener opens the sub page and saves the position to preferences, and that saved position is
 * read back each time the spinner is built.
 */
package com.galrotix.hdvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.adapter.SpinnerAdapter;
import com.galrotix.hdvideoplayer.loader.SqlLoader;
import com.galrotix.hdvideoplayer.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class MainCategories extends BaseFragment {

    /**
     * Taken from a fixed string's hashCode, so every instance uses the same loader slot on the
     * activity's LoaderManager.
     */
    private static final int LOADER_INIT_ID = "MainCategories".hashCode();
    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;
    private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";
    private HashSet<String> listAlbums = new HashSet<>();

    public MainCategories() {
        //Empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
        mSpinner = rootView.findViewById(R.id.spinner);
        // initLoader reuses a live loader with this id if there is one, so forceLoad makes it load
        // again and the set is read fresh each time the view is created.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The loader lives on the activity, so it is destroyed with the view that it feeds.
        getActivity().getLoaderManager().destroyLoader(LOADER_INIT_ID);
        super.onDestroyView();
    }

    private void initSpinner(HashSet<String> map) {
        ArrayList<String> data = new ArrayList<>();
        // Position 0 is the localized "all" entry, and MediaByCategory drops its folder filter for
        // that string. With two folders the spinner holds three entries, and the folders follow
        // the set's iteration order, which HashSet does not fix.
        data.add(getString(R.string.all));
        Iterator<String> it = map.iterator();
        while (it.hasNext()) {
            data.add(it.next());
        }
        mAdapter = new SpinnerAdapter(getActivity(), data.toArray(new String[0]), SpinnerAdapter.PageType.FOLDERS);
        mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changeSubPage(MediaByCategory.newInstance((String) parent.getItemAtPosition(position)));
                MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //Empty
            }
        });
        int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, 0);
        // The saved index can lie past the end if the folder set shrank. For example, a saved 5
        // with 3 entries falls back to 0, the "all" entry.
        if (selectionPos < mAdapter.getCount()) {
            mSpinner.setSelection(selectionPos);
        } else {
            mSpinner.setSelection(0);
        }
    }

    private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {

        @Override
        public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
            return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
        }

        @Override
        public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> map) {
            // A null result leaves the previous set and spinner untouched.
            if (map != null) {
                listAlbums = map;
                initSpinner(listAlbums);
            }
        }

        @Override
        public void onLoaderReset(Loader<HashSet<String>> loader) {
            //Empty
        }
    };

}
