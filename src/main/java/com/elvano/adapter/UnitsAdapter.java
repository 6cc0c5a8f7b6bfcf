/*
 * Rows of a NameListAdapter, each showing the value under "unit_name" in its map.
 */
package com.elvano.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class UnitsAdapter extends NameListAdapter {

	public UnitsAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
		super(context, arraylist, "unit_name");
	}
}
