/*
 * Shows a paged list of personal notices that loads more entries as the user scrolls to the
 * bottom, and lets the user mark checked entries as read or delete them. All server work runs in
 * the inner AsyncTask. A read or delete first sends the checked ids in batches of at most 50. The
 * same task then re-fetches from offset 0 as many entries as had been loaded, so the adapter is
 * cleared and rebuilt. mReadTotalCnt counts the entries added to the adapter, and mTotalCnt holds
 * the server's total, which onScroll and updateList use to stop paging. Check changes come back
 * through the adapter listener to enable or disable the Read and Delete buttons.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPERSONALINFO;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.DownloadImageTask;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.fragment.PersonalInfoDialogFragment;
import jp.co.elbelio.smsfv.aa.ui.fragment.PersonalInfoListAdapter;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * パーソナルお知らせ情報リストアクティビティ
 *
 */
public class PersonalInfoListActivity extends ExplorerFragmentActivity implements AbsListView.OnScrollListener {

	/**
	 * Adapter built in initViews and set to null in onDestroy.
	 */
	PersonalInfoListAdapter mAdapter = null;
	/**
	 * Toggle state for the select-all button; it is reset after a read or delete so the next press
	 * checks everything.
	 */
	private boolean mSelectAllFlg = false;
	/**
	 * Number of entries appended to the adapter since the last read or delete. It becomes the
	 * re-fetch count so the rebuilt list keeps its length: two scroll pages of 10 give 20, and a
	 * re-fetch of 20 from offset 0.
	 */
	private int mReadTotalCnt = 0;
	/**
	 * -1 means the server total is not known yet; it is set from each successful fetch, or to 0
	 * when the re-fetch count is zero.
	 */
	private int mTotalCnt = -1;
	/**
	 * Page size requested for each scroll load.
	 */
	public static final int READ_LIMIT_CNT = 10;
	private Button mReadButton;
	private Button mDeleteButton;
	private HeaderMenuView mHeaderMenu = null;
	/**
	 * Last started task, kept so onDestroy can cancel it and close its dialog.
	 */
	updateAsyncTask mUpdateTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.log(1, "Call");
		super.onCreate(savedInstanceState);
		// The layout and views are set up only when the application reports the initial activity
		// as displayed.
		if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
			setContentView(R.layout.personal_information_list);
			initViews();
		}
	}

	@Override
	public void onStart() {
		LogUtil.log(1, "Call");
		super.onStart();
	}

	@Override
	public void onResume() {
		LogUtil.log(1, "Call");
		super.onResume();
		buttonActiveChange();
	}

	@Override
	public void onPause() {
		LogUtil.log(1, "Call");
		super.onPause();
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
		// Cancel the running task and dismiss its dialog so no dialog stays attached to a
		// destroyed activity.
		if (mUpdateTask != null) {
			mUpdateTask.cancel(true);
			if (mUpdateTask.mProgressDialog != null && mUpdateTask.mProgressDialog.isShowing()) {
				mUpdateTask.mProgressDialog.dismiss();
			}
		}
		mAdapter = null;
		DownloadImageTask.clearCache();
	}

	@Override
	public void finish() {
		LogUtil.log(1, "Call");
		super.finish();
	}

	/**
     * ビューを初期化する。
     */
    private void initViews() {

		mHeaderMenu = (HeaderMenuView)findViewById(R.id.header_menu);
		mHeaderMenu.setSettingBtnVisibility(View.GONE);

    	BtnOnClickListener listener = new BtnOnClickListener();

        Button allSelectButton = (Button) findViewById(R.id.select_all_button);
        allSelectButton.setOnClickListener(listener);

        mReadButton = (Button) findViewById(R.id.read_button);
        mReadButton.setOnClickListener(listener);

        mDeleteButton = (Button) findViewById(R.id.delete_button);
        mDeleteButton.setOnClickListener(listener);

		ListView infoListView = (ListView)findViewById(R.id.information_listview);
		infoListView.setCacheColorHint(0);
		mAdapter = new PersonalInfoListAdapter(this, mPersonalInfoListListener);
		infoListView.setAdapter(mAdapter);
		infoListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// With an empty adapter, totalItemCount 0 equals 0+0, so a scroll callback requests the
		// first page from offset 0.
		infoListView.setOnScrollListener(this);

		infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SMPERSONALINFO item = mAdapter.getItem(position);
				// Entries with a mapping id open the detail screen; if the network check fails,
				// the method returns without marking the entry as read.
				if(!CommonUtil.isNullString(item.strMappingId)){
					if (MappingUtil.checkNetWorkNoError(PersonalInfoListActivity.this) == false) {
						return;
					}
					ScreenMoveUtil.startMappingDetailActivityForward(
							PersonalInfoListActivity.this,
							item.strMappingId);
				}else{
					// Other entries show the dialog even when offline, but the read update is then
					// skipped with a toast.
					PersonalInfoDialogFragment personalInfoFragment = PersonalInfoDialogFragment.newInstance(item);
					showDialogFragment(personalInfoFragment);
					if(MappingUtil.isNetoworkConnected() == false) {
			    		Toast.makeText(PersonalInfoListActivity.this, getResources().getString(R.string.msg_communication_failed_not_update), Toast.LENGTH_SHORT).show();
			    		return;
			    	}
				}
				// The tapped entry becomes the only checked one, so readItem sends just its id.
				mAdapter.checkAllCancel();
				mAdapter.setCheck(position, true);
				readItem();
			}
		});
    }

    /**
     * ボタンのアクティブと非アクティブを切り替える
     */
	private void buttonActiveChange() {
		// Both buttons are enabled exactly when at least one entry is checked.
		int[] guidList = mAdapter.getCheckedGuidList();
		if (guidList.length == 0) {
			mReadButton.setEnabled(false);
			mDeleteButton.setEnabled(false);
    	} else {
    		mReadButton.setEnabled(true);
    		mDeleteButton.setEnabled(true);
    	}
	}
    /**
     * ダイアログフラグメントを表示する
     * @param dialogFragment DialogFragment
     */
    protected void showDialogFragment(PersonalInfoDialogFragment dialogFragment) {
    	FragmentManager fm = getSupportFragmentManager();
    	dialogFragment.show(fm, "");
	}

    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every scroll state is ignored; paging relies only on onScroll.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The bottom is reached when the first visible index plus the visible count equals the
		// total: first 5, visible 5, total 10 loads from offset 10.
		if (totalItemCount == firstVisibleItem + visibleItemCount) {
			// Once the known server total has been reached, there is nothing more to load.
			if (mTotalCnt != -1 && mTotalCnt <= firstVisibleItem + visibleItemCount) {
				return;
			}
			updateList(firstVisibleItem + visibleItemCount, READ_LIMIT_CNT);
		}
	}
    /**
     * 全選択処理を行う
     */
	private void selectAll() {
		if (!mSelectAllFlg) {
			mAdapter.checkAll();
			mSelectAllFlg = true;
		} else {
			mAdapter.checkAllCancel();
			mSelectAllFlg = false;
		}
		mAdapter.notifyDataSetChanged();
	}
    /**
     * リストチェック処理(既読)を行う
     */
	private void readItem() {
		// The current count becomes the re-fetch count and the counter restarts at 0, because
		// onPostExecute counts again as it adds entries to the cleared adapter.
		int[] guidList = mAdapter.getCheckedGuidList();
		if (guidList.length != 0) {
			int read_cnt = mReadTotalCnt;
			mReadTotalCnt = 0;
			mUpdateTask = new updateAsyncTask(this, updateAsyncTask.READ, guidList);
			mUpdateTask.execute(0, read_cnt);
		}
	}
    /**
     * リストチェック処理(削除)を行う
     */
	private void deleteItem() {

		// Same flow as readItem, but the operation sent is DELETE.
		int[] guidList = mAdapter.getCheckedGuidList();
		if (guidList.length != 0) {
			int read_cnt = mReadTotalCnt;
			mReadTotalCnt = 0;
			mUpdateTask = new updateAsyncTask(this, updateAsyncTask.DELETE, guidList);
			mUpdateTask.execute(0, read_cnt);

		}
	}
    /**
     * リスト表示更新処理
     */
    private void updateList(int startOffset, int readCnt) {
    	// Skip offsets past a known positive total; a total of -1 or 0 does not block the request.
    	if (mTotalCnt > 0 && startOffset > mTotalCnt) {
    		return;
    	}
    	// Only one task runs at a time; a scroll during a running task is dropped, and a later
    	// scroll callback asks again.
    	if (mUpdateTask != null && mUpdateTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
    	// This constructor leaves the operation as UPDATE, so the task only fetches.
    	mUpdateTask = new updateAsyncTask(this);
		mUpdateTask.execute(startOffset, readCnt);
    }

    private class BtnOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_all_button:
				selectAll();
				break;
			case R.id.read_button:
				// A read needs the network; otherwise only a toast is shown and nothing is sent.
				if (MappingUtil.isNetoworkConnected() == false) {
		    		Toast.makeText(PersonalInfoListActivity.this, getResources().getString(R.string.msg_communication_failed_not_update), Toast.LENGTH_SHORT).show();
		    		break;
		    	}
				readItem();
				mSelectAllFlg = false;
				break;
			case R.id.delete_button:
				deleteItem();
				mSelectAllFlg = false;
				break;
			default:
				break;
			}
		}
	}

    /**
     * 情報更新
     *
     */
	public class updateAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Public so the activity's onDestroy can dismiss it.
		 */
		public ProgressDialog mProgressDialog;
		public static final int UPDATE = 0;
		public static final int READ = 1;
		public static final int DELETE = 2;
		/**
		 * Maximum ids per update call and maximum entries per fetch call.
		 */
		public static final int REQ_LIMIT = 50; //最大の取得数

		private int[] guidList = null;
		private int mOperation =  UPDATE;
		private Context mContext = null;
		/**
		 * Filled in the background, copied into the adapter in onPostExecute, then dropped.
		 */
		private List<SMPERSONALINFO> mPersonalInfoList = new ArrayList<SMPERSONALINFO>();

		public updateAsyncTask(Context context) {
			mContext = context;
		}

		public updateAsyncTask(Context context, int operation, int[] guidList) {
			mContext = context;
			mOperation = operation;
			this.guidList = guidList;
		}

		@Override
		protected Integer doInBackground(Integer... values) {
			int result = 0;
			try {
				// 既読 削除
				if (mOperation == READ || mOperation == DELETE) {
					int cnt = 0;
					int update_num = 0;
					// A failed batch ends the task with that batch's return value.
					while (cnt < guidList.length) {
						// Ids go out in chunks of at most REQ_LIMIT: 120 ids become calls of 50,
						// 50 and 20.
						update_num = guidList.length - cnt;
						if (update_num > REQ_LIMIT) {
							update_num = REQ_LIMIT;
						}
						int guid[] = new int[update_num];
						System.arraycopy(guidList, cnt, guid, 0, update_num);
						StringBuilder strErrCode = new StringBuilder();
						result = SMCComAccess.getInstance().GC_SCC_UpdatePersonalInformation(guid, mOperation, strErrCode);
						LogUtil.log(1,"パーソナルお知らせ情報リスト更新"
								+ " 結果：" + result
								+ " 通信結果：" + strErrCode);
						if (result != 0) {
							return result;
						}
						// Adding REQ_LIMIT pushes cnt past the array length after the smaller last
						// chunk, which ends the loop.
						cnt += REQ_LIMIT;
					}
				}
				int startOffset = values[0];
				int readCnt = values[1];
				// 削除の場合、その分をreadCntから引く
				if (mOperation == DELETE && result == 0) {
					// Deleted entries no longer exist on the server, so fewer are re-fetched: 20
					// loaded with 3 deleted re-fetches 17.
					readCnt = readCnt - guidList.length;
				}

				if(readCnt != 0) {
					while (readCnt > 0) {
						// Fetch in chunks as well: a count of 120 reads 50 at offset 0, 50 at
						// offset 50 and 20 at offset 100.
						int getCount = Math.min(REQ_LIMIT, readCnt);
    					StringBuilder strPersonalInfoNum = new StringBuilder();
    					StringBuilder strErrCode = new StringBuilder();
    					result = SMCComAccess.getInstance().GC_SCC_GetPersonalInformation(startOffset, getCount, 0, mPersonalInfoList, strPersonalInfoNum, strErrCode);
    					LogUtil.log(1,"パーソナルお知らせ情報リスト取得"
    							+ " 結果：" + result
    							+ " 通信結果：" + strErrCode
    							+ " 全データ数：" + strPersonalInfoNum.toString());
    					// On failure, entries already fetched stay in the list, but onPostExecute
    					// adds nothing when the result is nonzero.
    					if (result != 0) {
    						break;
    					}
    					// The server total arrives as a string; if it cannot be parsed, the catch
    					// below turns the result into -4.
    					mTotalCnt = Integer.parseInt(strPersonalInfoNum.toString());

						startOffset += getCount;
						readCnt -= getCount;
					}
				} else {
					// 読み込み数が0の場合、mTotalCntを0にする
					mTotalCnt = 0;
				}
			} catch (Exception e) {
				result = -4;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// A non-cancelable dialog blocks input until onPostExecute or onDestroy dismisses it.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(getString(R.string.personal_info_updating));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (result == 0) {
				// 表示更新
				// 既読 削除の場合
				if (mOperation ==  READ || mOperation ==  DELETE) {
					// After a read or delete, the fetch started at offset 0, so the adapter is
					// rebuilt from empty.
					mAdapter.checkAllCancel();
					mAdapter.clear();
				}
				for (int i = 0; i < mPersonalInfoList.size(); i++) {
					mAdapter.add(mPersonalInfoList.get(i));
					mAdapter.setCheckList();
					mReadTotalCnt++;
				}
				// The list is used once; this task object is not run again.
				mPersonalInfoList = null;
			} else {
				// On failure, the counter is resynchronised with what the adapter actually shows.
				mReadTotalCnt = mAdapter.getCount();
				showToast(result);
			}
		}

	}

	/**
	 * 結果に応じたトーストを表示
	 */
	public void showToast(int result) {
		// 0 and -2 show nothing, -3 shows the communication-failed message, -999 the stop-failed
		// message, and any other code the application-failed message.
		if (result != 0 && result != -2) {
			if (result == -3) {
				Toast.makeText(PersonalInfoListActivity.this, getResources().getString(R.string.msg_communication_failed_not_update), Toast.LENGTH_SHORT).show();
			} else if (result == -999) {
				Toast.makeText(PersonalInfoListActivity.this, getResources().getString(R.string.msg_stop_failed_not_update), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PersonalInfoListActivity.this, getResources().getString(R.string.msg_application_failed_not_update), Toast.LENGTH_SHORT).show();
			}
		}
	}

    /**
     * The adapter calls this whenever a check box changes, which keeps the button states current.
     */
    private PersonalInfoListAdapter.PersonalInfoListListener mPersonalInfoListListener = new PersonalInfoListAdapter.PersonalInfoListListener() {
		@Override
		public void OnChangeListCheck() {
			buttonActiveChange();
		}
	};
}
