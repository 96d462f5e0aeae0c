package jp.co.elbelio.smsfv.aa.nfx.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Utility for {@link Arrays}.
 *
 */
public class ArraysUtil {

    /**
     * Private constructor.
     */
    private ArraysUtil() {
    }

    /**
     * @param aArray int array.
     * @return String expression of array.
     */
    public static String toString(int[] aArray) {
        String string = null;
        if (aArray == null) {
            string = "null";
        } else {
            // Output longer than 40 characters is cut back to the last comma within the first 34.
            // For the ints 1..20 the result is "[1, 2, 3, 4, 5, 6, 7, 8, 9, 10 ... (length=20)]".
            string = Arrays.toString(aArray);
            if (string.length() > 40) {
                String miniStr = string.substring(0, 34);
                int lastCommaPos = miniStr.lastIndexOf(',');
                /* Narrow down to a elements up to last comma. */
                if (lastCommaPos >= 0) {
                    miniStr = string.substring(0, lastCommaPos);
                }
                string = miniStr + " ... " + "(length=" + aArray.length + ")" + "]";
            }
        }
        return string;
    }

    /**
     * @param aArray byte array.
     * @return String expression of array.
     */
    public static String toString(byte[] aArray) {
        String string = null;
        if (aArray == null) {
            string = "null";
        } else {
            // Same cut as the int version, but the comma is kept. For the bytes 1..20 the result
            // is "[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, ... (length=20)]".
            string = Arrays.toString(aArray);
            if (string.length() > 40) {
                String miniStr = string.substring(0, 34);
                int lastCommaPos = miniStr.lastIndexOf(',');
                /* Narrow down to a elements up to last comma. */
                if (lastCommaPos >= 0) {
                    miniStr = string.substring(0, lastCommaPos + 1);
                }
                string = miniStr + " ... " + "(length=" + aArray.length + ")" + "]";
            }
        }
        return string;
    }

    /**
     * @param aJSONArray JSON array.
     * @param aDstList List of boolean.
     * @return List of boolean.
     * @throws JSONException Failed to pass JSON object.
     */
    public static List<Boolean> parseBooleanList(JSONArray aJSONArray, List<Boolean> aDstList)
            throws JSONException {

        // A null JSON array returns null and leaves aDstList untouched. Otherwise aDstList, if
        // given, is cleared, refilled and returned as the same instance.
        List<Boolean> dstList = null;

        // Valid array contained in JSON.
        if (aJSONArray != null) {

            // Allocate a list
            if (aDstList == null) {
                dstList = new ArrayList<Boolean>();
            } else {
                dstList = aDstList;
                dstList.clear();
            }
            for (int ii = 0; ii < aJSONArray.length(); ii++) {
                // Store the null value.
                if (aJSONArray.isNull(ii)) {
                    // JSON null elements are kept as null entries, so indices line up with the
                    // source array.
                    dstList.add(null);
                }
                // Store boolean value given by JSON.
                else {
                    // getBoolean also accepts the strings "true" and "false". Any other value
                    // throws, leaving the list partly filled.
                    dstList.add(aJSONArray.getBoolean(ii));
                }
            }
        }
        return dstList;
    }

    /**
     * @param aJSONArray JSONArray
     * @return List of boolean.
     * @throws JSONException Failed to pass JSON object.
     */
    public static List<Boolean> parseBooleanList(JSONArray aJSONArray) throws JSONException {
        return parseBooleanList(aJSONArray, null);
    }

    /**
     * @param aBooleanList List of boolean.
     * @return JSONArray.
     */
    public static JSONArray transBooleanList(List<Boolean> aBooleanList) {
        // A null list maps to null, not to an empty array.
        JSONArray jsonArray = null;
        if (aBooleanList == null) {
            jsonArray = null;
        } else {
            jsonArray = new JSONArray();
            for (Boolean elm : aBooleanList) {
                jsonArray.put(elm);
            }
        }
        return jsonArray;
    }


    /**
     * Parse the JSON value and align to the array of integer.
     * @param jsonarray JSON object.
     * @param dstList List<Integer> in which value of JSON is stored.
     * @return array with the data of JSON.
     */
    public static List<Integer> parseIntegerList(JSONArray jsonarray, List<Integer> dstList)
            throws JSONException {

        // Same contract as parseBooleanList: null in gives null out, and a given dstList is
        // cleared and reused.
        List<Integer> intlist = null;

        // Valid array contained in JSON.
        if (jsonarray != null) {

            // Allocate a list
            if (dstList == null) {
                intlist = new ArrayList<Integer>();
            } else {
                intlist = dstList;
                intlist.clear();
            }
            for (int ii = 0; ii < jsonarray.length(); ii++) {
                // Store the null value.
                if (jsonarray.isNull(ii)) {
                    intlist.add(null);
                }
                // Store integer value given by JSON.
                else {
                    // getInt also accepts numeric strings and truncates fractional numbers, so 2.9
                    // becomes 2.
                    Integer value = Integer.valueOf(jsonarray.getInt(ii));

                    intlist.add(value);
                }
            }
        }
        return intlist;
    }


    /**
     * Parse the JSON value and align to the array of integer.
     * @param jsonarray JSON object.
     * @return array with the data of JSON.
     */
    public static List<Integer> parseIntegerList(JSONArray jsonarray) throws JSONException {
        return parseIntegerList(jsonarray, null);
    }

    /**
     * Transform : List<Integer> --> JSONArray.
     * @param intlist List<Integer>.
     * @return JSONArray that has Integer elements.
     */
    public static JSONArray transIntegerList(List<Integer> intlist) {
        JSONArray jsonArray = null;
        if (intlist == null) {
            jsonArray = null;
        } else {
            jsonArray = new JSONArray();
            for (Integer elm : intlist) {
                jsonArray.put(elm);
            }
        }
        return jsonArray;
    }

    /**
     * Parse the JSON value and align to the array of String.
     * @param aJSONArray JSON object.
     * @param aDstList List<String> in which value of JSON is stored.
     * @return array with the data of JSON.
     */
    public static List<String> parseStringList(JSONArray aJSONArray, List<String> aDstList)
            throws JSONException {

        List<String> dstList = null;

        // Valid array contained in JSON.
        if (aJSONArray != null) {

            // Allocate a list
            if (aDstList == null) {
                dstList = new ArrayList<String>();
            } else {
                dstList = aDstList;
                dstList.clear();
            }
            for (int ii = 0; ii < aJSONArray.length(); ii++) {
                // Store the null value.
                if (aJSONArray.isNull(ii)) {
                    dstList.add(null);
                }
                // Store String value given by JSON.
                else {
                    // getString also converts non-string values to text, so 5 becomes "5".
                    String value = String.valueOf(aJSONArray.getString(ii));
                    dstList.add(value);
                }
            }
        }
        return dstList;
    }

    /**
     * Parse the JSONArray and align to the array of String.
     * @param aJSONArray JSONArray.
     * @return List<String> with the data of JSON.
     */
    public static List<String> parseStringList(JSONArray aJSONArray) throws JSONException {
        return parseStringList(aJSONArray, null);
    }

    /**
     * Transform : List<String> --> JSONArray.
     * @param aStringList List<String>.
     * @return JSONArray that has String elements.
     */
    public static JSONArray transStringList(List<String> aStringList) {
        JSONArray jsonArray = null;
        if (aStringList == null) {
            jsonArray = null;
        } else {
            jsonArray = new JSONArray();
            for (String elm : aStringList) {
                jsonArray.put(elm);
            }
        }
        return jsonArray;
    }

    /**
     * Parse the JSON value and align to the array of short.
     * @param aJSONArray JSONArray.
     * @param aDstList List<Short> in which value of JSON is stored.
     * @return array with the data of JSON.
     */
    public static List<Short> parseShortList(JSONArray aJSONArray, List<Short> aDstList) throws JSONException {
        List<Short> dstList = null;

        // Valid array contained in JSON.
        if (aJSONArray != null) {

            // Allocate a list
            if (aDstList == null) {
                dstList = new ArrayList<Short>();
            } else {
                dstList = aDstList;
                dstList.clear();
            }
            for (int ii = 0; ii < aJSONArray.length(); ii++) {
                // Store the null value.
                if (aJSONArray.isNull(ii)) {
                    dstList.add(null);
                }
                // Store short value given by JSON.
                else {
                    // The cast keeps only the low 16 bits: 70000 becomes 4464 and 40000 becomes
                    // -25536.
                    dstList.add(Short.valueOf((short) aJSONArray.getInt(ii)));
                }
            }
        }
        return dstList;

    }

    /**
     * Parse the JSON value and align to the array of short.
     * @param aJSONArray JSONArray.
     * @return List of short with the data of JSON.
     */
    public static List<Short> parseShortList(JSONArray aJSONArray) throws JSONException {
        return parseShortList(aJSONArray, null);
    }

    /**
     * Transform : List<Short> --> JSONArray.
     * @param aShortList List<Short>.
     * @return JSONArray that has short elements.
     */
    public static JSONArray transShortList(List<Short> aShortList) {
        JSONArray jsonArray = null;
        if (aShortList == null) {
            jsonArray = null;
        } else {
            jsonArray = new JSONArray();
            for (Short elm : aShortList) {
                // Each element is written as a plain number, or as null for a null entry.
                jsonArray.put(elm);
            }
        }
        return jsonArray;
    }
}
