/*
 * Keeps the application context passed to its constructor in a final field for later use.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android;

import android.content.Context;

/**
 * バイブレーション関連機能。
 * 
 *
 */
public class VibrateFunctions {

  private final Context mContext;



  /**
   * コンストラクタ。
   * 
   * @param ctx アプリコンテキスト。
   */
  public VibrateFunctions(final Context ctx) {
    mContext = ctx;
  }
}
