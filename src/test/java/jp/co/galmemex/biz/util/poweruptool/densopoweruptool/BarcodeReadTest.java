/*
 * Checks barcode reading through a bound ServiceClient, with codes queued by
 * BarcodeScanner.placeCode. The one-shot call answers a JSON array of type, data and rawdata, or
 * an empty array after its timeout. The continuous call posts a ReadBarcode event per forwarded
 * code, and events are collected until stopScanBarcode. Each test gets a fresh client before it
 * runs and unbinds it afterwards.
 */
package jp.co.galmemex.biz.util.poweruptool.densopoweruptool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellerix.bhtsdk.barcode.BarcodeScanner;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeReadTest {
	/**
	 * The event text is its name, a space, then its data, whose rawdata is the code's bytes in
	 * Base64 followed by a line break.
	 */
	private static final String READ_111 = "ReadBarcode {\"type\":\"1\",\"data\":\"111\",\"rawdata\":\"MTEx\\n\"}";
	private static final String READ_222 = "ReadBarcode {\"type\":\"3\",\"data\":\"222\",\"rawdata\":\"MjIy\\n\"}";

	private ServiceClient client;

	@Before
	public void bind() throws Exception {
		client = new ServiceClient(false);
	}

	@After
	public void unbind() {
		client.unbind();
	}

	@Test
	public void oneShotReadAnswersTypeDataAndRawData() throws Exception {
		BarcodeScanner.placeCode("Q", "HELLO");
		assertEquals("[{\"type\":\"17\",\"data\":\"HELLO\",\"rawdata\":\"SEVMTE8=\\n\"}]",
				client.call("startScanBarcode", "[3000]"));
	}

	@Test
	public void oneShotTimesOutEmptyAndUnknownSymbologyIsMinusOne() throws Exception {
		long start = System.currentTimeMillis();
		// With no code queued, the call waits out its 500 ms and answers an empty array.
		assertEquals("[]", client.call("startScanBarcode", "[500]"));
		assertTrue(System.currentTimeMillis() - start >= 500);
		BarcodeScanner.placeCode("D", "X");
		// Symbology D has no numbered type here, so it is reported as -1.
		assertEquals("[{\"type\":\"-1\",\"data\":\"X\",\"rawdata\":\"WA==\\n\"}]",
				client.call("startScanBarcode", "[3000]"));
	}

	@Test
	public void continuousIntervalZeroForwardsAnIdenticalCodeOnce() throws Exception {
		// Interval 0 drops the second 111 because it repeats the first, so two events are enough:
		// 111 and then 222.
		assertEquals(Arrays.asList(READ_111, READ_222), readContinuously(0, 2));
	}

	@Test
	public void continuousPositiveIntervalForwardsEveryRead() throws Exception {
		// A positive interval forwards the repeated 111 as well, so three events arrive.
		assertEquals(Arrays.asList(READ_111, READ_111, READ_222), readContinuously(1, 3));
	}

	@Test
	public void stopEndsContinuousAndOneShotReadsAgain() throws Exception {
		client.call("startScanBarcodeContinuous", "[0]");
		// A one-shot read while continuous reading runs is refused with this error text.
		assertEquals("error: 使用中です(連)", client.call("startScanBarcode", "[100]"));
		client.call("stopScanBarcode", "[]");
		// The loop ends after its current wait; the new manager is created on the main looper.
		Thread.sleep(300);
		// Runs the main looper so the manager created after the stop finishes its creation before
		// the next read.
		ServiceClient.idle();
		BarcodeScanner.placeCode("A", "111");
		assertEquals("[{\"type\":\"1\",\"data\":\"111\",\"rawdata\":\"MTEx\\n\"}]",
				client.call("startScanBarcode", "[3000]"));
		// No events are expected, since the continuous read was stopped before any code was
		// placed.
		assertEquals(0, client.events.size());
	}

	@Test
	public void continuousStartedAgainInItsPauseRunsNoSecondLoop() throws Exception {
		BarcodeScanner.placeCode("A", "111");
		BarcodeScanner.placeCode("C", "222");
		client.call("startScanBarcodeContinuous", "[10]");
		awaitEvents(1);
		// The loop now pauses 1 s before its next read.
		client.call("startScanBarcodeContinuous", "[10]");
		// 500 ms lies inside the 1 s pause, so a second loop would already have read 222 by now.
		Thread.sleep(500);
		assertEquals(Arrays.asList(READ_111), client.events);
		awaitEvents(2);
		client.call("stopScanBarcode", "[]");
		assertEquals(Arrays.asList(READ_111, READ_222), client.events);
	}

	@Test
	public void unbindEndsContinuousSoARebindReadsAgain() throws Exception {
		client.call("startScanBarcodeContinuous", "[0]");
		client.unbind();
		// Binds the same service instance again, so the test shows that unbind, and not a new
		// service, ended the loop.
		client = new ServiceClient(false, client.service);
		BarcodeScanner.placeCode("A", "111");
		assertEquals("[{\"type\":\"1\",\"data\":\"111\",\"rawdata\":\"MTEx\\n\"}]",
				client.call("startScanBarcode", "[3000]"));
		// Continuous reading also starts again after the rebind.
		assertEquals(Arrays.asList(READ_111, READ_222), readContinuously(0, 2));
	}

	/** Reads 111, 111 and 222 continuously until count events arrived (or 5 s), then stops. */
	private List<String> readContinuously(int interval, int count) throws Exception {
		BarcodeScanner.placeCode("A", "111");
		BarcodeScanner.placeCode("A", "111");
		BarcodeScanner.placeCode("C", "222");
		client.call("startScanBarcodeContinuous", "[" + interval + "]");
		awaitEvents(count);
		client.call("stopScanBarcode", "[]");
		return client.events;
	}

	/** Waits until count events arrived, or 5 s. */
	private void awaitEvents(int count) throws InterruptedException {
		// At most 100 waits of 50 ms each, which caps the wait at 5 s.
		for (int i = 0; i < 100 && client.events.size() < count; i++) {
			Thread.sleep(50);
		}
	}
}
