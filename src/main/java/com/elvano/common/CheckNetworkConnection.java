/*
 * Reports whether an active network exists that is available and connected or connecting, using
 * the deprecated NetworkInfo API.
 */
package com.elvano.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

@SuppressWarnings("deprecation")
public class CheckNetworkConnection {
	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

	      NetworkInfo netInfo=conMan.getActiveNetworkInfo();

	      // With no active network, getActiveNetworkInfo gives null and the method returns false.
	      if (netInfo != null && netInfo.isAvailable() && netInfo.isConnectedOrConnecting()) {
	    	  return true;
	      } else {
	         return false;
	      }

	}
	
	
}
