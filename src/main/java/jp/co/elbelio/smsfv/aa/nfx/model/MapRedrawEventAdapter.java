/*
 * Connects MapRedrawEventListener receivers to EventBroker for the MAP_REDRAWN event, using the
 * enum ordinal as the event id. A wrapper turns each broker message into a call to onMapRedrawn.
 * publishMapRedrawn sends an empty event with the same id.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 *
 *
 * <b>説明:</b><br>
 * マップ再描画イベントアダプタクラス.
 */
class MapRedrawEventAdapter extends AbstractEventAdapter {

    // 新しいイベントを追加する時は、必ず下記ブロックへ追加すること。
    static {
        // Runs once, when the class is first initialized, so MAP_REDRAWN is named in EventBroker
        // before this class adds listeners or publishes.
        EventBroker.addEventName(
                NaviEventId.MAP_REDRAWN.ordinal(),
                NaviEventId.MAP_REDRAWN.name());
    }

    /**
     * コンストラクタ
     *
     * 外部から使用しない
     */
    private MapRedrawEventAdapter() {
    }

    /**
     * マップ再描画イベント受け取るイベントリスナー登録のヘルパー関数.
     * @param listener マップ再描画イベント受け取るイベントリスナークラス
     */
    public static void addEventListener(final MapRedrawEventListener listener) {

        // A null listener is only logged at level 4, and nothing is registered.
        if (listener == null) {
            LogUtil.log(4, "listener is null.");
        } else {
            EventListener eListener = new EventListener() {
                /**
                 * マップ再描画イベント.
                 * @param mes 通知メッセージ
                 */
                @Override
                public void onEvent(Message mes) {
                    listener.onMapRedrawn();
                }
            };
            // The original listener is passed together with the wrapper, and removeEventListener
            // gives that same object to removeListener.
            addListener(listener, NaviEventId.MAP_REDRAWN.ordinal(), eListener);
        }
    }

    /**
     * マップ再描画イベント、イベントリスナー削除.
     * @param listener マップ再描画イベント受け取るイベントリスナークラス
     */
    public static void removeEventListener(final MapRedrawEventListener listener) {

        if (listener == null) {
            LogUtil.log(4, "listener is null.");
        } else {
            removeListener(listener);
        }
    }

    /**
     * マップ再描画イベント通知.
     */
    public static void publishMapRedrawn() {
        EventBroker.getInstance().publishEmptyEvent(NaviEventId.MAP_REDRAWN.ordinal());
    }
}
