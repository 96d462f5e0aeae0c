/*
 * ScrollView that tells a single listener when the scroll reaches the top or bottom of its one
 * child, and when a vertical scroll is clamped at an edge. Setting a new listener replaces the old
 * one, and with no listener or no child nothing is reported.
 */
package jp.co.elbelio.smsfv.aa.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ChatScrollView extends ScrollView {

	public interface ScrollToTopBottomListener {
		/** スクロールが最上部に達したときにコールバックされる */
		void onScrollToTop(ChatScrollView view);

		/** スクロールが最下部に達したときにコールバックされる */
		void onScrollToBottom(ChatScrollView view);

		/** 端を越えてスクロールされたときにコールバックされる */
		void onOverScrolled(ChatScrollView view);
	}

	private ScrollToTopBottomListener scrollToTopBottomListener;

	public ChatScrollView(Context context) {
		super(context);
	}

	public ChatScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @brief リスナーの設定
	 * @param  scrollToTopBottomListener スクロール最上部・最下部のリスナ
	 */
	public void setScrollToBottomListener(ScrollToTopBottomListener scrollToTopBottomListener) {
		this.scrollToTopBottomListener = scrollToTopBottomListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		View child = getChildAt(0);
		if (scrollToTopBottomListener != null && child != null) {
			// Fires on each scroll change that lands at an edge. The bottom is reached when the
			// viewport's bottom meets the child's: with height 800 and child height 2000, t 1200
			// gives 800 + 1200 >= 2000.
			if (t <= 0) {
				scrollToTopBottomListener.onScrollToTop(this);
			} else if (getHeight() + t >= child.getHeight()) {
				// childの高さがスクロール可能な高さ
				scrollToTopBottomListener.onScrollToBottom(this);
			}
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		// clampedY is set when the requested vertical scroll was held back at an edge.
		if (scrollToTopBottomListener != null && clampedY) {
			scrollToTopBottomListener.onOverScrolled(this);
		}
	}

}
