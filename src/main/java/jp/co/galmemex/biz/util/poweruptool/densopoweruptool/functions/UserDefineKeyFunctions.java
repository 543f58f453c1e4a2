/*
 * Exposes key remapping to clients as @Invocable methods, each passing its scancode and key code,
 * shortcut URI or nothing straight to one KeyRemapInvoker, and returning its answer. The invoker
 * is built once, from the application context, when this object is constructed.
 */
package jp.co.galmemex.biz.util.poweruptool.densopoweruptool.functions;

import android.content.Context;

import com.mellerix.bhtsdk.keyremap.KeyRemapInvoker;

import jp.co.galmemex.biz.lib.externalserviceprotocolstack.helper.interop.annotation.Invocable;

/**
 * ユーザー定義キー関連機能。
 * 
 *
 */
public class UserDefineKeyFunctions {

  private final KeyRemapInvoker mInvoker;



  /**
   * コンストラクタ。
   * 
   * @param ctx アプリコンテキスト。
   */
  public UserDefineKeyFunctions(final Context ctx) {
    // A null listener is passed, so this class takes no callback when the remap service connects.
    mInvoker = new KeyRemapInvoker(ctx, null);
  }



  /**
   * キーにキーコードを割り当てる。
   */
  @Invocable
  public void setRemap(int scancode, String keycode) {
    mInvoker.setRemap(scancode, keycode);
  }



  /**
   * キーにショートカットを割り当てる。
   */
  @Invocable
  public void setRemapShortcut(int scancode, String uri) {
    mInvoker.setRemapShortcut(scancode, uri);
  }



  /**
   * キーの割り当てを取得する。
   */
  @Invocable
  public String getRemap(int scancode) {
    // The answer is the invoker's text as it stands, such as a key code, or null when the remap
    // service could not be bound.
    return mInvoker.getRemap(scancode);
  }



  /**
   * キーの割り当てを解除する。
   */
  @Invocable
  public void clearRemap(int scancode) {
    mInvoker.clearRemap(scancode);
  }
}
