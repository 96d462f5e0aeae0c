/*
 * Holds one request description made of a framework, a method, an API name and a string-to-string
 * parameter map, and lets callers reuse it. The map is created by the first clear() in the
 * constructor and only emptied after that, so it is never null.
 */
package jp.co.elbelio.smsfv.aa.sdk.plugin;

import java.util.HashMap;

public class PackageCommonParam{

    //フレームワーク
    private String                 framework   = "";
    //方式
    private String                 method      = "";
    //APIの種類
    private String                 apiName     = "";
    //パラメーター
    private HashMap<String,String> params      = null;

    public PackageCommonParam(){
        clear();
    }

    /**
     * Resets the three strings to empty and keeps the same map instance, so any reference from
     * getParams() stays valid but becomes empty.
     */
    public void clear(){
        framework   = "";
        method      = "";
        apiName     = "";
        if( null == params ){
            params = new HashMap<String,String>();
        }else{
            params.clear();
        }
    }

    public void setFramework(String framework) {
        this.framework = framework;
    }

    public String getFramework() {
        return framework;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    /**
     * Returns the live map rather than a copy, so caller edits show up here and are wiped by
     * clear().
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    public void setParam(String key,String value){
        params.put(key, value);
    }

}
