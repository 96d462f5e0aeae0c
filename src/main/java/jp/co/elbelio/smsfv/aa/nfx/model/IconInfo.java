package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.navicore.DynamicUdi;

/**
 * 地図上に表示する、アイコン情報を提供するクラス。<br>
 * アイコンを描画するには、アイコンIDと地点座標のセットが必要となる。<br>
 *
 */
public abstract  class IconInfo {
	/** アイコン表示フラグ<br> */
	private boolean mShow = false;
	/** アイコンID<br> */
	private int mUdi = 0;
	/** 地点座標<br> */
	private GeoPoint mGeo = new GeoPoint();

	/**
	 * 地図上にアイコンを表示する必要があるか確認する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * アイコンの表示要否
	 * (trueの場合は表示する.falseの場合は非表示とする。).<br>
	 * </pre>
	 * @return 表示フラグ
	 */
	public boolean isShow() {
		return mShow;
	}

	/**
	 * 地図上にアイコンを表示するか設定する.<br>
	 * <pre>
	 * [引数]
	 * 　show: アイコンの表示要否(trueの場合は表示する.falseの場合は非表示とする。).
	 * [返却値]
	 * 自身のインスタンス.<br>
	 * </pre>
	 * @param show 表示フラグ(true:表示, false:非表示)
	 * @return 自身のインスタンス
	 */
	public final IconInfo setShow(boolean show) {
		mShow = show;
		return this;
	}

	/**
	 * アイコンIDを取得.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * アイコンID.<br>
	 * </pre>
	 * @return アイコンID
	 */
	public int getUdi() {
		return mUdi;
	}

	/**
	 * アイコンIDを設定.<br>
	 * <pre>
	 * [引数]
	 * 　udi: 設定するアイコンID.
	 * [返却値]
	 * 自身のインスタンス.<br>
	 * </pre>
	 * @param udi 設定するアイコンID
	 * @return 自身のインスタンス
	 */
	public final IconInfo setUdi(int udi) {
		mUdi = udi;
		return this;
	}

	/**
	 * 地点座標を取得.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 地点座標.<br>
	 * </pre>
	 * @return 地点座標
	 */
	public GeoPoint getGeo() {
		// Returns a copy; changing it does not move the icon.
		return new GeoPoint(mGeo);
	}

	/**
	 * 地点座標を設定.<br>
	 * <pre>
	 * [引数]
	 * 　geo: 設定する地点座標.
	 * [返却値]
	 * 自身のインスタンス.
	 * </pre>
	 * @param geo 地点座標
	 * @return 自身のインスタンス
	 */
	public final IconInfo setGeo(GeoPoint geo) {
		// Stores a copy, so later changes to the caller's point do not affect this icon.
		mGeo = new GeoPoint(geo);
		return this;
	}

	/**
	 * 内部管理用.
	 * @return dynamicUDI
	 */
	public DynamicUdi getDynamicUdi() {
		// Builds a new snapshot on each call; later setter calls do not change a DynamicUdi
		// already returned.
		DynamicUdi dynamicUdi = new DynamicUdi();
		dynamicUdi.setmIconId(mUdi);
		dynamicUdi.setmIsShow(mShow);
		// The int cast cuts any fractional part toward zero, e.g. -12.7 becomes -12.
		dynamicUdi.setmLatitude((int)mGeo.getLatitudeInWgs84());
		dynamicUdi.setmLongitude((int)mGeo.getLongitudeInWgs84());
		return dynamicUdi;
	}
}
