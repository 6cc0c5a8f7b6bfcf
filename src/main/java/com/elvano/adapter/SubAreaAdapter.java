/*
 * Binds a list of sub-area maps to a list view, one row per map. Each row inflates the city_names
 * layout and shows the map's sub_area value in its single text view. getItem returns the whole map
 * and getItemId returns the position.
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

public class SubAreaAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> subAreaList;
	
	
	public SubAreaAdapter(Context context,ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		subAreaList = arraylist;
		
	}
	
	@Override
	public int getCount() {
		return subAreaList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return subAreaList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declare Variables
		TextView subAreaName;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.city_names, parent, false);
		// Get the row data for this position
		HashMap<String, String> result = subAreaList.get(position);
		
		// Locate the TextView in the row layout
		subAreaName = (TextView) itemView.findViewById(R.id.txtCity);
		
		// Capture position and set results to the TextViews
		subAreaName.setText(result.get("sub_area"));
		
		
		return itemView;
	}
	
	
	
}
