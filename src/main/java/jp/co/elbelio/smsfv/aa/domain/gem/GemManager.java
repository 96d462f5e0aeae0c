/*
 * Searches gems around the device's position and formats them for display. searchGemKeyword builds
 * a request, optionally limited to map parcels around the current location. It pages through
 * server results, converts them to GemInfo, and measures and sorts them by distance.
 * getGemDeliInfo loads a single gem by ID and signs its image URL. The two message builders turn a
 * GemInfo into screen text from string resources.
 */
package jp.co.elbelio.smsfv.aa.domain.gem;

import android.content.res.Resources;

import com.elmeno.d_rive.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGIDSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGNUM;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCH;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMPARCEL;
import jp.co.elbelio.smsfv.aa.domain.navi.PoiSearchData;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * GEM登録・検索管理クラス
 *
 */
public class GemManager {
    private static GemManager instance = null;

    /** ジェムコメントの最大文字数（バイト数ではなく、文字数） */
    private static final int    GEM_COMMENT_MAX_LENGTH = 30;

    /**
     * コンストラクタ
     */
    private GemManager() {}

    /**
     * インスタンス取得
     *
     * @return GemManagerインスタンス
     */
    public static GemManager getInstance() {
        if (instance == null) {
            instance = new GemManager();
        }
        return instance;
    }

    /**
     * Appends matches to gemList without clearing it, so earlier entries are sorted together with
     * the new ones. Returns the last server code, or -1 when no position is known. A distance of 0
     * searches without parcels and keeps every hit; any other value limits both the parcel query
     * and the results to that radius.
     */
    public int searchGemKeyword(List<GemInfo> gemList,
                                StringBuilder strErrMsg,
                                String key,
                                int distance,
                                int flag) {
        int result = -1;

        // 自分の座標を取得
        GeoPoint nowPoint = NCLocator.getInstance().getLocation().getCoord();

        // 検索結果一覧(距離順に並べ替える前のリスト)
        List<SMMAPPINGSRCHRES> mappingInfoList = new ArrayList<SMMAPPINGSRCHRES>();

        // With no current coordinate, nothing is searched and gemList is left as it was.
        if (nowPoint != null) {
            // パーセルID配列
            long[] lParcelIdList = null;
            // ジャンルIDの設定
            int[] genreArray = { 1 };

            // ジャンル番号
            int genreNum = genreArray.length;

            // 検索仕様（入力）
            SMMAPPINGSRCH input = new SMMAPPINGSRCH();
            SMMAPPINGNUM mappingInfoNum = new SMMAPPINGNUM();

            // パーセルID一覧取得
            List<SMPARCEL> parcelList = null;
            //周辺を検索する場合
            if (distance != 0) {
                // The parcel lookup fills this list. With distance 0 it stays null, and the
                // request carries no parcel IDs.
                parcelList = new ArrayList<SMPARCEL>();
                //検索範囲による矩形エリアを基にしたパーセルID一覧を取得
                GeoPoint boxBLPoint = GeoPoint.moveDistanceToBottomLeft(nowPoint, distance);
                GeoPoint boxTRPoint = GeoPoint.moveDistanceToTopRight(nowPoint, distance);
                // The box corners are moved by distance from the current point, and each WGS84
                // value is divided by 1024 before the lookup.
                ApiSet.GC_DM_getParcelIDListFromCoordinate(boxBLPoint.getLatitudeInWgs84() / 1024L,
                        boxBLPoint.getLongitudeInWgs84() / 1024L,
                        boxTRPoint.getLatitudeInWgs84() / 1024L,
                        boxTRPoint.getLongitudeInWgs84() / 1024L,
                        1, parcelList);
            }
            // パーセルID一覧を設定
            if (parcelList != null) {
                // Copies the parcel IDs into the array form the request expects; iParcelIdNum
                // below is set from the same length.
                lParcelIdList = new long[parcelList.size()];
                for (int listCnt = 0; listCnt < parcelList.size(); ++listCnt) {
                    lParcelIdList[listCnt] = parcelList.get(listCnt).lParcelId;
                }
            }

            // Input情報
            input.strKeyword = "";
            // 入力文字あり
            if(!CommonUtil.isNullString(key)){
                input.strKeyword = key;
            }
            input.strMappingId = "";
            // At most 100 gems are returned per page.
            input.iMaxCnt = 100;
            input.iAccessFlg = flag;
            input.iSort = 0;
            input.iGenreNum = genreNum;
            input.iGenre = genreArray;
            // パーセルID有の場合数セット
            if(lParcelIdList != null){
                input.iParcelIdNum = (lParcelIdList.length);
            } else {
                input.iParcelIdNum = 0;
            }
            input.lParcelId = lParcelIdList;
            //入力なし
            input.iFollowerFlg = 0;
            input.strGroupId = null;
            input.iRating = -1;
            input.iLastDatetm = -1;

            // loop
            while (true) {
                // Code 0 with hits means more may follow, so the next request starts after the
                // last gem ID received. Code 1 marks the final page, and any other code or a page
                // without hits ends the loop. For example, pages returning 0 with 100 hits and
                // then 1 with 40 hits collect 140 gems and return 1.
                List<SMMAPPINGSRCHRES> tempList = new ArrayList<SMMAPPINGSRCHRES>();

                LogUtil.log(1, "input.iParcelIdNum:" + input.iParcelIdNum);
                LogUtil.log(1, "input.strKeyword:" + input.strKeyword);
                LogUtil.log(1, "input.strGemId:" + input.strMappingId);
                LogUtil.log(1, "input.iMaxCnt:" + input.iMaxCnt);
                LogUtil.log(1, "input.iAccessFlg:" + input.iAccessFlg);
                LogUtil.log(1, "input.iFollowerFlg:" + input.iFollowerFlg);
                LogUtil.log(1, "input.iSort:" + input.iSort);
                LogUtil.log(1, "input.iParcelNum:" + input.iParcelIdNum);
                LogUtil.log(1, "input.lParcelId:" + input.lParcelId);
                LogUtil.log(1, "input.strMappingId:" + input.strMappingId);
                LogUtil.log(1, "input.iLastDatetm:" + input.iLastDatetm);
                LogUtil.log(1, "input.strGroupId:" + input.strGroupId);
                LogUtil.log(1, "input.iRating:" + input.iRating);
                result = SMCComAccess.getInstance().GC_SCC_SearchMapping(input, tempList, mappingInfoNum, strErrMsg);

                LogUtil.log(1, "GC_SCC_SearchMapping return: " + result);
                LogUtil.log(1, "mappingInfoNum.lAllNum:" + mappingInfoNum.lAllNum);
                LogUtil.log(1, "mappingInfoNum.iGetNum:" + mappingInfoNum.iGetNum);
                // 戻り値0または1の場合はリストに追加
                if (((result == 0) || (result == 1)) && (mappingInfoNum.iGetNum != 0)){
                    //ジェム配列に追加
                    for (SMMAPPINGSRCHRES gem : tempList) {
                        mappingInfoList.add(gem);
                    }
                    LogUtil.log(1, "alllist.size():" + mappingInfoList.size());
                    // 戻り値1の場合は1回で終了する
                    if(result == 1){
                        break;
                    }
                    if (mappingInfoList.size() > 0) {
                        // 次回開始ジェムIDセット
                        input.strMappingId = mappingInfoList.get(mappingInfoList.size() - 1).strMappingId;
                    }
                    tempList.clear();
                } else {
                    break;
                }
            }

            LogUtil.log(1, "result:" + result);

            // 取得済みの検索結果を返却用リストに格納する
            for (SMMAPPINGSRCHRES data : mappingInfoList) {
                // Distance is measured from the same nowPoint that centred the parcel box.
                GemInfo gemInfo = new GemInfo(data);
                // 距離計算
                gemInfo.setDistance(PoiSearchData.getDistance(nowPoint, GeoPoint.buildInWgs84Degree(gemInfo.getLatitude(), gemInfo.getLongitude())));
                // 全件検索の場合は全てのGEMを取得
                if(distance != 0){
                    // Parcels cover a rectangle, so hits near its corners can lie beyond the
                    // radius and are dropped; with distance 1000, a gem 1200 away is skipped.
                    if(gemInfo.getDistance() > distance){
                        // 設定検索距離範囲外の場合は結果に含めない
                        continue;
                    }
                }
                gemList.add(gemInfo);
            }
            try{
                // 距離順に並べ替え
                Collections.sort(gemList, new Comparator<GemInfo>() {
                    @Override
                    public int compare(GemInfo lhs, GemInfo rhs) {
                        // Sorts ascending by distance; Collections.sort is stable, so gems at
                        // equal distance keep their earlier order.
                        int distance = -1;
                        if (lhs.getDistance() == rhs.getDistance()) {
                            distance = 0;
                        } else if (lhs.getDistance() > rhs.getDistance()) {
                            distance = 1;
                        } else if (lhs.getDistance() < rhs.getDistance()) {
                            distance = -1;
                        }
                        return distance;
                    }
                });
            }catch(IllegalArgumentException ie){
                // The exception is only logged, and gemList is kept as it stood.
                LogUtil.log(4, ie.toString());
            }
        }
        return result;
    }

    public int getGemDeliInfo(GemInfo gemInfo, StringBuilder strErrMsg, String gemId){
        int rtn = -1;

        // A null argument or an empty gemId returns -1 without a server call.
        if(gemInfo != null && strErrMsg != null && !CommonUtil.isNullString(gemId)){
            // GEM情報配信
            SMMAPPINGIDSRCHRES data = new SMMAPPINGIDSRCHRES();
            LogUtil.log(1, "gemId:" + gemId);
            rtn = SMCComAccess.getInstance().GC_SCC_SearchMappingId(gemId, data, strErrMsg);
            LogUtil.log(1, "result:" + rtn + " : " + data.strMappingId);

            // gemInfo is filled from data whatever rtn is, so callers check the return code before
            // using it.
            gemInfo.setSMMAPPINGSRCHRES(data);
            // 画像URLへの認証情報付加
            if(!CommonUtil.isNullString(gemInfo.getGemImageUrl())){
                // Applied only to a non-empty URL, so an empty URL stays empty.
                gemInfo.setGemImageUrl(MappingUtil.addUserSigToImageUrl(gemInfo.getGemImageUrl()));
            }
        }
        return rtn;
    }

    /**
     * Gemのスポット情報配信画面表示文字列作成
     * @param res
     */
    public String getGemDeliMessage(GemInfo gemInfo, Resources res) {
        StringBuilder result = new StringBuilder();

        // Builds the contributor, registration date and comment, each after its label string. A
        // null gem or one without an ID gives an empty string.
        if(gemInfo != null && !CommonUtil.isNullString(gemInfo.getGemId())){
            // 投稿者
            result.append(res.getString(R.string.gem_contributor));
            result.append(gemInfo.getRegistUser());

            // 日付
            result.append(res.getString(R.string.gem_date));
            Date showTime = CommonUtil.unixTimeToDate(gemInfo.getGemRegistTime());
            // SimpleDateFormat formats in the device's default time zone with this fixed pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            result.append(sdf.format(showTime));

            // コメント
            result.append(res.getString(R.string.gem_text));
            result.append(gemInfo.getGemText());
        }
        return result.toString();
    }

    /**
     * Gemをサイドナビに送信画面文字列取得
     * @param res
     */
    public String getGemSendMessage(GemInfo gemInfo, Resources res) {
        StringBuilder result = new StringBuilder();
        // Returns only the gem_send label when the gem has an ID, otherwise an empty string.
        if(gemInfo != null && !CommonUtil.isNullString(gemInfo.getGemId())){
            // コメント
            result.append(res.getString(R.string.gem_send));
        }
        return result.toString();
    }
}
