/*
 * Shows a full-screen camera preview with a transparent overlay and check buttons, and runs an
 * image analysis when a check button is pressed. onClick records the start time, sets mStatus to
 * WAIT and asks the preview for a picture. BackupBitmap then hides the preview, has ApiSet analyse
 * a JPEG in the TEMP folder, downloads the result image from the returned URL and writes success
 * or failure text to the overlay. mStatus and the two analysis timestamps are shared with
 * onKeyDown, which uses them to hold back or undo the back key. Accelerometer and magnetometer
 * listeners are registered in onResume and removed in onPause; while they run, large changes in
 * orientation ask the preview to autofocus again.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.ui.view.AlertCameraItemSelectDialog;
import jp.co.elbelio.smsfv.aa.ui.view.AlertCameraOverlayView;
import jp.co.elbelio.smsfv.aa.ui.view.AlertCameraPreView;

/**
 * OnClickListener is served by onClick for the buttons built in onCreate; the OnTouchListener side
 * is onTouch, which consumes every event it gets, and no view in this class registers it.
 */
public class AlertActivity extends Activity implements View.OnClickListener, View.OnTouchListener
{
	/* センサー */
	protected static final double RAD2DEG = 180 / Math.PI;
	/**
	 * Last accepted azimuth, pitch and roll in whole degrees. The sensor listener compares each
	 * new reading with these and replaces one only when it moved past its threshold, so small
	 * jitter does not refocus. They start at 0, so the first full reading refocuses whenever any
	 * angle lies beyond its threshold from 0.
	 */
	int mZ_degree = 0;
	int mX_degree = 0;
	int mY_degree = 0;
	/**
	 * Set in onCreate; the two sensors stay null unless the device lists at least one of each
	 * type, and onResume and onPause then skip registration.
	 */
	private SensorManager mSensorManager;
	private Sensor mAccelerometer = null;	//加速度センサー
	private Sensor mMagneticField = null;	//磁気センサー

	//*******************************************************************************************************
	/* カメラ設定 */
	//*******************************************************************************************************
	private AlertCameraPreView				mCamPreview = null;						// カメラプレビュー
	private AlertCameraOverlayView			mAlertCameraOverlayView = null;
	private FrameLayout						mFrameLayout = null;					// フレームレイアウト
	private RelativeLayout					mRelativeLayout_top = null;
	private RelativeLayout					mRelativeLayout_bottom = null;
	private RelativeLayout					mRelativeLayout_center = null;
	private RelativeLayout					mRelativeLayout_left = null;
	private RelativeLayout					mRelativeLayout_right = null;
	private LinearLayout					mLinearLayout_h = null;
	private LinearLayout					mLinearLayout_L_v = null;
	private LinearLayout					mLinearLayout_R_v = null;
	private ImageButton						mAlert_flash_button_L_v = null;
	private ImageButton						mAlert_check_button_L_v = null;
	private ImageButton						mAlert_zoom_up_button_L_v = null;
	private ImageButton						mAlert_zoom_down_button_L_v = null;
	private ImageButton						mAlert_picturesize_button_L_v = null;
	private ImageButton						mAlert_whitebalance_button_L_v = null;
	private ImageButton						mAlert_flash_button_R_v = null;
	private ImageButton						mAlert_check_button_R_v = null;
	private ImageButton						mAlert_zoom_up_button_R_v = null;
	private ImageButton						mAlert_zoom_down_button_R_v = null;
	private ImageButton						mAlert_picturesize_button_R_v = null;
	private ImageButton						mAlert_whitebalance_button_R_v = null;
	private ImageButton						mAlert_flash_button_h = null;
	private ImageButton						mAlert_check_button_h = null;
	private ImageButton						mAlert_zoom_up_button_h = null;
	private ImageButton						mAlert_zoom_down_button_h = null;
	private ImageButton						mAlert_picturesize_button_h = null;
	private ImageButton						mAlert_whitebalance_button_h = null;
	/* イメージ解析のステータス */
	public 	class StatusId {
		public static final int REQUIRE_NON 	= 0;
		public static final int REQUIRE_SUCCESS = 1;
		public static final int REQUIRE_FAIL 	= 2;
		public static final int REQUIRE_WAIT 	= 3;
	};
	private int 	mStatus = StatusId.REQUIRE_NON;

	private float	mTouchBeginX = 0;						//タッチした時Ｘ座標(DPI)
	private float	mTouchBeginY = 0;						//タッチした時Ｙ座標(DPI)
	private float	mTouchEndX = 0;							//タッチが終った時Ｘ座標(DPI)
	private float	mTouchEndY = 0;							//タッチが終った時Ｙ座標(DPI)
	/**
	 * Uptime in milliseconds at the start and end of the last analysis: start is set when a check
	 * button is clicked, end when BackupBitmap finishes. Both start at -1, so before any analysis
	 * no key falls between them.
	 */
	private long	mAnalysis_time_start = -1;
	private long	mAnalysis_time_end = -1;
	/**
	 * Reset to 0 only when back is pressed in the NON state, so the warning toast appears at most
	 * once per such cycle.
	 */
	private int		mAnalysisError_toast_f = 0;				//解析中トーストメッセージ既出フラグ

	/* プログレスダイアログ */
	private static class DialogId {
		static final int REGISTER_SUCCEEDED = 1;
		static final int PROGRESS_INITIALIZE = 2;
	};
	/* ワーカースレッドからのメッセージ */
	private static class MessageId {
		static final int INITIALIZED = 1;
		static final int INITIALIZE_FALIED = 2;
	};

	/**
	 * Holds the activity weakly, so a queued message does not keep a finished activity alive; a
	 * message that arrives after the activity is collected is dropped.
	 */
	private static class InnerHandler extends Handler {
		private final WeakReference<AlertActivity> mActivity;

		public InnerHandler(AlertActivity activity) {
			mActivity = new WeakReference<AlertActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final AlertActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case MessageId.INITIALIZED:
					activity.dismissDialog(DialogId.PROGRESS_INITIALIZE);
					break;

				case MessageId.INITIALIZE_FALIED:
					activity.dismissDialog(DialogId.PROGRESS_INITIALIZE);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Created with the thread that builds the activity, so handleMessage runs on that thread's
	 * looper, the UI thread.
	 */
	private Handler mInnerHandler = new InnerHandler(this);

	// 加速度センサーのリスナー
	private final SensorEventListener sensor_listener = new SensorEventListener()
	{
		// Copies of the last reading of each sensor; cloned because the framework may reuse the
		// event and its values array.
		private float[] geomagneticMatrix; //地磁気
		private float[] accelerometerValues; //加速度

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// Readings are ignored while BackupBitmap has hidden the preview, so the stored
			// vectors stay frozen until the preview returns.
			if(mCamPreview.getVisibility() == View.INVISIBLE )return;

			switch(event.sensor.getType()){
				case Sensor.TYPE_ACCELEROMETER:
					// 加速度を取得する
					accelerometerValues = event.values.clone();
					break;
				case Sensor.TYPE_MAGNETIC_FIELD:
					// 地磁気を取得する
					geomagneticMatrix = event.values.clone();
					break;
				default:
					break;
			}
			// No orientation can be computed until both sensors have reported at least once.
			if(geomagneticMatrix == null || accelerometerValues == null) return;

			// 変換行列を取得する
			float[] inR = new float[16];
			// Returns false when no matrix can be computed, for example in free fall; the
			// 16-element arrays ask for 4x4 matrices.
			boolean retval= SensorManager.getRotationMatrix(inR, null, accelerometerValues, geomagneticMatrix);

			float[] outR = new float[16];
			// Remaps the axes for a device held upright with the camera facing forward, so pitch
			// and roll are measured from that pose rather than from lying flat.
			SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);

			if(retval){
				// 向きを取得する
				float[] attitude = SensorManager.getOrientation(outR, new float[3]);
				int z_degree = (int) (attitude[0] * RAD2DEG);
				int x_degree = (int) (attitude[1] * RAD2DEG);
				int y_degree = (int) (attitude[2] * RAD2DEG);

				int chk_f = 0;
				// Azimuth needs a change over 40 degrees, pitch and roll over 20. Example: stored
				// azimuth 10 and a reading of 55 differ by 45, so 55 is stored and a refocus
				// follows; a reading of 45 (difference 35) changes nothing.
				if(java.lang.Math.abs(mZ_degree - z_degree) > 40)	//値の変化が大きかった場合
				{
					chk_f = 1;
					mZ_degree = z_degree;
				}
				if(java.lang.Math.abs(mX_degree - x_degree) > 20)	//値の変化が大きかった場合
				{
					chk_f = 1;
					mX_degree = x_degree;
				}
				if(java.lang.Math.abs(mY_degree - y_degree) > 20)	//値の変化が大きかった場合
				{
					chk_f = 1;
					mY_degree = y_degree;
				}

				// One autofocus request per event, even when several axes moved at once.
				if(chk_f == 1)
				{
					mCamPreview.AlertSetAutoFocus();
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * ActivityLifeCycle:onCreate()
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// センサーマネージャの取得
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Orientation needs both sensors, so when either type is missing neither is used.
		if(mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0
				&& mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size() > 0 ){
			mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);	// 加速度
			mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);	// 磁気
		} else {
			mAccelerometer = null;
			mMagneticField = null;
		}
		/* View初期化 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        // レイアウト 0レイヤー
        mFrameLayout = new FrameLayout(AlertActivity.this);

		/* カメラ */
		mCamPreview = new AlertCameraPreView(AlertActivity.this);
		// FrameLayout stacks children in the order they are added: the preview at the bottom, the
		// overlay above it, and the button layers on top, where they receive the clicks.
		mFrameLayout.addView(mCamPreview);

		// The overlay gets the preview; it also shows the status texts and the captured or
		// analysed images through TextOut, DrawBitmap and DrawAnalysisBitmap.
		mAlertCameraOverlayView = new AlertCameraOverlayView(AlertActivity.this,mCamPreview);
		mFrameLayout.addView(mAlertCameraOverlayView);

		// The top, center, bottom, left and right layers each fill the frame and differ only in
		// gravity, which pins their content to one edge; photo_layouteChanged and
		// photoview_layouteChanged switch their visibility.
		mRelativeLayout_top = new RelativeLayout(AlertActivity.this);
		mRelativeLayout_top.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mRelativeLayout_top.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.TOP);
		mFrameLayout.addView( mRelativeLayout_top );

		mRelativeLayout_center = new RelativeLayout(AlertActivity.this);
		mRelativeLayout_center.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mRelativeLayout_center.setGravity(Gravity.CENTER);
		mFrameLayout.addView( mRelativeLayout_center );

		mRelativeLayout_bottom = new RelativeLayout(AlertActivity.this);
		mRelativeLayout_bottom.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mRelativeLayout_bottom.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM);
		mFrameLayout.addView( mRelativeLayout_bottom );

		/* H */
		mLinearLayout_h = new LinearLayout(AlertActivity.this);
		// A fully transparent background lets the preview show through the button bar.
		mLinearLayout_h.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mLinearLayout_h.setOrientation( LinearLayout.HORIZONTAL );
		mLinearLayout_h.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mLinearLayout_h.setGravity(Gravity.CENTER);
		// The horizontal bar sits on the bottom edge and is the row shown in portrait, when
		// photo_layouteChanged makes the bottom layer visible.
		mRelativeLayout_bottom.addView(mLinearLayout_h);

		/* H ボタン */
		mAlert_check_button_h = new ImageButton(AlertActivity.this);
		// All three check buttons use this activity as listener; onClick tells them apart by
		// reference.
		mAlert_check_button_h.setImageResource(R.drawable.alert_check_button);
		mAlert_check_button_h.setOnClickListener(this);
		mAlert_check_button_h.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mLinearLayout_h.addView(mAlert_check_button_h);

		/* L */
		mRelativeLayout_left = new RelativeLayout(AlertActivity.this);
		mRelativeLayout_left.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mRelativeLayout_left.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
		mFrameLayout.addView( mRelativeLayout_left );

		mLinearLayout_L_v = new LinearLayout(AlertActivity.this);
		mLinearLayout_L_v.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mLinearLayout_L_v.setOrientation( LinearLayout.VERTICAL );
		mLinearLayout_L_v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		mLinearLayout_L_v.setGravity(Gravity.CENTER);
		// Left column; photo_layouteChanged keeps the left layer hidden in both orientations.
		mRelativeLayout_left.addView(mLinearLayout_L_v);

		/* L ボタン */
		mAlert_check_button_L_v = new ImageButton(AlertActivity.this);
		mAlert_check_button_L_v.setImageResource(R.drawable.alert_check_button);
		mAlert_check_button_L_v.setOnClickListener(this);
		mAlert_check_button_L_v.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mLinearLayout_L_v.addView(mAlert_check_button_L_v);

		/* R */
		mRelativeLayout_right = new RelativeLayout(AlertActivity.this);
		mRelativeLayout_right.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		mRelativeLayout_right.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mFrameLayout.addView( mRelativeLayout_right );

		mLinearLayout_R_v = new LinearLayout(AlertActivity.this);
		mLinearLayout_R_v.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mLinearLayout_R_v.setOrientation( LinearLayout.VERTICAL );
		mLinearLayout_R_v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		mLinearLayout_R_v.setGravity(Gravity.CENTER);
		// Right column, shown in landscape in place of the bottom bar.
		mRelativeLayout_right.addView(mLinearLayout_R_v);

		/* R ボタン */
		mAlert_check_button_R_v = new ImageButton(AlertActivity.this);
		mAlert_check_button_R_v.setImageResource(R.drawable.alert_check_button);
		mAlert_check_button_R_v.setOnClickListener(this);
		mAlert_check_button_R_v.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mLinearLayout_R_v.addView(mAlert_check_button_R_v);

		setContentView(mFrameLayout);
	}

	/**
	 * onKeyDown:Androidのシステム関連のキーイベント
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		boolean ret = false;
		// Only the back key gets special handling; every other key goes straight to the default.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			try
			{
				if(mAnalysis_time_start != -1)
				{
				}

				//解析中に押されたキーイベントは無視する
				long keyTime_down = event.getEventTime();
				event.getDownTime();
				// Back presses stamped strictly inside the last analysis window are consumed.
				// Example: start 1000 and end 4000 consume a press at 2500 but not one at 4000.
				// During a new analysis, end still holds the previous value below start, so no
				// time matches and the WAIT check below takes over.
				if(keyTime_down > mAnalysis_time_start && keyTime_down <  mAnalysis_time_end) return true;

				//解析中は動作しない
				if(mStatus == StatusId.REQUIRE_WAIT) {
					if(mAnalysisError_toast_f == 0)	//アプリを起動後に既出
					{
						mAnalysisError_toast_f = 1;
						//解析エラー表示
						Toast.makeText(AlertActivity.this,	
								getApplicationContext().getResources().getString(R.string.camera_text_analysing_warn), Toast.LENGTH_LONG).show();
					}
					return true;
				}
				//解析結果表示中の場合
				else if(mStatus == StatusId.REQUIRE_SUCCESS || mStatus == StatusId.REQUIRE_FAIL) 
				{
					if(mCamPreview  != null)mCamPreview.setVisibility(View.VISIBLE);
					Textout_AlertMessage(StatusId.REQUIRE_NON,"","","");
					if(mAlertCameraOverlayView  != null)mAlertCameraOverlayView.DrawBitmap(null);
					photo_layouteChanged();
					mStatus = StatusId.REQUIRE_NON;
					return true;
				}
				else
				{
					// Back in the NON state resets the toast flag and falls through to the default
					// handling, which normally finishes the activity.
					mAnalysisError_toast_f = 0;
				}
				Log.d("mori","onKeyDown...Active");
			}
			catch(Exception e)
			{
				// Any exception is only logged, and the key still reaches the default handling.
				Log.d("mori","onKeyDown..." + e.getMessage());
			}
		}
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	/**
	 * onTouch:タッチイベント
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		return true;
	}

	/**
	 * onClick:
	 */
	public void onClick(View v)
	{
		// Each action has a left, right and horizontal button, and any of the three triggers it.
		if(v == mAlert_flash_button_L_v || v == mAlert_flash_button_R_v || v ==mAlert_flash_button_h)
		{
			mCamPreview.AlertSetFlashOnOff();
		}

		else if(v == mAlert_check_button_L_v || v == mAlert_check_button_R_v || v == mAlert_check_button_h)
		{
			//解析時間を記録
			mAnalysis_time_start = SystemClock.uptimeMillis();

			// The start time is taken and status set to WAIT before the capture is requested, so
			// back presses from this point on are held by onKeyDown.
			mStatus = StatusId.REQUIRE_WAIT;	//ステータスを解析中にする
			mCamPreview.AlertTakePicture();
		}
		else if(v == mAlert_zoom_up_button_L_v || v == mAlert_zoom_up_button_R_v  || v == mAlert_zoom_up_button_h )
		{
			mCamPreview.AlertSetZoomUp();
		}
		else if(v == mAlert_zoom_down_button_L_v || v == mAlert_zoom_down_button_R_v || v == mAlert_zoom_down_button_h)
		{
			mCamPreview.AlertSetZoomDown();
		}
		else if(v == mAlert_whitebalance_button_L_v || v == mAlert_whitebalance_button_R_v || v ==mAlert_whitebalance_button_h)
		{
			// The last constructor argument picks the setting: 1 for white balance here, 0 for
			// picture size below.
			AlertCameraItemSelectDialog dlg = new AlertCameraItemSelectDialog(AlertActivity.this,mCamPreview,1);
			String title = getApplicationContext().getResources().getString(R.string.camera_text_white_balance);//ホワイトバランス
			dlg.show(title);
		}
		else if(v == mAlert_picturesize_button_L_v || v == mAlert_picturesize_button_R_v  || v == mAlert_picturesize_button_h )
		{
			AlertCameraItemSelectDialog dlg = new AlertCameraItemSelectDialog(AlertActivity.this,mCamPreview,0);
			String title = getApplicationContext().getResources().getString(R.string.camera_text_resolution);//有効画素数 
			dlg.show(title);
		}
	}

	/**
	 * bitmapバックアップ
	 */
	public void BackupBitmap(byte[] data)
	{
		// Hides the live preview and draws the captured bytes with the analysing text, so the
		// still image stays on screen during the work below.
		if(mCamPreview  != null)mCamPreview.setVisibility(View.INVISIBLE);
		Textout_AlertMessage(StatusId.REQUIRE_WAIT,getApplicationContext().getResources().getString(R.string.camera_text_analysis),"","");
		if(mAlertCameraOverlayView  != null)mAlertCameraOverlayView.DrawBitmap(data);
		// GC_DM_AnalyzeAlert is given this fixed path in the TEMP folder rather than data, so the
		// JPEG stored there is what gets analysed.
		String saveDir = get_backup_path();
		String imgPath = saveDir + "/" + "alert_jpegfile.jpeg";

		StringBuilder URL_src = new StringBuilder();
		// Returns a count and fills URL_src; a download happens only when the count is above 0 and
		// CommonUtil.isNullString rejects the URL string, otherwise myBitmap stays null and the
		// result is FAIL.
		int analysis_cnt = ApiSet.GC_DM_AnalyzeAlert(imgPath,URL_src);
		Bitmap myBitmap = null;
		if(analysis_cnt > 0 && (!CommonUtil.isNullString(URL_src.toString()))) {
			InputStream istream = null;
			// The analysis runs on the UI thread, which onKeyDown relies on to drop the keys pressed
			// meanwhile, so the result download is let past the thread's network check.
			StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
			// The previous policy is kept and restored in finally, so the network allowance lasts
			// only for this download.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(policy).permitNetwork().build());
			try {
				Textout_AlertMessage(StatusId.REQUIRE_WAIT,getApplicationContext().getResources().getString(R.string.camera_text_recognition_success), getApplicationContext().getResources().getString(R.string.camera_text_download),"");
				CmnUtil.getAnalyzeBitmap(URL_src.toString());
				URL imageUrl = new URL(URL_src.toString());
				istream = imageUrl.openStream();
				// decodeStream returns null for data it cannot decode, which also ends in FAIL
				// below.
				myBitmap = BitmapFactory.decodeStream(istream);
			} catch (IOException e) {
				// A malformed URL or failed read shows a toast and marks the result FAIL.
				Toast.makeText(AlertActivity.this,
						getApplicationContext().getResources().getString(R.string.camera_text_url_geterror), Toast.LENGTH_LONG).show();
				Log.d("mori","++++++++++++++>>>    \u30d3\u30c3\u30c8\u30de\u30c3\u30d7\uff35\uff32\uff2c\u53d6\u5f97\u30a8\u30e9\u30fc");
				mStatus = StatusId.REQUIRE_FAIL;
				myBitmap = null;
			} finally {
				StrictMode.setThreadPolicy(policy);
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
						// A failed close discards the decoded image, so that case also counts as
						// FAIL.
						myBitmap = null;
					}
				}
			}
		}

		// SUCCESS needs both a decoded image and an overlay to draw it on.
		if(myBitmap != null)	//解析結果表示
		{
			if(mAlertCameraOverlayView  != null)
			{
				mAlertCameraOverlayView.DrawAnalysisBitmap(myBitmap);
				mStatus = StatusId.REQUIRE_SUCCESS;
			}
		}
		else
		{
			mStatus = StatusId.REQUIRE_FAIL;
		}
		//解析成功
		if(mStatus == StatusId.REQUIRE_SUCCESS)
		{
			Resources resource = getApplicationContext().getResources();
			// The count resource is formatted with analysis_cnt, so a count of 3 is inserted as 3
			// into the success text.
			Textout_AlertMessage(mStatus,
					"" + String.format(resource.getString(R.string.camera_text_recognition_success_cnt), analysis_cnt)
					,"",resource.getString(R.string.camera_text_action_info));
		}

		//解析失敗
		if(mStatus == StatusId.REQUIRE_FAIL)
		{
			Resources resource = getApplicationContext().getResources();
			Textout_AlertMessage(mStatus,
					resource.getString(R.string.camera_text_recognition_error)
					,"",resource.getString(R.string.camera_text_action_info));
		}

		// Set last, after all drawing, so onKeyDown's window covers the whole analysis.
		mAnalysis_time_end = SystemClock.uptimeMillis();
	}

	/**
	 * Writes bitmap as a JPEG of quality 80 to the TEMP folder, named OK_ plus a yyyyMMdd_HHmmss
	 * stamp plus _count for SUCCESS, or NG_ plus the stamp for FAIL; with count 2 the name ends in
	 * _2.jpeg. Any other status leaves the path empty, so opening the stream throws and the
	 * exception is only logged.
	 */
	public void backup_bitmap(int analysis_cnt,int status,Bitmap bitmap)
	{
		String saveDir = get_backup_path();
		Date mDate = new Date();
		SimpleDateFormat fileNameDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String imgPath = "";
		if(status == StatusId.REQUIRE_SUCCESS){
			imgPath = saveDir + "/" + "OK_" + fileNameDate.format(mDate) + "_" + String.valueOf(analysis_cnt) + ".jpeg";
		}
		if(status == StatusId.REQUIRE_FAIL){
			imgPath = saveDir + "/" + "NG_" + fileNameDate.format(mDate) + ".jpeg";
		}

		new File(saveDir);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imgPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
		} catch (Exception e) {
			Log.d("mori",e.getMessage() );
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.d("mori", "Alert backup_bitmap close..." + e.getMessage());
				}
			}
		}
	}

	/**
	 * Decodes the image at imgPath and saves it through the other overload with count 0, so a
	 * SUCCESS copy ends in _0. An IOException is logged and nothing is saved.
	 */
	public void backup_bitmap(int status,String imgPath)
	{
		Bitmap bitmap;
		FileInputStream in;
		try
		{
			in = new FileInputStream(imgPath);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			backup_bitmap(0,status,bitmap);
		}
		catch(IOException e)
		{
			Log.d("mori", "Alert backup_bitmap..." + e.getMessage());
		}
	}

	/**
	 * The NfxManager data path plus /TEMP; both the analysis input file and the saved copies use
	 * this folder.
	 */
	public String get_backup_path()
	{
		String imgPath = NfxManager.getInstance().getNfxSetting().getDataPath() + "/TEMP";
		return imgPath;
	}
	/**
	 * プレビュー切り替え
	 */
	public void layouteChanged()
	{
		if(mCamPreview.getVisibility() == View.VISIBLE)	//カメラプレビュー中
		{
			photo_layouteChanged();
		}
		else					//画像プレビュー中
		{
			photoview_layouteChanged();
		}
	}

	/**
	 * The left layer is always hidden. Portrait shows top and bottom, with the horizontal bar;
	 * landscape shows top and right, with the vertical column, so one check button row is visible
	 * either way. The center layer is not changed here.
	 */
	public void photo_layouteChanged()
	{
		//左レイアウト
		if(mRelativeLayout_left!= null) mRelativeLayout_left.setVisibility(View.INVISIBLE);

		boolean portrait = mCamPreview.isPortrait();
		if(portrait)
		{
			//画面レイアウトの向きを変更
			if(mRelativeLayout_top != null) mRelativeLayout_top.setVisibility(View.VISIBLE);
			if(mRelativeLayout_bottom != null) mRelativeLayout_bottom.setVisibility(View.VISIBLE);
			if(mRelativeLayout_right != null) mRelativeLayout_right.setVisibility(View.INVISIBLE);
		}
		else
		{
			//画面レイアウトの向きを変更
			if(mRelativeLayout_top != null) mRelativeLayout_top.setVisibility(View.VISIBLE);
			if(mRelativeLayout_bottom != null) mRelativeLayout_bottom.setVisibility(View.INVISIBLE);
			if(mRelativeLayout_right != null) mRelativeLayout_right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 画像プレビュー処理
	 */
	public void photoview_layouteChanged()
	{
		//左レイアウト
		if(mRelativeLayout_left!= null) mRelativeLayout_left.setVisibility(View.INVISIBLE);
		//上レイアウト
		if(mRelativeLayout_top != null) mRelativeLayout_top.setVisibility(View.INVISIBLE);
		//下レイアウト
		if(mRelativeLayout_bottom != null) mRelativeLayout_bottom.setVisibility(View.INVISIBLE);
		//右レイアウト
		if(mRelativeLayout_right != null) mRelativeLayout_right.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onConfigurationChanged(Configuration conf)
	{
		super.onConfigurationChanged(conf);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * ActivityLifeCycle:onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		try
		{
			// Registered here and removed in onPause, so the sensors report only while the
			// activity is in the foreground; SENSOR_DELAY_UI picks a rate suited to UI updates.
			if(mAccelerometer != null && mMagneticField != null){
				// センサーの使用開始
				mSensorManager.registerListener(sensor_listener, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
				mSensorManager.registerListener(sensor_listener, mMagneticField, SensorManager.SENSOR_DELAY_UI);
			}
		}
		catch(Exception e)
		{
			Log.d("mori", "Alert onResume..." + e.getMessage());
		}

	}

	/**
	 * ActivityLifeCycle:onPause()
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			// Uses the same null check as onResume, so only sensors that were registered get
			// unregistered.
			if(mAccelerometer != null && mMagneticField != null){
				// センサーの使用終了
				mSensorManager.unregisterListener(sensor_listener, mAccelerometer);
				mSensorManager.unregisterListener(sensor_listener, mMagneticField);
			}
		}
		catch(Exception e)
		{
			Log.d("mori", "Alert onPause..." + e.getMessage());
		}

	}

	/**
	 * ActivityLifeCycle:onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * The managed dialog API calls this the first time an id is shown; PROGRESS_INITIALIZE gets a
	 * spinner dialog and every other id gets null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dlg = null;
		switch (id) {
		case DialogId.PROGRESS_INITIALIZE:
			dlg = buildProgressDialog(R.string.camera_text_analysis,
					R.string.msg_please_wait);
			break;
		default:
			break;
		}
		return dlg;
	}

	/**
	 * Back cannot dismiss this spinner; besides dismissDialog, its only way out is the negative
	 * button, which writes the cancel text with FAIL status to the overlay and then cancels the
	 * dialog.
	 */
	private Dialog buildProgressDialog(int titleId, int msgId) {
		ProgressDialog pdlg = new ProgressDialog(AlertActivity.this);
		pdlg.setCancelable(false);
		pdlg.setTitle(titleId);
		pdlg.setMessage(getString(msgId));
		pdlg.setIndeterminate(false);
		pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdlg.setButton(DialogInterface.BUTTON_NEGATIVE,
			getApplicationContext().getResources().getString(R.string.camera_text_analysis_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//【キャンセルします】を表示
				Textout_AlertMessage(StatusId.REQUIRE_FAIL,getApplicationContext().getResources().getString(R.string.camera_text_analysis_canceled),"","");
				dialog.cancel();
			}
		});

		return pdlg;
	}

	/*!
	 * @brief 解析ステータス描画
	 * @param [in] status 解析ステータス (see. StatusId)
	 * @return none
	 */
	public void Textout_AlertMessage(int status,String text_top_0,String text_top_1, String text_bottom)
	{
		// Does nothing when the overlay is null, so callers need no check of their own.
		if( mAlertCameraOverlayView != null )
			mAlertCameraOverlayView.TextOut(status,text_top_0 ,text_top_1,text_bottom);
	}

	/**
	 * ActivityLifeCycle:onActivityResult()
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// No request code is handled; every result goes to the default.
		switch(requestCode)
		{
		default:
			break;
		}

	}
}
