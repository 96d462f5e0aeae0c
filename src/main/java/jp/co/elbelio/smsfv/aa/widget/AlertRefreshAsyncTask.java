/*
 * Refreshes the stored alerts on a worker thread, optionally behind a non-cancelable spinner
 * dialog, then asks the map view to redraw. The constructor fixes both the flag passed to
 * ApiSet.GC_DM_RefreshAlert and whether a dialog is shown; onPostExecute dismisses any dialog and
 * clears the weak references to the context and map view.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.elmeno.d_rive.R;

import java.lang.ref.WeakReference;

import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class AlertRefreshAsyncTask extends AsyncTask<SMGEOCOORD, Integer, Integer> {

    /**
     * Held weakly so a pending task does not keep the context or map view alive; each get() may
     * return null.
     */
    private final WeakReference<Context> mContext;
    private final WeakReference<MapsViewGroup> mMapsView;

    private ProgressDialog mDialog = null;
    /**
     * When false, or when the context is already gone, no dialog is created and mDialog stays
     * null.
     */
    private boolean mShowDialog = false;
    /**
     * Passed unchanged to ApiSet.GC_DM_RefreshAlert.
     */
    private boolean mUpdateCond = false;

    public AlertRefreshAsyncTask(Context context, MapsViewGroup mapsviewgroup, boolean updateCond, boolean showDialog) {
        mContext = new WeakReference<Context>(context);
        mMapsView = new WeakReference<>(mapsviewgroup);
        mShowDialog = showDialog;
        mUpdateCond = updateCond;
    }

    @Override
    protected void onPreExecute() {

        Context context = mContext.get();
        if(mShowDialog && null != context){
            mDialog = new ProgressDialog(context);
            mDialog.setMessage(context.getResources().getString(R.string.msg_please_wait));
            mDialog.setTitle(context.getResources().getString(R.string.alert_update_wait_text));
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCancelable(false);
            mDialog.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());
            mDialog.show();
        }
    }

    @Override
    protected Integer doInBackground(SMGEOCOORD... params) {
        ApiSet.GC_DM_RefreshAlert(mUpdateCond);

        MapsViewGroup mapsgroup = mMapsView.get();
        if(null != mapsgroup){
            mapsgroup.requestRender();
        }
        LogUtil.log(1, "AlertRefreshAsyncTask Background処理終了");

        // Returned unconditionally; onPostExecute does not look at the value.
        return ErrorCode.RESULT_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer ret) {
        LogUtil.log(1, "AlertRefreshAsyncTask onPostExecute");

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
