/*
 * Lists favorite videos filtered by a spinner whose first entry shows all of them and whose other
 * entries are playlist names read from the provider. Buttons rename, delete or reorder the
 * selected playlist. Each selection builds a new FavoriteAdapter over a fresh query and saves the
 * spinner position to preferences, and the next spinner build reads that position back. Rename and
 * delete run their database work on new threads and then broadcast ACTION_UPDATE_MAIN_FAVORITE,
 * which the receiver registered in onCreate answers by rebuilding the spinner. Reordering writes
 * new positions and replaces the page with a new MainFavorite.
 */
package com.galrotix.hdvideoplayer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.galrotix.hdvideoplayer.BaseActivity;
import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.adapter.DragListAdapter;
import com.galrotix.hdvideoplayer.adapter.FavoriteAdapter;
import com.galrotix.hdvideoplayer.adapter.SpinnerAdapter;
import com.galrotix.hdvideoplayer.database.MyProvider;
import com.galrotix.hdvideoplayer.database.MySql;
import com.mobeta.android.dslv.DragSortListView;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.utils.MyUtils;

import java.util.ArrayList;

public class MainFavorite extends BaseFragment {

    protected static int LOADER_ID = "FavoriteAll".hashCode();
    private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";
    /**
     * The playlist that the action buttons work on, set on every spinner selection. For the
     * all-videos entry it holds "---video---", and that marker is what setNewPosition receives
     * when that list is reordered.
     */
    private String mCurrentPlaylistName;
    private AbsListView grid;
    private ArrayAdapter<String> mAdapterType;
    private Spinner mTypeSpinner;
    private FavoriteAdapter adapter;
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter(Constant.ACTION_UPDATE_MAIN_FAVORITE);
    /**
     * Waits one second after each update broadcast, then retries every second by reposting the
     * same Runnable until the fragment is visible. This keeps the spinner rebuild from running
     * while its views cannot be shown.
     */
    private BroadcastReceiver mOnResponseRequestUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MainFavorite.this.isVisible()) {
                        initSpinnerPlaylist();
                    } else {
                        mHandler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };
    /**
     * Bound to the looper of the thread that creates the fragment. The delayed rebuilds run there,
     * and onDestroy removes all of them.
     */
    private Handler mHandler = new Handler();
    private ImageView mFavoriteRename;
    private ImageView mFavoriteDrag;
    private ImageView mFavoriteDelete;
    private ImageButton mDragButton;

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate. Pending delayed rebuilds are dropped too, so none
        // run after the fragment is destroyed.
        getActivity().unregisterReceiver(mOnResponseRequestUpdate);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver stays registered for the fragment's whole life, so a broadcast that arrives
        // while the view is hidden still queues a rebuild, which waits for visibility.
        getActivity().registerReceiver(mOnResponseRequestUpdate, mBroadcastFilterUpdate);
    }

    public MainFavorite() {
        //Empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutFavorite(), container, false);
        grid = rootView.findViewById(R.id.grid);
        initList(rootView);
        return rootView;
    }

    /**
     * sLayout values 1, 2 and 3 pick the three grid layouts, and any other value picks the list
     * layout. Every one of these layouts must contain the ids looked up in onCreateView and
     * initList.
     */
    private int getLayoutFavorite() {
        int layoutId = R.layout.fragment_favorite_list;
        switch (BaseActivity.sLayout) {
            case 1:
                layoutId = R.layout.fragment_favorite_grid_2;
                break;
            case 2:
                layoutId = R.layout.fragment_favorite_grid_3;
                break;
            case 3:
                layoutId = R.layout.fragment_favorite_grid_4;
                break;
            default:
                break;
        }
        return layoutId;
    }

    /**
     * The buttons and the grid must be bound before initSpinnerPlaylist runs, because its
     * selection listener toggles the buttons and sets the grid's adapter.
     */
    protected void initList(View rootView) {
        mTypeSpinner = rootView.findViewById(R.id.spinnerPlaylist);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.favoriteDelete:
                        removePlaylist();
                        break;
                    case R.id.favoriteDrag:
                        showDragDialog();
                        break;
                    case R.id.favoriteRename:
                        editPlaylist();
                        break;
                }
            }
        };
        mFavoriteDrag = rootView.findViewById(R.id.favoriteDrag);
        mFavoriteRename = rootView.findViewById(R.id.favoriteRename);
        mFavoriteDelete = rootView.findViewById(R.id.favoriteDelete);
        mFavoriteDrag.setOnClickListener(click);
        mFavoriteRename.setOnClickListener(click);
        mFavoriteDelete.setOnClickListener(click);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the adapter's cursor moved to the tapped row. It is passed together
                // with the position.
                playVideosDB(getActivity(), (Cursor) parent.getItemAtPosition(position), position, true);
            }
        });
        initSpinnerPlaylist();
    }

    /**
     * Rebuilt from scratch on every call, both from initList and from the update receiver. Entry 0
     * is the all-videos label and the rest are playlist names in the provider's row order, so with
     * two playlists position 2 selects the second name.
     */
    private void initSpinnerPlaylist() {
        ArrayList<String> data = new ArrayList<>();
        String[] uiBindFromPlaylist = {"playlist_name"};
        data.add(getString(R.string.all_videos));
        Cursor cursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, uiBindFromPlaylist, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    data.add(cursor.getString(cursor.getColumnIndex("playlist_name")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        mAdapterType = new SpinnerAdapter(getActivity(),data.toArray(new String[0]), SpinnerAdapter.PageType.FAVORITE);
        mAdapterType.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(mAdapterType);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] uiBindFrom = {"track_name", "publishedAt"};
                int[] uiBindTo = {R.id.title, R.id.titlePublishedAt};
                String sort = null;
                String where = null;
                String[] selArg = null;
                String playlistName = "";
                String item = (String) parent.getItemAtPosition(position);

                // Position 0 queries every favorite sorted by position_video. Any other position
                // filters by name through a bound argument and sorts by position_playlist, so a
                // name containing quotes needs no escaping.
                if (position != 0) {
                    sort = "position_playlist";
                    where = "playlist_name = ?";
                    selArg = new String[]{item};
                    playlistName = item;
                    mCurrentPlaylistName = item;
                    mFavoriteRename.setVisibility(View.VISIBLE);
                    // Rename and delete apply only to a named playlist. The reorder button stays
                    // visible for the all-videos entry.
                    mFavoriteDelete.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    sort = "position_video";
                    mCurrentPlaylistName = "---video---";
                    mFavoriteRename.setVisibility(View.GONE);
                    mFavoriteDelete.setVisibility(View.GONE);
                }
                // A fresh adapter and query are created on every selection, closing the previous
                // cursor; the playlist name is empty for the all-videos entry.
                if (adapter != null) {
                    adapter.changeCursor(null);
                }
                adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, where, selArg, sort), uiBindFrom, uiBindTo, playlistName);
                grid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //Empty
            }
        });
        int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);
        // Guards against a stored position past the current list, for example after a playlist was
        // removed. Both delete paths below also reset the saved value to 0.
        if (selectionPos < mAdapterType.getCount()) {
            mTypeSpinner.setSelection(selectionPos);
        } else {
            mTypeSpinner.setSelection(0);
        }
    }

    /**
     * Opens a dialog filled with the current name, with the cursor placed at its end. OK renames
     * only when the trimmed text differs from the current name and is not empty.
     */
    private void editPlaylist() {
        final Activity ctx = getActivity();
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_edit_video, null);
        final EditText inputTitle = view.findViewById(R.id.titleEdit);
        inputTitle.setText(mCurrentPlaylistName);
        inputTitle.setSelection(mCurrentPlaylistName.length());

        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(R.string.dialog_edit_playlist);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int whichButton) {
                final String title = inputTitle.getText().toString().trim();
                // The comparison runs after trimming, so "Trips " against "Trips" counts as
                // unchanged and only shows a toast.
                if (title.equals(mCurrentPlaylistName)) {
                    Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
                } else {
                    if (TextUtils.isEmpty(title)) {
                        Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on a new thread, and the broadcast is sent only after
                                // renamePlaylist returns.
                                MySql.renamePlaylist(ctx, mCurrentPlaylistName, title);
                                ctx.sendBroadcast(new Intent(Constant.ACTION_UPDATE_MAIN_FAVORITE));
                            }
                        }).start();
                    }
                }
            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        final AlertDialog ad = alert.create();
        ad.setView(view);
        ad.show();
        // getButton returns the buttons only after the dialog has been shown, so the colors are
        // set after show.
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
        ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Does nothing while no name is set. The dialog's checkbox chooses between
     * MySql.removePlaylist and removePlaylistWithoutElements. Either one runs on a new thread and,
     * only when it returns true, resets the saved position and broadcasts the update.
     */
    private void removePlaylist() {
        if (!TextUtils.isEmpty(mCurrentPlaylistName)) {
            final Activity ctx = getActivity();
            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_remove_playlist, null);
            final CheckBox checkbox = view.findViewById(R.id.checkboxIsRemoveItems);
            AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
            adb.setTitle(getString(R.string.dialog_delete_playlist_body) + " " + mCurrentPlaylistName + " ?");
            adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.e("checkbox.isChecked()", "" + checkbox.isChecked());
                    if (checkbox.isChecked()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName)) {
                                    // Reset before the broadcast, so the rebuilt spinner opens on
                                    // the all-videos entry rather than at an index that may now
                                    // point at another playlist.
                                    MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
                                    ctx.sendBroadcast(new Intent(Constant.ACTION_UPDATE_MAIN_FAVORITE));
                                }
                            }
                        }).start();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (MySql.removePlaylistWithoutElements(ctx.getApplicationContext(), mCurrentPlaylistName)) {
                                    MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
                                    ctx.sendBroadcast(new Intent(Constant.ACTION_UPDATE_MAIN_FAVORITE));
                                }
                            }
                        }).start();
                    }
                }
            });
            adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog ad = adb.create();
            ad.setView(view);
            ad.show();
            ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
            ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Nothing opens until a spinner selection has created the adapter and the adapter holds a
     * cursor.
     */
    private void showDragDialog() {
        final Activity ctx = getActivity();
        if (adapter != null) {
            Cursor c = adapter.getCursor();
            if (c != null) {
                View view = LayoutInflater.from(ctx).inflate(R.layout.fragment_list_drag, null);
                // Reuses the grid adapter's cursor rather than querying again, so the drag list
                // shows the same rows in the same order.
                final DragListAdapter adapterDrag = new DragListAdapter(ctx, R.layout.row_video_drag, c, new String[]{"track_name"}, new int[]{R.id.title}, 0);
                ((DragSortListView) view.findViewById(R.id.grid)).setAdapter(adapterDrag);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes the dragged order for the current playlist, or for "---video---"
                        // when all videos are shown, directly on the click's thread. It then
                        // replaces the page with a new MainFavorite so the list is queried again
                        // in the new order.
                        MySql.setNewPosition(ctx, adapterDrag.getDragModel(), mCurrentPlaylistName);
                        changePage(new MainFavorite());
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog ad = builder.create();
                ad.setView(view);
                ad.show();
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }
}
