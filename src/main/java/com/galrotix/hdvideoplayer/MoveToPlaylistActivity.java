/*
 * Lists the stored playlists and adds the track from the launching intent to whichever one the
 * user taps, then closes. A CursorLoader over the playlist provider URI feeds the list adapter,
 * which gets the new cursor on load and drops it on reset. The new-playlist button opens a
 * creation screen for a result. The name it returns is saved on a worker thread, and on success
 * the loader is restarted under the same id so the new row appears. Both database writes run on a
 * new thread and post their outcome through the handler, so toasts and loader calls happen on the
 * main thread.
 */
package com.galrotix.hdvideoplayer;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.galrotix.hdvideoplayer.database.MyProvider;
import com.galrotix.hdvideoplayer.database.MySql;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;

public class MoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the reply from the playlist creation
	 * screen.
	 */
	protected static final int REQUEST_CREATE_PLAYLIST = 3340;

	/**
	 * Track read from the intent extra; every add writes it and every result toast shows its name.
	 */
	private Track track;
	private ImageView mNew;
	private ListView list;
	/**
	 * Created on the main thread along with the activity, so runnables posted from worker threads
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		track = getIntent().getParcelableExtra(Constant.EXTRA_TRACK);
		if(track == null)
			finish();
		setContentView(R.layout.activity_move_to_playlist);
		list = findViewById(R.id.grid);
		mNew=findViewById(R.id.newButton);
		mNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				intent.setClass(MoveToPlaylistActivity.this, MakePlaylistActivity.class);
				startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
			}
		});
		final Button ok = findViewById(R.id.ok);
		final Button cancel = findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		// Runs after the views are looked up because it uses the list field.
		initList();
	}

	private void initList() {
		// Starts with a null cursor, so no rows show until onLoadFinished swaps one in; the
		// playlist_name column is bound to the title view.
		adapter = new CustomCursorAdapter(
				this, R.layout.row_add_to_playlist, null, new String[] { "playlist_name" },
				new int[] { R.id.title }, 0);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is the adapter's cursor moved to the tapped row, so reading
				// playlist_name there gives that row's name.
				final Cursor cur = (Cursor) parent.getItemAtPosition(position);
				if(cur != null)
					addToPlaylist(cur.getString(cur.getColumnIndex("playlist_name")));
			}
		});
		// Loader id 12345 is the same id restartLoader uses in onActivityResult; the two must
		// match for a restart to rerun this query.
		getLoaderManager().initLoader(12345, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries every row and column of the playlist URI, with no selection or sort order.
		return new CursorLoader(this, MyProvider.PLAYLIST_URI, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null cursor is ignored, so the previous rows stay on screen.
		if (adapter != null && data != null) {
			adapter.swapCursor(data);
		}
	}

	protected class CustomCursorAdapter extends SimpleCursorAdapter {
		public CustomCursorAdapter(Context context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo, int flags) {
			super(context, row, c, uiBindFrom, uiBindTo, flags);
			LayoutInflater.from(context).inflate(row, null);
		}

		@Override
		public void bindView(View row, Context context, Cursor cursor) {
			super.bindView(row, context, cursor);
		}
	}

	protected CustomCursorAdapter adapter;

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null) {
			// Releases the cursor reference before the loader closes it.
			adapter.swapCursor(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(resultCode, requestCode, data);
		// Only a successful reply to the creation request is handled; a cancelled reply or any
		// other request code does nothing here.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CREATE_PLAYLIST) {
			final String name = data.getStringExtra(Constant.EXTRA_ALBUM_TITLE);
			new Thread(new Runnable() {
				public void run() {
					// The boolean returned here decides between refreshing the list and showing a
					// failure toast.
					final boolean result = MySql.createPlaylist(getApplicationContext(), name);
					handler.post(new Runnable() {
						public void run() {
							if(result)
								getLoaderManager().restartLoader(12345, null, MoveToPlaylistActivity.this);
							else
								Toast.makeText(MoveToPlaylistActivity.this,
										R.string.playlist_created_fail, Toast.LENGTH_LONG)
										.show();
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the ok and cancel buttons and dispatches on the view id.
		switch(v.getId()) {
			case R.id.cancel:
				finish();
				break;
			case R.id.ok:
				addToPlaylist("");
				break;
		}
	}

	/**
	 * Writes the track into the named playlist on a worker thread, then on the main thread shows a
	 * success or failure toast naming the track and finishes in either case.
	 */
	private void addToPlaylist(final String playlistName) {
		new Thread(new Runnable() {
			public void run() {
				final boolean added = MySql.addToPlaylist(getApplicationContext(), track, playlistName);
				handler.post(new Runnable() {
					public void run() {
						if(added) {
							Toast.makeText(MoveToPlaylistActivity.this,
									track.getName() + " " + getResources().getString(R.string.added_in_favorite),
									Toast.LENGTH_SHORT).show();
							// Set only on success, so the caller can tell the two outcomes apart
							// by the result code.
							setResult(RESULT_OK);
						}
						else
							Toast.makeText(MoveToPlaylistActivity.this,
									track.getName() +  " " + getResources().getString(R.string.cannot_add_into_favorite),
									Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		}).start();
	}
}
