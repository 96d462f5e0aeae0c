package jp.co.elbelio.smsfv.aa.domain.favorite;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL_cond;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/**
 * お気に入りテーブルへのアクセス
 * <p>
 * The rows of the last searchFavorite are held statically and shared by every caller; positions
 * are indexes into that list.
 * </p>
 */
public class FavoriteData {

	/** 直近の検索結果 */
	private static final List<SM_GC_POI_FAVORITE_TBL> sFavoriteList = new ArrayList<SM_GC_POI_FAVORITE_TBL>();

	/** 検索結果を破棄する */
	public static void clearFavoriteList() {
		sFavoriteList.clear();
	}

	/**
	 * お気に入りを検索し、結果を保持する
	 * @param cond 検索条件
	 * @return 検索結果（0：成功）
	 */
	public static int searchFavorite(SM_GC_POI_FAVORITE_TBL_cond cond) {
		sFavoriteList.clear();
		return ApiSet.GC_POI_searchGCfavoriteTBL(cond, sFavoriteList);
	}

	/**
	 * お気に入りを追加する
	 * @param favorite 追加するお気に入り
	 * @return 0：成功、-3：登録上限超過、その他：失敗
	 */
	public static int addFavorite(SM_GC_POI_FAVORITE_TBL favorite) {
		return ApiSet.GC_POI_addGCfavoriteTBL(favorite);
	}

	/**
	 * お気に入りを削除する
	 * @param favorite 削除するお気に入り
	 * @return 削除結果（0：成功）
	 */
	public static int removeFavorite(SM_GC_POI_FAVORITE_TBL favorite) {
		return ApiSet.GC_POI_delGCfavoriteTBL(favorite);
	}

	/** 検索結果の件数を返す */
	public static int GetNumberOfFavorites() {
		return sFavoriteList.size();
	}

	/** 検索結果のposition番目（0始まり）を返す */
	public static SM_GC_POI_FAVORITE_TBL getFavoriteItem(int position) {
		return sFavoriteList.get(position);
	}

	/**
	 * 検索結果の一部を返す
	 * @param first 先頭の番号（1始まり）
	 * @param count 件数
	 */
	public static List<SM_GC_POI_FAVORITE_TBL> getFavoriteList(int first, int count) {
		return new ArrayList<SM_GC_POI_FAVORITE_TBL>(sFavoriteList.subList(first - 1, first - 1 + count));
	}

	/** 検索結果のposition番目の座標を返す */
	public static GeoPoint getGeoPoint(int position) {
		SM_GC_POI_FAVORITE_TBL favorite = sFavoriteList.get(position);
		return new GeoPoint(favorite.lat, favorite.log);
	}
}
