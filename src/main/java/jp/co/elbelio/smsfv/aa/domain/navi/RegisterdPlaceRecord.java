package jp.co.elbelio.smsfv.aa.domain.navi;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/**
 * One row of the registered-place and history lists: a display name and a coordinate.
 */
public class RegisterdPlaceRecord {

	/** 検索結果Bundleのデータ種別キー（0：GEM、1：GEMスポット） */
	public static final String DATA_TYPE_KEY = "DataType";

	private String name = "";
	private GeoPoint coord = null;

	public String toNameString() {
		return name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GeoPoint getCoord() {
		return coord;
	}

	public void setCoord(GeoPoint coord) {
		this.coord = coord;
	}

}
