/*
 * Drives the remap functions through ServiceClient against the device's remap service registered
 * for its component. The tests cover set, get and clear; an empty key code; a shortcut title; and
 * a remap service that cannot be bound. getRemap answers display text instead of raw values.
 */
package jp.co.galmemex.biz.util.poweruptool.densopoweruptool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.mellerix.bhtsdk.keyremap.KeyRemapInvoker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDefineKeyFunctionsTest {

	@Test
	public void remapSetGetAndClear() throws Exception {
		ServiceClient client = new ServiceClient(false);
		client.call("setRemap", "[59,\"F1\"]");
		assertEquals("F1", client.call("getRemap", "[59]"));
		client.call("clearRemap", "[59]");
		// After clear the scancode has neither key nor shortcut, so its status reads "Default".
		assertEquals("Default", client.call("getRemap", "[59]"));
		client.unbind();
	}

	@Test
	public void emptyKeyIsNoneAndShortcutShowsItsTitle() throws Exception {
		ServiceClient client = new ServiceClient(false);
		client.call("setRemap", "[60,\"\"]");
		// An empty key code is reported as "NONE".
		assertEquals("NONE", client.call("getRemap", "[60]"));
		client.call("setRemapShortcut", "[61,\"#Intent;component=a/.B;S.TITLE=My%20App;end\"]");
		// The shortcut is shown by its TITLE extra with %20 decoded, so "My%20App" reads "My App".
		assertEquals("Shortcut - My App", client.call("getRemap", "[61]"));
		client.unbind();
	}

	@Test
	public void remapServiceAbsentGetsNullAndDisposeUnbindsNoMore() throws Exception {
		// Must come before the client is built, since binding to the remap service happens while
		// it is set up.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(ServiceClient.REMAP_SERVICE);
		ServiceClient client = new ServiceClient(false);
		// With no remap service bound, getRemap answers null, sent back as "null".
		assertEquals("null", client.call("getRemap", "[59]"));
		client.unbind();
		KeyRemapInvoker invoker = new KeyRemapInvoker(RuntimeEnvironment.getApplication(), null);
		// As on Android, unbinding a connection that is no longer bound throws.
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
		// The test passes only if dispose does not throw when the invoker's connection is not
		// bound.
		invoker.dispose();
	}
}
