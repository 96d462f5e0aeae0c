package jp.co.elbelio.smsfv.aa.domain.chat;

import java.util.List;

/**
 * Description: RoomEntityをJavaBeans化する (t_room の1行とメンバー)
 */
public class RoomEntity {

    /** t_room.room_id */
    private String roomId = null;

    /** t_room.room_name */
    private String roomName = null;

    /** t_room.last_update_time (Unix seconds; the room list sorts on it as an integer) */
    private String lastUpdateTime = null;

    /** t_room.transaction_id: the room's last seen transaction */
    private String transactionId = null;

    /** t_chat.regist_time of the room's chat, read with the room list */
    private String lastChatTime = null;

    /** ルームのメンバー (t_link_room_user) */
    private List<UserEntity> friendList = null;

    public RoomEntity() {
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

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(final String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(final String transactionId) {
        this.transactionId = transactionId;
    }

    public String getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(final String lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public List<UserEntity> getFriendList() {
        return friendList;
    }

    public void setFriendList(final List<UserEntity> friendList) {
        this.friendList = friendList;
    }
}
