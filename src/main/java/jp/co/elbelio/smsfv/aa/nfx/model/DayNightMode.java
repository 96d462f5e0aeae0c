package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 昼夜モードです。<br>
 */
public enum DayNightMode {

  /**
   * 昼
   */
  DAY {
    @Override
    int toInteger() {
      return 0;
    }
  },

  /**
   * 夜
   */
  NIGHT {
    @Override
    int toInteger() {
      return 1;
    }
  };

  /**
   * 整数値をキーとする値のリストです。<br>
   */
  private static final SparseArray<DayNightMode> mHash = initHash();

  /**
   * {@link mHash}を初期化します。<br>
   * @return 初期化した{@link mHash}
   */
  private static SparseArray<DayNightMode> initHash() {
    SparseArray<DayNightMode> hash = new SparseArray<DayNightMode>();
    // Keys come from toInteger, so DAY maps to 0 and NIGHT to 1; two constants with the same
    // integer would overwrite each other.
    for (DayNightMode elm : DayNightMode.values()) {
      hash.put(elm.toInteger(), elm);
    }
    return hash;
  }

  /**
   * 整数値を{@link DayNightMode}に変換します。<br>
   * {@link #toInteger()}の逆関数に相当します。
   * @param value 整数値
   * @return 値を{@link DayNightMode}で表したもの。該当する{@link DayNightMode}がない場合はnull
   */
  public static DayNightMode valueOf(int value) {
    // Any value other than 0 or 1 gives null, so callers must handle null.
    DayNightMode result = mHash.get(value);
    if (result == null) {
      LogUtil.log(4, "value is out of range. param:" + value);
    }
    return result;
  }

  /**
   * {@link DayNightMode}を整数に変換します。<br>
   * {@link DayNightMode}に対して一意な整数値を返します。
   * {@link DayNightMode}毎に設定値が変わる可能性があるため、直接利用しないでください。<br>
   * {@link valueOf()}の逆関数に相当します。
   * @return 値を整数で表したもの
   */
  /* package */abstract int toInteger();
}
