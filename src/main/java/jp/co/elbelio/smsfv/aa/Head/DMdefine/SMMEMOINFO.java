/*
 * Holds one Serializable memo entry: a point's latitude and longitude, URL, title, detail and date
 * string. Both constructors leave iMemoId at its initializer value, 0.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

import java.io.Serializable;

public class SMMEMOINFO implements Serializable {
	public int iMemoId = 0; // メモID
	public double dGemLat; // ジェム地点の緯度
	public double dGemLon; // ジェム地点の経度
	public String sGemURL; // ジェムのURL
	public String sTitle; // ジェムのタイトル
	public String sDetail; // ジェムの詳細
	public String sDate; // ジェムの登録年月日

	public SMMEMOINFO(){
		dGemLat = 0;
		dGemLon = 0;
		sGemURL = "";
		sTitle = "";
		sDetail = "";
		sDate = "";
	}

	/**
	 * Copies each argument as given, so null strings stay null, and it does not set iMemoId, which
	 * stays 0.
	 */
	public SMMEMOINFO(double dLat, double dLon, String URL, String sTitleP, String sDetailP, String sDateP){

		dGemLat = dLat;
		dGemLon = dLon;
		sGemURL = URL;
		sTitle = sTitleP;
		sDetail = sDetailP;
		sDate = sDateP;
	}

}
