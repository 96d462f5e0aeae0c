/*
 * Static adapter that connects DesignInvalidateEventListener objects to the DESIGN_INVALIDATED
 * event on EventBroker. The event name is registered when the class loads. The event carries no
 * data: publishers send an empty event, and listeners are only told that the display settings
 * changed.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 表示インターフェース設定の変更を通知するアダプタクラスです。<br>
 */

class DesignInvalidateEventAdapter extends AbstractEventAdapter {

  static {
    EventBroker.addEventName(NaviEventId.DESIGN_INVALIDATED.ordinal(),
        NaviEventId.DESIGN_INVALIDATED.name());
  }

  /**
   * コンストラクタです。<br>
   * インスタンスは生成しません。
   */
  private DesignInvalidateEventAdapter() {
  }

  /**
   * 表示インターフェース設定を通知するリスナを追加します。<br>
   * @param listener 通知を受け取るリスナ
   */
  public static void addEventListener(
      final DesignInvalidateEventListener listener) {
    if (listener == null) {
      LogUtil.log(4, "listener is null.");
    } else {
      // The wrapper ignores the message contents and calls onDesignInvalidated with no arguments.
      EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Message mes) {
          listener.onDesignInvalidated();
        }
      };
      addListener(listener, NaviEventId.DESIGN_INVALIDATED.ordinal(),
          eventListener);
    }
  }

  /**
   * 表示インターフェース設定の変更を通知するリスナを除去します。<br>
   * @param listener 除去するリスナ
   */
  public static void removeEventListener(
      final DesignInvalidateEventListener listener) {
    if (listener == null) {
      LogUtil.log(4, "listener is null.");
    } else {
      removeListener(listener);
    }
  }

  /**
   * 表示インターフェース設定が変更されたことを通知します。<br>
   */
  public static void publishDesignInvalidated() {
    // publishEmptyEvent sends only the event id, which is all the wrapper above needs.
    EventBroker.getInstance().publishEmptyEvent(
        NaviEventId.DESIGN_INVALIDATED.ordinal());
  }

}
