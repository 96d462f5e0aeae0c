/*
 * Holds one probe record: GPS and map latitude and longitude, a parcel id and a time string.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMPROBEINFO {
	/**
	 * Each coordinate pairs with a boolean that starts false, so a 0 coordinate is only meaningful
	 * once its flag is set true.
	 */
	public boolean bGpsLatitudeFlg = false;
	public double dGpsLatitude = 0;
	public boolean bGpsLongitudeFlg = false;
	public double dGpsLongitude = 0;
	public boolean bMapLatitudeFlg = false;
	public double dMapLatitude = 0;
	public boolean bMapLongitudeFlg = false;;
	public double dMapLongitude = 0;;
	public long lParcelId = 0;
	public String strTime = "";


}
