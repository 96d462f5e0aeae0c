package jp.co.elbelio.smsfv.aa.navi.guide;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/*
 * 誘導情報画面イベントリスナー
 *
 */
public interface MapGuideFragmentEventListener {
    /**
     * 案内キャンセルボタン押下イベント
     */
    void onClickGuideCancel();

    /**
     * 誘導先スライドイベント
     * @param guideIdx 誘導点インデックス
     * @param geo 地点情報
     */
    void onSlideGuideInfo(int guideIdx, GeoPoint geo);

    /**
     * ガイド再開ボタン押下イベント
     */
    void onClickGuideRestart();

    /**
     * シミュレーション停止
     */
    void onClickStopSimulation();
}
