/*
 * Lists device videos from a MediaStore cursor as list or grid rows and opens the track menu
 * screen for a row. The grid choice is made from BaseActivity.sLayout at construction. bindView
 * shows title, duration, date added and thumbnail and tags the menu button with the cursor
 * position. onClick moves the cursor back to that row, copies its MediaStore columns into a new
 * Track of type "media" and starts MenuActivitymain with the favorite flag off.
 */
package com.galrotix.hdvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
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
import com.galrotix.hdvideoplayer.model.Constant;
import com.galrotix.hdvideoplayer.model.Track;
import com.galrotix.hdvideoplayer.utils.MyImageUtil;
import com.galrotix.hdvideoplayer.utils.MyUtils;

public class VideoAdapter extends SimpleCursorAdapter implements View.OnClickListener
{

	private FragmentActivity ctx;
	protected LayoutInflater mInflater;
	private int row;
	private boolean isGrid;
	private MyImageUtil mMyImageUtil;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menuButton) {
			final Integer position = (Integer) v.getTag();
			final Cursor cursor =getCursor();
			// Moves the adapter's shared cursor; the reads below all come from that tapped row.
			cursor.moveToPosition(position);
			final String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)); 
			final String trackName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)); 
			final String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)); 
			final long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
			final long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
			final String catId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
			final String catTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
			final Track track = new Track();
			track.setId(id);
			track.setChannelTitle(catTitle);
			track.setChannelId(catId);
			// MediaStore DURATION is in milliseconds and is cut to whole seconds by integer
			// division, e.g. 125999 ms becomes 125 s before formatting.
			track.setDuration(MyUtils.secondsToString(duration / 1000));
			track.setPath(trackPath);
			track.setType("media");
			// MediaStore DATE_ADDED is in seconds since the epoch and is passed on unchanged.
			track.setPublishedAt(MyUtils.convertDateToString(date));
			track.setTitle(trackName);
			ctx.startActivity(new Intent(ctx, MenuActivitymain.class).putExtra(Constant.EXTRA_TRACK, track)
					.putExtra(Constant.EXTRA_IS_FAVORITE, false));
		}
	}

	public VideoAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo)
	{
		super(context, row, c, uiBindFrom, uiBindTo, 0);
		this.row = row;
		// Any non-zero sLayout switches to the grid row layout. It is read only here, so later
		// changes need a new adapter.
		isGrid = BaseActivity.sLayout!=0;
		if (isGrid)
			this.row = R.layout.row_video_grid;
		ctx = context;
		mInflater = LayoutInflater.from(context);
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// Uses the layout chosen in the constructor, which may differ from the one given to the
		// superclass.
		return mInflater.inflate(this.row, null);
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor)
	{
		super.bindView(row, context, cursor);

		ImageView menuToggleButton = row.findViewById(R.id.menuButton);

		TextView title = row.findViewById(R.id.title);

		TextView publishedAt = row.findViewById(R.id.titlePublishedAt);
		TextView timeText=row.findViewById(R.id.time);
		String trackName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)); 
		String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
		// getLong returns 0 when the column is null.
		long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));	 
		long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)); 

		title.setText(trackName);
		// The position is stored instead of row data so onClick can re-read the row from the
		// cursor.
		menuToggleButton.setTag(cursor.getPosition());
		menuToggleButton.setOnClickListener(this);
		// Same milliseconds-to-seconds step as in onClick, e.g. 60000 ms becomes 60 s.
		timeText.setText("Duratation: "+MyUtils.secondsToString(duration/1000));
		// Only layouts that include a date view show the date.
		if (publishedAt != null)
			publishedAt.setText("Date: "+MyUtils.convertDateToString(date));
		mMyImageUtil.loadImageLocalVideo(trackPath, row.findViewById(R.id.thumbnail));
	}
}
