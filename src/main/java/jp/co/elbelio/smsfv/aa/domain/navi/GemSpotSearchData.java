/*
 * Runs keyword searches for spots around a point through SMCComAccess and keeps the hits in static
 * state as pages of 30, holding at most 10 pages from page mCtrlStartPage. searchAround must run
 * first: it stores the request, the total hit count and the first pages. searchNextGemSpot reuses
 * that request to fetch neighbouring pages by start position and count. getSearchAroundResultList
 * turns one held page into distance-sorted records whose cursor holds the index in the page, and
 * setSelectSMGEMINFO and the Bundle builders use such cursors to pick a spot and pass it on.
 */
package jp.co.elbelio.smsfv.aa.domain.navi;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOT;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOTINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOTNUM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOTSEARCH;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.JPOIOffset;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class GemSpotSearchData extends PoiSearchData {

	public static final int ERROR_NOT_FOUND = -1;
	public static final int ERROR_FAILED_CORRESPONDENCE = -2;
	public static final int ERROR_FAILED_SEARCH = -3;
	public static final int ERROR_FAILED_MAX_HIT_COUNT_NUM = -5;
	public static final int NO_ERROR = 0;
	private static final String ID = "spot_id";
	private static final long LOCAL_DATA = 0;
	private static final int MAX_HIT_COUNT_NUM = 100; //searchAroundに指定する最大ヒット件数（固定値）

	/**
	 * Spot picked by setSelectSMGEMINFO, read by newPoiDetailByCursor and reset to null by each
	 * searchAround.
	 */
	private static SMGEMSPOT mSelectSMGEMINFO = null;

	/**
	 * Search center from the last searchAround; the result list measures distances from it.
	 */
	private static GeoPoint mPoint = new GeoPoint();
	/**
	 * Request reused by searchNextGemSpot, which changes only lStartPos and iMaxCnt, so keyword,
	 * center, radius and sort stay those of the last searchAround.
	 */
	private static SMGEMSPOTSEARCH mGemSpotSearch = new SMGEMSPOTSEARCH();
	/**
	 * Counts from searchAround only; lAllNum is the total used for page bounds, while page fetches
	 * read their counts into a separate object.
	 */
	private static SMGEMSPOTNUM mGemSpotNum = new SMGEMSPOTNUM();

	/** PoiListに表示するページの先頭番号 */
	public static int mCtrlStartPage = 0;

	/** PoiListに表示するページの件数 */
	public static int mCtrlPageCnt = 0;

	/** 1ページの表示件数 */
	public static final int CNT_PER_PAGE = 30;

	/** 保持する最大ページ数 */
	public static final int MAX_CTRL_PAGE_CNT = 10;

	/** APIから スポットデータリスト を読み込む1件数(ページ） */
	public static final int MAX_READ_PAGE_CNT = 3;

	/** APIから スポットデータリスト を読み込む件数 */
	public static final int MAX_READ_CNT = 100;

	/** 表示・用意しているスポット一覧データ(1ページ＝３０件） */
	private static ArrayList<ArrayList<SMGEMSPOT>> mSMGEMSPOT_list = null;


	/** 選択されているスポット情報を設定 */
	public static void setSelectSMGEMINFO(long[] detailCursor, int page) {

		JPOIOffset offset = newPoiDetailOffset(newPoiDetailCursor(detailCursor));

		// Needs a successful searchAround first, or the list is null. The cursor offset is taken
		// as the position inside the given page.
		ArrayList<SMGEMSPOT> wList = mSMGEMSPOT_list.get(page - mCtrlStartPage);
		mSelectSMGEMINFO = wList.get((int)offset.lOffset);

	}

	/**
	 *スポット一覧　平面マップ連携　情報を設定
	 */
	public static Bundle deliResult(GeoPoint point, String url) {

		Bundle data = new Bundle();
		data.putString("SrcType", PoiSearchData.SearchType.SEARCH_DELI.toString());
		data.putLong("lat", point.getLatitudeInWgs84());
		data.putLong("lon", point.getLongitudeInWgs84());
		data.putString("gem_url", url);

		return data;
	}

	/**
	 * スポット一覧　ID管理
	 */
	public static Bundle newSearchResult(SearchType searchType, GeoPoint geoPoint, long[] detailCursor, String name) {

		Bundle data = new Bundle();
		data.putLong("lat", geoPoint.getLatitudeInWgs84());
		data.putLong("lon", geoPoint.getLongitudeInWgs84());
		// The file identifier and offset come from the cursor, so the receiver can locate the spot
		// without the record itself.
		JPOIOffset offset = newPoiDetailOffset(newPoiDetailCursor(detailCursor));

		data.putLong("lFileIdentifier", offset.lFileIdentifier);
		data.putLong("DetailInfoOffset", offset.lOffset);
		data.putString("SrcType", searchType.toString());
		data.putString("locationName", name);
		data.putInt(RegisterdPlaceRecord.DATA_TYPE_KEY, 1);

		return data;
	}

	/**
	 * Needs setSelectSMGEMINFO to have picked a spot first.
	 */
	public static Bundle newPoiDetailByCursor() {

		SMGEMSPOT poiDetail = mSelectSMGEMINFO;
		return newPoiDetail(poiDetail);
	}

	/**
	 * The offset indexes the first held page, whatever page number the window starts at.
	 */
	public static SMGEMSPOT getDetail(Bundle bundle) {

		Bundle poiCursor = newPoiDetailCursorFromSearchResult(bundle);
		JPOIOffset poiOffset = newPoiDetailOffset(poiCursor);

		ArrayList<SMGEMSPOT> wList = mSMGEMSPOT_list.get(0);
		SMGEMSPOT poiDetail = wList.get((int)poiOffset.lOffset);

		return poiDetail;
	}

	/**
	 *  Bundleに スポット詳細情報の保存
	 */
	public static Bundle newPoiDetail(SMGEMSPOT poiDetail) {

		Bundle bundle = new Bundle();
		bundle.putString("CLASS" , "DETAIL");

		boolean isBodyData = true;
		bundle.putBoolean("IS_BODY" , isBodyData);
		bundle.putLong(ID , poiDetail.lSpotId);
		// Latitude and longitude go in as degree doubles, whereas deliResult and newSearchResult
		// store the integer WGS84 values as longs under the same keys.
		bundle.putDouble("lat", poiDetail.dLatitude);
		bundle.putDouble("lon", poiDetail.dLongitude);

		return bundle;
	}


	/**
	 * スポット検索
	 */
	public static int searchAround(GeoPoint point, int length, String keyword, int option, StringBuilder strErrMsg) {
	
		LogUtil.log(1,"Call");

		// Drops the previous selection and pages before the new search runs.
		clearSelectSMGEMINFO();
		clearPoiDetailList();

		//格納
		mPoint = point;
		
		// The request takes degrees, converted from the point's integer WGS84 values.
		double pointLati = GeoPoint.trans1P1024SecToDegree(point.getLatitudeInWgs84());
		double pointLongi = GeoPoint.trans1P1024SecToDegree(point.getLongitudeInWgs84());
		
		String strKeyword = null;
		
		// A null or empty keyword is sent as null.
		if (!CommonUtil.isNullString(keyword)) {
			strKeyword = keyword;
		}
		
		int startPos = 0;
		
		mGemSpotSearch.strKeyword = strKeyword;
		mGemSpotSearch.dLatitude = pointLati;
		mGemSpotSearch.dLongitude = pointLongi;
		mGemSpotSearch.iMaxCnt = MAX_HIT_COUNT_NUM;
		mGemSpotSearch.iRadius = length;
		mGemSpotSearch.iSort = option;
		mGemSpotSearch.lStartPos = startPos;

		List<SMGEMSPOT> gemList = new ArrayList<SMGEMSPOT>();
		// Asks for up to 100 hits from position 0; the list receives the hits and mGemSpotNum the
		// counts.
		int smcRet = SMCComAccess.getInstance().GC_SCC_SearchGEMSpotKeyword(mGemSpotSearch, gemList, mGemSpotNum, strErrMsg);
		int result = NO_ERROR;

		// -3 is kept apart as ERROR_FAILED_CORRESPONDENCE; other non-zero codes become
		// ERROR_FAILED_SEARCH, and success with no hits becomes ERROR_NOT_FOUND.
		if (smcRet == -3) {
			result = ERROR_FAILED_CORRESPONDENCE;
			LogUtil.log(1 , "Error Messege: " + strErrMsg.toString());

		} else if (smcRet != 0) {
			result = ERROR_FAILED_SEARCH;
			LogUtil.log(1 , "Error Messege: " + strErrMsg.toString());

		} else if (mGemSpotNum.lAllNum == 0) {
			result = ERROR_NOT_FOUND;
			LogUtil.log(1 , "Error Messege: ERROR_NOT_FOUND");

		} else if (length == 0 && mGemSpotNum.lAllNum > MAX_HIT_COUNT_NUM){
			// 範囲指定なしで最大ヒット件数を超えた場合はエラーコードを設定
			result = ERROR_FAILED_MAX_HIT_COUNT_NUM;
			LogUtil.log(1 , "Error Messege: " + strErrMsg.toString());
		}

		if (result == NO_ERROR) {
			//一度に検索できる件数に上限があるので、ワーク用変数にリストを設定
			mSMGEMSPOT_list = new ArrayList<ArrayList<SMGEMSPOT>>();

			ArrayList<SMGEMSPOT> wList = null;

			// When more hits exist than were returned, only whole pages are kept, so later reads
			// start on a page boundary: 100 hits of 250 give 90, pages 1 to 3. When all hits are
			// returned, the last page may be short: 45 of 45 give pages of 30 and 15.
			int active_cnt = gemList.size();

			if (active_cnt < mGemSpotNum.lAllNum) {
				//最終ページ以外は一番大きいページの範囲内
				active_cnt = (gemList.size() / CNT_PER_PAGE) * CNT_PER_PAGE;
			}

			for (int i = 0; i < active_cnt; i++) {
				if ((i % CNT_PER_PAGE) == 0) {
					wList = new ArrayList<SMGEMSPOT>();
					mSMGEMSPOT_list.add(wList);
				}

				SMGEMSPOT data = gemList.get(i);
				// seq_no is the zero-based position in the whole result set.
				data.seq_no = (int) (mGemSpotSearch.lStartPos + i);
				wList.add(data);
			}

			// Pages are numbered from 1.
			mCtrlStartPage = 1;
			mCtrlPageCnt = mSMGEMSPOT_list.size();
		} else {
			mSMGEMSPOT_list = null;
			mCtrlStartPage = 0;
			mCtrlPageCnt = 0;
		}

		return result;
	}

	/**
	 * 取得済み以外のページ情報を取得
	 */
	public static int searchNextGemSpot(int readPage) {

		// Rejects pages before 1 and pages starting past the total; with 250 hits, page 9 starts
		// at item 240 and is read, while page 10 starts at 270 and is not.
		if (readPage < 1) {
			return ERROR_NOT_FOUND;
		}

		//PAGE単位の総数チェック
		if (((readPage - 1) * CNT_PER_PAGE) >= mGemSpotNum.lAllNum) {
			return ERROR_NOT_FOUND; //超える位置だったらエラー
		}

		// Nothing is read when readPage and the two pages after it are all held; with pages 1 to 3
		// held, only readPage 1 returns here.
		if (readPage >= mCtrlStartPage && (readPage + MAX_READ_PAGE_CNT) <= (mCtrlStartPage + mCtrlPageCnt)) { //取得済みの場合、取得しないでリターン
			return NO_ERROR;
		}

		int s_page = 0, e_page = 0;
		int read_data_cnt = 0;

		// A backward read fills the gap up to the page before the window, widened to at least
		// three pages but not below page 1; with the window starting at page 5 and readPage 4,
		// pages 2 to 4 are read, 90 items.
		if (readPage < mCtrlStartPage) {
			s_page = readPage;
			e_page = mCtrlStartPage - 1;

			if (((e_page - s_page + 1) < MAX_READ_PAGE_CNT)){
				//読み込むページ数が MAX_READ_PAGE_CNT より小さい場合、開始ページを前に広げる
				s_page = mCtrlStartPage - MAX_READ_PAGE_CNT;

				if (s_page < 1) {
					s_page = 1;
				}
			}

			read_data_cnt = (e_page - s_page + 1) * CNT_PER_PAGE;

		} else {
			//領域広げる時に読み込み開始と終了位置を設定。総数を超えないように設定
			s_page = mCtrlStartPage + mCtrlPageCnt;
			// A forward read continues right after the window for up to three pages, capped at the
			// last page.
			e_page = s_page + MAX_READ_PAGE_CNT - 1;

			if (e_page > GetPoiPageCount()) {
				e_page = GetPoiPageCount();
			}

			int read_page = e_page - s_page + 1;
			read_data_cnt = read_page * CNT_PER_PAGE;

			//件数が100を超えない様に再設定
			if(((s_page+read_page-1) * CNT_PER_PAGE) < mGemSpotNum.lAllNum) { //途中のページもある場合
				long rest = mGemSpotNum.lAllNum - (s_page+read_page-1) * CNT_PER_PAGE;
				if (rest <= (MAX_READ_CNT - read_data_cnt)) { //残りの件数を加えても１００を超えないかチェック
					read_data_cnt += rest;
				}
			}

		}

		ArrayList<SMGEMSPOT> wList = new ArrayList<SMGEMSPOT>();

		// The read starts at zero-based item (w_s_page - 1) * 30, e.g. page 4 at 90, and asks for
		// read_data_cnt items.
		int w_s_page = s_page;

		//API検索処理
		int result = NO_ERROR;
		LogUtil.log(1,"Call");

		StringBuilder strErrMsg = new StringBuilder();

		//検索位置と検索件数を再設定
		mGemSpotSearch.lStartPos = (w_s_page - 1) * CNT_PER_PAGE;
		mGemSpotSearch.iMaxCnt = read_data_cnt;

		List<SMGEMSPOT> gemList = new ArrayList<SMGEMSPOT>();
		// A separate count object keeps the total in mGemSpotNum from searchAround unchanged.
		SMGEMSPOTNUM smgenspotnum = new SMGEMSPOTNUM();
		int smcRet = SMCComAccess.getInstance().GC_SCC_SearchGEMSpotKeyword(mGemSpotSearch, gemList, smgenspotnum, strErrMsg);

		//結果処理
		if (smcRet == -3) {
			result = ERROR_FAILED_CORRESPONDENCE;
			LogUtil.log(1 , "Error Messege: " + strErrMsg.toString());

		} else if (smcRet != 0) {
			result = ERROR_FAILED_SEARCH;
			LogUtil.log(1 , "Error Messege: " + strErrMsg.toString());

		} else {

			if (smgenspotnum.iGetNum == 0) {
				//Error Messege
				LogUtil.log(1 , "Error Messege: ERROR_NOT_FOUND");
			}

			for ( int i =0; i < gemList.size(); i++) {
				SMGEMSPOT data = gemList.get(i);
				wList.add(data);
			}

			// An empty read returns ERROR_NOT_FOUND without touching the held pages.
			if (wList.size() == 0) {
				return ERROR_NOT_FOUND;
			}

			ArrayList<ArrayList<SMGEMSPOT>> w_list = new ArrayList<ArrayList<SMGEMSPOT>>();
			ArrayList<SMGEMSPOT> wwList = null;

			// Splits the read into pages of 30; seq_no continues from the read's start position,
			// matching the numbering from searchAround.
			for (int i = 0; i < wList.size(); i++) {
				if ((i % CNT_PER_PAGE) == 0) {
					wwList = new ArrayList<SMGEMSPOT>();
					w_list.add(wwList);

				}

				SMGEMSPOT data = wList.get(i);
				data.seq_no = (int) (mGemSpotSearch.lStartPos + i);

				wwList.add(data);
			}

			if (readPage < mCtrlStartPage) {
				//前にくっつける
				mSMGEMSPOT_list.addAll(0, w_list);

				// Trims from the end so at most MAX_CTRL_PAGE_CNT pages stay held.
				if (mSMGEMSPOT_list.size() > MAX_CTRL_PAGE_CNT) {
					//最大数を超えた場合、戻す。
					do {
						mCtrlStartPage--;
						mSMGEMSPOT_list.remove(mSMGEMSPOT_list.size() - 1);
					} while (mSMGEMSPOT_list.size() > MAX_CTRL_PAGE_CNT);
				}

			} else {
				//後に付ける
				mSMGEMSPOT_list.addAll(w_list);

				// Appended pages follow the window directly, so each page dropped from the front
				// moves the start up by one: pages 1 to 9 plus 3 read make 12, two are dropped,
				// and pages 3 to 12 remain.
				if (mSMGEMSPOT_list.size() > MAX_CTRL_PAGE_CNT) {
					//最大数を超えた場合、戻す。
					do {
						mCtrlStartPage++;
						mSMGEMSPOT_list.remove(0);
					} while (mSMGEMSPOT_list.size() > MAX_CTRL_PAGE_CNT);
				}
			}

			// The count follows the list after trimming.
			mCtrlPageCnt = mSMGEMSPOT_list.size();
		}

		return result;
	}

	/**
	 * 選択されているスポットの詳細情報の取得
	 * @param spotID スポットID
	 * @param gemSpotInfo スポット詳細情報格納用
	 * @return エラー結果
	 */
	public static int getGemSpotInfo(long spotID, SMGEMSPOTINFO gemSpotInfo) {
		int result = NO_ERROR;
		LogUtil.log(1,"Call");

		StringBuilder strErrMsg = new StringBuilder();
		// Fills the caller's gemSpotInfo; return codes map to the same errors as the searches.
		int smcRet = SMCComAccess.getInstance().GC_SCC_GetGEMSpotInfo(spotID, gemSpotInfo, strErrMsg);
		if (smcRet == -3) {
			result = ERROR_FAILED_CORRESPONDENCE;
			LogUtil.log(4 , "Error Messege: " + strErrMsg.toString());
		} else if (smcRet != 0) {
			result = ERROR_FAILED_SEARCH;
			LogUtil.log(4 , "Error Messege: " + strErrMsg.toString());
		}

		return result;
	}

	public static List<AroundResultRecord>getSearchAroundResultList(int page){

		ArrayList<AroundResultRecord> resultList = null;

		// page is a 1-based page number; the offset selects it within the held window, and a page
		// outside the window gives null rather than an empty list.
		int page_offset = page - mCtrlStartPage;

		if ((page_offset < 0) || (page_offset >= mSMGEMSPOT_list.size())){
			//すでに削除されたか未読なので表示しない
		} else {

			List<SMGEMSPOT> wList = mSMGEMSPOT_list.get(page_offset);

			resultList = new ArrayList<AroundResultRecord>();

			int size = wList.size();
			LogUtil.log(1, "size=" + size);

			for (int index = 0; index < size; index++) {
				AroundResultRecord record = new AroundResultRecord();

				SMGEMSPOT detail = wList.get(index);
				GeoPoint point = GeoPoint.buildInWgs84Degree(detail.dLatitude,detail.dLongitude);

				if (!detail.strSpotName.equals("")) {
					record.setName(detail.strSpotName);
				} else {
					record.setName("No Name");
				}

				record.setDistance(getDistance(mPoint, point));

				// Element 1 holds the index within the page, set before sorting so it still points
				// at the same spot after the list is reordered; element 0 stays 0.
				long[] detailList = new long[2];

				detailList[1] = index;
				record.setDetailCursor(detailList);
				record.setCoord(point);
				record.setSpotID(detail.lSpotId);

				resultList.add(record);
			}

			// Sorts ascending by distance; Collections.sort is stable, so equal distances keep
			// page order.
			Collections.sort(resultList, new Comparator<AroundResultRecord>() {
				@Override
				public int compare(AroundResultRecord a, AroundResultRecord b) {
					return a.getDistance() > b.getDistance() ? 1 : (a.getDistance() < b.getDistance() ? -1 : 0);
				}
			});
		}

		return resultList;
	}

	public static long GetTotalPoiCount() {
		return mGemSpotNum.lAllNum;
	}

	/**
	 * Ceiling division: 250 hits give (250 + 29) / 30 = 9 pages.
	 */
	public static int GetPoiPageCount() {

		//PAGE単位の総数
		return (int) (mGemSpotNum.lAllNum + CNT_PER_PAGE - 1) / CNT_PER_PAGE;
	}

	/**
	 * Gives the 1-based item number of the page's first item, e.g. page 3 gives 61.
	 */
	public static int GetPoiPageStartNo(int page) {
		return (page - 1) * CNT_PER_PAGE + 1;
	}

	/**
	 * Gives the last item number of a held page, e.g. page 3 with 15 items gives 75, or -1 when
	 * the page is not held.
	 */
	public static int GetPoiPageEndNo(int page) {

		int endNo = -1;
		int page_offset = page - mCtrlStartPage;

		if ( (page_offset < 0) || (page_offset >= mSMGEMSPOT_list.size()) ) {
			// PoiList ページ範囲外、あるいは、スポット アリアマップ未取得
		} else {
			List<SMGEMSPOT> wList = mSMGEMSPOT_list.get(page_offset);
			ArrayList<AroundResultRecord> resultList = new ArrayList<AroundResultRecord>();

			int size = wList.size();
			endNo = GetPoiPageStartNo(page) + size -1;
		}

		return endNo;
	}

	/**
	 * Counts held pages, not spots.
	 */
	public static long GetPoiCount() {
		return mSMGEMSPOT_list.size();
	}

	public static void clearPoiDetailList() {
		if (mSMGEMSPOT_list != null) {
			mSMGEMSPOT_list.clear();
			mSMGEMSPOT_list = null;
		}
	}

	public static void clearSelectSMGEMINFO() {
		mSelectSMGEMINFO = null;
	}

	/**
	 * True when page lies outside the held window from mCtrlStartPage up to but excluding
	 * mCtrlStartPage + mCtrlPageCnt; a start of 3 with 10 pages holds pages 3 to 12.
	 */
	public static boolean IsReadRequest(int page) {

		if ((page < mCtrlStartPage) || (page >= mCtrlStartPage + mCtrlPageCnt)){
			return true;
		} else {
			return false;
		}

	}

}
