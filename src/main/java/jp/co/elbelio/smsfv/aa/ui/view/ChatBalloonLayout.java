/*
 * Renders one chat message as a balloon view. initialize() takes a ChatEntity, inflates a left or
 * right balloon layout depending on whether ChatManager reports the sender as a chat-message user,
 * then fills in three areas in turn: the user icon, the read-state, gem and time row, and the main
 * text-or-picture area. The icon and nickname come from the userBitMap handed to the second
 * constructor, while the picture is loaded through RoomManager or from a local file. Clicks are
 * forwarded to a BalloonLayoutEventListener that the owner must set. A picture tap is debounced
 * for 500 ms before onClickBalloon is called.
 */
package jp.co.elbelio.smsfv.aa.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.Date;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.domain.chat.ChatDbManager;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatEntity;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatManager;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatOperationContent;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.domain.chat.UserEntity;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;

/**
 * チャット吹き出しレイアウトクラス
 *
 */
public class ChatBalloonLayout extends RelativeLayout {

    /**
     * 画像の大きさ（幅）
     */
    private static final int IMAGE_WIDTH = 120;

    /**
     * 画像の大きさ（高さ）
     */
    private static final int IMAGE_HEIGHT = 120;

    /**
     * 画像の初期アルファ値
     */
    private static final int IMAGE_DEFALUT_COLOR = 255;

    /**
     * 画像押下中アルファ値
     */
    private static final int IMAGE_DEPRESSION_COLOR = 50;

    /**
     * Message shown by this balloon; set only by initialize(), so it is null until then and every
     * init step reads it.
     */
    private ChatEntity chatEntity = null;

    /**
     * True when ChatManager reports the message's user as a chat-message user; selects the left
     * layout and is the only case where the unread mark can show and changeReadUnRead has any
     * effect.
     */
    private boolean isChatMessage = false;

    /**
     * イベントリスナ
     */
    private BalloonLayoutEventListener balloonLayoutEventListener = null;

    /**
     * ユーザー画像MAP
     */
    private Map<String, UserEntity> userBitMap = null;

    /**
     * コンストラクタ。
     * XMLで呼びだされる。
     * 
     * @param context {@link Context}
     * @param attrs {@link AttributeSet}
     */
    public ChatBalloonLayout(final Context context, final AttributeSet attrs) {
        // userBitMap stays null on this path, so getUserIcon always returns null and getNickName
        // falls back to the raw user id.
        super(context, attrs);
    }

    /**
     * Map from user id to UserEntity, supplying icon bitmaps and nickname fallbacks for this
     * balloon.
     */
    public ChatBalloonLayout(final Context context, Map<String, UserEntity> userBitMap) {
        super(context);
        this.userBitMap = userBitMap;
    }

    /**
     * Must run once before the view is used, because every later lookup by id needs the inflated
     * layout. The entity is stored first because isChatMessage and all three init steps read it.
     * The init order only matters for the views each step touches; the three steps are
     * independent.
     */
    public void initialize(ChatEntity info) {
        setChatEntity(info);
        isChatMessage = ChatManager.getInstance().isChatMessage(info.getUserId());
        if (!isChatMessage) {
            inflate(getContext(), R.layout.layout_chat_balloon_item_right, this);
        } else {
            inflate(getContext(), R.layout.layout_chat_balloon_item_left, this);
        }

        initUserPartsLayout();
        initOtherPartsLayout();
        initMainPartsLayout();
    }

    /**
     * Only the icon is set here; if the map has no bitmap the layout's default image stays and the
     * view is still made visible.
     */
    private void initUserPartsLayout() {
        // ユーザー画像。
        LinearLayout userLayout = (LinearLayout) findViewById(R.id.user_parts_layout);
        ImageView userImageView = (ImageView) userLayout.findViewById(R.id.user_image_view);

        setUserIcon(userImageView, getChatEntity().getUserId());

    }

    /**
     * One listener instance serves both the read-state and point images, and it dispatches on view
     * id, so only the point image actually triggers a callback.
     */
    private void initOtherPartsLayout() {
        ImageOnClickListener listener = new ImageOnClickListener();
        LinearLayout otherLayout = (LinearLayout) findViewById(R.id.other_parts_layout);
        LinearLayout gemLayout = (LinearLayout) findViewById(R.id.gem_parts_layout);

        ImageView unreadImageView = (ImageView) otherLayout
                .findViewById(R.id.read_state_image);
        unreadImageView.setVisibility(getUnreadImageViewVisible(getChatEntity()));
        unreadImageView.setOnClickListener(listener);

        ImageView pointImageView = (ImageView) gemLayout.findViewById(R.id.point_image);
        pointImageView.setVisibility(getGemImageViewVisible(getChatEntity()));
        pointImageView.setImageDrawable(getResources().getDrawable(
                R.drawable.chat_gem_point));
        pointImageView.setOnClickListener(listener);

        TextView chatTime = (TextView) otherLayout.findViewById(R.id.chat_time_text);
        // Time text is left as inflated when the entity has no registration time; otherwise the
        // unix time is converted to a Date and then formatted by changeTodayTimeFormat.
        if (!CommonUtil.isNullString(getChatEntity().getRegistTime())) {
            Date date = CommonUtil.unixTimeToDate(getChatEntity().getRegistTime());
            String chatRegistTime = CommonUtil.changeTodayTimeFormat(date);
            chatTime.setText(showString(chatRegistTime));
        }
    }

    /**
     * Fills the nickname, the text or picture body, and the click handling for the balloon area.
     */
    private void initMainPartsLayout() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_parts_layout);

        TextView chatUserName = (TextView) mainLayout.findViewById(R.id.chat_user_name_text);

        UserEntity result = ChatDbManager.getInstance().selectUserEntity(
                getChatEntity().getUserId());

        // Nothing is shown when the user is not in the DB. If the entity carries no nickname, the
        // name comes from userBitMap (falling back to the user id); otherwise it is the DB
        // entity's nickname.
        if (result != null) {
            if (null == getChatEntity() || CommonUtil.isNullString(getChatEntity().getNikName())) {
                chatUserName.setText(showString(getNickName(getChatEntity().getUserId())));
            } else {
                chatUserName.setText(showString(result.getNickName()));
            }
        }

        // Only messages with a temp image URL get a click listener; text balloons receive null,
        // which clears any listener on both layouts.
        ClickListener clickListener = null;
        if (null != getChatEntity() && !CommonUtil.isNullString(getChatEntity().getTempImageUrl())) {
            clickListener = new ClickListener();
        }
        LinearLayout chatMessageLayout = (LinearLayout) mainLayout
                .findViewById(R.id.chat_message_layout);
        chatMessageLayout.setOnClickListener(clickListener);

        LinearLayout chatImageLayout = (LinearLayout) mainLayout
                .findViewById(R.id.chat_message_layout_image);
        chatImageLayout.setOnClickListener(clickListener);

        setTypeLayout(mainLayout, getChatEntity(), chatMessageLayout);
        // The left layout also gets the left balloon background and left-aligned name and content.
        if (isChatMessage) {
            chatMessageLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.ns100a_sample_chat_balloon_left));

            // テキストを左寄せにする。
            chatUserName.setGravity(Gravity.LEFT);
            mainLayout.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Removes only the picture layout's listener so that repeat taps are ignored while the press
     * effect is shown.
     */
    private void switchOffListener() {

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_parts_layout);

        LinearLayout chatImageLayout = (LinearLayout) mainLayout
                .findViewById(R.id.chat_message_layout_image);
        chatImageLayout.setOnClickListener(null);

    }

    /**
     * Undoes the pressed state set in ClickListener: it restores full alpha and re-attaches a
     * listener under the same temp-URL rule as initMainPartsLayout.
     */
    private void switchOnLayout() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_parts_layout);

        ImageView image = (ImageView) findViewById(R.id.chat_message_image);
        image.getDrawable().setAlpha(ChatBalloonLayout.IMAGE_DEFALUT_COLOR);
        invalidate();
        ClickListener clickListener = null;
        if (null != getChatEntity() && !CommonUtil.isNullString(getChatEntity().getTempImageUrl())) {
            clickListener = new ClickListener();
        }

        LinearLayout chatImageLayout = (LinearLayout) mainLayout
                .findViewById(R.id.chat_message_layout_image);
        chatImageLayout.setOnClickListener(clickListener);
    }

    /**
     * 吹き出し形態を設定する。
     * 
     * @param mainLayout
     */
    private void setTypeLayout(LinearLayout mainLayout, ChatEntity entity,
            LinearLayout chatMessageLayout) {

        // Does nothing when either argument is null. A messageType of "pic" shows only the image
        // container at a fixed 120x120 layout size; any other type, including null, shows only the
        // text.
        if (null != mainLayout && null != entity) {

            LinearLayout chatLayout = (LinearLayout) mainLayout
                    .findViewById(R.id.chat_message_layout);
            LinearLayout chatImageLayout = (LinearLayout) mainLayout
                    .findViewById(R.id.chat_message_layout_image);

            TextView chatMessage = (TextView) mainLayout.findViewById(R.id.chat_message_text);
            ImageView chatImageView = (ImageView) mainLayout.findViewById(R.id.chat_message_image);

            if ("pic".equals(entity.getMessageType())) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT);
                chatMessageLayout.setLayoutParams(params);

                chatMessage.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                chatImageLayout.setVisibility(View.VISIBLE);
                chatImageView.setVisibility(View.VISIBLE);

                setChatImage(chatImageView, entity);
            } else {

                chatLayout.setVisibility(View.VISIBLE);
                chatMessage.setVisibility(View.VISIBLE);
                chatImageLayout.setVisibility(View.GONE);
                chatImageView.setVisibility(View.GONE);

                chatMessage.setText(showString(entity.getMessage()));
            }

        }

    }

    /**
     * チャット情報エンティティ。
     * 
     * @return chatEntity
     */
    public ChatEntity getChatEntity() {
        return chatEntity;
    }

    /**
     * チャット情報エンティティ。
     * 
     * @param chatEntity チャット情報エンティティ
     */
    private void setChatEntity(ChatEntity chatEntity) {
        this.chatEntity = chatEntity;
    }

    /**
     * ユーザーアイコン画像を設定する。
     * 
     * @param imageView
     * @param userId
     */
    private void setUserIcon(ImageView imageView, String userId) {
        // Null bitmap keeps whatever image the layout already has.
        if (imageView != null) {

            Bitmap bitmap = getUserIcon(userId);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * チャット画像を設定する。
     * 
     * @param chatImageView
     * @param entity
     */
    private void setChatImage(ImageView chatImageView, ChatEntity entity) {
        // Visibility starts as GONE and becomes VISIBLE only if a bitmap was actually obtained, so
        // a failed download or decode hides the image view.
        if (null == entity || null == chatImageView) {
            return;
        }

        int visible = View.GONE;
        String usIg;
        if (null != entity.getTempImageUrl() && "pic".equals(entity.getMessageType())) {
            // When isImageType() is false the URL is treated as remote and fetched through
            // RoomManager; otherwise it is read as a local file path with BitmapFactory.
            if (!entity.isImageType()) {
                
                String changeURL = entity.getTempImageUrl();
                // Requests the large variant and writes it back into the entity, for example
                // "...&size=small" becomes "...&size=large". A URL that does not end with that
                // exact suffix is left unchanged.
                if (changeURL.endsWith("size=small")) {
                    changeURL = changeURL.replace("size=small", "size=large");
                    entity.setTempImageUrl(changeURL);
                }
                 usIg = ChatOperationContent
                        .getInstance().getUserSig();
                // The user signature is cached in ChatOperationContent; on a miss it is taken from
                // RoomManager and stored, so later balloons reuse it.
                if (CommonUtil.isNullString(usIg)) {
                    usIg = RoomManager.getInstance().getUserSig();
                    ChatOperationContent.getInstance().setUserSig(usIg);
                }

                String url = RoomManager.getInstance().changeUrlUserSig(
                        entity.getTempImageUrl(), usIg);

                if (!CommonUtil.isNullString(url)) {
                    Bitmap bitmap = RoomManager.getInstance().getBitmap(url);
                    if (null != bitmap) {
                        visible = View.VISIBLE;
                        chatImageView.setImageBitmap(bitmap);
                    }
                }
                
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(entity.getTempImageUrl());
                if (null != bitmap) {
                    visible = View.VISIBLE;
                    chatImageView.setImageBitmap(bitmap);
                }
            }

        }
        chatImageView.setVisibility(visible);

    }

    /**
     * ユーザーのアイコンを取得する
     * 
     * @param userId
     * @return
     */
    private Bitmap getUserIcon(String userId) {
        // Returns null when there is no map, no user id or no entry for the id, or when the entry
        // holds no bitmap.
        Bitmap bitmap = null;

        if (null != userBitMap && !CommonUtil.isNullString(userId)) {
            UserEntity result = userBitMap.get(userId);
            if (null != result) {
                bitmap = result.getUserIconBitmap();
            }
        }

        return bitmap;
    }

    /**
     * Falls back to the user id itself when there is no map entry or the entry's nickname is
     * empty, so the result is null only when userId is null.
     */
    private String getNickName(String userId) {
        String rtn = userId;

        if (null != userBitMap && !CommonUtil.isNullString(userId)) {
            UserEntity result = userBitMap.get(userId);
            if (null != result && !CommonUtil.isNullString(result.getNickName())) {
                rtn = result.getNickName();
            }
        }

        return rtn;
    }

    /**
     * INVISIBLE keeps the mark's space in the row, so the layout does not shift when read state
     * changes.
     */
    private int getUnreadImageViewVisible(ChatEntity info) {
        int rtn = View.INVISIBLE;
        if (isChatMessage && null != info) {
            // 既読状態 0 は未読
            if (info.getReadState() == 0) {
                rtn = View.VISIBLE;
            }
        }
        return rtn;
    }

    /**
     * Both the gem id and the gem URL must be non-empty for the point image to show.
     */
    private int getGemImageViewVisible(ChatEntity info) {
        int rtn = View.INVISIBLE;
        if (null != info && !CommonUtil.isNullString(info.getGemId())
                && !CommonUtil.isNullString(info.getGemUrl())) {
            rtn = View.VISIBLE;
        }
        return rtn;
    }

    /**
     * Empty or null text is shown as the hyphen string resource instead of blank.
     */
    private String showString(String input) {
        String rtn = getResources().getString(R.string.str_hyphen);
        if (!CommonUtil.isNullString(input)) {
            rtn = input;
        }
        return rtn;
    }

    /**
     * true stores read state 1 and false stores 0 (unread), then recomputes the mark's visibility.
     * Balloons for which isChatMessage is false ignore the call entirely.
     */
    public void changeReadUnRead(boolean state) {
        if (isChatMessage) {
            int readState = 0;
            if (state) {
                readState = 1;
            }
            getChatEntity().setReadState(readState);
            LinearLayout otherLayout = (LinearLayout) findViewById(R.id.other_parts_layout);
            ImageView unreadImageView = (ImageView) otherLayout
                    .findViewById(R.id.read_state_image);
            unreadImageView.setVisibility(getUnreadImageViewVisible(getChatEntity()));
        }
    }

    /**
     * バルーンクリックのイベント
     * 
     * @see ClickListener
     */
    private class ClickListener implements View.OnClickListener {
        /**
         * The gem callback takes priority when the entity has gem data and a listener is set;
         * otherwise a picture tap dims the image to alpha 50, drops the picture listener, and
         * schedules splashhandler after 500 ms to restore it and notify onClickBalloon.
         */
        @Override
        public void onClick(View v) {
            if (null != getChatEntity() && null != getChatEntity().getGemId()
                    && null != getChatEntity().getGemUrl()
                    && null != getBalloonLayoutEventListener()) {
                getBalloonLayoutEventListener().onClickBalloon(getChatEntity());
            } else {
                if (null != getChatEntity() && null != getChatEntity().getTempImageUrl()  ) {
                    if (null != getBalloonLayoutEventListener()) {
                        switchOffListener();
                        ImageView image = (ImageView) findViewById(R.id.chat_message_image);
                        image.getDrawable().setAlpha(ChatBalloonLayout.IMAGE_DEPRESSION_COLOR);
                        invalidate();

                        switchOffListener();
                        // 500ms 後に表示を戻してからバルーン押下を通知する
                        Handler stopCilck = new Handler();
                        stopCilck.postDelayed(new splashhandler(), 500);
                        
                        
                    }
                }
            }
        }
    }

    private class ImageOnClickListener implements View.OnClickListener {
        /**
         * Only the point image reacts; taps on the read-state image fall through to the default
         * branch.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.point_image:
                    if (null != getChatEntity() && null != getChatEntity().getGemId()
                            && null != getChatEntity().getGemUrl()
                            && null != getBalloonLayoutEventListener()) {

                        getBalloonLayoutEventListener().onClickPointImage(getChatEntity());
                    }
                    break;
              
                default:
                    break;
            }
        }

    }

    /**
     * イベントリスナを取得する。
     * 
     * @return balloonLayoutEventListener
     */
    public BalloonLayoutEventListener getBalloonLayoutEventListener() {
        return balloonLayoutEventListener;
    }

    /**
     * イベントリスナを設定する。
     * 
     * @param balloonLayoutEventListener イベントリスナ
     */
    public void setBalloonLayoutEventListener(
            BalloonLayoutEventListener balloonLayoutEventListener) {
        this.balloonLayoutEventListener = balloonLayoutEventListener;
    }

    /**
     * チャット吹き出し画面のイベント用リスナ.
     */
    public interface BalloonLayoutEventListener {

        /**
         * ポイント画像押下イベント
         * 
         * @param chatEntity チャット内容
         */
        void onClickPointImage(ChatEntity chatEntity);

        /**
         * バルーン押下イベント
         * 
         * @param chatEntity チャット内容
         */
        void onClickBalloon(ChatEntity chatEntity);

        /**
         * バルーン長押しイベント。
         * 
         * @param chatEntity チャット内容
         */
        void onLongClickBalloon(ChatEntity chatEntity);

    }

    /**
     * Runs on the Handler created in ClickListener, that is on the thread that handled the click.
     * It restores the image before notifying, so the listener sees the balloon back in its normal
     * state.
     */
    class splashhandler implements Runnable {

        public void run() {
            switchOnLayout();
            getBalloonLayoutEventListener().onClickBalloon(getChatEntity());
        }

    }

}
