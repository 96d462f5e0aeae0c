/*
 * Home page that shows the signed-in user's nickname and unread room count, and opens the room
 * screen from its button. onCreateView inflates the layout and wires the button. onResume and
 * onFocusPage both call updateView, which rereads ApplicationStatus and ChatDbManager on every
 * call so the page follows sign-in changes made elsewhere.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatDbManager;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * ホーム画面のユーザー情報フラグメントクラスです。
 * サインインしているユーザーの名前と未読トーク数を表示し、トーク(ルーム画面)を開きます。
 */
public class HomeUserInfoFragment extends HomeFragment {

	private View mRootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.log(1, "Call");
		mRootView = inflater.inflate(R.layout.home_user_info_fragment, container, false);

		// トークボタン
		Button chatButton = (Button) mRootView.findViewById(R.id.button_top_menu_chat);
		chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenMoveUtil.startRoomActivityForResult(getActivity(), null);
			}
		});
		return mRootView;
	}

	@Override
	public void onResume() {
		LogUtil.log(1, "Call");
		super.onResume();
		updateView();
	}

	@Override
	public int getPageTitleId() {
		return R.string.str_fragment_userInfo;
	}

	@Override
	public void onFocusPage() {
		updateView();
	}

	/**
	 * ユーザー名と未読トーク数を表示する
	 */
	private void updateView() {
		// Nothing is shown until onCreateView has set mRootView, so a call before that does
		// nothing.
		if (mRootView == null) {
			return;
		}
		TextView nameView = (TextView) mRootView.findViewById(R.id.textview_user_name);
		TextView unreadView = (TextView) mRootView.findViewById(R.id.textview_chat_unread_msg);
		Button chatButton = (Button) mRootView.findViewById(R.id.button_top_menu_chat);

		// When signed out, the name is blank, a no-sign-in notice replaces the count and the
		// button is disabled. When signed in, a missing nickname also shows as blank.
		if (ApplicationStatus.getInstance().isSignIn()) {
			String nickName = ChatDbManager.getInstance().selectUserNickName(
					ApplicationStatus.getInstance().getSignInUserGuid());
			nameView.setText(nickName != null ? nickName : "");
			// The unread room count is the format argument of str_chat_unread_msg.
			unreadView.setText(getString(R.string.str_chat_unread_msg,
					ChatDbManager.getInstance().selectChatUnreadRoomCount()));
			chatButton.setEnabled(true);
		} else {
			nameView.setText("");
			unreadView.setText(getString(R.string.str_chat_unread_msg_no_sign_in));
			chatButton.setEnabled(false);
		}
	}
}
