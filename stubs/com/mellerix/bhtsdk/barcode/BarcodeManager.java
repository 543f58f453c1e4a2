/*
 * Stand-in for the scanner SDK, which belongs to the device: a manager with one scanner, whose
 * creation is answered asynchronously on the main looper.
 */
package com.mellerix.bhtsdk.barcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BarcodeManager {
	public interface BarcodeManagerListener {
		void onBarcodeManagerCreated(BarcodeManager barcodeManager);
	}

	private final List<BarcodeScanner> mScanners = Collections.singletonList(new BarcodeScanner());

	public static void create(Context context, final BarcodeManagerListener listener) throws BarcodeException {
		final BarcodeManager manager = new BarcodeManager();
		new Handler(Looper.getMainLooper()).post(() -> listener.onBarcodeManagerCreated(manager));
	}

	public List<BarcodeScanner> getBarcodeScanners() throws BarcodeException {
		return mScanners;
	}

	public void destroy() {
	}
}
