/*
 * Plain mutable holder for the values one row of the room list shows: identity, name, times,
 * unread count, and the last message with its sender. Every String field starts null and the count
 * starts at 0, so an unfilled row reads as null text and zero unread.
 */
package jp.co.elbelio.smsfv.aa.domain.chat;

/**
 * Description: ルーム一覧の1行の表示情報
 */
public class RoomListViewInfo {

    /** ルームID */
    private String roomId = null;

    /** ルーム名 */
    private String roomName = null;

    /** ルームの更新時刻 (Unix seconds) */
    private String roomCreateTime = null;

    /** 最後のチャットの時刻 (Unix seconds) */
    private String lastChatTime = null;

    /** 未読数 */
    private int unreadCount = 0;

    /** 最後のメッセージの送信者 */
    private String nickName = null;

    /** 最後のメッセージ (画像の場合は send_image の文言) */
    private String message = null;

    public RoomListViewInfo() {
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(final String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(final String roomName) {
        this.roomName = roomName;
    }

    /**
     * Returns the room's update time as stored, a string of Unix seconds; no parsing or formatting
     * happens here.
     */
    public String getRoomCreateTime() {
        return roomCreateTime;
    }

    public void setRoomCreateTime(final String roomCreateTime) {
        this.roomCreateTime = roomCreateTime;
    }

    public String getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(final String lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Any int is accepted, including negative values; nothing here clamps the count.
     */
    public void setUnreadCount(final int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(final String nickName) {
        this.nickName = nickName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }
}
