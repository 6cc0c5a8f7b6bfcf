/*
 * Displays a customer's shopping cart and leads to checkout. On create it starts three staggered
 * AsyncTasks: CartAmount fetches totals and any discount, LoadShoppingCart fetches the items and
 * the stored delivery date and time, and LoadDelvTime fills the delivery-batch spinner. Background
 * tasks write shared fields (cartAmount, strTimeID, delvDate, delvTime) that UI callbacks later
 * read. Place Order needs cartAmount to be loaded and above zero. It then runs CheckDate, which
 * asks the server to validate the chosen date and opens CustomerAddress on success. Deleting an
 * item relaunches this activity with CLEAR_TOP so that every list and total reloads.
 */
package com.elvano.details;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvano.HomePage;
import com.elvano.R;
import com.elvano.adapter.DelvTimeAdapter;
import com.elvano.adapter.ShoppingCartAdapter;
import com.elvano.common.CheckNetworkConnection;
import com.elvano.common.DatabaseHandler;
import com.elvano.common.JSONParser;
import com.elvano.payment.CustomerAddress;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the date button; every other button gets its own
 * anonymous listener.
 */
public class ShoppingViewCart extends ActionBarActivity implements View.OnClickListener {
    /**
     * These strings are filled on background threads and read on the UI thread; cartAmount stays
     * null until CartAmount has finished, and strTimeID can come from either the cart items or the
     * spinner, whichever writes last.
     */
    String error, errorMsg, strbasketID,
            success, strTimeID, strTime, strDate, delvDate, strCustomerType,
            delvTime, strCustomerID, totalAmount, cartAmount, actuAmount,offPercent;
    TextView txtTotalAmount, txtTime, txtDate, editDate,txtActAmount,txtOffPerce,txtAmountPayable;
    ImageView remove, editDateTimeImage;
    Spinner editTime;
    /**
     * Action value sent to the addtocart endpoint so that the request removes the basket entry
     * rather than adding one.
     */
    String strRemoveProduct = "removebasket";
    String delvTimeID;
    Button btnPlaceOrder, btnContShopping;
    RelativeLayout msgText, dateTimeLayout;
    ProgressDialog pDialog;
    ShoppingCartAdapter listViewAdapter;
    DelvTimeAdapter timeAdapter;
    /**
     * The date picker is seeded with today's date when the activity is constructed; onDateSet
     * overwrites these fields with the user's pick.
     */
    Calendar now = Calendar.getInstance();
    private int myear = now.get(Calendar.YEAR);
    private int mmonth = now.get(Calendar.MONTH);
    private int mday = now.get(Calendar.DAY_OF_MONTH);
    static final int TIME_DIALOG_ID = 2;
    /**
     * Toggle state for the date/time edit panel: 1 means hidden, so the first tap on the edit
     * image shows it and sets 0.
     */
    private int selected = 1;
    ImageButton btnTime, btnDate;
    static final int DATE_DIALOG_ID = 1;
    JSONParser jParser1,jParserDel,jParserShip, jParserDate,parserTime;
    JSONObject jsonDel,jsonShip,jsonDate,jsonTime,json1;
    JSONArray jArrayDel, jsonArrayDate,jsonArrayShip, jsonArrayTime, jsonArray1;
    ArrayList<HashMap<String, String>> shippingCartList, delvTimeList;
    ListView listView;
    TimePickerDialog mTimePicker;
    /**
     * Cleared in onBackPressed so that tasks still running after the user leaves stop showing
     * toasts and dismissing dialogs.
     */
    private boolean showToast = true;
    /**
     * Task references are kept so that onDestroy can cancel them; each run replaces the reference,
     * so only the most recent instance can be cancelled.
     */
    DeleteProduct deleteProd = new DeleteProduct();
    LoadShoppingCart loadShopping = new LoadShoppingCart();
    CartAmount cartAmo = new CartAmount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart);
        // The customer id defaults to the one stored in the local database, converted to a string.
        DatabaseHandler db1 = new DatabaseHandler(getApplicationContext());
        int userAgentID = db1.isCustomerID();
        strCustomerID = "" + userAgentID;
        Bundle bundle = getIntent().getExtras();
        // Extras take precedence over the database id; if a bundle exists but lacks "customer_id",
        // getString returns null and that null replaces the stored id.
        if (bundle != null) {
            strCustomerID = bundle.getString("customer_id");
            strCustomerType = bundle.getString("customer_type");
        }
        ActionBar ab = getSupportActionBar();
        // The title is set through HTML only to render it in white.
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>Shopping list</font>"));
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        msgText = (RelativeLayout) findViewById(R.id.msgLayout);
        // The empty-cart message, the date/time panel and the discount views start hidden; later
        // load results and the edit toggle reveal them.
        msgText.setVisibility(View.GONE);
        btnPlaceOrder = (Button) findViewById(R.id.btnPlaceOrder);
        btnContShopping = (Button) findViewById(R.id.btnContinueShopping);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtTotalAmount = (TextView) findViewById(R.id.valueAmount);
        remove = (ImageView) findViewById(R.id.removeProduct);
        editDate = (TextView) findViewById(R.id.editDate);
        editTime = (Spinner) findViewById(R.id.editTime);
        editDateTimeImage = (ImageView) findViewById(R.id.editDateTimeImage);
        dateTimeLayout = (RelativeLayout) findViewById(R.id.dateAndTimeLayout);
        dateTimeLayout.setVisibility(View.GONE);
        txtActAmount = (TextView) findViewById(R.id.actualAmountPay);
        txtActAmount.setVisibility(View.GONE);
        txtOffPerce = (TextView)findViewById(R.id.txtOffPercentage);
        txtOffPerce.setVisibility(View.GONE);
        txtAmountPayable = (TextView) findViewById(R.id.valueAmountPay);
        btnDate = (ImageButton) findViewById(R.id.btnDate);
        btnDate.setOnClickListener(this);
        // The totals request runs only when a connection is detected, while the cart list load
        // below is not gated this way.
        if (CheckNetworkConnection.isInternetAvailable(getApplicationContext())) {
            Handler h = new Handler();
            // The delays of 500, 1000 and 1500 ms start the three requests one after another
            // instead of all at once.
            h.postDelayed(
                    new Runnable() {
                        public void run() {
                            cartAmo = new CartAmount();
                            cartAmo.execute();
                        }
                    }, 500);
        }
        Handler h1 = new Handler();
        h1.postDelayed(
                new Runnable() {
                    public void run() {
                        // Skips the load if the activity is already closing when the delayed
                        // runnable fires.
                        if (!isFinishing()) {
                            loadShopping = new LoadShoppingCart();
                            loadShopping.execute();
                        }
                    }
                }, 1000);
        if (CheckNetworkConnection.isInternetAvailable(getApplicationContext())) {
            Handler h2 = new Handler();
            h2.postDelayed(
                    new Runnable() {
                        public void run() {
                            new LoadDelvTime().execute();
                        }
                    }, 1500);
        }

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the date and time exactly as displayed; txtDate is filled by
                // LoadShoppingCart or by the date picker, and txtTime by LoadShoppingCart or by
                // the spinner.
                strDate = txtDate.getText().toString();
                strTime = txtTime.getText().toString();
                // cartAmount is null until CartAmount completes, so tapping too early shows the
                // toast; a loaded value of "0" or "0.00" also parses to 0 and shows it.
                if(cartAmount != null && Double.parseDouble(cartAmount)>0) {
                    new CheckDate().execute();
                }
                else
                {
                    Toast.makeText(ShoppingViewCart.this, "Please add a product to continue!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnContShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP returns to an existing HomePage instance in the task instead of
                // stacking a new one, and the customer id is passed along.
                Intent intent = new Intent(ShoppingViewCart.this, HomePage.class);
                intent.putExtra("customer_id", strCustomerID);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Opens the managed date dialog, which onCreateDialog builds from the stored year, month
        // and day.
        showDialog(DATE_DIALOG_ID);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than DATE_DIALOG_ID yields null, so only the date dialog can be shown this
        // way.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(ShoppingViewCart.this, datePickerListener, myear, mmonth, mday);
                break;
        }
        return dialog;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            myear = selectedYear;
            mmonth = selectedMonth;
            mday = selectedDay;
            // Formats the date as day-month-year with a trailing space, adding 1 because Calendar
            // months start at 0; for example day 5 with month index 2 becomes "5-3-" followed by
            // the year and a space. The same text goes to both the edit field and txtDate, and the
            // txtDate text is later sent to the date check.
            editDate.setText(new StringBuilder().append(mday)
                    .append("-").append(mmonth + 1).append("-").append(myear).append(" "));
            txtDate.setText(new StringBuilder().append(mday)
                    .append("-").append(mmonth + 1).append("-").append(myear).append(" "));
        }
    };

    /**
     * Starts a new DeleteProduct for each call; the entry to remove is taken from the static
     * ShoppingCartAdapter.basketID, so that field must hold the intended basket id before this
     * runs.
     */
    public void deleteProduct() {
        deleteProd = new DeleteProduct();
        deleteProd.execute();
    }

    /**
     * Checks strDate against the server for this customer and, when it is accepted, opens
     * CustomerAddress with the date, batch id and cart amount.
     */
    public class CheckDate extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is one field shared by all tasks, so a task starting here replaces the
            // reference held by any earlier task.
            pDialog = new ProgressDialog(ShoppingViewCart.this);
            pDialog.show();
            pDialog.setMessage("Please wait..");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                jParserDate = new JSONParser();
                // The date is URL-encoded because it comes from display text containing dashes and
                // a trailing space; the customer id is appended as it is.
                jsonDate = jParserDate.getJSONFromUrl("http://shop.example/android/date-validation.php?delidate=" + URLEncoder.encode(strDate) + "&customer_id=" +strCustomerID);
                if (jsonDate != null) {
                    jsonArrayDate = jsonDate.getJSONArray("check_date");
                    // When "check_date" holds several objects, the loop keeps only the last one's
                    // success, error and error_msg values.
                    for (int j = 0; j < jsonArrayDate.length(); j++) {
                        jsonDate = jsonArrayDate.getJSONObject(j);
                        success = jsonDate.getString("success");
                        error = jsonDate.getString("error");
                        errorMsg = jsonDate.getString("error_msg");
                    }
                    // success is tested first, and the error codes matter only when success is not
                    // 1. For example, success "0" with error "1" shows the server's error_msg,
                    // while error "2" shows the ignored-member toast.
                    if (Integer.parseInt(success) == 1) {
                        pDialog.dismiss();
                        // Starting an activity must happen on the UI thread, so the intent is
                        // posted there from the background task.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(ShoppingViewCart.this, CustomerAddress.class);
                                intent.putExtra("customer_id", strCustomerID);
                                intent.putExtra("del-date", strDate);
                                // del-time carries the batch id, not the displayed time text.
                                intent.putExtra("del-time", strTimeID);
                                intent.putExtra("amount",cartAmount);
                                startActivity(intent);
                            }
                        });
                    } else if (Integer.parseInt(error) == 1) {
                        pDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (Integer.parseInt(error) == 2) {
                        pDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "You are an Ignored member" , Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    if (showToast) {
                        pDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Network is slow,Please try again!", Toast.LENGTH_SHORT).show();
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
                            Toast.makeText(getApplicationContext(), "No records found!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismisses again in case no branch above did, for example when success is 0 and the
            // error code is neither 1 nor 2.
            pDialog.dismiss();
        }
    }

    /**
     * Removes one basket entry on the server, reads back the new total, and then reloads this
     * screen.
     */
    public class DeleteProduct extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ShoppingViewCart.this);
            pDialog.show();
            pDialog.setMessage("Deleting..");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                jParserDel = new JSONParser();
                // The basket id comes from the adapter's static field rather than from this
                // activity, so it reflects the last value the adapter stored.
                jsonDel = jParserDel.getJSONFromUrl("https://shop.example/android/addtocart.php?action=" + strRemoveProduct + "&customer_id=" + strCustomerID + "&basket_id=" + ShoppingCartAdapter.basketID);
                if (jsonDel != null) {
                    jArrayDel = jsonDel.getJSONArray("cartamounts");
                    // Keeps the "amount" of the last object in "cartamounts" as the new total.
                    for (int j = 0; j < jArrayDel.length(); j++) {
                        jsonDel = jArrayDel.getJSONObject(j);
                        totalAmount = jsonDel.getString("amount");
                    }
                }
                else{
                    pDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Network is slow,Please try again!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                if (showToast) {
                    pDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Network error, try again!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            // The total is shown briefly before the activity relaunches itself; the relaunch
            // reloads the cart, its totals and the delivery batches.
            txtTotalAmount.setText(totalAmount);
            txtAmountPayable.setText(totalAmount);
            Intent intentBack = new Intent(ShoppingViewCart.this, ShoppingViewCart.class);
            intentBack.putExtra("customer_id", strCustomerID);
            // Forwarding customer_id and customer_type makes the new instance use the same
            // customer instead of falling back to the database id.
            intentBack.putExtra("customer_type", strCustomerType);
            intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentBack);
        }
    }

    /**
     * Fetches the cart items into shippingCartList, together with the delivery date, time and
     * batch stored for the cart, and then binds them to the list view.
     */
    public class LoadShoppingCart extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ShoppingViewCart.this);
            pDialog.show();
            pDialog.setMessage("Please wait..");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // A fresh list is built on each run, so the adapter gets only this response; it stays
            // empty when the request fails.
            shippingCartList = new ArrayList<HashMap<String, String>>();
            try {
                jParserShip = new JSONParser();
                jsonShip = jParserShip.getJSONFromUrl("https://shop.example/android/view-cart.php?customer_id=" + strCustomerID);
                if (jsonShip != null) {
                    // Hides the empty-cart message as soon as any response arrives, before the
                    // items are parsed.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            msgText.setVisibility(View.GONE);
                        }
                    });
                    jsonArrayShip = jsonShip.getJSONArray("viewcart");
                    for (int i = 0; i < jsonArrayShip.length(); i++) {
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        jsonShip = jsonArrayShip.getJSONObject(i);
                        String name = jsonShip.getString("product_name");
                        String price = jsonShip.getString("price");
                        String imgProd = jsonShip.getString("product_img");
                        String weight=jsonShip.getString("weight");
                        // The basket id, delivery date, delivery time and batch id are overwritten
                        // for each item, so the last item's values are the ones shown in txtDate
                        // and txtTime and later sent as del-time.
                        strbasketID = jsonShip.getString("basket_id");
                        delvDate = jsonShip.getString("delivery_date");
                        delvTime = jsonShip.getString("delivery_time");
                        strTimeID = jsonShip.getString("batch_id");
                        map1.put("product_name", name);
                        map1.put("product_img", imgProd);
                        map1.put("price", price);
                        map1.put("weight", weight);
                        map1.put("basket_id", strbasketID);
                        map1.put("batch_id", strTimeID);
                        shippingCartList.add(map1);
                    }
                } else {
                    if (showToast) {
                        pDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Network is slow,Please try again!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } catch (JSONException je) {
                // A parsing failure, such as a response without "viewcart", is treated as an empty
                // cart and shows the message layout.
                Log.e("Error ========================> ", "Error in JSON parsing data " + je.toString());
                if (showToast) {
                    pDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            msgText.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            // If the request failed, delvDate and delvTime may still be null here, and setText
            // then shows empty text.
            txtDate.setText(delvDate);
            txtTime.setText(delvTime);
            listView = (ListView) findViewById(R.id.productsListview);
            // The adapter receives the same list instance that was filled in the background.
            listViewAdapter = new ShoppingCartAdapter(ShoppingViewCart.this, shippingCartList);
            listView.setAdapter(listViewAdapter);
            // The edit toggle is attached only after the cart has loaded, so the date/time panel
            // cannot be opened before then.
            editDateTimeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected == 1) {
                        dateTimeLayout.setVisibility(View.VISIBLE);
                        selected = 0;
                    } else {
                        dateTimeLayout.setVisibility(View.GONE);
                        selected = 1;
                    }
                }
            });
        }
    }
    /**
     * Loads the delivery batches into delvTimeList and binds them to the time spinner.
     */
    public class LoadDelvTime extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The list order matches the spinner positions, and onItemSelected relies on that to
            // look up the selected batch by index.
            delvTimeList = new ArrayList<HashMap<String, String>>();
            parserTime = new JSONParser();
            // The request is made outside the try block because only JSON access throws
            // JSONException here.
            jsonTime = parserTime.getJSONFromUrl("http://shop.example/android/includes/batch-list.php");
            try {
                if (jsonTime != null) {
                    jsonArrayTime = jsonTime.getJSONArray("delv_timing");
                    for (int i = 0; i < jsonArrayTime.length(); i++) {
                        jsonTime = jsonArrayTime.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        String time = jsonTime.getString("batch");
                        String timeID = jsonTime.getString("batch_id");
                        map.put("batch",time);
                        map.put("batch_id",timeID);
                        delvTimeList.add(map);
                    }
                } else {
                    if (showToast) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Network is slow to load your area!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
                if (showToast) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Network is slow,Please try again.!",Toast.LENGTH_SHORT).show();
                        }});
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String strings)
        {
            // The spinner shows delvTimeList; if the fetch failed, that list is empty but not
            // null.
            timeAdapter = new DelvTimeAdapter(ShoppingViewCart.this, delvTimeList);
            editTime.setAdapter(timeAdapter);
            editTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // A selection overwrites strTime and strTimeID, replacing the batch id read
                    // from the cart. Android spinners also report their initial selection, so the
                    // first batch can replace the cart's batch id without any user action.
                    strTime = delvTimeList.get(i).get("batch");
                    strTimeID = delvTimeList.get(i).get("batch_id");
                    txtTime.setText(strTime);
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Fetches the payable amount, the pre-discount amount and the discount percentage for the
     * customer; cartAmount gates Place Order and is forwarded to CustomerAddress.
     */
    public class CartAmount extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                jParser1 = new JSONParser();
                json1 = jParser1.getJSONFromUrl("https://shop.example/android/amount-details.php?customer_id=" + strCustomerID);
                if (json1 != null) {
                    jsonArray1 = json1.getJSONArray("cartamounts");
                    // Keeps only the values of the last object in "cartamounts".
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        json1 = jsonArray1.getJSONObject(j);
                        cartAmount = json1.getString("amount");
                        actuAmount = json1.getString("actual_amount");
                        offPercent = json1.getString("off_percent");
                    }
                }
                    else {
                        if (showToast) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Network is slow,Please try again!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
            } catch (JSONException je) {
                je.printStackTrace();
                if (showToast) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "No records found!", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }return null;
        }
        @Override
        protected void onPostExecute(String s) {
            // Both the total and the payable field show the discounted amount from "amount".
            txtTotalAmount.setText(cartAmount);
            txtAmountPayable.setText(cartAmount);
            // The discount views appear only when off_percent is non-empty. For example,
            // actual_amount "500" with off_percent "10" shows 500 struck through and "( 10%
            // Discount )".
            if(offPercent != null && !(offPercent.equals(""))){
                txtActAmount.setVisibility(View.VISIBLE);
                txtActAmount.setText(actuAmount);
                // ORs in the strike-through flag so that the view's other paint flags are kept.
                txtActAmount.setPaintFlags(txtActAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtOffPerce.setVisibility(View.VISIBLE);
                txtOffPerce.setText("( " + offPercent + "% Discount )");
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up button goes to HomePage with the customer id and CLEAR_TOP, the same way Continue
        // Shopping does.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Intent homeIntent = new Intent(this, HomePage.class);
                homeIntent.putExtra("customer_id", strCustomerID);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                break;
        }
        // Every item, including home, is still passed to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and HomePage is then started explicitly with the customer
        // id.
        super.onBackPressed();
        Intent intentBack = new Intent(this, HomePage.class);
        intentBack.putExtra("customer_id", strCustomerID);
        intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentBack);
        // Turning off toasts lets background tasks that are still running finish quietly after the
        // user leaves.
        showToast = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the latest DeleteProduct, LoadShoppingCart and CartAmount instances;
        // CheckDate and LoadDelvTime are not held in fields and keep running.
        deleteProd.cancel(true);
        loadShopping.cancel(true);
        cartAmo.cancel(true);
    }

}
