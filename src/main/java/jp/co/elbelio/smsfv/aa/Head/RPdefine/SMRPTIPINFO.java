/*
 * Route tip record; clear resets all five fields to zero or false, the values a new instance
 * starts with.
 */
package jp.co.elbelio.smsfv.aa.Head.RPdefine;

/*!
  @brief  SMRPTIP構造体
*/
public class SMRPTIPINFO {

  public int iTipClass;  /*!< 発生条件  */
  public int mWarnCode = 0;
  public byte byTipIndex;  /*!< ルート番号  */
  public boolean bIsRePlan; /*!< プラン後再設定  */
  public long lAppendOption;

  public void clear(){
    iTipClass = 0;
    mWarnCode = 0;
    byTipIndex = 0;
    bIsRePlan = false;
    lAppendOption  = 0;
  }
}
