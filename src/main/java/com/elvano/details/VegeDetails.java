/*
 * Shows one product's detail screen: it fetches the product record and its weight units from a
 * server, displays name, image, prices and discount, lets the user set a quantity, and posts the
 * quantity and computed price to an add-to-cart endpoint. onCreate reads the product and customer
 * ids from the intent and schedules LoadDetailsView after 500 ms and CartAmount after 1500 ms.
 * LoadDetailsView then starts LoadUnits and wires either the plus/minus buttons or the editable
 * quantity field, depending on customer type and price type. The product fields filled by these
 * tasks and by the spinner listener are shared state read by every price routine. Each
 * recalculation writes finalPrice and offPrice, which the add button refreshes from the screen
 * before AddToCart sends them.
 */
package com.elvano.details;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvano.HomePage;
import com.elvano.R;
import com.elvano.adapter.UnitsAdapter;
import com.elvano.common.CheckNetworkConnection;
import com.elvano.common.JSONParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are written in the tasks' background threads and read later on the main
 * thread in onPostExecute and in click handlers.
 */
public class VegeDetails extends ActionBarActivity{
	
	// View & Variables used for Adding or edit data to server 
	JSONParser jParser;
	/**
	 * Each parser and its result fields belong to one task: jParser1/json1/jsonArray1 to
	 * CartAmount, jsonParserCart/jsonCart/jsonArrayCart to AddToCart,
	 * parserUnit/jsonUnit/jsonArrayUnit to LoadUnits, and jParser/json/jsonArray to
	 * LoadDetailsView.
	 */
	JSONParser jParser1;
	JSONParser jsonParserCart;
	JSONParser parserUnit;
	JSONObject json = null;
	JSONObject json1 = null;
	JSONObject jsonCart;
	JSONObject jsonUnit = null;
	JSONArray jsonArrayCart;
	JSONArray jsonArrayUnit = null;
	JSONArray jsonArray1;	
	JSONArray jsonArray = null;
	
	// TextView Declarations
	TextView vegeName, vegeStandardPrice,txtUnitprice,txtUnits,quantity,
	txtCartAmount,txtPercent,txtDisPercent,txtActPrice;
	/**
	 * Editable weight used in typed-entry mode, while the TextView quantity holds the weight in
	 * plus/minus mode; each mode hides the other mode's view.
	 */
	EditText quantity1;
	ImageView vegeImage,plus,minus;
	Spinner spinUnits;	
	
	// Dialog used for the zoomed image and the minimum quantity notice
	Dialog dialog;
	
	// Array list for spinner units or quantity
	UnitsAdapter unitAdapter;
	/**
	 * Filled by LoadUnits with one map per unit, keyed unit_name, child_unit and increment;
	 * spinner positions index straight into it.
	 */
	ArrayList<HashMap<String, String>> unitList;
	ArrayList<HashMap<String, String>> ShippingCartList;
	
	// Asynctask and AlertDialog declaration
	CartAmount cartAmo = new CartAmount();
	/**
	 * These first instances exist so that onDestroy can cancel them even before the delayed
	 * runnables replace them; an AsyncTask runs only once, so every run creates a new one.
	 */
	LoadUnits loadUnit = new LoadUnits();
	LoadDetailsView loadDetail = new LoadDetailsView();
	/**
	 * Shared by AddToCart, LoadDetailsView and LoadUnits; each onPreExecute overwrites the
	 * reference, so a later dismiss acts on the dialog created last.
	 */
	ProgressDialog pDialog;
	
	// Declarations for all strings
	String strProductID, strVege,strImgVege,strPrice, cartAmount,strVegQuan,strUnits,strChildUnit,
	strWeight,strKGPrice,strSelectedWeight, strSelectedUnits,strIncrement,strMinUnit,strOffPercentage,
	strActuPrice,strMinChildUnit,strStandChildUnit,strPriceType,strCustomerID,strCustomerType,
	finalPrice,offPrice;
	Button btnAddCart,btnCheckout,btnContShopping;
	
	// Variables declarations for decimal and default value
	DecimalFormat df = new DecimalFormat("###.##");
	/**
	 * Set to true and not changed here, so the error toasts inside the tasks are shown.
	 */
	private boolean showToast=true;
	/**
	 * Sent as the action parameter of the add-to-cart request.
	 */
	String strAddToBasket = "addToBasket";
	/**
	 * Decoded in LoadDetailsView's background step and shown both in the product image and in the
	 * zoom dialog.
	 */
	Bitmap vegeImageBitmap;
	/**
	 * kgIncrement is the starting weight that the spinner listener writes into the quantity view;
	 * minimum is the lower weight bound computed by minusButton; disPrice and actPrice first hold
	 * per-unit prices and then the totals for the current weight.
	 */
	private double kgIncrement ,minimum, disPrice, kgPrice,actPrice;

	/**
	 * The postDelayed runnables run later on the main thread, after onCreate returns, so the views
	 * they use are already bound by the findViewById calls below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vege_single_details);

		// Get product and customer details from the intent
		Bundle bundle = getIntent().getExtras();		
		// Without extras the three ids stay null: string concatenation then sends the text null in
		// request URLs, and Integer.parseInt on a null customer type throws NumberFormatException.
		if(bundle!=null){
			strProductID = bundle.getString("product_id");
			strCustomerID = bundle.getString("customer_id");
			strCustomerType = bundle.getString("customer_type");
		}
		// Changing ActionBarTitle and Setting HomeButton Enabled
		ActionBar ab = getSupportActionBar();
		ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+ "Products" + "</font>"));
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		// Checking for Internet connection & There is then call for amount page
		if (CheckNetworkConnection.isInternetAvailable(getApplicationContext())) {
			// Fetches the current cart total 1.5 s after start, by which time the details request
			// has already been started.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					cartAmo = new CartAmount();
					cartAmo.execute();
				}
			}, 1500);
		}
		// Checking for Internet connection. There is then call for Loading page
		if(CheckNetworkConnection.isInternetAvailable(getApplicationContext())){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Skips the request if the activity is already finishing, since the task would
					// open a ProgressDialog on a closing window.
					if(!isFinishing()){
						loadDetail = new LoadDetailsView();
						loadDetail.execute();
					}
				}
			},500);
		}

		
		vegeImage = (ImageView)findViewById(R.id.imageSingleVegetable);
		plus = (ImageView)findViewById(R.id.plus);
		minus = (ImageView)findViewById(R.id.minus);
		txtCartAmount = (TextView)findViewById(R.id.txtAmount);
		vegeName = (TextView)findViewById(R.id.txtVegeName);
		vegeStandardPrice = (TextView)findViewById(R.id.txtPrice);
		txtUnitprice = (TextView)findViewById(R.id.kgPrice);
		txtUnits = (TextView)findViewById(R.id.txtQuantity);
		quantity = (TextView)findViewById(R.id.txtValueWeight);
		quantity1 = (EditText)findViewById(R.id.editValueWeight);
		spinUnits = (Spinner)findViewById(R.id.spinner);
		txtPercent = (TextView)findViewById(R.id.txtPerce);
		// Hidden until LoadDetailsView receives a non-empty discount percentage.
		txtPercent.setVisibility(View.GONE);
		txtDisPercent = (TextView)findViewById(R.id.txtOffPercent);
		txtActPrice = (TextView)findViewById(R.id.txtActPrice);			
		btnAddCart = (Button)findViewById(R.id.btnAddCart);
		btnAddCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Re-reads both prices from the screen, so the request carries exactly what the
				// user sees.
				finalPrice = txtUnitprice.getText().toString();
				offPrice = txtActPrice.getText().toString();
				// Here can calculate from quantity display
				if(Integer.parseInt(strCustomerType)==0||Integer.parseInt(strPriceType)==0){
					strSelectedWeight =quantity.getText().toString();
				}else if(Integer.parseInt(strCustomerType)==1||Integer.parseInt(strPriceType)==1){
					strSelectedWeight = quantity1.getText().toString();
				}
				// Rejects an empty or zero weight; text that is not a number makes
				// Double.parseDouble throw NumberFormatException.
				if (strSelectedWeight.equals("") || Double.parseDouble(strSelectedWeight)==0) {
					Toast.makeText(getApplicationContext(),"Please provide valid unit", Toast.LENGTH_SHORT).show();
				} else { 
					// If validation is correct then add to the cart
					new AddToCart().execute();
				}
			}
		});
		btnCheckout = (Button)findViewById(R.id.btnCheckout);
		btnCheckout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intentBack = new Intent(VegeDetails.this, ShoppingViewCart.class);
				intentBack.putExtra("customer_id", strCustomerID);
				intentBack.putExtra("customer_type", strCustomerType);
				// CLEAR_TOP reuses an existing cart activity in the back stack and finishes the
				// activities above it.
				intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentBack);
			}
		});
		btnContShopping = (Button)findViewById(R.id.btnContinueShopping);
		btnContShopping.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Unlike checkout, only the customer id is passed on to the home page.
				Intent intentBack = new Intent(VegeDetails.this, HomePage.class);
				intentBack.putExtra("customer_id", strCustomerID);
				intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentBack);
			}
		});	    
	}
	
	//**************************Updating according to the Input Values*****************************//
	private void editChangeAction() {
		// For adapting price according to the quantity entered
		TextWatcher textWatcher = new TextWatcher() {
			// Only afterTextChanged does work; it recalculates after each edit of quantity1,
			// including edits made by setText.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s){
				calculateResult();
			}
			// This are contents for changing weight and units
			private void calculateResult() {										
				// Turns the typed weight into displayed prices: it first derives a per-unit price
				// from the product's standard weight and standard price, then multiplies by the
				// typed weight in the selected unit.
				String weightValue = quantity1.getText().toString();
				// Locale-dependent parsing that reads only the leading number, so text such as 2kg
				// parses as 2.
				NumberFormat nf = NumberFormat.getInstance();
				Double stWeight = Double.parseDouble(strWeight);
				Double stPrice = Double.parseDouble(strPrice);
				Double stActPrice = Double.parseDouble(strActuPrice);
				double weight=0;
				try {
					// An empty field shows a toast and leaves weight at 0, so both prices below
					// come out as 0.
					if (weightValue.equals("")) {
						Toast.makeText(getApplicationContext(),"Unit can't be empty", Toast.LENGTH_SHORT).show();
					}else{
						weight  = nf.parse(weightValue).doubleValue();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// For standard child unit KG checking values
				// for & for changing price and quantity
				
				if(strStandChildUnit.equals("0")){
					 if(stWeight==1.00){
						disPrice = stPrice;
						actPrice = stActPrice;
					}
					if(stWeight>1.00){
						disPrice=stPrice/stWeight;
						actPrice = stActPrice/stWeight;
					}
				}else if(strStandChildUnit.equals("1000")){
					disPrice = stPrice/stWeight*1000;
					actPrice = stActPrice/stWeight*1000;
				}
				
				// For price change & it's calculated for KG selection
				if(strChildUnit.equals("0")){
					disPrice=disPrice*weight;
					finalPrice = String.valueOf(df.format(disPrice));
					txtUnitprice.setText(finalPrice);
					actPrice=actPrice*weight;
					offPrice = String.valueOf(df.format(actPrice));
					txtActPrice.setText(offPrice);
				}
				
				// If child unit 1000 (means grams)
				if (strChildUnit.equals("1000")) {
					if(weight>950){
						if(strStandChildUnit.equals(strChildUnit)){
							spinUnits.setSelection(1);
						}else {
							spinUnits.setSelection(0);
						}
					}
					disPrice = (weight/1000)*disPrice;
					actPrice = (weight/1000)*actPrice;
					finalPrice = String.valueOf(df.format(disPrice));
					txtUnitprice.setText(finalPrice);
					offPrice = String.valueOf(df.format(actPrice));
					txtActPrice.setText(offPrice);
				} 
			}
			
		};
		// Each call adds another watcher, and the quantity1 click handler calls this again on
		// every tap, so after n registrations one edit runs calculateResult n times.
		quantity1.addTextChangedListener(textWatcher);
	} // End of editChangeAction

	
	//**************************************Start Of Input Values With Plus Button*******************************//
		public void plusButton() {
			// Adds the selected unit's increment to the displayed weight and reprices. It depends
			// on strIncrement and strChildUnit, which are set when the spinner reports a
			// selection.
			String weightValue = quantity.getText().toString();
			Double stWeight = Double.parseDouble(strWeight);
			Double stPrice = Double.parseDouble(strPrice);
			Double weight = Double.parseDouble(weightValue);
			double incre = Double.parseDouble(strIncrement);
			Double stActPrice = Double.parseDouble(strActuPrice);
			
			// For standard child unit KG checking values
			// for price change & for quantity value
			if(strStandChildUnit.equals("0")){
				 if(stWeight==1.00){
					disPrice = stPrice;
					actPrice = stActPrice;
				}
				if(stWeight>1.00){
					disPrice=stPrice/stWeight;
					actPrice = stActPrice/stWeight;
				}
			}else if(strStandChildUnit.equals("1000")){
				disPrice = stPrice/stWeight*1000;
				actPrice = stActPrice/stWeight*1000;
			}
						
			// For price change & it's calculated for KG selection.
			if(strChildUnit.equals("0")){
				weight+=incre;					
				disPrice=disPrice*weight;
				finalPrice = String.valueOf(df.format(disPrice));
				txtUnitprice.setText(finalPrice);
				quantity.setText(String.valueOf(weight));
				actPrice=actPrice*weight;
				offPrice = String.valueOf(df.format(actPrice));
				txtActPrice.setText(offPrice);
			}
			
			// If child unit 1000 (means grams) & the unit selection changes above 950 grams
			if (strChildUnit.equals("1000")) {
				weight+=incre;
				if(weight>950){
					if(strStandChildUnit.equals(strChildUnit)){
						spinUnits.setSelection(1);
					}else {
						spinUnits.setSelection(0);
					}
				}
				disPrice = (weight/1000)*disPrice;
				actPrice = (weight/1000)*actPrice;
				finalPrice = String.valueOf(df.format(disPrice));
				txtUnitprice.setText(finalPrice);
				quantity.setText(String.valueOf(weight));
				offPrice = String.valueOf(df.format(actPrice));
				txtActPrice.setText(offPrice);
			} 		
		}
		
	//****************************Minus Start of inputvalues with minus button*************************//
		public void minusButton() {
			// Subtracts the increment and reprices, unless the result falls below the product's
			// minimum; in that case it shows a notice dialog and leaves the displayed weight and
			// prices unchanged.
			String weightValue = quantity.getText().toString();
			Double stWeight = Double.parseDouble(strWeight);
			Double stPrice = Double.parseDouble(strPrice);
			Double weight = Double.parseDouble(weightValue);
			double decre = Double.parseDouble(strIncrement);
			double minChiUnit = Double.parseDouble(strMinChildUnit);
			double minWeight = Double.parseDouble(strMinUnit);
			Double stActPrice = Double.parseDouble(strActuPrice);
				
			// For min child unit KG
			if(minChiUnit!=0){
				minimum=minWeight/1000;				
			}else{
				minimum=minWeight;
			}				
			// Standard child unit KG checking values			
			if(strStandChildUnit.equals("0")){
				 if(stWeight==1.00){
					disPrice = stPrice;
					actPrice = stActPrice;
				}
				if(stWeight>1.00){
					disPrice=stPrice/stWeight;
					actPrice = stActPrice/stWeight;
				}
			}else if(strStandChildUnit.equals("1000")){
				disPrice = stPrice/stWeight*1000;
				actPrice = stActPrice/stWeight*1000;
			}
						
			// For price change & it's calculated for KG selection.
			if(strChildUnit.equals("0")){
				weight-=decre;
				if (weight < minimum) {
					dialog = new Dialog(VegeDetails.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.custom_dialog);
					dialog.show();
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					ImageView close_btn = (ImageView) dialog.findViewById(R.id.btnClose);
					close_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else {
					if(weight<1){
						if(strStandChildUnit.equals(strChildUnit)){
							spinUnits.setSelection(1);
						}else {
							spinUnits.setSelection(0);
						}
					}
					disPrice=disPrice*weight;
					finalPrice = String.valueOf(df.format(disPrice));
					txtUnitprice.setText(finalPrice);
					quantity.setText(String.valueOf(weight));
					actPrice=actPrice*weight;
					offPrice = String.valueOf(df.format(actPrice));
					txtActPrice.setText(offPrice);
				}
			}
				
			// If child unit 1000 (means grams)
			if (strChildUnit.equals("1000")) {
				weight-=decre;
				if (weight < minWeight) {
					dialog = new Dialog(VegeDetails.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.custom_dialog);
					dialog.show();
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					ImageView close_btn = (ImageView) dialog.findViewById(R.id.btnClose);
					close_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else {
					disPrice = (weight/1000)*disPrice;
					finalPrice = String.valueOf(df.format(disPrice));
					txtUnitprice.setText(finalPrice);
					quantity.setText(String.valueOf(weight));
					actPrice = (weight/1000)*actPrice;
					offPrice = String.valueOf(df.format(actPrice));
					txtActPrice.setText(offPrice);
				}
			} 		
		}
	// End Of Minus Method
		 
		
		//********************************************Start of AlertDialog For Zoomed Images ******************    
		private void showZoomedImages() {
			// Reuses the shared dialog field. Tapping the image, pressing back or touching outside
			// closes it.
			dialog = new Dialog(this);
			LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.zoom_product,(ViewGroup)findViewById(R.id.zoomLayout));
			ImageView imageView = (ImageView)view.findViewById(R.id.popupImage);
			imageView.setImageBitmap(vegeImageBitmap);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		// End of AlertDialog for showing images
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// cancel(true) interrupts running tasks and stops pending ones from starting.
			// AddToCart instances are not kept, so they are not cancelled here.
			cartAmo.cancel(true);
			loadUnit.cancel(true);
			loadDetail.cancel(true);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem menuItem) {
			switch (menuItem.getItemId()) {
			case android.R.id.home:
				Intent homeIntent = new Intent(this, HomePage.class);
				homeIntent.putExtra("customer_id", strCustomerID);
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeIntent);
				break;
			}
			return super.onOptionsItemSelected(menuItem);
		}
		
		@Override
		public void onBackPressed() {
			// The default handling finishes this activity first, then HomePage is brought forward
			// with CLEAR_TOP.
			super.onBackPressed();
			Intent intentBack = new Intent(VegeDetails.this, HomePage.class);
			intentBack.putExtra("customer_id", strCustomerID);
			intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentBack);
		}

		
//**********************************************Adding to Backend Server****************************************//
		public class AddToCart extends AsyncTask<String, String, String> {			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Back can dismiss this dialog but touching outside cannot; dismissing it does not
				// stop the request.
				pDialog = new ProgressDialog(VegeDetails.this);
				pDialog.show();
				pDialog.setMessage("Please wait..");
				pDialog.setCancelable(true);		
				pDialog.setCanceledOnTouchOutside(false);
			}
			protected String doInBackground(String... params) {				
				// Cleared first, so a failed or empty response leaves it null and triggers the
				// failure toast instead of showing a stale total.
				cartAmount = null;
				try {
					jsonParserCart = new JSONParser();
					// Values are put into the query string without URL encoding; a null result
					// from the parser counts as failure.
					jsonCart = jsonParserCart.getJSONFromUrl("https://shop.example/android/addtocart.php?customer_id="+strCustomerID+"&product_id="
							+strProductID+"&weightkg="+strSelectedWeight+
							"&price="+finalPrice+"&unit_name="+strUnits+"&off_percent="+strOffPercentage+"&actual_price="+strActuPrice+
							"&old_price="+offPrice+"&action="+strAddToBasket);
					if (jsonCart != null) {
						jsonArrayCart = jsonCart.getJSONArray("addtocart");						
						// If the array holds several entries, the last one's amount wins.
						for (int i = 0; i < jsonArrayCart.length(); i++) {
							jsonCart = jsonArrayCart.getJSONObject(i);							
							cartAmount = jsonCart.getString("amount");
						}
					}
				} catch (JSONException je) {
					je.printStackTrace();
				}
				return null;
			}				
			@Override
			protected void onPostExecute(String result) {
				pDialog.dismiss();
				// Success is judged only by the presence of an amount in the reply.
				if(cartAmount != null){
					SpannableString spanString = new SpannableString(cartAmount);
					spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
					txtCartAmount.setText(spanString);
					Toast.makeText(getApplicationContext(), "added to Cart", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "Not added to cart,Please try again!", Toast.LENGTH_SHORT).show();
				}
				// Re-attaches the tap-to-cart handler whether or not the add succeeded.
				txtCartAmount.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentBack = new Intent(VegeDetails.this,ShoppingViewCart.class);
						intentBack.putExtra("customer_id", strCustomerID);
						intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentBack);
					}
				});
			}
		}
		
		
		//***************************************Displaying CartAmount as Textview**************************************************//
		 public class CartAmount extends AsyncTask<String, String, String> {
		 	/**
		 	 * Runs without a progress dialog. It does not clear cartAmount, so a failed request
		 	 * keeps any earlier value.
		 	 */
		 	protected String doInBackground(String... params) {
		 		
		 		try {
		 			jParser1 = new JSONParser();
		 			json1 = jParser1.getJSONFromUrl("https://shop.example/android/amount-details.php?customer_id="+strCustomerID);
		 			if (json1 != null) {
		 				jsonArray1 = json1.getJSONArray("cartamounts");
		 					for (int i = 0; i < jsonArray1.length(); i++) {
		 						json1 = jsonArray1.getJSONObject(i);			 						
		 						cartAmount = json1.getString("amount");
		 					}		 				
		 			} 
		 		} catch (JSONException je) {
		 			je.printStackTrace();
		 		}
		 		return null;
		 	}
		 	/**
		 	 * With no amount the label keeps its previous text but still opens the cart when
		 	 * tapped.
		 	 */
		 	protected void onPostExecute(String result) {
		 		if(cartAmount != null){
		 			SpannableString spanString = new SpannableString(cartAmount);
		 			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		 			txtCartAmount.setText(spanString);
		 		}
		 		txtCartAmount.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 				Intent intentBack = new Intent(VegeDetails.this,ShoppingViewCart.class);
		 				intentBack.putExtra("customer_id", strCustomerID);
		 				intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 				startActivity(intentBack);
		 			}
		 		});
		 	}
		 }
		//**************************************************Load Details Of Vegetables************************************//
		public class LoadDetailsView extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Not cancelable, so the screen is blocked until onPostExecute or an error path
				// dismisses it.
				pDialog = new ProgressDialog(VegeDetails.this);
				pDialog.show();
				pDialog.setMessage("Please wait..");
				pDialog.setCancelable(false);
				pDialog.setCanceledOnTouchOutside(false);
			}
			protected String doInBackground(String... params) {
				try {
					jParser = new JSONParser();
					// LoadUnits later requests this same URL; this task reads the vegetable_view
					// array and LoadUnits reads weight_units.
					json = jParser.getJSONFromUrl("http://shop.example/android/product-single-view.php?product_id="+strProductID+"&customer_id="+strCustomerID);
					if (json != null) {
						jsonArray = json.getJSONArray("vegetable_view");
						// Every field is overwritten per element, so the last element wins; an
						// empty array leaves them all null.
						for (int i = 0; i < jsonArray.length(); i++) {
							json = jsonArray.getJSONObject(i);
							strVege = json.getString("vege");
							strPrice = json.getString("price");
							strImgVege = json.getString("imgvege");
							strVegQuan = json.getString("vegequantity");
							strMinUnit = json.getString("min-unit");
							strKGPrice = json.getString("kgprice");
							strWeight = json.getString("weight");
							strStandChildUnit = json.getString("standard_childunit");
							strChildUnit =json.getString("child_unit");
							strMinChildUnit = json.getString("minchild_unit");
							strPriceType = json.getString("price_type");
							strActuPrice = json.getString("actual_price");
							strOffPercentage =json.getString("off_percent");
						}
						double weight = Double.parseDouble(strWeight);
						// Starting weight, later replaced when the spinner reports a unit.
						kgIncrement = weight;
						try {
							// Blocking download on the background thread; the zoom handler is
							// attached only when no exception was raised.
							vegeImageBitmap = BitmapFactory.decodeStream((InputStream)new URL(strImgVege).getContent());
							vegeImage.setOnClickListener(new View.OnClickListener() {					
								@Override
								public void onClick(View v) {
									showZoomedImages();
								}
							});
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// Dismissed here as well; onPostExecute dismisses again and then returns
						// early, because strOffPercentage is still null.
						if(showToast){
							pDialog.dismiss();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(),"Network is slow,Please try again!", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} catch (JSONException je) {
					// A malformed reply shows No records found! through the main thread; the
					// dialog is closed in onPostExecute.
					Log.e("Error ========================> ", "Error in JSON parsing data " + je.toString());
					if(showToast){
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(VegeDetails.this, "No records found!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				return null;
			}
			@Override
			public void onPostExecute(String result) {
				pDialog.dismiss();
				// A null discount field is the only check for whether a product record arrived;
				// when it is null, nothing is shown and LoadUnits is not started.
				if(strOffPercentage == null){
					return;
				}
				vegeImage.setImageBitmap(vegeImageBitmap); 
				vegeName.setText(strVege );
				vegeStandardPrice.setText(strPrice);
				txtUnitprice.setText(strPrice);
				txtUnits.setText(strVegQuan);
				quantity.setText(strWeight);
				quantity1.setText(strWeight);
				// An empty discount hides all three discount views; otherwise the actual price is
				// struck through next to the percentage.
				if(strOffPercentage.equals("")){
					txtActPrice.setVisibility(View.GONE);
					txtDisPercent.setVisibility(View.GONE);
					txtPercent.setVisibility(View.GONE);
				}else{
					txtActPrice.setText(strActuPrice);
					txtActPrice.setPaintFlags(txtActPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
					txtDisPercent.setText(strOffPercentage+"% Discount Offer");
					txtPercent.setVisibility(View.VISIBLE);
					txtPercent.setText(strOffPercentage+"%");
				}
				// Started only now so that the spinner listener finds strWeight, strPrice,
				// strKGPrice and strMinUnit filled.
				loadUnit = new LoadUnits();
				loadUnit.execute();
				// For customer type 1 or price type 1 (both non-zero)
				// Editable quantity1 is used instead of the plus/minus buttons
				if(Integer.parseInt(strCustomerType) != 0 && Integer.parseInt(strPriceType)!=0 ){
					if(Integer.parseInt(strCustomerType) == 1 || Integer.parseInt(strPriceType)==1){
						plus.setVisibility(View.INVISIBLE);
						minus.setVisibility(View.INVISIBLE);
						quantity.setVisibility(View.INVISIBLE);
						editChangeAction();
						quantity1.setOnClickListener(new View.OnClickListener() {					
							@Override
							public void onClick(View v) {
								editChangeAction();
								quantity1.setCursorVisible(true);
							}
						});
					}
				}
				// For customer type 0 or price type 0
				else if(Integer.parseInt(strCustomerType) == 0 || Integer.parseInt(strPriceType)==0){
					quantity1.setVisibility(View.GONE);	
					plus.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							plusButton();
						}
					});	
					minus.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							minusButton();
						}
					});
				}
		}
	}		
	//**************************************Loading The All Units To Select The Weight**********************************//
		public class LoadUnits extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog = new ProgressDialog(VegeDetails.this);
				pDialog.show();
				pDialog.setMessage("Please wait..");
				pDialog.setCancelable(false);
				pDialog.setCanceledOnTouchOutside(false);
			}
			@Override
			protected String doInBackground(String... params) {
				unitList = new ArrayList<HashMap<String, String>>();
				parserUnit = new JSONParser();
				// Same request as LoadDetailsView, parsed for its unit list instead.
				jsonUnit = parserUnit.getJSONFromUrl("http://shop.example/android/product-single-view.php?product_id="+strProductID+"&customer_id="+strCustomerID);
				try {
					if (jsonUnit != null) {
						jsonArrayUnit = jsonUnit.getJSONArray("weight_units");	
						// Each unit becomes one map, in reply order, which is the spinner order.
						for (int i = 0; i < jsonArrayUnit.length(); i++) {
							jsonUnit = jsonArrayUnit.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							String unitName = jsonUnit.getString("unit_name");
							String childUnit = jsonUnit.getString("child_unit");
							String increment = jsonUnit.getString("increment");				
							map.put("unit_name", unitName);
							map.put("child_unit", childUnit);
							map.put("increment", increment);
							unitList.add(map);
						}					
					} else {
						// On a null reply the dialog closes here and onPostExecute still builds an
						// adapter over the empty list.
						if (showToast) {
							pDialog.dismiss();
							runOnUiThread(new Runnable() {
								public void run() {
								 Toast.makeText(getApplicationContext(), "Network is slow to load your cities!", Toast.LENGTH_SHORT).show();
								 }
								});
						}
					}
				} catch (JSONException je) {
					je.printStackTrace();
						if (showToast) {
							pDialog.dismiss();
							runOnUiThread(new Runnable() {
								public void run() {
								 Toast.makeText(getApplicationContext(), "Network is slow,Please try again.!", Toast.LENGTH_SHORT).show();
								}
							});
						}
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				// An empty unitList gives an empty spinner and no selection events, so
				// strIncrement and strChildUnit stay unset.
				pDialog.dismiss();
				// Programmatically filling values to spinner
				unitAdapter = new UnitsAdapter(VegeDetails.this, unitList);
				spinUnits.setAdapter(unitAdapter);
				spinUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id){
						// Stores the chosen unit and then resets the weight and shown price to
						// that unit's starting values.
						strUnits = unitList.get(position).get("unit_name");
						strChildUnit = unitList.get(position).get("child_unit");
						strIncrement = unitList.get(position).get("increment");
						// For customer type 1 or price type 1 (both non-zero)
						// Editable quantity1 is used instead of the plus/minus buttons
						if(Integer.parseInt(strCustomerType) != 0 && Integer.parseInt(strPriceType)!=0 ){
							if(Integer.parseInt(strCustomerType) == 1 || Integer.parseInt(strPriceType)==1){
								if(!quantity1.getText().toString().isEmpty()){
									// For standard and child unit KG
									if(strChildUnit.equals("0")){
										NumberFormat nf = NumberFormat.getInstance();
										try {
											double standard = nf.parse(strVegQuan).doubleValue();					
											kgIncrement=standard;
											txtUnitprice.setText(strKGPrice);
										} catch (ParseException e) {
											e.printStackTrace();
										}					
									}
									// For child unit of grams
									// And By converting into grams
									else if(strChildUnit.equals("1000")){
										double minUnit = Double.parseDouble(strMinUnit);
										kgIncrement=minUnit;
										Double douKgPri = Double.parseDouble(strKGPrice);
										kgPrice = (minUnit/1000)*douKgPri;
										txtUnitprice.setText(String.valueOf(df.format(kgPrice)));
									}									
								}else{
									// Default value
									double standard = Double.parseDouble(strWeight);
									kgIncrement=standard;
									txtUnitprice.setText(strPrice);
								}
								// Setting quantity1 fires the registered watchers, so
								// calculateResult recomputes the prices with the newly selected
								// child unit and overwrites the txtUnitprice value set above.
								quantity1.setText(String.valueOf(kgIncrement));
							}
						}
						// For customer type 0 or price type 0
						else if(Integer.parseInt(strCustomerType) == 0 || Integer.parseInt(strPriceType)==0){
							if(!quantity.getText().toString().isEmpty()){
								// For standard and child unit KG
								if(strChildUnit.equals("0")){
									// Plus/minus mode starts whole-unit selection at exactly 1,
									// priced at the per-kg price.
									kgIncrement=1;
									txtUnitprice.setText(strKGPrice);
								}
								// For child unit of grams
								// And By converting into grams
								else if(strChildUnit.equals("1000")){
									double minUnit = Double.parseDouble(strMinUnit);
									kgIncrement=minUnit;
									Double douKgPri = Double.parseDouble(strKGPrice);
									kgPrice = (minUnit/1000)*douKgPri;
									txtUnitprice.setText(String.valueOf(df.format(kgPrice)));
								}
							}else{
								// Default value
								double standard = Double.parseDouble(strWeight);
								kgIncrement=standard;
								txtUnitprice.setText(strPrice);
							}
								// The TextView has no watcher, so the price set above stays until
								// plus or minus is pressed.
								quantity.setText(String.valueOf(kgIncrement));
							}
				}	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});				
		}
	}
		/************************************** END OF ALL THE Units IN SPINNERS  ***********************/ 	
}
