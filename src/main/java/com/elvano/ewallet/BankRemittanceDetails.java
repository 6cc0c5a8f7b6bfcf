/*
 * Collects a bank remittance claim (amount, bank name, reference number, date, payment mode and an
 * optional proof photo) and posts it to the server for the customer id passed in the starting
 * intent. Submitting copies the field texts into string fields. CheckDate then asks the server
 * whether the date is acceptable, and only a success flag of 1 starts RechargeAmountDetails, which
 * Base64-encodes the proof bitmap and posts everything as a form. The proof bitmap comes from
 * onActivityResult after the camera or gallery choice. A confirmation dialog then returns to
 * HomePage.
 */
package com.elvano.ewallet;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvano.HomePage;
import com.elvano.R;
import com.elvano.common.Base64;
import com.elvano.common.CheckNetworkConnection;
import com.elvano.common.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so both the date text and the calendar button open the
 * date picker through onClick.
 */
@SuppressLint("SimpleDateFormat")
public class BankRemittanceDetails extends ActionBarActivity implements OnClickListener
{
	EditText editRechargeAmount,editBankName,editRefNo;
	RadioGroup radioGroup;
	RadioButton radioBtnPaymentMode;
	TextView txtDate,txtAttachProof;
	Button btnSubmit,btnOK;
	JSONParser jParser,jParserDate;
	JSONArray jsonArray,jsonArrayDate;
 	ProgressDialog pDialog;
 	ImageButton btnCalender;
 	/**
 	 * Snapshot of the form taken when submit is pressed; the background tasks read these strings
 	 * rather than the views.
 	 */
 	String strRechargeAmount,strBankName,strRefNo,strDate,strPaymentMode,strCustomerID,strProofImage;
 	JSONObject json,jsonDate;
 	/**
 	 * Flags from the date check response, kept as strings and parsed with Integer.parseInt.
 	 */
 	String success,error;
 	Dialog dialog,dialog1;
 	Calendar cal;
 	InputStream inputStream;
 	/**
 	 * Seed values for the date picker; month is zero-based as returned by Calendar.MONTH.
 	 */
 	private int day,month,year;
 	Spinner spinPaymode;
 	String[] payModeArray;
 	String strSpinPayMode;
 	ImageView proofImage,attachProoImage,imageCamera,imageGallery;
 	RelativeLayout transactionLayout;
 	/**
 	 * Gates the network-error toasts; it starts true.
 	 */
 	private boolean showToast = true; 
 	/**
 	 * Request codes that let onActivityResult tell a camera result from a gallery result.
 	 */
 	private static final int CAMERA_CODE = 1,GALLERY_CODE = 2;
 	Bitmap bitmapProof;
 	ByteArrayOutputStream stream;
 	byte[] byte_arr;
 	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_remittance);
		
		// With no extras, strCustomerID stays null and is forwarded as it is.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle !=null)
		{
			strCustomerID = bundle.getString("customer_id");
		}
		
		// Captured once, so the picker always opens on today rather than on the last date chosen.
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		
		proofImage = (ImageView) findViewById(R.id.proofImage);
		proofImage.setVisibility(View.GONE);
		
		ActionBar ab = getSupportActionBar();
		ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>FreshCart</font>"));
		
		// Wiring submit before the edit texts are looked up works because the listener reads them
		// only when clicked, after onCreate has assigned them.
		RechargeNowWithAmount(); 
		
		editRechargeAmount = (EditText)findViewById(R.id.editAmount);
		editBankName = (EditText)findViewById(R.id.editBankName);
		editRefNo = (EditText)findViewById(R.id.editRefNo);
		txtDate = (TextView)findViewById(R.id.txtDate);
		btnCalender = (ImageButton)findViewById(R.id.btnBankCalender);
		
		// Today's date is zero-padded, while the picker writes unpadded numbers, e.g. day 5 of the
		// third month shows as 05-03-… here but 5-3-… after picking.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		String date = dateFormat.format(new Date());
		txtDate.setText(date.toString());
		
		txtDate.setOnClickListener(this);
		btnCalender.setOnClickListener(this);
		
		spinPaymode = (Spinner)findViewById(R.id.spinPaymode);
		payModeArray = getResources().getStringArray(R.array.paymode);
		ArrayAdapter <String>portalAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner,payModeArray);
		spinPaymode.setAdapter(portalAdapter);
		
		spinPaymode.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// The spinner reports its initial selection after layout, so this holds the first
				// entry even if the user never touches it.
				strSpinPayMode = spinPaymode.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{	
			}
		});
		
		attachProoImage = (ImageView)findViewById(R.id.attachImage);
		attachProoImage.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				showOptionDialog();
			}
		});
		
		txtAttachProof = (TextView)findViewById(R.id.txtAttachImage);
		txtAttachProof.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showOptionDialog();
			}
		});
	}
	
	// Image select option dialog box
	public void showOptionDialog()
	{
		// A new dialog each time, stored in the field so the option listeners below can cancel it.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_optionmenu);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		
		imageCamera = (ImageView)dialog.findViewById(R.id.optionCamera);
		imageCamera.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// Without an output URI the camera returns only a small thumbnail in the "data"
				// extra, which onActivityResult reads.
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
			    startActivityForResult(cameraIntent, CAMERA_CODE); 
				// Cancelled after launching so the chooser is gone when the user comes back.
				dialog.cancel();
			}
		});
		
		imageGallery = (ImageView)dialog.findViewById(R.id.optionGallery);
		imageGallery.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				Intent intentGallery = new Intent(Intent.ACTION_PICK);
				intentGallery.setType("image/*");
				startActivityForResult(intentGallery,GALLERY_CODE);
				dialog.cancel();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	 
	    // Gallery results arrive as a content URI, so the MediaStore DATA column is queried for a
	    // file path that BitmapFactory can decode.
	    if (resultCode == RESULT_OK && requestCode == GALLERY_CODE && null != data) 
	    {
	        Uri selectedImage = data.getData();
	        String[] filePathColumn = { MediaStore.Images.Media.DATA };
	 
	        Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
	        cursor.moveToFirst();
	 
	        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	        String filePath = cursor.getString(columnIndex);
	        cursor.close();
	        bitmapProof = BitmapFactory.decodeFile(filePath);
	        proofImage.setVisibility(View.VISIBLE);
	    }
	 
	    // The camera result is taken straight from the thumbnail extra.
	    if (resultCode == RESULT_OK && requestCode == CAMERA_CODE) 
	    {  
	        bitmapProof = (Bitmap) data.getExtras().get("data");
	        proofImage.setVisibility(View.VISIBLE);
	    }
	    // Runs for every result, including a cancelled one; then bitmapProof keeps its previous
	    // value and the earlier proof stays shown.
	    proofImage.setImageBitmap(bitmapProof);
	}
	 	
	@Override
	public void onClick(View v) 
	{
		// Uses the managed-dialog API: Android calls onCreateDialog for id 0 the first time and
		// shows that same dialog on later calls.
		showDialog(0);
	}
	
	@Deprecated
	protected Dialog onCreateDialog(int id) 
	{   
		// The id is ignored; the date picker is the only managed dialog.
		return new DatePickerDialog(this, datePickerListener, year, month,day);
    }             
	
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() 
    {
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) 
        {
            // selectedMonth is zero-based, so index 0 with day 9 becomes "9-1-" followed by the
            // year, with no padding.
            txtDate.setText(new StringBuilder().append(selectedDay).append("-").append(selectedMonth + 1).append("-").append(selectedYear));
        }
     };
	
	/**
	 * Only attaches the submit listener; the actual work happens in CheckDate and
	 * RechargeAmountDetails.
	 */
	public void RechargeNowWithAmount()
	{
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				strRechargeAmount = editRechargeAmount.getText().toString();
				strBankName = editBankName.getText().toString();
				strRefNo = editRefNo.getText().toString();
				strDate = txtDate.getText().toString();
				// The date check runs first; the upload starts only from its success branch.
				new CheckDate().execute();
			}
		});
	}
	
	public class CheckDate extends AsyncTask<String,String,String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// pDialog is a shared field, so RechargeAmountDetails replaces this dialog with its
			// own once it starts.
			pDialog = new ProgressDialog(BankRemittanceDetails.this);
    		pDialog.show();
    		pDialog.setMessage("Checking date..");
    		pDialog.setCancelable(false);
    		pDialog.setCanceledOnTouchOutside(false);
		}	

		@Override
		protected String doInBackground(String... params) 
		{
			try 
			{
				// All four text fields must be non-empty; the proof image and payment mode are not
				// checked.
				if(!(strRechargeAmount.equals("")) && !(strBankName.equals("")) && !(strDate.equals(""))
						&& !(strRefNo.equals("")))
				{
					jParserDate = new JSONParser();
					// The date is sent as a query parameter, URL-encoded with the single-argument
					// encode, which uses the platform default charset.
					jsonDate = jParserDate.getJSONFromUrl("https://grocer-app.example/android/ewallet-datecheck.php?date="+URLEncoder.encode(strDate));
					if(jsonDate != null)
					{
						jsonArrayDate = jsonDate.getJSONArray("check_date");
						// Only the last entry's flags survive the loop.
						for(int i=0;i<jsonArrayDate.length();i++)
						{
							jsonDate = jsonArrayDate.getJSONObject(i);
							success = jsonDate.getString("success");
							error = jsonDate.getString("error");
						}
						// When success is not 1, only an error value of 1 produces a message.
						if(Integer.parseInt(success) == 1)
						{
							pDialog.dismiss();
							// AsyncTask.execute is meant to be called on the main thread, so the
							// upload task is started from there.
							runOnUiThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									new RechargeAmountDetails().execute();
								}
							});
						}
						else if(Integer.parseInt(error) == 1)
						{
							pDialog.dismiss();
							runOnUiThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Toast.makeText(getApplicationContext(), "Please select valid date!", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
					else
					{
						// A null response from the parser is reported as a slow network.
						if(showToast)
						{
							pDialog.dismiss();
							runOnUiThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Toast.makeText(getApplicationContext(), "Network is slow,Please try again!", Toast.LENGTH_SHORT).show();			
								}
							});
						}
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
							Toast.makeText(getApplicationContext(), "Please fill all the fields!", Toast.LENGTH_SHORT).show();			
						}
					});
				}
			} 
			catch (JSONException je) 
			{
				// Missing keys or a malformed response both end up here and are reported as a
				// network error.
				je.printStackTrace();
				if (showToast) 
            	{
            		pDialog.dismiss();
            		runOnUiThread(new Runnable() 
            		{
						@Override
						public void run()
						{
							Toast.makeText(getApplicationContext(), "Network error,check your internet connection!", Toast.LENGTH_SHORT).show();
						}
            		});
            	}
			}
			// No onPostExecute is defined; all UI updates go through runOnUiThread instead.
			return null;
		}
	}
	
	public class RechargeAmountDetails extends AsyncTask<String,String,String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Not cancellable, so it stays up until the upload thread dismisses it on success,
			// rejection or error.
			pDialog = new ProgressDialog(BankRemittanceDetails.this);
    		pDialog.show();
    		pDialog.setMessage("Please wait..");
    		pDialog.setCancelable(false);
    		pDialog.setCanceledOnTouchOutside(false);
		}	

		@Override
		protected String doInBackground(String... params) 
		{	
			
			// Connectivity is checked before the image is compressed and encoded.
			if(CheckNetworkConnection.isInternetAvailable(getApplicationContext()))
			{
				stream = new ByteArrayOutputStream();
				// Without a proof image the stream stays empty and the form is still posted.
				if(bitmapProof != null)
				{
					// JPEG at quality 90 keeps the encoded upload smaller than a lossless format
					// would.
					bitmapProof.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				}
				byte_arr = stream.toByteArray();
				strProofImage = Base64.encodeBytes(byte_arr);
				
				// Declared final so the upload thread below can read it; each name is a form field
				// the server receives.
				final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("proof_image",strProofImage));
				nameValuePairs.add(new BasicNameValuePair("payment_option",strSpinPayMode));
				nameValuePairs.add(new BasicNameValuePair("amount",strRechargeAmount));
				nameValuePairs.add(new BasicNameValuePair("bank_name",strBankName));
				nameValuePairs.add(new BasicNameValuePair("ref_number",strRefNo));
				nameValuePairs.add(new BasicNameValuePair("date",strDate));
				nameValuePairs.add(new BasicNameValuePair("customer_id",strCustomerID));
				
				// The POST runs on yet another thread, so doInBackground returns at once and the
				// task ends before the upload does; success and failure are handled inside this
				// thread.
				Thread uploadImageThread = new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						try 
						{
							HttpClient httpclient = new DefaultHttpClient();
							HttpPost httppost = new HttpPost("https://grocer-app.example/android/ewallet-remittance.php");
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							HttpResponse response = httpclient.execute(httppost);				
							final String string_response = convertResponseToString(response);
							
							runOnUiThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									System.out.println("Image uploaded. "+string_response);
								}
							});
							
							// optString returns an empty string for a missing key, so anything but
							// "1" counts as rejected; a non-JSON body throws and lands in the
							// catch below.
							if (!"1".equals(new JSONObject(string_response).optString("success")))
							{
								runOnUiThread(new Runnable() 
								{
									@Override
									public void run() 
									{
										pDialog.dismiss();
										Toast.makeText(BankRemittanceDetails.this,"Recharge is not accepted,Please try again", Toast.LENGTH_LONG).show();
									}
								});
								// Stops this thread so the confirmation dialog is not shown after
								// a rejection.
								return;
							}
							
							pDialog.dismiss();
							
							runOnUiThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									// Non-cancellable, so the OK button is the only way out of the
									// confirmation.
									dialog = new Dialog(BankRemittanceDetails.this);
									dialog.setCancelable(false);
									dialog.setCanceledOnTouchOutside(false);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.recharge_confirm_message);
									dialog.show();
									
									btnOK = (Button)dialog.findViewById(R.id.btn_ok);
									btnOK.setOnClickListener(new OnClickListener() 
									{
										@Override
										public void onClick(View v)
										{
											Intent i = new Intent(getApplicationContext(),HomePage.class);
											i.putExtra("customer_id", strCustomerID);
											// CLEAR_TOP finishes the activities stacked above an
											// existing HomePage instead of piling a new one on
											// top.
											i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
											startActivity(i);
											dialog.dismiss();
										}
									});	
								}
							});
						} 
						catch (Exception e) 
						{
							// Any exception from the request, reading or JSON parsing is reported
							// as a slow network.
							if(showToast)
							{
								runOnUiThread(new Runnable() 
								{
									@Override
									public void run() 
									{
										pDialog.dismiss();
										Toast.makeText(BankRemittanceDetails.this,"Network is slow,check your internet connection", Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}
				});
				uploadImageThread.start();
			}
			else
			{
				// No connection: nothing is encoded or sent.
				if(showToast)
				{
					pDialog.dismiss();
					runOnUiThread(new Runnable()
					{	
						@Override
						public void run() 
						{
							Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
						}
					});		
				}
			}
			return null;
		}	
	}
	
	// Converting response to string format
	public String convertResponseToString(HttpResponse response) throws IllegalStateException, IOException  
	{
		// Reads the entity in 512-byte chunks; an unknown length is -1, so only an explicit length
		// of 0 skips reading and returns an empty result.
		String res = "";
		StringBuffer buffer = new StringBuffer();
		// The stream is kept in a field and closed after reading.
		inputStream = response.getEntity().getContent();
		int contentLength = (int) response.getEntity().getContentLength(); //getting content length…..
		
		if (contentLength == 0)
		{	
		}
		else
		{
			byte[] data = new byte[512];
			int len = 0;
			try
			{
				while (-1 != (len = inputStream.read(data)) ) 
				{
					// Each chunk is decoded with the platform default charset and appended in
					// order.
					buffer.append(new String(data, 0, len)); //converting to string and appending  to stringbuffer…..
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			try
			{
				inputStream.close(); // closing the stream…..
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			res = buffer.toString(); // converting stringbuffer to string…..
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
				}
			});
		}
		return res;
	}
}
