/*
 * Static helpers over the app's content provider tables (playlists, favorites, last viewed) and
 * the MediaStore video table. Each takes a Context, runs one or two ContentResolver calls and
 * reports success as a boolean. Playlist names tie the tables together: each favorites row carries
 * a playlist_name, so renaming or deleting a playlist changes the playlist table first and then
 * the matching favorites rows. Adding or removing a favorite also updates the in-memory favorite
 * map in MyApp and broadcasts ACTION_UPDATE_MAIN_FAVORITE with update_adapter set, so screens can
 * refresh.
 */
package com.galrotix.hdvideoplayer.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.galrotix.hdvideoplayer.app.MyApp;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class MySql {

	/**
	 * Returns true only when path is non-empty, the file exists and File.delete succeeds. A null
	 * or empty path, a missing file or a failed delete all give false.
	 */
	private static boolean deleteFile(String path) {
		boolean rv = false;
		if (!TextUtils.isEmpty(path)) {

			File file = new File(path);
			if (file.exists()) {
				rv = file.delete();
			}
		}
		return rv;
	}

	/**
	 * The file is deleted first, and only if that works are the MediaStore row with this _ID and
	 * then any favorites for the id removed. The result is true when both the file and the
	 * MediaStore row went away; the favorites result does not change it.
	 */
	public static boolean removeMedia(Context ctx, String id, String path) {
		final Uri mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		final String clauses = MediaStore.Video.Media._ID;

		boolean removed = deleteFile(path);
		if (removed) {
			ContentResolver cr = ctx.getContentResolver();
			// The selection joins the column name and id as text, so id 42 gives "_id=42", with no
			// selection arguments.
			int row = cr.delete(mediaUri, clauses + "=" + id, null);
			if (row > 0) {
				removed = true;
			} else {
				removed = false;
			}
			if (removed) {
				MySql.removeFavorite(ctx, id);
			}
		}
		return removed;
	}

	/**
	 * Sets playlist_name on every favorites row whose track_id matches, moving the track out of
	 * whatever playlist it was in. Returns false when no row matched or the update threw.
	 */
	public static boolean moveToPlaylist(Context ctx, Track track,
			String playlist_name) {
		boolean moved = true;
		ContentResolver cr = ctx.getContentResolver();
		ContentValues values = new ContentValues();
		final String clauses = "track_id = ?";

		values.put("playlist_name", playlist_name);
		try {
			int rowsUpdated = cr.update(MyProvider.FAVORITE_URI, values,
					clauses, new String[] { track.getId() });
			if (rowsUpdated > 0) {
				moved = true;
			} else {
				moved = false;
			}

		} catch (Exception ex) {
			moved = false;
		}

		return moved;
	}

	/**
	 * Inserts one playlist row holding only the name. Success means insert returned a non-null
	 * Uri, and any exception becomes false.
	 */
	public static boolean createPlaylist(Context ctx, String playlist_name) {
		boolean created = true;
		ContentResolver cr = ctx.getContentResolver();
		ContentValues values = new ContentValues(1);

		values.put("playlist_name", playlist_name);

		try {
			Uri uri = cr.insert(MyProvider.PLAYLIST_URI, values);

			if (uri != null) {
				created = true;
			} else {
				created = false;
			}

		} catch (Exception ex) {
			created = false;
		}
		return created;
	}

	/**
	 * Stores a full copy of the track in the favorites table under the given playlist, so
	 * initTrack can later rebuild the Track from that row alone.
	 */
	public static boolean addToPlaylist(Context ctx, Track track,
			String playlist_name) {
		boolean added = false;
		ContentResolver cr = ctx.getContentResolver();

		ContentValues values = new ContentValues();
		values.put("playlist_name", playlist_name);

		values.put("track_id", track.getId());
		values.put("track_name", track.getName());
		values.put("stream", track.getPath());
		values.put("artwork", track.getThumbnailURL());
		values.put("channel_id", track.getChannelId());
		values.put("channel_title", track.getChannelTitle());
		values.put("type", track.getType());
		values.put("publishedAt", track.getPublishedAt());
		values.put("track_duration", track.getDuration());

		try {
			Uri uri = cr.insert(MyProvider.FAVORITE_URI, values);

			if (uri != null) {
				added = true;
			} else {
				added = false;
			}
			// Only a successful insert updates MyApp's favorite map and sends the refresh
			// broadcast. An exception is printed and leaves added false.
			if (added) {
				MyApp.getInstance().addToFavoriteMap(track);
				Intent intentUp = new Intent(Constant.ACTION_UPDATE_MAIN_FAVORITE)
						.putExtra("update_adapter", true);
				ctx.sendBroadcast(intentUp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return added;
	}

	/**
	 * Records a view by inserting only the track id into the last-view table. Returns true when
	 * the provider hands back a Uri.
	 */
	public static boolean addToLastView(Context ctx, Track track) {
		boolean added = false;
		ContentResolver cr = ctx.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("track_id", track.getId());
		try {
			Uri uri = cr.insert(MyProvider.LAST_VIEW_URI, values);
			if (uri != null) {
				added = true;
			} else {
				added = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return added;
	}

	/**
	 * Deletes the playlist row, then the favorites rows with the same name. Returns true only when
	 * both deletes remove at least one row. A null or empty name returns false without touching
	 * the provider.
	 */
	public static boolean deletePlaylist(Context ctx, String playlist_name) {
		boolean removed = false;
		int row = 0;
		if (!TextUtils.isEmpty(playlist_name)) {
			ContentResolver cr = ctx.getContentResolver();
			String clauses = "playlist_name = ?";
			String[] args = new String[] { playlist_name };

			row = cr.delete(MyProvider.PLAYLIST_URI, clauses, args);
			if (row > 0) {
				// The favorites delete runs only after a playlist row was removed, and its count
				// replaces row, so the result follows this second delete.
				row = cr.delete(MyProvider.FAVORITE_URI, clauses, args);
			}
			if (row > 0) {
				removed = true;
			} else {
				removed = false;
			}
		}
		return removed;
	}

	/**
	 * Renames the playlist table rows first, then the favorites rows that carry the old name.
	 * Returns false for a null or empty new name, or when either update changes no row. Exceptions
	 * are not caught here.
	 */
	public static boolean renamePlaylist(Context ctx, String old_name,
			String new_name) {
		boolean renamed = true;
		int rowUpdated = 0;

		if (new_name != null && new_name.length() > 0) {
			final Uri uri = MyProvider.PLAYLIST_URI;
			ContentResolver cr = ctx.getContentResolver();
			ContentValues values = new ContentValues(1);

			values.put("playlist_name", new_name);
			final String clauses = "playlist_name = ?";

			rowUpdated = cr.update(uri, values, clauses,
					new String[] { old_name });
			if (rowUpdated > 0) {
				rowUpdated = cr.update(MyProvider.FAVORITE_URI, values,
						clauses, new String[] { old_name });
			}
			if (rowUpdated <= 0) {
				renamed = false;
			}
		} else {
			renamed = false;
		}
		return renamed;
	}

	/**
	 * With a non-empty playlist, only that playlist's entry for the track is deleted. With a null
	 * or empty playlist the track leaves every playlist, e.g. track 7 in lists A and B loses both
	 * rows.
	 */
	public static boolean removeFavorite(Context ctx, Track track, String playlist) {
		boolean removed = false;
		try {
			Log.i("removeFavorite", track.getId());

			String clauses = "track_id = ?";
			String[] args =  new String[] { track.getId() } ;
			
			if(!TextUtils.isEmpty(playlist)){
				clauses = clauses + " AND playlist_name = ?";
				args = new String[]{track.getId() , playlist};
			}

			ContentResolver cr = ctx.getContentResolver();
			int row = cr.delete(MyProvider.FAVORITE_URI, clauses, args);
			if (row > 0) {
				removed = true;
			} else {
				removed = false;
			}
			if (removed) {
				MyApp.getInstance().removeFromFavoriteMap(track);
				Intent intentUp = new Intent(Constant.ACTION_UPDATE_MAIN_FAVORITE)
						.putExtra("update_adapter", true);
				ctx.sendBroadcast(intentUp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return removed;
	}

	/**
	 * Removes the track id from every playlist and from the favorite map. The + "" turns a null id
	 * into the text "null", so no null reaches the selection arguments.
	 */
	public static boolean removeFavorite(Context ctx, String trackId) {
		boolean removed = false;
		try {
			Log.i("removeFavorite", trackId + "");

			final String clauses = "track_id = ?";

			ContentResolver cr = ctx.getContentResolver();
			int row = cr.delete(MyProvider.FAVORITE_URI, clauses,
					new String[] { trackId + "" });
			if (row > 0) {
				removed = true;
			} else {
				removed = false;
			}
			if (removed) {
				MyApp.getInstance().removeFromFavoriteMap(trackId);
				Intent intentUp = new Intent(Constant.ACTION_UPDATE_MAIN_FAVORITE)
						.putExtra("update_adapter", true);
				ctx.sendBroadcast(intentUp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return removed;
	}

	/**
	 * Renames the track in the favorites table and, by the same id, the TITLE of the MediaStore
	 * video with that _id. The result and the broadcast depend only on the favorites update; the
	 * MediaStore count is not checked. An empty title or any exception gives false.
	 */
	public static boolean renameFavorite(Context ctx, Track track, String playlist_name, String new_title) {
		boolean renamed = true;
		Log.i("editFavorite", track.getId());
		try {

			if(!TextUtils.isEmpty(new_title)){
				String[] args = new String[] { track.getId() };
	
				ContentValues values = new ContentValues();
				values.put("track_name", new_title);
	
				ContentResolver cr = ctx.getContentResolver();
				final String clauses = "track_id = ?";
	
				int rowsUpdated = cr.update(MyProvider.FAVORITE_URI, values,
						clauses, args);
				if (rowsUpdated > 0) {
					renamed = true;
	
					Intent intentUp = new Intent(Constant.ACTION_UPDATE_MAIN_FAVORITE)
							.putExtra("update_adapter", true);
					ctx.sendBroadcast(intentUp);
				} else {
					renamed = false;
				}
	
				ContentValues mediaValues = new ContentValues();
				mediaValues.put(MediaStore.Video.Media.TITLE, new_title);
	
				cr.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaValues, "_id = ?", args);
			} else {
				renamed = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			renamed = false;
		}

		return renamed;
	}

	/**
	 * Builds a Track from the cursor's current favorites row without moving the cursor. The column
	 * names match those written by addToPlaylist, and every result is marked as a video.
	 */
	public static Track initTrack(Cursor cr) {
		String publishedAt, id, name, stream, type, artwork, duration, channelID, channelTitle;

		publishedAt = cr.getString(cr.getColumnIndex("publishedAt"));
		id = cr.getString(cr.getColumnIndex("track_id"));
		name = cr.getString(cr.getColumnIndex("track_name"));
		stream = cr.getString(cr.getColumnIndex("stream"));
		type = cr.getString(cr.getColumnIndex("type"));
		artwork = cr.getString(cr.getColumnIndex("artwork"));
		duration = cr.getString(cr.getColumnIndex("track_duration"));
		channelID = cr.getString(cr.getColumnIndex("channel_id"));
		channelTitle = cr.getString(cr.getColumnIndex("channel_title"));

		Track track = new Track();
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

		return track;
	}

	/**
	 * Writes each id's index in the list as its new order value, all in one applyBatch call. For
	 * example, ids [12, 5] set row _id 12 to "0" and row _id 5 to "1". Failures are only printed,
	 * so the caller gets no signal.
	 */
	public static void setNewPosition(Context ctx,
			LinkedList<String> ids, String name) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < ids.size(); i++) {
			final String id = ids.get(i);
			String position = "position";
			
			// The order column depends on name: null or empty uses position, "---video---" uses
			// position_video, and any other name uses position_playlist.
			if(!TextUtils.isEmpty(name)){
				if(name.equals("---video---")){
					position = "position_video";
					}
				else {
					position = "position_playlist";
					}
			}

			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newUpdate(MyProvider.FAVORITE_URI).withValue(position,String.valueOf(i))
					.withSelection("_id = " + id, null);
			ops.add(builder.build());
		}

		try {
			ContentProviderResult[] results = ctx.getContentResolver()
					.applyBatch(MyProvider.AUTHORITY, ops);
			for (ContentProviderResult res : results) {
				Log.i("setNewPosition()", res.count + "");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as deletePlaylist: the playlist row, then its favorites. Returns true only when
	 * both deletes remove a row.
	 */
	public static boolean removePlaylist(Context ctx, String playlist_name) {
		boolean rm = false;
		int row = 0;
		if (!TextUtils.isEmpty(playlist_name)) {
			ContentResolver cr = ctx.getContentResolver();
			String clauses = "playlist_name = ? ";
			String[] args = new String[] { playlist_name };
			row = cr.delete(MyProvider.PLAYLIST_URI, clauses, args);
			if (row > 0) {
				row = cr.delete(MyProvider.FAVORITE_URI, clauses, args);
			}
			if (row > 0) {
				rm = true;
			} else {
				rm = false;
			}
		}
		return rm;
	}

	/**
	 * Deletes the playlist row but keeps its favorites, setting their playlist_name to an empty
	 * string instead. The result reflects only whether the playlist row was deleted.
	 */
	public static boolean removePlaylistWithoutElements(Context ctx,
			String playlist_name) {
		boolean rm = false;
		if (!TextUtils.isEmpty(playlist_name)) {
			ContentResolver cr = ctx.getContentResolver();
			String clauses = "playlist_name = ? ";
			String[] args = new String[] { playlist_name };
			// The playlist is read before its row is deleted, so its favorites are found.
			Cursor cursor = cr.query(MyProvider.PLAYLIST_URI, null, clauses,
					args, null);
			boolean found = cursor != null && cursor.moveToFirst();
			int rmPlaylist = cr.delete(MyProvider.PLAYLIST_URI, clauses, args);
			rm = rmPlaylist > 0;
			// The clearing update runs once per row the cursor returned, each time matching
			// favorites by the old name. Update errors are swallowed.
			if (found) {
				do {
					ContentValues values = new ContentValues();
					try {
						values.put("playlist_name", "");
						cr.update(MyProvider.FAVORITE_URI,
								values, clauses, args);
					} catch (Exception ex) {
					}
				} while (cursor.moveToNext());
			}
			// The cursor is closed whether or not a row was found.
			if (cursor != null) {
				cursor.close();
			}
		}
		return rm;
	}

}
