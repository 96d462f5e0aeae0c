/*
 * Stores one group member's user id and name, a car latitude/longitude and two flag/value pairs;
 * the constructor sets the strings empty, the numbers zero and the flags false.
 */
package jp.co.elbelio.smsfv.aa.Head.MPdefine;

/** グループ情報 */
public class SMGROUPINFO {

    public SMGROUPINFO() {
        strUserId = "";
        strUserName = "";
        dCarLat = 0;
        dCarLon = 0;
        bDisLatFlag = false;
        dDisLat = 0;
        bDisLonFlag = false;
        dDisLon = 0;
    }

    public String strUserId;
    public String strUserName;
    public double dCarLat;
    public double dCarLon;
    public boolean bDisLatFlag;
    public double dDisLat;
    public boolean bDisLonFlag;
    public double dDisLon;

}
