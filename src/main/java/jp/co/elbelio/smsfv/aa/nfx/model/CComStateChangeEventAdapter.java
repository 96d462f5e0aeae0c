/*
 * Static adapter that connects CComStateChangeEventListener objects to the CCOM_STATE_CHANGED
 * event on EventBroker. The event name is registered when the class loads. Publishers put the new
 * CComState in Message.obj and the reason code in arg1, and the wrapper unpacks both for
 * onCComStateChange.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * CComモジュールの状態変化を通知するアダプタクラスです。<br>
 */

class CComStateChangeEventAdapter extends AbstractEventAdapter {

  static {
    EventBroker.addEventName(NaviEventId.CCOM_STATE_CHANGED.ordinal(),
        NaviEventId.CCOM_STATE_CHANGED.name());
  }

  /**
   * コンストラクタです。<br>
   * インスタンスは生成しません。
   */
  private CComStateChangeEventAdapter() {
  }

  /**
   * CComモジュールの状態変化の通知を受け取るリスナを追加します。<br>
   * @param listener 通知を受け取るリスナ
   */
  public static void addEventListener(CComStateChangeEventListener listener) {
    if (listener == null) {
      LogUtil.log(4, "listener is null.");
    } else {
      EventListener eListener = new EventListener() {
        @Override
        public void onEvent(Message mes) {
          // Depends on publishCComStateChange storing a CComState in obj; a message with other
          // content would fail this cast.
          listener.onCComStateChange((CComState) mes.obj, mes.arg1);
        }
      };
      addListener(listener, NaviEventId.CCOM_STATE_CHANGED.ordinal(),
          eListener);
    }
  }

  /**
   * @param listener 除去するリスナ
   */
  public static void removeEventListener(CComStateChangeEventListener listener) {
    if (listener == null) {
      LogUtil.log(4, "listener is null.");
    } else {
      removeListener(listener);
    }
  }

  /**
   * CComモジュールの状態変化を通知します。<br>
   * @param state 変化後の状態。
   */
  public static void publishCComStateChange(CComState state, int reason) {
    // The state goes into obj and the reason into arg1, matching the unpacking above. The state is
    // not checked here.
    Message mes = Message.obtain(null, NaviEventId.CCOM_STATE_CHANGED.ordinal(), reason, 0, state);
    EventBroker.getInstance().publishEvent(mes);
  }
}
