/*
 * Fetches the bank account details the customer should pay into and shows them, with a button that
 * opens BankRemittanceDetails to report a transfer. onCreate starts LoadBankDetails before finding
 * the text views; the task fills string fields in the background, and onPostExecute copies them
 * into the views on the main thread. The customer id from the starting intent is forwarded to the
 * remittance screen.
 */
package com.elvano.ewallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elvano.R;
import com.elvano.common.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankTransferDetails extends ActionBarActivity
{
	 TextView txtAccNo,txtAccName,txtBank,txtBranch,txtIFSC;
	 /**
	  * Filled by LoadBankDetails in the background and read by onPostExecute.
	  */
	 String accNo,accName,bankName,branchName,ifsc,rechargeStatus,strCustomerID;
	 JSONObject json; 
	 JSONArray jsonArray;
	 ProgressDialog pDialog;
	 JSONParser jsonParser;
	 Button btnRemittance;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.bank_transfer_details);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle !=null)
		{
			strCustomerID = bundle.getString("customer_id");
		}
		
		ActionBar ab = getSupportActionBar();
		ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>FreshCart</font>"));
		
		// Starting the task before the views are found works because onPostExecute runs on the
		// main thread only after onCreate has returned.
		new LoadBankDetails().execute();
		
		txtAccNo = (TextView)findViewById(R.id.valueBankAccNo);
		txtAccName = (TextView)findViewById(R.id.valueAccName);
		txtBank = (TextView)findViewById(R.id.valueBankName);
		txtBranch = (TextView)findViewById(R.id.valueBranch);
		txtIFSC = (TextView)findViewById(R.id.valueIFSC);
		
		btnRemittance = (Button)findViewById(R.id.btnRemittance);
		btnRemittance.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(getApplicationContext(),BankRemittanceDetails.class);
				i.putExtra("customer_id", strCustomerID);
				startActivity(i);
			}
		});
	}
	
	public class LoadBankDetails extends AsyncTask<String,String,String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(BankTransferDetails.this);
    		pDialog.show();
    		pDialog.setMessage("Please wait..");
    		// Unlike the remittance screen, the user can dismiss this dialog with back.
    		pDialog.setCancelable(true);
    		pDialog.setCanceledOnTouchOutside(false);
		}	
		@Override
		protected String doInBackground(String... params)
 		{
 			try 
 			{
 				jsonParser = new JSONParser();
 				json = jsonParser.getJSONFromUrl("https://grocer-app.example/android/bank-details.php");
 				if(json !=null)
 				{
 					jsonArray = json.getJSONArray("bank_details");
 					// Only the last entry's values are kept if the server returns several.
 					for(int i=0;i<jsonArray.length();i++)
 					{
 						json = jsonArray.getJSONObject(i);
 						accNo = json.getString("account_no");
 						accName = json.getString("account_name");
 						bankName = json.getString("bank");
 						branchName = json.getString("branch");
 						ifsc = json.getString("ifsc");
 					}
 				}
 				else
 				{
 					pDialog.dismiss();
 					runOnUiThread(new Runnable() 
 					{
						@Override
						public void run() 
						{
							Toast.makeText(getApplicationContext(), "No network available", Toast.LENGTH_SHORT).show();
						}
 					});
 				}
 			} 
 			catch (JSONException je) 
 			{
 				je.printStackTrace();
 				pDialog.dismiss();
 				runOnUiThread(new Runnable() 
 				{
					@Override
					public void run() 
					{
						Toast.makeText(getApplicationContext(), "No network available", Toast.LENGTH_SHORT).show();
					}
 				});
 			}
 			return null;
 		}
		
 		@Override
		protected void onPostExecute(String result) 
 		{
 			// Also runs after a failure; the fields then keep their earlier values, null on a
 			// first load.
 			pDialog.dismiss();
 			txtAccNo.setText(accNo);
 			txtAccName.setText(accName);
 			txtBank.setText(bankName);
 			txtBranch.setText(branchName);
 			txtIFSC.setText(ifsc);
		}
 	}
}
