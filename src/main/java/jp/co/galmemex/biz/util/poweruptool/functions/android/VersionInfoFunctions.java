/*
 * Keeps the application context passed to its constructor in a final field for later use.
 */
package jp.co.galmemex.biz.util.poweruptool.functions.android;

import android.content.Context;

/**
 * バージョン情報関連機能。
 * 
 *
 */
public class VersionInfoFunctions {

  private final Context mContext;



  /**
   * コンストラクタ。
   * 
   * @param ctx アプリコンテキスト。
   */
  public VersionInfoFunctions(final Context ctx) {
    mContext = ctx;
  }
}
