/*
 * Drives BizBarcodeManager with polling loops on the shared m_scanFlg flag. A one-shot
 * startScanBarcode blocks its caller, sleeping in 100 ms steps until a finish or data callback
 * clears the flag or the timeout passes, and then returns the collected reads. Continuous mode
 * runs a background thread that presses the trigger, waits for the flag to clear, releases it and
 * pauses, repeating until m_scanend is set. stopScanBarcode tears the manager down and builds a
 * fresh one in scan type 0. Reads forwarded by the manager reach the HardwareControllerListener
 * through onHardwareData.
 */
package jp.co.galmemex.biz.util.poweruptool.densopoweruptool;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ハードウェア操作クラス
 * 
 *
 */
public class HardwareController {

	private BizBarcodeManager m_bm;
	private Context m_ctx;

	/**
	 * Poll step in milliseconds, also the unit in which the one-shot timeout is counted.
	 */
	private final int INTERVAL_SCAN = 100;
	/**
	 * Constant true, so the continuous loop ends only through its break statements.
	 */
	private final boolean DEBUG_MODE = true;
	/**
	 * Clamped to 0..100 and multiplied by 100, so the pause between continuous rounds is 0 to 10
	 * 000 ms.
	 */
	private int m_sameInterval;
	private int m_scantype;
	/**
	 * Static, so stopScanBarcode or finalizeController on any instance ends every continuous loop.
	 * False while a loop runs.
	 */
	private static volatile boolean m_scanend = true;

	/**
	 * コールバック
	 * 
	 *
	 */
	public interface HardwareControllerListener {
		/**
		 * バーコードデータコールバック
		 * 
		 * @param p
		 * 			コード種別とバーコードデータ
		 */
		public abstract void onData(Pair<Integer,byte[]> p);
	};
	
	private HardwareControllerListener m_listener = null;
	
	/**
	 * True while a read is awaited; cleared by onFinished, onHardwareData, the timeout and stop or
	 * finalize, which is what ends both wait loops.
	 */
	private AtomicBoolean m_scanFlg = new AtomicBoolean(false);

	/**
	 * ハードウェアコントローラークラス
	 * 
	 * @param ctx
	 * 			コンテキスト
	 */
	public HardwareController(Context ctx) {
		if (ctx == null) {
			throw new IllegalArgumentException("コンテキストが指定されていません");
		}
		m_ctx = ctx;

		// 0: momentary scan
		initBarcodeManager(0);
	}
	
	/**
	 * ハードウェアコントローラーリスナをセットする
	 * 
	 * @param l
	 * 		ハードウェアコントローラーコールバック
	 */
	public void setHardwareControllerListener(HardwareControllerListener l) {
		m_listener = l;
	}
	
	/**
	 * バーコード読取り
	 * 
	 * @param timeMillisec
	 * 		タイムアウト
	 * @return
	 * 		コード種別とバーコードデータ
	 */
	public ArrayList<Pair<Integer, byte[]>> startScanBarcode(int timeMillisec) {
		if (m_bm == null) {
			return null;
		}

		boolean flgTimeout = false;
		// compareAndSet lets only one one-shot scan run; a concurrent caller gets null at once.
		if (!m_scanFlg.compareAndSet(false, true)) {
			// スキャン中にスキャンを呼び出すのはなしで。
			return null;
		} else {
			// A timeout of zero or less becomes 7000 ms.
			if (timeMillisec <= 0) {
				timeMillisec = 7 * 1000; // 7秒でタイムアウト
			}
			m_bm.startScanBarcode();
			int count = 0;
			do {
				try {
					Thread.sleep(INTERVAL_SCAN);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (timeMillisec > 0) {
					// Elapsed time advances in 100 ms steps, so a 250 ms timeout triggers after
					// the third sleep, at about 300 ms.
					count = count + INTERVAL_SCAN;
					if (count >= timeMillisec) {
						flgTimeout = true;
						// Clearing the flag ends the loop and frees the controller for the next
						// scan.
						m_scanFlg.set(false);
					}
				}

			} while (m_scanFlg.get());
			// The trigger is released after both data and timeout.
			m_bm.stopScanBarcode();
		}
		// A timed-out scan returns null even if reads were collected; otherwise the list may still
		// be null when no event arrived.
		if (!flgTimeout) {
			return m_bm.getLastReadData();
		}
		return null;
	}

	/**
	 * 終了
	 * 
	 */
	public void finalizeController() {
		// A running continuous loop ends too, as after stopScanBarcode.
		m_scanend = true;
		// The scanner's listener is removed and scanner and manager are destroyed, while m_bm
		// itself stays set.
		m_scanFlg.set(false);
		m_bm.closeScanBarcode();
		m_bm.disposeScanBarcode();
	}

	/**
	 * バーコード連続読み込み
	 * 
	 * @param ssd
	 * 				重複抑止時間
	 * 
	 */
	public void startScanBarcodeContinuous(int ssd){
		m_sameInterval = ssd;
		// For example 250 becomes 100, a 10 s pause, and -5 becomes 0, which also turns on
		// duplicate suppression in BizBarcodeManager.
		if(m_sameInterval < 0){		//0-100range
			m_sameInterval = 0;
		}
		if(m_sameInterval > 100){
			m_sameInterval = 100;
		}
		// 1: continuous scan
		m_scantype = 1;
		// Rejected while a one-shot scan or a continuous loop is running, though the new interval
		// stored above is already in place.
		if (m_scanFlg.get() || !m_scanend) {
			// スキャン中にスキャンを呼び出すのはなしで。
			return;
		}
		if (m_bm == null) {
			return;
		}
		// Set before the thread starts so a second call is rejected at once.
		m_scanend = false;
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {

				while (DEBUG_MODE) {
					if (m_scanend == true) {
						break;
					}
					// Read on each pass, so an interval stored by a later call changes the pause
					// of the running loop.
					int sleeptime = m_sameInterval * 100;
					// The flag is raised before the trigger press so the wait below lasts until a
					// finish or data callback clears it; that wait has no timeout.
					m_scanFlg.set(true);
					if (m_scanend == true) {
						// The loop was ended since the check above, which cleared the flag before this set.
						m_scanFlg.set(false);
						break;
					}
					m_bm.startScanBarcodeContinuous(m_scantype, m_sameInterval);
					do {
						try {
							Thread.sleep(INTERVAL_SCAN);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (m_scanFlg.get());
					// The trigger is released each round before the pause.
					m_bm.stopScanBarcode();
					try {
						Thread.sleep(sleeptime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		});
		th.start();
	}
	
	/**
	 * バーコード停止
	 * 
	 */
	public void stopScanBarcode() {
		// Ends the continuous loop, releases the trigger and tears down the manager through
		// finalizeController, then builds a new manager in scan type 0 so one-shot scans work
		// again.
		m_scanend = true;
		m_scanFlg.set(false);
		m_bm.stopScanBarcode();
		m_bm.closeScanBarcode();
		finalizeController();
		initBarcodeManager(0);
	}

	/**
	 * BizBarcodeManagerコールバック登録
	 * 
	 */
	public void setBizListener() {
		// コールバック繋ぐ
		BizBarcodeManager.BizBarcodeManagerListener listener = new BizBarcodeManager.BizBarcodeManagerListener() {
			@Override
			public void onData(Pair<Integer, byte[]> p) {
				onHardwareData(p);
			}
		};
		m_bm.setBizBarcodeManagerListener(listener);
	}
	
	/**
	 * ハードウェアコントローラーコールバック
	 * 
	 * @param p
	 * 			コード種別とバーコードデータ
	 */
	public void onHardwareData(Pair<Integer,byte[]> p){
		// Clearing the flag ends whichever wait loop is running before the data is passed on.
		m_scanFlg.set(false);
		if(m_listener != null){
			m_listener.onData(p);
		}
	}
	


	/**
	 * BizBarcodeManagerを初期化する。
	 * 
	 */
	protected void initBarcodeManager(int scantype) {
		// A new BizBarcodeManager is built on each call, and both callbacks are attached to it.
		m_bm = new BizBarcodeManager(m_ctx);
		m_bm.initBarcodeManager(scantype);
		setBizListener();
		m_bm.setScanListener(new BizBarcodeManager.OnScanListener() {
			@Override
			public void onFinished() {
				// In scan type 0 no data callback is made, so this is what ends a one-shot wait.
				m_scanFlg.set(false);
			}
		});
	}
}
