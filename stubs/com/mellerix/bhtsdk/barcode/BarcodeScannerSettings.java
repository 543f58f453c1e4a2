/*
 * Stand-in for the scanner SDK, which belongs to the device: a scanner's settings.
 */
package com.mellerix.bhtsdk.barcode;

public class BarcodeScannerSettings {
	public ScanSettings scan = new ScanSettings();
}
