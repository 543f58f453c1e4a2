/*
 * Android bound service that exposes barcode and device functions to clients through
 * ExternalServiceStub. onBind creates a HardwareController and the stub, and after the handshake
 * the function objects and this service itself are registered, so its @Invocable methods become
 * callable. A one-shot scan returns its reads as a JSON array, while continuous reads are pushed
 * to the client as "ReadBarcode" events. m_scanExe rejects one-shot scans during continuous
 * scanning, and onUnbind disposes the stub and controller.
 */
package jp.co.galmemex.biz.util.poweruptool.densopoweruptool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1.ExternalServiceStub;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.v1.OnHandshakingListener;
import jp.co.galmemex.biz.lib.externalserviceprotocolstack.protocol.EventInfo;
import jp.co.galmemex.biz.util.poweruptool.densopoweruptool.functions.PowerControlFunctions;
import jp.co.galmemex.biz.util.poweruptool.densopoweruptool.functions.UserDefineKeyFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.PowerFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.SoundFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.VersionInfoFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.VibrateFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.WifiFunctions;
import jp.co.galmemex.biz.util.poweruptool.functions.android.deprecated.InputModeFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * バーコード読込
 * 
 *
 */
public class MainService extends Service implements OnHandshakingListener {
	/** ログタグ */
	public final static String TAG = "DENSO_POWERUPTOOL";

	/**
	 * True from startScanBarcodeContinuous until stopScanBarcode or onUnbind. One-shot scans are
	 * rejected in that span.
	 */
	private AtomicBoolean m_scanExe = new AtomicBoolean(false);
	
	private ExternalServiceStub mStub;
	private HardwareController mController;

	@Override
	public IBinder onBind(Intent arg0) {
		Log.i(TAG, "onBind");
		
		// The controller and its listener are set up before the stub is returned, so scans can run
		// as soon as the client handshakes.
		mController = new HardwareController(MainService.this);
		setHardListener();
		mStub = new ExternalServiceStub.Builder(MainService.this)
			.setServiceName(MainService.class.getName())
			.setOnHandshakingListener(this).build();
		return mStub;
	}
	
	@Override
	public void onHandshaking() {
		Log.i(TAG, "onHandshaking");

		// Define any functions.
		mStub.getFunctionStore()
			.add(new VersionInfoFunctions(this))
			.add(new WifiFunctions(this))
			.add(new SoundFunctions(this))
			.add(new VibrateFunctions(this))
			.add(new PowerFunctions(this))
			.add(new InputModeFunctions());

		mStub.getFunctionStore().add(new UserDefineKeyFunctions(this));
		mStub.getFunctionStore().add(new PowerControlFunctions(this));
		
		// Registering the service itself exposes its @Invocable scan methods.
		mStub.getFunctionStore().add(this);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		
		if (mStub != null) {
			mStub.dispose();
			mStub = null;
		}
		if (mController != null) {
			mController.finalizeController();
			mController = null;
		}
		m_scanExe.set(false);
	
		// Returning false asks Android not to call onRebind.
		return false;
	}

	@Invocable
	public JSONArray startScanBarcode(int timeoutMillis) {
		
		// 多重scan抑制、処理を一度しか動かさない
		if (m_scanExe.get()){
			// The exception goes back to the caller instead of starting a scan during continuous
			// mode.
			throw new RuntimeException("使用中です(連)");
		}

		// Blocks until a read, a finish event or the timeout; a null result yields an empty array.
		ArrayList<Pair<Integer, byte[]>> array = mController.startScanBarcode(timeoutMillis);
		JSONArray json = new JSONArray();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject wk = new JSONObject();
				try {
					// Each entry has the type as decimal text, the bytes decoded with the platform
					// charset and the bytes in Base64 with DEFAULT flags: type 17 and bytes "AB"
					// give {"type":"17","data":"AB","rawdata":"QUI=\n"}.
					wk.put("type", array.get(i).first.toString());
					wk.put("data", new String(array.get(i).second));
					wk.put("rawdata", Base64.encodeToString(array.get(i).second, Base64.DEFAULT));
				} catch (JSONException e) {
				}
				json.put(wk);
			}
		}
		return json;
	}
	
	/**
	 * バーコード読み込み（連続）
	 * @param intervalToRead
	 * 		0-100
	 * 
	 */
	@Invocable
	public void startScanBarcodeContinuous(int intervalToRead) {
		mController.startScanBarcodeContinuous(intervalToRead);
		// Set after the call whether or not the controller actually started a loop.
		m_scanExe.set(true);
	}
	
	/**
	 * バーコード読取り偏集作業
	 * 
	 */
	@Invocable
	public void stopScanBarcode(){
		mController.stopScanBarcode();
		// Cleared after the controller has built its new manager, so one-shot scans are accepted
		// again.
		m_scanExe.set(false);
	}
	
	/**
	 * Encodes a single read in the same JSON form as startScanBarcode and posts it to the client
	 * as a "ReadBarcode" event.
	 */
	public void getDatafromHardwareControler(Pair<Integer,byte[]> p) {
	
		int type = p.first;
		byte[] rawData = p.second;
		JSONObject json = new JSONObject();
		try {
		    json.put("type", String.valueOf(type));
		    json.put("data", new String(rawData));
		    json.put("rawdata", Base64.encodeToString(rawData, Base64.DEFAULT));
		} catch(JSONException e) { }

		// push "EventInfo" to application client.
		EventInfo evinfo = new EventInfo("ReadBarcode", json.toString());
		mStub.postEvent(evinfo);
	}
	
	/**
	 * HardwareコントローラーListener
	 * 
	 */
	public void setHardListener(){
		// コールバック繋ぐ
		HardwareController.HardwareControllerListener listener = new HardwareController.HardwareControllerListener() {
			@Override
			public void onData(Pair<Integer, byte[]> p) {
				getDatafromHardwareControler(p);
			}
		};
		// Each read forwarded by the controller in continuous mode reaches
		// getDatafromHardwareControler through this listener.
		mController.setHardwareControllerListener(listener);
	}


}
