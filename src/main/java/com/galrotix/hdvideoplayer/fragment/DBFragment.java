/*
 * Abstract base for fragments that show a loader's cursor in a SimpleCursorAdapter. Subclasses
 * supply the loader through getCursorLoader and create adapter. Each finished load swaps the new
 * cursor into the adapter and keeps it as currentCursor, and a reset detaches it. The inner
 * adapter tags each row's menu button with its position so one shared click listener can find the
 * row.
 */
package com.galrotix.hdvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import com.galrotix.hdvideoplayer.R;

public abstract class DBFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	protected Class<?> clz = getClass();
	/**
	 * The id is the hash of the subclass's simple name, so instances of one subclass share it
	 * while different subclasses usually differ.
	 */
	protected int LOADER_ID = clz.getSimpleName().hashCode();
	protected final String TAG = getClass().getSimpleName();
	protected SimpleCursorAdapter adapter;
	protected boolean isFirstCall = true;
	protected int currentPosition;
	protected Cursor currentCursor;
	protected AbsListView grid;

	protected static final int REQUEST_SONG_MENU = 0;
	protected String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not retained across configuration changes, so the fragment and its adapter are rebuilt.
		setRetainInstance(false);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return getCursorLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The swap is skipped while adapter is null or the cursor is null, leaving currentCursor
		// unchanged.
		if ((null != adapter) && (cursor != null)) {
			adapter.swapCursor(cursor);
			currentCursor = cursor;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null) {
			// Detaches the cursor so the adapter stops using it once the loader releases it.
			adapter.swapCursor(null);
		}
	}

	protected abstract Loader<Cursor> getCursorLoader(int id, Bundle bundle);

	protected class CustomCursorAdapter extends SimpleCursorAdapter {

		private Context mContext;
		protected LayoutInflater mInflater;

		private int row;

		public CustomCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			// Flags 0 means the adapter registers no content observer of its own, so fresh data
			// arrives only through new loader cursors.
			super(context, layout, c, from, to, 0);

			this.row = layout;
			mContext = context;

			mInflater = LayoutInflater.from(context);
			menuTrackListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the row position set in getView, used to move the adapter's
					// cursor to that row.
					int tag = ((Integer) v.getTag());

					Cursor cr = (Cursor) getItem(tag);
					if (cr == null) {
						return;
					}

				}
			};

		}

		private View.OnClickListener menuTrackListener;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);

			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Fallback inflation of the row layout when the superclass returns no view.
				v = inflater.inflate(row, null);
			}

			ImageButton menuButton = v
					.findViewById(R.id.menuButton);
			if (menuButton != null) {
				menuButton.setOnClickListener(menuTrackListener);
				// Tagging with the position lets the shared listener tell which row's button was
				// pressed.
				menuButton.setTag(position);
			}

			return v;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);

		}

	}

}
