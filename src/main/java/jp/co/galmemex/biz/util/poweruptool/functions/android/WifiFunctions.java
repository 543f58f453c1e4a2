/*
 * Keeps the application context passed to its constructor in a final field for later use.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android;

import android.content.Context;

/**
 * Wi-Fi関連機能。
 * 
 *
 */
public class WifiFunctions {

  private final Context mContext;



  /**
   * コンストラクタ。
   * 
   * @param ctx アプリコンテキスト。
   */
  public WifiFunctions(final Context ctx) {
    mContext = ctx;
  }
}
