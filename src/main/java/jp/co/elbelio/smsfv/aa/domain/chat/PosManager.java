/*
 * Sends the device's current position to the chat rooms that have notifications and pulls the
 * other members' positions back into a friend list that listeners are told about. One lazily
 * created instance holds the room to query, the room's members, the last position sent and the
 * registered listeners. finish drops that instance, so the next getInstance starts with fresh
 * state. getPosInfo_Poling is the polling cycle: it sends the own position, then, if a room number
 * is set, fetches positions, rebuilds the friend list and notifies listeners. updatePosInfoOFF
 * separately tells SCC that one room no longer shares the position.
 */
package jp.co.elbelio.smsfv.aa.domain.chat;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPOSITIONINFO;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 *位置情報を取得して、管理する
 */
@SuppressLint("SimpleDateFormat")
public class PosManager {
	//位置情報を開示
	public static final int POSITION_PUBLIC  = 1;
	//位置情報を非開示
	public static final int POSITION_PRIVATE = 0;
	private static PosManager	instance = null;
	//位置情報変化時通知先　Listener登録用のList
	private final  List<PosUpdateListener> posInfoUpdateListenerList = new ArrayList<PosUpdateListener>();

	//位置情報を取得するルーム番号
	private String pInfoRoomNo = null;

	private List<UserEntity> mfriendList = null;
	private RoomEntity	roomEntity = null;

	/**
	 * Last position sent successfully. It starts as a default GeoPoint, so the first send happens
	 * only if the current coordinates differ from that default's.
	 */
	private GeoPoint beforePoint =  new GeoPoint();


	private PosManager(){
	}


	/*
	 * PosManager を取得する
	 * PosManager App内でひとつ
	 */
	public static PosManager getInstance(){
		// Created on first use. After finish has cleared the reference, a new instance is built
		// with no listeners, room number or friend list.
		if(instance == null){
			instance = new PosManager();
		}
		return instance;
	}

	/*
	 * initialize
	 * PosManager初期化
	 */
	public void initialize(){
		LogUtil.log(1, "Call");
	}



	/*
	 * finish
	 * PosManager 終了
	 */
	public void finish(){
		LogUtil.log(1, "Call");
		// Only the static reference is cleared; code still holding the old instance keeps its
		// listeners and state.
		instance = null;
	}


	/*
	 * addPosInfoUpdateListener
	 *
	 * Listenerを登録する。
	 * PosUpdateListener :(リスナ) posUpdate()が実行される
	 *
	 */
	public void addPosInfoUpdateListener(PosUpdateListener listener){
		if(listener != null && posInfoUpdateListenerList != null){
			posInfoUpdateListenerList.add(listener);
		}
	}

	/*
	 * removePosInfoUpdateListener
	 *
	 * Listenerを削除する
	 */
	public void removePosInfoUpdateListener(PosUpdateListener listener){
		if(listener != null && posInfoUpdateListenerList != null){
			posInfoUpdateListenerList.remove(listener);
		}
	}

	public String getpInfoRoomNo() {
		return pInfoRoomNo;
	}

	public void setpInfoRoomNo(String pInfoRoomNo) {
		this.pInfoRoomNo = pInfoRoomNo;
	}

	/*
	 * getPosInfo_Poling
	 *
	 * 位置情報の更新を行う  Polling用
	 * 自車位置登録　位置情報の取得
	 *
	 */
	public void getPosInfo_Poling(){
		// The send result is not checked, so the position search runs whether or not the own
		// position was sent. Listeners are notified only when the search returns 0.
		updatePosInfoON(true);
		int ret = -1;
		if(!CommonUtil.isNullString(pInfoRoomNo)){
			ret = searchPosInfo(true);
		}
		if(ret == 0){
			executePosInfoUpdateListener();
		}
	}

	public void setroomInfo(RoomEntity roominfo){
		roomEntity = roominfo;
	}

	public List<UserEntity> getFriendList() {
		return mfriendList;
	}

	public void setFriendList(List<UserEntity> tmpfriendList) {

		mfriendList = tmpfriendList;
	}

	/*
	 * updaetFriendList
	 *
	 * 位置情報取得結果からフレンドリストを作成する。
	 *
	 */
	private void updaetFriendList(List<SMPOSITIONINFO> listEntity){

		// Builds the list in three steps: one user for each position entry, room members without a
		// position entry appended, then the signed-in user removed. Example: positions for A, B
		// and self with room members A and C give A (with the room's icon), B and C.
		List<UserEntity> tmpfriendList = new ArrayList<UserEntity>();
		List<UserEntity> friendList = new ArrayList<UserEntity>();
		//  取得した位置情報よりフレンドリストを作成する
		if(listEntity != null){
			for (SMPOSITIONINFO data : listEntity){
				UserEntity user = new UserEntity();
				user.setNickName(data.strUserName);

				LocationInfo location = new LocationInfo();
				location.setLatitude(data.dLat);
				location.setLongitude(data.dLon);
				user.setCarLocation(location);
				user.setUserId(data.strGuid);
				user.setLastUpdateTime(data.strLastAction);
				tmpfriendList.add(user);
			}
		}

		List<UserEntity> addfriendList = new ArrayList<UserEntity>();
		//チャットのフレンドリストからユーザアイコン情報を作成する
		List<UserEntity> friendListData = null;
		if(roomEntity != null){
			friendListData = roomEntity.getFriendList();
		}
		if(friendListData != null && friendListData.size() > 0){
			for (UserEntity friendData : friendListData){
				boolean bFriend = false;
				for (UserEntity data : tmpfriendList){
					// Matched by user id. The position entry takes over the room member's icon and
					// bitmap.
					if(friendData.getUserId().equals(data.getUserId())){
						bFriend = true;
						data.setUserIcon(friendData.getUserIcon());
						data.setUserIconBitmap(friendData.getUserIconBitmap());
						break;
					}
				}
				if(bFriend == false){
					addfriendList.add(friendData);
				}
			}
		}
		//フレンドリストにユーザを追加する
		if(addfriendList != null && addfriendList.size() > 0){
			for (UserEntity addData : addfriendList){
				// A null update time marks members known only from the room, with no reported
				// position.
				addData.setLastUpdateTime(null);
				tmpfriendList.add(addData);
			}
		}

		String loginId =ApplicationStatus.getInstance().getSignInUserGuid();
		//フレンドリストから自身を削除する
		if(tmpfriendList != null && tmpfriendList.size() > 0){
			for (UserEntity data : tmpfriendList){
				// loginId is the receiver of equals, so it must be non-null here.
				if(!loginId.equals(data.getUserId())){
					friendList.add(data);
				}
			}
		}
		// An empty result leaves the previous friend list in place rather than clearing it.
		if(friendList != null && friendList.size() != 0){
			setFriendList(friendList);
		}

	}

	/**
	 * Copies bitmaps by user id into the current friend list. Friends missing from userList keep
	 * their bitmap, and extra users in userList are ignored.
	 */
	public void updaetImageList(List<UserEntity> userList){
		if(userList != null && mfriendList != null){
			for (UserEntity dataList : mfriendList){
				for (UserEntity data : userList){
					if(dataList.getUserId().equals(data.getUserId())){
						dataList.setUserIconBitmap(data.getUserIconBitmap());
						break;
					}
				}
			}
		}
	}



	/**
	 * 位置情報を設定し、SCCに送信する
	 * 自車位置登録
	 * */
	public int updatePosInfoON(boolean bPollingFlg){
		SMPOSITIONINFO		data = new SMPOSITIONINFO();
		StringBuilder		strErrMsg = new StringBuilder();
		int rtn = -1;

		// Returns -1 without sending when the GPS time is empty, when the position equals the last
		// one sent, or when there are no notification rooms. Otherwise it returns the result of
		// the last send attempted.
		GeoPoint point =  NCLocator.getInstance().getLocation().getCoord();
		SMCARSTATE smstate = new SMCARSTATE();
		StringBuilder gpsTime = new StringBuilder();


		ApiSet.GC_DM_GetCarState(smstate, gpsTime);

		if(CommonUtil.isNullString(gpsTime.toString())){
			LogUtil.log(1, "gpsTime get error");
			rtn = -1;
		}
		else if(isComparPosInfo(point)){
			//ルーム情報の取得
			Map<String, String> roomList =  RoomManager.getInstance().getNotificationRoomList();
			if(roomList == null || roomList.size() == 0){
				LogUtil.log(1, "updatePosInfo roomList error");
				rtn = -1;
			}
			else{
				// One SMPOSITIONINFO object is reused for every room, so fields set in an earlier
				// pass carry over. The loop stops at the first send that does not return 0.
				Iterator<Map.Entry<String, String>> iterator = roomList.entrySet().iterator();
				while(iterator.hasNext()){
					Map.Entry<String, String> roominfoData = iterator.next();
					data.strRoomNo = roominfoData.getKey();
					//1:ON(位置共有する)
					data.iPositionFlg = 1;
					data.bLatFlg = true;
					data.bLonFlg = true;
					//GPS時刻（GMT）をUNIX時刻に変換
					SimpleDateFormat format = new SimpleDateFormat();
					format.applyPattern("yyyy-MM-dd HH:mm:ss");
					format.setTimeZone(TimeZone.getTimeZone("GMT"));
					new Date();

					try{
						Date date =format.parse(gpsTime.toString());

						long unixTime = date.getTime() / 1000;
						data.strLastAction = String.valueOf(unixTime);
					}
					catch(ParseException e){
						LogUtil.log(1, "parse error");
					}
					data.dLat = GeoPoint.trans1P1024SecToDegree(point.getLatitudeInWgs84());
					data.dLon = GeoPoint.trans1P1024SecToDegree(point.getLongitudeInWgs84());

					// An empty room key, or a zero latitude or longitude, ends the whole call with
					// -1. Later rooms are skipped and beforePoint is left unchanged.
					if(CommonUtil.isNullString(data.strRoomNo)){
						//処理終了
						return  -1;
					}
					//位置情報ONの場合
					if(data.iPositionFlg == 1){
						//緯度、経度なしの場合
						if(data.dLat == 0 || data.dLon == 0){
							//処理終了
							return -1;
						}
					}
					// The caller's flag selects the polling variant; both variants take the same
					// data and error buffer.
					if(bPollingFlg == true){
						rtn =  SMCComAccess.getInstance().GC_SCC_UpdatePosInfo_Polling(data, strErrMsg);
						LogUtil.log(1, "GC_SCC_UpdatePosInfo_Polling result:"+rtn);

					}else{
						rtn= SMCComAccess.getInstance().GC_SCC_UpdatePosInfo(data, strErrMsg);
						LogUtil.log(1, "GC_SCC_UpdatePosInfo result:"+rtn);
					}
					if(rtn != 0){
						break;
					}
				}
				// Stored only after every room was sent, so a failed send is retried at the same
				// position.
				if(rtn == 0){
					beforePoint =point;
				}
			}
		}
		else{
			LogUtil.log(1, "isComparPosInfo false");
		}

		return rtn;
	}



	/**
	 * 位置情報を設定し、SCCに送信する
	 *
	 * 非開示
	 *
	 * @param roomId ルームID
	 */
	public int updatePosInfoOFF(String roomId){
		SMPOSITIONINFO		data = new SMPOSITIONINFO();
		StringBuilder		strErrMsg = new StringBuilder();
		int rtn = -1;


		// Only the room number and flags are filled. No coordinates or time are sent, and the
		// non-polling update is always used.
		data.strRoomNo = roomId;
		//0:OFF(位置共有しない)
		data.iPositionFlg = 0;
		data.bLatFlg = false;
		data.bLonFlg = false;

		rtn = SMCComAccess.getInstance().GC_SCC_UpdatePosInfo(data, strErrMsg);

		LogUtil.log(1, "GC_SCC_UpdatePosInfo result:"+rtn);
		return  rtn;
	}

	/**
	 * 位置情報を設定し、SCCから位置情報を取得する
	 *
	 * @param bPollingFlg Polling用の場合true
	 */
	public int searchPosInfo(boolean bPollingFlg){
		int rtn = -1;
		StringBuilder strErrMsg = new StringBuilder();

		// Without a room number nothing is requested and -1 is returned.
		if(CommonUtil.isNullString(pInfoRoomNo)){
			rtn = -1;
		}
		else{
			List<SMPOSITIONINFO> data = new ArrayList<SMPOSITIONINFO>();
			if(bPollingFlg== true){
				rtn = SMCComAccess.getInstance().GC_SCC_SearchPosInfo_Polling(pInfoRoomNo, data, strErrMsg);
			}
			else{
				rtn = SMCComAccess.getInstance().GC_SCC_SearchPosInfo(pInfoRoomNo, data, strErrMsg);
			}
			LogUtil.log(1, "GC_SCC_SearchPosInfo result:"+rtn);

			// The friend list is rebuilt whatever the result code, from whatever entries the call
			// put into data. An empty data list still yields the room's members.
			updaetFriendList(data);

		}
		return rtn;
	}




	/*
	 * executePosInfoUpdateListener
	 *
	 * リスナ(Listener)に通知する
	 *
	 */
	private void executePosInfoUpdateListener(){
		if(posInfoUpdateListenerList != null){
			// The list is iterated directly, so a posUpdate that adds or removes a listener ends
			// the loop with ConcurrentModificationException.
			for(PosUpdateListener listener : posInfoUpdateListenerList){
				listener.posUpdate();
			}
		}
	}
	/**
	 * 位置情報リスナ
	 *
	 *
	 */
	public interface PosUpdateListener {
		/*
		 * 位置通知時のイベント
		 */
		public void posUpdate();
	}

	public boolean isComparPosInfo(GeoPoint point){

		// Returns true when there is no previous point, or when either coordinate differs after
		// conversion to degrees. The comparison is exact, so any change at all counts as a new
		// position.
		boolean bRet = false;
		if(beforePoint != null){
			double dLat =  GeoPoint.trans1P1024SecToDegree(point.getLatitudeInWgs84());
			double dLon = GeoPoint.trans1P1024SecToDegree(point.getLongitudeInWgs84());
			double beforeLat = GeoPoint.trans1P1024SecToDegree(beforePoint.getLatitudeInWgs84());
			double beforeLon = GeoPoint.trans1P1024SecToDegree(beforePoint.getLongitudeInWgs84());
			if(dLat != beforeLat || dLon != beforeLon){
				bRet = true;
			}
		}else{
			bRet = true;
		}
		return bRet;
	}
}
