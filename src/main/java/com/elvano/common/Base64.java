package com.elvano.common;

/** Base64 text of the bytes, as the shop's server takes an uploaded picture. */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
