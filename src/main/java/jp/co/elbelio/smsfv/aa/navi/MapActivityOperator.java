/*
 * Process-wide singleton holding the map screen's state: navi mode, clip state and place, route
 * points, route edit state and insert position, a saved guide point, and two flags. Other classes
 * read it, e.g. MappingUtil.isGuiding compares getNaviMode with NAVI_MODE_GUIDE. Route points are
 * stored and returned as PlanPlace objects built fresh from the given ones, so callers never hold
 * the internal list. Only getInstance and the guide point methods are synchronized; the other
 * getters and setters are plain field access.
 */
package jp.co.elbelio.smsfv.aa.navi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.domain.navi.RoutePlanManager;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.GuidePointInfo;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanRegulationCond;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanConds;
import jp.co.elbelio.smsfv.aa.nfx.model.VehicleType;
import jp.co.elbelio.smsfv.aa.ui.navi.NaviSettings;

/**
 * MapActivity関係のデータを保持するクラス．
 * 
 */
public class MapActivityOperator {
	/**
	 * Values for the navi mode; the field starts at 0, which equals NAVI_MODE_INIT, and
	 * getRouteState only honours the route state in NAVI_MODE_ROUTE.
	 */
	public static final int NAVI_MODE_INIT = 0;
	public static final int NAVI_MODE_ROUTE = 1;
	public static final int NAVI_MODE_GUIDE = 2;
	
	public static final int CLIPE_MODE_PLACE_NON = 1;
	public static final int CLIPE_MODE_PLACE_NORMAL = 2;
	public static final int CLIPE_MODE_PLACE_DETAIL = 3;
	public static final int CLIPE_MODE_ROUTE_PLACE = 4;
	
	public static final int ROUTE_MODE_ROUTE_INFO = 0;
	public static final int ROUTE_MODE_ROUTE_EDIT = 1;
	public static final int ROUTE_MODE_CLIPE_PLACE = 2;
	
	/* スポットのデータ種類 */
	public static final int PLACE_TYPE_GEM = 0;
	public static final int PLACE_TYPE_GEMSPOT = 1;
	public static final int PLACE_TYPE_PLACE = 2;
	public static final int PLACE_TYPE_NORMAL = 3;	// スポット以外の暫定データ
	
	// 連続タップ判定の時間
	public static final long DOWBLE_TAP_MARGIN = 500;
	
	public static final int SUPPORT_RESULT_MASK = 0xffff;
	public static final int INTENT_REQUEST_SEARCH_MENU = 0;
	public static final int INTENT_REQUEST_SEARCH_ROUTE = 1;
	
	/**
	 * Created lazily by getInstance and never reset here, so its state lives as long as the
	 * process.
	 */
	private static MapActivityOperator sInstance = null;	/** インスタンス */
	
		
	/** ナビモード */
	private int mNaviMode = 0;
	/** クリップ状態 */
	private int mClipeState = CLIPE_MODE_PLACE_NON;
	/** クリップ地点 */
	private NaviPlace mClipePlace = null;
	/** ルート地点リスト */
	private final List<PlanPlace> mRouteList = new ArrayList<PlanPlace>();
	/** ルート状態 */
	private int mRouteState = ROUTE_MODE_ROUTE_INFO;
	/** ルート追加位置 */
	private int mRouteAddPosition = 0;
	/** 保存した誘導ポイント情報を保持します。 */
	private GuidePointInfo mSaveGuidePointInfo = null;
	/** 初期化フラグ */
	private boolean mInit = true;
	
	/** 起動時、メインメニュー画面をClearTopで起動したかどうか */
	private boolean mReturnMenuWithClearTop = false;
	
	/**
	 * インスタンスを返却する．
	 * @return MapActivityOperatorインスタンス
	 */
	synchronized public static MapActivityOperator getInstance() {
		// The method is synchronized on the class, so concurrent first calls still create just one
		// instance.
		if (null == sInstance) {
			sInstance = new MapActivityOperator();
		}
		return sInstance;
	}
	
	/**
	 * Builds fixed car conditions with only the preference taken from NaviSettings, and replaces
	 * whatever conditions RoutePlanManager held.
	 */
	public void loadRouteConds() {
		/** 探索条件を設定 */
		RoutePlanConds cond = new RoutePlanConds();
		cond.setPrefer(NaviSettings.RoutePlan.getPreferCond());
		cond.setRegulation(PlanRegulationCond.CAR);
		cond.setVehicleType(VehicleType.NORMAL);
		cond.setOptAvoidArea(false);
		cond.setOptFerry(false);
		cond.setOptSmartIc(false);
		cond.setOptTimeRegulation(true);
		RoutePlanManager.getInstance().setConds(cond);
	}
	
	/**
	 * ナビモードを取得する．
	 * @return ナビモード
	 */
	public int getNaviMode() {
		return mNaviMode;
	}
	/**
	 * ナビモードを設定する．
	 * @param mode ナビモード
	 */
	public void setNaviMode(int mode) {
		this.mNaviMode = mode;
	}
	
	/**
	 * クリップの状態を取得する．
	 * @return クリップ状態
	 */
	public int getClipeState() {
		return mClipeState;
	}
	
	/**
	 * クリップの状態を設定する．
	 * @param state クリップ状態
	 */
	public void setClipeState(int state) {
		this.mClipeState = state;
	}
	
	/**
	 * クリップ地点を取得する．
	 * @return クリップ地点
	 */
	public NaviPlace getClipePlace() {
		return mClipePlace;
	}
	
	/**
	 * クリップ地点を設定する．
	 * @param place クリップ地点
	 */
	public void setClipePlace(NaviPlace place) {
		// Stores a new NaviPlace built from place, not the argument itself.
		this.mClipePlace = new NaviPlace(place);
	}
	
	/**
	 * ルート状態を取得する.
	 * @return ルート状態
	 */
	public int getRouteState() {
		// ナビモードがルートモード以外の場合は、ルート情報モードとする
		if (NAVI_MODE_ROUTE != getNaviMode()) {
			// Outside route mode this always reads as ROUTE_MODE_ROUTE_INFO, but mRouteState is
			// kept, e.g. a stored ROUTE_MODE_ROUTE_EDIT comes back once the mode returns to
			// NAVI_MODE_ROUTE.
			return ROUTE_MODE_ROUTE_INFO;
		} else {
			return mRouteState;
		}
	}
	
	/**
	 * ルート状態を設定する．
	 * @param state ルート状態
	 */
	public void setRouteState(int state) {
		mRouteState =state;
	}
	
	/**
	 * ルート地点リストを取得する.
	 * @return ルート地点リスト
	 */
	public List<PlanPlace> getRouteList() {
		// Returns a new list of new PlanPlace objects, so adding to or removing from it leaves
		// mRouteList unchanged.
		List<PlanPlace> ret = new ArrayList<PlanPlace>();
		Iterator<PlanPlace> itr = mRouteList.iterator();
		while (itr.hasNext()) {
			ret.add(new PlanPlace(itr.next()));
		}
		return ret;
	}
	
	/**
	 * ルート地点リストを設定する．
	 * @param list ルート地点リスト
	 */
	public void setRouteList(List<PlanPlace> list) {
		// Clearing first makes this a replace rather than an append; a null list throws after the
		// clear, leaving the route empty.
		mRouteList.clear();
		Iterator<PlanPlace> itr = list.iterator();
		while (itr.hasNext()) {
			mRouteList.add(new PlanPlace(itr.next()));
		}
	}
	
	/**
	 * ルート地点追加位置を取得する.
	 * @return ルート追加位置
	 */
	public int getRouteAddPosition() {
		return mRouteAddPosition;
	}
	
	/**
	 * ルート地点追加位置を設定する．
	 * @param position ルート追加位置
	 */
	public void setRouteAddPosition(int position) {
		mRouteAddPosition = position;
	}
	
	/**
	 * 現在の誘導情報を取得する.
	 * @return 現在の誘導情報
	 */
	synchronized public GuidePointInfo getNowGuidePointInfo() {
		// A fresh object is filled by Guidance on each call, so successive calls return separate
		// instances.
		GuidePointInfo guidePointInfo = new GuidePointInfo();
		Guidance.getInstance().copyGuidePointInfo(guidePointInfo);
		return guidePointInfo;
	}
	
	/**
	 * 保存した誘導情報を取得する.
	 * @return 保存した誘導情報
	 */
	synchronized public GuidePointInfo getSaveGuidePointInfo() {
		return mSaveGuidePointInfo;
	}
	
	/**
	 * 保存したい誘導情報を保存する.
	 * @param guidePointInfo 誘導情報
	 */
	synchronized public void saveGuidePointInfo(GuidePointInfo guidePointInfo) {
		// Stores the reference as given; passing null clears the saved guide point.
		this.mSaveGuidePointInfo = guidePointInfo;
	}

	/**
	 * 初期化のフラグを取得する．
	 * @return 初期化フラグ
	 */
	public boolean isInit() {
		return mInit;
	}

	/**
	 * 初期化のフラグを設定する．
	 * @param init 初期化状態
	 */
	public void setInit(boolean init) {
		this.mInit = init;
	}

	public boolean isReturnMenuWithClearTop() {
		return mReturnMenuWithClearTop;
	}

	public void setReturnMenuWithClearTop(boolean returnMenuWithClearTop) {
		this.mReturnMenuWithClearTop = returnMenuWithClearTop;
	}

}
