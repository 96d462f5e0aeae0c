/*
 * A scroll view that calls one listener each time a scroll leaves the bottom of the visible area
 * within a set margin of the end of its first child.
 */
package jp.co.elbelio.smsfv.aa.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ServiceScrollView extends ScrollView {

	public interface ScrollToBottomListener {
		/** スクロールが最下部に達したときにコールバックされる */
		void onScrollToBottom(ServiceScrollView view);
	}

	private ScrollToBottomListener scrollToBottomListener;

	/**
	 * In pixels; 0 fires only at the very end, and a larger margin fires earlier.
	 */
	private int scrollBottomMargin = 0;

	public ServiceScrollView(Context context) {
		super(context);
	}

	public ServiceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ServiceScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @brief リスナーの設定
	 * @param  scrollToBottomListener スクロール最下部のリスナ
	 */
	public void setScrollToBottomListener(ScrollToBottomListener scrollToBottomListener) {
		this.scrollToBottomListener = scrollToBottomListener;
	}

	/**
	 * @brief マージンの設定 (最下部からマイナスした範囲になった場合にイベントを発行する)
	 */
	public void setScrollBottomMargin(int scrollBottomMargin) {
		this.scrollBottomMargin = scrollBottomMargin;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		View child = getChildAt(0);
		if (scrollToBottomListener != null && child != null) {
			// childの高さがスクロール可能な高さ
			if (getHeight() + t >= child.getHeight() - scrollBottomMargin) {
				scrollToBottomListener.onScrollToBottom(this);
			}
		}
	}

}
