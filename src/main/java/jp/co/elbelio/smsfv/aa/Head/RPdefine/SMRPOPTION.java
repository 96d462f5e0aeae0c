/*
 * Route search options held as five numeric fields. Set copies them from another instance, and
 * equals and hashCode both use exactly those five fields.
 */
package jp.co.elbelio.smsfv.aa.Head.RPdefine;

/*!
  @brief  ルート探索オプション用構造体
*/
public class SMRPOPTION {
  /*! 車種  */
  public int  eVehicleType;

  /*! 規制種別  */
  public int  iRegulationType;

  /*! ルート条件                     */
  public int  iRPCond;

  /*! 有料道路タイプ                 */
  public int  eTollType;

  /*! 有料道路タイプ以外のオプション */
  public long lAppendCond;


  /**
   * rhs must not be null; afterwards this and rhs are equal under equals.
   */
  public void Set(SMRPOPTION rhs)
  {
    eVehicleType = rhs.eVehicleType;
    iRegulationType = rhs.iRegulationType;
    iRPCond = rhs.iRPCond;
    lAppendCond = rhs.lAppendCond;
    eTollType = rhs.eTollType;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + eTollType;
    result = prime * result + eVehicleType;
    result = prime * result + iRPCond;
    result = prime * result + iRegulationType;
    // The long is folded to an int by XOR of its upper and lower 32 bits, the same way
    // Long.hashCode does it.
    result = prime * result + (int) (lAppendCond ^ (lAppendCond >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing classes rather than using instanceof makes a subclass instance unequal to a plain
    // SMRPOPTION even when the fields match.
    if (getClass() != obj.getClass())
      return false;
    SMRPOPTION other = (SMRPOPTION) obj;
    if (eVehicleType != other.eVehicleType)
      return false;

    if (eTollType != other.eTollType)
      return false;

    if (iRPCond != other.iRPCond)
      return false;

    if (iRegulationType != other.iRegulationType)
      return false;

    if (lAppendCond != other.lAppendCond)
      return false;

    return true;
  }
}
