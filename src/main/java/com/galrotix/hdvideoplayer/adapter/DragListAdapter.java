/*
 * A drag-sortable cursor adapter for tracks that keeps a separate ordered list of row _id strings,
 * so callers can read the user's new order after drags. The constructor copies the ids in cursor
 * order, drop repeats each move on that list, and getView fills a recycled row with the track name
 * and a thumbnail loaded from the stream path. The id list is filled only in the constructor, so
 * it follows the cursor given there.
 */
package com.galrotix.hdvideoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.hdvideoplayer.R;
import com.galrotix.hdvideoplayer.app.MyApp;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.galrotix.hdvideoplayer.utils.MyImageUtil;

import java.util.LinkedList;

public class DragListAdapter extends SimpleDragSortCursorAdapter {

	private static final String TAG = "DragListAdapter";

	/**
	 * Index i holds the _id of the row currently shown at position i.
	 */
	final LinkedList<String> dragModels = new LinkedList<String>();
	private MyImageUtil mMyImageUtil;
	protected LayoutInflater mInflater;
	private Context ctx;
	private int mLayoutId;

	public DragListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		ctx = context;
		mInflater = LayoutInflater.from(context);
		mLayoutId = layout;
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		// Walks the cursor from its first row; an empty cursor leaves the list empty.
		if(c.moveToFirst()){
			do{
				dragModels.add(c.getString(c.getColumnIndex("_id")));
			}while (c.moveToNext());
		}
	}

	public LinkedList<String> getDragModel(){
		return dragModels;
	}

	@Override
	public void drop(int from, int to) {
		super.drop(from, to);
		Log.i("drop old", dragModels.toString());
		// Example: ids [a,b,c,d] with drop(0,2) remove a to give [b,c,d], then insert it at 2 to
		// give [b,c,a,d], so the moved row lands at position 2.
		dragModels.add(to, dragModels.remove(from));
		Log.i("drop new", dragModels.toString());
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row gets a holder with its views looked up once; a recycled row reuses the holder
		// stored in its tag.
		if (row == null) {
			row = mInflater.inflate(mLayoutId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = row.findViewById(R.id.title);
			viewHolder.image = row.findViewById(R.id.image);
			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) row.getTag();
		}
		Cursor cursor = (Cursor) getItem(position);
		// Concatenating with an empty string always yields a String; a null column becomes the
		// text "null".
		String name = ""+ cursor.getString(cursor.getColumnIndex("track_name"));
		String stream = cursor.getString(cursor.getColumnIndex("stream"));
		viewHolder.title.setText(name);
		mMyImageUtil.loadImageLocalVideo("" + stream, viewHolder.image);
		return row;
	}

	private static class ViewHolder {
		private ImageView image;
		private TextView title;
	}
}
