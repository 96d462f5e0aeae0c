/*
 * Hosts an OpenGL map surface inside a RelativeLayout and draws it only on request, while its
 * MapRenderer hands each GL callback to the MapDisplay singleton. Callers pair onResume and
 * onPause. Resume restores the map context for the given MapGroup, resumes MapDisplay, registers
 * the invalidate, location and display-mode listeners and requests a frame. Pause requests a last
 * frame, saves the context and unregisters the listeners. Each listener and requestRender lead
 * into renderMap, which rebuilds alert icons in a static UDI list passed to MapDisplay when alert
 * display is on, then asks the surface for a frame.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.commons.AlertFact;
import jp.co.elbelio.smsfv.aa.nfx.model.DayNightMode;
import jp.co.elbelio.smsfv.aa.nfx.model.MapAttrChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.MapAttrChangeEventListenerAdapter;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayState;
import jp.co.elbelio.smsfv.aa.nfx.model.MapInvalidateEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.MapType;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocationChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.navicore.AlertPos;
import jp.co.elbelio.smsfv.aa.nfx.navicore.DynamicUdi;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * MAP表示機能を実現するクラス<br>
 * GLSurfaceViewに対する、描画処理やライフサイクルのI/Fを提供する
 */
public class MapsViewGroup extends RelativeLayout {
	/** UDIアイコンID */
	public static final int UDI_POINT_ICON_ID = 3;
	public static final int UDI_CAR_MARK_ICON_ID = 5;
	public static final int UDI_TURN_POINT_ICON_ID = 27;

	/** アラートアイコン表示判定可能スケールレベル */
	public static final int DISP_ALERT_ICON_SCALE_LEVEL = 4;
	
	/** MAP描画サーフェス */
	private GLSurfaceView mMapSurface = null;

	/** Mapライブラリ機能を呼び出すレンダラ */
	private MapRenderer mRenderer = new MapRenderer();
	
	/** 非表示時に保持するMAPコンテキスト */
	private MapDisplay.MapContext mMapDisplaySavedState = null;
	
	/**
	 * When true, each renderMap call rebuilds the alert icons before requesting a frame; it is set
	 * through setDispAlertIcon.
	 */
	private boolean mDispAlertIcon = false;
	private AlertFact mAlertFact = null;
	/**
	 * Static, so every MapsViewGroup instance shares this one list; it goes to MapDisplay whole,
	 * and only entries carrying an alert icon ID are ever removed here.
	 */
	private static final List<DynamicUdi> mDynamicUdiList = new ArrayList<DynamicUdi>();
	
	/** アンチエイリアスの使用/未使用（ポイント・ライン表示の滑らかさ） */
	private static final boolean ENABLE_ANTI_ALIAS = false;
	
	/**
	 * MAPレイアウトコンストラクタ
	 * 
	 * @param context 呼元コンテキスト
	 */
	public MapsViewGroup(Context context) {
		super(context);
		// isInEditMode is true in a layout editor, where init is skipped so no layout is inflated
		// and no GL surface is set up; each constructor has the same guard.
		if (isInEditMode() == false) {
			init(context);
		}
	}

	/**
	 * MAPレイアウトコンストラクタ
	 * 
	 * @param context 呼元コンテキスト
	 * @param attrs レイアウト属性
	 */
	public MapsViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode() == false) {
			init(context);
		}
	}

	/**
	 * MAPレイアウトコンストラクタ
	 * 
	 * @param context 呼元コンテキスト
	 * @param attrs レイアウト属性
	 * @param defStyle レイアウトスタイルID
	 */
	public MapsViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode() == false) {
			init(context);
		}
	}

	/**
	 * MAPレイアウトの初期化処理
	 * 
	 * @param context 呼元コンテキスト
	 */
	private void init(Context context) {
		// The view is inflated without a parent and then added, so it becomes a child of this
		// layout and the findViewById calls below can search inside it.
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ns100a_sample_maps_view_group, null);
		addView(view);

		if (isInEditMode() == false) {
			// Starts as an empty context, so restoreMapContext has something to restore for groups
			// other than MAIN before the first pause saves a real one.
			mMapDisplaySavedState = new MapDisplay.MapContext();
			mMapSurface = (GLSurfaceView) findViewById(R.id.glsurfaceview_main_map);
			// setRenderer has to run before setRenderMode, because GLSurfaceView starts its render
			// thread in setRenderer and setRenderMode needs that thread.
			mMapSurface.setRenderer(mRenderer);
			/* requestRender()を呼ぶタイミングで地図が描画されるようにする */
			mMapSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			mAlertFact = new AlertFact(context.getResources());
		}
	}

	/**
	 * View サイズ変更イベントハンドラ
	 * 
	 * @param w 新Viewサイズ
	 * @param h 新Viewサイズ
	 * @param oldw 旧Viewサイズ
	 * @param oldh 旧Viewサイズ
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 描画キャッシュの破棄
	 */
	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		mMapSurface.destroyDrawingCache();
	}

	/**
	 * Map レイアウト更新処理<br>
	 * Viewサイズを取得する
	 */
	public void refreshMapLayout() {
		int width = this.getWidth();
		int height = this.getHeight();
	}

	/**
	 * Life Cycle OnResume ハンドラ<br>
	 * 画面を識別するMapGroupによりステートを変更する
	 * 
	 */
	public void onResume() {
		// INDIVIDUAL is neither INIT nor MAIN, so restoreMapContext takes its default branch and
		// restores this view's own saved copy.
		onResume(MapDisplayState.MapGroup.INDIVIDUAL);
	}
	
	/**
	 * Life Cycle OnResume ハンドラ<br>
	 * 各アクティビティ毎に使用されるMAP（コントローラ含む）のオーナを指定する
	 * 
	 * @param  mode MAPオーナ
	 */
	public void onResume(MapDisplayState.MapGroup mode)
	{
		LogUtil.log(1, "Call");
		mMapSurface.onResume();
		// 状態保存されたMAPコンテキストに切り替え
		restoreMapContext(mode);
		MapDisplay.getInstance().onResume();
		// リスナの設定
		setupListener();

		// Draws at least one frame after resume, since the surface draws only when a frame is
		// requested.
		requestRender();
		LogUtil.log(1, "Exit");
	}
		
	/**
	 * MAPモードによりコンテキストを復帰させる
	 * 
	 * アクティビティを跨いでのコンテキストは異なるため別Instanceを保持し切り替える
	 * 
	 * @param mode MapGroup
	 * 
	 */
	private void restoreMapContext(MapDisplayState.MapGroup mode)
	{
		switch(mode)
		{
		// INIT keeps whatever context MapDisplay holds at the moment.
		case INIT:
			break;
		case MAIN:
			// MAIN uses the one context kept in MapDisplayState for that group, not this view's
			// own copy.
			MapDisplay.MapContext ctx = MapDisplayState.getInstance().getMapContext(mode);
			MapDisplay.getInstance().restoreMapContext(ctx);
			break;
		default:
			// Any other group restores the copy this view kept at its last pause, or the empty
			// context from init if it has not paused yet.
			MapDisplay.getInstance().restoreMapContext(mMapDisplaySavedState);
			break;
		}
	}
	/**
	 * Life Cycle OnPause ハンドラ<br>
	 * ステートの保存を行う
	 * 
	 */
	public void onPause() {
		onPause(MapDisplayState.MapGroup.INDIVIDUAL);
	}
	
	/**
	 * Life Cycle OnPause ハンドラ<br>
	 * 終了時にモードコンテキストを保存する
	 * 
	 * @param  mode MAPオーナ
	 */
	public void onPause(MapDisplayState.MapGroup mode)
	{
		LogUtil.log(1, "Call");
		// Runs before mMapSurface.onPause, so the alert refresh and the frame request reach a
		// surface that is still running.
		renderMap();
		mMapSurface.onPause();

		getMapContext(mode);

		MapDisplay.getInstance().onPause();
		// Once the listeners are removed, invalidate, location and display-mode events no longer
		// request frames while paused; onResume registers them again.
		removeListener();

		LogUtil.log(1, "Exit");
	}
	
	/**
	 * MAP取り出し処理<br>
	 * ここではアクティビティ毎にMAPコンテキストを個別に保持する
	 * 
	 * @param mode Map領域制御の管理単位を表す
	 */
	private void getMapContext(MapDisplayState.MapGroup mode)
	{
		switch(mode)
		{
		case INIT:
			// なし
			break;
		case MAIN:
			{
				MapDisplay.MapContext value = MapDisplayState.getInstance().getMapContext(mode);
				MapDisplayState.getInstance().setMapContext(mode, value);
				break;
			}
		// For other groups, MapDisplay first saves its context into MapDisplayState under the
		// mode, and a new MapContext built from that entry is kept in mMapDisplaySavedState for
		// the matching restoreMapContext call.
		default:
			/* コンテキストを抽出->保持 */
			MapDisplay.getInstance().saveMapContext(mode);
			// 現在のステートを取得し、外部保存用バッファにコピー
			mMapDisplaySavedState = new MapDisplay.MapContext(MapDisplayState.getInstance().getMapContext(mode));
			break;
		}			
	}
	
	/**
	 * スムージングヒント設定
	 * @param pSmooth　ポイントヒント
	 * @param lSmooth ラインヒント
	 */
	public void setSmoothHint(int pSmooth, int lSmooth) {
		// The hints are only stored here and reach OpenGL on the GL thread in the next
		// onDrawFrame. No frame is requested, so the change shows up only after something calls
		// requestRender.
		if (mRenderer != null) {
			mRenderer.setPointSmoothHint(pSmooth);
			mRenderer.setLineSmoothHint(lSmooth);
			mRenderer.invalidate();
		}
	}

	/**
	 * Map描画フレームを要求するI/F
	 * 
	 */
	public void requestRender() {
		renderMap();
	}

	/**
	 * テーマIDを取得する<br>
	 * 未サポートのため常に0を返す
	 * @return テーマID
	 */
	public int getThemeId() {
		return 0;
	}
	
	/**
	 * テーマ切替を設定する<br>
	 * 未サポート
	 * @param  theme テーマID
	 */
	public void setTheme(final int theme) {
	}
	
	/**
	 * 昼夜表示を取得する
	 */
	public DayNightMode getDayNightMode() {
		return DayNightMode.DAY;
	}
	
	/**
	 * 昼夜表示を切り替え
	 * 
	 * @param  mod 昼夜表示切替状態
	 */
	public void setDayNightMode(final DayNightMode mod) {
	}

	/**
	 * 動的UDIファイルを指定する
	 * 
	 * @param filePath filepath
	 * @param udiName udiname
	 */
	public void loadUdiFile(final String filePath, final String udiName) {
		MapDisplay.getInstance().loadUdiFile(filePath, udiName);
	}
	
	/**
	 * Surfaceのrenderを要求する<br>
	 * アラート表示中はアラートアイコンを更新する
	 */
	private synchronized void renderMap() {
		/* renderer が生成されていれば、フレーム更新を行う */
		if (mRenderer == null) {
			LogUtil.log(4, "renderMap : MapRenderer has not been instanced yet.");
		} else {
			// Alert icons are rebuilt on each render while the flag is set, so they follow the
			// current scale level and alert list.
			if (mDispAlertIcon) {
				refleshAlert();
			}
			mMapSurface.requestRender();
		}
	}

	/**
	 * リスナ登録
	 */
	protected void setupListener() {
		MapDisplay.getInstance().addMapInvalidateListener(mMapInvalidateListener);
		MapDisplay.getInstance().addMapAttrEventListener(mMapAttrEventListener);
		NCLocator.getInstance().addLocationListener(mLocationListener);
	}

	/**
	 * リスナリリース
	 */
	protected void removeListener() {
		MapDisplay.getInstance().removeMapAttrEventListener(mMapAttrEventListener);
		NCLocator.getInstance().removeLocationListener(mLocationListener);
		MapDisplay.getInstance().removeMapInvalidateListenerHelper(mMapInvalidateListener);
	}

	/**
	 * MAP無効化イベントリスナ
	 */
	private MapInvalidateEventListener mMapInvalidateListener = new MapInvalidateEventListener()
	{
		public void onMapInvalidated()
		{
			requestRender();
		}
	};

	/**
	 * 位置変更イベントリスナ
	 */
	private NCLocationChangeEventListener mLocationListener = new NCLocationChangeEventListener()
	{
		public void onLocationChanged()
		{
			requestRender();
		}
	};

	/**
	 * MapAttrChangeEventListener
	 */
	private MapAttrChangeEventListener mMapAttrEventListener = new MapAttrChangeEventListenerAdapter()
	{
		public void onDisplayModeUpdated(final MapType type)
		{
			requestRender();
		}
	};

	/**
	 * レンダラ<br>
	 * android api のOpenGL ESのレンダラを実装し、描画をMapDisplayへ委譲する
	 */
	private class MapRenderer implements GLSurfaceView.Renderer {

		/** フレーム更新フラグ */
		private boolean mIsInvalidate = false;

		/** スムージングヒント */
		private int pointSmoothHint = GL10.GL_DONT_CARE;
		private int lineSmoothHint = GL10.GL_DONT_CARE;

		/**
		 * フレーム更新設定<br>
		 * 次回描画時にスムージングヒントを反映させる
		 */
		public synchronized void invalidate() {
			// onDrawFrame reads and clears this flag, so a hint change is applied once, on the
			// next frame.
			mIsInvalidate = true;
		}

		public synchronized void setPointSmoothHint(int hint) {
			pointSmoothHint = hint;
		}

		public synchronized void setLineSmoothHint(int hint) {
			lineSmoothHint = hint;
		}

		/** 
		 * 初期化処理
		 * 
		 * @param gl OpenGLESへ渡すGL Object 
		 * @param config サーフェイスコンフィグレーション
		 */
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			LogUtil.log(1, "Call");
			/* MapDisplayへのイニシャライズ通知 */
			MapDisplay.getInstance().onSurfaceCreated();
			LogUtil.log(1, "Exit");
		}

		/** onSurfaceChanged
		 * 
		 * @param gl OpenGLESへ渡すGL Object 
		 * @param width newWidth
		 * @param height newHeight
		 */
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			LogUtil.log(1, "Call");
			/* MapDisplayへのサイズ変更通知 */
			MapDisplay.getInstance().onSurfaceChanged(width, height);
			LogUtil.log(1, "Exit");
		}

		/**
		 * OpenGLフレーム更新ハンドラ<br>
		 * 描画イベントに応じて呼び出される
		 * 
		 * @param gl オーナ
		 */
		@Override
		public void onDrawFrame(GL10 gl) {
			// Runs on the GL thread and reads the hints under the renderer's monitor, the same
			// lock the setters take. GL_DONT_CARE disables that smoothing capability; any other
			// value enables it and is passed on as the hint.
			if (mIsInvalidate) {
				mIsInvalidate = false;
				synchronized (this) {
					/* ポイントヒント */
					if (pointSmoothHint == GL10.GL_DONT_CARE) {
						gl.glDisable(GL10.GL_POINT_SMOOTH);
					} else {
						gl.glEnable(GL10.GL_POINT_SMOOTH);
						gl.glHint(GL10.GL_POINT_SMOOTH_HINT, pointSmoothHint);
					}
					/* ラインヒント */
					if (lineSmoothHint == GL10.GL_DONT_CARE) {
						gl.glDisable(GL10.GL_LINE_SMOOTH);
					} else {
						gl.glEnable(GL10.GL_LINE_SMOOTH);
						gl.glHint(GL10.GL_LINE_SMOOTH_HINT, lineSmoothHint);
					}
				}
			}
			/* MapDisplayのonDrawFrameを呼び出す */
			MapDisplay.getInstance().onDrawFrame();
		}
	}
	
	/*
	 * AlertIcon更新
	 */
	public synchronized void refleshAlert()
	{
		// 全既存アラートIconを削除する
		removeDynamicUdiListAlertIcon();

		// ScaleLevelが4以下の時のみ、AlertIcon追加
		if (DISP_ALERT_ICON_SCALE_LEVEL >= MapDisplay.MAIN().getScaleLevel()) {
			// Alert座標取得
			if (ApplicationStatus.getInstance().isSignIn()) {
				// Reached only when the scale level is 4 or lower (4 >= level) and the user is
				// signed in. At level 5 nothing is added, so the list pushed to MapDisplay after
				// the block holds no alert icons.
				List<AlertPos> mAlertPosList = new	ArrayList<AlertPos>();
				MapDisplay.getInstance().getAlert(mAlertPosList);
				
				for (int i=0; i< mAlertPosList.size(); i++) {
					// AlertFact returns -1 for alert types that have no icon, and those are
					// skipped; every other alert becomes a visible DynamicUdi at its latitude and
					// longitude.
					int iconId = mAlertFact.getAlertUDI(mAlertPosList.get(i).getType());
					if (-1 != iconId) {
						DynamicUdi dUdi = new DynamicUdi();
						dUdi.setmIconId(iconId);
						dUdi.setmLatitude(mAlertPosList.get(i).getLat());
						dUdi.setmLongitude(mAlertPosList.get(i).getLon());
						dUdi.setmIsShow(true);
						mDynamicUdiList.add(dUdi);
					}
				}
			}
		}

		// DynamicUdiListを設定する 
		MapDisplay.getInstance().setDynamicUdiList(mDynamicUdiList);
	}

	/*
	 * DynamicUdiListからAlert関係のアイコンを削除する
	 */
	private void removeDynamicUdiListAlertIcon() {

		// Drops every entry whose icon ID appears in mAlertFact.mAlertUDIList and leaves all other
		// entries. Iterator.remove is what allows the list to change during the loop without a
		// ConcurrentModificationException.
		for (int i = 0; i < mAlertFact.mAlertUDIList.length; i++)
		{
			for (Iterator<DynamicUdi> iter = mDynamicUdiList.iterator();
				iter.hasNext();)
			{
				DynamicUdi dUdi = iter.next();
				if (dUdi.getmIconId() == mAlertFact.mAlertUDIList[i]) {
					iter.remove();
				}
			}
		}
	}


	/*
	 * アラート表示フラグを設定
	 */
	public void setDispAlertIcon (boolean disp){
		mDispAlertIcon = disp;
		
		// Turning alerts off clears their icons and pushes the list to MapDisplay at once; turning
		// them on only sets the flag, so the icons appear at the next renderMap.
		if (false == disp) {
			// 全既存アラートIconを削除する
			removeDynamicUdiListAlertIcon();

			// DynamicUdiListを設定する 
			MapDisplay.getInstance().setDynamicUdiList(mDynamicUdiList);
		}
	}
}
