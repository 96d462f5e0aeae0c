/*
 * Connects MapInvalidateEventListener receivers to EventBroker for the MAP_INVALIDATED event,
 * using the enum ordinal as the event id. Each listener is wrapped, so the broker's message
 * callback becomes a call to onMapInvalidated. publishMapInvalidated sends an empty event with
 * that same id.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 地図再描画イベントのイベントアダプタクラス.
 *
 */
class MapInvalidateEventAdapter extends AbstractEventAdapter {

    // 新しいイベントを追加する時は、必ず下記ブロックへ追加すること。
    static {
        // Runs once, when the class is first initialized. The event name is therefore registered
        // before any listener is added or the event is published through this class.
        EventBroker.addEventName(
                NaviEventId.MAP_INVALIDATED.ordinal(), NaviEventId.MAP_INVALIDATED.name());
    }

    /**
     * コンストラクタ. クライアントから利用することは無い。
     */
    private MapInvalidateEventAdapter() {
    }

    /**
     * マップ再描画イベントを受け取るイベントリスナーを登録する.
     *
     * @param listener イベントリスナーインスタンス
     */
    public static void addEventListener(final MapInvalidateEventListener listener) {
        // A null listener is only logged at level 4, and nothing is registered.
        if (listener == null) {
            LogUtil.log(4, "listener is null.");
        } else {
            EventListener eventListener = new EventListener() {

                /*
                 * (非 Javadoc)
                 *
                 * @see jp.co.elbelio.smsfv.aa.nfx.base.EventListener
                 * #onEvent(android.os.Message)
                 */
                @Override
                public void onEvent(Message mes) {
                    // The message is ignored; the wrapper only forwards the call to
                    // onMapInvalidated.
                    listener.onMapInvalidated();
                }
            };

            // The caller's listener is passed together with the wrapper. removeEventListener later
            // hands that same listener object to removeListener.
            addListener(listener, NaviEventId.MAP_INVALIDATED.ordinal(), eventListener);
        }
    }

    /**
     * マップ再描画イベントを受け取るイベントリスナーを削除する.
     *
     * @param listener イベントリスナーインスタンス
     */
    public static void removeEventListener(final MapInvalidateEventListener listener) {
        if (listener == null) {
            LogUtil.log(4, "listener is null.");
        } else {
            removeListener(listener);
        }
    }

    /**
     * マップの再描画を通知.
     *
     */
    public static void publishMapInvalidated() {
        EventBroker.getInstance().publishEmptyEvent(NaviEventId.MAP_INVALIDATED.ordinal());
    }

}
