package jp.co.elbelio.smsfv.aa.nfx.model;

/**
 * 地図関連のイベントアダプタクラス.<br>
 * (アプリ側で、使用したいイベントをOverrideして使用する).<br>
 *
 */
public abstract class MapAttrChangeEventListenerAdapter implements
		MapAttrChangeEventListener {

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
	@Override
	 public void onScaleLevelUpdated(MapType mapType) {
		// この関数で何もしない.<br>
	}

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
	@Override
	 public void onZoomUpdated(MapType mapType) {
		// この関数で何もしない.<br>
	}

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
	@Override
	 public void onDisplayModeUpdated(MapType mapType) {
		// この関数で何もしない.<br>
	}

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
	@Override
	 public void onViewportRectUpdated(MapType mapType) {
		// この関数で何もしない.<br>
	}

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
	@Override
	 public void onCursorVisibilityUpdated(MapType mapType) {
		// この関数で何もしない.<br>
	}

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
	@Override
	 public void onCursorCoordUpdated(MapType mapType) {
		// この関数で何もしない.<br>
	}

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
	@Override
	 public void onRotateUpdated(MapType mapType) {
		// この関数で何もしない.<br>
	}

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
	@Override
	 public void onTrackingLocationUpdate(MapType mapType) {
		// この関数で何もしない.<br>
	}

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
	@Override
	 public void onRestoreCompleted(MapType mapType) {
		// この関数で何もしない.<br>
	}

}
