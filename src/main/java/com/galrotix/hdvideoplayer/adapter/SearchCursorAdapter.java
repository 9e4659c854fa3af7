/*
 * Shows MediaStore video search results with a title and thumbnail, using one fixed row layout for
 * list rows and dropdown entries alike. bindView and getDropDownView both fill their row through
 * the private getView helper, which reads the TITLE and DATA columns and starts loading a
 * thumbnail from the file path.
 */
package com.galrotix.hdvideoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.app.MyApp;
import com.galrotix.hdvideoplayer.utils.MyImageUtil;

public class SearchCursorAdapter extends SimpleCursorAdapter {

	private final MyImageUtil mMyImageUtil = MyApp.getInstance().getMyImageUtil();
	protected LayoutInflater mInflater;
	protected Context ctx;
	/**
	 * The single layout used for construction, newView and dropdown rows.
	 */
	private static int sLayout = R.layout.row_search_video;

	public SearchCursorAdapter(Context context, Cursor c, String[] uiBindFrom,
			int[] uiBindTo) {
		super(context, sLayout, c, uiBindFrom, uiBindTo, 0);
		ctx = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(sLayout, null);
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor) {
		super.bindView(row, context, cursor);
		getView(row, cursor);
	}

	private View getView(View row, Cursor cursor) {
		TextView title = row.findViewById(R.id.title);
		ImageView image = row.findViewById(R.id.thumbnail);
		String name = cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
		String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
		title.setText(name);
		// Clears the old bitmap so a recycled row doesn't briefly show another video's thumbnail.
		image.setImageBitmap(null);
		mMyImageUtil.loadImageLocalVideo(trackPath, image);
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on each call rather than reusing convertView; getItem returns the
		// cursor moved to that position.
		return getView(mInflater.inflate(sLayout, parent, false), (Cursor)getItem(position));
	}
}
