/*
 * Keeps the application context passed to its constructor in a final field for later use.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android;

import android.content.Context;

/**
 * サウンド関連機能。
 * 
 *
 */
public class SoundFunctions {

  private final Context mContext;



  /**
   * コンストラクタ。
   * 
   * @param ctx アプリコンテキスト。
   */
  public SoundFunctions(final Context ctx) {
    mContext = ctx;
  }
}
