/*
 * Shows the media of one category in its own window. It reads the Track passed as EXTRA_TRACK,
 * puts the track's name in the title bar, and loads a MediaByCategory fragment for the track's id.
 * Tapping the title image closes the window.
 */
package com.galrotix.hdvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.hdvideoplayer.fragment.MediaByCategory;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {
    private Intent mIntent;
    private TextView mTitle;
    private ImageView mTitleImage;
    private Track mTrack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_window);

        mIntent = getIntent();

        // The extra is required: without it mTrack is null and the getName call below throws.
        mTrack = mIntent.getParcelableExtra(Constant.EXTRA_TRACK);

        mTitle = findViewById(R.id.title);

        mTitleImage = findViewById(R.id.titleImage);

        mTitleImage.setOnClickListener(CategoryActivity.this);

        mTitle.setText(mTrack.getName());

        changePage(MediaByCategory.newInstance(mTrack.getId()));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleImage: {
                finish();
                break;
            }
        }
    }

    /**
     * Targets R.id.main, the container in activity_new_window, instead of the base class's
     * R.id.container.
     */
    @Override
    protected void changePage(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
        }
    }
}
