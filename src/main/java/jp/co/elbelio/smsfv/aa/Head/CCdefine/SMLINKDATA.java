/*
 * Pairs a parcel ID with a link ID, both starting at 0.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMLINKDATA {
	public long lParcelId;	//アレーの位置ID
	public long lLinkId;		//リンクID

	public SMLINKDATA(){
        this.lParcelId = 0;
        this.lLinkId = 0;
	}
}
