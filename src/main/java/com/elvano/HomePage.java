/*
 * An Android activity that shows either a login form or a product grid, depending on login state
 * kept in a local database and on an optional "customer_id" intent extra. Each network call runs
 * in its own AsyncTask. The task fetches JSON over HTTP on a background thread, copies the rows
 * into the shared vegetableList, and in onPostExecute binds that list to the grid through
 * VegetableHomeAdapter. Clicking a grid item opens the product details screen. The tasks share
 * several activity fields: pDialog, vegetableList, strCustomerID and showToast. A finished product
 * load schedules CartPayAmount, which fills in the greeting and cart-total header. Tasks that
 * touch home-page views assume onCreate chose the home layout.
 */
package com.elvano;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.elvano.adapter.VegetableHomeAdapter;
import com.elvano.common.CheckNetworkConnection;
import com.elvano.common.DatabaseFunctions;
import com.elvano.common.DatabaseHandler;
import com.elvano.common.JSONParser;
import com.elvano.details.ShoppingViewCart;
import com.elvano.details.VegeDetails;
import com.elvano.ewallet.EwalletPay;
import com.elvano.ewallet.EwalletStatements;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends ActionBarActivity {
	
	ActionBar mActionbar;
	ViewPager mPager;
	/**
	 * strCustomerID and strLoggedIn hold integers as decimal strings, because several places call
	 * Integer.parseInt on them, so they must stay numeric text.
	 */
	String strCategory,strEmail,strPassword,cartAmount,strCustomerID,strCustomerType,custName,strLoggedIn,strOrderID;
	/**
	 * strVegetables is the fixed category name that the vegetables menu item passes to
	 * LoadCategories. searchButtonClick sets strSearchKey before ProductsSearch reads it on its
	 * background thread.
	 */
	String strVegetables = "Vegetables",strSearchKey,trackMsgStatus,latestVersionCode;
	TextView txtCartAmount,txtCustomerName,msgText,txtOrderStatus;
	EditText edittextSearch,editEmail,editPass,editOrderId,editVeriCode;
	Button btnLogin,btnRegister,noBtn,yesBtn;
	SearchView mSearchView;
	/**
	 * One Dialog field is shared by the track-order popup and the update prompt, so it refers to
	 * whichever of the two was created last.
	 */
	Dialog dialog;
	/**
	 * Every task that shows progress replaces this field in onPreExecute. If tasks overlap, each
	 * dismiss call acts on the newest dialog, not the one its own task opened.
	 */
	ProgressDialog pDialog;
	/**
	 * Cleared by onBackPressed; the background tasks check it before showing error toasts.
	 */
	private boolean showToast = true;
	/**
	 * Created up front so onDestroy can call cancel even if no login was ever attempted. An
	 * AsyncTask instance can run only once, so a fresh instance replaces this one before each
	 * execute.
	 */
	CheckLoginCustomer checkLogin = new CheckLoginCustomer();
	LoadProductsList loadProduct = new LoadProductsList();
	/**
	 * Window in milliseconds within which a second back press closes the app (see onKeyDown).
	 */
	private static final int PERIOD = 2000;
    private long lastPressedTime;
    /**
     * Filled from the package info in onCreate and compared against the server's latest version
     * code in CheckForUpdateApp.
     */
    private int currentVersionCode = 0;
    
    GridView listview; 
	/**
	 * Each row is a map with the keys vege, imgvege, price, vegequantity, vege_id, actual_price
	 * and off_percent. Each loading task assigns a new list here, and item clicks index into it by
	 * grid position.
	 */
	private ArrayList<HashMap<String, String>> vegetableList;
	VegetableHomeAdapter listViewAdapter;
	/**
	 * Each task has its own parser, response object and array fields. Inside the row loops, the
	 * response field is overwritten with the current row.
	 */
	JSONParser jParser,jParser1,jParserTrack,jParserUpdate,jParserCate,jParserSearch;		
	JSONObject json,json1,jsonCate,jsonTrack,jsonUpdate,jsonSearch;
	JSONArray jsonArray,jsonArray1, jsonArrayTrack,jsonArrayUpdate,jsonArrayCate,jsonArraySearch;					
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActionbar=getSupportActionBar();
		mActionbar.setDisplayShowTitleEnabled(true);
		
		// A separate DatabaseHandler is created for each of the three lookups: login flag,
		// customer id and customer type.
		DatabaseHandler dbLogin = new DatabaseHandler(getApplicationContext());
		int userLoggedIn = dbLogin.isLoggedIn();
		strLoggedIn = ""+userLoggedIn;
		
		DatabaseHandler dbCustomerId = new DatabaseHandler(getApplicationContext());
		int customerID = dbCustomerId.isCustomerID();
		strCustomerID = ""+customerID;
		
		DatabaseHandler dbCustomerType = new DatabaseHandler(getApplicationContext());
		int customerType = dbCustomerType.isCustomerType();
		strCustomerType = ""+customerType;
		
		// Any extras override the stored customer id. The login task relaunches this activity with
		// its "customer_id" extra after a successful sign-in.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			strCustomerID = bundle.getString("customer_id");
		}
		
		//get current version code
		PackageInfo pInfo = null;
		// The installed version code is read so the update check has something to compare against.
		try {
			pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		currentVersionCode = pInfo.versionCode;
		// Keeps the soft keyboard closed when the screen opens, even though the home layout has a
		// search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The login layout is chosen only when the stored login flag is 0 and the customer id is
		// not positive. Any nonzero login flag leads to the home layout.
		if(Integer.parseInt(strLoggedIn) == 0){
			if(Integer.parseInt(strCustomerID) <= 0){
				setContentView(R.layout.login_page);
				ActionBar ab = getSupportActionBar();
				ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>Vegetall</font>"));
				
				editEmail = (EditText) findViewById(R.id.txtMailAddress);
				editPass = (EditText) findViewById(R.id.txtPassword);
				btnLogin = (Button) findViewById(R.id.buttonLogin);
				btnRegister = (Button) findViewById(R.id.btnRegister);
				loginPageMethod();
			}
		}else{
			if(CheckNetworkConnection.isInternetAvailable(getApplicationContext())){
				// The update check runs 2000 ms after startup and only when a connection is
				// available.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new CheckForUpdateApp().execute();
					}
			  		}, 2000);
			}
			setContentView(R.layout.home_page);
			ActionBar actionBar = getSupportActionBar();
			actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>Vegetall</font>"));
			
			msgText = (TextView) findViewById(R.id.textMsg);
			msgText.setVisibility(View.GONE);
			txtCartAmount = (TextView) findViewById(R.id.txtAmount);
			txtCustomerName = (TextView) findViewById(R.id.txtCustName);
			edittextSearch = (EditText) findViewById(R.id.homeEditTextSearch);
			// The keyboard's search action hides the keyboard and runs the same validation as a
			// search. Returning false for other actions leaves them to the default editor
			// handling.
			edittextSearch.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
			        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			        	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        	inputManager.hideSoftInputFromWindow(edittextSearch.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			        	searchButtonClick();
			            handled = true;
			        }
			        return handled;
				}
			});
			
			// Starts the first product load; the cart header is filled once that load finishes.
			homePageMethod();
		}
		
	}
	
	/**
	 * Rejects an empty key and keys shorter than 3 characters: "ab" shows a toast, "tom" goes on
	 * to a search. A valid key starts ProductsSearch 500 ms later if a connection exists.
	 */
	public void searchButtonClick() {
		strSearchKey = edittextSearch.getText().toString();
		if(strSearchKey.equals("")){
			Toast.makeText(getApplicationContext(),"Please enter the product to search.",Toast.LENGTH_SHORT).show();
		}else if(strSearchKey.length() < 3){
			Toast.makeText(getApplicationContext(),"Please enter atleast 3 characters to search.",Toast.LENGTH_SHORT).show();
		}else {
			if(CheckNetworkConnection.isInternetAvailable(getApplicationContext())){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new ProductsSearch().execute();
					}
			  		}, 500);
			}else{
				Toast.makeText(getApplicationContext(),"No Internet Connections",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Wires both ways of submitting a login: the password field's enter/done action and the login
	 * button. Both apply the same three empty-field checks, and only when both fields are filled
	 * is a login task started.
	 */
	public void loginPageMethod(){
		
		editPass.setOnEditorActionListener(new OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					// Accepts either a hardware Enter key-down event or the IME done action.
					// Returning false lets the editor still apply its default behaviour.
					if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE)) {
						strEmail=editEmail.getText().toString();
						strPassword=editPass.getText().toString();
						
						if(strEmail.equals("") && !strPassword.equals("")){
							runOnUiThread(new Runnable() {
						        public void run() {
						            Toast.makeText(getApplicationContext(),"Please enter the Email / Mobile No.",Toast.LENGTH_SHORT).show();
						        }
							});
						}else if(!strEmail.equals("") && strPassword.equals("")){
							Toast.makeText(getApplicationContext(),"Please enter the password.",Toast.LENGTH_SHORT).show();
						}else if(strEmail.equals("") && strPassword.equals("")){
							Toast.makeText(getApplicationContext(),"Please enter your login crediential.",Toast.LENGTH_SHORT).show();
						}else {
	  						// A new task is created each time because an AsyncTask can execute
	  						// only once. The field is updated so onDestroy cancels the latest
	  						// attempt.
	  						checkLogin = new CheckLoginCustomer();
	  						checkLogin.execute();
						}
					}
					return false;
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				strEmail=editEmail.getText().toString();
				strPassword=editPass.getText().toString();
				
				if(strEmail.equals("") && !strPassword.equals("")){
						runOnUiThread(new Runnable() {
					        public void run() {
					            Toast.makeText(getApplicationContext(),"Please enter the Email / Mobile No.",Toast.LENGTH_SHORT).show();
					        }
						});
				}else if(!strEmail.equals("") && strPassword.equals("")){
					Toast.makeText(getApplicationContext(),"Please enter the password.",Toast.LENGTH_SHORT).show();
				}else if(strEmail.equals("") && strPassword.equals("")){
					Toast.makeText(getApplicationContext(),"Please enter your login crediential.",Toast.LENGTH_SHORT).show();
				}else {
					checkLogin = new CheckLoginCustomer();
					checkLogin.execute();
				}
			
        	}
    	});

		// Opens the registration screen and leaves this activity on the back stack.
		btnRegister.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {			
				Intent intent = new Intent(getApplicationContext(),Register.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Schedules the product load 500 ms later. The isFinishing check skips it if the activity
	 * began closing during the delay.
	 */
	public void homePageMethod(){
		//load the product list
		if(CheckNetworkConnection.isInternetAvailable(getApplicationContext())){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!isFinishing()){
						loadProduct = new LoadProductsList();
						loadProduct.execute();
					}
				}
		  		}, 500);
		}else{
			Toast.makeText(getApplicationContext(),"No internet",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The options menu is inflated only for a positive customer id, so the login screen shows
		// no menu items.
		if(Integer.parseInt(strCustomerID) > 0){
		inflater.inflate(R.menu.home_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Each handled item returns true and anything else returns false. The network actions are
	 * posted with short delays instead of starting at once.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.vegetables:
			// LoadCategories builds its query from strCategory, so it must be set before the task
			// runs.
			strCategory = strVegetables;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new LoadCategories().execute();
				}
		  		}, 500);
			return true;
		case R.id.ewalletRecharge:
			Intent intentRecg = new Intent(HomePage.this,EwalletPay.class);
			intentRecg.putExtra("customer_id", strCustomerID);
			startActivity(intentRecg);
			return true;
		case R.id.trackOrder:
			trackOrder();
			return true;
		case R.id.ewalletStat:
			Intent intentStat = new Intent(HomePage.this,EwalletStatements.class);
			intentStat.putExtra("customer_id", strCustomerID);
			startActivity(intentStat);
			return true;
		// Refresh reloads the products after 500 ms and the cart header after 1000 ms.
		// LoadProductsList also schedules CartPayAmount itself, so the header may be fetched
		// twice.
		case R.id.refresh:
			//load the product list
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadProduct = new LoadProductsList();
					loadProduct.execute();
				}
		  		}, 500);
			
			//get the amounts in cart and customer name
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new CartPayAmount().execute();
				}
		  		}, 1000);
				return true;
		case R.id.logout:
				// The local tables are reset, and then this activity is relaunched with CLEAR_TOP.
				// The new instance's onCreate reads the stored state again to choose its layout.
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				db.resetTables();
				
				Intent intentLogout = new Intent(HomePage.this,HomePage.class);
				intentLogout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentLogout);
				return true;
		}
		return false;
	}
	
	/**
	 * Shows a popup that can't be cancelled by back or an outside touch; only the close image
	 * dismisses it. The OK button validates the order id and starts OrderTrackStatus, which writes
	 * its result into txtOrderStatus in this dialog.
	 */
	public void trackOrder(){
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.track_order_dialog);
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		//capture the entered order id
		editOrderId = (EditText) dialog.findViewById(R.id.editOrderId);
		txtOrderStatus = (TextView) dialog.findViewById(R.id.txtMsgStatus);
		// The status line stays hidden until there is a message, either the empty-id prompt or a
		// tracking result.
		txtOrderStatus.setVisibility(View.GONE);
		
		//Ok Button Coding
		Button ok_btn = (Button)dialog.findViewById(R.id.btnOk);
		ok_btn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				strOrderID = editOrderId.getText().toString();
				if(strOrderID.equals("")){
					txtOrderStatus.setVisibility(View.VISIBLE);
					txtOrderStatus.setText("Please Enter the Order ID");
				}else{					
					//track the order
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							new OrderTrackStatus().execute();
						}
			  		}, 500);
				}				
			}
		});
		
		//Close BUtton Coding
		ImageView close_btn = (ImageView)dialog.findViewById(R.id.btnClose);
		close_btn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Closes the app on a second back press within PERIOD ms. Example: a press at event time 10000
	 * shows the toast and records 10000. A press at down time 11500 gives 1500 < 2000 and exits,
	 * while one at 12500 gives 2500, shows the toast again and records the new time.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            switch (event.getAction()) {
	            case KeyEvent.ACTION_DOWN:
	                // lastPressedTime starts at 0, so the first press is compared with the device
	                // uptime and normally just shows the toast.
	                if (event.getDownTime() - lastPressedTime < PERIOD) {
	                    finish();
	                    System.exit(0);
	                } else {
	                    Toast.makeText(getApplicationContext(), "Press again to close Vegetall", Toast.LENGTH_SHORT).show();
	                    lastPressedTime = event.getEventTime();
	                }
	                // Both back-key actions are consumed here; other keys return false and are
	                // left unhandled.
	                handled = true;
	                break;
	            default:
	                break;
	            }
	    }
	    return handled;
	 }
	
	@Override
	public void onDestroy() {
		// Only the login and product-list tasks are cancelled with interruption; the other tasks
		// are not tracked in fields and keep running.
		super.onDestroy();
		//cancel the back ground process of async taskS
		checkLogin.cancel(true);
		loadProduct.cancel(true);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//suppress toasts from background tasks once back is pressed
		showToast = false;
	}
	
	//get the amounts in cart and customer name
	public class CartPayAmount extends AsyncTask<String, String, String> {	
	
		@Override
		protected String doInBackground(String... params) {
			try{
			jParser1 = new JSONParser();
			json1 = jParser1.getJSONFromUrl("https://shop.example/android/amount-details.php?customer_id="+strCustomerID);
			
			if(json1 != null){
				jsonArray1 = json1.getJSONArray("cartamounts");
				// With several entries in "cartamounts", the last one's values win. An empty array
				// leaves any earlier values unchanged.
				for(int i=0;i<jsonArray1.length();i++){
					json1=jsonArray1.getJSONObject(i);
					
					cartAmount = json1.getString("amount");
					custName = json1.getString("customer_name");
				}
			}else{
				if(showToast){
					runOnUiThread(new Runnable() {
				        public void run() {
				            Toast.makeText(getApplicationContext(),"Network is slow,Please try again!",Toast.LENGTH_SHORT).show();
				        }
					});
				}			
			}
			}catch (JSONException je) {
		    	je.printStackTrace();
		    	if(showToast){
		    		runOnUiThread(new Runnable() {	
		    				public void run() {
		    					Toast.makeText(HomePage.this, "Network error,check your internet connection", Toast.LENGTH_SHORT).show();
		    				}
		    			});
		    		}
			}
			return null;
		}
	
		/**
		 * The greeting is updated only when a name arrived. A missing amount clears the total
		 * text, so old amounts don't stay on screen.
		 */
		protected void onPostExecute(String result) {
			if(custName != null){
				txtCustomerName.setText("Hi "+custName+",");
			}
			
			if(cartAmount != null){
				SpannableString spanString = new SpannableString(cartAmount);
				// Underlines the whole amount so it reads as a link, e.g. "120" spans 0 to 3.
				// Clicking it opens the cart with the customer id and type.
				spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
				txtCartAmount.setText(spanString);
			}else{
				txtCartAmount.setText("");
			}
			txtCartAmount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentBack = new Intent(HomePage.this,ShoppingViewCart.class);
					intentBack.putExtra("customer_id", strCustomerID);
					intentBack.putExtra("customer_type", strCustomerType);
					intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentBack);
				}
			});
		}

	}
	//customer login class
	public class CheckLoginCustomer extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//Progress Dialog
			pDialog = new ProgressDialog(HomePage.this);
			pDialog.show();
			pDialog.setMessage("Logging in..");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
		}
	
		@Override
		protected String doInBackground(String... params) {
			DatabaseFunctions userFunction = new DatabaseFunctions();
			try{
				// Connectivity is checked again in the background, since it may have changed since
				// the click.
				if(CheckNetworkConnection.isInternetAvailable(getApplicationContext())){
					JSONObject json = userFunction.checkCustomer(strEmail, strPassword);
					
					//Check for success
					if(json != null){
						// JSONObject.getString throws JSONException when a key is missing, so
						// responses without "success" or "error" go to the catch block.
						if(json.getString("success") != null) {				
							String error = json.getString("error");
							if(Integer.parseInt(error) == 2){
								runOnUiThread(new Runnable() {
							        public void run() {
							        }
								});
							 }
				
							String res = json.getString("success"); 
							// A success value of 1 means the login was accepted; the nested
							// "customer" object then supplies every value stored locally.
							if(Integer.parseInt(res) == 1){
								DatabaseHandler db = new DatabaseHandler(getApplicationContext());
								JSONObject json_user = json.getJSONObject("customer");
				
								// logoutUser is called before checkLoginUser stores the new
								// customer's name, id, email, login flag, ignore status and type.
								userFunction.logoutUser(getApplicationContext());
								db.checkLoginUser(json_user.getString("customer_name"), json_user.getString("customer_id"), json_user.getString("email_id"), json_user.getString("loggedin"), json_user.getString("ignore_status"),json_user.getString("customer_type"));
							
								strCustomerID = json_user.getString("customer_id");
								// Only a positive returned id launches the home screen. The extra
								// and CLEAR_TOP make the relaunched activity use this id.
								if(Integer.parseInt(strCustomerID) > 0){
									Intent dashboard = new Intent(getApplicationContext(), HomePage.class);
									dashboard.putExtra("customer_id", strCustomerID);
									dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									runOnUiThread(new Runnable() {
							        	public void run() {
							        		 Toast.makeText(getApplicationContext(),"Login successfull.",Toast.LENGTH_SHORT).show();
								        }
									});
									pDialog.dismiss();
									startActivity(dashboard);
								}
							}else if(showToast){
								if(Integer.parseInt(error) == 1){
									runOnUiThread(new Runnable() {
										public void run() {
							        		Toast.makeText(getApplicationContext(),"Your login crediential is wrong,Try again!",Toast.LENGTH_SHORT).show();
								        }
									});
								}	
							}
						}else {
							runOnUiThread(new Runnable() {
					        	public void run() {
					        		 Toast.makeText(getApplicationContext(),"Not signed in.Try again!",Toast.LENGTH_SHORT).show();
						        }
							});					
						}
					}else if(showToast){
						pDialog.dismiss();
						runOnUiThread(new Runnable() {
				        	public void run() {
				        		Toast.makeText(getApplicationContext(),"Network is slow,Please try again!",Toast.LENGTH_SHORT).show();
					        }
						});
					}
				}else{
					runOnUiThread(new Runnable() {
			        	public void run() {
			        		 Toast.makeText(getApplicationContext(),"No network connections",Toast.LENGTH_SHORT).show();
				        }
					});
					
				}
			}catch(JSONException e){
				 e.printStackTrace();
				 if(showToast){
					pDialog.dismiss();
					runOnUiThread(new Runnable() {
			        	 public void run() {
			        		Toast.makeText(getApplicationContext(),"No network connection!",Toast.LENGTH_SHORT).show();
				         }
					});
				 }
			}return null;
		}
	
		/**
		 * Dismissing here covers every path, including the ones that already dismissed the dialog
		 * in the background.
		 */
		protected void onPostExecute(String result) {
			//Dismiss the progress dialog.
			pDialog.dismiss();
		}
	
	}

	//load the products under selected category
	public class LoadCategories extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//Progress Dialog
			pDialog = new ProgressDialog(HomePage.this);
			pDialog.show();
			pDialog.setMessage("Please wait..");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
		}
		
		@Override
		protected String doInBackground(String... params) {
			// A fresh list is assigned before the request. If parsing fails partway, the grid
			// shows the rows read before the failure, or none.
			vegetableList = new ArrayList<HashMap<String, String>>();
			try{
				jParserCate = new JSONParser();
				jsonCate = jParserCate.getJSONFromUrl("http://shop.example/android/category.php?category="+strCategory+"&customer_id="+strCustomerID);
				if(jsonCate != null){
					jsonArrayCate = jsonCate.getJSONArray("categories");
					
					// Each array element becomes one map with the same seven keys the adapter and
					// click handler read.
					for(int i=0; i<jsonArrayCate.length(); i++){
						HashMap<String, String> map = new HashMap<String, String>();
						jsonCate=jsonArrayCate.getJSONObject(i);
						String vege=jsonCate.getString("vege");
						String price=jsonCate.getString("price");
						String imgVege = jsonCate.getString("imgvege");
						String vegQuan = jsonCate.getString("vegequantity");
						String productID = jsonCate.getString("vege_id");
						String auctPrice = jsonCate.getString("actual_price");
						String percentage = jsonCate.getString("off_percent");
						map.put("vege", vege);
						map.put("imgvege", imgVege);
						map.put("price", price);
						map.put("vegequantity", vegQuan);
						map.put("vege_id", productID);
						map.put("actual_price", auctPrice);
						map.put("off_percent", percentage);
						
						vegetableList.add(map);
					}
				}else if(showToast){
					pDialog.dismiss();
					runOnUiThread(new Runnable() {
						
				        public void run() {
				            Toast.makeText(getApplicationContext(),"Network is slow,Please try again!",Toast.LENGTH_SHORT).show();
				        }
					});
					
				}
			}catch (JSONException je) {
		    	Log.e("Error ========================> ", "Error in JSON parsing data "+je.toString());
			    if(showToast){
			    	runOnUiThread(new Runnable() {
			    		public void run() {
			    			Toast.makeText(HomePage.this, "No records found!", Toast.LENGTH_SHORT).show();
			    	        }
		    	});
			   }
			}
			return null;
		}
		//We have filled the products
		protected void onPostExecute(String result) {
			//Dismiss the progress dialog.
				pDialog.dismiss();
				
				/** Locate the GridView */
				listview = (GridView) findViewById(R.id.vegetableListview);
				// A new adapter is built over the freshly assigned list rather than updating the
				// existing one.
				listViewAdapter = new VegetableHomeAdapter(HomePage.this,vegetableList);
				
				/** Binds the Adapter to the GridView */
				listview.setAdapter(listViewAdapter);
				
				// On selected item
				listview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Selected vegetable ID
						String productID = vegetableList.get(position).get("vege_id");
						// Open the product details
						Intent i = new Intent(getApplicationContext(),VegeDetails.class);
						i.putExtra("product_id", productID);
						i.putExtra("customer_id", strCustomerID);
						i.putExtra("customer_type", strCustomerType);
						
						startActivity(i);
					}
				});
		}

	}
	//load the product list from the web service
	public class LoadProductsList extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//Progress Dialog
			pDialog = new ProgressDialog(HomePage.this);
			pDialog.show();
			pDialog.setMessage("Please wait..");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
		}
	
		@Override
		protected String doInBackground(String... params) {
			vegetableList = new ArrayList<HashMap<String, String>>();
			try{
				jParser = new JSONParser();
				json = jParser.getJSONFromUrl("http://shop.example/android/product-view.php?customer_id="+strCustomerID);
				if(json != null){
					// A successful response hides the "no products" message that a failed search
					// may have left visible.
					runOnUiThread(new Runnable() {
				        public void run() {
				        	msgText.setVisibility(View.GONE);
				        }
					});
					jsonArray = json.getJSONArray("vegetables");
					
					// Rows are parsed the same way as in LoadCategories and ProductsSearch, from
					// the "vegetables" array.
					for(int i=0; i<jsonArray.length(); i++){
						HashMap<String, String> map = new HashMap<String, String>();
						json=jsonArray.getJSONObject(i);
						String vege=json.getString("vege");
						String price=json.getString("price");
						String imgVege = json.getString("imgvege");
						String vegQuan = json.getString("vegequantity");
						String productID = json.getString("vege_id");
						String auctPrice = json.getString("actual_price");
						String percentage = json.getString("off_percent");
						map.put("vege", vege);
						map.put("imgvege", imgVege);
						map.put("price", price);
						map.put("vegequantity", vegQuan);
						map.put("vege_id", productID);
						map.put("actual_price", auctPrice);
						map.put("off_percent", percentage);
						
						vegetableList.add(map);
					}
				}else if(showToast){
					pDialog.dismiss();
					runOnUiThread(new Runnable() {				
				        public void run() {
				            Toast.makeText(getApplicationContext(),"Network is slow,Please try again!",Toast.LENGTH_SHORT).show();
				        }
					});	
				}
			}catch (JSONException je) {
				Log.e("Error ========================> ", "Error in JSON parsing data "+je.toString());
			    if(showToast){
			    	runOnUiThread(new Runnable() {
			    		public void run() {
			    			Toast.makeText(HomePage.this, "No records found!", Toast.LENGTH_SHORT).show();
			    		}
			    	});
			    }
			}
			return null;
		}
	
		//We have filled the products
		protected void onPostExecute(String result) {
			//Dismiss the progress dialog.
			pDialog.dismiss();
			
			/** Locate the GridView */
			listview = (GridView) findViewById(R.id.vegetableListview);
			
			listViewAdapter = new VegetableHomeAdapter(HomePage.this,vegetableList);
			
			/** Binds the Adapter to the GridView */
			listview.setAdapter(listViewAdapter);
			//get the amounts in cart and customer name		
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new CartPayAmount().execute();
				}
		  		}, 500);
			// On selected item
			listview.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Selected vegetable ID
					String productID =vegetableList.get(position).get("vege_id");
					// Open the product details
					Intent i = new Intent(getApplicationContext(),VegeDetails.class);
					i.putExtra("product_id", productID);
					i.putExtra("customer_id", strCustomerID);
					i.putExtra("customer_type", strCustomerType);
					startActivity(i);
				}
			});
		}
	
	}

	/**
	 * Looks up one order's status code and shows the matching message in the track-order dialog's
	 * status line.
	 */
	public class OrderTrackStatus extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try{
				jParserTrack = new JSONParser();
				// The order id is URL-encoded so spaces or '&' in the typed text can't change the
				// query.
				jsonTrack = jParserTrack.getJSONFromUrl("https://shop.example/android/track-order.php?orderid="+URLEncoder.encode(strOrderID));
				
				if(jsonTrack != null){
					jsonArrayTrack = jsonTrack.getJSONArray("track_orders");
					// With several entries in "track_orders", only the last one's status is used.
					for(int i=0; i<jsonArrayTrack.length(); i++){
						jsonTrack=jsonArrayTrack.getJSONObject(i);
						
						trackMsgStatus=jsonTrack.getString("track_status");
					}
						// The codes map to messages as follows: 0 under process, 1 invalid id, 2
						// confirmed, 3 ignored, 4 expired, 5 dispatched, 6 delivered. Any other
						// number leaves the status line unchanged.
						if(Integer.parseInt(trackMsgStatus) == 0){
							runOnUiThread(new Runnable() {
						        public void run() {
						        	txtOrderStatus.setVisibility(View.VISIBLE);
						        	txtOrderStatus.setText("Your order is under process.");
						        }
							});
						}else if(Integer.parseInt(trackMsgStatus) == 2){
							runOnUiThread(new Runnable() {
						        public void run() {
						        	txtOrderStatus.setVisibility(View.VISIBLE);
						        	txtOrderStatus.setText("Your order is successfully confirmed.");
						        }
							});
						}else if(Integer.parseInt(trackMsgStatus) == 3){
							runOnUiThread(new Runnable() {
						        public void run() {
						        	txtOrderStatus.setVisibility(View.VISIBLE);
						        	txtOrderStatus.setText("Sorry, your order has been ignored for some reasons.");
						        }
							});
						}else if(Integer.parseInt(trackMsgStatus) == 4){
							runOnUiThread(new Runnable() {
						        public void run() {
						        	txtOrderStatus.setVisibility(View.VISIBLE);
						        	txtOrderStatus.setText("Sorry, your order has expired.");
						        }
							});
						}else if(Integer.parseInt(trackMsgStatus) == 5){
							runOnUiThread(new Runnable() {
						        public void run() {
						        	txtOrderStatus.setVisibility(View.VISIBLE);
						        	txtOrderStatus.setText("Great, your order is successfully dispatched.");
						        }
							});
						}else if(Integer.parseInt(trackMsgStatus) == 6){
							runOnUiThread(new Runnable() {
						        public void run() {
						        	txtOrderStatus.setVisibility(View.VISIBLE);
						        	txtOrderStatus.setText("Great, your order has been successfully delivered.");
						        }
							});
						}else if(Integer.parseInt(trackMsgStatus) == 1){
							runOnUiThread(new Runnable() {
						        public void run() {
						        	txtOrderStatus.setVisibility(View.VISIBLE);
						        	txtOrderStatus.setText("Invalid order id.");
						        }
							});
						}						
				}else if(showToast){
					runOnUiThread(new Runnable() {					
				        public void run() {
				            Toast.makeText(getApplicationContext(),"Network is slow,Please try again!",Toast.LENGTH_SHORT).show();
				        }
					});	
				}
			}catch (JSONException je){
				je.printStackTrace();
				if(showToast){
		    		runOnUiThread(new Runnable() {
		    				public void run() {
		    					Toast.makeText(HomePage.this, "No records found!", Toast.LENGTH_SHORT).show();
		    				}
		    			});
		    		}
			}
			return null;
		}
		
		/**
		 * Empty because every result is already posted to the UI thread from doInBackground.
		 */
		protected void onPostExecute(String result) { 

		}
	}
	//check for updates
	public class CheckForUpdateApp extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			if(CheckNetworkConnection.isInternetAvailable(getApplicationContext())){
				try{
					jParserUpdate = new JSONParser();
					jsonUpdate = jParserUpdate.getJSONFromUrl("https://shop.example/android/update-version-code.php");
					if(jsonUpdate != null){
						jsonArrayUpdate = jsonUpdate.getJSONArray("latest_version");
						// As in the other tasks, the last element of "latest_version" supplies the
						// value compared.
						for(int i=0; i<jsonArrayUpdate.length(); i++){
							jsonUpdate=jsonArrayUpdate.getJSONObject(i);
							
							latestVersionCode=jsonUpdate.getString("latest_versioncode");
						}

						// Example: installed code 5 and server "6" shows the prompt; server "5" or
						// "4" shows nothing.
						if(Integer.parseInt(latestVersionCode) > currentVersionCode){
							
							runOnUiThread(new Runnable() {
						        public void run() {
						        	// The prompt can't be dismissed by back or an outside touch;
						        	// its yes button cancels it and opens the store listing in a
						        	// viewing app.
						        	dialog = new Dialog(HomePage.this);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.update_app_dialog);
									dialog.setCancelable(false);
									dialog.setCanceledOnTouchOutside(false);
									
									yesBtn = (Button)dialog.findViewById(R.id.btn_yes);
									yesBtn.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog.cancel();
											final String strUrl = "https://play.google.com/store/apps/details?id=com.elvano";
										    Intent i = new Intent(Intent.ACTION_VIEW);
										    i.setData(Uri.parse(strUrl));
										    startActivity(i);	
										}
									});
									dialog.show();
						        }
							});
						}
					}else if(showToast){
						runOnUiThread(new Runnable() {
					        public void run() {
					        }
						});			
					}
				}catch (JSONException je){
					if(showToast){
				    	Log.e("Error ========================> ", "Error in JSON parsing data "+je.toString());
				    	runOnUiThread(new Runnable() {
				    		public void run() {
				    			Toast.makeText(getApplicationContext(),"Error in update",Toast.LENGTH_SHORT).show();
				    		}
				    	});
				    }
				}
			}else if(showToast){
				runOnUiThread(new Runnable() {
			        public void run() {
			            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
			        }
				});
			}
			return null;
		}

	}
	
	//Search the products using search value
	public class ProductsSearch extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//Progress Dialog
			pDialog = new ProgressDialog(HomePage.this);
			pDialog.show();
			pDialog.setMessage("Please wait..");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
		}
		
		@Override
		protected String doInBackground(String... params) {
			vegetableList = new ArrayList<HashMap<String, String>>();
			try{
				jParserSearch = new JSONParser();
				// The key is URL-encoded so multi-word searches are sent as one parameter value.
				jsonSearch = jParserSearch.getJSONFromUrl("http://shop.example/android/search-product.php?search="+URLEncoder.encode(strSearchKey)+"&customer_id="+strCustomerID);
				if(jsonSearch != null){
					runOnUiThread(new Runnable() {
				        public void run() {
				        	msgText.setVisibility(View.GONE);
				        }
					});
					jsonArraySearch = jsonSearch.getJSONArray("search_product");
					
					for(int i=0; i<jsonArraySearch.length(); i++){
						HashMap<String, String> map = new HashMap<String, String>();
						jsonSearch=jsonArraySearch.getJSONObject(i);
						String vege=jsonSearch.getString("vege");
						String price=jsonSearch.getString("price");
						String imgVege =jsonSearch.getString("imgvege");
						String vegQuan = jsonSearch.getString("vegequantity");
						String productID = jsonSearch.getString("vege_id");
						String auctPrice = jsonSearch.getString("actual_price");
						String percentage = jsonSearch.getString("off_percent");
						map.put("vege", vege);
						map.put("imgvege", imgVege);
						map.put("price", price);
						map.put("vegequantity", vegQuan);
						map.put("vege_id", productID);
						map.put("actual_price", auctPrice);
						map.put("off_percent", percentage);
						
						vegetableList.add(map);
					}
				}else if(showToast){
					pDialog.dismiss();
					runOnUiThread(new Runnable() {
						
				        public void run() {
				            Toast.makeText(getApplicationContext(),"Network is slow,Please try again!",Toast.LENGTH_SHORT).show();
				        }
					});
				}
			}catch (JSONException je) {
		    	Log.e("Error ========================> ", "Error in JSON parsing data "+je.toString());
			    if(showToast){
			    	pDialog.dismiss();
			    	runOnUiThread(new Runnable() {
			    		public void run() {
			    			Toast.makeText(HomePage.this, "No products found!", Toast.LENGTH_SHORT).show();
			    			msgText.setVisibility(View.VISIBLE);
			    	       }
		    	});
			   }
			}
			return null;
		}
		
		//We have filled the products
		protected void onPostExecute(String result) {
			//Dismiss the progress dialog.
			pDialog.dismiss();
			/** Locate the GridView */
			listview = (GridView) findViewById(R.id.vegetableListview);
			// The grid is rebuilt even when nothing matched, so an unsuccessful search leaves an
			// empty grid.
			listViewAdapter = new VegetableHomeAdapter(HomePage.this,vegetableList);
			
			/** Binds the Adapter to the GridView */
			listview.setAdapter(listViewAdapter);

			// The search box is cleared once the results are bound, ready for the next query.
			edittextSearch.setText("");
			// On selected item
			listview.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Selected vegetable ID
					String productID =vegetableList.get(position).get("vege_id");
					// Open the product details
					Intent i = new Intent(getApplicationContext(),VegeDetails.class);
					i.putExtra("product_id", productID);
					i.putExtra("customer_id", strCustomerID);
					i.putExtra("customer_type", strCustomerType);
					startActivity(i);
				}
			});
		}
	}

}
