/*
 * Asks an external power-management service to shut down or reboot the device by starting it with
 * an explicit Intent through the Context given at construction; the two methods differ only in the
 * Intent action, and startService returns without waiting for the service.
 */
package jp.co.galmemex.biz.util.poweruptool.densopoweruptool.functions;

import android.content.Context;
import android.content.Intent;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;

/**
 * システムパワー制御サービス関連機能。
 * 
 *
 */
public class PowerControlFunctions {

  /**
   * The same Context starts the service for both calls.
   */
  private final Context mContext;



  /**
   * コンストラクタ。
   * 
   * @param ctx アプリコンテキスト。
   */
  public PowerControlFunctions(final Context ctx) {
    mContext = ctx;
  }



  /**
   * 端末電源OFF。
   */
  @Invocable
  public void systemShutdown() {
    Intent intent = new Intent();
    // Naming the component explicitly sends the request to that one service.
    intent.setClassName("com.mellerix.powermanagerservice",
        "com.mellerix.powermanagerservice.PowerManagerService");
    intent.setAction("com.mellerix.powermanagerservice.action.SHUTDOWN");

    mContext.startService(intent);
  }



  /**
   * 端末再起動
   */
  @Invocable
  public void systemReboot() {
    Intent intent = new Intent();
    intent.setClassName("com.mellerix.powermanagerservice",
        "com.mellerix.powermanagerservice.PowerManagerService");
    // Only this action differs from systemShutdown.
    intent.setAction("com.mellerix.powermanagerservice.action.REBOOT");

    mContext.startService(intent);
  }
}
