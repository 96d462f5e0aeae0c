/*
 * Holds the outcome of one drive-list load: the return code, the error text and the
 * DriveCheckListInfo filled by the server call. Fields are set only in the constructor, and there
 * are no setters.
 */
package jp.co.elbelio.smsfv.aa.domain.analyze;

import jp.co.elbelio.smsfv.aa.nfx.model.DriveCheckListInfo;

/**
 * AnalyzeDriveListLoaderのコールバックで返却されるクラス
 */
public class AnalyzeDriveListLoaderResult {

    /**
     * リターンコード
     */
    private int mReturnCode;

    /**
     * エラーメッセージ
     */
    private String mErrMessage;

    /**
     * 運転一覧情報
     */
    private DriveCheckListInfo mDriveCheckListInfo;

    /** コンストラクタ
     * @param retrunCode リターンコード
     */
    public AnalyzeDriveListLoaderResult(int retrunCode, String errMessage, DriveCheckListInfo driveCheckListInfo) {
        // Values are stored as passed, and the info object is kept by reference, so later changes
        // to it show through getDriveCheckListInfo.
        mReturnCode = retrunCode;
        mErrMessage = errMessage;
        mDriveCheckListInfo = driveCheckListInfo;
    }

    /** リターンコードを返却する
     * @return リターンコード
     */
    public int getReturnCode() {
        return mReturnCode;
    }

    /** エラーメッセージを返却する
     * @return エラーメッセージ
     */
    public String getErrMessage() {
        return mErrMessage;
    }

    /** 運転診断リスト情報を返却する
     * @return 運転診断リスト情報
     */
    public DriveCheckListInfo getDriveCheckListInfo() {
        return mDriveCheckListInfo;
    }
}
