package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * One package entry; the publish start and end times are int values, both zero until set.
 */
public class SMPACKAGEINFO{
	public String strPackageId=""; // パッケージID
	public String strPackageName=""; // パッケージ名称
	public String strPackageDescription=""; // パッケージの説明
	public String strAuthor=""; // パッケージ提供元
	public String strContact=""; // パッケージ提供元連絡先
	public String strIconFileName=""; // パッケージアイコン画像
	public String strPackageFileName=""; // パッケージのファイル名
	public String strVersion=""; // パッケージのバージョン
	public int iStartDatetm = 0; // 公開開始日時
	public int iEndDatetm = 0; // 公開終了日時
}
