package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

/**
 * マップ再描画イベントのイベントリスナーのインターフェース.
 *
 * マップの再描画イベントを受け取りたい受信側のクラスはこのイベントリスナーを実装する。
 *
 *
 */
public interface MapRedrawEventListener extends BaseEventListener {

    /**
     * マップ再描画イベントリスナー.
     */
    void onMapRedrawn();
}
