package jp.co.elbelio.smsfv.aa.nfx.navicore;

import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapDynUDI;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;

/**
 * @file   MpApi.java
 * @brief  NaviCoreライブラリ　地図情報管理APIクラス
 */

public interface MpApi {
    /********************************************************************************************
     * @brief	地図縮尺レベル取得
     * @param   [in]       iMapId        地図ID（0:地図Ｉｃｏｎ　/　1:詳細地図　/　1000:概要図）
     * @return  縮尺レベル
     *******************************************************************************************/
    int GC_MP_GetMapScaleLevel(int iMapId);
    /********************************************************************************************
     * @brief	地図移動（方向指定）
     * @param   [in]       iMapId        地図ID（0:地図Ｉｃｏｎ　/　1:詳細地図　/　1000:概要図）
     * @param   [in]       recPixel
     * @param   [in]       Direction
     *******************************************************************************************/
    int GC_MP_MoveMapDir(int iMapId, float recPixel, int Direction);
    /********************************************************************************************
     * @brief	カーソル表示設定
     * @param   [in]       iMapId        地図ID
     * @param   [in]       bShow         表示有無
     * @return  0 正常
     *******************************************************************************************/
    int GC_MP_SetShowCursor(int iMapId,boolean bShow);
    /********************************************************************************************
     * @brief	地図表示方向取得
     * @param   [in]       iMapId        地図ID（0:地図Ｉｃｏｎ　/　1:詳細地図　/　1000:概要図）
     * @return  地図表示角度（度）
     *******************************************************************************************/
    float GC_MP_GetMapRotate(int iMapId);
    /********************************************************************************************
     * @brief	地図縮尺レベル設定
     * @param   [in]       iMapId        地図ID（0:地図Ｉｃｏｎ　/　1:詳細地図　/　1000:概要図）
     * @param   [in]       iScaleLevel   縮尺レベル
     *******************************************************************************************/
    int GC_MP_SetMapScaleLevel(int iMapId, int iScaleLevel);
    /********************************************************************************************
     * @brief	地図の表示角度設定
     * @param   [in]       iMapId        地図ID（0:地図Ｉｃｏｎ　/　1:詳細地図　/　1000:概要図）
     * @param   [in]       fRate        地図の表示角度（度）
     *******************************************************************************************/
    int GC_MP_SetMapRotate(int iMapId,float fRate);
    /********************************************************************************************
     * @brief	地図テクシャーをアップデートする
     * @param   [in]       iMapId        地図ID（0:地図Ｉｃｏｎ　/　1:詳細地図　/　1000:概要図）
     *******************************************************************************************/
    int GC_MP_RefreshMap(int iMapId);
    /********************************************************************************************
     * @brief	ダイナミックアイコン表示設定
     * @param   [in]       listDynUDI        ダイナミックアイコンのリスト
     *******************************************************************************************/
    int GC_MP_SetDynamicUDI(List<SMMapDynUDI> listDynUDI);
    int GC_MP_SetMapBigTextAttribute(int iMapId, boolean bBigTextAttribute);
    int GC_MP_SetMapShowLandmark(int iMapId,boolean bLdm);
    /**
     * Longitude comes before latitude here.
     */
    int GC_MP_SetMapCursorCoord(int iMapId, long lLongitude, long lLatitude);
    int GC_MP_GetMapCursorCoord(int iMapId, SMGEOCOORD coord);
    int GC_MP_SetMapDispMode(int iMapId, int iDispMode);
    int GC_MP_GetMapDispMode(int iMapId);
    int GC_MP_SetMapLandmarkClassShowAttribute(int iMapId, int iLandmarkClass, boolean bAttribute);
    int GC_MP_EndMapMove(int iMapId);
    int GC_MP_OverviewMap(int iMapId, int iMapScaleLevel);
    int GC_MP_SetZoomStepRate(int iMapId, float fZoomRate);
    int GC_MP_StartMapZoomStep(int iMapId);
    /**
     * The bounds are ordered latMax, lonMin, latMin, lonMax. The latitude and longitude arguments
     * alternate and are easy to swap.
     */
    int GC_MP_SetMapViewport(int iMapId, long lLatMax, long lLonMin, long lLatMin, long lLonMax);
    int GC_MP_ZoomInMap(int iMapId);
    int GC_MP_ZoomOutMap(int iMapId);
    int GC_MP_SetMapMoveWithCar(int iMapId, boolean bEnable);
    /**
     * The setter takes a boolean, but this getter returns an int.
     */
    int GC_MP_GetMapMoveWithCar(int iMapId);
    int GC_MP_EndMapZoomStep(int iMapId);
    int  GC_MP_SetUDIResource(String strUDIFilePath, String strUDISubFilePath);
    /**
     * DynamicUdi.deepcopyToBooleanList builds a list of this type, in the same order as
     * deepcopyToSMMapDynUDIList builds the list for GC_MP_SetDynamicUDI.
     */
    int GC_MP_SetDynamicUDIDisplay(List<Boolean> baUDIDispAttribute);
    int GC_MP_StartMapMove(int iMapId);

}
