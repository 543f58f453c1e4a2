/*
 * Stand-in for the maker's external service protocol stack, which no registry serves: a small
 * working replacement of the members that this project calls. The service returns it from
 * onBind; a client talks to it over Binder transactions.
 *
 * HANDSHAKE: the client's callback binder; runs onHandshaking and answers the service name.
 * CALL: a function's name and its arguments as JSON array text; runs the @Invocable method of
 * that name and argument count among the functions in the store and answers OK with its result
 * as text ("null" for void), or ERROR with the message that it threw.
 * EVENT: sent by postEvent to the client's callback binder with the event's name and data.
 * After dispose every transaction is refused (transact answers false).
 */
package jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.EventInfo;

import org.json.JSONArray;

public class ExternalServiceStub extends Binder {
	public static final int HANDSHAKE = FIRST_CALL_TRANSACTION;
	public static final int CALL = FIRST_CALL_TRANSACTION + 1;
	public static final int EVENT = FIRST_CALL_TRANSACTION + 2;
	public static final int OK = 0;
	public static final int ERROR = 1;

	private final String mServiceName;
	private final OnHandshakingListener mListener;
	private final FunctionStore mFunctionStore = new FunctionStore();
	private volatile IBinder mCallback;
	private volatile boolean mDisposed;

	private ExternalServiceStub(Builder builder) {
		mServiceName = builder.mServiceName;
		mListener = builder.mListener;
	}

	public FunctionStore getFunctionStore() {
		return mFunctionStore;
	}

	public void postEvent(EventInfo event) {
		IBinder callback = mCallback;
		if (mDisposed || callback == null) {
			return;
		}
		Parcel data = Parcel.obtain();
		try {
			data.writeString(event.getName());
			data.writeString(event.getData());
			callback.transact(EVENT, data, null, FLAG_ONEWAY);
		} catch (RemoteException e) {
			Log.e("ExternalServiceStub", "postEvent", e);
		} finally {
			data.recycle();
		}
	}

	public void dispose() {
		mDisposed = true;
		mCallback = null;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (mDisposed) {
			return false;
		}
		if (code == HANDSHAKE) {
			mCallback = data.readStrongBinder();
			mListener.onHandshaking();
			reply.writeString(mServiceName);
			return true;
		}
		if (code != CALL) {
			return super.onTransact(code, data, reply, flags);
		}
		String name = data.readString();
		try {
			Object result = mFunctionStore.invoke(name, new JSONArray(data.readString()));
			reply.writeInt(OK);
			reply.writeString(String.valueOf(result));
		} catch (Exception e) {
			Throwable thrown = e instanceof InvocationTargetException ? e.getCause() : e;
			reply.writeInt(ERROR);
			reply.writeString(thrown.getMessage());
		}
		return true;
	}

	public static class Builder {
		private String mServiceName;
		private OnHandshakingListener mListener;

		public Builder(Context context) {
		}

		public Builder setServiceName(String serviceName) {
			mServiceName = serviceName;
			return this;
		}

		public Builder setOnHandshakingListener(OnHandshakingListener listener) {
			mListener = listener;
			return this;
		}

		public ExternalServiceStub build() {
			return new ExternalServiceStub(this);
		}
	}

	/** The objects whose @Invocable methods answer the client's calls. */
	public static class FunctionStore {
		private final List<Object> mFunctions = new CopyOnWriteArrayList<>();

		public FunctionStore add(Object functions) {
			mFunctions.add(functions);
			return this;
		}

		Object invoke(String name, JSONArray args) throws Exception {
			for (Object functions : mFunctions) {
				for (Method method : functions.getClass().getMethods()) {
					if (method.isAnnotationPresent(Invocable.class) && method.getName().equals(name)
							&& method.getParameterCount() == args.length()) {
						Object[] values = new Object[args.length()];
						for (int i = 0; i < values.length; i++) {
							values[i] = args.get(i);
						}
						return method.invoke(functions, values);
					}
				}
			}
			throw new NoSuchMethodException(name + " with " + args.length() + " arguments");
		}
	}
}
