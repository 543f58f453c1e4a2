/*
 * Binds to an external key-remap service through Android's bound-service mechanism and forwards
 * remap requests to its IRemapAPI binder. The constructor starts the bind, and
 * RemapServiceConnection stores the binder under mLock when the connection arrives, clears it on
 * disconnect and tells the listener through onConnected. Each remap method takes mLock, checks the
 * binder and only logs when it is absent, so calls made before the connection or after dispose
 * have no effect. dispose unbinds, drops the binder and context, and clears the listener.
 */
package com.mellerix.bhtsdk.keyremap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.keyremap.IRemapAPI;

/**
 * The Class KeyRemapInvoker.
 */
public class KeyRemapInvoker {

    private static final int SET_KEY_MODE       = 0;
    private static final int GET_KEY_MODE       = 1;
    public  static final int CLEAR_KEY_MODE     = 2;

    /**
     * Built at field initialisation so it exists when the constructor binds; null after a failed
     * bind or dispose, which is how dispose knows whether an unbind is still owed.
     */
    private ServiceConnection mConnection = new RemapServiceConnection();
    private KeyRemapLibrary.KeyRemapListener mKeyRemapListener = null;
    /**
     * Null until onServiceConnected runs and again after a disconnect or dispose; only read and
     * written under mLock.
     */
    private IRemapAPI mIRemapAPI = null;
    private Context mContext = null;

    /**
     * Guards the binder, context and connection, and serialises the remote calls, so a disconnect
     * waits for a running call before clearing the binder.
     */
    private final Object mLock = new Object();

    public KeyRemapInvoker(Context context,KeyRemapLibrary.KeyRemapListener listener)
    {
        mContext = context;
        mKeyRemapListener = listener;
        // The action is the interface's class name and the explicit component limits the bind to
        // that package's RemapService.
        Intent intent = new Intent(IRemapAPI.class.getName());
        intent.setComponent(new ComponentName("com.mellerix.keyremap", "com.mellerix.keyremap.RemapService"));

        // BIND_AUTO_CREATE starts the service if needed; success only means the bind was accepted,
        // and the binder itself comes later through onServiceConnected.
        boolean bSuccess = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (bSuccess == false) {
            // After a failed bind the connection is released at once and dropped, so mIRemapAPI
            // stays null, every call below only logs and dispose does not unbind it again.
            context.unbindService(mConnection);
            mConnection = null;
        }
        return;
    }


    /**
     * called when connect.
     */
    private void onConnected()
    {
        // The listener runs while mLock is held; Java monitors are reentrant, so it may call
        // setRemap and the other methods from inside the callback.
        synchronized(mLock){
            if(mKeyRemapListener != null){
                mKeyRemapListener.onKeyRemapCreated();
            }
        }
    }

    /**
     * dispose object
     */
    public void dispose() {
        synchronized (mLock) {
            // A second dispose finds mContext null and skips the unbind.
            if (mContext != null) {
                if (mConnection != null) {
                    mContext.unbindService(mConnection);
                    mConnection = null;
                    mIRemapAPI = null;
                }
                mContext = null;

            }
        }
        mKeyRemapListener = null;
    }

    /**
     * SetRemap
     * Set Remap
     *
     * @param scancode The scan code
     * @param keycode The key code
     */
    public void setRemap(int scancode , String keycode) {

        synchronized (mLock) {
            if(mIRemapAPI != null) {
                try {
                    mIRemapAPI.setKey(scancode, keycode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("KeyRemapInvoker","SetRemap() : mIRemapAPI = null");
            }
        }
    }


    /**
     * setRemapShortcut
     * Set Remap
     *
     * @param scancode The scan code
     * @param uri The intent URI
     */
    public void setRemapShortcut(int scancode , String uri)
    {
        synchronized (mLock) {
            if(mIRemapAPI != null) {
                try {
                    mIRemapAPI.setShortcut(scancode,uri);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("KeyRemapInvoker", "setRemapShortcut() : mIRemapAPI = null");
            }
        }
    }

    /**
     * Get Remap
     *
     * @param scancode The scan code
     * @return getRemap (String)
     */
    public String getRemap( int scancode )
    {

        synchronized (mLock) {
            String ret_value = null;
            if(mIRemapAPI != null) {
                try {
                    ret_value = mIRemapAPI.getStatus( scancode );
                    // Status "Key" is replaced by the mapped key, with an empty key reported as
                    // "NONE"; any other status besides "Shortcut" is returned unchanged. On
                    // RemoteException the last value assigned is returned, which is null only if
                    // getStatus itself failed.
                    if (ret_value.equals("Key")){
                        ret_value = mIRemapAPI.getKey( scancode );
                        if(ret_value.equals("")) {
                            ret_value = "NONE";
                        }
                    }else if (ret_value.equals("Shortcut")){
                        String shortcut = mIRemapAPI.getShortcut( scancode );

                        // The shortcut string is searched for a TITLE= field; for
                        // "...;TITLE=My%20App;..." the result becomes "Shortcut - My App".
                        int titlePos = shortcut.indexOf( "TITLE=" );
                        if(titlePos != -1){
                            // 6 skips the length of "TITLE=".
                            String title = shortcut.substring( (titlePos) + 6 );
                            int titleEndPos = title.indexOf( ";" );
                            // A title without a closing ';' is not appended, and neither is an
                            // empty one.
                            if(titleEndPos != -1){
                                title = title.substring( 0 , titleEndPos );
                                // Only %20 is turned back into a space; other escapes stay as they
                                // are.
                                title = title.replace( "%20" , " " );
                                if(!title.equals( "" )) {
                                    ret_value += " - " + title;
                                }
                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }else{
                Log.d("KeyRemapInvoker","GetRemap() : mIRemapAPI = null");
            }
            return ret_value;
        }

    }


    /**
     * ClearRemap
     * Clear Remap
     *
     * @param scancode The scan code
     */
    public void clearRemap(int scancode)
    {

        synchronized (mLock) {
            if(mIRemapAPI != null) {
                try {
                    mIRemapAPI.clear( scancode );
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("KeyRemapInvoker", "ClearRemap() : mIRemapAPI = null");
            }
        }

    }


    private class RemapServiceConnection implements ServiceConnection {

        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            synchronized (mLock) {
                // The binder is stored under the lock, and onConnected is called after the block
                // because it takes the lock itself.
                mIRemapAPI = IRemapAPI.Stub.asInterface(iBinder);
            }
            onConnected();
            Log.d("KeyRemapInvoker", "onServiceConnected()");
            return;
        }

        public void onServiceDisconnected(ComponentName name) {
            synchronized (mLock) {
                // Remap calls log and do nothing until the service connects again.
                mIRemapAPI = null;
            }
            Log.d("KeyRemapInvoker", "onServiceDisconnected()");
            return;
        }
    }
}
