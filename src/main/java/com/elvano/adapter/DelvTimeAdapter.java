/*
 * Rows of a NameListAdapter, each showing the value under "batch" in its map.
 */
package com.elvano.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class DelvTimeAdapter extends NameListAdapter {

	public DelvTimeAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
		super(context, arraylist, "batch");
	}
}
