/*
 * An ExpandableListView for a settings screen that can stop touches from reaching its rows. When
 * the flag is false it intercepts every touch event, so no child row gets it; when true the normal
 * intercept logic runs. The flag starts true.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 設定画面のエクスパンダブルリスト表示View。
 *
 */
public class SettingExpandableListView extends ExpandableListView {

	private boolean mChildTouchEventEnabled = true;

	/**
	 * {@inheritDoc}
	 */
	public SettingExpandableListView(Context context) {
		super(context);
	}

	/**
	 * {@inheritDoc}
	 */
	public SettingExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * {@inheritDoc}
	 */
	public SettingExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean rc;
		// Returning true takes the gesture from the children, so while disabled, row widgets get
		// no touch events and each one is logged.
		if (!isChildTouchEventEnabled()) {
			LogUtil.log(1, "touch event intercepted at SettingExpandableListView");
			rc = true;
		} else {
			rc = super.onInterceptTouchEvent(ev);
		}
		return rc;
	}

	/**
	 * タッチイベント発火許可設定を取得する。
	 * @return タッチイベント発火許可設定
	 */
	public boolean isChildTouchEventEnabled() {
		return mChildTouchEventEnabled;
	}

	/**
	 * タッチイベント発火許可を設定する。
	 * @param childTouchEventEnabled タッチイベント発火許可
	 */
	public void setChildTouchEventEnabled(boolean childTouchEventEnabled) {
		this.mChildTouchEventEnabled = childTouchEventEnabled;
	}
}
