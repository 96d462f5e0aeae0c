/*
 * Wraps a lower-level API object with a process-wide singleton that turns numeric results and
 * server message codes into user-facing text. Most public methods follow one path: call the
 * matching method on mApi with a fresh message builder, convert the raw code with getErrorMessage,
 * then overwrite the caller's error builder with the result. A few drive-check, package and
 * API-common calls instead get back a path to a JSON response file, which this class reads, checks
 * by its api_status prefix and may delete or keep as a size-limited cache. Messages need an
 * Android context, so initialize must run before calls whose error text matters. Some polling and
 * personal-information calls serialize on one shared lock object.
 */
package jp.co.elbelio.smsfv.aa.nfx.navicore;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHANGEROOMNAME;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHATGETQUALI;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHATMESSAGE;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHECKUPDINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCONNECTINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCREATEROOMINF;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMDLERRORINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMDLPROGRESS;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGCMPUSHINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMCOMMENTINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMDELINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMLIKEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMREGINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOT;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOTINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOTNUM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOTSEARCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSRCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMTIMELINEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMTIMELINESEARCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMUPDINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGROUP;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMLOGININFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGCOMMENTINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGHISTORY;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGIDSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGLIKEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGNUM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGRATEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMESSAGEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMNOTICEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPACKAGEGROUPINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPACKAGEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPERSONALINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPKGCOMMONPARAM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPOSITIONINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPROBEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPROBEINFONUM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPROBESRCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMRGNINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMRGNSETTING;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMROOMINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMROOMSRCHQUALI;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMSECINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMSTOREPARKINGINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMTERMSINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUPDINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERBASEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERPROFILE;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERSRCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERSRCHQUALI;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMGROUPINFO;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMPAIRINGINFO;
import jp.co.elbelio.smsfv.aa.Head.SMBACKUPDATA;
import jp.co.elbelio.smsfv.aa.nfx.R;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.DriveCheckListInfo;
import jp.co.elbelio.smsfv.aa.nfx.model.LoginStateChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton facade. Every instance method delegates to the one SMCComApiSet held in mApi, and the
 * static context in mContext is the only source of message strings.
 */
public class SMCComAccess {

	/**
	 * Zero is the success result; getErrorMessage returns an empty string for it and for any other
	 * non-negative result.
	 */
	public static final int NO_ERROR   = 0;
	public static final int DUMMY_VAL = 100;

	//地図データの更新状態
	public static final int DATAUPDATE_NONE     = 0;
	/**
	 * Map-data update states. Together with DATAUPDATE_NONE they run from 0 to 3.
	 */
	public static final int DATAUPDATE_POSSIBLE = 1;
	public static final int DATAUPDATE_NEED     = 2;
	public static final int DATAUPDATE_NOT_DONWLOADED   = 3;
	/**
	 * Map update states from 0 to 5. They reuse numbers from the DATAUPDATE set, so a result can
	 * only be read against the call that produced it.
	 */
	public static final int MAPUPDATE_NONE       = 0;
	public static final int MAPUPDATE_POSSIBLE   = 1;
	public static final int MAPUPDATE_NEED       = 2;
	public static final int MAPUPDATE_NO_REGION_DATA      = 3;
	public static final int MAPUPDATE_NO_DATA             = 4;
	public static final int MAPUPDATE_APPUPDATE_NEED          = 5;
	/**
	 * Negative values are failures. Of these, getErrorMessage turns ERROR_CANCEL,
	 * ERROR_FAILED_CORRESPONDENCE and ERROR_SERVER_STOPPED into an empty message, while every
	 * other negative value produces text.
	 */
	public static final int ERROR_CANCEL          = -2;
	public static final int ERROR_FAILED_CORRESPONDENCE = -3;
	public static final int ERROR_FAILED_NOMAP          = -5;
	public static final int ERROR_INTERNAL              = -4;
	public static final int ERROR_INVALID_PARAM              = -1;
	public static final int ERROR_NOT_ACTIVATION             = -99;
	public static final int ERROR_NOT_AGREE_LATEST_TERMS             = -100;
	public static final int ERROR_SERVER_STOPPED             = -999;
	/**
	 * Many failure constants share the value -4, and several others share -5, so a comparison
	 * against one also matches the rest. ERROR_FAILED_GET and ERROR_FAILED_UPDATE, set by the
	 * file-reading methods below, cannot be told apart by value.
	 */
	public static final int ERROR_FAILED_GET_AGREEMENT＿INFO             = -4;
	public static final int ERROR_FAILED_LOGIN = -4;
	public static final int ERROR_FAILED_INITIALIZE = -4;
	public static final int ERROR_FAILED_REGISTER = -4;
	public static final int ERROR_FAILED_UPDATE = -4;
	public static final int ERROR_FAILED_DELETE = -4;
	public static final int ERROR_FAILED_SEARCH = -4;
	public static final int ERROR_FAILED_PACKAGE = -4;
	public static final int ERROR_FAILED_GET = -4;
	/**
	 * Both -5 constants equal ERROR_FAILED_NOMAP, so these three results are indistinguishable by
	 * value.
	 */
	public static final int ERROR_FAILED_OAUTH_TOKEN_INVALID = -5;
	public static final int ERROR_FAILED_PACKAGE_VERSION_OLD = -5;

	/**
	 * Positive status codes. Because getErrorMessage only builds text for negative results, a call
	 * returning one of these leaves the caller's error builder empty.
	 */
	public static final int ERROR_NEED_APP_FINISH          = 994;
	public static final int ERROR_NEED_APP_UPDATE          = 997;
	public static final int ERROR_NEED_USER_SELECT_ACTION = 996;

	/**
	 * These also lie in the 994 to 998 range, so they never collide with the map and data update
	 * states of 0 to 5.
	 */
	public static final int ERROR_EXIST_NOTIFICATION    = 995;
	public static final int ERROR_ENABLE_APP_UPDATE    = 998;

	/**
	 * Activation flags kept as strings "1" and "0", not as ints, so they are compared as text.
	 */
	public static final String LOGIN_ACTIVATE_OK = "1";
	public static final String LOGIN_ACTIVATE_NG = "0";

	/**
	 * Prefix of one family of server error codes. getErrorMessage maps the number after it to an
	 * entry in the SMS_E string array.
	 */
	private static final String SMSAPIE_STRING = "SMSAPIE";
	/**
	 * A code must be exactly 10 characters to be treated as an SMSAPIE code. With the 7-character
	 * prefix that leaves three characters for the number, e.g. "SMSAPIE012".
	 */
	private static final int API_ERROR_LENGTH= 10;
	/**
	 * Second code family, mapped through the SMS_CE array. Its 8-character prefix plus three
	 * digits gives the length of 11 below.
	 */
	private static final String SMSAPICE_STRING = "SMSAPICE";
	private static final int API_C_ERROR_LENGTH= 11;

	/**
	 * Created lazily by getInstance and never cleared. Finalize resets the context but keeps this
	 * object and its mApi.
	 */
	private static SMCComAccess instance = null;

	/**
	 * The one delegate for all server and storage work. It is created in the constructor and never
	 * replaced.
	 */
	private SMCComApiSet mApi = null;

	// Application コンテキスト
	private static Context mContext = null;

	/**
	 * The static synchronized method ensures only one instance is created, even when several
	 * threads make their first call at the same time.
	 */
	public static synchronized SMCComAccess getInstance() {
		if (instance == null) {
			instance = new SMCComAccess();
		}
		return instance;
	}

	/**
	 * Shared monitor for the polling, personal-information and rating calls, so that at most one
	 * of them runs through mApi at a time. It is separate from the monitor used by the
	 * synchronized GC_SCC_SearchMapping, so the two groups do not block each other.
	 */
	private final Object object = new Object();

	/**
	 * Private so that getInstance is the only way to get an instance. Each instance owns one fresh
	 * SMCComApiSet.
	 */
	private SMCComAccess() {
		mApi = new SMCComApiSet();
	}

	/**
	 * コンテキストを設定する
	 *
	 */
	public void initialize(Context context) {
		// Stored in a static field so the static getErrorMessage can reach resources. Until this
		// runs, or after GC_SCC_Finalize, every converted message is an empty string.
		mContext = context;
	}

	/**
	 * Pure pass-through. It does not set the context, so initialize(Context) must be called
	 * separately for messages to be produced.
	 */
	public int GC_SCC_Initialize(String strfolderPath, String strUserPath,SMCONNECTINFO con,
			boolean bDlgMessageFlg,SMMESSAGEINFO messageInfo) {
		return mApi.GC_SCC_Initialize(strfolderPath, strUserPath, con, bDlgMessageFlg, messageInfo);
	}

	/**
	 * The context is cleared before mApi is finalized, so any wrapper still running in another
	 * thread gets empty messages, not resource lookups.
	 */
	public void GC_SCC_Finalize() {
		mContext = null;
		mApi.GC_SCC_Finalize();
	}

	/**
	 * 不明なエラーメッセージを判定
	 *
	 * <br>不明なエラーの場合は、エラーコードを表示する.
	 *
	 */
	private static String getErrorMessage(int rtn, String errorMessageCode, int messageId) {
		// Starts empty, and stays empty when there is no context or when the result is zero,
		// positive, cancel, communication failure or server stop. Callers therefore see "" both on
		// success and on these failures.
		String convertCode = "";
		// The generic message from messageId is looked up whenever a context exists, even for
		// results that will not use it.
		if (mContext != null) {
			String convertMessage = mContext.getResources().getString(messageId);

			// 正常時・キャンセル・通信失敗・サーバ停止時はメッセージを設定しない
			if (rtn < 0 && rtn != ERROR_CANCEL && rtn != ERROR_FAILED_CORRESPONDENCE
					&& rtn != ERROR_SERVER_STOPPED) {
				// Length and prefix must both match. "SMSAPIE012" qualifies, while "SMSAPIE12" (9
				// characters) falls through to the generic branch and is shown as the generic text
				// plus the raw code.
				if ( (errorMessageCode.length() == API_ERROR_LENGTH)
						&& (errorMessageCode.startsWith(SMSAPIE_STRING)) ) {
					// 通信エラーAPIのエラーコードなのでエラーメッセージを変換する
					String[] systemError = mContext.getResources().getStringArray(R.array.SMS_E);
					try {
						// replace removes the prefix, leaving the three-character suffix.
						// "SMSAPIE012" becomes "012", which parses to 12.
						int errorNumber = Integer.parseInt(errorMessageCode.replace(SMSAPIE_STRING, ""));
						// Codes are 1-based. Number 12 reads systemError[11] only if the array has
						// at least 12 entries. Zero, negative numbers and numbers past the end
						// fall back to the generic text with the code in brackets.
						if ( (errorNumber <= systemError.length) && (errorNumber > 0) ) {
							convertCode = systemError[errorNumber - 1];
						}
						else {
							// The fallback format is the generic text followed by the raw code,
							// e.g. generic text "(SMSAPIE999)" when 999 exceeds the array.
							convertCode = convertMessage + "(" + errorMessageCode + ")";
						}
					}
					catch(NumberFormatException e) {
						// 数字の変換エラー
						convertCode = convertMessage + "(" + errorMessageCode + ")";
					}

				}
				else
					if ( (errorMessageCode.length() == API_C_ERROR_LENGTH)
							&& (errorMessageCode.startsWith(SMSAPICE_STRING)) ) {
						// CM側のAPIエラーコードもエラーメッセージに変換する
						String[] systemError = mContext.getResources().getStringArray(R.array.SMS_CE);
						// Same 1-based lookup as above, against SMS_CE. "SMSAPICE003" becomes
						// "003", then 3, then systemError[2].
						try {
							int errorNember = Integer.parseInt(errorMessageCode.replace(SMSAPICE_STRING, ""));
							if ( (errorNember <= systemError.length) && (errorNember > 0) ) {
								convertCode = systemError[errorNember - 1];
							}
							else {
								convertCode = convertMessage + "(" + errorMessageCode + ")";
							}
						}
						catch(NumberFormatException e) {
							// 数字の変換エラー
							convertCode = convertMessage + "(" + errorMessageCode + ")";
						}

					}
				else {
					// An empty code gives the bare generic text. Any other code that matches
					// neither family is appended in brackets so it is still visible to the user.
					if (errorMessageCode.length() == 0) {
						convertCode = convertMessage;
					}
					else {
						convertCode = convertMessage + "(" + errorMessageCode + ")";
					}
				}
			}
		}
		// Never null. Callers append this straight into their StringBuilder.
		return convertCode;
	}

	/**
	 * 不明なエラーメッセージを判定
	 *
	 * <br>不明なエラーの場合は、エラーコードを表示する.
	 *
	 */
	private static String getErrorMessage(int rtn, String errorMessageCode, int messageId, String errorMessage) {
		// Same decision tree as the three-argument version, except that a server-supplied
		// errorMessage, when non-empty, replaces the generic-plus-code fallback. A code found in
		// the table still wins over errorMessage.
		String convertCode = "";
		if (mContext != null) {
			String convertMessage = mContext.getResources().getString(messageId);

			// 正常時・キャンセル・通信失敗・サーバ停止時はメッセージを設定しない
			if (rtn < 0 && rtn != ERROR_CANCEL && rtn != ERROR_FAILED_CORRESPONDENCE
					&& rtn != ERROR_SERVER_STOPPED) {
				// For a recognised SMSAPIE code within range, the table entry is used and
				// errorMessage is ignored.
				if ( (errorMessageCode.length() == API_ERROR_LENGTH)
						&& (errorMessageCode.startsWith(SMSAPIE_STRING)) ) {
					// 通信エラーAPIのエラーコードなのでエラーメッセージを変換する
					String[] systemError = mContext.getResources().getStringArray(R.array.SMS_E);
					try {
						int errorNumber = Integer.parseInt(errorMessageCode.replace(SMSAPIE_STRING, ""));
						if ( (errorNumber <= systemError.length) && (errorNumber > 0) ) {
							convertCode = systemError[errorNumber - 1];
						}
						else {
							// A null or empty server text falls back to the generic format.
							// Otherwise that text is shown as is, without the code.
							if (errorMessage == null || errorMessage.isEmpty()) {
								convertCode = convertMessage + "(" + errorMessageCode + ")";
							}
							else {
								// 返却値にメッセージが含まれていれば表示する
								convertCode = errorMessage;
							}
						}
					}
					catch(NumberFormatException e) {
						// 数字の変換エラー
						if (errorMessage == null || errorMessage.isEmpty()) {
							convertCode = convertMessage + "(" + errorMessageCode + ")";
						}
						else {
							convertCode = errorMessage;
						}
					}

				}
				else
					if ( (errorMessageCode.length() == API_C_ERROR_LENGTH)
							&& (errorMessageCode.startsWith(SMSAPICE_STRING)) ) {
						// CM側のAPIエラーコードもエラーメッセージに変換する
						String[] systemError = mContext.getResources().getStringArray(R.array.SMS_CE);
						try {
							int errorNember = Integer.parseInt(errorMessageCode.replace(SMSAPICE_STRING, ""));
							if ( (errorNember <= systemError.length) && (errorNember > 0) ) {
								convertCode = systemError[errorNember - 1];
							}
							else {
								// The SMS_CE family applies the same preference: table entry
								// first, then server text, then generic text with the code.
								if (errorMessage == null || errorMessage.isEmpty()) {
									convertCode = convertMessage + "(" + errorMessageCode + ")";
								}
								else {
									convertCode = errorMessage;
								}
							}
						}
						catch(NumberFormatException e) {
							// 数字の変換エラー
							if (errorMessage == null || errorMessage.isEmpty()) {
								convertCode = convertMessage + "(" + errorMessageCode + ")";
							}
							else {
								convertCode = errorMessage;
							}
						}

					}
				else {
					// With no code at all, the server text is preferred over the bare generic
					// message.
					if (errorMessageCode.length() == 0) {
						if (errorMessage == null || errorMessage.isEmpty()) {
							convertCode = convertMessage;
						}
						else {
							convertCode = errorMessage;
						}
					}
					else {
						// For an unrecognised non-empty code the server text is not used. The
						// result is always the generic text plus the code in brackets.
						convertCode = convertMessage + "(" + errorMessageCode + ")";
					}
				}
			}
		}
		return convertCode;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_Login(String strId, String strPassword, String strAppVer,String strInCorpCode,
			String strDeviceToken, StringBuilder strGuid,
			StringBuilder strLang, StringBuilder strPackageFlg, StringBuilder strBeaconId,
			StringBuilder strErrMsg) {
		// A fresh builder keeps the raw code apart from the caller's builder, which receives only
		// the converted text.
		StringBuilder messageArea = new StringBuilder();
		int ret = mApi.GC_SCC_Login(strId, strPassword, strAppVer, strInCorpCode, strDeviceToken, strGuid, strLang, strPackageFlg, strBeaconId, messageArea);
		String strMsg = getErrorMessage(ret, messageArea.toString(), R.string.api_login_error);
		// The caller's builder is emptied before appending, so on success it ends up empty and any
		// earlier text is gone. Every wrapper below that converts messages follows this step.
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		// The numeric result is returned unchanged. Conversion affects only the text.
		return ret;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_AgreeLogin(String strId, String strPassword, String strInCorpCode,
			String strDeviceToken, StringBuilder strGuid,
			StringBuilder strLang, StringBuilder strBeaconId,
			StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();

		int ret = mApi.GC_SCC_AgreeLogin(strId,strPassword,strInCorpCode,strDeviceToken,strGuid,strLang,strBeaconId,messageArea);
		String strMsg = getErrorMessage(ret, messageArea.toString(), R.string.api_agree_login_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		return ret;
	}


	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public void GC_SCC_Logout() {
		// No result or message. The server-side effect depends entirely on mApi.
		mApi.GC_SCC_Logout();
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public void GC_SCC_Cancel() {
		mApi.GC_SCC_Cancel();
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_IsLogined(SMLOGININFO loginInfo) {
		// Pass-through without message conversion; the caller gets only the numeric code.
		return mApi.GC_SCC_IsLogined(loginInfo);
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_RegenerateUser(String strUsername, String strMail, String strId, String strPassword,String strLanguage,
			StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_RegenerateUser(strUsername, strMail, strId, strPassword, strLanguage, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_regenerate_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetTremsApprovalInfo(SMTERMSINFO termsInfo, boolean bIsDownload, String strLanguage,String strInCorpCode) {
		// Pass-through, so failures produce no text here.
		return mApi.GC_SCC_GetTremsApprovalInfo(termsInfo, bIsDownload, strLanguage, strInCorpCode);
	}


	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public void GC_SCC_GetUserInfo(StringBuilder strUsername, StringBuilder strId, StringBuilder strPassword) {
		// Fills the three builders directly from mApi, with no result code.
		mApi.GC_SCC_GetUserInfo(strUsername, strId, strPassword);
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_CheckUpdateData(SMCHECKUPDINFO updInfo, StringBuilder strErrMsg) {
		// Same convert-and-overwrite pattern as login, using the update-check message resource as
		// the generic text.
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_CheckUpdateData(updInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_check_update_data_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetMapRegionList(List<SMRGNINFO> paramList, StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_GetMapRegionList(paramList, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_map_region_list_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetMapAreaList(String strRgnCode, List<SMSECINFO> sectionList, StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_GetMapAreaList(strRgnCode, sectionList, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_map_area_list_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_DownloadMap(SMUPDINFO updInfo, SMDLERRORINFO	 errInfo, StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_DownloadMap(updInfo, errInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_download_map_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public void GC_SCC_GetDownloadMapProgress(SMDLPROGRESS progress) {
		// Fills the progress object in place and returns nothing. It can be polled while a
		// download runs.
		mApi.GC_SCC_GetDownloadMapProgress(progress);
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_SearchGEM(SMGEMSRCH gemSearch, List<SMGEMINFO> gemInfo, StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_SearchGEM(gemSearch, gemInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_search_gem_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_SearchGEMTimeline(SMGEMTIMELINESEARCH timelineSearch, List<SMGEMTIMELINEINFO> timelineList, StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_SearchGEMTimeline(timelineSearch, timelineList, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_search_gem_timeline_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_UpdateGEM(SMGEMUPDINFO gemUpdInfo, StringBuilder errorMsg) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_UpdateGEM(gemUpdInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_update_gem_error);
		errorMsg.delete(0, errorMsg.length());
		errorMsg.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_DeleteGEM(SMGEMDELINFO gemDelInfo, StringBuilder errorMsg){
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_DeleteGEM(gemDelInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_delete_gem_error);
		errorMsg.delete(0, errorMsg.length());
		errorMsg.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_SearchGEMID(String gemId, SMGEMINFO gemInfo, StringBuilder gemErrMsg) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_SearchGEMID(gemId, gemInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_search_gem_id_error);
		gemErrMsg.delete(0, gemErrMsg.length());
		gemErrMsg.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_RegenerateGEMComment(String strGemId, String strComment, StringBuilder strErrCd){
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_RegenerateGEMComment(strGemId, strComment, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_regenerate_gem_comment_error);
		strErrCd.delete(0, strErrCd.length());
		strErrCd.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int  GC_SCC_UpdateGEMComment(String strGemId, int iCommentId, String strComment, StringBuilder strErrCd) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_UpdateGEMComment(strGemId, iCommentId, strComment, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_update_gem_comment_error);
		strErrCd.delete(0, strErrCd.length());
		strErrCd.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_DeleteGEMComment(String strGemId, int iCommentId, StringBuilder strErrCd) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_DeleteGEMComment(strGemId, iCommentId, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_delete_gem_comment_error);
		strErrCd.delete(0, strErrCd.length());
		strErrCd.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetGEMComment(String strGemId, int iLimit, List<SMGEMCOMMENTINFO> gemCommentInfo, StringBuilder strErrCd) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_GetGEMComment(strGemId, iLimit, gemCommentInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_gem_comment_error);
		strErrCd.delete(0, strErrCd.length());
		strErrCd.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SC_SetGroupInfo(List<SMGROUPINFO> groupInfo) {
		// Pass-through. Group data is handed straight to mApi with no message handling.
		return mApi.GC_SC_SetGroupInfo(groupInfo);
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SC_GetGroupInfo(List<SMGROUPINFO> groupInfo) {
		return mApi.GC_SC_GetGroupInfo(groupInfo);
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_MP_SetPairingId(List<SMPAIRINGINFO> pairingIdList) {
		return mApi.GC_MP_SetPairingId(pairingIdList);
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetUserProfile(String strGuid, SMUSERPROFILE userInfo, StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();

		// The thread name is logged at start and end, so overlapping calls from different threads
		// can be matched up in the log.
		LogUtil.log(1, "GC_SCC_GetUserProfile Thread：strat " + Thread.currentThread().getName());

		int rtn = mApi.GC_SCC_GetUserProfile(strGuid, userInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_user_profile_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		LogUtil.log(1, "GC_SCC_GetUserProfile Thread：end " + Thread.currentThread().getName());

		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public long GC_SCC_LikeGEM(String strGEMID, StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();
		long rtn = mApi.GC_SCC_LikeGEM(strGEMID, messageArea);
		// The result is a long. Only negative values are errors, and only then is the caller's
		// builder touched: on success its old content is left in place, unlike most other
		// wrappers.
		if (rtn < 0) {
			// Narrowing to int keeps a small negative error code such as -4 unchanged, so
			// getErrorMessage can compare it with the int constants.
			int iRtn = (int)rtn;
			String strMsg = getErrorMessage(iRtn, messageArea.toString(), R.string.api_like_gem_error);
			strErrMsg.delete(0, strErrMsg.length());
			strErrMsg.append(strMsg);
		}
		return rtn;
	}
	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public long GC_SCC_DisLikeGEM(String strGEMID, StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();
		long rtn = mApi.GC_SCC_DisLikeGEM(strGEMID, messageArea);
		// Same negative-only handling as GC_SCC_LikeGEM. A non-negative long result leaves the
		// caller's message builder untouched.
		if (rtn < 0) {
			int iRtn = (int)rtn;
			String strMsg = getErrorMessage(iRtn, messageArea.toString(), R.string.api_dislike_gem_error);
			strErrMsg.delete(0, strErrMsg.length());
			strErrMsg.append(strMsg);
		}
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_RegenerateGEM(SMGEMREGINFO gemRegInfo, StringBuilder strGemId, StringBuilder strGemUrl,StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();
		// strGemId and strGemUrl are filled by mApi, while this method converts only the error
		// text.
		int rtn = mApi.GC_SCC_RegenerateGEM(gemRegInfo, strGemId, strGemUrl, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_regenerate_gem_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);
		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetFollowUser(SMUSERSRCHQUALI userSrchQuali, List<SMUSERBASEINFO> userBaseInfo, StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();

		LogUtil.log(1, "GC_SCC_GetFollowUser Thread：strat " + Thread.currentThread().getName());

		int rtn =  mApi.GC_SCC_GetFollowUser(userSrchQuali, userBaseInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_follow_user_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		LogUtil.log(1, "GC_SCC_GetFollowUser Thread：end " + Thread.currentThread().getName());

		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetBelongRoom(SMROOMSRCHQUALI roomSrchQuali, List<SMROOMINFO> roomInfo, StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();

		LogUtil.log(1, "GC_SCC_GetBelongRoom Thread：strat " + Thread.currentThread().getName());

		int rtn =  mApi.GC_SCC_GetBelongRoom(roomSrchQuali, roomInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_belong_room_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		LogUtil.log(1, "GC_SCC_GetBelongRoom Thread：end " + Thread.currentThread().getName());

		return rtn;

	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_SendChatMessage(SMCHATMESSAGE chatMessage, StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();

		// No thread logging here, unlike the receive and search calls.
		int rtn = mApi.GC_SCC_SendChatMessage(chatMessage, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_send_chat_message_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetChatMessage(SMCHATGETQUALI getQuali, StringBuilder strXmlPath, StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();

		LogUtil.log(1, "GC_SCC_GetChatMessage Thread：strat " + Thread.currentThread().getName());

		int rtn = mApi.GC_SCC_GetChatMessage(getQuali, strXmlPath, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_chat_message_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		LogUtil.log(1, "GC_SCC_GetChatMessage Thread：end " + Thread.currentThread().getName());

		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetChatMessage_Polling(SMCHATGETQUALI getQuali, StringBuilder strXmlPath, StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();

		// The shared lock covers the call, the message conversion and the update of the caller's
		// builder. A second polling thread waits until this one has returned.
		synchronized (object) {

			LogUtil.log(1, "GC_SCC_GetChatMessage_Polling Thread：strat " + Thread.currentThread().getName());

			int rtn = mApi.GC_SCC_GetChatMessage_Polling(getQuali, strXmlPath, messageArea);
			String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_chat_message_polling_error);
			strErrMsg.delete(0, strErrMsg.length());
			strErrMsg.append(strMsg);

			LogUtil.log(1, "GC_SCC_GetChatMessage_Polling Thread：end " + Thread.currentThread().getName());

			return rtn;
		}
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_CreateChatRoom(SMCREATEROOMINF createRoomInf, StringBuilder strRoomNo, StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();
		int ret = mApi.GC_SCC_CreateChatRoom(createRoomInf,strRoomNo,messageArea);
		String strMsg = getErrorMessage(ret, messageArea.toString(), R.string.api_create_chat_room_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		return ret;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_ChangeRoomName(SMCHANGEROOMNAME changeRoomName, StringBuilder roomErrMsg) {
		StringBuilder messageArea = new StringBuilder();
		int rtn = mApi.GC_SCC_ChangeRoomName(changeRoomName, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_change_room_name_error);
		roomErrMsg.delete(0, roomErrMsg.length());
		roomErrMsg.append(strMsg);
		return rtn;

	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetRoomMember(String strRoomNo, List<SMUSERBASEINFO> userBaseInfo, StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();

		int rtn =  mApi.GC_SCC_GetRoomMember(strRoomNo, userBaseInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_room_member_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_UpdatePosInfo(SMPOSITIONINFO posInfo, StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();

		LogUtil.log(1, "GC_SCC_UpdatePosInfo Thread：strat " + Thread.currentThread().getName());

		int rtn =  mApi.GC_SCC_UpdatePosInfo(posInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_update_pos_info_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		LogUtil.log(1, "GC_SCC_UpdatePosInfo Thread：end " + Thread.currentThread().getName());

		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_UpdatePosInfo_Polling(SMPOSITIONINFO posInfo, StringBuilder strErrMsg) {

		// Here the raw code goes into strErrCode and the converted text into the local
		// messageArea, the reverse of the naming in the other wrappers. The data flow is the same.
		StringBuilder strErrCode = new StringBuilder();

		// Same shared lock as the chat and position polling calls, so all three kinds of polling
		// run one at a time.
		synchronized(object) {

			LogUtil.log(1, "GC_SCC_UpdatePosInfo_Polling Thread：strat " + Thread.currentThread().getName());

			int rtn = mApi.GC_SCC_UpdatePosInfo_Polling(posInfo, strErrCode);
			String messageArea = getErrorMessage(rtn, strErrCode.toString(), R.string.api_update_pos_info_polling_error);
			strErrMsg.delete(0, strErrMsg.length());
			strErrMsg.append(messageArea);

			LogUtil.log(1, "GC_SCC_UpdatePosInfo_Polling Thread：end " + Thread.currentThread().getName());

			return rtn;
		}
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_SearchPosInfo(String roomNo, List<SMPOSITIONINFO> posInfoList, StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();

		LogUtil.log(1, "GC_SCC_SearchPosInfo Thread：strat " + Thread.currentThread().getName());

		int rtn =  mApi.GC_SCC_SearchPosInfo(roomNo, posInfoList, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_search_pos_info_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		LogUtil.log(1, "GC_SCC_SearchPosInfo Thread：end " + Thread.currentThread().getName());

		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_SearchPosInfo_Polling(String roomNo, List<SMPOSITIONINFO> posInfoList, StringBuilder strErrMsg) {

		StringBuilder messageArea = new StringBuilder();

		synchronized(object) {

			LogUtil.log(1, "GC_SCC_SearchPosInfo_Polling Thread：strat " + Thread.currentThread().getName());

			int rtn =  mApi.GC_SCC_SearchPosInfo_Polling(roomNo, posInfoList, messageArea);
			String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_search_pos_info_polling_error);
			strErrMsg.delete(0, strErrMsg.length());
			strErrMsg.append(strMsg);

			LogUtil.log(1, "GC_SCC_SearchPosInfo_Polling Thread：end " + Thread.currentThread().getName());

			return rtn;
		}
	}


	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_SetBackupData(SMBACKUPDATA data) {
		// Pass-through of backup data without message conversion.
		return mApi.GC_SCC_SetBackupData(data);
	}


	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetBackupData(SMBACKUPDATA data) {
		return mApi.GC_SCC_GetBackupData(data);
	}


	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public void GC_SCC_GetUserSig(StringBuilder data) {
		// Fills the builder directly and returns nothing.
		mApi.GC_SCC_GetUserSig(data);
	}


	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public void GC_SCC_GetAuthInfo(StringBuilder strTermId, StringBuilder strTermSig, StringBuilder strGuid, StringBuilder strUserSig) {
		mApi.GC_SCC_GetAuthInfo(strTermId, strTermSig, strGuid, strUserSig);
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public void GC_SCC_GetAuthSessionCookie(boolean isReAuth,StringBuilder strSessionCookie) {
		// The flag is passed on unchanged, and the cookie is written into the builder by mApi.
		mApi.GC_SCC_GetAuthSessionCookie(isReAuth,strSessionCookie);
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetSetiingRegionInfo(SMRGNSETTING data) {
		return mApi.GC_SCC_GetSetiingRegionInfo(data);
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public void GC_SCC_ChangeRegion(String strRegionCode) {
		 mApi.GC_SCC_ChangeRegion(strRegionCode);
	}

	public int GC_SCC_SearchGEMSpotKeyword(SMGEMSPOTSEARCH gemSpotSearch,
			List<SMGEMSPOT> gemSpot,SMGEMSPOTNUM gemSpotNum,StringBuilder strErrorCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_SearchGEMSpotKeyword(gemSpotSearch, gemSpot, gemSpotNum, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_search_gem_spot_keyword_error);
		strErrorCode.delete(0, strErrorCode.length());
		strErrorCode.append(strMsg);

		return rtn;
	}
	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetGEMSpotInfo(long lSpotId, SMGEMSPOTINFO gemSpotInfo, StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetGEMSpotInfo(lSpotId, gemSpotInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_gem_spot_info_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		return rtn;

	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetGCMProjectNo(StringBuilder strProjectNo, StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetGCMProjectNo(strProjectNo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_gcm_project_no_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_RegeneratePushNotify(SMGCMPUSHINFO pushInfo, StringBuilder strErrMsg) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_RegeneratePushNotify(pushInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_regenerate_push_notify_error);
		strErrMsg.delete(0, strErrMsg.length());
		strErrMsg.append(strMsg);

		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_SearchGroup(int iType, String strGroupName, int iOffset, int iLimit,
			List<SMGROUP> groupInfoList, StringBuilder strGroupInfoNum, StringBuilder strErrCd) {

		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_SearchGroup(iType, strGroupName, iOffset, iLimit, groupInfoList, strGroupInfoNum, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_search_group_error);
		strErrCd.delete(0, strErrCd.length());
		strErrCd.append(strMsg);

		return rtn;

	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetNoticeList(String strLang, int iType, int iLimit,
			List<SMNOTICEINFO> noticeList, StringBuilder strGroupInfoNum, StringBuilder strErrCd) {

		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetNoticeList(strLang, iType, iLimit, noticeList, strGroupInfoNum, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_notice_list_error);
		strErrCd.delete(0, strErrCd.length());
		strErrCd.append(strMsg);

		return rtn;

	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetNotice(int iNoticeId, StringBuilder strNotice, StringBuilder strErrCd) {

		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetNotice(iNoticeId,strNotice, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_notice_error);
		strErrCd.delete(0, strErrCd.length());
		strErrCd.append(strMsg);

		return rtn;

	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_SearchUser(SMUSERSRCH userSrch, List<SMUSERINFO> userInfo, StringBuilder strUserInfoNum, StringBuilder strErrCd) {

		StringBuilder messageArea = new StringBuilder();

		int rtn =  mApi.GC_SCC_SearchUser(userSrch, userInfo, strUserInfoNum, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_search_user_error);
		strErrCd.delete(0, strErrCd.length());
		strErrCd.append(strMsg);

		return rtn;
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetPersonalInformation(int iOffset, int iLimit, int iStatus,
			List<SMPERSONALINFO> personalInfoList,StringBuilder strPersonalInfoNum,StringBuilder strErrCode) {

		StringBuilder messageArea = new StringBuilder();

		// Reading and updating personal information share the polling lock, so neither overlaps a
		// polling call.
		synchronized(object) {
			int rtn = mApi.GC_SCC_GetPersonalInformation(iOffset, iLimit, iStatus,
					personalInfoList, strPersonalInfoNum, messageArea);
			String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_personal_information_error);
			strErrCode.delete(0, strErrCode.length());
			strErrCode.append(strMsg);
			return rtn;
		}
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_UpdatePersonalInformation(int[] messageGuidList, int iType,StringBuilder strErrCode) {

		StringBuilder messageArea = new StringBuilder();

		synchronized(object) {

			int rtn = mApi.GC_SCC_UpdatePersonalInformation(messageGuidList,iType,messageArea);
			String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_update_personal_information_error);
			strErrCode.delete(0, strErrCode.length());
			strErrCode.append(strMsg);
			return rtn;
		}
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_GetShowRatingReqDialog() {

		// Even this argument-free query takes the shared lock, so it waits for any polling call in
		// progress.
		synchronized(object) {
			return mApi.GC_SCC_GetShowRatingReqDialog();
		}
	}

	/**
	 * SMCComApiSetの呼び出し
	 *
	 */
	public int GC_SCC_RegenerateRating(int iRating,StringBuilder strErrCode) {

		StringBuilder messageArea = new StringBuilder();
		synchronized(object) {

			int rtn = mApi.GC_SCC_RegenerateRating(iRating,messageArea);
			String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_regenerate_rating_error);
			strErrCode.delete(0, strErrCode.length());
			strErrCode.append(strMsg);

			return rtn;
		}
	}

	/**
	 * GEMの「いいね」をしているユーザ情報を取得する
	 *
	 */
	public int GC_SCC_GetLikeGEM(String strGemId, int iLimit, List<SMGEMLIKEINFO> gemLike, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetLikeGEM(strGemId, iLimit, gemLike, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(),
				R.string.api_get_like_gem_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}


	/**
	 * ドライブチェック結果を取得
	 *
	 */
	public int GC_SCC_GetDriveCheck(String strTripId, StringBuilder responceJson, StringBuilder strErrCode) {

		// mApi reports the location of a response file, not the data. This method reads and checks
		// that file itself.
		StringBuilder strFilePath = new StringBuilder();
		int rtn = mApi.GC_SCC_GetDriveCheck(strTripId, strFilePath);
		// A non-zero result from mApi is returned as is, with strErrCode left untouched and no
		// file read.
		if (rtn == 0) {

			File file = new File(strFilePath.toString());
			// A missing response file after a successful call is turned into a failure with no
			// message text.
			if (file.exists()) {

				JSONObject jsonObject;
				StringBuilder jsonString = new StringBuilder();
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(file));
					String readLineText;
	            	// Every line is re-joined with a trailing newline, so the text appended to
	            	// responceJson keeps its line breaks plus one extra at the end.
	            	while( (readLineText = br.readLine()) != null ){
	            		jsonString.append(readLineText);
	            		jsonString.append("\n");
	            	}

					jsonObject = new JSONObject(jsonString.toString());

					// getString throws JSONException when api_status is absent, which the catch
					// below maps to ERROR_FAILED_GET.
					String messageCode = jsonObject.getString("api_status");
					// Only codes starting with "SMSAPII" count as success; any other status turns
					// a zero result into ERROR_FAILED_GET before the message is built.
					if (!messageCode.startsWith("SMSAPII")) {
						rtn = ERROR_FAILED_GET;
					}
					// The status code itself is fed to getErrorMessage. A success leaves rtn at 0
					// and so gives an empty message.
					String strMsg = getErrorMessage(rtn, messageCode, R.string.api_get_drive_check_error);
					strErrCode.delete(0, strErrCode.length());
					strErrCode.append(strMsg);

					// The raw JSON is appended, not assigned, so the caller should pass an empty
					// builder. The response file is not deleted here.
					responceJson.append(jsonString);

				} catch (FileNotFoundException e) {
					// Read or parse failures set the result but do not touch strErrCode, so the
					// caller's earlier message text stays in place.
					rtn = ERROR_FAILED_GET;
				} catch (IOException e) {
					rtn = ERROR_FAILED_GET;
				} catch (JSONException e) {
					rtn = ERROR_FAILED_GET;
				} finally {
					// The reader is closed whether parsing succeeded or not. A failure to close is
					// ignored and does not change the result.
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
						}
					}
				}
			}
			else {
				// Same failure code as a read error when the file is missing.
				rtn = ERROR_FAILED_GET;
			}
		}
		return rtn;
	}


	/**
	 * 運転履歴一覧を取得
	 *
	 */
	public int GC_SCC_GetDriveCheckList(String strTripId, int iLimit, DriveCheckListInfo driveCheckListInfo, StringBuilder strErrCode) {
		// Same file-based flow as GC_SCC_GetDriveCheck, but the parsed fields go into
		// driveCheckListInfo and no raw JSON is returned.
		StringBuilder strFilePath = new StringBuilder();
		int rtn = mApi.GC_SCC_GetDriveCheckList(strTripId, iLimit, strFilePath);
		if (rtn == 0) {
			File file = new File(strFilePath.toString());
			if (file.exists()) {
				StringBuilder jsonString = new StringBuilder();
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(file));
					String readLineText;
					while( (readLineText = br.readLine()) != null ){
						jsonString.append(readLineText);
						jsonString.append("\n");
					}

					// Any JSON syntax error here aborts the whole method with ERROR_FAILED_GET.
					JSONObject jsonObject = new JSONObject(jsonString.toString());

					String messageCode = jsonObject.getString("api_status");
					if (!messageCode.startsWith("SMSAPII")) {
						rtn = ERROR_FAILED_GET;
					}
					String strMsg = getErrorMessage(rtn, messageCode, R.string.api_get_drive_check_list_error);
					strErrCode.delete(0, strErrCode.length());
					strErrCode.append(strMsg);

					// This runs after strErrCode has been written, so a missing user_message still
					// leaves that message set while the result becomes ERROR_FAILED_GET.
					driveCheckListInfo.mUserMessage = jsonObject.getString("user_message");
					try {
						// last_flg is optional. If it is absent or not an int, it defaults to 1.
						driveCheckListInfo.mLastFlg = jsonObject.getInt("last_flg");
					}
					catch (JSONException e) {
						driveCheckListInfo.mLastFlg = 1;
					}

					// trip_list の解析失敗は無視する
					try {
						// A missing or non-array trip_list is swallowed by the catch below,
						// leaving mTripList as it was and the result unchanged.
						JSONArray jsonTripList = jsonObject.getJSONArray("trip_list");
						// The list is replaced before the loop. If an item fails to parse midway,
						// the items already added stay and the rest are dropped, with no error
						// reported.
						driveCheckListInfo.mTripList = new ArrayList<DriveCheckListInfo.Item>();

						for (int i = 0; i < jsonTripList.length(); i++) {
							JSONObject jsonTripItem = jsonTripList.getJSONObject(i);
							DriveCheckListInfo.Item item = new DriveCheckListInfo.Item();
							// isNull is true both for a missing key and for a JSON null, so either
							// case stores Java null and never throws.
							if (jsonTripItem.isNull("trip_id")) {
								item.mTripId = null;
							}
							else {
								item.mTripId = jsonTripItem.getString("trip_id");
							}
							if (jsonTripItem.isNull("departure_time")) {
								item.mDepartureTime = null;
							}
							else {
								// Times are read as long and the score as int. Boxed fields let
								// null mean that the value was absent.
								item.mDepartureTime = jsonTripItem.getLong("departure_time");
							}
							if (jsonTripItem.isNull("arrival_time")) {
								item.mArrivalTime = null;
							}
							else {
								item.mArrivalTime = jsonTripItem.getLong("arrival_time");
							}
							if (jsonTripItem.isNull("score_total")) {
								item.mScoreTotal = null;
							}
							else {
								item.mScoreTotal = jsonTripItem.getInt("score_total");
							}
							if (jsonTripItem.isNull("trip_memo")) {
								item.mTripMemo = null;
							}
							else {
								item.mTripMemo = jsonTripItem.getString("trip_memo");
							}
							if (jsonTripItem.isNull("p_hdba")) {
								item.mPHdba = null;
							}
							else {
								item.mPHdba = jsonTripItem.getString("p_hdba");
							}
							if (jsonTripItem.isNull("rank_reliability")) {
								item.mRankReliability = null;
							}
							else {
								item.mRankReliability = jsonTripItem.getString("rank_reliability");
							}
							if (jsonTripItem.isNull("ranking")) {
								item.mRanking = null;
							}
							else {
								item.mRanking = jsonTripItem.getString("ranking");
							}
							// Items keep the order of the JSON array.
							driveCheckListInfo.mTripList.add(item);
						}
					}
					catch (JSONException e) {
					}
				}
				catch (FileNotFoundException e) {
					// Errors from reading the file or parsing the top level, including a missing
					// api_status or user_message, end up here with ERROR_FAILED_GET.
					rtn = ERROR_FAILED_GET;
				}
				catch (IOException e) {
					rtn = ERROR_FAILED_GET;
				}
				catch (JSONException e) {
					rtn = ERROR_FAILED_GET;
				}
				finally {
					if (br != null) {
						try {
							br.close();
						}
						catch (IOException e) {
						}
					}
				}
			}
			else {
				rtn = ERROR_FAILED_GET;
			}
		}
		return rtn;
	}

	/**
	 * 運転評価の☆数を更新
	 *
	 */
	public int GC_SCC_UpdateDriveCheckStar(String strTripId, int iStarNum, StringBuilder responceJson, StringBuilder strErrCode) {

		// Mirrors GC_SCC_GetDriveCheck, except that every failure is reported as
		// ERROR_FAILED_UPDATE. It has the same value, -4, so callers cannot tell the two apart.
		StringBuilder strFilePath = new StringBuilder();
		int rtn = mApi.GC_SCC_UpdateDriveCheckStar(strTripId, iStarNum, strFilePath);
		if (rtn == 0) {

			File file = new File(strFilePath.toString());
			if (file.exists()) {

				JSONObject jsonObject;
				StringBuilder jsonString = new StringBuilder();
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(file));
					String readLineText;
	            	while( (readLineText = br.readLine()) != null ){
	            		jsonString.append(readLineText);
	            		jsonString.append("\n");
	            	}

					jsonObject = new JSONObject(jsonString.toString());

					String messageCode = jsonObject.getString("api_status");
					if (!messageCode.startsWith("SMSAPII")) {
						// A status without the "SMSAPII" prefix marks the update as failed even
						// though mApi returned 0.
						rtn = ERROR_FAILED_UPDATE;
					}
					String strMsg = getErrorMessage(rtn, messageCode, R.string.api_update_drive_check_star_error);
					strErrCode.delete(0, strErrCode.length());
					strErrCode.append(strMsg);

					responceJson.append(jsonString);

				} catch (FileNotFoundException e) {
					rtn = ERROR_FAILED_UPDATE;
				} catch (IOException e) {
					rtn = ERROR_FAILED_UPDATE;
				} catch (JSONException e) {
					rtn = ERROR_FAILED_UPDATE;
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
						}
					}
				}
			}
			else {
				rtn = ERROR_FAILED_UPDATE;
			}
		}
		return rtn;
	}

	/**
	 * 料金情報の取得
	 *
	 */
	public int GC_SCC_GetParkingrate(int iCompanyId, int iStoreId, SMSTOREPARKINGINFO parkingInfo, StringBuilder strErrCode){
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetParkingrate(iCompanyId, iStoreId, parkingInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_parking_rate_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * マッピング登録
	 *
	 */
	public int GC_SCC_RegenerateMapping(SMMAPPINGINFO mappingInfo, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_RegenerateMapping(mappingInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_regenerate_mapping_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * マッピング更新
	 *
	 */
	public int GC_SCC_UpdateMapping(SMMAPPINGINFO mappingInfo, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_UpdateMapping(mappingInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_update_mapping_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * マッピング削除
	 *
	 */
	public int GC_SCC_DeleteMapping(String strMappingId, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_DeleteMapping(strMappingId, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_delete_mapping_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * マッピング検索
	 *
	 */
	public synchronized int GC_SCC_SearchMapping(SMMAPPINGSRCH mappingSrch,
			List<SMMAPPINGSRCHRES> mappingInfo, SMMAPPINGNUM mappingInfoNum, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		// The whole method is synchronized on this instance, a monitor separate from the shared
		// lock object, so it blocks only other calls to this method.
		int rtn = mApi.GC_SCC_SearchMapping(mappingSrch, mappingInfo, mappingInfoNum, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_search_mapping_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * マッピングID指定の情報取得
	 *
	 */
	public int GC_SCC_SearchMappingId(String strMappingId,
			SMMAPPINGIDSRCHRES mappingInfo, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_SearchMappingId(strMappingId, mappingInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_search_mapping_id_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * マッピング履歴取得
	 */
	public int GC_SCC_GetMappingHistory(String strMappingId,
			int iStartPos, int iMaxCnt, List<SMMAPPINGHISTORY> mappingInfo, SMMAPPINGNUM mappingInfoNum, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetMappingHistory(strMappingId, iStartPos, iMaxCnt, mappingInfo, mappingInfoNum, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_mapping_history_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * マッピングコメント登録
	 */
	public int GC_SCC_RegenerateMappingComment(String strMappingId, String strComment, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_RegenerateMappingComment(strMappingId, strComment, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_regenerate_mapping_comment_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * マッピングコメント更新
	 */
	public int GC_SCC_UpdateMappingComment(String strMappingId,
			int iCommentId, String strComment, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_UpdateMappingComment(strMappingId, iCommentId,
				strComment, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_update_mapping_comment_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * マッピングコメント削除
	 */
	public int GC_SCC_DeleteMappingComment(String strMappingId, int iCommentId,StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_DeleteMappingComment(strMappingId, iCommentId, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_delete_mapping_comment_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * マッピングコメント取得
	 */
	public int GC_SCC_GetMappingComment(String strMappingId, int iStartPos, int iMaxCnt,
			List<SMMAPPINGCOMMENTINFO> commentInfo,
			SMMAPPINGNUM commentInfoNum, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetMappingComment(strMappingId, iStartPos, iMaxCnt,
				commentInfo, commentInfoNum, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_mapping_comment_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 *　マッピング「いいね」登録
	 */
	public long GC_SCC_RegenerateMappingLike(String strMappingId, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		long rtn = mApi.GC_SCC_RegenerateMappingLike(strMappingId, messageArea);
		// Non-negative long results are replaced by 0, so success gives an empty message and
		// clears the caller's builder. This differs from GC_SCC_LikeGEM, which leaves the builder
		// alone on success.
		int rtn2 = 0;
		if(0 > rtn){
			rtn2 = (int)rtn;
		}
		// Example: a result of -4 passes through as -4 and yields a message, while a result of 37
		// becomes 0 and yields "".
		String strMsg = getErrorMessage(rtn2, messageArea.toString(), R.string.api_regenerate_mapping_like_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 *　マッピング「いいね」削除
	 */
	public long GC_SCC_DeleteMappingLike(String strMappingId, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		long rtn = mApi.GC_SCC_DeleteMappingLike(strMappingId, messageArea);
		int rtn2 = 0;
		if(0 > rtn){
			rtn2 = (int)rtn;
		}
		String strMsg = getErrorMessage(rtn2, messageArea.toString(), R.string.api_delete_mapping_like_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}
	/**
	 *　マッピング「いいね」取得
	 */
	public int GC_SCC_GetMappingLike(String strMappingId, int iStartPos, int iMaxCnt,
			List<SMMAPPINGLIKEINFO> likeInfo, SMMAPPINGNUM likeInfoNum, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetMappingLike(strMappingId, iStartPos, iMaxCnt,
				likeInfo, likeInfoNum, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_mapping_like_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 *　マッピングレート登録
	 */
	public int GC_SCC_RegenerateMappingRate(String strMappingId, int iRating, StringBuilder strRating, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn =  mApi.GC_SCC_RegenerateMappingRate(strMappingId, iRating, strRating, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_regenerate_mapping_rate_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 *　マッピングレート取得
	 */
	public int GC_SCC_GetMappingRate(String strMappingId, int iRatingType,
			int iStartPos, int iMaxCnt,
			List<SMMAPPINGRATEINFO> rateInfo, SMMAPPINGNUM rateInfoNum, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetMappingRate(strMappingId, iRatingType, iStartPos, iMaxCnt,
				rateInfo, rateInfoNum, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_mapping_rate_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * パッケージアクセス権取得
	 */
	public int GC_SCC_RegenerateAccessCode(String strAccessCode, String strDirPath, SMPACKAGEGROUPINFO packageInfo, StringBuilder strErrCode){
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_RegenerateAccessCode(strAccessCode, strDirPath, packageInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_regenerate_access_code_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * パッケージアクセス権解除
	 */
	public int GC_SCC_ReleaseAccessCode(String strAccessCode, StringBuilder strErrCode){
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_ReleaseAccessCode(strAccessCode, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_release_access_code_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * パッケージ一覧取得
	 */
	public int GC_SCC_GetPackageList(int mode, String strDirPath, List<SMPACKAGEGROUPINFO> packageInfo, StringBuilder strErrCode){
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetPackageList(mode, strDirPath, packageInfo, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_package_list_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * ロック
	 */
	public int GC_SCC_LockPackage(String strDirPath){
		// Lock, unlock and password calls below are plain pass-throughs, so their failures carry
		// no message text.
		int rtn = mApi.GC_SCC_LockPackage(strDirPath);
		return rtn;
	}

	/**
	 * ロック解除
	 */
	public int GC_SCC_UnLockPackage(int iMode, SMPACKAGEINFO packageInfo, String strPackagePath){
		// The mode and package info are forwarded unchanged. The unlock outcome is only the
		// returned int.
		int rtn = mApi.GC_SCC_UnLockPackage(iMode, packageInfo, strPackagePath);
		return rtn;
	}

	/**
	 * パッケージ共通　パスワード更新
	 */
	public int GC_SCC_UpdatePassword(String strPassword, String strNewPassword, StringBuilder strErrCode){
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_UpdatePassword(strPassword, strNewPassword, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_update_password_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * パッケージ共通　パスワード取得
	 */
	public int GC_SCC_GetPassword(StringBuilder strPassword){
		// The password is written into the builder by mApi. No conversion is done here.
		int rtn = mApi.GC_SCC_GetPassword(strPassword);
		return rtn;
	}

	/**
	 * プローブ取得
	 */
	public int GC_SCC_GetProbeInfo(SMPROBESRCH probeSrch,
			List<SMPROBEINFO> probeInfo, SMPROBEINFONUM probeInfoNum, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetProbeInfo(probeSrch, probeInfo, probeInfoNum, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_probe_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * OAuth情報取得
	 */
	public int GC_SCC_GetOAuthUrl(String strServiceId,
			StringBuilder strUrl, StringBuilder strSession, StringBuilder strErrCode) {
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_GetOAuthUrl(strServiceId, strUrl, strSession, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_oauth_url_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * パッケージ共通APIの呼び出し
	 *
	 */
	public int GC_SCC_ReqPackageCommon(SMPKGCOMMONPARAM param, StringBuilder responceJson, StringBuilder strErrCode) {

		StringBuilder strFilePath = new StringBuilder();
		// Like the drive-check calls, mApi returns a response file path. Here, though, the file is
		// always deleted once it has been read.
		int rtn = mApi.GC_SCC_ReqPackageCommon(param, strFilePath);
		if (rtn == 0) {
			File file = new File(strFilePath.toString());
			if (file.exists()) {

				JSONObject jsonObject;
				StringBuilder jsonString = new StringBuilder();
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(file));
					String readLineText;
	            	while( (readLineText = br.readLine()) != null ){
	            		jsonString.append(readLineText);
	            		jsonString.append("\n");
	            	}

					jsonObject = new JSONObject(jsonString.toString());

					String messageCode = jsonObject.getString("api_status");
					// user_message is required here. Its absence throws and the call fails with
					// ERROR_FAILED_GET.
					String message = jsonObject.getString("user_message");
					// Two status prefixes count as success: "SMSAPII" and "SMSAPICI". Anything
					// else becomes ERROR_FAILED_GET.
					if ( ! (messageCode.startsWith("SMSAPII") || messageCode.startsWith("SMSAPICI")) ) {
						rtn = ERROR_FAILED_GET;
					}

					// The four-argument overload lets the server's user_message replace the
					// generic fallback text when the code is not in the tables.
					String strMsg = getErrorMessage(rtn, messageCode, R.string.api_req_package_common_error, message);

					strErrCode.delete(0, strErrCode.length());
					strErrCode.append(strMsg);

					// Appended only after a successful parse, so a failure leaves responceJson as
					// it was.
					responceJson.append(jsonString);

				} catch (FileNotFoundException e) {
					rtn = ERROR_FAILED_GET;
				} catch (IOException e) {
					rtn = ERROR_FAILED_GET;
				} catch (JSONException e) {
					rtn = ERROR_FAILED_GET;
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
						}
					}
					// Runs in finally, so the response file is removed even when reading or
					// parsing fails. It is only reached when the file existed.
					file.delete();
				}
			}
			else {
				// No file means nothing to delete, and the call fails with no message text.
				rtn = ERROR_FAILED_GET;
			}
		}
		return rtn;
	}

	/**
	 * パッケージ一覧取得
	 */
	public int GC_SCC_PkgCmn_GetPackageList(String strDirPath, StringBuilder strErrCode){
		StringBuilder messageArea = new StringBuilder();

		int rtn = mApi.GC_SCC_PkgCmn_GetPackageList(strDirPath, messageArea);
		String strMsg = getErrorMessage(rtn, messageArea.toString(), R.string.api_get_package_list_error);
		strErrCode.delete(0, strErrCode.length());
		strErrCode.append(strMsg);

		return rtn;
	}

	/**
	 * パッケージの改ざんチェック
	 */
	public int GC_SCC_CheckTamperingPackage(String strPkgName, String strPkgVer, String strPkgDirPath){
		return mApi.GC_SCC_CheckTamperingPackage(strPkgName, strPkgVer, strPkgDirPath);
	}

	/**
	 * パッケージのアプリホワイトリストチェック
	 */
	public int GC_SCC_GetPackageWhiteList(String strPkgName, String strPkgVer){
		return mApi.GC_SCC_GetPackageWhiteList(strPkgName, strPkgVer);
	}

	/**
	 * 退会APIの呼び出し
	 */
	public int GC_SCC_ReqLeave(StringBuilder responceJson, StringBuilder strErrCode) {

		// The API name and an empty parameter string go to the generic request call, which writes
		// the server reply to a file.
		String strApiName = "usersettings/leave/";
		String strParam = "";

		StringBuilder strFilePath = new StringBuilder();
		// If this request fails, nothing is cleaned up and the login state is not changed.
		int rtn = mApi.GC_SCC_ReqApiCommon(strApiName, strParam, strFilePath);
		if (rtn == NO_ERROR) {
			// true asks getApiCommonResponce to delete the response file after reading it.
			rtn = getApiCommonResponce(strFilePath.toString(), responceJson, strErrCode, R.string.api_req_leave_error, true);

			// Local data is wiped only when the server confirmed the request with a "SMSAPII"
			// status.
			if(rtn == NO_ERROR){
				// Only plain files directly in these two directories are deleted. Subdirectories
				// and their contents are left in place.
				String[] targetDirectoryPaths = { NfxManager.getInstance().getNfxSetting().getTracksDataPath(),
										          NfxManager.getInstance().getNfxSetting().getTempDataPath() };
				for (String targetDirectoryPath : targetDirectoryPaths) {

					LogUtil.log(1, "targetDirectoryPath : " + targetDirectoryPath);

					File targetDirectory = new File(targetDirectoryPath);
					if (targetDirectory.exists()) {

						LogUtil.log(1, "targetDirectory exists.");

						// listFiles returns null when the path is not a readable directory, and
						// that case is skipped.
						File[] files = targetDirectory.listFiles();
						if (files != null) {

							LogUtil.log(1, "file count : " + files.length);

							for (File file : files) {
								// The result of each delete is ignored, so a file that cannot be
								// removed does not stop the loop or change the result.
								if (file.isFile()) {
									file.delete();
								}
							}
						}
					}
				}

				// DBも削除
				File sensorDbFile = new File(NfxManager.getInstance().getNfxSetting().getSensorDbFilePath());
				// The sensor database file is removed separately from the directory sweep.
				if (sensorDbFile.exists()) {
					sensorDbFile.delete();
				}

				// Clears stored credentials, the agreement flag, beacon and OAuth settings, so a
				// later start cannot sign in automatically with the old account.
				Preferences.Key[] targetKeys = { Preferences.Key.PREFERENCE_KEY_PKG_SEVER_ON,
						                         Preferences.Key.SERVICE_AGREEMENT,
										         Preferences.Key.BEACON_UUID,
										         Preferences.Key.BEACON_MAJOR,
										         Preferences.Key.USER_ID,
										         Preferences.Key.USER_PASSWORD,
										         Preferences.Key.CORP_CODE,
										         Preferences.Key.AUTO_SIGN_IN,
										         Preferences.Key.OAUTH_SERVICE_ID,
										         Preferences.Key.OAUTH_TOKEN_LIMIT };
				for (Preferences.Key key : targetKeys) {
					Preferences.getInstance().remove(key);
				}
			}

			// The login state changes to LOGOUT whenever the request itself succeeded, even if the
			// response reported a failure and no local data was wiped.
			NfxManager.getInstance().changeLoginState(LoginStateChangeEventListener.LoginState.LOGOUT);
		}
		return rtn;
	}

	/**
	 * Trip プローブ一覧取得
	 */
	public int GC_SCC_GetTripProbeList(String strTripId, StringBuilder responceJson, StringBuilder strErrCode) {

		int rtn;
		// Trip ids must be exactly 15 characters. Any other length is rejected before any cache or
		// network access.
		final int LENGTH_OF_TRIP_ID = 15;

		// Nothing is written to responceJson or strErrCode for a rejected id.
		if (strTripId.length() != LENGTH_OF_TRIP_ID) {

			rtn = ERROR_INVALID_PARAM;

		} else {

			// The cache lives in the tracks directory, the same directory GC_SCC_ReqLeave empties,
			// so leaving the service also clears cached probe lists.
			String probeCacheDirectoryPath = NfxManager.getInstance().getNfxSetting().getTracksDataPath();
			String userId = Preferences.getInstance().getString(Preferences.Key.USER_ID);
			String corpCode = Preferences.getInstance().getString(Preferences.Key.CORP_CODE);

			boolean cacheValid = true;
			// Caching is used only when the directory, user id and corporate code are all
			// non-empty, because they make up the cache key.
			if ((probeCacheDirectoryPath == null) || (probeCacheDirectoryPath.length() <= 0)
					|| (userId == null) || (userId.length() <= 0)
					|| (corpCode == null) || (corpCode.length() <= 0)) {
				cacheValid = false;
			}

			// The name binds a cached list to trip, user and company. Example: trip
			// "123456789012345", user "u1" and code "c9" give "123456789012345_u1_c9.json".
			File probeCacheFile = new File(probeCacheDirectoryPath, String.format("%s_%s_%s.json", strTripId, userId, corpCode));
			LogUtil.log(1, "probeCacheFile ( " + probeCacheFile.toString() + " ) is exists : " + probeCacheFile.exists());

			// A cache hit skips the network. The file is parsed with deleteFileFlag false, so it
			// stays for later calls.
			if (cacheValid && probeCacheFile.exists()) {

				// A cached file whose status is not "SMSAPII" is still reported as a failure here
				// and is not refetched.
				rtn = getApiCommonResponce(probeCacheFile.toString(), responceJson, strErrCode, R.string.api_get_trip_probe_list_error, false);

			} else {

				//GC_SCC_ReqApiCommon()のパラメータメモ：①見たいAPI名②そのAPIに渡したいパラメータ文字列
				final String strApiName = "drive/tripprobelist/";
				// The trip id is sent as a single query-style parameter.
				final String strParam = "trip_id=" + strTripId;

				StringBuilder strFilePath = new StringBuilder();
				// On a cache miss the list is fetched into a temporary response file whose path
				// comes back in strFilePath.
				rtn = mApi.GC_SCC_ReqApiCommon(strApiName, strParam, strFilePath);
				if (rtn == NO_ERROR) {

					// Parsed without deletion so that, if it is valid, the same file can be moved
					// into the cache below.
					rtn = getApiCommonResponce(strFilePath.toString(), responceJson, strErrCode, R.string.api_get_trip_probe_list_error, false);
					if (rtn == NO_ERROR) {

						// When the cache key is incomplete, the response is still returned but
						// never stored.
						if (cacheValid) {

							File tempProbeFile = new File(strFilePath.toString());
							// The preference gives the cache limit in megabytes, defaulting to 10,
							// which is 10 × 1024 × 1024 = 10485760 bytes.
							long probeListCacheSize = Preferences.getInstance().getInt(Preferences.Key.PROBE_LIST_CACHE_SIZE, 10) * 1024 * 1024;
							LogUtil.log(1, "probeListCacheSize : " + probeListCacheSize + " bytes");

							File probeCacheDirectory = new File(probeCacheDirectoryPath);
							// A response at least as large as the whole limit is never cached,
							// because no amount of eviction could make room for it.
							if (probeListCacheSize > tempProbeFile.length()) {
								// The directory is created on demand. If it neither exists nor can
								// be created, caching is skipped.
								if (probeCacheDirectory.exists() || probeCacheDirectory.mkdirs()) {
									// Orders cache files by full path. Within one directory this
									// is name order, which starts with the trip id, so lower trip
									// ids are evicted first.
									Comparator<File> comparator = new Comparator<File>() {
										@Override
										public int compare(File file1, File file2) {
											return file1.toString().compareTo(file2.toString());
										}
									};
									// Files are evicted until the new response fits. The rename
									// happens only when eviction succeeded; a failed rename just
									// leaves the temp file for deletion below.
									if (deleteOldCache(probeCacheDirectory, probeListCacheSize, tempProbeFile.length(), comparator)) {
										// The return value of renameTo is ignored. Success is
										// detected only by the temporary file no longer existing.
										tempProbeFile.renameTo(probeCacheFile);
									}
								}
							}
						}
					}

					// Removes the temporary response file whenever it was not moved into the
					// cache, including after a failed status or a parse error.
					if (new File(strFilePath.toString()).exists()) {
						new File(strFilePath.toString()).delete();
					}
				}
			}
		}

		return rtn;
	}

	/**
	 * APIレスポンスファイルを解析する
	 *
	 */
	private static int  getApiCommonResponce(String strFilePath, StringBuilder responceJson,
			StringBuilder strErrCode,int errorMessageId,boolean deleteFileFlag){

		// Starts as success, and only a non-"SMSAPII" status or a read or parse error changes it.
		// Every failure path gives ERROR_FAILED_GET.
		int rtn = 0;
		LogUtil.log(1, "strFilePath : " + strFilePath);
		File file = new File(strFilePath);
		LogUtil.log(1, "file.exists() : " + file.exists());
		// A missing file fails without touching strErrCode or responceJson.
		if (file.exists()) {
			StringBuilder jsonString = new StringBuilder();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));
				String readLineText;
				while( (readLineText = br.readLine()) != null ){
					jsonString.append(readLineText);
					jsonString.append("\n");
				}

				// The full response body is logged, including any user data it contains.
				LogUtil.log(1, "jsonString : " + jsonString);
				JSONObject jsonObject = new JSONObject(jsonString.toString());

				String messageCode = jsonObject.getString("api_status");
				String message = jsonObject.getString("user_message");
				// Only "SMSAPII" counts as success here. The extra "SMSAPICI" prefix accepted by
				// GC_SCC_ReqPackageCommon is treated as a failure.
				if (!messageCode.startsWith("SMSAPII")) {
					rtn = ERROR_FAILED_GET;

					LogUtil.log(1, "messageCode : " + messageCode);

				}

				// The server's user_message is passed along so it can stand in for the generic
				// text for codes not in the tables.
				String strMsg = getErrorMessage(rtn, messageCode, errorMessageId, message);
				strErrCode.delete(0, strErrCode.length());
				strErrCode.append(strMsg);

				// The raw JSON is appended only after a successful parse. Missing api_status or
				// user_message keys skip this and fail.
				responceJson.append(jsonString);

			} catch (JSONException e) {
				rtn = ERROR_FAILED_GET;

				LogUtil.log(1, "e : " + e);

			}catch (FileNotFoundException e) {
				rtn = ERROR_FAILED_GET;

				LogUtil.log(1, "e : " + e);

			} catch (IOException e) {
				rtn = ERROR_FAILED_GET;

				LogUtil.log(1, "e : " + e);

			}  finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
				// The file is deleted only when requested, even after a failure. Cached probe
				// lists pass false so they survive being read.
				if(deleteFileFlag){
					file.delete();
				}
			}
		}
		else {
			// Same code as a parse failure, so callers cannot tell a missing file from invalid
			// content.
			rtn = ERROR_FAILED_GET;
		}

		return rtn;
	}

	/**
	 * Deletes files in comparator order until the existing files plus newFileSize fit within
	 * cacheDirectorySize. It returns true when they fit and false when they cannot.
	 */
	public static boolean deleteOldCache(File cacheDirectory, long cacheDirectorySize, long newFileSize, Comparator<File> comparator) {

		// A null listing, for a missing or unreadable directory, returns false straight away, so
		// no new file is cached.
		File[] files = cacheDirectory.listFiles();
		if (files != null) {

			// Sorting happens before directories are filtered out, but only the files are kept, so
			// directories are never deleted.
			Arrays.sort(files, comparator);

			// Working list of deletion candidates. The first entry is always the next one to
			// delete.
			List<File> fileList = new ArrayList<File>();
			for (File file : files) {
				if (file.isFile()) {
					fileList.add(file);
				}
			}

			boolean result = true;
			while (true) {

				// The total is recomputed from file lengths on every pass, so a removed entry
				// stops counting even if its delete failed.
				long allFileSize = getAllFileSize(fileList);
				// Example: limit 10 MB, files of 4, 3 and 2 MB, new file 5 MB. First 9+5=14 > 10,
				// so the 4 MB file goes; then 5+5=10 ≤ 10, so the loop stops and returns true.
				if (allFileSize + newFileSize <= cacheDirectorySize) {
					break;
				}
				else {
					LogUtil.log(1, "allFileSize : " + allFileSize + ", newFileSize : " + newFileSize + ", >"
										   + " cacheDirectorySize : " + cacheDirectorySize);

					// With nothing left to delete and still no room, the method gives up and
					// returns false. The files already deleted stay deleted.
					if (fileList.size() == 0) {
						result = false;
						break;
					}

					LogUtil.log(1, "delete fileList.get(0) : " + fileList.get(0)
					                       + ", fileList.get(0).length() : " + fileList.get(0).length());

					// The delete result is not checked. The entry is dropped from the list either
					// way, which is what ends the loop.
					fileList.get(0).delete();
					fileList.remove(0);
				}
			}
			return result;
		}
		// Reached only when the directory listing failed.
		return false;
	}

	/**
	 * Sums File.length over the list. A file that no longer exists reports 0, so an empty list
	 * totals 0.
	 */
	private static long getAllFileSize(List<File> fileList) {
		long length = 0;
		for (File file : fileList) {
			length += file.length();
		}
		return length;
	}
}
