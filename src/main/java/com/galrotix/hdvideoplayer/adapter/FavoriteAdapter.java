/*
 * Binds playlist track rows from a database cursor into list or grid rows and opens a menu screen
 * when a row's menu button is tapped. The constructor picks the layout once from
 * BaseActivity.sLayout. bindView shows duration, date and thumbnail and tags the menu button with
 * the cursor position. onClick moves the adapter's cursor back to that position, builds a Track
 * from that row and starts MenuActivitymain with the favorite flag set and this adapter's playlist
 * name.
 */
package com.galrotix.hdvideoplayer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.galrotix.hdvideoplayer.BaseActivity;
import com.galrotix.hdvideoplayer.MenuActivitymain;
import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.app.MyApp;
import com.galrotix.hdvideoplayer.database.MySql;
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.utils.MyImageUtil;

public class FavoriteAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    /**
     * Layout id used by newView; the constructor replaces it with the grid row when grid mode is
     * on.
     */
    private int row;
    private Context ctx;
    private String mPlaylistName;
    private LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    private boolean isGrid;

    public FavoriteAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo, String playlistName) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        this.mPlaylistName=playlistName;
        ctx = context;
        mInflater = LayoutInflater.from(context);
        // Any non-zero sLayout selects the grid. It is read only here, so a later layout change
        // needs a new adapter.
        isGrid = BaseActivity.sLayout != 0;
        if (isGrid)
            this.row = R.layout.row_video_grid;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(row, null);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void bindView(View row, Context context, Cursor cursor) {
        // The superclass binds the from/to column mapping first; the lines below set the extra
        // views by hand.
        super.bindView(row, context, cursor);

        ImageView menuToggleButton = row.findViewById(R.id.menuButton);
        TextView time = row.findViewById(R.id.time);
        TextView publishedAt = row.findViewById(R.id.titlePublishedAt);

        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        cursor.getString(cursor.getColumnIndex("type"));
        cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));
        // The position is stored rather than the row data, so onClick can read the row from the
        // cursor later.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);
        time.setVisibility(View.VISIBLE);
        time.setText(duration);
        ImageView image = row.findViewById(R.id.thumbnail);
        // Clears the old bitmap so a recycled view doesn't show the previous row's thumbnail while
        // the new one loads.
        image.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, image);

        // Not every row layout has a date view, hence the null check.
        if (publishedAt != null)
            publishedAt.setText(publishedDate);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            final Integer position = (Integer) v.getTag();
            final Cursor cursor =getCursor();
            // Moves the shared cursor, since initTrack reads whichever row it currently points at.
            cursor.moveToPosition(position);
            final Track track=MySql.initTrack(cursor);
            ctx.startActivity(new Intent(ctx, MenuActivitymain.class).putExtra(Constant.EXTRA_TRACK, track)
                    .putExtra(Constant.EXTRA_IS_FAVORITE, true)
                    .putExtra(Constant.EXTRA_PLAYLIST_NAME, mPlaylistName));
        }

    }
}
