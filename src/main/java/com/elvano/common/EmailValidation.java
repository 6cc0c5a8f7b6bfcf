/*
 * True only for non-null text that fully matches Android's email address pattern.
 */
package com.elvano.common;

import android.util.Patterns;

public class EmailValidation {

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
