/*
 * Holds the inputs for one text-to-speech guide message: a 64-slot array of text ids, a numeric
 * value and a text value. TtsValueClear resets all three to empty, and the two getters return the
 * values as strings.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

public class SMGUIDETTS {
	/** 参照識別ID(リスト)群 */
	public static final int TEXT_ID_LIST_VOL = 64;
	public static final int TEXT_ID_INVALID = 0;
	public static final int VARIABLE_NUM_ID = 301;
	public static final int VARIABLE_NAME_ID =  302;

	public int[] textIdList;
	public int numIdVal;
	public StringBuilder strIdVal;

	/**
	 * コンストラクタ
	 */
	public SMGUIDETTS() {
		this.textIdList = new int[TEXT_ID_LIST_VOL];
		this.numIdVal = 0;
		this.strIdVal = new StringBuilder();

	}

	/**
	 * Sets every one of the 64 slots and numIdVal to TEXT_ID_INVALID (0), and empties the builder
	 * in place, so the same instance can be refilled.
	 */
	public void TtsValueClear()
    {
        for(int i = 0; i < TEXT_ID_LIST_VOL; i++){
			textIdList[i] = TEXT_ID_INVALID;
        }
        numIdVal = TEXT_ID_INVALID;
		strIdVal.delete(0, strIdVal.length());
    };

	/**
	 * Formats numIdVal as a decimal, so 0 gives "0" and 12 gives "12".
	 */
	public String GetValiableNum(){
		return String.format("%d", numIdVal);
    }

	public String GetValiableName(){
		return strIdVal.toString();
    }
}
