/*
 * Builds and reads the android Bundle objects that carry POI search results between screens, keyed
 * by the string constants declared here. The newSearchResult and newSearchRegResult factories
 * write coordinates, a SearchType name and, depending on the overload, a file identifier and
 * detail offset or a location name. The get and newGeoPoint readers pull those values back out.
 * The detail-cursor builders repack the file identifier and offset into a separate Bundle.
 * toDetailString turns a result into display text, and getDistance measures the ground distance
 * between two points in metres.
 */
package jp.co.elbelio.smsfv.aa.domain.navi;

import android.content.Context;
import android.os.Bundle;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.JPOIOffset;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;

public class PoiSearchData {

	/** 緯度 */
	public static final String LATITUDE = "lat";
	/** 経度 */
	public static final String LONGITUDE = "lon";

	/**
	 * 地点名
	 */
	public static final String LOC_NAME = "locationName";

	protected static final String LOC_ID = "locationID";

	/**
	 * 住所
	 */
	protected static final String ADDRESS = "Address";

	/**
	 * 郵便番号
	 */
	protected static final String POSTAL = "postal";

	protected static final String CATEGORY = "genreCode";

	/**
	 * Cursor種類
	 */
	public static enum TableType {
		NOTHING,                        //なし
		ADDRESS,                        //住所
		FACILITY,                       //施設
		SEARCH_AROUND_GENRE_CODE,		//周辺検索ジャンルコード
		SEARCH_AROUND_RESULT,			//周辺検索結果
		SEARCH_POSTALCODE,				//郵便番号
		SEARCH_TELEPHONE_NUMBER			//電話番号
	}

	/**
	 * Each constant is stored by its name under SRC_TYPE and parsed back with valueOf, so renaming
	 * a constant breaks any result Bundle built under the old name.
	 */
	public static enum SearchType {
		SEARCH_ADDRESS,				//住所検索
		SEARCH_POI,					//周辺検索
		SEARCH_WEB_POI,				//検索結果(web)
		SEARCH_GEM_POI,				//検索結果(gemini)
		SEARCH_LOCATION,			//位置
		SEARCH_DELI,				//自宅配送
		SEARCH_REGISTERD,			//登録済施設
		SEARCH_HISTORY,				//検索履歴
		SEARCH_PROMOTED
	};

	/** 定点検索データ取得 */
	public static final int SHOW_POS_MSG = 0x02;

	public static final int SHOW_POI_MSG=0x01;

	/**
	 * Holds the same string as the literal key written in newPoiDetailCursor, so the cursor Bundle
	 * and search results share the key for the file identifier.
	 */
	protected static final String FILE_ID = "lFileIdentifier";

	protected static final String DETAILINFO_OFFSET = "DetailInfoOffset";

	protected static final String SRC_TYPE = "SrcType";

	/** 電話番号 */
	protected static final String TELEPHONE = "Telephone";

	protected	static	long	mAge = 0;

	/**
	 * Holds one postal-code lookup result; coord stays null until setCoord is called.
	 */
	public static class PostalcodeResultRecord {
		
		private GeoPoint coord = null;
		
		public PostalcodeResultRecord() {
			
		}

		public GeoPoint getCoord() {
			return coord;
		}

		public void setCoord(GeoPoint coord) {
			this.coord = coord;
		}
	}
	
	/**
	 * 座標情報生成
	 *
	 * @param type
	 * @param coord
	 * @return
	 */
	public static Bundle newSearchResult(SearchType type, GeoPoint coord) {
		// A null coord throws NullPointerException here, unlike newSearchRegResult, which returns
		// null.
		return newSearchResult(type, coord.getLatitudeInWgs84(), coord.getLongitudeInWgs84());
	}

	public static Bundle newSearchResult(SearchType type, long latitue, long longitude) {
		// File identifier and detail offset are stored as 0, so a later detail cursor built from
		// this result carries zeros.
		return newSearchResult(type, latitue, longitude, 0, 0);
	}

	/**
	 * 座標情報生成
	 * @param type
	 * @param latitude 緯度
	 * @param longitude 経度
	 * @param fileID ファイル ID
	 * @param detailOffSet 詳細情報オフセット

	 * @return ポケットDTO
	 */
	public static Bundle newSearchResult(SearchType type, long latitue,
			long longitude, long fileID, long detailOffSet) {

		Bundle bud = new Bundle();
		bud.putLong(LATITUDE, latitue);
		bud.putLong(LONGITUDE, longitude);
		bud.putLong(FILE_ID, fileID);
		bud.putLong(DETAILINFO_OFFSET, detailOffSet);
		bud.putString(SRC_TYPE, type.toString());
		return bud;
	}

	/**
	 * Stores no file identifier or detail offset, so readers of those keys get Bundle's default of
	 * 0. A null name is still stored under LOC_NAME.
	 */
	public static Bundle newSearchRegResult(SearchType type, GeoPoint coord,
			String name) {

		if (type == null || coord == null) return null;

		Bundle bud = new Bundle();
		bud.putLong(LATITUDE, coord.getLatitudeInWgs84());
		bud.putLong(LONGITUDE, coord.getLongitudeInWgs84());

		bud.putString(SRC_TYPE, type.toString());
		bud.putString(LOC_NAME, name);

		return bud;
	}


	/**
	 * 地点名をBundleインスタンスから取得する。<br>
	 * 
	 * @param data
	 * @return
	 */
	public static String getLocationNameFromSearchResult(Bundle data){
		return (data != null) ? data.getString(LOC_NAME) : null;
	}
	
	public static SearchType getTypeFromSearchResult(Bundle data) {
		// Throws if the result has no SRC_TYPE or holds a name that is not a SearchType constant,
		// because Enum.valueOf rejects both.
		final String typeValue = data.getString(SRC_TYPE);

		return SearchType.valueOf(typeValue);
	}

	/**
	 * POIデータ詳細画面のデータより座標を取得する。<br>
	 * 
	 * @param data
	 * @return
	 */
	public static GeoPoint newGeoPointFromPoiDetail(Bundle data) {
		// Missing keys read as 0, so a Bundle without coordinates yields the point at 0,0.
		return GeoPoint.buildInWgs84(data.getLong(LATITUDE), data.getLong(LONGITUDE));
	}

	public static String toDetailString(Context context, Bundle data) {

		final StringBuilder info = new StringBuilder(256);
		String loc_name = data.getString(LOC_NAME);

		// The name falls back in two steps: first to the map's address for the stored coordinate,
		// then to the unknown_point text if that lookup also gives nothing.
		if (loc_name == null) loc_name = "";
		if (loc_name.length() == 0) {
			final GeoPoint coord = newGeoPointFromPoiDetail(data);
			final MapDisplay mapDisplay = MapDisplay.getInstance();
			loc_name = mapDisplay.getAddressName(coord);
		}

		if (loc_name == null) loc_name = "";
		if (loc_name.length() == 0) loc_name = context.getString(R.string.unknown_point);
		info.append(context.getString(R.string.point_name))
			.append(" : ")
			.append(loc_name)
			.append('\n');

		// Address, telephone and postal code each add a "label : value" line only when present and
		// non-empty. For example, a result with only a name and a postal code gives two lines.
		String address = data.getString(ADDRESS);
		if (address == null) address = "";
		
		if (address.length() != 0) {
			info.append(context.getString(R.string.word_address))
				.append(" : ")
				.append(address)
				.append('\n');
		}

		String tel = data.getString(TELEPHONE);
		if (tel == null) tel = "";

		if (tel.length() != 0) {
			info.append(context.getString(R.string.telephone_number))
				.append(" : ")
				.append(tel)
				.append('\n');
		}
		
		String postal = data.getString(POSTAL);
		if (postal == null) postal = "";

		if (postal.length() != 0) {
			info.append(context.getString(R.string.word_postalcode))
				.append(" : ")
				.append(postal)
				.append('\n');
		}

		if (data.containsKey(CATEGORY)) {
			final StringBuilder genre = new StringBuilder(256);

			if (genre.toString().length() != 0) {
				info.append(context.getString(R.string.word_genre))
					.append(" : ")
					.append(genre);
			}
		}

		return info.toString();
	}

	/**
	 * 詳細取得のために必要なPOIパラメータを返す。<br>
	 * 
	 * @param data
	 * @return
	 */
	public static Bundle newPoiDetailCursorFromSearchResult(Bundle data) {

		// Reads the same two keys as newPoiDetailOffset and passes them through the JPOIOffset
		// overload, so the cursor's keys and flags come from a single place.
		final JPOIOffset offset = new JPOIOffset();
		offset.lFileIdentifier = data.getLong(FILE_ID);
		offset.lOffset = data.getLong(DETAILINFO_OFFSET);

		return newPoiDetailCursor(offset);
	}

	public static GeoPoint getLocationFromSearchResult(Bundle data) {
		return GeoPoint.buildInWgs84(data.getLong(LATITUDE), data.getLong(LONGITUDE));
	}

	static JPOIOffset newPoiDetailOffset(Bundle data) {
		final JPOIOffset offset = new JPOIOffset();
		offset.lFileIdentifier = data.getLong(FILE_ID);
		offset.lOffset = data.getLong(DETAILINFO_OFFSET);

		return offset;
	}

	/**
	 * Expects at least two elements, with the file identifier at index 0 and the detail offset at
	 * index 1. IS_BODY is false, marking this as a cursor rather than detail content.
	 */
	static Bundle newPoiDetailCursor(long[] pocket) {

		Bundle curBundle = new Bundle();
		curBundle.putString("CLASS", "CURSOR");
		curBundle.putBoolean("IS_BODY", false);
		curBundle.putLong("lFileIdentifier", pocket[0]);		// lFileIdentifier
		curBundle.putLong("DetailInfoOffset", pocket[1]);		// DetailInfoOffset

		return curBundle;
	}

	static Bundle newPoiDetailCursor(JPOIOffset pocket) {

		Bundle curBundle = new Bundle();
		curBundle.putString("CLASS", "CURSOR");
		curBundle.putBoolean("IS_BODY", false);
		curBundle.putLong("lFileIdentifier", pocket.lFileIdentifier);		// lFileIdentifier
		curBundle.putLong("DetailInfoOffset", pocket.lOffset);		// DetailInfoOffset

		return curBundle;
	}

	/***
	 * 2点間のキョリを取得します
	 * @param coord1
	 * @param coord2
	 */
	public static int getDistance(GeoPoint coord1, GeoPoint coord2) {
        // Places both points on the reference ellipsoid at zero height, takes the straight chord
        // between them, then converts the chord to an arc on a sphere of radius Ex.
        double  radian = 0.017453292519943295;		//度からラジアンへの係数（pi/180）
        double  Ex = 6.378136E06;				//基準楕円体のEX軸方向長
        double  ellip = 0.00669447;			//基準楕円体の第一離心率平方

        //指定値を度単位へ変換
        double  lati1 = GeoPoint.trans1P1024SecToDegree(coord1.getLatitudeInWgs84());
        double  longi1 = GeoPoint.trans1P1024SecToDegree(coord1.getLongitudeInWgs84());
        double  lati2 = GeoPoint.trans1P1024SecToDegree(coord2.getLatitudeInWgs84());
        double  longi2 = GeoPoint.trans1P1024SecToDegree(coord2.getLongitudeInWgs84());

        //マイナスの経度は+360とする。
        if (longi1 < 0 ) 
            longi1 += 360;
        // Adding 360 leaves the sin and cos values below unchanged, so the result does not depend
        // on this normalisation.
        if (longi2 < 0 ) 
            longi2 += 360;

        //ラジアン計算値
        double  lati_r1 = lati1 * radian;
        double  lati_r2 = lati2 * radian;
        double  longi_r1 = longi1 * radian;
        double  longi_r2 = longi2 * radian;
        //楕円体高
        double  hvy1 = 0;
        double  hvy2 = 0;
        //地球上の点の座標計算
        double  Ex1 = Ex / Math.sqrt(1 - Math.pow(Math.sin(lati_r1), 2) * ellip);
        double  xD1 = (Ex1 + hvy1) * Math.cos(lati_r1) * Math.cos(longi_r1);
        double  yD1 = (Ex1 + hvy1) * Math.cos(lati_r1) * Math.sin(longi_r1);
        double  zD1 = ((1 - ellip) * Ex1 + hvy1) * Math.sin(lati_r1);

        double  Ex2 = Ex / Math.sqrt(1 - Math.pow(Math.sin(lati_r2), 2) * ellip);
        double  xD2 = (Ex2 + hvy2) * Math.cos(lati_r2) * Math.cos(longi_r2);
        double  yD2 = (Ex2 + hvy2) * Math.cos(lati_r2) * Math.sin(longi_r2);
        double  zD2 = ((1 - ellip) * Ex2 + hvy2) * Math.sin(lati_r2);

        // Straight-line (chord) distance in metres between the two Cartesian points.
        double  DN = Math.sqrt(Math.pow(xD1 - xD2, 2) + Math.pow(yD1 - yD2, 2) + Math.pow(zD1 - zD2, 2));
        // Arc = 2·R·asin(chord/2R). For two equator points at longitude 0 and 1 degree, the chord
        // is 2·Ex·sin(0.5°), asin gives 0.0087266 rad, and wr ≈ 111319.
        double  wr = Math.asin(DN / 2 / Ex);
        wr = 2 * Ex * wr;

		// The cast truncates toward zero, so distances under one metre return 0.
		return (int) wr;
	}

	/**
	 * Pairs a genre name with a short code. toString returns the name, which is "" by default, so
	 * list displays show the name directly.
	 */
	public static class GenreRecord {

		private String name;
		private short genreCode;

		public GenreRecord() {

			name = "";
			genreCode = 0;

		}

		@Override
		public String toString() {
			return name;
		}

		public short getGenreCode() {
			return genreCode;
		}

		public void setGenreCode(short genreCode) {
			this.genreCode = genreCode;
		}

	}
}
