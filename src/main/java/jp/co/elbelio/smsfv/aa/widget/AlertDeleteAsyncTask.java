/*
 * Deletes one alert on a worker thread while a non-cancelable spinner dialog is shown, then
 * reports the outcome in a toast and asks the map view to redraw. onPreExecute shows the dialog,
 * doInBackground calls ApiSet.GC_DM_DeleteAlert with the first parameter and posts the toast
 * through execute, and onPostExecute dismisses the dialog and clears both weak references.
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

public class AlertDeleteAsyncTask extends AsyncTask<SMALERT, Void, Integer> {

    /**
     * Held weakly so a pending task does not keep the context or map view alive; every get() may
     * return null and each use checks for it.
     */
    private final WeakReference<Context> mContext;
    private final WeakReference<MapsViewGroup> mMapsView;

    /**
     * Stays null when the context was already gone in onPreExecute, so onPostExecute only
     * dismisses a dialog that was really shown.
     */
    private ProgressDialog mDialog = null;


    public AlertDeleteAsyncTask(Context context, MapsViewGroup mapsviewgroup) {
        mContext = new WeakReference<>(context);
        mMapsView = new WeakReference<>(mapsviewgroup);
    }


    @Override
    protected void onPreExecute() {
        Context context = mContext.get();
        if (null != context) {
            mDialog = new ProgressDialog(context);
            mDialog.setTitle(context.getResources().getString(R.string.alert_delete_wait_text));
            mDialog.setMessage(context.getResources().getString(R.string.msg_please_wait));
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCancelable(false);
            mDialog.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());
            mDialog.show();
        }
    }


    @Override
    protected Integer doInBackground(SMALERT... params) {

        // 削除処理を行う
        int ret = ApiSet.GC_DM_DeleteAlert(params[0]);

        // The delete has already run here; if the context was collected meanwhile, the task
        // returns RESULT_FAILURE with no toast and no redraw.
        Context context = mContext.get();
        if (null == context) {
            return ErrorCode.RESULT_FAILURE;
        }
        // Only a return of exactly 0 counts as success; any other value, such as -1 or 2, shows
        // the failure text.
        if (ret != ErrorCode.RESULT_SUCCESS) {
            execute(Looper.getMainLooper(), context.getResources().getString(R.string.alert_delete_fail_text));
        } else {
            execute(Looper.getMainLooper(), context.getResources().getString(R.string.alert_delete_success_text));
        }
        MapsViewGroup mapsgroup = mMapsView.get();
        if (null != mapsgroup) {
            mapsgroup.requestRender();
        }
        // Returned whenever the context survives, whatever ret was; onPostExecute ignores the
        // value.
        return ErrorCode.RESULT_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer ret) {
        mContext.clear();
        mMapsView.clear();
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Overloads AsyncTask.execute to post a toast to the given looper, since doInBackground runs
     * off the main thread; the context is read again when the runnable runs because it may be gone
     * by then.
     */
    public void execute(Looper looper, final String data) {
        new Handler(looper).post(new Runnable() {
            public void run() {
                Context c = mContext.get();
                if (null == c) {
                    return;
                }
                Toast.makeText(c, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static class ErrorCode {
        static final int RESULT_SUCCESS = 0;
        static final int RESULT_FAILURE = -1;
    }
}
