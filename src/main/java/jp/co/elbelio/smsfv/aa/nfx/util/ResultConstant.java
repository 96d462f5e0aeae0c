package jp.co.elbelio.smsfv.aa.nfx.util;

/**
 * NaviCore等からの処理結果の定数.
 *
 */
public class ResultConstant {

    /** NaviCoreからの取得で成功である事を表す値. */
    public static final int RESULT_NAVICORE_SUCCESS = 0;      // 0: 正常終了

}
