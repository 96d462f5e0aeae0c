/*
 * Holds one gem's identity, text, poster, image URL, times, like count and position. It is filled
 * field by field or copied from one of two server search result types. Fields start at marker
 * values (null, -1, NaN, 0) so a caller can tell what was never set. The copy methods leave
 * gemUrl, alt and distance untouched, and GemManager fills distance afterwards.
 */
package jp.co.elbelio.smsfv.aa.domain.gem;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGIDSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;

/**
 * GEM情報格納クラス
 */
public class GemInfo {
    private String gemId = null;
    private String gemName = null;
    private String gemUrl = null;
    private String registUser = null;
    private String gemText = null;
    private String gemImageUrl = null;
    /**
     * -1 marks the times and the like count as not yet set.
     */
    private int gemTime = -1;
    private int gemRegistTime = -1;
    private long likeCount = -1;
    /**
     * NaN marks coordinates that were never set; GemManager passes them straight into its distance
     * calculation.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private double alt = Double.NaN;
    private int distance = 0;

    public GemInfo(){}

    /**
     * The setter called here is final, so a subclass cannot change what runs during construction.
     */
    public GemInfo(SMMAPPINGSRCHRES data){
        setSMMAPPINGSRCHRES(data);
    }

    /**
     * gemName comes from strGroupName, gemTime from iMappingDatetm and gemRegistTime from
     * iRgstDatetm; ten fields are copied in all.
     */
    public final void setSMMAPPINGSRCHRES(SMMAPPINGSRCHRES data){
        setGemId(data.strMappingId);
        setGemName(data.strGroupName);
        setRegistUser(data.strUser);
        setGemText(data.strText);
        setGemImageUrl(data.strPictUrl);
        setGemTime(data.iMappingDatetm);
        setGemRegistTime(data.iRgstDatetm);
        setLikeCount(data.lLikeCnt);
        setLatitude(data.dLatitude);
        setLongitude(data.dLongitude);
    }

    /**
     * Uses the same mapping as the overload above, for the result of a search by mapping ID; both
     * overloads need the same change when a field is added.
     */
    public final void setSMMAPPINGSRCHRES(SMMAPPINGIDSRCHRES data){
        setGemId(data.strMappingId);
        setGemName(data.strGroupName);
        setRegistUser(data.strUser);
        setGemText(data.strText);
        setGemImageUrl(data.strPictUrl);
        setGemTime(data.iMappingDatetm);
        setGemRegistTime(data.iRgstDatetm);
        setLikeCount(data.lLikeCnt);
        setLatitude(data.dLatitude);
        setLongitude(data.dLongitude);
    }

    public String getGemId() {
        return gemId;
    }

    public void setGemId(String gemId) {
        this.gemId = gemId;
    }

    public String getGemName() {
        return gemName;
    }

    public void setGemName(String gemName) {
        this.gemName = gemName;
    }

    public String getGemUrl() {
        return gemUrl;
    }

    public void setGemUrl(String gemUrl) {
        this.gemUrl = gemUrl;
    }

    public String getRegistUser() {
        return registUser;
    }

    public void setRegistUser(String registUser) {
        this.registUser = registUser;
    }

    public String getGemText() {
        return gemText;
    }

    public void setGemText(String gemText) {
        this.gemText = gemText;
    }

    public String getGemImageUrl() {
        return gemImageUrl;
    }

    public void setGemImageUrl(String gemImageUrl) {
        this.gemImageUrl = gemImageUrl;
    }

    public int getGemTime() {
        return gemTime;
    }

    public void setGemTime(int gemTime) {
        this.gemTime = gemTime;
    }

    public int getGemRegistTime() {
        return gemRegistTime;
    }

    public void setGemRegistTime(int gemRegistTime) {
        this.gemRegistTime = gemRegistTime;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAlt() {
        return alt;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Holds the value from PoiSearchData.getDistance, which GemManager compares against the search
     * radius and uses to sort.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

}
