/*
 * Carries one schedule entry as a plain public-field record: ids, a title and comment, an origin
 * and a destination each with a name, a time string and a longitude/latitude as doubles, and
 * distance and travel-time integers.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

public class SMSCHEDULEINFO {
	public int iScheduleId	= 0;
	public String sDate		= "";
	public String sTitle		= "";
	public String sComment	= "";
	public int iIconId		= 0;
	public String sGemId		= "";
	public int iSrchMode		= 0;
	public String sUserName	= "";
	public String sOriginName	= "";
	public String sOriginTime	= "";
	public double dOriginLon	= 0;
	public double dOriginLat	= 0;
	public String sDestName	= "";
	public String sDestTime	= "";
	public double dDestLon	= 0;
	public double dDestLat	= 0;
	public int iStraightDist	= 0;
	public int iTravelTime	= 0;
}
