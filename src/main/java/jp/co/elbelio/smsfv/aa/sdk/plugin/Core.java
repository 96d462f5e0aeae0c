/*
 * Cordova plugin that runs JavaScript actions chosen by name. The driving-diagnosis actions call
 * ApiSet. The leave, trip probe list and package-common requests go through the SMCComAccess
 * singleton. Screen changes go through NfxManager, and the probe-cache size is kept in
 * Preferences. Most actions first check sign-in through isSignIn. A success replies with a JSON
 * string, and a failure goes through error_callback as a one-element JSON array. execute stores
 * each request's callback in cbContext so that the one-argument error_callback replies to the
 * request in progress. reqPackageCommon turns a JSON string into PackageCommonParam and then into
 * SMPKGCOMMONPARAM, with numeric codes and a URL-encoded query string.
 */
package jp.co.elbelio.smsfv.aa.sdk.plugin;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMLOGININFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPKGCOMMONPARAM;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.model.ScreenMoveEventListener;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class Core extends CordovaPlugin {

	public static final String USER_AGENT = "User-Agent";

	/**
	 * Set at the start of every execute call. The one-argument error_callback reads it, so it
	 * always refers to the most recent request.
	 */
	private CallbackContext cbContext;
	/**
	 * User-facing messages sent as ErrorMessage text. When the core left no message of its own,
	 * errCoreApiRes picks one of these by result code.
	 */
	private static String ERROR_FAILED_CORRESPONDENCE = "通信エラーが発生しました。通信環境を確認して、もう一度やり直してください。";
	private static String ERROR_FAILED_CORRESPONDENCE_PROBE = "通信環境を確認して、もう一度やり直してください。";
	private static String ERROR_FAILED_INNER_ERROR = "アプリケーションでエラーが発生しました。";
	private static String ERROR_FAILED_INVALID_PARAM = "引数が不正です。";

	private static String ERROR_NOT_SIGNIN = "サインインしていません。 サインインしてから再度実行してください。";

	private static String ERROR_FAILED_CANCEL = "キャンセルしました。";
	private static String ERROR_FAILED_SEARCH = "検索エラーが発生しました。検索条件を確認して、もう一度やり直してください。";
	private static String ERROR_FAILED_REGISTER = "登録エラーが発生しました。登録条件を確認して、もう一度やり直してください。";
	private static String ERROR_FAILED_UPDATE = "変更エラーが発生しました。変更条件を確認して、もう一度やり直してください。";
	private static String ERROR_FAILED_DELETE = "削除エラーが発生しました。削除条件を確認して、もう一度やり直してください。";
	private static String ERROR_FAILED_GET = "取得エラーが発生しました。もう一度やり直してください。";
	private static String ERROR_SERVER_STOPPED = "サーバが停止しています。メンテナンス情報等を確認して、もう一度やり直してください。";

	private static String EROOR_REQUEST_AGREE_TERMS = "利用規約の再同意が必要です。";

	private static String EROOR_FAILED_RELEASE = "解除エラーが発生しました。もう一度やり直してください。";
	private static String EROOR_FAILED_LOCK = "ロックエラーが発生しました。もう一度やり直してください。";
	private static String EROOR_FAILED_UNLOCK = "アンロックエラーが発生しました。もう一度やり直してください。";

	private static String FAVO_SUCCESS = "お気に入りに登録しました";
	private static String FAVO_FAILED = "お気に入りに登録できませんでした";
	private static String FAVO_FAILES_LIMITOVER = "お気に入りが 多すぎて 登録できませんでした";
	private static String FAVO_FAILED_IMAGE = "画像の取得に失敗しました";

	private static String ERROR_PROBE_LIST_CACHE_SIZE_SETTING = "キャッシュサイズ指定に失敗しました。デフォルト値を設定します。";

	/**
	 * Built once at class load from the SDK level and release string, for example
	 * "SocialMap_Android_30_11" on SDK 30 with release "11".
	 */
	public static final String USER_AGENT_VALUE = "SocialMap_Android_"
			+ Build.VERSION.SDK_INT + "_"
			+ Build.VERSION.RELEASE;

	/**
	 * Inclusive range accepted by setProbeListCacheSize. A value outside it stores the default of
	 * 10 instead. deleteProbeCacheDirectoryOldCache multiplies the stored value by 1048576.
	 */
	private static final int PROBE_LIST_CACHE_SIZE_MIN = 0;
	private static final int PROBE_LIST_CACHE_SIZE_MAX = 1024;
	private static final int PROBE_LIST_CACHE_SIZE_DEFAULT = 10;


	private static final int PROBE_REQ_TIME_MIN = 10;
	private static final int PROBE_REQ_TIME_SEC = 599;

	/**
	 * パッケージ共通APIのJSONの文字列 framework
	 */
	private static final String PKG_JSON_KEY_FRAMEWORK = "framework";
	/**
	 * Compared after parsePkgCommonParamJson lower-cases the value, so "Elgg" or "LARAVEL" also
	 * match. elgg becomes iFramework 0 and laravel becomes 1.
	 */
	private static final String PKG_JSON_FRAMEWORK_ELGG = "elgg";
	private static final String PKG_JSON_FRAMEWORK_LARAVEL = "laravel";
	/**
	 * パッケージ共通APIのJSONの文字列 api_name
	 */
	private static final String PKG_JSON_KEY_API_NAME = "api_name";
	/**
	 * パッケージ共通APIのJSONの文字列 method
	 */
	private static final String PKG_JSON_KEY_METHOD = "method";
	/**
	 * Lower-cased before comparison like the framework value. get becomes iMethod 0 and post
	 * becomes 1; any other method rejects the whole request.
	 */
	private static final String PKG_JSON_METHOD_GET = "get";
	private static final String PKG_JSON_METHOD_POST = "post";
	/**
	 * パッケージ共通APIのJSONの文字列 parameters
	 */
	private static final String PKG_JSON_KEY_PARAMETERS = "parameters";

	/**
	 * Compares the action with each known name in turn, replies once through the callback, and
	 * then returns the base class's result in every case. Unknown actions get an "Unsupported
	 * Action" error reply.
	 */
	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		StringBuilder strErrMsg;
		StringBuilder responseJson;

		StringBuilder trip_id;

		LogUtil.log(1, "Start - " + action + " : args - "
				+ args.toString());
		this.cbContext = callbackContext;
		// ApiSet fills trip_id, and result 0 means started. The success reply has the form
		// [{"trip_id":"..."}].
		if ("drivingStart".equals(action)) {
			try {
				strErrMsg = new StringBuilder();
				trip_id = new StringBuilder();

				if (isSignIn()) {
					if (ApiSet.GC_SD_StartDrivingDiagnosing(trip_id) == 0) {

						JSONObject jsonElement = new JSONObject();
						jsonElement.put("trip_id", trip_id.toString());

						JSONArray resJSON = new JSONArray();
						resJSON.put(jsonElement);

						Log.d("ExplorerSDK_Core", "finish - " + action + " : res - " + resJSON.toString());
						callbackContext.success(resJSON.toString());
					} else {
						// Nothing before this point writes to strErrMsg, so a non-zero result
						// always replies with the inner-error message.
						if (strErrMsg.toString().equals("")) {
							strErrMsg.append(ERROR_FAILED_INNER_ERROR);
						}
						error_callback(strErrMsg.toString());
					}
				} else {
					error_callback(ERROR_NOT_SIGNIN);
				}
			} catch (JSONException e) {
				error_callback(ERROR_FAILED_INNER_ERROR + " "
						+ e.getMessage());
			}
		} else if ("drivingStop".equals(action)) {
			try {
				strErrMsg = new StringBuilder();
				trip_id = new StringBuilder();

				if (isSignIn()) {
					if (ApiSet.GC_SD_StopDrivingDiagnosing(trip_id) == 0) {

						JSONObject jsonElement = new JSONObject();
						jsonElement.put("trip_id", trip_id.toString());

						JSONArray resJSON = new JSONArray();
						resJSON.put(jsonElement);

						Log.d("ExplorerSDK_Core", "finish - " + action + " : res - " + resJSON.toString());
						callbackContext.success(resJSON.toString());
					} else {
						if (strErrMsg.toString().equals("")) {
							strErrMsg.append(ERROR_FAILED_INNER_ERROR);
						}
						error_callback(strErrMsg.toString());
					}
				} else {
					error_callback(ERROR_NOT_SIGNIN);
				}
			} catch (JSONException e) {
				error_callback(ERROR_FAILED_INNER_ERROR + " "
						+ e.getMessage());
			}
		} else if ("getDrivingStatus".equals(action)) {
			try {
				trip_id = new StringBuilder();

				if (isSignIn()) {
					// The status code is returned as it is, without a success check, and is sent
					// together with whatever trip_id was filled, for example
					// [{"DriveStatus":1,"trip_id":"..."}].
					int getDrivingDiaStatus = ApiSet.GC_SD_GetDrivingDiagnosingStatus(trip_id);

					JSONObject jsonElement = new JSONObject();
					jsonElement.put("DriveStatus", getDrivingDiaStatus);
					jsonElement.put("trip_id", trip_id.toString());
					JSONArray resJSON = new JSONArray();
					resJSON.put(jsonElement);

					Log.d("ExplorerSDK_Core", "finish - " + action + " : res - " + resJSON.toString());
					callbackContext.success(resJSON.toString());
				} else {
					error_callback(ERROR_NOT_SIGNIN);
				}
			} catch (JSONException e) {
				error_callback(ERROR_FAILED_INNER_ERROR + " "
						+ e.getMessage());
			}
		} else if ("reqLeave".equals(action)) {
			strErrMsg = new StringBuilder();
			responseJson = new StringBuilder();

			if (isSignIn()) {
				// The core fills responseJson and strErrMsg. Result 0 means success, and
				// responseJson is then passed to JavaScript unchanged.
				int coreAPIres = SMCComAccess.getInstance().GC_SCC_ReqLeave(
						responseJson, strErrMsg);
				if (coreAPIres == 0) {
					Log.d("ExplorerSDK_Core", "finish - " + action + " : res - " + responseJson.toString());
					callbackContext.success(responseJson.toString());
				} else {
					// Only supplies a default message when the core left strErrMsg empty, so a
					// core-provided message takes priority.
					errCoreApiRes(coreAPIres, strErrMsg);
					error_callback(strErrMsg.toString());
				}
			} else {
				error_callback(ERROR_NOT_SIGNIN);
			}
		} else if ("moveSigninScreen".equals(action)) {
			// Needs no sign-in, and replies with an empty string right after the screen move is
			// requested.
			NfxManager.getInstance().screenMove(
					ScreenMoveEventListener.ScreenMenu.WISMOBI_SIGNIN_ACTIVITY);
			Log.d("ExplorerSDK_Core", "finish - " + action + " : res - 0");
			callbackContext.success("");

		} else if ("getTripProbeList".equals(action)) {

			strErrMsg = new StringBuilder();
			responseJson = new StringBuilder();

			String strTripId = "";

			// The trip id is optional. A missing or null argument leaves the empty string, which
			// is passed to the core as it is.
			if(!args.isNull(0))
			strTripId = args.getString(0);

			if (isSignIn()) {
				int coreAPIres = SMCComAccess.getInstance().GC_SCC_GetTripProbeList(strTripId,
						responseJson, strErrMsg);
				if (coreAPIres == 0) {
					Log.d("ExplorerSDK_Core", "finish - " + action + " : res - " + responseJson.toString());
					callbackContext.success(responseJson.toString());
				} else {
					errCoreApiRes(coreAPIres, strErrMsg);
					error_callback(strErrMsg.toString());
				}
			} else {
				error_callback(ERROR_NOT_SIGNIN);
			}

		} else if ("setProbeListCacheSize".equals(action)) {

			// A missing or null argument means the default of 10. A non-numeric argument makes
			// getInt throw JSONException out of execute.
			int size = PROBE_LIST_CACHE_SIZE_DEFAULT;

			if(!args.isNull(0))
			{
				size = args.getInt(0);
			}

			// Example: -1 or 2000 stores 10, trims the cache against that limit, replies with the
			// cache-size error message and returns at once.
			if (size < PROBE_LIST_CACHE_SIZE_MIN || size > PROBE_LIST_CACHE_SIZE_MAX) {
				Preferences.getInstance().putInt(Preferences.Key.PROBE_LIST_CACHE_SIZE, PROBE_LIST_CACHE_SIZE_DEFAULT);
				// Runs after the store because the trimming reads its limit back from Preferences.
				deleteProbeCacheDirectoryOldCache();
				error_callback(ERROR_PROBE_LIST_CACHE_SIZE_SETTING);
				return super.execute(action, args, callbackContext);
			}

			Preferences.getInstance().putInt(Preferences.Key.PROBE_LIST_CACHE_SIZE, size);


			// キャッシュの削除チェック
			deleteProbeCacheDirectoryOldCache();

			Log.d("ExplorerSDK_Core","finish - "+ action + " : res - " + Preferences.getInstance().getInt(Preferences.Key.PROBE_LIST_CACHE_SIZE, 0));
			callbackContext.success("");
		} else if ("moveHomeScreen".equals(action)) {
			NfxManager.getInstance().screenMove(ScreenMoveEventListener.ScreenMenu.HOME_SCREEN);
			Log.d("ExplorerSDK_Core", "finish - " + action + " : res - 0");
			callbackContext.success("");

		} else if("reqPackageCommon".equals(action))
		{
			// Argument 0 must be a JSON string with framework, api_name, method and parameters
			// keys.
			if(args.isNull(0))
			{
				error_callback(ERROR_FAILED_INVALID_PARAM);
			}else if(isSignIn())
			{
				SMPKGCOMMONPARAM apiParam = new SMPKGCOMMONPARAM();
				strErrMsg = new StringBuilder();
				responseJson = new StringBuilder();

				// False on unparsable JSON or on an unknown framework or method, and both lead to
				// the invalid-parameter reply.
				boolean ret = setPkgCommonApiParam(args.getString(0), apiParam);
				if(ret)
				{
					int coreAPIres = SMCComAccess.getInstance()
							.GC_SCC_ReqPackageCommon(apiParam, responseJson, strErrMsg);
					if (coreAPIres == 0) {
						Log.d("ExplorerSDK_Core", "finish - " + action + " : res - " + responseJson.toString());
						callbackContext.success(responseJson.toString());
					} else {
						errCoreApiRes(coreAPIres, strErrMsg);
						error_callback(strErrMsg.toString());
					}
				}else{
					error_callback(ERROR_FAILED_INVALID_PARAM);
				}
			}else{
				error_callback(ERROR_NOT_SIGNIN);
			}
		} else {
			error_callback("Unsupported Action");
		}

		return super.execute(action, args, callbackContext);
	}

	/**
	 * サインインしているかを確認する
	 */
	private boolean isSignIn() {
		// A fresh SMLOGININFO is filled by the core call, and only its bIsLogined flag is used.
		SMLOGININFO loginInfo = new SMLOGININFO();
		SMCComAccess.getInstance().GC_SCC_IsLogined(loginInfo);
		return loginInfo.bIsLogined;
	}

	/**
	 * Example: {"framework":"Laravel","api_name":"x","method":"POST","parameters":{"a":"b c"}}
	 * gives iFramework 1, strApiName "x", iMethod 1 and strParam "a=b%20c". Returns false without
	 * finishing apiParam if any step fails, so apiParam may then be partly set.
	 */
	private boolean setPkgCommonApiParam(
			String json, SMPKGCOMMONPARAM apiParam) {
		boolean ret = false;
		PackageCommonParam pkgParam = new PackageCommonParam();
		StringBuilder sb = new StringBuilder();

		// jsonをPkgCommonParamクラス・HashMapにセットする
		ret = parsePkgCommonParamJson(json, pkgParam);
		if (ret) {
			// frameworkConstをセット。
			if (PKG_JSON_FRAMEWORK_ELGG.equals(pkgParam.getFramework())) {
				apiParam.iFramework = 0;
			} else if (PKG_JSON_FRAMEWORK_LARAVEL.equals(pkgParam.getFramework())) {
				apiParam.iFramework = 1;
			} else {
				LogUtil.log(4, "param error[framework]");
				return false;
			}
			// api_nameをセット
			apiParam.strApiName = pkgParam.getApiName();
			// methodConstをセット。
			if (PKG_JSON_METHOD_GET.equals(pkgParam.getMethod())) {
				apiParam.iMethod = 0;
			} else if (PKG_JSON_METHOD_POST.equals(pkgParam.getMethod())) {
				apiParam.iMethod = 1;
			} else {
				LogUtil.log(4, "param error[method]");
				return false;
			}
			// strParamをセット。
			HashMap<String, String> paramsMap = pkgParam.getParams();
			// Pairs come out in HashMap iteration order, not in the order they had in the input
			// JSON.
			for (Iterator<String> keys = paramsMap.keySet().iterator();
					keys.hasNext();) {
				String key = keys.next();
				String value = paramsMap.get(key);
				// Puts "&" only between pairs. Keys are appended without encoding, and only values
				// are encoded.
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(key);
				sb.append("=");
				try {
					// URLEncoder turns a space into "+" and leaves "*" and "-" as they are. A
					// literal "+" is already "%2B", so the first replace affects only spaces.
					// Example: "a b*-" becomes "a%20b%2A%2D".
					sb.append(URLEncoder.encode(value, "UTF-8")
							.replace("+", "%20")
							.replace("*", "%2A")
							.replace("-", "%2D"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			}
			apiParam.strParam = sb.toString();
			ret = true;
		} else {
			LogUtil.log(4, "parsePkgCommonParamJson error");
		}
		return ret;
	}

	/**
	 * Reads every top-level key as a string and ignores keys other than the four known ones. The
	 * parameters value is read as a string and parsed again as a JSON object. Any JSONException
	 * leaves the fields set so far and returns false.
	 */
	private boolean parsePkgCommonParamJson(String json, PackageCommonParam pkgParam) {
		boolean ret = true;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
			for (Iterator<?> keys = jsonObj.keys();
					keys.hasNext(); ) {
				String key = (String)keys.next();
				LogUtil.log(1, "key=" + key);
				String value = jsonObj.getString(key);
				LogUtil.log(1, "value=" + value);
				if (PKG_JSON_KEY_FRAMEWORK.equals(key)) {
					// Lower-cased with Locale.ENGLISH so that the comparison is not affected by
					// locale-specific case rules.
					pkgParam.setFramework(value.toLowerCase(Locale.ENGLISH));
				} else if (PKG_JSON_KEY_API_NAME.equals(key)) {
					pkgParam.setApiName(value);
				} else if (PKG_JSON_KEY_METHOD.equals(key)) {
					pkgParam.setMethod(value.toLowerCase(Locale.ENGLISH));
				} else if (PKG_JSON_KEY_PARAMETERS.equals(key)) {
					JSONObject paramJsonObj = new JSONObject(value);
					for (Iterator<?> paramKeys = paramJsonObj.keys();
							paramKeys.hasNext(); ) {
						String paramKey = (String)paramKeys.next();
						LogUtil.log(1, "paramKey=" + paramKey);
						String paramValue = paramJsonObj.getString(paramKey);
						LogUtil.log(1, "paramValue=" + paramValue);
						pkgParam.setParam(paramKey, paramValue);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * Maps core result codes to messages: -1 invalid argument, -2 cancel, -3 communication, -4
	 * inner error, -999 server stopped, -100 terms re-agreement, and any other code inner error.
	 * Each branch appends only when strErrMsg is still empty.
	 */
	private void errCoreApiRes(int coreAPIres, StringBuilder strErrMsg) {
		if (-1 == coreAPIres) {
			// 引数エラー
			if (strErrMsg.toString().equals("")) {
				strErrMsg.append(ERROR_FAILED_INVALID_PARAM);
			}
		} else if (-3 == coreAPIres) {
			// 通信エラー
			if (strErrMsg.toString().equals("")) {
				strErrMsg.append(ERROR_FAILED_CORRESPONDENCE);
			}
		} else if (-2 == coreAPIres) {
			// キャンセル
			if (strErrMsg.toString().equals("")) {
				strErrMsg.append(ERROR_FAILED_CANCEL);
			}
		} else if (-4 == coreAPIres) {
			if (strErrMsg.toString().equals("")) {
				strErrMsg.append(ERROR_FAILED_INNER_ERROR);
			}
		} else if (-999 == coreAPIres) {
			// サーバ停止
			if (strErrMsg.toString().equals("")) {
				strErrMsg.append(ERROR_SERVER_STOPPED);
			}
		} else if (-4 == coreAPIres) {
			// 取得エラー
			if (strErrMsg.toString().equals("")) {

				strErrMsg.append(ERROR_FAILED_GET);
			}
		} else if (-100 == coreAPIres) {
			// 利用規約同意要求（再同意）
			if (strErrMsg.toString().equals("")) {
				strErrMsg.append(EROOR_REQUEST_AGREE_TERMS);
			}
		} else {
			// その他はアプリのエラー扱いにする
			if (strErrMsg.toString().equals("")) {
				strErrMsg.append(ERROR_FAILED_INNER_ERROR);
			}
		}
	}

	private void error_callback(String strErrMsg) {
		// JSONObject.quote escapes the message so the reply stays valid JSON, for example
		// [{"ErrorMessage" : "Unsupported Action"}].
		String errJSON = "[{\"ErrorMessage\" : " + JSONObject.quote(strErrMsg) + "}]";
		LogUtil.log(1, errJSON);
		this.cbContext.error(errJSON);
	}

	private static void error_callback(String strErrMsg,CallbackContext callbackContext) {
		// Replies only when a callback exists and has not already finished, so it can be called
		// after another reply without sending a second one.
		if (callbackContext != null && callbackContext.isFinished() != true) {
			String errJSON = "[{\"ErrorMessage\" : " + JSONObject.quote(strErrMsg) + "}]";
			LogUtil.log(1, errJSON);
			callbackContext.error(errJSON);
		}
	}

	/**
	 * プローブキャッシュのサイズ上限を超えている場合に古いプローブデータを削除
	 */
	private void deleteProbeCacheDirectoryOldCache() {
		// プローブキャッシュの格納パスを取得。
		String probeCacheDirectoryPath = NfxManager.getInstance().getNfxSetting().getTracksDataPath();
		// The path comes from the NfxManager settings. If the directory does not exist, nothing is
		// deleted.
		File probeCacheDirectory = new File(probeCacheDirectoryPath);

		// プローブキャッシュ格納ディレクトリが存在しているかチェック
		if (probeCacheDirectory.exists()) {

			// プローブキャッシュを削除するための条件
			Comparator<File> comparator = new Comparator<File>() {

				// Orders files by comparing their full path strings lexicographically. This
				// ordering is passed to deleteOldCache.
				@Override
				public int compare(File file1, File file2) {
					String fileName1 = file1.toString();
					String fileName2 = file2.toString();

					return fileName1.compareTo(fileName2);
				}
			};

			// キャッシュサイズ設定値
			long maxProbe = Preferences.getInstance().getInt(Preferences.Key.PROBE_LIST_CACHE_SIZE, PROBE_LIST_CACHE_SIZE_DEFAULT);

			// The stored setting times 1048576, computed in long. The default of 10 gives
			// 10485760, and the maximum of 1024 gives 1073741824.
			long nKBytesFileSizeLimit = maxProbe * 1048576;

			// プローブキャッシュのサイズ上限のチェックと削除処理。
			SMCComAccess.deleteOldCache(probeCacheDirectory, nKBytesFileSizeLimit, 0L, comparator);
		}
	}
}
