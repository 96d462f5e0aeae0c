package jp.co.elbelio.smsfv.aa.nfx.util;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration of result activity plug-in.
 *
 */
public class ActivityPluginConf {

    /**
     * Class path.
     */
    String mClassPath = "";

    /**
     * Class Name
     */
    String mClassName = "";

    /**
     * Constructor for creating a configuration from a file.
     * @param aFile a file containging the configuration.
     * @throws IOException Raised if faild to read the configuration.
     * @throws JSONException Raised if faild to parse the configuration.
     */
    public ActivityPluginConf(File aFile) throws JSONException, IOException {
        // The whole file content must parse as one JSON object.
        JSONObject json = new JSONObject(Text.read(aFile));
        read(json);
    }

    /**
     * Constructor for creating a configuration from a json object.
     * @param json a json object containing configuration.
     * @throws JSONException Raised if faild to parse the configuration.
     */
    public ActivityPluginConf(JSONObject json) throws JSONException {
        read(json);
    }


    /**
     * Reception of reading of the configration from a json object.
     * @param json a json object containging configuration.
     * @throws JSONException Raised if faild to parse the configuration.
     */
    public void read(JSONObject json) throws JSONException {
        // Both keys are required. If "classname" is missing, JSONException is thrown after
        // mClassPath has already been replaced.
        mClassPath = json.getString("classpath");
        mClassName = json.getString("classname");
    }
}
