/*
 * Default base for test commands: setArg refuses with UnsupportedOperationException, dumpBytes
 * writes nothing, and the JSON form is an empty object, so a subclass has to supply only execute.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class of test command.
 *
 */
public abstract class AbstractTestCmd implements TestCmd {

    /**
     * {@inheritDoc}
     */
    public void setArg(JSONObject aArgument) throws JSONException {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public void dumpBytes(File aDumpFile) throws IOException {
    }

    /**
     * {@inheritDoc}
     */
    public JSONObject getJSONObject() throws JSONException {
        return new JSONObject();
    }

    /**
     * {@inheritDoc}
     */
    public abstract void execute();
}
