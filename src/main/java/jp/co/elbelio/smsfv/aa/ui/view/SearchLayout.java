/*
 * A vertical layout that holds one keyword entry field, reports every edit in it to a single
 * listener, and slides itself down into view or up out of view. initialize must run first: it
 * inflates the field into this view, hooks the text watcher and starts the view hidden. setLayout
 * then places it over the activity's existing content. showSearchLayout acts only when the
 * requested state differs from the current visibility, and hiding clears the field, which goes
 * through the same watcher and can report an empty keyword.
 */
package jp.co.elbelio.smsfv.aa.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elmeno.d_rive.R;

/**
 * @brief キーワード検索用のレイアウトを表現するview
 */
public class SearchLayout extends LinearLayout {
	/**
	 * @brief キーワード変更イベントリスナ
	 */
	public interface SearchKeywordListener {
		/**
		 * @brief 検索キーワードが変更されたことの通知
		 * @param cs キーワード
		 */
		void changeKeyword(CharSequence cs);
	}

	/**
	 * Stays null until initialize and again after finish; changeKeyword checks for null, so edits
	 * made then are dropped.
	 */
	private SearchKeywordListener listener = null;

	/**
	 * @see View#View(Context)
	 */
	public SearchLayout(Context context) {
		super(context);
	}

	/**
	 * @see View#View(Context,AttributeSet)
	 */
	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @brief SearchLayoutを初期化する
	 * @param aListener キーワード変更通知リスナ
	 */
	public void initialize(SearchKeywordListener aListener) {
		listener = aListener;

		// Passing this as the root attaches the inflated children to this layout, which is why
		// findViewById on the next line can find the field.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_keyword_search, this);
		EditText edit = (EditText) findViewById(R.id.search_keyword_edit);
		edit.addTextChangedListener(new EditTextWatcher());
		// GONE takes no space and makes isShowLayout false, so the first showSearchLayout(true)
		// passes the state check.
		setVisibility(View.GONE);
	}

	/**
	 * @brief 終了処理
	 */
	public void finish() {
		listener = null;
	}

	/**
	 * @brief 指定のActivityに対してviewを設定する
	 * @param act Activity
	 */
	public void setLayout(Activity act) {
		if (act != null) {
			// addContentView adds the view on top of the content already set, at full width and
			// its own height.
			act.addContentView(this, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private class EditTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// s is the whole current text, not just the changed span, so the listener always gets
			// the full keyword.
			changeKeyword(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private void changeKeyword(CharSequence cs) {
		if (listener != null) {
			listener.changeKeyword(cs);
		}
	}

	/**
	 * @brief 施設名検索欄の表示状態チェック
	 * @return true:表示中，false:非表示中
	 */
	public boolean isShowLayout() {
		boolean rtn = false;
		int visible = this.getVisibility();
		// Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
		if (visible == View.VISIBLE) {
			rtn = true;
		}
		return rtn;
	}

	/**
	 * @brief 施設名検索欄の表示／非表示の切り替えをする
	 * @param isShow 設定するステータスを示す(表示 or 非表示)
	 */
	public void showSearchLayout(boolean isShow) {
		// Skipping a request that matches the current state keeps repeated calls from restarting
		// the slide.
		boolean check = checkShowLayout(isShow);
		if (check) {
			if (isShow) {
				// Made visible before animating so the view is laid out while it slides from 100
				// pixels above down to its place over 300 ms.
				this.setVisibility(View.VISIBLE);
				TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, -100.0f, 0.0f);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					@Override
					public void onAnimationEnd(Animation arg0) {
						SearchLayout.this.setAnimation(null);
					}
				});
				anim.setDuration(300);
				this.startAnimation(anim);
			} else {
				TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -100.0f);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					// The view stays VISIBLE during the upward slide and becomes GONE only here,
					// so isShowLayout still returns true for those 300 ms.
					@Override
					public void onAnimationEnd(Animation arg0) {
						SearchLayout.this.clearEditText();
						SearchLayout.this.setVisibility(View.GONE);
						SearchLayout.this.setAnimation(null);
					}
				});
				anim.setDuration(300);
				this.startAnimation(anim);
			}
		}
	}

	/**
	 * @brief 施設名検索欄の表示／非表示のステータスに関するチェック
	 * @param isShow 設定しようとするステータスを示す(true:表示 か false:非表示)
	 * @return true:現在のステータスと異なる，false:現在のステータスと同じ
	 */
	private boolean checkShowLayout(boolean isShow) {
		boolean rtn = false;
		boolean status = isShowLayout();
		if (status != isShow) {
			rtn = true;
		}
		return rtn;
	}

	/**
	 * @brief 検索欄のテキストをクリアする
	 */
	private void clearEditText() {
		EditText edit = (EditText) findViewById(R.id.search_keyword_edit);
		edit.setText("");
	}
}
