/*
 * Declares one interface whose methods an implementing class must provide; all but three of them
 * carry the GC_SCC_ prefix. Most return an int or a long and also take StringBuilder, List or
 * array arguments, which are mutable, so an implementation can hand text and collections back to
 * the caller alongside the numeric return value. The parameter and element types come from the
 * Head.CCdefine and Head.MPdefine nested types and from SMBACKUPDATA. An interface holds no
 * instance fields, so any shared state or required call order belongs to the implementing class.
 */
package jp.co.elbelio.smsfv.aa.nfx.navicore;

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
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUNREADMSGROOM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUPDINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERBASEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERPROFILE;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERSRCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUSERSRCHQUALI;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMGROUPINFO;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMPAIRINGINFO;
import jp.co.elbelio.smsfv.aa.Head.SMBACKUPDATA;

/**
 * Every method here is implicitly public and abstract, so adding one forces each implementing
 * class to implement it unless it is declared default; with no throws clauses, implementations can
 * throw only unchecked exceptions.
 */
public interface SMCComApi {
	/**
	 * The StringBuilder is the only mutable argument, so any text result has to be appended to it,
	 * and a caller passing null would get a NullPointerException once the implementation writes to
	 * it.
	 */
	int GC_SCC_DeleteGEMComment(String cmi, int clasisno, StringBuilder result);

	int GC_SCC_LockPackage(String packageId);

	/**
	 * Unlike GC_SCC_LockPackage, which takes only a package id String, this also takes a category
	 * int and an SMPACKAGEINFO.
	 */
	int GC_SCC_UnLockPackage(int category, SMPACKAGEINFO smpackageinfo, String packageId);

	/**
	 * Apart from the int return, results can reach the caller only through the SMCONNECTINFO or
	 * SMMESSAGEINFO objects passed in, or through state kept by the implementation.
	 */
	int GC_SCC_Initialize(String serviceId, String key, SMCONNECTINFO dateCenterConnectInfo, boolean isDebug, SMMESSAGEINFO messageInfo);

	/**
	 * Void with no parameters, so the caller learns nothing from the call itself; a failure could
	 * surface only as an unchecked exception or through later calls.
	 */
	void GC_SCC_Finalize();

	int GC_SCC_RegeneratePushNotify(SMGCMPUSHINFO param, StringBuilder result);

	int GC_SCC_ReqPackageCommon(SMPKGCOMMONPARAM param, StringBuilder result);

	int GC_SCC_PkgCmn_GetPackageList(String keycode, StringBuilder outResult);

	/**
	 * The caller owns the List, so if the implementation adds entries it must be modifiable, such
	 * as an ArrayList; a list from List.of rejects add with UnsupportedOperationException.
	 */
	int GC_SCC_GetPackageList(int category, String keycode, List<SMPACKAGEGROUPINFO> packageGroupList, StringBuilder outResult);

	int GC_SCC_GetPackageWhiteList(String packageId, String keycode);

	int GC_SCC_RegenerateAccessCode(String smpackageinfo, String keycode, SMPACKAGEGROUPINFO pkginfo, StringBuilder outResult);

	/**
	 * Five String inputs and five StringBuilder arguments, so up to five separate text values can
	 * come back besides the int return.
	 */
	int GC_SCC_Login(String id, String password, String kind, String userInfo, String sig, StringBuilder outResult1, StringBuilder outResult12,
			StringBuilder outResult13, StringBuilder outResult14, StringBuilder outResult15);

	/**
	 * No text buffer is offered, so any detail beyond the returned number has to come through the
	 * SMLOGININFO argument.
	 */
	int GC_SCC_IsLogined(SMLOGININFO loginInfo);

	void GC_SCC_Logout();

	void GC_SCC_Cancel();

	/**
	 * Takes the same SMBACKUPDATA type as GC_SCC_GetBackupData below, and both return int.
	 */
	int GC_SCC_SetBackupData(SMBACKUPDATA backup);

	int GC_SCC_GetBackupData(SMBACKUPDATA backup);

	/**
	 * Strings are immutable, so the String argument cannot carry output; only the three
	 * StringBuilder arguments can.
	 */
	int GC_SCC_GetOAuthUrl(String result, StringBuilder outResult, StringBuilder outResult2, StringBuilder outResult3);

	/**
	 * Four String inputs and four StringBuilder arguments; as in GC_SCC_Login, the builders are
	 * the only channel for text beyond the int return.
	 */
	int GC_SCC_AgreeLogin(String Id, String Cond, String result, String url, StringBuilder outResult1, StringBuilder outResult2, StringBuilder outResult3,
			StringBuilder outResult4);

	/**
	 * Uses the GC_SC_ prefix and SMGROUPINFO from Head.MPdefine, as GC_SC_GetGroupInfo does; that
	 * getter can return entries only by adding them to the caller's List.
	 */
	int GC_SC_SetGroupInfo(List<SMGROUPINFO> groupinfo);

	int GC_SC_GetGroupInfo(List<SMGROUPINFO> groupinfo);

	int GC_SCC_UpdateDriveCheckStar(String reason, int result, StringBuilder error);

	int GC_SCC_GetDriveCheckList(String term, int navi, StringBuilder driveCheckInfoList);

	int GC_SCC_GetDriveCheck(String userid, StringBuilder infolist);

	/**
	 * Void, so progress can reach the caller only through the SMDLPROGRESS argument or through
	 * state kept by the implementation.
	 */
	void GC_SCC_GetDownloadMapProgress(SMDLPROGRESS dlstatus);

	int GC_SCC_GetSetiingRegionInfo(SMRGNSETTING stRegionSetting);

	int GC_SCC_GetProbeInfo(SMPROBESRCH prsrcnd, List<SMPROBEINFO> claim, SMPROBEINFONUM agreed, StringBuilder smprobeinfo);

	int GC_SCC_SendChatMessage(SMCHATMESSAGE geo, StringBuilder geo1);

	/**
	 * Each of the four _Polling methods has the same parameter types as its namesake without the
	 * suffix, so a change to one signature usually needs the matching change in the other.
	 */
	int GC_SCC_GetUnreadMsgRoom_Polling(int cellId, List<SMUNREADMSGROOM> smunreadmsgroom, StringBuilder altitude);

	int GC_SCC_GetChatMessage_Polling(SMCHATGETQUALI isenable, StringBuilder speedunit, StringBuilder stparkinginfo);

	int GC_SCC_SearchPosInfo_Polling(String table, List<SMPOSITIONINFO> geo, StringBuilder texturable);

	int GC_SCC_UpdatePosInfo_Polling(SMPOSITIONINFO smmessageinfo, StringBuilder ghqStatus);

	int GC_SCC_UpdateGEM(SMGEMUPDINFO smgemupdinfo, StringBuilder gid);

	int GC_SCC_RegenerateUser(String id, String passwd, String nickname, String mail, String profile, StringBuilder outResult);

	int GC_SCC_RegenerateGEM(SMGEMREGINFO smgemreginfo, StringBuilder cmi, StringBuilder gid, StringBuilder mapid);

	int GC_SCC_RegenerateGEMComment(String cmi, String text, StringBuilder outResult);

	int GC_SCC_RegenerateRating(int num, StringBuilder tkey);

	int GC_SCC_RegenerateMapping(SMMAPPINGINFO statusCallBack, StringBuilder message);

	int GC_SCC_RegenerateMappingComment(String coredatamapcid, String clasisno, StringBuilder isTaxFeeEnable);

	/**
	 * Returns long, as GC_SCC_DeleteMappingLike, GC_SCC_LikeGEM and GC_SCC_DisLikeGEM do; storing
	 * the result in an int needs a cast that drops the high 32 bits, so 4294967297 would become 1.
	 */
	long GC_SCC_RegenerateMappingLike(String pkginfo, StringBuilder agentCompanyName);

	int GC_SCC_RegenerateMappingRate(String pkginfo, int companyGroupId, StringBuilder numerator, StringBuilder denominator);

	int GC_SCC_ReqApiCommon(String packageInfo, String key, StringBuilder clasisno);

	int GC_SCC_ReleaseAccessCode(String clisifiedResult, StringBuilder eventLevel);

	int GC_SCC_GetNotice(int routeGuide, StringBuilder routeGuide1, StringBuilder routeGuide2);

	int GC_SCC_GetLikeGEM(String classifiedResult, int spotId, List<SMGEMLIKEINFO> geo, StringBuilder geo1);

	int GC_SCC_GetMapRegionList(List<SMRGNINFO> stpkgparamuser, StringBuilder scene);

	int GC_SCC_DeleteGEM(SMGEMDELINFO msmgemregreqdel, StringBuilder agentcompanyname);

	int GC_SCC_DownloadMap(SMUPDINFO stupdinfo, SMDLERRORINFO stdlerrorinfo, StringBuilder gid);

	int GC_SCC_UpdateGEMComment(String tkey, int positionBitmap, String cmi, StringBuilder isSkipLevel);

	int GC_SCC_UpdatePassword(String emailaddress, String oldpassword, StringBuilder newPassword);

	long GC_SCC_DeleteMappingLike(String clasisno, StringBuilder domainname);

	/**
	 * SMMAPPINGNUM appears in five signatures: this one, GC_SCC_GetMappingHistory,
	 * GC_SCC_GetMappingLike, GC_SCC_SearchMapping and GC_SCC_GetMappingRate, so changing that type
	 * affects callers of all five.
	 */
	int GC_SCC_GetMappingComment(String serialPointId, int level, int score, List<SMMAPPINGCOMMENTINFO> mapfindTotalResult, SMMAPPINGNUM table,
			StringBuilder jsonStr);

	/**
	 * The start and count ints carry no bounds in the signature, so any checks for zero or
	 * negative values are left to the implementation.
	 */
	int GC_SCC_GetMappingHistory(String mappingId, int start, int count, List<SMMAPPINGHISTORY> historyList, SMMAPPINGNUM num,
			StringBuilder outResult);

	int GC_SCC_GetMappingLike(String mappingId, int start, int count, List<SMMAPPINGLIKEINFO> likeList, SMMAPPINGNUM num, StringBuilder outResult);

	int GC_SCC_DeleteMappingComment(String classifyKey, int outResult, StringBuilder isNeedDriveCheck);

	int GC_SCC_DeleteMapping(String mappingId, StringBuilder outResult);

	int GC_SCC_CheckTamperingPackage(String termsInfo, String dataCenterNotify, String messageHeader);

	/**
	 * Void, so the StringBuilder is the only output path; the same holds for GC_SCC_GetAuthInfo,
	 * GC_SCC_GetUserSig and GC_SCC_GetUserInfo.
	 */
	void GC_SCC_GetAuthSessionCookie(boolean isRequestPackageEnable, StringBuilder authInfo3);

	/**
	 * If the implementation appends to each builder, the caller must pass four distinct instances,
	 * because passing one builder twice would mix two values into the same text.
	 */
	void GC_SCC_GetAuthInfo(StringBuilder authInfo1, StringBuilder authInfo2, StringBuilder authInfo3, StringBuilder authInfo4);

	void GC_SCC_GetUserSig(StringBuilder sig);

	/**
	 * Only termsInfo is an object argument; the boolean and the two Strings are inputs whose
	 * values the implementation cannot change for the caller.
	 */
	int GC_SCC_GetTremsApprovalInfo(SMTERMSINFO termsInfo, boolean isApproved, String termsId, String termsVersion);

	int GC_SCC_UpdateMappingComment(String polygon, int messageLength, String domainname, StringBuilder isSqt);

	int GC_SCC_UpdateMapping(SMMAPPINGINFO mappingInfo, StringBuilder outResult);

	int GC_SCC_GetUserProfile(String loginId, SMUSERPROFILE smuserprofile1, StringBuilder outResult1);

	int GC_SCC_SearchMappingId(String polygon, SMMAPPINGIDSRCHRES mappingSearchParam, StringBuilder layout);

	int GC_SCC_SearchMapping(SMMAPPINGSRCH searchParam, List<SMMAPPINGSRCHRES> result, SMMAPPINGNUM num, StringBuilder json);

	int GC_SCC_GetMappingRate(String tkey, int max, int min, int rate, List<SMMAPPINGRATEINFO> mapfindTotalResult, SMMAPPINGNUM table,
			StringBuilder jsonStr);

	int GC_SCC_GetFollowUser(SMUSERSRCHQUALI resultCount, List<SMUSERBASEINFO> smfollowuserinfolist, StringBuilder userid);

	int GC_SCC_GetMapAreaList(String pkginfo, List<SMSECINFO> tag, StringBuilder text);

	int GC_SCC_GetPassword(StringBuilder stsendrests);

	/**
	 * Seven parameters: three ints and a String as inputs, plus a List of SMGROUP and two
	 * StringBuilders that an implementation can write back into.
	 */
	int GC_SCC_SearchGroup(int pkgParam, String outResult, int jsonStr, int sum, List<SMGROUP> keyword, StringBuilder text, StringBuilder fromcode);

	/**
	 * No parameters, so the int return is the whole result of this call.
	 */
	int GC_SCC_GetShowRatingReqDialog();

	int GC_SCC_GetPersonalInformation(int gemLikeList, int lean, int agreed, List<SMPERSONALINFO> smpersonalinfo, StringBuilder stotalparam, StringBuilder ueid);

	int GC_SCC_SearchUser(SMUSERSRCH gid, List<SMUSERINFO> smuserinfo, StringBuilder smuserinfo1, StringBuilder smuserinfo2);

	int GC_SCC_GetParkingrate(int resultCode, int timeStamp, SMSTOREPARKINGINFO condition, StringBuilder condition2);

	int GC_SCC_GetNoticeList(String prefCode, int inCode, int text, List<SMNOTICEINFO> total, StringBuilder outResult2, StringBuilder outResult1);

	/**
	 * Arrays are mutable, so an implementation can read or overwrite the caller's elements;
	 * passing null compiles, but any element access then throws NullPointerException.
	 */
	int GC_SCC_UpdatePersonalInformation(int[] cooptid, int smroomsrchqualicond, StringBuilder srcRoom);

	int GC_SCC_GetUnreadMsgRoom(int srcRoom, List<SMUNREADMSGROOM> smroominfo, StringBuilder roomid);

	int GC_SCC_CreateChatRoom(SMCREATEROOMINF prefCode, StringBuilder coreDataAreaCode, StringBuilder total);

	int GC_SCC_GetRoomMember(String co, List<SMUSERBASEINFO> len, StringBuilder locno);

	int GC_SCC_GetChatMessage(SMCHATGETQUALI lang, StringBuilder subject, StringBuilder subject1);

	int GC_SCC_GetBelongRoom(SMROOMSRCHQUALI roomSrcRoomQualiCond, List<SMROOMINFO> coreDataAreaCode, StringBuilder latDms);

	int GC_SCC_ChangeRoomName(SMCHANGEROOMNAME roomname, StringBuilder total);

	/**
	 * The only GC_MP_ method; its SMPAIRINGINFO element type comes from Head.MPdefine.
	 */
	int GC_MP_SetPairingId(List<SMPAIRINGINFO> pairingdata);

	int GC_SCC_GetGCMProjectNo(StringBuilder stpkgimages, StringBuilder stprojectno);

	int GC_SCC_SearchGEMID(String gemId, SMGEMINFO sglist, StringBuilder agentcompanyname);

	int GC_SCC_SearchGEM(SMGEMSRCH token, List<SMGEMINFO> gemList, StringBuilder paramold);

	int GC_SCC_GetGEMSpotInfo(long gid, SMGEMSPOTINFO spotinfo, StringBuilder agentcompanyname);

	int GC_SCC_SearchPosInfo(String gidv, List<SMPOSITIONINFO> geo, StringBuilder isforcusevisible);

	void GC_SCC_GetUserInfo(StringBuilder userid, StringBuilder procode, StringBuilder provider);

	int GC_SCC_UpdatePosInfo(SMPOSITIONINFO informationLog, StringBuilder result);

	/**
	 * Like GC_SCC_DisLikeGEM below, it takes one String and one StringBuilder and returns long.
	 */
	long GC_SCC_LikeGEM(String pkgParamgid, StringBuilder result);

	long GC_SCC_DisLikeGEM(String infodiv, StringBuilder result);

	int GC_SCC_SearchGEMSpotKeyword(SMGEMSPOTSEARCH token, List<SMGEMSPOT> smgemspotlist, SMGEMSPOTNUM smgemspotlist2, StringBuilder coreDataAreaCode);

	int GC_SCC_GetGEMComment(String userId, int term, List<SMGEMCOMMENTINFO> smgemcommentinfo, StringBuilder outErrCacheOnly);

	int GC_SCC_SearchGEMTimeline(SMGEMTIMELINESEARCH token, List<SMGEMTIMELINEINFO> smgemtimelineinfo, StringBuilder term);

	/**
	 * Like most methods here, it returns int and offers a StringBuilder for text output.
	 */
	int GC_SCC_CheckUpdateData(SMCHECKUPDINFO smcheckupdinfo_p, StringBuilder stbackupdata);


}
