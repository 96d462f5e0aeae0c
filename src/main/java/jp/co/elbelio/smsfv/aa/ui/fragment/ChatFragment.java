/*
 * Runs a chat room screen: it loads the room named by the activity's "room_id" extra, shows its
 * messages as balloon views in a scrollable list, and sends text, image, voice-typed and gem
 * messages. `initialize` wires the header and buttons, then starts a `ChatLoadTask`. That task
 * fills the `chatList` buffer on a background thread, and on the UI thread it turns up to one page
 * of entries into `ChatBalloonLayout` views kept in `chatLayoutList`. Scrolling to the top starts
 * another task for older entries. Sending adds a provisional balloon keyed by transaction in
 * `chatSendList`, which a received copy with the same transaction later replaces. The update
 * listener must be registered in `onResume` and removed in `onPause`, and temp files and the
 * current room id are shared through the `ChatOperationContent` singleton.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatDbManager;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatEntity;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatManager;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatOperationContent;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomEntity;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.domain.chat.UserEntity;
import jp.co.elbelio.smsfv.aa.domain.gem.GemInfo;
import jp.co.elbelio.smsfv.aa.domain.gem.GemManager;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.HomeMainActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.RoomMainActivity;
import jp.co.elbelio.smsfv.aa.ui.view.ChatBalloonLayout;
import jp.co.elbelio.smsfv.aa.ui.view.ChatScrollView;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * MS/Chat画面
 */
public class ChatFragment extends Fragment {

    /**
     * Page size for one load: passed as a negative count to `getChatList` and used as the width of
     * the window taken from the tail of `chatList`.
     */
    private static final int MAX_LOAD_CHAT = 10;

    /** フラグメントタグ名 */
    public static final String TAG_NAME = "fragment_chat";

    /** 音声入力のリクエストコード */
    private static final int VOICE_REQUEST_CODE = 9109;

    /** ルームのユーザー情報 */
    private static final Map<String, UserEntity> userBitMap = new HashMap<String, UserEntity>();

    /** ルート */
    private View mRootView = null;

    /** チャット情報更新リスナー */
    private final ChatInfoUpdateListener mListener = new ChatInfoUpdateListener();

    /** 宝ID */
    private String mGemId = null;
    /**
     * Looked up in `initialize` from the intent's room id. It stays null when the lookup finds
     * nothing, in which case `onResume` returns before registering any listener.
     */
    private RoomEntity roomEntity = null;
    /**
     * Balloons in display order, with index 0 at the top (oldest). The load task prepends to it
     * and `addChatMessageLayout(true, ...)` appends to it.
     */
    private final List<ChatBalloonLayout> chatLayoutList = new ArrayList<ChatBalloonLayout>();
    /**
     * Buffer of fetched entities not yet turned into balloons. `setBalloonLayout` removes each
     * entry it converts, and the first load creates the list when it is still null.
     */
    private List<ChatEntity> chatList = null;
    /**
     * Local database copy of the room's chats, read on the first load only to carry each message's
     * read state over to the freshly fetched entries.
     */
    private List<ChatEntity> chatReadList = null;
    /**
     * True from the moment a `ChatLoadTask` is constructed until its `onPostExecute`, so scrolling
     * to the top cannot start a second load while one is running.
     */
    private boolean isChatDataLoad = false;
    /**
     * Transaction of the oldest entry fetched so far, used as the cursor for the next older page.
     * A non-initial load that finds it null returns without fetching.
     */
    private String transaction = null;
    /**
     * Provisional balloons for messages sent from this device, keyed by transaction with any '.'
     * suffix removed, so the received copy can replace them.
     */
    Map<String, ChatBalloonLayout> chatSendList = new HashMap<String, ChatBalloonLayout>();

    /**
     * Holds only the initial load task. Tasks started by scrolling are not stored here, so
     * `onPause` can dismiss only the first task's progress dialog.
     */
    private ChatLoadTask mTask = null;

    /**
     * Full-screen dialog for an enlarged attached image, reused while showing and dismissed in
     * `onDestroy`.
     */
    private Dialog mDialog = null;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        LogUtil.log(1, "Call");

        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_chat, container, false);

        // Must run after `mRootView` is assigned, since `initialize` looks up every view through
        // it and starts the first load.
        initialize();

        ChatOperationContent.getInstance().initialize(getActivity());

        // テキストEditViewを取得
        final EditText edit =
            (EditText) mRootView.findViewById(R.id.message_edittext);
        // 絵文字入力を許可
        Bundle extras = edit.getInputExtras(true);
        // `getInputExtras(true)` creates the bundle when absent, but the null check still guards
        // the emoji flag handed to the input method.
        if (extras != null) {
            extras.putBoolean("allowEmoji", true);
        }

        // The gem id is kept until the first page load has ended.
        if (getArguments() != null) {
            // A gem id passed in the arguments is only stored here; `onPostExecute` sends it as a
            // message after the first page appears.
            String gemId = getArguments().getString(
                    RoomMainActivity.GEM_ID);
            if (gemId != null) {
                LogUtil.log(1, "gemId: " + gemId);
                this.mGemId = gemId;
            }
        }
        return mRootView;
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        LogUtil.log(1, "Call");
        super.onStart();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        LogUtil.log(1, "Call");
        super.onResume();

        // Re-initialised on each resume, because another screen may have used the shared singleton
        // while this one was hidden.
        ChatOperationContent.getInstance().initialize(getActivity());

        // Without a room there is nothing to listen for, so the update listener is not registered
        // in that case.
        if (this.roomEntity == null) {
            return;
        }

        // The stored room id is what `newMsgtUpdate` compares polled entries against; `onStop`
        // clears it again.
        ChatOperationContent.getInstance().setRoomId(
                this.roomEntity.getRoomId());
        ChatOperationContent.getInstance().setDisplayChat(true);
        // Paired with the removal in `onPause`, so updates reach this fragment only while it is in
        // the foreground.
        ChatManager.getInstance().addChatInfoUpdateListener(this.mListener);

        // When the flag is set, messages gathered while the screen was hidden sit in the unread
        // list and are flushed here instead of being reloaded from the database.
        if (ChatOperationContent.getInstance()
                .isDisplayChatUpdate()) {

            // チャットリスト更新解除
            ChatOperationContent.getInstance()
                    .setDisplayChatUpdate(false);

            List<ChatEntity> unreadListEntity = ChatOperationContent
                    .getInstance().getUnreadListEntity();

            if (unreadListEntity != null) {

                // The unread entries are appended as received messages, each scrolling the list to
                // the bottom.
                updateListView(unreadListEntity, false);

                // The list is emptied and stored back so the same entries are not appended again
                // on the next resume.
                unreadListEntity.clear();
                ChatOperationContent
                        .getInstance()
                        .setUnreadListEntity(unreadListEntity);
            }
        } else {
            // Without a pending update or a notification launch, the newest transaction in the
            // database is compared with the last balloon shown to detect messages that arrived in
            // the meantime.
            if (!HomeMainActivity.mIsStratNotification
                    && !HomeMainActivity.mIsNotification) {

                String nowTransactionId = ChatDbManager
                        .getInstance().selectRoomLastTransactionId(
                                this.roomEntity.getRoomId());

                // For example, last balloon "120" and database "125" give 125 > 120, so the room's
                // chats are reloaded. With no balloons, only `ilastTransactionId` receives the
                // database value while `inowTransactionId` stays 0, so a non-negative id never
                // triggers the reload.
                int inowTransactionId = 0;
                int ilastTransactionId = 0;

                if (this.chatLayoutList != null && this.chatLayoutList.size() > 0) {

                    String lastTransactionId = this.chatLayoutList.get(
                            this.chatLayoutList.size() - 1)
                            .getChatEntity().getTransaction();

                    if (!CommonUtil.isNullString(lastTransactionId)
                            && !CommonUtil.isNullString(nowTransactionId)) {
                        // `Integer.parseInt` throws `NumberFormatException` if either id is not a
                        // plain decimal integer.
                        inowTransactionId = Integer
                                .parseInt(nowTransactionId);
                        ilastTransactionId = Integer
                                .parseInt(lastTransactionId);
                    }
                } else {
                    if (!CommonUtil.isNullString(nowTransactionId)) {
                        ilastTransactionId = Integer
                                .parseInt(nowTransactionId);
                    }
                }

                if (inowTransactionId > ilastTransactionId) {
                    List<ChatEntity> list = ChatDbManager.getInstance().selectChatList(
                            this.roomEntity.getRoomId());
                    if (list != null && list.size() > 0) {
                        // The database list is appended as received messages, and then every shown
                        // balloon and the room are marked read.
                        updateListView(list, false);
                        changeAllChatReadState(true);
                    }
                }
            }
        }
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        LogUtil.log(1, "Call");
        super.onPause();

        // Stops chat updates from reaching the fragment while it is not visible; `onResume`
        // registers the listener again.
        ChatManager.getInstance().removeChatInfoUpdateListener(
                this.mListener);

        if (this.roomEntity != null) {
            // Leaving the screen counts as having read everything in the room.
            ChatManager.getInstance().updateChatReadState(
                    this.roomEntity.getRoomId(), true);
        }

        // Only a running initial load has a progress dialog that may still be showing.
        if (this.mTask != null) {
            AsyncTask.Status taskStatus = this.mTask.getStatus();
            if (taskStatus == AsyncTask.Status.RUNNING) {
                this.mTask.dismissDialog();
            }
        }
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        LogUtil.log(1, "Call");
        super.onStop();

        // With the room id cleared, polled updates no longer match this room in `newMsgtUpdate`.
        ChatOperationContent.getInstance().setRoomId(null);
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        LogUtil.log(1, "Call");
        super.onDestroy();
        // Closes an open image dialog so its window does not outlive the fragment.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        ChatOperationContent.getInstance().finish();
        // The provisional-send map is dropped together with the fragment.
        chatSendList = null;
        // Releases the user entries that the first load put into the static map shared by all
        // balloons.
        RoomManager.getInstance().deleteUserEntity(userBitMap);
    }

    /**
     * メインアクティビティよりImageViewの操作結果を取得したときの処理
     * @param requestCode リクエストコード
     * @param resultCode リザルトコード
     * @param data インテント
     */
    public void activityResult(final int requestCode, final int resultCode,
            final Intent data) {

        // Called by the hosting activity with its own results, separately from this fragment's
        // `onActivityResult`, which handles only voice input.
        LogUtil.log(1, "result "
                        + "requestCode：" + requestCode
                        + " resultCode：" + resultCode);

        // Request 106 with result 204 carries a chosen gem id, 300 a camera picture and 301 a
        // gallery picture.
        switch (requestCode) {

        case 106:
            if (204 == resultCode) {
                String gemId = data
                        .getStringExtra("gem_id");
                LogUtil.log(1, "Gem ID : " + gemId);
                // カメラ、ギャラリーの入力情報をクリア
                ChatOperationContent.getInstance()
                        .setTempFile(null);
                // With the temp file now null, this puts the edit box back into normal text mode
                // before the gem is sent.
                updateEditText(false);
                // テキスト表示
                changeTempInfo(gemId);
            }
            break;

        case 300:
            // カメラ機能で、画像を一時保存
            File fileCamera = ChatOperationContent.getInstance().excuteCamera(
                    data, resultCode);
            // The edit box switches mode only when a real file was produced;
            // `updateEditText(false)` then reads the temp file from `ChatOperationContent` to
            // choose the image-attached mode.
            if (fileCamera != null) {
                if (fileCamera.exists()) {
                    updateEditText(false);
                }
            }
            break;

        case 301:
            // ギャラリー機能で、画像を一時保存する
            File fileGarally = ChatOperationContent.getInstance().excuteGallery(
                    data, resultCode);
            if (fileGarally != null) {
                if (fileGarally.exists()) {
                    updateEditText(false);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 既読・未読を更新
     * @param state 既読(true) 未読(false)
     */
    public void changeAllChatReadState(final boolean state) {
        // Changes each balloon's read mark, then records the same state for the whole room through
        // `ChatManager`.
        if (this.chatLayoutList != null) {
            for (ChatBalloonLayout layout : this.chatLayoutList) {
                layout.changeReadUnRead(state);
            }
            ChatManager.getInstance().updateChatReadState(this.roomEntity.getRoomId(), state);
        }
    }

    /**
     * チャット画面初期化処理
     */
    @SuppressLint("ResourceAsColor")
    private void initialize() {

        // The room id comes from the activity's intent, not from the fragment arguments that carry
        // the gem id.
        String roomId = getActivity().getIntent().getStringExtra("room_id");

        LogUtil.log(1, "roomId:" + roomId);

        this.roomEntity = ChatDbManager.getInstance().selectRoom(roomId, false);

        // ボタンのイベントセット
        final BtnOnClickListener btnOnClickListener =
            new BtnOnClickListener();

        HeaderMenuView header = (HeaderMenuView) this.mRootView.findViewById(
                R.id.header_menu);
        header.setSettingBtnVisibility(View.GONE);
        header.setDeleteBtnVisibility(View.INVISIBLE);
        header.setBackBtnVisibility(View.VISIBLE);
        header.setBackEnabled(true);
        header.setOnBackClickListener(new HeaderMenuView.OnBackClickListener() {

            /* (non-Javadoc)
             * @see jp.co.elbelio.smsfv.aa.widget.HeaderMenuView.OnBackClickListener#onBackClick()
             */
            @Override
            public void onBackClick() {
                // Back closes the whole activity rather than popping this fragment.
                ChatFragment.this.getActivity().finish();
            }

        });

        // ルーム名を設定
        if (this.roomEntity != null && this.roomEntity.getFriendList() != null
                && this.roomEntity.getFriendList().size() > 0) {

            // The title reads as the room name, " : ", the member count and a suffix string, and
            // is set only when the friend list has members.
            final int roomUserNum = this.roomEntity.getFriendList().size();

            String roomName = this.roomEntity.getRoomName();

            header.setTitle(roomName + " : " + roomUserNum + getString(R.string.number_of_people));
        }

        // 宝探し
        ImageView imageView = (ImageView) this.mRootView.findViewById(R.id.btn_rader_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(btnOnClickListener);

        // 送信ボタンの処理
        ImageView sendBtn =
            (ImageView) this.mRootView.findViewById(R.id.send_button);
        sendBtn.setOnClickListener(btnOnClickListener);

        // 宝ボタンの処理
        ImageView pointBtn =
            (ImageView) this.mRootView.findViewById(R.id.point_button);
        pointBtn.setOnClickListener(btnOnClickListener);

        // マイクボタンの処理
        ImageView voiceBtn =
                (ImageView) this.mRootView.findViewById(R.id.voice_button);
        voiceBtn.setOnClickListener(btnOnClickListener);

        final ChatScrollView scrollView =
            (ChatScrollView) this.mRootView.findViewById(R.id.chat_scroll_view);
        // Reaching the top of the scroll view starts a load of older messages through
        // `ScrollListener`.
        scrollView.setScrollToBottomListener(new ScrollListener());

        // Starts the edit box in plain text mode with the voice button enabled.
        updateEditText(true);

        final RelativeLayout partsLayout =
            (RelativeLayout) this.mRootView.findViewById(R.id.parts_layout);
        partsLayout.setBackgroundColor(getResources().getColor(R.color.skyblue));

        // First load: it fills the user map, reads local read states and builds the first page of
        // balloons.
        this.mTask = new ChatLoadTask(true);
        this.mTask.execute();
    }

    /**
     * チェットArea更新処理
     * @param state true：通常入力モード false：一時保存データ
     */
    private void updateEditText(final boolean state) {

        final EditText editText =
            (EditText) this.mRootView.findViewById(R.id.message_edittext);

        editText.setClickable(true);
        // Replaces any earlier focus listener; on each focus change it reapplies the input area's
        // background colour.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                RelativeLayout partsLayout =
                    (RelativeLayout) ChatFragment.this.mRootView.findViewById(R.id.parts_layout);
                partsLayout.setBackgroundColor(getResources().getColor(R.color.skyblue));
            }
        });

        ImageView voiceBtn =
            (ImageView) this.mRootView.findViewById(R.id.voice_button);

        // 初期情報
        if (state) {
            // Text mode: an empty, editable box with no long-press action.
            editText.setText("");
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setOnLongClickListener(null);

            // 音声ボタン有効化
            voiceBtn.setEnabled(true);

            // 選択モード
        } else {

            // 画像が選択済み
            File file = ChatOperationContent.getInstance().getTempFile();
            // Image mode: the box shows a placeholder text and cannot be focused. A long press
            // opens dialog 5, which removes the attachment, and voice input is disabled so it
            // cannot overwrite the placeholder.
            if (file != null) {
                editText.setText(getResources().getString(R.string.chat_temp_image));
                editText.setFocusable(false);
                editText.setOnLongClickListener(new BtnLongClickListener());

                // 音声ボタン無効化
                voiceBtn.setEnabled(false);

            } else {
                editText.setText("");
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.setOnLongClickListener(null);

                // 音声ボタン有効化
                voiceBtn.setEnabled(true);
            }
        }
    }

    /**
     * 選択された宝情報を送信
     * @param gemId 宝ID
     */
    private void changeTempInfo(final String gemId) {

        // The gem id is set only for the duration of the send, so `getChatMessageInfo` attaches it
        // to this one message and later messages go out without it.
        if (gemId != null) {
            this.mGemId = gemId;
            sendGemInfo();
            this.mGemId = null;
        }
    }

    /**
     * 取得したチャット情報をもとにチャットUI作成処理
     * @param flag true 末尾 false 先頭
     * @param info 取得したチャット情報
     * @param sendFlg true:送信 false:受信
     * @return チャットUI
     */
    private ChatBalloonLayout addChatMessageLayout(final boolean flag,
            final ChatEntity info, final boolean sendFlg) {

        // Returns null when the entity is null or the fragment is detached; in that case no view
        // is created and neither list changes.
        ChatBalloonLayout chatLayout = null;

        if (info != null && getActivity() != null) {

            // Every balloon shares the static user map, which is filled on the first load for
            // sender names and pictures.
            chatLayout = new ChatBalloonLayout(getActivity(), userBitMap);

            chatLayout.initialize(info);

            // イベント設定
            chatLayout.setBalloonLayoutEventListener(new BalloonEventListener());

            if (this.chatLayoutList != null) {

                // 末尾
                if (flag) {
                    LinearLayout layout = (LinearLayout) this.mRootView.findViewById(R.id.chat_list_view);
                    // A transaction such as "123.5" has index 3 for '.', so it becomes "123" and
                    // matches the plain id used as the key of the provisional map.
                    if (!CommonUtil.isNullString(info.getTransaction())) {
                        int index = info.getTransaction().indexOf(".");
                        if (index != -1) {
                            info.setTransaction(info.getTransaction().substring(0, index));
                        }
                    }
                    // A sent message is remembered under its transaction until the server's copy
                    // arrives.
                    if (sendFlg) {
                        this.chatSendList.put(info.getTransaction(), chatLayout);
                    } else {
                        // 送信済みの仮表示を受信データに置き換える
                        if (this.chatSendList.containsKey(info.getTransaction())) {
                            ChatBalloonLayout delchatLayout = this.chatSendList.get(info.getTransaction());
                            for (ChatBalloonLayout item : this.chatLayoutList) {
                                if (item.getChatEntity().getTransaction().equals(
                                        delchatLayout.getChatEntity().getTransaction())) {
                                   layout.removeView(item);
                                }
                            }
                            this.chatSendList.remove(info.getTransaction());
                        }
                    }
                    // Appending adds both the view and the list entry immediately, because the
                    // caller is already on the UI thread.
                    layout.addView(chatLayout);
                    this.chatLayoutList.add(chatLayout);
                    // 先頭
                } else {
                    // Prepending touches only the list; `onPostExecute` adds the views later, in
                    // one pass.
                    this.chatLayoutList.add(0, chatLayout);
                }
            }
        }

        return chatLayout;
    }

    /**
     * チャットbubble作成処理
     * @param chatListViewInfo 取得したチャット情報
     * @param sendFlg true:送信 false:受信
     */
    private void updateListView(final List<ChatEntity> chatListViewInfo, final boolean sendFlg) {

        if (this.chatLayoutList != null && chatListViewInfo != null) {
            // `changeChatEntity` returns entries grouped under room id keys, and only the entries
            // filed under this room are shown.
            Map<String, List<ChatEntity>> map = ChatDbManager.getInstance().changeChatEntity(
                    chatListViewInfo);
            List<ChatEntity> list = map.get(
                    this.roomEntity.getRoomId());

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {

                    // Each entry is appended in turn, and a scroll to the bottom is posted after
                    // each one.
                    addChatMessageLayout(true, list.get(i), sendFlg);
                    moveButtomListView();
                }
            }
        }
    }

    /**
     * チャットメッセージ情報　作成処理
     * @return チャット情報
     */
    private ChatEntity getChatMessageInfo() {
        ChatEntity entity = new ChatEntity();

        entity.setRoomId(this.roomEntity.getRoomId());
        // Registration time is in whole seconds; for example, 1234567 ms becomes "1234".
        entity.setRegistTime(new StringBuilder(String.valueOf(
                new Date().getTime() / 1000L)).toString());
        // Messages sent from this device start as read.
        entity.setReadState(1);

            // ユーザー入力のメッセージ
            EditText text = (EditText) this.mRootView.findViewById(R.id.message_edittext);
            // 宝選択済みの場合　
            if (this.mGemId != null) {
                entity.setGemId(this.mGemId);
            }

            // The sender id is set only when a signed-in user id is present.
            if (!CommonUtil.isNullString(ApplicationStatus.getInstance().getSignInUserGuid())) {
                entity.setUserId(ApplicationStatus.getInstance().getSignInUserGuid().toString());
            }

            String image = null;
            if (ChatOperationContent.getInstance().getTempFile() != null) {
                image = ChatOperationContent.getInstance().getTempFile().getAbsolutePath();
            }

            // 画像入力しない場合
            if (CommonUtil.isNullString(image)) {
                entity.setMessage(text.getText().toString());
                entity.setImageType(false);
                // 画像入力ある場合
            } else {
                entity.setTempImageUrl(image);
                entity.setMessageType("pic");
                entity.setImageType(true);
            }
        return entity;
    }

    /**
     * 送信処理
     * @return 結果コード（0：成功）
     */
    private int executeSend() {
        // Returns -1 for empty input; otherwise it returns the code from `registChatInfo`, where 0
        // means the message was registered.
        int result = -1;

        EditText editText =
            (EditText) this.mRootView.findViewById(R.id.message_edittext);

            // 入力なし
            if (editText.getText().toString().equals("")) {

                Toast.makeText(getActivity(),
                                getResources().getString(R.string.toast_message_none_error),
                                Toast.LENGTH_SHORT).show();
                result = -1;

                // 入力ある
            } else {

                // 入力情報作成
                ChatEntity info = getChatMessageInfo();
                // 送信情報登録
                result = ChatManager.getInstance().registChatInfo(info);

                // 登録成功
                if (result == 0) {

                    // セッション情報、一時ファイルを全削除
                    ChatOperationContent.getInstance().clearTempInfo();
                    // Clears any gem so that it is attached only to the message just sent.
                    this.mGemId = null;
                    // 入力エディター初期化
                    updateEditText(true);

                    // The transaction returned for the room after registration becomes the key
                    // that links the provisional balloon to the server's copy.
                    String baseTransactionId =
                            ChatManager.getInstance().getLastTransaction(
                            info.getRoomId());

                    info.setTransaction(baseTransactionId);

                    // デバイス内部情報を表示
                    List<ChatEntity> lastEntity = new ArrayList<ChatEntity>();
                    lastEntity.add(info);
                    // Passing `true` as the send flag records the balloon in `chatSendList` for
                    // later replacement.
                    updateListView(lastEntity, true);

                    // 非同期：APIから最新情報を取得
                    Thread worker = new Thread() {
                        @Override
                        public void run() {
                            ChatManager.getInstance().updataChatInfo(
                                    ChatFragment.this.roomEntity.getRoomId());
                        }
                    };
                    worker.start();

                } else {

                    // エラーメッセージを表示
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.toast_message_regst_error),
                                    Toast.LENGTH_SHORT).show();
                }
            }
        return result;
    }

    /**
     * リスト最下へ移動
     *
     */
    private void moveButtomListView() {

        final ScrollView scrollView = (ScrollView) this.mRootView.findViewById(R.id.chat_scroll_view);

        // Posting defers the scroll until after layout, so newly added balloons are counted in the
        // scroll height.
        scrollView.post(new Runnable() {

            @Override
            public void run() {

                // 画面最下へ変更
                scrollView.fullScroll(View.FOCUS_DOWN);
            }

        });
    }

    /**
     * 宝情報をメッセージとして送信
     */
    private void sendGemInfo() {

        GemInfo info = new GemInfo();
        StringBuilder strErrMsg = new StringBuilder();
        GemManager gemManager;

        int iResult = 0;
        String message = null;

        gemManager = GemManager.getInstance();
        // `getGemDeliInfo` fills `info` and the error builder, and a result of 0 means the gem
        // details are available.
        iResult = gemManager.getGemDeliInfo(info, strErrMsg, mGemId);
        try {
            if (iResult == 0) {
                message = GemManager.getInstance().getGemSendMessage(info,
                        getResources());
                // 送信メッセージを設定
                EditText editText = (EditText) this.mRootView.findViewById(
                        R.id.message_edittext);
                // The gem message is placed in the edit box because `executeSend` reads its text
                // from there.
                editText.setText(message);

                int sendResult = executeSend();
                if (sendResult == 0) {
                    // Success
                    String strErr = getResources().getString(
                            R.string.msg_talk_success);
                    Toast.makeText(getActivity(), strErr,
                            Toast.LENGTH_SHORT).show();
                }

                // クリアテキスト
                editText.setText("");
            } else if (iResult == -3) {
                String strErr = getResources().getString(
                        R.string.toast_message_regst_error);
                Toast.makeText(getActivity(), strErr,
                        Toast.LENGTH_SHORT).show();
            } else if (iResult == -999) {
                String strErr = getResources().getString(
                        R.string.toast_message_regst_error);
                Toast.makeText(getActivity(), strErr,
                        Toast.LENGTH_SHORT).show();
            } else {
                LogUtil.log(1, "iResult" + iResult);
                String strErr = getResources().getString(
                        R.string.toast_message_regst_error);
                Toast.makeText(getActivity(), strErr,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogUtil.log(4, e.getMessage());
        }
    }

    /**
     * 選択ディアルログ
     * @param mode
     * @param chatInfo
     */
    private void showDialog(final int mode, final ChatEntity chatInfo) {
        // Modes used in this class: 1 for a balloon's gem, 3 for the point button and 5 for
        // removing an attachment; results come back through `DialogListener`.
        ChatDialogFragment chatDialogFragment =
            new ChatDialogFragment(mode, chatInfo, new DialogListener());
        chatDialogFragment.show(getActivity().getSupportFragmentManager());
    }

    /**
     * 音声入力の開始処理
     *
     */
    private void sendBtnLongPress() {

        // Both the voice package check and the locale check below only log; recognition is
        // attempted either way.
        Boolean googleVoiceSearchAppFound = true;
        try {

            getActivity().getPackageManager().getApplicationInfo(
                    "com.google.android.voicesearch", 0);
        } catch (PackageManager.NameNotFoundException e) {
            googleVoiceSearchAppFound = false;
        }

        if (googleVoiceSearchAppFound) {
            // Googleボイス検索アプリが見つかった
            LogUtil.log(1, "Google Voice Search is found");
        } else {
            LogUtil.log(1, "Google Voice Search is not found!");
        }

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        Log.d("Speech2Tweet(debug):", language);
        Log.d("Speech2Tweet(debug):", country);
        if (language.equals("ja") && country.equals("JP")) {
            // 端末のロケールがja_JP
            LogUtil.log(1, "Locale OK:"+language+"_"+country);
        } else {
            LogUtil.log(1, "Locale ERROR:"+language+"_"+country);
        }

        try {

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                    getString(R.string.str_please_chat));
            // Started from the fragment, so the result arrives in this fragment's
            // `onActivityResult` with `VOICE_REQUEST_CODE`.
            startActivityForResult(intent, VOICE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // When no speech recogniser can handle the intent, the failure is logged and nothing
            // else happens.
            LogUtil.log(4, "ActivityNotFoundException:" + e.getMessage());
        }
    }

     /*
      * (non-Javadoc)
      * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
      */
     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         if (requestCode == VOICE_REQUEST_CODE) {
             if (resultCode == Activity.RESULT_OK) { // Result抽出
                 // All candidates are concatenated only for the log; the edit box receives the
                 // first candidate.
                 StringBuffer strResults = new StringBuffer();
                 ArrayList<String> results
                     = data.getStringArrayListExtra(
                             RecognizerIntent.EXTRA_RESULTS);
                 for (int i = 0; i < results.size(); i++) {
                     strResults.append(results.get(i));
                 }
                 String resultsString = strResults.toString();
                 Log.d("Google Voice Result " , resultsString);
                 EditText editText =
                     (EditText) this.mRootView.findViewById(R.id.message_edittext);
                 editText.setText(results.get(0));
                 editText.setFocusable(true);
                 editText.setOnLongClickListener(null);
             }
         }
        // Other request codes pass through to the default handling.
        super.onActivityResult(requestCode, resultCode, data);
     }

    /**
     * ポーリングによる最新メッセージ更新
     * @param listEntity
     */
    private void newMsgtUpdate(final List<ChatEntity> listEntity) {
        // This is the id set in `onResume` and cleared in `onStop`.
        String roomId = ChatOperationContent.getInstance().getRoomId();

        // 全ルームIdのセットを作成
        Set<String> set = new HashSet<String>();
        // Collects the distinct room ids present in the polled batch.
        for (ChatEntity entity : listEntity) {
            if (!set.contains(entity.getRoomId())) {
                set.add(entity.getRoomId());
            }
        }
        // 現在選択しているルームIdが存在すれば更新
        if (set.contains(roomId)) {
            // Fetches chat info only when the polled batch includes the room on screen.
            ChatManager.getInstance().getChatInfo(roomId);
        }
    }

    /**
     * 添付画像拡大表示
     * @param chatInfo
     */
    private void imageShow(final ChatEntity chatInfo) {
        // ダウンロード
        if (!CommonUtil.isNullString(chatInfo.getTempImageUrl())) {
            // The stored image URL is converted first, and an empty result shows nothing.
            String url = RoomManager.getInstance().changeUrlUserSig(chatInfo.getTempImageUrl(),
                    null);
            // URLありの場合
            if (!CommonUtil.isNullString(url)) {
                // The bitmap is fetched on the calling thread before the dialog is built.
                Bitmap bitmap = RoomManager.getInstance().getBitmap(url);
                // ディアルログ存在チェック
                if (mDialog == null || !mDialog.isShowing()) {
                    // 新規作成
                    mDialog = new Dialog(getActivity(),
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.fragment_chat_image, null);

                    // ディアルログ入力設定
                    mDialog.setCancelable(false); // キャンセルさせない

                    // ディアルログ位置情報調整
                    mDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);

                    // 背景色を設定
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    // イメージ設定
                    ImageView eBitmap = (ImageView) dialogView.findViewById(R.id.chat_expend_image);
                    eBitmap.setImageBitmap(bitmap);
                    // 画像は画面の幅を超えるとき、アスペクト比をキープして、幅が画面幅と同じになるようにする。
                    eBitmap.setAdjustViewBounds(true);
                    // 閉じるボタン処理
                    ImageView exit = (ImageView) dialogView.findViewById(R.id.chat_expend_exit);
                    exit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // ディアルログ解除
                            mDialog.dismiss();
                        }
                    });
                    // レイアウトを設定
                    mDialog.setContentView(dialogView);
                    // 表示
                    mDialog.show();
                }
            }
        }
    }

    /**
     * 選択アクションイベントのリスナー
     */
    private class DialogListener implements ChatDialogFragment.DialogUiUpdateListener {

        @Override
        public void deleteUpdate(final int dialogId) {
            // Dialog 5, opened by a long press on the edit box, drops the attached image; with no
            // temp file, `updateEditText(false)` returns to text mode.
            switch (dialogId) {
            case 5:

                // 一時ファイルを解除
                ChatOperationContent.getInstance().setTempFile(null);
                // 入力エディター初期化
                updateEditText(false);

                break;
            default:
                break;
            }
        }

        /* (非 Javadoc)
         * @see jp.co.elbelio.smsfv.aa.ui.fragment.ChatDialogFragment.DialogUiUpdateListener#inputPointPaist(int)
         */
        @Override
        public void inputPointPaist(final int dialogId) {
        }
    }

    /**
     * MS画面のListViewスクロールのリスナー
     */
    private class ScrollListener implements ChatScrollView.ScrollToTopBottomListener {

        @Override
        public void onScrollToTop(ChatScrollView scrollView) {

            // Skips the request while a load is running; the new task is not kept in `mTask`.
            if (!ChatFragment.this.isChatDataLoad) {
                LogUtil.log(1, "task.execute()");
                ChatLoadTask task = new ChatLoadTask(false);
                task.execute();
            }
        }
        @Override
        public void onScrollToBottom(ChatScrollView scrollView) {

        }
        @Override
        public void onOverScrolled(ChatScrollView scrollView) {

        }
    }

    /**
     * ボタンクリックのリスナー
     */
    private class BtnOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {

            switch (view.getId()) {
            case R.id.send_button:
                // メッセージの送信ボタンなので、サーバーに送信する
                executeSend();
                break;

            case R.id.point_button:

                // Opens dialog 3 with no chat entity.
                showDialog(3, null);
                break;

            case R.id.voice_button:
                // 一時保存がない場合のみ、処理を行う
                final File file = ChatOperationContent.getInstance().getTempFile();

                if (file == null) {
                    sendBtnLongPress();
                }
                break;

            case R.id.btn_rader_icon:
                // 宝探し
                ScreenMoveUtil.startRadarActivity(ChatFragment.this.getActivity(),
                        ChatFragment.this.roomEntity.getRoomId());
                break;

            default:
                break;
            }
        }
    }

    /**
     * チャットBubbleイベントのリスナー
     */
    private class BalloonEventListener implements ChatBalloonLayout.BalloonLayoutEventListener {

        @Override
        public void onClickPointImage(final ChatEntity chatInfo) {
            // Tapping a balloon's point image opens dialog 1 for that message.
            showDialog(1, chatInfo);
        }

        @Override
        public void onClickBalloon(final ChatEntity chatInfo) {
            // 宝ありの場合
            if (!CommonUtil.isNullString(chatInfo.getGemId())) {
                showDialog(1, chatInfo);

            // 添付画像ありの場合
            } else if (!CommonUtil.isNullString(chatInfo.getTempImageUrl())) {

                imageShow(chatInfo);
            }
        }

        @Override
        public void onLongClickBalloon(ChatEntity info) {

        }
    }

    /**
     * チャット画面のロングクリックリスナー
     */
    private class BtnLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(final View view) {

            boolean rtn = false;

            // Only the edit box, in image mode, has this listener; returning true consumes the
            // long press.
            switch (view.getId()) {
            case R.id.message_edittext:

                showDialog(5, null);
                rtn = true;
                break;
            default:
                break;
            }

            return rtn;
        }
    }

    /**
     * チャットListのUpdateリスナー
     */
    private class ChatInfoUpdateListener implements ChatManager.ChatUpdateListener {

        @Override
        public void chatUpdata(final List<ChatEntity> listEntity, final boolean sendFlg) {

            // Messages pushed by `ChatManager` are appended, with the send flag deciding whether
            // they become provisional balloons.
            updateListView(listEntity, sendFlg);
        }

        @Override
        public void chatUpdata_Poling(final List<ChatEntity> listEntity) {

            // Polled batches only trigger a fetch for the current room, through `newMsgtUpdate`.
            newMsgtUpdate(listEntity);
        }
    }

    /**
     * 画面表示に必要なAsyncTaskクラス
     */
    private class ChatLoadTask
    extends AsyncTask<Void, Void, Void> {

        /** ディアログ */
        private ChatDialogFragment dialog = null;

        /**
         * True only for the first load, which also prepares the user map and read states and
         * replaces all existing views.
         */
        private boolean initFlg = false;
        /**
         * Number of balloons moved from `chatList` to the front of `chatLayoutList` in this run;
         * `onPostExecute` adds that many views.
         */
        private int addLayoutCount = 0;
        /**
         * The start index, end index and pending flag are recorded in the background and applied
         * in `onPostExecute`, because `setBalloonLayout` creates views and so must run on the UI
         * thread.
         */
        private int balloonStart = 0;
        private int balloonEnd = 0;
        private boolean balloonPending = false;

        /**
         * コンストラクタ
         * @param initFlg true チャット画面初めて開始する
         */
        public ChatLoadTask(final boolean initFlg) {
            this.initFlg = initFlg;
            // Set in the constructor, on the caller's thread, so the guard in `ScrollListener`
            // holds before `execute` is even called.
            ChatFragment.this.isChatDataLoad = true;
        }

        /**
         * ダイアログ解除
         *
         */
        public void dismissDialog() {
                // Called from `onPause`; the reference is cleared even if dismissing throws.
                try {
                    if (this.dialog != null) {
                        if (this.dialog.getShowsDialog()) {
                            this.dialog.dismiss();
                        }
                        this.dialog = null;
                    }
                } catch (Exception error) {
                    LogUtil.log(4, "Exception " + error);
                } finally {
                    if (this.dialog != null) {
                        this.dialog = null;
                    }
                }
        }

        /* (非 Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {

            LogUtil.log(1, "call");

            try {
                // Mode 4 with no listener serves as the progress dialog; if showing it fails, the
                // load continues without a dialog.
                this.dialog = new ChatDialogFragment(4,
                        null, null);
                this.dialog.show(ChatFragment.this.getActivity().
                        getSupportFragmentManager(), "alert_dialog_fragment");
            } catch (Exception error) {

                LogUtil.log(4, "Exception " + error);
                if (this.dialog != null) {
                    this.dialog = null;
                }
            }
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
         */
        @Override
        protected Void doInBackground(final Void... inputString) {

            LogUtil.log(1, "START");

            // 初めての処理
            if (this.initFlg && ChatFragment.this.roomEntity != null) {
                // ルーム接続者のユーザー情報をマップに設定
                RoomManager.getInstance().setUserEntity(
                        userBitMap, ChatFragment.this.roomEntity.getFriendList());

                // ローカル情報を取得
                ChatFragment.this.chatReadList = ChatDbManager.getInstance()
                                                    .selectChatList(ChatFragment.this.roomEntity.getRoomId());

                if (ChatFragment.this.chatList == null) {
                    ChatFragment.this.chatList = new ArrayList<ChatEntity>();
                }
            }

            // Entries left in the buffer are used before fetching anything further from the
            // server.
            if (ChatFragment.this.chatList != null
                    && ChatFragment.this.chatList.size() > 0) {

                if (ChatFragment.this.chatList.size() >= MAX_LOAD_CHAT) {
                    requestBalloonLayout(ChatFragment.this.chatList.size() - 1,
                            ChatFragment.this.chatList.size() - MAX_LOAD_CHAT);
                } else {
                    // A short buffer is topped up to one page; with 4 entries, 6 older ones are
                    // requested before the transaction of `chatList[0]`.
                    int size = MAX_LOAD_CHAT - ChatFragment.this.chatList.size();
                    ChatEntity entity =
                        ChatFragment.this.chatList.get(0);
                    ChatFragment.this.transaction = entity.getTransaction();
                    List<ChatEntity> list = ChatManager.getInstance().getChatList(
                            ChatFragment.this.roomEntity.getRoomId(), ChatFragment.this.transaction,
                            -size, false);

                    if (list != null && list.size() > 0) {
                        // The first fetched entry becomes the new cursor. Inserting the fetched
                        // entries at index 0 from last to first keeps their order at the front of
                        // the buffer.
                        ChatFragment.this.transaction = list.get(0).getTransaction();
                        for (int i = list.size() - 1; i >= 0; i--) {
                            list.get(i).setReadState(1);
                            ChatFragment.this.chatList.add(0, list.get(i));
                        }
                    }
                    // An end of -1 makes `setBalloonLayout` convert the entire buffer.
                    requestBalloonLayout(ChatFragment.this.chatList.size() - 1, -1);
                }

            } else {
                // A later load with no cursor has nothing older to ask for. `onPostExecute` still
                // runs and clears the loading flag.
                if (!this.initFlg && ChatFragment.this.transaction == null) {
                    LogUtil.log(1, "transaction faild");
                    return null;
                }

                if (ChatFragment.this.roomEntity != null) {

                    // Asks for up to one page older than the cursor, which is still null on the
                    // first load.
                    List<ChatEntity> list =
                        ChatManager.getInstance().getChatList(
                                ChatFragment.this.roomEntity.getRoomId(), ChatFragment.this.transaction,
                                -MAX_LOAD_CHAT, false);

                    if (list != null && list.size() > 0) {

                        ChatFragment.this.transaction = list.get(0).getTransaction();

                        if (this.initFlg) {

                            // Finds the highest numeric transaction in the page; for example "7",
                            // "9", "8" give 9, which is saved as the room's transaction.
                            String lastTransaction = null;
                            int iLastTransaction = -1;
                            for (ChatEntity entity : list) {
                                // `parseInt` throws if a fetched transaction contains a '.' or
                                // other non-digits.
                                int iTransactionId = Integer.parseInt(entity.getTransaction());
                                if (iTransactionId > iLastTransaction) {
                                    iLastTransaction = iTransactionId;
                                }
                            }
                            if (iLastTransaction != -1) {
                                lastTransaction = String.valueOf(iLastTransaction);
                            }

                            if (ChatFragment.this.transaction != null) {
                                Map<String, Integer> transactionMap =
                                    new HashMap<String, Integer>();
                                transactionMap.put(ChatFragment.this.roomEntity.getRoomId(),
                                        Integer.parseInt(lastTransaction));
                                ChatDbManager.getInstance().updateRoomTransaction(transactionMap);
                            }
                        }

                        // Walking from the end and inserting at 0 places the page in order before
                        // any older buffered entries.
                        for (int i = list.size() - 1; i >= 0; i--) {

                            // ローカルの既読状態を引き継ぐ
                            if (this.initFlg && list.get(i).getTransaction() != null) {
                                boolean bReadFlg = false;
                                for (ChatEntity entity : ChatFragment.this.chatReadList) {
                                    int index = entity.getTransaction().indexOf(".");
                                    if (index != -1) {
                                        String tmpTransaction = entity.getTransaction().substring(0, index);
                                        entity.setTransaction(tmpTransaction);
                                    }

                                    if (entity.getTransaction().equals(list.get(i).getTransaction())) {
                                        list.get(i).setReadState(entity.getReadState());
                                        bReadFlg = true;
                                        break;
                                    }
                                }
                                if (!bReadFlg) {
                                    list.get(i).setReadState(1);
                                }
                            } else {
                                list.get(i).setReadState(1);
                            }

                            ChatFragment.this.chatList.add(0, list.get(i));
                        }

                        // Converts the whole buffer, from its last index down to index 0.
                        requestBalloonLayout(ChatFragment.this.chatList.size()
                                - 1, -1);
                    }
                }
            }

            LogUtil.log(1, "Add Layout Count:" + this.addLayoutCount);

            return null;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(final Void result) {

            LogUtil.log(1, "START");

            if (ChatFragment.this.getActivity() != null) {

                // Balloons are created here, on the UI thread, from the window recorded in the
                // background.
                if (this.balloonPending) {
                    this.balloonPending = false;
                    setBalloonLayout(this.balloonStart, this.balloonEnd);
                }

                if (this.addLayoutCount > 0) {
                    LinearLayout layout = (LinearLayout) ChatFragment.this.mRootView.findViewById(R.id.chat_list_view);
                    // The first load replaces whatever views were in the list.
                    if (this.initFlg) {
                        layout.removeAllViews();
                    }
                    // Adds `chatLayoutList[count-1]` down to `[0]`, each at position 0; with count
                    // 3 the final order is 0, 1, 2 from the top.
                    for (int i = this.addLayoutCount - 1; i > -1; i--) {
                        if (ChatFragment.this.chatLayoutList.size() > i) {
                            layout.addView(ChatFragment.this.chatLayoutList.get(i), 0);
                        }
                    }

                    layout.invalidate();
                    if (this.initFlg) {
                        // Only the first load jumps to the newest message; older pages are
                        // inserted above the current content.
                        ChatFragment.this.moveButtomListView();
                    }
                }

                // Cleared before the gem is sent, so another scroll can start a load again.
                ChatFragment.this.isChatDataLoad = false;

                // A gem id from the arguments is sent once the first page is shown, then cleared.
                if (ChatFragment.this.mGemId != null) {
                    ChatFragment.this.sendGemInfo();
                    ChatFragment.this.mGemId = null;
                }

                try {
                    // Closes the progress dialog from `onPreExecute`, logging any failure.
                    if (this.dialog != null) {
                        if (this.dialog.getShowsDialog()) {
                            this.dialog.dismiss();
                        }
                        this.dialog = null;
                    }
                } catch (Exception error) {
                    LogUtil.log(4, "Exception " + error);
                } finally {
                    if (this.dialog != null) {
                        this.dialog = null;
                    }
                }
            }
            LogUtil.log(1, "END");
        }

        /**
         * Records the window only; no views are touched on the background thread.
         */
        private void requestBalloonLayout(final int startSize, final int endSize) {
            this.balloonStart = startSize;
            this.balloonEnd = endSize;
            this.balloonPending = true;
        }

        /**
         * チャット情報を末尾から取り出してバルーンを先頭に追加
         * @param startSize 開始インデックス
         * @param endSize 終了インデックス（含まない）
         */
        private void setBalloonLayout(int startSize, int endSize) {

            // Walks chatList from startSize down to, but not including, endSize. Each entry
            // becomes a balloon prepended to chatLayoutList and is then removed from chatList.
            // Going from the tail keeps the lower indices valid after each removal. With 15
            // buffered entries, the task passes 14 and 5, so indices 14 down to 6 are moved.
            for (int i = startSize; i > endSize; i--) {
                // Skips any index greater than the buffer size.
                if (ChatFragment.this.chatList.size() >= i) {
                    if (ChatFragment.this.chatLayoutList.size() > 0) {
                        // Removes any existing balloon with the same transaction, so an entry
                        // fetched again is not listed twice.
                        for (int j = ChatFragment.this.chatLayoutList.size()
                                - 1; j > -1; j--) {

                            if (ChatFragment.this.chatList.get(i).getTransaction().equals(
                                    ChatFragment.this.chatLayoutList.get(j).getChatEntity().getTransaction())) {
                                ChatFragment.this.chatLayoutList.remove(ChatFragment.this.chatLayoutList.get(j));
                            }
                        }

                        // Puts the new balloon at the front of `chatLayoutList`, without adding
                        // its view yet.
                        ChatFragment.this.addChatMessageLayout(false,
                                ChatFragment.this.chatList.get(i), false);
                    } else {

                        ChatFragment.this.addChatMessageLayout(false,
                                ChatFragment.this.chatList.get(i), false);
                    }
                    // Removing at index i leaves the smaller indices that remain to be visited
                    // unchanged.
                    ChatFragment.this.chatList.remove(i);

                    // Counts the balloons that `onPostExecute` must add to the layout.
                    this.addLayoutCount++;
                }
            }
        }
    }
}
