/*
 * Names a map parcel by id, with centre longitude dX, centre latitude dY and level; the full
 * constructor takes them in that order.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

public class SMPARCEL{
	public long lParcelId; 				// パーセルID
	public double dX; 						// 中点経度 dX
	public double dY; 						// 中点緯度 dY
	public int iLevel; 						// パーセルレベル

	/**
	 * Sets id and level to -1 and the centre to 0, 0 until real values are given.
	 */
	public SMPARCEL()
	{
		this.lParcelId = -1;
		this.dX = 0;
		this.dY = 0;
		this.iLevel = -1;
	}

	public SMPARCEL(long lParcelId, double dX, double dY, int iLevel)
	{
		this.lParcelId = lParcelId;
		this.dX = dX;
		this.dY = dY;
		this.iLevel = iLevel;
	}
}
