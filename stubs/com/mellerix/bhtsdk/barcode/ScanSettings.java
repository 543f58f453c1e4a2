/*
 * Stand-in for the scanner SDK, which belongs to the device: the scan part of a scanner's
 * settings.
 */
package com.mellerix.bhtsdk.barcode;

public class ScanSettings {
	/** MOMENTARY: the scanner reads while the trigger is pressed. */
	public enum TriggerMode {
		MOMENTARY
	}

	public TriggerMode triggerMode;
}
