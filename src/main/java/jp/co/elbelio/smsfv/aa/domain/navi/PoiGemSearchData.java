/*
 * Searches GEM reviews around a point or by keyword, splits the hits into pages of 30 and keeps
 * them in static fields. searchAround turns the radius into parcel IDs through ApiSet and calls
 * GC_SCC_SearchMapping repeatedly, continuing from the last returned mapping ID. It then filters
 * the hits by distance, sorts them nearest first and pages them. The page, detail and count
 * getters read that shared state by 1-based page number relative to mCtrlStartPage, so a
 * successful searchAround must come first. The Bundle builders package positions, cursors and
 * review fields for other screens, and the clear methods reset the state.
 */
package jp.co.elbelio.smsfv.aa.domain.navi;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGNUM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMPARCEL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.JPOIOffset;
import jp.co.elbelio.smsfv.aa.domain.gem.GemInfo;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

//GEMクチコミデータ格納
public class PoiGemSearchData extends PoiSearchData {
	
	//Log
	private static final Logger LOG = Logger.getLogger(PoiGemSearchData.class);
	
	/**
	 * First element of every detail cursor built in getSearchAroundResultList; the second element
	 * is the index within the page.
	 */
	private static final long LOCAL_DATA = 0x0000000000000000L;		//ローカル属性

	/**
	 * Result codes returned by searchAround; searchAroundNextGem returns a bare -1 instead.
	 */
	public  static final int NO_ERROR						= 0;	///< エラー無し
	public  static final int ERROR_NOT_FOUND				= -1;	///< 該当データ無し
	public  static final int ERROR_FAILED_CORRESPONDENCE	= -2;	///< データ通信エラー
	public  static final int ERROR_FAILED_SEARCH			= -3;	///< データ取得エラー
	public  static final int ERROR_NOT_INPUT_KEYWORD 		= -4;	///< キーワード未入力エラー
	public  static final int ERROR_OVER_HIT_COUNT			= -5;	///< 最大ヒット件数エラー
	
	public  static final int ACCESS_FLG_ALL =0;						///<アクセス権指定フラグ(全て)
	public  static final int SORT_ORDER_NEW =0;						///<ソート順指定
	
	/**
	 * Page size used both to slice results in searchAround and to compute the display numbers in
	 * GetPoiPageStartNo and GetPoiPageEndNo.
	 */
	public  static final int CNT_PER_PAGE = 30;						///1ページあたりの件数
	public  static final int MAX_CTRL_PAGE_CNT = 10;				///POI検索結果を繰り返し呼び出す内部管理の最大値
	public  static final int MAX_READ_PAGE_CNT = 3;					///POI検索結果を読み出すページ数の最大値
	public  static final int MAX_READ_CNT = 100;					///POI検索結果を読み出す最大件数
	/**
	 * Sent as iMaxCnt on each search call; searchAround keeps calling until the server reports the
	 * last page, so the total can exceed this.
	 */
	private static final int MAX_HIT_COUNT_NUM = 100;				///POI検索時に一度に取得する最大件数
	
	//Bundleキー
	private static final String ID = "gem_id";
	/**
	 * Keys shared by newPoiDetail and getText; a Bundle read with getText must have been built by
	 * newPoiDetail.
	 */
	private static final String USER ="gem_user";
	private static final String TEXT = "gem_text";
	private static final String GEM_PICT = "gem_pict";
	private static final String GEM_DATETM = "gem_datetm";
	private static final String RGST_DATEM= "gem_rgst_datem";
	private static final String LIKE_CNT = "gem_lik_cnt";
	private static final String URL = "gem_url";
	private static final String ALT = "alt";
	
	//クチコミ検索条件
	private static String mStrKeyword = null;	///< 指定キーワード
	/**
	 * Set by setSelectSMGEMINFO and read by newPoiDetailByCursor; each searchAround resets it to
	 * null.
	 */
	private static GemInfo mSelectSMGEMINFO = null;
	/**
	 * Search center kept so getSearchAroundResultList can compute each record's distance later.
	 */
	private static GeoPoint mPoint = new GeoPoint();
	/**
	 * Last accepted return code of the search call: 1 means the server reported the final page, 0
	 * means more remained.
	 */
	private static int mLastFlg = 0;			///<最終ページフラグ
	/**
	 * Last page number; getLastPage only returns it while mLastFlg is 1, otherwise -1.
	 */
	private static int mLastPage = -1;		
	
	private static int mRadius = 0;				//<検索半径
	
	//クチコミ中心点のパーセルID
	private static long[] mParcelIdList = null;
	
	//ジャンル
	private static int GENREARRAY[] = { 1 };
	
	//POI検索結果の、読み出し済みの開始ページとページ数
	public static int mCtrlStartPage = 0;
	/**
	 * Page p is stored at list index p - mCtrlStartPage; searchAround sets the start to 1 and the
	 * count to the number of pages built.
	 */
	public static int mCtrlPageCnt = 0;
	
	/**
	 * Number of hits kept after distance filtering, not the server's lAllNum.
	 */
	private static int mAllCnt = 0;								///<POI検索件数
	
	/**
	 * Null until a search succeeds and again after clearPoiDetailList or a failed search, so the
	 * page getters require a prior successful searchAround.
	 */
	private static ArrayList<ArrayList<GemInfo>> mSMGEMINFO_list = null;				///<POI検索結果リスト(1ページあたり30件)
	/**
	 * Holds only the last item of each full 30-item page; a partial final page adds nothing.
	 */
	private static ArrayList<GemInfo> mLast_SMGEMINFO_list = null;
	
	/**
	 * クチコミ履歴選択ポイントセット
	 * @param detailCursor 詳細情報取得用カーソル
	 * @param iPageNo ページ番号
	 */
	public static void setSelectSMGEMINFO(long[] detailCursor, int iPageNo)
	{
		//POI詳細カーソルからオフセットを取得する
		JPOIOffset offset = newPoiDetailOffset(newPoiDetailCursor(detailCursor));
		
		// The offset is the position inside page iPageNo, whose list index is relative to the
		// first loaded page, as in getDetail. The list is null until a search has succeeded.
		ArrayList<GemInfo> wList = mSMGEMINFO_list.get(iPageNo - mCtrlStartPage);
		// The offset is cast to int to index the page list; an offset past the page size throws
		// IndexOutOfBoundsException.
		mSelectSMGEMINFO = wList.get((int)offset.lOffset);
		
	}
	
	/**
	 * 転送処理時に必要なデータをBundleに詰め込み、返す。
	 * @param pos 位置
	 * @param url URL
	 * @return 転送用Bundle
	 */
	public static Bundle deliResult(GeoPoint pos, String url)
	{
		// lat and lon are stored as the long WGS84 values from GeoPoint, unlike newPoiDetail,
		// which stores double degrees.
		Bundle data = new Bundle();
		
		//呼び出し送信元を保存_SearchTypeを保存
		data.putString("SrcType", SearchType.SEARCH_DELI.toString());
		
		data.putLong("lat", pos.getLatitudeInWgs84());
		data.putLong("lon", pos.getLongitudeInWgs84());
		
		data.putString(URL, url);
		
		return data;
	}
	
	/**
	 * 履歴データに必要なデータをBundleに詰め込み、返す。
	 * @param searchType 検索種別
	 * @param pos 位置
	 * @param detailcursor 詳細情報取得用カーソル
	 * @param name 場所の名称
	 * @return 検索結果用Bundle
	 */
	public static Bundle newSearchResult(SearchType searchType, GeoPoint pos, long[] detailcursor, String name)
	{
		
		Bundle data = new Bundle();
			
		//値を詰め込み
		data.putLong("lat", pos.getLatitudeInWgs84());
		data.putLong("lon", pos.getLongitudeInWgs84());
		
		// File identifier and offset are read from the cursor so getDetail can later rebuild the
		// cursor from this Bundle and locate the same entry.
		JPOIOffset offset = newPoiDetailOffset(newPoiDetailCursor(detailcursor));
		data.putLong("lFileIdentifier", offset.lFileIdentifier);
		data.putLong("DetailInfoOffset", offset.lOffset);
		
		//呼び出し送信元を保存_SearchTypeを保存
		data.putString("SrcType", searchType.toString());
		
		//場所の名称を保存
		data.putString("locationName", name);
		
		//データタイプを保存
		data.putInt(RegisterdPlaceRecord.DATA_TYPE_KEY, 0);

		return data;
	}
	
	/**
	 * 選択済みのクチコミ詳細データのBundleを作成して返す。
	 * @return POI詳細のBundle
	 */
	public static Bundle newPoiDetailByCursor()
	{
		// Null unless setSelectSMGEMINFO ran after the latest searchAround; newPoiDetail
		// dereferences its argument.
		GemInfo poiDetail = mSelectSMGEMINFO;
		
		return newPoiDetail(poiDetail);
	}
	
	/**
	 * Reverse of newSearchResult: reads the stored offset and indexes page iPageNo of the loaded
	 * results, so it needs the same search still in memory.
	 */
	public static GemInfo getDetail(Bundle bundle,int iPageNo)
	{
		//POI詳細カーソルを取得する
		Bundle poiCursor = newPoiDetailCursorFromSearchResult(bundle);
		
		//POI詳細カーソルからオフセットを取得する
		JPOIOffset poiOffset = newPoiDetailOffset(poiCursor);
		
		ArrayList<GemInfo> wList = mSMGEMINFO_list.get(iPageNo-mCtrlStartPage);
		GemInfo poiDetail = wList.get((int)poiOffset.lOffset);

		return poiDetail;
	}
	
	/**
	 * POI詳細データからクチコミ投稿を取得するメソッド
	 * @param data 詳細情報
	 * @return それぞれのクチコミ内容
	 */
	public static String getText(Bundle data)
	{
		String text = null;
		
		if(data != null)
		{
			// A Bundle without this key also yields null.
			text = data.getString(TEXT);
		}
		
		return text;
	}
	
	/**
	 * 一箇所のクチコミに関する詳細情報をBundleで収めて返す
	 * @param poiDetail クチコミ詳細
	 * @return 一箇所に関する詳細情報
	 */
	public static Bundle newPoiDetail(GemInfo poiDetail)
	{		
		// The CLASS and IS_BODY entries mark the Bundle as a detail body; lat and lon go in as
		// doubles taken straight from GemInfo.
		Bundle bundle = new Bundle();
		
		//クラス種別
		bundle.putString("CLASS", "DETAIL");
		
		//フラグを立てる
		bundle.putBoolean("IS_BODY", true);
		bundle.putString(ID, poiDetail.getGemId());
		bundle.putDouble("lat", poiDetail.getLatitude());
		bundle.putDouble("lon", poiDetail.getLongitude());
		bundle.putString(USER,poiDetail.getRegistUser());
		bundle.putString(TEXT, poiDetail.getGemText());
		bundle.putString(GEM_PICT, poiDetail.getGemImageUrl());
		bundle.putInt(GEM_DATETM, poiDetail.getGemTime());
		bundle.putInt(RGST_DATEM, poiDetail.getGemRegistTime());
		bundle.putLong(LIKE_CNT, (long)poiDetail.getLikeCount());
		
		return bundle;
	}
	
	/**
	 * クチコミ一覧を取得するメソッド。
	 * @param pos 検索中心位置
	 * @param radius 検索半径
	 * @param keyword 特定名称
	 * @param errorMessage エラーが起こった場合のエラーメッセージ
	 * @return 実行結果
	 */
	public static int searchAround(GeoPoint pos, int radius,String keyword,StringBuilder errorMessage)
	{
		//クチコミ検索結果記憶情報を失う
		clearSelectSMGEMINFO();
		// Results are cleared before any validation, so an early failure leaves no pages and a
		// null page list.
		clearPoiDetailList();
		
		// The center and radius are stored before the parcel lookup, so they stay even when the
		// search fails.
		mPoint = pos;
		mRadius = radius;
		
		int		ret = NO_ERROR;
		
		//クチコミデータ格納結果構造体
		List<SMMAPPINGSRCHRES> alllist = new ArrayList<SMMAPPINGSRCHRES>();
		
		List<GemInfo> outGemlist = new ArrayList<GemInfo>();
		
		//パーセル構造体
		List<SMPARCEL> parcelList = null;

		//検索半径が0ではない場合
		if(radius != 0)
		{
			// With a nonzero radius and a null pos, no parcel list is built and the search runs
			// with zero parcel IDs, like the radius 0 case.
			if(pos != null)
			{
				parcelList = new ArrayList<SMPARCEL>();
				
				/*パーセルIDリストを取得*/
				GeoPoint x_min_point = GeoPoint.moveDistanceToBottomLeft(pos, radius);
				GeoPoint x_max_point = GeoPoint.moveDistanceToTopRight(pos, radius);
				
				//検索によって対象となるパーセルIDリストを取得する
				int iRet = ApiSet.GC_DM_getParcelIDListFromCoordinate(
						x_min_point.getLatitudeInWgs84() / 1024L,
						x_min_point.getLongitudeInWgs84() / 1024L, 
						x_max_point.getLatitudeInWgs84() / 1024L,
						x_max_point.getLongitudeInWgs84() / 1024L,
                		1,
                		parcelList);
								
				//パーセルIDリストの取得 異常チェック
				if (iRet != 0)
				{
					// Returns before the keyword and parcel IDs are updated; mParcelIdList keeps
					// its previous value.
					return ERROR_FAILED_SEARCH;
				}
			}
		}
    	//パーセルIDリストがnullでない場合
		if(parcelList != null)
		{
    		//パーセルIDリストの領域を確保
    		mParcelIdList = new long[parcelList.size()];
    		
    		// Only the parcel IDs are copied into the long array passed to the search argument.
    		for (int i = 0; i < parcelList.size(); i++)
			{
				mParcelIdList[i] = parcelList.get(i).lParcelId;
			}

		}
		else
		{
			//パーセルIDリストを初期化
			mParcelIdList = null;
		}
		
		//現在処理が実行された時に指定されたキーワードを保持
		mStrKeyword = keyword;
		
		
		
		//クチコミ検索引数構造体を生成
		SMMAPPINGSRCH gemSrchArg = new SMMAPPINGSRCH();
		
		//キーワード
		gemSrchArg.strKeyword = mStrKeyword;
		//クチコミID
		gemSrchArg.strMappingId = "";
		//取得件数
		gemSrchArg.iMaxCnt = MAX_HIT_COUNT_NUM;
		//ジャンル数
		gemSrchArg.iGenreNum = GENREARRAY.length;
		//ジャンル
		gemSrchArg.iGenre = GENREARRAY;
		//パーセルID数
		if(mParcelIdList != null)
		{
			// The ID count must match the array length; a null array is sent with count 0.
			gemSrchArg.iParcelIdNum = mParcelIdList.length;
		}
		else 
		{
			gemSrchArg.iParcelIdNum = 0;
		}
		//パーセルID
		gemSrchArg.lParcelId = mParcelIdList;
		//アクセスフラグ
		gemSrchArg.iAccessFlg = ACCESS_FLG_ALL;
		//フォローフラグ
		gemSrchArg.iFollowerFlg = 0;
		//グループID
		gemSrchArg.strGroupId = null;
		//評価値
		gemSrchArg.iRating = -1;
		//最終更新日時
		gemSrchArg.iLastDatetm = -1;
		//ソート順
		gemSrchArg.iSort = SORT_ORDER_NEW;

		//クチコミデータ格納件数構造体
		SMMAPPINGNUM mappingInfoNum = new SMMAPPINGNUM();
					
		// Each pass makes one server call. A return of 0 with hits sets strMappingId to the last
		// hit and loops. An error, an overflow, no hits or a completed page build breaks out.
		while (true)
		{
			//クチコミデータ格納結果構造体
			List<SMMAPPINGSRCHRES> gemList = new ArrayList<SMMAPPINGSRCHRES>();

			LogUtil.log(1, "gemSrchArg.iParcelIdNum:" + gemSrchArg.iParcelIdNum);
			LogUtil.log(1, "gemSrchArg.strKeyword:" + gemSrchArg.strKeyword);
			LogUtil.log(1, "gemSrchArg.strGemId:" + gemSrchArg.strMappingId);
			LogUtil.log(1, "gemSrchArg.iMaxCnt:" + gemSrchArg.iMaxCnt);
			LogUtil.log(1, "gemSrchArg.iAccessFlg:" + gemSrchArg.iAccessFlg);		//引数確認
			LogUtil.log(1, "gemSrchArg.iFollowerFlg:" + gemSrchArg.iFollowerFlg);
			LogUtil.log(1, "gemSrchArg.iSort:" + gemSrchArg.iSort);
        	
			LogUtil.log(1, "gemSrchArg.iParcelNum:" + gemSrchArg.iParcelIdNum);
			LogUtil.log(1, "gemSrchArg.lParcelId:" + gemSrchArg.lParcelId);
			LogUtil.log(1, "gemSrchArg.strMappingId:" + gemSrchArg.strMappingId);
			LogUtil.log(1, "gemSrchArg.iLastDatetm:" + gemSrchArg.iLastDatetm);
			LogUtil.log(1, "gemSrchArg.strGroupId:" + gemSrchArg.strGroupId);
			LogUtil.log(1, "gemSrchArg.iRating:" + gemSrchArg.iRating);
			
			//クチコミ検索処理実行
			int iRet = SMCComAccess.getInstance().GC_SCC_SearchMapping(gemSrchArg, gemList, mappingInfoNum, errorMessage);
			
			LogUtil.log(1, "GC_SCC_SearchMapping");
			LogUtil.log(1, "mappingInfoNum.lAllNum:" + mappingInfoNum.lAllNum);
			LogUtil.log(1, "mappingInfoNum.iGetNum:" + mappingInfoNum.iGetNum);
			
			
			//0:続きあり 1:最終ページ それ以外:異常
			if (iRet != 0 && 1 != iRet)
			{
				//異常終了
				if (iRet == -3)
				{
					// A server return of -3 is reported as a communication failure; any other
					// value except 0 or 1 becomes a search failure and the message is logged.
					ret = ERROR_FAILED_CORRESPONDENCE;
				}
				else
				{
					LogUtil.log(1, errorMessage.toString());
					ret = ERROR_FAILED_SEARCH;
				}

				// All paging state is reset, so later page getters see the same empty state as
				// after clearPoiDetailList.
				mSMGEMINFO_list = null;
	    		mLast_SMGEMINFO_list = null;
	    		mCtrlStartPage = 0;
	    		mCtrlPageCnt = 0;
				mLastPage = -1;
				mLastFlg = 0;
				mAllCnt = 0;
				
				//検索処理実行後にエラーが発生した場合は処理を抜ける
				break;
			}
			else
			{
				//最終ページフラグを保持
				mLastFlg = iRet;
			}
			
			//取得件数が0ではない場合
			if (mappingInfoNum.iGetNum != 0)
			{
				//gemListから要素を一つずつ取り出す
				for (SMMAPPINGSRCHRES gem : gemList)
				{
					//alllistに結果を追加する
					alllist.add(gem);
				}
				// Hits from every call accumulate in alllist before filtering.
				LogUtil.log(1, "alllist.size():" + alllist.size());
				//検索半径が0かつ続きがある場合、ヒット件数オーバーエラー
				if(radius == 0 && iRet == 0)
				{
					// A radius of 0 means no area limit, so the first call returning 0 (more
					// results remain) stops with this error and no pages are built.
					ret = ERROR_OVER_HIT_COUNT;
					break;
				}
				
				//最終ページでない場合、続きを取得する
				if (1 != iRet)
				{
					// The next call starts after the last mapping ID received so far.
					if (alllist.size() > 0)
					{
						//最後のデータのIDを次回検索の起点に設定
						gemSrchArg.strMappingId = alllist.get(alllist.size() - 1).strMappingId;
					}
					
					// gemList is recreated at the top of the loop anyway. If a call returns 0 with
					// no hits, the loop falls through and pages whatever has accumulated.
					gemList.clear();
					continue;
				}
			}
			
			// From here on the loop always ends in a break, so it runs once.
			LogUtil.log(1, "alllist.size():" + alllist.size());
			
			
			for(SMMAPPINGSRCHRES data : alllist)
			{
				//検索結果詳細情報を格納
				GemInfo info = new GemInfo(data);
				
				// The parcel lookup covers a box around the center, so hits outside the circle are
				// dropped. With radius 500, a hit at distance 520 is discarded and one at 500 is
				// kept.
				if (radius != 0)
				{
				
					//緯度経度をGeoPointに変換
    				GeoPoint flagPos = GeoPoint.buildInWgs84Degree(data.dLatitude, data.dLongitude);
					//距離を計算 PoiSearchData内に実装済み
    				info.setDistance(getDistance(pos, flagPos));
    				
    				LogUtil.log(1, "info.getDistance():" + info.getDistance());
    				//半径以下の場合
    				if(info.getDistance() <= radius)
    				{
    					outGemlist.add(info);
    				}
    				
				}
				else 
				{
					outGemlist.add(info);
				}
			}
			
			//半径が0ではない場合
			if(radius != 0)
			{
				/*リストを距離が近い順に並び替え*/
				Collections.sort(outGemlist, new Comparator<GemInfo>(){



					// Orders by ascending distance, with equal distances comparing as 0;
					// Collections.sort is stable, so ties keep the server's order.
					@Override
					public int compare(GemInfo currentData,
							GemInfo compareData) {
						int ret = -1;
						if(currentData.getDistance() == compareData.getDistance())
						{
							ret = 0;
						}
						else if (currentData.getDistance() > compareData.getDistance())
						{
							ret = 1;
						}
						else if (currentData.getDistance() < compareData.getDistance())
						{
							ret = -1;
						}
						return ret;
					}

				});
			}
			
			

			//クチコミが0件の場合
			if(outGemlist.size() == 0)
			{
				//該当データなしエラー
				ret = ERROR_NOT_FOUND;
				// No hits after filtering also applies when the server returned nothing; the page
				// list stays null, as searchAround cleared it.
				mAllCnt = 0;
				break;
			}
			
			GemInfo data;
			// Slicing example: 65 hits give pages of indices 0-29, 30-59 and 60-64, so 3 pages,
			// and the last-items list holds items 29 and 59.
			mLast_SMGEMINFO_list = new ArrayList<GemInfo>();
			
			mSMGEMINFO_list = new ArrayList<ArrayList<GemInfo>>();
			ArrayList<GemInfo> wList = null;
			
			//outGemlistの件数分ループする
			for (int i = 0; i < outGemlist.size(); i++)
			{
				//各ページの末尾データを保持
            	if ( (i + 1) % CNT_PER_PAGE == 0)
            	{
            		data = new GemInfo();
            		data = outGemlist.get(i);
        	    	mLast_SMGEMINFO_list.add(data);
            	}
    			
				//ページの先頭で新しいページリストを追加する
				if (i % CNT_PER_PAGE == 0)
				{
					wList = new ArrayList<GemInfo>();
					mSMGEMINFO_list.add(wList);
				}
				//outGemlistから要素を一つずつ取り出す
				data = outGemlist.get(i);
				wList.add(data);
			}
			
			// With the 65-hit example, the loaded range is pages 1 to 3.
			mCtrlStartPage = 1;
			mCtrlPageCnt = mSMGEMINFO_list.size();
			
			//最終ページ目を取得
			if (mLastFlg == 1)
			{
				// Set only when the server reported the final page; for 3 pages mLastPage is 1 + 3
				// - 1 = 3.
				mLastPage = mCtrlStartPage + mCtrlPageCnt - 1;
			}
            
			//今回検索で取得したクチコミカウント件数を保持
        	mAllCnt = outGemlist.size();
        	
			// Leaves the loop after a single build, so ret stays NO_ERROR.
			break;
		}
		return ret;
	}

	/**
	 * クチコミ検索結果の次頁情報を取得する。
	 * @param iPageNo 次頁のページ
	 * @return クチコミ次の頁の結果
	 */
	public static int searchAroundNextGem(int iPageNo)
	{
		// Returns -1 for page numbers below 1, or past the loaded range once the last page is
		// known. With start 1, 3 pages and mLastFlg 1, page 4 gives -1 and page 3 gives 0. While
		// mLastFlg is 0, any page of 1 or more returns 0.
		int		ret = NO_ERROR;
		
		//NEXTが存在しない場合、エラー終了
		if ((iPageNo >= mCtrlStartPage + mCtrlPageCnt) && (1 == mLastFlg))
		{
			ret = -1;
		}
		else
		{
			//1ページより前はNEXTが存在しない
			if (iPageNo < 1)
			{
				ret = -1;
			}
			else
			{
				ret = NO_ERROR;
			}
		}
		return ret;
	}

	/**
	 * ページ単位の検索結果リストを取得する。
	 * @param iPage
	 * @return AroundResultRecordのリスト
	 */
	public static List<AroundResultRecord> getSearchAroundResultList(int iPage)
	{
		// Builds one record per item of page iPage, which must lie inside the loaded range.
		List<AroundResultRecord> list = new ArrayList<AroundResultRecord>();
		
		GemInfo detail = new GemInfo();
		
		// Index is relative to the first loaded page, as in getDetail and setSelectSMGEMINFO.
		ArrayList<GemInfo> wList = mSMGEMINFO_list.get(iPage - mCtrlStartPage);
		
		//クチコミ詳細データ数分ループする
		for (int i = 0; i < wList.size(); i++)
		{
			//詳細情報を取得する
			detail = wList.get(i);
			
			AroundResultRecord record = new AroundResultRecord();
			//latとlonから座標情報を作成する
			GeoPoint point = GeoPoint.buildInWgs84Degree(detail.getLatitude(), detail.getLongitude());
			//名称を設定する
			if(!detail.getGemText().equals(""))
			{
				record.setName(detail.getGemText());
			}
			else
			{
				// Items with empty text get a fixed name; a null text would throw on equals.
				record.setName("No Text");
			}
			//距離を取得する
			record.setDistance(getDistance(mPoint, point));
			//POI詳細情報を取得するカーソルを作成する
			long[] detailCursor =	{LOCAL_DATA,i};
			//カーソルを設定する
			record.setDetailCursor(detailCursor);
			//座標をセットする
			record.setCoord(point);
			//取得したAroundResultRecordをリストに追加する
			list.add(record);
		}
		
		//検索結果リストを返す
		return list;
	}
	
	/**
	 * 検索結果の総数を取得する
	 * @return 検索結果の総数
	 */
	public static int GetTotalPoiCount()
	{
		return mAllCnt;
	}
	
	/**
	 * 指定ページの先頭数値を取得する
	 * @param iPage
	 * @return 指定ページの先頭数値
	 */
	public static int GetPoiPageStartNo(int iPage)
	{
		// Pure arithmetic, valid for any page number: page 2 gives (2 - 1) * 30 + 1 = 31.
		return ((iPage -1)*CNT_PER_PAGE +1);
	}
	
	/**
	 * 指定ページの末尾数値を取得する
	 * @param iPage
	 * @return 指定ページの末尾数値
	 */
	public static int GetPoiPageEndNo(int iPage)
	{
		// With 42 hits, page 2 has offset 1 and size 12, so the end number is 12 + 31 - 1 = 42.
		// Pages outside the loaded range return -1.
		int page_offset = iPage - mCtrlStartPage;
		int iRet = -1;
		if( (page_offset >= 0) && (page_offset < mSMGEMINFO_list.size()) )
		{
			List<GemInfo> wList = mSMGEMINFO_list.get(page_offset);
			//クチコミ詳細データ数
			int size = wList.size();
			//指定ページの先頭数値を足す
			return (size + GetPoiPageStartNo(iPage) -1);
		}
		return iRet;
	}
	
	/**
	 * リスト系情報を削除する
	 */
	public static void clearPoiDetailList() {

		// Emptying the list before dropping it also empties it for anyone still holding the old
		// reference.
		if (mSMGEMINFO_list != null)
		{
			mSMGEMINFO_list.clear();
		}
		
		// リストを破棄する
		mSMGEMINFO_list = null;
		// mAllCnt is not reset here; searchAround sets it again on each path that builds pages or
		// finds nothing.
		mLast_SMGEMINFO_list = null;
		
		//ページ情報クリア
		mCtrlStartPage = 0;
		mCtrlPageCnt = 0;
		mLastPage = -1;
		mLastFlg = 0;
	}
	
	/**
	 * 選択済みの情報を破棄する
	 */
	public static void clearSelectSMGEMINFO(){
		mSelectSMGEMINFO = null;
	}
	
	/**
	 * Returns -1 while the final page is unknown, so callers cannot treat mLastPage as valid too
	 * early.
	 */
	public static int getLastPage()
	{
		int rc_page = -1;
		if (1 == mLastFlg)
		{
			rc_page = mLastPage;
		}
		return rc_page;
	}
	
	/**
	 * 指定ページが読み出し済みの範囲外か判断する
	 */
	public static boolean IsReadRequest(int iPage)
	{
		// True when the page is outside [mCtrlStartPage, mCtrlStartPage + mCtrlPageCnt). After a
		// clear both are 0, so every page reports true; with start 1 and 3 pages, pages 0 and 4
		// are true.
		boolean rc = false;
		if (	(iPage < mCtrlStartPage)
			||	((mCtrlStartPage + mCtrlPageCnt) <= iPage))
		{
			rc = true;
		}
		return rc;
	}
}
