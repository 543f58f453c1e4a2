package jp.co.galmemex.biz.util.poweruptool.functions.android.deprecated;

/**
 * 入力モード関連機能。
 * 
 *
 */
public class InputModeFunctions {

  /**
   * コンストラクタ。
   */
  public InputModeFunctions() {
  }
}
