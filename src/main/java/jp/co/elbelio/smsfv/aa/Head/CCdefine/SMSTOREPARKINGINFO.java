/*
 * Describes one store by id and name, along with its parking lots.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

import java.util.ArrayList;
import java.util.List;

public class SMSTOREPARKINGINFO{
	public int iStoreId=0; // 店舗ID
	public String strStoreName=""; // 店舗名
	/**
	 * This count is stored separately; nothing here keeps it equal to parkingInfo.size(), so the
	 * caller must update both.
	 */
	public int iParkingNum=0; //駐車場数
	public List<SMPARKINGINFO> parkingInfo = new ArrayList<SMPARKINGINFO>(); // 駐車場情報リスト
}
