package jp.co.elbelio.smsfv.aa.nfx.navicore;

/**
 * @file   LocApi.java
 * @brief  NaviCoreライブラリ　位置情報管理APIクラス
 */
public interface LocApi {
    /********************************************************************************************
     * @brief	位置情報更新時用コールバック関数登録
     * @param   [in]       strMsgName    コールバック登録時のメッセージ
     * @param   [in]       strLatName    緯度情報文字列
     * @param   [in]       strLonName    経度情報文字列
     * @param   [in]       strHeadName   車頭情報文字列
     * @param   [in]       strReplan     リプランする情報文字列
     * @return  0           正常
     * @return  その他定義以外エラー
     *******************************************************************************************/
    int GC_LOC_RegisterLocationUpdateCallback(String strMsgName, String strLatName, String strLonName, String strHeadName, String strReplan);

    /********************************************************************************************
     * @brief	位置情報更新時用コールバック関数登録解除
     * @return  0           正常
     * @return  その他定義以外エラー
     *******************************************************************************************/
    int GC_LOC_UnregisterLocationUpdateCallback();

    /********************************************************************************************
     * @brief	位置情報が変更きて再計算する判断
     * @return  FALSE:不要
     *******************************************************************************************/
    boolean GC_LOC_IsNeedReplan();
}
