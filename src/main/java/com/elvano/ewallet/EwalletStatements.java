/*
 * Lists a customer's e-wallet transactions. onCreate takes the customer id from the launching
 * intent and starts LoadEwalletReports only when the connectivity check passes. The task fetches
 * the statement JSON on a background thread and turns each entry into a map of six strings in
 * ewalletReportList. onPostExecute then binds that list to the ListView through
 * EwalletStatmentAdapter. msgText is hidden once a response arrives and shown again when parsing
 * fails, and the up arrow returns to HomePage carrying the id.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvano.HomePage;
import com.elvano.R;
import com.elvano.adapter.EwalletStatmentAdapter;
import com.elvano.common.CheckNetworkConnection;
import com.elvano.common.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EwalletStatements extends ActionBarActivity {
	ProgressDialog pDialog;
	JSONParser jParser;
	JSONObject json;
	JSONArray jsonArray;
	/**
	 * Scratch holders for the row being parsed, overwritten on each pass of the loop; only the
	 * maps in ewalletReportList keep per-row values.
	 */
	String strCustomerID, strPaid, strPayMode, strPayFor, strStatus, strBalance, strAmount;
	ArrayList<HashMap<String, String>> ewalletReportList;

	ListView ewalletListView;
	EwalletStatmentAdapter adapter;
	Button backHome;

	TextView msgText;

	private boolean showToast = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ewallet_statements);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strCustomerID = bundle.getString("customer_id");
		}

		msgText = (TextView) findViewById(R.id.textMsg);

		// Showing Application's left side icon and title
		ActionBar ab = getSupportActionBar();
		ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>Ewallet Statements</font>"));
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		if (CheckNetworkConnection.isInternetAvailable(getApplicationContext())) {
			new LoadEwalletReports().execute();
		} else {
			// Offline, the task never runs, so the list view gets no adapter and msgText keeps the
			// visibility set by the layout.
			Toast.makeText(getApplicationContext(), "No internet connections", Toast.LENGTH_SHORT).show();
		}

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent acceptSuccessIntent = new Intent(EwalletStatements.this, HomePage.class);
			acceptSuccessIntent.putExtra("customer_id", strCustomerID);
			// CLEAR_TOP finishes the activities above an existing HomePage in the task instead of
			// stacking another one on this screen.
			acceptSuccessIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(acceptSuccessIntent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Get Ewallet
	public class LoadEwalletReports extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(EwalletStatements.this);
			pDialog.show();
			pDialog.setMessage("Please wait..");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... args) {
			// Creating the list first means onPostExecute always gets a non-null list: empty after
			// a null response, or holding the rows parsed before an error.
			ewalletReportList = new ArrayList<HashMap<String, String>>();
			try {
				jParser = new JSONParser();
				json = jParser.getJSONFromUrl("https://shop.example/android/ewallet-statement.php?customer_id="
						+ strCustomerID);
				if (json != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							// Hidden on any non-null response, even one that then fails to parse;
							// the catch block shows it again.
							msgText.setVisibility(View.GONE);
						}
					});
					jsonArray = json.getJSONArray("ewallet-statement");

					// Each map uses the JSON field names as keys. A row missing any of the six
					// fields throws but keeps the rows before it, so a bad third entry leaves two
					// rows listed.
					for (int i = 0; i < jsonArray.length(); i++) {

						HashMap<String, String> map = new HashMap<String, String>();
						json = jsonArray.getJSONObject(i);

						strPaid = json.getString("paid_on");
						strPayMode = json.getString("pay_mode");
						strPayFor = json.getString("pay_for");
						strStatus = json.getString("status");
						strBalance = json.getString("balance");
						strAmount = json.getString("amount");

						map.put("paid_on", strPaid);
						map.put("pay_mode", strPayMode);
						map.put("pay_for", strPayFor);
						map.put("status", strStatus);
						map.put("balance", strBalance);
						map.put("amount", strAmount);

						ewalletReportList.add(map);
					}
				} else {
					if (showToast) {
						pDialog.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "Network is slow,Please try again!",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			} catch (JSONException je) {
				// A missing ewallet-statement array or field is reported to the user as having no
				// statements, not as a network error.
				Log.e("Error ========================> ", "Error in JSON parsing data " + je.toString());

				if (showToast) {
					pDialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(EwalletStatements.this, "No Statements", Toast.LENGTH_SHORT).show();
							msgText.setVisibility(View.VISIBLE);
						}
					});

				}
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			// Dismissing dialog after loading
			pDialog.dismiss();
			// The adapter is rebuilt and attached after the dialog closes, on the main thread,
			// once the background work is complete.
			adapter = new EwalletStatmentAdapter(EwalletStatements.this, ewalletReportList);
			ewalletListView = (ListView) findViewById(R.id.listViewEwalletStat);
			ewalletListView.setAdapter(adapter);
		}
	}
}
