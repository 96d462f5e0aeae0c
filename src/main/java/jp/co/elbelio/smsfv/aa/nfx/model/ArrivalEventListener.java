package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

/**
 * 目的地または経由地到着イベントの通知を受け取るリスナです。<br>
 */
public interface ArrivalEventListener extends BaseEventListener {

  /**
   * 目的地または経由地に到着したことを通知します。<br>
   * @param placeIndex 目的地または経由地を表す番号。1からリストの番号で指定します。
   */
  void onArrived(final int placeIndex);
}
