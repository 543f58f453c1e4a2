/*
 * Wraps the SDK BarcodeManager for a single scanner and turns its reads into (type, raw bytes)
 * pairs. initBarcodeManager asks BarcodeManager.create for a manager, and onBarcodeManagerCreated
 * takes the first scanner, registers this object as its data listener, sets MOMENTARY trigger mode
 * and claims it. The start and stop methods press and release the software trigger and do nothing
 * until that callback has set the manager and scanner. Each data event appends its reads to m_data
 * for getLastReadData, forwards them to the BizBarcodeManagerListener in scan type 1 with optional
 * duplicate suppression, and then calls the OnScanListener. closeScanBarcode detaches the listener
 * and disposeScanBarcode destroys scanner and manager.
 */
package jp.co.galmemex.biz.util.poweruptool.densopoweruptool;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.mellerix.bhtsdk.barcode.BarcodeDataReceivedEvent;
import com.mellerix.bhtsdk.barcode.BarcodeException;
import com.mellerix.bhtsdk.barcode.BarcodeManager;
import com.mellerix.bhtsdk.barcode.BarcodeScanner;
import com.mellerix.bhtsdk.barcode.BarcodeScannerSettings;
import com.mellerix.bhtsdk.barcode.ScanSettings;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

/**
 * The Class BizBarcodeManager.
 */
public class BizBarcodeManager implements BarcodeManager.BarcodeManagerListener ,BarcodeScanner.BarcodeDataListener{

	/* member variable ****************************************************** */
	/** The m_listener. */
	private BizBarcodeManagerListener m_listener = null;
	
	/** The m_ctx. */
	private Context m_ctx;
	
	/** The m_barcode manager. */
	private BarcodeManager m_barcodeManager;
	
	/** The m_scanner. */
	private BarcodeScanner m_barcodeScanner;
	
	/** The m_data. */
	private ArrayList<Pair<Integer, byte[]>> m_data;

	/** The m_finish listener. */
	private OnScanListener m_finishListener;
	


	/* method *************************************************************** */

	/**
	 * Set biz barcode manager listener
	 * 
	 * BizBarcodeManagerリスナを設定
	 * 
	 * @param listener 
	 * 				コールバック
	 */
	public void setBizBarcodeManagerListener(BizBarcodeManagerListener listener) {
		m_listener = listener;
	}

	/**
	 * Set scan success or failure.
	 * scan成功か失敗か。
	 * @param scanListener
	 * 				コールバック
	 */
	public void setScanListener(OnScanListener scanListener) {
		m_finishListener = scanListener;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param ctx
	 * 				コンテキスト
	 */
	public BizBarcodeManager(Context ctx) {
		// The SDK manager is not created here; initBarcodeManager must follow before any scan
		// method has an effect.
		m_ctx = ctx;
		m_barcodeManager = null;
		m_barcodeScanner = null;
		m_finishListener = null;
	}

	/** {@inheritDoc} */
	@Override
	public void onBarcodeManagerCreated(BarcodeManager barcodeManager) {
		
		m_barcodeManager = barcodeManager;
		
		List<BarcodeScanner> scanners = null;
		try
		{
			scanners = m_barcodeManager.getBarcodeScanners();
		}
		catch (BarcodeException e)
		{
			e.printStackTrace();
		}
		// Only the first scanner the manager reports is used.
		if( scanners.size() > 0 ){
			m_barcodeScanner = scanners.get(0);
		}
		try
		{
			// The listener is registered before claim, so reads from the claimed scanner reach
			// onBarcodeDataReceived.
			m_barcodeScanner.addDataListener(this);
			
			// バーコード設定の反映代用
			m_barcodeScanner.getSettings();
		}
		catch (BarcodeException e)
		{
			Log.e("ContentValues", "ErrorCode is " + e.getErrorCode(), e);
		}
		// Settings are read, changed to MOMENTARY trigger mode and written back before the claim
		// below.
		BarcodeScannerSettings settings = m_barcodeScanner.getSettings();
		settings.scan.triggerMode = ScanSettings.TriggerMode.MOMENTARY;
		m_barcodeScanner.setSettings(settings);
		try
		{
			m_barcodeScanner.claim();
		}
		catch (BarcodeException e)
		{
			Log.e("ContentValues", "ErrorCode is " + e.getErrorCode(), e);
		}
	}


	/** {@inheritDoc} */
	@Override
	public void onBarcodeDataReceived(BarcodeDataReceivedEvent event) {
		String s;
		int type;
		byte[] rawData;
		Pair<Integer, byte[]> p;

		// Created lazily; startScanBarcode resets it to null, so a one-shot scan collects only its
		// own reads, while continuous scanning never resets it and the list keeps growing.
		if(m_data == null){
			m_data = new ArrayList<Pair<Integer,byte[]>>();
		}
		for(BarcodeDataReceivedEvent.BarcodeData data : event.getBarcodeData()){
			s = data.getSymbologyDenso();
			rawData = data.getRawData();

			// Symbologies the table does not know are stored with type -1.
			type = convertAimToBarcodeType( s );
			p = new Pair<Integer, byte[]>(type, rawData );
			// Every read is stored whatever the scan type; in type 0 the data leaves this class
			// only through getLastReadData.
			m_data.add(p);
			// 1: continuous scan
			if (m_scantype == 1) {
				//duplicate
				boolean dup = Arrays.equals(m_oldrawData, rawData);

				//interval-time==0 and high-speed
				if(m_sameInterval > 0) {
					// A positive interval forwards every read, repeats included, and leaves
					// m_oldrawData unchanged.
					onBarcodeData(p);
				} else {

					//exclude duplicate
					if((m_sameInterval == 0) && (!dup)) {
						// With interval 0 a read is forwarded only if its bytes differ from the
						// last forwarded read: reads ABC, ABC, DEF, ABC give three callbacks.
						onBarcodeData(p);
						m_oldrawData = rawData;
					}
				}
			}
		}
		// Called once per event, after all its reads are handled, in every scan type;
		// HardwareController uses it to end its wait loops.
		m_finishListener.onFinished();
	}

	/**
	 * Last forwarded read for the interval-0 duplicate check, seeded with fixed bytes in
	 * initBarcodeManager.
	 */
	private byte[] m_oldrawData;
	/**
	 * Copied from startScanBarcodeContinuous; 0 switches on duplicate suppression, any positive
	 * value forwards every read.
	 */
	private int m_sameInterval;
	/**
	 * 1 forwards reads to the listener; set by both initBarcodeManager and
	 * startScanBarcodeContinuous.
	 */
	private int m_scantype;

	/**
	 * バーコードデータを使用者側に返却する。
	 * 
	 * @param p
	 * 			種別名とデータ
	 */
	public void onBarcodeData( Pair<Integer, byte[]> p ) {
		// Reads arriving with no listener set are dropped.
		if( m_listener != null ){
			m_listener.onData(p);
		}
	}

	/**
	 * 処理開始
	 * 
	 * @return boolean
	 */
	public boolean initBarcodeManager(int scantype){

		try {
			// UTF-8 support is required of every Java platform, so the catch is not reached in
			// practice.
			m_oldrawData = "fast-sample".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		m_scantype = scantype;

		try {
			// The manager comes back through onBarcodeManagerCreated; a BarcodeException is only
			// printed.
			BarcodeManager.create(m_ctx, this);
		} catch (BarcodeException e) {
			e.printStackTrace();
		}
		// Returns true even when create threw.
		return true;
	}
	
	/**
	 * バーコードスキャン開始
	 */
	public void startScanBarcode(){
		
		// Both checks make a call before onBarcodeManagerCreated, or after disposeScanBarcode, a
		// no-op.
		if( m_barcodeManager == null ) return;
		if( m_barcodeScanner == null ) return;

		// getLastReadData returns null until the first data event of this scan arrives.
		m_data = null;
		
		try
		{
			m_barcodeScanner.pressSoftwareTrigger( true );
		}
		catch (BarcodeException e)
		{
			Log.e("ContentValues", "ErrorCode is " + e.getErrorCode(), e);
		}
	}
	
	/**
	 * バーコードスキャン停止
	 * 
	 */
	public void stopScanBarcode(){
		if (m_barcodeScanner != null)
		{
			try
			{
				m_barcodeScanner.pressSoftwareTrigger( false );
			}
			catch (BarcodeException e)
			{
				Log.e("ContentValues", "ErrorCode is " + e.getErrorCode(), e);
			}
		}
	}
	
	/**
	 * バーコードリスナーを解除
	 * 
	 */
	public void closeScanBarcode(){
		if( m_barcodeScanner != null ){
			try{
				// The scanner stays claimed; only disposeScanBarcode destroys it.
				m_barcodeScanner.removeDataListener(this);
			}catch(BarcodeException e){
				Log.e("ContentValues", "ErrorCode is " + e.getErrorCode(), e);
			}
		}
	}
	
	/**
	 * バーコードスキャン破棄
	 * 
	 */
	public void disposeScanBarcode(){
		if( m_barcodeScanner != null ){
			try {
				// The scanner is destroyed before its manager, and both fields are nulled so later
				// start calls return early and a repeated dispose does nothing.
				m_barcodeScanner.destroy();
			} catch (BarcodeException e) {
				Log.e("ContentValues", "ErrorCode is " + e.getErrorCode(), e);
			}
			m_barcodeScanner = null;
		}

		if( m_barcodeManager != null ){
			m_barcodeManager.destroy();
			m_barcodeManager = null;
		}
	}


	/**
	 * バーコードデータを返却する
	 * 
	 * @return ArrayList
	 */
	public ArrayList<Pair<Integer, byte[]>> getLastReadData(){
		// The live list that onBarcodeDataReceived appends to, not a copy.
		return m_data;
	}

	/**
	 * Can convert AIM to barcode type.
	 * @param s
	 * @return type
	 */
	public static int convertAimToBarcodeType( String s ){
		/** コード種別:UPC-A */
		int BARCODE_TYPE_UPC_A = 1;
		/** コード種別:UPC-E */
		int BARCODE_TYPE_UPC_E = 2;
		/** コード種別:EAN-8 */
		int BARCODE_TYPE_EAN_8 = 3;
		/** コード種別:Code128 */
		int BARCODE_TYPE_CODE_128 = 7;
		/** コード種別:Code39 */
		int BARCODE_TYPE_CODE_39 = 8;
		/** コード種別:Code93 */
		int BARCODE_TYPE_CODE_93 = 9;
		/** コード種別:EAN128 */
		int BARCODE_TYPE_GS1_128 = 11;
		/** コード種別:Interleaved2of5 */
		int BARCODE_TYPE_INTERLEAVED_2_OF_5 = 12;
		/** コード種別:MSI */
		int BARCODE_TYPE_MSI = 13;
		/** コード種別:NW-7 */
		int BARCODE_TYPE_NW_7 = 14;
		/** コード種別:ITF */
		int BARCODE_TYPE_ITF = 16;			//CP88B インターリーブド 2 of 5
		/** コード種別:QRコード */
		int BARCODE_TYPE_QR = 17;			//CQ91+92 QRコード
		/** コード種別:GS1データバー */
		int BARCODE_TYPE_RSS = 18;			//CR9B+C0 GS1データバー
		/** コード種別:マキシコード */
		int BARCODE_TYPE_MAXI_CODE = 19;	//CS9D		マキシコード
		/** コード種別:データマトリックス */
		int BARCODE_TYPE_DATA_MATRIX = 23;	//CW97		データマトリックス
		/** コード種別:マイクロQRコード */
		int BARCODE_TYPE_GRID_MATRIX = 24;	//CXA0		マイクロQRコード
		/** コード種別:アズテックコード */
		int BARCODE_TYPE_AZTEC = 25;		//アズテックコード
		/** コード種別:HanXin */
		int BARCODE_TYPE_HANXIN = 26;


		// Maps a single-letter symbology identifier to an integer type, for example "Q" to 17 and
		// "W" to 23; any other letter yields -1, and the values 4 to 6, 10, 15 and 20 to 22 are
		// never produced.
		int ret = -1;			//該当しないコードは全て-1で返す

		if(s.equals("A")){		//UPC-A
			ret = BARCODE_TYPE_UPC_A;
		}else if (s.equals("B")){	//UPC-E
			ret = BARCODE_TYPE_UPC_E;
		}else if (s.equals("C")){	//EAN-8
			ret = BARCODE_TYPE_EAN_8;
		}else if (s.equals("G")){	//Code 128
			ret = BARCODE_TYPE_CODE_128;
		}else if (s.equals("H")){	//Code 39
			ret = BARCODE_TYPE_CODE_39;
		}else if (s.equals("I")){	//Code 93
			ret = BARCODE_TYPE_CODE_93;
		}else if (s.equals("K")){	//EAN 128
			ret = BARCODE_TYPE_GS1_128;
		}else if (s.equals("L")){	//Interleaved 2 of 5
			ret = BARCODE_TYPE_INTERLEAVED_2_OF_5;
		}else if (s.equals("M")){	//MSI
			ret = BARCODE_TYPE_MSI;
		}else if (s.equals("N")){	//NW-7
			ret = BARCODE_TYPE_NW_7;
		}else if (s.equals("P")){	//CP88B Interleaved 2 of 5 [ITF]
			ret = BARCODE_TYPE_ITF;
		}else if (s.equals("Q")){	//CQ91 QR Code, CQ92 QR Code
			ret = BARCODE_TYPE_QR;
		}else if (s.equals("R")){	//CR9B RSS Limited, CR9C RSS Expanded
			ret = BARCODE_TYPE_RSS;
		}else if (s.equals("S")){	//CS9D MaxiCode
			ret = BARCODE_TYPE_MAXI_CODE;
		}else if (s.equals("W")){	//CW97 Datamatrix
			ret = BARCODE_TYPE_DATA_MATRIX;
		}else if (s.equals("X")){	//CXA0 Micro QR Code
			ret = BARCODE_TYPE_GRID_MATRIX;
		}else if (s.equals("Y")){	//CYA5 AZTEC
			ret = BARCODE_TYPE_AZTEC;
		}else if (s.equals("Z")){	//CZA5 HanXin
			ret = BARCODE_TYPE_HANXIN;
		}

		return ret;
	}

	/**
	 * バーコードスキャン連続開始
	 * 
	 * @param scantype
	 * 				1の場合は有効
	 * @param ssd
	 * 				重複抑止時間
	 */
	public void startScanBarcodeContinuous(int scantype, int ssd){//automatic
		// Mode and interval are stored before the null checks, so they take effect even when the
		// scanner is not ready.
		m_scantype = scantype;
		m_sameInterval = ssd;
		if( m_barcodeManager == null ) return;
		if( m_barcodeScanner == null ) return;
		try
		{
			m_barcodeScanner.pressSoftwareTrigger( true );		//連続読み込みの場合trueに設定
		}
		catch (BarcodeException e)
		{
			Log.e("ContentValues", "ErrorCode is " + e.getErrorCode(), e);
		}
	}
	/**
	 * バーコードデータリスナ
	 * 
	 */
	public interface BizBarcodeManagerListener
	{

		/**
		 * バーコードデータコールバック
		 * 
		 * @param p
		 * 			コード種別とデータ
		 */
		void onData(Pair<Integer, byte[]> p);
	}

	/**
	 * Barcode data listener
	 * バーコードデータリスナ
	 */
	public interface OnScanListener extends EventListener {
		/**
		 * スキャンコールバック
		 *  
		 */
		void onFinished();
	}
}
