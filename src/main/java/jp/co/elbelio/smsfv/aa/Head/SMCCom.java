package jp.co.elbelio.smsfv.aa.Head;

import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMAPPBACKUPDATA;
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
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPROBESTORAGEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPROBEUPDPROGRESS;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMRGNINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMRGNSETTING;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMROOMINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMROOMSRCHQUALI;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMSECINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMSTOREPARKINGINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMTERMSINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUNREADMSGROOM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUPDINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERBASEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERPROFILE;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERSRCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERSRCHQUALI;

/**
 * Thin JNI bridge. Every method is a static native, so none of the calls has a Java body and the
 * class holds no state. Each method binds to a native symbol built from the package, class and
 * method name, so renaming any of them, or moving the class, breaks that binding until the native
 * side changes to match. The StringBuilder and List parameters serve as out-parameters: the caller
 * creates them, passes them in, and reads what was filled in after the call returns.
 */
public class SMCCom {


    static {
        // Runs once, when the class is first initialised, which is before any native method here
        // can be called. If any load throws, class initialisation fails with
        // ExceptionInInitializerError, and every later use of SMCCom in the same process gets
        // NoClassDefFoundError. Keep the listed order: if a later library links against an earlier
        // one, having the earlier one already in the process lets the later load resolve.
        // Reordering can turn a working start into an UnsatisfiedLinkError.
        System.loadLibrary("expat");
        System.loadLibrary("smszlib");
        System.loadLibrary("smstgz");
        // libcrypto and libssl are loaded by name as well, so they are looked up in the app's
        // native library directory like the others. Keep the two together, and in this order,
        // when editing.
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        // The remaining loads resolve through the app's native library path as lib<name>.so too.
        System.loadLibrary("sqlite");
        System.loadLibrary("hisensoraccess");
        System.loadLibrary("sensordataprovider");
        System.loadLibrary("hilocator");
        System.loadLibrary("smsutil");
        System.loadLibrary("sms-core");
        // Last load. JNI looks up the Java_... symbols for the native methods among the loaded
        // libraries the first time each method is called, so whichever library exports them must
        // be loaded by this block. A method whose symbol none of these libraries provides fails
        // only when it is called, with UnsatisfiedLinkError, not here.
        System.loadLibrary("sms-jnicore");
    }

    /* 公開関数 */
    /**
     * 【通信共通】初期化
     * @param machineId 端末ID
     * @param machineName 端末名
     * @param mConnectInfo 接続情報
     * @param aDebugMode デバッグモード
     * @param mMessageInfo メッセージ情報
    */
    public native static int  SCC_Initialize(String machineId, String machineName, SMCONNECTINFO mConnectInfo, boolean aDebugMode, SMMESSAGEINFO mMessageInfo);

    /**
     * 通信後処理
     */
    public static native void SCC_Finalize();

    /**
     * 通信キャンセル
     */
    public static native void SCC_Cancel();

    /**
     * 【通信共通】サーバ切り替え
     * @param mServerUrl サーバURL
     */
    public static native void SCC_ChangeRegion(String mServerUrl);

    /**
     * セッションID取得共通
     * @param cookie 取得したセッションID
     */
    public static native int SCC_GetAuthSessionCookie(boolean mReqNo,StringBuilder  cookie);

    /**
     * 【通信共通】プローブ一括アップロード
     */
    public native static int SCC_BatchUploadProbe();

    /**
     * 【通信共通】ダウンロード進捗
     * @param mDlProgress 進捗情報	(出力)<br>
     */
    public static native void SCC_GetDownloadMapProgress(SMDLPROGRESS mDlProgress);

    /**
     * 【通信共通】プローブ更新進捗
     * @param mProgressInfo 進捗情報	(出力)<br>
     */
    public static native int SCC_GetBatchUpdProbeProgress(SMPROBEUPDPROGRESS mProgressInfo);

    /**
     * 【通信共通】ストレージ使用状況取得
     * @param mStorageInfo ストレージ使用状況	(出力)<br>
     */
    public static native int SCC_GetProbeStorageInfo(SMPROBESTORAGEINFO mStorageInfo);

    /**
     * 【通信共通】パッケージホワイトリスト取得
     */
    public static native int SCC_GetPackageWhiteList(String group,String cell);

    /*************
     * ログイン関係
     *************/
    /**
     * 【通信共通】ログイン
     * @param mUserId ユーザID
     * @param mPassword パスワード
     * @param mDevice デバイス識別コード
     * @param mToken デバイス認証トークン(GCM)
     * @param mAppVersion アプリバージョン
     * @param adminId id
     * @param adminName
     * @param evaluationDisp
     * @param quizDisp
     * @param mServerUrl
     */
    public native static int SCC_Login(String mUserId, String mPassword, String mDevice, String mToken, String mAppVersion,
                                       StringBuilder adminId, StringBuilder adminName, StringBuilder evaluationDisp, StringBuilder quizDisp, StringBuilder mServerUrl);

    /**
     * 【通信共通】ログアウト
     */
    public static native void SCC_Logout();

    /**
    * 【通信共通】ログイン状態を確認する
    * @param mLoginInfo ログイン情報
     */
    public static native int SCC_IsLogined(SMLOGININFO mLoginInfo);

    /**
     * 【通信共通】通信サーバのパスワード取得
     * @param aPassword パスワード	(出力)<br>
     */
    public static native int SCC_GetPassword(StringBuilder aPassword);

    /**
     * 【通信共通】評価依頼ダイアログ表示要否の取得
     */
    public static native int SCC_GetShowRatingReqDialog();

    /**
     * 【通信共通】評価登録
     * @param rating	評価値		(入力)<br>
     * @param errorInfo	エラー情報
     */
    public static native int SCC_RegenerateRating(int rating,StringBuilder errorInfo);

    /**
     * 【通信共通】同意画面表示者チェック
     * @param mReqInfo 規約情報<br>
     * @param mReqNo リクエストNO	        (入力)<br>
     * @param mTermsId 規約ID	        (入力)<br>
     * @param mVersion 規約バージョン	    (入力)<br>
     */
    public static native int SCC_GetTremsApprovalInfo(SMTERMSINFO mReqInfo,boolean mReqNo,String mTermsId,String mVersion);

    /**
     * 【通信共通】同意画面表示者完了
     * @param mReqNo リクエストNO	        (入力)<br>
     */
    public static native void SCC_SetTremsApproved(boolean mReqNo);

    /**
     * 【通信共通】認証情報取得
     */
    public static native int SCC_GetAuthInfo(StringBuilder requestId, StringBuilder expires, StringBuilder sessionName, StringBuilder sessionId);

    /**
     * 【通信共通】情報を取得
     * @param userId    ユーザID
     * @param followUsers   フォローユーザリスト	(出力)<br>
     * @param followHashs   フォローハッシュタグリスト	(出力)<br>
     */
    public static native int SCC_GetInformation(String userId,StringBuilder followUsers,StringBuilder followHashs);

    /**
     * 【通信共通】GCM IDを取得
     * @param errorInfo	エラー情報
     * @param gcmid	GCM ID	(出力)<br>
     */
    public static native int SCC_GetGCMProjectNo(StringBuilder errorInfo , StringBuilder gcmid);

    /**
     * 【通信共通】ユーザ検索
     * @param query			検索条件	(入力)<br>
     * @param users			検索結果	(出力)<br>
     * @param errorInfo		エラー情報
     */
    public static native int SCC_SearchUser(SMUSERSRCH query, List<SMUSERINFO> users, StringBuilder errorInfo,StringBuilder errorInfo_E);

    /**
     * 【通信共通】ユーザプロファイル取得
     * @param query			ユーザID	(入力)<br>
     * @param profiles		取得結果	(出力)<br>
     * @param errorInfo		エラー情報
     */
    public static native int SCC_GetUserProfile( String query, SMUSERPROFILE profiles, StringBuilder errorInfo);

    /**
     * 【通信共通】ユーザプロファイル取得（リアルタイム用）
     * @param query			ユーザID	(入力)<br>
     * @param profiles		取得結果	(出力)<br>
     * @param errorInfo		エラー情報
     */
    public static native int SCC_GetUserProfile_Polling(String query, SMUSERPROFILE profiles,StringBuilder errorInfo );

    /**
     * 【通信共通】個人情報取得
     * @param offset		     表示開始位置(0～)		(入力)<br>
     * @param personalinfos	    個人情報		(出力)<br>
     * @param countResult		全件数				(出力)<br>
     * @param errorInfo		エラー情報
     */
    public static native int SCC_GetPersonalInformation(int offset,int count, int type,List<SMPERSONALINFO> personalinfos,StringBuilder countResult ,StringBuilder errorInfo);

    /**
     * 【通信共通】個人情報更新
     * @param type		   制限状態の種類		(入力)<br>
     * @param value		   変更する値		(入力)<br>
     * @param errorInfo		エラー情報
     */
    public static native int SCC_UpdatePersonalInformation(int[] type,int value,StringBuilder errorInfo);

    /**
     * 【通信共通】パスワード更新
     * @param client_id		    クライアントID(パスワード更新対象のユーザID) (入力)<br>
     * @param password		    更新後のパスワード		(入力)<br>
     */
    public static native int SCC_UpdatePassword(String client_id,String password,StringBuilder uErrorDetailInfo);

    /**
     * 【通信共通】ユーザ登録
     * @param user_id                      ユーザID			(入力)<br>
     * @param password                     パスワード		(入力)<br>
     * @param mail_addr                    メールアドレス		(入力)<br>
     * @param user_name                    ユーザニックネーム	(入力)<br>
     */
    public static native int SCC_RegenerateUser(String user_id,String password,String mail_addr,String user_name,String icon_path,StringBuilder errorInfo);

    /**
     * 【通信共通】GEMコメント投稿
     * @param gemid		    gemID			(入力)<br>
     * @param comment		コメント		(入力)<br>
     * @param errorInfo             エラー情報
     */
    public static native int SCC_RegenerateGEMComment(String gemid,String comment,StringBuilder errorInfo);

    /**
     * 【通信共通】コメント削除
     * @param gemid		   gemID			(入力)<br>
     * @param gem_cmntid		   コメントID		(入力)<br>
     * @param errorInfo		   エラー情報
     */
    public static native int SCC_DeleteGEMComment(String gemid,int gem_cmntid,StringBuilder errorInfo);

    /**
     * 【通信共通】コメント編集
     * @param gemid		   gemID			(入力)<br>
     * @param gem_cmntid		   コメントID		(入力)<br>
     * @param comment		    コメントの本文		(入力)<br>
     * @param errorInfo		   エラー情報
     */
    public static native int SCC_UpdateGEMComment(String gemid,int gem_cmntid,String comment,StringBuilder errorInfo);

    /**
     * 【通信共通】GEMコメント取得
     * @param gemid			gemID		(入力)<br>
     * @param offset                         検索開始位置	(入力)<br>
     * @param gemCommentInfo                       コメント情報	(出力)<br>
     * @param errorInfo		   エラー情報
     */
    public static native int SCC_GetGEMComment(String gemid,int offset,List<SMGEMCOMMENTINFO> gemCommentInfo,StringBuilder errorInfo);

    /**
     * 【通信共通】GEMデータ削除
     * @param data			削除対象のGEM情報		(入力)<br>
     * @param errorInfo		   エラー情報
     */
    public static native int SCC_DeleteGEM(SMGEMDELINFO data,StringBuilder errorInfo);

    /**
     * 【通信共通】GEM登録
     * @param data			登録データ		(入力)<br>
     * @param errorInfo		エラー情報<br>
     */
    public static native int SCC_RegenerateGEM(SMGEMREGINFO data,StringBuilder sec_id,StringBuilder gem_id,StringBuilder errorInfo);

    /**
     * 【通信共通】GEMデータ更新
     * @param data			更新情報		(入力)<br>
     * @param errorInfo		エラー情報<br>
     */
    public static native int SCC_UpdateGEM(SMGEMUPDINFO data,StringBuilder errorInfo);

    /**
     * 【通信共通】GEM詳細取得
     * @param id			gem_id		(入力)<br>
     * @param gemInfo			GEM情報		(出力)<br>
     * @param errorInfo			エラー情報		(出力)<br>
     */
    public static native int SCC_SearchGEMID(String id,SMGEMINFO gemInfo,StringBuilder errorInfo);

    /**
     * 【通信共通】GEM検索
     * @param gemsrch			GEMの条件検索		(入力)<br>
     * @param gem			GEM情報		(出力)<br>
     * @param errorInfo		エラー情報<br>
     */
    public static native int SCC_SearchGEM(SMGEMSRCH gemsrch,List<SMGEMINFO> gem,StringBuilder errorInfo);

    /**
     *【通信共通】GEMスポットのキーワード検索
     * @param search	        検索条件               (入力)<br>
     * @param spot	        場所データリスト	 (出力)<br>
     * @param num	        取得データ件数	     (出力)<br>
     * @param errorInfo	        エラー情報
     */
    public static native int SCC_SearchGEMSpotKeyword(SMGEMSPOTSEARCH search,List<SMGEMSPOT> spot,SMGEMSPOTNUM num,StringBuilder errorInfo);

    /**
     * 【通信共通】位置情報取得
     * @param userid	     対象となるユーザーのユーザーID    				(入力)<br>
     * @param posInfo	     location_info			(出力)<br>
     * @param errorInfo	     error_info 　　　　　　		(出力)<br>
     */
    public static native int SCC_SearchPosInfo(String userid,List<SMPOSITIONINFO> posInfo,StringBuilder errorInfo);

    /**
     * 【通信共通】位置情報取得（リアルタイム用）
     * @param userid	     対象となるユーザーのユーザーID    				(入力)<br>
     * @param posInfo	     location_info			(出力)<br>
     * @param errorInfo	     error_info 　　　　　　		(出力)<br>
     */
    public static native int SCC_SearchPosInfo_Polling(String userid,List<SMPOSITIONINFO> posInfo,StringBuilder errorInfo);

    /**
     * 【通信共通】位置情報更新
     * @param positionInfo	     送信する位置情報	(入力)<br>
     * @param errorInfo	     error_info 　　　　　　		(出力)<br>
     */
    public static native int SCC_UpdatePosInfo(SMPOSITIONINFO positionInfo,StringBuilder errorInfo);

    /**
     * 【通信共通】位置情報更新（リアルタイム用）
     * @param positionInfo	     送信する位置情報	(入力)<br>
     * @param errorInfo	     error_info 　　　　　　		(出力)<br>
     */
    public static native int SCC_UpdatePosInfo_Polling(SMPOSITIONINFO positionInfo,StringBuilder errorInfo);

    /**
     * 【通信共通】バックアップデータ取得
     * @param aBackupData	backupData data 　　　　　　<br>
     */
    public static native int     SCC_GetBackupData(SMBACKUPDATA aBackupData);

    /**
     * 【通信共通】バックアップデータ設定
     * @param pBackupData	data 　　　　　　		(入力)<br>
     */
    public static native int     SCC_SetBackupData(SMBACKUPDATA pBackupData);

    /**
     * 【通信共通】アプリ設定データ取得
     * @param pAppBackData appbackup data 　　　　　　<br>
     */
    public static native int SCC_GetAppconf(SMAPPBACKUPDATA pAppBackData,StringBuilder errorInfo);

    /**
     * 【通信共通】アプリ設定データ設定
     * @param pAppBackData appbackup data 　　　　　　		(入力)<br>
     */
    public static native int SCC_SaveAppconf(SMAPPBACKUPDATA pAppBackData,StringBuilder errorInfo);

    /**
     * 【通信共通】地図ダウンロード
     * @param  mDownloadRegionIdList ダウンロード領域・区間IDリスト        (入力)<br>
     * @param  pErrorInfo            エラー情報<br>
     * @param  filePass              ダウンロードファイル名          (出力)<br>
     */
    public static native int  SCC_DownloadMap(SMUPDINFO mDownloadRegionIdList,SMDLERRORINFO pErrorInfo,StringBuilder filePass);

    /**
     * 【通信共通】所属Room取得
     * @param  query	検索条件				(入力)<br>
     * @param  room	room_info				(出力)<br>
     * @param  is_server_err	エラー情報				(出力)<br>
     */
    public static native int  SCC_GetBelongRoom(SMROOMSRCHQUALI query,List<SMROOMINFO> room,StringBuilder is_server_err);

    /**
     * 【通信共通】所属Room取得（リアルタイム用）
     * @param  query	検索条件				(入力)<br>
     * @param  room	room_info				(出力)<br>
     * @param  is_server_err	エラー情報				(出力)<br>
     */
    public static native int  SCC_GetBelongRoom_Polling(SMROOMSRCHQUALI query,List<SMROOMINFO> room,StringBuilder is_server_err);

    /**
     * 【通信共通】ユーザ情報取得
     */
    public static native void SCC_GetUserInfo(StringBuilder signature,StringBuilder identification,StringBuilder full_Email );

    /**
     * 【通信共通】ユーザ署名取得
     */
    public static native void SCC_GetUserSig(StringBuilder signature);

    /**
     * 【通信共通】ドライブチェック取得
     */
    public static native int  SCC_GetDriveCheck(String drive_id,StringBuilder is_server_err);

    /**
     * 【通信共通】ドライブチェック一覧取得
     */
    public static native int  SCC_GetDriveCheckList(String value,int offset,StringBuilder is_server_err);

    /**
     * 【通信共通】ドライブチェック評価更新
     */
    public static native int  SCC_UpdateDriveCheckStar(String drive_signature,int value,StringBuilder is_server_err);

    /**
     * 【通信共通】GEMスポット情報取得
     */
    public static native int SCC_GetGEMSpotInfo(long gem_spot_id,SMGEMSPOTINFO geminfo,StringBuilder error_info);

    /**
     * 【通信共通】GEMタイムライン検索
     */
    public static native int  SCC_SearchGEMTimeline(SMGEMTIMELINESEARCH query,List<SMGEMTIMELINEINFO> geminfo,StringBuilder error_info);

    /**
     * 【通信共通】GEMいいね一覧取得
     */
    public static native int SCC_GetLikeGEM(String value,int offset,List<SMGEMLIKEINFO> likeInfo,StringBuilder error_info);

    /**
     * 【通信共通】GEMいいね取消
     */
    public static native long SCC_DisLikeGEM(String value,StringBuilder error_info);

    /**
     * 【通信共通】GEMいいね
     */
    public static native long SCC_LikeGEM(String value,StringBuilder error_info);

    /**
     * 【通信共通】マッピング履歴取得
     */
    public static native int  SCC_GetMappingHistory(String value,int offset, int limit, List<SMMAPPINGHISTORY> history, SMMAPPINGNUM num, StringBuilder error_info);

    /**
     * 【通信共通】マッピングいいね取得
     */
    public static native int  SCC_GetMappingLike(String value,int offset, int limit, List<SMMAPPINGLIKEINFO> num, SMMAPPINGNUM mappingnum, StringBuilder error_info);

    /**
     * 【通信共通】マッピング評価取得
     */
    public static native int  SCC_GetMappingRate(String signature, int limit, int offset, int value, List<SMMAPPINGRATEINFO> data, SMMAPPINGNUM num, StringBuilder error_info);

    /**
     * 【通信共通】駐車場料金取得
     */
    public static native int SCC_GetParkingrate(int value,int page,SMSTOREPARKINGINFO data,StringBuilder error_info);

    /**
     * 【通信共通】マッピング更新
     */
    public static native int  SCC_UpdateMapping(SMMAPPINGINFO data,StringBuilder error_info);

    /**
     * 【通信共通】マッピング登録
     */
    public static native int  SCC_RegenerateMapping(SMMAPPINGINFO data,StringBuilder error_info);

    /**
     * 【通信共通】マッピングコメント更新
     */
    public static native int  SCC_UpdateMappingComment(String sig,int signature,String identification,StringBuilder error_info);

    /**
     * 【通信共通】マッピングコメント削除
     */
    public static native int SCC_DeleteMappingComment(String signature,int identification,StringBuilder error_info);

    /**
     * 【通信共通】マッピングコメント登録
     */
    public static native int  SCC_RegenerateMappingComment(String sig,String value,StringBuilder uErrorDetailInfo);

    /**
     * 【通信共通】マッピングコメント取得
     */
    public static native int  SCC_GetMappingComment(String sig,int offset,int continuous_cnt,List<SMMAPPINGCOMMENTINFO> data,SMMAPPINGNUM value,StringBuilder value2);

    /**
     * 【通信共通】マッピングID検索
     */
    public static native int  SCC_SearchMappingId(String value,SMMAPPINGIDSRCHRES data,StringBuilder error_info);

    /**
     * 【通信共通】マッピング検索
     */
    public static native int  SCC_SearchMapping(SMMAPPINGSRCH data,List<SMMAPPINGSRCHRES> num,SMMAPPINGNUM value,StringBuilder error_info);

    /**
     * 【通信共通】マッピングいいね登録
     */
    public static native long SCC_RegenerateMappingLike(String sig,StringBuilder error_info);

    /**
     * 【通信共通】マッピング削除
     */
    public static native int  SCC_DeleteMapping(String sig,StringBuilder error_info);

    /**
     * 【通信共通】マッピング評価登録
     */
    public static native int  SCC_RegenerateMappingRate(String sig,int aValue,StringBuilder value1,StringBuilder error_info);

    /**
     * 【通信共通】プッシュ通知登録
     */
    public static native int  SCC_RegeneratePushNotify(SMGCMPUSHINFO value1,StringBuilder error_info);

    /**
     * 【通信共通】アクセスコード解除
     */
    public static native int  SCC_ReleaseAccessCode(String value1,StringBuilder error_info);

    /**
     * 【通信共通】パッケージロック
     */
    public static native int  SCC_LockPackage(String group_id);

    /**
     * 【通信共通】パッケージロック解除
     */
    public static native int SCC_UnLockPackage(int group_id,SMPACKAGEINFO mPkginf,String key);

    /**
     * 【通信共通】アクセスコード登録
     */
    public static native int SCC_RegenerateAccessCode(String data,String cell_type,SMPACKAGEGROUPINFO mLockInf,StringBuilder error_info);

    /**
     * 【通信共通】パッケージ改ざんチェック
     */
    public static native int  SCC_CheckTamperingPackage(String data,String cell_id,String data2);

    /**
     * 【通信共通】パッケージ一覧取得（共通）
     */
    public static native int  SCC_PkgCmn_GetPackageList(String mAction,StringBuilder error_info);

    /**
     * 【通信共通】パッケージ一覧取得
     */
    public static native int  SCC_GetPackageList(int data,String cell_id,List<SMPACKAGEGROUPINFO> data2,StringBuilder error_info);

    /**
     * 【通信共通】パッケージ共通リクエスト
     */
    public static native int  SCC_ReqPackageCommon(SMPKGCOMMONPARAM value,StringBuilder error_info);

    /**
     * 【通信共通】API共通リクエスト
     */
    public static native int  SCC_ReqApiCommon(String value,String value2,StringBuilder error_info);

    /**
     * 【通信共通】地図エリア一覧取得
     */
    public static native int  SCC_GetMapAreaList(String value,List<SMSECINFO> value2,StringBuilder error_info);

    /**
     * 【通信共通】地図リージョン一覧取得
     */
    public static native int SCC_GetMapRegionList(List<SMRGNINFO> region,StringBuilder error_info);

    /**
     * 【通信共通】リージョン設定情報取得
     */
    public static native int SCC_GetSetiingRegionInfo(SMRGNSETTING region);

    /**
     * 【通信共通】お知らせ一覧取得
     */
    public static native int SCC_GetNoticeList(String begin,int offset, int limit, List<SMNOTICEINFO> notice2,StringBuilder str,StringBuilder error_info);

    /**
     * 【通信共通】お知らせ取得
     */
    public static native int SCC_GetNotice(int nid,StringBuilder str,StringBuilder errorInfo);

    /**
     * 【通信共通】同意ログイン
     */
    public static native int  SCC_AgreeLogin(String id,String pass, String userid,String adminid,StringBuilder data,StringBuilder data2,StringBuilder data3,StringBuilder data4);

    /**
     * 【通信共通】OAuth URL取得
     */
    public static native int SCC_GetOAuthUrl(String id,StringBuilder data,StringBuilder data2,StringBuilder data3);

    /**
     * 【通信共通】プローブ情報取得
     */
    public static native int  SCC_GetProbeInfo(SMPROBESRCH type,List<SMPROBEINFO> userid,SMPROBEINFONUM  errorDetailInfo,StringBuilder uErrorDetailInfo);

    /**
     * 【通信共通】Roomメンバー取得
     */
    public static native int  SCC_GetRoomMember(String client_id,List<SMUSERBASEINFO> room_id,StringBuilder userid);

    /**
     * 【通信共通】フォローユーザ取得(リアルタイム用)
     */
    public static native int  SCC_GetFollowUser_Polling(SMUSERSRCHQUALI roomsrch,List<SMUSERBASEINFO> room,StringBuilder userid);

    /**
     * 【通信共通】フォローユーザ取得
     */
    public static native int  SCC_GetFollowUser(SMUSERSRCHQUALI roomsrch,List<SMUSERBASEINFO> room,StringBuilder userid);

    /**
     * 【通信共通】チャットメッセージ取得(リアルタイム用)
     */
    public static native int  SCC_GetChatMessage_Polling(SMCHATGETQUALI roomsrch,StringBuilder room,StringBuilder userid);

    /**
     * 【通信共通】チャットメッセージ取得
     */
    public static native int  SCC_GetChatMessage(SMCHATGETQUALI roomsrch,StringBuilder room,StringBuilder userid);

    /**
     * 【通信共通】チャットRoom作成
     */
    public static native int  SCC_CreateChatRoom(SMCREATEROOMINF roomsrch,StringBuilder userid,StringBuilder userid2);

    /**
     * 【通信共通】チャットメッセージ送信
     */
    public static native int  SCC_SendChatMessage(SMCHATMESSAGE roomsrch,StringBuilder userid);

    /**
     * 【通信共通】更新データチェック
     */
    public static native int  SCC_CheckUpdateData(SMCHECKUPDINFO roomsrch,StringBuilder userid);

    /**
     * 【通信共通】グループ検索
     */
    public static native int SCC_SearchGroup(int roomsrch,String roomsrch2,int roomsrch3,int roomsrch4,List<SMGROUP> room,StringBuilder userid,StringBuilder userid5);

    /**
     * 【通信共通】Room名変更
     */
    public static native int  SCC_ChangeRoomName(SMCHANGEROOMNAME roomsrch,StringBuilder userid);

    /**
     * 【通信共通】未読メッセージRoom取得
     */
    public static native int  SCC_GetUnreadMsgRoom(int roomsrch,List<SMUNREADMSGROOM> room,StringBuilder userid);

    /**
     * 【通信共通】未読メッセージRoom取得(リアルタイム用)
     */
    public static native int  SCC_GetUnreadMsgRoom_Polling(int roomsrch,List<SMUNREADMSGROOM> room,StringBuilder userid);

    /**
     * 【通信共通】デバイス登録
     */
    public static native int  SCC_RegenerateDevice(StringBuilder userid);

    /**
     * 【通信共通】マッピングいいね削除
     */
    public static native long SCC_DeleteMappingLike(String mapping_id,StringBuilder userid);


}
