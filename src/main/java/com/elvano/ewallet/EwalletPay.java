/*
 * Shows a customer's e-wallet balance and lets them go on to recharge it. onCreate reads the
 * customer id from the launching intent and starts CurrentBalance, which fetches the balance JSON
 * for that id on a background thread and writes the value into txtCurretntBal when done. The
 * recharge button and the up arrow both pass the same id on to the screen they open.
 */
package com.elvano.ewallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elvano.HomePage;
import com.elvano.R;
import com.elvano.common.CheckNetworkConnection;
import com.elvano.common.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EwalletPay extends ActionBarActivity {
	ProgressDialog pDialog;
	JSONParser jParser;
	JSONObject json;
	JSONArray jsonArray;
	/**
	 * strCustomerID stays null when the intent has no extras; balance is written on the background
	 * thread and read in onPostExecute.
	 */
	String strCustomerID, rechargeStatus, balance, strAgentName;

	Button btnRechargeNow;

	TextView txtCurretntBal;

	private boolean showToast = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ewallet_recharge);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strCustomerID = bundle.getString("customer_id");
		}

		// Showing Application's left side icon and title
		ActionBar ab = getSupportActionBar();
		ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>Ewallet</font>"));
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		// Get the current balance from the server
		new CurrentBalance().execute();

		// Starting the task before these lookups works because onPostExecute runs on the main
		// thread, which cannot run it until onCreate returns.
		txtCurretntBal = (TextView) findViewById(R.id.valueCurrentBal);
		btnRechargeNow = (Button) findViewById(R.id.btnRecharge);

		// Calling recharge function
		btnRechargeNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline, the user stays on this screen with a toast instead.
				if (CheckNetworkConnection.isInternetAvailable(getApplicationContext())) {
					// Intent to bank transfer details
					Intent i = new Intent(getApplicationContext(), BankTransferDetails.class);
					i.putExtra("customer_id", strCustomerID);
					startActivity(i);

				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent acceptSuccessIntent = new Intent(EwalletPay.this, HomePage.class);
			acceptSuccessIntent.putExtra("customer_id", strCustomerID);
			// CLEAR_TOP finishes the activities above an existing HomePage in the task, so this
			// screen is closed rather than left underneath.
			acceptSuccessIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(acceptSuccessIntent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Ewallet Details
	public class CurrentBalance extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made for each run; back can cancel it but outside touches cannot,
			// and cancelling does not stop the request.
			pDialog = new ProgressDialog(EwalletPay.this);
			pDialog.show();
			pDialog.setMessage("Please wait..");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... args) {
			if (CheckNetworkConnection.isInternetAvailable(getApplicationContext())) {
				try {
					jParser = new JSONParser();
					json = jParser.getJSONFromUrl("https://shop.example/android/ewallet-balance.php?customer_id="
							+ strCustomerID);
					if (json != null) {
						jsonArray = json.getJSONArray("ewallet_balance");

						// Each entry overwrites balance, so the last one is shown: entries 500
						// then 750 display 750. An empty array leaves balance unchanged, null on a
						// first run.
						for (int i = 0; i < jsonArray.length(); i++) {

							json = jsonArray.getJSONObject(i);

							balance = json.getString("balance");

						}
					} else {
						// A null parser result is treated as a network failure; the dialog is
						// dismissed here and again in onPostExecute.
						if (showToast) {
							pDialog.dismiss();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "Check internet connection and try again!",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} catch (JSONException je) {
					// A missing ewallet_balance array or balance field gets the same connection
					// message as a null response.
					if (showToast) {
						pDialog.dismiss();
						Log.e("Error ========================> ", "Error in JSON parsing data " + je.toString());
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "Check internet connection and try again!",
										Toast.LENGTH_SHORT).show();
							}
						});

					}
				}
			} else {
				if (showToast) {
					pDialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return null;

		}

		protected void onPostExecute(String file_url) {
			// Dismissing dialog after loading
			pDialog.dismiss();
			txtCurretntBal.setText(balance);
		}
	}
}
