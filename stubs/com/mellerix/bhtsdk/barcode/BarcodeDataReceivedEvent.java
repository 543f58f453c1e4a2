/*
 * Stand-in for the scanner SDK, which belongs to the device: the codes of one read.
 */
package com.mellerix.bhtsdk.barcode;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class BarcodeDataReceivedEvent {
	private final List<BarcodeData> mBarcodeData;

	public BarcodeDataReceivedEvent(List<BarcodeData> barcodeData) {
		mBarcodeData = barcodeData;
	}

	public List<BarcodeData> getBarcodeData() {
		return mBarcodeData;
	}

	/** One code: its one-letter symbology and its bytes, here always UTF-8 text. */
	public static class BarcodeData {
		private final String mSymbology;
		private final byte[] mRawData;

		public BarcodeData(String symbology, String data) {
			mSymbology = symbology;
			mRawData = data.getBytes(StandardCharsets.UTF_8);
		}

		public String getSymbologyDenso() {
			return mSymbology;
		}

		public byte[] getRawData() {
			return mRawData;
		}
	}
}
