/*
 * Connects MappingEditorEventListener callbacks to the navigation event broker under the
 * MappingEditorEvent id. Each added listener is wrapped in a NaviEventListener that reads the
 * event kind from Message.arg1 and the coordinate from Message.obj, then calls the matching
 * callback. The three publish methods build those messages and hand them to the broker. The
 * listener-to-wrapper map is static, so every adapter instance shares it, and finish on any
 * instance unregisters all wrappers.
 */
package jp.co.elbelio.smsfv.aa.mapping.edit;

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
public class MappingEditorEventAdapter {

	/** 編集終了イベント */
	private static final int EVENT_ON_FINISH_EDIT = 5;

	/** 編集完了イベント */
	private static final int EVENT_ON_COMPLETE_REGISTER = 7;


	/** クリップ矩形初期化 */
	private static final int EVENT_INIT_CLIP_PLACE = 8;


	/** マッピング編集リスナ */
	private static final Map<MappingEditorEventListener, NaviEventListener> mListeners = new HashMap<MappingEditorEventListener, NaviEventListener>();

	/**
	 * リスナをブロードキャストのリスナに登録する
	 *
	 * @param listener マッピング編集リスナ
	 */
	public void addEventListener(final MappingEditorEventListener listener) {
		if (listener != null) {
			NaviEventListener eListener = new NaviEventListener() {
				public void onEvent(Message msg) {
					// arg1 holds the event kind set by the publish methods below. A kind other
					// than the three constants matches no case and is ignored, and a null
					// coordinate reaches the callback as null.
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
			// The wrapper is registered under the same id that the publish methods put in
			// Message.what.
			NaviEventBroker.getInstance().addListener(
					NaviEventId.MappingEditorEvent.ordinal(), eListener);
			// The map lets removeEventListener find the wrapper for a caller's listener. Adding
			// the same listener again maps it to the newer wrapper only.
			mListeners.put(listener, eListener);
		}
	}

	/**
	 * リスナをブロードキャストのリスナから登録解除する
	 *
	 * @param listener マッピング編集リスナ
	 */
	public void removeEventListener(final MappingEditorEventListener listener) {
		if (listener != null) {
			NaviEventListener eListener = mListeners.get(listener);
			if (eListener != null) {
				NaviEventBroker.getInstance().removeListener(
						NaviEventId.MappingEditorEvent.ordinal(), eListener);
			}
			// For an unknown listener the lookup yields null, so the broker call is skipped and
			// this remove does nothing.
			mListeners.remove(listener);
		}
	}

	/**
	 * 終了
	 *
	 */
	public void finish() {
		for (Map.Entry<MappingEditorEventListener, NaviEventListener> e: mListeners.entrySet()) {
			NaviEventBroker.getInstance().removeListener(
					NaviEventId.MappingEditorEvent.ordinal(), e.getValue());
		}
		// Clearing happens after the loop because removing entries while iterating entrySet would
		// throw ConcurrentModificationException.
		mListeners.clear();
	}

	/**
	 * 編集終了イベントをリスナに発行する
	 *
	 * @param geo 座標
	 */
	public synchronized void onFinishEdit(GeoPoint geo) {
		// If the broker already reports an event for this id, this call publishes nothing; it does
		// not queue the coordinate for later.
		if (!NaviEventBroker.getInstance().hasEvent(
				NaviEventId.MappingEditorEvent.ordinal())) {
			// The pooled message carries the event id as what, the kind as arg1, 0 as the unused
			// arg2, and the coordinate as obj.
			Message msg = Message.obtain(null,
					NaviEventId.MappingEditorEvent.ordinal(),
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
				NaviEventId.MappingEditorEvent.ordinal())) {
			Message msg = Message.obtain(null,
					NaviEventId.MappingEditorEvent.ordinal(),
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
				NaviEventId.MappingEditorEvent.ordinal())) {
			Message msg = Message.obtain(null,
					NaviEventId.MappingEditorEvent.ordinal(),
					EVENT_INIT_CLIP_PLACE, 0, geo);

			NaviEventBroker.getInstance().publishEvent(msg);
		}
	}

}
