/*
 * Shared base for the app's fragments: it swaps fragments into the host activity's containers,
 * picks a list or grid layout from BaseActivity.sLayout, and starts playback from a cursor. The
 * two play methods read rows into Track objects, from MediaStore video columns or from favorites
 * table columns. When BaseActivity.isBuiltInVideoViewer is set, every row becomes a Track and the
 * whole list goes to VideoPlayerActivity with the clicked position. Otherwise only the current row
 * is read and its path is opened through MyUtils.openVideo. Either way the clicked track can be
 * logged to last viewed, and playVideos keeps per-row values in the instance fields at the end of
 * the class.
 */
package com.galrotix.hdvideoplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.galrotix.hdvideoplayer.BaseActivity;
import com.galrotix.hdvideoplayer.HomeActivity;
import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.player_video.VideoPlayerActivity;
import com.galrotix.hdvideoplayer.utils.MyUtils;

import java.util.ArrayList;

public class BaseFragment extends Fragment {

	/**
	 * Uses the runtime class, so each subclass logs under its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();

	/**
	 * Replaces whatever is in R.id.mainLayout without adding to the back stack. A null fragment is
	 * ignored.
	 */
	protected void changeSubPage(Fragment fragment) {
		if (fragment != null) {
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.mainLayout, fragment).commit();
		}

	};

	/**
	 * In the external-player branch only the current row is read, so the cursor must already sit
	 * on the clicked row. In the built-in branch every row is read and the cursor ends past its
	 * last row; position is the clicked row's index in the cursor.
	 */
	protected void playVideos(Context ctx, Cursor cursor, int position,
			boolean isAddToLastView) {

		String path = cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.DATA));

		if (BaseActivity.isBuiltInVideoViewer) {
			ArrayList<Track> videos = new ArrayList<Track>();

			if (cursor != null) {
				// moveToFirst restarts the cursor so the list begins at row 0 and its indices
				// match position.
				if (cursor.moveToFirst()) {
					do {

						fullpath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Video.Media.DATA));

						_id = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Video.Media._ID));

						title = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Video.Media.TITLE));
						catId = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
						catTitle = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
						duration = cursor
								.getLong(cursor
										.getColumnIndex(MediaStore.Video.Media.DURATION));
						date = cursor
								.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

						Track track = new Track();
						// WIDTH and HEIGHT columns exist only from Jelly Bean on. There the frame
						// size is kept in the album id as width_height, e.g. "1920_1080".
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							w = cursor
									.getInt(cursor
											.getColumnIndex(MediaStore.Video.Media.WIDTH));

							int h = cursor
									.getInt(cursor
											.getColumnIndex(MediaStore.Video.Media.HEIGHT));
							track.setAlbumId(w + "_" + h);

						}
						// MediaStore DURATION is in milliseconds, so it is cut to whole seconds
						// before formatting, e.g. 125400 becomes 125.
						track.setDuration(MyUtils
								.secondsToString(duration / 1000));
						track.setPublishedAt(MyUtils.convertDateToString(date));
						track.setId(_id);
						track.setTitle(title);
						track.setChannelTitle(catTitle);
						track.setChannelId(catId);
						track.setPath(fullpath);
						track.setType("media");

						videos.add(track);
					} while (cursor.moveToNext());

					// The player gets the full list and the clicked index, and an interstitial ad
					// is requested right after the launch.
					Intent intent = new Intent(ctx, VideoPlayerActivity.class)
							.putParcelableArrayListExtra(Constant.EXTRA_VIDEOS, videos)
							.putExtra(Constant.EXTRA_POSITION,
									position);

					startActivity(intent);
					HomeActivity.showAdmobInterstitial();

					// position must be below the row count, or get throws after the player has
					// already been started.
					Track track = videos.get(position);

					if (isAddToLastView) {
						MyUtils.addToLastView(ctx, track);
					}
				} else {

					// With an empty cursor the player still starts with an empty list. get then
					// throws, and the catch skips the last-view step.
					Intent intent = new Intent(ctx, VideoPlayerActivity.class)
							.putParcelableArrayListExtra(Constant.EXTRA_VIDEOS, videos)
							.putExtra(Constant.EXTRA_POSITION,
									position);

					startActivity(intent);
					HomeActivity.showAdmobInterstitial();

					try {
						Track track = videos.get(position);
						if (isAddToLastView) {
							MyUtils.addToLastView(ctx, track);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		} else {

			// Only the current row becomes a Track, used just for the last-view record before the
			// file path goes to MyUtils.openVideo.
			catId = cursor
					.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
			catTitle = cursor
					.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
			fullpath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.DATA));
			_id = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media._ID));
			title = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.TITLE));
			duration = cursor
					.getLong(cursor
							.getColumnIndex(MediaStore.Video.Media.DURATION));
			date = cursor.getLong(cursor
					.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

			Track track = new Track();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				w = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Video.Media.WIDTH));
				int h = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Video.Media.HEIGHT));
				track.setAlbumId(w + "_" + h);
			}
			track.setDuration(MyUtils.secondsToString(duration / 1000));
			track.setPublishedAt(MyUtils.convertDateToString(date));
			track.setId(_id);
			track.setTitle(title);
			track.setChannelTitle(catTitle);
			track.setChannelId(catId);
			track.setPath(fullpath);
			track.setType("media");

			if (isAddToLastView) {
				try {
					MyUtils.addToLastView(ctx, track);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			MyUtils.openVideo(getActivity(), path);
		}
	}

	/**
	 * @param cursor             CURRENT CURSOR OF VIDEO PLAYLIST
	 * @param position           POSITION OF CLICKED ITEM
	 */
	protected void playVideosDB(Context ctx, Cursor cursor, int position,boolean isAddToLastView) {
		
		// Same flow as playVideos, but rows come from the favorites table, whose stored duration
		// text and artwork are used as they are.
		if (BaseActivity.isBuiltInVideoViewer) {
			ArrayList<Track> videos = new ArrayList<Track>();

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String publishedAt, id, name, stream, type, artwork,duration, channelID, channelTitle;
						publishedAt = cursor.getString(cursor
								.getColumnIndex("publishedAt"));
						id = cursor.getString(cursor
								.getColumnIndex("track_id"));
						name = cursor.getString(cursor
								.getColumnIndex("track_name"));
						stream = cursor.getString(cursor
								.getColumnIndex("stream"));
						type = cursor.getString(cursor
								.getColumnIndex("type"));
						artwork = cursor.getString(cursor
								.getColumnIndex("artwork"));
						duration = cursor.getString(cursor
								.getColumnIndex("track_duration"));
						channelID = cursor.getString(cursor
								.getColumnIndex("channel_id"));
						channelTitle = cursor
								.getString(cursor
										.getColumnIndex("channel_title"));
						Track track = new Track();
						// This media type is replaced a few lines on by the stored type column.
						track.setType("media");
						track.setId(id);
						track.setVideo(true);
						track.setDuration(duration);
						track.setPath(stream);
						track.setType(type);
						track.setThumbnailURL(artwork);
						track.setTitle(name);
						track.setChannelId(channelID);
						track.setChannelTitle(channelTitle);
						track.setPublishedAt(publishedAt);

						videos.add(track);
					} while (cursor.moveToNext());

					Intent intent = new Intent(ctx, VideoPlayerActivity.class)
							.putParcelableArrayListExtra(Constant.EXTRA_VIDEOS, videos)
							.putExtra(Constant.EXTRA_POSITION,
									position);

					startActivity(intent);
					HomeActivity.showAdmobInterstitial();

					// As in playVideos, position must index an existing row.
					Track track = videos.get(position);
					if (isAddToLastView) {
						MyUtils.addToLastView(ctx, track);
					}
				}

				else {

					Intent intent = new Intent(ctx, VideoPlayerActivity.class)
							.putParcelableArrayListExtra(Constant.EXTRA_VIDEOS, videos)
							.putExtra(Constant.EXTRA_POSITION,
									position);

					startActivity(intent);
					HomeActivity.showAdmobInterstitial();

					try {
						Track track = videos.get(position);
						if (isAddToLastView) {
							MyUtils.addToLastView(ctx, track);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		} else {

			// Only the current row is read, so the cursor must already be on the clicked item. Its
			// stream column is the path that gets opened.
			String publishedAt, id, name, stream, type, artwork, duration, channelID, channelTitle;
			publishedAt = cursor.getString(cursor
					.getColumnIndex("publishedAt"));
			id = cursor.getString(cursor
					.getColumnIndex("track_id"));
			name = cursor.getString(cursor
					.getColumnIndex("track_name"));
			stream = cursor.getString(cursor
					.getColumnIndex("stream"));
			type = cursor.getString(cursor
					.getColumnIndex("type"));
			artwork = cursor.getString(cursor
					.getColumnIndex("artwork"));
			duration = cursor.getString(cursor
					.getColumnIndex("track_duration"));
			channelID = cursor.getString(cursor
					.getColumnIndex("channel_id"));
			channelTitle = cursor.getString(cursor
					.getColumnIndex("channel_title"));

			Track track = new Track();
			track.setType("media");
			track.setId(id);
			track.setVideo(true);
			track.setDuration(duration);
			track.setPath(stream);
			track.setType(type);
			track.setThumbnailURL(artwork);
			track.setTitle(name);
			track.setChannelId(channelID);
			track.setChannelTitle(channelTitle);
			track.setPublishedAt(publishedAt);

			if (isAddToLastView) {
				try {
					MyUtils.addToLastView(ctx, track);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			MyUtils.openVideo(getActivity(), stream);
		}
	}

	protected void playVideo(Track track) {

		if (track != null) {
			MyUtils.playVideo(getActivity(), track, true);
		}
	}

	/**
	 * Maps BaseActivity.sLayout to a layout: 1, 2 and 3 give the 2-, 3- and 4-column grids, and
	 * any other value gives the list layout.
	 */
	protected int getLayout() {
		int id = R.layout.fragment_list;
		switch (BaseActivity.sLayout) {
		case 1:
			id = R.layout.fragment_grid_2;
			break;

		case 2:
			id = R.layout.fragment_grid_3;
			break;

		case 3:
			id = R.layout.fragment_grid_4;
			break;
		}

		return id;
	};

	/**
	 * Replaces the content of R.id.container rather than R.id.mainLayout as changeSubPage does,
	 * and also skips the back stack.
	 */
	protected void changePage(Fragment fragment) {
		if (fragment != null)
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment).commit();
	}

	/**
	 * Adds on top of R.id.main and records the transaction on the back stack, so Back removes the
	 * added fragment.
	 */
	protected void addPage(Fragment fragment) {
		if (fragment != null)
			getActivity().getSupportFragmentManager().beginTransaction()
					.addToBackStack(null).add(R.id.main, fragment).commit();
	}

	/**
	 * Scratch fields written by playVideos for each row. They outlive the call and hold the last
	 * row read.
	 */
	String fullpath, catId, catTitle;
	String _id, title;
	long duration, date;
	int w;
}
