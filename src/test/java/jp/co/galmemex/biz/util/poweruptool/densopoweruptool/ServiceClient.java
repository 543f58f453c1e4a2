package jp.co.galmemex.biz.util.poweruptool.densopoweruptool;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellerix.keyremap.RemapService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1.ExternalServiceStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A client app of MainService under Robolectric, which plays Android: it binds the service,
 * shakes hands over the stub's transactions, calls functions and records the events posted back.
 * The tests and the start example share it.
 */
public class ServiceClient {
	public static final ComponentName REMAP_SERVICE =
			new ComponentName("com.mellerix.keyremap", "com.mellerix.keyremap.RemapService");

	/** "name data" of each event, in the order they arrived. */
	public final List<String> events = new CopyOnWriteArrayList<>();
	public final String serviceName;
	public final MainService service;
	private final IBinder mBinder;
	private final Intent mIntent = new Intent();

	/**
	 * Binds and shakes hands, then lets the main looper run once. The host's part comes first:
	 * the device's remap service stand-in is registered for its component.
	 */
	public ServiceClient(final boolean printEvents) throws RemoteException {
		this(printEvents, Robolectric.setupService(MainService.class));
	}

	/** Binds a service that is already there, as Android does when it outlives its clients. */
	public ServiceClient(final boolean printEvents, MainService service) throws RemoteException {
		shadowOf(RuntimeEnvironment.getApplication())
				.setComponentNameAndServiceForBindService(REMAP_SERVICE, new RemapService().onBind(null));
		this.service = service;
		mBinder = service.onBind(mIntent);
		Binder callback = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				String event = data.readString() + " " + data.readString();
				events.add(event);
				if (printEvents) {
					System.out.println("event: " + event);
				}
				return true;
			}
		};
		Parcel data = Parcel.obtain();
		data.writeStrongBinder(callback);
		serviceName = transact(ExternalServiceStub.HANDSHAKE, data).readString();
		idle();
	}

	/** Calls a function with its arguments as JSON array text: its answer, or "error: " and the message. */
	public String call(String name, String args) throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeString(name);
		data.writeString(args);
		Parcel reply = transact(ExternalServiceStub.CALL, data);
		return reply.readInt() == ExternalServiceStub.OK ? reply.readString() : "error: " + reply.readString();
	}

	public void unbind() {
		service.onUnbind(mIntent);
	}

	/** Runs what is due on the main looper, such as the scanner's creation and the remap binding. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Parcel transact(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		if (!mBinder.transact(code, data, reply, 0)) {
			throw new RemoteException("refused");
		}
		return reply;
	}
}
