/*
 * Hosts a room list and a friend list in one screen and switches between them with two toggle
 * buttons. onCreate builds the screen only when the application reports its initial activity as
 * displayed. It moves an optional "gem_id" extra into a bundle for the room list fragment, then
 * initialize syncs the chat sign-in state, wires the buttons and header, and shows the room list
 * first. Each click hides one fragment, shows the other and calls changeBtnEnabled to swap button
 * states, backgrounds and title. finish removes both tagged fragments, and onActivityResult may
 * pass a child screen's result up and close this one.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatServiceController;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.fragment.FriendListFragment;
import jp.co.elbelio.smsfv.aa.ui.fragment.RoomListFragment;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * ルーム画面アクティビティクラス
 * <p>
 * ルーム画面のアクティビティクラス。
 * <p>
 *
 */
public class RoomMainActivity extends ExplorerFragmentActivity {

	public static String INTENT_KEY_ROOM_ID = "room_id";
	/**
	 * Key under which the incoming gem id is stored in mBundle; its value equals the literal the
	 * intent extra is read with.
	 */
	public static String GEM_ID = "gem_id";

	/**
	 * Arguments for the room list fragment; stays null unless the launching intent carried
	 * "gem_id", and is attached only when that fragment is newly created.
	 */
	private Bundle mBundle = null;

	/** ヘッダー */
	private HeaderMenuView mHeaderMenu = null;

	/*
	 *  ライフサイクル
	 */
	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.log(1, "Call");

		super.onCreate(savedInstanceState);


		ExplorerApplication app = (ExplorerApplication) getApplication();
		// When this is false no layout is set and initialize is skipped, so the buttons and header
		// are never wired.
		if(app.getInitialActivityDisplayed()) {

			this.setContentView(R.layout.activity_room_main);

			String gem_id =  getIntent().getStringExtra("gem_id");
			if(gem_id != null){
				mBundle = new Bundle();
				mBundle.putString(GEM_ID, gem_id);

				// Removing the extra means later reads of this activity's intent no longer see the
				// id; the value survives only in mBundle.
				getIntent().removeExtra("gem_id");
			}

			this.initialize();
		}
	}

	/**
	 * onStart
	 */
	@Override
	public void onStart() {
		LogUtil.log(1, "Call");
		super.onStart();
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		LogUtil.log(1, "Call");
		super.onResume();
	}

	/**
	 * onPause
	 */
	@Override
	public void onPause() {
		LogUtil.log(1, "Call");
		super.onPause();
	}

	/**
	 * onStop
	 */
	@Override
	public void onStop() {
		LogUtil.log(1, "Call");
		super.onStop();
	}

	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		LogUtil.log(1, "Call");
		super.onDestroy();
	}

	/**
	 * finish
	 */
	@Override
	public void finish() {
		LogUtil.log(1, "Call");

		// フラグメントをすべて削除（各フラグメントの状態を初期化）
		FragmentManager fm = getSupportFragmentManager();
		// Both fragments are found by the tags they were added with in setRoomListFragment and
		// setFriendListFragment.
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();

			// フレンド画面用フラグメント
			FriendListFragment itemFriend = (FriendListFragment) fm.findFragmentByTag("fragment_friend_list");
			// ルーム画面用フラグメント
			RoomListFragment itemRoom = (RoomListFragment) fm.findFragmentByTag("fragment_room_list");

			// Either fragment may be absent, for example the friend list before the friend button
			// was ever pressed, so each is removed only if found.
			if (itemFriend != null) { ft.remove(itemFriend); }
			if (itemRoom != null) { ft.remove(itemRoom); }

			// The removal is committed before super.finish, so both fragments go in one
			// transaction.
			ft.commit();
		}

		super.finish();
	}


	/*
	 *  初期化
	 */
	/**
	 * 画面初期化
	 *
	 */
	private void initialize() {
		// チャットサービス情報
		ChatServiceController csCtrl = ChatServiceController.getInstance();
		// サインイン状態かどうか
		boolean signInFlag = ApplicationStatus.getInstance().isSignIn();
		// サインイン状態にセット
		csCtrl.setSignInState(signInFlag);
		// サインインしていない場合はチャットサービスのスレッドを停止
		if (!ApplicationStatus.getInstance().isSignIn()) {
			// チャットサービスのスレッド停止
			csCtrl.stopChatUpdate();
		}

		// ボタンクリックのイベントリスナー
		BtnClickListener btnClickListener = new BtnClickListener();

		// フレンドボタン
		Button btnFriendList = (Button) this.findViewById(R.id.button_change_friend);
		btnFriendList.setOnClickListener(btnClickListener);
		// ルームボタン
		Button btnRoomList = (Button) this.findViewById(R.id.button_change_room);
		btnRoomList.setOnClickListener(btnClickListener);


		// 【アプリ側仕様】初期表示はルーム一覧画面
		this.setRoomListFragment(true);
		// Order matters: the room list is created first, and on first launch the friend fragment
		// does not exist yet, so this hide call changes nothing.
		this.setFriendListFragment(false);
		// 【アプリ側仕様】初期表示は"ルーム一覧", フレンド一覧へ切り替えるため"false"設定
		this.changeBtnEnabled(false);


		// ヘッダー
		mHeaderMenu = (HeaderMenuView)findViewById(R.id.header_menu);
		// お気に入りボタン表示
		mHeaderMenu.setFavoriteVisibility(View.VISIBLE);
		// 設定ボタン表示
		mHeaderMenu.setSettingBtnVisibility(View.VISIBLE);

		// The application context is captured because inside the anonymous listener "this" is the
		// listener, not the activity.
		final Context contextForHeaderMenuView = this.getApplicationContext();
		// (クリックリスナー) お気に入りボタン設定
		mHeaderMenu.setOnFavoriteClickListener(new HeaderMenuView.OnFavoriteClickListener() {
			@Override
			public void onFavoriteClick() {
				Intent intent = new Intent(contextForHeaderMenuView, FavoriteActivity.class);
				// Request code 400 is matched in onActivityResult, where a 201 result from this
				// screen is forwarded to the caller.
				startActivityForResult(intent, 400);
			}
		});
	}


	/*
	 *  フラグメント
	 */
	/**
	 * ルーム一覧画面をセット
	 * @param setView : true：ルーム一覧画面をセットする
	 */
	private void setRoomListFragment(boolean setView) {

		// FragmentManager
		FragmentManager fm = getSupportFragmentManager();

		if (fm != null) {
			// FragmentTransaction
			FragmentTransaction ft = fm.beginTransaction();

			// ルーム画面用フラグメント
			RoomListFragment itemRoom = (RoomListFragment) fm.findFragmentByTag("fragment_room_list");


			// true creates or shows the room list; false only hides it, and does nothing if it was
			// never created.
			if (setView) {
				// ルーム一覧画面をセット
				if (itemRoom == null) {
					itemRoom = new RoomListFragment();
					// The gem id bundle reaches the fragment only here, on creation; a fragment
					// found by tag keeps whatever arguments it already had.
					if(mBundle != null)itemRoom.setArguments(mBundle);
					// フラグメントを生成（追加）
					ft.replace(R.id.layout_room_fragment, itemRoom, "fragment_room_list");
				}
				else {
					FriendListFragment itemFriend = (FriendListFragment) fm.findFragmentByTag("fragment_friend_list");
					if(itemFriend != null){
						// If the friend list flagged a change, the room list is refreshed before
						// being shown and the flag is cleared, so one change triggers one refresh.
						if(itemFriend.bFriendListUpdateFlg){
							itemRoom.updataList();
							itemFriend.bFriendListUpdateFlg = false;
						}
					}
					// フラグメントを表示
					ft.show(itemRoom);
				}
			}
			else {
				// ルーム一覧画面から変更（非表示）
				if (itemRoom != null) {
					// フラグメントを非表示
					ft.hide(itemRoom);
				}
			}

			// コミット
			ft.commit();
		}

	}

	/**
	 * フレンド一覧画面をセット
	 * @param setView : true：セットする
	 */
	private void setFriendListFragment(boolean setView) {

		// FragmentManager
		FragmentManager fm = getSupportFragmentManager();

		if (fm != null) {
			// FragmentTransaction
			FragmentTransaction ft = fm.beginTransaction();

			// フレンド画面用フラグメント
			FriendListFragment itemFriend = (FriendListFragment) fm.findFragmentByTag("fragment_friend_list");

			// Mirrors setRoomListFragment, but the room fragment's update flag is checked here to
			// refresh the friend list.
			if (setView) {
				RoomListFragment itemRoom = (RoomListFragment) fm.findFragmentByTag("fragment_room_list");

				// フレンド一覧画面をセット
				if (itemFriend == null) {
					itemFriend = new FriendListFragment();
					// フラグメントを生成（追加）
					ft.replace(R.id.layout_friend_fragment, itemFriend, "fragment_friend_list");
				}
				else {
					if(itemRoom != null){
						if(itemRoom.bRoomListUpdateFlg){
							// A newly created friend fragment skips this refresh; only an
							// existing, hidden one is refreshed when the room list flagged a
							// change.
							itemFriend.updataList();
						}
					}
					// フラグメントを表示
					ft.show(itemFriend);
				}

				// The room flag is cleared whenever the friend list is shown, whether the friend
				// fragment was just created or refreshed.
				if(itemRoom != null){
					if(itemRoom.bRoomListUpdateFlg){
						itemRoom.bRoomListUpdateFlg = false;
					}
				}
				} else {
				// フレンド一覧画面から変更（非表示）
				if (itemFriend != null) {
					// フラグメントを非表示
					ft.hide(itemFriend);
				}
			}

			// コミット
			ft.commit();
		}

	}

	/**
	 * フレンド/ルーム一覧切替フラグメントのボタンの状態切替
	 * @param setFlag：true=フレンド一覧表示, false=ルーム一覧表示
	 */
	private void changeBtnEnabled(boolean setFlag) {
		// The header is looked up again here, so it is set before initialize assigns it.
		mHeaderMenu = (HeaderMenuView)findViewById(R.id.header_menu);

		// フレンド/ルーム一覧切替フラグメント 背景リソース
		// ルーム
		Button btnRoomList = (Button) this.findViewById(R.id.button_change_room);
		// With setFlag true the friend list is visible, so the room button is enabled and the
		// friend button disabled; the button for the visible list cannot be pressed again.
		btnRoomList.setEnabled(setFlag);
		// フレンド
		Button btnFriendList = (Button) this.findViewById(R.id.button_change_friend);
		btnFriendList.setEnabled(!setFlag);
		// タイトル
		if (setFlag) {
			mHeaderMenu.setTitle(getResources().getString(R.string.friend_list_title));
			btnRoomList.setBackgroundResource(R.drawable.freind_background);	//ルーム
			btnFriendList.setBackgroundResource(R.drawable.change_friend);	//フレンド
		} else {
			mHeaderMenu.setTitle(getResources().getString(R.string.room_list_title));
			btnRoomList.setBackgroundResource(R.drawable.room_background);	//ルーム
			btnFriendList.setBackgroundResource(R.drawable.change_room);	//フレンド
		}
	}

	/**
     * 各アクティビティからの戻り値の取得
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.log(1, "requestCode：" + requestCode + " resultCode：" + resultCode);

        switch(requestCode) {
        // An OK result passes the same data to this activity's caller and closes; any other result
        // closes only when HomeMainActivity's mIsStratNotification is false and mIsNotification is
        // true.
        case 101:
        	if (resultCode == Activity.RESULT_OK) {
        		// メイン画面終了
        		this.setResult(Activity.RESULT_OK, data);
        		this.finish();
        	}
        	else {
        		if (HomeMainActivity.mIsStratNotification == false && HomeMainActivity.mIsNotification) {
        			finish();
        		}
        	}
        	break;

        // お気に入り画面
		case 400:
			// Result 201 from the favorites screen is forwarded unchanged and this screen closes;
			// other results leave it open.
			if(201 == resultCode){
    			this.setResult(201, data);
    			this.finish();
    		}
			break;
        }
	}

	/*
	 *  リスナークラス
	 */
	/**
	 * ボタンクリックのリスナーインナークラス
	 *
	 */
	private class BtnClickListener implements View.OnClickListener {

		/**
		 * クリック
		 * @param view View
		 */
		public void onClick(View view) {
			int btnId = view.getId();
			switch(btnId){
			// フレンドボタン
			case R.id.button_change_friend:
				// 【フレンド一覧】
				RoomMainActivity.this.setRoomListFragment(false);	// ルーム一覧フラグメントを非表示
				// The other fragment is hidden before this one is shown, and the button and title
				// state are updated last.
				RoomMainActivity.this.setFriendListFragment(true);	// フレンド一覧フラグメントを表示
				RoomMainActivity.this.changeBtnEnabled(true);		// "フレンド一覧"位置にフレンドボタンをセット
				break;
			// ルームボタン
			case R.id.button_change_room:
				// 【ルーム一覧】
				RoomMainActivity.this.setFriendListFragment(false);	// フレンド一覧フラグメントを非表示
				RoomMainActivity.this.setRoomListFragment(true);	// ルーム一覧フラグメントを表示
				RoomMainActivity.this.changeBtnEnabled(false);		// "ルーム一覧"位置にルームボタンをセット
				break;
			}
		}
	}

}
