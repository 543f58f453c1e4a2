/*
 * Stand-in for the interface of the device's key remap service. The stand-in service runs in
 * this process, so asInterface hands back the local binder's own interface.
 */
package com.mellerix.keyremap;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemapAPI extends IInterface {
	void setKey(int scancode, String keycode) throws RemoteException;

	void setShortcut(int scancode, String uri) throws RemoteException;

	/** "Key" or "Shortcut" for a remapped scancode. */
	String getStatus(int scancode) throws RemoteException;

	String getKey(int scancode) throws RemoteException;

	String getShortcut(int scancode) throws RemoteException;

	void clear(int scancode) throws RemoteException;

	abstract class Stub extends Binder implements IRemapAPI {
		private static final String DESCRIPTOR = "com.mellerix.keyremap.IRemapAPI";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemapAPI asInterface(IBinder binder) {
			return binder == null ? null : (IRemapAPI) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
