/*
 * Exposes the SMCComApi operations by forwarding each call, unchanged, to a static method of
 * SMCCom or, for the group and pairing methods, of SMCore. No method validates, converts, reorders
 * or catches anything. Return codes travel back exactly as the callee produced them, and
 * exceptions thrown by the callee reach the caller. Every String, StringBuilder, List, array and
 * structure argument is handed on as the same reference, so anything the callee writes into it is
 * what the caller sees. The class keeps no state of its own, so any call order the operations
 * need, such as setting up before use, is decided by SMCCom or SMCore.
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
import jp.co.elbelio.smsfv.aa.Head.SMCCom;
import jp.co.elbelio.smsfv.aa.Head.SMCore;

/**
 * Declares no fields and no constructor, so every instance behaves the same and can be shared
 * freely. Code typed against SMCComApi can be given another implementation of that interface
 * without touching the callers, because all the work here is done by static calls.
 */
public class SMCComApiSet implements SMCComApi{
    @Override
    public int GC_SCC_Initialize(String strfolderPath, String strUserPath, SMCONNECTINFO con, boolean bDlgMessageFlg, SMMESSAGEINFO messageInfo)
    {
        // Passes the two paths, the connection settings, the dialog flag and the message structure
        // in the order SMCCom.SCC_Initialize declares them. The int it gets back is returned as
        // is, so any success or error coding is defined by SMCCom.
        return SMCCom.SCC_Initialize(strfolderPath, strUserPath, con, bDlgMessageFlg, messageInfo);
    }
    @Override
    public void GC_SCC_Finalize()
    {
        // Returns nothing, so the caller can only see a failure here as an exception coming out of
        // SMCCom.
        SMCCom.SCC_Finalize();
    }
    @Override
    public int GC_SCC_Login(String strId, String strPassword, String strAppVer, String strInCorpcode, String strDeviceToken, StringBuilder strGuid, StringBuilder strLang, StringBuilder strPackageFlg, StringBuilder strBeaconId, StringBuilder strErrMsg)
    {
        // Takes five input strings and five StringBuilders. This wrapper neither clears nor reads
        // the builders before or after the call. Whether the callee appends to them or replaces
        // their contents is decided inside SMCCom, so a caller that reuses one builder across
        // calls should account for what it already holds.
        return SMCCom.SCC_Login(strId, strPassword, strAppVer, strInCorpcode, strDeviceToken, strGuid, strLang, strPackageFlg, strBeaconId, strErrMsg);
    }
    @Override
    public int GC_SCC_AgreeLogin(String strId, String strPassword, String strInCorpcode, String strDeviceToken, StringBuilder strGuid, StringBuilder strLang, StringBuilder strBeaconId, StringBuilder strErrMsg)
    {
        // Differs from the login call above by having no app version argument and no package flag
        // builder. The remaining eight arguments are forwarded in the same relative order.
        return SMCCom.SCC_AgreeLogin(strId, strPassword, strInCorpcode, strDeviceToken, strGuid, strLang, strBeaconId, strErrMsg);
    }
    @Override
    public void GC_SCC_Logout()
    {
        // Has no local session state to reset, so whatever logging out changes lives inside
        // SMCCom.
        SMCCom.SCC_Logout();
    }
    @Override
    public void GC_SCC_Cancel()
    {
        // Has no argument and no result. Whatever operation it affects is tracked by SMCCom, not
        // by this class.
        SMCCom.SCC_Cancel();
    }
    @Override
    public int GC_SCC_IsLogined(SMLOGININFO loginInfo)
    {
        // The loginInfo object is passed by reference, so fields the callee sets on it are visible
        // to the caller alongside the int result.
        return SMCCom.SCC_IsLogined(loginInfo);
    }
    @Override
    public int GC_SCC_RegenerateUser(String strUsername, String strMail, String strId, String strPassword, String strLanguage, StringBuilder strErrMsg)
    {
        return SMCCom.SCC_RegenerateUser(strUsername, strMail, strId, strPassword, strLanguage, strErrMsg);
    }
    @Override
    public int GC_SCC_GetTremsApprovalInfo(SMTERMSINFO termsInfo, boolean bIsDownload, String strLanguage, String strInCorpCode)
    {
        // The method name must stay identical to its SMCComApi declaration for @Override to
        // compile, and the callee name must match SMCCom. Renaming only one side breaks the build.
        return SMCCom.SCC_GetTremsApprovalInfo(termsInfo, bIsDownload, strLanguage, strInCorpCode);
    }
    @Override
    public void GC_SCC_GetUserInfo(StringBuilder strUsername, StringBuilder strId, StringBuilder strPassword)
    {
        // Three builders are the only channel back, since nothing is returned.
        SMCCom.SCC_GetUserInfo(strUsername, strId, strPassword);
    }
    @Override
    public int GC_SCC_CheckUpdateData(SMCHECKUPDINFO updInfo, StringBuilder strErrMsg)
    {
        return SMCCom.SCC_CheckUpdateData(updInfo, strErrMsg);
    }
    @Override
    public int GC_SCC_GetMapRegionList(List<SMRGNINFO> regionList, StringBuilder strErrMsg)
    {
        // The caller's own List goes to the callee, and this method never creates or clears one. A
        // list that already holds entries is handed over with them.
        return SMCCom.SCC_GetMapRegionList(regionList, strErrMsg);
    }
    @Override
    public int GC_SCC_GetMapAreaList(String strRgnCode, List<SMSECINFO> sectionList, StringBuilder strErrMsg)
    {
        // The region code is forwarded unchecked, so a null or empty code reaches SMCCom as is.
        return SMCCom.SCC_GetMapAreaList(strRgnCode, sectionList, strErrMsg);
    }
    @Override
    public int GC_SCC_DownloadMap(SMUPDINFO updInfo, SMDLERRORINFO errInfo, StringBuilder strErrMsg)
    {
        // Two separate error channels reach the caller: the SMDLERRORINFO structure and the
        // message builder. Both are the caller's objects.
        return SMCCom.SCC_DownloadMap(updInfo, errInfo, strErrMsg);
    }
    @Override
    public void GC_SCC_GetDownloadMapProgress(SMDLPROGRESS progress)
    {
        // Nothing links this call to the download call in this class. Any connection between them
        // lives in SMCCom's state.
        SMCCom.SCC_GetDownloadMapProgress(progress);
    }
    @Override
    public int GC_SCC_SearchGEM(SMGEMSRCH gemSearch, List<SMGEMINFO> gemInfo, StringBuilder strErrMsg)
    {
        // The search criteria and result list are forwarded untouched. Any paging or size limit is
        // applied by SMCCom, not here.
        return SMCCom.SCC_SearchGEM(gemSearch, gemInfo, strErrMsg);
    }
    @Override
    public int GC_SCC_SearchGEMTimeline(SMGEMTIMELINESEARCH gemTimelineSearch, List<SMGEMTIMELINEINFO> timelineList, StringBuilder strErrMsg)
    {
        return SMCCom.SCC_SearchGEMTimeline(gemTimelineSearch, timelineList, strErrMsg);
    }
    @Override
    public int GC_SC_SetGroupInfo(List<SMGROUPINFO> groupInfo)
    {
        // Unlike most methods in this class, the group setter goes to SMCore rather than SMCCom.
        // Moving it to SMCCom would change which static state receives the groups.
        return SMCore.SC_SetGroupInfo(groupInfo);
    }
    @Override
    public int GC_SC_GetGroupInfo(List<SMGROUPINFO> groupInfo)
    {
        // Reads group information through SMCore, the same target as the setter above. The
        // caller's list is passed on as is.
        return SMCore.SC_GetGroupInfo(groupInfo);
    }
    @Override
    public int GC_MP_SetPairingId(List<SMPAIRINGINFO> pairingIdList)
    {
        // The interface name uses a GC_MP_ prefix, while the target is SMCore.SC_MP_SetPairingId.
        // The pairing list is the caller's own instance.
        return SMCore.SC_MP_SetPairingId(pairingIdList);
    }
    @Override
    public int GC_SCC_GetUserProfile(String strGuid, SMUSERPROFILE userInfo, StringBuilder strErrMsg)
    {
        // The guid string selects whose profile SMCCom fills into userInfo. It is passed without
        // any check.
        return SMCCom.SCC_GetUserProfile(strGuid, userInfo, strErrMsg);
    }
    @Override
    public long GC_SCC_LikeGEM(String strGEMID, StringBuilder strErrMsg)
    {
        // Returns long rather than int, matching both the interface and SMCCom. The value is never
        // narrowed on the way back.
        return SMCCom.SCC_LikeGEM(strGEMID, strErrMsg);
    }
    @Override
    public long GC_SCC_DisLikeGEM(String strGEMID, StringBuilder strErrMsg)
    {
        // Mirrors the like call with the same parameter shape and the same long result.
        return SMCCom.SCC_DisLikeGEM(strGEMID, strErrMsg);
    }
    @Override
    public int GC_SCC_RegenerateGEM(SMGEMREGINFO gemRegInfo, StringBuilder strGemId, StringBuilder strGemUrl, StringBuilder strErrMsg)
    {
        // Two result builders receive the new item's id and URL text from the callee, and a third
        // receives the error message.
        return SMCCom.SCC_RegenerateGEM(gemRegInfo, strGemId, strGemUrl, strErrMsg);
    }
    @Override
    public int GC_SCC_UpdateGEM(SMGEMUPDINFO gemUpdInfo, StringBuilder errorMsg)
    {
        // The error builder is named errorMsg here but serves the same role as strErrMsg in the
        // neighbouring methods.
        return SMCCom.SCC_UpdateGEM(gemUpdInfo, errorMsg);
    }
    @Override
    public int GC_SCC_DeleteGEM(SMGEMDELINFO gemDelInfo, StringBuilder errorMsg)
    {
        return SMCCom.SCC_DeleteGEM(gemDelInfo, errorMsg);
    }
    @Override
    public int GC_SCC_SearchGEMID(String gemId, SMGEMINFO gemInfo, StringBuilder strErrMsg)
    {
        return SMCCom.SCC_SearchGEMID(gemId, gemInfo, strErrMsg);
    }
    @Override
    public int GC_SCC_RegenerateGEMComment(String strGemId, String strComment, StringBuilder strErrCd)
    {
        // The error output is a StringBuilder named strErrCd. As with every builder here, its
        // content is written only by the callee.
        return SMCCom.SCC_RegenerateGEMComment(strGemId, strComment, strErrCd);
    }
    @Override
    public int GC_SCC_UpdateGEMComment(String strGemId, int iCommentId, String strComment, StringBuilder strErrCd)
    {
        // The comment id is an int chosen by the caller. Zero or a negative value is forwarded
        // without a range check.
        return SMCCom.SCC_UpdateGEMComment(strGemId, iCommentId, strComment, strErrCd);
    }
    @Override
    public int GC_SCC_DeleteGEMComment(String strGemId, int iCommentId, StringBuilder strErrCd)
    {
        return SMCCom.SCC_DeleteGEMComment(strGemId, iCommentId, strErrCd);
    }
    @Override
    public int GC_SCC_GetGEMComment(String strGemId, int iLimit, List<SMGEMCOMMENTINFO> gemCommentInfo, StringBuilder strErrCd)
    {
        // iLimit goes through unchanged, so zero or a negative limit is left for SMCCom to
        // interpret.
        return SMCCom.SCC_GetGEMComment(strGemId, iLimit, gemCommentInfo, strErrCd);
    }
    @Override
    public int GC_SCC_GetFollowUser(SMUSERSRCHQUALI userSrchQuali, List<SMUSERBASEINFO> userBaseInfo, StringBuilder strErrMsg)
    {
        // Search qualifiers in, user list out, with the list owned by the caller.
        return SMCCom.SCC_GetFollowUser(userSrchQuali, userBaseInfo, strErrMsg);
    }
    @Override
    public int GC_SCC_GetBelongRoom(SMROOMSRCHQUALI roomSrchQuali, List<SMROOMINFO> roomInfo, StringBuilder strErrMsg)
    {
        return SMCCom.SCC_GetBelongRoom(roomSrchQuali, roomInfo, strErrMsg);
    }
    @Override
    public int GC_SCC_SendChatMessage(SMCHATMESSAGE chatMessage, StringBuilder strErrMsg)
    {
        // The chat message structure is passed by reference, and any changes the callee makes to
        // it stay visible to the caller.
        return SMCCom.SCC_SendChatMessage(chatMessage, strErrMsg);
    }
    @Override
    public int GC_SCC_GetChatMessage(SMCHATGETQUALI getQuali, StringBuilder strXmlPath, StringBuilder strErrMsg)
    {
        // Results arrive as a path in strXmlPath rather than in a list. Reading that file is left
        // to the caller.
        return SMCCom.SCC_GetChatMessage(getQuali, strXmlPath, strErrMsg);
    }
    @Override
    public int GC_SCC_GetChatMessage_Polling(SMCHATGETQUALI getQuali, StringBuilder strXmlPath, StringBuilder strErrMsg)
    {
        // Has the same parameters as the non-polling variant but forwards to a separate SMCCom
        // method. Choosing between the two is up to the caller.
        return SMCCom.SCC_GetChatMessage_Polling(getQuali, strXmlPath, strErrMsg);
    }
    @Override
    public int GC_SCC_CreateChatRoom(SMCREATEROOMINF createRoomInf, StringBuilder strRoomNo, StringBuilder strErrMsg)
    {
        // The new room number comes back only as text in strRoomNo.
        return SMCCom.SCC_CreateChatRoom(createRoomInf, strRoomNo, strErrMsg);
    }
    @Override
    public int GC_SCC_ChangeRoomName(SMCHANGEROOMNAME changeRoomName, StringBuilder strErrMsg)
    {
        return SMCCom.SCC_ChangeRoomName(changeRoomName, strErrMsg);
    }
    @Override
    public int GC_SCC_GetRoomMember(String strRoomNo, List<SMUSERBASEINFO> userBaseInfo, StringBuilder strErrMsg)
    {
        // The room number string selects the members that SMCCom adds to the caller's list.
        return SMCCom.SCC_GetRoomMember(strRoomNo, userBaseInfo, strErrMsg);
    }
    @Override
    public int GC_SCC_UpdatePosInfo(SMPOSITIONINFO posInfo, StringBuilder strErrMsg)
    {
        // Forwards the position structure as is. No coordinate conversion happens here.
        return SMCCom.SCC_UpdatePosInfo(posInfo, strErrMsg);
    }
    @Override
    public int GC_SCC_UpdatePosInfo_Polling(SMPOSITIONINFO posInfo, StringBuilder strErrMsg)
    {
        // The polling counterpart of the position update. It takes identical arguments and reaches
        // a different SMCCom entry point.
        return SMCCom.SCC_UpdatePosInfo_Polling(posInfo, strErrMsg);
    }
    @Override
    public int GC_SCC_SearchPosInfo(String roomNo, List<SMPOSITIONINFO> posInfoList, StringBuilder strErrMsg)
    {
        // roomNo selects which positions SMCCom places into posInfoList.
        return SMCCom.SCC_SearchPosInfo(roomNo, posInfoList, strErrMsg);
    }
    @Override
    public int GC_SCC_SearchPosInfo_Polling(String roomNo, List<SMPOSITIONINFO> posInfoList, StringBuilder strErrMsg)
    {
        // The polling form of the position search, with the same list-ownership rule as the plain
        // form.
        return SMCCom.SCC_SearchPosInfo_Polling(roomNo, posInfoList, strErrMsg);
    }
    @Override
    public int GC_SCC_SetBackupData(SMBACKUPDATA data) {
        // The setter and the getter below share the SMBACKUPDATA type. Both hand the caller's
        // object straight to SMCCom.
        return SMCCom.SCC_SetBackupData(data);
    }
    @Override
    public int GC_SCC_GetBackupData(SMBACKUPDATA data) {
        // The caller supplies the structure to be filled, so it must not be null unless SMCCom
        // accepts that.
        return SMCCom.SCC_GetBackupData(data);
    }
    @Override
    public void GC_SCC_GetUserSig(StringBuilder data)
    {
        SMCCom.SCC_GetUserSig(data);
    }
    @Override
    public void GC_SCC_GetAuthInfo(StringBuilder strTermId, StringBuilder strTermSig, StringBuilder strGuid, StringBuilder strUserSig)
    {
        // Four builders are the only outputs. No value is returned to signal failure.
        SMCCom.SCC_GetAuthInfo(strTermId, strTermSig, strGuid, strUserSig);
    }
    @Override
    public void GC_SCC_GetAuthSessionCookie(boolean isReAuth, StringBuilder strSessionCookie)
    {
        // The isReAuth flag is forwarded as given. Any difference between a fresh and a repeated
        // authentication is SMCCom's behaviour.
        SMCCom.SCC_GetAuthSessionCookie(isReAuth, strSessionCookie);
    }
    @Override
    public int GC_SCC_GetSetiingRegionInfo(SMRGNSETTING rgnSetting)
    {
        // The spelling in the name matches both the interface and SMCCom and must stay aligned
        // with them.
        return SMCCom.SCC_GetSetiingRegionInfo(rgnSetting);
    }
    public void GC_SCC_ChangeRegion(String strRegionCode)
    {
        // Carries no @Override, so the compiler does not check this method against SMCComApi. It
        // is reachable through that interface type only if the interface declares it.
        SMCCom.SCC_ChangeRegion(strRegionCode);
    }
    @Override
    public int GC_SCC_SearchGEMSpotKeyword(SMGEMSPOTSEARCH gemSpotSearch, List<SMGEMSPOT> gemSpot, SMGEMSPOTNUM gemSpotNum, StringBuilder strErrCode)
    {
        // Fills a list and a separate count structure. The error output is called strErrCode here.
        return SMCCom.SCC_SearchGEMSpotKeyword(gemSpotSearch, gemSpot, gemSpotNum, strErrCode);
    }
    @Override
    public int GC_SCC_GetGEMSpotInfo(long lSpotId, SMGEMSPOTINFO gemSpotInfo, StringBuilder strErrMsg)
    {
        // The spot id is a long and is passed without conversion.
        return SMCCom.SCC_GetGEMSpotInfo(lSpotId, gemSpotInfo, strErrMsg);
    }
    @Override
    public int GC_SCC_GetUnreadMsgRoom(int iLimit, List<SMUNREADMSGROOM> unreadMsgRoom, StringBuilder strErrMsg)
    {
        return SMCCom.SCC_GetUnreadMsgRoom(iLimit, unreadMsgRoom, strErrMsg);
    }
    @Override
    public int GC_SCC_GetUnreadMsgRoom_Polling(int iLimit, List<SMUNREADMSGROOM> unreadMsgRoom, StringBuilder strErrMsg)
    {
        // The polling version of the unread-room query, with the same iLimit pass-through.
        return SMCCom.SCC_GetUnreadMsgRoom_Polling(iLimit, unreadMsgRoom, strErrMsg);
    }
    @Override
    public int GC_SCC_GetGCMProjectNo(StringBuilder strProjectNo, StringBuilder strErrMsg)
    {
        // The project number comes back as text in a builder, not as a number.
        return SMCCom.SCC_GetGCMProjectNo(strProjectNo, strErrMsg);
    }
    @Override
    public int GC_SCC_RegeneratePushNotify(SMGCMPUSHINFO pushInfo, StringBuilder strErrMsg)
    {
        return SMCCom.SCC_RegeneratePushNotify(pushInfo, strErrMsg);
    }
    @Override
    public int GC_SCC_SearchGroup(int iType, String strGroupName, int iOffset, int iLimit, List<SMGROUP> groupInfoList, StringBuilder strGroupInfoNum, StringBuilder strErrCd)
    {
        // The offset and limit page the search inside SMCCom. The total count returns as text in
        // strGroupInfoNum, so a caller needing a number must parse it.
        return SMCCom.SCC_SearchGroup(iType, strGroupName, iOffset, iLimit, groupInfoList, strGroupInfoNum, strErrCd);
    }
    @Override
    public int GC_SCC_GetNoticeList(String strLang, int iType, int iLimit, List<SMNOTICEINFO> noticeList, StringBuilder strNoticeNum, StringBuilder strErrCd)
    {
        // The notice count is likewise returned as text, in strNoticeNum.
        return SMCCom.SCC_GetNoticeList(strLang, iType, iLimit, noticeList, strNoticeNum, strErrCd);
    }
    @Override
    public int GC_SCC_GetNotice(int iNoticeId, StringBuilder strNotice, StringBuilder strErrCd)
    {
        // The notice body is written into the strNotice builder for the given int id.
        return SMCCom.SCC_GetNotice(iNoticeId, strNotice, strErrCd);
    }
    @Override
    public int GC_SCC_SearchUser(SMUSERSRCH userSrch, List<SMUSERINFO> userInfo, StringBuilder strUserInfoNum, StringBuilder strErrCd)
    {
        // The user count comes back as text in strUserInfoNum next to the filled list.
        return SMCCom.SCC_SearchUser(userSrch, userInfo, strUserInfoNum, strErrCd);
    }
    @Override
    public int GC_SCC_GetPersonalInformation(int iOffset, int iLimit, int iStatus, List<SMPERSONALINFO> personalInfoList, StringBuilder strPersonalInfoNum, StringBuilder strErrCode)
    {
        // The status filter and paging values are forwarded as ints, with no bounds check here.
        return SMCCom.SCC_GetPersonalInformation(iOffset, iLimit, iStatus, personalInfoList, strPersonalInfoNum, strErrCode);
    }
    @Override
    public int GC_SCC_UpdatePersonalInformation(int[] messageGuidList, int iType, StringBuilder strErrCode)
    {
        // The int array is the caller's own, so a null or empty array reaches SMCCom unchanged.
        return SMCCom.SCC_UpdatePersonalInformation(messageGuidList, iType, strErrCode);
    }
    @Override
    public int GC_SCC_GetShowRatingReqDialog()
    {
        // Takes no arguments, so the int result is the only information returned.
        return SMCCom.SCC_GetShowRatingReqDialog();
    }
    @Override
    public int GC_SCC_RegenerateRating(int iRating, StringBuilder strErrCode)
    {
        // The rating value is forwarded without a range check.
        return SMCCom.SCC_RegenerateRating(iRating, strErrCode);
    }
    @Override
    public int GC_SCC_GetLikeGEM(String strGemId, int iLimit, List<SMGEMLIKEINFO> gemLike, StringBuilder strErrCode)
    {
        return SMCCom.SCC_GetLikeGEM(strGemId, iLimit, gemLike, strErrCode);
    }
    @Override
    public int GC_SCC_GetDriveCheck(String strTripId, StringBuilder strFilePath)
    {
        // Results are delivered as a file path in strFilePath. Reading the file is the caller's
        // job.
        return SMCCom.SCC_GetDriveCheck(strTripId, strFilePath);
    }
    @Override
    public int GC_SCC_GetDriveCheckList(String strTripId, int iLimit, StringBuilder strFilePath)
    {
        // Adds an iLimit to the same path-based result style as the single drive-check call.
        return SMCCom.SCC_GetDriveCheckList(strTripId, iLimit, strFilePath);
    }
    @Override
    public int GC_SCC_UpdateDriveCheckStar(String strTripId, int iStarNum, StringBuilder strFilePath)
    {
        // The star count is forwarded unchecked, and the outcome again arrives as a file path.
        return SMCCom.SCC_UpdateDriveCheckStar(strTripId, iStarNum, strFilePath);
    }
    @Override
    public int GC_SCC_GetParkingrate(int iCompanyId, int iStoreId, SMSTOREPARKINGINFO parkingInfo, StringBuilder strErrCd)
    {
        // Two int ids identify the store whose parking data SMCCom writes into parkingInfo.
        return SMCCom.SCC_GetParkingrate(iCompanyId, iStoreId, parkingInfo, strErrCd);
    }
    @Override
    public int GC_SCC_RegenerateMapping(SMMAPPINGINFO mappingInfo, StringBuilder strErrCode)
    {
        // The create and update calls below take the same SMMAPPINGINFO type. The object is
        // forwarded as is in each case.
        return SMCCom.SCC_RegenerateMapping(mappingInfo, strErrCode);
    }
    @Override
    public int GC_SCC_UpdateMapping(SMMAPPINGINFO mappingInfo, StringBuilder strErrCode)
    {
        return SMCCom.SCC_UpdateMapping(mappingInfo, strErrCode);
    }
    @Override
    public int GC_SCC_DeleteMapping(String strMappingId, StringBuilder strErrCode)
    {
        // Only the mapping id string identifies what SMCCom deletes.
        return SMCCom.SCC_DeleteMapping(strMappingId, strErrCode);
    }
    @Override
    public int GC_SCC_SearchMapping(SMMAPPINGSRCH mappingSrch, List<SMMAPPINGSRCHRES> mappingInfo, SMMAPPINGNUM mappingInfoNum, StringBuilder strErrCode)
    {
        // Results and their count come back through two caller-owned objects, a list and an
        // SMMAPPINGNUM.
        return SMCCom.SCC_SearchMapping(mappingSrch, mappingInfo, mappingInfoNum, strErrCode);
    }
    @Override
    public int GC_SCC_SearchMappingId(String strMappingId, SMMAPPINGIDSRCHRES mappingInfo, StringBuilder strErrCode)
    {
        return SMCCom.SCC_SearchMappingId(strMappingId, mappingInfo, strErrCode);
    }
    @Override
    public int GC_SCC_GetMappingHistory(String strMappingId, int iStartPos, int iMaxCnt, List<SMMAPPINGHISTORY> mappingInfo, SMMAPPINGNUM mappingInfoNum, StringBuilder strErrCode)
    {
        // iStartPos and iMaxCnt page the history inside SMCCom. The total is returned in the
        // SMMAPPINGNUM object.
        return SMCCom.SCC_GetMappingHistory(strMappingId, iStartPos, iMaxCnt, mappingInfo, mappingInfoNum, strErrCode);
    }
    @Override
    public int GC_SCC_RegenerateMappingComment(String strMappingId, String strComment, StringBuilder strErrCode)
    {
        return SMCCom.SCC_RegenerateMappingComment(strMappingId, strComment, strErrCode);
    }
    @Override
    public int GC_SCC_UpdateMappingComment(String strMappingId, int iCommentId, String strComment, StringBuilder strErrCode)
    {
        return SMCCom.SCC_UpdateMappingComment(strMappingId, iCommentId, strComment, strErrCode);
    }
    @Override
    public int GC_SCC_DeleteMappingComment(String strMappingId, int iCommentId, StringBuilder strErrCode)
    {
        return SMCCom.SCC_DeleteMappingComment(strMappingId, iCommentId, strErrCode);
    }
    @Override
    public int GC_SCC_GetMappingComment(String strMappingId, int iStartPos, int iMaxCnt, List<SMMAPPINGCOMMENTINFO> commentInfo, SMMAPPINGNUM commentInfoNum, StringBuilder strErrCode)
    {
        // Uses the same start-position, maximum-count and count-object paging as the history call.
        return SMCCom.SCC_GetMappingComment(strMappingId, iStartPos, iMaxCnt, commentInfo, commentInfoNum, strErrCode);
    }
    @Override
    public long GC_SCC_RegenerateMappingLike(String strMappingId, StringBuilder strErrCode)
    {
        // Returns long like the item like call, and the value is passed back unnarrowed.
        return SMCCom.SCC_RegenerateMappingLike(strMappingId, strErrCode);
    }
    @Override
    public long GC_SCC_DeleteMappingLike(String strMappingId, StringBuilder strErrCode)
    {
        // The long result of the matching delete call is passed through in the same way.
        return SMCCom.SCC_DeleteMappingLike(strMappingId, strErrCode);
    }
    @Override
    public int GC_SCC_GetMappingLike(String strMappingId, int iStartPos, int iMaxCnt, List<SMMAPPINGLIKEINFO> likeInfo, SMMAPPINGNUM likeInfoNum, StringBuilder strErrCode)
    {
        // Uses the same paging triple as the other mapping list calls.
        return SMCCom.SCC_GetMappingLike(strMappingId, iStartPos, iMaxCnt, likeInfo, likeInfoNum, strErrCode);
    }
    @Override
    public int GC_SCC_RegenerateMappingRate(String strMappingId, int iRating, StringBuilder strRating, StringBuilder strErrCode)
    {
        // Sends an int rating and receives a text value back in strRating.
        return SMCCom.SCC_RegenerateMappingRate(strMappingId, iRating, strRating, strErrCode);
    }
    @Override
    public int GC_SCC_GetMappingRate(String strMappingId, int iRatingType, int iStartPos, int iMaxCnt, List<SMMAPPINGRATEINFO> rateInfo, SMMAPPINGNUM rateInfoNum, StringBuilder strErrCode)
    {
        // iRatingType is forwarded as a plain int. Its allowed values are defined by SMCCom.
        return SMCCom.SCC_GetMappingRate(strMappingId, iRatingType, iStartPos, iMaxCnt, rateInfo, rateInfoNum, strErrCode);
    }
    @Override
    public int GC_SCC_RegenerateAccessCode(String strAccessCode, String strDirPath, SMPACKAGEGROUPINFO packageInfo, StringBuilder strErrCd)
    {
        // The directory path and the package structure are passed by reference. Any files written
        // under that path are written by SMCCom.
        return SMCCom.SCC_RegenerateAccessCode(strAccessCode, strDirPath, packageInfo, strErrCd);
    }
    @Override
    public int GC_SCC_ReleaseAccessCode(String strAccessCode, StringBuilder strErrCd)
    {
        return SMCCom.SCC_ReleaseAccessCode(strAccessCode, strErrCd);
    }
    @Override
    public int GC_SCC_GetPackageList(int iMode, String strDirPath, List<SMPACKAGEGROUPINFO> packageInfo, StringBuilder strErrCd)
    {
        // iMode is forwarded as is. Its meaning is defined by SMCCom.
        return SMCCom.SCC_GetPackageList(iMode, strDirPath, packageInfo, strErrCd);
    }
    @Override
    public int GC_SCC_LockPackage(String strDirPath)
    {
        // Locking and the unlock call below are independent here. This class does not pair or
        // track them.
        return SMCCom.SCC_LockPackage(strDirPath);
    }
    @Override
    public int GC_SCC_UnLockPackage(int iMode, SMPACKAGEINFO packageInfo, String strPackagePath)
    {
        return SMCCom.SCC_UnLockPackage(iMode, packageInfo, strPackagePath);
    }
    @Override
    public int GC_SCC_UpdatePassword(String strPassword, String strNewPassword, StringBuilder strErrCd)
    {
        return SMCCom.SCC_UpdatePassword(strPassword, strNewPassword, strErrCd);
    }
    @Override
    public int GC_SCC_GetPassword(StringBuilder strPassword)
    {
        // The only output is the builder, and the int result reports the outcome.
        return SMCCom.SCC_GetPassword(strPassword);
    }
    @Override
    public int GC_SCC_GetProbeInfo(SMPROBESRCH probeSrch, List<SMPROBEINFO> probeInfo, SMPROBEINFONUM probeInfoNum, StringBuilder strErrCd)
    {
        return SMCCom.SCC_GetProbeInfo(probeSrch, probeInfo, probeInfoNum, strErrCd);
    }
    @Override
    public int GC_SCC_GetOAuthUrl(String strServiceId, StringBuilder strUrl, StringBuilder strSession, StringBuilder strErrCode)
    {
        // Two result builders carry the URL and session text back to the caller.
        return SMCCom.SCC_GetOAuthUrl(strServiceId, strUrl, strSession, strErrCode);
    }
    @Override
    public int GC_SCC_ReqPackageCommon(SMPKGCOMMONPARAM param, StringBuilder strJsonFilePath)
    {
        // Output arrives as a JSON file path in strJsonFilePath, and parsing the file is left to
        // the caller.
        return SMCCom.SCC_ReqPackageCommon(param, strJsonFilePath);
    }
    @Override
    public int GC_SCC_PkgCmn_GetPackageList(String strDirPath, StringBuilder strErrCd)
    {
        return SMCCom.SCC_PkgCmn_GetPackageList(strDirPath, strErrCd);
    }
    @Override
    public int GC_SCC_CheckTamperingPackage(String strPkgName, String strPkgVer, String strPkgDirPath)
    {
        // Only an int result reports the check. The three strings are forwarded without
        // validation.
        return SMCCom.SCC_CheckTamperingPackage(strPkgName, strPkgVer, strPkgDirPath);
    }
    @Override
    public int GC_SCC_GetPackageWhiteList(String strPkgName, String strPkgVer)
    {
        return SMCCom.SCC_GetPackageWhiteList(strPkgName, strPkgVer);
    }
    @Override
    public int GC_SCC_ReqApiCommon(String strApiName, String strParam, StringBuilder strFilePath)
    {
        // The API name and parameter string pass straight through, with no encoding or checking in
        // this class. The result file path returns in strFilePath.
        return SMCCom.SCC_ReqApiCommon(strApiName, strParam, strFilePath);
    }
}
