/*
 * Bottom-anchored action menu for one video Track passed in the launching Intent. init reads the
 * track and caller flags, then picks which entries show: favourites get remove and move, other
 * tracks get add, the category entry needs a channel title, and Open is hidden when launched from
 * the player. onClick dispatches each entry: share, open, add and category act and close, while
 * remove, rename and delete first confirm in an AlertDialog and then write through MySql. Moving
 * runs through startActivityForResult, and on success onActivityResult broadcasts a favourites
 * refresh and closes.
 */
package com.galrotix.hdvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotix.hdvideoplayer.app.MyApp;
import com.galrotix.hdvideoplayer.database.MySql;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.utils.MyImageUtil;
import com.galrotix.hdvideoplayer.utils.MyUtils;

import java.io.File;

public class MenuActivitymain extends Activity implements View.OnClickListener {

    private TextView menuAddToFavorite;
    private TextView menuRemoveToFavorite;
    private TextView menuEditFavorite;
    private TextView menuOpenVideo;
    private TextView menuShareLink;
    private TextView menuCategory;
    private TextView menuDelete;
    private TextView menuInfo;
    private TextView moveFavorite;

    private Track mTrack;
    /**
     * Boxed, but filled from getBooleanExtra with a false default, so never null.
     */
    private Boolean mIsFavorite;
    private Boolean mIsFromPlayer;
    private Boolean mIsFromLastView;
    /**
     * Names the playlist that holds the track; it is null when the extra is absent and is handed
     * as is to MySql's remove and rename calls.
     */
    private String mPlaylistName;
    private MyImageUtil mMyImageUtil;
    private String deleteBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Anchors the window to the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_menu_main);

        init();
    }

    @SuppressLint("WrongConstant")
    private void init() {

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        Intent intent = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        // Required: init and every click handler dereference mTrack.
        mTrack = intent.getParcelableExtra(Constant.EXTRA_TRACK);
        mIsFavorite = intent.getBooleanExtra(Constant.EXTRA_IS_FAVORITE, false);
        mIsFromPlayer = intent.getBooleanExtra(Constant.EXTRA_IS_FROM_PLAYER, false);
        mIsFromLastView = intent.getBooleanExtra(Constant.EXTRA_FROM_LAST_VIEW, false);
        mPlaylistName = intent.getStringExtra(Constant.EXTRA_PLAYLIST_NAME);

        menuAddToFavorite = findViewById(R.id.menuAddToFavorite);
        menuRemoveToFavorite = findViewById(R.id.menuRemoveToFavorite);
        menuEditFavorite = findViewById(R.id.menuEditFavorite);
        menuOpenVideo = findViewById(R.id.menuOpenVideo);
        menuShareLink = findViewById(R.id.menuShareLink);
        menuCategory = findViewById(R.id.menuCategory);
        menuDelete = findViewById(R.id.menuDelete);
        menuInfo = findViewById(R.id.menuInfo);
        moveFavorite = findViewById(R.id.moveFavorite);

        mTrack.getPath();
        menuShareLink.setText(R.string.share);

        // A track counts as a favourite if the caller says so or MyApp finds it. Favourites get
        // move and remove, and other tracks get add. Rename shows in both cases, but only
        // favourites register a listener on the move entry.
        if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
            moveFavorite.setVisibility(View.VISIBLE);
            menuAddToFavorite.setVisibility(View.GONE);
            menuRemoveToFavorite.setVisibility(View.VISIBLE);
            menuEditFavorite.setVisibility(View.VISIBLE);
            moveFavorite.setOnClickListener(this);
        } else {
            moveFavorite.setVisibility(View.GONE);
            menuAddToFavorite.setVisibility(View.VISIBLE);
            menuRemoveToFavorite.setVisibility(View.GONE);
            menuEditFavorite.setVisibility(View.VISIBLE);
        }

        menuCategory.setOnClickListener(this);
        menuDelete.setOnClickListener(this);
        menuInfo.setOnClickListener(this);

        menuAddToFavorite.setOnClickListener(this);
        menuRemoveToFavorite.setOnClickListener(this);
        menuEditFavorite.setOnClickListener(this);
        menuShareLink.setOnClickListener(this);
        menuOpenVideo.setOnClickListener(this);

        // A null or empty channel title hides the category entry, so that entry is clickable only
        // when there is a title to build from.
        String categoryStr = mTrack.getChannelTitle();
        if (TextUtils.isEmpty(categoryStr)) {
            menuCategory.setVisibility(View.GONE);
        } else {
            menuCategory.setVisibility(View.VISIBLE);
            menuCategory.setText(categoryStr);
        }

        // Already in the player, so opening the video again is not offered.
        if (mIsFromPlayer) {
            menuOpenVideo.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        switch (v.getId()) {

            // Adding goes through the playlist picker. CLEAR_TOP finishes activities above an
            // existing picker instance in the task; the menu closes either way.
            case R.id.menuAddToFavorite: {
                startActivity(new Intent(this,
                        MoveToPlaylistActivity.class).putExtra(Constant.EXTRA_TRACK, mTrack)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            }

            case R.id.menuRemoveToFavorite: {
                removeFavorite(mTrack);
                break;
            }

            case R.id.menuEditFavorite: {
                editFavorite(mTrack);
                break;
            }

            case R.id.menuOpenVideo: {
                // playVideo receives false as its third argument only when the menu was opened
                // from the last-viewed list.
                MyUtils.playVideo(this, mTrack, !mIsFromLastView);
                finish();
                break;
            }

            case R.id.menuShareLink: {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));

                // The chooser opens only if MyUtils reports a handler for the share intent;
                // otherwise a toast explains. The menu closes in both cases.
                if (MyUtils.isCanLaunchIntent(this, share)) {
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            }

            case R.id.menuCategory: {
                // Builds a Track whose id and title both carry the channel title, so
                // CategoryActivity passes the channel title to MediaByCategory as the id.
                Track track = new Track();
                track.setId(mTrack.getChannelTitle());
                track.setTitle(mTrack.getChannelTitle());
                track.setType("media");

                startActivity(new Intent(this,
                        CategoryActivity.class).putExtra(Constant.EXTRA_TRACK, track));
                finish();
                break;
            }

            case R.id.menuDelete: {
                // Deletes by id and path, but only after confirmation in deleteMedia.
                deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
                break;
            }

            case R.id.menuInfo: {
                showInfo();
                break;
            }

            // The menu stays open until the picker returns RESULT_OK.
            case R.id.moveFavorite: {
                // The request code is matched in onActivityResult.
                startActivityForResult(new Intent(this,
                        MoveToOtherPlaylistActivity.class)
                        .putExtra(Constant.EXTRA_TRACK, mTrack), Constant.REQUEST_MOVE_TO_PLAYLIST);
                break;
            }

        }
    }

    /**
     * Only a successful move closes the menu; a cancelled or failed move leaves it open. The
     * broadcast tells listeners for ACTION_UPDATE_MAIN_FAVORITE to refresh.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_MOVE_TO_PLAYLIST && resultCode == RESULT_OK) {
            sendBroadcast(new Intent(Constant.ACTION_UPDATE_MAIN_FAVORITE));
            finish();
        }
    }

    /**
     * Confirms, then removes the track from mPlaylistName on a worker thread. The menu finishes
     * without waiting, so success or failure is never reported, and the worker uses the
     * application context, which outlives the finished activity.
     */
    private void removeFavorite(final Track track) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.dialog_delete_from_favorite_title);
        adb.setMessage(deleteBody + track.getName() + " ?");
        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
                    }
                }).start();
                finish();
            }
        });
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = adb.create();
        ad.show();

    }

    /**
     * Renames the track's entry in mPlaylistName. The field starts with the current title and the
     * cursor at its end. A null title makes length() throw, and the swallowed exception leaves the
     * field empty.
     */
    private void editFavorite(final Track track) {
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.dialog_edit_video, null);
        final EditText inputTitle = view.findViewById(R.id.titleEdit);

        try {
            String title = track.getTitle();
            inputTitle.setText(title);
            inputTitle.setSelection(title.length());
        } catch (Exception e) {

        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.rename);

        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int whichButton) {

                // The text is trimmed, so a title of only spaces counts as empty. The button still
                // dismisses the rename dialog, leaving the menu open after the toast.
                final String newTitle = inputTitle.getText().toString().trim();

                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(MenuActivitymain.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the main thread; the menu finishes at once and the outcome
                            // is not reported.
                            MySql.renameFavorite(getApplicationContext(), track, mPlaylistName, newTitle);
                        }
                    }).start();
                    finish();
                }
            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.setView(view);
        alert.show();
    }

    /**
     * Shows the track's title, path, duration, date and file size; a missing file has size 0 B.
     */
    private void showInfo() {
        // The size is read on the main thread from the file on disk at the moment the dialog
        // opens.
        String size = MyUtils.getFileSizeString(new File(mTrack.getPath()).length());
        new AlertDialog.Builder(this)
                .setTitle(R.string.info)
                .setMessage(getString(R.string.info_details, mTrack.getTitle(), mTrack.getPath(),
                        mTrack.getDuration(), mTrack.getPublishedAt(), size))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The title text gets a trailing space and is reused in the message. For the title clip and
     * the path /v/clip.mp4, the message is that text, a space, clip ?, a newline and /v/clip.mp4.
     */
    protected void deleteMedia(final String title, final String data, final String id) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        String deleteTitle = getString(R.string.dialog_delete_from_media_title) + " ";
        adb.setTitle(deleteTitle);
        adb.setMessage(deleteTitle + title + " ?\n" + data);
        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Unlike remove and rename, the delete runs on the main thread and its result
                    // is checked. The menu closes only on true, while false or any exception shows
                    // a toast and keeps it open.
                    if (MySql.removeMedia(MenuActivitymain.this, id, data)) {
                        finish();
                    } else {
                        Toast.makeText(MenuActivitymain.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MenuActivitymain.this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });

        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }
}
