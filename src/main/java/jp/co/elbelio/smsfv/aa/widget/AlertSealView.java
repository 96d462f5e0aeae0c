/*
 * Shows one alert seal as an image above a text label and forwards taps on alert ids 1 to 3 to its
 * listener. setAlertId fills the image and text from AlertFact, or blanks them for -1, and
 * installs the click handler; every layout pass then shrinks the label's text until it fits. The
 * owning panel sets the listener through setListener.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.commons.AlertFact;

/**
 *
 * 地点アラートの各シール
 *
 */

public class AlertSealView extends LinearLayout{

	private CharSequence mSealText = null;
	private Drawable mSealDrawable = null;
	private ImageView mImgView = null;
	private TextView mTextView = null;
	private AlertFact mAlertFact = null;
	private AlertSealTouchListner mListner = null;

	/**
	 * Read by the click handler at tap time, so it always reflects the last non -1 id passed to
	 * setAlertId.
	 */
	private int mAlertId = 0;

	public AlertSealView(Context context, AttributeSet attrs, int defStyle) {
 		super(context,attrs);
		init(context);
	}

	public AlertSealView(Context context) {
		super(context);
		init(context);
	}

	public AlertSealView(Context context, AttributeSet attrs) {
 		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.alert_panel_item_view, this);
		mImgView = (ImageView)findViewById(R.id.seal_img);
		mTextView = (TextView)findViewById(R.id.seal_text);
		mAlertFact = new AlertFact(context.getResources());
	}

	/**
	 * For -1 only the image and text are cleared; mAlertId and any click handler from an earlier
	 * id are left as they were. Any other id replaces the text, drawable and click handler.
	 */
	public void setAlertId(int id, Resources resources){
		boolean clickEnabled = true;

		if( -1 == id){
			clickEnabled = false;
			mImgView.setImageDrawable(null);
			mTextView.setText("");
		}
		else{
			this.mSealText = mAlertFact.getAlertTitle(id);
			this.mSealDrawable = mAlertFact.getAlertDrawable(id, resources);
			this.mAlertId = id;

	        mImgView.setImageDrawable(this.mSealDrawable);
	    	mTextView.setText(this.mSealText);
	        if ( clickEnabled ) {
		        this.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				    	// Only ids 1, 2 and 3 reach the listener; taps on other ids do nothing.
				    	switch (mAlertId) {
				    	case 1:
				    	case 2:
				    	case 3:
				    		if(null != mListner ){
				        		mListner.ToucheAlert(mAlertId);
				        	}
				    		break;
				    	default:
				    		break;
				    	}
					}
				});
			}
 		}
	}
	/**
	 * The text is refitted after every layout, once the label's final width and height are known.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		alertInfoReSize();
	}

	/**
	 * Lowers the text size one pixel at a time until the text fits the label's height and its
	 * width minus 1 px. It starts from the current size, so it only shrinks and a shorter text
	 * later keeps the smaller size. E.g. a label 80x20 px with text at 24 px that is too tall
	 * tries 23, 22 and so on, stopping at the first size that fits.
	 */
	private void alertInfoReSize() {
		float width = mTextView.getWidth();
		float height = mTextView.getHeight();
		float wDots = width - 1;
		float hDots = height;
		float nowTxtSize = mTextView.getTextSize();
		Paint txtPaint = new Paint();
		txtPaint.setTextSize(nowTxtSize);
		Paint.FontMetrics fmtx = txtPaint.getFontMetrics();
		// top is negative, so adding the absolute values gives the span from the highest glyph top
		// down to the descent.
		float txtHeight = Math.abs(fmtx.top) + Math.abs(fmtx.descent);
		String text = mTextView.getText().toString();
		float txtWidth = txtPaint.measureText(text);
		while(hDots < txtHeight || wDots < txtWidth){
			// Floor of 10 px: a size that reaches 10 or less without fitting is set to 10, so a
			// starting size of 8 that does not fit ends up as 10.
			if(10 >= nowTxtSize){
				nowTxtSize = 10;
				break;
			}
			nowTxtSize--;
			txtPaint.setTextSize(nowTxtSize);
			fmtx = txtPaint.getFontMetrics();
			txtHeight = Math.abs(fmtx.top) + Math.abs(fmtx.descent);
			text = mTextView.getText().toString();
			txtWidth = txtPaint.measureText(text);
		}
		// Applied in pixels because getTextSize and Paint both work in pixels.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nowTxtSize);
	}

	protected AlertSealTouchListner getListener(){
		return mListner;
	}

	/**
	 * The panel sets this to route taps back to itself, or null for an empty seal.
	 */
	protected void setListener(AlertSealTouchListner listner) {
		mListner = listner;
	}

	protected void deleteListener() {
		mListner = null;
	}

	public interface AlertSealTouchListner {
		public void ToucheAlert(int alertId);
	}

}
