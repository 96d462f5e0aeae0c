/*
 * Mutable record of one link on a customized route; a new instance holds link ID -1 and zero in
 * every other field.
 */
package jp.co.elbelio.smsfv.aa.Head.RPdefine;

public class SMCustomizedRPLinkInfo {
  public int iLevelNO;
  public long lAbsLinkID;
  public int iDirection;
  public long lParcelRegionID;
  public int iParcelDividedID;

  public SMCustomizedRPLinkInfo(){
    iLevelNO        = 0;
    lAbsLinkID      = -1;
    iDirection      = 0;
    lParcelRegionID = 0;
    iParcelDividedID= 0;
  }
}
