/*
 * Holds display data for one group of an expandable friend list: a ListViewGroupInfo for the group
 * header and which row controls show, plus a list of ListViewChildInfo, one per user row. The
 * outer object starts with an empty, modifiable child list that callers fill through getChildList
 * or replace through setChildList; the group info starts null. All three classes are plain mutable
 * holders with no validation.
 */
package jp.co.elbelio.smsfv.aa.domain.chat;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: フレンドリスト(ExpandableListView)の1グループとそのユーザーの表示情報
 */
public class UserListViewInfo {

    /** グループ情報 */
    private ListViewGroupInfo groupInfo = null;

    /** ユーザー情報リスト (空で開始する) */
    private List<ListViewChildInfo> childList = new ArrayList<ListViewChildInfo>();

    public UserListViewInfo() {
    }

    public ListViewGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(final ListViewGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Returns the held list itself, not a copy, so adding to it changes this group's rows.
     */
    public List<ListViewChildInfo> getChildList() {
        return childList;
    }

    /**
     * A null argument is stored as is, after which getChildList returns null instead of an empty
     * list.
     */
    public void setChildList(final List<ListViewChildInfo> childList) {
        this.childList = childList;
    }

    /**
     * グループの表示情報。The visibilities are View.VISIBLE or View.GONE for the group's rows.
     */
    public static class ListViewGroupInfo {

        /** グループ名 */
        private String groupName = null;

        /** チェックボックスの表示 */
        private int checkBoxVisible = 0;

        /** 削除アイコンの表示 */
        private int deleteImageViewVisible = 0;

        /** ユーザーアイコンの表示 */
        private int userIconImageViewVisible = 0;

        /**
         * The three visibility fields start at 0, which equals View.VISIBLE, so every control is
         * visible until set otherwise.
         */
        public ListViewGroupInfo() {
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(final String groupName) {
            this.groupName = groupName;
        }

        public int getCheckBoxVisible() {
            return checkBoxVisible;
        }

        public void setCheckBoxVisible(final int checkBoxVisible) {
            this.checkBoxVisible = checkBoxVisible;
        }

        public int getDeleteImageViewVisible() {
            return deleteImageViewVisible;
        }

        public void setDeleteImageViewVisible(final int deleteImageViewVisible) {
            this.deleteImageViewVisible = deleteImageViewVisible;
        }

        public int getUserIconImageViewVisible() {
            return userIconImageViewVisible;
        }

        public void setUserIconImageViewVisible(final int userIconImageViewVisible) {
            this.userIconImageViewVisible = userIconImageViewVisible;
        }
    }

    /**
     * ユーザーの表示情報
     */
    public static class ListViewChildInfo {

        /** 選択状態 */
        private boolean checked = false;

        /** ユーザーID */
        private String userId = null;

        /** ニックネーム */
        private String nickname = null;

        /** アイコンURL */
        private String userIconUrl = null;

        /** アイコン画像 */
        private Bitmap userIconBitmap = null;

        public ListViewChildInfo() {
        }

        /**
         * Selection state of this user row; it starts false and is changed only through
         * setChecked.
         */
        public boolean isChecked() {
            return checked;
        }

        public void setChecked(final boolean checked) {
            this.checked = checked;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(final String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(final String nickname) {
            this.nickname = nickname;
        }

        public String getUserIconUrl() {
            return userIconUrl;
        }

        public void setUserIconUrl(final String userIconUrl) {
            this.userIconUrl = userIconUrl;
        }

        /**
         * The bitmap is held by reference beside the URL; the two are not kept in step here, so
         * either may be null while the other is set.
         */
        public Bitmap getUserIconBitmap() {
            return userIconBitmap;
        }

        public void setUserIconBitmap(final Bitmap userIconBitmap) {
            this.userIconBitmap = userIconBitmap;
        }
    }
}
