/*
 * Fetches first-level genre data into one static list shared by all callers, then turns it into a
 * list of names. genreCls1Search() has to run before genreCls1ResultStringList() gives anything,
 * and clearGenreList() empties the shared list.
 */
package jp.co.elbelio.smsfv.aa.search;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMGENRE;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class GenreSearch {

    /** 基点ジャンル階層番号_最大点 */
    private static final int GENRE_CLS_1 = 1;

    /** ジャンルデータ */
    private static final List<SMGENRE> mgenreList = new ArrayList<SMGENRE>();

    public static void genreCls1Search(){
        LogUtil.log(1, "Call");
        // Hands the shared list to the API call; the result method reads whatever the list holds
        // afterwards.
        ApiSet.GC_DM_GetGenreData(GENRE_CLS_1,mgenreList);
    }

    public static List<String> genreCls1ResultStringList(){
        List<String> list = new ArrayList<String>();
        // Names keep the list's order; an empty list yields an empty result.
        for(int i = 0; i < mgenreList.size(); i = i + 1){
            list.add(mgenreList.get(i).sName);
        }
        return list;
    }

    public static void clearGenreList(){
        mgenreList.clear();
    }
}
