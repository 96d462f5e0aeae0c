/*
 * Lets the user rename an existing group room: it loads the room named by the hosting activity's
 * "room_id" intent extra, fills the name field and a member list, and saves the new name through
 * RoomManager. The edit button is enabled only while the name is non-empty and at least one member
 * is listed; changeLayoutInputString recomputes this on load and on every text change. A
 * successful save or the header delete button finishes the hosting activity. selectMemberList is
 * shared by the enablement check and the list adapter, so initialize must replace it before the
 * adapter is built.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatDbManager;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomEntity;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.domain.chat.UserListViewInfo;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * 
 * 
 * 
 * グループ情報編集クラス.
 * 
 * 
 */
public class RoomEditFragment extends Fragment {
	public static final String TAG_NAME = "fragment_room_edit";

	/** ルート. */
	private View mRootView = null;

	/** 選択メンバーリスト. */
	private List<UserListViewInfo.ListViewChildInfo> selectMemberList = new ArrayList<UserListViewInfo.ListViewChildInfo>();

	/**
	 * 
	 * 
	 * 
	 * 生成時処理.
	 * 
	 * 
	 * @param inflater
	 *            inflater
	 * @param container
	 *            container
	 * @param savedInstanceState
	 *            savedInstanceState
	 * 
	 * @return ルートビュー
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.log(1, "Call");

		// Passing false for attachToRoot leaves attaching the view to the fragment manager, which
		// adds the returned root itself.
		mRootView = inflater.inflate(R.layout.fragment_room_edit, container,
				false);

		// ソフトキーボードを常に非表示にする
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Every view lookup in initialize goes through mRootView, so it must run after the inflate
		// above.
		initialize();

		return mRootView;
	}

	/**
	 * 
	 * 
	 * 
	 * 開始時処理.
	 * 
	 * 
	 */
	@Override
	public void onStart() {
		LogUtil.log(1, "Call");

		super.onStart();
	}

	/**
	 * 
	 * 
	 * 
	 * 再開時処理.
	 * 
	 * 
	 */
	@Override
	public void onResume() {
		LogUtil.log(1, "Call");

		super.onResume();
	}

	/**
	 * 
	 * 
	 * 
	 * 停止時処理.
	 * 
	 * 
	 */
	@Override
	public void onPause() {
		LogUtil.log(1, "Call");

		super.onPause();
	}

	/**
	 * 
	 * 
	 * 
	 * 終了時処理.
	 * 
	 * 
	 */
	@Override
	public void onStop() {
		LogUtil.log(1, "Call");

		super.onStop();
	}

	/**
	 * 
	 * 
	 * 
	 * 破棄時処理.
	 * 
	 * 
	 */
	@Override
	public void onDestroy() {
		LogUtil.log(1, "Call");

		super.onDestroy();
	}

	/**
	 * 
	 * 
	 * 
	 * 初期化処理.
	 * 
	 * 
	 */
	private void initialize() {
		// ヘッダーのボタン制御
		HeaderMenuView header = (HeaderMenuView) mRootView
				.findViewById(R.id.header_menu);
		header.setTitle(getResources().getString(R.string.room_edit_title_edit));
		header.setSettingBtnVisibility(View.GONE);
		header.setDeleteBtnVisibility(View.VISIBLE);
		header.setDeleteEnabled(true);
		// Pressing the header delete button finishes the hosting activity and returns to the
		// previous screen.
		header.setOnDeleteClickListener(new HeaderMenuView.OnDeleteClickListener() {

			@Override
			public void onDeleteClick() {
				getActivity().finish();
			}
		});

		// イベント作成
		BtnClickListener listener = new BtnClickListener();
		View.OnKeyListener listenerText = new EditTextClickListener();
		// ボタン押下イベント追加
		Button editButton = (Button) mRootView.findViewById(R.id.button_edit);
		editButton.setOnClickListener(listener);
		
		// テキスト入力イベント追加
		EditText editText = (EditText) mRootView.findViewById(R.id.edittext_input);
		// The watcher is attached before the field is filled below, so that setText already fires
		// it once.
		editText.addTextChangedListener(new EditTextWatcher());
		editText.setOnKeyListener(listenerText);

		String roomString = "";
		// If the lookup returns null, the name stays empty and selectMemberList stays the empty
		// list from its field, so the edit button ends up disabled.
		RoomEntity entity = ChatDbManager.getInstance().selectRoom(getActivity().getIntent().getStringExtra("room_id"), true);
		if (entity != null) {
			// Replaces the default empty list; this must happen before the adapter is created
			// further down, or the adapter would show the old empty list.
			selectMemberList = RoomManager.getInstance().changeListViewInfo(entity.getFriendList());
			roomString = entity.getRoomName();
		}
		editText.setText(roomString);
		editButton.setVisibility(View.VISIBLE);

		// ボタン制御
		changeLayoutInputString();

		MemberListAdapter adapter = new MemberListAdapter(getActivity(),
				R.layout.list_item_friend_edit, selectMemberList);
		ListView listView = (ListView) mRootView
				.findViewById(R.id.list_view_freind);
		// A transparent selector means touching a row shows no highlight.
		listView.setSelector(android.R.color.transparent);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 
	 * 
	 * 
	 * ボタン制御.
	 * 
	 * 
	 */
	private void changeLayoutInputString() {
		EditText editText = (EditText)mRootView.findViewById(R.id.edittext_input);
		// Example: name "Team" with 2 members enables the button; "" with 2 members, or "Team"
		// with 0 members, disables it.
		int roomNameLength = getStringLength(editText.getText().toString());
		int friendCnt = 0;
		// Guards against a null list from changeListViewInfo, which then counts as zero members.
		if (selectMemberList != null) {
			friendCnt = selectMemberList.size();
		}
		boolean isEnable = false;
		if ((roomNameLength > 0) && (friendCnt > 0)) {
			isEnable = true;
		}
		Button editButton = (Button)mRootView.findViewById(R.id.button_edit);
		editButton.setEnabled(isEnable);
	}

	/**
	 * 
	 * 
	 * 
	 * 文字列の長さを取得.
	 * 
	 * 
	 * @param str
	 *            文字列
	 * 
	 * @return 長さ
	 */
	private int getStringLength(String str) {
		int length = 0;
		// Strings CommonUtil.isNullString rejects count as length 0; otherwise the result is
		// String.length, the number of UTF-16 code units.
		if (CommonUtil.isNullString(str) == false) {
			length = str.length();
		}
		return length;
	}
	
	/**
	 * 
	 *
	 * 情報編集.
	 *
	 */
	private void edit() {
		// The room id is read again from the intent rather than kept from initialize; both reads
		// use the same "room_id" key.
		String roomId = getActivity().getIntent().getStringExtra("room_id");
		EditText editText = (EditText)mRootView.findViewById(R.id.edittext_input);
		String roomString = editText.getText().toString();

		// Only the id and the new name are passed; the member list shown on screen is not sent.
		boolean editResult = RoomManager.getInstance().editRoom(roomId, roomString);
		if (editResult == false) {
			// On failure the screen stays open with the typed name, so the user can retry after
			// closing the error dialog.
			CmnDialog.buildConfirmationDialog(getActivity(),
					getString(R.string.edit_failed),
					getString(R.string.dlg_title_error)).show();
		} else {
			getActivity().finish();
		}
	}
	
	/**
	 *
	 * 
	 * ボタンクリックリスナー.
	 * 
	 * 
	 */
	private class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This listener is attached only to the edit button, so other ids fall through to
			// default and are ignored.
			int id = v.getId();
			switch (id) {
			//編集
			case R.id.button_edit:
				//キーボードを閉じる
				RoomManager.getInstance().keybordClose(v);
				
				// The keyboard is closed first so it is not left over the dialog or the closing
				// screen.
				edit();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 
	 *
	 * EnterKey押下リスナー
	 *
	 */
	private class EditTextClickListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Only the key-down of Enter is handled, so the matching key-up and every other key
			// return false and reach the EditText's normal handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					//キーボードを閉じる
					RoomManager.getInstance().keybordClose(v);
					
					// Returning true consumes the Enter key-down, so the field does not act on it.
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * 
	 * 
	 *
	 * テキスト変更リスナー.
	 * 
	 */
	private class EditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The changed text in s is not used; changeLayoutInputString reads the field again, so
			// the button follows each keystroke.
			changeLayoutInputString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}


	/**
	 * 
	 * 
	 * 
	 * メンバーリストビューアダプター.
	 * 
	 * 
	 */
	private class MemberListAdapter extends
			ArrayAdapter<UserListViewInfo.ListViewChildInfo> {
		/** レイアウトインフレーター. */
		private LayoutInflater layoutInflater = null;

		/**
		 * 
		 * 
		 * 
		 * コンストラクタ.
		 * 
		 * 
		 * @param context
		 *            コンテキスト
		 * @param resource
		 *            XMLのID
		 * @param objects
		 *            フレンドリスト
		 */
		public MemberListAdapter(Context context, int resource,
				List<UserListViewInfo.ListViewChildInfo> objects) {
			super(context, resource, objects);
			layoutInflater = LayoutInflater.from(context);
		}

		/**
		 * 
		 * 
		 * 
		 * ビュー表示処理.
		 * 
		 * 
		 * @param position
		 *            取得する行のIndex
		 * @param convertView
		 *            前の行のView
		 * @param parent
		 *            親
		 * 
		 * @return View
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserListViewInfo.ListViewChildInfo listViewInfo = (UserListViewInfo.ListViewChildInfo) getItem(position);

			// A new row is inflated only when no recycled row is offered; at that moment the icon
			// still holds the layout's drawable, which is saved in the view's tag.
			if (convertView == null) {
				// A null parent means the inflated row gets no layout params from the ListView.
				convertView = layoutInflater.inflate(
						R.layout.list_item_friend_edit, null);
				ImageView defaultIconImageView = (ImageView) convertView
						.findViewById(R.id.imageview_friend);
				defaultIconImageView.setTag(defaultIconImageView.getDrawable());
			}

			// ユーザアイコン
			ImageView userIconImageView = (ImageView) convertView
					.findViewById(R.id.imageview_friend);
			Bitmap userIconBitmap = listViewInfo.getUserIconBitmap();
			// With a null bitmap the image view shows the layout's initial image.
			if (userIconBitmap != null) {
				userIconImageView.setImageBitmap(userIconBitmap);
			} else {
				// A recycled row may still show the previous member's bitmap, so the drawable
				// saved in the tag is put back explicitly.
				userIconImageView.setImageDrawable((Drawable) userIconImageView.getTag());
			}
			// Visibility is set on every bind, so a row always shows its icon whatever state it
			// was recycled in.
			userIconImageView.setVisibility(View.VISIBLE);

			// ユーザ名称
			TextView textView = (TextView) convertView
					.findViewById(R.id.textview_friend_name);
			// The nickname is set on every bind, replacing any name left from the row's earlier
			// position.
			textView.setText(listViewInfo.getNickname());

			return convertView;
		}
	}
}
