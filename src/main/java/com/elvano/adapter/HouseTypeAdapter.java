/*
 * Rows of a NameListAdapter, each showing the value under "house_type" in its map.
 */
package com.elvano.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseTypeAdapter extends NameListAdapter {

	public HouseTypeAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
		super(context, arraylist, "house_type");
	}
}
