/*
 * Builds a balloon-shaped panel of eight AlertSealView seals and fills them from the alert id list
 * of AlertFact. init inflates the layout, collects the eight seals in order and calls
 * InitAlertPanel, which gives each seal an id and a listener. A seal tap goes through
 * sealClickEvent to the listener registered with setListener; before one is set, or after
 * deleteListener, taps are dropped.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.commons.AlertFact;

/**
 *
 * 地点アラート8種を表示するパネル
 *
 */

public class AlertPanelView extends LinearLayout{

	private AlertTouchListner mListner = null;
	private Button mHelpButton = null;
	/**
	 * Order matters: index i holds seal_btn(i+1), and InitAlertPanel hands out ids in this order.
	 */
	private List<AlertSealView> mSealViewList = new ArrayList<AlertSealView>();
	private AlertFact mAlertFact = null;

	public AlertPanelView(Context context) {
		super(context);
		init(context);
	}

	public AlertPanelView(Context context, AttributeSet attrs) {
 		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		inflate(context, R.layout.alert_panel_view, this);
		mAlertFact = new AlertFact(context.getResources());

		setBackgroundDrawable(getResources().getDrawable(R.drawable.alert_panel_balloon_right));
		setGravity(Gravity.RIGHT);

		mSealViewList.clear();
		mSealViewList.add((AlertSealView)findViewById(R.id.seal_btn1));
		mSealViewList.add((AlertSealView)findViewById(R.id.seal_btn2));
		mSealViewList.add((AlertSealView)findViewById(R.id.seal_btn3));
		mSealViewList.add((AlertSealView)findViewById(R.id.seal_btn4));
		mSealViewList.add((AlertSealView)findViewById(R.id.seal_btn5));
		mSealViewList.add((AlertSealView)findViewById(R.id.seal_btn6));
		mSealViewList.add((AlertSealView)findViewById(R.id.seal_btn7));
		mSealViewList.add((AlertSealView)findViewById(R.id.seal_btn8));

		mHelpButton = (Button)findViewById(R.id.alert_help_btn);
		mHelpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// init always fills the panel from the first id in the list.
		InitAlertPanel(0, context.getResources());
	}

	/**
	 * Seal idx gets the id at position startIdx + idx; seals past the list's end get -1 and a null
	 * listener so they show empty. E.g. five ids and startIdx 0: seals 0 to 4 get list positions 0
	 * to 4, seals 5 to 7 are blanked.
	 */
	private void InitAlertPanel(int startIdx, Resources resources){
		if(null != mAlertFact){
			List<Integer> mAlertIdList = mAlertFact.getAlertIDList();
			for(int idx = 0, remIdx = startIdx; idx < mSealViewList.size(); idx++, remIdx++){
				if(mAlertIdList.size() <= remIdx){
					mSealViewList.get(idx).setAlertId(-1, resources);
					mSealViewList.get(idx).setListener(null);
				}
				else{
					mSealViewList.get(idx).setAlertId(mAlertIdList.get(remIdx), resources);
					// Each filled seal forwards its tap to sealClickEvent, so the panel listener
					// can be replaced later without rewiring the seals.
					mSealViewList.get(idx).setListener(new AlertSealView.AlertSealTouchListner() {
						@Override
						public void ToucheAlert(int alertId) {
					    	sealClickEvent(alertId);
						}
					});
				}
			}
		}
	}

	/**
	 * With no listener registered the tap is ignored.
	 */
	private void sealClickEvent(int btnid){
		if(null != mListner ){
    		mListner.ToucheAlert(btnid);
    	}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if ( isInEditMode() ) {
			return;
		}
	}

	public void setListener(AlertTouchListner listner) {
		mListner = listner;
	}

	protected void deleteListener() {
		mListner = null;
	}

	public interface AlertTouchListner {
		public void ToucheAlert(int alertId);
	}
}
