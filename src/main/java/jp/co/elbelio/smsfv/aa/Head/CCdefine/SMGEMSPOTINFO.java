package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * Spot detail. Like SMGEMSPOT but with no id, and with phone, address and advertising text, all
 * starting empty.
 */
public class SMGEMSPOTINFO {
	public String strSpotName;	//スポット名
	public double dLatitude;	//緯度
	public double dLongitude;	//経度
	public int iCls1Id;			//スポットカテゴリ大分類ID
	public String strCls1Name;	//スポットカテゴリ大分類名
	public int iCls2Id;			//スポットカテゴリ小分類ID
	public String strCls2Name;	//スポットカテゴリ小分類名
	public String strTel;		//電話番号
	public String strAddress;	//住所
	public String strSpotInfo;	//アドバタイジングスポット情報

	public SMGEMSPOTINFO(){
		strSpotName = "";	//スポット名
		dLatitude = 0.0;	//緯度
		dLongitude = 0.0;	//経度
		iCls1Id = 0;			//スポットカテゴリ大分類ID
		strCls1Name = "";	//スポットカテゴリ大分類名
		iCls2Id = 0;			//スポットカテゴリ小分類ID
		strCls2Name = "";	//スポットカテゴリ小分類名
		strTel = "";		//電話番号
		strAddress = "";	//住所
		strSpotInfo = "";	//アドバタイジングスポット情報
	}
}
