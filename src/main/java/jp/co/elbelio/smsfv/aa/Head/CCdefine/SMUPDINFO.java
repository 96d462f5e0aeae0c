/*
 * Bundles the inputs for one update: a region code, an install directory path, a region-map update
 * flag and an array of area ints.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMUPDINFO {
	/**
	 * Unlike the other fields, this has no initializer, so it stays null until a caller assigns an
	 * array.
	 */
	public int[] iUpdateArea;

	public String strRegionCode=""; // リージョンコード
	public String strInstallDirPath=""; // インストールディレクトパス
	public boolean bRgnMapUpdate=false; // リージョン地図更新フラグ

}
