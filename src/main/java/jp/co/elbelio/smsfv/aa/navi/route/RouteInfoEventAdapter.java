/*
 * Bridges RouteInfoEventListener callbacks to the shared NaviEventBroker. Each added listener is
 * wrapped in a NaviEventListener registered under the RouteInfoEvent id, and the wrapper reads
 * arg1 to call onClickRouteInfo or onClickRouteEdit. The wrapper is kept in a map so that
 * removeEventListener and finish can unregister that same object. The publish methods post a
 * Message under that id with the matching arg1, but only when the broker reports no event with
 * that id already pending.
 */
package jp.co.elbelio.smsfv.aa.navi.route;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.navi.util.NaviEventBroker;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventId;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventListener;

/**
 * 案内情報地図表示イベントアダプタ
 * <p>
 *
 */
public class RouteInfoEventAdapter {

    /** ナビイベントIDと引数のマッピング */
    private final static int EVENT_ONCLICK_ROUTEINFO  = 0; // 経路案内表示クリック
    /**
     * These codes travel in Message.arg1 and are read back by the wrapper's switch; both events
     * share the same message id.
     */
    private final static int EVENT_ONCLICK_ROUTEEDIT  = 1; // 経路編集クリック

    /** イベントリスナー */
    private static final Map<RouteInfoEventListener, NaviEventListener> mListeners =
            new HashMap<RouteInfoEventListener, NaviEventListener>();

    /**
     * イベントリスナーを追加します。
     * <p>
     *
     * @param listener
     *            追加対象のイベントリスナー
     */
    public void addEventListener(final RouteInfoEventListener listener) {
        // A null listener is ignored.
        if (listener != null) {
            /**
             * NaviEventBrokerに登録する、NaviEventListenerです。 NaviEventListener<br>
             * 経路案内表示情報地図表示イベント発生を受け取ります。<br>
             * イベント発行時のメッセージのarg1に設定された値で、 該当のイベントメソッド実行を呼びます。
             */
            NaviEventListener eListener = new NaviEventListener() {
                /**
                 * 経路案内表示情報地図表示のイベントを受け取ります。
                 */
                @Override
                public void onEvent(Message msg) {
                    // Unknown arg1 values are ignored.
                    switch (msg.arg1) {
                    case EVENT_ONCLICK_ROUTEINFO: // 経路案内表示クリック
                        listener.onClickRouteInfo();
                        break;
                    case EVENT_ONCLICK_ROUTEEDIT: // 経路編集クリック
                        listener.onClickRouteEdit();
                        break;
                    default:
                        break;
                    }
                }
            };
            // Adding the same listener again registers a second wrapper, and the map then keeps
            // only the newer one.
            NaviEventBroker.getInstance().addListener(NaviEventId.RouteInfoEvent.ordinal(), eListener);
            // 呼び元のイベントリスナーと、登録したNaviEventListenerをマッピングします。
            mListeners.put(listener, eListener);
        }
    }

    /**
     * イベントリスナーを削除します。
     * <p>
     *
     * @param listener
     *            削除対象のイベントリスナー
     */
    public void removeEventListener(final RouteInfoEventListener listener) {
        // Removing a null listener, or one that was never added, changes nothing at the broker.
        if (listener != null) {
            // リスナーをアダプタのリストに格納された時に生成したリスナーを取り出して、削除します。
            NaviEventListener eListener = mListeners.get(listener);
            if (eListener != null) {
                NaviEventBroker.getInstance().removeListener(NaviEventId.RouteInfoEvent.ordinal(), eListener);
            }
            mListeners.remove(listener);
        }
    }

    /**
     * EventAdapterの終了処理を行います。 EventAdapterが不要となるタイミング
     * (Activity、またはFragmentのonDestroy時)に呼び出します。
     */
    public void finish() {
        /*
         * EventAdapterに登録されている全リスナーを非登録にします。 addEventListenerメソッドで追加された
         * 上位コンポーネントのリスナーは、removeEventListenerで
         * 削除処理が行われますが、上位コンポーネント側で削除されずに
         * このメソッドを呼ばれた場合に、EventAdapterから明示的にリスナーを非登録します。
         */
        for (Map.Entry<RouteInfoEventListener, NaviEventListener> e : mListeners.entrySet()) {
            // Because the map is static, this unregisters the wrappers added through every
            // instance of this class, not just this one.
            NaviEventBroker.getInstance().removeListener(NaviEventId.RouteInfoEvent.ordinal(), e.getValue());
        }
        // Clearing after the loop avoids changing the map while its entries are being iterated.
        mListeners.clear();
    }

    /**
     * 経路案内表示情報クリックを通知します。
     * <p>
     * 経路案内表示情報クリックを上位コンポーネントに通知します。
     */
    public synchronized void onClickRouteInfo() {
        // Both publish methods check the same event id, so while any RouteInfoEvent is pending, a
        // further tap of either kind is dropped. Making the method synchronized keeps the check
        // and the publish together for callers on this instance.
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.RouteInfoEvent.ordinal())) {
            // Message.obtain with a null handler only carries what = the event id and arg1 = the
            // click code; the broker delivers it.
            Message msg = Message.obtain(null, NaviEventId.RouteInfoEvent.ordinal(), EVENT_ONCLICK_ROUTEINFO, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * 経路編集クリックを通知します。
     * <p>
     * 経路編集クリックを上位コンポーネントに通知します。
     */
    public synchronized void onClickRouteEdit() {
        // Same duplicate guard as onClickRouteInfo, sharing its event id.
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.RouteInfoEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.RouteInfoEvent.ordinal(), EVENT_ONCLICK_ROUTEEDIT, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

}
