/*
 * Static adapter that connects ArrivalEventListener objects to the GUIDE_ARRIVED event on
 * EventBroker. Its static block registers the event name when the class loads. Each listener is
 * wrapped in an EventListener that passes Message.arg1 to onArrived. publishArrived sends only
 * positive place indices.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 目的地または経由地到着イベントの通知を管理するアダプタクラスです。<br>
 */
class ArrivalEventAdapter extends AbstractEventAdapter {
  static {
    EventBroker.addEventName(NaviEventId.GUIDE_ARRIVED.ordinal(),
      NaviEventId.GUIDE_ARRIVED.name());
  }

  /**
   * コンストラクタです。<br>
   * インスタンスは生成しません。
   */
  private ArrivalEventAdapter() {
  }

  /**
   * 目的地または経由地到着イベントの通知を受け取るリスナを追加します。<br>
   * @param listener 通知を受け取るリスナ
   */
  public static void addEventListener(final ArrivalEventListener listener) {
    if (listener == null) {
      LogUtil.log(4, "listener is null.");
    } else {
      // The original listener is passed alongside this wrapper, and removeEventListener passes
      // only the original listener.
      EventListener eListener = new EventListener() {
        @Override
        public void onEvent(Message mes) {
          listener.onArrived(mes.arg1);
        }
      };
      addListener(listener, NaviEventId.GUIDE_ARRIVED.ordinal(), eListener);
    }
  }

  /**
   * 目的地または経由地到着イベントの通知を受け取るリスナを除去します。<br>
   * @param listener 除去するリスナ
   */
  public static void removeEventListener(
    final ArrivalEventListener listener) {
    if (listener == null) {
      LogUtil.log(4, "listener is null.");
    } else {
      removeListener(listener);
    }
  }

  /**
   * 目的地または経由地に到着したことを通知します。<br>
   * @param placeIndex 目的地または経由地を表す番号。1からリストの番号で指定します。
   */
  public static void publishArrived(int placeIndex) {
    // Indices start at 1, so 0 or a negative value is logged and nothing is published. For
    // example, publishArrived(2) sends arg1 = 2 and obj = Integer 2.
    if (placeIndex <= 0) {
      LogUtil.log(4,
        "placeIndex is less than or equal to zero. param:" + placeIndex);
    } else {
      // リスナはarg1を参照するため、arg1にも番号を設定する
      Message mes = Message.obtain(
        null, NaviEventId.GUIDE_ARRIVED.ordinal(),
        placeIndex, 0, Integer.valueOf(placeIndex));
      EventBroker.getInstance().publishEvent(mes);
    }
  }
}
