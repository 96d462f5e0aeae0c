/*
 * Stand-in for the service's server behind AA.Head.SMCCom (the server and the native client library
 * can't be had): the data it keeps and answers from, and the client's session. The data is loaded
 * from stubs/server/server.json (accounts, terms, packages, map regions, trips, rooms, chats, posts,
 * spots, notices, ...) and then changed in memory by what the app sends; ShadowSMCCom answers the
 * natives from it. No host is contacted.
 */
package jp.co.elbelio.smsfv.aa.Head;

import android.app.ActivityThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMDLPROGRESS;

final class StubServer {
    static final File DATA_FILE = new File(System.getProperty("user.dir"), "stubs/server/server.json");

    static JSONObject db;
    /** SCC_Initialize has run (and SCC_Finalize not since). */
    static boolean started;
    /** The app's Data folder, as given to SCC_Initialize. */
    static File dataDir;
    static String smsAuthApi = "";
    /** Signed-in account (an element of db.accounts), null when signed out. */
    static JSONObject me;
    static String cookie = "", userSig = "", termSig = "", termId = "";
    static String region;
    static final SMDLPROGRESS progress = new SMDLPROGRESS();
    static volatile boolean cancel;
    /** The application the state belongs to; a new one (a new test) starts from the data file again. */
    private static Object app;

    static {
        reset();
    }

    static synchronized void fresh() {
        Object a = ActivityThread.currentApplication();
        if (a != null && a != app) {
            app = a;
            reset();
        }
    }

    /** SCC_Initialize has run, for the state of the current application. */
    static boolean up() {
        fresh();
        return started;
    }

    static synchronized void reset() {
        try {
            db = new JSONObject(new String(Files.readAllBytes(DATA_FILE.toPath()), "UTF-8"));
        } catch (IOException | JSONException e) {
            db = new JSONObject();
        }
        started = false;
        dataDir = null;
        me = null;
        smsAuthApi = cookie = userSig = termSig = termId = "";
        region = obj(db, "server").optString("region", "JPN");
        synchronized (progress) {
            progress.iDoneSize = progress.iTotalSize = progress.iCompleteCount = progress.iTotalCount = 0;
            progress.strMsg = "";
        }
        cancel = false;
    }

    static JSONObject server() {
        fresh();
        return obj(db, "server");
    }

    static JSONObject obj(JSONObject o, String key) {
        JSONObject v = o.optJSONObject(key);
        if (v == null) {
            v = new JSONObject();
            put(o, key, v);
        }
        return v;
    }

    static JSONArray list(JSONObject o, String key) {
        JSONArray v = o.optJSONArray(key);
        if (v == null) {
            v = new JSONArray();
            put(o, key, v);
        }
        return v;
    }

    static JSONArray list(String key) {
        fresh();
        return list(db, key);
    }

    static List<JSONObject> items(JSONArray a) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            r.add(a.optJSONObject(i));
        }
        return r;
    }

    static List<JSONObject> items(String key) {
        return items(list(key));
    }

    static JSONObject find(JSONArray a, String key, Object value) {
        for (JSONObject o : items(a)) {
            if (String.valueOf(value).equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    static JSONObject find(String list, String key, Object value) {
        return find(list(list), key, value);
    }

    static boolean remove(JSONArray a, JSONObject o) {
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == o) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    static boolean contains(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) {
            if (a.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Next number after the largest value of key in the list. */
    static long next(JSONArray a, String key) {
        long n = 0;
        for (JSONObject o : items(a)) {
            n = Math.max(n, o.optLong(key));
        }
        return n + 1;
    }

    /** Next id "prefix" + 6 digits after the largest one in the list. */
    static String nextId(JSONArray a, String prefix) {
        long n = 0;
        for (JSONObject o : items(a)) {
            try {
                n = Math.max(n, Long.parseLong(o.optString("id").substring(prefix.length())));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                // not one of ours
            }
        }
        return String.format("%s%06d", prefix, n + 1);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String guid() {
        return me == null ? "" : me.optString("guid");
    }

    static JSONObject account(String guid) {
        return find("accounts", "guid", guid);
    }

    static String name(String guid) {
        JSONObject a = account(guid);
        return a == null ? "" : a.optString("name");
    }

    static String avatar(String guid) {
        JSONObject a = account(guid);
        return a == null ? "" : a.optString("avatar");
    }

    static String errCode(String kind) {
        return obj(obj(db, "errors"), kind).optString("code", kind);
    }

    static String errMessage(String kind) {
        return obj(obj(db, "errors"), kind).optString("message");
    }

    /** Error answer: the server code of kind goes to the error builder, rtn is returned. */
    static int fail(StringBuilder sb, String kind, int rtn) {
        if (sb != null) {
            sb.append(errCode(kind));
        }
        return rtn;
    }

    /** Answer JSON of the file-based APIs: success status, or the error of kind. */
    static JSONObject answer(String kind) {
        return kind == null ? json("api_status", "SMSAPII000", "user_message", "")
                : json("api_status", errCode(kind), "user_message", errMessage(kind));
    }

    /** Writes a response file into the app's Data/Temp folder and appends its path. */
    static int respond(StringBuilder path, String fileName, String text) {
        File dir = new File(dataDir, "Temp");
        dir.mkdirs();
        File f = new File(dir, fileName);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8")) {
            w.write(text);
        } catch (IOException e) {
            return -4;
        }
        path.append(f.getPath());
        return 0;
    }

    static File appFolder() {
        return dataDir.getParentFile();
    }

    static File mapFolder(String regionCode) {
        return new File(appFolder(), "Map/" + regionCode);
    }

    static File areaFile(String regionCode, int areaCode) {
        return new File(mapFolder(regionCode), "area_" + areaCode + ".dat");
    }

    /** Version of a downloaded area, 0 when none is there. */
    static int downloadedVersion(String regionCode, int areaCode) {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(areaFile(regionCode, areaCode).toPath()), "UTF-8").trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    /** Update status of an area: 3 none, 2 older than required, 1 older than current, 0 latest. */
    static int areaStatus(String regionCode, JSONObject area) {
        int v = downloadedVersion(regionCode, area.optInt("code"));
        if (v == 0) {
            return 3;
        }
        return v < area.optInt("required") ? 2 : v < area.optInt("version") ? 1 : 0;
    }

    static List<JSONObject> areas(JSONObject region) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject s : items(list(region, "sections"))) {
            r.addAll(items(list(s, "areas")));
        }
        return r;
    }

    /** Compares dotted version numbers, e.g. "1.2" < "1.10". */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(i < x.length ? x[i] : "0"), number(i < y.length ? y[i] : "0"));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Distance in metres between two WGS84 points. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p = Math.PI / 180, a = 0.5 - Math.cos((lat2 - lat1) * p) / 2
                + Math.cos(lat1 * p) * Math.cos(lat2 * p) * (1 - Math.cos((lon2 - lon1) * p)) / 2;
        return 12742000 * Math.asin(Math.sqrt(a));
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    private StubServer() {
    }
}
