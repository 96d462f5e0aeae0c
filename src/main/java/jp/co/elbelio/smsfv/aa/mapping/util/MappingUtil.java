/*
 * Static helpers for the mapping feature. They turn a genre code into an icon or label from app
 * resources (genre 9 also uses an emote code), and decide which genres allow navigation,
 * favorites, likes, ratings, editing and edit reasons. They also fetch nearby mapping entries, but
 * only when the main map shows 50 m or less. getMappingList chains getScaleMeter, MappingModel and
 * isValidGenre, and isValidGenre accepts exactly the genre/emote pairs getMappingIcon has an icon
 * for. Each check* method tests one precondition, shows a long Toast on the given activity when it
 * fails, and returns false.
 */
package jp.co.elbelio.smsfv.aa.mapping.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public final class MappingUtil {

	/**
	 * Compared with the meters from getScaleMeter: levels 0 to 3 (12, 25, 25, 50 m) pass, and
	 * level 4 and above (100 m or more) do not.
	 */
	private static final int MAX_SCALE_MAPPING = 50;									// 50m縮尺以下の場合のみマッピング情報を取得する。
	
	/** コンストラクタ */
	private MappingUtil() {
	}
	
	/**
	 * ジャンルに対応するアイコンを取得する。
	 * @param context コンテキスト
	 * @param genre ジャンル
	 * @param mutterEmote つぶやきの感情
	 * @return アイコン
	 */
	public static Drawable getMappingIcon(Context context, int genre, int mutterEmote) {
		// Stays null for a null context, a genre outside 1 to 10, or genre 9 with an emote outside
		// 0 to 4, so callers must handle a null icon.
		Drawable dr = null;
		if(null != context) {
			Resources rsc = context.getResources();
			switch(genre) {
			case 1:
				dr = rsc.getDrawable(R.drawable.icon_genre_gem);
				break;
				
			case 2:
				dr = rsc.getDrawable(R.drawable.icon_genre_alert_accident);
				break;
				
			case 3:
				dr = rsc.getDrawable(R.drawable.icon_genre_alert_brake);
				break;
				
			case 4:
				dr = rsc.getDrawable(R.drawable.icon_genre_evacuation_site);
				break;
				
			case 5:
				dr = rsc.getDrawable(R.drawable.icon_genre_map_store);
				break;
				
			case 6:
				dr = rsc.getDrawable(R.drawable.icon_genre_map_impassable);
				break;
				
			case 7:
				dr = rsc.getDrawable(R.drawable.icon_genre_map_new_road);
				break;
				
			case 8:
				dr = rsc.getDrawable(R.drawable.icon_genre_map_no_road);
				break;
				
			case 9:
				// For genre 9 the emote picks the icon, e.g. emote 3 gives icon_genre_mutter_3 and
				// emote 5 leaves null.
				switch(mutterEmote) {
				case 0:
					dr = rsc.getDrawable(R.drawable.icon_genre_mutter_0);
					break;
				case 1:
					dr = rsc.getDrawable(R.drawable.icon_genre_mutter_1);
					break;
				case 2:
					dr = rsc.getDrawable(R.drawable.icon_genre_mutter_2);
					break;
				case 3:
					dr = rsc.getDrawable(R.drawable.icon_genre_mutter_3);
					break;
				case 4:
					dr = rsc.getDrawable(R.drawable.icon_genre_mutter_4);
					break;
				default:
					break;
				}
				break;
				
			case 10:
				dr = rsc.getDrawable(R.drawable.icon_genre_disaster);
				break;
				
			default:
				break;
			}
		}
		
		return dr;
	}
	
	/**
	 * ジャンルに対応する文字列を取得する。
	 * @param context コンテキスト
	 * @param genre ジャンル
	 * @return ジャンルを表す文字列
	 */
	public static String getGenreString(Context context, int genre) {
		// Returns an empty string, not null, for a null context or unknown genre; genre 9 gets one
		// label whatever its emote.
		String genreStr = "";
		if(null != context) {
			Resources rsc = context.getResources();
			
			switch(genre) {
			case 1:
				genreStr = rsc.getString(R.string.mapping_genre_gem);
				break;
				
			case 2:
				genreStr = rsc.getString(R.string.mapping_genre_alert_accident);
				break;
				
			case 3:
				genreStr = rsc.getString(R.string.mapping_genre_alert_brake);
				break;
				
			case 4:
				genreStr = rsc.getString(R.string.mapping_genre_evacuation_site);
				break;
				
			case 5:
				genreStr = rsc.getString(R.string.mapping_genre_map_store);
				break;
				
			case 6:
				genreStr = rsc.getString(R.string.mapping_genre_map_impassable);
				break;
				
			case 7:
				genreStr = rsc.getString(R.string.mapping_genre_map_new_road);
				break;
				
			case 8:
				genreStr = rsc.getString(R.string.mapping_genre_map_no_road);
				break;
				
			case 9:
				genreStr = rsc.getString(R.string.mapping_genre_mutter);
				break;
				
			case 10:
				genreStr = rsc.getString(R.string.mapping_genre_disaster);
				break;
				
			default:
				break;
			}
		}
		
		return genreStr;
	}
	
	/**
	 * 指定地点の周辺のマッピング情報を取得する。
	 * @param lat 緯度
	 * @param lon 経度
	 * @return マッピング情報リスト
	 */
	public static List<SMMAPPINGSRCHRES> getMappingList(double lat, double lon) {
		
		// Returned empty, never null, when the scale is out of range or the search yields nothing.
		List<SMMAPPINGSRCHRES> rtnList = new ArrayList<SMMAPPINGSRCHRES>();
		
		int scale = getScaleMeter();
		// A scale of 0 means there is no main viewport or the level is unmapped, so it is rejected
		// along with scales above 50.
		if((MAX_SCALE_MAPPING >= scale) && (0 < scale)) {
			// MappingModel fills this list in place; its third argument is scale/2 with integer
			// division, e.g. 50 gives 25, 25 gives 12 and 12 gives 6.
			List<SMMAPPINGSRCHRES> srchResList = new ArrayList<SMMAPPINGSRCHRES>();
			// マッピング情報を取得する。
			MappingModel.getInstance().getMappingInfoList(lat, lon, scale/2,srchResList);

			for(SMMAPPINGSRCHRES mappingInfo : srchResList) {
				// Keeping only valid genres means every returned entry also has an icon from
				// getMappingIcon; the rest are only logged.
				if(true == isValidGenre(mappingInfo.iGenre, mappingInfo.iMode)) {
					// 有効なジャンルの場合は、リストに格納する。
					rtnList.add(mappingInfo);
				}
				else {
					/** 無効なジャンルのデータはログを出力して除外する */	
					LogUtil.log(Log.DEBUG, "Mapping data has unknown genre [strMappingId : " + mappingInfo.strMappingId + ", iGenre : "+ mappingInfo.iGenre + "]");
				}
			}
		}
		
		return rtnList;
	}
	
	// 現在の地図表示倍率を取得する。
	public static int getScaleMeter() {
		
		// Stays 0 when MAIN() returns no viewport or the level is outside 0 to 13; levels 1 and 2
		// both give 25.
		int scale = 0;
		MapDisplay.MapViewport mapInfo = MapDisplay.MAIN();
		if(null != mapInfo) {
			switch(mapInfo.getScaleLevel()) {
				case 0:
					scale = 12;
					break;
					
				case 1:
					scale = 25;
					break;
					
				case 2: // 25 m レベル
					scale = 25;
					break;
					
				case 3: // 50 m レベル
					scale = 50;
					break;
					
				case 4: // 100 m レベル
					scale = 100;
					break;
					
				case 5: // 200 m レベル
					scale = 200;
					break;
					
				case 6: // 500 m レベル
					scale = 500;
					break;
					
				case 7: // 1 Km レベル
					scale = 1000;
					break;
					
				case 8: // 2.5 Km レベル
					scale = 2500;
					break;
					
				case 9: // 5 Km レベル
					scale = 5000;
					break;
					
				case 10: // 10 Km レベル
					scale = 10000;
					break;
					
				case 11: // 25 Km レベル
					scale = 25000;
					break;
					
				case 12: // 100 Km レベル
					scale = 100000;
					break;
					
				case 13: // 250 Km レベル
					scale = 250000;
					break;
					
				default:
					break;
			}
		}
		
		return scale;
	}
	
	/**
	 * ジャンルがナビ利用可能か判定する。
	 * @param genre ジャンル
	 * @return ジャンルがナビ利用可能の場合はtrue、そうでない場合はfalse
	 */
	public static boolean isValidNavigateGenre(int genre) {
		// Only genre 1 can be navigated to; every other value, including unknown ones, gives
		// false.
		boolean bRtnValid = false;
		
		switch(genre) {
		case 1:
			bRtnValid = true;
			break;
			
		default:
			break;
		}
		
		return bRtnValid;
	}
	
	/**
	 * ジャンルがお気に入り登録可能か判定する。
	 * @param genre ジャンル
	 * @return ジャンルがお気に入り登録可能の場合はtrue、そうでない場合はfalse
	 */
	public static boolean isValiedFavoriteGenre(int genre){
		boolean bRtnValid = false;
		
		switch(genre) {
		case 1:
			bRtnValid = true;
			break;
			
		default:
			break;
		}
		
		return bRtnValid;
	}
	
	/**
	 * マッピング情報を編集できるか判定する。
	 * @param mappingInfo マッピング情報
	 * @return マッピング情報を編集できる場合はtrue、そうでない場合はfalse
	 */
	public static boolean canEdit(SMMAPPINGSRCHRES mappingInfo){
		
		boolean bRtnValid = true;
		
		// iCanDelete 1 allows editing for any genre; otherwise only genres 1 and 9 are locked,
		// e.g. genre 9 with iCanDelete 0 gives false and genre 2 gives true.
		if(1 == mappingInfo.iCanDelete) {
			bRtnValid = true;
		}
		else {
			switch(mappingInfo.iGenre) {
			case 1:
			case 9:
				bRtnValid = false;
				break;
				
			default:
				break;
			}
		}
		return bRtnValid;
	}
	
	/**
	 * 編集理由を設定する必要があるか判定する。
	 * @param genre ジャンル
	 * @return ジャンルが編集理由を設定する必要があればtrue、そうでない場合はfalse
	 */
	public static boolean isNeedEditReasonGenre(int genre) {
		
		boolean bRtnValid = true;
		
		// Genres 1 and 9 need no reason, which is the same pair canEdit locks and isValidLikeGenre
		// accepts; unknown genres return true.
		switch(genre) {
		case 1:
		case 9:
			bRtnValid = false;
			break;
		default:
			break;
		} 
		return bRtnValid;
	}
	
	/**
	 * ネットワークにエラーがないか判定する。
	 * @param activity オフラインエラー時にメッセージを表示するアクティビティ
	 * @return エラーが存在する場合はfalse、存在しない場合はtrue
	 */
	public static boolean checkNetWorkNoError(Activity activity) {
		boolean bRtn = true;
		// The Toast needs a non-null activity, but false is returned either way, so a null
		// activity gives a silent check.
		if(!isNetoworkConnected()) {
			//オンラインじゃない
			if(null != activity) {
				Toast.makeText(activity, R.string.mapping_error_offline, Toast.LENGTH_LONG).show();
			}
			bRtn = false;
		}
		return bRtn;
	}
	
	/**
	 * ガイド中でないか判定する。
	 * @param activity ガイド中にメッセージを表示するアクティビティ
	 * @return ガイド中の場合はfalse、ガイド中でない場合はtrue
	 */
	public static boolean checkNotGuiding(Activity activity) {
		boolean bRtn = true;
		if(isGuiding()) {
			//ガイド中
			if(null != activity) {
				Toast.makeText(activity, R.string.mapping_error_guiding, Toast.LENGTH_LONG).show();
			}
			bRtn = false;
		}
		return bRtn;
	}
		
	/**
	 * ガイド中か判定する。
	 * @return ガイド中の場合はtrue、ガイド中でない場合はfalse
	 */
	public static boolean isGuiding() {
		boolean bRtn = false;
		
		// Either source alone counts as guiding: the operator's navi mode being NAVI_MODE_GUIDE,
		// or Guidance reporting guidance.
		if(MapActivityOperator.NAVI_MODE_GUIDE == MapActivityOperator.getInstance().getNaviMode()
				|| Guidance.getInstance().isGuiding()) {
			bRtn = true;
		}
		
		return bRtn;
	}
	
	/**
	 * コメント文字列が正常か判定する。
	 * @param activity コメント未入力時にメッセージを表示するアクティビティ
	 * @param commentText コメント文字列
	 * @return コメント文字列にエラーが存在する場合はfalse、存在しない場合はtrue
	 */
	public static boolean checkCommentText(Activity activity, CharSequence commentText) {
		boolean bRtn = true;
		// trim makes whitespace-only text count as empty, e.g. "  " returns false just like null
		// or "".
		if((null == commentText) || (0 >= commentText.toString().trim().length())) {
			//コメント未入力
			if(null != activity) {
				Toast.makeText(activity, R.string.mapping_error_comment_no_text, Toast.LENGTH_LONG).show();
			}
			bRtn = false;
		}
		return bRtn;
	}
	
	// ジャンルが「いいね！有効」か判定する。
	public static boolean isValidLikeGenre(int genre) {
		
		boolean bRtnValid = false;
		
		// Only genres 1 and 9 use likes; the rating and edit-history checks below are its exact
		// negation, so unknown genres count as rating-enabled.
		switch(genre) {
		case 1:
		case 9:
			bRtnValid = true;
			break;
			
		default:
			break;
		}
		
		return bRtnValid;
	}
	
	// 評価が有効なジャンルか判定する。
	public static boolean isValidRatingGenre(int genre) {
		
		return !isValidLikeGenre(genre);
	}
	
	// 編集履歴表示が有効なジャンルか判定する。
	public static boolean isShowEditHistoryGenre(int genre) {
		
		return !isValidLikeGenre(genre);
	}
	
	// 「いいね！」ボタンが有効なマッピング情報か判定する。
	public static boolean isValidLikeMapping(SMMAPPINGSRCHRES mappingInfo){
		
		boolean bRtnValid = false;
		
		// A like needs a like-enabled genre and data that is not the user's own, e.g. genre 9 with
		// iOwnFlg 0 gives true and with iOwnFlg 1 gives false.
		if(true == isValidLikeGenre(mappingInfo.iGenre)) {
			// ジャンルが「いいね！」有効までは、trueとする。
			bRtnValid = true;
			
			if(OWN_FLG_YES == mappingInfo.iOwnFlg) {
				// 自分のデータの場合は、無効のままとする。
				bRtnValid = false;
			}
			// 上記で特に変更しなければ、他人のデータは有効とする。
		}
		
		return bRtnValid;
	}
	
	// 「評価」ボタンが有効なマッピング情報か判定する。
	public static boolean isValidRatingMapping(SMMAPPINGSRCHRES mappingInfo){
		
		boolean bRtnValid = false;
		
		// Same rule as isValidLikeMapping but for rating genres, e.g. genre 2 with iOwnFlg 0 gives
		// true and with iOwnFlg 1 gives false.
		if(true == isValidRatingGenre(mappingInfo.iGenre)) {
			// ジャンルが「評価」有効までは、trueとする。
			bRtnValid = true;
			
			if(OWN_FLG_YES == mappingInfo.iOwnFlg) {
				// 自分のデータの場合は、無効のままとする。
				bRtnValid = false;
			}
			// 上記で特に変更しなければ、他人のデータは有効とする。
		}
		
		return bRtnValid;
	}
	
	/**
	 * マッピング情報が有効なジャンルか判定する。
	 * @param genre ジャンル
	 * @param mutterEmote つぶやきの感情
	 * @return ジャンルが有効な場合はtrue、そうでない場合はfalse
	 */
	public static boolean isValidGenre(int genre, int mutterEmote) {
		 
		boolean bRtnValid = true;
		
		switch(genre) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 10:
			break;
			
		case 9:
			switch(mutterEmote) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				break;
				
			default:
				bRtnValid = false;
				break;
			}
			break;
			
		default:
			bRtnValid = false;
			break;
		}
		
		return bRtnValid;
	}
	
	/**
	 * Compared with iOwnFlg; 1 marks an entry posted by the current user, and any other value is
	 * treated as someone else's.
	 */
	private static final int OWN_FLG_YES = 		1;	// 自分のデータ
	
	/** ネットワーク接続判定 */
	public static boolean isNetoworkConnected(){
		Context thisContext = null;
		thisContext = ExplorerApplication.getContext();
		// Needs ExplorerApplication.getContext() to be set; only the active network is checked,
		// and having none returns false.
		ConnectivityManager connectMgr = (ConnectivityManager)thisContext.getSystemService(Context.CONNECTIVITY_SERVICE);	
		NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
		if (   netInfo != null
				&& netInfo.isConnected()
			){
			// 接続
			return true;
		} else {
			//  未接続
			return false;
		}
	}
	
	/**
	 * 編集理由の表示文字列を取得する
	 */
	public static String getEditReasonText(int editReason){
		String rtnText = "";
		
		Context context = ExplorerApplication.getContext();
		Resources res = context.getResources();
		
		// editReason is 1-based into the string array, e.g. with three items 1 maps to index 0 and
		// 3 to index 2, while 0, negatives or 4 give "" and a debug log.
		String[] reasonItems = res.getStringArray(R.array.mapping_edit_reason_items);
		// 表示文字列に変換
		
		if(editReason - 1 < reasonItems.length && editReason > 0){
			rtnText = reasonItems[editReason - 1];
		} else {
			LogUtil.log(Log.DEBUG, "undefined value " + editReason + " for edit reason.");
		}
		
		return rtnText;
	}
	
	// 修正タイプ
	private static final int ALTER_TYPE_ACCESS_RANGE = 1;
	private static final int ALTER_TYPE_TEXT = 2;
	private static final int ALTER_TYPE_IMAGE = 3;
	private static final int ALTER_TYPE_PLACE = 4;
	
	/**
	 * 修正タイプの表示文字列を取得する
	 */	
	public static String getAlterTypeText(int alterType){
		String rtnText = "";
		
		Context context = ExplorerApplication.getContext();
		Resources res = context.getResources();

		// Any type other than the four constants returns an empty string.
		switch(alterType){
		case ALTER_TYPE_ACCESS_RANGE:
			rtnText = res.getString(R.string.mapping_alter_type_1_access_range);
			break;
		case ALTER_TYPE_TEXT:
			rtnText = res.getString(R.string.mapping_alter_type_2_text);
			break;
		case ALTER_TYPE_IMAGE:
			rtnText = res.getString(R.string.mapping_alter_type_3_image);
			break;
		case ALTER_TYPE_PLACE:
			rtnText = res.getString(R.string.mapping_alter_type_4_place);
			break;
		default:
			rtnText = "";
			break;
		}
		
		return rtnText;
	}
	
	/** 本体のBackキーが有効なダイアログのリスナーを取得する。 */
	public static DialogInterface.OnKeyListener getBackKeyValidDialogListener() {
		return new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean isConsumed = false;
				// Only the back key is consumed and dismisses the dialog; other keys return false
				// so the dialog's default handling still runs.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if(null != dialog) {
						dialog.dismiss();
					}
					isConsumed = true;
					break;

				default:
					break;
				}
				return isConsumed;
			}
		};
	}
	
	// strPictUrl : 画像URL
	public static String addUserSigToImageUrl(String strPictUrl) {
		// Joins with "&", so the URL passed in is expected to already have a query part.
		return strPictUrl + "&user_sig=" + getUserSig();
	}
	
	// user_sigを取得する。
	public static String getUserSig() {
		StringBuilder strUserSig = new StringBuilder();
		// SMCComAccess fills the builder in place; only the length is logged, never the value.
		SMCComAccess.getInstance().GC_SCC_GetUserSig(strUserSig);
		LogUtil.log(1,"GC_SCC_GetUserSig strUserSig length : " + strUserSig.length());
		return strUserSig.toString();
	}
}
