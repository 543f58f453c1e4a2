/*
 * Stand-in for the scanner SDK, which belongs to the device. Codes placed in front of the
 * scanner (placeCode) wait in one queue; while the trigger of a claimed scanner is pressed, the
 * next waiting code is read, and one event with it goes to the data listeners on a thread of its
 * own, as a device's reads do. With no code waiting, nothing is read.
 */
package com.mellerix.bhtsdk.barcode;

import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class BarcodeScanner {
	public interface BarcodeDataListener {
		void onBarcodeDataReceived(BarcodeDataReceivedEvent event);
	}

	private static final Queue<BarcodeDataReceivedEvent.BarcodeData> WAITING = new ConcurrentLinkedQueue<>();

	private final List<BarcodeDataListener> mListeners = new CopyOnWriteArrayList<>();
	private BarcodeScannerSettings mSettings = new BarcodeScannerSettings();
	private boolean mClaimed;
	/** Counts presses and releases, so that a read ends when its press does. */
	private int mPress;

	/** Places a code in front of the scanner: its one-letter symbology and its text. */
	public static void placeCode(String symbology, String data) {
		WAITING.add(new BarcodeDataReceivedEvent.BarcodeData(symbology, data));
	}

	public void addDataListener(BarcodeDataListener listener) throws BarcodeException {
		mListeners.add(listener);
	}

	public void removeDataListener(BarcodeDataListener listener) throws BarcodeException {
		mListeners.remove(listener);
	}

	public BarcodeScannerSettings getSettings() {
		return mSettings;
	}

	public void setSettings(BarcodeScannerSettings settings) {
		mSettings = settings;
	}

	public synchronized void claim() throws BarcodeException {
		mClaimed = true;
	}

	public synchronized void pressSoftwareTrigger(boolean on) throws BarcodeException {
		final int press = ++mPress;
		if (on && mClaimed) {
			new Thread(() -> read(press)).start();
		}
	}

	public synchronized void destroy() throws BarcodeException {
		mClaimed = false;
		mPress++;
	}

	private void read(int press) {
		BarcodeDataReceivedEvent.BarcodeData code = null;
		while (code == null) {
			synchronized (this) {
				if (mPress != press) {
					return;
				}
				code = WAITING.poll();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		BarcodeDataReceivedEvent event = new BarcodeDataReceivedEvent(Collections.singletonList(code));
		for (BarcodeDataListener listener : mListeners) {
			listener.onBarcodeDataReceived(event);
		}
	}
}
