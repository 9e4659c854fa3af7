/*
 * Plays a list of Track videos in a VideoView. onCreate takes the list from the intent and hands
 * the start index to play, the only method that sets mPosition, the title, the orientation and the
 * path. onCompletion calls play with the next index, and play's range check ends the activity once
 * the list runs out. The player-menu button opens MenuActivitymain for the track at mPosition, and
 * VideoCurrentPlayer drives the status bar through showStatusBar and hideStatusBar.
 */
package com.galrotix.hdvideoplayer.player_video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.galrotix.hdvideoplayer.BaseActivity;
import com.galrotix.hdvideoplayer.MenuActivitymain;
import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.app.MyApp;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.service.PlayerVolumeHandler;

import java.util.ArrayList;

/**
 * The built-in player: plays EXTRA_VIDEOS from EXTRA_POSITION, and at a video's end the next one
 * when BaseActivity.isSwitchNextVideo holds; closes when there is no track to play.
 */
public class VideoPlayerActivity extends BaseActivity implements VideoCurrentPlayer.VideoPlayerView,
        MediaPlayer.OnCompletionListener, View.OnClickListener {

    private ArrayList<Track> mVideos;
    private int mPosition;
    private VideoView mVideoView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // VideoCurrentPlayer gets this activity as its VideoPlayerView, so its status-bar calls
        // land in the two methods at the end.
        new VideoCurrentPlayer(this).initSystemBar(this);

        mVideos = getIntent().getParcelableArrayListExtra(Constant.EXTRA_VIDEOS);
        mTitle = findViewById(R.id.videoTitle);
        mVideoView = findViewById(R.id.video);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnCompletionListener(this);

        PlayerVolumeHandler volumeHandler = new PlayerVolumeHandler(this);
        findViewById(R.id.volumeUp).setOnClickListener(volumeHandler);
        findViewById(R.id.volumeDown).setOnClickListener(volumeHandler);
        findViewById(R.id.playerMenu).setOnClickListener(this);

        play(getIntent().getIntExtra(Constant.EXTRA_POSITION, 0));
    }

    private void play(int position) {
        // A missing list or an index past either end closes the player; with two videos,
        // completing index 1 calls play(2), which finishes.
        if (mVideos == null || position < 0 || position >= mVideos.size()) {
            finish();
            return;
        }
        // Stored only after the check, so onClick reads an index that was valid for mVideos.
        mPosition = position;
        Track track = mVideos.get(position);
        mTitle.setText(track.getName());
        // With portrait mode set the orientation is left alone; otherwise a wider-than-tall video
        // forces landscape and any other video lets the system choose.
        if (!BaseActivity.isPortraitMode) {
            setRequestedOrientation(isWide(track.getAlbumId())
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        mVideoView.setVideoPath(track.getPath());
        mVideoView.start();
    }

    /**
     * The album id carries the video's "width_height"; anything unreadable counts as not wide.
     */
    private static boolean isWide(String widthHeight) {
        try {
            String[] size = widthHeight.split("_");
            // "1280_720" gives 1280 > 720, so it is wide; "360_640" and a square "640_640" are
            // not. A null value, a missing "_" or a non-number throws and lands in the catch.
            return Integer.parseInt(size[0]) > Integer.parseInt(size[1]);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (BaseActivity.isSwitchNextVideo) {
            play(mPosition + 1);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Track track = mVideos.get(mPosition);
        startActivity(new Intent(this, MenuActivitymain.class)
                .putExtra(Constant.EXTRA_TRACK, track)
                .putExtra(Constant.EXTRA_IS_FROM_PLAYER, true)
                .putExtra(Constant.EXTRA_IS_FAVORITE, MyApp.getInstance().isFavorite(track)));
    }

    @Override
    public void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
