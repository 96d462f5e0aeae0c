/*
 * Turns screen actions into MapGuideEvent messages on NaviEventBroker and calls the matching
 * method of each registered MapGuideFragmentEventListener. addEventListener wraps a listener in a
 * NaviEventListener that decodes the message's arg1, and the map keeps each wrapper so that
 * removeEventListener and finish can unregister it. The publishing methods put the event code in
 * arg1 and its data in arg2 and obj.
 */
package jp.co.elbelio.smsfv.aa.navi.guide;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.navi.util.NaviEventBroker;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventId;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/*
 * 誘導情報画面イベント処理
 *
 */
public class MapGuideFragmentEventAdapter {
    /**
     * Static, so it is shared by every adapter instance; finish on any instance unregisters
     * wrappers added through all of them.
     */
    private static final Map<MapGuideFragmentEventListener, NaviEventListener> mListeners =
            new HashMap<MapGuideFragmentEventListener, NaviEventListener>();

    /**
     * Event codes carried in Message.arg1 under the single MapGuideEvent id.
     */
    private static final int EVENT_ONCLICK_CANCEL_GUIDE = 0;
    private static final int EVENT_ONCLICK_SLIDE_GUIDEINFO = 1;
    private static final int EVENT_ONCLICK_GUIDERESTART = 2;
    private static final int EVENT_ONCLICK_STOP_SIMULATION = 3;

    /**
     * 誘導情報画面イベント追加
     * @param listener 誘導情報画面イベントリスナー
     */
    public void addEventListener(MapGuideFragmentEventListener listener) {
        if (listener != null) {
            // Each wrapper receives every MapGuideEvent and dispatches on arg1; codes not listed
            // are ignored.
            NaviEventListener eListener = new NaviEventListener() {
                        @Override
                        public void onEvent(Message msg) {
                            switch(msg.arg1) {
                                case EVENT_ONCLICK_GUIDERESTART:
                                listener.onClickGuideRestart();
                                break;

                            case EVENT_ONCLICK_CANCEL_GUIDE:
                                listener.onClickGuideCancel();
                                break;

                            case EVENT_ONCLICK_SLIDE_GUIDEINFO:
                                GeoPoint geo = (GeoPoint)msg.obj;
                                // A slide event with no GeoPoint in obj is dropped without calling
                                // the listener.
                                if (geo != null) {
                                    listener.onSlideGuideInfo(msg.arg2, geo);
                                }
                                break;
                            case EVENT_ONCLICK_STOP_SIMULATION:
                                listener.onClickStopSimulation();
                                break;
                            }
                        }
            };

            NaviEventBroker.getInstance().addListener(
                    NaviEventId.MapGuideEvent.ordinal(), eListener);
            // Keyed by the outer listener, so removal needs the same listener object that was
            // passed in here.
            mListeners.put(listener, eListener);
        }
    }

    /**
     * 誘導情報画面イベント削除
     * @param listener 誘導情報画面イベントリスナー
     */
    public void removeEventListener(MapGuideFragmentEventListener listener) {
        if (listener != null) {
            NaviEventListener delListener = mListeners.get(listener);
            // A listener that was never added has no wrapper, so the broker is left untouched.
            if (delListener != null) {
                NaviEventBroker.getInstance().removeListener(
                        NaviEventId.MapGuideEvent.ordinal(), delListener);
            }
            mListeners.remove(listener);
        }
    }

    public void finish() {
        // Unregisters every stored wrapper from the broker before the map is cleared.
        for (Map.Entry<MapGuideFragmentEventListener, NaviEventListener> e : mListeners.entrySet()) {
            NaviEventBroker.getInstance().removeListener(NaviEventId.MapGuideEvent.ordinal(), e.getValue());
        }
        mListeners.clear();
    }

    /**
     * 案内キャンセルボタン押下イベント
     */
    public synchronized void onClickGuideCancel() {
        // Publishes nothing while the broker reports a pending MapGuideEvent. synchronized keeps
        // this check and the publish together for calls on one adapter instance.
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapGuideEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapGuideEvent.ordinal(),
                    EVENT_ONCLICK_CANCEL_GUIDE, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * 誘導先スライドイベント
     * @param guideIdx 誘導点インデックス
     * @param geo 地点情報
     */
    public synchronized void onSlideGuideInfo(int guideIdx, GeoPoint geo) {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapGuideEvent.ordinal())) {
            // For slide events arg2 carries the page position and obj the GeoPoint; the listener's
            // onSlideGuideInfo receives both.
            Message msg = Message.obtain(null, NaviEventId.MapGuideEvent.ordinal(),
                    EVENT_ONCLICK_SLIDE_GUIDEINFO, guideIdx, geo);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * ガイド再開ボタン押下イベント
     */
    public synchronized void onClickGuideRestart() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapGuideEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapGuideEvent.ordinal(),
                    EVENT_ONCLICK_GUIDERESTART, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }

    /**
     * シミュレーション停止
     */
    public synchronized void onClickStopSimulation() {
        if (!NaviEventBroker.getInstance().hasEvent(NaviEventId.MapGuideEvent.ordinal())) {
            Message msg = Message.obtain(null, NaviEventId.MapGuideEvent.ordinal(),
                    EVENT_ONCLICK_STOP_SIMULATION, 0);
            NaviEventBroker.getInstance().publishEvent(msg);
        }
    }
}
