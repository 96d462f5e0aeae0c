/*
 * Shows the rooms the user belongs to and refreshes them through RoomLsitTask. The task can first
 * ask RoomManager to update from the server, then reads the room list in the background and swaps
 * it into RoomListAdapter on the UI thread. onResume queries the server only until RoomManager is
 * marked initialised, pull-to-refresh always queries it, and updataList only rereads. Tapping a
 * row opens its chat, a long press opens room editing, and a room id in the activity's intent
 * opens that chat once after the list loads.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomListViewInfo;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.RoomMainActivity;

/**
 * 所属しているルームのリストを表示するフラグメントクラスです。
 *
 */
public class RoomListFragment extends Fragment {

	/** タグ名 ルームリストフラグメント */
	public static final String TAG_NAME = "fragment_room_list";

	private View mRootView = null;
	private RoomListAdapter adapter = null;

	/**
	 * Set by RoomLsitTask's constructor when the task queries the server and cleared in its
	 * onPostExecute; while it is set, pull-to-refresh starts nothing.
	 */
	private boolean roomRefreshButtonflag = false;
	/** サーバーから更新した（フレンドリストも更新が必要） */
	public boolean bRoomListUpdateFlg = false;

	/**
	 * The most recent task; each start replaces it, so onPause can only dismiss the latest task's
	 * dialog.
	 */
	private RoomLsitTask mTask = null;

	/** 送信するGEM ID (最初に開くルームで一度だけ送信) */
	private String mGemId = null;

	/**
	 * Stops a second chat from opening before the first has taken over, for example on a double
	 * tap; cleared in onResume.
	 */
	private boolean mRoomListEvent = false;

	/**
	 * スワイプリフレッシュレイアウト
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.log(1, "Call");
		mRootView = inflater.inflate(R.layout.fragment_room_list, container, false);

		if (getArguments() != null) {
			// The GEM ID comes only from the fragment arguments; startChat sends it with the first
			// chat opened and then drops it.
			mGemId = getArguments().getString(RoomMainActivity.GEM_ID);
		}

		initialize();
		return mRootView;
	}

	@Override
	public void onResume() {
		LogUtil.log(1, "Call");
		super.onResume();

		mRoomListEvent = false;

		// The server is only queried until RoomManager reports the room list as initialised.
		mTask = new RoomLsitTask(RoomManager.getInstance().ismRoomInitFlg() ? false : true);
		mTask.execute();
	}

	@Override
	public void onPause() {
		LogUtil.log(1, "Call");
		super.onPause();

		if(mTask != null) {
			AsyncTask.Status status = mTask.getStatus();
			if(status == AsyncTask.Status.RUNNING) {
				// dismissDialog also nulls the dialog, so this task's onPostExecute neither
				// dismisses it again nor shows a failure toast.
				mTask.dismissDialog();
			}
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.log(1, "Call");
		super.onDestroy();

		mTask = null;
	}


	/**
	 * 画面の初期化処理を行う
	 */
	private void initialize() {

		/* ルーム作成ボタン */
		Button createButton = (Button)mRootView.findViewById(R.id.button_room_create);
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenMoveUtil.startRoomAlterActivity(getActivity());
			}
		});

		adapter = new RoomListAdapter(getActivity(), new ArrayList<RoomListViewInfo>());

		ListView listView = (ListView)mRootView.findViewById(R.id.listview_room);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClick());
		// 長押しでルーム編集
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so the item click listener does not also
				// open the chat.
				ScreenMoveUtil.startRoomAlterActivity(getActivity(), adapter.getItem(position).getRoomId());
				return true;
			}
		});

		mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The layout stays disabled until the task's onPostExecute re-enables it, and its
				// spinner is hidden at once. If a server refresh is already running, the pull does
				// nothing else.
				mSwipeRefreshLayout.setEnabled(false);
				mSwipeRefreshLayout.setRefreshing(false);
				if (!roomRefreshButtonflag) {
					mTask = new RoomLsitTask(true);
					mTask.execute();
				}
			}
		});
	}

	/* 再表示 */
	public void updataList() {
		// Rereads the room list without asking the server and leaves roomRefreshButtonflag
		// untouched.
		mTask = new RoomLsitTask(false);
		mTask.execute();
	}

	/**
	 * チャット画面を開く
	 * @param roomId ルームID
	 */
	private void startChat(String roomId) {
		// Skipped while a chat opening is pending or when CommonUtil.isNullString rejects the id.
		// mGemId is nulled so only the first chat receives it.
		if(!mRoomListEvent && !CommonUtil.isNullString(roomId)) {
			mRoomListEvent = true;
			ScreenMoveUtil.startChatActivityForResult(getActivity(), roomId, mGemId);
			mGemId = null;
		}
	}


	/**
	 * ルームの最新情報を取得して、一覧をリフレッシュする非同期処理
	 */
	private class RoomLsitTask extends AsyncTask<Void, Void, List<RoomListViewInfo>> {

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
		public RoomLsitTask(boolean isUodata) {
			this.isUodata = isUodata;
			if (this.isUodata) {
				roomRefreshButtonflag = true;
			}
		}

		@Override
		protected void onPreExecute() {

			// If the dialog cannot be shown, for example with no activity attached, the task runs
			// without one and onPostExecute shows no toast.
			try {
				// ダイアログ
				dialog = new ChatDialogFragment(4, null, null);
				dialog.show(getActivity().getSupportFragmentManager(), "alert_dialog_fragment");

			} catch (Exception e) {
				LogUtil.log(4, "Exception " + e);
				dialog = null;
			}
		}

		@Override
		protected List<RoomListViewInfo> doInBackground(Void... parms) {

			// Without isUodata, iResult stays 0, so onPostExecute always replaces the list.
			if (isUodata) {
				// 初回は既読状態も設定する
				iResult = RoomManager.getInstance().updateRoomList(true);
				// Marking RoomManager initialised makes later onResume calls skip the server, even
				// when updateRoomList returned an error.
				RoomManager.getInstance().setmRoomInitFlg(true);
				bRoomListUpdateFlg = true;
			}

			return RoomManager.getInstance().getRoomListViewInfo(false);
		}

	    /**
	     *
	     * ダイアログを消します。
	     *
	     */
	    public void dismissDialog() {
			try {
				if (dialog != null && dialog.getShowsDialog()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				LogUtil.log(4, "Exception " + e);
			} finally {
				dialog = null;
			}
	    }


		@Override
		protected void onPostExecute(List<RoomListViewInfo> result) {

			boolean flg = false;
			try {

				// After a failed server update, the previous rows stay on screen.
				if (adapter != null && iResult == 0) {
					adapter.clear();
					adapter.addAll(result);
				}

				// ダイアログがある場合閉じる
				if (dialog != null) {
					if (dialog.getShowsDialog()) {
						dialog.dismiss();
						flg = true;
					}
					dialog = null;
				}

		        // A toast appears only when this task itself dismissed a visible dialog and
		        // iResult is neither 0 nor -2. -3 and -999 each have their own message, and every
		        // other code gets the generic one.
		        if (flg && (iResult != 0) && (iResult != -2)) {
			        // 取得失敗メッセージ
		        	if (iResult == -3) {
		        		Toast.makeText(getActivity(), getResources().getString(R.string.msg_communication_failed_not_update), Toast.LENGTH_SHORT).show();
		        	} else if (iResult == -999) {
		        		Toast.makeText(getActivity(), getResources().getString(R.string.msg_stop_failed_not_update), Toast.LENGTH_SHORT).show();
		        	} else {
		        		Toast.makeText(getActivity(), getResources().getString(R.string.msg_application_failed_not_update), Toast.LENGTH_SHORT).show();
		        	}
		        }

				// 通知の未読ルームを開く (一度だけ)
				if (getActivity() != null) {
					String roomId = getActivity().getIntent().getStringExtra(RoomMainActivity.INTENT_KEY_ROOM_ID);
					if (roomId != null) {
						// Removing the extra before startChat makes the notification's room open
						// only once, although every later task runs this same check.
						getActivity().getIntent().removeExtra(RoomMainActivity.INTENT_KEY_ROOM_ID);
						startChat(roomId);
					}
				}

			} catch (Exception e) {
				LogUtil.log(4, "Exception " + e);
			} finally {
				// Runs even after an exception, so pull-to-refresh is unlocked again.
				roomRefreshButtonflag = false;
				mSwipeRefreshLayout.setEnabled(true);
			}
		}
	}

	/*
	 * リストのクリック イベント
	 */
	private class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			startChat(adapter.getItem(position).getRoomId());
		}
	}

	/**
	 * ルームリストアダプター
	 */
	private class RoomListAdapter extends ArrayAdapter<RoomListViewInfo> {

		private LayoutInflater layoutInflater = null;

		public RoomListAdapter(Context context, List<RoomListViewInfo> objects) {
			super(context, R.layout.list_item_room, objects);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RoomListViewInfo info = getItem(position);

			// Rows are recycled, so every field below is set on each call, including clearing text
			// left by a previous room.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_item_room, parent, false);
			}

			// ルーム名
			((TextView) convertView.findViewById(R.id.textview_room_name)).setText(info.getRoomName());

			// 最後のメッセージ
			TextView messageView = (TextView) convertView.findViewById(R.id.textview_room_message);
			if (info.getNickName() != null) {
				// The last message is shown only when a nickname is present; a null message prints
				// as empty after the name.
				messageView.setText(info.getNickName() + " : " + (info.getMessage() != null ? info.getMessage() : ""));
			} else {
				messageView.setText("");
			}

			// 時刻 (最後のメッセージ、無ければルームの更新時刻)
			TextView timeView = (TextView) convertView.findViewById(R.id.textview_room_time);
			// A room with no chat time falls back to its creation time. An unparsable value leaves
			// the time blank and is logged.
			String time = !CommonUtil.isNullString(info.getLastChatTime()) ? info.getLastChatTime() : info.getRoomCreateTime();
			timeView.setText("");
			if (!CommonUtil.isNullString(time)) {
				try {
					timeView.setText(CommonUtil.changeTodayTimeFormat(CommonUtil.unixTimeToDate(time)));
				} catch (NumberFormatException e) {
					LogUtil.log(3, "time : " + time);
				}
			}

			// 未読数
			TextView unreadView = (TextView) convertView.findViewById(R.id.textview_room_unread);
			unreadView.setText(String.valueOf(info.getUnreadCount()));
			unreadView.setVisibility(info.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);

			return convertView;
		}
	}

}
