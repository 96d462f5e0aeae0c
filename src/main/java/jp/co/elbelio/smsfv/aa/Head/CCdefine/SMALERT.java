/*
 * Holds one alert point as public mutable fields. The constructor sets every number to 0 and every
 * String to empty, and gives each instance its own new coordinate objects and its own empty link
 * list, so no field is null right after construction.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;

public class SMALERT {
	public long lId;					//アレーID
	public long lRegiDate;				//登録日時
	public long lEditDate;				//更新日時
	public String sEditor;				//登録・更新ユーザ
	public long lExpirationDate;		//アレーの有効期限
	public int iValuation;				//評価値
	public String sName;				//アレー名称
	public SMGEOCOORD cCarPosi;			//車の位置座標
	public SMGEOCOORD cPosi;			//ポイント位置の座標
	public long lParcelId;				//アレーの位置ID
	public int iX;						//アレーの位置X
	public int iY;						//アレーの位置Y
	public int iType;					//アレータイプ
	public int iDist;					//ポイントまでの距離
	public int iAngle;					//ポイントまでの広さ
	public int iDir;					//ポイントまでの方向
	public int iNotice;					//通知タイミング
	/**
	 * Nothing in this class keeps this count equal to cLinkData.size(), so code that adds or
	 * removes links must update both.
	 */
	public int iLinkDataNum;			//リンク情報
	public List<SMLINKDATA> cLinkData;	//内容

	public SMALERT(){
        this.lId = 0;
        this.lRegiDate = 0;
        this.lEditDate = 0;
        this.sEditor = "";
        this.lExpirationDate = 0;
        this.iValuation = 0;
        this.sName = "";
        this.cCarPosi = new SMGEOCOORD();
        this.cPosi = new SMGEOCOORD();
        this.lParcelId = 0;
        this.iX = 0;
        this.iY = 0;
        this.iType = 0;
        this.iDist = 0;
        this.iAngle = 0;
        this.iDir = 0;
        this.iNotice = 0;
        this.iLinkDataNum = 0;
        // The list is created per instance, so two alerts never share the same link list unless a
        // caller assigns one to both.
        this.cLinkData = new ArrayList<SMLINKDATA>();
	}

}
