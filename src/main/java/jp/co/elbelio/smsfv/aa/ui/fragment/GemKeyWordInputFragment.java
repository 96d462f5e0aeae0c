/*
 * Collects a keyword and two spinner choices, runs a gem keyword search on a background task, and
 * reports the outcome. Tapping the search button closes the keyboard and starts a new
 * KeyWordSearchTask. That task's onPreExecute shows a progress dialog, doInBackground reads the
 * text and spinner values and calls GemManager.searchGemKeyword, and onPostExecute passes a
 * non-empty list to the registered listener or shows a no-data or error dialog. mIsRunning is set
 * in onResume and cleared in onPause; it decides whether the finished task closes its own dialog,
 * while onPause closes the dialog of a task that is still running.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.domain.gem.GemInfo;
import jp.co.elbelio.smsfv.aa.domain.gem.GemManager;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * Gemキーワード検索のためのフラグメント。
 *
 */

public class GemKeyWordInputFragment extends Fragment {
	
	public static final String TAG_NAME = "fragment_gem_keyword_input";
	private View mRootView = null;
	
	private GemKeywordSearchResultListener listener = null;

	/**
	 * Starts as an unstarted task, so the status check in onPause has an object to query before
	 * any search; each button tap replaces it with a new task.
	 */
	private KeyWordSearchTask mTask = new KeyWordSearchTask();
	/**
	 * True only between onResume and onPause; onPostExecute closes its dialog only while this is
	 * true.
	 */
	private boolean mIsRunning = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.log(1, "Call");
		this.mRootView = inflater.inflate(R.layout.fragment_gem_keyword_search, container,
				false);
		initialize();
		return this.mRootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.log(1, "Call");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		LogUtil.log(1, "Call");
		super.onStart();
	}
	
	@Override
	public void onResume() {
		LogUtil.log(1, "Call");
		mIsRunning = true;
		super.onResume();
	}
	
	@Override
	public void onPause() {
		LogUtil.log(1, "Call");
		super.onPause();
		// Cleared after super.onPause, so a task that finishes later skips its own dismiss; the
		// running task's dialog is closed just below instead.
		mIsRunning = false;
		
		if( this.mTask != null ){
			AsyncTask.Status	status = this.mTask.getStatus();

	        // Only a RUNNING task can still have its progress dialog open, so PENDING and FINISHED
	        // tasks are left alone.
	        if( status == AsyncTask.Status.RUNNING ){
	        	this.mTask.dismissDialog();
	        }
		}
	}
	
	@Override
	public void onStop() {
		LogUtil.log(1, "Call");
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		LogUtil.log(1, "Call");
		super.onDestroy();
	}
	
	/**
	 * 初期化処理。
	 */
	private void initialize() {
	    final Button gemSearchButton  = (Button)this.mRootView.findViewById(R.id.btn_gem_keyword_search);
	    gemSearchButton.setOnClickListener(new BtnOnClickListener());
	    
	    // Enter only closes the keyboard and does not start a search, so a search always needs the
	    // button.
	    final View.OnKeyListener listenerText = new EditTextClickListener();
	    final EditText editText = (EditText)this.mRootView.findViewById(R.id.edittext_keyword_input);
	    editText.setOnKeyListener(listenerText);
	}
	
	/**
	 * 戻るキー押下時の処理。
	 * @return 常にfalse
	 */
	public boolean pressBackKey() {
        // Returns false, so this fragment never consumes the back press.
        return false;
    }
	
	/**
	 * Turns the selected spinner position into the value at the same index of the
	 * value_array_gem_search_around integer array, so position 2 gives the array's third element;
	 * a position past the end of the array gives -1.
	 */
	private int getSearchAroundItemValue() {
	
		// 周囲検索のスピナー からpositionを取得
		final Spinner searchAroundSpinner = (Spinner)this.mRootView.findViewById(R.id.spinner_search_around);
		int index = searchAroundSpinner.getSelectedItemPosition();
		
		// 周囲検索positionからAPIで使う値へ変換
		final int[] searchAroundItems = getResources().getIntArray(R.array.value_array_gem_search_around);
		
		int rtn = -1;
		
		if(searchAroundItems.length > index) {
			rtn = searchAroundItems[index];
		}
		
		return rtn;
	}
	
	/**
	 * Same mapping as getSearchAroundItemValue, using the public spinner and the
	 * value_array_gem_search_public array.
	 */
	private int getsearchPublicItemValue() {
		
		// 公開検索のスピナー からpositionを取得
		final Spinner searchPublicSpinner = (Spinner)this.mRootView.findViewById(R.id.spinner_search_public);
		int index = searchPublicSpinner.getSelectedItemPosition();
		
		// 公開検索positionからAPIで使う値へ変換
		final int[] searchPublicItems = getResources().getIntArray(R.array.value_array_gem_search_public);
		
		int rtn = -1;
		
		if(searchPublicItems.length > index) {
			rtn = searchPublicItems[index];
		}
		
		return rtn;
	}

	/**
	 * リスナーを登録する。
	 * @param listener 通知リスナー
	 */
	public void setListener( GemKeywordSearchResultListener listener) {
		this.listener = listener;
	}
	
	/**
	 * アラートダイアログを表示。
	 * @param mode モード
	 * @param message メッセージ
	 */
	private GemDialogFragment showDialog(int mode,String message) {
		GemDialogFragment gemDialogFragment = new GemDialogFragment(mode,message);
		gemDialogFragment.show(getActivity().getSupportFragmentManager(), "alert_dialog_fragment");
		// Made non-cancelable, so back or an outside tap cannot close it; the caller keeps the
		// returned fragment so it can dismiss it later.
		gemDialogFragment.setCancelable(false);
		return gemDialogFragment;
	}

	/**
	 * ボタンを押したときの処理をする。
	 *
	 */
	private class BtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_gem_keyword_search:
				RoomManager.getInstance().keybordClose(v);
				// A new task is created on every tap because an AsyncTask instance can run only
				// once; mTask holds the latest one so onPause can close its dialog.
				mTask = new KeyWordSearchTask();
		        mTask.execute();
				break;
			}
		}
	}

	/**
	 * キーを押したときの処理をする。
	 *
	 */
	private class EditTextClickListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			boolean rtn = false;
			
			// Only the ACTION_DOWN of Enter is consumed; the matching ACTION_UP and every other
			// key return false and get the EditText's default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
            	switch (keyCode) {
                	case KeyEvent.KEYCODE_ENTER:
                		RoomManager.getInstance().keybordClose(v);
                		rtn = true;
                		break;
            	}
        	}
			
			return rtn;
		}
	}
	
	/**
	 * キーワード検索結果リスナー
	 */
	public interface GemKeywordSearchResultListener {
		
		/**
		 * Gemキーワード検索結果を取得した場合に呼ばれる。
		 * @param result 結果
		 * @param gemList Gemの情報リスト
		 */
		void result ( int result,  List<GemInfo> gemList );
	}
	
	private class KeyWordSearchTask extends AsyncTask<Void,Void,List<GemInfo>> {
		
		private GemDialogFragment gemDialogFragment = null;
		/**
		 * Stays -1 until doInBackground sets it from searchGemKeyword; its value chooses the
		 * branch in onPostExecute.
		 */
		private int resultCode = -1;
		private StringBuilder strErrMsg = null;
		
		public KeyWordSearchTask() {};
		
		@Override
		protected void onPreExecute() {
			
			if (( getActivity() != null ) && (!getActivity().isFinishing() )) {
				// The dialog is skipped when there is no activity or it is finishing, which leaves
				// gemDialogFragment null, so both dismiss paths do nothing.
				this.gemDialogFragment = showDialog(0, getString(R.string.gem_searching));
			}
		}
		
		public void dismissDialog() {
			
			// An exception from dismiss is logged and swallowed, so onPause still completes.
			try {
				// アラートダイアログ非表示
				if ((gemDialogFragment != null ) && (gemDialogFragment.getShowsDialog())) {
					gemDialogFragment.dismiss();
				}
			} catch (Exception error) {
				LogUtil.log(4, "Exception "+error);
			}
		}

		@Override
		protected List<GemInfo> doInBackground(Void... inputString) {
			
			// View 取得
			final EditText keywordEditText = (EditText)mRootView.findViewById(R.id.edittext_keyword_input);
			
			final String keyword = keywordEditText.getText().toString();
			
			final int searchAroundItem = getSearchAroundItemValue();
			
			final int searchPublicItem = getsearchPublicItemValue();
			
			final List<GemInfo> gemList = new ArrayList<GemInfo>();
			strErrMsg = new StringBuilder();
			
			// searchGemKeyword fills gemList and strErrMsg in place and returns the code; the list
			// is returned even on failure, and onPostExecute decides what to do from resultCode.
			this.resultCode = GemManager.getInstance().searchGemKeyword(
					gemList, strErrMsg, keyword, searchAroundItem, searchPublicItem);
   
			return gemList;
			
		}
		
		@Override
		protected void onPostExecute( List<GemInfo> result ) {
			
			if (result != null ) {
				LogUtil.log(1, "Result size : "+ result.size());
				for (int count = 0; count < result.size(); count++) {
					LogUtil.log(1, "Gem ID : "+result.get(count).getGemId());
				}
			}
			try {
				
				// アラートダイアログを消す。
				if ((mIsRunning) && (this.gemDialogFragment != null ) && (this.gemDialogFragment.getShowsDialog())) {
					this.gemDialogFragment.dismiss();
				}
				
				String msg = this.strErrMsg.toString();
				
				// Codes 0 and 1 mean success: with 3 gems the listener gets result(0, list), while
				// an empty list shows dialog mode 1 with no message; with no listener registered,
				// a non-empty result shows nothing.
				switch (this.resultCode) {
					case 0:
					case 1:
						if ( (result != null) && (result.size() > 0) ) {
							if (listener != null) {
								listener.result(0, result);
							}
							break;
						}
						// 空配列の場合NoDataとする。
						showDialog(1, null);
						break;
						
					// Codes -3, -4 and -999 show the returned message in mode 2, or a fixed string
					// resource when that message is empty.
					case -3:
						// 通信エラー
						if (CommonUtil.isNullString(msg)) {
							msg = getActivity().getResources().getString(R.string.dlg_massage_correspondence_failed);
						}
						showDialog(2, msg);
						break;
						
					case -4:
						// 検索失敗
						if (CommonUtil.isNullString(msg)) {
							msg = getActivity().getResources().getString(R.string.dlg_massage_search_failed);
						}
						showDialog(2, msg);
				
						break;
					
					case -999:
						// 未(再)探索状態の為、検索失敗
						if (CommonUtil.isNullString(msg)) {
							msg = getActivity().getResources().getString(R.string.msg_stop_failed_not_search);
						}
						
						showDialog(2, msg);
						break;
					// Any other code shows the returned message as it is, even when it is empty.
					default:
						// その他のエラー
						showDialog(2, strErrMsg.toString());
						break;
				}
		    } catch (Exception error) {
		    	LogUtil.log(4, "Exception "+ error);
		    }
		}
		
	}
}
