package jp.co.elbelio.smsfv.aa.Head.DMdefine;

/**
 * 車線情報 (単一)
 */
public class SMSINGLELANE {
	/**
	 * All three flags are left at Java's default of zero until assigned.
	 */
	public int iAdvisableLaneFlag; // 車線示唆
	public int iLaneFlag; // 車線フラグ
	public int iLaneHightLight; // ハイライト
}
