/*
 * Integer codes for vehicle kind (RTU_*: car, motorcycle, none) and car size class (CTY_*: light
 * through great large, 0 to 4).
 */
package jp.co.elbelio.smsfv.aa.Head.RPdefine;

public class RPEnumType {
  /*! @brief	車種  */
  public final static int RTU_CAR   = 0; /*!< 自動車  */
  public final static int RTU_MOTOR = 1; /*!< 自動二輪  */
  public final static int RTU_NONE  = 2;

  public final static int CTY_LIGHT_CAR  = 0;
  public final static int CTY_NORMAL_CAR = 1;
  public final static int CTY_MIDDLE_CAR = 2;
  public final static int CTY_LARGE_CAR  = 3;
  public final static int CTY_GREAT_LARGE_CAR   = 4;

}
