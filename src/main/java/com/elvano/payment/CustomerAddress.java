/*
 * Collects a delivery address and a payment mode for a pending order, sends the order to the
 * server, and opens the confirmation screen when the server reports success. On creation it reads
 * the customer id, delivery date, delivery time and cart amount from the launching intent, then
 * starts LoadCustomerInfo to prefill the address fields and load the wallet balance. All form and
 * server values live in shared activity fields. The order button copies the views into those
 * fields, validates them, and checks the wallet balance when the wallet option is chosen. It then
 * starts MakeOrder, which builds its request from the same fields. Each task does its network call
 * in the background and posts toasts back through runOnUiThread.
 */
package com.elvano.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvano.R;
import com.elvano.adapter.HouseTypeAdapter;
import com.elvano.common.JSONParser;
import com.elvano.details.ShoppingViewCart;
import com.elvano.ewallet.EwalletPay;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddress extends ActionBarActivity {

    EditText editStreet, editHouseNo, editHouseName, ediBlockName;
    TextView txtBlockName;
    /**
     * LoadCustomerInfo writes the street, house number, house name, block, wallet balance and
     * customer id here; the click listener then overwrites the address and payment values from the
     * views before MakeOrder reads them to build its request.
     */
    String strCustomerID, strDelDate, strDelTime, strStreet, strHouseNo,
            strHouseName, strBlockName, strEwalletAmount, orderID, strCartAmount,
            strSelectionRadio, strHouseApart;
    RadioGroup radioGroup;
    RadioButton selectedRadio;
    Button btnOK, btnOrder;
    JSONParser jsonParser;
    JSONParser jParserType, jParserOrder;
    JSONObject json, jsonType, jsonOrder;
    JSONArray jsonArray, jArrayType, jArrayOrder;
    /**
     * Sent as the action parameter in the customer-info request that both loader tasks make.
     */
    String strGetInfo = "getinfo";
    /**
     * One dialog field shared by LoadCustomerInfo and MakeOrder; each task creates a new dialog in
     * onPreExecute and dismisses it in its failure branches and in onPostExecute.
     */
    ProgressDialog pDialog;
    Dialog dialog;
    Spinner spinHoAp;
    private String[] hoApArray;
    /**
     * Set to false in onBackPressed so that LoadHouseType shows no network toasts after the user
     * has left this screen.
     */
    private boolean showToast = true;
    HouseTypeAdapter houseTypeAdapter;
    /**
     * One map per server entry, each holding only the house_type key, so a spinner position maps
     * straight to a list index.
     */
    private ArrayList<HashMap<String, String>> houseTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_address);
        //getting the value from previous intent.
        Bundle bundle = getIntent().getExtras();
        // The extras are optional; without them the customer id, the delivery date and time, and
        // the cart amount all stay null.
        if (bundle != null) {
            strCustomerID = bundle.getString("customer_id");
            strDelDate = bundle.getString("del-date");
            strDelTime = bundle.getString("del-time");
            // Kept as a string and parsed as a double only when the wallet balance is compared on
            // the order click.
            strCartAmount = bundle.getString("amount");
        }
        //action bar
        ActionBar ab = getSupportActionBar();
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + "GreenBasket" + "</font>"));
        //displaying back button
        ab.setDisplayHomeAsUpEnabled(true);
        //initializing the views
        editStreet = (EditText) findViewById(R.id.editTxtStreetName);
        editHouseNo = (EditText) findViewById(R.id.editTxtHouseNo);
        editHouseName = (EditText) findViewById(R.id.editTxtHouseName);
        ediBlockName = (EditText) findViewById(R.id.editTxtBlockName);
        radioGroup = (RadioGroup) findViewById(R.id.radioType);
        spinHoAp = (Spinner) findViewById(R.id.spinHouseApart);
        txtBlockName = (TextView) findViewById(R.id.txtBlockFloorName);
        //Spinner house type or apartment
        hoApArray = getResources().getStringArray(R.array.houseinfo);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (getApplicationContext(), R.layout.spinner, hoApArray);
        spinHoAp.setAdapter(arrayAdapter);
        spinHoAp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Apart from the LoadHouseType listener, this is the only place strHouseApart is
                // set; the order click reads it.
                strHouseApart = spinHoAp.getSelectedItem().toString();
                // For a house, the block views are hidden and the field is cleared, so a block
                // typed earlier is not sent with the order.
                if (strHouseApart.equals("House")) {
                    txtBlockName.setVisibility(View.GONE);
                    ediBlockName.setVisibility(View.GONE);
                    ediBlockName.setText("");
                } else if (strHouseApart.equals("Apartment")) {
                    txtBlockName.setVisibility(View.VISIBLE);
                    ediBlockName.setVisibility(View.VISIBLE);
                    // This value is provisional, because the order click reads the block field
                    // again before it submits.
                    strBlockName = ediBlockName.getText().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnOrder = (Button) findViewById(R.id.btnOrder);
        //execute the async task.
        new LoadCustomerInfo().execute();
        //Click Listener.
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get the values from views
                strStreet = editStreet.getText().toString();
                strHouseNo = editHouseNo.getText().toString();
                strHouseName = editHouseName.getText().toString();
                strBlockName = ediBlockName.getText().toString();
                //for radio button
                int selected = radioGroup.getCheckedRadioButtonId();
                selectedRadio = (RadioButton) findViewById(selected);
                // The payment mode is the visible label of the checked button, and that label is
                // sent as paymode; the branch below relies on the label being exactly "Ewallet".
                strSelectionRadio = selectedRadio.getText().toString();
                if (strStreet.equals("") || strHouseNo.equals("") ||
                        strHouseName.equals("") || strHouseApart.equals("")) {
                    Toast.makeText(getApplicationContext(), "Fields can not be empty",
                            Toast.LENGTH_SHORT).show();
                } else if (strSelectionRadio.equals("Ewallet")) {
                    // Worked example: a balance of "250.00" and a cart of "240.50" pass, since
                    // 250.0 >= 240.5. A null balance, which is the case until LoadCustomerInfo has
                    // stored one, goes to the insufficient-balance toast.
                    if (strEwalletAmount != null && Double.parseDouble(strEwalletAmount) >= Double.parseDouble(strCartAmount)) {
                        // An apartment order needs a non-empty block name; a House order is
                        // started by the separate check below rather than by this branch.
                        if (strHouseApart.equals("Apartment") && !strBlockName.equals("")) {
                            new MakeOrder().execute();
                        } else {
                            ediBlockName.setError("Please specify the block or floor name");
                        }
                        if (strHouseApart.equals("House")) {
                            new MakeOrder().execute();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Insufficient Ewallet balance," +
                                        "Please recharge your Ewallet!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same address rules as the wallet branch, but with no balance check for the
                    // other payment modes.
                    if (strHouseApart.equals("Apartment") && !strBlockName.equals("")) {
                        new MakeOrder().execute();
                    } else {
                        ediBlockName.setError("Please specify the block or floor name");
                    }
                    if (strHouseApart.equals("House")) {
                        new MakeOrder().execute();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates address_menu, which holds the wallet recharge item handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.address_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;
        int id = menuItem.getItemId();
        // Up returns to the cart with the customer id, and FLAG_ACTIVITY_CLEAR_TOP removes
        // activities above an existing cart instance. Recharge opens EwalletPay on top of this
        // screen without clearing the stack.
        switch (id) {
            case android.R.id.home:
                intent = new Intent(CustomerAddress.this, ShoppingViewCart.class);
                intent.putExtra("customer_id", strCustomerID);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.ewalletRecharge:
                //redirect the page to ewallet recharge
                Intent intentRecg = new Intent(CustomerAddress.this, EwalletPay.class);
                intentRecg.putExtra("customer_id", strCustomerID);
                startActivity(intentRecg);
                break;
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    /**
     * The default back handling runs first, then the cart is started explicitly with the customer
     * id; showToast is cleared so that pending loader toasts are suppressed.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intentBack = new Intent(CustomerAddress.this, ShoppingViewCart.class);
        intentBack.putExtra("customer_id", strCustomerID);
        intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentBack);
        showToast = false;
    }

    /**
     * Fetches the customer record and stores its values in the shared string fields; onPostExecute
     * then copies the address values into the edit texts.
     */
    public class LoadCustomerInfo extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CustomerAddress.this);
            pDialog.show();
            pDialog.setMessage("Please wait..");
            // The dialog can be dismissed with back but not by a touch outside it.
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            jsonParser = new JSONParser();
            try {
                // The customer id is added to the query without URL encoding.
                json = jsonParser.getJSONFromUrl("https://grocer.example/android/customer-address.php?action="+strGetInfo+"&customer_id="+strCustomerID);
                if (json != null) {
                    jsonArray = json.getJSONArray("cus_info");
                    // If cus_info holds several objects, each one overwrites the fields, so the
                    // last one wins; an empty array leaves the fields unchanged.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.getJSONObject(i);
                        strStreet = json.getString("street");
                        strHouseNo = json.getString("homeno");
                        strHouseName = json.getString("homename");
                        strBlockName = json.getString("block");
                        strEwalletAmount = json.getString("customer_bal");
                        // The customer id is replaced by the server's value, which is then used in
                        // the order request and in the intents this screen starts.
                        strCustomerID = json.getString("customer_id");
                    }
                } else {
                    // onPostExecute still runs after this branch and sets the edit texts from
                    // whatever the shared strings currently hold.
                    pDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Network is slow," +
                                    "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (JSONException je) {
                je.printStackTrace();
                pDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "No network available",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after doInBackground, whether the request succeeded or failed.
            pDialog.dismiss();
            //set the text in the edittext view
            editStreet.setText(strStreet);
            editHouseNo.setText(strHouseNo);
            editHouseName.setText(strHouseName);
            ediBlockName.setText(strBlockName);
        }
    }

    //async task to load the house and apartment type..
    public class LoadHouseType extends AsyncTask<String, String, String> {
        /**
         * Makes the same customer-info request as LoadCustomerInfo but reads only house_type from
         * each entry, building houseTypeList on the background thread.
         */
        @Override
        protected String doInBackground(String... strings) {
            houseTypeList = new ArrayList<HashMap<String, String>>();
            jParserType = new JSONParser();
            jsonType = jParserType.getJSONFromUrl("https://grocer.example/android/customer-address.php?action=" +
                    "" + strGetInfo + "&customer_id=" + strCustomerID);
            try {
                if (jsonType != null) {
                    jArrayType = jsonType.getJSONArray("cus_info");
                    for (int i = 0; i < jArrayType.length(); i++) {
                        jsonType = jArrayType.getJSONObject(i);
                        //new hash map
                        HashMap<String, String> map = new HashMap<String, String>();
                        //add each child node to the key.
                        String houseType = jsonType.getString("house_type");
                        //adding child node to the arraylist
                        map.put("house_type", houseType);
                        // Entries are added in server order, so spinner position i in the listener
                        // set in onPostExecute indexes the matching map.
                        houseTypeList.add(map);
                    }
                } else {
                    // The toast appears only while the user is still on this screen; see
                    // onBackPressed.
                    if (showToast) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Network is slow to load your area!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
                if (showToast) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Network is slow,Please try again.!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            return null;
        }


        protected void onPostExecute(String s) {
            // Replaces both the array adapter and the listener set in onCreate. Once this has run,
            // strHouseApart comes from the server list, and the block views are no longer shown or
            // hidden by selection.
            houseTypeAdapter = new HouseTypeAdapter(CustomerAddress.this, houseTypeList);
            spinHoAp.setAdapter(houseTypeAdapter);
            spinHoAp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Uses the position to look up the value, which relies on the adapter rows
                    // following houseTypeList order.
                    strHouseApart = houseTypeList.get(i).get("house_type");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }
    }

    //async task to make the order.
    public class MakeOrder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog replaces the reference in pDialog, so a dismiss call in
            // LoadCustomerInfo that comes later would close this one instead.
            pDialog = new ProgressDialog(CustomerAddress.this);
            pDialog.show();
            pDialog.setMessage("Please wait..");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            jParserOrder = new JSONParser();
            try {
                // Every form value and the payment mode are URL-encoded, while the customer id is
                // added as is; MakeOrder reads all these fields at the moment it runs in the
                // background.
                jsonOrder = jParserOrder.getJSONFromUrl("https://grocer.example/android/customer-order.php?customer_id="
                        + strCustomerID + "&del_date=" + URLEncoder.encode(strDelDate) + "&del_time=" + URLEncoder.encode(strDelTime)
                        + "&street=" + URLEncoder.encode(strStreet) + "&homeno=" + URLEncoder.encode(strHouseNo) + "&homename=" + URLEncoder.encode(strHouseName)
                        + "&houseApart=" + URLEncoder.encode(strHouseApart) + "&blockname=" + URLEncoder.encode(strBlockName) + "&paymode=" + URLEncoder.encode(strSelectionRadio));
                if (jsonOrder != null) {
                    jArrayOrder = jsonOrder.getJSONArray("cust_order");
                    // success and error are read as separate flags from each cust_order object and
                    // both are checked. A value of "1" in success opens SuccessOrder with the
                    // server's order_id, and "1" in error shows a Failed toast.
                    for (int i = 0; i < jArrayOrder.length(); i++) {
                        jsonOrder = jArrayOrder.getJSONObject(i);
                        String success = jsonOrder.getString("success");
                        String error = jsonOrder.getString("error");
                        // Stored in a field rather than a local, because the Runnable posted below
                        // reads it when it runs on the UI thread.
                        orderID = jsonOrder.getString("order_id");
                        if (Integer.parseInt(success) == 1) {
                            pDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // SuccessOrder reads exactly these two extras to show the
                                    // order id and to return home.
                                    Intent intentBack = new Intent(CustomerAddress.this, SuccessOrder.class);
                                    intentBack.putExtra("customer_id", strCustomerID);
                                    intentBack.putExtra("order_id", orderID);
                                    startActivity(intentBack);
                                }
                            });
                        }
                        if (Integer.parseInt(error) == 1) {
                            pDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Failed",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } else {
                    pDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Network is slow, Please try again",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (JSONException je) {
                // Any JSON parse failure, including a missing success, error or order_id key, ends
                // here and tells the user to place the order again.
                pDialog.dismiss();
                je.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Not placed," +
                                        " Please go back and place your order again!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        protected void onPostExecute(String s) {
            // Called after every outcome; it dismisses whichever dialog pDialog currently refers
            // to.
            pDialog.dismiss();
        }
    }

}
