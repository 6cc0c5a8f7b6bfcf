/*
 * Rows of a NameListAdapter, each showing the value under "area_name" in its map.
 */
package com.elvano.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaAdapter extends NameListAdapter {

	public AreaAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
		super(context, arraylist, "area_name");
	}
}
