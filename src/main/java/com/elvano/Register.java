/*
 * Runs the customer sign-up screen. It prefills the mobile and email fields from the device and
 * then fills the location fields through a chain of background tasks. Half a second after start
 * LoadArea fills the area spinner. Each area selection starts SubArea, and each sub-area selection
 * starts LoadPinCode, which writes the pin code into its view. The submit button runs
 * CustomerRegistration, which validates the form, sends it through
 * DatabaseFunctions.registerCustomer and opens HomePage on success. The tasks share one progress
 * dialog and the str* fields, and a back press turns off most of their toasts.
 */
package com.elvano;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvano.adapter.AreaAdapter;
import com.elvano.adapter.SubAreaAdapter;
import com.elvano.common.CheckNetworkConnection;
import com.elvano.common.DatabaseFunctions;
import com.elvano.common.EmailValidation;
import com.elvano.common.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends ActionBarActivity {
	/**
	 * Shared by all four tasks: each onPreExecute replaces it with a new dialog, and each
	 * onPostExecute dismisses whichever dialog the field holds at that moment.
	 */
	ProgressDialog pDialog;
	EditText editName, editEmail, editPass, editMobile;
	Button btnSubmit;
	CheckBox chkShowPwd;
	Spinner spinArea, spinSubArea, spinCusType;
	TextView editPincode;

	JSONParser parserArea, parserSubArea, parserCity, parserPincode;
	JSONObject jsonArea, jsonSubArea, jsonCity, jsonPinCode, json;
	JSONArray jsonAreaArray, jsonSubAreaArray, jsonCityArray, jsonPinCodeArray;

	ArrayList<HashMap<String, String>> areaList, subAreaList, cityList,
			pincodeList;
	AreaAdapter areaAdapter;
	SubAreaAdapter subAreaAdapter;

	/**
	 * Set by the spinner selection listeners and read by SubArea and LoadPinCode when they build
	 * their request. Those tasks start only from the listeners, so the IDs are set before they are
	 * read.
	 */
	String strAreaID, strSubAreaID;
	/**
	 * strCustomerID starts as "0" and no code in this class reassigns it, so HomePage always
	 * receives "0" as customer_id from here.
	 */
	String strPinCode, strMobileNo, strSubArea, strCityID, strEmailAddr,
			strArea, strCustomerID = "0", loggedIn;
	String[] cusTypeArray;

	/**
	 * Cleared in onBackPressed; most toasts in the tasks check it first, so tasks that finish
	 * after the user has left stay quiet.
	 */
	private boolean showToast = true;

	/**
	 * Created up front so onDestroy can call cancel on them even if they never ran. The code that
	 * starts a task builds a fresh instance each time, because an AsyncTask can execute only once.
	 */
	LoadArea loadArea = new LoadArea();
	SubArea loadSubArea = new SubArea();
	CustomerRegistration custReg = new CustomerRegistration();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_register);

		spinArea = (Spinner) findViewById(R.id.spinnerArea);
		spinSubArea = (Spinner) findViewById(R.id.spinnerSubArea);
		spinCusType = (Spinner) findViewById(R.id.spinCusType);
		editName = (EditText) findViewById(R.id.editCustName);
		editEmail = (EditText) findViewById(R.id.editTxtEmail);
		editPass = (EditText) findViewById(R.id.editTxtPass);
		editMobile = (EditText) findViewById(R.id.editTxtMobileNo);
		editPincode = (TextView) findViewById(R.id.editTxtPincode);
		btnSubmit = (Button) findViewById(R.id.buttonSubmit);

		ActionBar ab = getSupportActionBar();
		ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>Greengrocer</font>"));
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		cusTypeArray = getResources().getStringArray(R.array.customer_type);

		ArrayAdapter<String> cusAdapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.spinner, cusTypeArray);
		spinCusType.setAdapter(cusAdapter);

		// Area loading starts 500 ms after onCreate; the isFinishing check skips it if the
		// activity is already closing by then.
		Handler callLoadArea = new Handler();
		callLoadArea.postDelayed(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					loadArea = new LoadArea();
					loadArea.execute();
				}
			}
		}, 500);

		// Getting mobile number of user
		TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null when the number is unknown, so that case leaves the field
		// empty.
		strMobileNo = tMgr.getLine1Number();
		if (strMobileNo == null)
			editMobile.setText("");
		else
			editMobile.setText(strMobileNo);

		// Getting email address of users
		final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		final Account[] accounts = AccountManager.get(getBaseContext())
				.getAccounts();
		// Every account whose name matches the email pattern overwrites the field, so the last
		// matching account wins; with no match the field keeps its layout text.
		for (final Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				strEmailAddr = account.name;
				if (strEmailAddr == null)
					editEmail.setText("");
				else
					editEmail.setText(strEmailAddr);
			}
		}

		chkShowPwd = (CheckBox) findViewById(R.id.showPwd);
		chkShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the password as plain text; unchecked restores the masked form.
				if (!isChecked) {
					// hide password
					editPass.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				} else {
					// show password
					editPass.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task per click, since an AsyncTask instance cannot be executed twice.
				custReg = new CustomerRegistration();
				custReg.execute();
			}
		});
	}

	public class LoadArea extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog shows while the request
			// is in flight.
			pDialog = new ProgressDialog(Register.this);
			pDialog.show();
			pDialog.setMessage("Please wait..");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Getting Area from the server
		 * */
		protected String doInBackground(String... args) {
			// A fresh list on each run, so the spinner only ever shows the latest response.
			areaList = new ArrayList<HashMap<String, String>>();
			parserArea = new JSONParser();

			// Getting json object from server
			jsonArea = parserArea
					.getJSONFromUrl("http://greengrocer.example/android/includes/area-list.php");
			try {
				// A null result means no usable response: the dialog is dismissed and a toast
				// shown, areaList stays empty and onPostExecute still sets an empty adapter.
				if (jsonArea != null) {

					// Getting the JSONOArray from the JSONObject
					jsonAreaArray = jsonArea.getJSONArray("area");

					// loop through the data array
					for (int i = 0; i < jsonAreaArray.length(); i++) {
						// The jsonArea field is reused to hold each array element in turn.
						jsonArea = jsonAreaArray.getJSONObject(i);

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// Retrieving the items from the JSONArray
						String areaName = jsonArea.getString("area_name");
						String areaID = jsonArea.getString("area_id");

						// Adding the items to the HashMap
						map.put("area_name", areaName);
						map.put("area_id", areaID);

						// Adding the map into array list
						areaList.add(map);
					}
				} else {
					if (showToast) {
						pDialog.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Network is slow to load your area!",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}

			} catch (JSONException je) {
				// On a parse error, entries parsed before the failure stay in areaList and still
				// reach the spinner.
				je.printStackTrace();
				if (showToast) {
					pDialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Network is slow,Please try again.!",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return null;
		}

		protected void onPostExecute(String result) {

			/**
			 * Dismiss the Progress Dialog
			 * */
			pDialog.dismiss();
			// The adapter and listener are rebuilt after every load; the listener indexes areaList
			// by spinner position.
			areaAdapter = new AreaAdapter(Register.this, areaList);
			spinArea.setAdapter(areaAdapter);
			spinArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> spin, View view,
						int position, long id) {
					// For example, picking position 2 takes area_id and area_name from the third
					// map in areaList.
					strAreaID = areaList.get(position).get("area_id");
					strArea = areaList.get(position).get("area_name");
					// A Spinner reports a selection for its first item once an adapter is set, so
					// the first area's sub areas load without user action.
					Handler callLoadArea = new Handler();
					callLoadArea.postDelayed(new Runnable() {
						public void run() {
							// Each selection starts a new SubArea after 500 ms; the field keeps
							// only the latest one for onDestroy to cancel.
							loadSubArea = new SubArea();
							loadSubArea.execute();
						}
					}, 500);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
		}
	}

	public class SubArea extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Register.this);
			pDialog.show();
			pDialog.setMessage("Please wait..");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Getting sub areas of the selected area from the server
		 * */
		protected String doInBackground(String... args) {
			// Rebuilt per run, like areaList, so the sub-area spinner never mixes results from
			// different areas.
			subAreaList = new ArrayList<HashMap<String, String>>();
			parserSubArea = new JSONParser();

			// Getting json object from server
			jsonSubArea = parserSubArea
					.getJSONFromUrl("http://greengrocer.example/android/login/select-subarea.php?area_id="
							+ strAreaID);
			try {
				if (jsonSubArea != null) {

					// Getting the JSONOArray from the JSONObject
					jsonSubAreaArray = jsonSubArea.getJSONArray("subarea");

					// loop through the data array
					for (int i = 0; i < jsonSubAreaArray.length(); i++) {
						// Each element must have sub_area and sub_areaid; a missing key throws
						// JSONException and stops the loop.
						jsonSubArea = jsonSubAreaArray.getJSONObject(i);

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// Retrieving the items from the JSONArray
						String subAreaname = jsonSubArea.getString("sub_area");
						String subAreaID = jsonSubArea.getString("sub_areaid");

						// Adding the items to the HashMap
						map.put("sub_area", subAreaname);
						map.put("sub_areaid", subAreaID);

						// Adding the map into sub area list
						subAreaList.add(map);
					}
				} else {
					if (showToast) {
						pDialog.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Network is slow to load your area!",
										Toast.LENGTH_SHORT).show();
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
							Toast.makeText(getApplicationContext(),
									"Network is slow,Please try again.!",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return null;
		}

		protected void onPostExecute(String result) {

			/**
			 * Dismiss the Progress Dialog
			 * */
			pDialog.dismiss();
			// The listener indexes subAreaList by position, matching the adapter built from that
			// same list.
			subAreaAdapter = new SubAreaAdapter(Register.this, subAreaList);
			spinSubArea.setAdapter(subAreaAdapter);
			spinSubArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> spin, View view,
						int position, long id) {
					// strSubArea feeds the registration request and strSubAreaID feeds
					// LoadPinCode's query.
					strSubArea = subAreaList.get(position).get("sub_area");
					strSubAreaID = subAreaList.get(position).get("sub_areaid");
					Handler callLoadArea = new Handler();
					callLoadArea.postDelayed(new Runnable() {
						public void run() {
							// A fresh LoadPinCode on each sub-area selection, started after the
							// same 500 ms delay.
							new LoadPinCode().execute();
						}
					}, 500);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
		}
	}

	public class LoadPinCode extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Register.this);
			pDialog.show();
			pDialog.setMessage("Please wait..");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Getting the pin code of the selected sub area from the server
		 * */
		protected String doInBackground(String... args) {
			// pincodeList is filled here, but only strPinCode is used to update the screen.
			pincodeList = new ArrayList<HashMap<String, String>>();
			parserPincode = new JSONParser();

			// Getting json object from server
			jsonPinCode = parserPincode
					.getJSONFromUrl("http://greengrocer.example/android/login/select-subarea.php?subarea_id="
							+ strSubAreaID);
			try {
				if (jsonPinCode != null) {

					// Getting the JSONOArray from the JSONObject
					jsonPinCodeArray = jsonPinCode.getJSONArray("subarea");

					// loop through the data array
					for (int i = 0; i < jsonPinCodeArray.length(); i++) {
						jsonPinCode = jsonPinCodeArray.getJSONObject(i);

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// Retrieving the items from the JSONArray
						String areaName = jsonPinCode.getString("sub_area");
						// Overwritten for each element, so after the loop it holds the last
						// entry's pin code. For example, entries with pin codes A then B leave B.
						// An empty array leaves the previous value in place.
						strPinCode = jsonPinCode.getString("pincode");

						// Adding the items to the HashMap
						map.put("sub_area", areaName);
						map.put("pincode", strPinCode);

						// Adding the map into pin code list
						pincodeList.add(map);
					}
				} else {
					if (showToast) {
						pDialog.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Network is slow to load your area!",
										Toast.LENGTH_SHORT).show();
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
							Toast.makeText(getApplicationContext(),
									"Network is slow,Please try again.!",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return null;
		}

		protected void onPostExecute(String result) {

			/**
			 * Dismiss the Progress Dialog
			 * */
			pDialog.dismiss();
			// Shows the last pin code found; the user cannot edit it, and registration reads it
			// back from this view.
			editPincode.setText(strPinCode);
		}
	}

	public class CustomerRegistration extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Register.this);
			pDialog.show();
			pDialog.setMessage("Please wait..");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... args) {
			// Reads the form at the moment the task runs, so the values are those on screen when
			// Submit was pressed.
			strEmailAddr = editEmail.getText().toString();
			String password = editPass.getText().toString();
			strMobileNo = editMobile.getText().toString();
			String name = editName.getText().toString();
			strPinCode = editPincode.getText().toString();
			String strCusType = spinCusType.getSelectedItem().toString();

			DatabaseFunctions userFunction = new DatabaseFunctions();

			try {
				// Checks run in this order: required fields, email format, password length,
				// connectivity, then the server call; the first one that fails shows its toast and
				// nothing further runs. strArea and strSubArea need null checks because they stay
				// null until a spinner selection happens.
				if (strArea != null && !strArea.equals("") && !strEmailAddr.equals("")
						&& !password.equals("") && !strMobileNo.equals("")
						&& !name.equals("") && strSubArea != null && !strSubArea.equals("")
						&& !strPinCode.equals("")) {
					if (EmailValidation.isEmailValid(strEmailAddr)) {
						// Six characters is enough to pass, so a password of exactly length 6 is
						// accepted.
						if (password.length() >= 6) {
							if (CheckNetworkConnection
									.isInternetAvailable(getApplicationContext())) {
								// The empty JSONObject is replaced at once by the result of
								// registerCustomer, which may be null.
								json = new JSONObject();
								json = userFunction.registerCustomer(name,
										strEmailAddr, password, strMobileNo,
										strArea, strSubArea, strCusType,
										strPinCode);
								if (json != null) {
									// getString throws JSONException when the key is absent; the
									// catch at the end turns that into a "Network error" toast.
									if (json.getString("success") != null) {
										String error = json.getString("error");
										// The error codes are checked before success, so error 1
										// (email taken) or 2 (mobile taken) shows its toast and
										// then falls through to the success test. A non-numeric
										// value makes parseInt throw NumberFormatException, which
										// the JSONException catch does not handle.
										if (Integer.parseInt(error) == 1
												&& showToast) {
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(
															getApplicationContext(),
															"Email is already registered,Please try it with other one.!",
															Toast.LENGTH_SHORT)
															.show();
												}
											});

										}

										if (Integer.parseInt(error) == 2
												&& showToast) {
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(
															getApplicationContext(),
															"Mobile number is already exist,Please change it!",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
										}
										String res = json.getString("success");
										// Example: success "1" with error "0" logs out any stored
										// user, opens HomePage and ends this screen; success "0"
										// with error "1" shows only the email toast, because the
										// else-if below needs error 0.
										if (Integer.parseInt(res) == 1) {
											// The stored session is cleared before moving to
											// HomePage.
											userFunction
													.logoutUser(getApplicationContext());
											Intent dashboard = new Intent(
													getApplicationContext(),
													HomePage.class);

											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(
															getApplicationContext(),
															"Registered successfully",
															Toast.LENGTH_SHORT)
															.show();
												}
											});

											dashboard.putExtra("customer_id",
													strCustomerID);

											// Close all views before launching
											// Main
											dashboard
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(dashboard);
											finish();

										} else if (Integer.parseInt(error) == 0) {
											// For invalid user or not
											// registered
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(
															getApplicationContext(),
															"Not Registered!",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
										}
									} else {
										// Error in registration
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														"Error in registration",
														Toast.LENGTH_SHORT)
														.show();
											}
										});
									}

								} else if (showToast) {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(
													getApplicationContext(),
													"Network is slow,Please try again!",
													Toast.LENGTH_SHORT).show();
										}
									});
								}

							} else if (showToast) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getApplicationContext(),
												"No Network connection!",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(
											getApplicationContext(),
											"Password must be more than 6 characters",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else if (showToast) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Invalid Email Address!",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					// Please fill all fields
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Please fill all the fields",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Network error
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Network error", Toast.LENGTH_SHORT).show();
					}
				});

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			/**
			 * Dismiss the Progress Dialog
			 * */
			pDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow opens HomePage with the same customer_id extra and clear-top flag used
		// after a successful registration.
		case android.R.id.home:
			Intent homeIntent = new Intent(this, HomePage.class);
			homeIntent.putExtra("customer_id", strCustomerID);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			break;
		default:
			break;
		}
		// The super call still runs for the home item, so the result comes from the base class
		// either way.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cleared after the activity starts finishing, so toasts from tasks still running are
		// suppressed.
		showToast = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts running work; tasks that already finished or never started just
		// return false.
		loadArea.cancel(true);
		custReg.cancel(true);
		loadSubArea.cancel(true);
	}

}
