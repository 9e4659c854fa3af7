/*
 * Background setup work run on the IntentService worker thread. onHandleIntent runs three steps in
 * order. It first caches a thumbnail for each device video, then reloads the app's favourite map
 * from the favourites provider, then empties the last-viewed table once it holds more than
 * sViewedVideoMaxItems rows. Each step has its own try block, so a failure in one does not stop
 * the next. The static sIsRunning flag, read through isRunning, is set while the steps run. It is
 * cleared when they finish and again in onDestroy.
 */
package com.galrotix.hdvideoplayer.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.galrotix.hdvideoplayer.app.MyApp;
import com.galrotix.hdvideoplayer.database.MyProvider;
import com.galrotix.hdvideoplayer.utils.MyImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SetupService extends IntentService {

	private static final String TAG = "SetupService";

	public static final int sViewedVideoMaxItems = 100;

	private static AtomicBoolean sIsRunning = new AtomicBoolean();

	SetupService ctx;
	private File mCacheDir;
	private MyImageUtil mMyImageUtil;
	private ConcurrentHashMap<String, Object> mFailedImage;
	/**
	 * ConcurrentHashMap rejects null values, so this shared object is the value stored for each
	 * failed thumbnail key.
	 */
	private Object mObject = new Object();

	public SetupService() {
		super("SetupService");
	}

	public SetupService(String name) {
		super("SetupService");

	}

	public void onDestroy() {
		sIsRunning.set(false);
		super.onDestroy();
	}

	public void onCreate() {
		super.onCreate();
		ctx = this;
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();

		mFailedImage = mMyImageUtil.getFailedImage();
		// Private app directory.
		mCacheDir = getDir("covers", MODE_PRIVATE);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A request that arrives while the flag is set is dropped rather than run again.
		if (!sIsRunning.get()) {
			sIsRunning.set(true);

			try {
				// create cached thumbnails for all videos
				initThumbsVideo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			/*
			 * Setup is running
			 * Load favorite video to map for check favorite in everywhere in app.
			 */
			try {
				Cursor c = getContentResolver().query(MyProvider.FAVORITE_URI,
						new String[]{
								"track_id", "type"
						}, null, null, null);

				MyApp app = MyApp.getInstance();
				// First clear all to get fresh data
				app.clearFavoriteMap();
				// moveToFirst is false on an empty cursor, so no favourites leaves the map empty.
				if (c != null && c.moveToFirst()) {
					do {
						// add a favorite video to map
						app.addToFavoriteMap(c.getString(c.getColumnIndex("track_id")),
								c.getString(c.getColumnIndex("type")));
					} while (c.moveToNext());
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			/**
			 * Clear last played video where video data more than
			 * {@link #sViewedVideoMaxItems}
			 */
			try {
				ContentResolver cr = getContentResolver();
				Cursor c = cr.query(MyProvider.LAST_VIEW_URI,
						new String[]{
								"_id"
				}, null, null, null);
				// With 101 rows the delete runs with no selection; at exactly 100 the table is
				// kept.
				if (c != null && c.getCount() > sViewedVideoMaxItems) {
					cr.delete(MyProvider.LAST_VIEW_URI, null, null);

				}
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			sIsRunning.set(false);
		}

	}

	/**
	 * Getting all video thumb init data from sdcard.
	 */
	private void initThumbsVideo() {
		Cursor cursor = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Video.Media.DATA }, null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				try {
					initThumbVideo(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * Works out the cache file name from the video path, then skips videos whose earlier thumbnail
	 * failed or whose file already exists. Otherwise it creates a mini thumbnail.
	 */
	private void initThumbVideo(final String videoPath) {

		final String path = MyImageUtil.getVideoFilename(videoPath);
		if (mFailedImage.containsKey(path)) {
			Log.i("initThumb()", "fail");
		} else {
			File file = new File(mCacheDir, path);
			if (file.exists()) {
				Log.i("initThumb()", "exist");
			} else {
				Bitmap bmpThumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
				if (bmpThumb == null) {
					// Recording the failure means later runs skip this video instead of trying to
					// decode it again.
					mFailedImage.put(path, mObject);
				} else {
					Log.i("initThumb()", "cahce data" + "\n" + file.getAbsolutePath());
					SetupService.cacheData(bmpThumb, file);
				}
			}
		}
	}

	/**
	 * Encodes the bitmap to PNG in memory before opening the file, so an encoding failure never
	 * leaves an empty file behind. PNG is lossless, so the quality value of 100 has no effect.
	 */
	public static void cacheData(final Bitmap bmp, File file) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();

		FileOutputStream fileStream = null;
		try {
			fileStream = new FileOutputStream(file);
			fileStream.write(byteArray);
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file would stand as a cached thumbnail and never be made again.
			file.delete();
		} finally {
			try {
				if (fileStream != null) {
					fileStream.flush();
					fileStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Resolves a name inside the app's files directory, not the covers directory used by
	 * cacheData.
	 */
	public File getFileInternal(final String url) {
		return getBaseContext().getFileStreamPath(url);
	}

	public static Bitmap retrieveData(final File file) {
		// Returns null when no thumbnail has been cached. The decode options come from
		// MyImageUtil.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath(), MyImageUtil.sBitmapOptionsCache) : null;
	}

	public static boolean isRunning() {

		return sIsRunning.get();
	}

}
