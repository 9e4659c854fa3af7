package com.galrotix.hdvideoplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galrotix.hdvideoplayer.BaseActivity;
import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.adapter.SpinnerAdapter;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.utils.MyUtils;

/**
 * Shows a spinner of the sort orders and swaps in a VideosBySort sub-page for the chosen one; the
 * choice is kept in BaseActivity.sSortOrder and the global preferences.
 */
public class MainVideos extends BaseFragment {

    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;

    public MainVideos() {
        //Empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
        mSpinner = rootView.findViewById(R.id.spinner);
        initSpinner();
        return rootView;
    }

    /**
     * The spinner's positions are VideosBySort's sort positions, so the position is passed on as is.
     */
    private void initSpinner() {
        // The order of R.array.sort_orders must match VideosBySort's sort positions, because the
        // position is passed on unchanged.
        mAdapter = new SpinnerAdapter(getActivity(), getResources().getStringArray(R.array.sort_orders), SpinnerAdapter.PageType.VIDEOS);
        mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The static field serves the pages open now, and the preference keeps the order
                // for the next start.
                BaseActivity.sSortOrder = position;
                MyUtils.putGlobalPrefInt(getActivity(), Constant.PREF_SEARCH_ORDERS, position);
                changeSubPage(VideosBySort.newInstance(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //Empty
            }
        });
        // The listener is already set, so restoring the selection also loads the first sub-page.
        // sSortOrder must be a valid position in sort_orders.
        mSpinner.setSelection(BaseActivity.sSortOrder);
    }
}
