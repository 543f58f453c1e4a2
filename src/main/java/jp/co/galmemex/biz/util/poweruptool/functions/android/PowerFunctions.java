/*
 * Keeps the application context passed to its constructor in a final field.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android;

import android.content.Context;

/**
 * 電源関連機能。
 * 
 *
 */
public class PowerFunctions {

  private final Context mContext;



  /**
   * コンストラクタ。
   * 
   * @param ctx アプリコンテキスト。
   */
  public PowerFunctions(final Context ctx) {
    mContext = ctx;
  }
}
