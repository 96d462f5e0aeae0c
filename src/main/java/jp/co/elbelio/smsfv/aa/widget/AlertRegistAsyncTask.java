/*
 * Registers one alert on a worker thread behind a non-cancelable spinner dialog, then shows a
 * success or failure toast and asks the map view to redraw. onPreExecute shows the dialog,
 * doInBackground calls ApiSet.GC_DM_SetAlert with the first parameter and posts the toast to the
 * main looper through execute, and onPostExecute dismisses the dialog and clears both weak
 * references.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.lang.ref.WeakReference;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMALERT;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class AlertRegistAsyncTask extends AsyncTask<SMALERT, Integer, Integer> {

    /**
     * Held weakly so a pending task does not keep the context or map view alive; each get() may
     * return null and each use checks for it.
     */
    private final WeakReference<Context> mContext;
    private final WeakReference<MapsViewGroup> mMapsView;

    /**
     * Null when no dialog was shown, so onPostExecute dismisses only one that exists.
     */
    private ProgressDialog mDialog = null;

    public AlertRegistAsyncTask(Context context, MapsViewGroup mapsviewgroup) {
        mContext = new WeakReference<>(context);
        mMapsView = new WeakReference<>(mapsviewgroup);
    }

    @Override
    protected void onPreExecute() {

        Context context = mContext.get();
        if(null != context){
            mDialog = new ProgressDialog(context);
            mDialog.setMessage(context.getResources().getString(R.string.msg_please_wait));
            mDialog.setTitle(context.getResources().getString(R.string.alert_regist_wait_text));
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCancelable(false);
            mDialog.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());
            mDialog.show();
        }
    }

    @Override
    protected Integer doInBackground(SMALERT... params) {

        //地点アラートを登録
        int ret = ApiSet.GC_DM_SetAlert(params[0]);

        // The alert is already registered here; if the context was collected meanwhile, the task
        // returns RESULT_FAILURE with no toast and no redraw.
        Context context = mContext.get();
        if( null == context ){
            return ErrorCode.RESULT_FAILURE;
        }
        // Only -1 counts as failure; any other return, 0 or positive, shows the success text.
        if(ErrorCode.RESULT_FAILURE != ret){
            execute(Looper.getMainLooper(), context.getResources().getString(R.string.alert_regist_success_text));
        }else{
            execute(Looper.getMainLooper(), context.getResources().getString(R.string.alert_regist_fail_text));
        }

        MapsViewGroup mapsgroup = mMapsView.get();
        if(null != mapsgroup){
            mapsgroup.requestRender();
        }
        LogUtil.log(1, "AlertRegistAsyncTask Background処理終了");

        // Returned whenever the context survives, whatever the API returned.
        return ErrorCode.RESULT_SUCCESS;
    }

    /**
     * Overloads AsyncTask.execute to post a toast to the given looper, because doInBackground runs
     * off the main thread; the context is looked up again when the runnable runs since it may have
     * been collected.
     */
    public void execute(Looper looper, final String data) {
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                Context c = mContext.get();
                if (null == c) {
                    return;
                }
                Toast.makeText(c, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPostExecute(Integer ret) {

        LogUtil.log(1, "AlertRegistAsyncTask onPostExecute");

        mContext.clear();
        mMapsView.clear();

        if(null != mDialog){
            mDialog.dismiss();
            mDialog = null;
        }
    }
    private static class ErrorCode {
        static final int RESULT_SUCCESS = 0;
        static final int RESULT_FAILURE = -1;
    }
}
