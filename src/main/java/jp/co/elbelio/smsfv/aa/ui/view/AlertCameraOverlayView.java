/*
 * Draws on a transparent surface stacked above the camera preview: a captured or analysis picture
 * fitted into the preview's size and centred on the surface, dashed red crosshairs while the
 * preview is visible, and up to three captions with status-coloured boxes. Touches feed a gesture
 * detector and a scale detector. Pinching zooms the camera while the preview is visible, and
 * otherwise scales the picture in steps; dragging pans and a double tap resets. Every redraw goes
 * through onDrawSrfc, but nothing beyond a cleared canvas appears until surfaceChanged and
 * onConfigurationChanged have stored both the surface size and the preview size.
 */
package jp.co.elbelio.smsfv.aa.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.elbelio.smsfv.aa.ui.activity.AlertActivity;

public class AlertCameraOverlayView extends SurfaceView implements SurfaceHolder.Callback{

	private AlertActivity	mAlertActivity = null;
	private AlertCameraPreView 	mCamPreview = null;
	/**
	 * Stay -1 until surfaceChanged reports a non-zero size; draw renders nothing while either is
	 * not positive.
	 */
	private int 				mSrfcWidth = -1;
	private int 				mSrfcHeight = -1;
	private Bitmap				mBitmap = null;
	/**
	 * Preview size in screen orientation, set by onConfigurationChanged; -1 also blocks drawing.
	 */
	private int					mPreWidth = -1;
	private int					mPreHeight = -1;
	private SurfaceHolder	mHolder;
	/**
	 * Chooses caption colours in draw: 1, 2 and 3 each have a scheme, and any other value draws no
	 * boxes.
	 */
	private int mStatus = -1;
	/**
	 * Start empty so draw skips the captions; TextOut must not pass null, since draw calls
	 * length() on each.
	 */
	private String mTitle_text_top_0 = new String("");
	private String mTitle_text_top_1 = new String("");
	private String mTitle_text_bottom = new String("");
	/**
	 * Pan offsets in pixels; draw subtracts mMoveX from the picture's x and adds mMoveY to its y.
	 */
	private int mMoveX;
	private int mMoveY;
	
	
	
	private ScaleGestureDetector.SimpleOnScaleGestureListener mOnScaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return super.onScaleBegin(detector);
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}

		// The pinch acts on the camera zoom while the preview is visible, and otherwise on the
		// displayed picture's scale.
		public boolean onScale(ScaleGestureDetector detector) {
			float ratio = detector.getScaleFactor();
			if( mCamPreview.getVisibility() == View.VISIBLE){
				// Without an opened camera there is nothing to zoom.
				if (mCamPreview.mCamera == null) return true;
				Camera.Parameters prm = mCamPreview.mCamera.getParameters();
				// The product is truncated, so it must land strictly between 0 and the camera's
				// maximum. For example, 1 × 0.9 truncates to 0 and is rejected, so the camera zoom
				// never drops below 1.
				if((int)(mZoomscale * ratio) < prm.getMaxZoom() && (int)(mZoomscale * ratio) > 0  ){
					mZoomscale =  mZoomscale * ratio;
					mCamPreview.SetZoom((int)mZoomscale);
				}
			}else{
				// A step past 10 is dropped and leaves mNowPicscale unchanged, so 10 is the upper
				// limit.
				if(mNowPicscale * ratio > 10.0){
					// Beyond the maximum picture scale: ignore
				}else
				if(mNowPicscale * ratio < 1.0){
					// Below 1 the scale clamps to 1, and the picture redraws only if the applied
					// scale was not already 1.
					mNowPicscale = 1;		
					if( mPicscale != 1 ){
						mPicscale = 1;
						onDrawSrfc();
					}
				}else{
					// mNowPicscale follows the pinch continuously, but mPicscale, the scale draw
					// uses, changes only after a 1.3-fold drift. For example, pinching out from 1
					// redraws once mNowPicscale reaches 1.3, not on every event.
					mNowPicscale =  mNowPicscale * ratio;
					float w_ratio;
					if( ratio < 1)
						w_ratio = mPicscale / mNowPicscale;
					else
						w_ratio = mNowPicscale / mPicscale;
					if(w_ratio >= 1.3){
						mPicscale = mNowPicscale;
						onDrawSrfc();
					}
				}
			}
			return true;
		}
	};
	
	private GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onDoubleTap(MotionEvent e){
			// Resets the camera zoom, both picture scales and the pan; the camera itself is
			// re-zoomed only while the preview is visible.
			mZoomscale = 1;
			mPicscale = 1;
			mNowPicscale = 1;
			mMoveX = 0;
			mMoveY = 0;			
			if( mCamPreview.getVisibility() == View.VISIBLE){
				mCamPreview.SetZoom((int)mZoomscale);
			}
			onDrawSrfc();
			return true;
		}
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Distances are negated here and negated again in onDrawSrfc(int, int), so mMoveX
			// grows by distanceX and mMoveY shrinks by distanceY. Either way the picture follows
			// the finger.
			onDrawSrfc((int)distanceX * -1, (int)distanceY*-1);
			return true;
		}
	};
	
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	private float mZoomscale = 1;
	private float mPicscale = 1;
	private float mNowPicscale = 1;

	public AlertCameraOverlayView(Context context,AlertCameraPreView CamPreview) {
		super(context);
		mScaleGestureDetector = new ScaleGestureDetector(context, mOnScaleListener);
		mGestureDetector = new GestureDetector(context,mOnGestureListener);		
		// The context must be an AlertActivity, because the cast throws otherwise; the activity
		// supplies the backup path and receives layout notifications.
		mAlertActivity = (AlertActivity)context;
		mCamPreview = CamPreview;
		mHolder = getHolder();
		// A transparent format plus setZOrderOnTop keep this surface above the preview's own, so
		// cleared pixels show the camera underneath.
		mHolder.setFormat(PixelFormat.TRANSPARENT);

		mHolder.addCallback(this);
		setZOrderOnTop(true);   
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, and returning true keeps the rest of the gesture's
		// events coming to this view.
		mGestureDetector.onTouchEvent(event);
		mScaleGestureDetector.onTouchEvent(event);
		return true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
		int height) {
		// A zero-sized change is ignored, which keeps the -1 sizes in place so draw stays blocked.
		if(width > 0 && height > 0 ){
			try{
				mSrfcWidth = width;
				mSrfcHeight = height;
				Log.d("dev_user", "++++   Get surfaceChanged...mScrWidth:" + mSrfcWidth + " mScrHeight:" + mSrfcHeight);
				// Recomputes the preview size and redraws before the activity is told about the
				// new layout; any failure is logged and stops both steps.
				onConfigurationChanged();
				mAlertActivity.layouteChanged();
			}catch(Exception e){
				Log.d("dev_user", "surfaceChanged..." + e.getMessage());
			}
		}
	}

	/**
	 * プレビューサイズを向きに合わせて取得し再描画する
	 */
	public void onConfigurationChanged(){
		try{
			Camera.Size presize = mCamPreview.GetPreviewSize();
			if( presize != null ){
				boolean portrait = mCamPreview.isPortrait();
				this.getLayoutParams();
				// In portrait the preview's width and height are swapped to match the upright
				// surface. If GetPreviewSize returns null, the old sizes are kept and nothing is
				// redrawn.
				if(portrait == true){
					mPreWidth = presize.height;
					mPreHeight = presize.width;
				}else{
					mPreWidth = presize.width;
					mPreHeight = presize.height;
				}
				Log.d("dev_user", "CameraOverlayView  ++++   Overlay  onConfigurationChanged  "
										+ "   mPreWidth..." + mPreWidth + "  mPreHeight..." + mPreHeight);
				onDrawSrfc();
			}
		}catch(Exception e){
			Log.d("dev_user", "onConfigurationChanged..." + e.getMessage());
		}
		
	}
	public void surfaceCreated(SurfaceHolder holder) {
		// Before surfaceChanged, draw's size guard fails, so this only clears the surface.
		onDrawSrfc();
	}

	public void start() {


	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	public void TextOut(int status,String top_text_0,String top_text_1,String bottom_text){
		mStatus = status;
		mTitle_text_top_0 = top_text_0;
		mTitle_text_top_1 = top_text_1;
		mTitle_text_bottom = bottom_text;		
		onDrawSrfc();
	}
	public void DrawBitmap(byte[] data){
		try{
			// Null removes the picture. Any failure below is caught by the outer handler and
			// logged, and the remaining steps are skipped.
			if(data == null){
				mBitmap = null;
				onDrawSrfc();
			}else{
				// A new picture always starts unzoomed and centred. mZoomscale is the camera's own
				// zoom, which taking a picture does not change, so it is kept.
				mPicscale = 1;
				mNowPicscale = 1;
				mMoveX = 0;
				mMoveY = 0;	
				// A degree of 0 decodes the bytes as they are; any other value rotates the decoded
				// image.
				int rotate_degree = mCamPreview.GetLotaionDegree();
				if(rotate_degree == 0){	
					mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}else{
					Matrix mat = new Matrix();  
			        mat.postRotate(rotate_degree); 
					Bitmap image;
					image = BitmapFactory.decodeByteArray(data, 0, data.length);
			        int width = image.getWidth();  
			        int height = image.getHeight();
				    // The rotated copy is built with filtering, and a 90 or 270 degree turn swaps
				    // its width and height. The source is recycled afterwards because only the
				    // copy is kept.
				    mBitmap = Bitmap.createBitmap(image, 0, 0, width, height, mat, true);  
			        int rotate_x = mBitmap.getWidth();  
			        int rotate_y = mBitmap.getHeight();  
			        image.recycle();
				}
				int pic_x = mBitmap.getWidth(); 
				int pic_y = mBitmap.getHeight(); 
				// The picture is redrawn before the file write, so a failing save still leaves it
				// on screen.
				onDrawSrfc();
				String saveDir = mAlertActivity.get_backup_path();
				File file = new File(saveDir); 
				file.listFiles();
				// Fixed file name: each capture overwrites the previous one in the activity's
				// backup directory.
				String imgPath = saveDir + "/" + "alert_jpegfile.jpeg";
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(imgPath);
					// Re-encodes the displayed bitmap as JPEG at quality 80. A failing close is
					// logged separately in the finally block.
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
				} catch (Exception e) {
					Log.d("dev_user",e.getMessage());
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							Log.d("dev_user", "DrawBitmap..." + e.getMessage());
						}
					}
				}				
			}
		}catch(Exception e){
			Log.d("dev_user", "DrawBitmap..." + e.getMessage());
		}
	}
	/** 解析結果描画
	 * @param analysisbitmap
	 */
	public void DrawAnalysisBitmap(Bitmap analysisbitmap){
		// Unlike DrawBitmap, null is ignored here and the current picture stays; the given bitmap
		// is shown as-is and not saved.
		if(analysisbitmap != null ){
			// Reset scale
			mPicscale = 1;
			mNowPicscale = 1;
			mMoveX = 0;
			mMoveY = 0;
	        
	        mBitmap = analysisbitmap;
	        //Draw
	        onDrawSrfc();
		}
	}

	public void onDrawSrfc(){

		// lockCanvas yields null while the surface is unavailable, and then the call does nothing.
		Canvas canvas = mHolder.lockCanvas();		
		if (canvas != null){
			// CLEAR wipes the previous frame to fully transparent so that the preview shows
			// through the undrawn areas.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.save();
			draw(canvas);
			canvas.restore();
			if(canvas != null) {  
				mHolder.unlockCanvasAndPost(canvas);  
			}
		}
	}
	
	public void onDrawSrfc(int moveX, int moveY){
		mMoveX -= moveX;
		mMoveY += moveY;
		onDrawSrfc();
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		if(mSrfcWidth > 0 && mSrfcHeight > 0 && mPreWidth > 0 && mPreHeight > 0 ){
			int cam_base_x = (mSrfcWidth - mPreWidth) / 2;
			int cam_base_y = (mSrfcHeight - mPreHeight) / 2;	
	        if(mBitmap != null){     	
	        	int bitmap_x = mBitmap.getWidth();  
		        int bitmap_y = mBitmap.getHeight();  
		        float aspect_bit = (float)bitmap_x / (float)bitmap_y;
		        float aspect_rect = (float)mPreWidth / (float)mPreHeight;
		        int adjust_x;
		        int adjust_y;
		        
		        // Fits the picture inside the preview box while keeping its aspect. For example, a
		        // 1920x1080 bitmap in a 720x1280 preview is wider (1.78 > 0.56), so it becomes 720
		        // wide and 720 / 1.78 = 405 high.
		        if( aspect_bit > aspect_rect){
		        	adjust_x = mPreWidth;
		        	adjust_y = (int)((float)adjust_x / aspect_bit);
		        }else{
		        	adjust_y = mPreHeight;
		        	adjust_x = (int)((float)adjust_y * aspect_bit);
		        }		        
		        
				Matrix mat = new Matrix();   
				// mPicscale multiplies the fit scale, while the offsets below use the unscaled fit
				// size. Zooming therefore grows the picture right and down from the fitted
				// rectangle's top-left corner rather than from its centre.
				float scaleX = (float)adjust_x/(float)bitmap_x * mPicscale;
				float scaleY = (float)adjust_y/(float)bitmap_y * mPicscale;					
				mat.postScale(scaleX, scaleY);

				int bitmap_base_x = (mSrfcWidth - adjust_x) / 2 -  mMoveX;
				int bitmap_base_y = (mSrfcHeight - adjust_y) / 2 + mMoveY;	
		        mat.postTranslate(bitmap_base_x, bitmap_base_y);	 
		        canvas.drawBitmap(mBitmap, mat, null);
		        int   ww  = mBitmap.getWidth();
		        int   hh  = mBitmap.getHeight();
	        }
			Paint paint =new Paint();
			paint.setStrokeWidth(3);
		  	paint.setColor(Color.RED);
		  	paint.setPathEffect(new DashPathEffect(new float[]{5,5},0));
		  	// Crosshairs through the surface centre appear only in live-preview mode.
		  	if( mCamPreview.getVisibility() == View.VISIBLE){
				canvas.drawLine(0, mSrfcHeight/2, mSrfcWidth, mSrfcHeight/2, paint);
				canvas.drawLine(mSrfcWidth/2, 0, mSrfcWidth/2,mSrfcHeight , paint);	  		
		  	}
			Paint cam_paint =new Paint();
			cam_paint.setColor(Color.RED);
			cam_paint.setAntiAlias(true);
			cam_paint.setTextSize(60);
		  	mCamPreview.isPortrait();
		  	int margin_len = 10;
		  	int font_size_top = 60;
		  	int font_size_bottom = 40;
		  	int text_start_x_0 = this.getWidth();
		  	int text_start_x_1 = this.getWidth();
		  	int text_start_y = 0;
		  	
		  	// Shrink the top font until both top texts fit in the right half
		  	Paint paint_top;
			// Starts the top captions at 60 px and shrinks them by 5 until both start at or right
			// of mid-width, with a right margin equal to the font size. On a 1080 surface, a
			// 600-wide text at 60 starts at 420, left of 540, so the font shrinks. The loop exits
			// once the size falls below 30, so 25 is the smallest.
			while(true){
				paint_top =new Paint(); //文字描画用のPaintを用意する
				paint_top.setAntiAlias(true);
				paint_top.setTextAlign(Paint.Align.LEFT);
				paint_top.setTextSize(font_size_top);
				int chk = 1;
				if(mTitle_text_top_0.length() != 0){
					Rect bounds = new Rect();
	                paint_top.getTextBounds(mTitle_text_top_0, 0, mTitle_text_top_0.length(), bounds);
	                text_start_x_0 = mSrfcWidth - font_size_top - bounds.width();
					if(text_start_x_0 < mSrfcWidth/2)
						chk = 0;				
				}
				if(mTitle_text_top_1.length() != 0){
					Rect bounds = new Rect();
	                paint_top.getTextBounds(mTitle_text_top_1, 0, mTitle_text_top_1.length(), bounds);
	                text_start_x_1 = mSrfcWidth - font_size_top - bounds.width();
					if(text_start_x_1 < mSrfcWidth/2)
						chk = 0;				
				}
				
				if( chk == 1 || font_size_top < 30 )
					break;
				else
					font_size_top = font_size_top - 5;
			}
			if(mTitle_text_top_0.length() != 0 ){
				text_start_y = 0; 
				// Both top lines share the smaller start x, so they are left-aligned with each
				// other.
				if(text_start_x_0 < text_start_x_1){
					
				}else{
					text_start_x_0 = text_start_x_1;
				}
				Rect bounds = new Rect();
				paint_top.getTextBounds(mTitle_text_top_0, 0, mTitle_text_top_0.length(), bounds);
				// The first line's baseline sits one text height below the top edge, and its box
				// extends 10 px beyond the text on every side.
				text_start_y += bounds.height() * 1;
				int box_width_0 = bounds.width();
				int box_height_0 = bounds.height();
				Paint paint_box_top =new Paint();
				// Status 1 puts blue text on translucent yellow, 2 red on translucent black, 3
				// yellow on translucent black; any other status draws no box and leaves the
				// paint's default colour.
				if(mStatus == 1){
					paint_box_top.setColor(Color.argb(96, 255, 255, 0));
					Rect rect_0 = new Rect(text_start_x_0 - margin_len, text_start_y - box_height_0 - margin_len , text_start_x_0 + box_width_0 + margin_len, text_start_y + margin_len );
					canvas.drawRect(rect_0, paint_box_top);
					paint_top.setColor(Color.BLUE);
				}
				if(mStatus == 2){
					paint_box_top.setColor(Color.argb(96, 0, 0, 0));
					Rect rect_0 = new Rect(text_start_x_0 - margin_len, text_start_y - box_height_0 - margin_len , text_start_x_0 + box_width_0 + margin_len, text_start_y + margin_len );
					canvas.drawRect(rect_0, paint_box_top);
					canvas.drawRect(rect_0, paint_box_top);
					paint_top.setColor(Color.RED);					
				}
				if(mStatus == 3){
					paint_box_top.setColor(Color.argb(96, 0, 0, 0));
					Rect rect_0 = new Rect(text_start_x_0 - margin_len, text_start_y - box_height_0 - margin_len , text_start_x_0 + box_width_0 + margin_len, text_start_y + margin_len );
					canvas.drawRect(rect_0, paint_box_top);
					canvas.drawRect(rect_0, paint_box_top);
					paint_top.setColor(Color.YELLOW);
				}	

			 	canvas.drawText(mTitle_text_top_0, text_start_x_0, text_start_y, paint_top);
			}
			if(mTitle_text_top_1.length() != 0 ){
				text_start_y = 0; 
				if(text_start_x_0 < text_start_x_1){
					text_start_x_1 = text_start_x_0;
				}
				Rect bounds = new Rect();
				paint_top.getTextBounds(mTitle_text_top_1, 0, mTitle_text_top_1.length(), bounds);
				// The second line's baseline is twice its own text height plus 20 below the top,
				// and top_1 is the top of its box.
				text_start_y += bounds.height() * 2 + 20;
				int top_1 = text_start_y - bounds.height();
				int box_width_1 = bounds.width();
				int box_height_1 = bounds.height();
				Paint paint_box_top =new Paint();
				if(mStatus == 1){
					// For status 1 the second line's box is translucent white, not yellow as on
					// the first line.
					paint_box_top.setColor(Color.argb(96, 255, 255, 255));
					Rect rect_1 = new Rect(text_start_x_1 - margin_len, top_1 - margin_len, text_start_x_1 + box_width_1 + margin_len, top_1 + box_height_1 + margin_len);
					canvas.drawRect(rect_1, paint_box_top);
					paint_top.setColor(Color.BLUE);
				}
				if(mStatus == 2){
					paint_box_top.setColor(Color.argb(96, 0, 0, 0));
					Rect rect_1 = new Rect(text_start_x_1 - margin_len, top_1 - margin_len, text_start_x_1 + box_width_1 + margin_len, top_1 + box_height_1 + margin_len);
					canvas.drawRect(rect_1, paint_box_top);
					canvas.drawRect(rect_1, paint_box_top);
					paint_top.setColor(Color.RED);					
				}
				if(mStatus == 3){
					paint_box_top.setColor(Color.argb(96, 0, 0, 0));
					Rect rect_1 = new Rect(text_start_x_1 - margin_len, top_1 - margin_len, text_start_x_1 + box_width_1 + margin_len, top_1 + box_height_1 + margin_len);
					canvas.drawRect(rect_1, paint_box_top);
					canvas.drawRect(rect_1, paint_box_top);
					paint_top.setColor(Color.YELLOW);
				}
			 	canvas.drawText(mTitle_text_top_1, text_start_x_1, text_start_y, paint_top);
		
			}
			if(mTitle_text_bottom.length() != 0 ){
				// Shrink the bottom font until the text starts at or after a third of the width
				Paint paint_bottom;
				Rect bounds;
				// Centres the bottom text and shrinks it from 40 px in steps of 5 until it starts
				// at least a third of the way across, meaning its width is at most a third of the
				// surface. The loop exits below 25, so 20 is the smallest size.
				while(true){
					paint_bottom =new Paint(); //文字描画用のPaintを用意する
					paint_bottom.setAntiAlias(true);
					paint_bottom.setTextAlign(Paint.Align.LEFT);
					paint_bottom.setTextSize(font_size_bottom);
				 	bounds = new Rect();
	                paint_bottom.getTextBounds(mTitle_text_bottom, 0, mTitle_text_bottom.length(), bounds);
	                text_start_x_0 = mSrfcWidth - bounds.width();
	                text_start_x_0 = text_start_x_0 /2;
	                if( text_start_x_0 >= mSrfcWidth/3 || font_size_bottom < 25){
	                	break;
	                }
	                else{
	                	font_size_bottom = font_size_bottom - 5;	
	                }
				}
				// The baseline is one text height above the bottom edge, and the box is placed
				// from two heights above it.
				text_start_y = mSrfcHeight - bounds.height() * 1;
                int top_0 = mSrfcHeight - bounds.height() * 2;
                int box_width_0 = bounds.width();
                int box_height_0 = bounds.height();
                Paint paint_box_bottom =new Paint();
                
               	paint_box_bottom.setColor(Color.argb(96, 0, 0, 0));
               	Rect rect_0 = new Rect(text_start_x_0 - margin_len, top_0 - margin_len, text_start_x_0 + box_width_0 + margin_len, top_0 + box_height_0 + margin_len);
			 	canvas.drawRect(rect_0, paint_box_bottom);
			 	
				paint_bottom.setColor(Color.rgb(255, 127, 80));
			 	canvas.drawText(mTitle_text_bottom, text_start_x_0, text_start_y, paint_bottom);
			}
		}
	}
}
