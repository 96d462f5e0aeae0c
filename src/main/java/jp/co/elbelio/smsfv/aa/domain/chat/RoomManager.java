/*
 * Keeps a single shared object that syncs chat rooms and followed users between the server
 * (through SMCComAccess) and the local chat database (through ChatDbManager), then builds
 * list-view data from the stored rows. Server lists are fetched page by page and converted to
 * UserEntity or RoomEntity before being inserted. The room-list and user-list screens read only
 * from the database, and user icons are loaded through URLs with the user signature appended. A
 * map of room IDs with notification turned on is kept in memory and copied to preferences as
 * comma-separated "guid:roomId" pairs. initialize() must run first, because several methods read
 * the stored context without a null check.
 */
package jp.co.elbelio.smsfv.aa.domain.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHANGEROOMNAME;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCREATEROOMINF;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMROOMINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMROOMSRCHQUALI;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERBASEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERPROFILE;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERSRCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERSRCHQUALI;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.domain.chat.UserListViewInfo.ListViewChildInfo;
import jp.co.elbelio.smsfv.aa.domain.chat.UserListViewInfo.ListViewGroupInfo;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences.Key;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * ルーム管理クラス
 *
 */
public class RoomManager {
    /**
     * Created lazily by getInstance(). finish() drops it, so the next getInstance() builds a new
     * object with both flags false, an empty notification map and no context.
     */
    private static RoomManager instance = null;
    /**
     * Read by updateRoomList to decide whether read states still need seeding. This class only
     * changes it through setmRoomInitFlg, so callers control when seeding stops.
     */
    private boolean mRoomInitFlg = false;
    private boolean mFriendInitFlg = false;
    /**
     * Set only by initialize(). getListViewChildInfo, getListViewUserChildInfo and keybordClose
     * dereference it directly, while getRoomListViewInfo checks it for null first.
     */
    private Context mContext = null;
    /**
     * Held only for callers through getUnreadRoomNo/setUnreadRoomNo; nothing else in this class
     * reads it.
     */
    private String unreadRoomNo = null;
    /**
     * Used as a set of the signed-in user's room IDs that have notification on: values are always
     * put as null and only keys are checked. getNotificationRoomList hands this same map object
     * out.
     */
    Map<String,String> mNotificationRoomList = new HashMap<String,String>();
    /**
     * Group labels for the user list. The visibility methods and getSearchListViewInfo compare
     * against GROUP_SEARCH_USER by exact string.
     */
    private static final String GROUP_PAIRING_USER = "ペアリング";
    private static final String GROUP_SEARCH_USER= "ユーザー";

    private static final String USER_TYPE_FOLLOWEE = "followee";

    private RoomManager() {
    }

    /**
     * Not synchronized, so two threads calling this at the same time before the first instance
     * exists could each build one.
     */
    public static RoomManager getInstance() {
        if (instance == null) {
            instance = new RoomManager();
        }

        return instance;
    }

    /**
     * The context is stored before updateList so that later view-building methods can read string
     * resources. initFlg is passed as false, so read-state seeding never starts from here.
     */
    public void initialize(Context context,boolean userUpdate) {
        LogUtil.log(1, "Call");
        mContext = context;
        updateList(false,userUpdate);
    }

    /**
     * Only the static reference is cleared. A caller still holding the old object keeps its
     * context, flags and notification map.
     */
    public void finish() {
        LogUtil.log(1, "Call");
        instance = null;
    }

    /**
     * 1)最新のフォローユーザーリストに更新
     * 2)最新のルームリストを更新
     */
    public void updateList(boolean initFlg,boolean userUpdate) {
        // When userUpdate is false only rooms are refreshed. Room refresh still inserts each
        // room's members as users, so member data is stored either way.
        if (userUpdate) {
            updateFollowUserList();
        }
        updateRoomList(initFlg);
    }

    /**
     * 自分のプロフィール情報を更新
     */
    private void updateMyProfile() {
        // Attribute 0 is the same value changeUserEntity and changeRoomEntity give the signed-in
        // user's own entry.
        UserEntity entity = getProfile(ApplicationStatus.getInstance().getSignInUserGuid(), 0);
        if (entity != null) {
            List<UserEntity> list = new ArrayList<UserEntity>();
            list.add(entity);
            // Stored through the same insert used for followed users, wrapped in a one-element
            // list. A failed profile fetch skips the insert.
            ChatDbManager.getInstance().insertFollowUserList(list);
        }
    }

    /**
     * ユーザープロファイルを取得する。
     * @param userId ユーザーID
     * @param attribute 　自分の場合、自分のユーザーIDか否か
     * @return ユーザー情報
     */
    public UserEntity getProfile(String userId, int attribute) {
        UserEntity rtn = null;
        // A null or empty ID returns null without a server call.
        if (!CommonUtil.isNullString(userId)) {
            SMUSERPROFILE data = new SMUSERPROFILE();
            StringBuilder strErrMsg = new StringBuilder();
            // The server call fills data and strErrMsg. Any non-zero result leaves rtn null, so
            // callers must check for null.
            int result = SMCComAccess.getInstance().GC_SCC_GetUserProfile(userId.toString(), data, strErrMsg);
            LogUtil.log(1, "result：" + result);
            if (result == 0) {
                rtn = new UserEntity();
                rtn.setUserId(userId);
                rtn.setAttribute(attribute);
                rtn.setNickName(data.strUserName);
                rtn.setUserIcon(data.strAvatar);
                // The timestamp is the local time of the fetch in "yyyy-MM-dd HH:mm" form, while
                // follow and room lists store the server's strLastDatetm as given.
                rtn.setLastUpdateTime(CommonUtil.timeFormatChange(new Date(), "yyyy-MM-dd HH:mm"));
            }
        }

        return rtn;
    }

    /**
     * 1)自分のプロフィール情報を更新
     * 2)フォローユーザーリストを更新
     */
    public int updateFollowUserList() {
        int result = 0;
        updateMyProfile();
       // A null type sends no "only" filter, so the result is the unfiltered follow list. Only the
       // status of the follow fetch is returned; a failed profile fetch is not reported.
       result = _updateFollowUserList(null);

        return result;
    }

    /**
     *　フォローユーザー情報取得
     * @param type only表示フォローユーザーのみ
     * @return
     */
    private int _updateFollowUserList(String type) {
        // Holds the status of the last page call. It is returned even when earlier pages succeeded
        // and were kept, so a non-zero value can come with a partly stored list.
        int result = 0;
        int count = 0;

        SMUSERSRCHQUALI input = new SMUSERSRCHQUALI();
        input.strOnly = type;
        input.strUserName = null;
        input.iOffset = 0;
        input.iLimit = 10;
        input.strOrder = null;

        StringBuilder strErrMsg = new StringBuilder();
        List<SMUSERBASEINFO> list;
        List<UserEntity> followUserList = new ArrayList<UserEntity>();
        // Fetches pages of 10 until a page is short or a call fails. Example with 23 follows: the
        // offsets 0, 10 and 20 return 10, 10 and 3 rows, and the third page ends the loop with 23
        // users collected. With exactly 20, a third call returns 0 rows and ends the loop.
        do {
            count++;
            // A new list is made each round, so rows from earlier pages already converted into
            // followUserList are not reused.
            list = new ArrayList<SMUSERBASEINFO>();
            result = SMCComAccess.getInstance().GC_SCC_GetFollowUser(input, list, strErrMsg);
            LogUtil.log(1, "type : " +type + "  result：" + result + " list.size : " + list.size());
            if (result == 0) {
                followUserList.addAll(changeUserEntity(list));
            } else {
                break;
            }

            if (list.size() < 10) {
                break;
            } else {
                input.iOffset = followUserList.size();
                // The next offset is count × 10: 10 after the first page, 20 after the second.
                input.iOffset = (count) * 10;
                list.clear();
            }
        } while (true);

        // With nothing collected (failure on the first page or no follows), no insert is made, so
        // stored users are not touched by this call.
        if ((followUserList != null) && (followUserList.size() != 0)) {
            ChatDbManager.getInstance().insertFollowUserList(followUserList);
        }

        return result;
    }

    /**
     *
     * フォロー情報をユーザー情報に変換
     * @param list
     * @return
     */
    private List<UserEntity> changeUserEntity(List<SMUSERBASEINFO> list) {
        // Attribute 0 is given when the row's guid equals the signed-in user's guid, and 2
        // otherwise. If no user is signed in, every row gets 2. The icon uses the small-avatar
        // URL.
        List<UserEntity> rtn = new ArrayList<UserEntity>();
        for (SMUSERBASEINFO data : list) {
            UserEntity entity = new UserEntity();
            entity.setUserId(data.strGuid);
            entity.setNickName(data.strUserName);
            entity.setUserIcon(data.strAvtSmlURL);
            entity.setLastUpdateTime(data.strLastDatetm);
            if (!CommonUtil.isNullString(ApplicationStatus.getInstance().getSignInUserGuid())
                    && ApplicationStatus.getInstance().getSignInUserGuid().equals(data.strGuid)) {
                entity.setAttribute(0);
            } else {
                entity.setAttribute(2);
            }
            rtn.add(entity);
        }
        return rtn;
    }

    /**
     * ルームリストを更新する。
     * 1)所属しているルームリストを取得
     * 2)取得したルーム情報と所属メンバーを保存する。
     * 3)初回時はチャットの既読状態を設定して保存する。
     * @param initFlg　初回処理かのフラグ
     * @return 処理結果
     */
    public int updateRoomList(boolean initFlg) {
        int result = 0;
        int count = 0;

        // One list is shared across pages and cleared between them, so the server call appends
        // into an empty list each time.
        List<SMROOMINFO> list = new ArrayList<SMROOMINFO>();
        SMROOMSRCHQUALI input = new SMROOMSRCHQUALI();
        input.iOffset = 0;
        input.iLimit = 10;
        input.strOrder = null;
        StringBuilder strErrMsg = new StringBuilder();
        List<RoomEntity> roomList = new ArrayList<RoomEntity>();
        // Same paging as the follow list: 10 rooms per page, stopping on a short page or a failed
        // call. Rooms gathered before a failure are still saved, and the failing status is
        // returned.
        do {
            count++;
            result = SMCComAccess.getInstance().GC_SCC_GetBelongRoom(input, list, strErrMsg);
            LogUtil.log(1, "GC_SCC_GetBelongRoom result：" + result + " list：" + list.size());
            if (result == 0) {
                roomList.addAll(changeRoomEntity(list));
            } else {
                break;
            }

            if (list.size() < 10) {
                break;
            } else {
                input.iOffset = (count) * 10;
                list.clear();
            }
        } while (true);

        if ((roomList != null) && (roomList.size() > 0)) {
            // For each room, its members are inserted as users before the room row itself.
            for (RoomEntity entity : roomList) {
                if ((entity.getFriendList() != null) && entity.getFriendList().size() > 0) {
                    ChatDbManager.getInstance().insertFollowUserList(entity.getFriendList());
                }
                ChatDbManager.getInstance().insertRoom(entity);
            }
        }

        // Seeding runs only when the caller asks with initFlg and the shared flag is still false.
        // This method never sets the flag, so repeated calls with initFlg true seed again until a
        // caller sets it.
        if (!RoomManager.getInstance().ismRoomInitFlg() && initFlg) {
            // チャットデータの既読状態を設定する
            List<ChatEntity> lastEntityList = ChatManager.getInstance().getChatList(null, null, -1, false);
            List<ChatEntity> lastNewEntityList = new ArrayList<ChatEntity>();
            if ((lastEntityList != null) && lastEntityList.size() != 0) {
                for (ChatEntity entity : lastEntityList) {
                    String transaction = ChatDbManager.getInstance().selectRoomLastTransactionId(entity.getRoomId());
                    entity.setReadState(1);
                    // A chat flips to unread (0) only when its transaction equals the room's
                    // stored last transaction ID and the room's last message has a nickname and a
                    // different transaction. In every other case, including a null transaction on
                    // either side, it stays read.
                    if ((transaction != null) && (entity.getTransaction() != null)) {
                        if (transaction.equals(entity.getTransaction())) {
                            ChatEntity chatEntity = ChatDbManager.getInstance().selectRoomLastMassage(entity.getRoomId());
                            if ((chatEntity.getNikName() != null) && (!chatEntity.getTransaction().equals(entity.getTransaction()))) {
                                LogUtil.log(1, "GC_SCC_GetBelongRoom result：" + chatEntity.getRoomId());
                                entity.setReadState(0);
                            }
                        }
                    }

                    lastNewEntityList.add(entity);
                }
            }
            if ((lastNewEntityList != null) && (lastNewEntityList.size() > 0)) {
                // All entries, read and unread, are written back in one batch.
                ChatDbManager.getInstance().insertChatList(lastNewEntityList);
            }
        }
        return result;
    }

    /**
     * ルーム情報をルームエンティティに変換
     * @param list
     * @return
     */
    private List<RoomEntity> changeRoomEntity(List<SMROOMINFO> list) {
        // A null input returns an empty list rather than null.
        List<RoomEntity> rtn = new ArrayList<RoomEntity>();
        if (list != null) {
            for (SMROOMINFO data : list) {
                RoomEntity roomEntity = new RoomEntity();
                roomEntity.setRoomId(data.strRoomNo);
                roomEntity.setRoomName(data.strRoomName);
                roomEntity.setLastUpdateTime(data.strLastDatetm);
                // 友達リスト作成
                List<UserEntity> userEntityList = new ArrayList<UserEntity>();
                if (data.userBaseInf != null) {
                    for (SMUSERBASEINFO user : data.userBaseInf) {
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserId(user.strGuid);
                        userEntity.setNickName(user.strUserName);
                        userEntity.setLastUpdateTime(user.strLastDatetm);
                        // Members get the same attribute rule as changeUserEntity: 0 for the
                        // signed-in user, 2 for others. The guid is null-checked first, so a
                        // member without a guid gets 2.
                        if ((user.strGuid != null) && user.strGuid.equals(ApplicationStatus.getInstance().getSignInUserGuid())) {
                            userEntity.setAttribute(0);
                        } else {
                            userEntity.setAttribute(2);
                        }

                        userEntity.setUserIcon(user.strAvtSmlURL);
                        userEntityList.add(userEntity);
                    }
                }
                // Always set, even when userBaseInf is null, so getFriendList() is an empty list
                // instead of null for rooms built here.
                roomEntity.setFriendList(userEntityList);
                rtn.add(roomEntity);
            }
        } else {
            return rtn;
        }

        return rtn;
    }

    /**
     * ルーム情報をリスト表示情報に変換
     * @return
     */
    public List<RoomListViewInfo> getRoomListViewInfo(boolean isInitialize) {
        List<RoomListViewInfo> rtn = new ArrayList<RoomListViewInfo>();
        // Reads all rooms from the local database, not the server, so the list reflects the last
        // updateRoomList.
        List<RoomEntity> list = ChatDbManager.getInstance().selectRoomList(null);

        RoomListViewInfo info = null;
        ChatEntity chatEntity = null;
        for (RoomEntity entity : list) {
            // Only rooms whose stored members include the signed-in user are shown.
            if (ChatDbManager.getInstance().getUserInRoom(ApplicationStatus.getInstance().getSignInUserGuid(), entity.getRoomId())) {
                info = new RoomListViewInfo();
                info.setRoomId(entity.getRoomId());
                info.setRoomName(entity.getRoomName());
                info.setRoomCreateTime(entity.getLastUpdateTime());
                info.setLastChatTime(entity.getLastChatTime());
                // The unread count comes from the database per room and signed-in user.
                info.setUnreadCount(ChatDbManager.getInstance().selectChatUnreadCount(entity.getRoomId(), ApplicationStatus.getInstance().getSignInUserGuid()));

                chatEntity = ChatDbManager.getInstance().selectRoomLastMassage(entity.getRoomId());
                // Nickname and message are filled only when the room's last message has a
                // nickname. A null message text is shown as the send_image string, but only when a
                // context has been stored.
                if ((chatEntity != null) && (chatEntity.getNikName() != null)) {
                    info.setNickName(chatEntity.getNikName());

                    if (chatEntity.getMessage() != null) {
                        info.setMessage(chatEntity.getMessage());
                    } else if (mContext != null) {
                        info.setMessage(mContext.getString(R.string.send_image));
                    }
                }

                rtn.add(info);
            }
        }

        return rtn;
    }

    /**
     * 1)ルームを作成
     * 2）本端末で保持に追加
     * @param roomName ルーム名
     * @param memberList 招待するメンバーリスト
     * @return ルームID
     */
    public String createRoom(String roomName, List<ListViewChildInfo> memberList) {
        String rtn = null;
        // A missing room name or empty member list returns null with no server call.
        if ((memberList == null) || (memberList.size() == 0) || CommonUtil.isNullString(roomName)) {
            return rtn;
        }
        StringBuilder strRoomNo = new StringBuilder();
        StringBuilder strErrMsg = new StringBuilder();
        // 招待メンバー選択
        StringBuilder member = new StringBuilder();

        // Every member's ID is appended. A comma follows an ID only when that member is checked
        // and is not the last one. Example: three checked members A, B, C give "A,B,C", and a
        // single member gives just its ID.
        for (int i = 0; i < memberList.size(); i++) {
            member.append(memberList.get(i).getUserId());
            if (!((memberList.get(i).isChecked()) && ((i + 1) < memberList.size()))) {
                continue;
            }

            member.append(",");
        }
        SMCREATEROOMINF data = new SMCREATEROOMINF();
        data.strRoomName = roomName;
        data.strUserList = member.toString();
        LogUtil.log(1, "GC_SCC_CreateChatRoom Start ");
        LogUtil.log(1, "GC_SCC_CreateChatRoom data.strRoomName : " + data.strRoomName);
        LogUtil.log(1, "GC_SCC_CreateChatRoom data.strUserList : " + data.strUserList);
        // The server writes the new room number into strRoomNo.
        int result = SMCComAccess.getInstance().GC_SCC_CreateChatRoom(data, strRoomNo,
                strErrMsg);
        LogUtil.log(1, "GC_SCC_CreateChatRoom End result : " + result);

        if (result == 0) {
            boolean bRet = false;
            RoomEntity entity = new RoomEntity();
            rtn = strRoomNo.toString();
            entity.setRoomId(rtn);
            entity.setRoomName(roomName);
            // The time is stored as epoch seconds: 12345678 ms becomes "12345".
            entity.setLastUpdateTime(new StringBuilder().append(new Date().getTime() / 1000).toString());
            // Members are fetched again from the server for the new room. On failure this is null
            // and the user insert is skipped.
            entity.setFriendList(getRoomMember(rtn));
            bRet = ChatDbManager.getInstance().insertRoom(entity);
            if (bRet && entity.getFriendList() != null && entity.getFriendList().size() > 0) {
                bRet = ChatDbManager.getInstance().insertFollowUserList(entity.getFriendList());
            }
            // Returns null when the local room insert or the member insert fails, even though the
            // room already exists on the server.
            if (!bRet) {
                return null;
            }
        }
        return rtn;
    }

    /**
     * 1)ルームを編集
     * 2）本端末で保持にも更新
     * @param roomId ルームID
     * @param roomName ルーム名
     * @return 処理結果 true:成功 false:失敗
     */
    public boolean editRoom(String roomId, String roomName) {
        boolean rtn = false;
        // Either value missing returns false with no server call.
        if (CommonUtil.isNullString(roomId) || CommonUtil.isNullString(roomName)) {
            return rtn;
        }

        SMCHANGEROOMNAME data = new SMCHANGEROOMNAME();
        data.strRoomNo = roomId;
        data.strRoomName = roomName;

        StringBuilder strErrMsg = new StringBuilder();
        LogUtil.log(1, "GC_SCC_ChangeRoomName Start ");
        LogUtil.log(1, "GC_SCC_ChangeRoomName data.strRoomNo : " + data.strRoomNo);
        LogUtil.log(1, "GC_SCC_ChangeRoomName data.strRoomName : " + data.strRoomName);
        int result = SMCComAccess.getInstance().GC_SCC_ChangeRoomName(data,
                strErrMsg);
        LogUtil.log(1, "GC_SCC_ChangeRoomName End result : " + result);

        if (result == 0) {
            // The local name is changed only after the server accepts the rename, and the result
            // reflects the database update.
            rtn = ChatDbManager.getInstance().updateRoomName(roomId, roomName);
        }

        return rtn;
    }

    /**
     * 1)自動ルーム作成
     * 2）本端末で保持にも更新
     * @param userId ユーザーID
     * @param nickname　nickName ユーザーニックネーム
     * @return ルームID
     */
    public String autoRoomCreate(String userId, String nickname) {
        String rtn = null;
        if (CommonUtil.isNullString(userId) || CommonUtil.isNullString(nickname)) {
            return rtn;
        }
        // A room already stored with this user is reused. Only when none is found is a new room
        // created, named after the nickname, with this user as the only invited member.
        rtn = ChatDbManager.getInstance().getUserInRoomExists(userId);
        LogUtil.log(1, "User check :" + rtn);
        if (CommonUtil.isNullString(rtn)) {
            List<ListViewChildInfo> memberList = new ArrayList<ListViewChildInfo>();
            ListViewChildInfo info = new ListViewChildInfo();
            info.setUserId(userId);
            memberList.add(info);
            rtn = createRoom(nickname, memberList);
        }

        return rtn;
    }

    /**
     * ルームにメンバーを取得
     * @param roomId ルームID
     * @return 対象ルームに所属しているメンバー
     */
    private List<UserEntity> getRoomMember(String roomId) {
        // Returns null for an empty ID or a failed server call. createRoom copes with null by
        // skipping the member insert.
        List<UserEntity> rtn = null;
        if (CommonUtil.isNullString(roomId)) {
            return rtn;
        }

        StringBuilder strErrMsg = new StringBuilder();
        List<SMUSERBASEINFO> data = new ArrayList<SMUSERBASEINFO>();
        LogUtil.log(1, "GC_SCC_GetRoomMember Start ");
        int result = SMCComAccess.getInstance().GC_SCC_GetRoomMember(roomId, data, strErrMsg);
        LogUtil.log(1, "GC_SCC_GetRoomMember End result : " + result);
        if (result == 0) {
            rtn = changeUserEntity(data);
        }
        return rtn;
    }

    /**
     * フレンドリスト情報を取得
     * @return フレンドリスト一覧情報
     */
    public List<UserListViewInfo> getFriendListViewInfo() {
        List<UserListViewInfo> rtn = new ArrayList<UserListViewInfo>();
        // Returns an empty list when no user is signed in.
        if (ApplicationStatus.getInstance().getSignInUserGuid() != null) {
            // フレンドユーザー情報を取得する。

            List<ListViewGroupInfo> groupList = getListViewGroupInfo();
            // Groups come in the fixed order from getListViewGroupInfo: search users first, then
            // pairing. A group with no children is left out.
            for (ListViewGroupInfo info : groupList) {
                List<ListViewChildInfo> childList = getListViewChildInfo(info.getGroupName());
                if ((childList != null) && childList.size() > 0) {
                    UserListViewInfo entity = new UserListViewInfo();
                    entity.setGroupInfo(info);
                    entity.setChildList(childList);
                    rtn.add(entity);
                }
            }
        }
        return rtn;
    }

    /**
     * 検索結果の取得
     * @param alllist
     * @param userNickName
     * @return
     */
    public int getSearchListViewInfo(List<UserListViewInfo> alllist, String userNickName) {
        List<ListViewChildInfo> childList = new ArrayList<ListViewChildInfo>();
        // Search results are added to alllist as one search-user group only on success with at
        // least one hit. Otherwise alllist is left as it was, and the search status is returned.
        int result  = getInstance().updateUserList(userNickName, childList);

        if ((result == 0) && (childList != null) && (childList.size() > 0)) {
            UserListViewInfo entity = new UserListViewInfo();
            ListViewGroupInfo group = new ListViewGroupInfo();
            ListViewGroupInfo info = new ListViewGroupInfo();
            info.setGroupName(GROUP_SEARCH_USER);
            entity.setGroupInfo(info);
            entity.setChildList(childList);
            alllist.add(entity);
        }
        return result;
    }

    /**
     * グループ情報を返す。
     * @return グループ情報リスト
     */
    private List<ListViewGroupInfo> getListViewGroupInfo() {
        List<ListViewGroupInfo> list = new ArrayList<ListViewGroupInfo>();

        ListViewGroupInfo group = new ListViewGroupInfo();
        ListViewGroupInfo info = new ListViewGroupInfo();
        info.setGroupName(GROUP_SEARCH_USER);
        // Two groups, in display order: the search-user group, then the pairing group.
        list.add(info);

        info = new ListViewGroupInfo();
        info.setGroupName(GROUP_PAIRING_USER);
        list.add(info);
        return list;
    }

    /**
     * 子画面情報を取得
     * @param groupId 親画面情報と関連のID
     * @return 子画面表示情報
     */
    private List<ListViewChildInfo> getListViewChildInfo(String groupId) {
        List<ListViewChildInfo> rtn = null;
        if (!CommonUtil.isNullString(groupId)) {
            // The group name is matched against string resources. User-resource groups read stored
            // users with selectUserList(2), pairing groups with selectUserList(1), and any other
            // name returns null.
            if (groupId.equals(mContext.getString(R.string.str_user))) {
                rtn = changeListViewInfo(ChatDbManager.getInstance().selectUserList(2));
            } else if (groupId.equals(mContext.getString(R.string.str_pairing))) {
                rtn = changeListViewInfo(ChatDbManager.getInstance().selectUserList(1));
            }
        }

        if (rtn != null) {
            // The signature is fetched once for the whole list and passed to each changeUrlUserSig
            // call, so it is not requested per user.
            String userSig = getUserSig();
            for (ListViewChildInfo info : rtn) {
                // アイコンイメージが無いユーザーはそのまま表示
                String urlString = changeUrlUserSig(info.getUserIconUrl(), userSig);
                // An empty signed URL (no icon URL or no signature) keeps whatever bitmap the
                // entity already had.
                if (!CommonUtil.isNullString(urlString)) {
                    Bitmap bitmap = getInstance().getBitmap(urlString);
                    info.setUserIconBitmap(bitmap);
                }
            }
        }
        return rtn;
    }

    /**
     * 子画面情報を取得
     * @param groupId 親画面情報と関連のID
     * @return 子画面表示情報
     */
    private List<ListViewChildInfo> getListViewUserChildInfo(String groupId, List<SMUSERINFO> list) {
        List<ListViewChildInfo> rtn = null;
        if (!CommonUtil.isNullString(groupId)) {
            // Only a name matching the user string resource produces rows; any other name returns
            // null.
            if (groupId.equals(mContext.getString(R.string.str_user))) {
                rtn = changeUserListViewInfo(list);
            }
        }

        if (rtn != null) {
            String urlString = null;
            String userSig = getUserSig();
            for (ListViewChildInfo info : rtn) {
                // アイコンイメージが無いユーザーはそのまま表示
                urlString = changeUrlUserSig(info.getUserIconUrl(), userSig);
                if (!CommonUtil.isNullString(urlString)) {
                    Bitmap bitmap = getInstance().getBitmap(urlString);
                    info.setUserIconBitmap(bitmap);
                }
            }
        }
        return rtn;
    }

    /**
     * ユーザー情報を表示用に変換
     * @param userList ユーザー情報
     * @return 表示情報
     */
    public List<ListViewChildInfo> changeListViewInfo(List<UserEntity> userList) {
        List<ListViewChildInfo> rtn = new ArrayList<ListViewChildInfo>();
        if ((userList != null) && (userList.size() > 0)) {
            ListViewChildInfo info = null;
            for (UserEntity entity : userList) {
                info = new ListViewChildInfo();
                // Every row starts unchecked; createRoom later reads this flag when joining member
                // IDs.
                info.setChecked(false);
                info.setUserId(entity.getUserId());
                info.setNickname(entity.getNickName());
                info.setUserIconUrl(entity.getUserIcon());
                info.setUserIconBitmap(entity.getUserIconBitmap());
                rtn.add(info);
            }
        }
        return rtn;
    }

    /**
     * ユーザー情報を表示用に変換
     * @param userList ユーザー情報
     * @return 表示情報
     */
    public List<ListViewChildInfo> changeUserListViewInfo(List<SMUSERINFO> userList) {
        List<ListViewChildInfo> rtn = new ArrayList<ListViewChildInfo>();
        if ((userList != null) && (userList.size() > 0)) {
            ListViewChildInfo info = null;
            for (SMUSERINFO entity : userList) {
                info = new ListViewChildInfo();
                info.setChecked(false);
                info.setUserId(entity.strGuid);
                info.setNickname(entity.strUserName);

                // No bitmap is set here; getListViewUserChildInfo loads it afterwards from the
                // signed URL.
                info.setUserIconUrl(entity.strAvtSmlURL);
                rtn.add(info);
            }
        }
        return rtn;
    }

    /**
     * グループ情報を取得
     * @param userAllMap　ユーザー情報
     */
    public void changeListViewGroupInfo(List<UserListViewInfo> userAllMap) {
        // On the user list, the search group hides both the checkbox and the delete icon, every
        // other group shows the delete icon, and all groups show the user icon.
        if ((userAllMap != null) && (userAllMap.size() > 0)) {
            for (UserListViewInfo info : userAllMap) {
                if (info.getGroupInfo().getGroupName().equals(GROUP_SEARCH_USER)) {
                    info.getGroupInfo().setCheckBoxVisible(View.GONE);
                    info.getGroupInfo().setDeleteImageViewVisible(View.GONE);
                    info.getGroupInfo().setUserIconImageViewVisible(View.VISIBLE);
                }else {
                    info.getGroupInfo().setCheckBoxVisible(View.GONE);
                    info.getGroupInfo().setDeleteImageViewVisible(View.VISIBLE);
                    info.getGroupInfo().setUserIconImageViewVisible(View.VISIBLE);
                }
            }
        }
    }

    /**
     * ユーザー追加画面用グループ情報を表示用に変換
     * @param userAllMap　ユーザー情報
     */
    public void changeMemberAddListViewGroupInfo(List<UserListViewInfo> userAllMap) {
        // On the member-add screen both branches apply the same settings: every group shows the
        // checkbox and icon and hides delete.
        if ((userAllMap != null) && (userAllMap.size() > 0)) {
            for (UserListViewInfo info : userAllMap) {
                if (info.getGroupInfo().getGroupName().equals(GROUP_SEARCH_USER)) {
                    info.getGroupInfo().setCheckBoxVisible(View.VISIBLE);
                    info.getGroupInfo().setDeleteImageViewVisible(View.GONE);
                    info.getGroupInfo().setUserIconImageViewVisible(View.VISIBLE);
                }else {
                    info.getGroupInfo().setCheckBoxVisible(View.VISIBLE);
                    info.getGroupInfo().setDeleteImageViewVisible(View.GONE);
                    info.getGroupInfo().setUserIconImageViewVisible(View.VISIBLE);
                }
            }
        }
    }

    /**
     * ユーザー情報削除
     * @param userId ユーザーID
     */
    public void deleteUserEntity(String userId) {
        if (!CommonUtil.isNullString(userId)) {
            ChatDbManager.getInstance().deleteUserEntity(userId);
        }
    }

    /**
     * 非同期取得データ保持ユーザー情報画像設定
     * @param userBitMap ユーザー画像保持
     * @param list ユーザーリスト
     */
    public void setUserEntity(Map<String, UserEntity> userBitMap, List<UserEntity> list) {
        // Each user's icon URL is read from its local database row, not from the list item. The
        // bitmap is loaded onto the list item, which is stored in the map under its user ID. Users
        // whose signed URL comes out empty are not put in the map.
        if ((userBitMap != null) && (list != null)) {
            String userSig = getUserSig();
            UserEntity entity = null;
            String url = null;
            for (UserEntity data : list) {
                entity = ChatDbManager.getInstance().selectUserEntity(data.getUserId());
                url = getInstance().changeUrlUserSig(entity.getUserIcon(), userSig);
                if (!CommonUtil.isNullString(url)) {
                    data.setUserIconBitmap(getBitmap(url));
                    userBitMap.put(data.getUserId(), data);
                }
            }
        }
    }

    /**
     * 非同期取得データ保持ユーザー情報画像削除
     * @param userBitMap ユーザー画像保持
     */
    public void deleteUserEntity(Map<String, UserEntity> userBitMap) {
        // Each cached bitmap is recycled and cleared before the map is emptied, so views must stop
        // drawing these bitmaps before this call.
        if (userBitMap != null) {
            Set<String> keySet = userBitMap.keySet();
            UserEntity entity = null;
            for(Iterator<String> key = keySet.iterator(); key.hasNext(); ) {
                String k = key.next();
                entity = userBitMap.get(k);
                if ((entity != null) && (entity.getUserIconBitmap() != null)) {
                    entity.getUserIconBitmap().recycle();
                    entity.setUserIconBitmap(null);
                }
            }
            userBitMap.clear();
        }
    }

    /**
     * ルームエンティティ取得処理
     * @param roomId
     * @return
     */
    public RoomEntity getRoomEntity(String roomId) {
        RoomEntity rtn = null;
        if (!CommonUtil.isNullString(roomId)) {
            // Looks up the room by ID in the database and returns the first match, or null when
            // none is found or the ID is empty.
            List<RoomEntity> list = ChatDbManager.getInstance().selectRoomList(roomId);
            if ((list != null) && (list.size() > 0)) {
                rtn = list.get(0);
            }
        }
        return rtn;
    }

    /**
     * エキスパンダブルリストビュー表示処理
     * @param listView
     * @param count
     * @param state
     */
    public void showExpandableListView(ExpandableListView listView, int count, boolean state) {
        // Expands groups 0 to count-1, and only when state is true; with state false nothing
        // changes.
        if ((listView != null) && state) {
            for(int i = 0; i < count; i++) {
                listView.expandGroup(i);
            }
        }
    }

    public Bitmap getBitmap(String urlString) {
        Bitmap bitmap = null;
        Drawable drawable = null;
        if (!CommonUtil.isNullString(urlString)) {
            // A null drawable gives a null bitmap. A non-null drawable is treated as a
            // BitmapDrawable.
            drawable = CmnUtil.getDrawable(urlString);
            if (drawable != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }

        return bitmap;
    }

    /**
     * ニックネームを取得処理
     * @param entity チャット情報
     * @return
     */
    public String getNickName(ChatEntity entity) {
        String rtn = null;
        if (entity != null) {
            UserEntity result = ChatDbManager.getInstance().selectUserEntity(entity.getUserId());
            // Defaults to the user ID and switches to the stored nickname only when one exists and
            // is not empty.
            rtn = entity.getUserId();
            if ((result != null) && (!CommonUtil.isNullString(result.getNickName()))) {
                rtn = result.getNickName();
            }
        }
        return rtn;
    }

    /**
     * ユーザー検索
     * @param userNickName 検索するニックネーム
     * @param userList 検索結果の追加先
     */
    public int updateUserList(String userNickName, List<ListViewChildInfo> userList) {
        // Searches 100 users per page. The offset grows by the number of rows received, for
        // example 0 and then 100, and the loop stops on a short page or a failed call. Rows added
        // from earlier pages stay in userList after a later failure.
        int result = 0;
        List<SMUSERINFO> list = new ArrayList<SMUSERINFO>();

        SMUSERSRCH input = new SMUSERSRCH();
        input.strUserName = userNickName;
        input.iLimit = 100;
        input.iOffset = 0;

        StringBuilder strUserInfoNum = new StringBuilder();
        StringBuilder strErrCd =new StringBuilder();
        List<ListViewChildInfo> userList1 = new ArrayList<ListViewChildInfo>();
        do {
            result = SMCComAccess.getInstance().GC_SCC_SearchUser(input, list,
                    strUserInfoNum, strErrCd);
            LogUtil.log(1, "GC_SCC_GetBelongRoom result：" + result + " list：" + list.size());
            if (result != 0) {
                break;
            }
            // Each page is turned into rows with icons loaded, and the rows are appended to the
            // caller's list.
            userList1 = getListViewUserChildInfo(GROUP_SEARCH_USER, list);
            /// ユーザーリスト作成
            for (ListViewChildInfo item : userList1) {
                userList.add(item);
            }
            if (list.size() < 100) {
                break;
            } else {
                input.iOffset += list.size();
                list.clear();
            }
        } while (true);

        return result;
    }

    /**
     * URLにユーザー署名を付加する
     * @param url
     * @param userSig
     * @return
     */
    public String changeUrlUserSig(String url, String userSig) {
        StringBuilder rtn = new StringBuilder();
        // An empty signature is fetched from the server here, so callers may pass null and pay one
        // server call per URL.
        if (CommonUtil.isNullString(userSig)) {
            StringBuilder strUserSig = new StringBuilder();
            SMCComAccess.getInstance().GC_SCC_GetUserSig(strUserSig);
            LogUtil.log(1, "GC_SCC_GetUserSig strUserSig length : " + strUserSig.length());
            userSig = strUserSig.toString();
        }

        // Returns an empty string when either the URL or the signature is missing. The parameter
        // is joined with "&": "a?id=5" with signature "S" gives "a?id=5&user_sig=S".
        if (!CommonUtil.isNullString(userSig) && !CommonUtil.isNullString(url)) {
            rtn.append(url);
            rtn.append("&user_sig=");
            rtn.append(userSig);
        }


        return rtn.toString();
    }

    /**
     * Asks the server on every call; nothing is cached.
     */
    public String getUserSig() {
        StringBuilder strUserSig = new StringBuilder();
        SMCComAccess.getInstance().GC_SCC_GetUserSig(strUserSig);
        LogUtil.log(1, "GC_SCC_GetUserSig strUserSig length : " + strUserSig.length());
        return strUserSig.toString();
    }

    public String getUnreadRoomNo() {
        return unreadRoomNo;
    }

    public void setUnreadRoomNo(String unreadRoomNo) {
        this.unreadRoomNo = unreadRoomNo;
    }

    public boolean ismRoomInitFlg() {
        return mRoomInitFlg;
    }

    public void setmRoomInitFlg(boolean mRoomInitFlg) {
        this.mRoomInitFlg = mRoomInitFlg;
    }

    public boolean ismFriendInitFlg() {
        return mFriendInitFlg;
    }

    public void setmFriendInitFlg(boolean mFriendInitFlg) {
        this.mFriendInitFlg = mFriendInitFlg;
    }

    /**
     * Each entry has the form "guid:roomId". Only the signed-in user's entries are added to the
     * map, and rooms already in the map are kept.
     */
    public void setNotificationRoomList(List<String> stealthOffRoomList) {
        if (stealthOffRoomList != null) {
            String[] datas = null;
            for (String s : stealthOffRoomList) {
                datas = s.split(":");
                if (!CommonUtil.isNullString(datas[0]) && !CommonUtil.isNullString(datas[1])) {
                    if (datas[0].equals(ApplicationStatus.getInstance().getSignInUserGuid())) {
                        mNotificationRoomList.put(datas[1], null);
                    }
                }
            }
        }
    }

    public void updateNotificationRoomList(String roomId, boolean add) {
        boolean preferencesUpdate = false;
        if (add) {
            // Preferences are rewritten only when the map actually changes. For example, adding a
            // room that is already present does nothing.
            if (!mNotificationRoomList.containsKey(roomId)) {
                mNotificationRoomList.put(roomId, null);
                preferencesUpdate = true;
            }
        } else {
            if (mNotificationRoomList.containsKey(roomId)) {
                mNotificationRoomList.remove(roomId);
                preferencesUpdate = true;
            }
        }

        if (preferencesUpdate) {
            updateNPreferencesRoomList(roomId, add);
        }
    }

    private void updateNPreferencesRoomList(String roomId, boolean add) {
        // Rebuilds the stored string: other users' entries are kept as they are, then every room
        // currently in the map is appended under the signed-in guid. Example: stored
        // "u1:r1,u2:r2", signed-in u2, map {r3} gives "u1:r1,u2:r3".
        StringBuilder roomList = new StringBuilder();
        List<String> list = Preferences.getInstance().getStringList(Key.INFORM_MY_POSITION_ROOM_LIST);
        if ((list != null) && (list.size() >0)) {
            String[] datas = null;
            for (String s : list) {
                datas = s.split(":");
                if (!CommonUtil.isNullString(datas[0]) && !CommonUtil.isNullString(datas[1])) {
                    if (!datas[0].equals(ApplicationStatus.getInstance().getSignInUserGuid())) {
                        if (roomList.length() == 0) {
                            roomList.append(datas[0] + ":" + datas[1]);
                        } else {
                            roomList.append("," + datas[0] + ":" + datas[1]);
                        }
                    }
                }
            }
        }

        for (Map.Entry<String, String> room: mNotificationRoomList.entrySet()) {
            if (roomList.length() == 0) {
                roomList.append(ApplicationStatus.getInstance().getSignInUserGuid() + ":" + room.getKey());
            } else {
                roomList.append("," + ApplicationStatus.getInstance().getSignInUserGuid() + ":" + room.getKey());
            }
        }

        // A failed write is only logged, so the in-memory map and the stored list can differ until
        // the next successful update.
        boolean rtn = Preferences.getInstance().putStringNULL(Key.INFORM_MY_POSITION_ROOM_LIST, roomList.toString());
        if (!rtn) {
            LogUtil.log(3, "INFORM_MY_POSITION_ROOM_LIST Preferences put error");
        }
    }

    public boolean isNotificationRoomList(String roomId) {
        boolean bStealthOff = false;
        // True only for rooms added by setNotificationRoomList or updateNotificationRoomList since
        // this instance was created.
        if (mNotificationRoomList.containsKey(roomId)) {
            bStealthOff = true;
        }
        return bStealthOff;
    }

    /**
     * Returns the live map rather than a copy. The other methods that change it are not
     * synchronized.
     */
    public synchronized Map<String, String> getNotificationRoomList() {
        return mNotificationRoomList;
    }

    public void keybordClose(final View view) {
        // Needs initialize() to have stored a context, and the view must be attached so that it
        // has a window token.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
