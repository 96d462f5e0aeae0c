package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

/**
 * マップ再描画イベントリスナーのベースインタフェース.
 * <p>
 * マップの再描画イベントを受け取りたい受信側のクラスはこのイベントリスナーを実装する。
 * </p>
 *
 */
public interface MapInvalidateEventListener extends BaseEventListener {

    /**
     * マップ再描画イベントリスナー.
     */
    void onMapInvalidated();
}
