package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

/**
 * 地図属性変更イベントリスナを提供するインターフェース.<br>
 *
 */
public interface MapAttrChangeEventListener extends BaseEventListener {

	/**
	 * 地図の表示レベルの変更の通知.	<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	 void onScaleLevelUpdated(MapType mapType);

	/**
	 * 地図のズームの変更の通知.	<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	 void onZoomUpdated(MapType mapType);

	/**
	 * 地図の表示モードの変更の通知.	<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	 void onDisplayModeUpdated(MapType mapType);

	/**
	 * 地図の表示範囲の変更の通知.	<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	 void onViewportRectUpdated(MapType mapType);

	/**
	 * カーソル表示の変更の通知.	<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	 void onCursorVisibilityUpdated(MapType mapType);

	/**
	 * カーソルの位置の変更の通知.	<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	 void onCursorCoordUpdated(MapType mapType);

	/**
	 * 地図の回転の変更の通知.	<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	 void onRotateUpdated(MapType mapType);

	/**
	 * 現在地追従開始の通知.	<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	 void onTrackingLocationUpdate(MapType mapType);

	/**
	 * バックスタック復帰完了の通知.	<br>
	 * <pre>
	 * [引数]
	 * 　mapType: 地図種別
	 * [返却値]
	 * なし.<br>
	 * </pre>
	 * @param mapType 地図種別
	 */
	 void onRestoreCompleted(MapType mapType);
}
