/*
 * Watches for location changes on a worker thread and, when alert notification is on, finds the
 * nearest mapped spot of the searched genres that lies ahead of the car and within range. For that
 * spot it plays an alert voice and, if the display flag is set, shows a toast whose icon position
 * is reported to the map engine on each draw. initialize registers the listener and starts the
 * worker, which moves the state from STARTING to RUNNING; finish interrupts and joins the worker.
 * The shared showToast flag gates the checks, so no new check runs while an alert toast is up.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.R;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.commons.VoiceAudioTrack;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingFact;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingSetting;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.GeoCalc;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

public class MappingAlertChecker extends AbstractNaviSubsystem {
	private static final Logger LOG = Logger.getLogger(MappingAlertChecker.class);
	private static final String NAME = MappingAlertChecker.class.getSimpleName();

	/**
	 * Created lazily by getInstance; the public constructor still lets other instances exist, each
	 * with its own worker and state.
	 */
	private static MappingAlertChecker mInstance =null;
	/**
	 * Lifecycle runs OUT_OF_SERVICE, then STARTING in initialize, RUNNING in the worker, and
	 * FINISHING and FINISHED in finish; every change is made while holding this object's lock.
	 */
	private NaviSubsystemState mSubsystemState = NaviSubsystemState.OUT_OF_SERVICE;
	private final WorkerThread mWorker = new WorkerThread("MappingAlertCheckerWorkerThread");

    private static final int ALERT_VOICE_PRIOLITY = 5;

	/**
	 * Search radius and the cut-off for choosing a spot, in the unit GeoCalc.getGeoDistance
	 * returns; only spots strictly closer than this are chosen.
	 */
	private static final int NOTICE_RANGE = 200;
	/**
	 * Largest allowed difference in degrees between the car's course and the direction to a spot;
	 * the check mirrors it at the 360 end as 330 to 360.
	 */
	private static final int NOTICE_ANGLE = 30;
	/**
	 * An alerted spot stays suppressed until the car is farther than this from it, which is twice
	 * the notice range.
	 */
	private static final int RESTRAINT_RANGE = 400;

    private MappingFact mMappingFact = null;
    private boolean mAlertDisp = false;

    /**
     * Genre codes passed to the mapping search; only spots of these genres are considered.
     */
    private final int[] mGenre = { 2, 3, 10 };
    /**
     * Spots already alerted, keyed by mapping id and holding their position in degrees;
     * serchNoticeMapping drops an entry once the car is beyond RESTRAINT_RANGE from it.
     */
    private final Map<String,Geo> mRestrantMapping = new HashMap<String,Geo>();
    /**
     * True when the worker may run its next check; the worker thread writes it, and so does the UI
     * thread in AlertToastView.onDetachedFromWindow.
     */
    private boolean showToast = true;

    /**
     * Position of a suppressed spot, in the same degree values as the search results.
     */
    class Geo{
    	double dLatitude;
    	double dLongitude;
    	Geo(double Latitude, double Longitude){
    		this.dLatitude = Latitude;
    		this.dLongitude = Longitude;
    	}
    }

	public MappingAlertChecker() {
	}

	/**
     * (title:getSubsystemName)<br/>
     *	サブシステム名を取得する。<br/>
     * (detail:getSubsystemName)<br/>
     * @return String	
     *	サブシステム名
     */
	@Override
	public String getSubsystemName() {
		return NAME;
	}

    /**(title:getSubsystemState)<br/>
     *	サブシステムの状態を取得する。<br/>
     * (detail:getSubsystemState)<br/>
     * @return NaviSubsystemState	
     *	サブシステム
     */
	@Override
	public NaviSubsystemState getSubsystemState() {
		return mSubsystemState;
	}

    /**
     * (title:要約＞initialize)<br/>
     *	サブシステムを初期化する。<br/>
     * (detail:initialize)<br/>
     * @param  context Context;コンテキスト
     */
	@Override
	void initialize(Context context) {

		// [1] If context is a null pointer, return immediately.
		if (context == null) {
			// A null context publishes the started event and leaves the state unchanged, so a
			// later call can still initialize.
			LogUtil.log(4, "context is null.");
			sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
			return;
		}

		// [2] If state of subsystem is errored
		synchronized (this) {
			// Only an OUT_OF_SERVICE subsystem may start, so a second call, or a call after
			// finish, is refused with the same started event.
			if (NaviSubsystemState.OUT_OF_SERVICE != mSubsystemState) {
				LogUtil.log(4, "Error subsystem state:" + mSubsystemState);
				sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
				return;
			}
			// Successfully return and update state.
			mSubsystemState = NaviSubsystemState.STARTING;
		}

        // for Mapping　変更通知リスナの登録
        NCLocationChangeEventAdapter.addEventListener(new NCLocationChangeEventListener() {
            @Override
            public void onLocationChanged() {
                if (mWorker != null) {
                    mWorker.notifyLocationChanged();
                }
            }
        });

        // The fact table must exist before the worker starts, because alertCheckProcess reads it;
        // a location event that arrives before the worker waits on its signal wakes nobody and is
        // lost.
        mMappingFact = new MappingFact(context.getResources());

		// [3] Run this thread
		mWorker.start();
	}

    /**
     * (title:要約＞finish)<br/>
     *	サブシステムを終了・開放する。<br/>
     * (detail:finish)<br/>
     */
	@Override
	void finish() {
		synchronized (this) {
			// finish acts only on a RUNNING subsystem; in any other state it logs and returns
			// without touching the worker.
			if (NaviSubsystemState.RUNNING != mSubsystemState) {
				LogUtil.log(4, "Error subsystem state:" + mSubsystemState);
				return;
			}
			mSubsystemState = NaviSubsystemState.FINISHING;
		}

		// Stop & wait for stopping worker thread.
		mWorker.stopAndWaitForTerminate();

		synchronized (this) {
			// FINISHED is not OUT_OF_SERVICE, so initialize refuses to run again on this instance.
			mSubsystemState = NaviSubsystemState.FINISHED;
		}
	}

    /**
     * (title:要約＞getInstance)<br/>
     *	インスタンスを取得する<br/>
     * (detail:getInstance)<br/>
     * @return MappingAlertChecker
     *	インスタンス
     */
	public static synchronized MappingAlertChecker getInstance() {
		if (mInstance == null) {
			mInstance = new MappingAlertChecker();
		}
		return mInstance;
	}

    /**
     * (title:要約＞setAlertDisp)<br/>
     *	アラート表示フラグをセットする<br/>
     * (detail:setAlertDisp)<br/>
     * @param boolean disp
     */
    public synchronized void setAlertDisp(boolean disp){
    	mAlertDisp = disp;
    }

    /**
     * (title:要約＞isAlertDisp)<br/>
     *	アラート表示フラグ取得する<br/>
     * (detail:isAlertDisp)<br/>
     * @return boolean
     *	アラート表示フラグ
     */
    public synchronized boolean isAlertDisp(){
    	return mAlertDisp;
    }

    /**
     * (title:要約＞alertCheckProcess)<br/>
     *	アラートチェック<br/>
     * (detail:alertCheckProcess)<br/>
     */
    public void alertCheckProcess(){
        // With notifications off no search runs, and showToast is set again so the next location
        // change checks once more.
        if(!MappingSetting.isAlertNotification()){
        	showToast = true;
        }else{
        	SMMAPPINGSRCHRES mapping = serchNoticeMapping();
        	if( mapping != null){
                // The voice plays for every spot found, whether or not the toast is shown.
                VoiceAudioTrack.getInstance().playGuideVoice(ALERT_VOICE_PRIOLITY,mMappingFact.getAlertVoice(mapping.iGenre),mMappingFact.getAlertVoice(mapping.iGenre).length());
                // Only this branch leaves showToast false; it is set again when the toast view
                // leaves the window or when execute finds no context. The coordinates go back to
                // integers by multiplying by 1024 and 3600, the reverse of the division in
                // serchNoticeMapping, so 35.0 becomes 129024000.
                if(isAlertDisp()){
                    // View表示処理
                	execute("", mapping.iGenre, (long)(mapping.dLatitude * 1024*3600), (long)(mapping.dLongitude * 1024 * 3600), mMappingFact.getUDI(mapping.iGenre, mapping.iOwnFlg));
                }else{
                	showToast = true;
                }
        	}else{
            	showToast = true;
        	}
        }
    }

    /**
     * (title:要約＞serchNoticeMapping)<br/>
     *	アラート表示対象の地点リストを検索<br/>
     * (detail:serchNoticeMapping)<br/>
     * @return SMMAPPINGSRCHRES
     *	通知対象の地点
     */
    private SMMAPPINGSRCHRES serchNoticeMapping() {
        int dist = 0;
        int jdg_dir = 0;
        // Because the minimum starts at NOTICE_RANGE, the loop picks only spots strictly nearer
        // than 200 and keeps the nearest; on a tie the earlier spot in the list wins.
        int minDist = NOTICE_RANGE;
        int angle = 0;
        SMMAPPINGSRCHRES noticeMapping = null;

        SMCARSTATE carState = new SMCARSTATE();
        ApiSet.GC_DM_GetCarState(carState);
        //車位置取得
        double carLat = carState.crdPosition.lLatitude / 1024.0 / 3600.0;;
        double carLon = carState.crdPosition.lLongitude / 1024.0 / 3600.0;;

        List<SMMAPPINGSRCHRES> mappingList = new ArrayList<SMMAPPINGSRCHRES>();
        MappingModel.getInstance().getMappingInfoList(carLat, carLon, NOTICE_RANGE, mGenre, mappingList);

        // The suppression map is pruned only when the search returns something, so with no nearby
        // spots its entries stay until the next non-empty search.
        if (!mappingList.isEmpty()) {
            // 制限範囲外データ削除
            Iterator<String> i = mRestrantMapping.keySet().iterator();
            while(i.hasNext()){
            	Geo data = mRestrantMapping.get(i.next());
            	dist = GeoCalc.getGeoDistance(carLat, carLon, data.dLatitude, data.dLongitude);
                // Removing through the iterator keeps the key-set iteration valid while entries
                // are dropped.
                if (RESTRAINT_RANGE < dist) {
                	i.remove();
                }
            }
            for (SMMAPPINGSRCHRES mapping : mappingList) {
                dist = GeoCalc.getGeoDistance(carLat, carLon, mapping.dLatitude, mapping.dLongitude);
                // With the car exactly on the spot there is no direction, so the course itself is
                // used; the difference is then 0, which passes.
                if(carLat == mapping.dLatitude && carLon == mapping.dLongitude){
                	angle = carState.iCourseAngle;
                }else{
                	angle = GeoCalc.getGeoDirection(carLat,carLon,mapping.dLatitude,mapping.dLongitude);
                }
                // For example, course 100 and direction 120 give 20, which passes; course 10 and
                // direction 350 give 340, which passes through the 330 to 360 band; course 100 and
                // direction 140 give 40, which fails.
                jdg_dir = Math.abs(carState.iCourseAngle - angle);
                // 角度条件
                if((0 <= jdg_dir && jdg_dir < NOTICE_ANGLE)
                		|| (330 < jdg_dir && jdg_dir <= 360)){
                	if (minDist > dist){
                		// A spot still in the suppression map is skipped even when it is the
                		// nearest.
                		if(mRestrantMapping.get(mapping.strMappingId) == null){
                			// 同じ地点出ないこと
                			noticeMapping = mapping;
                			minDist = dist;
                		}
                	}
                }
            }
            if(noticeMapping != null){
            	// 抑制対象の地点をリストに登録
            	mRestrantMapping.put(noticeMapping.strMappingId, new Geo(noticeMapping.dLatitude,noticeMapping.dLongitude));
            }
        }
        return noticeMapping;
    }

	/**
	 * Execute Mapping alert
	 *
	 * @param      String name
	 * @param      int genre
	 * @param      long lat
	 * @param      long lon
	 * @param      int udi
	 */
	public void execute(String name, final int genre, final long lat, final long lon, final int udi) {
		final Context context = NfxManager.getInstance().getContext();

		// Without a context nothing is shown, so showToast is set again at once; otherwise it
		// stays false until the posted view is detached. execute runs on the worker thread, which
		// is why the view and toast are built inside a Runnable posted to the main looper.
		if (context == null) {
			showToast = true;
		} else {
			// トーストはメインスレッドで表示する
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					View layout = new AlertToastView(context, genre, lat, lon, udi);

					// 画面の一定位置にトーストを表示
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					Toast toast = new Toast(context);
					// The toast sits at the top right, a fifth of the screen height down; on a
					// display 1920 pixels high that is 384 pixels.
					toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, dm.heightPixels / 5);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
			});
		}
	}

	/**
	 * Mapping alert TOAST View Class
	 */
	public class AlertToastView extends LinearLayout {
		/**
		 * Alert position in the integer units execute produces, plus the udi value; all three go
		 * to GC_SetMappingAlert on every draw.
		 */
		private long mLat = 0;
		private long mLon = 0;
		private int mUdi = 0;

		public AlertToastView(Context context, int genre, long lat, long lon, int udi) {
			super(context);
			// A layout without a background is not drawn itself, and onDraw below reports the
			// icon's position.
			setWillNotDraw(false);

			// 画像表示Viewを作成
			LayoutInflater.from(context).inflate(R.layout.mapping_alert_front_warning_layout, this);
			ImageView image = (ImageView) findViewById(R.id.mapping_alert_icon_image);
			image.setImageDrawable(mMappingFact.getAlertDrawable(genre, context.getResources()));

			// 地点情報保持
			mLat = lat;
			mLon = lon;
			mUdi = udi;
		}

		/**
		 * ImageView Centor position
		 *
		 * @params         View view
		 * @params         int[] pos
		 */
		private void getImageViewCenterPos(View view, int pos[]) {
			Rect rect = new Rect();

			view.getWindowVisibleDisplayFrame(rect);
			// The top of the visible frame is treated as the status bar height and subtracted, so
			// y is measured from below it. For example, a view at (800, 150) sized 100 by 60 with
			// a frame top of 50 yields (850, 130).
			int statusBarHeight = rect.top;
			view.getLocationOnScreen(pos);
			pos[0] += (view.getWidth() / 2);
			pos[1] -= statusBarHeight;
			pos[1] += (view.getHeight() / 2);
		}

		@Override
		@SuppressLint("DrawAllocation")
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			ImageView iconImageView = (ImageView) findViewById(R.id.mapping_alert_icon_image);

			int[] screenCenterPos = new int[2];
			getImageViewCenterPos(iconImageView, screenCenterPos);
			// Each draw reports the icon's current center to the map engine, then invalidates the
			// map so it redraws with that position.
			ApiSet.GC_SetMappingAlert(new SMGEOCOORD(mLon, mLat), screenCenterPos[0], screenCenterPos[1], mUdi);
			MapDisplay.getInstance().invalidate();
		}

		@Override
		public void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			ImageView iconImageView = (ImageView)findViewById(R.id.mapping_alert_icon_image);
			iconImageView.setImageDrawable(null);
			// Zero coordinates and a zero screen position clear the alert in the map engine once
			// the toast is gone.
			ApiSet.GC_SetMappingAlert(new SMGEOCOORD(0L, 0L),0 ,0 ,0);
			MapDisplay.getInstance().invalidate();
			// Lets the worker check again, since no alert toast is on screen now.
			showToast = true;
		}
	}

	/**
	 * Send result message.
	 *
	 * @param      int event 発行するイベントID
	 */
	private void sendResultMsg(int event) {

		Bundle bundle = new Bundle();
		// The message holds only this subsystem's name, not a result; getSubsystemState shows
		// whether start-up succeeded.
		bundle.putString("name", NAME);

		Message msg = Message.obtain(null, event);
		msg.setData(bundle);

		EventBroker.getInstance().publishEvent(msg);
	}

	private class WorkerThread extends Thread {
		private final Object mSignal = new Object();
		/**
		 * True while a check runs; notifyLocationChanged skips its signal during that time, so
		 * changes made during a check are dropped, not queued.
		 */
		private boolean proccess = false;

		public WorkerThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			// [1] If state is not starting, fail to run, end immediately.
			synchronized (MappingAlertChecker.this) {
				// If the state is no longer STARTING, the worker still publishes the started event
				// and then exits without entering the loop.
				if (NaviSubsystemState.STARTING != mSubsystemState) {
					sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
					return;
				}
				// Successfully return and update state.
				mSubsystemState = NaviSubsystemState.RUNNING;
			}
			// Published only after the state is RUNNING, so anyone who queries the state on this
			// event sees a running subsystem.
			sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());

			// [2] Wait for location change notifications.
			try {
				synchronized (mSignal) {
					while (true) {
						// Catches an interrupt that arrived while a check was running; an
						// interrupt during wait() throws InterruptedException directly.
						if (Thread.interrupted()) {
							// Use interrupt() when subsystem is terminating.
							throw new InterruptedException();
						}

						// The worker holds the mSignal lock for the whole loop and releases it
						// only inside wait(), so notifyLocationChanged can signal only while the
						// worker is waiting.
						mSignal.wait();

						proccess = true;

						// A check runs only when showToast allows it; clearing the flag first
						// blocks further checks until one of the paths above sets it again.
						if (showToast == true) {
							showToast = false;
							alertCheckProcess();
						}

						proccess = false;
					}
				}
			} catch (InterruptedException e) {
				LOG.d("Thraed[" + this.getName() + "] : Interrupted. Break infinate loop.");
			}


		}

		public void notifyLocationChanged() {
			// Skips the signal while a check runs; otherwise it blocks on the mSignal lock until
			// the worker releases it in wait().
			if(proccess == false){
				synchronized (mSignal) {
					// 通知を受けますけど[1]のタイミングで実行できるフラグは次回の
					//mSignalを受けた時に消す
					mSignal.notify();
				}
			}
		}

		/**
		 * Stop worker thread.
		 */
		public void stopAndWaitForTerminate() {
			if (this.isAlive()) {
				try {
					// The interrupt either wakes the worker from wait() or is caught by its
					// Thread.interrupted check, and join blocks until run returns.
					this.interrupt();
					this.join();
					LOG.d("Stopped worker thread[" + this.getName() + "].");
				} catch (InterruptedException e) {
					LogUtil.log(1, "InterruptedException error;" +e.getMessage());
				}
			} else {
				LOG.d("Already Stopped worker thread[" + this.getName() + "].");
			}
		}
	}
}
