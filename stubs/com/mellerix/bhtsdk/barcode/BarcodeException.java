/*
 * Stand-in for the scanner SDK, which belongs to the device: the error that its calls may throw.
 */
package com.mellerix.bhtsdk.barcode;

public class BarcodeException extends Exception {
	private final int mErrorCode;

	public BarcodeException(int errorCode) {
		super("ErrorCode " + errorCode);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
