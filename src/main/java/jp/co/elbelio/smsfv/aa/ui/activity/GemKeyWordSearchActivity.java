/*
 * Keyword search screen that swaps two fragments in one container: an input fragment that runs the
 * search and a result fragment that shows the returned list. The input fragment reports through
 * ResultListener, which stores the list in gemList, hides the input fragment, adds the result
 * fragment and sets mIsResult so that onResume brings back the same view. The back key and the
 * header delete button remove the result fragment and show the input again. When no result is
 * showing, back falls through to the default handling and delete finishes the screen. Fragment
 * transactions are committed only while mIsRunning is true, between onResume and onPause, and
 * onResume reapplies the current view.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.elmeno.d_rive.R;

import java.util.List;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.domain.gem.GemInfo;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.fragment.GemKeyWordInputFragment;
import jp.co.elbelio.smsfv.aa.ui.fragment.GemResultFragment;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * GEM keyword search.<br>
 */
public class GemKeyWordSearchActivity extends ExplorerFragmentActivity {
	/** GEM Info List */
	private List<GemInfo> gemList = null;
	/** Running Flag */
	private boolean mIsRunning = false;
	/** Result Flag */
	private boolean mIsResult = false;

	/*----------------------------------
	 * LifeCycle Method
	 *----------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.log(1, "Call");
		super.onCreate( savedInstanceState );
		// Layout and fragments are set up only when the application reports that its initial
		// activity has been displayed.
		if(((ExplorerApplication)this.getApplication()).getInitialActivityDisplayed()){
			setContentView(R.layout.activity_gem_keyword);
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// initialize runs before mIsRunning becomes true, so its fragment transaction is never
			// committed; the input fragment is actually added by onResume.
			initialize();
		}
	}

	@Override
	protected void onStart() {
		LogUtil.log(1, "Call");
		super.onStart();
	}

	@Override
	protected void onResume() {
		LogUtil.log(1, "Call");
		super.onResume();
		// Set before the fragment calls below so that their transactions get committed.
		mIsRunning = true;

		// mIsResult chooses the view: true hides the input and shows the stored gemList, false
		// shows or adds the input fragment.
		if(mIsResult){
			setGemKeyWordInputFragment(false);
			setGemKeyWordResultFragment(true);
		}else{
			setGemKeyWordInputFragment(true);
		}
	}

	@Override
	protected void onPause() {
		LogUtil.log(1, "Call");
		super.onPause();
		mIsRunning = false;
	}

	@Override
	protected void onStop() {
		LogUtil.log(1, "Call");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtil.log(1, "Call");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.log(1, "result requestCode："+requestCode+" resultCode："+resultCode);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean rtn = false;

		// Only the first press of a key is handled; repeats return false without reaching super.
		if (event.getRepeatCount() == 0) {
			switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					rtn = pressBackKey();

					// False means the input fragment is showing, so the default back handling
					// runs.
					if(rtn == false){
						rtn = super.onKeyDown(keyCode, event);
					}
					break;
				default:
					rtn = super.onKeyDown(keyCode, event);
					break;
			}
		}

		return rtn;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.log(1, "Call");

		// Removing and re-adding the result fragment rebuilds its view for the new configuration.
		// executePendingTransactions applies the removal first; without it, the tag lookup in the
		// second call would still find the old fragment and only show it.
		GemResultFragment gemKeyWordResultFragment = (GemResultFragment)getSupportFragmentManager().findFragmentByTag("fragment_gem_result");
		if(gemKeyWordResultFragment != null){
			setGemKeyWordResultFragment(false);
			getSupportFragmentManager().executePendingTransactions();
			setGemKeyWordResultFragment(true);
		}
	}
	/*----------------------------------
	 * Public Method
	 *----------------------------------*/
	/**
	 * Back Key Press.<br>
	 */
	public boolean pressBackKey(){
		boolean rtn = false;

		GemResultFragment gemKeyWordResultFragment = (GemResultFragment)getSupportFragmentManager().findFragmentByTag("fragment_gem_result");

		// The presence of the result fragment's tag is the only test for which view is showing.
		if(gemKeyWordResultFragment != null){
			setGemKeyWordResultFragment(false);
			setGemKeyWordInputFragment(true);
			rtn = true;
			// Cleared so that a later onResume shows the input rather than the results.
			mIsResult = false;

		}

		return rtn;
	}
	/*----------------------------------
	 * Private Method
	 *----------------------------------*/
	/**
	 * init.<br>
	 */
	private void initialize(){
		setDispTitle(R.string.gem_keyword_search_title);

		setGemKeyWordInputFragment(true);

	}

	/**
	 * setDispTitle.<br>
	 */
	private void setDispTitle(int stringId){
		HeaderMenuView header = (HeaderMenuView)findViewById(R.id.header_menu);
		header.setTitle(this.getResources().getString(stringId));
		header.setDeleteBtnVisibility(View.VISIBLE);
		header.setDeleteEnabled(true);
		header.setOnDeleteClickListener(new HeaderMenuView.OnDeleteClickListener() {
			@Override
			public void onDeleteClick() {
				// Acts like the back key, but finishes the screen when there is no result view to
				// leave.
				if(pressBackKey() == false){
					finish();
				}
			}
		});
		header.setSettingBtnVisibility(View.GONE);
	}

	/**
	 * set GemKeyWordInputFragment.<br>
	 *
	 * @param state state
	 */
	private void setGemKeyWordInputFragment(boolean state){

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		GemKeyWordInputFragment gemKeyWordInputFragment = (GemKeyWordInputFragment)fragmentManager.findFragmentByTag("fragment_gem_keyword_input");

		// The fragment is added once under its tag and afterwards only shown again. A new listener
		// is attached every time, because hiding detaches it.
		if(state == true){
			if(gemKeyWordInputFragment == null){
				gemKeyWordInputFragment = new GemKeyWordInputFragment();
				fragmentTransaction.add(R.id.layout_fragment, gemKeyWordInputFragment, "fragment_gem_keyword_input");
			}else{
				fragmentTransaction.show(gemKeyWordInputFragment);
			}
			setDispTitle(R.string.gem_keyword_search_title);
			gemKeyWordInputFragment.setListener(new ResultListener());
		}else{
			if(gemKeyWordInputFragment != null){
				// The listener is detached before hiding; it is attached again the next time the
				// fragment is shown.
				gemKeyWordInputFragment.setListener(null);
				fragmentTransaction.hide(gemKeyWordInputFragment);
			}
		}

		// While not running, the transaction is built but never committed, so the change is lost
		// until onResume applies it again.
		if(mIsRunning == true){
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * set GemResultFragment.<br>
	 *
	 * @param state state
	 */
	private void setGemKeyWordResultFragment(boolean state){

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		GemResultFragment gemKeyWordResultFragment = (GemResultFragment)fragmentManager.findFragmentByTag("fragment_gem_result");

		// On false the result fragment is removed rather than hidden, so each later show creates a
		// new instance holding the current gemList.
		if(state == true){
			if(gemKeyWordResultFragment == null){
				gemKeyWordResultFragment = new GemResultFragment();
				gemKeyWordResultFragment.setGemList(gemList);
				fragmentTransaction.add(R.id.layout_fragment, gemKeyWordResultFragment, "fragment_gem_result");
			}else{
				gemKeyWordResultFragment.setGemList(gemList);
				fragmentTransaction.show(gemKeyWordResultFragment);
			}
			setDispTitle(R.string.gem_result_title);
		}else{
			if(gemKeyWordResultFragment != null){
				gemKeyWordResultFragment.setGemList(null);
				fragmentTransaction.remove(gemKeyWordResultFragment);
			}
		}

		if(mIsRunning == true){
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	/*----------------------------------
	 * Private Class
	 *----------------------------------*/
	/**
	 * Result Listener.<br>
	 */
	private class ResultListener implements GemKeyWordInputFragment.GemKeywordSearchResultListener{

		@Override
		public void result(int resultCode, List<GemInfo> result) {

			// The list is stored before the result fragment is created, because
			// setGemKeyWordResultFragment passes gemList to it; resultCode is not used.
			gemList = result;

			setGemKeyWordInputFragment(false);
			setGemKeyWordResultFragment(true);
			mIsResult = true;
		}
	}
}
