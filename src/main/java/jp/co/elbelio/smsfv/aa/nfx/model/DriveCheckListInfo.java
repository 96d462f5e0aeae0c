/*
 * Plain holder for a trip history list result: a list of trip Items, an int flag and a user
 * message, all public and set directly by whoever fills it.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.List;

/**
 * 履歴リスト取得結果<br>
 */
public class DriveCheckListInfo {

    /**
     * The fields have no initializers, so each stays null until set. Check mDepartureTime,
     * mArrivalTime and mScoreTotal for null before unboxing them.
     */
    public static class Item {
        /** 出発日時 */
        public Long mDepartureTime;

        /** 到着日時 */
        public Long mArrivalTime;

        /** 出発地住所 */
        public String mPHdba;

        /** トリップ総合評価ランキング */
        public String mRanking;

        /** 統計信頼度ランク */
        public String mRankReliability;

        /** 総合評価スコア */
        public Integer mScoreTotal;

        /** トリップID */
        public String mTripId;

        /** トリップメモ */
        public String mTripMemo;

    }

    /** 全トリップリスト */
    public List<Item> mTripList;

    public int mLastFlg;

    /** ユーザメッセージ */
    public String mUserMessage;
}
