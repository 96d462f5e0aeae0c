/*
 * Lists the user's friends in an expandable list whose groups RoomManager builds, with a keyword
 * filter and swipe-to-refresh. Every load runs a FriendLsitTask. The task shows a
 * ChatDialogFragment, may ask RoomManager to update the follow list in the background, then reads
 * and groups the friend list. Its onPostExecute refreshes the adapter, enables the search controls
 * and shows a toast when the update failed. friendRefreshButtonflag and the disabled swipe layout
 * stop a second fetching task until the running one finishes. Tapping a friend asks RoomManager
 * for a room id and opens the chat screen, with mUserListEvent guarding against repeated taps.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.domain.chat.UserListViewInfo;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.view.FriendExpandableListAdapter;

/**
 * 友達リストを表示するフラグメントクラスです。
 *
 */
public class FriendListFragment extends Fragment {

	/** タグ名 フレンドリストフラグメント */
	public static final String TAG_NAME = "fragment_friend_list";

	private View mRootView = null;
	private FriendExpandableListAdapter adapter = null;

	/**
	 * True from the construction of a fetching task until its onPostExecute or a failed
	 * onPreExecute clears it; while it is set, onRefresh starts no new task.
	 */
	private boolean friendRefreshButtonflag = false;
	/**
	 * Set to true once a background update has run; nothing in this class resets it.
	 */
	public boolean bFriendListUpdateFlg = false;
	/**
	 * The most recently started task; onPause uses it to close the dialog of a task that is still
	 * running.
	 */
	private FriendLsitTask mTask = null;

	/** 検索ボタン */
	private Button mSearchButton = null;

	/** キーワードEditText */
	private EditText mFreiendeditText = null;

	/**
	 * True while a non-empty keyword filter is applied, which stops onResume from reloading the
	 * list over the filtered view.
	 */
	private boolean mSearchFlg = false;
	/**
	 * Blocks opening a chat twice: set on the first child tap, and cleared when no room id comes
	 * back or when the fragment resumes.
	 */
	private boolean mUserListEvent = false;

	/**
	 * スワイプリフレッシュレイアウト
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.log(1, "Call");
		mRootView = inflater.inflate(R.layout.fragment_friend_list, container, false);

		initialize();
		return mRootView;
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

		mUserListEvent = false;

		if (!mSearchFlg) {
			// A task fetches latest data only while RoomManager's friend-init flag is unset, and
			// doInBackground sets that flag after updating. For example, the first resume runs
			// FriendLsitTask(true) and a later resume runs FriendLsitTask(false), which only
			// rereads the list.
			mTask = new FriendLsitTask(RoomManager.getInstance().ismFriendInitFlg() ? false : true);
			mTask.execute();
		}
	}

	@Override
	public void onPause() {
		LogUtil.log(1, "Call");
		super.onPause();

		// Closing the dialog here leaves the task running, but its onPostExecute then finds dialog
		// null and shows no failure toast.
		if(mTask != null) {
			AsyncTask.Status status = mTask.getStatus();
			if(status == AsyncTask.Status.RUNNING) {
				mTask.dismissDialog();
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

		if (adapter != null) {
			// Drops the adapter's reference to the ItemClick instance of this fragment.
			adapter.setListener(null);
		}

		mTask = null;
	}


	/**
	 * 画面の初期化処理を行う
	 */
	private void initialize() {

		// ボタンの作成
		BtnClickListener btnlistener = new BtnClickListener();
		EditTextClickListener editlistener = new EditTextClickListener();

		/* 検索ボタン */
		mSearchButton = (Button)mRootView.findViewById(R.id.btn_friend_search);
		mSearchButton.setOnClickListener(btnlistener);
		// The search controls stay disabled until updataView finds at least one entry in the
		// adapter's list.
		mSearchButton.setEnabled(false);

		List<UserListViewInfo> mListViewInfoList = new ArrayList<UserListViewInfo>();

		/* キーワードEditText */
		mFreiendeditText = (EditText)mRootView.findViewById(R.id.friend_search_input);
		mFreiendeditText.setOnKeyListener(editlistener);
		mFreiendeditText.setEnabled(false);
		mFreiendeditText.setFocusable(false);

		// The adapter starts from an empty list and is filled by the first task's onPostExecute.
		adapter = new FriendExpandableListAdapter(getActivity(), mListViewInfoList);

		adapter.setListener(new ItemClick());

		ExpandableListView expandableListView = (ExpandableListView)mRootView.findViewById(R.id.listview_friend);
		expandableListView.setDividerHeight(1);
		expandableListView.setChildDivider(getResources().getDrawable(R.color.gray_thin));
		expandableListView.setAdapter(adapter);
		// The adapter itself serves as the click listener for both groups and children.
		expandableListView.setOnChildClickListener(adapter);
		expandableListView.setOnGroupClickListener(adapter);
		expandableListView.setGroupIndicator(null);

		mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh);
		// リフレッシュ処理を設定
		mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

		// 仮想キーボードを常に非表示にする
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/* 再表示 */
	public void updataList() {
		// Rereads the list without asking for an update, so iResult stays 0 and onPostExecute
		// always refreshes the adapter.
		mTask = new FriendLsitTask(false);
		mTask.execute();
	}

	/**
	 * 値表示処理を行う
	 */
	public void updataView() {

		if (adapter != null) {
			List<UserListViewInfo> list = adapter.getContinentList();

			// A null or empty list leaves the controls unchanged; nothing here disables them
			// again.
			if (list != null && list.size() > 0) {
				/* ボタン表示 */
				mSearchButton.setEnabled(true);
				/* EditText表示 */
				mFreiendeditText.setEnabled(true);
				mFreiendeditText.setFocusableInTouchMode(true);
				mFreiendeditText.setFocusable(true);
			}
		}
	}

	/**
	 * スワイプリフレッシュ処理
	 */
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		/**
		 * リフレッシュ時に呼び出されます。
		 */
		@Override
		public void onRefresh() {

			// The layout stays disabled until the task's onPostExecute or a failed onPreExecute
			// re-enables it; the spinner stops at once because the task shows its own dialog.
			mSwipeRefreshLayout.setEnabled(false);

			mSwipeRefreshLayout.setRefreshing(false);

			// While a fetching task runs, no second one starts, and the layout stays disabled
			// until that task finishes.
			if (!friendRefreshButtonflag) {
				mTask = new FriendLsitTask(true);
				mTask.execute();
			}

		}

	};

   /**
	* 検索ボックス
	*/
	public void KeywordSearch() {

		EditText freiendeditText = (EditText)mRootView.findViewById(R.id.friend_search_input);

		if (freiendeditText.getText().toString() != null) {

			adapter.filter(freiendeditText.getText().toString());

	    	// The flag is true only for a non-empty keyword: typing "ab" sets it, while an empty
	    	// box clears it so that onResume reloads again.
	    	mSearchFlg = freiendeditText.getText().length() > 0;

		} else {
	    	mSearchFlg = false;
		}

		ExpandableListView expandableListView = (ExpandableListView)mRootView.findViewById(R.id.listview_friend);
		// Redisplays the list using the group count after filtering.
		RoomManager.getInstance().showExpandableListView(expandableListView, adapter.getGroupCount(), true);

	}

	// クリックイベント処理
	private class BtnClickListener implements View.OnClickListener {

		public synchronized void onClick(View v) {
			int id = v.getId();

			switch (id) {
			case R.id.btn_friend_search:

				RoomManager.getInstance().keybordClose(v);
		        KeywordSearch();
				break;
			default:
				break;
			}
		}
	}

	// EditText用クリックイベント処理
	private class EditTextClickListener implements View.OnKeyListener {

		public boolean onKey(View v, int keyCode, KeyEvent event) {

			boolean reValue = false;

			// Enter only closes the keyboard and is consumed; filtering starts only from the
			// search button.
			if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

				RoomManager.getInstance().keybordClose(v);

				reValue = true;
			}

			return reValue;
		}
	}


	/**
	 * 友達の最新情報を取得して、一覧をリフレッシュする非同期処理
	 */
	private class FriendLsitTask extends AsyncTask<Void, Void, List<UserListViewInfo>> {

		/** ダイアログフラグメント */
		private ChatDialogFragment dialog = null;

		/** リフレッシュ状態 */
		private boolean isUodata = false;

		/** 処理結果 */
		private int iResult = 0;

		/**
		 * コンストラクタ
		 *
		 * @param isUodata		最新情報を取得するかどうか
		 */
		public FriendLsitTask(boolean isUodata) {
			this.isUodata = isUodata;
				// Raising the flag in the constructor, before execute, stops a swipe refresh from
				// starting a second fetching task in the meantime.
				if (this.isUodata) {
					friendRefreshButtonflag = true;
				}
		}

		@Override
		protected void onPreExecute() {

			try {
				// ダイアログ
				dialog = new ChatDialogFragment(4, null, null);
				dialog.show(getActivity().getSupportFragmentManager(), "alert_dialog_fragment");

			} catch (Exception e) {
				LogUtil.log(4, "Exception " + e);
				if (dialog != null) {
					dialog = null;
				}

				friendRefreshButtonflag = false;
				mSwipeRefreshLayout.setEnabled(true);
			}
		}

		@Override
		protected List<UserListViewInfo> doInBackground(Void... parms) {

			// Runs on a worker thread. Only a fetching task calls the update, and its result code
			// in iResult later decides whether the adapter is refreshed and which toast appears.
			if (isUodata) {
				iResult = RoomManager.getInstance().updateFollowUserList();
				RoomManager.getInstance().setmFriendInitFlg(true);
				bFriendListUpdateFlg = true;
			}

			List<UserListViewInfo> list = RoomManager.getInstance().getFriendListViewInfo();

			// RoomManager regroups the list before it is handed back to the UI thread.
			RoomManager.getInstance().changeListViewGroupInfo(list);

			return list;
		}

	    /**
	     *
	     * ダイアログを消します。
	     *
	     */
	    public void dismissDialog() {
			// Called from onPause. An exception while dismissing resets the flag and the swipe
			// layout, and the finally block drops the dialog reference in every case.
			try {
				// ダイアログがある場合閉じる
				if (dialog != null) {

					if (dialog.getShowsDialog()) {
			    			dialog.dismiss();
					}

					dialog = null;
				}

			} catch (Exception e) {
				LogUtil.log(4, "Exception " + e);
				friendRefreshButtonflag = false;
				mSwipeRefreshLayout.setEnabled(true);
			} finally {
				if (dialog != null) {
					dialog = null;
				}
			}
	    }


		@Override
		protected void onPostExecute(List<UserListViewInfo> result) {

			boolean flg = false;
			try {

				if (adapter != null) {

					// A non-zero iResult keeps the previous list content; an update returning -3,
					// for example, leaves the adapter untouched and only shows a toast.
					if (iResult == 0) {

						adapter.refresh(result);

						updataView();

						ExpandableListView listview = (ExpandableListView)mRootView.findViewById(R.id.listview_friend);
						listview.setDividerHeight(1);
						listview.setChildDivider(getResources().getDrawable(R.color.gray_thin));

						RoomManager.getInstance().showExpandableListView(listview, adapter.getGroupCount(), true);
					}

				}

				// ダイアログがある場合閉じる
				if (dialog != null) {

					if (dialog.getShowsDialog()) {
			    			dialog.dismiss();
						flg = true;
					}

					dialog = null;
				}

		        // Toasts appear only when this method closed a showing dialog itself, so a task
		        // whose dialog onPause already closed stays silent.
		        if (flg) {
			        // Codes 0 and -2 show nothing. -3 and -999 each show their own resource
			        // message, and any other code shows the application-failure message.
			        if ((iResult != 0) && (iResult != -2)) {

				        // 取得失敗メッセージ
			        	if (iResult == -3) {
			        		Toast.makeText(getActivity(), getResources().getString(R.string.msg_communication_failed_not_update), Toast.LENGTH_SHORT).show();
			        	} else if (iResult == -999) {
			        		Toast.makeText(getActivity(), getResources().getString(R.string.msg_stop_failed_not_update), Toast.LENGTH_SHORT).show();
			        	} else {
			        		Toast.makeText(getActivity(), getResources().getString(R.string.msg_application_failed_not_update), Toast.LENGTH_SHORT).show();
			        	}
			        }
		        }

			} catch (Exception e) {
				LogUtil.log(4, "Exception " + e);
			} finally {
				// Runs even after an exception, so a finished task never leaves swipe refresh
				// blocked.
				friendRefreshButtonflag = false;
				mSwipeRefreshLayout.setEnabled(true);
			}

		}

	}

	/*
	 * リストのクリック イベント
	 */
	private class ItemClick implements FriendExpandableListAdapter.ItemClickListener {

		@Override
		public void groupClick(UserListViewInfo view) {

		}


		@Override
		public void childClick(UserListViewInfo.ListViewChildInfo view) {

			if(!mUserListEvent) {

				mUserListEvent = true;

				if (view != null) {
					String roomId = RoomManager.getInstance().autoRoomCreate(view.getUserId(), view.getNickname());

					// When CommonUtil.isNullString rejects the room id, a toast appears and the
					// guard is cleared so the user can tap again; on success the guard stays set
					// until onResume.
					if (!CommonUtil.isNullString(roomId)) {
						ScreenMoveUtil.startChatActivityForResult(getActivity(), roomId);
					} else {
						// 「チャットを表示できません。」
						Toast.makeText(getActivity(), getString(R.string.chat_cannot_be_displayed), Toast.LENGTH_SHORT).show();

						mUserListEvent = false;
					}
				}
			}
		}

		@Override
		public void checkClick(boolean isCheck) {

		}
	};

}
