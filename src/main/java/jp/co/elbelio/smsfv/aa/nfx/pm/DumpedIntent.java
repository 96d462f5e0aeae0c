/*
 * Builds a text snapshot of an Intent on a background thread. parseIntent starts a new thread that
 * fills this single shared instance with the action, categories, type, component class name,
 * decoded data, matching flag names and extras. Each getter returns an empty string for a null
 * field. parseIntent returns before that thread finishes, so a read made right after it can still
 * see the previous intent's values.
 */
package jp.co.elbelio.smsfv.aa.nfx.pm;

import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

public class DumpedIntent {
    /**
     * Created on the first getInstance call and returned on every later one, so every parse
     * overwrites the same fields.
     */
    private static DumpedIntent instance = null;

    /**
     * Scratch buffer shared by dumpCategories and dumpFlags. Both are synchronized on this
     * instance and reset the length first, so neither sees the other's text.
     */
    private final StringBuffer sb = new StringBuffer();

    private String action;
    private String category;
    private String flag;
    private String type;
    private String component;
    private String data;
    private final ArrayList<String> extras = new ArrayList<String>();

    private DumpedIntent () {}

    public static DumpedIntent getInstance() {
        if (instance == null) {
            instance = new DumpedIntent();
        }
        return instance;
    }

    public void parseIntent(final Intent intent) {
        if (intent != null) {
            Thread t = new Thread() {
                public void run() {
                    action = intent.getAction();
                    dumpCategories(intent);
                    type = intent.getType();
                    component = intent.getComponent().getClassName();
                    try {
                        String url = intent.getDataString();
                        // A null data string is stored as empty. Otherwise percent escapes are
                        // decoded as UTF-8 and '+' becomes a space, so "a%20b+c" becomes "a b c".
                        data = (url == null) ? "" : URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dumpFlags(intent);
                    dumpExtras(intent);
                }
            };
            t.start();
        }
    }

    public String getAction() {
        return (action == null) ? "" : action;
    }

    public String getCategory() {
        return (category == null) ? "" : category;
    }

    public String getFlag() {
        return (flag == null) ? "" : flag;
    }

    public String getType() {
        return (type == null) ? "" : type;
    }

    public String getComponent() {
        return (component == null) ? "" : component;
    }

    public String getData() {
        return (data == null) ? "" : data;
    }

    /**
     * A copy, taken under the lock that dumpExtras holds while it clears and refills the list.
     */
    public synchronized ArrayList<String> getExtras() {
        return new ArrayList<String>(extras);
    }

    private synchronized void dumpCategories(Intent aIntent) {
        sb.setLength(0);
        if (aIntent.getCategories() != null) {
            // Joins names with ", ": {"X", "Y"} gives "X, Y", and no categories gives an empty
            // string.
            for (String c : aIntent.getCategories()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(c);
            }
        }
        category = sb.toString();
    }

    private synchronized void dumpFlags(Intent aIntent) {
        sb.setLength(0);
        int flags = aIntent.getFlags();
        // Keeps the intent class's declared fields named FLAG_. getInt on a static constant
        // ignores the instance, and a field that cannot be read is printed and skipped.
        Field[] fields = aIntent.getClass().getDeclaredFields();
        for (Field f : fields) {
            String name = f.getName();
            if (name.startsWith("FLAG_")) {
                try {
                    int value = f.getInt(aIntent);
                    // A flag matches only when all of its bits are set: with flags 0x30, a
                    // constant 0x10 matches and 0x50 does not. A constant of 0 always matches.
                    if ((flags & value) == value) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(name);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        flag = sb.toString();
    }

    private synchronized void dumpExtras(Intent aIntent) {
        extras.clear();
        Bundle bundle = aIntent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // getString gives null for a value that is not a String, so such an entry shows as
                // "key=null".
                String str_extra = (String) bundle.getString(key);
                extras.add(key + "=" + str_extra);
            }
        }
    }
}
