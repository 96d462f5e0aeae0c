package jp.co.elbelio.smsfv.aa.nfx.navicore;

import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMRPPOINT;

/**
 * @file   DmApi.java
 * @brief  NaviCoreライブラリ　DMAPIクラス（現在の自車状態、経路情報、拡張経由地取得）
 */
public interface DmApi {

    /********************************************************************************************
     * @brief	現在の自車情報取得
     * @param   [out]       stCarState        現在の自車状態（位置、角度、高度、速度など）
     * @return  0:正常
     *******************************************************************************************/
    long GC_DM_GetCarState(SMCARSTATE stCarState);

    /********************************************************************************************
     * @brief	現在の自車情報取得（ハイウェイ）
     * @param   [out]       stCarState      現在の自車状態（位置、角度、高度、速度など）
     * @param   [out]       strHighwayNum   高速道路の種類番号
     * @return  0:正常
     *******************************************************************************************/
    long GC_DM_GetCarState(SMCARSTATE stCarState, StringBuilder strHighwayNum);

    /********************************************************************************************
     * @brief	経由地を含む全経路をする取得
     * @param   [out]       stNodeList      経路情報
     * @return  0:正常
     *******************************************************************************************/
    long GC_DM_GetAllRPPlace(List<SMRPPOINT> stNodeList);

    /********************************************************************************************
     * @brief	計算した経路は存在か判断する
     * @return  TRUE         存在
     * @return  FALSE       存在しない
     *******************************************************************************************/
    boolean GC_DM_IsExistRoute();

    /********************************************************************************************
     * @brief	複数経路は存在か判断する
     * @return  TRUE      存在
     * @return  FALSE     存在しない
     *******************************************************************************************/
    boolean GC_DM_IsExistMultiRoute();

    /**
     * Unlike the calls above, these getters take no output object and return their value directly
     * as an int.
     */
    int GC_DM_GetRouteAveTime();

    int GC_DM_GetRouteLength();

    int GC_DM_GetRouteTollFee();

    int GC_DM_GetRouteTollwayLength();

    int GC_DM_GetRouteHighwayLength();

    int GC_DM_GetCarMoveStatus();
}
