/*
 * Shows a live camera preview inside a surface and takes JPEG pictures for the hosting
 * AlertActivity. The surface callbacks drive the camera's life: surfaceCreated opens it and reads
 * the supported picture sizes and white balances, surfaceChanged picks defaults and fits the view
 * to the preview, and surfaceDestroyed releases it. Capture takes two steps: AlertTakePicture sets
 * a pending flag and starts autofocus, the autofocus callback applies the chosen size and white
 * balance and calls takePicture, and the JPEG callback clears the flag and hands the bytes to the
 * activity. Zoom, flash and focus calls share mCamera and return early while it is null.
 */
package jp.co.elbelio.smsfv.aa.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import jp.co.elbelio.smsfv.aa.ui.activity.AlertActivity;

public class AlertCameraPreView extends SurfaceView
		implements SurfaceHolder.Callback {

	private AlertActivity mAlertActivity = null;
	private Size mPreviewSize = null;
	/**
	 * Indexes into mPicSizeList and mWBList; -1 means no choice, and then the camera's current
	 * setting is left alone at capture.
	 */
	private int mPicSizeSelectIndex = -1;
	private int mWBSelectIndex = -1;
	private int mSrfcWidth;
	private int mSrfcHeight;
	/**
	 * Filled on each surfaceCreated from the camera's supported lists; either stays null if
	 * opening the camera failed.
	 */
	private List<Size> mPicSizeList =null;
	private List<String> mWBList =null;

	/**
	 * Tracks the torch state this view last set; it is not read back from the camera.
	 */
	private boolean  mFlash_on_flag = false;
	/**
	 * True from AlertTakePicture until the JPEG arrives; while set, an autofocus completion takes
	 * a picture and AlertSetAutoFocus only logs.
	 */
	private boolean  mTakePicFlag = false;

	public Camera mCamera = null;
	private SurfaceHolder mHolder;

	private AutoFocusCallback mAutoFocusListener = new AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {

			// Every autofocus completion lands here, but a picture is taken only while a capture
			// is pending. A size or white balance that was never chosen (index -1) is left as the
			// camera has it.
			if (mTakePicFlag == true) {

				// Parameters are fetched again after each setParameters, so the white balance
				// change builds on the size just applied.
				Camera.Parameters params = camera.getParameters();

	            if (mPicSizeSelectIndex != -1) {
	            	Size size = mPicSizeList.get(mPicSizeSelectIndex);
	            	params.setPictureSize(size.width, size.height);
	            	camera.setParameters(params);
	            }

	            params = camera.getParameters();
	            Size pic_size = params.getPictureSize();
	            String str ;
	            if (mWBSelectIndex != -1) {
	            	str = mWBList.get(mWBSelectIndex);
	            	params.setWhiteBalance(str);
	            	camera.setParameters(params);
	            }

		        String dflt_str = camera.getParameters().getWhiteBalance();
		        Log.d("hoshino","takePicture  WhiteBalance..." + dflt_str);
		        // Only the JPEG callback is passed; the shutter and raw callbacks are null.
		        camera.takePicture(null, null, mPicJpgListener);
			}
		}
	};


	private PictureCallback mPicJpgListener = new PictureCallback() {
		// 写真のJPEGが生成されたときに呼ばれる
		public void onPictureTaken(byte[] data, Camera camera) {

			 // Cleared before the hand-off, so later autofocus completions no longer trigger a
			 // capture.
			 mTakePicFlag = false;
		     mAlertActivity.BackupBitmap(data);
		}
	};

	public AlertCameraPreView(Context context) {
		super(context);

		// The cast requires the context to be an AlertActivity; any other context throws
		// ClassCastException here.
		mAlertActivity =(AlertActivity) context;

		mHolder = getHolder();
		mHolder.addCallback(this);
		// Older Android releases need push buffers for a camera preview; newer releases set this
		// type themselves.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}



	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			// If opening fails, the exception is only logged and mCamera stays null, so the
			// guarded zoom, flash and focus methods do nothing.
			mCamera = Camera.open();


			Camera.Parameters params;

			params = mCamera.getParameters();
			mPicSizeList = params.getSupportedPictureSizes();
			mWBList = params.getSupportedWhiteBalance();

			mCamera.setPreviewDisplay(holder);

			mCamera.startPreview();

		} catch (Exception e) {

			Log.d("hoshino","Alert surfaceCreated..." + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		try {
			
			if (mCamera != null)
			{
				// Releasing frees the camera for other apps; setting the field to null makes the
				// null checks elsewhere skip it.
				mCamera.release();
				mCamera = null;
			}

		} catch (Exception e) {

			Log.d("hoshino","Alert  surfaceDestroyed..." + e.getMessage());
		}

		Log.d("hoshino","Alert surfaceDestroyed...");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		try {

			// The preview size may change in SetPreviewSize below, so the preview is stopped first
			// and restarted only after the layout fit.
			mCamera.stopPreview();

			mSrfcWidth = width;
			mSrfcHeight = height;

            // Resetting both indices makes SetDefaultCameraParam choose defaults again on every
            // surface change, dropping any earlier setPicSize_Index or setWhiteBalance_Index
            // choice.
            mPicSizeSelectIndex = -1;
            mWBSelectIndex = -1;

			//Set Camera parameter
			SetDefaultCameraParam();
		    AlertSetWhitebalanceDefault();

			//Resize Surfaceview
		    isPortrait();
		    // Uses the surface size stored above to set the display rotation and resize the view.
		    onConfigurationChanged();

			mCamera.startPreview();

		} catch (Exception e) {

			Log.d("hoshino","Alert surfaceChanged..." + e.getMessage());
		}
		

	}
	
	public void AlertSetWhitebalanceDefault(){

	 	Camera.Parameters params =mCamera.getParameters();
		params = mCamera.getParameters();
		params.setWhiteBalance("auto");

	}

	public void AlertSetAutoFocus(){

		// While a capture is pending this only logs, so no second autofocus is started before the
		// JPEG arrives.
		if(mTakePicFlag == true)
	 	{
	 		Log.d("hoshino","AlertSetAutoFocus  mＴake_pic_flag == true" );
	 	}
	 	else
	 	{
			int vis = getVisibility();
			if( vis  == View.VISIBLE)
			{
				if (mCamera != null)
				{
					mCamera.autoFocus(mAutoFocusListener);
				}
			}
			else
			{
				Log.d("hoshino","AlertSetAutoFocus  getVisibility() != View.VISIBLE" );
			}
	 	}
	}

	public void AlertTakePicture(){

	 	mTakePicFlag = true;
		if (mCamera != null)
		{
		 	// The activity changes its layout first; the picture itself is taken later, in
		 	// mAutoFocusListener.
		 	mAlertActivity.photoview_layouteChanged();
			mCamera.autoFocus(mAutoFocusListener);
		}
	}

	public void AlertSetFlashOnOff() {

		// The camera is null when it could not be opened.
		if (mCamera == null) return;
		Camera.Parameters prm = mCamera.getParameters();

		if( mFlash_on_flag == false )
		{
			mFlash_on_flag = true;
		    // Torch mode keeps the light on continuously rather than firing it only at capture.
		    prm.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		}
		else
		{
			mFlash_on_flag = false;
		    prm.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}

		//カメラの設定
		mCamera.setParameters(prm);
	}

	public void AlertSetZoomUp(){

		if (mCamera == null) return;
		Camera.Parameters prm = mCamera.getParameters();

		int nowZoom = prm.getZoom();

		// SetZoom decides whether the stepped value is applied.
		++nowZoom;

		SetZoom(nowZoom);
	}

	public void AlertSetZoomDown(){

		if (mCamera == null) return;
	 	Camera.Parameters prm = mCamera.getParameters();

		int nowZoom = prm.getZoom();

		--nowZoom;

		SetZoom(nowZoom);
	}

	public void SetZoom(int zoom){

		if (mCamera == null) return;
	 	Camera.Parameters prm = mCamera.getParameters();

		int nowZoom = prm.getZoom();

		if( nowZoom != zoom )
		{
			if(zoom > 0 && zoom < prm.getMaxZoom() )
			{
				prm.setZoom(zoom);
		        mCamera.setParameters(prm);
			}
		}
		// Autofocus runs after every zoom request, applied or not; if a capture is pending, its
		// completion takes the picture.
		mCamera.autoFocus(mAutoFocusListener);

	}

	/**
	 * Fits the view inside the surface at the preview's aspect ratio; it relies on mSrfcWidth and
	 * mSrfcHeight from surfaceChanged.
	 */
	public void onConfigurationChanged(){

		try
		{
			boolean isPortrait = isPortrait();

			int locationgegree = GetLotaionDegree();

			mCamera.setDisplayOrientation(locationgegree);

			//Set Preview Size
			Camera.Parameters params = mCamera.getParameters();
			Size presize = params.getPreviewSize();

			float layoutHeight = 0;
			float layoutWidth = 0;

		 	// In portrait the preview's width and height are swapped so they match the upright
		 	// view.
		 	if(isPortrait)
		 	{
				layoutHeight = presize.width;
				layoutWidth = presize.height;
		 	}
		 	else
		 	{
				layoutHeight = presize.height;
				layoutWidth = presize.width;
		 	}

			float widthScale = (float)mSrfcWidth / layoutWidth;
			float heightScale = (float)mSrfcHeight / layoutHeight;
			// The smaller scale keeps the whole preview inside the surface; e.g. a 1080x1700
			// portrait surface with a 1280x720 preview gives scales 1.5 and about 1.328, so the
			// view becomes 956x1700.
			float scale = widthScale < heightScale ? widthScale : heightScale;

			int viewWidth = (int) (scale * layoutWidth);
			int viewHeight = (int) (scale * layoutHeight);

			android.view.ViewGroup.LayoutParams lps = this.getLayoutParams();
			lps.width = viewWidth;
			lps.height = viewHeight;
			this.setLayoutParams(lps);

		}
		catch (Exception e){

			Log.d("hoshino","Alert onConfigurationChanged..." + e.getMessage());
		}
	}

	/**
	 * Chooses a picture size and a white balance index when none is set, then picks a preview
	 * size; it needs mCamera open and the lists from surfaceCreated.
	 */
	public void SetDefaultCameraParam(){

		Camera.Parameters params = mCamera.getParameters();

	 	int i ;
	    if(mPicSizeSelectIndex == -1)
	    {
			//initial setting
	        if( mPicSizeList != null )
	        {
	        	// The search runs only when more than one size is offered; with a single size the
	        	// index stays -1 and the camera keeps its own size.
	        	if( mPicSizeList.size() > 1 )
	        	{
	        		//FHD(1920x1080)

	        		Camera.Size size;

			        for( i = 0 ; i < mPicSizeList.size() ; i++ )
			        {
						size = mPicSizeList.get(i);

				        // An exact 1920x1080 entry wins outright and ends the search.
				        if(size.width == 1920 && size.height == 1080 )
				        {
				        	mPicSizeSelectIndex = i;
				        	break;
				        }
					}

					if(mPicSizeSelectIndex == -1)
					{
						// otherwise the largest size up to 2,000,000 pixels
						int vol;
						Camera.Size w_size = null;

				    	for( i = 0 ; i < mPicSizeList.size() ; i++ )
				        {
							size = mPicSizeList.get(i);

							vol = size.width * size.height;

							if( vol <=  2000000 )
							{
								if(mPicSizeSelectIndex != -1)
								{
									// A size replaces the current pick only if it is at least as
									// wide, as tall and as large; e.g. after 1280x720, 1600x1200
									// (1,920,000 pixels) is taken, while 2048x1536 (3,145,728) was
									// already excluded by the limit.
									if( (size.width >= w_size.width) && (size.height >= w_size.height) )
									{
										int safe_vol = w_size.width * w_size.height;
										if( safe_vol <= vol )
										{
									    	mPicSizeSelectIndex = i;
									    	w_size = size;
										}
									}
								}
								else
								{
							    	mPicSizeSelectIndex = i;
							    	w_size = size;
								}
							}
				        }
					}
			    }
	        }

	        if( mPicSizeSelectIndex != -1 )
	        {
		        Size safe_size = mPicSizeList.get(mPicSizeSelectIndex);
		        Log.d("hoshino","++++   Set  Pic...width:" + safe_size.width + " height:" +  safe_size.height);

		        params = mCamera.getParameters();
		        params.setPictureSize(safe_size.width, safe_size.height);
		        mCamera.setParameters(params);
	        }
	    }
 

	    params = mCamera.getParameters();
	    Size pic_size = params.getPictureSize();

	    if(mWBSelectIndex == -1)
	    {        
	        // The default white balance is forced to auto, and its position in mWBList is then
	        // found by string match; a list of one entry leaves the index at -1.
	        params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
	        String dflt_str = params.getWhiteBalance();

	        //初回の場合 デフォルト白バランスを選択状態にする
	        if( mWBList != null )
	        {
	        	if( mWBList.size() > 1 )
	        	{
					String str ;
			        for( i = 0 ; i < mWBList.size() ; i++ )
			        {
						str = mWBList.get(i);

				        if(str.equals(dflt_str))
				        {
				        	mWBSelectIndex = i;
				        	break;
				        }
					}
	        	}
	        }
	    }

	    SetPreviewSize();

	}

	/**
	 * Picks the largest supported preview size that fits within the surface and applies it.
	 */
	public void SetPreviewSize(){

		Camera.Parameters params = mCamera.getParameters();
		Camera.Size presize = params.getPreviewSize();

		int surfc_width = 0;
		int surfc_height = 0;

		boolean isportrate = isPortrait();
		// In portrait the surface dimensions are swapped so they compare against preview sizes in
		// the camera's width-by-height order.
		if(isportrate)
		{
			surfc_width  = mSrfcHeight;
			surfc_height = mSrfcWidth;
		}
		else
		{
			surfc_width  = mSrfcWidth;
			surfc_height = mSrfcHeight;
		}		

		Log.d("hoshino","++++   setPreviewSize...getPreviewSize   width:" + surfc_width + " height:" + surfc_height);
		List<Camera.Size> supportedPrevieSizes = params.getSupportedPreviewSizes();

		if (supportedPrevieSizes != null && supportedPrevieSizes.size() > 0)
		{
			for( int i = 0 ; i < supportedPrevieSizes.size() ; i++)
			{
				Size psize = supportedPrevieSizes.get(i);

				Log.d("hoshino","@@@@@@@@@  " + i + ".    width:" + psize.width + " height:" + psize.height);
				if( psize.height <= surfc_height )
				{
					if( psize.width <= surfc_width )
					{
				        // mPreviewSize is kept between calls, so a size chosen earlier is the
				        // starting candidate; a new size replaces it only if it is both taller and
				        // wider.
				        if(mPreviewSize == null)
				        {
				        	mPreviewSize = psize;
				        }
				        else
				        {
				        	if(mPreviewSize.height < psize.height )
				        	{
				        		if(mPreviewSize.width < psize.width )
				        		{
				        			mPreviewSize = psize;
				        		}
				        	}
				        }
					}
				}

			}

	        if(mPreviewSize != null)
	        {
				params = mCamera.getParameters();

				params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);


				Log.d("hoshino","++++   setPreviewSize...width:" + mPreviewSize.width + " height:" + mPreviewSize.height);

				mCamera.setParameters(params);
			}
		}
	}

	public Size GetPreviewSize(){
		return mPreviewSize;
	}

	/**
	 * Returns -1 unless the stored index is valid for the current list.
	 */
	public int getPicSize_Index(){

		int ret = -1;

		if(mPicSizeSelectIndex >= 0 && mPicSizeList != null && mPicSizeSelectIndex < mPicSizeList.size())
		{
			ret = mPicSizeSelectIndex;
		}

		return ret;
	}

	public int getWhiteBalance_Index(){

		int ret = -1;

		if(mWBSelectIndex >= 0 && mWBList != null && mWBSelectIndex < mWBList.size())
		{
			ret = mWBSelectIndex;
		}

		return ret;
	}

	/**
	 * Out-of-range indices and a null list are ignored; a valid choice is applied at the next
	 * capture, unless surfaceChanged resets it first.
	 */
	public void setPicSize_Index(int index){

		if(index >= 0 && mPicSizeList != null && index < mPicSizeList.size())
		{
			mPicSizeSelectIndex = index;
		}
	}

	public void setWhiteBalance_Index(int index){

		if(index >= 0 && mWBList != null && index < mWBList.size())
		{
			mWBSelectIndex = index;
		}
	}

	/**
	 * Computes the angle passed to setDisplayOrientation from the camera's mounted orientation and
	 * the display rotation; any exception yields 0.
	 */
	public int GetLotaionDegree() {
		int locationgegree;

		try {

			boolean isportrate = isPortrait();

			// Below API level 8 no camera info is available, so only portrait versus landscape
			// decides.
			if (Build.VERSION.SDK_INT < 8) {
				Camera.Parameters param = mCamera.getParameters();
				if (isportrate) {
					locationgegree = 90;
				} else {
					locationgegree = 0;
				}
			} else {
				int numberOfCameras = Camera.getNumberOfCameras();
				if (0 < numberOfCameras) {
					// Info is read for camera id 0.
					int cameraIdx = 0;
					CameraInfo cameraInfo = new CameraInfo();
					Camera.getCameraInfo(cameraIdx, cameraInfo);

					WindowManager wm = (WindowManager) mAlertActivity.getWindowManager();
					int rotation = wm.getDefaultDisplay().getRotation();
					int deviceDegree = 0;
					switch (rotation) {
					case Surface.ROTATION_0:
						// Portraitのとき0
						deviceDegree = 0;
						break;
					case Surface.ROTATION_90:
						// Landscape right のとき90
						deviceDegree = 90;
						break;
					case Surface.ROTATION_180:
						// Portraitで上下逆になったとき180
						deviceDegree = 180;
						break;
					case Surface.ROTATION_270:
						// Landscape leftのとき
						deviceDegree = 270;
						break;
					}

					int result;
					// Front cameras are mirrored, so the angle is negated: orientation 270 at
					// rotation 0 gives 270, then (360-270)%360 = 90. A back camera at 90 with
					// display rotation 90 gives (90-90+360)%360 = 0.
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						result = (cameraInfo.orientation + deviceDegree) % 360;
						result = (360 - result) % 360;
					} else {
						result = (cameraInfo.orientation - deviceDegree + 360) % 360;
					}
					locationgegree = result;

				} else {
					if (isportrate)
					{
						locationgegree=90;
					}
					else
					{
						locationgegree = 0;
					}
				}
			}

		} catch (Exception e) {
			Log.d("hoshino","Alert onConfigurationChanged..." + e.getMessage());

			locationgegree = 0;
		}
		return locationgegree;
	}

	
	public boolean isPortrait(){

		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}
}
