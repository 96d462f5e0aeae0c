package com.elbelio.cis.anavi.sensorproxythread.locationdata;

/**
 * 衛星情報格納クラス
 *
 */
public class NisSatelliteInfo {

	/** 衛星番号 */
	private int mId;

	/** 仰角 */
	private double mElevation;

	/** 方位角 */
	private double mDirection;

	/** S/N比 */
	private double mSnRatio;

	/** 測位使用フラグ */
	private boolean mIsUsed;

	/** mId有効フラグ */
	private boolean mHasId;

	/** mElevation有効フラグ */
	private boolean mHasElevation;

	/** mDirection有効フラグ */
	private boolean mHasDirection;

	/** mSnRatio有効フラグ */
	private boolean mHasSnRatio;

	/** mIsUsed有効フラグ */
	private boolean mHasIsUsed;

	/**
	 * コンストラクタ
	 *
	 * @param id
	 *            衛星ID
	 * @param elevation
	 *            仰角
	 * @param direction
	 *            方位角
	 * @param snr
	 *            信号対雑音比
	 * @param isUsed
	 *            測位識別フラグ
	 */
	public NisSatelliteInfo(int id, double elevation, double direction, double snr,
			boolean isUsed) {
		// Every field is marked present on construction. No member can clear a flag afterwards.
		mId = id;
		mElevation = elevation;
		mDirection = direction;
		mSnRatio = snr;
		mIsUsed = isUsed;

		// Callers that check the has* methods therefore see every field of a constructed instance
		// as present.
		mHasId = true;
		mHasElevation = true;
		mHasDirection = true;
		mHasSnRatio = true;
		mHasIsUsed = true;
	}

	/**
	 * 衛星番号を取得する
	 *
	 * @return 衛星番号
	 */
	public int getId() {
		return mId;
	}

	/**
	 * 仰角を取得する
	 *
	 * @return elevation 仰角
	 */
	public double getElevation() {
		return mElevation;
	}

	/**
	 * 方位角を取得する
	 *
	 * @return direction 方位角
	 */
	public double getDirection() {
		return mDirection;
	}

	/**
	 * S/N比を取得する
	 *
	 * @return S/N比
	 */
	public double getSnRatio() {
		return mSnRatio;
	}

	/**
	 * 使用衛星か？
	 *
	 * @return 使用衛星か
	 */
	public boolean isUsed() {
		// NisSatellites.exportNmea reads this without checking hasIsUsed.
		return mIsUsed;
	}

	/**
	 * 衛星番号を設定する
	 *
	 * @param id 衛星番号
	 */
	public void setId(int id) {
		// Each setter overwrites the value and marks it present. Flags can only go from false to
		// true.
		mId = id;
		mHasId = true;
	}

	/**
	 * elevation 仰角を設定する
	 *
	 * @param elevation 仰角
	 */
	public void setElevation(double elevation) {
		mElevation = elevation;
		mHasElevation = true;
	}

	/**
	 * 方位角を設定する
	 *
	 * @param direction 方位角
	 */
	public void setDirection(double direction) {
		mDirection = direction;
		mHasDirection = true;
	}

	/**
	 * S/N比を設定する
	 *
	 * @param snr S/N比
	 */
	public void setSnRatio(double snr) {
		mSnRatio = snr;
		mHasSnRatio = true;
	}

	/**
	 * 測位識別フラグを設定する
	 *
	 * @param isUsed 測位識別フラグ
	 */
	public void setIsUsed(boolean isUsed) {
		mIsUsed = isUsed;
		mHasIsUsed = true;
	}


	/**
	 * 衛星番号のデータがあるか
	 *
	 * @return 衛星番号のデータがあるか
	 */
	public boolean hasId() {
		return mHasId;
	}

	/**
	 * 仰角のデータがあるか
	 *
	 * @return 仰角のデータがあるか
	 */
	public boolean hasElevation() {
		return mHasElevation;
	}

	/**
	 * 方位角のデータがあるか
	 *
	 * @return 方位角のデータがあるか
	 */
	public boolean hasDirection() {
		return mHasDirection;
	}

	/**
	 * S/N比のデータがあるか
	 *
	 * @return S/N比のデータがあるか
	 */
	public boolean hasSnRatio() {
		return mHasSnRatio;
	}

	/**
	 * 測位識別フラグのデータがあるか
	 *
	 * @return 測位識別フラグのデータがあるか
	 */
	public boolean hasIsUsed() {
		return mHasIsUsed;
	}

}
