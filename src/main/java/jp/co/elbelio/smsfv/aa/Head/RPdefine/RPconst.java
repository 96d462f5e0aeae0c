/*
 * Integer constants for route planning: route conditions, the limit on route places, result codes,
 * vehicle kind and size classes, and place kinds.
 */
package jp.co.elbelio.smsfv.aa.Head.RPdefine;

public class RPconst {
  /*! ルート条件 */
  public static final int RPC_HIGHWAY = 0X00;
  public static final int RPC_NORMAL  = 0X01;   /*!< 従来 */
  public static final int RPC_TIME    = 0X02;   /*!< 時間優先 */
  public static final int RPC_DISTANCE  = 0X03; /*!< 距離優先 */
  /**
   * RPC_SIZE equals the number of conditions above, so valid conditions run from 0 to RPC_SIZE -
   * 1. RPC_INVALID (-1) lies outside that range.
   */
  public static final int RPC_SIZE    = 0X04; /*!< RPC数 */

  public static final int RPC_INVALID = -1;   /*!< invalid */

  /*! ルート設定地点の最大数  */
  public static final int SC_ROUTE_PLAN_PLACE_MAX = 7;

  /*! ルート設定結果 */
  public static final int EC_OK               = 0;       /*!< 0x00: 正常終了 */
  public static final int EC_CANCEL          = 1;       /*!< 0x01: ルート設定キャンセル */
  public static final int EC_FAILED          = 2;       /*!< 0x02: 失敗 */
  public static final int EC_SAME_ROAD        = 4;       /*!< 0x04: 同一道路 */
  public static final int EC_WAYPOINT_MAX     = 8;       /*!< 0x08: 経由地数の上限超過 */
  public static final int EC_LIMITED_DISTANCE_OVER = 16;   /*!< 0x10: 距離制限超過 */
  public static final int EC_NOROUTE          = 32;      /*!< 0x20: ルートなし */
  public static final int EC_AROUND_NO_LINK   = 0x40;   /*!< 周辺にリンクが存在しない */
  public static final int EC_ROUTE_SPLIT      = 65536;   /*!< ルートが分断されている場合 */

  /**
   * Same values as the RTU_ and CTY_ codes in RPEnumType.
   */
  public static final int RTU_CAR  = 0; /*!< 自動車  */
  public static final int RTU_MOTOR  = 1; /*!< 自動二輪  */
  public static final int RTU_NONE  = 2;

  public static final int CTY_LIGHT_CAR  = 0;
  public static final int CTY_NORMAL_CAR = 1;
  public static final int CTY_MIDDLE_CAR = 2;
  public static final int CTY_LARGE_CAR  = 3;
  public static final int CTY_GREAT_LARGE_CAR   = 4;
  public static final int CTY_SIZE  = 4;

  public static final int LST_START   = 0; /*!< 出発地  */
  public static final int LST_DEST    = 1; /*!< 目的地  */
  public static final int LST_BYPASS  = 2; /*!< 迂回地  */
}
