/*
 * Steps the media stream volume up or down by one when a button with the volumeUp or volumeDown id
 * is clicked. The same listener serves both buttons, and clicks from any other view are ignored.
 */
package com.galrotix.hdvideoplayer.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.galrotix.hdvideoplayer.R;

public class PlayerVolumeHandler implements View.OnClickListener {

	private int mMaxVolume;
	AudioManager audio;

	@SuppressLint("WrongConstant")
	public PlayerVolumeHandler(final Context context) {

		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Read once here, the maximum is the upper bound that levelUpVolume checks against.
		mMaxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.volumeUp :
				levelUpVolume();
				break;
			case R.id.volumeDown :
				levelDownVolume();
				break;
			default :
				break;
		}
	}

	private void levelUpVolume() {
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Clamps at the top: with a maximum of 15 and the current level at 15, nothing changes.
		// FLAG_SHOW_UI shows the system volume panel.
		if (currentVolume < mMaxVolume) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
		}
	}

	private void levelDownVolume() {
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Clamps at zero, so a click at level 0 does nothing.
		if (currentVolume > 0) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_SHOW_UI);
		}
	}

}
