/*
 * Two map text sizes mapped to integers: LARGE 1 and SMALL 0. valueOf(int) converts an integer
 * back to its size through a SparseArray that is filled once from toInteger when the class
 * initializes.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * マップ文字サイズ列挙型.
 *
 */
public enum MapTextSize
{

    /**
     * 大.
     */
    LARGE
    {
        public int toInteger()
        {
            return 1;
        }
    },

    /**
     * 小.
     */
    SMALL
    {
        public int toInteger(){
            return 0;
        }
    };

    /**
     * コンストラクタ.
     *
     * 使用できない関数
     */
    private MapTextSize()
    {
    }

    /**
     * マップ文字サイズ整数型変換結果.
     * @return マップ文字サイズint型
     */
    public abstract int toInteger();

    /**
     * 連想配列(ハッシュ).
     */
    private static final SparseArray<MapTextSize> mHash = initHash();

    /**
     *
     * 連想配列にデータ(値と列挙型)を格納.
     * @return 格納済み連想配列
     */
    private static SparseArray<MapTextSize> initHash()
    {
        SparseArray<MapTextSize> hash = new SparseArray<MapTextSize>();

        for ( MapTextSize elm : MapTextSize.values() )
        {
            // Keys come from toInteger, so they are 1 for LARGE and 0 for SMALL.
            hash.put(elm.toInteger(), elm);
        }

        return hash;

    }

    /**
     * ハッシュ値取得.
     * @param key 取得したいハッシュキー
     * @return 値に対応する列挙型
     */
    public static MapTextSize valueOf(int key)
    {

        // Only 0 and 1 find a constant. Any other key, for example 2, is logged at level 4 and
        // returns null.
        MapTextSize result = mHash.get(key);

        // Keyが存在しない場合
        if(result == null)
        {
            LogUtil.log(4, "value is out of range.");
            result = null;
        }

        return result;
    }
}
