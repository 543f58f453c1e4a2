/*
 * Checks the service's protocol surface through ServiceClient: the handshake name, refusal of
 * calls after unbind, and the intents that the shutdown and reboot functions start. assertStarted
 * clears the host's record of started services before the call. The next started service is then
 * the one that this call started.
 */
package jp.co.galmemex.biz.util.poweruptool.densopoweruptool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

	@Test
	public void handshakeAnswersCallsUntilUnbind() throws Exception {
		ServiceClient client = new ServiceClient(false);
		// The handshake answers the service's class name.
		assertEquals(MainService.class.getName(), client.serviceName);
		assertEquals("[]", client.call("startScanBarcode", "[100]"));
		client.unbind();
		// After unbind the stub refuses transactions, which ServiceClient turns into a
		// RemoteException.
		assertThrows(RemoteException.class, () -> client.call("startScanBarcode", "[100]"));
	}

	@Test
	public void systemShutdownStartsPowerManagerService() throws Exception {
		assertStarted("systemShutdown", "com.mellerix.powermanagerservice.action.SHUTDOWN");
	}

	@Test
	public void systemRebootStartsPowerManagerService() throws Exception {
		assertStarted("systemReboot", "com.mellerix.powermanagerservice.action.REBOOT");
	}

	private static void assertStarted(String function, String action) throws Exception {
		ServiceClient client = new ServiceClient(false);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// A void function answers the text "null".
		assertEquals("null", client.call(function, "[]"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.mellerix.powermanagerservice/.PowerManagerService",
				started.getComponent().flattenToShortString());
		// Shutdown and reboot start the same component and differ only in the action.
		assertEquals(action, started.getAction());
		client.unbind();
	}
}
