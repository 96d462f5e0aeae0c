/*
 * Place record whose setters each return this so calls can be chained, e.g. new
 * SMPLACEINFO().setName(n).setGeo(g). Fields start non-null, and each setter stores the reference
 * it is given.
 */
package jp.co.elbelio.smsfv.aa.Head.RPdefine;

import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;

public class SMPLACEINFO {
    public SMGEOCOORD mGeo = new SMGEOCOORD();
    public String mName = "";
    public int mDataType = 0;
    public String mDataId ="";
    public SMPLACEINFO setGeo(SMGEOCOORD geo){
        mGeo = geo;
        return this;
    }
    public SMGEOCOORD getGeo(){
        return mGeo;
    }
    public SMPLACEINFO setName(String name){
        mName = name;
        return this;
    }
    public String getName(){
        return mName;
    }
    public SMPLACEINFO setDataId(String dataId){
        mDataId = dataId;
        return this;
    }
    public String getDataId(){
      return mDataId;
    }
}
