package jp.co.elbelio.smsfv.aa.domain.navi;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/**
 * POI相关详细信息
 */
public class POIDetailedInfo {
	//(lon,lat)
	public GeoPoint coordinate = new GeoPoint();
	//设施名称
	public String strName;
	//缩写：业态名称
	public String strGenreName;
	//完整地址名称
	public String strFullAddressName;
	//设施データのリンク内距離
	public int iDistance;
	//电话号码
	public String strTel;
	//详细经纬度获取成功（路网上准确点）
	public int rcd;
}
