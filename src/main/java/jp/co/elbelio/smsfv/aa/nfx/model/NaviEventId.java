package jp.co.elbelio.smsfv.aa.nfx.model;

/**
 * Ordinals are used as Message.what. Inserting or reordering constants shifts the ids of every
 * later one.
 */
enum NaviEventId {
    // map events that are notified from this subsystem
    MAP_ATTR_CHANGED,
    MAP_INVALIDATED,
    MAP_REDRAWN,
    // route events that are notified from this subsystem
    ROUTE_CHANGED,
    // guide events that are notified from this subsystem
    GUIDE_STATE_CHANGED,
    GUIDE_ARRIVED,
    GUIDE_GOAL_ARRIVED,
    GUIDE_INFO_UPDATED,
    GUIDE_REPLAN_BUSY_CHANGED,
    // locator events that are notified from this subsystem
    LOCATION_CHANGED,
    // design events that are notified from this subsystem
    DESIGN_INVALIDATED,
    DESIGN_REDRAWN,
    // subsystem events
    NFX_STATE_CHANGED,
    NFX_SUBSYSTEM_STARTED,
    NFX_SUBSYSTEM_ERROR,
    // navicore state events
    NAVI_CORE_STATE_CHANGED,
    // connection state events
    CCOM_STATE_CHANGED,
    // screen displacement,
    SCREEN_MOVE,
    // change login state,
    LOG_IN_STATE,
}
