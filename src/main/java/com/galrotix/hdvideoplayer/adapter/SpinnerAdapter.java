/*
 * String adapter for a spinner with separate layouts for the closed view and the dropdown list.
 * Both getView and getDropDownView go through getCustomView, which inflates the given layout and
 * puts the item's text into its text view.
 */
package com.galrotix.hdvideoplayer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrotix.hdvideoplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String>{
	private static int sLayoutDropdown = R.layout.simple_spinner_dropdown_item;
	private static int sLayout = R.layout.simple_spinner_item;
	private PageType mPageType;
	@SuppressLint("WrongConstant")
	private LayoutInflater inflater;
	private Context activity;

	@SuppressLint("WrongConstant")
	public SpinnerAdapter(Context context, String[] list, PageType pageType){
		super(context, sLayout, list);
		activity=context;
		mPageType=pageType;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(sLayoutDropdown, position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(sLayout, position, convertView, parent);

	}
	public View getCustomView(int layout, int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View row=inflater.inflate(layout, parent, false);
		TextView label=row.findViewById(R.id.text);
		label.setText(getItem(position));
		return row;
	}

	/**
	 * Kinds of list page; one is handed to the constructor and stored.
	 */
	public enum PageType {
		FAVORITE, FOLDERS, VIDEOS
	}
}
