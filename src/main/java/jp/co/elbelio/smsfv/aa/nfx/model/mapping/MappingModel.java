package jp.co.elbelio.smsfv.aa.nfx.model.mapping;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGCOMMENTINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGHISTORY;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGIDSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGLIKEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGNUM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGRATEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMPARCEL;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.GeoCalc;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * マッピングモデルクラス
 * <p>
 */
public class MappingModel extends Observable {

	/** 1時間未満データ取得範囲(br) */
	public static final int ONE_HOUR = 60 * 60;

	/** 距離範囲(br) */
	public static final int DISTANCE_MAX_RANGE = 200;

	/** 周辺区画リスト取得個数(br) */
	public static final int AROUND_PARCEL = 2;

	/** 更新判定時間(br) */
	public static final int UPDATE_JUDGMENT_TIME = 5 * 60;

	/** データ取得最大数(br) */
	public static final int GET_MAX_CNT = 100;

	/** マッピング取得最大数(br) */
	public static final int GET_MAPPING_MAX_CNT = GET_MAX_CNT * 5;

	/** 評価値(br) */
	public static final int RATING_VALUE = 1;

	/** 設定値:1(br) */
	public static final int LEVEL_1 = 1;

	/** シングルトンインスタンス(br) */
	private static MappingModel instance = null;

	/** マッピングAsyncTask(br) */
	private MappingAsyncTask mTask = null;

	/** イベントインスタンス(br) */
	private Event mEvent = null;

	/** 処理中処理管理(br) */
	private final Map<ReqType, Object> mBusyMng = new HashMap<ReqType, Object>();

	/** 1時間経過で削除するジャンル(br) */
	private int[] m1HNonDispGenreList = { 9 };


	/** 通知種別(br) */
	public enum MappingNotification {
		/** 完了(br) */
		FINISHED,
		/** 更新(br) */
		UPDATE,
		/** キャンセル(br) */
		CANCEL,
	}

	/** 要求種別(br) */
	public enum ReqType {
		/** マッピング登録(br) */
		MAPPING_INSERT,

		/** マッピング更新(br) */
		MAPPING_UPDATE,

		/** マッピング削除(br) */
		MAPPING_DELETE,

		/** コメント登録(br) */
		COMMENT_INSERT,

		/** コメント更新(br) */
		COMMENT_UPDATE,

		/** コメント削除(br) */
		COMMENT_DELETE,

		/** Like登録／削除(br) */
		LIKE,

		/** Rate(br) */
		RATE,

		/** マッピングリスト(br) */
		MAPPING_LIST,

		/** マッピング詳細(br) */
		MAPPING_DETAIL,

		/** 編集履歴(br) */
		EDIT_HISTORY,

		/** Likeユーザーリスト(br) */
		LIKE_USER,

		/** Rateユーザーリスト(br) */
		RATE_USER,
	}

	/** 処理結果イベント(br) */
	public class Event {

		/** 通知種別(br) */
		private MappingNotification notification;

		/** 要求種別(br) */
		private ReqType reqType;

		/** APIリターンコード(br) */
		private int result;

		/** エラーコード(br) */
		private StringBuilder strErrCode;

		/** マッピングID(br) */
		private String mappingId;

		/** DB更新有無(br) */
		private boolean dbUpdateFlg = false;

		/**
		 * コンストラクタ
		 * <p>
		 * @param notification 通知種別
		 * @param reqType 要求種別
		 * @param result APIリターンコード
		 * @param strErrCode エラーコード
		 * @param mappingId マッピングID
		 * @param dbUpdateFlg DB更新フラグ
		 */
		public Event(
				MappingNotification notification,
				ReqType reqType,
				int result,
				StringBuilder strErrCode,
				String mappingId,
				boolean dbUpdateFlg) {
			// result 0 means success. strErrCode is the builder the task filled, passed on as is.
			this.notification = notification;
			this.reqType = reqType;
			this.result = result;
			this.strErrCode = strErrCode;
			this.mappingId = mappingId;
			this.dbUpdateFlg = dbUpdateFlg;
		}

		/**
		 * 通知種別取得
		 * <p>
		 * @return the notification 通知種別
		 */
		public MappingNotification getNotification() {
			return notification;
		}

		/**
		 * 要求種別取得
		 * <p>
		 * @return the reqType  要求種別
		 */
		public ReqType getReqType() {
			return reqType;
		}

		/**
		 * 処理結果取得
		 * <p>
		 * @return the result 処理結果
		 */
		public int getResult() {
			return result;
		}

		/**
		 * エラーコード取得
		 * <p>
		 * @return the strErrCode エラーコード
		 */
		public StringBuilder getErrCode() {
			return strErrCode;
		}

		/**
		 * マッピングID取得
		 * <p>
		 * @return マッピングID
		 */
		public String getMappingId() {
			return mappingId;
		}

		/**
		 * DB更新有無取得
		 * <p>
		 * @return DB更新有無
		 */
		public boolean isUpdate() {
			return dbUpdateFlg;
		}
	}

	/**
	 * マッピングオブザーバ一インタフェース
	 * <p>
	 */
	public interface MappingObserver {

		/**
		 * 通知受信
		 * <p>
		 * @param model マッピングモデル
		 * @param event マッピングモデルイベント
		 */
		void update(MappingModel model, Event event);
	}


	/**
	 * Observerブリッジクラス
	 * <p>
	 */
	private static final class Bridge implements Observer {
		private final MappingObserver org;

		private Bridge(final MappingObserver org) {
			this.org = org;
		}

		@Override
		public void update(Observable paramObservable, Object obj) {
			// setEvent passes an Event here, and any other argument would fail the cast.
			org.update((MappingModel)paramObservable,(Event)obj);
		}

		@Override
		public boolean equals(Object obj) {
			// Observable.deleteObserver matches entries with equals, and
			// deleteObserver(MappingObserver) passes a fresh Bridge. Equality and hash must
			// therefore follow the wrapped observer, or removal would never match. For the same
			// reason, adding one observer twice keeps only one entry.
			return obj != null && obj instanceof Bridge ? org.equals(((Bridge)obj).org) : false;
		}

		@Override
		public int hashCode() {
			return org.hashCode();
		}
	}

	/**
	 * オブザーバー追加
	 * <p>
	 * @param observer オブザーバー
	 */
	public void addObserver(MappingObserver observer) {
		super.addObserver(new Bridge(observer));
	}

	/**
	 * オブザーバー削除
	 * <p>
	 * @param observer オブザーバー
	 */
	public void deleteObserver(MappingObserver observer) {
		// Finds the wrapper made in addObserver through Bridge.equals.
		super.deleteObserver(new Bridge(observer));
	}

	/**
	 * プライベートコンストラクタ
	 * <p>
	 */
	private MappingModel() {
		// コンストラクタの初期処理(br)
		for (ReqType type : ReqType.values()) {
			// Every type starts with a null slot, which isBusy reads as idle.
			mBusyMng.put(type, null);
		}
	}

	/**
	 * インスタンス取得
	 * <p>
	 * @return マッピングモデル
	 */
	public synchronized static MappingModel getInstance() {
		// Synchronized so the first caller alone creates the instance and runs the user check.
		// Later calls return at once without touching the DB.
		if (instance == null) {
			instance = new MappingModel();
			// ログインGUIDとDBのユーザGUIDを比較しユーザが切り替わっている場合はDBを削除する(br)
			MappingDBManager.getInstance().initialize(NfxManager.getInstance().getContext());
			// An empty GUID, meaning no sign-in, skips the check and leaves the DB as it is.
			String signInGuid = getSignInGuid();
			if (0 < signInGuid.length()) {
				String dbGuid = MappingDBManager.getInstance().selectUserGuid();
				// A missing stored GUID counts as a user change, so a first run also recreates the
				// DB and records the GUID.
				if (null == dbGuid || ((null != dbGuid) && (!dbGuid.equals(signInGuid)))) {
					// ユーザが切り替わっている場合は、DB削除するとともに、
					// DBにユーザGUIDを登録する(br)
					MappingDBManager.getInstance().finish();
					// The order is finish, delete, initialize, then insert, so the GUID is written
					// into the new empty database.
					MappingDBManager.deleteDB(NfxManager.getInstance().getContext());
					MappingDBManager.getInstance().initialize(NfxManager.getInstance().getContext());
					MappingDBManager.getInstance().insertUserGuid(signInGuid);
				}
			}
		}
		return instance;
	}

	/**
	 * SEREVERにログインしているユーザのGUIDを取得する
	 * <p>
	 * @return 取得したユーザのGUID
	 */
	private static String getSignInGuid() {
		// Only the GUID is used; the other builders are there because GC_SCC_GetAuthInfo takes
		// four outputs.
		StringBuilder strTermId = new StringBuilder();
		StringBuilder strTermSig = new StringBuilder();
		StringBuilder strGuid = new StringBuilder();
		StringBuilder strUserSig = new StringBuilder();

		// 認証情報主を取得する(br)
		SMCComAccess.getInstance().GC_SCC_GetAuthInfo(strTermId, strTermSig, strGuid, strUserSig);
		return strGuid.toString();
	}


	/**
	 * 設定をAPI設定値(公開設定)へ変換
	 * <p>
	 * 設定1は1に、それ以外は0に変換する(br)
	 * @param setting : 設定
	 * @return API設定値(公開設定)
	 */
	public static int chgSettingToAcccesFlg(int setting){
		// Setting 1 maps to 1 and every other value to 0; e.g. 3 gives 0.
		if (LEVEL_1 == setting){
			return 1;
		}
		return 0;
	}
	/**
	 * 評価のAPI設定値
	 * <p>
	 * 設定2は1に、それ以外は-1に変換する
	 * @param setting : 設定
	 * @return API設定値(評価)
	 */
	public static int chgSettingToRating(int setting){
		// Setting 2 maps to RATING_VALUE (1) and every other value to -1.
		if (2 == setting){
			return RATING_VALUE;
		}
		return -1;
	}


	/**
	 * リクエスト実行
	 * <p>
	 * @param param リクエストパラメータ
	 * @return 結果
	 */
	private boolean request(Object param) {
		// One task per ReqType. A second request of a type still running returns false and is
		// dropped, while different types can run at the same time. The slot is set before execute
		// and cleared in onPostExecute.
		boolean result = true;
		// AsyncTask.execute must be called on the main thread, so every request method must be
		// called there too.
		ReqType reqType = ((Param) param).type;
		// 未リクエストの場合(br)
		if (!this.isBusy(reqType)) {
			// AsyncTask新規インスタンス生成(br)
			this.mTask = new MappingAsyncTask();

			// 処理中に設定(br)
			this.setBusy(reqType, mTask);

			// 非同期処理開始(br)
			this.mTask.execute(param);
		} else {
			// リクエスト判定エラーの場合(br)
			result = false;
		}
		return result;
	}

	/**
	 * マッピング登録・更新・削除リクエスト実行
	 * <p>
	 * @param type リクエスト種別
	 * @param ReqType.MAPPING_INSERT：マッピング登録
	 * @param ReqType.MAPPING_UPDATE：マッピング更新
	 * @param ReqType.MAPPING_DELETE：マッピング削除
	 * @param mappingInfo マッピング情報
	 * @return 結果
	 */
	public boolean requestMapping(ReqType type ,SMMAPPINGINFO mappingInfo){
		if (null == mappingInfo) {
			return false;
		}
		// type must be MAPPING_INSERT, MAPPING_UPDATE or MAPPING_DELETE. func casts by type, so
		// any other type fails its cast against ParamMapping.
		return this.request(new ParamMapping(type, mappingInfo));
	}

	/**
	 * コメント登録・更新・削除リクエスト実行
	 * <p>
	 * @param type リクエスト種別
	 * @param ReqType.COMMENT_INSERT：コメント登録
	 * @param ReqType.COMMENT_UPDATE：コメント更新
	 * @param ReqType.COMMENT_DELETE：コメント削除
	 * @param commentId コメントID
	 * @param comment コメント情報
	 * @return 結果
	 */
	public boolean requestComment(ReqType type ,String mappingId, int commentId,String comment){
		if (CommonUtil.isNullString(mappingId)) {
			return false;
		}
		// type must be one of the COMMENT_ types for the same reason. COMMENT_INSERT does not use
		// commentId.
		return this.request(new ParamComment(type, mappingId, commentId, comment));
	}

	/**
	 * Like登録・削除リクエスト実行
	 * <p>
	 * @param mappingId マッピングID
	 * @param like Like
	 * @return 結果
	 */
	public boolean requestLike(String mappingId, int like){
		if (CommonUtil.isNullString(mappingId)) {
			return false;
		}
		// like 0 deletes and 1 registers. Any other value ends with -4 in the event.
		return this.request(new ParamLike(ReqType.LIKE,mappingId,like));
	}

	/**
	 * 評価登録・削除リクエスト実行
	 * <p>
	 * @param mappingId マッピングID
	 * @param myRating 評価
	 * @return 結果
	 */
	public boolean requestRate(String mappingId, int myRating){
		if (CommonUtil.isNullString(mappingId)) {
			return false;
		}
		return this.request(new ParamRate(ReqType.RATE, mappingId, myRating));
	}

	/**
	 * マッピング情報更新リクエスト実行
	 * <p>
	 * DB更新の経過時間が指定値以上であれば更新する
	 * @param lat レイヤを描画する際の緯度
	 * @param lon レイヤを描画する際の経度
	 * @param reRead 再取得フラグ
	 * @return 結果
	 */
	public boolean requestUpdateMappingList(double lat, double lon, boolean reRead) {
		// 周辺区画のリストを取得する(br)
		List<SMPARCEL> parcelList = getAroundParcelIDList(lat, lon);
		// null means the parcel lookup failed or found nothing, and no task is started.
		if (null == parcelList){
			// 周辺区画(br)エラーの場合(br)
			return false;
		}

		// 地図設定で設定されている値を取得する(br)
		int setting = MappingSetting.getMappingDisp();
		// Setting 2 is requested as 3, so the cache kind stored for it is 3. chgSettingToAcccesFlg
		// and chgSettingToRating then give 0 and -1.
		if (2 == setting){

			// 設定2の場合は設定3として要求する(br)
			setting = 3;
		}
		return this.request(new ParamMappingList(ReqType.MAPPING_LIST,
				lat,
				lon,
				parcelList,
				setting,
				reRead));
	}

	/**
	 * マッピング詳細リクエスト実行
	 * <p>
	 * @param mappingId マッピングID
	 * @return 結果
	 */
	public boolean requestUpdateMappingDetail(String mappingId){
		if (CommonUtil.isNullString(mappingId)) {
			return false;
		}
		return this.request(new ParamMappingDetail(ReqType.MAPPING_DETAIL, mappingId));
	}

	/**
	 * 編集履歴リクエスト実行
	 * <p>
	 * @param mappingId マッピングID
	 * @return 結果
	 */
	public boolean requestUpdateEditHistory(String mappingId){
		if (CommonUtil.isNullString(mappingId)) {
			return false;
		}
		return this.request(new ParamMappingDetail(ReqType.EDIT_HISTORY, mappingId));
	}

	/**
	 * Likeユーザーリストリクエスト実行
	 * <p>
	 * @param mappingId マッピングID
	 * @return 結果
	 */
	public boolean requestUpdateLikeUser(String mappingId){
		if (CommonUtil.isNullString(mappingId)) {
			return false;
		}
		return this.request(new ParamMappingDetail(ReqType.LIKE_USER, mappingId));
	}

	/**
	 * Rateユーザーリストリクエスト実行
	 * <p>
	 * @param mappingId マッピングID
	 * @param rating レーティング
	 * @return 結果
	 */
	public boolean requestUpdateRateUser(String mappingId, int rating){
		if (CommonUtil.isNullString(mappingId)) {
			return false;
		}
		return this.request(new ParamMappingDetail(ReqType.RATE_USER, mappingId, rating));
	}

	/**
	 * 周辺区画リスト取得
	 * <p>
	 * @param lat 緯度
	 * @param lon 経度
	 * @return 周辺区画リスト
	 */
	private List<SMPARCEL> getAroundParcelIDList(double lat, double lon){
		// 周辺の順にparcelIdを取得する(br)
		List<SMPARCEL> parcelList = new ArrayList<SMPARCEL>(AROUND_PARCEL*2);
		// The API takes coordinates multiplied by 3600, e.g. 35.5 becomes 127800.0. The list's
		// initial capacity is only a size hint.
		int result = ApiSet.GC_DM_getAroundParcelIDList(
				lat * 3600.0,
				lon * 3600.0,
				AROUND_PARCEL,
				1,
				parcelList);
		// A -1 result and an empty list both give null, so callers never receive an empty list.
		if (-1 == result){
			parcelList = null;
		} else if (true == parcelList.isEmpty()) {
			parcelList = null;
		}
		return parcelList;
	}

	/**
	 * イベント取得
	 * <p>
	 * @return イベント
	 */
	public Event getEvent() {
		return mEvent;
	}

	/**
	 * イベント設定
	 * <p>
	 * @param event マッピングモデルイベント
	 */
	public void setEvent(Event event) {
		mEvent = event;
		// Observable sends nothing unless setChanged was called first. Observers run on the
		// calling thread, which is the main thread when called from onPostExecute. mEvent keeps
		// the last event for getEvent.
		this.setChanged();
		this.notifyObservers(event);
	}

	/**
	 * マッピング取得
	 * <p>
	 * @param lat 緯度（マッピング作成位置）
	 * @param lon 経度（マッピング作成位置）
	 * @param range 距離範囲
	 * @param mappingList マッピングリスト
	 * @return 結果(br)
	 */
	public boolean getMappingInfoList(
			double lat,
			double lon,
			int range,
			List<SMMAPPINGSRCHRES> mappingList) {
		return this.getMappingInfoList(lat, lon, range, null, mappingList);
	}

	/**
	 * 地図設定されたジャンルのマッピング取得
	 * <p>
	 * @param lat 緯度（マッピング作成位置）
	 * @param lon 経度（マッピング作成位置）
	 * @param range 距離範囲
	 * @param genre ジャンル
	 * @param mappingList マッピングリスト
	 * @return 結果(br)
	 */
	public boolean getMappingInfoList(
			double lat,
			double lon,
			int range,
			int[] genre,
			List<SMMAPPINGSRCHRES> mappingList) {
		boolean rtn = true;
		// mappingList is appended to and never cleared, so existing entries stay. A null list
		// returns false.
		if (null == mappingList) {
			return false;
		}

		// 距離範囲条件が不正の場合(br)
		if (0 > range || DISTANCE_MAX_RANGE < range){
			// 異常終了(br)
			return false;
		}

		// 周辺区画のリストを取得する(br)
		List<SMPARCEL> parcelList = getAroundParcelIDList(lat, lon);
		if (null == parcelList){
			// 周辺区画(br)エラーの場合(br)
			return false;
		}

		// Know Mapping表示設定
		String optionSQL = null;
		int setting = MappingSetting.getMappingDisp();
		// Setting 0 returns true with nothing added. Setting 1 keeps own rows. Setting 2 also
		// keeps rows whose yes count minus no count is at least -1: 3 yes and 4 no stays, 3 yes
		// and 5 no does not. Other settings add no condition.
		if (0 == setting) {
			// 表示しない場合、クエリを実行しない
			return true;
		} else if (1 == setting) {
			// 自分が作成したMapppingだけ表示
			optionSQL = " AND own_flg = 1";

		} else if (2 == setting) {
			// 自分が作成したMapping、または、評価ポジティブ数-評価ネガティブ数≧-1を表示
			optionSQL =
			        " AND ((own_flg = 1)"
			      + " OR ((rating_num_y - rating_num_n) >= -1))";
		}

		List<SMMAPPINGSRCHRES> tmpList;
		// With range 0 rows go straight into mappingList with no distance check. With a positive
		// range they are gathered apart and filtered.
		if (range == 0) {
			tmpList = mappingList;
		} else {
			tmpList = new ArrayList<SMMAPPINGSRCHRES>();
		}
		for (SMPARCEL parcel: parcelList){
			rtn = MappingDBManager.getInstance().selectMappingList(parcel.lParcelId, genre, optionSQL, tmpList);
			// A failing parcel stops the loop and false is returned, but the rows already read are
			// still added below.
			if(rtn == false) break;
		}

		// 指定位置から距離範囲外のマッピングを捨てる(br)
		if (range > 0) {
			int distance;
			for (SMMAPPINGSRCHRES mapping: tmpList) {
				distance = GeoCalc.getGeoDistance(lat, lon, mapping.dLatitude, mapping.dLongitude);
				// Only mappings strictly closer than range are kept; with range 200, a mapping at
				// distance 200 is dropped.
				if (distance < range) {
					mappingList.add(mapping);
				}
			}
		}

		return rtn;

	}

	/**
	 * マッピング取得
	 * <p>
	 * @param mappingId マッピングID
	 * @param mappingInfo マッピング情報
	 * @return 結果(br)
	 */
	public boolean getMappingInfo(
			String mappingId,
			SMMAPPINGSRCHRES mappingInfo) {

		boolean rtn = MappingDBManager.getInstance().selectMapping(mappingId, mappingInfo);
		// The record is logged even when the select failed.
		logMappingInfo(0, mappingInfo);
		return rtn;
	}

	/**
	 * コメントリスト取得
	 * <p>
	 * @param mappingId マッピングID
	 * @param commentList コメントリスト
	 * @return 結果(br)
	 */
	public boolean getCommentList(
			String mappingId,
			List<SMMAPPINGCOMMENTINFO> commentList) {

		return MappingDBManager.getInstance().selectCommentList(mappingId, commentList);

	}

	/**
	 * 編集履歴取得
	 * <p>
	 * @param mappingId マッピングID
	 * @param editHistory 編集履歴リスト
	 * @return 結果(br)
	 */
	public boolean getEditHistory(
			String mappingId,
			List<SMMAPPINGHISTORY> editHistory) {

		return MappingDBManager.getInstance().selectHistoryList(mappingId, editHistory);

	}

	/**
	 * Likeユーザーリスト取得
	 * <p>
	 * @param mappingId マッピングID
	 * @param likeUserList Likeユーザーリスト
	 * @return 結果(br)
	 */
	public boolean getLikeUserList(
			String mappingId,
			List<SMMAPPINGLIKEINFO> likeUserList) {

		return MappingDBManager.getInstance().selectLikeUserList(mappingId, likeUserList);

	}

	/**
	 * Rateユーザーリスト取得
	 * <p>
	 * @param mappingId マッピングID
	 * @param ratingType 評価種別
	 * @param rateUserList Rateユーザーリスト
	 * @return 結果(br)
	 */
	public boolean getRateUserList(
			String mappingId,
			int ratingType,
			List<SMMAPPINGRATEINFO> rateUserList) {

		return MappingDBManager.getInstance().selectRateUserList(mappingId, ratingType, rateUserList);

	}

	/**
	 * 処理中判定
	 * <p>
	 * 指定種別の処理を実行中かを判定します
	 * @param reqType リクエスト種別
	 * @return 処理中判定結果
	 */
	public synchronized boolean isBusy(ReqType reqType) {
		boolean rtn = false;
		// Any non-null object marks the type busy; request stores the task there.
		if (this.mBusyMng.get(reqType) != null) {
			rtn = true;
		}
		return rtn;
	}

	/**
	 * 処理中設定
	 * <p>
	 * 指定種別の処理中状態を設定します
	 * @param reqType リクエスト種別
	 * @param obj 処理が格納されているオブジェクト
	 */
	public synchronized void setBusy(ReqType reqType, Object obj) {
		this.mBusyMng.put(reqType, obj);
	}

	// 以下パラメータクラス(br)
	/** リクエストパラメータクラス(br) */
	class Param {
		/** リクエスト種別(br) */
		protected ReqType type;
	}

	/** リクエストパラメータクラス(マッピング用)(br) */
	class ParamMapping extends Param {
		/** マッピング情報(br) */
		public final SMMAPPINGINFO mappingInfo;

		/**
		 * コンストラクタ
		 * <p>
		 * @param type リクエスト種別
		 * @param mappingInfo マッピング情報
		 */
		public ParamMapping(ReqType type, SMMAPPINGINFO mappingInfo) {
			this.type = type;
			this.mappingInfo = mappingInfo;
		}
	}

	/** リクエストパラメータクラス(コメント用)(br) */
	class ParamComment extends Param {
		/** マッピングID(br) */
		public final String mappingId;

		/** コメントID(br) */
		public final int commentId;

		/** コメント(br) */
		public final String comment;

		/**
		 * コンストラクタ
		 * <p>
		 * @param type リクエスト種別
		 * @param mappingId マッピングID
		 * @param commentId コメントID
		 * @param comment コメント
		 */
		public ParamComment(ReqType type, String mappingId, int commentId, String comment) {
			this.type = type;
			this.mappingId = mappingId;
			this.commentId = commentId;
			this.comment = comment;
		}
	}

	/** リクエストパラメータクラス(Like用)(br) */
	class ParamLike extends Param {
		/** マッピングID(br) */
		public final String mappingId;

		/** Like(br) */
		public final int like;

		/**
		 * コンストラクタ
		 * <p>
		 * @param type リクエスト種別
		 * @param mappingId マッピングID
		 * @param like like
		 */
		public ParamLike(ReqType type, String mappingId, int like) {
			this.type = type;
			this.mappingId = mappingId;
			this.like = like;
		}
	}

	/** リクエストパラメータクラス(Rate用)(br) */
	class ParamRate extends Param {
		/** マッピングID(br) */
		public final String mappingId;

		/** 評価(br) */
		public final int myRating;

		/**
		 * コンストラクタ
		 * <p>
		 * @param type リクエスト種別
		 * @param mappingId マッピングID
		 * @param myRating 評価
		 */
		public ParamRate(ReqType type, String mappingId, int myRating) {
			this.type = type;
			this.mappingId = mappingId;
			this.myRating = myRating;
		}
	}

	/** リクエストパラメータクラス(マッピングリスト用)(br) */
	class ParamMappingList extends Param {
		/** 緯度(br) */
		public final double lat;

		/** 経度(br) */
		public final double lon;

		/** 取得種別(br) */
		public final int reqKind;

		/** 周辺区画リスト(br) */
		public final List<SMPARCEL> parcelList;

		/** 再取得フラグ:再取得する場合はtrue(br) */
		public final boolean reRead;

		/**
		 * コンストラクタ
		 * <p>
		 * @param type リクエスト種別
		 * @param lat 緯度
		 * @param lon 経度
		 * @param parcelList 周辺区画リスト
		 * @param reqKind 取得種別
		 * @param reRead 再取得フラグ
		 */
		public ParamMappingList(
				ReqType type,
				double lat,
				double lon,
				List<SMPARCEL> parcelList,
				int reqKind,
				boolean reRead) {
			this.type = type;
			this.lat = lat;
			this.lon = lon;
			this.reqKind = reqKind;
			this.parcelList = parcelList;
			this.reRead = reRead;
		}
	}

	/** リクエストパラメータクラス(マッピング詳細用)(br) */
	class ParamMappingDetail extends Param {
		/** マッピングID(br) */
		public final String mappingId;

		/** レーティング */
		public final int ratingType;

		/**
		 * コンストラクタ
		 * @param type 種別
		 * @param mappingId マッピングID
		 */
		public ParamMappingDetail(ReqType type, String mappingId) {
			this.type = type;
			this.mappingId = mappingId;
			this.ratingType = 0;
		}

		/**
		 * コンストラクタ(レーティング引数付き) */
		public ParamMappingDetail(ReqType type, String mappingId, int ratingType) {
			this.type = type;
			this.mappingId = mappingId;
			this.ratingType = ratingType;
		}
	}

	/**
	 * 非同期処理(通信)クラス
	 * <p>
	 * 引数はExecuteメソッドで指定したリクエストパラメータ
	 */
	private class MappingAsyncTask extends AsyncTask<Object, Event, Event> {

		/** DB更新有無(br) */
		boolean dbUpdateFlg = false;

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onPreExecute() {
			// メインスレッドで実行される処理が記述されます
			super.onPreExecute();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected Event doInBackground(Object ... params) {
			// 非同期処理を記述します
			StringBuilder strErrCode = new StringBuilder();
			StringBuilder mappingId = new StringBuilder();
			int rtn;

			// DB更新有無(br)
			dbUpdateFlg = false;

			// Only params[0] is read, since request calls execute with a single Param. The event
			// is always FINISHED, and its result carries the code from func.
			rtn = func(params[0], mappingId, strErrCode);

			// 処理結果を設定(br)
			return new Event(MappingNotification.FINISHED,
					((Param)params[0]).type,
					rtn,
					strErrCode,
					mappingId.toString(),
					dbUpdateFlg);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onProgressUpdate(Event... values) {
			// publishProgressで指定した内容をノティフィケーションで通知(br)
			super.onProgressUpdate(values[0]);
			setEvent(values[0]);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onPostExecute(Event result) {
			// メインスレッドで実行される処理を記述します
			super.onPostExecute(result);

			// 処理中解除
			setBusy(result.getReqType(), null);

			// The busy slot is freed before observers hear of the result. An observer may
			// therefore issue the next request of the same type from its update.
			setEvent(result);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onCancelled() {
			// キャンセルされた場合(br)
			super.onCancelled();
		}

		/**
		 * キャンセル実行
		 * <p>
		 */
		public void onCancel() {
			// cancel(true) lets AsyncTask interrupt doInBackground; onCancelled then runs in place
			// of onPostExecute.
			this.cancel(true);
		}

		/**
		 * 実行処理
		 * <p>
		 * @param param リクエストパラメータ
		 * @param mappingId マッピングID
		 * @param strErrCode エラーコード
		 */
		public int func(
				Object param,
				StringBuilder mappingId,
				StringBuilder strErrCode) {
			int rtn;

			// The type decides the cast, so each type must arrive in its own Param subclass as
			// built by the request methods. The mapping id is kept for the event, and MAPPING_LIST
			// reports an empty one.
			switch(((Param)param).type) {
			case MAPPING_INSERT:	// マッピング登録(br)
			case MAPPING_UPDATE:	// マッピング更新(br)
			case MAPPING_DELETE:	// マッピング削除(br)
				rtn = funcMapping(((Param)param).type, (ParamMapping)param, strErrCode);
				mappingId.append(((ParamMapping)param).mappingInfo.strMappingId);
				break;
			case COMMENT_INSERT:	// コメント登録(br)
			case COMMENT_UPDATE:	// コメント更新(br)
			case COMMENT_DELETE:	// コメント削除(br)
				rtn = funcComment(((Param)param).type, (ParamComment)param, strErrCode);
				mappingId.append(((ParamComment)param).mappingId);
				break;
			case LIKE:				// Like(br)
				rtn = funcLike(((Param)param).type, (ParamLike)param, strErrCode);
				mappingId.append(((ParamLike)param).mappingId);
				break;
			case RATE:				// 評価(br)
				rtn = funcRate(((Param)param).type, (ParamRate)param, strErrCode);
				mappingId.append(((ParamRate)param).mappingId);
				break;
			case MAPPING_LIST:		// マッピングリスト(br)
				rtn = funcMappingList(((Param)param).type, (ParamMappingList)param, strErrCode);
				mappingId.append("");
				break;
			case MAPPING_DETAIL:	// マッピング詳細(br)
			case EDIT_HISTORY: 		// 編集履歴(br)
			case LIKE_USER: 		// Likeユーザーリスト(br)
			case RATE_USER: 		// Rateユーザーリスト(br)
				rtn = funcMappingDetail(((Param)param).type, (ParamMappingDetail)param, strErrCode);
				mappingId.append(((ParamMappingDetail)param).mappingId);
				break;
			default: 				// その他はエラー(br)
				// -4 is the code this class uses for failures it detects itself, such as an
				// unknown type or a failed DB write.
				rtn = -4;
				break;
			}

			// 戻り値をそのまま返す(br)
			return rtn;
		}

		/**
		 * マッピング実行
		 * <p>
		 * @param type リクエスト種別
		 * @param param リクエストパラメータ
		 * @param strErrCode エラーコード
		 */
		private int funcMapping(
				ReqType type,
				ParamMapping param,
				StringBuilder strErrCode) {
			int rtn;

			// API実行
			switch (type) {
			case MAPPING_INSERT:
				rtn = SMCComAccess.getInstance().
							GC_SCC_RegenerateMapping(param.mappingInfo, strErrCode);
				break;
			case MAPPING_UPDATE:
				rtn = SMCComAccess.getInstance().
							GC_SCC_UpdateMapping(param.mappingInfo, strErrCode);
				break;
			case MAPPING_DELETE:
				rtn = SMCComAccess.getInstance().
							GC_SCC_DeleteMapping(param.mappingInfo.strMappingId, strErrCode);
				break;
			default:
				rtn = -4;
				break;
			}

			// 成功
			if (rtn == 0) {
				// データベース更新
				switch (type) {
				// The DB changes only after the server call returned 0. Insert and update read the
				// record back from the server instead of storing mappingInfo as sent.
				case MAPPING_INSERT:
				case MAPPING_UPDATE:
					rtn = updateMappingDB(param.mappingInfo.strMappingId, strErrCode);
					break;
				case MAPPING_DELETE:
					rtn = deleteMappingDB(param.mappingInfo.strMappingId);
					break;
				default:
					rtn = -4;
					break;
				}
			}
			return rtn;
		}

		/**
		 * コメント実行
		 * <p>
		 * @param type リクエスト種別
		 * @param paramComment リクエストパラメータ
		 * @param strErrCode エラーコード
		 */
		private int funcComment(
				ReqType type,
				ParamComment paramComment,
				StringBuilder strErrCode) {
			int rtn;

			// API実行
			switch (type) {
			case COMMENT_INSERT:
				rtn = SMCComAccess.getInstance().
							GC_SCC_RegenerateMappingComment(
									paramComment.mappingId,
									paramComment.comment,
									strErrCode);
				break;
			case COMMENT_UPDATE:
				rtn = SMCComAccess.getInstance().
							GC_SCC_UpdateMappingComment(
									paramComment.mappingId,
									paramComment.commentId,
									paramComment.comment,
									strErrCode);
				break;
			case COMMENT_DELETE:
				rtn = SMCComAccess.getInstance().
							GC_SCC_DeleteMappingComment(
									paramComment.mappingId,
									paramComment.commentId,
									strErrCode);
				break;
			default:
				rtn = -4;
				break;
			}

			// 成功
			if (rtn == 0) {

				// データベース更新
				rtn = updateMappingDB(paramComment.mappingId, strErrCode);
				// Comments are refreshed only when the mapping record refresh succeeded.
				if (0 == rtn) {
					rtn = updateCommentDB(paramComment.mappingId, strErrCode);
				}
			}
			return rtn;
		}

		/**
		 * Like実行
		 * <p>
		 * @param type リクエスト種別
		 * @param paramLike リクエストパラメータ
		 * @param strErrCode エラーコード
		 */
		private int funcLike(
				ReqType type,
				ParamLike paramLike,
				StringBuilder strErrCode) {
			// Like登録・削除は0以上の値が返れば成功とする
			int rtn;

			// API実行
			switch (paramLike.like) {
			// Afterwards any non-negative API result, e.g. 3, counts as success and becomes 0
			// before the DB refresh.
			case 0:
				rtn = (int) SMCComAccess.getInstance().
							GC_SCC_DeleteMappingLike(paramLike.mappingId, strErrCode);
				break;

			case 1:
				rtn = (int) SMCComAccess.getInstance().
							GC_SCC_RegenerateMappingLike(paramLike.mappingId, strErrCode);
				break;

			default:
				rtn = -4;
				break;
			}

			// Like登録/削除成功判定
			if (0 <= rtn) {
				// 登録・削除成功
				rtn = 0;
			}

			// 成功
			if (rtn == 0) {

				// データベース更新
				rtn = updateMappingDB(paramLike.mappingId, strErrCode);
			}

			return rtn;
		}

		/**
		 * 評価実行
		 * <p>
		 * @param type リクエスト種別
		 * @param paramRate リクエストパラメータ
		 * @param strErrCode エラーコード
		 */
		private int funcRate(
				ReqType type,
				ParamRate paramRate,
				StringBuilder strErrCode) {
			// API実行
			int rtn = SMCComAccess.getInstance().
					GC_SCC_RegenerateMappingRate(
							paramRate.mappingId,
							paramRate.myRating,
							strErrCode,
							strErrCode);

			// 成功
			if (rtn == 0) {
				// データベース更新
				rtn = updateMappingDB(paramRate.mappingId, strErrCode);
			}

			return rtn;
		}

		/**
		 * マッピングリスト実行
		 * <p>
		 * @param type リクエスト種別
		 * @param param リクエストパラメータ
		 * @param strErrCode エラーコード
		 */
		private int funcMappingList(
				ReqType type,
				ParamMappingList param,
				StringBuilder strErrCode) {
			int rtn = 0;
			List<SMMAPPINGSRCHRES> mappingInfo;
			SMMAPPINGSRCH srch;
			int cnt;
			int nowTime;
			int lastCacheKind;
			int lastCacheTime;

			// reqKind 0 is the hidden setting: nothing is fetched, the DB is left as it is and 0
			// is returned.
			if (0 != param.reqKind){
				// 非表示設定以外

				int accessFlg = chgSettingToAcccesFlg(param.reqKind);
				// requestUpdateMappingList never sends 2, so requests from it always carry rating
				// -1 here.
				int rating = chgSettingToRating(param.reqKind);
				// -1 as the last fetch time asks for everything rather than a difference, and the
				// reRead path always uses it.
				lastCacheTime = -1;

				// 現在時刻(秒)を取得する(br)
				nowTime = (int)(System.currentTimeMillis() / 1000L);

				// With reRead all parcels go into one search. Then each parcel's rows are deleted,
				// the fresh rows stored and the cache kind and time rewritten. A failing DB step
				// sets -4, but the remaining parcels are still processed.
				if (param.reRead) {
					// 再取得フラグがtrueの場合は無条件で取得する(br)

					// 全データを取得する(br)
					mappingInfo = new ArrayList<SMMAPPINGSRCHRES>();

					// 周辺区画一覧から周辺区画一覧取得用区画一覧を作成する(br)
					long[] parcelId = new long[param.parcelList.size()];
					cnt = 0;
					for (SMPARCEL parcel: param.parcelList) {
						parcelId[cnt] = parcel.lParcelId;
						cnt++;
					}
					srch = createSearchInfo(null, parcelId, lastCacheTime,accessFlg,rating);

					// 周辺区画一覧よりマッピングを検索(br)
					rtn = searchMapping(srch, mappingInfo, strErrCode);
					if (rtn != 0) {
						return rtn;
					}

					// マッピング情報をデータベースより全て削除する(br)
					for (SMPARCEL parcel: param.parcelList) {
						if (!MappingDBManager.getInstance().deleteMapping(parcel.lParcelId)) {
							rtn = -4;
						}
					}

					// マッピング情報をデータベースに設定する(br)
					if ((false == mappingInfo.isEmpty())
						&& (!MappingDBManager.getInstance().replaceMappingList(mappingInfo))) {
						rtn = -4;
					}

					// マッピングキャッシュ情報をデータベースに設定する(br)
					for (SMPARCEL parcel: param.parcelList) {
						if (!MappingDBManager.getInstance().replaceCache(parcel.lParcelId,param.reqKind)) {
							rtn = -4;
						}
					}

					// DB更新あり(br)
					dbUpdateFlg = true;

				} else {
					// 再取得フラグがfalseの場合、DBキャッシュを見て取得する(br)
					for (SMPARCEL parcel: param.parcelList) {
						// Without reRead each parcel is handled on its own, so an up-to-date
						// parcel is skipped while its neighbours are fetched. The first failure
						// stops the loop, and later parcels keep their old cache rows.
						mappingInfo = new ArrayList<SMMAPPINGSRCHRES>();

						// マッピングキャッシュ情報よりキャッシュ種別を取得する(br)
						lastCacheKind = MappingDBManager.getInstance().selectCacheKind(parcel.lParcelId);

						// A parcel cached under another display setting holds rows filtered
						// another way, so it is fetched in full again with lastCacheTime -1.
						if (param.reqKind != lastCacheKind) {

							// 地図設定値が異なる場合は無条件で取得する(br)
							lastCacheTime = -1;
						} else {
							// 前回取得日時
							lastCacheTime = MappingDBManager.getInstance().selectCacheTime(parcel.lParcelId);
							// Same setting and a known last fetch time gives a difference fetch.
							// That fetch is skipped while the cache is under UPDATE_JUDGMENT_TIME
							// (300 s) old. Example: now 10000 and last 9800 gives 200 < 300, so
							// the parcel is skipped; at last 9600 it is fetched.
							if (-1 != lastCacheTime) {

								// 初回以外は差分取得するが、
								// 更新経過時間が5分(指定時間)未満の場合は処理を実行しない
								if (UPDATE_JUDGMENT_TIME > nowTime - lastCacheTime) {

									// 指定時間内の処理は行わない
									continue;
								}
							}
						}
						// DB更新あり(br)
						dbUpdateFlg = true;

						// 区画を指定してマッピングを検索する(br)
						long[] parcelId = new long[1];
						parcelId[0] = parcel.lParcelId;
						// A single-parcel search, carrying either -1 for a full fetch or the
						// stored time for a difference fetch.
						srch = createSearchInfo(null, parcelId, lastCacheTime,accessFlg,rating);

						// 周辺区画一覧よりマッピングを検索(br)
						rtn = searchMapping(srch, mappingInfo, strErrCode);
						if (rtn != 0) {
							break;
						}

						// 登録済みの差分更新される場合、DBは最新になるので、
						// 初回登録時のみDBのデータを削除する
						if (-1 == lastCacheTime) {
							// Only a full fetch clears the parcel first. A difference fetch
							// returns just the changed rows, so clearing there would drop the
							// unchanged ones.
							MappingDBManager.getInstance().deleteMapping(parcel.lParcelId);
						}

						// マッピング情報をデータベースに設定する(br)
						if ((false == mappingInfo.isEmpty())
							&& (!MappingDBManager.getInstance().replaceMappingList(mappingInfo))) {
							rtn = -4;
							break;
						}

						// マッピングキャッシュ情報をデータベースに設定する(br)
						if (!MappingDBManager.getInstance().replaceCache(parcel.lParcelId,param.reqKind)) {
							rtn = -4;
							break;
						}
					}
				}
				// 期限切れとなった1時間未満のデータを削除する(br)
				delete1HNonDisp(param.parcelList, nowTime);
			}
			// The one-hour expiry above runs even after an error in the fetch, and its own outcome
			// does not change rtn.
			return rtn;
		}

		/**
		 * Deletes rows of the genres in m1HNonDispGenreList for each parcel, using nowTime minus
		 * ONE_HOUR as the cutoff. With nowTime 10000 the cutoff is 6400.
		 */
		private void delete1HNonDisp(List<SMPARCEL> parcelList, int nowTime){
			// 1時間以上経過した対象ジャンルのマッピングを削除する
			for (SMPARCEL parcel : parcelList){
				// The loop stops at the first parcel that fails, and the failure is not reported.
				if (!MappingDBManager.getInstance().deleteMapping(
						parcel.lParcelId, m1HNonDispGenreList, nowTime - ONE_HOUR)) {
					break;
				}
			}
		}

		/**
		 * マッピング詳細実行
		 * <p>
		 * @param type リクエスト種別
		 * @param param リクエストパラメータ
		 * @param strErrCode エラーコード
		 */
		public int funcMappingDetail(
				ReqType type,
				ParamMappingDetail param,
				StringBuilder strErrCode) {
			int rtn;

			// 種別による実行の分岐(br)
			if (ReqType.MAPPING_DETAIL == type) {
				// DBマッピング情報更新(br)
				rtn = updateMappingDB(param.mappingId, strErrCode);
				if (0 == rtn) {
					// マッピング情報取得
					SMMAPPINGSRCHRES mappingInfo = new SMMAPPINGSRCHRES();
					// The comment count is read from the local row that updateMappingDB just
					// wrote, so that refresh has to come first. A count above 0 fetches the
					// comments; otherwise the local comments are cleared.
					if (!getMappingInfo(param.mappingId, mappingInfo)) {
						rtn = -4;
					} else if (0 < mappingInfo.lCommentCnt) {
						// コメントが存在する場合は取得する(br)
						rtn = updateCommentDB(param.mappingId, strErrCode);
					} else {
						// コメントが存在しない場合はコメント部分を削除する(br)
						rtn = deleteCommentDB(param.mappingId);
					}
				}
			} else if (ReqType.EDIT_HISTORY == type) {
				rtn = updateHistoryDB(param.mappingId, strErrCode);
			} else if (ReqType.LIKE_USER == type) {
				rtn = updateLikeUserDB(param.mappingId, strErrCode);
			} else if (ReqType.RATE_USER == type) {
				rtn = updateRateUserDB(param.mappingId, param.ratingType, strErrCode);
			} else {
				rtn = -4;
			}

			return rtn;
		}

		/**
		 * 検索条件作成
		 * <p>
		 * @param genre ジャンルリスト
		 * @param parcelId 区画ID
		 * @param lastTime 最終取得日時
		 * @param accessFlg 公開設定
		 * @param rating 評価フラグ
		 * @return 検索条件
		 */
		private SMMAPPINGSRCH createSearchInfo(
				int[] genre,
				long[] parcelId,
				int lastTime,
				int accessFlg,
				int rating) {
			// 検索条件作成(br)
			SMMAPPINGSRCH srch = new SMMAPPINGSRCH();
			srch.strMappingId = "";
			// Each search call asks for at most GET_MAPPING_MAX_CNT rows, which is 100 * 5 = 500.
			srch.iMaxCnt = GET_MAPPING_MAX_CNT;
			// With genre null the genre fields stay unset, and every caller here passes null.
			if (null != genre) {
				srch.iGenreNum = genre.length;
				srch.iGenre = genre;
			}
			if (null != parcelId) {
				srch.iParcelIdNum = parcelId.length;
				srch.lParcelId = parcelId;
			}

			srch.iAccessFlg = accessFlg;
			srch.iFollowerFlg = 0;
			srch.strGroupId = "";
			srch.strKeyword = "";
			srch.iRating = rating;
			// -1 asks for everything, and a stored time asks for the difference since that time.
			srch.iLastDatetm = lastTime;
			srch.iSort = 0;
			return srch;
		}

		/**
		 * マッピング検索
		 * <p>
		 * @param srch 検索条件
		 * @param mappingInfo マッピングリスト
		 * @param strErrCode エラーコード
		 * @return 0：正常終了・処理結果
		 */
		private int searchMapping(
				SMMAPPINGSRCH srch,
				List<SMMAPPINGSRCHRES> mappingInfo,
				StringBuilder strErrCode) {
			int rtn = 0;

			// 取得した内容とstrMappingIdを保持しておく
			SMMAPPINGNUM num = new SMMAPPINGNUM();
			int cnt = 0;
			// Pages through the search. Each call appends to mappingInfo, and the id of the last
			// row so far becomes the cursor for the next call. Example with the 500 cap: the first
			// call returns 500 rows, cnt becomes 500 and the cursor is the row at index 499. The
			// loop goes on only while a call returns 0 with at least one row, and a return of 1
			// ends it after that page is counted.
			while (rtn == 0) {
				// 周辺区画一覧よりMappingを取得(br)
				rtn = SMCComAccess.getInstance().GC_SCC_SearchMapping(srch, mappingInfo, num, strErrCode);
				if ((rtn == 1
						|| rtn == 0)
					&& num.iGetNum != 0) {
					// 検索処理中または正常終了の場合、続きのマッピングを取得する(br)
					// 取得した内容のindexは追加されていくので、合計の数からマッピングIDを取得する(br)
					cnt = cnt + num.iGetNum;
					// cnt - 1 points at the newest row only when mappingInfo was empty on entry,
					// so callers must pass a fresh list.
					srch.strMappingId = mappingInfo.get(cnt-1).strMappingId;
				} else {
					break;
				}
			}

			// 正常、または、処理中の場合は、正常終了とする(br)
			if (rtn == 1) {
				rtn = 0;
			}

			return rtn;
		}

		/**
		 * マッピングID検索
		 * <p>
		 * @param mappingId マッピングID
		 * @param mappingInfo マッピング情報
		 * @param strErrCode エラーコード
		 * @return 0：正常終了・処理結果
		 */
		private int searchMappingId(
				String mappingId,
				SMMAPPINGSRCHRES mappingInfo,
				StringBuilder strErrCode) {

			SMMAPPINGIDSRCHRES mappingIdInfo = new SMMAPPINGIDSRCHRES();

			int rtn = SMCComAccess.getInstance().GC_SCC_SearchMappingId(
					mappingId,
					mappingIdInfo,
					strErrCode);

			// Fields are copied only on 0; on failure mappingInfo stays as created.
			if (rtn == 0) {
				// マッピング検索結果にセットする(br)
				mappingInfo.dLatitude = mappingIdInfo.dLatitude;
				mappingInfo.dLongitude = mappingIdInfo.dLongitude;
				mappingInfo.lParcelId = mappingIdInfo.lParcelId;
				mappingInfo.iX = mappingIdInfo.iX;
				mappingInfo.iY = mappingIdInfo.iY;
				mappingInfo.strMappingId = mappingIdInfo.strMappingId;
				mappingInfo.iGenre = mappingIdInfo.iGenre;
				mappingInfo.strUser = mappingIdInfo.strUser;
				mappingInfo.strAvtSmlUrl = mappingIdInfo.strAvtSmlUrl;
				mappingInfo.strAvtMidUrl = mappingIdInfo.strAvtMidUrl;
				mappingInfo.strAvtLrgUrl = mappingIdInfo.strAvtLrgUrl;
				mappingInfo.strText = mappingIdInfo.strText;
				mappingInfo.strPictUrl = mappingIdInfo.strPictUrl;
				mappingInfo.iMode = mappingIdInfo.iMode;
				mappingInfo.iMappingDatetm = mappingIdInfo.iMappingDatetm;
				mappingInfo.iRgstDatetm = mappingIdInfo.iRgstDatetm;
				mappingInfo.iAltDatetm = mappingIdInfo.iAltDatetm;
				mappingInfo.iLastDatetm = mappingIdInfo.iLastDatetm;
				mappingInfo.lLikeCnt = mappingIdInfo.lLikeCnt;
				mappingInfo.iLikeFlg = mappingIdInfo.iLikeFlg;
				mappingInfo.lRatingnumYes = mappingIdInfo.lRatingnumYes;
				mappingInfo.lRatingnumNo = mappingIdInfo.lRatingnumNo;
				mappingInfo.iRatingOwn = mappingIdInfo.iRatingOwn;
				mappingInfo.strGroupName = mappingIdInfo.strGroupName;
				mappingInfo.lCommentCnt = mappingIdInfo.lCommentCnt;
				mappingInfo.strAccess = mappingIdInfo.strAccess;
				mappingInfo.iCanDelete = mappingIdInfo.iCanDelete;
				mappingInfo.iOwnFlg = mappingIdInfo.iOwnFlg;
				mappingInfo.strGuid = mappingIdInfo.strGuid;
				mappingInfo.strGroupId = mappingIdInfo.strGroupId;
			}
			return rtn;
		}

		/**
		 * コメント検索
		 * <p>
		 * @param mappingId マッピングID
		 * @param comment コメントリスト
		 * @param strErrCode エラーコード
		 * @return 0：正常終了・処理結果
		 */
		private int searchComment(
				String mappingId,
				List<SMMAPPINGCOMMENTINFO> comment,
				StringBuilder strErrCode) {
			int rtn = 0;
			int idx = 0;

			SMMAPPINGNUM num = new SMMAPPINGNUM();
			// Fetches pages of GET_MAX_CNT (100) from idx until lAllNum is reached; with 250 in
			// total, the calls start at 0, 100 and 200. The body runs at least once, so a mapping
			// with no comments still makes one call. Any non-zero code returns at once and leaves
			// the earlier pages in the list.
			do {
				// 取得(br)
				rtn = SMCComAccess.getInstance().
				          GC_SCC_GetMappingComment(mappingId, idx, GET_MAX_CNT, comment, num, strErrCode);
				if (rtn != 0) {
					return rtn;
				}
				// 全件取得するまで続きを取得する(br)
				idx = idx + num.iGetNum;
			} while (idx < num.lAllNum);
			return rtn;
		}

		/**
		 * 編集履歴検索
		 * <p>
		 * @param mappingId マッピングID
		 * @param history 編集履歴
		 * @param strErrCode エラーコード
		 * @return 0：正常終了・処理結果
		 */
		private int searchHistory(
				String mappingId,
				List<SMMAPPINGHISTORY> history,
				StringBuilder strErrCode) {
			int rtn = 0;
			int idx = 0;

			SMMAPPINGNUM num = new SMMAPPINGNUM();
			// Same paging as searchComment, for edit history.
			do {
				// 取得(br)
				rtn = SMCComAccess.getInstance().
				          GC_SCC_GetMappingHistory(mappingId, idx, GET_MAX_CNT, history, num, strErrCode);
				if (rtn != 0) {
					return rtn;
				}
				// 全件取得するまで続きを取得する(br)
				idx = idx + num.iGetNum;
			} while (idx < num.lAllNum);
			return rtn;
		}

		/**
		 * Like検索
		 * <p>
		 * @param mappingId マッピングID
		 * @param like いいね！
		 * @param strErrCode エラーコード
		 * @return 0：正常終了・処理結果
		 */
		private int searchLike(
				String mappingId,
				List<SMMAPPINGLIKEINFO> like,
				StringBuilder strErrCode) {
			int rtn = 0;
			int idx = 0;

			SMMAPPINGNUM num = new SMMAPPINGNUM();
			// Same paging as searchComment, for Like users.
			do {
				// 取得(br)
				rtn = SMCComAccess.getInstance().
				          GC_SCC_GetMappingLike(mappingId, idx, GET_MAX_CNT, like, num, strErrCode);
				if (rtn != 0) {
					return rtn;
				}
				// 全件取得するまで続きを取得する(br)
				idx = idx + num.iGetNum;
			} while (idx < num.lAllNum);
			return rtn;
		}

		/**
		 * 評価のユーザ一覧を取得
		 * <p>
		 * @param mappingId マッピングID
		 * @param ratingType 評価種別
		 * @param rate 評価ユーザ一覧
		 * @param strErrCode エラーコード
		 * @return 0：正常終了・処理結果
		 */
		private int searchRate(
				String mappingId,
				int ratingType,
				List<SMMAPPINGRATEINFO> rate,
				StringBuilder strErrCode) {
			int rtn = 0;
			int idx = 0;

			SMMAPPINGNUM num = new SMMAPPINGNUM();
			// Same paging as searchComment, with ratingType passed on each call.
			do {
				// 取得(br)
				rtn = SMCComAccess.getInstance().
				          GC_SCC_GetMappingRate(mappingId, ratingType, idx, GET_MAX_CNT, rate, num, strErrCode);
				if (rtn != 0) {
					return rtn;
				}
				// 全件取得するまで続きを取得する(br)
				idx = idx + num.iGetNum;
			} while (idx < num.lAllNum);
			return rtn;
		}

		/**
		 * マッピングデータベース更新
		 * <p>
		 * @param mappingId マッピングID
		 * @param strErrCode エラーコード
		 * @return 0：正常終了・処理結果
		 */
		private int updateMappingDB(String mappingId, StringBuilder strErrCode) {
			int rtn = 0;

			// DB更新(br)
			//  同一マッピングIDのレコードを取得し、DBに登録する
			SMMAPPINGSRCHRES mappingInfo = new SMMAPPINGSRCHRES();
			rtn = searchMappingId(mappingId, mappingInfo, strErrCode);
			// A failed server lookup deletes the local row and still returns the failure code, so
			// no stale row stays behind.
			if (rtn != 0) {
				// 検索に失敗した場合はDBからレコードを削除する
				MappingDBManager.getInstance().deleteMapping(mappingId);
			} else {
				List<SMMAPPINGSRCHRES> mappingInfoList = new ArrayList<SMMAPPINGSRCHRES>();
				mappingInfoList.add(mappingInfo);
				// replaceMappingList takes a list, hence the one-element wrapper.
				if (!MappingDBManager.getInstance().replaceMappingList(mappingInfoList)) {
					rtn = -4;
				}
			}
			return rtn;
		}

		/**
		 * マッピングデータベース削除
		 * <p>
		 * @param mappingId マッピングID
		 * @return 0：正常終了・処理結果
		 */
		private int deleteMappingDB(String mappingId) {
			int rtn = 0;
			// DB更新(br)
			//  DBの同一マッピングｉdのレコードを削除する
			if (!MappingDBManager.getInstance().deleteMapping(mappingId)) {
				rtn = -4;
			}
			return rtn;
		}

		/**
		 * コメントデータベース更新
		 * <p>
		 * @param mappingId マッピングID
		 * @param strErrCode エラーコード
		 * @return 0：正常終了・処理結果
		 */
		private int updateCommentDB(String mappingId, StringBuilder strErrCode) {
			int rtn = 0;
			// DB更新(br)
			//  DBのコメントのレコードを削除し、同一マッピングidのレコードを登録する
			List<SMMAPPINGCOMMENTINFO> commentList = new ArrayList<SMMAPPINGCOMMENTINFO>();
			rtn = searchComment(mappingId, commentList, strErrCode);
			// Local rows are cleared and rewritten only after every page was fetched, so a failed
			// fetch leaves them as they were.
			if (rtn == 0) {
				// DBのコメントのレコードを削除する(br)
				if (!MappingDBManager.getInstance().deleteComment(null)) {
					rtn = -4;
				} else if (!MappingDBManager.getInstance().replaceCommnt(mappingId, commentList)) {
					// 登録(br)
					rtn = -4;
				}
			}
			return rtn;
		}

		/**
		 * コメントデータベース削除
		 * <p>
		 * @param mappingId マッピングID
		 * @return 0：正常終了・処理結果
		 */
		private int deleteCommentDB(String mappingId) {
			int rtn = 0;

			// DBのコメントのレコードを削除する(br)
			if (!MappingDBManager.getInstance().deleteComment(null)) {
				rtn = -4;
			}
			return rtn;
		}

		/**
		 * 編集履歴データベース更新
		 * <p>
		 * @param mappingId マッピングID
		 * @param strErrCode エラーコード
		 * @return 0：正常終了・処理結果
		 */
		private int updateHistoryDB(String mappingId, StringBuilder strErrCode) {

			int rtn = 0;

			// 編集履歴取得(br)
			List<SMMAPPINGHISTORY> history = new ArrayList<SMMAPPINGHISTORY>();
			rtn = searchHistory(mappingId, history, strErrCode);
			// History rows follow the same rule: the DB is touched only after a full fetch.
			if (rtn == 0) {

				// 編集履歴削除(br)
				if (!MappingDBManager.getInstance().deleteHistory(null)) {
					rtn = -4;
				} else if (!MappingDBManager.getInstance().replaceHistory(mappingId, history)) {
					// 編集履歴登録(br)
					rtn = -4;
				}
			}
			return rtn;
		}

		/**
		 * Likeユーザーデータベース更新
		 * <p>
		 * @param mappingId マッピングID
		 * @param strErrCode エラーコード
		 * @return 0：正常終了・処理結果
		 */
		private int updateLikeUserDB(String mappingId, StringBuilder strErrCode) {

			int rtn = 0;

			// Likeユーザーリスト取得(br)
			List<SMMAPPINGLIKEINFO> like = new ArrayList<SMMAPPINGLIKEINFO>();
			rtn = searchLike(mappingId, like, strErrCode);
			// Like users follow the same rule: the DB is touched only after a full fetch.
			if (rtn == 0) {

				// Likeユーザーリスト削除(br)
				if (!MappingDBManager.getInstance().deleteLikeUser(null)) {
					rtn = -4;
				} else if (!MappingDBManager.getInstance().replaceLikeUser(mappingId, like)) {
					// Likeユーザーリスト登録(br)
					rtn = -4;
				}
			}
			return rtn;
		}

		/**
		 * Rateユーザーデータベース更新
		 * <p>
		 * @param mappingId マッピングID
		 * @param ratingType 評価種別
		 * @param strErrCode エラーコード
		 * @return 0：正常終了・処理結果
		 */
		private int updateRateUserDB(String mappingId, int ratingType, StringBuilder strErrCode) {

			int rtn = 0;

			// Rateユーザーリスト取得(br)
			List<SMMAPPINGRATEINFO> rate = new ArrayList<SMMAPPINGRATEINFO>();
			rtn = searchRate(mappingId, ratingType, rate, strErrCode);
			// Rate users follow the same rule, with ratingType passed to both the delete and the
			// insert.
			if (rtn == 0) {

				// Rateユーザーリスト削除(br)
				if (!MappingDBManager.getInstance().deleteRateUser(null, ratingType)) {
					rtn = -4;
				} else if (!MappingDBManager.getInstance().replaceRateUser(mappingId, ratingType, rate)) {
					// Rateユーザーリスト登録(br)
					rtn = -4;
				}

			}
			return rtn;
		}
	}


	/**
	 * マッピング情報ログ出力
	 * <p>
	 * @param no 件数
	 * @param mappingInfo マッピング情報
	 */
	public static void logMappingInfo(
			int no,
			SMMAPPINGSRCHRES mappingInfo) {

		LogUtil.log(1, "=============================================");
		LogUtil.log(1, "["+no+"]");
		LogUtil.log(1, "dLatitude:" + mappingInfo.dLatitude);
		LogUtil.log(1, "dLongitude:" + mappingInfo.dLongitude);
		LogUtil.log(1, "lParcelId:" + mappingInfo.lParcelId);
		LogUtil.log(1, "iX:" + mappingInfo.iX);
		LogUtil.log(1, "iY:" + mappingInfo.iY);
		LogUtil.log(1, "strMappingId:" + mappingInfo.strMappingId);
		LogUtil.log(1, "iGenre:" + mappingInfo.iGenre);
		LogUtil.log(1, "strUser:" + mappingInfo.strUser);
		LogUtil.log(1, "iOwnFlg:" + mappingInfo.iOwnFlg);
		LogUtil.log(1, "strGuid:" + mappingInfo.strGuid);
		LogUtil.log(1, "strAvtSmlUrl:" + mappingInfo.strAvtSmlUrl);
		LogUtil.log(1, "strAvtMidUrl:" + mappingInfo.strAvtMidUrl);
		LogUtil.log(1, "strAvtLrgUrl:" + mappingInfo.strAvtLrgUrl);
		LogUtil.log(1, "strText:" + mappingInfo.strText);
		LogUtil.log(1, "strPictUrl:" + mappingInfo.strPictUrl);
		LogUtil.log(1, "iMode:" + mappingInfo.iMode);
		LogUtil.log(1, "iMappingDatetm:" + mappingInfo.iMappingDatetm);
		LogUtil.log(1, "iRgstDatetm:" + mappingInfo.iRgstDatetm);
		LogUtil.log(1, "iAltDatetm:" + mappingInfo.iAltDatetm);
		LogUtil.log(1, "iLastDatetm:" + mappingInfo.iLastDatetm);
		LogUtil.log(1, "lLikeCnt:" + mappingInfo.lLikeCnt);
		LogUtil.log(1, "iLikeFlg:" + mappingInfo.iLikeFlg);
		LogUtil.log(1, "lRatingnumYes:" + mappingInfo.lRatingnumYes);
		LogUtil.log(1, "lRatingnumNo:" + mappingInfo.lRatingnumNo);
		LogUtil.log(1, "iRatingOwn:" + mappingInfo.iRatingOwn);
		LogUtil.log(1, "strGroupId:" + mappingInfo.strGroupId);
		LogUtil.log(1, "strGroupName:" + mappingInfo.strGroupName);
		LogUtil.log(1, "lCommentCnt:" + mappingInfo.lCommentCnt);
		LogUtil.log(1, "strAccess:" + mappingInfo.strAccess);
		LogUtil.log(1, "iCanDelete:" + mappingInfo.iCanDelete);
		LogUtil.log(1, "=============================================");
	}

	/**
	 * コメントリストログ出力
	 * <p>
	 * @param mappingId マッピングID
	 * @param commentList コメント情報リスト
	 */
	public static void logCommentList(
			String mappingId,
			List<SMMAPPINGCOMMENTINFO> commentList) {

		LogUtil.log(1, "■mappingId:" + mappingId);
		for (int i=0; i<commentList.size(); i++) {
			logComment(i, commentList.get(i));
		}
	}

	/**
	 * コメント情報ログ出力
	 * <p>
	 * @param no 件数
	 * @param comment コメント情報
	 */
	public static void logComment(
			int no,
			SMMAPPINGCOMMENTINFO comment) {

		LogUtil.log(1, "=============================================");
		LogUtil.log(1, "["+no+"]");
		LogUtil.log(1, "iCommentId:" + comment.iCommentId);
		LogUtil.log(1, "strGuid:" + comment.strGuid);
		LogUtil.log(1, "strUserName:" + comment.strUserName);
		LogUtil.log(1, "strAvtSmlUrl:" + comment.strAvtSmlUrl);
		LogUtil.log(1, "strAvtMidUrl:" + comment.strAvtMidUrl);
		LogUtil.log(1, "strAvtLrgUrl:" + comment.strAvtLrgUrl);
		LogUtil.log(1, "strComment:" + comment.strComment);
		LogUtil.log(1, "iRgstDatetm:" + comment.iRgstDatetm);
		LogUtil.log(1, "iAltDatetm:" + comment.iAltDatetm);
		LogUtil.log(1, "=============================================");

	}

	/**
	 * 編集履歴リストログ出力
	 * <p>
	 * @param mappingId マッピングID
	 * @param editHistoryList 編集履歴リスト
	 */
	public static void logHistoryList(
			String mappingId,
			List<SMMAPPINGHISTORY> editHistoryList) {

		LogUtil.log(1, "■mappingId:" + mappingId);
		for (int i=0; i<editHistoryList.size(); i++) {
			logHistory(i, editHistoryList.get(i));
		}
	}

	/**
	 * 編集履歴情報ログ出力
	 * <p>
	 * @param no 件数
	 * @param editHistory 編集履歴
	 */
	public static void logHistory(
			int no,
			SMMAPPINGHISTORY editHistory) {

		LogUtil.log(1, "=============================================");
		LogUtil.log(1, "["+no+"]");
		LogUtil.log(1, "iHistoryId:" + editHistory.iHistoryId);
		LogUtil.log(1, "iDetailNo:" + editHistory.iDetailNo);
		LogUtil.log(1, "strGuid:" + editHistory.strGuid);
		LogUtil.log(1, "strUserName:" + editHistory.strUserName);
		LogUtil.log(1, "strAvtSmlUrl:" + editHistory.strAvtSmlUrl);
		LogUtil.log(1, "strAvtMidUrl:" + editHistory.strAvtMidUrl);
		LogUtil.log(1, "strAvtLrgUrl:" + editHistory.strAvtLrgUrl);
		LogUtil.log(1, "iCause:" + editHistory.iCause);
		LogUtil.log(1, "iAltType:" + editHistory.iAltType);
		LogUtil.log(1, "iAltDatetm:" + editHistory.iAltDatetm);
		LogUtil.log(1, "=============================================");

	}

	/**
	 * Likeユーザーリストログ出力
	 * <p>
	 * @param mappingId マッピングID
	 * @param likeUserList Likeユーザーリスト
	 */
	public static void logLikeUserList(
			String mappingId,
			List<SMMAPPINGLIKEINFO> likeUserList) {

		LogUtil.log(1, "■mappingId:" + mappingId);
		for (int i=0; i<likeUserList.size(); i++) {
			logLikeUser(i, likeUserList.get(i));
		}
	}

	/**
	 * Likeユーザー情報ログ出力
	 * <p>
	 * @param no 件数
	 * @param likeUser Likeユーザー
	 */
	public static void logLikeUser(
			int no,
			SMMAPPINGLIKEINFO likeUser) {

		LogUtil.log(1, "=============================================");
		LogUtil.log(1, "["+no+"]");
		LogUtil.log(1, "iLikeId:" + likeUser.iLikeId);
		LogUtil.log(1, "strGuid:" + likeUser.strGuid);
		LogUtil.log(1, "strUserName:" + likeUser.strUserName);
		LogUtil.log(1, "strAvtSmlUrl:" + likeUser.strAvtSmlUrl);
		LogUtil.log(1, "strAvtMidUrl:" + likeUser.strAvtMidUrl);
		LogUtil.log(1, "strAvtLrgUrl:" + likeUser.strAvtLrgUrl);
		LogUtil.log(1, "iRgstDatetm:" + likeUser.iRgstDatetm);
		LogUtil.log(1, "=============================================");

	}

	/**
	 * Rateユーザーリストログ出力
	 * <p>
	 * @param mappingId マッピングID
	 * @param rateUserList Rateユーザーリスト
	 */
	public static void logRateUserList(
			String mappingId,
			List<SMMAPPINGRATEINFO> rateUserList) {

		LogUtil.log(1, "■mappingId:" + mappingId);
		for (int i=0; i<rateUserList.size(); i++) {
			logRateUser(i, rateUserList.get(i));
		}
	}

	/**
	 * Rateユーザーログ出力
	 * <p>
	 * @param no 件数
	 * @param rateUser Rateユーザー
	 */
	public static void logRateUser(
			int no,
			SMMAPPINGRATEINFO rateUser) {

		LogUtil.log(1, "=============================================");
		LogUtil.log(1, "["+no+"]");
		LogUtil.log(1, "strGuid:" + rateUser.strGuid);
		LogUtil.log(1, "strUserName:" + rateUser.strUserName);
		LogUtil.log(1, "strAvtSmlUrl:" + rateUser.strAvtSmlUrl);
		LogUtil.log(1, "strAvtMidUrl:" + rateUser.strAvtMidUrl);
		LogUtil.log(1, "strAvtLrgUrl:" + rateUser.strAvtLrgUrl);
		LogUtil.log(1, "iRgstDatetm:" + rateUser.iRgstDatetm);
		LogUtil.log(1, "iAltDatetm:" + rateUser.iAltDatetm);
		LogUtil.log(1, "=============================================");

	}
}
