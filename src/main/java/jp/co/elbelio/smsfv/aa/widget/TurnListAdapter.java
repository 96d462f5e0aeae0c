/*
 * Backs a list of route guidance rows, one per TurnInfo read from the RoutePlanning singleton.
 * update() stops any running worker, clears the list and starts a TurnInfoAcquisitionWorker, which
 * fetches items by index on its own thread and adds them to its own list. After each item the
 * worker posts DATA_CHANGED to the adapter's Handler. On the handler's thread, handleMessage moves
 * the pending items into the adapter list, refreshes the views and reports the new size to the
 * OnChangeListener. getView formats each row as number, label and distance, then adds a turn icon
 * and a star on the selected row.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.model.RoadSituationType;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanning;
import jp.co.elbelio.smsfv.aa.nfx.model.TurnInfo;
import jp.co.elbelio.smsfv.aa.nfx.model.TurnPointType;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * ガイド用リストビューアダプタ
 */
public class TurnListAdapter extends BaseAdapter implements Handler.Callback {

    /**
     * メッセージワット
     */
    private static class MessageWhat {
        /** データ更新 */
        public static final int DATA_CHANGED = 1;
    }

    /**
     * リスト要素変更イベントリスナ
     */
    public interface OnChangeListener {
        /**
         * 変更完了時
         * @param iSize リスト要素数
         */
        void onChanged(int iSize);
    }

    // 文字列生成用バッファ
    private static final StringBuilder mSb = new StringBuilder(256);
    // 格納しているリスト要素
    private final List<TurnInfo> mTurnInfoList = new ArrayList<TurnInfo>();

    private LayoutInflater inflater;
    private int mSelectPosition = 0;
    /**
     * The Handler uses the Looper of the thread that builds the adapter, so handleMessage and
     * every change to mTurnInfoList run there; building it on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler(this);
    private TurnInfoAcquisitionWorker mWorkerThread = null;
    private OnChangeListener mOnChangeListener = null;

    private String mStartString = null;

    private String mPassString = null;

    private String mDestString = null;

    private String mSplitString = null;

    /**
     * The four place labels are read once here, so getView does no resource lookups.
     */
    public TurnListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mStartString = context.getResources().getString(R.string.guide_start_place);
      	mPassString = context.getResources().getString(R.string.guide_pass_place);
      	mDestString = context.getResources().getString(R.string.guide_dest_place);
        mSplitString = context.getResources().getString(R.string.guide_split_place);	
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; text and drawables are both set again below.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = (TextView) inflater.inflate(R.layout.ns100a_sample_turn_list_item_view, parent, false);
        }

        // mSb is static and shared by every adapter instance, so it is emptied before each row is
        // built.
        mSb.setLength(0);
        // Row numbers start at 1, so position 0 gives a row like "1", tab, the start label, tab,
        // "0m".
        mSb.append(position + 1);
        mSb.append("\t");
        // Labels follow getRoadSituation, while the icon below follows getType; the two are
        // separate fields.
        switch (mTurnInfoList.get(position).getRoadSituation()) {
            case DEPERTURE:
                mSb.append(mStartString); break;
            case PASS_POINT:
                mSb.append(mPassString); 
                // The bypass index goes right after the pass-point label with no separator, for
                // example the label followed by 2.
                mSb.append(mTurnInfoList.get(position).getBypassIndex());
                break;
            case DESTINATION:
                mSb.append(mDestString); break;
            case END_POINT:
                mSb.append(mSplitString); break;
            default:
                // Any other situation shows the turn point's own name.
                mSb.append(mTurnInfoList.get(position).getName());
        }
        mSb.append("\t");
        mSb.append(buildDistance(mTurnInfoList.get(position).getDistanceFromStart()));
        text.setText(mSb.toString());
        
        
        // Zero means no drawable for that side, so rows that are not selected get no star.
        int resChecked = 0;
        if (position == mSelectPosition) {
        	resChecked = android.R.drawable.btn_star_big_on;
        }

        // ターンアイコン表示
        switch (mTurnInfoList.get(position).getType()) {
            // Each case puts its turn icon on the left and the star, or nothing, on the right; top
            // and bottom stay empty.
            case DEPERTURE: // 出発地点
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_01, 0, resChecked, 0);
            	break;
            case PASS_POINT: // 経由地点
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_02, 0, resChecked, 0);
            	break;
            case DESTINATION: // 目的地
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_03, 0, resChecked, 0);
            	break;
            	
            case LEFT_TURN: // 左方向転回
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_04, 0, resChecked, 0);
            	break;
            case LEFT_FORWARD: // 左斜め前
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_05, 0, resChecked, 0);
            	break;
            case SHARP_LEFT: // 左直角方向転回
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_06, 0, resChecked, 0);
            	break;
            	
            case RIGHT_TURN: // 右方向転回
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_07, 0, resChecked, 0);
            	break;
            case RIGHT_FORWARD: // 右斜め前
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_08, 0, resChecked, 0);
            	break;
            case SHARP_RIGHT: // 右直角方向転回
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_09, 0, resChecked, 0);
            	break;
            case U_TURN: // Uターン
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_10, 0, resChecked, 0);
            	break;
            	
            case EXIT_HIGHWAY: // 高速出口
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_11, 0, resChecked, 0);
            	break;
            case ENTER_HIGHWAY: // 高速入口
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_12, 0, resChecked, 0);
            	break;
            case EXIT_URBAN_EXPRESSWAY: // 都市高速出口
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_13, 0, resChecked, 0);
            	break;
            case ENTER_URBAN_EXPRESSWAY: // 都市高速入口
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_14, 0, resChecked, 0);
            	break;
            	
            case TOLL: // 有料道路
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_15, 0, resChecked, 0);
            	break;
            case TUNNEL: // トンネル
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_16, 0, resChecked, 0);
            	break;
            case SA: // サービスエリア
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_17, 0, resChecked, 0);
            	break;
            case CIRCLE_18:
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_18, 0, resChecked, 0);
            	break;

            case JOIN: // 併合
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_19, 0, resChecked, 0);
            	break;
            case BRANCH: // 分岐
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_20, 0, resChecked, 0);
            	break;
            case PA: // パーキングエリア
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_21, 0, resChecked, 0);
            	break;
            case AHEAD:
            	text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ns100a_sample_ic_turn_22, 0, resChecked, 0);
            	break;
        }

        return text;
    }

    @Override
    public int getCount() {
        return mTurnInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTurnInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids are not stable once the list is rebuilt.
        return position;
    }

    /**
     * 選択しているリスト要素位置を設定
     * @param position 選択している位置
     */
    public void selectItem(int position) {
        // Views are not refreshed here, so the star moves only when rows are next bound. update()
        // resets this to 0.
        mSelectPosition = position;
    }

    /**
     * リスト要素変更リスナ設定
     * @param listener リスト要素変更リスナ
     */
    public void setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }

    /**
     * リストの内容を更新する
     */
    public synchronized void update() {
        // stopWork blocks until the old worker ends, so it cannot add anything to the list after
        // the clear below.
        if (mWorkerThread != null) {
            mWorkerThread.stopWork();
        }

        mTurnInfoList.clear();
        mSelectPosition = 0;

        // Each refresh gets a new thread, because a Thread can only be started once.
        mWorkerThread = new TurnInfoAcquisitionWorker(mHandler);
        mWorkerThread.start();
    }

    /**
     * 実行中の更新処理をキャンセルする
     */
    public synchronized void cancel() {
        // Stops loading without clearing the list, so rows already shown stay in place.
        if (mWorkerThread != null) {
            mWorkerThread.stopWork();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // One message is posted per item, but moveTo drains everything pending, so a later message
        // may move nothing and still notify. Messages still queued from a stopped worker drain the
        // current worker's list, because they carry no worker reference.
        switch(msg.what) {
            case MessageWhat.DATA_CHANGED:
                mWorkerThread.moveTo(mTurnInfoList);
                notifyDataSetChanged();
                if (mOnChangeListener != null) {
                    mOnChangeListener.onChanged(mTurnInfoList.size());
                }
                break;
        }

        // Returns true for every message, so the Handler treats them all as handled.
        return true;
    }

    /** 距離表示整形用バッファ */
    private static final StringBuilder mSbBuildDistance = new StringBuilder(256);

    /**
     * 距離の表記を整形する
     * @param lLengthToStart 出発地点からの距離[m]
     * @return 整形した文字列
     */
    static String buildDistance(long lLengthToStart) {
        // The lock makes this static buffer safe to use from more than one thread.
        synchronized(mSbBuildDistance) {
            mSbBuildDistance.setLength(0);
            // [m]表記
            if (lLengthToStart < 1000) {
                mSbBuildDistance.append(lLengthToStart);
                mSbBuildDistance.append("m");
            }

            // 小数点第2位まで[km]表記
            if (lLengthToStart >= 1000 && lLengthToStart < 100000) {
                // DecimalFormat() follows the default locale, so the decimal mark can differ
                // between devices.
                DecimalFormat myFormatter = new DecimalFormat();
                myFormatter.setMaximumFractionDigits(2);
                // For example 1234 gives 1.234, which is cut to two digits as "1.23km"; 5000 gives
                // "5km" because trailing zeros are dropped.
                mSbBuildDistance.append(myFormatter.format(lLengthToStart / 1000.0));
                mSbBuildDistance.append("km");
            }

            // 小数点第1位まで[km]表記
            if (lLengthToStart >= 100000 && lLengthToStart < 1000000) {
                DecimalFormat myFormatter = new DecimalFormat();
                myFormatter.setMaximumFractionDigits(1);
                // For example 123456 gives 123.456, shown with one digit as "123.5km".
                mSbBuildDistance.append(myFormatter.format(lLengthToStart / 1000.0));
                mSbBuildDistance.append("km");
            }

            // 1000[km]以上は整数値で表記
            if (lLengthToStart >= 1000000) {
                // Integer division drops the remainder, so 1234567 gives "1234km" with no
                // rounding.
                mSbBuildDistance.append(lLengthToStart / 1000);
                mSbBuildDistance.append("km");
            }

            return mSbBuildDistance.toString();
        }
    }

    /**
     * ワーカスレッド
     */
    private static class TurnInfoAcquisitionWorker extends Thread {
        /**
         * volatile, so the flag set by stopWork on another thread is seen at the next loop check.
         */
        private volatile boolean mWorkerStopFlag = false;
        /**
         * Items fetched but not yet moved by moveTo; this list is also the lock shared with
         * moveTo.
         */
        private final List<TurnInfo> mTurnInfoListWork = new ArrayList<TurnInfo>();

        private volatile Handler mSenderHandler;

        public TurnInfoAcquisitionWorker(Handler handler) {
            setName(TurnInfoAcquisitionWorker.class.getSimpleName());
            mSenderHandler = handler;
        }

        @Override
        public void run() {
          // Items are read by index from 0 up until getTurnInfo returns null or a stop is
          // requested.
          int index = 0;
            TurnInfo turnInfo = RoutePlanning.getInstance().getTurnInfo(index);
            // The work list lock is held only while an item is added, so moveTo on the handler
            // thread does not wait for the whole loop.
            while (turnInfo != null && !mWorkerStopFlag) {
                synchronized(mTurnInfoListWork) {
                    mTurnInfoListWork.add(turnInfo);
                }
                index++;
                // The next item is fetched before the message is sent, so the loop condition can
                // end the loop right after this item's notice.
                turnInfo = RoutePlanning.getInstance().getTurnInfo(index);

                Message msg = mSenderHandler.obtainMessage(MessageWhat.DATA_CHANGED);
                mSenderHandler.sendMessage(msg);
            }
        }

        /**
         * 当スレッド処理完了をブロック待ち
         */
        public void stopWork() {
            // Setting the flag only ends the loop at its next check; join then waits for the
            // current pass to finish.
            mWorkerStopFlag = true;
            try {
                join();
            } catch (InterruptedException e) {
                // If interrupted, the wait ends early and the exception is only logged, so the
                // worker may still be running.
                LogUtil.log(Log.INFO, e.toString());
            }
        }

        /**
         * データを引数のリストに移動する
         * @param dest 移動先
         */
        public void moveTo(List<TurnInfo> dest) {
            synchronized (mTurnInfoListWork) {
                // Items are copied in order and the work list is emptied under the same lock, so
                // no item is moved twice or lost while the worker adds.
                dest.addAll(mTurnInfoListWork);
                mTurnInfoListWork.clear();
            }
        }
    }
}
