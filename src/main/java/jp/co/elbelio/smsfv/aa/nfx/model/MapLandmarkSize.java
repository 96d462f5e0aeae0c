/*
 * Three landmark sizes mapped to integers: SMALL 0, MEDIUM 1 and LARGE 2. valueOf(int) converts
 * back through a SparseArray that is filled once from toInteger during class initialization.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 *
 *
 * <b>説明:</b><br>
 * ランドマークサイズ列挙型.
 */
public enum MapLandmarkSize
{
    /**
     * 小.
     */
    SMALL
    {
        public int toInteger()
        {
            return 0;
        }
    },

    /**
     * 中.
     */
    MEDIUM
    {
        public int toInteger()
        {
            return 1;
        }
    },

    /**
     * 大.
     */
    LARGE
    {
        public int toInteger()
        {
            return 2;
        }
    };

    /**
     * コンストラクタ.
     *
     * 使用できない関数
     */
    private MapLandmarkSize()
    {
    }

    /**
     * ランドマークサイズをInt型に変換した結果を取得.
     * @return ランドマークサイズInt型
     */
    public abstract int toInteger();

    /**
     * 連想配列(ハッシュ).
     */
    private static final SparseArray<MapLandmarkSize> mHash = initHash();

    /**
     *
     * 連想配列にデータ(値と列挙型)を格納.
     * @return 格納済み連想配列
     */
    private static SparseArray<MapLandmarkSize> initHash()
    {
        SparseArray<MapLandmarkSize> hash = new SparseArray<MapLandmarkSize>();

        for ( MapLandmarkSize elm : MapLandmarkSize.values() )
        {
            // Each constant's toInteger value is its key. The three values differ, so no entry
            // overwrites another.
            hash.put(elm.toInteger(), elm);
        }

        return hash;
    }

    /**
     * ハッシュ値取得.
     * @param key 取得したいハッシュキー
     * @return 値に対応する列挙型
     */
    public static MapLandmarkSize valueOf(int key)
    {
        // Keys outside 0 to 2 are logged at level 4 and return null, so callers must check the
        // result before using it.
        MapLandmarkSize result = mHash.get(key);

        // Keyが存在しない場合
        if (result == null)
        {
            LogUtil.log(4, "value is invalid.");
            result = null;
        }

        return result;
    }
}
