/*
 * Callbacks that a ScaleViewEventAdapter wrapper invokes, one for each event code, when the
 * matching zoom-button event reaches it from the broker.
 */
package jp.co.elbelio.smsfv.aa.navi.map.view;

public interface ScaleViewEventListener {
    /**
     * クリックのイベント実行.
     */
    public void onZoomInClick();

    /**
     * ロングクリックのイベント実行.
     */
    public void onZoomInLongClick();

    /**
     * クリックのイベント実行.
     */
    public void onZoomOutClick();

    /**
     * ロングクリックのイベント実行.
     */
    public void onZoomOutLongClick();

    /**
     * ズームボタンのタッチ終了イベント実行.
     */
    public void onOutside();
}
