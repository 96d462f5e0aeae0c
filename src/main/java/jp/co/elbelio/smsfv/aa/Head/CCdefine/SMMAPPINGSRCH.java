package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * Search request. The genre and parcel arrays start null, not empty.
 */
public class SMMAPPINGSRCH {
	public int[] iGenre;
	public long[] lParcelId;				//地図区画ID（施策確認し、Longと想定）
	public String strMappingId;		//GEMのGUID
	public int iMaxCnt;				//最大表示件数
	/**
	 * This count and iParcelIdNum are kept apart from the arrays' lengths, and nothing here keeps
	 * them in step.
	 */
	public int iGenreNum;			//ジャンルの数
	public int iParcelIdNum;		//ParcelIdの個数
	public int iAccessFlg;			//検索対象フラグ	0：本人、1：パブリック、2：サークル、3：フォローしているサークル
	public int iFollowerFlg;		//その他フラグ
	public String strGroupId;		//サークル・イベントID
	public String strKeyword;		//キーワード
	public int iRating;				//評価（以上）
	public int iLastDatetm;			//最終更新日時（以降）
	/**
	 * Starts at 0, which per its comment means newest first.
	 */
	public int iSort;				//0:新着順、1:距離が近い順


	public SMMAPPINGSRCH(){
		iGenre = null;			//ジャンル
		lParcelId = null;		//地図区画ID
		strMappingId = "";		//GEMのGUID
		iMaxCnt = 0;			//最大表示件数
		iGenreNum = 0;			//ジャンルの数
		iParcelIdNum = 0;		//ParcelIdの個数
		iAccessFlg = 0;			//検索対象フラグ	0：本人、1：パブリック、2：サークル、3：フォローしているサークル
		iFollowerFlg = 0;		//その他フラグ
		strGroupId = "";		//サークル・イベントID
		strKeyword = "";		//キーワード
		iRating = 0;			//評価（以上）
		iLastDatetm = 0;		//最終更新日時（以降）
		iSort = 0;				//0:新着順、1:距離が近い順
	}
}
