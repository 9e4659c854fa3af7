/*
 * Sets up the window's status bar for the running API level, then tells the player screen whether
 * to show or hide its status bar. The screen implements VideoPlayerView and is passed in once
 * through the constructor.
 */
package com.galrotix.hdvideoplayer.player_video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class VideoCurrentPlayer {

	VideoPlayerView view;

	public VideoCurrentPlayer(VideoPlayerView view) {
		this.view = view;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void initSystemBar(Activity act) {

		// On Lollipop and later, the layout flags let content draw behind the status bar, and the
		// bar itself is drawn transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = act.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(Color.TRANSPARENT);

			view.showStatusBar();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = act.getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			view.showStatusBar();
		} else {
			// Before KitKat the bar cannot be drawn over content, so the screen hides it.
			view.hideStatusBar();
		}
	}

	public interface VideoPlayerView {

		void showStatusBar();

		void hideStatusBar();

	}
}
