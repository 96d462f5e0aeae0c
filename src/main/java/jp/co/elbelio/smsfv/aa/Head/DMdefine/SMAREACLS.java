/*
 * Stores a code, name and reading for each of six area levels, in an array indexed by the ordinal
 * of an AreaClsCode value. The getters take the enum, but setInfo takes a raw int index, so the
 * caller must pass the matching ordinal, 0 to 5.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

public class SMAREACLS {
	/**
	 * getLength returns values().length, which is 6, and the constructor sizes the array from it;
	 * adding a constant grows the storage with it.
	 */
	public enum AreaClsCode {AREA_CLS1, AREA_CLS2, AREA_CLS3, AREA_CLS4, AREA_CLS5, AREA_CLS6;
		public static int getLength() {
			return values().length;
		}
	};

	/**
	 * Holds one entry per level, all filled by the constructor, so the getters never see a null
	 * slot.
	 */
	private AREACLSINFO[] areaClsInfo;

	class AREACLSINFO {
		public int iCode = 0;
		public String sName = "";
		public String sYomi = "";

		public AREACLSINFO() {}
	}

	/**
	 * Fills every slot with an entry whose code is 0 and whose strings are empty, before any
	 * setInfo call.
	 */
	public SMAREACLS(){
		int cnt = AreaClsCode.getLength();

		areaClsInfo = new AREACLSINFO[cnt];

		for (int i = 0; i < cnt; i++)
			areaClsInfo[i] = new AREACLSINFO();
	}

	public int getCode(AreaClsCode areaClsCode) {
		return areaClsInfo[areaClsCode.ordinal()].iCode;
	}

	public String getName(AreaClsCode areaClsCode) {
		return areaClsInfo[areaClsCode.ordinal()].sName;
	}

	/**
	 * Joins the names of levels 3 to 6 in order with no separator; while all are still empty, the
	 * result is "".
	 */
	public String getAddressName() {
		return areaClsInfo[AreaClsCode.AREA_CLS3.ordinal()].sName
				+ areaClsInfo[AreaClsCode.AREA_CLS4.ordinal()].sName
				+ areaClsInfo[AreaClsCode.AREA_CLS5.ordinal()].sName
				+ areaClsInfo[AreaClsCode.AREA_CLS6.ordinal()].sName;
	}

	public String getYomi(AreaClsCode areaClsCode) {
		return areaClsInfo[areaClsCode.ordinal()].sYomi;
	}

	/**
	 * areaClsCode is a raw array index; any value outside 0 to 5 throws
	 * ArrayIndexOutOfBoundsException, and nothing is written.
	 */
	public void setInfo(int areaClsCode, int code, String sName, String sYomi) {
		areaClsInfo[areaClsCode].iCode = code;
		areaClsInfo[areaClsCode].sName = sName;
		areaClsInfo[areaClsCode].sYomi = sYomi;
	}
}
