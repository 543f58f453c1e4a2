/*
 * Stand-in for the device's key remap service, which is the device's own: it keeps each
 * scancode's key or shortcut in memory, and answers the status "Default" for a scancode with
 * neither.
 */
package com.mellerix.keyremap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemapService extends Service {
	private final Map<Integer, String> mKeys = new ConcurrentHashMap<>();
	private final Map<Integer, String> mShortcuts = new ConcurrentHashMap<>();

	private final IRemapAPI.Stub mBinder = new IRemapAPI.Stub() {
		@Override
		public void setKey(int scancode, String keycode) {
			mShortcuts.remove(scancode);
			mKeys.put(scancode, keycode);
		}

		@Override
		public void setShortcut(int scancode, String uri) {
			mKeys.remove(scancode);
			mShortcuts.put(scancode, uri);
		}

		@Override
		public String getStatus(int scancode) {
			return mKeys.containsKey(scancode) ? "Key" : mShortcuts.containsKey(scancode) ? "Shortcut" : "Default";
		}

		@Override
		public String getKey(int scancode) {
			return mKeys.get(scancode);
		}

		@Override
		public String getShortcut(int scancode) {
			return mShortcuts.get(scancode);
		}

		@Override
		public void clear(int scancode) {
			mKeys.remove(scancode);
			mShortcuts.remove(scancode);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
