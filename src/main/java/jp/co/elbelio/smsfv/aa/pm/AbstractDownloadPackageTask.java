/*
 * Shows a loading item inside a container view while background work runs, then puts the real icon
 * where the loading item was.
 */
package jp.co.elbelio.smsfv.aa.pm;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeno.d_rive.R;

/**
 * Subclasses supply doInBackground. The constructor adds the placeholder at once, and
 * onPostExecute, on the UI thread, swaps it for the icon.
 */
abstract class AbstractDownloadPackageTask extends AsyncTask<Void, Void, Void> {
	/** 座布団 */
	private ViewGroup zabuton;
	/** 起動ボタン */
	private ViewGroup icon;
	/** ダウンロード中アイコン */
	private View progressView;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param zabuton
	 *            座布団
	 * @param icon
	 *            アイコン
	 */
	public AbstractDownloadPackageTask(final ViewGroup zabuton, final ViewGroup icon) {
		// The constructor changes the view tree, so it has to run on the UI thread; the
		// placeholder is appended as the last child.
		final LayoutInflater inflater = (LayoutInflater) zabuton.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View progressView = inflater.inflate(R.layout.layout_function_menu_loading_item, null);
		zabuton.addView(progressView);
		this.zabuton = zabuton;
		this.progressView = progressView;
		this.icon = icon;
	}

	@Override
	protected void onPostExecute(final Void result) {
		final int len = this.zabuton.getChildCount();
		for (int i = 0; i < len; i++) {
			final View v = this.zabuton.getChildAt(i);
			// The icon takes the placeholder's index, so siblings keep their order. If the
			// placeholder is no longer a child, the icon is never added.
			if (v == this.progressView) {
				this.zabuton.removeView(v);
				this.zabuton.addView(this.icon, i);
				break;
			}
		}
		super.onPostExecute(result);
	}

}
