package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * Spot record. The ids start at 0 and the strings start empty.
 */
public class SMGEMSPOT {
	public long lSpotId;			//スポットID
	public String strSpotName;	//スポット名
	public double dLatitude;	//緯度
	public double dLongitude;	//経度
	public int iCls1Id;			//スポットカテゴリ大分類ID
	public String strCls1Name;	//スポットカテゴリ大分類名
	public int iCls2Id;			//スポットカテゴリ小分類ID
	public String strCls2Name;	//スポットカテゴリ小分類名
	/**
	 * Not set by the constructor, so it keeps Java's default of 0.
	 */
	public int seq_no;	// ソート用シーケンス番号

	public SMGEMSPOT(){
		lSpotId = 0;				//スポットID
		strSpotName = "";		//スポット名
		dLatitude = 0.0;	//緯度
		dLongitude = 0.0;	//経度
		iCls1Id = 0;			//スポットカテゴリ大分類ID
		strCls1Name = "";	//スポットカテゴリ大分類名
		iCls2Id = 0;			//スポットカテゴリ小分類ID
		strCls2Name = "";	//スポットカテゴリ小分類名
	}
}
