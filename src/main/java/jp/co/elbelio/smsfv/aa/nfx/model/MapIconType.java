package jp.co.elbelio.smsfv.aa.nfx.model;

/**
 *
 *
 * <b>説明:</b><br>
 * マップアイコン種別列挙.
 */
public enum MapIconType {
    /** 車アイコン. */
    CURRENT_LOCATION,

    /** マップカーソルアイコン. */
    MAP_CENTER_CURSOR,

    /** 出発地アイコン. */
    START_POINT,

    /** 目的地アイコン. */
    GOAL_POINT,

    /** 通過点アイコン. */
    PASS_POINT,
}
