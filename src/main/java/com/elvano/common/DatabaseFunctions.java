package com.elvano.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DatabaseFunctions 
{
	
	private JSONParser jParser;
	
	public DatabaseFunctions() 
	{
		jParser=new JSONParser();
	}
	
	/**
	 * Function to logout user
	 * Reset Database
	 * */
	public boolean logoutUser(Context context) 
	{
		DatabaseHandler db = new DatabaseHandler(context);
		db.resetTables();
		return true;
	}
	
	/**
	  This method is used to check customer password 
	  Pass Email ID and Password
	  */
		public JSONObject checkCustomer(String username, String password){
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(Constants.EMAIL_ID, username));
			params.add(new BasicNameValuePair("customer_password", password));

			//getting JSON string from URL
			return jParser.getJSONFromUrlForUser(Constants.CHECK_LOGIN_URL,params);
		}
/**
 * This Method is used to register User
 * 
 */
		public JSONObject registerCustomer(String name, String email, String password,String mobileNo,
				String area,String subarea,String customerType,String pinCode) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("customer_password", password));
			params.add(new BasicNameValuePair("mobile_no", mobileNo));
			params.add(new BasicNameValuePair("area_name", area));
			params.add(new BasicNameValuePair("sub_area", subarea));
			params.add(new BasicNameValuePair("customer_type", customerType));
			params.add(new BasicNameValuePair("pincode", pinCode));
			// getting JSON Object
			JSONObject json = jParser.getJSONFromUrlForUser(
					Constants.CUSTOMER_REGISTER_URL, params);
			// return json

			return json;
		}
	
		
	
}
