/*
 * Stand-in for AA.Head.SMCCom, the client of the service's server, whose native libraries and server
 * can't be had. On Robolectric each native the app calls is answered by a small in-memory server
 * (StubServer, data from stubs/server/server.json): accounts and sign-in, terms, the session,
 * packages and white list, map regions/areas and downloads (files under the app folder), trips,
 * users, friends, rooms, chat messages, positions, spots, posts, notices. Sign-in accepts only an
 * account the data holds, with its password; no licence or validity check is passed here.
 * Error answers carry the server codes of the data's "errors", which SMCComAccess converts.
 */
package jp.co.elbelio.smsfv.aa.Head;

import static jp.co.elbelio.smsfv.aa.Head.StubServer.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.CCconst;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMAREAINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHANGEROOMNAME;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHATGETQUALI;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHATMESSAGE;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHECKUPDINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCONNECTINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCREATEROOMINF;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMDLERRORINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMDLPROGRESS;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMDLRGN;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGCMPUSHINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOT;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOTINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOTNUM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOTSEARCH;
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
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPARKINGINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPERSONALINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPKGCOMMONPARAM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPOSITIONINFO;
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

@Implements(SMCCom.class)
public class ShadowSMCCom {
    private static final AtomicInteger responses = new AtomicInteger();

    /**
     * Back to the data file. Robolectric calls @Resetter only for shadows made with its annotation
     * processor, so the state also starts again by itself for each new application (each test).
     */
    @Resetter
    public static void reset() {
        StubServer.reset();
    }

    /** The server's data as it stands, for a test to add what the data file doesn't hold (e.g. a start-up notice). */
    public static JSONObject data() {
        fresh();
        return db;
    }

    /**
     * Robolectric runs this empty method in place of SMCCom's static initializer, so whatever that
     * class's own static setup does never happens under these tests, while on a device it runs
     * when the class loads.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /* ---------------- session, accounts, terms ---------------- */

    /** A start-up notice (994..998) is sent only when the data holds one and the app asks for messages. */
    @Implementation
    protected static synchronized int SCC_Initialize(String dataPath, String configPath, SMCONNECTINFO con, boolean msgFlg,
            SMMESSAGEINFO msgInfo) {
        fresh();
        if (server().optBoolean("stopped")) {
            return -999;
        }
        if (empty(dataPath)) {
            return -1;
        }
        StubServer.dataDir = new File(dataPath);
        StubServer.started = true;
        if (con != null) {
            StubServer.smsAuthApi = con.smsAuthAPI;
        }
        if (empty(termId)) {
            StubServer.termId = UUID.randomUUID().toString();
        }
        JSONObject notice = server().optJSONObject("notice");
        if (notice != null && msgFlg && msgInfo != null) {
            msgInfo.strMessage = notice.optString("message");
            msgInfo.strMessageId = notice.optString("id");
            msgInfo.bCachedFlg = notice.optBoolean("cached");
            return notice.optInt("code");
        }
        return 0;
    }

    /** Ends the client library; the server keeps the sign-in until SCC_Logout. */
    @Implementation
    protected static synchronized void SCC_Finalize() {
        fresh();
        StubServer.started = false;
    }

    @Implementation
    protected static void SCC_Cancel() {
        synchronized (progress) {
            StubServer.cancel = true;
            progress.notifyAll();
        }
    }

    @Implementation
    protected static synchronized void SCC_ChangeRegion(String regionCode) {
        fresh();
        if (!empty(regionCode)) {
            StubServer.region = regionCode;
        }
    }

    @Implementation
    protected static synchronized int SCC_Login(String id, String password, String appVersion, String corpCode,
            String deviceToken, StringBuilder guid, StringBuilder lang, StringBuilder packageFlg, StringBuilder beaconId,
            StringBuilder err) {
        return signIn(id, password, corpCode, deviceToken, false, guid, lang, packageFlg, beaconId, err);
    }

    @Implementation
    protected static synchronized int SCC_AgreeLogin(String id, String password, String corpCode, String deviceToken,
            StringBuilder guid, StringBuilder lang, StringBuilder beaconId, StringBuilder err) {
        return signIn(id, password, corpCode, deviceToken, true, guid, lang, null, beaconId, err);
    }

    /** Accepts an account the data holds with its password (and corp code); agree = accept the current terms. */
    private static int signIn(String id, String password, String corpCode, String deviceToken, boolean agree,
            StringBuilder guid, StringBuilder lang, StringBuilder packageFlg, StringBuilder beaconId, StringBuilder err) {
        if (!up()) {
            return -3;
        }
        if (server().optBoolean("stopped")) {
            return -999;
        }
        JSONObject a = null;
        for (JSONObject o : items("accounts")) {
            if (o.optString("id").equals(id) && o.optString("password").equals(password)
                    && o.optString("corpCode").equals(corpCode == null ? "" : corpCode)) {
                a = o;
            }
        }
        long t = now();
        String terms = obj(server(), "terms").optString("version");
        if (a == null) {
            return fail(err, "login", -4);
        } else if (!a.optBoolean("active", true) || (a.has("activeTo") && a.optLong("activeTo") < t)) {
            return fail(err, "activation", -99);
        } else if (a.has("tokenLimit") && a.optLong("tokenLimit") < t) {
            return fail(err, "token", -5);
        } else if (!agree && !terms.equals(a.optString("termsAgreed"))) {
            return fail(err, "terms", -100);
        }
        put(a, "termsAgreed", terms);
        put(a, "lastLogin", t);
        if (!empty(deviceToken)) {
            put(a, "deviceToken", deviceToken);
        }
        StubServer.me = a;
        StubServer.cookie = UUID.randomUUID().toString();
        StubServer.userSig = UUID.randomUUID().toString();
        StubServer.termSig = UUID.randomUUID().toString();
        guid.append(a.optString("guid"));
        lang.append(a.optString("lang", "ja"));
        if (packageFlg != null) {
            packageFlg.append(a.optString("packageFlg", "0"));
        }
        beaconId.append(a.optString("beaconId"));
        return 0;
    }

    @Implementation
    protected static synchronized void SCC_Logout() {
        fresh();
        StubServer.me = null;
        StubServer.cookie = StubServer.userSig = StubServer.termSig = "";
    }

    @Implementation
    protected static synchronized int SCC_IsLogined(SMLOGININFO info) {
        fresh();
        info.bIsLogined = me != null;
        return 0;
    }

    /** Adds an account (the caller passes name, mail, id, password, language). */
    @Implementation
    protected static synchronized int SCC_RegenerateUser(String userName, String mail, String id, String password,
            String lang, StringBuilder err) {
        if (!up()) {
            return -3;
        } else if (empty(userName) || empty(id) || empty(password)) {
            return fail(err, "param", -1);
        } else if (find("accounts", "id", id) != null) {
            return fail(err, "exists", -4);
        }
        list("accounts").put(json("id", id, "password", password, "corpCode", "",
                "guid", String.valueOf(next(list("accounts"), "guid")), "name", userName, "mail", mail == null ? "" : mail,
                "lang", empty(lang) ? "ja" : lang, "termsAgreed", obj(server(), "terms").optString("version"),
                "active", !server().optBoolean("activationRequired"), "packageFlg", "0", "beaconId", "", "avatar", "",
                "follows", new JSONArray(), "groups", new JSONArray()));
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_GetTremsApprovalInfo(SMTERMSINFO info, boolean download, String lang,
            String corpCode) {
        if (!up()) {
            return -3;
        }
        JSONObject terms = obj(server(), "terms");
        info.strTermsVersion = terms.optString("version");
        info.strTermsLang = empty(lang) ? "ja" : lang;
        if (download) {
            info.strTermsString = terms.optString("text");
        }
        info.bIsApproved = me != null && info.strTermsVersion.equals(me.optString("termsAgreed"));
        return 0;
    }

    /** The sign-in page of an OAuth service the data lists, on the app's own auth address, with a new session. */
    @Implementation
    protected static synchronized int SCC_GetOAuthUrl(String serviceId, StringBuilder url, StringBuilder session,
            StringBuilder err) {
        if (!up()) {
            return -3;
        } else if (empty(serviceId) || !contains(list(server(), "oauthServices"), serviceId)) {
            return fail(err, "notFound", -4);
        }
        String token = UUID.randomUUID().toString();
        url.append(smsAuthApi).append("oauth_req.php?service_id=").append(encode(serviceId)).append("&session=").append(token);
        session.append(token);
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_GetAuthSessionCookie(boolean reAuth, StringBuilder sessionCookie) {
        int r = session(null);
        if (r != 0) {
            return r;
        }
        if (reAuth || empty(cookie)) {
            StubServer.cookie = UUID.randomUUID().toString();
        }
        sessionCookie.append(cookie);
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_GetAuthInfo(StringBuilder termIdOut, StringBuilder termSigOut, StringBuilder guidOut,
            StringBuilder userSigOut) {
        int r = session(null);
        if (r != -3) {
            termIdOut.append(termId);
        }
        if (r == 0) {
            termSigOut.append(termSig);
            guidOut.append(guid());
            userSigOut.append(userSig);
        }
        return r;
    }

    @Implementation
    protected static synchronized void SCC_GetUserSig(StringBuilder sig) {
        if (session(null) == 0) {
            sig.append(userSig);
        }
    }

    /** 0 = ask the user to rate: never answered, or answered "later". */
    @Implementation
    protected static synchronized int SCC_GetShowRatingReqDialog() {
        int r = session(null);
        if (r != 0) {
            return r;
        }
        int state = me.optInt("rating", -1);
        return (state == -1 || state == CCconst.SCC_RATING_LATER_RATE) ? 0 : 1;
    }

    @Implementation
    protected static synchronized int SCC_RegenerateRating(int rating, StringBuilder err) {
        int r = session(err);
        if (r == 0) {
            put(me, "rating", rating);
        }
        return r;
    }

    /** The caller passes (project number out, error out). */
    @Implementation
    protected static synchronized int SCC_GetGCMProjectNo(StringBuilder projectNo, StringBuilder err) {
        if (!up()) {
            return -3;
        } else if (empty(server().optString("gcmProjectNo"))) {
            return fail(err, "notFound", -4);
        }
        projectNo.append(server().optString("gcmProjectNo"));
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_RegeneratePushNotify(SMGCMPUSHINFO info, StringBuilder err) {
        int r = session(err);
        if (r == 0 && info.iOperation == 0) {
            put(me, "pushRegId", info.strRegId);
        } else if (r == 0) {
            me.remove("pushRegId");
        }
        return r;
    }

    /* ---------------- users, friends, notices, personal information ---------------- */

    @Implementation
    protected static synchronized int SCC_GetUserProfile(String userGuid, SMUSERPROFILE profile, StringBuilder err) {
        int r = session(err);
        JSONObject a = account(userGuid);
        if (r != 0 || a == null) {
            return r != 0 ? r : fail(err, "notFound", -4);
        }
        profile.strUserName = a.optString("name");
        profile.strProfile = a.optString("profile");
        profile.strComment = a.optString("comment");
        profile.strAddress = a.optString("address");
        profile.strHobby = a.optString("hobby");
        profile.strSkill = a.optString("skill");
        profile.strMail = a == me ? a.optString("mail") : "";
        profile.strAvatar = a.optString("avatar");
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_GetFollowUser(SMUSERSRCHQUALI query, List<SMUSERBASEINFO> users,
            StringBuilder err) {
        int r = session(err);
        if (r != 0) {
            return r;
        }
        List<JSONObject> hits = new ArrayList<JSONObject>();
        JSONArray follows = list(me, "follows");
        for (int i = 0; i < follows.length(); i++) {
            JSONObject a = account(follows.optString(i));
            if (a != null && (empty(query.strUserName) || a.optString("name").contains(query.strUserName))) {
                hits.add(a);
            }
        }
        for (JSONObject a : page(hits, query.iOffset, query.iLimit)) {
            users.add(userBase(a.optString("guid")));
        }
        return 0;
    }

    /** The caller passes (query, users out, total count out, error out). */
    @Implementation
    protected static synchronized int SCC_SearchUser(SMUSERSRCH query, List<SMUSERINFO> users, StringBuilder count,
            StringBuilder err) {
        int r = session(err);
        if (r != 0) {
            return r;
        }
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject a : items("accounts")) {
            if (a != me && (empty(query.strUserName) || a.optString("name").contains(query.strUserName))) {
                hits.add(a);
            }
        }
        for (JSONObject a : page(hits, query.iOffset, query.iLimit)) {
            SMUSERBASEINFO b = userBase(a.optString("guid"));
            SMUSERINFO u = new SMUSERINFO();
            u.strGuid = b.strGuid;
            u.strUserName = b.strUserName;
            u.strLastDatetm = b.strLastDatetm;
            u.strAvtSmlURL = u.strAvtMidURL = u.strAvtLrgURL = b.strAvtSmlURL;
            u.bLatFlag = u.bLonFlag = b.bLatFlag;
            u.dLat = b.dLat;
            u.dLon = b.dLon;
            users.add(u);
        }
        count.append(hits.size());
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_GetNotice(int noticeId, StringBuilder notice, StringBuilder err) {
        JSONObject n = find("notices", "id", noticeId);
        if (!up() || n == null) {
            return !up() ? -3 : fail(err, "notFound", -4);
        }
        notice.append(n.optString("text"));
        return 0;
    }

    /** The user's messages, newest first; count gets their number. */
    @Implementation
    protected static synchronized int SCC_GetPersonalInformation(int offset, int limit, int type,
            List<SMPERSONALINFO> infos, StringBuilder count, StringBuilder err) {
        int r = session(err);
        if (r != 0) {
            return r;
        }
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject p : items("personal")) {
            if (p.optString("to").equals(guid())) {
                mine.add(p);
            }
        }
        sortDesc(mine, "time");
        int index = Math.max(offset, 0);
        for (JSONObject p : page(mine, offset, limit)) {
            SMPERSONALINFO i = new SMPERSONALINFO();
            i.iMsgGuid = p.optInt("id");
            i.strGuid = p.optString("to");
            i.strUserName = name(p.optString("from"));
            i.strAvtSmlURL = i.strAvtMidURL = i.strAvtLrgURL = avatar(p.optString("from"));
            i.strMsgTitle = p.optString("title");
            i.strMsgDetail = p.optString("detail");
            i.iMsgTime = p.optInt("time");
            i.iStatus = p.optInt("status");
            i.iIndex = ++index;
            i.strMappingId = p.optString("mapping");
            infos.add(i);
        }
        count.append(mine.size());
        return 0;
    }

    /** operation 1 = read, 2 = delete. */
    @Implementation
    protected static synchronized int SCC_UpdatePersonalInformation(int[] ids, int operation, StringBuilder err) {
        int r = session(err);
        if (r != 0 || ids == null || (operation != 1 && operation != 2)) {
            return r != 0 ? r : fail(err, "param", -1);
        }
        for (int id : ids) {
            JSONObject p = find("personal", "id", id);
            if (p != null && p.optString("to").equals(guid()) && operation == 1) {
                put(p, "status", 1);
            } else if (p != null && p.optString("to").equals(guid())) {
                remove(list("personal"), p);
            }
        }
        return 0;
    }

    /* ---------------- rooms, chat, positions ---------------- */

    /** The user's rooms, latest activity first, with their members. */
    @Implementation
    protected static synchronized int SCC_GetBelongRoom(SMROOMSRCHQUALI query, List<SMROOMINFO> rooms, StringBuilder err) {
        int r = session(err);
        if (r != 0) {
            return r;
        }
        List<JSONObject> mine = myRooms();
        mine.sort((a, b) -> Long.compare(lastActivity(b), lastActivity(a)));
        for (JSONObject room : page(mine, query.iOffset, query.iLimit)) {
            SMROOMINFO i = new SMROOMINFO();
            i.strRoomNo = room.optString("no");
            i.strRoomName = room.optString("name");
            i.bJoined = true;
            i.bUnRead = lastUnread(room) != null;
            i.strLastDatetm = String.valueOf(lastActivity(room));
            members(room, i.userBaseInf);
            rooms.add(i);
        }
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_GetRoomMember(String roomNo, List<SMUSERBASEINFO> users, StringBuilder err) {
        int r = session(err);
        if (r != 0 || room(roomNo) == null) {
            return r != 0 ? r : fail(err, "notFound", -4);
        }
        members(room(roomNo), users);
        return 0;
    }

    /** A room of the user and the guids of strUserList (comma separated); roomNo gets its number. */
    @Implementation
    protected static synchronized int SCC_CreateChatRoom(SMCREATEROOMINF info, StringBuilder roomNo, StringBuilder err) {
        int r = session(err);
        if (r != 0) {
            return r;
        }
        JSONArray members = new JSONArray().put(guid());
        for (String g : (info.strUserList == null ? "" : info.strUserList).split(",")) {
            if (!empty(g.trim()) && account(g.trim()) == null) {
                return fail(err, "notFound", -4);
            } else if (!empty(g.trim()) && !contains(members, g.trim())) {
                members.put(g.trim());
            }
        }
        String no = String.valueOf(next(list("rooms"), "no"));
        list("rooms").put(json("no", no, "name", info.strRoomName == null ? "" : info.strRoomName, "members", members,
                "time", now()));
        roomNo.append(no);
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_ChangeRoomName(SMCHANGEROOMNAME info, StringBuilder err) {
        int r = session(err);
        if (r != 0 || room(info.strRoomNo) == null || empty(info.strRoomName)) {
            return r != 0 ? r : room(info.strRoomNo) == null ? fail(err, "notFound", -4) : fail(err, "param", -1);
        }
        put(room(info.strRoomNo), "name", info.strRoomName);
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_GetChatMessage(SMCHATGETQUALI query, StringBuilder xmlPath, StringBuilder err) {
        return chatMessages(query, xmlPath, err, "chat.xml");
    }

    @Implementation
    protected static synchronized int SCC_GetChatMessage_Polling(SMCHATGETQUALI query, StringBuilder xmlPath,
            StringBuilder err) {
        return chatMessages(query, xmlPath, err, "chat_polling.xml");
    }

    /**
     * Writes the messages asked for as the XML file ChatXmlParser reads, and appends its path. With no
     * transaction the newest |iGetNum| are given; a negative iGetNum asks for that many older than the
     * transaction, otherwise for those newer than it (0 = all). No room number = every room of the
     * user. Oldest first. What is given counts as read by the user.
     */
    private static int chatMessages(SMCHATGETQUALI query, StringBuilder xmlPath, StringBuilder err, String file) {
        int r = session(err);
        if (r != 0 || (!empty(query.strRoomNo) && room(query.strRoomNo) == null)) {
            return r != 0 ? r : fail(err, "notFound", -4);
        }
        List<JSONObject> rooms = empty(query.strRoomNo) ? myRooms() : Collections.singletonList(room(query.strRoomNo));
        long t = empty(query.strTransaction) ? -1 : Long.parseLong(query.strTransaction.trim());
        int n = Math.abs(query.iGetNum);
        boolean older = t < 0 || query.iGetNum < 0;
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status>0</status><room_list>");
        for (JSONObject room : rooms) {
            List<JSONObject> sel = new ArrayList<JSONObject>();
            for (JSONObject c : chats(room.optString("no"))) {
                if (t < 0 || (query.iGetNum < 0 ? c.optLong("transaction") < t : c.optLong("transaction") > t)) {
                    sel.add(c);
                }
            }
            if (n > 0 && sel.size() > n) {
                sel = older ? sel.subList(sel.size() - n, sel.size()) : sel.subList(0, n);
            }
            x.append("<array_item><room_no>").append(xml(room.optString("no"))).append("</room_no><chat_list>");
            long read = obj(me, "read").optLong(room.optString("no"));
            for (JSONObject c : sel) {
                x.append("<array_item>");
                for (String[] tag : new String[][] {{"owner_guid", "owner"}, {"message", "message"}, {"gem_id", "gem_id"},
                        {"gem_url", "gem_url"}, {"pic", "pic"}, {"chat_datetm", "time"}, {"transaction", "transaction"}}) {
                    if (!empty(c.optString(tag[1]))) {
                        x.append('<').append(tag[0]).append('>').append(xml(c.optString(tag[1]))).append("</").append(tag[0]).append('>');
                    }
                }
                x.append("</array_item>");
                read = Math.max(read, c.optLong("transaction"));
            }
            put(obj(me, "read"), room.optString("no"), read);
            x.append("</chat_list></array_item>");
        }
        return respond(xmlPath, file, x.append("</room_list></response>").toString());
    }

    /**
     * A text, picture ("pic": the file at its path is uploaded into the server's store, whose address
     * the messages then carry) or gem message from the user into one of the user's rooms.
     */
    @Implementation
    protected static synchronized int SCC_SendChatMessage(SMCHATMESSAGE msg, StringBuilder err) {
        int r = session(err);
        if (r != 0 || room(msg.strRoomNo) == null) {
            return r != 0 ? r : fail(err, "notFound", -4);
        } else if (empty(msg.strMessage) && empty(msg.strPicFilePath) && empty(msg.strGemId)) {
            return fail(err, "param", -1);
        }
        JSONObject gem = empty(msg.strGemId) ? null : find("mappings", "id", msg.strGemId);
        long transaction = next(list("chats"), "transaction");
        File pic = new File(dataDir, "Server/pic" + transaction);
        if ("pic".equals(msg.strMsgType) && !empty(msg.strPicFilePath)) {
            pic.getParentFile().mkdirs();
            try {
                java.nio.file.Files.copy(new File(msg.strPicFilePath).toPath(), pic.toPath());
            } catch (IOException e) {
                return fail(err, "param", -1);
            }
        }
        list("chats").put(json("room", msg.strRoomNo, "owner", guid(), "message", msg.strMessage == null ? "" : msg.strMessage,
                "pic", pic.exists() ? pic.toURI() + "?size=small" : "",
                "gem_id", msg.strGemId == null ? "" : msg.strGemId, "gem_url", gem == null ? "" : gem.optString("pict"),
                "time", now(), "transaction", transaction));
        put(obj(me, "read"), msg.strRoomNo, transaction);
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_GetUnreadMsgRoom(int limit, List<SMUNREADMSGROOM> rooms, StringBuilder err) {
        return unreadRooms(limit, rooms, err);
    }

    @Implementation
    protected static synchronized int SCC_GetUnreadMsgRoom_Polling(int limit, List<SMUNREADMSGROOM> rooms,
            StringBuilder err) {
        return unreadRooms(limit, rooms, err);
    }

    /** The user's rooms with messages from others the user hasn't fetched yet. */
    private static int unreadRooms(int limit, List<SMUNREADMSGROOM> rooms, StringBuilder err) {
        int r = session(err);
        for (JSONObject room : r != 0 ? new ArrayList<JSONObject>() : myRooms()) {
            JSONObject c = lastUnread(room);
            if (c != null && (limit <= 0 || rooms.size() < limit)) {
                SMUNREADMSGROOM u = new SMUNREADMSGROOM();
                u.strRoomNo = room.optString("no");
                u.strLastDatetm = c.optString("time");
                u.strTransaction = c.optString("transaction");
                rooms.add(u);
            }
        }
        return r;
    }

    @Implementation
    protected static synchronized int SCC_UpdatePosInfo(SMPOSITIONINFO info, StringBuilder err) {
        return updatePosition(info, err);
    }

    @Implementation
    protected static synchronized int SCC_UpdatePosInfo_Polling(SMPOSITIONINFO info, StringBuilder err) {
        return updatePosition(info, err);
    }

    /** iPositionFlg 1 shares the user's position (time in strLastAction) with the room, 0 withdraws it. */
    private static int updatePosition(SMPOSITIONINFO info, StringBuilder err) {
        int r = session(err);
        if (r != 0 || room(info.strRoomNo) == null) {
            return r != 0 ? r : fail(err, "notFound", -4);
        }
        for (JSONObject p : items("positions")) {
            if (p.optString("room").equals(info.strRoomNo) && p.optString("guid").equals(guid())) {
                remove(list("positions"), p);
            }
        }
        if (info.iPositionFlg == 1) {
            long time = info.strLastAction != null && info.strLastAction.matches("\\d+") ? Long.parseLong(info.strLastAction) : now();
            list("positions").put(json("room", info.strRoomNo, "guid", guid(), "lat", info.dLat, "lon", info.dLon, "time", time));
        }
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_SearchPosInfo(String roomNo, List<SMPOSITIONINFO> infos, StringBuilder err) {
        return searchPositions(roomNo, infos, err);
    }

    @Implementation
    protected static synchronized int SCC_SearchPosInfo_Polling(String roomNo, List<SMPOSITIONINFO> infos,
            StringBuilder err) {
        return searchPositions(roomNo, infos, err);
    }

    /** The positions shared with the room. */
    private static int searchPositions(String roomNo, List<SMPOSITIONINFO> infos, StringBuilder err) {
        int r = session(err);
        if (r != 0 || room(roomNo) == null) {
            return r != 0 ? r : fail(err, "notFound", -4);
        }
        for (JSONObject p : items("positions")) {
            if (p.optString("room").equals(roomNo)) {
                SMPOSITIONINFO i = new SMPOSITIONINFO();
                i.strRoomNo = roomNo;
                i.iPositionFlg = 1;
                i.bLatFlg = i.bLonFlg = true;
                i.dLat = p.optDouble("lat");
                i.dLon = p.optDouble("lon");
                i.strGuid = p.optString("guid");
                i.strUserName = name(i.strGuid);
                i.strLastAction = p.optString("time");
                infos.add(i);
            }
        }
        return 0;
    }

    /* ---------------- gem spots, groups, parking ---------------- */

    /** Spots whose name or class holds the keyword, within iRadius metres (0 = anywhere); iSort != 0 = nearest first. */
    @Implementation
    protected static synchronized int SCC_SearchGEMSpotKeyword(SMGEMSPOTSEARCH search, List<SMGEMSPOT> spots,
            SMGEMSPOTNUM num, StringBuilder err) {
        if (!up()) {
            return -3;
        }
        List<JSONObject> hits = new ArrayList<JSONObject>();
        String k = empty(search.strKeyword) ? "" : search.strKeyword;
        for (JSONObject s : items("spots")) {
            if ((s.optString("name").contains(k) || s.optString("cls1Name").contains(k) || s.optString("cls2Name").contains(k))
                    && (search.iRadius <= 0 || distanceTo(search, s) <= search.iRadius)) {
                hits.add(s);
            }
        }
        if (search.iSort != 0) {
            hits.sort((a, b) -> Double.compare(distanceTo(search, a), distanceTo(search, b)));
        }
        num.lAllNum = hits.size();
        num.iGetNum = 0;
        for (JSONObject s : page(hits, (int) search.lStartPos, search.iMaxCnt)) {
            SMGEMSPOT g = new SMGEMSPOT();
            g.lSpotId = s.optLong("id");
            g.strSpotName = s.optString("name");
            g.dLatitude = s.optDouble("lat");
            g.dLongitude = s.optDouble("lon");
            g.iCls1Id = s.optInt("cls1");
            g.strCls1Name = s.optString("cls1Name");
            g.iCls2Id = s.optInt("cls2");
            g.strCls2Name = s.optString("cls2Name");
            g.seq_no = (int) search.lStartPos + num.iGetNum++;
            spots.add(g);
        }
        return 0;
    }

    private static double distanceTo(SMGEMSPOTSEARCH search, JSONObject s) {
        return distance(search.dLatitude, search.dLongitude, s.optDouble("lat"), s.optDouble("lon"));
    }

    @Implementation
    protected static synchronized int SCC_GetGEMSpotInfo(long spotId, SMGEMSPOTINFO info, StringBuilder err) {
        JSONObject s = find("spots", "id", spotId);
        if (!up() || s == null) {
            return !up() ? -3 : fail(err, "notFound", -4);
        }
        info.strSpotName = s.optString("name");
        info.dLatitude = s.optDouble("lat");
        info.dLongitude = s.optDouble("lon");
        info.iCls1Id = s.optInt("cls1");
        info.strCls1Name = s.optString("cls1Name");
        info.iCls2Id = s.optInt("cls2");
        info.strCls2Name = s.optString("cls2Name");
        info.strTel = s.optString("tel");
        info.strAddress = s.optString("address");
        info.strSpotInfo = s.optString("info");
        return 0;
    }

    /** type 2 = the circles the user belongs to, otherwise every circle; the name filters; count gets the number. */
    @Implementation
    protected static synchronized int SCC_SearchGroup(int type, String groupName, int offset, int limit, List<SMGROUP> groups,
            StringBuilder count, StringBuilder err) {
        int r = session(err);
        if (r != 0) {
            return r;
        }
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject g : items("groups")) {
            if ((type != 2 || contains(list(me, "groups"), g.optString("id")))
                    && (empty(groupName) || g.optString("name").contains(groupName))) {
                hits.add(g);
            }
        }
        int index = Math.max(offset, 0);
        for (JSONObject g : page(hits, offset, limit)) {
            SMGROUP s = new SMGROUP();
            s.strGroupId = g.optString("id");
            s.strName = g.optString("name");
            s.strDiscriptionBrief = g.optString("description");
            s.strAccess = g.optString("access");
            s.strPictSmlUrl = s.strPictMidUrl = s.strPictLrgUrl = g.optString("picture");
            for (JSONObject a : items("accounts")) {
                s.iMemberNum += contains(list(a, "groups"), s.strGroupId) ? 1 : 0;
            }
            s.iIndex = ++index;
            groups.add(s);
        }
        count.append(hits.size());
        return 0;
    }

    /** The store's car parks with their current vacancy. */
    @Implementation
    protected static synchronized int SCC_GetParkingrate(int companyId, int storeId, SMSTOREPARKINGINFO info,
            StringBuilder err) {
        JSONObject s = null;
        for (JSONObject o : items("stores")) {
            s = o.optInt("company") == companyId && o.optInt("id") == storeId ? o : s;
        }
        if (!up() || s == null) {
            return !up() ? -3 : fail(err, "notFound", -4);
        }
        info.iStoreId = storeId;
        info.strStoreName = s.optString("name");
        for (JSONObject p : items(list(s, "parkings"))) {
            SMPARKINGINFO i = new SMPARKINGINFO();
            i.iParkingId = p.optInt("id");
            i.strParkingName = p.optString("name");
            i.strEntranceName = p.optString("entrance");
            i.dEntranceLat = p.optDouble("lat");
            i.dEntranceLon = p.optDouble("lon");
            i.iEmptyRate = p.optInt("emptyRate");
            i.iEmptyRateGetdatetm = (int) p.optLong("emptyRateTime", now());
            i.iPriority = p.optInt("priority");
            info.parkingInfo.add(i);
        }
        info.iParkingNum = info.parkingInfo.size();
        return 0;
    }

    /* ---------------- mapping posts (gems) ---------------- */

    /** Posts the user may see that match, newest change first, after the post strMappingId (paging), at most iMaxCnt. */
    @Implementation
    protected static synchronized int SCC_SearchMapping(SMMAPPINGSRCH srch, List<SMMAPPINGSRCHRES> results, SMMAPPINGNUM num,
            StringBuilder err) {
        if (!up()) {
            return -3;
        }
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject m : items("mappings")) {
            if (visible(m) && matches(srch, m)) {
                hits.add(m);
            }
        }
        sortDesc(hits, "atime");
        int start = empty(srch.strMappingId) ? 0 : hits.size();
        for (int i = 0; i < hits.size() && !empty(srch.strMappingId); i++) {
            start = hits.get(i).optString("id").equals(srch.strMappingId) ? i + 1 : start;
        }
        pageOut(hits, start, srch.iMaxCnt, results, num, m -> fillMapping(new SMMAPPINGSRCHRES(), m));
        // 0: more pages follow, 1: the last page (as PoiGemSearchData, GemManager and MappingModel read it)
        return start + num.iGetNum < hits.size() ? 0 : 1;
    }

    /** iAccessFlg: 0 every post the user may see, 1 public ones, 2/3 circle ones (of strGroupId when given). */
    private static boolean matches(SMMAPPINGSRCH s, JSONObject m) {
        int access = m.optInt("access");
        boolean ok = s.iAccessFlg == 0 || (s.iAccessFlg == 1 ? access == 1
                : access == 2 && (empty(s.strGroupId) || s.strGroupId.equals(m.optString("group"))));
        boolean genre = s.iGenreNum <= 0 || s.iGenre == null;
        for (int g = 0; !genre && g < Math.min(s.iGenreNum, s.iGenre.length); g++) {
            genre = s.iGenre[g] == m.optInt("genre");
        }
        boolean parcel = s.iParcelIdNum <= 0 || s.lParcelId == null;
        for (int p = 0; !parcel && p < Math.min(s.iParcelIdNum, s.lParcelId.length); p++) {
            parcel = s.lParcelId[p] == m.optLong("parcel");
        }
        return ok && genre && parcel && (empty(s.strKeyword) || m.optString("text").contains(s.strKeyword))
                && (s.iRating < 0 || rates(m, 1) >= s.iRating) && (s.iLastDatetm < 0 || m.optLong("atime") > s.iLastDatetm);
    }

    @Implementation
    protected static synchronized int SCC_SearchMappingId(String id, SMMAPPINGIDSRCHRES result, StringBuilder err) {
        JSONObject m = mapping(id, err, false);
        if (m == null) {
            return up() ? -4 : -3;
        }
        fillMapping(result, m);
        return 0;
    }

    /** A new post of the user; its id goes back in info.strMappingId. */
    @Implementation
    protected static synchronized int SCC_RegenerateMapping(SMMAPPINGINFO info, StringBuilder err) {
        int r = session(err);
        if (r != 0) {
            return r;
        }
        long t = now();
        info.strMappingId = nextId(list("mappings"), "M");
        list("mappings").put(json("id", info.strMappingId, "owner", guid(), "lat", info.dLatitude, "lon", info.dLongitude,
                "parcel", info.lParcelId, "x", info.iX, "y", info.iY, "genre", info.iGenre,
                "text", info.strText == null ? "" : info.strText, "pict", info.strPictPath == null ? "" : info.strPictPath,
                "mode", info.iMode, "access", info.iAccessFlg, "group", info.strCircleGuid == null ? "" : info.strCircleGuid,
                "mtime", t, "rtime", t, "atime", t));
        return 0;
    }

    /** Updates the user's own post; each changed item (1 access, 2 text, 3 picture, 4 place) goes into its history. */
    @Implementation
    protected static synchronized int SCC_UpdateMapping(SMMAPPINGINFO info, StringBuilder err) {
        JSONObject m = mapping(info.strMappingId, err, true);
        if (m == null) {
            return up() ? -4 : -3;
        }
        String text = info.strText == null ? "" : info.strText;
        String pict = info.iPictureDel == 1 ? "" : info.iPictureDel == 2 ? m.optString("pict")
                : info.strPictPath == null ? "" : info.strPictPath;
        boolean[] changed = {info.iAccessFlg != m.optInt("access"), !text.equals(m.optString("text")),
                !pict.equals(m.optString("pict")), info.dLatitude != m.optDouble("lat") || info.dLongitude != m.optDouble("lon")};
        JSONArray history = list(m, "history");
        long hid = next(history, "id"), t = now();
        for (int i = 0, detail = 0; i < changed.length; i++) {
            if (changed[i]) {
                history.put(json("id", hid, "detail", ++detail, "guid", guid(), "cause", info.iCause, "type", i + 1, "time", t));
            }
        }
        for (Object[] kv : new Object[][] {{"access", info.iAccessFlg}, {"text", text}, {"pict", pict}, {"lat", info.dLatitude},
                {"lon", info.dLongitude}, {"parcel", info.lParcelId}, {"x", info.iX}, {"y", info.iY}, {"genre", info.iGenre},
                {"mode", info.iMode}, {"group", info.strCircleGuid == null ? "" : info.strCircleGuid}, {"atime", t}}) {
            put(m, (String) kv[0], kv[1]);
        }
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_DeleteMapping(String id, StringBuilder err) {
        JSONObject m = mapping(id, err, true);
        if (m == null) {
            return up() ? -4 : -3;
        }
        remove(list("mappings"), m);
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_RegenerateMappingComment(String id, String comment, StringBuilder err) {
        JSONObject m = session(err) == 0 ? mapping(id, err, false) : null;
        if (m == null || empty(comment)) {
            return !up() ? -3 : m == null ? -4 : fail(err, "param", -1);
        }
        JSONArray comments = list(m, "comments");
        comments.put(json("id", next(comments, "id"), "guid", guid(), "text", comment, "rtime", now(), "atime", now()));
        put(m, "atime", now());
        return 0;
    }

    /** Edits the user's own comment. */
    @Implementation
    protected static synchronized int SCC_UpdateMappingComment(String id, int commentId, String comment, StringBuilder err) {
        JSONObject c = comment(id, commentId, false, err);
        if (c == null || empty(comment)) {
            return !up() ? -3 : c == null ? -4 : fail(err, "param", -1);
        }
        put(c, "text", comment);
        put(c, "atime", now());
        put(find("mappings", "id", id), "atime", now());
        return 0;
    }

    /** Deletes the user's own comment, or any comment on the user's post. */
    @Implementation
    protected static synchronized int SCC_DeleteMappingComment(String id, int commentId, StringBuilder err) {
        JSONObject c = comment(id, commentId, true, err);
        if (c == null) {
            return up() ? -4 : -3;
        }
        remove(list(find("mappings", "id", id), "comments"), c);
        put(find("mappings", "id", id), "atime", now());
        return 0;
    }

    @Implementation
    protected static synchronized int SCC_GetMappingComment(String id, int offset, int limit, List<SMMAPPINGCOMMENTINFO> infos,
            SMMAPPINGNUM num, StringBuilder err) {
        JSONObject m = mapping(id, err, false);
        return m == null ? (up() ? -4 : -3) : pageOut(items(list(m, "comments")), offset, limit, infos, num, c -> {
            SMMAPPINGCOMMENTINFO i = new SMMAPPINGCOMMENTINFO();
            i.iCommentId = c.optInt("id");
            i.strGuid = c.optString("guid");
            i.strUserName = name(i.strGuid);
            i.strAvtSmlUrl = i.strAvtMidUrl = i.strAvtLrgUrl = avatar(i.strGuid);
            i.strComment = c.optString("text");
            i.iRgstDatetm = c.optInt("rtime");
            i.iAltDatetm = c.optInt("atime");
            return i;
        });
    }

    @Implementation
    protected static synchronized long SCC_RegenerateMappingLike(String id, StringBuilder err) {
        return like(id, true, err);
    }

    @Implementation
    protected static synchronized long SCC_DeleteMappingLike(String id, StringBuilder err) {
        return like(id, false, err);
    }

    /** A gem is a mapping post, so its likes are the post's. */
    @Implementation
    protected static synchronized long SCC_LikeGEM(String id, StringBuilder err) {
        return like(id, true, err);
    }

    @Implementation
    protected static synchronized long SCC_DisLikeGEM(String id, StringBuilder err) {
        return like(id, false, err);
    }

    /** Adds or removes the user's like; answers the post's like count. */
    private static long like(String id, boolean add, StringBuilder err) {
        JSONObject m = session(err) == 0 ? mapping(id, err, false) : null;
        if (m == null) {
            return up() ? -4 : -3;
        }
        JSONArray likes = list(m, "likes");
        JSONObject mine = find(likes, "guid", guid());
        if (add && mine == null) {
            likes.put(json("id", next(likes, "id"), "guid", guid(), "time", now()));
        } else if (!add && mine != null) {
            remove(likes, mine);
        }
        put(m, "atime", now());
        return likes.length();
    }

    @Implementation
    protected static synchronized int SCC_GetMappingLike(String id, int offset, int limit, List<SMMAPPINGLIKEINFO> infos,
            SMMAPPINGNUM num, StringBuilder err) {
        JSONObject m = mapping(id, err, false);
        return m == null ? (up() ? -4 : -3) : pageOut(items(list(m, "likes")), offset, limit, infos, num, l -> {
            SMMAPPINGLIKEINFO i = new SMMAPPINGLIKEINFO();
            i.iLikeId = l.optInt("id");
            i.strGuid = l.optString("guid");
            i.strUserName = name(i.strGuid);
            i.strAvtSmlUrl = i.strAvtMidUrl = i.strAvtLrgUrl = avatar(i.strGuid);
            i.iRgstDatetm = l.optInt("time");
            return i;
        });
    }

    /** The user's rating of another's post: 1 useful, -1 not, 0 withdrawn; ratingOut gets it back. */
    @Implementation
    protected static synchronized int SCC_RegenerateMappingRate(String id, int rating, StringBuilder ratingOut,
            StringBuilder err) {
        JSONObject m = session(err) == 0 ? mapping(id, err, false) : null;
        if (m == null || m.optString("owner").equals(guid()) || rating < -1 || rating > 1) {
            return !up() ? -3 : m == null ? -4 : m.optString("owner").equals(guid()) ? fail(err, "denied", -4)
                    : fail(err, "param", -1);
        }
        JSONArray rates = list(m, "rates");
        JSONObject mine = find(rates, "guid", guid());
        remove(rates, mine);
        if (rating != 0) {
            rates.put(json("guid", guid(), "value", rating, "rtime", mine == null ? now() : mine.optLong("rtime"), "atime", now()));
        }
        put(m, "atime", now());
        ratingOut.append(rating);
        return 0;
    }

    /** The raters of one rating (1 / -1; 0 = all). */
    @Implementation
    protected static synchronized int SCC_GetMappingRate(String id, int ratingType, int offset, int limit,
            List<SMMAPPINGRATEINFO> infos, SMMAPPINGNUM num, StringBuilder err) {
        JSONObject m = mapping(id, err, false);
        List<JSONObject> rates = new ArrayList<JSONObject>();
        for (JSONObject rate : m == null ? rates : items(list(m, "rates"))) {
            if (ratingType == 0 || rate.optInt("value") == ratingType) {
                rates.add(rate);
            }
        }
        return m == null ? (up() ? -4 : -3) : pageOut(rates, offset, limit, infos, num, rate -> {
            SMMAPPINGRATEINFO i = new SMMAPPINGRATEINFO();
            i.strGuid = rate.optString("guid");
            i.strUserName = name(i.strGuid);
            i.strAvtSmlUrl = i.strAvtMidUrl = i.strAvtLrgUrl = avatar(i.strGuid);
            i.iRgstDatetm = rate.optInt("rtime");
            i.iAltDatetm = rate.optInt("atime");
            return i;
        });
    }

    /** The post's edit history, newest first. */
    @Implementation
    protected static synchronized int SCC_GetMappingHistory(String id, int offset, int limit, List<SMMAPPINGHISTORY> infos,
            SMMAPPINGNUM num, StringBuilder err) {
        JSONObject m = mapping(id, err, false);
        List<JSONObject> history = m == null ? new ArrayList<JSONObject>() : items(list(m, "history"));
        Collections.reverse(history);
        return m == null ? (up() ? -4 : -3) : pageOut(history, offset, limit, infos, num, h -> {
            SMMAPPINGHISTORY i = new SMMAPPINGHISTORY();
            i.iHistoryId = h.optInt("id");
            i.iDetailNo = h.optInt("detail");
            i.strGuid = h.optString("guid");
            i.strUserName = name(i.strGuid);
            i.strAvtSmlUrl = i.strAvtMidUrl = i.strAvtLrgUrl = avatar(i.strGuid);
            i.iCause = h.optInt("cause");
            i.iAltType = h.optInt("type");
            i.iAltDatetm = h.optInt("time");
            return i;
        });
    }

    /* ---------------- map regions, areas and downloads ---------------- */

    @Implementation
    protected static synchronized int SCC_GetMapRegionList(List<SMRGNINFO> regions, StringBuilder err) {
        for (JSONObject r : up() ? items("regions") : new ArrayList<JSONObject>()) {
            SMRGNINFO i = new SMRGNINFO();
            i.strRegionCode = r.optString("code");
            i.strRegionName = r.optString("name");
            regions.add(i);
        }
        return up() ? 0 : -3;
    }

    /** The region's sections and areas, each with its status against what is downloaded. */
    @Implementation
    protected static synchronized int SCC_GetMapAreaList(String regionCode, List<SMSECINFO> sections, StringBuilder err) {
        JSONObject r = find("regions", "code", regionCode);
        if (!up() || r == null) {
            return !up() ? -3 : fail(err, "notFound", -4);
        }
        for (JSONObject s : items(list(r, "sections"))) {
            SMSECINFO sec = new SMSECINFO();
            sec.iSectionCode = s.optInt("code");
            sec.strSectionName = s.optString("name");
            for (JSONObject a : items(list(s, "areas"))) {
                SMAREAINFO i = new SMAREAINFO();
                i.iSectionCode = sec.iSectionCode;
                i.iAreaCode = a.optInt("code");
                i.strAreaName = a.optString("name");
                i.iUpdateStatus = areaStatus(regionCode, a);
                i.iTempFileSize = a.optInt("size");
                i.iImportSize = a.optInt("size");
                sec.areaInf.add(i);
            }
            sections.add(sec);
        }
        return 0;
    }

    /** The chosen region and the regions with downloaded data. */
    @Implementation
    protected static synchronized int SCC_GetSetiingRegionInfo(SMRGNSETTING setting) {
        if (!up()) {
            return -3;
        }
        setting.strRegionCode = region;
        for (JSONObject r : items("regions")) {
            boolean any = false;
            for (JSONObject a : areas(r)) {
                any |= areaStatus(r.optString("code"), a) != 3;
            }
            if (any) {
                SMDLRGN d = new SMDLRGN();
                d.strRegionCode = r.optString("code");
                d.strMapPath = mapFolder(d.strRegionCode).getPath();
                setting.dwlRegionInf.add(d);
            }
        }
        return 0;
    }

    /** iUpdateStatus: 3 region unknown, 4 nothing downloaded, else the worst of the downloaded areas (2, 1, 0). */
    @Implementation
    protected static synchronized int SCC_CheckUpdateData(SMCHECKUPDINFO info, StringBuilder err) {
        if (!up()) {
            return -3;
        }
        info.strRegionCode = region;
        info.strPath = mapFolder(region).getPath();
        JSONObject r = find("regions", "code", region);
        info.iUpdateStatus = r == null ? 3 : 4;
        for (JSONObject a : r == null ? new ArrayList<JSONObject>() : areas(r)) {
            int s = areaStatus(region, a);
            info.iUpdateStatus = s == 3 ? info.iUpdateStatus : info.iUpdateStatus == 4 ? s : Math.max(info.iUpdateStatus, s);
        }
        return 0;
    }

    /**
     * Downloads the chosen areas of the region into <app folder>/Map/<region>, area by area, with
     * progress for SCC_GetDownloadMapProgress, each area taking the data's downloadMsPerArea; SCC_Cancel
     * stops it at once (-2, iDLErrInfo 0 when the region still has usable data). An area the region
     * doesn't hold answers -3.
     */
    @Implementation
    protected static int SCC_DownloadMap(SMUPDINFO upd, SMDLERRORINFO errInfo, StringBuilder err) {
        String code;
        List<JSONObject> todo = new ArrayList<JSONObject>();
        int total = 0, done = 0;
        synchronized (ShadowSMCCom.class) {
            if (!up()) {
                return -3;
            }
            code = empty(upd.strRegionCode) ? region : upd.strRegionCode;
            JSONObject r = find("regions", "code", code);
            for (int c : upd.iUpdateArea == null ? new int[0] : upd.iUpdateArea) {
                JSONObject a = r == null ? null : find(new JSONArray(areas(r)), "code", c);
                if (a == null) {
                    return fail(err, "notFound", -3);
                }
                todo.add(a);
                total += a.optInt("size");
            }
        }
        StubServer.cancel = false;
        for (int i = 0; i < todo.size(); i++) {
            setProgress(done, total, i, todo.size(), todo.get(i).optString("name"));
            try {
                synchronized (progress) {
                    if (!cancel && server().optLong("downloadMsPerArea") > 0) {
                        progress.wait(server().optLong("downloadMsPerArea"));
                    }
                }
            } catch (InterruptedException e) {
                StubServer.cancel = true;
            }
            if (cancel) {
                boolean usable = false;
                for (JSONObject a : todo) {
                    usable |= downloadedVersion(code, a.optInt("code")) > 0;
                }
                errInfo.iDLErrInfo = usable ? 0 : 1;
                return -2;
            }
            File f = areaFile(code, todo.get(i).optInt("code"));
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(String.valueOf(todo.get(i).optInt("version")).getBytes("UTF-8"));
            } catch (IOException e) {
                return fail(err, "denied", -4);
            }
            done += todo.get(i).optInt("size");
        }
        setProgress(done, total, todo.size(), todo.size(), "");
        errInfo.iDLErrInfo = 0;
        return 0;
    }

    @Implementation
    protected static void SCC_GetDownloadMapProgress(SMDLPROGRESS p) {
        fresh();
        synchronized (progress) {
            p.iDoneSize = progress.iDoneSize;
            p.iTotalSize = progress.iTotalSize;
            p.iCompleteCount = progress.iCompleteCount;
            p.iTotalCount = progress.iTotalCount;
            p.strMsg = progress.strMsg;
        }
    }

    /* ---------------- packages, package-common and api-common requests ---------------- */

    /** Writes the package list (package_list.json) into the package folder. */
    @Implementation
    protected static synchronized int SCC_PkgCmn_GetPackageList(String dirPath, StringBuilder err) {
        int r = session(err);
        File dir = new File(dirPath == null ? "" : dirPath);
        if (r != 0 || !(dir.isDirectory() || dir.mkdirs())) {
            return r != 0 ? r : fail(err, "denied", -4);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "package_list.json"))) {
            out.write(json("packages", list("packages")).toString().getBytes("UTF-8"));
        } catch (IOException e) {
            return fail(err, "denied", -4);
        }
        return 0;
    }

    /** 0 = the package is white-listed at this version, -5 = older than the white list allows. */
    @Implementation
    protected static synchronized int SCC_GetPackageWhiteList(String name, String version) {
        JSONObject p = find("packages", "name", name);
        if (!up() || p == null) {
            return !up() ? -3 : -4;
        }
        return compareVersion(version == null ? "0" : version, p.optString("minVersion", "0")) < 0 ? -5 : 0;
    }

    /** Package-common request: a post stores its parameters under the api name, a get answers what is stored. */
    @Implementation
    protected static synchronized int SCC_ReqPackageCommon(SMPKGCOMMONPARAM param, StringBuilder path) {
        if (!up()) {
            return -3;
        }
        JSONObject res = common(param.strApiName, param.strParam, param.iMethod == 1);
        put(res, "framework", param.iFramework == 1 ? "laravel" : "elgg");
        put(res, "method", param.iMethod == 1 ? "post" : "get");
        return respond(path, "pkg_" + responses.incrementAndGet() + ".json", res.toString());
    }

    /** Api-common request: leaving the service, a trip's probe list, or the stored data of other apis. */
    @Implementation
    protected static synchronized int SCC_ReqApiCommon(String apiName, String param, StringBuilder path) {
        if (!up()) {
            return -3;
        }
        JSONObject res;
        if (me != null && "usersettings/leave/".equals(apiName)) {
            remove(list("accounts"), me);
            SCC_Logout();
            res = answer(null);
        } else if (me != null && "drive/tripprobelist/".equals(apiName)) {
            JSONObject trip = trip(query(param).optString("trip_id"));
            res = trip == null ? answer("notFound")
                    : put(put(answer(null), "trip_id", trip.optString("trip_id")), "probe_list", list(trip, "probe_list"));
        } else {
            res = common(apiName, param, !empty(param));
        }
        return respond(path, "api_" + responses.incrementAndGet() + ".json", res.toString());
    }

    /** Answer to a request of the app's web pages: the request's parameters and the user's data kept under the api name. */
    private static JSONObject common(String apiName, String param, boolean store) {
        if (me == null || empty(apiName)) {
            return answer(me == null ? "session" : "param");
        }
        JSONObject params = query(param);
        JSONObject stored = obj(obj(obj(db, "apiData"), guid()), apiName);
        for (String k : store ? names(params) : new ArrayList<String>()) {
            put(stored, k, params.opt(k));
        }
        JSONObject res = put(put(answer(null), "api_name", apiName), "parameters", params);
        try {
            return put(res, "data", new JSONObject(stored.toString()));
        } catch (JSONException e) {
            return answer("param");
        }
    }

    /** Parameters "a=1&b=x%20y" as JSON. */
    private static JSONObject query(String param) {
        JSONObject o = new JSONObject();
        for (String kv : (param == null ? "" : param).split("&")) {
            int eq = kv.indexOf('=');
            try {
                if (eq > 0) {
                    put(o, URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                put(o, kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        return o;
    }

    /* ---------------- drive diagnosis ---------------- */

    /** The user's trips, newest first, a page of the server's tripPageSize from offset (after the given trip, if any). */
    @Implementation
    protected static synchronized int SCC_GetDriveCheckList(String afterTripId, int offset, StringBuilder path) {
        if (!up() || me == null) {
            return !up() ? -3 : respond(path, "drive_check_list.json", answer("session").toString());
        }
        List<JSONObject> trips = new ArrayList<JSONObject>();
        for (JSONObject t : items("trips")) {
            if (t.optString("owner").equals(guid())) {
                trips.add(t);
            }
        }
        sortDesc(trips, "departure_time");
        int start = offset;
        for (int i = 0; i < trips.size() && !empty(afterTripId); i++) {
            start = trips.get(i).optString("trip_id").equals(afterTripId) ? i + 1 + offset : start;
        }
        List<JSONObject> part = page(trips, start, server().optInt("tripPageSize", 10));
        JSONArray list = new JSONArray();
        for (JSONObject t : part) {
            JSONObject item = new JSONObject();
            for (String k : new String[] {"trip_id", "departure_time", "arrival_time", "score_total", "trip_memo", "p_hdba",
                    "rank_reliability", "ranking"}) {
                put(item, k, t.opt(k));
            }
            list.put(item);
        }
        JSONObject res = put(answer(null), "last_flg", start + part.size() >= trips.size() ? 1 : 0);
        return respond(path, "drive_check_list.json", put(res, "trip_list", list).toString());
    }

    /** One trip's result with its check list and star_point. */
    @Implementation
    protected static synchronized int SCC_GetDriveCheck(String tripId, StringBuilder path) {
        if (!up()) {
            return -3;
        }
        JSONObject t = me == null ? null : trip(tripId);
        JSONObject res = answer(me == null ? "session" : t == null ? "notFound" : null);
        for (String k : t == null ? new ArrayList<String>() : names(t)) {
            if (!k.equals("owner") && !k.equals("probe_list")) {
                put(res, k, t.opt(k));
            }
        }
        return respond(path, "drive_check.json", res.toString());
    }

    /** The user's stars (0..5) for a trip. */
    @Implementation
    protected static synchronized int SCC_UpdateDriveCheckStar(String tripId, int stars, StringBuilder path) {
        if (!up()) {
            return -3;
        }
        JSONObject t = me == null ? null : trip(tripId);
        JSONObject res = answer(me == null ? "session" : t == null ? "notFound" : stars < 0 || stars > 5 ? "param" : null);
        if (t != null && stars >= 0 && stars <= 5) {
            put(t, "star_point", stars);
            put(put(res, "trip_id", tripId), "star_point", stars);
        }
        return respond(path, "drive_check_star.json", res.toString());
    }

    /* ---------------- helpers ---------------- */

    /** 0 when the library is started and a user signed in; else -3, or -4 with the session error. */
    private static int session(StringBuilder err) {
        return !up() ? -3 : me == null ? fail(err, "session", -4) : 0;
    }

    private static void setProgress(int doneSize, int totalSize, int complete, int count, String msg) {
        synchronized (progress) {
            progress.iDoneSize = doneSize;
            progress.iTotalSize = totalSize;
            progress.iCompleteCount = complete;
            progress.iTotalCount = count;
            progress.strMsg = msg;
        }
    }

    private static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), all.size());
        return new ArrayList<T>(all.subList(from, limit <= 0 ? all.size() : Math.min(all.size(), from + limit)));
    }

    /** Converts one page of the items into out; num gets the total and the page's count. */
    private static <T> int pageOut(List<JSONObject> all, int offset, int limit, List<T> out, SMMAPPINGNUM num,
            Function<JSONObject, T> convert) {
        List<JSONObject> part = page(all, offset, limit);
        for (JSONObject o : part) {
            out.add(convert.apply(o));
        }
        num.lAllNum = all.size();
        num.iGetNum = part.size();
        return 0;
    }

    private static void sortDesc(List<JSONObject> list, String key) {
        list.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
    }

    private static List<String> names(JSONObject o) {
        List<String> r = new ArrayList<String>();
        for (Iterator<String> i = o.keys(); i.hasNext();) {
            r.add(i.next());
        }
        return r;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static SMUSERBASEINFO userBase(String userGuid) {
        SMUSERBASEINFO u = new SMUSERBASEINFO();
        JSONObject a = account(userGuid);
        u.strGuid = userGuid;
        u.strUserName = name(userGuid);
        u.strLastDatetm = a == null || a.optLong("lastLogin") == 0 ? "" : a.optString("lastLogin");
        u.strAvtSmlURL = u.strAvtMidURL = u.strAvtLrgURL = avatar(userGuid);
        for (JSONObject p : items("positions")) {
            if (p.optString("guid").equals(userGuid)) {
                u.bLatFlag = u.bLonFlag = true;
                u.dLat = p.optDouble("lat");
                u.dLon = p.optDouble("lon");
            }
        }
        return u;
    }

    private static void members(JSONObject room, List<SMUSERBASEINFO> out) {
        JSONArray members = list(room, "members");
        for (int m = 0; m < members.length(); m++) {
            out.add(userBase(members.optString(m)));
        }
    }

    private static List<JSONObject> myRooms() {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject room : items("rooms")) {
            if (contains(list(room, "members"), guid())) {
                r.add(room);
            }
        }
        return r;
    }

    /** The room if the user is a member of it. */
    private static JSONObject room(String no) {
        JSONObject r = find("rooms", "no", no);
        return r != null && contains(list(r, "members"), guid()) ? r : null;
    }

    /** The room's messages in transaction order. */
    private static List<JSONObject> chats(String no) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject c : items("chats")) {
            if (c.optString("room").equals(no)) {
                r.add(c);
            }
        }
        r.sort((a, b) -> Long.compare(a.optLong("transaction"), b.optLong("transaction")));
        return r;
    }

    private static long lastActivity(JSONObject room) {
        long t = room.optLong("time");
        for (JSONObject c : chats(room.optString("no"))) {
            t = Math.max(t, c.optLong("time"));
        }
        return t;
    }

    /** The room's newest message from another member that the user hasn't fetched, or null. */
    private static JSONObject lastUnread(JSONObject room) {
        long read = obj(me, "read").optLong(room.optString("no"));
        JSONObject last = null;
        for (JSONObject c : chats(room.optString("no"))) {
            last = c.optLong("transaction") > read && !c.optString("owner").equals(guid()) ? c : last;
        }
        return last;
    }

    private static JSONObject trip(String tripId) {
        for (JSONObject t : items("trips")) {
            if (t.optString("trip_id").equals(tripId) && t.optString("owner").equals(guid())) {
                return t;
            }
        }
        return null;
    }

    /** Own posts, public ones, and those of the user's circles. */
    private static boolean visible(JSONObject m) {
        int access = m.optInt("access");
        return m.optString("owner").equals(guid()) || access == 1
                || (access == 2 && me != null && contains(list(me, "groups"), m.optString("group")));
    }

    /** The post if the user may see it (own = only the user's own post); else null with the error set. */
    private static JSONObject mapping(String id, StringBuilder err, boolean own) {
        JSONObject m = find("mappings", "id", id);
        if (!up() || (own && session(err) != 0)) {
            return null;
        } else if (m == null || !visible(m)) {
            fail(err, "notFound", -4);
            return null;
        } else if (own && !m.optString("owner").equals(guid())) {
            fail(err, "denied", -4);
            return null;
        }
        return m;
    }

    /** A comment of a post the user may see: the user's own, or (mayModerate) any on the user's own post. */
    private static JSONObject comment(String id, int commentId, boolean mayModerate, StringBuilder err) {
        JSONObject m = session(err) == 0 ? mapping(id, err, false) : null;
        JSONObject c = m == null ? null : find(list(m, "comments"), "id", commentId);
        if (m != null && c == null) {
            fail(err, "notFound", -4);
        } else if (c != null && !c.optString("guid").equals(guid()) && !(mayModerate && m.optString("owner").equals(guid()))) {
            fail(err, "denied", -4);
            return null;
        }
        return c;
    }

    private static int rates(JSONObject m, int value) {
        int n = 0;
        for (JSONObject r : items(list(m, "rates"))) {
            n += r.optInt("value") == value ? 1 : 0;
        }
        return n;
    }

    /** Fills a search result (SMMAPPINGSRCHRES or SMMAPPINGIDSRCHRES, same fields) from a post; strings never null. */
    private static <T> T fillMapping(T r, JSONObject m) {
        String owner = m.optString("owner");
        JSONObject group = find("groups", "id", m.optString("group"));
        JSONObject myRate = find(list(m, "rates"), "guid", guid());
        int access = m.optInt("access");
        Object[] kv = {"dLatitude", m.optDouble("lat"), "dLongitude", m.optDouble("lon"), "lParcelId", m.optLong("parcel"),
                "iX", m.optInt("x"), "iY", m.optInt("y"), "strMappingId", m.optString("id"), "iGenre", m.optInt("genre"),
                "strUser", name(owner), "iOwnFlg", owner.equals(guid()) ? 1 : 0, "strGuid", owner,
                "strAvtSmlUrl", avatar(owner), "strAvtMidUrl", avatar(owner), "strAvtLrgUrl", avatar(owner),
                "strText", m.optString("text"), "strPictUrl", m.optString("pict"), "iMode", m.optInt("mode"),
                "iMappingDatetm", m.optInt("mtime"), "iRgstDatetm", m.optInt("rtime"), "iAltDatetm", m.optInt("atime"),
                "iLastDatetm", m.optInt("atime"), "lLikeCnt", (long) list(m, "likes").length(),
                "iLikeFlg", find(list(m, "likes"), "guid", guid()) == null ? 0 : 1,
                "lRatingnumYes", (long) rates(m, 1), "lRatingnumNo", (long) rates(m, -1),
                "iRatingOwn", myRate == null ? 0 : myRate.optInt("value"), "strGroupId", m.optString("group"),
                "strGroupName", group == null ? "" : group.optString("name"), "lCommentCnt", (long) list(m, "comments").length(),
                "strAccess", access == 0 ? SMMAPPINGSRCHRES.ACCESS_PRIVATE : access == 2 ? SMMAPPINGSRCHRES.ACCESS_CIRCLE
                        : SMMAPPINGSRCHRES.ACCESS_PUBLIC, "iCanDelete", owner.equals(guid()) ? 1 : 0};
        for (int i = 0; i < kv.length; i += 2) {
            try {
                r.getClass().getField((String) kv[i]).set(r, kv[i + 1]);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return r;
    }
}
