/*
 * Keeps one map subsystem as a singleton. It forwards map operations to the native ApiSet calls
 * and runs each native call in MapViewport, and most of the others, inside one shared static lock.
 * initialize moves the state from OUT_OF_SERVICE through STARTING to RUNNING and publishes a
 * started message through EventBroker on every path, while finish moves RUNNING through FINISHING
 * to FINISHED. The GL renderer drives drawing: onSurfaceCreated sets a 1x1 viewport,
 * onSurfaceChanged sets the real size and marks the viewport configured, and onDrawFrame applies
 * any pending rect, refreshes and publishes a redraw event. MapViewport holds the rect and flags
 * of the single main map, forwards its getters and setters to the native map and publishes
 * attribute-change events. MapContext and MapViewportContext capture that state as Parcelables so
 * it can be saved and replayed.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMALERT;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapDynUDI;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapScaleParam;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.navicore.AlertPos;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.DynamicUdi;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 地図サブシステム。
 */
public class MapDisplay extends AbstractNaviSubsystem {
	/**
	 * 名前。
	 */
	private static final String NAME = MapDisplay.class.getSimpleName();

	/**
	 * API利用時の排他オブジェクト
	 */
	private static final Object mApiMutex = new Object();

	/**
	 * インスタンス。
	 */
	private static MapDisplay sInstance = null;

	/**
	 * サブシステムのステート。
	 */
	private NaviSubsystemState mSubsystemState;

	/**
	 * 地図のビューポート。
	 */
	private final MapViewport mMapViewport;

	/**
	 * 中断中かを示す。true:中断中、false:中断していない。
	 */
	private boolean mIsPause;

	/**
	 * GetAlert の引数用キャッシュ
	 */
	private final List<SMALERT> mAlertList;

	/**
	 * ダイナミックUDIのリスト。
	 */
	private final List<SMMapDynUDI> mSMDynamicUdiList;
	/**
	 * ダイナミックUDI表示・非表示リスト。
	 */
	private final List<Boolean> mIsShowDynamicUdiList;
	/**
	 * 住所文字列。
	 */
	private final StringBuilder mSbAddressName;

	/**
	 * コンストラクタ。
	 */
	private MapDisplay() {
		// The subsystem starts out of service, and initialize accepts only this state. Once
		// initialize has run, later calls are refused, including after finish, which leaves the
		// state FINISHED.
		mSubsystemState = NaviSubsystemState.OUT_OF_SERVICE;

		// Only this one viewport exists, and getMapViewport returns it whatever MapType is asked
		// for. Its MapType is turned once into the integer that its native calls pass as the map
		// number.
		mMapViewport = new MapViewport(MapType.MAIN);

		// The subsystem starts paused, so isPaused reports false only after a first onResume.
		mIsPause = true;

		// Both lists go to the DynamicUdi copy helpers with the same input list and then to the
		// two native setters. They are reused from call to call rather than allocated for each
		// call.
		mSMDynamicUdiList = new ArrayList<SMMapDynUDI>();
		mIsShowDynamicUdiList = new ArrayList<Boolean>();

		// getAddressName reads this buffer under the buffer's own monitor. The capacity of 256 is
		// only an initial size, since a StringBuilder grows past it.
		mSbAddressName = new StringBuilder(256);

		// Scratch list reused by getAlert. It is cleared and filled only inside mApiMutex, so two
		// concurrent getAlert calls cannot interleave on it.
		mAlertList = new ArrayList<SMALERT>();
	}

	/**
	 * インスタンスを取得する。
	 *
	 * @return インスタンス
	 */
	public static synchronized MapDisplay getInstance() {
		// getInstance is synchronized on the class, so two first callers cannot each build an
		// instance. The private constructor makes this the only way to get one.
		if (null == sInstance) {
			sInstance = new MapDisplay();
		}
		return sInstance;
	}

	@Override
	public String getSubsystemName() {
		// The simple class name. sendResultMsg also puts it under the key "name" in the Bundle it
		// publishes.
		return NAME;
	}

	/**
	 * API利用時の排他オブジェクトを取得します。<br>
	 *
	 * @return API利用時の排他オブジェクト
	 */
	Object getApiMutex() {
		// Returns the same static lock that MapViewport's methods take, so package code can wrap
		// several ApiSet calls together with this class's own calls.
		return mApiMutex;
	}

	@Override
	void initialize(final Context context) {
		// A null context still publishes NFX_SUBSYSTEM_STARTED, so whoever waits for that event is
		// released whatever the outcome. The message carries only the name, so only the log
		// separates failure from success.
		if (null == context) {
			LogUtil.log(4, "context is null.");
			sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
			return;
		}

		// The state check and the move to STARTING happen under one monitor, so when two
		// initialize calls race, only one gets past the check.
		synchronized (this) {
			// 初期化可能か否かをチェック
			if (NaviSubsystemState.OUT_OF_SERVICE != mSubsystemState) {
				LogUtil.log(4, "Illegal subsystem state. now=" + mSubsystemState);
				sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
				return;
			}

			mSubsystemState = NaviSubsystemState.STARTING;
		}

		// RUNNING is set in a second monitor section, so between the two sections
		// getSubsystemState can report STARTING.
		synchronized (this) {
			mSubsystemState = NaviSubsystemState.RUNNING;
		}
		// Sent after RUNNING is stored, so a listener that reads getSubsystemState in response
		// sees RUNNING unless finish has run since.
		sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
	}

	@Override
	void finish() {
		// finish acts only from RUNNING. From any other state it logs and returns, and unlike
		// initialize it never publishes a message.
		synchronized (this) {
			// 終了可能か否かをチェック
			if (NaviSubsystemState.RUNNING != mSubsystemState) {
				LogUtil.log(4, "Illegal subsystem state. now=" + mSubsystemState);
				return;
			}

			mSubsystemState = NaviSubsystemState.FINISHING;
		}

		synchronized (this) {
			// FINISHED is accepted by neither finish nor initialize, so these methods cannot bring
			// the singleton back to RUNNING.
			mSubsystemState = NaviSubsystemState.FINISHED;
		}
	}

	@Override
	public synchronized NaviSubsystemState getSubsystemState() {
		// Synchronized on the same monitor as the state transitions in initialize and finish.
		return mSubsystemState;
	}

	/**
	 * アプリ側がActivityのonResumeが呼ばれた際に呼び出します。
	 */
	public void onResume() {
		// A repeated onResume with no onPause between them only logs, so the flag changes only on
		// a real transition.
		if (false == mIsPause) {
			LogUtil.log(4, "already resuming.");
			return;
		}
		// 中断中フラグを変更
		mIsPause = false;
	}

	/**
	 * アプリ側がActivityのonPauseが呼ばれた際に呼び出します。
	 */
	public void onPause() {
		// Mirror of onResume: a second onPause only logs and leaves the flag true.
		if (true == mIsPause) {
			LogUtil.log(4, "already paused.");
			return;
		}
		// 中断中フラグを変更
		mIsPause = true;
	}

	/**
	 * 中断されているかをチェックします。
	 *
	 * @return 中断されていれば、true。中断されていなければ、false。
	 */
	public boolean isPaused() {

		return mIsPause;
	}

	/**
	 * 地図コンテキストを保存します。<br>
	 * {@link MapDisplayState#getMapContext(MapDisplayState.MapGroup)}のmapGroupのMapContextが地図コンテキストです。
	 *
	 * @param mapGroup
	 *		地図のグループ。<br>
	 */
	public void saveMapContext(MapDisplayState.MapGroup mapGroup) {
		// 引数チェック
		if (null == mapGroup) {
			LogUtil.log(4, "mapGroup is null.");
			return;
		}

		// MapContextを地図状態から取得
		final MapContext mapContext = MapDisplayState.getInstance().getMapContext(mapGroup);

		if (null == mapContext) {
			LogUtil.log(4, "mapContext is null.");
			return;
		}

		// Writes the live map state into the MapContext that MapDisplayState holds for this group:
		// display mode, tracking, centre, scale level and factor, rotation and, if set, the rect.
		// restoreMapContext with the same group later replays it.
		mMapViewport.getMapViewportContext(mapContext.mMapViewportContext);
	}

	/**
	 * 地図コンテキストを復元します。<br>
	 * {@link MapDisplayState#getMapContext(MapDisplayState.MapGroup)}のmapGroupのMapContextが地図コンテキストです。
	 *
	 * @param mapGroup
	 *		地図のグループ。<br>
	 */
	public void restoreMapContext(MapDisplayState.MapGroup mapGroup) {
		// 引数チェック
		if (null == mapGroup) {
			LogUtil.log(4, "mapGroup is null.");
			return;
		}

		final MapContext mapContext = MapDisplayState.getInstance().getMapContext(mapGroup);

		if (null == mapContext) {
			LogUtil.log(4, "mapContext is null.");
			return;
		}

		// Replays the stored context through restoreState. restoreState first ends any map move
		// and zoom step, then applies each value and publishes restore-completed.
		mMapViewport.restoreState(mapContext.mMapViewportContext);
	}

	/**
	 * 地図コンテキストを復元します。<br>
	 *
	 * @param mapContext
	 *		地図コンテキスト。
	 */
	public void restoreMapContext(final MapContext mapContext) {
		// 引数チェック
		if (null == mapContext) {
			LogUtil.log(4, "mapContext is null.");
			return;
		}

		// Works like the group overload but uses the caller's context directly. If that context
		// holds a null viewport context, restoreState still publishes restore-completed.
		mMapViewport.restoreState(mapContext.mMapViewportContext);
	}

	/**
	 * 地図のビューポートを取得します。<br>
	 *
	 * @param type
	 *	地図の種類。
	 * @return 地図のビューポート。
	 */
	public MapViewport getMapViewport(MapType type) {
		// The type argument is not read: every MapType returns the single MAIN viewport built in
		// the constructor.
		return mMapViewport;
	}

	/**
	 * UDIファイルの読み込みを行います。
	 *
	 * @param dirPath
	 *	UDIファイルのパスが存在するディレクトリのパス
	 * @param filePath
	 *	UDIファイルのパス。<br>
	 */
	public void loadUdiFile(String dirPath, String filePath) {
		// 引数チェック
		if (null == dirPath) {
			LogUtil.log(4, "dirPath is null.");
			return;
		}
		// Empty strings are rejected like null, so the native call only receives two non-empty
		// paths.
		if (0 == dirPath.length()) {
			LogUtil.log(4, "dirPath string is empty.");
			return;
		}
		if (null == filePath) {
			LogUtil.log(4, "filePath is null.");
			return;
		}
		if (0 == filePath.length()) {
			LogUtil.log(4, "filePath string is empty");
			return;
		}

		synchronized (mApiMutex) {
			// A non-zero result is only logged, and the caller receives no failure signal.
			final int apiResult = ApiSet.GC_MP_SetUDIResource(dirPath, filePath);
			if (0 != apiResult) {
			LogUtil.log(4,
						"SetUDIResource return:" + apiResult +
						" param:" + dirPath + "," + filePath);
			}
		}
	}

	/**
	 * ダイナミックUDIの一括設定を行います。<br>
	 * 最大2048件のみ設定できます。
	 *
	 * @param dynamicUdiList
	 *	ダイナミックUDIのリスト。
	 */
	public void setDynamicUdiList(List<DynamicUdi> dynamicUdiList) {
		// 引数チェック
		if (null == dynamicUdiList) {
			LogUtil.log(4, "dynamicUdiList is null.");
			return;
		}
		// More than 2048 entries rejects the whole list before anything is copied, and a list of
		// exactly 2048 is accepted.
		if (2048 < dynamicUdiList.size()) {
			LogUtil.log(4, "dynamicUdi#size() > MPconst.JN_UDI_COUNT_MAX.");
			return;
		}

		// データ整形
		DynamicUdi.deepcopyToSMMapDynUDIList(mSMDynamicUdiList, dynamicUdiList);
		DynamicUdi.deepcopyToBooleanList(mIsShowDynamicUdiList, dynamicUdiList);

		// APIを呼び出し
		int apiResult;
		// The entries are sent first. If that call fails the method returns, so the display flags
		// are sent only after the entries were accepted.
		synchronized (mApiMutex) {
			apiResult = ApiSet.GC_MP_SetDynamicUDI(mSMDynamicUdiList);
			if (0 != apiResult && 0 != apiResult) {
				LogUtil.log(4,
						"SetDynamicUDI return:" + apiResult +
						" param:" + mSMDynamicUdiList);
				return;
			}
		}

		// This is a second, separate lock section, so another thread's ApiSet call can run between
		// setting the entries and setting their visibility.
		synchronized (mApiMutex) {
			apiResult = ApiSet.GC_MP_SetDynamicUDIDisplay(mIsShowDynamicUdiList);
			if (0 != apiResult) {
				LogUtil.log(4,
						"SetDynamicUDIDisplay return:" + apiResult +
						" param:" + mIsShowDynamicUdiList);
			}
		}
	}

	/**
	 * 地図で使用する画像の設定値をチェックします。<br>
	 *
	 * @param iconType
	 *	アイコン種類。
	 * @param iconId
	 *	アイコンのID。(経由地の場合は1～100が有効な値)
	 * @param uiid
	 *	画像のID。(1～255、または-1が有効な値)<br>
	 */
	public void setIconImage(MapIconType iconType, int iconId, int uiid) {
		// 引数チェック
		if (null == iconType) {
			LogUtil.log(4, "iconType is null.");
			return;
		}

		// uiid must be in 1..255 or exactly -1. For example, 0 or 256 is logged and rejected
		// before any per-type check.
		if (!((uiid >= 1 && uiid <= 255) || uiid == -1)) {
			LogUtil.log(4, "uiid is out of range.");
			return;
		}

		synchronized (mApiMutex) {
			int apiResult = 0;
			switch (iconType) {
			case CURRENT_LOCATION:
				break;

			case MAP_CENTER_CURSOR:
				break;

			case START_POINT:
				break;

			case PASS_POINT:
				// 経由地アイコンIDの範囲チェック
				if (!(iconId >= 1 && iconId <= 100)) {
					LogUtil.log(4, "iconId is out of range.");
					return;
				}

				break;

			case GOAL_POINT:
				break;

			default:
				// An iconType with no case of its own logs and returns here.
				LogUtil.log(4, "iconType is invalid.");
				return;
			}

			if (0 != apiResult) {
				LogUtil.log(4,
						"SetMapObjectIcon return:" + apiResult +
						" param:" + uiid);
			}
		}
	}

	/**
	 * 地図の再描画要求を発行し、Viewに再描画を要求します。<br>
	 * 表示されている全ての地図に対してに作用します。
	 * ※Mapオブジェクトの持っている各種リソースの再読み込みは行いません。
	 */
	public void invalidate() {
		// Publishes the same invalidate event as invalidateAllMaps and invalidateAllDesign and
		// makes no native call itself.
		MapInvalidateEventAdapter.publishMapInvalidated();
	}

	/**
	 * 住所文字列バッファの内容を取得します。
	 *
	 * @param point
	 *		住所を検索する座標。
	 * @return 住所文字列。もし座標がnullの場合は、nullを返す。
	 */
	public String getAddressName(GeoPoint point) {
		// 引数チェック
		if (null == point) {
			// The point is only checked for null. The returned text is a snapshot of
			// mSbAddressName taken under that buffer's own monitor.
			LogUtil.log(4, "point is null.");
			return null;
		}


		String addressName = null;

		synchronized (mSbAddressName) {
			addressName = mSbAddressName.toString();
		}

		return addressName;
	}

	/**
	 * 地図の属性変更イベントリスナを追加します。
	 *
     * @param listener
     * 		地図の属性変更イベントリスナ。
	 */
	public void addMapAttrEventListener(MapAttrChangeEventListener listener) {
		// This registers with the adapter that MapViewport publishes its attribute events through:
		// rect, cursor position and visibility, scale level, zoom rate, rotation, display mode,
		// tracking and restore completion.
		MapAttrChangeEventAdapter.addEventListener(listener);
	}

	/**
	 * 地図の属性変更イベントリスナを削除します。
	 *
	 * @param listener
	 * 		地図の属性変更イベントリスナ。
	 */
	public void removeMapAttrEventListener(MapAttrChangeEventListener listener) {
		MapAttrChangeEventAdapter.removeEventListener(listener);
	}

	/**
	 * 地図の無効化イベントリスナを追加します。
	 *
     * @param listener
     * 		地図の無効化イベントリスナ。
	 */
	public void addMapInvalidateListener(MapInvalidateEventListener listener) {
		// This registers with the adapter that invalidate, invalidateAllMaps and
		// invalidateAllDesign publish through.
		MapInvalidateEventAdapter.addEventListener(listener);
	}
	/**
	 * 地図の無効化イベントリスナを削除します。
	 *
	 * @param listener
	 * 		地図の無効化イベントリスナ。
	 */
	public void removeMapInvalidateListenerHelper(MapInvalidateEventListener listener) {
		MapInvalidateEventAdapter.removeEventListener(listener);
	}

	/**
	 * 地図の再描画リスナを追加します。
	 *
     * @param listener
     * 		地図の再描画リスナ。
	 */
	public void addMapRedrawListener(MapRedrawEventListener listener) {
		// This registers with the adapter that onDrawFrame and onDrawFrameDesign publish through
		// after each successful refresh.
		MapRedrawEventAdapter.addEventListener(listener);
	}

	/**
	 * 地図の再描画リスナを削除します。
	 *
	 * @param listener
	 * 		地図の再描画リスナ。
	 */
	public void removeMapRedrawListener(MapRedrawEventListener listener) {
		MapRedrawEventAdapter.removeEventListener(listener);
	}

	/**
	 * GL_RENDERER#onSurfaceCreatedから呼び出す。
	 */
	public void onSurfaceCreated() {

		// Sets a 1x1 viewport at the origin for map 1 before the surface size is known. The result
		// is not checked and mHasConfigured is not set here, so onDrawFrame keeps returning early
		// until onSurfaceChanged succeeds.
		synchronized (mApiMutex) {
			// 1x1の領域で設定する。
			ApiSet.GC_MP_SetMapViewport(1, 0L, 0L, 1L, 1L);
		}
	}

	/**
	 * GL_RENDERER#onSurfaceChangedから呼び出す。
	 *
	 * @param width
	 *		サーフェスサイズの幅
	 * @param height
	 *		サーフェスサイズの高さ
	 */
	public void onSurfaceChanged(int width, int height) {

		synchronized (mApiMutex) {
			// Uses the whole surface: for example, 1280x720 sends 0,0,1280,720. Only a zero result
			// marks the viewport configured, which lets onDrawFrame and onDrawFrameDesign proceed.
			final int apiResult = ApiSet.GC_MP_SetMapViewport(1, 0L, 0L, width, height);
			if (0 != apiResult) {
				LogUtil.log(4,
						"SetMapViewport return:" + apiResult + " param:1,0,0," + width + "," + height);
			}
			else {
				mMapViewport.mHasConfigured = true;
			}
		}
	}

	/**
	 * GL_RENDERER#onDrawFrameから呼び出す。
	 */
	public void onDrawFrame() {

		// Until one onSurfaceChanged has succeeded, every frame logs and returns without
		// refreshing or publishing.
		if (false == mMapViewport.hasConfigured()) {
			LogUtil.log(4, "MapDisplay#onSurfaceChanged() is not executed.");
			return;
		}

		synchronized (mApiMutex) {
			// Applies the rect recorded by setViewportRect or restoreState, for example left 0,
			// top 100, right 800, bottom 600, on the renderer thread. The flag is then cleared so
			// later frames do not resend it, and the result of the set call is not checked.
			if (mMapViewport.mChangeRect) {
				ApiSet.GC_MP_SetMapViewport(1,
						mMapViewport.mRect.left, mMapViewport.mRect.top,
						mMapViewport.mRect.right, mMapViewport.mRect.bottom);
				Log.d("Gesture", String.format("onDrawFrame->Viewport %d,%d,%d,%d",
						mMapViewport.mRect.left, mMapViewport.mRect.top,
						mMapViewport.mRect.right, mMapViewport.mRect.bottom));
				mMapViewport.mChangeRect = false;
				mMapViewport.mHasConfigured = true;
			}

			// Refreshes map 1 inside the lock. On failure no redraw event is published for this
			// frame.
			final int apiResult = ApiSet.GC_MP_RefreshMap(1);
			if (0 != apiResult) {
				LogUtil.log(4,
						"RefreshMap return:" + apiResult + " param:1");
				return;
			}
		}

		// Published only after a successful refresh, once mApiMutex has been released.
		MapRedrawEventAdapter.publishMapRedrawn();
	}

	/**
	 * GL_RENDERER#onDrawFrameDesignから呼び出す。
	 */
	public void onDrawFrameDesign() {

		if (false == mMapViewport.hasConfigured()) {
			LogUtil.log(4, "MapDisplay#onSurfaceChanged() is not executed.");
			return;
		}

		// Unlike onDrawFrame, this refresh does not apply a pending rect. On success it publishes
		// the same redraw event.
		final int apiResult = ApiSet.GC_MP_RefreshDesign(1);
		if (0 != apiResult) {
			LogUtil.log(4,
					"RefreshDesign return:" + apiResult + " param:1");
			return;
		}

		MapRedrawEventAdapter.publishMapRedrawn();
	}	
	// region static method
	// 	インスタンスへのアクセスを楽にするためのメソッド群です。

	/**
	 * インスタンスのgetMapViewport(MapType.MAIN)を呼び出してビューポートを取得します。
	 *
	 * @return メインの地図のビューポート。
	 */
	public static MapViewport MAIN() {
		// Goes through getInstance, so the first call creates the singleton if it does not exist
		// yet.
		return MapDisplay.getInstance().getMapViewport(MapType.MAIN);
	}

	/**
	 * 地図の再描画要求を発行し、Viewに再描画を要求します。<br>
	 * 表示されている全ての地図に対してに作用します。
	 * ※Mapオブジェクトの持っている各種リソースの再読み込みは行いません。
	 */
	public static void invalidateAllMaps() {
		// Publishes the same event as invalidate but needs no instance. invalidateAllDesign
		// publishes the identical event, so listeners cannot tell the two apart.
		MapInvalidateEventAdapter.publishMapInvalidated();
	}

	/**
	 * 地図の再描画要求を発行し、Viewに再描画を要求します。<br>
	 * 表示されている全ての地図に対してに作用します。
	 * ※Mapオブジェクトの持っている各種リソースの再読み込みは行いません。
	 */
	public static void invalidateAllDesign() {
		MapInvalidateEventAdapter.publishMapInvalidated();
	}
	// #endregion static method
	

	/**
	 * 検出している警告リストを取得します。
	 *
	 * @param alertPosList
	 * 		警告リスト
	 *
	 * @return 警告の取得を実行できた場合：true、実行できなかった場合：false
	 */
	public boolean getAlert(List<AlertPos> alertPosList) {
		// 引数チェック
		if (null == alertPosList) {
			LogUtil.log(4, "alertPosList is null.");
			return false;
		}

		synchronized (mApiMutex) {
			// 出力先を初期化
			alertPosList.clear();
			mAlertList.clear();

			final int apiResult = ApiSet.GC_DM_GetAlert(mAlertList);
			if (0 != apiResult) {
				LogUtil.log(4, "GetAlert return:" + apiResult);
				return false;
			}
			
			// Each SMALERT becomes an AlertPos in the same order, made from its id, its latitude
			// and longitude narrowed to int, and its type.
			for (int index = 0; index < mAlertList.size(); ++index) {
				final AlertPos pos = new AlertPos(
						mAlertList.get(index).lId,
						(int) mAlertList.get(index).cPosi.lLatitude,
						(int) mAlertList.get(index).cPosi.lLongitude,
						mAlertList.get(index).iType);
				
				// 位置情報を出力先に追加
				alertPosList.add(pos);
			}
			
			return true;
		}
	}

		/**
		 * 結果をメッセージ送信する。
		 * @param ncEvent 送信するイベント。
		 */
	private void sendResultMsg(final int ncEvent) {
		final Bundle bundle = new Bundle();
		bundle.putString("name", NAME);
		// The event id becomes Message.what, and the message has a null target handler.
		// EventBroker receivers tell which subsystem sent it by the "name" entry in the Bundle.
		final Message msg = Message.obtain(null, ncEvent);
		msg.setData(bundle);
		EventBroker.getInstance().publishEvent(msg);
	}

	/**
	 * 地図コンテキスト(保存と復元に必要なパラメータ)。
	 */
	public static class MapContext implements Parcelable {
		/**
		 * 地図のビューポートのコンテキスト。
		 */
		private MapViewport.MapViewportContext mMapViewportContext;

		/**
		 * コンストラクタ。
		 */
		public MapContext() {
			// A new context starts with a default MapViewportContext, so saveMapContext always has
			// an object to write into.
			mMapViewportContext = new MapViewport.MapViewportContext();
		}

		/**
		 * ユーザが直接インスタンスを生成することは無いコンストラクタ。<br>
		 * 構造化されたデータをMapContextオブジェクトに戻すため、ライブラリによって自動的に呼び出される。<br>
		 *  
		 * @param in 構造化されたデータ。
		 */
		MapContext(Parcel in) {
			// Reads back the single Parcelable that writeToParcel wrote, using
			// MapViewportContext's class loader so the nested type can be resolved.
			mMapViewportContext = in.readParcelable(MapViewport.MapViewportContext.class.getClassLoader());
		}

		/**
		 * ディープコピーを実現するためのコンストラクタ。<br>
		 *
		 * @param src
		 *		コピー元
		 */
		public MapContext(final MapContext src) {
			// Copies through MapViewportContext's copy constructor, so the new context gets its
			// own GeoPoint and Rect objects.
			mMapViewportContext = new MapViewport.MapViewportContext(src.mMapViewportContext);
		}
		/** 
		 * {@inheritDoc}
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * 構造化されたオブジェクトのデータを書き込みます。
		 * @param dest 構造化されたオブジェクトのデータを書き込み先。
		 * @param flags 追加フラグ。
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes only the viewport context. The field order inside it is set by
			// MapViewportContext.writeToParcel and read back by MapViewportContext(Parcel).
			dest.writeParcelable(mMapViewportContext, flags);
		}

		/**
		 * Android OSに構造化されたオブジェクトを生成させるためのCreatorです。<br>構造化されたParcelオブジェクトからの生成を自動化します。
		 */
		public static final Parcelable.Creator<MapContext> CREATOR =
				new Parcelable.Creator<MapContext>() {
					/**
					 * {@inheritDoc}
					 */
					@Override
					public MapContext createFromParcel(Parcel source) {
						return new MapContext(source);
					}
					/** 
					 * {@inheritDoc}
					 */
					@Override
					public MapContext[] newArray(int size) {
						return new MapContext[size];
					}
				};

		/**
		 * 地図のビューポートのコンテキストを設定します。<br>
		 * コピーを保持します。
		 *
		 * @param state
		 *		地図のビューポートの状態。
		 */
		public void setMapViewportState(MapViewport.MapViewportContext state) {
			// Keeps a copy, so later changes the caller makes to state do not reach this context.
			mMapViewportContext = new MapViewport.MapViewportContext(state);
		}

		/**
		 * 地図のビューポートのコンテキストを取得します。<br>
		 * コピーを返します。
		 *
		 * @return 地図のビューポートの状態。
		 */
		public MapViewport.MapViewportContext getMapViewportState() {
			// Returns a copy, so writing into the result changes nothing here. saveMapContext and
			// restoreMapContext therefore use the field directly.
			return new MapViewport.MapViewportContext(mMapViewportContext);
		}
	}

	/**
	 * 地図のレイアウト、位置などを表すクラス。
	 */
	public static class MapViewport {
		/**
		 * 座標。
		 */
		private Rect mRect;

		/**
		 * 座標を設定済みか。
		 */
		private boolean mHasRect;

		/**
		 * 座標変更済みか
		 */
		private boolean mChangeRect;

		/**
		 * レイアウトサイズを設定済みか。
		 */
		private boolean mHasConfigured;

		/**
		 * 地図の種類。
		 */
		private MapType mType;
		/**
		 * 地図の種類(int)。
		 */
		private int mTypeInt;

		/**
		 * コンストラクタ。
		 *
		 * @param type
		 * 		地図の種類。
		 */
		public MapViewport(MapType type) {
			// mRect is only ever changed in place, never replaced. getViewportRect hands out
			// copies of it.
			mRect = new Rect();

			// mHasRect records that a rect was ever given, mChangeRect that a rect is waiting for
			// onDrawFrame, and mHasConfigured that the native viewport has been sized. All three
			// start false.
			mHasRect = false;
			mChangeRect = false;
			mHasConfigured = false;
			mType = type;
			// Converted once, so every native call from this viewport passes the same map number.
			mTypeInt = mType.toInteger();
		}

		/**
		 * 地図の種類を取得します。
		 *
		 * @return 地図の種類。
		 */
		public MapType getType() {
			return mType;
		}

		/**
		 * ビューポートの領域(Rect)を取得します。
		 *
		 * @return ビューポートの領域(Rect)。
		 */
		public Rect getViewportRect() {
			// Returns a copy, so callers cannot change the rect that onDrawFrame will send.
			return new Rect(mRect);
		}

		/**
		 * ビューポート領域を設定済みかを取得します。
		 *
		 * @return ビューポート領域を設定済みの場合:true、設定していない場合:false。
		 */
		public boolean hasRect() {
			return mHasRect;
		}

		/**
		 * ビューポートの領域(Rect)を設定します。
		 * 幅または高さが0以下の場合は1x1の領域とします。
		 *
		 * @param viewportRect
		 *		ビューポートの領域(Rect)。
		 */
		public void setViewportRect(Rect viewportRect) {
			if (null == viewportRect) {
				LogUtil.log(4, "viewportRect is null.");
				return;
			}

			// Works on a copy. A width or height of zero or less collapses to a 1x1 rect at the
			// given top-left: left 10, top 20, right 10, bottom 50 becomes 10,20,11,21.
			final Rect rect = new Rect(viewportRect);

			if (rect.width() <= 0 || rect.height() <= 0) {
				rect.right = rect.left + 1;
				rect.bottom = rect.top + 1;
			}

			synchronized (mApiMutex) {
				// The edges are written under mApiMutex because onDrawFrame reads them under the
				// same lock on the renderer thread.
				mRect.left = rect.left;
				mRect.top = rect.top;
				mRect.right = rect.right;
				mRect.bottom = rect.bottom;

				mHasRect = true;
				// onDrawFrameで呼ぶために変更を記憶する。
				mChangeRect = true;
			}
			// Published at once, although the native viewport only changes at the next
			// onDrawFrame.
			MapAttrChangeEventAdapter.publishViewportRectUpdated(mType);
		}

		/**
		 * 地図の中心に表示されるカーソルの座標を取得します。
		 *
		 * @return カーソルの座標。エラーの場合はnullを返す。
		 */
		public GeoPoint getCursorCoord() {
			final SMGEOCOORD ncCoord = new SMGEOCOORD();

			synchronized (mApiMutex) {
				// The native call fills ncCoord in place. On a non-zero result null is returned
				// instead of a GeoPoint.
				final int apiResult = ApiSet.GC_MP_GetMapCursorCoord(mTypeInt, ncCoord);
				if (0 != apiResult) {
					LogUtil.log(4,
							"GetMapCursorCoord return:" + apiResult
							+ " param:" + mTypeInt
							+ "," + ncCoord);
					return null;
				}
			}

			// The GeoPoint is built from the filled coordinate after the lock has been released.
			final GeoPoint cursorCoord = new GeoPoint(ncCoord);
			return cursorCoord;
		}

		/**
		 * 地図の中心に表示されるカーソルの座標を設定します。
		 *
		 * @param coord
		 * 		設定するカーソルの座標。
		 */
		public void setCursorCoord(GeoPoint coord) {
			// 引数チェック
			if (null == coord) {
				LogUtil.log(4, "coord is null.");
				return;
			}

			synchronized (mApiMutex) {
				// カーソルの座標を設定する前に、自車位置への追従を解除する。
				final int apiResult = ApiSet.GC_MP_SetMapMoveWithCar(mTypeInt, false);
				// If tracking cannot be turned off, the cursor is left where it is and no event is
				// published.
				if (0 != apiResult) {
					LogUtil.log(4,
							"setDayNightMode return:" + apiResult
							+ " param:" + mTypeInt
							+ ",false");
					return;
				}
			}

			synchronized (mApiMutex) {
				// Passes WGS84 coordinates, longitude first. This is a separate lock section from
				// the tracking call, so another thread's call can run between the two.
				final int apiResult = ApiSet.GC_MP_SetMapCursorCoord(
						mTypeInt,
						coord.getLongitudeInWgs84(),
						coord.getLatitudeInWgs84());
				if (0 != apiResult) {
					LogUtil.log(4,
							"SetMapCursorCoord return:" + apiResult
							+ " param:" + mTypeInt
							+ "," + coord.getLongitudeInWgs84()
							+ "," + coord.getLatitudeInWgs84());
					return;
				}
			}

			// Published only when both native calls succeed. Turning tracking off above gets no
			// event of its own.
			MapAttrChangeEventAdapter.publishCursorCoordUpdated(mType);
		}

		/**
		 * 地図回転角度を取得します。
		 * @return 回転角度(0以上360未満)。<br>
		 * エラーの場合、取得した値をそのまま返す。<br>
		 */
		public float getRotate() {
			float rotate;

			synchronized (mApiMutex) {
				// A negative native value counts as an error and is returned unchanged, so only an
				// error can give a negative result.
				rotate = ApiSet.GC_MP_GetMapRotate(mTypeInt);
				if (rotate < 0) {
					LogUtil.log(4, "GetMapRotate return:" + rotate + " param:" + mTypeInt);
					return rotate;
				}
			}
			
			if(rotate < 0) {
				rotate = rotate % ANGLE_360_DEGRESS + ANGLE_360_DEGRESS;
			} else {
				// Folds the angle into the range from 0 up to but not including 360: 370 becomes
				// 10 and 360 becomes 0.
				rotate = rotate % ANGLE_360_DEGRESS;
			}

			return rotate;
		}

		/**
		 * 回転角度を設定します。<br>
		 * 0以上360未満に正規化して設定します。<br>
		 *
		 * @param rotate
		 * 		回転角度。<br>
		 */
		public void setRotate(int rotate) {
			synchronized (mApiMutex) {
				int rotationRange = rotate;
				// Normalises before sending: -90 gives -90 % 360 + 360 = 270, and 725 gives 5.
				if (rotate < 0) {
	                rotationRange = rotate % ANGLE_360_DEGRESS + ANGLE_360_DEGRESS;
	            } else {
	            		rotationRange = rotate % ANGLE_360_DEGRESS;
	            }
	
				// A failure is only logged, and no attribute event follows on any outcome, unlike
				// rotate.
				final int apiResult = ApiSet.GC_MP_SetMapRotate(mTypeInt, rotationRange);
				if (0 != apiResult) {
					LogUtil.log(4, "SetMapRotate return:" + apiResult
							+ " param:" + mTypeInt + "," + rotationRange);
				}
			}
		}

		/**
		 * スケールレベルを取得します。
		 *
		 * @return スケールレベル。エラーの場合は負の値を返す。
		 */
		public int getScaleLevel() {
			synchronized (mApiMutex) {
				// A negative value means failure. It is logged and still returned, so callers must
				// check the sign.
				final int apiResult = ApiSet.GC_MP_GetMapScaleLevel(mTypeInt);
				if (apiResult < 0) {
					LogUtil.log(4, "GetMapScaleLevel return:" + apiResult + " param:" + mTypeInt);
				}

				return apiResult;
			}
		}

		/**
		 * スケールレベルを設定します。
		 *
		 * @param level
		 * 		スケールレベル。
		 */
		public void setScaleLevel(int level) {
			synchronized (mApiMutex) {
				// The scale event is published only when the native call returns zero.
				final int apiResult = ApiSet.GC_MP_SetMapScaleLevel(mTypeInt, level);
				if (0 != apiResult) {
					LogUtil.log(4,
							"GetMapScaleLevel return:" + apiResult
							+ " param:" + mTypeInt
							+ "," + level);
					return;
				}
			}

			MapAttrChangeEventAdapter.publishMapScaleLevelUpdated(mType);
		}
		
		/**
		 * スケールレベルと、対応するスケール倍率を設定します。
		 *
		 * @param level	[in] スケールレベル。
		 * @param scalerange [in] 対応するスケール倍率。
		 */
		public void setScaleLevel(int level, float scalerange) {
			synchronized (mApiMutex) {
				// Also sends the scale factor that belongs to the level, as restoreState does with
				// the saved range. The event follows only on success.
				final int apiResult = ApiSet.GC_MP_SetMapScaleLevel(mTypeInt, level, scalerange);
				if (0 != apiResult) {
					LogUtil.log(4,
							"GC_MP_SetMapScaleLevel return:" + apiResult
							+ " param:" + mTypeInt
							+ "," + level);
					return;
				}
			}

			MapAttrChangeEventAdapter.publishMapScaleLevelUpdated(mType);
		}

		
		/**
		 * 地図スケールパラメータを取得します。<br>
		 *
		 * @param param
		 * 			地図スケールパラメータ。
		 */
		public void getMapScaleParam(SMMapScaleParam param) {
			synchronized (mApiMutex) {
				// Fills the caller's param in place. A failure is only logged, so the param keeps
				// whatever values it had before the call.
				final int apiResult = ApiSet.GC_MP_GetMapScaleParam(mTypeInt, param);
				if (0 != apiResult) {
					LogUtil.log(4,
							"GC_MP_GetMapScaleParam return:" + apiResult
							+ " param:" + mTypeInt);
					return;
				}
			}
		}
		
		
		/**
		 * 地図の表示モードを取得します。<br>
		 *
		 * @return 地図の表示モード。<br>
		 * エラーの場合はnullを返します。
		 */
		public MapDisplayMode getDisplayMode() {
			synchronized (mApiMutex) {
				final int displayMode = ApiSet.GC_MP_GetMapDispMode(mTypeInt); 

				// A negative result means an error and maps to null. getMapViewportContext
				// keeps its previous mode on that null.
				if (0 > displayMode) {
					LogUtil.log(4,
							"GetMapDispMode return:" + displayMode +
							" param:" + mTypeInt);
					return null;
				}

				// Non-negative results are mapped through MapDisplayMode.valueOf(int).
				return MapDisplayMode.valueOf(displayMode);
			}
		}

		/**
		 * 地図の表示モードを設定します。<br>
		 *
		 * @param displayMode
		 * 		地図の表示モード。
		 */
		public void setDisplayMode(MapDisplayMode displayMode) {
			// 引数チェック
			if (null == displayMode) {
				LogUtil.log(4, "displayMode is null.");
				return;
			}

			synchronized (mApiMutex) {
				// The enum is sent as its integer, and the display-mode event follows only on
				// success.
				final int apiResult = ApiSet.GC_MP_SetMapDispMode(mTypeInt, displayMode.toInteger());
				if (0 != apiResult) {
					LogUtil.log(4,
							"SetMapDispMode return:" + apiResult
							+ " param:" + mTypeInt
							+ "," + displayMode.toInteger());
					return;
				}
			}

			MapAttrChangeEventAdapter.publishMapDisplayModeUpdated(mType);
		}
		
		/**
		 * 自車位置に移動しているかを取得します。<br>
		 *
		 * @return 自車位置に移動している場合はtrue。移動していない場合、またはエラーの場合はfalse。
		 */
		public boolean isTrackingCurrentLocation() {
			boolean isTracking = false;

			synchronized (mApiMutex) {
				final int apiResult = ApiSet.GC_MP_GetMapMoveWithCar(mTypeInt);
				// 1 means tracking and 0 means not tracking. Any other value, such as -1, is
				// logged and reported as false, exactly like not tracking.
				switch (apiResult) {
				case 1:
					isTracking = true;
					break;
	
				case 0:
					isTracking = false;
					break;
	
				default:
					LogUtil.log(4,
							"GetMapMoveWithCar return:" + apiResult +
							" param:" + mTypeInt);
					return isTracking;
				}
			}

			return isTracking;
		}

		/**
		 * 自車位置に移動させるかを設定します。<br>
		 *
		 * @param isTracking
		 * 		true:自車位置に移動、false:自車位置に移動させない。
		 */
		public void setTrackingCurrentLocation(boolean isTracking) {
			
			synchronized (mApiMutex) {
				// Reads the current state again inside this lock, which is reentrant, and skips
				// both the set and the event when nothing would change. A failed read counts as
				// false, so a request for false then does nothing.
				if (isTrackingCurrentLocation() == isTracking) {
					LogUtil.log(1, "MapMoveWithCar setting is same. " + String.valueOf(isTracking));
					return;
				}
				
				final int apiResult = ApiSet.GC_MP_SetMapMoveWithCar(mTypeInt, isTracking);
				if (0 != apiResult) {
					LogUtil.log(4,
							"SetMapMoveWithCar return:" + apiResult
							+ " param:" + mTypeInt
							+ "," + isTracking);
					return;
				}
			}

			// Published only after a real change that the native call accepted.
			MapAttrChangeEventAdapter.publishTrackingCurrentLocation(mType);
		}
		
		/**
		 * カーソル表示設定を行います。<br>
		 *
		 * @param isShowCursor
		 *		true:表示、false:非表示。
		 */
		public void setShowCursor(boolean isShowCursor) {

			synchronized (mApiMutex) {
				// The cursor-visibility event is published only when the native call returns zero.
				final int apiResult = ApiSet.GC_MP_SetShowCursor(mTypeInt, isShowCursor);
				if (0 != apiResult) {
					LogUtil.log(4,
							"SetShowCursor return:" + apiResult
							+ " param:" + mTypeInt
							+ "," + isShowCursor);
					return;
				}
			}

			MapAttrChangeEventAdapter.publishCursorVisibilityUpdated(mType);
		}

		/**
		 * ランドマーク表示設定を行います。<br>
		 *
		 * @param isShowLandmark
		 *		true:表示（全ジャンル）、false:非表示（全ジャンル）。
		 */
		public void setShowLandmark(boolean isShowLandmark) {

			synchronized (mApiMutex) {
				// Applies to every landmark genre at once. No event is published, and a failure is
				// only logged.
				final int apiResult = ApiSet.GC_MP_SetMapShowLandmark(mTypeInt, isShowLandmark);
				if (0 != apiResult) {
					LogUtil.log(4,
							"SetMapShowLandmark return:" + apiResult
							+ " param:" + mTypeInt
							+ "," + isShowLandmark);
				}
			}
		}
		
		
		/**
		 * ランドマーク表示設定（ジャンル指定）を行います。<br>
		 *
		 * @param genreCode
		 *		ランドマークのクラスコード（符号なし16bitとして扱う）
		 * @param isShowLandmark
		 *		true:表示、false:非表示。
		 */
		public void setShowLandmarkGenre(short genreCode, boolean isShowLandmark) {

			synchronized (mApiMutex) {
				// genreCode & 0xFFFF reads the short as unsigned: (short)-1 becomes 65535, so
				// codes above 32767 reach the native call as positive values.
				final int apiResult = ApiSet.GC_MP_SetMapLandmarkClassShowAttribute(mTypeInt, genreCode & 0xFFFF, isShowLandmark);
				if (0 != apiResult) {
					LogUtil.log(4,
							"SetMapLandmarkClassShowAttribute return:" + apiResult
							+ " param:" + mTypeInt
							+ "," + genreCode
							+ "," + isShowLandmark);
				}
			}
		}

		/**
		 * 地図上の文字サイズ設定を行います。
		 *
		 * @param textSize
		 * 		文字サイズ。
		 */
		public void setTextSize(MapTextSize textSize) {
			// 引数チェック
			if (null == textSize) {
				LogUtil.log(4, "size is null.");
				return;
			}

			synchronized (mApiMutex) {
				// Only LARGE turns big text on, and every other MapTextSize sends false.
				final int apiResult = ApiSet.GC_MP_SetMapBigTextAttribute(mTypeInt, MapTextSize.LARGE == textSize);
				if (0 != apiResult) {
					LogUtil.log(4,
							"SetMapBigTextAttribute return:" + apiResult
							+ " param:" + mTypeInt
							+ "," + textSize);
					return;
				}
			}
		}
		
		/**
		 * 移動する
		 * @param degree 移動方角(度)。
		 * @param distance 移動距離
		 */
		public void movePolar(float degree, int distance) {
			// NaN would survive the modulo below, so it is rejected first.
			if (Float.isNaN(degree)) {
				LogUtil.log(4, "movePolar : param is nan.");
				return;
			}

			float rotationRange = 0;
			// Folds the direction into 0..360: 450 gives 90, and -90 gives 360 - 90 = 270.
			if (degree >= 0) {
				rotationRange = degree % ANGLE_360_DEGRESS;
			} else {
				rotationRange = ANGLE_360_DEGRESS - (-degree % ANGLE_360_DEGRESS);
			}

			synchronized (mApiMutex) {
				// A move publishes no attribute event, whatever the result.
				final int apiResult = ApiSet.GC_MP_MoveMapDir(mTypeInt, rotationRange, distance);
				if (0 != apiResult) {
					LogUtil.log(4,
							"MoveMapDir return:" + apiResult
							+ " param:" + mTypeInt
							+ "," + rotationRange
							+ "," + distance);
				}
			}
		}
		
		/**
		 * 地図を拡大表示します。
		 * @return 成功時はtrue、失敗時はfalse
		 */
		public boolean zoomIn() {

			synchronized (mApiMutex) {
				// Zooms one step and then reads the scale level back in the same lock section.
				// Either failure returns false without an event.
				int apiResult = ApiSet.GC_MP_ZoomInMap(mTypeInt);
				if (0 != apiResult) {
					LogUtil.log(4, "ZoomInMap return:" + apiResult + " param:" + mTypeInt);
					return false;
				}
				
				if (ApiSet.GC_MP_GetMapScaleLevel(mTypeInt) < 0) {
					LogUtil.log(4, "GetMapScaleLevel return:" + apiResult + " param:" + mTypeInt);
					return false;
				}
			}

			MapAttrChangeEventAdapter.publishMapScaleLevelUpdated(mType);
			return true;
		}
			
		/**
		 * 地図を縮小表示します。
		 * @return 成功時はtrue、失敗時はfalse
		 */
		public boolean zoomOut() {

			synchronized (mApiMutex) {
				// Same steps as zoomIn in the other direction: one step out, a read-back of the
				// level, and an event only when both succeed.
				int apiResult = ApiSet.GC_MP_ZoomOutMap(mTypeInt);
				if (0 != apiResult) {
					LogUtil.log(4, "ZoomOutMap return:" + apiResult + " param:" + mTypeInt);
					return false;
				}
				
				if (ApiSet.GC_MP_GetMapScaleLevel(mTypeInt) < 0) {
					LogUtil.log(4, "GetMapScaleLevel return:" + apiResult + " param:" + mTypeInt);
					return false;
				}
			}

			MapAttrChangeEventAdapter.publishMapScaleLevelUpdated(mType);
			return true;
		}
		
		/**
		 * ズーム率を設定します。
		 *
		 * @param rate ズーム率
		 */
		public void zoom(float rate) {
			synchronized (mApiMutex) {
				// Sets a zoom rate rather than a level. The zoom-rate event is published whether
				// or not the call succeeds.
				final int apiResult = ApiSet.GC_MP_SetZoomStepRate(mTypeInt, rate);
				if (0 != apiResult) {
					LogUtil.log(4, "SetZoomStepRate return:" + apiResult + " param:" + mTypeInt + "," + rate);
				}
			}

			MapAttrChangeEventAdapter.publishMapZoomRateUpdated(mType);
		}

		/**
		 * 現在の回転角度に指定角度を加えて地図を回転します。
		 *
		 * @param angle 増減角度
		 */
		public void rotate(int angle) {
			synchronized (mApiMutex) {
				// The read and the write of the angle share one lock section, so no other ApiSet
				// call can run between them. A negative reading returns before any event.
				float newAngle = ApiSet.GC_MP_GetMapRotate(mTypeInt);
				if (newAngle < 0) {
					LogUtil.log(4, "GetMapRotate return:" + newAngle + " param:" + mTypeInt);
					return;
				}
				newAngle += (float) angle;

				// 0以上360未満に正規化
				newAngle %= ANGLE_360_DEGRESS;
				// For example, 350 plus 30 gives 380 % 360 = 20, and 10 plus -30 gives -20, which
				// becomes 340 after adding 360.
				if (newAngle < 0) {
					newAngle += ANGLE_360_DEGRESS;
				}

				final int apiResult = ApiSet.GC_MP_SetMapRotate(mTypeInt, newAngle);
				if (0 != apiResult) {
					LogUtil.log(4, "SetMapRotate return:" + apiResult + " param:" + mTypeInt + "," + newAngle);
				}
			}

			// Published even when the set call failed, but not when the first read failed.
			MapAttrChangeEventAdapter.publishMapRotateUpdated(mType);
		}

		/**
		 * 複数ルートを表示地図サイズに収めるスケールレベルを設定します。
		 */
		public void overview() {
			synchronized (mApiMutex) {
				// Both overloads pass 0 as the second argument. The scale event follows even on
				// failure.
				final int apiResult = ApiSet.GC_MP_OverviewMap(mTypeInt, 0);
				if (0 != apiResult) {
					LogUtil.log(4, "OverviewMap return:" + apiResult + " param:" + mTypeInt + ",0");
				}
			}

			MapAttrChangeEventAdapter.publishMapScaleLevelUpdated(mType);
		}

		/**
		 * 複数ルートを表示地図サイズに収めるスケールレベルを設定します。
		 *
		 * @param rect 対象領域。nullの場合は領域指定なし。
		 */
		public void overview(final Rect rect) {
			synchronized (mApiMutex) {
				final int apiResult;
				
				// A null rect falls back to the two-argument call, so overview(null) behaves like
				// overview().
				if (null != rect) {
					apiResult = ApiSet.GC_MP_OverviewMap(mTypeInt, 0, rect);
				}
				else {
					apiResult = ApiSet.GC_MP_OverviewMap(mTypeInt, 0);
				}

				if (0 != apiResult) {
					LogUtil.log(4, "OverviewMap return:" + apiResult + " param:" + mTypeInt + ",0");
				}
			}

			MapAttrChangeEventAdapter.publishMapScaleLevelUpdated(mType);
		}

		/**
		 * 地図移動開始要求を行います。
		 */
		public void startMapMove() {
			
			synchronized (mApiMutex) {
				// startMapMove, endMapMove and startMapZoom only log a failure. Of these paired
				// calls, only endMapZoom publishes an event.
				final int apiResult = ApiSet.GC_MP_StartMapMove(mTypeInt);
				if (0 != apiResult) {
					LogUtil.log(4, "StartMapMove return:" + apiResult + " param:" + mTypeInt);
				}
			}
		}

		/**
		 * 地図移動終了要求を行います。
		 */
		public void endMapMove() {

			synchronized (mApiMutex) {
				final int apiResult = ApiSet.GC_MP_EndMapMove(mTypeInt);
				if (0 != apiResult) {
					LogUtil.log(4, "EndMapMove return:" + apiResult + " param:" + mTypeInt);
				}
			}
		}

		/**
		 * 地図縮尺率開始要求を行います。
		 */
		public void startMapZoom() {
			
			synchronized (mApiMutex) {
				final int apiResult = ApiSet.GC_MP_StartMapZoomStep(mTypeInt);
				if (0 != apiResult) {
					LogUtil.log(4, "StartMapZoomStep return:" + apiResult + " param:" + mTypeInt);
				}
			}
		}

		/**
		 * 地図縮尺終了要求を行います。
		 */
		public void endMapZoom() {
			
			synchronized (mApiMutex) {
				// Only a successful end of a zoom step publishes the scale event, because that is
				// where the level has settled.
				final int apiResult = ApiSet.GC_MP_EndMapZoomStep(mTypeInt);
				if (0 != apiResult) {
					LogUtil.log(4, "EndMapZoomStep return:" + apiResult + " param:" + mTypeInt);
					return;
				}
			}

			MapAttrChangeEventAdapter.publishMapScaleLevelUpdated(mType);
		}
		
		/**
		 * 地図の中心付近の道路名を取得します。
		 *
		 * @return 地図の中心付近の道路名(常に空文字列)。
		 */
		public String getNearestRoadName() {
			final StringBuilder sb = new StringBuilder(256);

			return sb.toString();
		}

		/**
		 * 地図の中心付近の住所名を取得します。
		 *
		 * @return 地図の中心付近の住所名(常に空文字列)。
		 */
		public String getNearestAddressName() {
			final StringBuilder sb = new StringBuilder(256);

			return sb.toString();
		}

		/**
		 * レイアウトサイズを設定済みかを取得します。
		 *
		 * @return 設定済みの場合:true、設定していない場合:false。
		 */
		private boolean hasConfigured() {
			return mHasConfigured;
		}

		/**
		 * 地図のビューポートのコンテキストを地図に反映します。
		 *
		 * @param state
		 *		復元する地図のビューポートのコンテキスト。
		 */
		private void restoreState(MapViewportContext state) {
			// A null state still publishes restore-completed, so listeners get that event on the
			// null path and on the normal path.
			if (null == state) {
				MapAttrChangeEventAdapter.publishRestoreCompleted(mType);
				LogUtil.log(4, "param error.");
				return;
			}

			synchronized (mApiMutex) {
				final StringBuffer log = new StringBuffer();
				log.append("Restore\nMapViewportContext");

				// Any map move and zoom step are ended first, with their results ignored, before
				// the saved values are applied.
				ApiSet.GC_MP_EndMapMove(mTypeInt);
				ApiSet.GC_MP_EndMapZoomStep(mTypeInt);

				log.append("\n mode:" + state.getMapDisplayMode().toString());
				// A failure at each step is only appended to the log text and the later steps
				// still run, so a restore can be partly applied.
				int apiResult = ApiSet.GC_MP_SetMapDispMode(mTypeInt, state.getMapDisplayMode().toInteger());
				if (0 != apiResult) {
					log.append("->error:" + apiResult);
				}

				log.append("\n rotate:" + state.getRotate());
				float rotationRange;
				// Normalised like setRotate, so a saved -45 becomes 315. A NaN survives the modulo
				// and is replaced by 0 on the next line.
				if (state.mRotate < 0) {
					rotationRange = state.mRotate % ANGLE_360_DEGRESS + ANGLE_360_DEGRESS;
				} else {
					rotationRange = state.mRotate % ANGLE_360_DEGRESS;
				}
				// NaNの場合は0として扱う
				final float restoreRotate = Float.isNaN(rotationRange) ? 0 : rotationRange;
				apiResult = ApiSet.GC_MP_SetMapRotate(mTypeInt, restoreRotate);
				if (0 != apiResult) {
					log.append("->error:" + apiResult);
				}

				log.append("\n moveWithCar:" + String.valueOf(state.isMapMoveWithCar()));
				apiResult = ApiSet.GC_MP_SetMapMoveWithCar(mTypeInt, state.isMapMoveWithCar());
				if (0 != apiResult) {
					log.append("->error:" + apiResult);
				}

				// 自車追従しない場合のみ中心座標を復元する
				if (!state.isMapMoveWithCar()) {
					// The saved centre is set with the same longitude-first call that
					// setCursorCoord uses.
					final GeoPoint geo = state.getMapCenter();
					if (null != geo) {
						log.append("\n geo:" + geo.getLatitudeInWgs84() + "," + geo.getLongitudeInWgs84());
						apiResult = ApiSet.GC_MP_SetMapCursorCoord(
								mTypeInt,
								geo.getLongitudeInWgs84(),
								geo.getLatitudeInWgs84());
						if (0 != apiResult) {
							log.append("->error:" + apiResult);
						}
					}
				}

				log.append("\n scale:" + state.getScaleLevel() + "(" + state.mScaleRange + ")");
				// Restores the level and the saved scale factor in one call.
				apiResult = ApiSet.GC_MP_SetMapScaleLevel(mTypeInt, state.getScaleLevel(), state.mScaleRange);
				if (0 != apiResult) {
					log.append("->error:" + apiResult);
				}

				if (state.hasRect()) {
					// The saved rect is clamped to at least 1x1, as in setViewportRect, and only
					// recorded for onDrawFrame to apply. No rect event is published here, only
					// restore-completed.
					final Rect rect = new Rect(state.getRect());

					if (rect.width() <= 0 || rect.height() <= 0) {
						rect.right = rect.left + 1;
						rect.bottom = rect.top + 1;
					}

					mRect.left = rect.left;
					mRect.top = rect.top;
					mRect.right = rect.right;
					mRect.bottom = rect.bottom;

					mHasRect = true;
					mChangeRect = true;
					log.append("\n rect:" + rect.left
							+ "\n rect:" + rect.top
							+ "\n rect:" + rect.right
							+ "\n rect:" + rect.bottom);
				}

				LogUtil.log(2, log.toString());
			}

			MapAttrChangeEventAdapter.publishRestoreCompleted(mType);
		}

		/**
		 * 現在の地図の状態を地図のビューポートのコンテキストに書き込みます。
		 *
		 * @param dest
		 *		書き込み先。
		 */
		private void getMapViewportContext(MapViewportContext dest) {
			if (null == dest) {
				LogUtil.log(4, "dest is null.");
				return;
			}

			// Each getter below takes mApiMutex separately, so the snapshot is not atomic against
			// other threads changing the map between calls. A failed getter stores its error
			// value, for example a negative scale level; a failed display mode read keeps dest's
			// previous mode. The rect is copied only when one has been set, otherwise dest keeps
			// its previous rect and flag.
			final MapDisplayMode displayMode = getDisplayMode();
			if (null != displayMode) {
				dest.setMapDisplayMode(displayMode);
			}
			dest.setIsMapMoveWithCar(isTrackingCurrentLocation());
			dest.setMapCenter(getCursorCoord());
			dest.setScaleLevel(getScaleLevel());

			final SMMapScaleParam param = new SMMapScaleParam();
			getMapScaleParam(param);
			// scaleRange comes from a freshly built SMMapScaleParam, so after a failed read it
			// holds that object's initial value.
			dest.setScaleRange(param.scaleRange);

			dest.setRotate(getRotate());
			if (mHasRect) {
				dest.setRect(getViewportRect());
			}
		}

		/**
		 * 地図のビューポートのコンテキスト(Parcelable)。<br>
		 */
		public static class MapViewportContext implements Parcelable {
			/**
			 * 地図の中心座標。
			 */
			private GeoPoint mMapCenter;

			/**
			 * スケールレベル。
			 */
			private int mScaleLevel;
			
			/**
			 * 地図スケール倍率。
			 */
			private float mScaleRange;

			/**
			 * 回転角度。
			 */
			private float mRotate;

			/**
			 * 地図の表示モード。
			 */
			private MapDisplayMode mMapDisplayMode;

			/**
			 * 自車位置に移動させるか。
			 */
			private boolean mIsMapMoveWithCar;

			/**
			 * 座標を設定済みか。
			 */
			private boolean mHasRect;
			/**
			 * 座標。
			 */
			private Rect mRect;

			/**
			 * コンストラクタ。 <br>
			 * 地図コンテキストを生成後は、適切な値を設定する必要があります。
			 */
			public MapViewportContext() {
				// Defaults are scale level 1, factor 1.0, rotation 0, NORTHUP, tracking on and no
				// rect. Restoring an untouched context applies these and skips the centre, because
				// tracking is on.
				mMapCenter = new GeoPoint();
				mScaleLevel = 1;
				mScaleRange = 1.00f;
				mRotate = 0;
				mMapDisplayMode = MapDisplayMode.NORTHUP;

				mIsMapMoveWithCar = true;
				mHasRect = false;
				mRect = new Rect();
			}

			/**
			 * ユーザが直接インスタンスを生成することは無いコンストラクタ。<br>
			 * 構造化されたデータをMapViewportContextオブジェクトに戻すため、ライブラリによって自動的に呼び出される。<br>
			 *
			 * @param src
			 * 		構造化されたデータ。
			 */
			MapViewportContext(Parcel src) {
				mMapCenter = new GeoPoint();
				mScaleLevel = 1;
				mScaleRange = 1.00f;
				mRotate = 0;
				mMapDisplayMode = MapDisplayMode.NORTHUP;

				mIsMapMoveWithCar = true;
				mHasRect = false;
				mRect = new Rect();
				
				// Defaults are set first and then overwritten in exactly the order writeToParcel
				// writes, so changing one side needs the same change on the other.
				mMapCenter = src.readParcelable(GeoPoint.class.getClassLoader());
				mScaleLevel = src.readInt();
				mScaleRange = src.readFloat();
				mRotate = src.readFloat();
				mMapDisplayMode = MapDisplayMode.valueOf(src.readInt());
				// Booleans travel as ints, and any non-zero value reads back as true.
				mIsMapMoveWithCar = 0 != src.readInt();
				mHasRect = 0 != src.readInt()? true: false;
				mRect = src.readParcelable(Rect.class.getClassLoader());
			}
			
			/**
			 * ディープコピーを実現するためのコンストラクタ。<br>
			 *
			 * @param src
			 *		コピー元
			 */
			MapViewportContext(final MapViewportContext src) {
				mMapCenter = new GeoPoint();
				mScaleLevel = 1;
				mScaleRange = 1.00f;
				mRotate = 0;
				mMapDisplayMode = MapDisplayMode.NORTHUP;

				mIsMapMoveWithCar = true;
				mHasRect = false;
				mRect = new Rect();
				
				// The GeoPoint and Rect are new objects, so this copy can be changed without
				// touching src.
				mMapCenter = new GeoPoint(src.mMapCenter);
				mScaleLevel = src.mScaleLevel;
				mScaleRange = src.mScaleRange;
				mRotate = src.mRotate;

				mMapDisplayMode = src.mMapDisplayMode;
				mIsMapMoveWithCar = src.mIsMapMoveWithCar;
				
				mHasRect = src.mHasRect;
				mRect = new Rect(src.mRect);
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public int describeContents() {
				return 0;
			}

			/**
			 * 構造化されたオブジェクトのデータを書き込みます。
			 *
			 * @param dest
			 * 		構造化されたオブジェクトのデータを書き込み先。
			 * @param flags
			 *		追加フラグ。
			 */
			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// The order is centre, level, factor, rotation, mode as int, tracking flag, rect
				// flag, rect. MapViewportContext(Parcel) reads the same order.
				dest.writeParcelable(mMapCenter, flags);
				dest.writeInt(mScaleLevel);
				dest.writeFloat(mScaleRange);

				dest.writeFloat(mRotate);
				// The mode is written as its integer and rebuilt through
				// MapDisplayMode.valueOf(int) when read.
				dest.writeInt(mMapDisplayMode.toInteger());
				
				dest.writeInt(mIsMapMoveWithCar ? 1: 0);
				dest.writeInt(mHasRect ? 1: 0);
				dest.writeParcelable(mRect, flags);
			}

			/**
			 * 地図の中心位置を取得します。
			 *
			 * @return 地図の中心位置。
			 */
			public GeoPoint getMapCenter() {
				// Returns a new GeoPoint, so callers cannot change the stored centre.
				return new GeoPoint(mMapCenter);
			}

			/**
			 * 地図の中心位置を設定します。
			 *
			 * @param mapCenter
			 * 		地図の中心位置。
			 *
			 * 	引数のコピーを保持するため、この引数に与えたオブジェクトの状態変化による
			 * 	データ整合が合わなくなることを防ぐ。
			 */
			public void setMapCenter(GeoPoint mapCenter) {
				mMapCenter = new GeoPoint(mapCenter);
			}

			/**
			 * スケールレベルを取得します。
			 *
			 * @return スケールレベル。
			 */
			public int getScaleLevel() {
				return mScaleLevel;
			}

			/**
			 * スケールレベルを設定します。 <br>
			 *
			 * @param scaleLevel
			 * 		スケールレベル
			 *
			 * @see MapViewport#getScaleLevel
			 */
			public void setScaleLevel(int scaleLevel) {
				mScaleLevel = scaleLevel;
			}

			/**
			 * 地図スケール倍率を取得します。
			 * 
			 * @return 地図スケール倍率。
			 */
			public float getScaleRange() {
				return mScaleRange;
			}

			/**
			 * 地図スケール倍率を設定します。
			 * 
			 * @param scaleRange 地図スケール倍率。
			 */
			public void setScaleRange(float scaleRange) {
				mScaleRange = scaleRange;
			}

			/**
			 * 回転角度を取得します。 <br>
			 *
			 * @return 回転角度。
			 *
			 * @see MapViewport#getRotate
			 */
			public float getRotate() {
				return mRotate;
			}

			/**
			 * 回転角度を設定します。 <br>
			 *
			 * @param rotate
			 * 	回転角度
			 *
			 * @see MapViewport#setRotate(int)
			 */
			public void setRotate(float rotate) {
				mRotate = rotate;
			}

			/**
			 * 表示モードを取得します。 <br>
			 *
			 * @return mapDisplayMode
			 * 	表示モード
			 */
			public MapDisplayMode getMapDisplayMode() {
				return mMapDisplayMode;
			}

			/**
			 * 表示モードを設定します。 <br>
			 *
			 * @param mapDisplayMode
			 * 	マップ表示モード
			 */
			public void setMapDisplayMode(MapDisplayMode mapDisplayMode) {
				mMapDisplayMode = mapDisplayMode;
			}

			/**
			 * 自車追従動作を行うか否かを取得します。 <br>
			 *
			 * @return true:行う。false:行わない。
			 * 
			 * @see MapViewport#isTrackingCurrentLocation
			 */
			public boolean isMapMoveWithCar() {
				return mIsMapMoveWithCar;
			}

			/**
			 * 自車追従動作を行うか否かを設定します。 
			 *
			 * @param isMapMoveWithCar
			 * 	true:行う。false:行わない。
			 *
			 * @see MapViewport#setTrackingCurrentLocation
			 */
			public void setIsMapMoveWithCar(boolean isMapMoveWithCar) {
				mIsMapMoveWithCar = isMapMoveWithCar;
			}
			
			/**
			 * ビューポート領域を設定済みかを取得します。
			 *
			 * @return ビューポート領域を設定済みの場合:true、設定していない場合:false。
			 */
			public boolean hasRect() {
				return mHasRect;
			}

			/**
			 * ビューポートの領域(Rect)を取得します。
			 *
			 * @return ビューポートの領域(Rect)。
			 */
			public Rect getRect() {
				return new Rect(mRect);
			}

			/**
			 * ビューポートの領域(Rect)を設定します。
			 *
			 * @param rect
			 *		ビューポートの領域(Rect)。
			 */
			public void setRect(Rect rect) {
				// Copies the four edges into the existing mRect, so the caller's Rect is not kept,
				// and then marks the rect as set.
				mRect.left = rect.left;
				mRect.top = rect.top;
				mRect.right = rect.right;
				mRect.bottom = rect.bottom;
				mHasRect = true;
			}

			/**
			 * Android OSに構造化されたオブジェクトを生成させるためのCreatorです。<br>
			 * 構造化されたParcelオブジェクトからの生成を自動化します。
			 */
			public static final Parcelable.Creator<MapViewportContext> CREATOR =
					new Parcelable.Creator<MapViewportContext>() {
						@Override
						public MapViewportContext createFromParcel(Parcel source) {
							return new MapViewportContext(source);
						}

						@Override
						public MapViewportContext[] newArray(int size) {
							return new MapViewportContext[size];
						}
					};

			/**
			 * サイドエフェクトが起きないコピー実行 
			 * @param dest	コピー先
			 * @param src	コピー元
			 */
			public static void copy(MapViewportContext dest, MapViewportContext src) {
				// Unlike the copy constructor, this fills an existing dest in place: it keeps
				// dest's Rect object and replaces its GeoPoint. Both arguments are dereferenced,
				// so neither may be null.
				dest.mMapCenter = new GeoPoint(src.mMapCenter);
				dest.mScaleLevel = src.mScaleLevel;
				dest.mScaleRange = src.mScaleRange;
				dest.mRotate = src.mRotate;
				dest.mMapDisplayMode = src.mMapDisplayMode;
				dest.mIsMapMoveWithCar = src.mIsMapMoveWithCar;
				dest.mHasRect = src.mHasRect;
				dest.mRect.left = src.mRect.left;
				dest.mRect.top = src.mRect.top;
				dest.mRect.right = src.mRect.right;
				dest.mRect.bottom = src.mRect.bottom;
			}
		}
		/**
		 * 360度を設定用 
		 */
		private static final int ANGLE_360_DEGRESS = 360;		
	}
}
