/*
 * Routes the three mapping callbacks between MappingMutterEventListener objects and the navigation
 * event broker, using the MappingMutterEvent id. A caller's listener is registered through a
 * NaviEventListener wrapper that switches on Message.arg1 and passes Message.obj as a GeoPoint.
 * The publish methods send messages of that shape. The static map shares every registration across
 * all instances of this adapter, so one finish call removes all of them.
 */
package jp.co.elbelio.smsfv.aa.mapping.mutter;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.navi.util.NaviEventBroker;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventId;
import jp.co.elbelio.smsfv.aa.navi.util.NaviEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/**
 * マッピング編集イベント用のアダプタ
 *
 */
public class MappingMutterEventAdapter {

	/** 編集終了イベント */
	private static final int EVENT_ON_FINISH_EDIT = 5;

	/** 編集完了イベント */
	private static final int EVENT_ON_COMPLETE_REGISTER = 7;

	/** クリップ矩形初期化 */
	private static final int EVENT_INIT_CLIP_PLACE = 8;

	/** リスナ */
	private static final Map<MappingMutterEventListener, NaviEventListener> mListeners = new HashMap<MappingMutterEventListener, NaviEventListener>();

	/**
	 * リスナをブロードキャストのリスナに登録する
	 *
	 * @param listener マッピング編集リスナ
	 */
	public void addEventListener(final MappingMutterEventListener listener) {
		if (listener != null) {
			NaviEventListener eListener = new NaviEventListener() {
				public void onEvent(Message msg) {
					// Only arg1 values 5, 7 and 8 dispatch. Any other value is ignored.
					switch (msg.arg1) {
						case EVENT_ON_FINISH_EDIT:
							listener.onFinishEdit((GeoPoint) msg.obj);
							break;

						case EVENT_ON_COMPLETE_REGISTER:
							listener.onCompleteRegister((GeoPoint) msg.obj);
							break;

						case EVENT_INIT_CLIP_PLACE:
							listener.initClipPlace((GeoPoint) msg.obj);
							break;
					}
				}
			};
			// Using the MappingMutterEvent ordinal here keeps these wrappers apart from those
			// added under other broker ids.
			NaviEventBroker.getInstance().addListener(
					NaviEventId.MappingMutterEvent.ordinal(), eListener);
			// This entry is the only handle removeEventListener and finish have on the wrapper. A
			// repeated add overwrites the entry with the newer wrapper.
			mListeners.put(listener, eListener);
		}
	}

	/**
	 * リスナをブロードキャストのリスナから登録解除する
	 *
	 * @param listener マッピング編集リスナ
	 */
	public void removeEventListener(final MappingMutterEventListener listener) {
		if (listener != null) {
			// A listener that was never added, or was already removed, gives null here, so no
			// broker call is made.
			NaviEventListener eListener = mListeners.get(listener);
			if (eListener != null) {
				NaviEventBroker.getInstance().removeListener(
						NaviEventId.MappingMutterEvent.ordinal(), eListener);
			}
			mListeners.remove(listener);
		}
	}

	/**
	 * 終了
	 *
	 */
	public void finish() {
		for (Map.Entry<MappingMutterEventListener, NaviEventListener> e: mListeners.entrySet()) {
			NaviEventBroker.getInstance().removeListener(
					NaviEventId.MappingMutterEvent.ordinal(), e.getValue());
		}
		// The entries are cleared in one step after iterating, because changing the map inside the
		// for-each loop would throw ConcurrentModificationException.
		mListeners.clear();
	}

	/**
	 * 編集終了イベントをリスナに発行する
	 *
	 * @param geo 座標
	 */
	public synchronized void onFinishEdit(GeoPoint geo) {
		// The message is built and published only when hasEvent reports nothing for this id.
		// Otherwise the coordinate is discarded.
		if (!NaviEventBroker.getInstance().hasEvent(
				NaviEventId.MappingMutterEvent.ordinal())) {
			// Message.obtain reuses a pooled message: what is the id, arg1 is the event kind, arg2
			// is 0, and obj is the coordinate.
			Message msg = Message.obtain(null,
					NaviEventId.MappingMutterEvent.ordinal(),
					EVENT_ON_FINISH_EDIT, 0, geo);

			NaviEventBroker.getInstance().publishEvent(msg);
		}
	}

	/**
	 * 編集完了イベントをリスナに発行する
	 *
	 * @param geo 座標
	 */
	public synchronized void onCompleteRegister(GeoPoint geo) {
		if (!NaviEventBroker.getInstance().hasEvent(
				NaviEventId.MappingMutterEvent.ordinal())) {
			Message msg = Message.obtain(null,
					NaviEventId.MappingMutterEvent.ordinal(),
					EVENT_ON_COMPLETE_REGISTER, 0, geo);

			NaviEventBroker.getInstance().publishEvent(msg);
		}
	}

	/**
	 * 矩形初期化イベントをリスナに発行する
	 *
	 * @param geo 座標
	 */
	public synchronized void initClipPlace(GeoPoint geo) {
		if (!NaviEventBroker.getInstance().hasEvent(
				NaviEventId.MappingMutterEvent.ordinal())) {
			Message msg = Message.obtain(null,
					NaviEventId.MappingMutterEvent.ordinal(),
					EVENT_INIT_CLIP_PLACE, 0, geo);

			NaviEventBroker.getInstance().publishEvent(msg);
		}
	}

}
