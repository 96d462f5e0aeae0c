package jp.co.elbelio.smsfv.aa.nfx.navicore;

/**
 * @file   NaviCoreApiSet.java
 * @brief  NaviCoreライブラリ　API総合管理インタフェース
 */

public interface NaviCoreApiSet extends AllApi, RoutePlanApi, MpApi, DmApi, GuideApi, SimulationApi, LocApi{

}
