package jp.co.elbelio.smsfv.aa.navi.util;

/**
 * If ordinal() is used as a message code, appending entries only at the end keeps the existing
 * codes unchanged.
 */
public enum NaviEventId
{
    /**
     * 地図画面の状態
     */
    MapWindowEvent,
    /**
     * 地図画面イベント
     */
    MapPlaceEvent,
    /**
     * 地図選択時メニューイベント
     */
    MapMenuEvent,
    /**
     * ルート選択イベント
     */
    MapRouteEvent,
    /**
     * 案内一覧イベント
     */
    MapGuideEvent,
    /**
     * ジェスチャイベント
     */
    GestureViewEvent,
    /**
     * 縮尺変更イベント
     * */
    ScaleViewEvent,
    /**
     * クリップ追加
     */
    ClipPlaceEvent,
    /**
     * クリップ追加
     */
    ClipPlacePlusEvent,
    /**
     * ルート案内　ルート情報設定
     */
    RouteInfoEvent,
    /**
     * ルート編集イベント
     */
    RouteEditEvent,
    /**
     * ルート案内中クリップ
     */
    RouteClipePlaceEvent,
    /**
     * マッピングイベント
     */
    MappingEditorEvent,
    /**
     * マッピングイベント
     */
    MappingMutterEvent;
}
