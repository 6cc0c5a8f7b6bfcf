/*
 * Backs an adapter view with a list of string maps, one map per position. Each row is a freshly
 * inflated city_names layout whose txtCity text is that map's value under the key the constructor
 * was given.
 */
package com.elvano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvano.R;

import java.util.ArrayList;
import java.util.HashMap;

/** A spinner row for each map of the list, showing the value under one key. */
public class NameListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> list;
	String key;

	/**
	 * The list is kept by reference, not copied.
	 */
	public NameListAdapter(Context context, ArrayList<HashMap<String, String>> arraylist, String key) {
		this.context = context;
		list = arraylist;
		this.key = key;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.city_names, parent, false);
		TextView name = (TextView) itemView.findViewById(R.id.txtCity);
		// A map without the key gives null from get.
		name.setText(list.get(position).get(key));
		return itemView;
	}
}
