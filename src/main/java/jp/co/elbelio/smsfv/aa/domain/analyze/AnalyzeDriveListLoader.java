package jp.co.elbelio.smsfv.aa.domain.analyze;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import jp.co.elbelio.smsfv.aa.nfx.model.DriveCheckListInfo;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;

/**
 * 運転診断一覧情報取得のLoaderクラス
 */
public class AnalyzeDriveListLoader extends AsyncTaskLoader<AnalyzeDriveListLoaderResult> {
    /**
     * 実行結果
     */
    private AnalyzeDriveListLoaderResult mResult;

    /**
     * 運転データ取得開始位置
     */
    private int mOffset = 0;

    /**
     * 運転データ最大取得件数
     */
    private int mLimit = 0;

    /**
     * コールバック
     */
    private AnalyzeDriveListLoaderCallbacks mCallbacks;

    /**
     * メインスレッドのHandler
     */
    private Handler mMainHandler;

    /**
     * Loaderのコールバックのインターフェース定義
     * <p>
     * 非同期I/Oの(onLoadInBackgroundStart〜onLoadInBackgroundStop)間を一つのトランザクションとみなす。
     * </p>
     */
    public interface AnalyzeDriveListLoaderCallbacks {

        /*
         * 非同期I/O開始前に呼び出される（メインスレッドで呼び出される）
         */
        void onLoadInBackgroundStart();

        /*
         * 非同期I/O完了後に呼び出される（メインスレッドで呼び出される）
         */
        void onLoadInBackgroundStop();

    }
    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param offset データ取得開始位置
     * @param limit データ最大取得件数
     * @param callbacks コールバック
     */
    public AnalyzeDriveListLoader(Context context, int offset, int limit, AnalyzeDriveListLoaderCallbacks callbacks) {

        super(context);
        mOffset = offset;
        mLimit = limit;
        mCallbacks = callbacks;
        // This Handler is bound to the main looper, so the callbacks run on the main thread while
        // loadInBackground runs on a worker thread.
        mMainHandler = new Handler(context.getMainLooper());
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.content.AsyncTaskLoader#loadInBackground()
     */
    @Override
    public AnalyzeDriveListLoaderResult loadInBackground() {

        // The callbacks are posted, not called directly. Both go through the same Handler queue,
        // so start always runs before stop.
        if (mCallbacks != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbacks.onLoadInBackgroundStart();
                }
            });
        }

        /*
         * サーバ接続により運転診断一覧情報を取得
         */
        final DriveCheckListInfo driveCheckListInfo = new DriveCheckListInfo();
        int rtn = 0;

        // The call fills this with an error code, which is passed on as the result's error
        // message.
        StringBuilder strErrCode = new StringBuilder();
        // The return code is not checked here. It and the error text are handed to the caller
        // inside the result.
        rtn = SMCComAccess.getInstance().GC_SCC_GetDriveCheckList("", mOffset, driveCheckListInfo, strErrCode);

        /*
         * 実行結果を返却
         */
        final AnalyzeDriveListLoaderResult result = new AnalyzeDriveListLoaderResult(rtn, strErrCode.toString(), driveCheckListInfo);

        if (mCallbacks != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbacks.onLoadInBackgroundStop();
                }
            });
        }
        return result;
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.content.Loader#deliverResult(java.lang.Object)
     */
    @Override
    public void deliverResult(AnalyzeDriveListLoaderResult data) {
        // mResult is what onStartLoading checks to decide whether a new load is needed. It is
        // cleared once the loader has been reset.
        if (isReset()) {
            // The Loader has been reset; ignore the result and invalidate the
            // data.
            if (mResult != null) {
                mResult = null;
            }
        } else {
            // Hold a reference to the old data so it doesn't get garbage
            // collected. The old data may still be in use
            // (i.e. bound to an adapter, etc.), so we must protect it until the
            // new data has been delivered.
            mResult = data;
            if (isStarted()) {
                // If the Loader is in a started state, deliver the results to
                // the client. The superclass method does this for us.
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
            // If the configuration has changed ensure we synchronize with the
            // source. This should call through to
            // onForceLoad().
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
        // The base reset runs first, then onStopLoading cancels any running load. mResult is not
        // touched here.
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();
    }
}
