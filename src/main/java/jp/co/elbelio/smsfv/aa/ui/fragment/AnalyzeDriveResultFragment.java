/*
 * Loads the drive analysis result for the "trip_id" fragment argument through a loader and shows
 * it as a local chart page in a WebView. onAttach requires the host activity to implement
 * AnalyzeDriveResultCallbacks, onViewCreated sets up the WebView and progress dialog, and
 * onActivityCreated shows the dialog and starts the loader. On success the star point is read from
 * the result JSON and sent to the activity before the chart page loads. The page then pulls the
 * same JSON back through the "Bridge" JavaScript interface and can push new star points. Every
 * error path shows a dialog whose close button finishes the activity.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.domain.analyze.AnalyzeDiskCacheManeger;
import jp.co.elbelio.smsfv.aa.domain.analyze.AnalyzeDriveResultLoader;
import jp.co.elbelio.smsfv.aa.domain.analyze.AnalyzeDriveResultLoaderResult;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 走行分析結果画面フラグメント
 */
public class AnalyzeDriveResultFragment extends Fragment {
    // /////////////////////////////////////////////////////////////////////////
    // 定数
    // /////////////////////////////////////////////////////////////////////////

    private static final int LOADER_ID_ANALYZE_DRIVE_RESULT = 0;

    // /////////////////////////////////////////////////////////////////////////
    // インナークラス
    // /////////////////////////////////////////////////////////////////////////

    /**
     * JavaScript→Java呼び出しハンドラー
     */
    private class JSHandler {

        /**
         * 走行分析JSONデータを取得する
         * @return 走行分析JSONデータ
         */
        @JavascriptInterface
        public String getResultJSON() {
            // mResult is assigned in onLoadFinished just before the chart page is loaded, so the
            // page reads the same data whose star point was already reported.
            return mResult.getJSONString();
        }

        /**
         * スターポイントをActivityにセットします
         * @param starPoint スターポイント
         */
        @JavascriptInterface
        public void setStarPoint(int starPoint) {
            // Lets the page change the star point through the same host callback that
            // onLoadFinished uses for the first value.
            mCallbacks.onAnalyzeDriveResultStarPointChanged(starPoint);
        }
    }

    /**
     * 独自WebViewクライアント<br>
     * ページ読み込み等のイベントを処理する
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * 指定された URL をこのWebView. 内で読み込むかどうかを制御する
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean ret = true;

            // ローカルのHTML以外のリクエストは許可しない
            if (url.startsWith("file:///android_asset/")) {
                ret = false;
            }

            return ret;
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // インタフェース定義
    // /////////////////////////////////////////////////////////////////////////

    /**
     * コールバックリスナー
     */
    public interface AnalyzeDriveResultCallbacks {
        /**
         * スターポイント変更イベント
         * @param starPoint スターポイント
         */
        public void onAnalyzeDriveResultStarPointChanged(int starPoint);
    }

    // /////////////////////////////////////////////////////////////////////////
    // フィールド
    // /////////////////////////////////////////////////////////////////////////

    private AnalyzeDriveResultCallbacks mCallbacks; // コールバックリスナー
 
    /**
     * The chart view is bound in onViewCreated and has the Bridge handler attached before any page
     * is loaded.
     */
    private WebView mWebView;

    /**
     * Holds the loader result; it is only set when the return code is 0 and is read by
     * JSHandler.getResultJSON.
     */
    private AnalyzeDriveResultLoaderResult mResult;
    
    /**
     * Built in onViewCreated, shown in onActivityCreated and dismissed by the loader callbacks.
     */
    private Dialog mProgressDialog;

    // /////////////////////////////////////////////////////////////////////////
    // ローダーコールバック
    // /////////////////////////////////////////////////////////////////////////

    /**
     * ローダーコールバック
     */
    private LoaderManager.LoaderCallbacks<AnalyzeDriveResultLoaderResult> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<AnalyzeDriveResultLoaderResult>() {

        @Override
        public void onLoaderReset(Loader<AnalyzeDriveResultLoaderResult> loader) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onLoadFinished(Loader<AnalyzeDriveResultLoaderResult> loader,
                AnalyzeDriveResultLoaderResult data) {

            // The progress dialog is dismissed before any branch, so an error dialog never opens
            // beneath it.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // Return code 0 means success. Codes -3, -999 and -4 each map to an error message. Any
            // other code only dismisses the progress dialog and leaves the WebView empty.
            if (data.getReturnCode() == 0) {
                // 成功
                mResult = data;
                // Webページをロード
                boolean isSuccessful = false;

                try {
                    // JSONを解析してスターポイントをActivityにセットする
                    JSONObject jsonObject = new JSONObject(mResult.getJSONString());
                    // getInt throws JSONException when "star_point" is missing or not numeric. In
                    // that case the callback and loadUrl are skipped and the update error dialog
                    // is shown instead.
                    int starPoint = jsonObject.getInt("star_point");
                    mCallbacks.onAnalyzeDriveResultStarPointChanged(starPoint);

                    // Loaded only after the star point has been reported. The asset URL passes the
                    // MyWebViewClient check.
                    mWebView.loadUrl("file:///android_asset/www/diagnosis_chart.html");
                    isSuccessful = true;

                } catch (JSONException e) {
                    // The error is logged at level 4 before the user is told the result could not
                    // be updated.
                    LogUtil.log(4, "JSONException: " + e.toString());
                    showErrorAlertDialog(getActivity().getResources().getString(R.string.analyze_drive_result_update_err), R.string.dlg_title_error);
                     
                } finally {
                    // 走行分析結果キャッシュを更新
                    if (isSuccessful) {
                        // Runs only when both parsing and the page load request succeeded, so a
                        // JSON failure leaves the cache entry for this trip id unchanged.
                        AnalyzeDiskCacheManeger cacheManeger = new AnalyzeDiskCacheManeger(
                                getActivity());
                        cacheManeger
                                .put(getArguments().getString("trip_id"));
                    }
                }

            } else if (-3 == data.getReturnCode()) {
                showErrorAlertDialog(getActivity().getResources().getString(R.string.analyze_drive_result_correspondence_failed), R.string.dlg_title_error);
            } else if (-999 == data.getReturnCode()) {
                showErrorAlertDialog(getActivity().getResources().getString(R.string.analyze_drive_result_server_stopped), R.string.dlg_title_error);
            } else if (-4 == data.getReturnCode()) {
                // For -4 the loader supplies its own message text. An empty message falls back to
                // the generic update error string.
                String errmsg = data.getErrMessage();
                if (errmsg.equals("")){
                    // メッセージが空の場合は分析結果更新エラーを設定
                    errmsg = getActivity().getResources().getString(R.string.analyze_drive_result_update_err);
                }
                showErrorAlertDialog(errmsg, R.string.dlg_title_error);
                
            }
        }

        @Override
        public Loader<AnalyzeDriveResultLoaderResult> onCreateLoader(int id, Bundle arg) {
            // Called only when no loader with this id exists yet. After re-creation, initLoader
            // reuses the existing loader and delivers its result again without building a new one.
            String tripId = getArguments().getString("trip_id");

            return new AnalyzeDriveResultLoader(getActivity(), tripId);
        }
    };

    // /////////////////////////////////////////////////////////////////////////
    // Fragmentメソッド
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_analyze_drive_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Overview mode, wide viewport and an initial scale of 1 make the page fit the screen
        // width. JavaScript is enabled so the page can call Bridge.
        mWebView = (WebView) view.findViewById(R.id.fragment_analyze_drive_result_webView);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setInitialScale(1);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.addJavascriptInterface(new JSHandler(), "Bridge");

        // Only built here; it is shown in onActivityCreated so the loader can dismiss it.
        mProgressDialog = CmnDialog.buildProgressDialog(getActivity(),
                R.string.analyze_drive_result_progress_title,
                R.string.analyze_drive_result_progress_message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The progress dialog must be shown before initLoader, because a cached result can be
        // delivered to onLoadFinished, which dismisses it.
        super.onActivityCreated(savedInstanceState);

        // プログレスダイアログを表示
        mProgressDialog.show();

        // ローダーを開始する
        getLoaderManager().initLoader(LOADER_ID_ANALYZE_DRIVE_RESULT, null, mLoaderCallbacks);
    }

    @Override
    public void onAttach(Activity activity) {
        // Failing fast here ensures mCallbacks is non-null whenever the loader or the page reports
        // a star point.
        super.onAttach(activity);

        // コールバックリスナーの取得
        if (activity instanceof AnalyzeDriveResultCallbacks) {
            // Activityでコールバックリスナーが実装されている場合
            mCallbacks = (AnalyzeDriveResultCallbacks) activity;

        } else {
            // コールバックリスナーが実装されていない場合
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }
    
    private void showErrorAlertDialog(String message, int title) {
        
        // The dialog cannot be cancelled and its only button finishes the host activity, so any
        // error ends this screen.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(false);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                getActivity().finish();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }
}
