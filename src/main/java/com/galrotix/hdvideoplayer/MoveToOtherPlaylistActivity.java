/*
 * Moves a Track into a playlist the user picks. Playlists come from a CursorLoader on
 * MyProvider.PLAYLIST_URI into a list showing playlist_name. Tapping a row moves the track with
 * MySql on a worker thread, then reports RESULT_OK or RESULT_CANCELED on the main thread and
 * finishes. The new button opens MakePlaylistActivity; a name it returns is created through MySql
 * off the main thread, and the loader restarts so the list shows it. MenuActivitymain uses this
 * activity's RESULT_OK to refresh favourites.
 */
package com.galrotix.hdvideoplayer;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.galrotix.hdvideoplayer.database.MyProvider;
import com.galrotix.hdvideoplayer.database.MySql;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;

public class MoveToOtherPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * Request code for MakePlaylistActivity; onActivityResult matches it to create the returned
     * name.
     */
    protected static final int REQUEST_CREATE_PLAYLIST = 3340;

    private ListView list;
    private Track track;
    private ImageView mNew;
    protected CustomCursorAdapter adapter;
    private LinearLayout mPrompt;
    private String mMediaType;
    /**
     * Created with the activity on the main thread, so posts through it run on the main thread,
     * where Toast, setResult and finish belong.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        track = intent.getParcelableExtra(Constant.EXTRA_TRACK);

        // Without a track there is nothing to move; return skips the layout and loader setup.
        if (track == null) {
            finish();
            return;
        }
        mMediaType = track.getType();

        setContentView(R.layout.activity_move_to_other_playlist);

        list = findViewById(R.id.grid);

        mPrompt = findViewById(R.id.promptSec);

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        mNew = findViewById(R.id.newButton);
        mNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoveToOtherPlaylistActivity.this, MakePlaylistActivity.class);
                startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
            }
        });


        initList();
    }

    private void initList() {

        // Starts with no cursor, and onLoadFinished swaps in the playlists. Each row maps the
        // playlist_name column to R.id.title.
        adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist, null, new String[]{"playlist_name"}, new int[]{R.id.title}, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cursor adapter returns its cursor moved to the tapped row, so the name read
                // is that row's.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {
                    addToPlaylist(cursor.getString(cursor.getColumnIndex("playlist_name")));
                }
            }
        });

        // Loader id 12345 must match the restartLoader call made after a playlist is created.
        getLoaderManager().initLoader(12345, null, this);
    }

    private void addToPlaylist(final String playlistName) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Database work runs on a worker thread and the outcome returns through handler.
                // Success toasts the track and playlist names and reports RESULT_OK, failure
                // reports RESULT_CANCELED, and both finish.
                final boolean moved = MySql.moveToPlaylist(getApplicationContext(), track, playlistName);
                handler.post(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        if (moved) {
                            Toast.makeText(MoveToOtherPlaylistActivity.this, track.getName() + " " + getResources().getString(R.string.moved_to_playlist) + " " + playlistName, Toast.LENGTH_SHORT).show();
                            MoveToOtherPlaylistActivity.this.setResult(RESULT_OK);
                        } else {
                            MoveToOtherPlaylistActivity.this.setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                });

            }
        }).start();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // With no projection or selection, the loader returns every column and row the provider
        // gives for the playlist URI. SimpleCursorAdapter needs an _id column among them.
        return new CursorLoader(this, MyProvider.PLAYLIST_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored, leaving the current rows shown.
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the old cursor.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);

        // A cancelled MakePlaylistActivity does nothing here. Its RESULT_OK always carries a
        // non-empty name.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE_PLAYLIST: {
                    final String name = data.getStringExtra(Constant.EXTRA_ALBUM_TITLE);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            final boolean result = MySql.createPlaylist(getApplicationContext(), name);
                            handler.post(new Runnable() {
                                @SuppressLint("WrongConstant")
                                @Override
                                public void run() {
                                    if (result) {
                                        // Restarting the loader re-queries so the new playlist
                                        // appears; a failed create shows a toast and leaves the
                                        // list as is.
                                        getLoaderManager().restartLoader(12345, null, MoveToOtherPlaylistActivity.this);
                                    } else {
                                        Toast.makeText(MoveToOtherPlaylistActivity.this, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }).start();

                    break;
                }
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing without setResult returns RESULT_CANCELED, so MenuActivitymain stays open.
            case R.id.cancel: {
                finish();
                break;
            }
            case R.id.ok: {
                addToPlaylist("");
                break;
            }
        }
    }

    /**
     * Binds like SimpleCursorAdapter; the bindView override only delegates to it.
     */
    protected class CustomCursorAdapter extends SimpleCursorAdapter {
        public CustomCursorAdapter(Context context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo, int flags) {
            super(context, row, c, uiBindFrom, uiBindTo, flags);
            LayoutInflater.from(context).inflate(row, null);
        }

        @Override
        public void bindView(View view, final Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
        }
    }
}
