package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

/**
 * 表示インターフェース設定の変更を通知するリスナです。<br>
 */

public interface DesignInvalidateEventListener extends BaseEventListener {

  /**
   * 表示インターフェース設定が変更されたことを通知します。<br>
   */
  void onDesignInvalidated();
}
