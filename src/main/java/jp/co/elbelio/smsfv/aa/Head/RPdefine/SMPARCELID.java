/*
 * Parcel identifier held as four int words, each zero in a new instance.
 */
package jp.co.elbelio.smsfv.aa.Head.RPdefine;

public class SMPARCELID {
  public int iParcelIDWord0;
  public int iParcelIDWord1;
  public int iParcelIDWord2;
  public int iParcelIDWord3;


  public SMPARCELID(){
    iParcelIDWord0 = 0;
    iParcelIDWord1 = 0;
    iParcelIDWord2 = 0;
    iParcelIDWord3 = 0;
  }
}
