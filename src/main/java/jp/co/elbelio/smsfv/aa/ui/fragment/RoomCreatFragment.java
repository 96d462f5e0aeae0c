/*
 * Drives a screen that creates a chat room from a room name and a set of friends picked from an
 * expandable list. On view creation it wires the header, search, create and key listeners, then a
 * background task loads the friend list and a new adapter is installed when it completes. A search
 * task later refills the same shared list by keyword, or reloads all friends when no keyword is
 * given. Each checkbox change merges the list's checked flags into checkMemberList, rewrites the
 * room name and member summary, and re-evaluates the create button. Creation sends the checked
 * members to RoomManager and, on success, finishes this activity and opens the chat for the
 * returned value.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.domain.chat.UserListViewInfo;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.view.FriendExpandableListAdapter;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * メンバー追加画面
 *
 */
public class RoomCreatFragment extends Fragment {
	/** メンバー追加画面TAG */
	public static final String TAG_NAME = "fragment_member_add";
	/** イベント */
	BtnClickListener listener = null;
	// タスク
	/** メンバー追加画面タスク */
	FriendLsitTask mTask = new FriendLsitTask();
	/** メンバー追加画面検索タスク */
	SearchLsitTask mSearchTask = new SearchLsitTask();

	/** メンバー追加画面ルート */
	private View mRootView = null;
	/** 友達全メンバーリスト */
	private List<UserListViewInfo> allMemberList = null;
	/** チェック済みメンバーリスト　 */
	private UserListViewInfo checkMemberList = new UserListViewInfo();
	/** フレンドエクスパンダブル */
	private FriendExpandableListAdapter adapter = null;
	/** 検索ボタン押下フラグ */
	private boolean friendSerchButtonflag = false;
	/** 作成ボタン押下フラグ */
	private boolean mCreatClickEvent = false;
	/** メンバー選択数 */
	public static final int MENBER_SELECT_MAX_NUM = 29;

	/** テキスト最大行 */
	public static final int MENBER_TEXT_MAX_LINE = 2;
	/** テキスト省略記号 */
	public static final String ELLIPSIZE_END = "...";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initialize must run after inflation, since it looks up every widget through mRootView.
		LogUtil.log(1, "Call");
		// Xmlをインフレートする
		mRootView = inflater.inflate(R.layout.fragment_room_creat, container, false);
		// フレンドリストを表示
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
		// Clearing the create flag here lets the create button work again after returning to the
		// screen, because each press sets the flag and only the failure paths clear it.
		super.onResume();

		// 作成ボタン押下フラグ
		mCreatClickEvent = false;
	}

	@Override
	public void onPause() {
		LogUtil.log(1, "Call");
		// Only the loading dialogs are dismissed; a running task is not cancelled, and its
		// onPostExecute still updates the list if the fragment has an activity.
		super.onPause();

		// ステータスを変数に取得する
		if (mTask != null) {
			AsyncTask.Status taskStatus = mTask.getStatus();
			// タスクが実行されている間
			if (taskStatus == AsyncTask.Status.RUNNING) {
				mTask.dismissDialog();
			}
		}
		// ステータスを変数に取得する
		if (mSearchTask != null) {
			AsyncTask.Status taskStatus = mSearchTask.getStatus();
			// タスクが実行されている間
			if (taskStatus == AsyncTask.Status.RUNNING) {
				mSearchTask.dismissDialog();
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

	/******************************************************************************
	 * [概要]画面初期化 *
	 *
	 * @param name
	 *            なし
	 * @return なし
	 ******************************************************************************/
	private void initialize() {
		// ヘッダー(で)
		HeaderMenuView header = (HeaderMenuView) mRootView.findViewById(R.id.header_menu);
		// Btn
		header.setSettingBtnVisibility(View.GONE);
		// Only the delete button is shown in the header, and its click finishes the whole activity
		// rather than just this fragment.
		header.setDeleteBtnVisibility(View.VISIBLE);
		header.setDeleteEnabled(true);
		// イベント
		header.setOnDeleteClickListener(new HeaderMenuView.OnDeleteClickListener() {
			@Override
			public void onDeleteClick() {
				// 戻る
				getActivity().finish();
			}
		});

		// キーボード非表示
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// イベント登録
		listener = new BtnClickListener();
		// 領域イベント

		View.OnKeyListener listenerText = new EditTextClickListener();

		// 検索
		Button searchButton = (Button) mRootView.findViewById(R.id.button_search);
		// One BtnClickListener serves both the search and the create buttons and dispatches on the
		// view ID.
		searchButton.setOnClickListener(listener);

		// ルーム名
		EditText editText = (EditText) mRootView.findViewById(R.id.edittext_room_name);
		editText.setOnKeyListener(listenerText);
		editText.addTextChangedListener(new EditTextWatcher());
		// Called once here so the create button state matches the initial room name and the empty
		// selection before any typing.
		changeLayoutInputString();
		// ルームメンバー
		EditText editTextInput = (EditText) mRootView.findViewById(R.id.edittext_userinput);
		editTextInput.setOnKeyListener(listenerText);

		// 作成フッターボタン
		Button creatButton = (Button) mRootView.findViewById(R.id.button_create);
		creatButton.setOnClickListener(listener);

		// フレンドリスト
		FriendLsitTask task = new FriendLsitTask();
		// The field is replaced so that onPause dismisses the dialog of the task that is actually
		// running.
		mTask = task;
		task.execute();
	}

	/******************************************************************************
	 * [概要]EditTextWatcher *
	 *
	 * @param name
	 *            なし
	 * @return なし
	 ******************************************************************************/
	private class EditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every edit of the room name re-evaluates the create button, including the
			// programmatic setText and append calls made by setTextCheck.
			changeLayoutInputString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/******************************************************************************
	 * [概要]作成ボタンの有効/無効を設定 *
	 *
	 * @param name
	 *            なし
	 * @return なし
	 ******************************************************************************/
	private void changeLayoutInputString() {
		// キーワード
		EditText editText = (EditText) mRootView.findViewById(R.id.edittext_room_name);
		// テンストを取得
		int inputCount = getStringLength(editText.getText().toString());
		// 選択したメンバー数
		int memberCount = selectMenberCount();
		// Example: a room name of 1 character with 0 checked members leaves the button disabled,
		// and so does an empty name with 2 checked friends.
		boolean enable = false;

		if (inputCount > 0 && memberCount > 0) {
			// 1文字以上、メンバー選択中
			enable = true;
		}
		// 作成ボタン
		Button creatButton = (Button) mRootView.findViewById(R.id.button_create);
		// 作成ボタンの有効/無効を設定する
		creatButton.setEnabled(enable);
	}

	/******************************************************************************
	 * [概要]文字長 *
	 *
	 * @param input
	 *            文字列
	 * @return 文字数
	 ******************************************************************************/
	private int getStringLength(String input) {
		int rtn = 0;
		// Input that CommonUtil.isNullString rejects counts as length 0, so the create button
		// stays disabled for it.
		if (!CommonUtil.isNullString(input)) {
			rtn = input.length();
		}
		return rtn;
	}

	/******************************************************************************
	 * [概要]メンバー数確認 *
	 *
	 * @param name
	 *            なし
	 * @return true:上限以内 false:上限超過
	 ******************************************************************************/
	private boolean isMemberLimit() {
		// 初期値
		boolean isLimit = true;
		// Only checked entries count. With MENBER_SELECT_MAX_NUM at 29, a selection of 29 passes
		// and a selection of 30 returns false.
		if (selectMenberCount() > MENBER_SELECT_MAX_NUM) {
			isLimit = false;
		}
		return isLimit;
	}

	/******************************************************************************
	 * [概要]選択済みユーザーにチェックを設定 *
	 *
	 * @param name
	 *            なし
	 * @return なし
	 ******************************************************************************/
	private void setSelectUserCheck() {
		// Runs on the search task's background thread after the list is refilled. It restores
		// check marks for users already held in checkMemberList, matched by user ID, so a
		// selection survives a new search.
		if (allMemberList != null) {
			for (UserListViewInfo info : allMemberList) {
				int size = info.getChildList().size();
				for (int cnt = 0; cnt < size; cnt++) {
					if (isCheckUser(info.getChildList().get(cnt).getUserId())) {
						info.getChildList().get(cnt).setChecked(true);
					}
				}
			}
		}
	}

	/**
	 * 選択したメンバーを設定する
	 */
	private void setMemberCheck() {
		// チェック済みリスト条件
		if (allMemberList != null && checkMemberList.getChildList() != null) {
			// Merges the visible list into checkMemberList: a checked user not yet held is added,
			// and a held user has its checked flag synced from the list. Entries are never
			// removed, so an unchecked user stays with checked false, and regist and
			// selectMenberCount filter on that flag.
			for (UserListViewInfo info : allMemberList) {
				int size = info.getChildList().size();
				for (int j = 0; j < size; j++) {
					// メンバーであるか判断
					boolean isMember = isMemberCheck(info.getChildList().get(j).getUserId());

					// メンバーではない場合
					if (!isMember) {
						// チェックされている場合
						if (info.getChildList().get(j).isChecked()) {
							// The list's own child object is added. The sync loops below keep
							// entries with the same user ID in step when the list holds a
							// different object for that user.
							checkMemberList.getChildList().add(info.getChildList().get(j));
						}
					}
					// メンバーではあります場合
					else {
						// チェックされていない場合
						if (!info.getChildList().get(j).isChecked()) {
							// チェックを外す
							for (int k = 0; k < checkMemberList.getChildList().size(); k++) {
								// Every held entry with the same user ID is updated, not just the
								// first.
								if (checkMemberList.getChildList().get(k).getUserId().equals(info.getChildList().get(j).getUserId())) {
									checkMemberList.getChildList().get(k).setChecked(false);
								}
							}

						} else {
							// チェックを付ける
							for (int k = 0; k < checkMemberList.getChildList().size(); k++) {
								if (checkMemberList.getChildList().get(k).getUserId().equals(info.getChildList().get(j).getUserId())) {
									checkMemberList.getChildList().get(k).setChecked(true);
								}
							}
						}
					}

				}
			}
		}
	}

	/**
	 * チェック済みメンバーから、メンバー判断する
	 *
	 * @param userId
	 *            ユーザーID
	 * @return true:メンバー false:メンバーない
	 */
	private boolean isMemberCheck(String userId) {
		// Scans the whole list without stopping early; the result is true if any held entry,
		// checked or not, has the ID.
		boolean bMember = false;

		if (checkMemberList.getChildList() != null) {
			for (int cnt = 0; cnt < checkMemberList.getChildList().size(); cnt++) {
				if (checkMemberList.getChildList().get(cnt).getUserId().equals(userId)) {
					bMember = true;
				}
			}
		}
		return bMember;
	}

	/**
	 * 設定されたメンバーを画面に設定する
	 */
	private void setTextCheck() {
		// ルーム名
		EditText roomName = (EditText) mRootView.findViewById(R.id.edittext_room_name);
		// 選択済みメンバー<>
		TextView memberListView = (TextView) mRootView.findViewById(R.id.edit_member_list);
		// Both views are rebuilt from scratch on each checkbox change, so a room name the user
		// typed is replaced by the checked members' nicknames joined with commas.
		if (roomName != null && memberListView != null && checkMemberList != null) {
			// 初期化
			roomName.setText("");
			memberListView.setText("");
			// Names appear in the order their entries were added to checkMemberList.
			for (int cnt = 0; cnt < checkMemberList.getChildList().size(); cnt++) {
				if (checkMemberList.getChildList().get(cnt).isChecked()) {
					// ルーム名に設定されていない場合
					if (roomName.getText().toString().equals("")) {
						// フレンド追加
						roomName.setText(checkMemberList.getChildList().get(cnt).getNickname());
						memberListView.setText(checkMemberList.getChildList().get(cnt).getNickname());
					} else {
						// Appending to the room name depends only on its current length compared
						// with this fixed constant, not on whether the member summary has been
						// shortened.
						if (roomName.length() < 2131231616) {
							roomName.append(",");
							roomName.append(checkMemberList.getChildList().get(cnt).getNickname());
						}
						// メンバー選択設定
						if (!memberListView.getText().toString().endsWith(ELLIPSIZE_END)) {
							memberListView.append(",");
							memberListView.append(checkMemberList.getChildList().get(cnt).getNickname());
						}
						LogUtil.log(4, "Exception: " + memberListView.getText());

						// Truncation runs after each append, so the summary is cut back to
						// MENBER_TEXT_MAX_LINE lines as soon as it overflows.
						setMultilineEllipsize(memberListView, MENBER_TEXT_MAX_LINE, TextUtils.TruncateAt.END);
						LogUtil.log(4, "Exception:Ellipsize " + memberListView.getText());
					}
				}
			}
		}

	}

	/**
	 * チェック済みメンバーから、メンバー判断する
	 *
	 * @param userId
	 *            ユーザーID
	 * @return true:メンバー false:メンバーない
	 */
	private boolean isCheckUser(String userId) {
		boolean rtn = false;
		// Returns at the first match; an ID rejected by isNullString is never reported as
		// selected.
		if (checkMemberList.getChildList() != null) {
			if (!CommonUtil.isNullString(userId)) {
				int i = 0;
				for (i = 0; i < checkMemberList.getChildList().size(); i++) {
					if (userId.equals(checkMemberList.getChildList().get(i).getUserId())) {
						return true;
					}
				}

			}
		}
		return rtn;
	}

	/******************************************************************************
	 * [概要]ルーム作成 *
	 *
	 * @param name
	 *            なし
	 * @return なし
	 ******************************************************************************/
	private void regist() {
		// 設定されたルーム名を取得
		EditText editText = (EditText) mRootView.findViewById(R.id.edittext_room_name);
		// The name is taken as displayed, which setTextCheck fills with nicknames unless the user
		// edits it afterwards.
		String roomName = editText.getText().toString();

		// 画面で選択されたメンバーリスト
		List<UserListViewInfo.ListViewChildInfo> memberList = new ArrayList<UserListViewInfo.ListViewChildInfo>();
		// Only checked entries are sent; unchecked entries left in checkMemberList are dropped
		// here.
		for (UserListViewInfo.ListViewChildInfo item : checkMemberList.getChildList()) {
			if (item.isChecked()) {
				memberList.add(item);
			}
		}

		// ルーム作成
		String result = RoomManager.getInstance().createRoom(roomName, memberList);

		// A result rejected by isNullString means creation failed, and the flag is cleared so
		// create can be pressed again. Otherwise the result is passed to ScreenMoveUtil to open
		// the chat.
		if (CommonUtil.isNullString(result)) {
			// エラーメッセージ
			CmnDialog.buildConfirmationDialog(getActivity(), getString(R.string.creation_failed), getString(R.string.dlg_title_error)).show();
			mCreatClickEvent = false;
		} else {
			// 画面遷移
			getActivity().finish();
			// finish only schedules the activity's end, so getActivity still returns it for the
			// start call.
			ScreenMoveUtil.startChatActivityForResult(getActivity(), result, null);
		}

	}

	/******************************************************************************
	 * [概要]テキストを最大行で省略 *
	 *
	 * @param view
	 *            対象ビュー
	 * @param maxLines
	 *            最大行
	 * @param ellipsize
	 *            省略位置
	 ******************************************************************************/
	public static void setMultilineEllipsize(TextView view, int maxLines, TextUtils.TruncateAt ellipsize) {
		// Example with maxLines 2: if the text wraps to 3 lines and line index 1 ends at offset
		// 40, characters 0 to 36 are kept and "..." is added, giving 40 characters that end in
		// ELLIPSIZE_END.
		if (maxLines < view.getLineCount()) {
			int lineEndIndex = view.getLayout().getLineEnd(maxLines - 1);
			String text = view.getText().subSequence(0, lineEndIndex - 3) + "...";

			view.setText(text);
		}
	}

	/******************************************************************************
	 * [概要]選択したメンバーを取得 *
	 *
	 * @param name
	 *            なし
	 * @return 選択したメンバー数
	 ******************************************************************************/
	private int selectMenberCount() {
		// ルームメンバー数
		int ret = 0;
		// Counts only entries flagged as checked; users who were added and then unchecked stay in
		// the list but are not counted.
		if (checkMemberList != null) {
			if (checkMemberList.getChildList() != null) {
				for (int cnt = 0; cnt < checkMemberList.getChildList().size(); cnt++) {
					if (checkMemberList.getChildList().get(cnt).isChecked()) {
						ret++;
					}
				}
			}
		}
		return ret;
	}

	/******************************************************************************
	 * [概要]button *
	 *
	 * @param name
	 *            なし
	 * @return なし
	 ******************************************************************************/
	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// ビューID取得
			int viewId = view.getId();
			// どのボタンが選択されたかのチェック
			switch (viewId) {
			// メンバー検索
			case R.id.button_search:
				// キーボードクローズ
				RoomManager.getInstance().keybordClose(view);
				// friendSerchButtonflag blocks a second search until the running SearchLsitTask's
				// onPostExecute clears it.
				if (friendSerchButtonflag == false) {
					// 検索ボタン再検索禁止
					friendSerchButtonflag = true;
					SearchLsitTask task = new SearchLsitTask();
					mSearchTask = task;
					task.execute();
				}

				break;
			// 作成ボタン
			case R.id.button_create:
				// mCreatClickEvent blocks repeated presses. It is cleared on the over-limit path,
				// on creation failure in regist and in onResume.
				if (mCreatClickEvent == false) {
					// 作成ボタン再実行禁止
					mCreatClickEvent = true;
					// キーボードクローズ
					RoomManager.getInstance().keybordClose(view);
					// 選択したメンバーが29名以下
					boolean limit = isMemberLimit();
					// With more than 29 checked members, an error dialog is shown and nothing is
					// sent.
					if (limit == false) {
						// エラー
						CmnDialog.buildConfirmationDialog(getActivity(), getString(R.string.member_add_limit_over),
								getString(R.string.dlg_title_error)).show();
						// 作成ボタンが無効となる
						mCreatClickEvent = false;

						return;
					} else {
						// 新しくルーム作成
						regist();
					}
				}
				break;

			}
		}
	}

	/******************************************************************************
	 * [概要]EditTextイベント *
	 *
	 * @param name
	 *            なし
	 * @return なし
	 ******************************************************************************/
	private class EditTextClickListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Only a key-down Enter is consumed, which closes the keyboard. Returning true stops
			// the EditText from handling Enter itself, while other keys pass through.
			boolean bRet = false;
			// Enterキー押下
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

				RoomManager.getInstance().keybordClose(view);
				bRet = true;
			}
			return bRet;

		}
	}

	/**
	 * メンバー追加画面 サブスレッド
	 *
	 */
	private class FriendLsitTask extends AsyncTask<Void, Void, Void> {

		/** ダイアログ */
		private ChatDialogFragment dialog = null;

		/**
		 * FriendLsitTask:コンストラクタ
		 */
		public FriendLsitTask() {
		}

		@Override
		protected void onPreExecute() {
			// The dialog is made non-cancelable so the user cannot dismiss it while the list
			// loads. If showing it throws, the task continues without a dialog.
			try {
				// ダイアログ生成
				dialog = new ChatDialogFragment(4, null, null);
				// ダイアログ表示
				dialog.show(getActivity().getSupportFragmentManager(), "alert_dialog_fragment");

				// キャンセル不可
				dialog.setCancelable(false);
			} catch (Exception error) {
				LogUtil.log(4, "Exception: " + error.getMessage());
				if (dialog != null) {
					// ダイアログ消去
					dialog = null;
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 友達全メンバーリスト取得
			allMemberList = RoomManager.getInstance().getFriendListViewInfo();
			// The friend list is written to the shared field on the background thread and handed
			// to changeMemberAddListViewGroupInfo before onPostExecute reads it on the UI thread.
			RoomManager.getInstance().changeMemberAddListViewGroupInfo(allMemberList);
			return null;
		}

		/**
		 * Dismisses only while the fragment is showing as a dialog, and always drops the
		 * reference, so a later onPostExecute skips its own dismiss.
		 */
		public void dismissDialog() {
			try {
				if (dialog != null) {
					if (dialog.getShowsDialog()) {
						dialog.dismiss();
					}
					dialog = null;
				}
			} catch (Exception error) {
				LogUtil.log(4, "Exception: " + error.getMessage());
			} finally {
				if (dialog != null) {
					dialog = null;
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {

			// Nothing is updated when the fragment no longer has an activity.
			if (getActivity() != null) {
				// 選択リスト
				adapter = new FriendExpandableListAdapter(getActivity(), allMemberList);

				ExpandableListView listView = (ExpandableListView) mRootView.findViewById(R.id.listview_member);
				listView.setAdapter(adapter);
				listView.setOnChildClickListener(adapter);
				listView.setOnGroupClickListener(adapter);
				listView.setGroupIndicator(null);
				adapter.setListener(new ItemClick());

				// フレンドを表示する
				RoomManager.getInstance().showExpandableListView(listView, adapter.getGroupCount(), true);

				try {
					if (dialog != null) {
						// ダイアログ消去
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception error) {
					LogUtil.log(4, "Exception: " + error.getMessage());
				} finally {
					if (dialog != null) {
						dialog = null;
					}
				}
			}
		}
	}

	/**
	 * メンバー追加画面 フレンドリスト キャプチャイベント
	 *
	 */
	private class ItemClick implements FriendExpandableListAdapter.ItemClickListener {

		@Override
		public void groupClick(UserListViewInfo groupInfo) {
		}

		@Override
		public void childClick(UserListViewInfo.ListViewChildInfo childInfo) {
		}

		@Override
		public void checkClick(boolean isCheck) {
			// 選択したメンバーを設定する
			setMemberCheck();

			// 設定されたメンバーを画面に設定する
			setTextCheck();
			// Runs after setMemberCheck and setTextCheck, so the button state reflects both the
			// updated selection and the rewritten room name.
			changeLayoutInputString();
		}

	}

	/**
	 * メンバー追加画面 検索サブスレッド
	 *
	 */
	private class SearchLsitTask extends AsyncTask<Void, Void, Void> {

		/** ダイアログ */
		private ChatDialogFragment dialog = null;
		/**
		 * Search status from RoomManager. A value of 0 rebuilds the list, -999 and -3 select
		 * specific toasts, and any other value selects a generic failure toast.
		 */
		private int iResult = 0;

		/**
		 * SearchLsitTask:コンストラクタ
		 *
		 */
		public SearchLsitTask() {
			;
		}

		@Override
		protected void onPreExecute() {
			// Unlike in the friend-list task, this dialog is not made non-cancelable.
			try {
				// ダイアログ生成
				dialog = new ChatDialogFragment(4, null, null);
				// ダイアログ表示
				dialog.show(getActivity().getSupportFragmentManager(), "alert_dialog_fragment");
			} catch (Exception error) {
				LogUtil.log(4, "Exception: " + error.getMessage());
				if (dialog != null) {
					// ダイアログ消去
					dialog = null;
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The keyword comes from the member input field. A keyword rejected by isNullString
			// falls back to the full friend list and leaves iResult at 0.
			EditText nickNameTextView = (EditText) mRootView.findViewById(R.id.edittext_userinput);
			String nickname = nickNameTextView.getText().toString();

			// 初期化
			allMemberList.clear();
			// ユーザ名キーワードを検索
			if (!CommonUtil.isNullString(nickname)) {
				// The search fills the just-cleared shared list in place and returns a status
				// code, whereas the other branch replaces the field with a new list.
				iResult = RoomManager.getInstance().getSearchListViewInfo(allMemberList, nickname);
			}
			// キーワードがNULL
			else {
				// 友達リスを取得
				allMemberList = RoomManager.getInstance().getFriendListViewInfo();
			}
			// 友達リスを設定する
			if (allMemberList != null) {
				// リスト選択したユーザ確認
				setSelectUserCheck();

				// Check marks are restored before the group info change, so the adapter built in
				// onPostExecute shows earlier selections.
				RoomManager.getInstance().changeMemberAddListViewGroupInfo(allMemberList);
			}
			return null;
		}

		public void dismissDialog() {
			try {
				if (dialog != null) {
					if (dialog.getShowsDialog()) {
						dialog.dismiss();
					}
					dialog = null;
				}
			} catch (Exception error) {
				LogUtil.log(4, "Exception: " + error.getMessage());
			} finally {
				if (dialog != null) {
					dialog = null;
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {

			if (getActivity() != null) {
				try {
					int messageId = -1;
					if (iResult == 0) {
						// 選択リスト
						adapter = new FriendExpandableListAdapter(getActivity(), allMemberList);

						ExpandableListView listView = (ExpandableListView) mRootView.findViewById(R.id.listview_member);
						listView.setAdapter(adapter);
						listView.setOnChildClickListener(adapter);
						listView.setOnGroupClickListener(adapter);
						listView.setGroupIndicator(null);
						adapter.setListener(new ItemClick());

						// A successful search with no hits still installs the empty list and also
						// shows a no-result toast.
						if (allMemberList.size() == 0) {
							Toast.makeText(getActivity(), getString(R.string.search_user_no_result),
									Toast.LENGTH_LONG).show();
						}

						// フレンドリスを設定する
						RoomManager.getInstance().showExpandableListView(listView, adapter.getGroupCount(), true);
					} else {
						// 初期メッセージ
						messageId = R.string.msg_application_failed_not_search;
						// Example: a status of -999 selects msg_stop_failed_not_search, -3 selects
						// msg_communication_failed_not_search, and a status such as 5 keeps the
						// generic failure message.
						if (iResult == -999) {
							messageId = R.string.msg_stop_failed_not_search;
						}
						// 通信異常が発生しました
						else if (iResult == -3) {
							messageId = R.string.msg_communication_failed_not_search;
						}

						// 設置した文字を表示する
						if (messageId >= 0) {
							Toast.makeText(getActivity(), getString(messageId), Toast.LENGTH_LONG).show();
						}
					}

					if (dialog != null) {
						// ダイアログ消去
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception error) {
					LogUtil.log(4, "Exception: " + error.getMessage());
				} finally {
					if (dialog != null) {
						dialog = null;
					}
					// Clearing the flag in finally re-enables searching even if rebuilding the
					// list throws; this happens only when the fragment still has an activity.
					friendSerchButtonflag = false;
				}
			}
		}
	}
}
