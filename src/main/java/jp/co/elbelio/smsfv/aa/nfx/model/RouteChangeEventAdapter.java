/*
 * Connects route-change listeners to the shared EventBroker under one event id, the ordinal of
 * NaviEventId.ROUTE_CHANGED. addEventListener wraps each listener in an EventListener that takes
 * the reason out of the Message. publishRouteChanged builds that Message with the reason in obj,
 * so the two methods must agree on that field. The static block registers the event name once,
 * when the class is first used.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;
import android.util.Log;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * ルート変更イベントのEventAdapter.
 */
class RouteChangeEventAdapter extends AbstractEventAdapter {
    static {
        // イベント名を追加
        EventBroker.addEventName(NaviEventId.ROUTE_CHANGED.ordinal(), NaviEventId.ROUTE_CHANGED.name());
    }

    /**
     * コンストラクタ
     */
    private RouteChangeEventAdapter() {
    }

    /**
     * ルート変更イベントリスナーを追加する。
     *
     * @param listener 追加するリスナー
     */
    public static void addEventListener(final RouteChangeEventListener listener) {
        // A null listener is only logged, and nothing is registered.
        if (listener == null) {
            LogUtil.log(Log.INFO, "listener is null.");
            return;
        } else {    // ルート変更イベントリスナーをイベントリスナーオブジェクト(EventListener)でラップする
            // The wrapper is what the broker calls; the original listener is registered alongside
            // it, so the original object can be used for removal later.
            EventListener eventListener = new EventListener() {
                @Override
                public void onEvent(Message mes) {
                    // The cast works because publishRouteChanged places a RouteChangeReason in
                    // obj.
                    listener.onRouteChanged((RouteChangeEventListener.RouteChangeReason) mes.obj);
                }
            };
            // ルート変更イベントリスナーとラップしたイベントリスナーを追加
            addListener(listener, NaviEventId.ROUTE_CHANGED.ordinal(), eventListener);
        }
    }

    /**
     * ルート変更イベントリスナーを削除する。
     *
     * @param listener 削除するリスナー
     */
    public static void removeEventListener(final RouteChangeEventListener listener) {
        if (listener == null) {
            LogUtil.log(Log.INFO, "listener is null.");
            return;
        } else {    // ルート変更イベントリスナーを削除
            // Removal uses the original listener object, the same one addEventListener registered
            // next to its wrapper.
            removeListener(listener);
        }
    }

    /**
     * ルート変更イベントを発行する。
     *
     * @param reason ルート変更イベントの発生要因
     */
    public static void publishRouteChanged(RouteChangeEventListener.RouteChangeReason reason) {
        // ルート変更イベントオブジェクトを生成。
        Message mes = Message.obtain(
                null,
                NaviEventId.ROUTE_CHANGED.ordinal(),
                reason
                );

        // ルート変更イベントを発行する
        EventBroker.getInstance().publishEvent(mes);
    }
}
