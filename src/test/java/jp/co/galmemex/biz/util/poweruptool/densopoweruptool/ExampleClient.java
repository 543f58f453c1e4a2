package jp.co.galmemex.biz.util.poweruptool.densopoweruptool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mellerix.bhtsdk.barcode.BarcodeScanner;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: a client app of MainService, with Robolectric as the host. Run as the README shows:
 * -Dcodes=Q:HELLO,A:111 places codes in front of the stand-in scanner, and -Dcalls=FILE names a
 * file of calls, one a line, such as startScanBarcode(3000) or setRemap(59,"F1").
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleClient {

	@Test
	public void run() throws Exception {
		for (String code : System.getProperty("codes", "").split(",")) {
			if (code.contains(":")) {
				BarcodeScanner.placeCode(code.substring(0, code.indexOf(':')), code.substring(code.indexOf(':') + 1));
			}
		}
		ServiceClient client = new ServiceClient(true);
		System.out.println("handshake: " + client.serviceName);
		settle();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.contains("(")) {
				String name = line.substring(0, line.indexOf('(')).trim();
				String args = "[" + line.substring(line.indexOf('(') + 1, line.lastIndexOf(')')) + "]";
				System.out.println(line.trim() + " -> " + client.call(name, args));
				settle();
			}
		}
		client.unbind();
	}

	/** Lets the main looper run for about a second, then prints the service starts the host recorded. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			ServiceClient.idle();
			Thread.sleep(50);
		}
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			System.out.println("service started: " + started.getComponent().flattenToShortString() + " " + started.getAction());
		}
	}
}
