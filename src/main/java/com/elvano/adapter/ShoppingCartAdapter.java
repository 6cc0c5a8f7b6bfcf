/*
 * Lists cart items, one inflated row per map, with the product image loaded through ImageLoader
 * plus the name, price and weight. Each row's remove icon hands deletion back to the hosting
 * screen. The click stores that row's basket_id in the static basketID field and then calls
 * deleteProduct on the context. That context must therefore be a ShoppingViewCart.
 */
package com.elvano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvano.R;
import com.elvano.common.ImageLoader;
import com.elvano.details.ShoppingViewCart;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCartAdapter extends BaseAdapter {
	// Declare Variables
	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> vegetableList;
	ImageLoader imageLoader;
	ShoppingViewCart shopViewCart=new  ShoppingViewCart();
	ShoppingViewCart.DeleteProduct deltePro;
	/**
	 * Because this field is static, every adapter instance shares one value, and each remove click
	 * overwrites it with the clicked row's basket_id.
	 */
	public static String basketID;
	public ShoppingCartAdapter(Context context,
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declare Variables
		TextView vege, price,weight;
		ImageView imgVege,remove;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.shopping_cart_listitems,parent, false);
		// Get the row data for this position
		HashMap<String, String> result = vegetableList.get(position);

		// Locate the views in the row layout
		vege = (TextView) itemView.findViewById(R.id.txtProdName);
		imgVege = (ImageView) itemView.findViewById(R.id.imageProduct);
		price = (TextView) itemView.findViewById(R.id.txtPrice);
		weight=(TextView) itemView.findViewById(R.id.txtWeight);
		remove=(ImageView)itemView.findViewById(R.id.removeProduct);

		// Capture position and set results to the TextViews
		imageLoader.DisplayImage(result.get("product_img"), imgVege);
		vege.setText(result.get("product_name"));
		price.setText(result.get("price"));
		weight.setText(result.get("weight"));
		
		// Remove this product from the cart when the remove icon is clicked
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The id is read from the list at click time, not when the row was bound. It is
				// stored before deleteProduct runs, so basketID already holds this row's id during
				// that call.
				basketID=vegetableList.get(position).get("basket_id");
				((ShoppingViewCart) context).deleteProduct();
				
			}
		});
		
		return itemView;
	}
	
	
	

}
