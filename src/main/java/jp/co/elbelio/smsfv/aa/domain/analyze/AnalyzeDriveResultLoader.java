package jp.co.elbelio.smsfv.aa.domain.analyze;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;

/**
 * 運転診断結果取得のLoaderクラス
 */
public class AnalyzeDriveResultLoader extends AsyncTaskLoader<AnalyzeDriveResultLoaderResult> {
    /**
     * 実行結果
     */
    private AnalyzeDriveResultLoaderResult mResult;

    /**
     * トリップID
     */
    private String mTripId;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param tripId トリップID
     */
    public AnalyzeDriveResultLoader(Context context, String tripId) {
        super(context);
        mTripId = tripId;
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.content.AsyncTaskLoader#loadInBackground()
     */
    @Override
    public AnalyzeDriveResultLoaderResult loadInBackground() {
        /*
         * サーバ接続により運転診断結果を取得
         */
        StringBuilder strJson = new StringBuilder();
        // Left empty when the call fails without a message, so the result's message is never null.
        StringBuilder strErrCode = new StringBuilder();
        int rtn = SMCComAccess.getInstance().GC_SCC_GetDriveCheck(mTripId, strJson, strErrCode);

        /*
         * 実行結果を返却
         */
        return new AnalyzeDriveResultLoaderResult(rtn, strErrCode.toString(), strJson.toString());
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.content.Loader#deliverResult(java.lang.Object)
     */
    @Override
    public void deliverResult(AnalyzeDriveResultLoaderResult data) {
        if (isReset()) {
            // The Loader has been reset; ignore the result and invalidate the data.
            mResult = null;
        } else {
            mResult = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }

    /*
     * （非Javadoc）
     * @see android.support.v4.content.AsyncTaskLoader#onStartLoading()
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // When a result is held and the content is unchanged, no load starts here.
        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.content.AsyncTaskLoader#onStopLoading()
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.content.AsyncTaskLoader#onReset()
     */
    @Override
    protected void onReset() {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();
    }
}
