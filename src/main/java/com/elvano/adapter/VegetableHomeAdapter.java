/*
 * Shows the product list with one new row per product map: the image through ImageLoader, then the
 * name, price and quantity, plus an optional discount block. The discount block depends on
 * off_percent. An empty value hides both the struck-through original price and the percentage, and
 * any other value fills them in. The map keys match the product node names in Constants.
 */
package com.elvano.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvano.R;
import com.elvano.common.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class VegetableHomeAdapter extends BaseAdapter  implements ListAdapter {

	// Declare Variables
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> vegetableList;
	ImageLoader imageLoader;
	/**
	 * These per-row values are kept as fields. Each getView call overwrites them, so they only
	 * hold the most recently bound row.
	 */
	String strActulPrice,strOffPercentage;

	public VegetableHomeAdapter(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		vegetableList = arraylist;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return vegetableList.size();
	}

	@Override
	public Object getItem(int position) {
		return vegetableList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The ViewHolder lint warning is suppressed because each call inflates a new row instead of
	 * reusing convertView.
	 */
	@Override
	@SuppressLint("ViewHolder") 
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declare Variables
		TextView vege, price,quantity,actuPrice,percentage;
		ImageView imgVege;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.vegetable_list_items,
				parent, false);
		// Get the row data for this position
		HashMap<String, String> result = vegetableList.get(position);

		// Locate the views in the row layout
		vege = (TextView) itemView.findViewById(R.id.txtVegeName);
		imgVege = (ImageView) itemView.findViewById(R.id.imageVegetable);
		price = (TextView) itemView.findViewById(R.id.txtPrice);
		quantity=(TextView) itemView.findViewById(R.id.txtQuantity);
		actuPrice=(TextView) itemView.findViewById(R.id.txtActPrice);
		percentage=(TextView) itemView.findViewById(R.id.txtPerce);
		// Capture position and set results to the TextViews
		imageLoader.DisplayImage(result.get("imgvege"), imgVege);
		vege.setText(result.get("vege"));
		price.setText(result.get("price"));
		quantity.setText(result.get("vegequantity"));
		
		strOffPercentage =result.get("off_percent");
		// Every map needs an off_percent entry, because equals is called on it. Example:
		// off_percent "" hides both discount views, while off_percent "10" with actual_price "50"
		// shows "10%" beside a struck-through "50".
		if (strOffPercentage.equals("")) 
		{		
			actuPrice.setVisibility(View.GONE);	
			percentage.setVisibility(View.GONE);
				
		} 
		else
		{	
			percentage.setText(strOffPercentage+"%");
			strActulPrice=result.get("actual_price");
			actuPrice.setText(strActulPrice);
			// Strike through the original price
			actuPrice.setPaintFlags(actuPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		}
			
		return itemView;
	}

}
