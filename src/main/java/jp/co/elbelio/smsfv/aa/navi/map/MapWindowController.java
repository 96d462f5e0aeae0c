package jp.co.elbelio.smsfv.aa.navi.map;

import android.content.res.Resources;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayState;

/**
 * 地図画面のコントローラー
 */
public abstract class MapWindowController {
    /**
     * Header layout types; each value selects its own top-margin dimension in getHeadMargin.
     */
    public static final int HEAD_TYPE_0 				= 0;
    public static final int HEAD_TYPE_1 				= 1;
    public static final int HEAD_TYPE_2 				= 2;
    public static final int HEAD_TYPE_3 				= 3;
    public static final int HEAD_TYPE_4 				= 4;
	/**
	 * Starts at HEAD_TYPE_0, so the type-0 top margin applies until setHeadType is called.
	 */
	private int mHeadType = HEAD_TYPE_0;

	/** gpsを表示するかどうか。
	 * デフォルトは表示 */
	private boolean mShowGps = true;
	/** compassを表示するかどうか。
	 * デフォルトは表示 */
	private boolean mShowCompass = true;
	/** scaleを表示するかどうか。
	 * デフォルトは表示 */
	private boolean mShowScale = true;
	/** mapupdateを表示するかどうか
	 * デフォルトは表示 */
	private boolean mShowMappingUpdate = true;

	/** 地図の状態を保存ON */
	private boolean mSaveMapContext = true;
	/** 地図の状態を保存先グループ */
	private MapDisplayState.MapGroup mSaveMapGroup = MapDisplayState.MapGroup.MAIN;

	/**
	 * 地図ウィンドウの設定を行います。
	 * @param headType HEAD_TYPEを参照
	 */
	public synchronized void setHeadType(int headType) {
		// Any int is accepted; a value outside HEAD_TYPE_0 to HEAD_TYPE_4 makes getHeadMargin
		// return 0.
		mHeadType = headType;
	}

	/**
	 * マージンを取得します。
	 * @param resources Resource
	 * @return マージン
	 */
	public int getHeadMargin(Resources resources) {
		// Stays 0 for an unknown head type, which means no top margin.
		int margin = 0;
		switch(mHeadType) {
		case HEAD_TYPE_0:
			margin = resources.getDimensionPixelSize(R.dimen.margin_top_type_0);
			break;
		case HEAD_TYPE_1:
			margin = resources.getDimensionPixelSize(R.dimen.margin_top_type_1);
			break;
		case HEAD_TYPE_2:
			margin = resources.getDimensionPixelSize(R.dimen.margin_top_type_2);
			break;
		case HEAD_TYPE_3:
			margin = resources.getDimensionPixelSize(R.dimen.margin_top_type_3);
			break;
		case HEAD_TYPE_4:
			margin = resources.getDimensionPixelSize(R.dimen.margin_top_type_4);
			break;
		default:
			break;
		}
		return margin;
	}

	/**
	 * スケールの下マージンを取得します。
	 * @param resources Resource
	 * @return マージン
	 */
	public int getScaleBottomMargin(Resources resources) {
		// Always uses the type-1 bottom margin, whatever the current head type is.
		return resources.getDimensionPixelSize(R.dimen.margin_bottom_type_1);
	}

	/**
	 * gpsボタンのサイズを取得します。
	 * @param resources Resource
	 * @return サイズ
	 */
	public int getGpsSize(Resources resources) {
		// Sizes come from dimension resources as whole pixels for the current display density.
		int res = resources.getDimensionPixelSize(R.dimen.map_window_btn_size_gps);
		return res;
	}

	/**
	 * compassボタンのサイズを取得します。
	 * @param resources Resource
	 * @return サイズ
	 */
	public int getCompassSize(Resources resources) {
		int res = resources.getDimensionPixelSize(R.dimen.map_window_btn_size_compass);
		return res;
	}

	/**
	 * scaleボタンのサイズを取得します。
	 * @param resources Resource
	 * @return サイズ
	 */
	public int getScaleSize(Resources resources) {
		int res = resources.getDimensionPixelSize(R.dimen.map_window_btn_size_scale);
		return res;
	}

	/**
	 * gpsを表示するかどうかを返します。
	 * @return 表示する場合はtrue、しない場合はfalse
	 */
	public boolean isShowGps() {
		return mShowGps;
	}

	/**
	 * gpsを表示するかどうかを指定します。
	 * @param showGps 表示する場合はtrue、しない場合はfalse
	 * @return コントローラー
	 */
	public MapWindowController setShowGps(
			boolean showGps) {
		this.mShowGps = showGps;
		// Returns this so the show flags can be set in one chained call.
		return this;
	}

	/**
	 * compassを表示するかどうかを返します。
	 * @return 表示する場合はtrue、しない場合はfalse
	 */
	public boolean isShowCompass() {
		return mShowCompass;
	}

	/**
	 * compassを表示するかどうかを指定します。
	 * @param showCompass 表示する場合はtrue、しない場合はfalse
	 * @return コントローラー
	 */
	public MapWindowController setShowCompass(
			boolean showCompass) {
		this.mShowCompass = showCompass;
		return this;
	}

	/**
	 * scaleを表示するかどうかを返します。
	 * @return 表示する場合はtrue、しない場合はfalse
	 */
	public boolean isShowScale() {
		return mShowScale;
	}

	/**
	 * scaleを表示するかどうかを指定します。
	 * @param showScale 表示する場合はtrue、しない場合はfalse
	 * @return コントローラー
	 */
	public MapWindowController setShowScale(
			boolean showScale) {
		this.mShowScale = showScale;
		return this;
	}

	/**
	 * MappingUpdateを表示するかどうかを返します。
	 * @return 表示する場合はtrue、しない場合はfalse
	 */
	public boolean isShowMappingUpdate() {
		return mShowMappingUpdate;
	}

	/**
	 * MappingUpdateを表示するかどうかを指定します。
	 * @param showMappingUpdate 表示する場合はtrue、しない場合はfalse
	 * @return コントローラー
	 */
	public MapWindowController setShowMappingUpdate(
			boolean showMappingUpdate) {
		this.mShowMappingUpdate = showMappingUpdate;
		return this;
	}

	/**
	 * 地図の状態を保存するかどうかを返します。
	 * @return 保存する場合はtrue、しない場合はfalse
	 */
	public boolean isSaveMapContext() {
		return mSaveMapContext;
	}

	/**
	 * 地図の状態を保存するかどうかを指定します。
	 * @param mSaveMapContext 保存する場合はtrue:デフォルト、しない場合はfalse
	 */
	public void setSaveMapContext(boolean mSaveMapContext) {
		// Only stores the flag; the default is true, so map state is saved unless this is turned
		// off.
		this.mSaveMapContext = mSaveMapContext;
	}

	/**
	 * 地図の状態を保存先グループを取得します。
	 * @return MapGroup 保存先グループ
	 * @see MapDisplayState.MapGroup
	 */
	public MapDisplayState.MapGroup getSaveMapGroup() {
		return mSaveMapGroup;
	}

	/**
	 * 地図の状態を保存先グループを設定します。
	 * @param mSaveMapGroup 保存先グループ
	 * @see MapDisplayState.MapGroup
	 */
	public void setSaveMapGroup(MapDisplayState.MapGroup mSaveMapGroup) {
		// Stored as given, null included; the default is MAIN.
		this.mSaveMapGroup = mSaveMapGroup;
	}
}
