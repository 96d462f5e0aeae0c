package jp.co.elbelio.smsfv.aa.domain.chat;

import android.graphics.Bitmap;

/**
 * Description: UserEntityをJavaBeans化する (t_user の1行)
 */
public class UserEntity {

    /** t_user.user_id (サーバーのGUID) */
    private String userId = null;

    /** t_user.user_nickname */
    private String nickName = null;

    /** t_user.user_icon (小さいアバター画像のURL) */
    private String userIcon = null;

    /**
     * t_user.attribute: USER_ATTRIBUTE_ME (0), USER_ATTRIBUTE_PAIRING (1) or USER_ATTRIBUTE_FOLLOW (2).
     */
    private int attribute = 0;

    /**
     * t_user.last_update_time ("yyyy-MM-dd HH:mm" or the server's time). On the radar it holds
     * the Unix seconds of the member's last position.
     */
    private String lastUpdateTime = null;

    /** No table column holds this. */
    private Bitmap userIconBitmap = null;

    /** 車の位置。No table column holds this. */
    private LocationInfo carLocation = null;

    public UserEntity() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(final String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(final String userIcon) {
        this.userIcon = userIcon;
    }

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(final int attribute) {
        this.attribute = attribute;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(final String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Bitmap getUserIconBitmap() {
        return userIconBitmap;
    }

    public void setUserIconBitmap(final Bitmap userIconBitmap) {
        this.userIconBitmap = userIconBitmap;
    }

    public LocationInfo getCarLocation() {
        return carLocation;
    }

    public void setCarLocation(final LocationInfo carLocation) {
        this.carLocation = carLocation;
    }
}
