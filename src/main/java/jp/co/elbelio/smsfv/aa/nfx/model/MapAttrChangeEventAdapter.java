package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Message;
import android.util.Log;

import jp.co.elbelio.smsfv.aa.nfx.base.AbstractEventAdapter;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 地図関連の属性が変更された場合のイベントのアダプタクラス.<br>
 * (各イベントを通知する契機となる関数をスタティック関数として持つ).
 */
class MapAttrChangeEventAdapter extends AbstractEventAdapter {
	/** 地図の表示レベルの変更の通知.	<br>*/
	private static final int ARG1_SCALE_LEVEL_UPDATED = 1;
	/** 地図のズームの変更の通知.	<br>*/

	private static final int ARG1_ZOOM_RATE_UPDATED = 2;
	/** 地図の表示モードの変更の通知.	<br>*/
	private static final int ARG1_DISPLAY_MODE_UPDATED = 3;
	/** 地図の表示範囲の変更の通知.	<br>*/
	private static final int ARG1_VIEWPORT_RECT_UPDATED = 4;
	/** カーソル表示の変更の通知.	<br>*/
	private static final int ARG1_IS_SHOW_CURSOR_UPDATED = 5;
	/** カーソルの位置の変更の通知.	<br>*/
	private static final int ARG1_CURSOR_COORD_UPDATED = 6;
	/** 地図の回転の変更の通知.	<br>*/
	private static final int ARG1_ROTATE_UPDATED = 7;
	/** 現在地追従開始の通知.	<br>*/
	private static final int ARG1_TRACK_LOCATION_UPDATE = 8;
	/** バックスタック復帰完了の通知.	<br>*/
	private static final int ARG1_RESTORE_COMPLETED = 9;

	static {
		// All nine notifications share the one MAP_ATTR_CHANGED id: arg1 picks the kind and arg2
		// carries the map type. The ARG1 values above must stay distinct and be the same on the
		// publish and receive sides.
		EventBroker.addEventName(NaviEventId.MAP_ATTR_CHANGED.ordinal(), NaviEventId.MAP_ATTR_CHANGED.name());
	}

	/**
	 * コンストラクタ.<br>
	 * 本クラスはインスタンスを生成しない.
	 */
	private MapAttrChangeEventAdapter() {
		super();
	}

	/**
	 * 地図関連の設定変更イベントリスナを登録する.<br>
	 * <pre>
	 * [引数]
	 * 　listener: 登録する地図関連のイベントリスナ.
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param listener 登録する地図関連のイベントリスナ
	 */
	public static void addEventListener(final MapAttrChangeEventListener listener) {
		if (listener == null) {
			LogUtil.log(Log.INFO, "listener is null.");
		} else {
			// The wrapper turns arg2 back into a MapType with MapType.valueOf, the reverse of the
			// toInteger used when publishing, and forwards it to the matching listener method.
			EventListener eListener = new EventListener() {
				@Override
				public void onEvent(final Message mes) {
					// 受け取ったメッセージの種別に応じてリスナへ通知する。
					switch (mes.arg1) {
						case ARG1_SCALE_LEVEL_UPDATED:
							listener.onScaleLevelUpdated(
									MapType.valueOf(mes.arg2));
							break;
						case ARG1_ZOOM_RATE_UPDATED:
							listener.onZoomUpdated(
									MapType.valueOf(mes.arg2));
							break;
						case ARG1_DISPLAY_MODE_UPDATED:
							listener.onDisplayModeUpdated(
									MapType.valueOf(mes.arg2));
							break;
						case ARG1_VIEWPORT_RECT_UPDATED:
							listener.onViewportRectUpdated(
									MapType.valueOf(mes.arg2));
							break;
						case ARG1_IS_SHOW_CURSOR_UPDATED:
							listener.onCursorVisibilityUpdated(
									MapType.valueOf(mes.arg2));
							break;
						case ARG1_CURSOR_COORD_UPDATED:
							listener.onCursorCoordUpdated(
									MapType.valueOf(mes.arg2));
							break;
						case ARG1_ROTATE_UPDATED:
							listener.onRotateUpdated(
									MapType.valueOf(mes.arg2));
							break;
						case ARG1_TRACK_LOCATION_UPDATE:
							listener.onTrackingLocationUpdate(
									MapType.valueOf(mes.arg2));
							break;
						case ARG1_RESTORE_COMPLETED:
							listener.onRestoreCompleted(
									MapType.valueOf(mes.arg2));
							break;
						// Unknown arg1 values are dropped, so a new kind needs both a case here
						// and a publish method.
						default:
							break;
					}
				}
			};
			// The listener itself is passed along with the wrapper; removeEventListener takes that
			// same listener object, not the wrapper.
			addListener(listener, NaviEventId.MAP_ATTR_CHANGED.ordinal(), eListener);
		}
	}

	/**
	 * 地図関連の設定変更イベントリスナを削除する.<br>
	 * <pre>
	 * [引数]
	 * 　listener: 削除する地図関連の設定変更イベントリスナ.
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param listener 削除する地図関連の設定変更イベントリスナ
	 */
	public static void removeEventListener(final MapAttrChangeEventListener listener) {
		if (listener == null) {
			LogUtil.log(Log.INFO, "listener is null.");
		} else {
			removeListener(listener);
		}
	}


	/**
	 * 地図の表示レベルの変更が変更された場合のイベントを発行する.<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	public static void publishMapScaleLevelUpdated(MapType mapType) {
		// A null mapType is only logged; nothing is published. The other publish methods follow
		// the same rule.
		if (mapType == null) {
			LogUtil.log(Log.INFO, "type is null.");
		} else {
			// Message.obtain takes a message from the shared pool. No Handler is set here, so
			// delivery is left to EventBroker. Received as onScaleLevelUpdated.
			Message mes = Message.obtain(
					null,
					NaviEventId.MAP_ATTR_CHANGED.ordinal(),
					ARG1_SCALE_LEVEL_UPDATED,
					mapType.toInteger());
			EventBroker.getInstance().publishEvent(mes);
		}
	}

	/**
	 * 地図のズームの変更が変更された場合のイベントを発行する.<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	public static void publishMapZoomRateUpdated(MapType mapType) {
		if (mapType == null) {
			LogUtil.log(Log.INFO, "type is null.");
		} else {
			// Sent with ARG1_ZOOM_RATE_UPDATED; received as onZoomUpdated.
			Message mes = Message.obtain(
					null,
					NaviEventId.MAP_ATTR_CHANGED.ordinal(),
					ARG1_ZOOM_RATE_UPDATED,
					mapType.toInteger());
			EventBroker.getInstance().publishEvent(mes);
		}
	}

	/**
	 * 地図の表示モードの変更が変更された場合のイベントを発行する.<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	public static void publishMapDisplayModeUpdated(MapType mapType) {
		if (mapType == null) {
			LogUtil.log(Log.INFO, "type is null.");
		} else {
			// Sent with ARG1_DISPLAY_MODE_UPDATED; received as onDisplayModeUpdated.
			Message mes = Message.obtain(
					null,
					NaviEventId.MAP_ATTR_CHANGED.ordinal(),
					ARG1_DISPLAY_MODE_UPDATED,
					mapType.toInteger());
			EventBroker.getInstance().publishEvent(mes);
		}
	}

	/**
	 * 地図の表示範囲の変更が変更された場合のイベントを発行する.<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	public static void publishViewportRectUpdated(MapType mapType) {
		if (mapType == null) {
			LogUtil.log(Log.INFO, "type is null.");
		} else {
			// Sent with ARG1_VIEWPORT_RECT_UPDATED; received as onViewportRectUpdated.
			Message mes = Message.obtain(
					null,
					NaviEventId.MAP_ATTR_CHANGED.ordinal(),
					ARG1_VIEWPORT_RECT_UPDATED,
					mapType.toInteger());
			EventBroker.getInstance().publishEvent(mes);
		}
	}

	/**
	 * カーソルの表示変更が変更された場合のイベントを発行する.<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	public static void publishCursorVisibilityUpdated(MapType mapType) {
		if (mapType == null) {
			LogUtil.log(Log.INFO, "type is null.");
		} else {
			// Sent with ARG1_IS_SHOW_CURSOR_UPDATED; received as onCursorVisibilityUpdated.
			Message mes = Message.obtain(
					null,
					NaviEventId.MAP_ATTR_CHANGED.ordinal(),
					ARG1_IS_SHOW_CURSOR_UPDATED,
					mapType.toInteger());
			EventBroker.getInstance().publishEvent(mes);
		}
	}

	/**
	 * カーソルの位置の変更が変更された場合のイベントを発行する.<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	public static void publishCursorCoordUpdated(MapType mapType) {
		if (mapType == null) {
			LogUtil.log(Log.INFO, "type is null.");
		} else {
			// Sent with ARG1_CURSOR_COORD_UPDATED; received as onCursorCoordUpdated.
			Message mes = Message.obtain(
					null,
					NaviEventId.MAP_ATTR_CHANGED.ordinal(),
					ARG1_CURSOR_COORD_UPDATED,
					mapType.toInteger());
			EventBroker.getInstance().publishEvent(mes);
		}
	}

	/**
	 * 地図の回転の変更が変更された場合のイベントを発行する.<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	public static void publishMapRotateUpdated(MapType mapType) {
		if (mapType == null) {
			LogUtil.log(Log.INFO, "type is null.");
		} else {
			// Sent with ARG1_ROTATE_UPDATED; received as onRotateUpdated.
			Message mes = Message.obtain(
					null,
					NaviEventId.MAP_ATTR_CHANGED.ordinal(),
					ARG1_ROTATE_UPDATED,
					mapType.toInteger());
			EventBroker.getInstance().publishEvent(mes);
		}
	}

	/**
	 * 現在地追従開始が変更された場合のイベントを発行する.<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	public static void publishTrackingCurrentLocation(MapType mapType) {
		if (mapType == null) {
			LogUtil.log(Log.INFO, "type is null.");
		} else {
			// Sent with ARG1_TRACK_LOCATION_UPDATE; received as onTrackingLocationUpdate.
			Message mes = Message.obtain(
					null,
					NaviEventId.MAP_ATTR_CHANGED.ordinal(),
					ARG1_TRACK_LOCATION_UPDATE,
					mapType.toInteger());
			EventBroker.getInstance().publishEvent(mes);
		}
	}

	/**
	 * バックスタック復帰完了が変更された場合のイベントを発行する.<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	public static void publishRestoreCompleted(MapType mapType) {
		if (mapType == null) {
			LogUtil.log(Log.INFO, "type is null.");
		} else {
			// Sent with ARG1_RESTORE_COMPLETED; received as onRestoreCompleted.
			Message mes = Message.obtain(
					null,
					NaviEventId.MAP_ATTR_CHANGED.ordinal(),
					ARG1_RESTORE_COMPLETED,
					mapType.toInteger());
			EventBroker.getInstance().publishEvent(mes);
		}
	}
}
