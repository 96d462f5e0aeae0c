package jp.co.elbelio.smsfv.aa.nfx.navicore;

import android.content.Context;

/**
 * @file   AllApi.java
 * @brief  NaviCoreライブラリ　マスターAPIクラス
 */

public interface AllApi {

    /********************************************************************************************
     * @brief   NaviCore APIライブラリ初期化処理
     * @param   [in]    iMapWidth          表示する地図領域の横幅
     * @param   [in]    iMapHeight         表示する地図領域の縦幅
     * @param   [in]    strDataPath        NaviCoreコンテンツファイルのパス
     * @param   [in]    strAppPath         dllのパス
     * @param   [in]    strExtendDataPath  NaviCoreコンテンツファイルのパス
     * @param   [in]    context            Context
     * @return  0:正常終了
     * @return  1:有効NaviCoreライセンスなし
     * @return  102:iMapWidthまたはiMapHeightの値が不正
     * @return  701:セットされたReleaseAreaが不正
     * @return  703:IniFile内のRDBパスが不正
     * @return  704:メインRDB接続失敗
     * @return  705:サイドカーRDB接続失敗
     * @return  -1：その他のエラー
     *******************************************************************************************/
    int GC_All_Initialize(int iMapWidth,
                          int iMapHeight,
                          String strDataPath,
                          String strAppPath,
                          String strExtendDataPath, Context context);

    /********************************************************************************************
     * @brief   NaviCore APIライブラリ解放処理
     *******************************************************************************************/
    void GC_All_Release();

    /********************************************************************************************
     * @brief   NaviCoreライブラリバージョン取得処理
     * @return  バージョン番号
     *******************************************************************************************/
    String GC_All_GetVersion();

}
