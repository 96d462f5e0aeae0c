package jp.co.elbelio.smsfv.aa.domain.chat;

import java.io.Serializable;

/**
 * Description: ChatEntityをJavaBeans化する
 */
public class ChatEntity implements Serializable {

    // ---- フィールド変数 -----------------------------------------------
    private String roomId = null;

    /**
     * Compared with "<>" in the read-state queries, so it must match t_user.user_id exactly to be
     * recognised as the sender.
     */
    private String userId = null;

    /**
     * Default 0 equals CHAT_READ_STATE_UNREAD, so a new entity counts as unread until it is set.
     */
    private int readState = 0;

    private String message = null;

    /**
     * Kept as text like the regist_time column, so ordering by it compares strings.
     */
    private String registTime = null;

    private String messageType = null;

    private String tempImageUrl = null;

    private String gemId = null;

    private String gemUrl = null;

    /**
     * Text like t_chat.transaction_id. Ordering by it as a String puts "10" before "9", so numeric
     * order needs parsing, as the SQL does with CAST.
     */
    private String transaction = null;

    /**
     * No t_chat column holds this; the nickname is stored in t_user.user_nickname.
     */
    private String nikName = null;

    /**
     * No table column holds this; it defaults to false until set.
     */
    private boolean imageType = false;

    // -----------------------------------------------------------------

    // ---- コンストラクタ -----------------------------------------------

    /**
     * Creates a new instance of ChatEntity.
     */
    public ChatEntity() {
    }

    /**
     * Gets the roomId.
     *
     * @return the roomId
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * Sets the roomId.
     *
     * @param roomId
     *            the roomId to set
     */
    public void setRoomId(final String roomId) {
        // No check is made, so null and empty ids are stored as given.
        this.roomId = roomId;
    }

    /**
     * Gets the userId.
     *
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the userId.
     *
     * @param userId
     *            the userId to set
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * Gets the readState.
     *
     * @return the readState
     */
    public int getReadState() {
        return readState;
    }

    /**
     * Sets the readState.
     *
     * @param readState
     *            the readState to set
     */
    public void setReadState(final int readState) {
        this.readState = readState;
    }

    /**
     * Gets the message.
     *
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the message.
     *
     * @param message
     *            the message to set
     */
    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * Gets the registTime.
     *
     * @return the registTime
     */
    public String getRegistTime() {
        return registTime;
    }

    /**
     * Sets the registTime.
     *
     * @param registTime
     *            the registTime to set
     */
    public void setRegistTime(final String registTime) {
        this.registTime = registTime;
    }

    /**
     * Gets the messageType.
     *
     * @return the messageType
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * Sets the messageType.
     *
     * @param messageType
     *            the messageType to set
     */
    public void setMessageType(final String messageType) {
        this.messageType = messageType;
    }

    /**
     * Gets the gemId.
     *
     * @return the gemId
     */
    public String getGemId() {
        return gemId;
    }

    /**
     * Sets the gemId.
     *
     * @param gemId
     *            the gemId to set
     */
    public void setGemId(final String gemId) {
        this.gemId = gemId;
    }

    /**
     * Gets the gemUrl.
     *
     * @return the gemUrl
     */
    public String getGemUrl() {
        return gemUrl;
    }

    /**
     * Sets the gemUrl.
     *
     * @param gemUrl
     *            the gemUrl to set
     */
    public void setGemUrl(final String gemUrl) {
        this.gemUrl = gemUrl;
    }

    /**
     * Gets the tempImageUrl.
     *
     * @return the tempImageUrl
     */
    public String getTempImageUrl() {
        return tempImageUrl;
    }

    /**
     * Sets the tempImageUrl.
     *
     * @param tempImageUrl
     *            the tempImageUrl to set
     */
    public void setTempImageUrl(final String tempImageUrl) {
        this.tempImageUrl = tempImageUrl;
    }

    /**
     * Gets the transaction.
     *
     * @return the transaction
     */
    public String getTransaction() {
        return transaction;
    }

    /**
     * Sets the transaction.
     *
     * @param transaction
     *            the transaction to set
     */
    public void setTransaction(final String transaction) {
        this.transaction = transaction;
    }

    /**
     * Gets the nikName.
     *
     * @return the nikName
     */
    public String getNikName() {
        return nikName;
    }

    /**
     * Sets the nikName.
     *
     * @param nikName
     *            the nikName to set
     */
    public void setNikName(final String nikName) {
        this.nikName = nikName;
    }

    /**
     * Gets the imageType.
     *
     * @return the imageType
     */
    public boolean isImageType() {
        return imageType;
    }

    /**
     * Sets the imageType.
     *
     * @param imageType
     *            the imageType to set
     */
    public void setImageType(final boolean imageType) {
        this.imageType = imageType;
    }

    // -----------------------------------------------------------------

}
