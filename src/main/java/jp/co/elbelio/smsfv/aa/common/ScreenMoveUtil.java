/*
 * Builds and fires the Android Intents that move the app between its screens, the camera, the
 * gallery, embedded web pages and the store listing. Nested holder classes fix the extra keys,
 * extra values, request codes and result codes that the launchers here and the receiving screens
 * must agree on. Most static launchers return without acting when their Activity argument is null,
 * fill an Intent with these keys, then call startActivity or startActivityForResult. Results come
 * back to the caller's onActivityResult tagged with the request code used. Portal web pages take
 * their URLs from the NfxManager singleton's settings.
 */
package jp.co.elbelio.smsfv.aa.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.security.PrivateKey;
import java.util.ArrayList;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMMEMOINFO;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatOperationContent;
import jp.co.elbelio.smsfv.aa.mapping.MappingActivity;
import jp.co.elbelio.smsfv.aa.mapping.MappingDetailActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.navi.promote.PromotedPlaceActivity;
import jp.co.elbelio.smsfv.aa.navi.promote.PromotedPoi;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.signin.activity.OAuthLinkActivity;
import jp.co.elbelio.smsfv.aa.signin.activity.SignInActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.AlertActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.AnalyzeDriveListActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.ChangePasswordActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.ChatActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.FavoriteActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.FavoriteSearchActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.GemActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.GemKeyWordSearchActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.GemMoreInformationActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.GemSearchAroundResultActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.GemSpotSearchAroundActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.GemSpotSearchAroundResultActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.HomeMainActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.InitialActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.MemoActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.PersonalInfoListActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.RoomEditActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.RoomMainActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.SelectDownloadAreaActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.ServiceAgreementActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.WebViewActivity;
import jp.co.elbelio.smsfv.aa.ui.navi.RadarActivity;

/**
 * 画面遷移を行う共通的なUtilクラスです。
 */
public class ScreenMoveUtil {

	/**
	 * Intent への Key/Value を設定します。<p>
	 */
	public static class IntentKey {

		/** 案内モード */
		public static final String INTENT_KEY_GUIDE_MODE = "Mode";

		/** 指定したルート情報 */
		public static final String INTENT_KEY_ROUTE_PLAN_DATA = "route_data";

		/** スケジュール情報 */
		public static final String INTENT_KEY_SCHDULE_DATA = "schedule_data";

		/** GEMからのお届けURL */
		public static final String INTENT_KEY_GEM_URL = "gem_url";

		/** GEM 施設 ID */
		public static final String INTENT_KEY_GEM_ID = "gem_id";

		/** GEM登録可能フラグ */
		public static final String INTENT_KEY_IS_ENABLE_ADD_POINT = "is_enable_add_point";

		/** お気に入り箇所数 */
		public static final String INTENT_KEY_FAVO_ITEM_NUMBER = "favo_item_number";

		/** 未読トークルーム No. */
		public static final String INTENT_KEY_UNREAD_ROOMNO = "unread_roomno";

		/** チャット */
		public static final String INTENT_KEY_CHAT = "chat_key";

		/** 通知種類 */
		public static final String INTENT_KEY_NOTIFICATION_TYPE= "notification_type";

		/** ルーム編集（作成/編集/参照）モード */
		public static final String INTENT_KEY_ROOM_EDIT_MODE = "mode";

		/** ROOM ID */
		public static final String INTENT_KEY_ROOM_ID = "room_id";

		/** MainActivity からの終了時LogOutフラグ */
		public static final String INTENT_KEY_SIGN_OUT = "home_main_activity.sign_out";

		/** キーワード検索 条件文字列 */
		public static final String INTENT_KEY_GEMSRC_DTL_TEXT = "gem.search.detail.text";

		/** 検索範囲画面から戻るの選択フラグ */
		public static final String INTENT_KEY_GEMSRC_DTL_NEEDFINISH = "gem.search.detail.needfinish";

		/** 検索範囲画面から渡される半径 */
		public static final String INTENT_KEY_GEMSRC_RESULT_RADIUS = "gem.search.result.radius";
		/** 検索範囲画面から渡される上限件数 */
		public static final String INTENT_KEY_GEMSRC_RESULT_COUNT = "gem.search.result.count";
		/** 検索範囲画面から渡される検索基準位置緯度 */
		public static final String INTENT_KEY_GEMSRC_RESULT_LAT = "gem.search.result.lat";
		/** 検索範囲画面から渡される検索基準位置経度 */
		public static final String INTENT_KEY_GEMSRC_RESULT_LON = "gem.search.result.lon";

		/** 検索範囲画面から渡される 現在地以外の地点での検索フラグ*/
		public static final String INTENT_KEY_GEMSRC_DIST_NOSELECT = "gem.search.distnoselect";

		/** 検索範囲画面から渡される 検索位置画面の中心位置の緯度 **/
		public static final String INTENT_KEY_GEMSRC_SEARCH_GEO_LAT = "gem.search.searchgeo.lat";
		/** 検索範囲画面から渡される 検索位置画面の中心位置の経度 **/
		public static final String INTENT_KEY_GEMSRC_SEARCH_GEO_LON = "gem.search.searchgeo.lon";

		/** マッピング画面へのリクエスト*/
		public static final String INTENT_KEY_MAPPING_REQUEST = "mapping.request";

		/** マッピング緯度*/
		public static final String INTENT_KEY_MAPPING_LAT = "mapping.lat";
		/** マッピング経度*/
		public static final String INTENT_KEY_MAPPING_LON = "mapping.lon";

		/** 編集既存マッピングID*/
		public static final String INTENT_KEY_MAPPING_EDIT_ID = "mapping.edit_id";

		/** 編集既存マッピングの編集項目*/
		public static final String INTENT_KEY_MAPPING_EDIT_REASON = "mapping.edit_reason";

		/** 地図確定処理で渡されるリクエストコード */
		public static final String INTENT_KEY_MAP_REQUEST = "map.request";

		/** 地図確定処理で渡される位置情報種別コード */
		public static final String INTENT_KEY_MAP_PLACE_TYPE = "map.clipe.type";

		/** 地図確定処理で渡される名称情報 */
		public static final String INTENT_KEY_MAP_PLACE_NAME = "map.clipe.name";

		/** 地図確定処理で渡される緯度情報 */
		public static final String INTENT_KEY_MAP_PLACE_LAT = "map.clipe.lat";

		/** 地図確定処理で渡される経度情報 */
		public static final String INTENT_KEY_MAP_PLACE_LON = "map.clipe.lon";

		/** 地図確定処理で渡されるマッピング詳細画面からの遷移情報 */
		public static final String INTENT_KEY_MAP_FROM_MAPPING_DETAIL = "map.clipe.from_mapping_detail";

		/** MainMapActivity呼び出しの際の遷移元を示す値 */
		public static final String INTENT_KEY_MAINMAP_CREATE_PLAN = "main_map_activity_create_plan";

		/** 選択されたマッピングID */
		public static final String INTENT_KEY_MAPPING_SELECTED_ID = "mapping.mapping_id";

		/** プロモート施設 */
		/** 施設名ID */
		public static final String INTENT_KEY_PROMOTE_STORE_NAME_RID = "promotedpoi.store_name_rid";
		/** 選定理由ID */
		public static final String INTENT_KEY_PROMOTE_STORE_TITLE_RID = "promotedpoi.title_rid";
		/** 施設ガイド画像ID */
		public static final String INTENT_KEY_PROMOTE_STORE_GUIDE_IMAGE_RID = "promotedpoi.guide_image_rid";
		/** 位置情報 */
		public static final String INTENT_KEY_PROMOTE_STORE_LATITUDE  = "promotedpoi.latitude";
		/**
		 * Paired with INTENT_KEY_PROMOTE_STORE_LATITUDE under the position comment above;
		 * startPromotedPlaceActivityForResult fills both from the POI's geo point in WGS84.
		 */
		public static final String INTENT_KEY_PROMOTE_STORE_LONGITUDE = "promotedpoi.longitude";
		/** 案内状態 */
		public static final String INTENT_KEY_NAVI_STATE = "navi_state";

		/** サインイン画面への遷移要求 */
		public static final String INTENT_KEY_MOVE_SCREEN_WISMOBI_SIGNIN_KEY = "move_screen_wismobi_signin";

		/** サインイン情報 */
		public static final String INTENT_KEY_SIGN_IN_BUNDLE = "sign.sign_in_bundle";

		/** OAuth 連携結果 */
		public static final String INTENT_KEY_OAUTH_LINK_RESULT = "sign.oauth_link_result";

		/** OAuth 連携 URL */
		public static final String INTENT_KEY_OAUTH_LINK_URL = "sign.oauth_link_url";

		/** OAuth 連携 セッション */
		public static final String INTENT_KEY_OAUTH_LINK_SESSION = "sign.oauth_link_session";

		/** OAuth Service ID */
		public static final String INTENT_KEY_OAUTH_SERVICE_ID = "sign.oauth_service_id";

		/** OAuth 連携 RSA 秘密鍵 */
		public static final String INTENT_KEY_OAUTH_RSA_PRIVATE_KEY = "sign.oauth_rsa_private_key";

		/** 地点情報を表示するかのフラグ */
		public static final String INTENT_KEY_POINT_VISIBLE = "point_visible";
	}

	/**
	 * Intent の Value を設定します。<p>
	 */
	public static class IntentValue {

		/** 案内モード：ナビゲーション */
		public static final String INTENT_VALUE_NAVIGATION_MODE = "navi";

		/** 案内モード：シミュレーション */
		public static final String INTENT_VALUE_SIMULATION_MODE = "simulation";

		/** 地図表示要求 */
		public static final int INTENT_VALUE_MAP_DEFAULT = 0;

		/** 地点確定で渡される種別 */
		public static final int INTENT_VALUE_MAP_CLIPEPLACE  = 500;

		/** マッピング編集の地点出力 */
		public static final int INTENT_VALUE_MAP_EDIT_MAPPING = 600;

		/** マッピング新規作成呼び出し */
		public static final int INTENT_VALUE_MAPPING_NEW = 1;
		/** マッピング編集呼び出し */
		public static final int INTENT_VALUE_MAPPING_EDIT = 2;
		/** つぶやき新規作成マッピング呼び出し */
		public static final int INTENT_VALUE_MAPPING_NEW_MUTTER = 3;
		/** つぶやき編集マッピング呼び出し */
		public static final int INTENT_VALUE_MAPPING_EDIT_MUTTER = 4;

		/** MainMapActivity呼び出しの際の案内状態 */
		public static final int INTENT_KEY_NAVI_STATE_OTHER = -1;
		/**
		 * NOGUIDE (1) is the value startMainMenuActivityForResult writes under
		 * INTENT_KEY_NAVI_STATE; OTHER (-1) and GUIDE (2) are the remaining states of the same
		 * key.
		 */
		public static final int INTENT_KEY_NAVI_STATE_NOGUIDE = 1;
		/**
		 * Must stay distinct from OTHER and NOGUIDE, because a receiver can tell the three
		 * navigation states apart only by this int.
		 */
		public static final int INTENT_KEY_NAVI_STATE_GUIDE = 2;

		/** 登録新規 */
		public static final String INTENT_KEY_MODE_CREATE = "create";
		/** 登録編集 */
		public static final String INTENT_KEY_MODE_ALTER = "alter";
		/** 登録参照 */
		public static final String INTENT_KEY_MODE_REFERENCE = "reference";

		/** 通知種類 - トーク */
		public static final String INTENT_KEY_NOTIFICATION_TALK = "talk";

		/** 新規作成（スケジュール） */
		public static final int INTENT_VALUE_CREATE_FROM_SCHEDULE = 1;

		/** 新規作成（チャット） */
		public static final int INTENT_VALUE_CREATE_FROM_CHAT = 2;

		/** 新規作成（通知） */
		public static final int INTENT_VALUE_CREATE_FROM_NOTIFICATION = 3;

		/** 新規作成（GEM） */
		public static final int INTENT_VALUE_CREATE_FROM_GEM = 4;

		/** 新規作成 (スプラッシュ) */
		public static final int INTENT_VALUE_CREATE_FROM_SPLASH = 0;

		/** 新規作成 (その他) */
		public static final int INTENT_VALUE_CREATE_FROM_OTHER = -1;
	}

	/**
	 *Request Code (Activityがstartされた際のリクエストコード)<br>
	 */
	public static class RequestCode {

		/** リクエストコード:Splash画面*/
		public static final int INTENT_REQUEST_CD_SPLASH = 1;

		/**
		 * Request codes within one caller must differ so its onActivityResult can tell which
		 * screen answered; this one sits between the splash (1) and service-agreement (3) codes.
		 */
		public static final int INTENT_REQUEST_CD_INITIAL = 2;

		/** リクエストコード:サービス約款合意画面 */
		public static final int INTENT_REQUEST_CD_SERVICE_AGREEMENT = 3;

		/** リクエストコード:設定画面 */
		public static final int INTENT_REQUEST_CD_SETTING = 100;

		/** リクエストコード:トーク画面・ルーム画面 */
		public static final int INTENT_REQUEST_CD_CHAT = 101;

		/** リクエストコード:GEMお届け画面*/
		public static final int INTENT_REQUEST_CD_GEM_DELI  = 102;

		/** リクエストコード:マップ（ホーム）画面*/
		public static final int INTENT_REQUEST_CD_TOPMENU = 103;

		/** リクエストコード:スケジュール（メモ）画面*/
		public static final int INTENT_REQUEST_CD_SCHEDULE = 104;

		/** リクエストコード:スケジュールお届け画面*/
		public static final int INTENT_REQUEST_CD_SCHEDULE_DELI = 105;

		/** リクエストコード:GEM検索画面*/
		public static final int INTENT_REQUEST_CD_GEM_KEYWORD = 106;

		/** リクエストコード:メモ画面*/
		public static final int INTENT_REQUEST_CD_MEMO = 107;

		/** リクエストコード:アラート画面*/
		public static final int INTENT_REQUEST_CD_ALERT = 108;

		/**
		 * Numbered within the 100 to 110 block of screen request codes, so it must not reuse any
		 * other value a caller already switches on.
		 */
		public static final int INTENT_REQUEST_CD_GUIDE = 109;

		/** リクエストコード:パスワード変更画面 */
		public static final int INTENT_REQUEST_CD_CHANGE_PASSWORD = 110;

		/** リクエストコード:Web画面*/
		public static final int INTENT_REQUEST_CD_WEBVIEW = 500;

		/** リクエストコード:カメラ起動 */
		public static final int INTENT_REQUEST_CD_CAMERA = 300;

		/** リクエストコード:ギャラリー起動 */
		public static final int INTENT_REQUEST_CD_GALLERY = 301;

		/** リクエストコード:マッピング 出発地・目的地検索呼び出し */
		public static final int INTENT_REQUEST_CD_INIT_SEARCHPLACE = 600;

		/** リクエストコード:マッピング 経由地及び立ち寄り地点検索呼び出し */
		public static final int INTENT_REQUEST_CD_ROUTE_SEARCHPLACE = 601;

		/** リクエストコード:マッピング 詳細画面呼び出し */
		public static final int INTENT_REQUEST_CD_MAPPING_DETAIL = 602;

		/** お気に入りリクエストコード */
		public static final int INTENT_REQUEST_CD_FAVOLIST = 400;


		/** リクエストコード:地図データダウンロード呼び出し */
		public static final int INTENT_REQUEST_CD_MAPDATA_DOWNLOAD = 700;

		/** リクエストコード:サインイン画面 */
		public static final int INTENT_REQUEST_CD_SIGNIN = 800;

		/** 	プロモート施設選択呼び出し */
		public static final int INTENT_REQUEST_CD_INIT_PROMOTED_FACILITY = 900;

		/** リクエストコード:アプリ間連携画面 */
		public static final int INTENT_REQUEST_CD_EXT_APP_SDK = 1000;
	}

	/**
	 *Result Code (Activityがstartされた際、Finishをかける際の設定コード)<br>
	 */
	public static class ResultCode {

		/** 実行結果コード：結果 */
		public static final int INTENT_RESILT_CD_FINISH = 200;

		/** 実行結果コード：ルート計画要求 */
		public static final int INTENT_RESILT_CD_ROUTE = 201;

		/** 実行結果コード：登録要求 */
		public static final int INTENT_RESILT_CD_REGIST = 202;

		/** 実行結果コード：削除要求 */
		public static final int INTENT_RESILT_CD_DELETE = 203;

		/** 実行結果コード：施設選択 */
		public static final int INTENT_RESILT_CD_GEM_SELECT = 204;

		/** 実行結果コード：再起動 */
		public static final int INTENT_RESILT_CD_REBOOT = 205;
	}

	/**
	 * プライベートコンストラクタ
	 */
	private ScreenMoveUtil() {
	}

	/**
	 * ルート案内停止用の Intent （Action）<p>
	 */
	public static final String INTENT_ACTION_GUIDE_STOP = "GUIDE_STOP";

	/** アプリケーションの終了 */
	public static final String INTENT_ACTION_APP_FINISH = "ACTION_APP_FINISH";

	/** メモ情報 */
	public static final String INTENT_KEY_MEMOITEM = "memoItem";

	/** メモ新規作成リクエスト */
	public static final int INTENT_REQUEST_MEMO_CREATE = 910001;

	/** メモ編集リクエスト */
	public static final int INTENT_REQUEST_MEMO_MODIFY = 910002;

	/** メモ キャンセル結果 */
	public static final int INTENT_RESULT_MEMO_CANCEL = 910100;

	/** メモ 完了結果 */
	public static final int INTENT_RESULT_MEMO_DONE = 910101;

	/**
	 * Intent 発行処理（初期画面用）<p>
	 * 初期画面を起動します。<p>
	 * @param from 呼び出し元Activity
	 * @param isStartBeacon ビーコンからの起動か
	 */
	public static void startInitialActivity( Activity from, Boolean isStartBeacon) {
		// When from is null the whole call is a no-op and nothing is launched.
		if (from != null) {
			Intent intent = new Intent();
			// The target is named by class, so the application context is enough to resolve the
			// component.
			intent.setClass(from.getApplicationContext(), InitialActivity.class);
			// Checking for null first avoids a NullPointerException when the Boolean is unboxed;
			// only true is written, so null and false both leave the extra out.
			if (isStartBeacon != null && isStartBeacon == true) {
				// Uses a literal key rather than an IntentKey constant; startSignInActivity writes
				// the same literal, so both screens receive it under one name.
				intent.putExtra("IsBeaconStart", isStartBeacon);
			}
			from.startActivity(intent);
			// Must follow startActivity directly: passing 0 and 0 suppresses the enter and exit
			// animations for this transition.
			from.overridePendingTransition(0, 0);
		}
	}

	/**
	 * Intent 発行処理 （サインイン画面用）<p>
	 * サインイン画面を起動します。<br>
	 * <p>
	 * @param from 呼び出し元Activity
	 */
	public static void startSignInActivity(
			Activity from, String notifyType, ArrayList<String> UnReadRoomNo, Boolean denySelectServer, Boolean isStartBeacon) {

		// A null caller leaves the method with nothing started, whatever the other arguments hold.
		if (from != null) {
			Intent intent = new Intent();
			intent.setClass(from.getApplicationContext(), SignInActivity.class);

			// The notification type is optional; a null value simply leaves the key absent.
			if (notifyType != null) {
				// 通知種類
				intent.putExtra(IntentKey.INTENT_KEY_NOTIFICATION_TYPE, notifyType);
			}

			// 未読ルーム No.
			if ((UnReadRoomNo != null) && (!UnReadRoomNo.isEmpty()) && (!CommonUtil.isNullString(UnReadRoomNo.get(0).toString()))) {
				// The list is sent only if it is non-null, non-empty and its first entry passes
				// CommonUtil.isNullString; only that first entry is checked. If it fails the
				// check, the whole list is dropped even when later entries hold room numbers, and
				// a null first entry throws from toString. The ArrayList goes in through the
				// Serializable overload of putExtra.
				intent.putExtra(IntentKey.INTENT_KEY_UNREAD_ROOMNO, UnReadRoomNo);
			}

			if (denySelectServer != null && denySelectServer == true) {
				// Only a true value is written, so absence of this key is how a false or null flag
				// shows up to the sign-in screen.
				intent.putExtra(IntentKey.INTENT_KEY_MOVE_SCREEN_WISMOBI_SIGNIN_KEY, denySelectServer);
			}

			if (isStartBeacon != null && isStartBeacon == true) {
				// Same beacon flag and same literal key as startInitialActivity, so the sign-in
				// screen reads it just as the initial screen does.
				intent.putExtra("IsBeaconStart", isStartBeacon);
			}

			// Launched for a result under code 800, which the caller's onActivityResult must match
			// to handle the sign-in outcome.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_SIGNIN);
			from.overridePendingTransition(0, 0);
		}
	}

	/**
	 * Intent 発行処理 （サインイン画面用）<p>
	 * サインイン画面を起動します。<br>
	 * <p>
	 * @param from 呼び出し元Activity
	 */
	public static void startSignInActivity(Activity from, int result, Bundle bundle) {

		// This overload has no null guard: from must be non-null because it is dereferenced for
		// the application context.
		Intent intent = new Intent();
		if (bundle != null) {
			// The bundle is nested as one extra under INTENT_KEY_SIGN_IN_BUNDLE rather than
			// merged, unlike startMainMenuActivity, which spreads its bundle's entries with
			// putExtras.
			intent.putExtra(IntentKey.INTENT_KEY_SIGN_IN_BUNDLE, bundle);
		}

		// The result code is always written, even when no bundle accompanies it.
		intent.putExtra(IntentKey.INTENT_KEY_OAUTH_LINK_RESULT, result);

		intent.setClass(from.getApplicationContext(), SignInActivity.class);
		// setFlags replaces any earlier flags. CLEAR_TOP with SINGLE_TOP means that if a
		// SignInActivity already sits in the task, every activity above it is finished and that
		// instance receives this Intent through onNewIntent instead of a new copy being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Plain startActivity with no request code: the OAuth outcome travels forward in the
		// extras instead of back through onActivityResult.
		from.startActivity(intent);
	}

	/**
	 * Intent 発行処理 （サービス約款合意画面用）<p>
	 * サービス約款合意画面を起動します。<br>
	 * @param from 呼び出し元Activity
	 */
	public static void startServiceAgreementActivityForResult(Activity from, boolean isAgreeLogin, Bundle accountInfo) {
		if (from != null) {
			Intent intent = new Intent();
			intent.setClass(from.getApplicationContext(), ServiceAgreementActivity.class);
			// The agreement flag is stored under a literal key and is always present, true or
			// false.
			intent.putExtra("agree_login", isAgreeLogin);

			// アカウント情報
			intent.putExtra(IntentKey.INTENT_KEY_SIGN_IN_BUNDLE, accountInfo);

			// Code 3 routes the agreement result back to the caller; the account bundle is put as
			// an extra even when it is null.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_SERVICE_AGREEMENT);
		}
	}

	/**
	 * Intent 発行処理（チャット画面用）<p>
	 * チャット画面を起動します。<br>
	 * Room ID を指定することで、起動時にChatRoom 情報も提示されます。<p>
	 *
	 * @param from 呼び出し元Activity
	 * @param roomId ルームID
	 */
	public static void startChatActivityForResult(Activity from, String roomId) {
		// Delegates with a null GEM id, so the chat screen gets no INTENT_KEY_GEM_ID extra.
		startChatActivityForResult(from, roomId, null);
	}

	/**
	 * Intent 発行処理 （チャット画面用）<p>
	 * チャット画面を起動します。<br>
	 * Room ID を指定することで、起動時にChatRoom 情報も提示されます。<p>
	 *
	 * @param from 呼び出し元Activity
	 * @param roomId ルームID
	 * @param gemid GEM ID
	 */
	public static void startChatActivityForResult(Activity from, String roomId, String gemid) {

		// Both a non-null caller and a room id that passes CommonUtil.isNullString are required;
		// otherwise no chat screen opens.
		if (( from != null ) && ( !CommonUtil.isNullString(roomId) )) {
			Intent intent = new Intent();
			// The point-visible flag is carried as a String extra whose value is the key name
			// itself, not as a boolean.
			intent.putExtra(IntentKey.INTENT_KEY_POINT_VISIBLE, IntentKey.INTENT_KEY_POINT_VISIBLE);
			intent.putExtra(IntentKey.INTENT_KEY_ROOM_ID, roomId);
			// A null GEM id leaves the key out entirely rather than storing a null value.
			if (gemid != null) {
				intent.putExtra(IntentKey.INTENT_KEY_GEM_ID, gemid);
			}
			intent.setClass(from.getApplicationContext(), ChatActivity.class);
			// Request code 101 is shared with startRoomActivityForResult, so the caller cannot
			// tell the chat and room screens apart by request code alone.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_CHAT);
		}
	}

	/**
	 * Intent 発行処理 （ルーム画面用）<p>
	 * ルーム画面を起動します。<br>
	 * Room ID を指定することで、起動時にChatRoom 情報も提示されます。<p>
	 *
	 * @param from 呼び出し元Activity
	 * @param roomId ルームID
	 */
	public static void startRoomActivityForResult(Activity from, String roomId) {

		// 引数を確認
		if ( from != null )  {
			// 遷移設定
			Intent intent = new Intent();
			// Same String-valued point-visible extra as the chat launcher.
			intent.putExtra(IntentKey.INTENT_KEY_POINT_VISIBLE, IntentKey.INTENT_KEY_POINT_VISIBLE);
			// Unlike the chat launcher, the room id is optional here: an id that fails
			// isNullString just leaves the key out and the room screen still opens.
			if ( !CommonUtil.isNullString(roomId) ) {
				intent.putExtra(IntentKey.INTENT_KEY_ROOM_ID, roomId);
			}

			intent.setClass(from.getApplicationContext(), RoomMainActivity.class);
			// Reuses INTENT_REQUEST_CD_CHAT (101), the same code the chat launcher uses.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_CHAT);
		}
	}

	/**
	 * Intent 発行処理 （Main Menu 画面用）<p>
	 * Main Menu 画面を起動します。<br>
	 * @param from 呼び出し元Activity
	 * @param intentMode 呼び出しフラグ
	 */
	public static void startMainMenuActivity(Activity from, int intentMode, Bundle bundle) {
		if ( from != null ) {
			Intent intent = new Intent();
			intent.setClass(from.getApplicationContext(), HomeMainActivity.class);
			// intentMode is taken as Intent flag bits and OR-ed in; for example
			// Intent.FLAG_ACTIVITY_CLEAR_TOP adds that behaviour, and 0 adds nothing.
			intent.addFlags(intentMode);
			if (bundle != null) {
				// putExtras copies each entry of the bundle to the top level of the Intent, so the
				// home screen reads them by their own keys.
				intent.putExtras(bundle);
			}
			from.startActivity(intent);
			// Suppresses the transition animation, as the other home and sign-in launches do.
			from.overridePendingTransition(0, 0);
		}
	}

	/**
	 * Intent の設定を行い、MainMenu 画面へ遷移します。<p>
	 * @param from 呼び出し元Activity
	 * @param intent 遷移に使用する Intent
	 * @param state 遷移元を示す値
	 */
	public static void startMainMenuActivityForResult(Activity from, Intent intent, int state ) {

		// Only from is checked; intent must be non-null. The caller's Intent is changed in place,
		// its component replaced and two extras added, while any extras it already carries are
		// kept.
		if ( from != null ) {
			// 前処理（呼び出し）
			intent.setClass(from.getApplicationContext(), HomeMainActivity.class);

			// 遷移情報の設定
			intent.putExtra(IntentKey.INTENT_KEY_MAINMAP_CREATE_PLAN, state);
			// The navigation state is always NOGUIDE (1) on this path; the state argument goes
			// under INTENT_KEY_MAINMAP_CREATE_PLAN instead.
			intent.putExtra(IntentKey.INTENT_KEY_NAVI_STATE, IntentValue.INTENT_KEY_NAVI_STATE_NOGUIDE);
			// Code 103 lets the caller pick up the home map's result.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_TOPMENU);
			from.overridePendingTransition(0, 0);
		}

		return;
	}

	/**
	 * Intent 発行処理 （メモ画面用）<p>
	 * メモ画面を起動します。<br>
	 * @param from 呼び出し元Activity
	 */
	public static void startMemoActivityForResult(Activity from) {
		if (from != null) {
			Intent intent = new Intent();

			intent.setClass(from.getApplicationContext(), MemoActivity.class);

			// Code 104 (INTENT_REQUEST_CD_SCHEDULE) is used, not INTENT_REQUEST_CD_MEMO; the edit
			// overload uses the same code.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_SCHEDULE);
		}
	}

	/**
	 * Intent 発行処理（お気に入り画面用）<p>
	 * お気に入り画面を起動します。<br>
	 * @param from 呼び出し元Activity
	 */
	public static void startFavoriteActivity(Activity from) {
		if (from != null) {
			Intent intent = new Intent();

			intent.setClass(from.getApplicationContext(), FavoriteActivity.class);

			// Started without a request code, so nothing returns to the caller.
			from.startActivity(intent);
		}
	}

	/**
	 * Intent 発行処理 （アナドラアンケート用）<p>
	 * アナドラアンケートを起動します。<br>
	 * <p>
	 * @param context 呼び出し元Activity
	 */
	public static void startAnalyzeDriveQuestionnaire(Activity context) {
		if (context != null) {
			// The questionnaire URL is read from the NfxManager singleton's settings on every
			// call, not cached here.
			Uri uri = Uri.parse(NfxManager.getInstance().getNfxSetting().getUrlPortalQuestion());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// setClass makes the Intent explicit, so the ACTION_VIEW URL opens in the app's
			// WebViewActivity rather than in an external browser; here the Activity itself, not
			// the application context, is the package context.
			intent.setClass(context, WebViewActivity.class);
			intent.putExtra("session_cookie_flag", true);
			intent.putExtra("confirm_flag", false);
			// These three flags use literal keys; the questionnaire sets no_title, whereas the
			// contact and password pages set setting_header_view instead.
			intent.putExtra("no_title", true);
			context.startActivity(intent);
		}
	}

	/**
	 * Intent 発行処理（アナドラリスト)<p>
	 * アナドラリストを起動します。<br>
	 * @param context 呼び出し元Activity
	 */
	public static void startAnalyzeDriveList(Activity context) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context.getApplicationContext(), AnalyzeDriveListActivity.class);
			// Opens the drive-analysis list with no extras and no result.
			context.startActivity(intent);
		}
	}

	/**
	 * Intent 発行処理（GEM画面）<p>
	 * GEM画面を起動します。<br>
	 * @param from 呼び出し元Activity
	 */
	public static void startGemActivity(Activity from) {
		if (from != null) {
			Intent intent = new Intent();
			intent.setClass(from.getApplicationContext(), GemActivity.class);
			// Opens the GEM screen with no extras and no result.
			from.startActivity(intent);
		}
	}

	/**
	 * Intent 発行処理（アラート用）<p>
	 * アラート画面を起動します。<br>
	 * <p>
	 * @param from 呼び出し元Activity
	 */
	public static void startAlertActivityForResult(Activity from) {
		if (from != null) {
			Intent intent = new Intent();
			intent.setClass(from.getApplicationContext(), AlertActivity.class);

			// Code 108 routes the alert screen's outcome back to the caller.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_ALERT);
		}
	}

	/**
	 * Intent 発行処理 （ルーム編集 作成画面用）<p>
	 * ルーム編集画面を作成モードで起動します。<br>
	 * <p>
	 * @param context　コンテキスト
	 */
	public static void startRoomAlterActivity(Context context) {

		// No null check: context must be non-null. The mode key is "mode", which differs only in
		// case from INTENT_KEY_GUIDE_MODE ("Mode"); extra keys are case-sensitive, so the two
		// never collide.
		Intent intent = new Intent();
		intent.setClass(context, RoomEditActivity.class);
		// Create mode carries no room id; the edit and reference variants below add one.
		intent.putExtra(IntentKey.INTENT_KEY_ROOM_EDIT_MODE, IntentValue.INTENT_KEY_MODE_CREATE);
		context.startActivity(intent);
	}

	/**
	 * Intent 発行処理 （ルーム編集 編集画面用）<p>
	 * ルーム編集画面を編集モードで起動します。<br>
	 * <p>
	 * @param context　コンテキスト
	 * @param roomId	ルームID
	 */
	public static void startRoomAlterActivity(Context context, String roomId) {

		Intent intent = new Intent();
		intent.setClass(context, RoomEditActivity.class);
		// Alter mode; roomId is stored as given, with no validation, so a null id arrives as a
		// null extra.
		intent.putExtra(IntentKey.INTENT_KEY_ROOM_EDIT_MODE, IntentValue.INTENT_KEY_MODE_ALTER);
		intent.putExtra(IntentKey.INTENT_KEY_ROOM_ID, roomId);
		context.startActivity(intent);
	}

	/**
	 * Intent 発行処理 （ルーム編集 参照画面用）<p>
	 * ルーム編集画面を参照モードで起動します。<br>
	 * <p>
	 * @param context コンテキスト
	 * @param roomId	ルームId
	 */
	public static void startRoomReferenceActivity(Context context, String roomId) {

		Intent intent = new Intent();
		intent.setClass(context, RoomEditActivity.class);
		// Reference mode shares RoomEditActivity with create and alter; only the mode string
		// differs.
		intent.putExtra(IntentKey.INTENT_KEY_ROOM_EDIT_MODE, IntentValue.INTENT_KEY_MODE_REFERENCE);
		intent.putExtra(IntentKey.INTENT_KEY_ROOM_ID, roomId);
		context.startActivity(intent);
	}

	/**
	 * Intent 発行処理 （レーダー表示用）<p>
	 * レーダー表示を起動します。<br>
	 * <p>
	 * @param context コンテキスト
	 * @param roomId　ルームID
	 */
	public static void startRadarActivity(Context context, String roomId) {

		Intent intent = new Intent();
		intent.setClass(context, RadarActivity.class);
		// The room id is passed unchecked, and the radar screen starts without a result.
		intent.putExtra(IntentKey.INTENT_KEY_ROOM_ID, roomId);
		context.startActivity(intent);
	}

	/**
	 * Intent 発行処理 （GEM詳細画面用）<p>
	 * GEM詳細画面を起動します。<br>
	 * GEM ID を指定してGEM 詳細表示を行います。<br>
	 *
	 * @param from 呼び出し元Activity
	 * @param gemId GEM ID
	 */
	public static void startGemMoreInformationActivityForResult(
			Activity from, String gemId, boolean bNeedFinish ) {

		if (from != null) {
			Intent intent = new Intent();
			intent.setClass(from.getApplicationContext(), GemMoreInformationActivity.class);
			// gemId is written even when null.
			intent.putExtra(IntentKey.INTENT_KEY_GEM_ID, gemId);
			// The need-finish flag is always written, true or false.
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_DTL_NEEDFINISH, bNeedFinish);
			// Both GEM-detail overloads use code 102, so the caller handles them in one branch.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_GEM_DELI);
		}
	}

	/**
	 * Intent 発行処理 （GEM詳細画面用）<p>
	 * GEM詳細画面を起動します。<br>
	 * GEM ID, 登録可否を指定してGEM 詳細表示呼び出しを行います。<br>
	 *
	 * @param from 呼び出し元Activity
	 * @param gemId GEM ID
	 * @param isEnableAddPoint 登録可否
	 * @param favoItemNumber お気に入り箇所数
	 */
	public static void startGemMoreInformationActivityForResult(Activity from, String gemId, long isEnableAddPoint, long favoItemNumber, boolean bNeedFinish) {
		if (from != null) {
			Intent intent = new Intent();
			intent.setClass(from.getApplicationContext(), GemMoreInformationActivity.class);
			intent.putExtra(IntentKey.INTENT_KEY_GEM_ID, gemId);
			// 登録可否
			intent.putExtra(IntentKey.INTENT_KEY_IS_ENABLE_ADD_POINT, isEnableAddPoint);
			// お気に入り箇所数
			intent.putExtra(IntentKey.INTENT_KEY_FAVO_ITEM_NUMBER, favoItemNumber);
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_DTL_NEEDFINISH, bNeedFinish);

			// Same request code 102 as the three-argument overload.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_GEM_DELI);
		}
	}

	//********************************************************
	//	*** カメラ起動関連 ***
	//********************************************************

	/**
	 * Intent 発行処理 （カメラ画面用）<p>
	 * カメラ画面を起動します。<br>
	 *
	 * @param from　呼び出し元Activity
	 * @return 撮影画像の保存先 Uri
	 */
	public static Uri startCameraActivityResult(Activity from) {
		// Stays null when from is null, which is what the caller gets back in that case.
		Uri outputFile = null;

		if ( from != null ) {
			File photoFile;
			// The file name is fixed under ChatOperationContent.FILE_PATH, so each capture targets
			// the same file and replaces the previous picture.
			photoFile = new File(ChatOperationContent.FILE_PATH + "talk_attach_picture.jpg" );
			outputFile = Uri.fromFile(photoFile);

			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);		// 画像取得用
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFile);	// 保管用ファイルとして使用

			// The caller must keep the returned Uri: on request code 300 the picture is read from
			// that location, not from the result Intent.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_CAMERA);
		}

		// Returned whether or not a camera was launched; it is null only when from was null.
		return outputFile;
	}

	/**
	 * Intent 発行処理 （ギャラリー画面用）<p>
	 * ギャラリー画面を起動します。<br>
	 * API レベル 19 以上では ACTION_PICK、それ未満では ACTION_GET_CONTENT を使用します。
	 * @param from　呼び出し元Activity
	 */
	public static void startGalleryActivityResult(Activity from) {

		if ( from != null ) {
			Intent intent = new Intent();
			intent.setType("image/*");

			if (android.os.Build.VERSION.SDK_INT >= 19) {
				intent.setAction(Intent.ACTION_PICK);
			} else {
				intent.setAction(Intent.ACTION_GET_CONTENT);
			}

			// Code 301 lets the caller tell a gallery pick from a camera capture (300).
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_GALLERY);
		}
	}

	/**
	 * Intent 発行処理 （GEMキーワード検索用）<p>
	 * GEMキーワード検索画面を起動します。<br>
	 *
	 * @param from　呼び出し元Activity
	 */
	public static void startGemKeyWordSearchActivityResult(Activity from) {
		if (from != null) {
			Intent intent = new Intent();
			intent.setClass(from.getApplicationContext(), GemKeyWordSearchActivity.class);

			// Code 106 returns the keyword search outcome to the caller.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_GEM_KEYWORD);
		}
	}

	/**
	 * Intent 発行処理 （メモ画面用(編集時）) <p>
	 * メモ画面を起動します。編集時に呼ばれます。<br>
	 *
	 * @param from　呼び出し元Activity
	 * @param memoItem　参照先のメモ情報
	 */
	public static void startMemoActivityForResult(Activity from, SMMEMOINFO memoItem) {
		// Both the caller and the memo must be non-null; a null memo opens nothing, unlike the
		// no-argument overload, which opens an empty memo screen.
		if ((from != null) && (memoItem != null)) {
			Intent intent = new Intent();

			intent.setClass(from.getApplicationContext(), MemoActivity.class);
			// The memo travels under the outer-class key INTENT_KEY_MEMOITEM, not an IntentKey
			// constant; SMMEMOINFO must be a type Intent can carry, or this line would not
			// compile.
			intent.putExtra(INTENT_KEY_MEMOITEM, memoItem);

			// Same code 104 as the no-argument overload, so the caller's onActivityResult sees one
			// code for both the new-memo and edit-memo paths.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_SCHEDULE);
		}
	}

	/**
	 * Intent 発行処理（個人情報一覧画面用）<p>
	 * 個人情報一覧画面を起動します。<br>
	 * <p>
	 * @param from　呼び出し元Activity
	 */
	public static void startPersonalInfoActivity(Activity from) {
		if (from != null) {
			Intent intent = new Intent();
			intent.setClass(from.getApplicationContext(), PersonalInfoListActivity.class);

			// Opens the personal-information list with no result.
			from.startActivity(intent);
		}
	}

	/**
	 * Google Playへ遷移します。<p>
	 * 本アプリの詳細画面へ遷移します。<br>
	 * @param from　呼び出し元Activity
	 */
	public static void startGooglePlay(Activity from) {

		if (from != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + from.getPackageName()));
			// NEW_TASK is required because the launch goes through the application context, which
			// is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			from.getApplicationContext().startActivity(intent);
		}

		return;
	}

	/**
	 * Intent 発行処理 （マップ画面用）<p>
	 * マップ画面を起動します。<br>
	 * @param from 呼び出し元Activity
	 */
	public static void startMapActivity(Activity from) {

		if (from != null) {
			Intent intent = new Intent();

			intent.setClass(from.getApplicationContext(), MapActivity.class);

			// Opens the map with no request extras, which is the plain display case as opposed to
			// the clip-place launchers below.
			from.startActivity(intent);
		}
	}

	/**
	 * Intent 発行処理 （マップ画面用）<p>
	 * マップ画面を地点確定の要求で起動します。<p>
	 * @param from 呼び出し元Activity
	 * @param geo 位置情報
	 * @param request 位置情報種別
	 * @param name 地点名
	 */
	public static void startMapActivityClipePlace(Activity from, GeoPoint geo, int request, String name) {

		// A null location also cancels the launch, because its coordinates are read
		// unconditionally.
		if ((from != null) && (geo != null)) {
			Intent intent = new Intent();

			intent.setClass(from.getApplicationContext(), MapActivity.class);

			// 送り出し側
			intent.putExtra(IntentKey.INTENT_KEY_MAP_REQUEST, IntentValue.INTENT_VALUE_MAP_CLIPEPLACE);
			// Coordinates are sent in WGS84 as returned by the GeoPoint getters.
			intent.putExtra(IntentKey.INTENT_KEY_MAP_PLACE_LAT, geo.getLatitudeInWgs84());
			intent.putExtra(IntentKey.INTENT_KEY_MAP_PLACE_LON, geo.getLongitudeInWgs84());

			// The caller's request value goes under the place-type key; the request key itself is
			// always INTENT_VALUE_MAP_CLIPEPLACE (500).
			intent.putExtra(IntentKey.INTENT_KEY_MAP_PLACE_TYPE, request);
			if (name != null) {
				intent.putExtra(IntentKey.INTENT_KEY_MAP_PLACE_NAME, name);
			}

			// Started without a result, so the chosen place does not return through
			// onActivityResult.
			from.startActivity(intent);
		}
	}

	/**
	 * Intent 発行処理 （地図確定処理）<p>
	 * 地図から場所の指定を行う処理を呼び出します。<br>
	 *
	 * @param from 呼び出し元Activity
	 * @param request 送り出しコード
	 * @param geo　設定値
	 */
	public static void startMappingActivityForResult(Activity from, int request, GeoPoint geo) {

		// request does double duty: it is written as an extra and also used as the
		// startActivityForResult code, e.g. 600 for INTENT_REQUEST_CD_INIT_SEARCHPLACE.
		if ((from != null) && (geo != null)) {
			Intent intent = new Intent();

			// 遷移先を設定
			intent.setClass(from.getApplicationContext(), MappingActivity.class);

			// 遷移情報の設定 地図呼び出し
			intent.putExtra(IntentKey.INTENT_KEY_MAPPING_REQUEST, request);
			// The starting position is sent in WGS84.
			intent.putExtra(IntentKey.INTENT_KEY_MAPPING_LAT, geo.getLatitudeInWgs84());
			intent.putExtra(IntentKey.INTENT_KEY_MAPPING_LON, geo.getLongitudeInWgs84());

			// 画面呼び出し
			from.startActivityForResult(intent, request);
		}
	}

	/**
	 * Intent 発行処理 （編集地図確定処理）<p>
	 * 地図から場所の指定を行う処理を呼び出します。<br>
	 *
	 * @param from 呼び出し元Activity
	 * @param request 送り出しコード
	 * @param mappingId 編集するマッピングID
	 * @param editReason 編集する項目の指定
	 */
	public static void startMappingActivityEditForResult(Activity from, int request, String mappingId, int editReason) {

		// The edit variant needs a mapping id that passes CommonUtil.isNullString instead of a
		// location.
		if ((from != null) && (!CommonUtil.isNullString(mappingId))) {
			Intent intent = new Intent();

			// 遷移先を設定
			intent.setClass(from.getApplicationContext(), MappingActivity.class);

			// 遷移情報の設定 地図呼び出し
			intent.putExtra(IntentKey.INTENT_KEY_MAPPING_REQUEST, request);
			intent.putExtra(IntentKey.INTENT_KEY_MAPPING_EDIT_ID, mappingId);
			// editReason picks which part of the existing mapping is edited, and request is again
			// both extra and request code.
			intent.putExtra(IntentKey.INTENT_KEY_MAPPING_EDIT_REASON, editReason);

			// 画面呼び出し
			from.startActivityForResult(intent, request);
		}

		return;
	}

	/**
	 * Intent 発行処理 （マップ画面用）<p>
	 * マッピング詳細画面から、マップ画面を地点確定の要求で起動します。<p>
	 * @param from 呼び出し元Activity
	 * @param geo 位置情報
	 * @param request 位置情報種別
	 * @param name 地点名
	 */
	public static void startMapActivityClipePlaceFromMappingDetail(Activity from, GeoPoint geo, int request, String name) {

		if ((from != null) && (geo != null)) {
			Intent intent = new Intent();

			// 画面スタックを上書きする
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Together with CLEAR_TOP added just above, any activities stacked above an existing
			// MapActivity, such as the mapping detail screen, are removed.
			intent.setClass(from.getApplicationContext(), MapActivity.class);

			// 送り出し側
			intent.putExtra(IntentKey.INTENT_KEY_MAP_REQUEST, IntentValue.INTENT_VALUE_MAP_CLIPEPLACE);
			intent.putExtra(IntentKey.INTENT_KEY_MAP_PLACE_LAT, geo.getLatitudeInWgs84());
			intent.putExtra(IntentKey.INTENT_KEY_MAP_PLACE_LON, geo.getLongitudeInWgs84());

			intent.putExtra(IntentKey.INTENT_KEY_MAP_PLACE_TYPE, request);
			// The only extra beyond those of startMapActivityClipePlace; it tells the map that
			// this request came from the mapping detail screen.
			intent.putExtra(IntentKey.INTENT_KEY_MAP_FROM_MAPPING_DETAIL, true);
			if (name != null) {
				intent.putExtra(IntentKey.INTENT_KEY_MAP_PLACE_NAME, name);
			}

			// Started without a result, like the plain clip-place launch.
			from.startActivity(intent);
		}

		return;

	}

	/**
	 * Intent 発行処理 （地図データ ダウンロード画面用）<p>
	 * 地図データ ダウンロード画面を起動します。<br>
	 * @param from　呼び出し元Activity
	 * @param regionName 地域名
	 * @param fileName パス
	 * @param startSize 一時領域のサイズ
	 * @param endSize　取り込みサイズ
	 */
	public static void startSelectDowbloadAreaActivity(Activity from,  String regionName, String fileName,
			int startSize, int endSize) {
		if (from != null) {
			// Delegates to SelectDownloadAreaActivity's own static starter, passing the arguments
			// unchanged plus request code 700.
			SelectDownloadAreaActivity.startActivityForResult(from, regionName, fileName, startSize, endSize,
					RequestCode.INTENT_REQUEST_CD_MAPDATA_DOWNLOAD);
		}
	}

	//---------------------------------------------
	// GemSpotSearch系の引数での画面遷移処理
	//---------------------------------------------

	/**
	 * Intent 発行処理 （地点「付近」検索画面用）<p>
	 * 画面を起動します。<br>
	 *
	 * @param from 呼び出し元Activity
	 * @param request 送り出しコード
	 * @param bNeedFinish 閉じる、設定するの選択
	 */
	public static void startGemSpotSearchAroundActivityForResult(Activity from, int request, boolean bNeedFinish, boolean bNoSelect, GeoPoint geo) {
		if ( from != null ) {
			// Built with the Activity itself as the package context rather than the application
			// context.
			Intent intent = new Intent(from,GemSpotSearchAroundActivity.class);

			// 検索位置の指定があれば、その位置を渡す
			if (geo == null) {
				// Both branches write the same need-finish and no-select flags; only a non-null
				// geo adds the search-centre coordinates.
				intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_DTL_NEEDFINISH, bNeedFinish);
				intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_DIST_NOSELECT, bNoSelect); // 現在地か指定地点かのフラグ
				// 画面呼び出し
				from.startActivityForResult(intent, request);
			} else {
				intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_DTL_NEEDFINISH, bNeedFinish);

				// The search centre is passed in WGS84 under the SEARCH_GEO keys, separate from
				// the RESULT keys used by the result screens.
				intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_SEARCH_GEO_LAT, geo.getLatitudeInWgs84());
				intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_SEARCH_GEO_LON, geo.getLongitudeInWgs84());

				intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_DIST_NOSELECT, bNoSelect); // 現在地か指定地点かのフラグ

				// 画面呼び出し
				from.startActivityForResult(intent, request);
			}
		}
	}

	/**
	 *  Intent 発行処理 （GEM地点検索結果画面用）<p>
	 * GEM地点検索結果画面を起動します。<br>
	 * @param from 呼び出し元Activity
	 * @param request 送り出しコード
	 * @param coord 中心座標
	 * @param radius 半径
	 * @param maxHits 最大ヒットする件数
	 */
	public static void startGemSearchAroundResultActivityForResult(Activity from, int request, GeoPoint coord,
			int radius, int maxHits, boolean bNoSelect, boolean bNeedFinish) {

		// The centre is required, because its coordinates are always sent.
		if ((from != null) && (coord != null)) {
			Intent intent = new Intent(from,GemSearchAroundResultActivity.class);

			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_RESULT_LAT, coord.getLatitudeInWgs84());
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_RESULT_LON, coord.getLongitudeInWgs84());
			// Radius and hit limit are passed through unchecked, so the caller chooses their units
			// and bounds.
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_RESULT_RADIUS, radius);
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_RESULT_COUNT, maxHits);
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_DIST_NOSELECT, bNoSelect); // 現在地か指定地点かのフラグ
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_DTL_NEEDFINISH, bNeedFinish);

			// The request code comes from the caller rather than from RequestCode.
			from.startActivityForResult(intent, request);
		}
	}

	/**
	 * Intent 発行処理 （地点「付近」検索結果画面用）<p>
	 * 地点検索結果画面を起動します。<br>
	 *
	 * @param from 呼び出し元Activity
	 * @param request 送り出しコード
	 * @param coord 中心座標
	 * @param radius 半径
	 * @param maxHits 最大ヒットする件数
	 */
	public static void startGemSpotSearchAroundResultActivityForResult(Activity from, int request, GeoPoint coord,
			int radius, int maxHits, boolean bNoSelect, boolean bNeedFinish) {
		// Same extras and guard as startGemSearchAroundResultActivityForResult; only the target
		// screen differs.
		if ((from != null) && (coord != null)) {
			Intent intent = new Intent(from,GemSpotSearchAroundResultActivity.class);

			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_RESULT_LAT, coord.getLatitudeInWgs84());
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_RESULT_LON, coord.getLongitudeInWgs84());
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_RESULT_RADIUS, radius);
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_RESULT_COUNT, maxHits);
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_DIST_NOSELECT, bNoSelect); // 現在地か指定地点かのフラグ
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_DTL_NEEDFINISH, bNeedFinish);

			// As above, the caller supplies the request code.
			from.startActivityForResult(intent, request);
		}
	}

	/**
	 * Intent 発行処理 (地点検索お気に入り用画面) <p>
	 * 地点検索お気に入り画面を起動します。 <br>
	 * @param from 呼び出し元Activity
	 * @param request 送り出しコード
	 * @param bNeedFinish 終了通知の要否
	 */
	public static void startFavoritSearchActivityForResult(Activity from, int request, boolean bNeedFinish) {
		if ((from != null)) {
			// Only the need-finish flag is sent, and the caller chooses the request code.
			Intent intent = new Intent(from,FavoriteSearchActivity.class);

			// 遷移情報の設定
			intent.putExtra(IntentKey.INTENT_KEY_GEMSRC_DTL_NEEDFINISH, bNeedFinish);

			// 画面呼び出し
			from.startActivityForResult(intent, request);
		}
	}

	//---------------------------------------------
	// PromotedPlaceActivity の引数処理
	//---------------------------------------------

	/**
	 * Intent 発行処理 （プロモート施設選択画面）<p>
	 * プロモート施設選択画面を起動します。<br>
	 *
	 * @param from 呼び出し元Activity
	 * @param request 送り出しコード
	 * @param poi 選択施設情報 (プロモート施設)
	 */
	public static void startPromotedPlaceActivityForResult(Activity from, int request, PromotedPoi poi) {

		// poi must be non-null, and its getGeoPoint() result is dereferenced without a check.
		if ((from != null) && (poi != null)) {
			Intent intent = new Intent(from,PromotedPlaceActivity.class);

			// 遷移情報 (プロモート施設情報)の設定
			intent.putExtra(IntentKey.INTENT_KEY_PROMOTE_STORE_NAME_RID, poi.getStoreNameRId());
			// Position is sent as separate WGS84 latitude and longitude extras.
			intent.putExtra(IntentKey.INTENT_KEY_PROMOTE_STORE_LATITUDE, poi.getGeoPoint().getLatitudeInWgs84());
			intent.putExtra(IntentKey.INTENT_KEY_PROMOTE_STORE_LONGITUDE, poi.getGeoPoint().getLongitudeInWgs84());

			intent.putExtra(IntentKey.INTENT_KEY_PROMOTE_STORE_TITLE_RID, poi.getTitleRId());
			// The three RID values are copied from the POI getters without change.
			intent.putExtra(IntentKey.INTENT_KEY_PROMOTE_STORE_GUIDE_IMAGE_RID, poi.getGuideImageRId());

			// 画面呼び出し
			from.startActivityForResult(intent, request);
		}
	}

	//********************************************************
	// Webview起動関連
	//********************************************************

	/**
	 * お問い合わせ用 Webview 起動<p>
	 * ポータルサイトにあるお問い合わせ画面を起動します。<p>
	 *
	 * @param from　呼び出し元Activity
	 */
	public static void startContactActivityForResult(Activity from) {
		if (from != null) {
			// The contact URL is read from the NfxManager settings at call time.
			Uri uri = Uri.parse(NfxManager.getInstance().getNfxSetting().getUrlPortalContact());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setClass(from, WebViewActivity.class);
			intent.putExtra("session_cookie_flag", true);
			intent.putExtra("confirm_flag", false);
			intent.putExtra("setting_header_view", false);
			// Despite the method name, this is a plain startActivity, so no onActivityResult
			// callback follows.
			from.startActivity(intent);
		}
	}

	/**
	 * パスワード変更用 Webview 起動<p>
	 * ポータルサイトにあるパスワード変更画面を起動します。<p>
	 *
	 * @param from　呼び出し元Activity
	 */
	public static void startPasswordActivityForResult(Activity from) {
		if (from != null) {
			// Same pattern as the contact page, using the portal password URL.
			Uri uri = Uri.parse(NfxManager.getInstance().getNfxSetting().getUrlPortalPassword());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setClass(from, WebViewActivity.class);
			intent.putExtra("session_cookie_flag", true);
			intent.putExtra("confirm_flag", false);
			intent.putExtra("setting_header_view", false);
			// Also started without a request code, so nothing comes back.
			from.startActivity(intent);
		}
	}

	/**
	 * ヘルプ用 Webview 起動<p>
	 * ポータルサイトにあるヘルプ画面を起動します。<p>
	 *
	 * @param from　呼び出し元Activity
	 * @param isSettingscreen　設定画面のヘッダ表示を制御
	 */
	public static void startHelpActivityForResult(Activity from, boolean isSettingscreen) {
		if (from != null) {
			// Same pattern, using the portal help URL.
			Uri uri = Uri.parse(NfxManager.getInstance().getNfxSetting().getUrlPortalHelp());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setClass(from, WebViewActivity.class);
			intent.putExtra("session_cookie_flag", true);
			intent.putExtra("confirm_flag", false);
			// Only here is setting_header_view driven by the caller, for example true when help is
			// opened from the settings screen.
			intent.putExtra("setting_header_view", isSettingscreen);
			from.startActivity(intent);
		}
	}

	/**
	 * マッピング詳細画面の呼び出し処理
	 * @param from 呼び出し元Activity
	 * @param mapping_id マッピングID
	 */
	public static void startMappingDetailActivityForward(Activity from, String mapping_id) {
		if (from != null) {
			Intent intent = new Intent();
			intent.setClass(from.getApplicationContext(), MappingDetailActivity.class);
			// mapping_id is passed unchecked and may be null.
			intent.putExtra(IntentKey.INTENT_KEY_MAPPING_SELECTED_ID, mapping_id);

			// The forward variant expects no result; the variant below uses code 602.
			from.startActivity(intent);
		}
	}

	/**
	 * Intent 発行処理（マッピング詳細画面用）<p>
	 * マッピング詳細画面を起動します。<br>
	 * @param from 呼び出し元Activity
	 * @param mapping_id マッピングID
	 */
	public static void startMappingDetailActivityForResult(Activity from, String mapping_id) {
		if (from != null) {
			Intent intent = new Intent();
			intent.setClass(from.getApplicationContext(), MappingDetailActivity.class);
			intent.putExtra(IntentKey.INTENT_KEY_MAPPING_SELECTED_ID, mapping_id);

			// Code 602 routes the detail screen's outcome back to the caller.
			from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_MAPPING_DETAIL);
		}
	}

	/**
	 * 指定 URL へ遷移（URLに guid を加えて遷移）<p>
	 * @param from 呼び出し元Activity
	 * @param prefixUrl 遷移先 URL の先頭部分
	 * @param guid　URL の末尾に付加するコード
	 */
	public static void startWebViewActivity(Activity from, String prefixUrl, String guid) {

		Uri uri = Uri.parse(prefixUrl + guid);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setClass(from, WebViewActivity.class);
		intent.putExtra("session_cookie_flag", true);
		intent.putExtra("confirm_flag", false);
		intent.putExtra("no_title", true);

		from.startActivity(intent);
	}

	/**
	 * パスワード変更画面の呼び出し
	 * @param from 呼び出し元Activity
	 */
	public static void startChangePasswordActivityForResult(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, ChangePasswordActivity.class);

		// Code 110 returns the password change result to the caller.
		from.startActivityForResult(intent, RequestCode.INTENT_REQUEST_CD_CHANGE_PASSWORD);
	}

	/**
	 * OAuth 連携画面の呼び出し
	 * @param from 呼び出し元Activity
	 * @param serviceID サービスID
	 * @param link_url 連携 URL
	 * @param session_id セッション
	 * @param priv RSA 秘密鍵
	 */
	public static void startOAuthLinkActivity(Activity from, String serviceID, String link_url, String session_id, PrivateKey priv) {
		Intent intent = new Intent();
		intent.setClass(from, OAuthLinkActivity.class);
		// The three string extras are written as given, so null values arrive as null.
		intent.putExtra(IntentKey.INTENT_KEY_OAUTH_SERVICE_ID, serviceID);
		intent.putExtra(IntentKey.INTENT_KEY_OAUTH_LINK_URL, link_url);
		intent.putExtra(IntentKey.INTENT_KEY_OAUTH_LINK_SESSION, session_id);
		if (priv != null) {
			// The key is carried as its encoded byte array, which the receiver must rebuild into a
			// PrivateKey; a null key leaves this extra out.
			intent.putExtra(IntentKey.INTENT_KEY_OAUTH_RSA_PRIVATE_KEY, priv.getEncoded());
		}
		// Started without a result, so the link outcome comes back through the sign-in screen's
		// extras rather than through onActivityResult.
		from.startActivity(intent);
	}
}
