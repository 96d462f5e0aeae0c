package jp.co.elbelio.smsfv.aa.nfx.model;

import android.content.Context;

import java.io.File;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMESSAGEINFO;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * ナビコア・CComの状態と設定を管理するシングルトンクラス。
 * <P>
 * NfxManager nfxManager = NfxManager.getInstance();<br/>
 * nfxManager.setContext(context);<br/>
 */
public class NfxManager {
	/** NfxManagerのsingleton用インスタンス */
	private static NfxManager mInstance = null;
	/** システムのアプリケーションコンテキスト */
	private static Context mContext = null;
	
	/**
	 * 設定を返します。
	 * @param  なし
	 * @return  设定
	 * @exception なし
	 **/
	public NfxSetting getNfxSetting(){
		// This returns the one shared settings object, not a copy. Changes made through its public
		// setters are seen by every caller.
		synchronized(mSetting){
			return mSetting;
		}
	}
	/** 設定 */
	private NfxSetting mSetting = new NfxSetting();

	/** ナビコア(車載統合ソフト機能部)の状態 */
	private NaviCoreState mNaviCoreState = NaviCoreState.UNINITIALIZED;

	/** ナビコア・CComの状態を保護するロック */
	private final Object mStateLock = new Object();

	/** 状態がexpectの場合のみvalに変更し、変更したかを返す */
	private boolean changeNaviCoreState(NaviCoreState expect, NaviCoreState val){
		synchronized(mStateLock){
			if (mNaviCoreState != expect) return false;
			mNaviCoreState = val;
			return true;
		}
	}

	/** 状態がexpectの場合のみvalに変更し、変更したかを返す */
	private boolean changeCComState(CComState expect, CComState val){
		synchronized(mStateLock){
			if (mCComState != expect) return false;
			mCComState = val;
			return true;
		}
	}
	
	/**
	 * ナビコア(車載統合ソフト機能部)の状態を設定します。
	 * @param  NaviCoreState val
	 * @return  なし
	 * @exception なし
	 **/
	protected void setNaviCoreState(NaviCoreState val){
		synchronized(mStateLock){
			mNaviCoreState = val;
		}
	}
	
	/**
	 * ナビコア(車載統合ソフト機能部)の状態を返します。
	 * @param  なし
	 * @return  NaviCoreState
	 * @exception なし
	 **/
	public NaviCoreState getNaviCoreState(){
		synchronized(mStateLock){
			return mNaviCoreState;
		}
	}
	
	/** CComの状態 */
	private CComState mCComState = CComState.UNINITIALIZED;
	
	/**
	 * CComの状態を設定します。
	 * @param  CComState val
	 * @return  なし
	 * @exception なし
	 **/
	protected void setCComState(CComState val){
		synchronized(mStateLock){
			mCComState = val;
		}
	}
	
	/**
	 * CComの状態を返します。
	 * @param  なし
	 * @return  CComState
	 * @exception なし
	 **/
	public CComState getCComState(){
		synchronized(mStateLock){
			return mCComState;
		}
	}
	
	/** サブシステムの状態 */
	private NfxConstruct.SubSystemState mSubSystemState = NfxConstruct.SubSystemState.INIT;

	/**
	 * サブシステムの状態を設定します。
	 * @param  SubSystemState val
	 * @return  なし
	 * @exception なし
	 **/
	protected void setSubSystemState(NfxConstruct.SubSystemState val){
		synchronized(mSubSystemState){
			mSubSystemState = val;
		}
	}
	
	/**
	 * サブシステムの状態を返します。
	 * @param  なし
	 * @return  SubSystemState
	 * @exception なし
	 **/
	public NfxConstruct.SubSystemState getSubSystemState(){
		synchronized(mSubSystemState){
			return mSubSystemState;
		}
	}
	
	/**
	 * NaviCoreState(NaviCore=車載統合ソフトを指す)の状態変化をイベント登録します。
	 * @param  NaviCoreStateChangeEventListener listener
	 * @return  なし
	 * @exception なし
	 **/
	public void addNaviCoreStateChangeListener(NaviCoreStateChangeEventListener listener){
		// Registration is handed straight to the adapter's static method. Listeners are kept by
		// the adapter, not by this instance.
		NaviCoreStateChangeEventAdapter.addEventListener(listener);
	}
	
	/**
	 * NaviCoreStateの状態変化をイベント解除します。
	 * @param  NaviCoreStateChangeEventListener listener
	 * @return  なし
	 * @exception なし
	 **/
	public void removeNaviCoreStateChangeListener(NaviCoreStateChangeEventListener listener){
		NaviCoreStateChangeEventAdapter.removeEventListener(listener);
	}
	
	/**
	 * CComStateの状態変化をイベント登録します。
	 * @param  CComStateChangeEventListener listener
	 * @return  なし
	 * @exception なし
	 **/
	public void addCComStateChangeListener(CComStateChangeEventListener listener){
		CComStateChangeEventAdapter.addEventListener(listener);
	}
	
	/**
	 * CComStateの状態変化をイベント解除します。
	 * @param  CComStateChangeEventListener listener
	 * @return  なし
	 * @exception なし
	 **/
	public void removeCComStateChangeListener(CComStateChangeEventListener listener){
		CComStateChangeEventAdapter.removeEventListener(listener);
	}
	
	/**
	 * シングルトンなNfxManagerオブジェクトを取得します。
	 * @param  なし
	 * @return  NfxManagerオブジェクト
	 * @exception なし
	 **/
	public static synchronized NfxManager getInstance() {
		// The method is static synchronized, so two threads calling it for the first time still
		// get the same instance.
		if (mInstance == null) {
			mInstance = new NfxManager();
		}
		return mInstance;
	}

	/**
	 * 外部からセットされたコンテキストを返します。
	 * @param  なし
	 * @return  コンテキスト
	 * @exception なし
	 **/
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * 外部から受け取ったコンテキストを設定します。
	 * @param  context コンテキスト
	 * @return  なし
	 * @exception なし
	 **/
	public void setContext(Context context) {
		// mContext is static, so the context set here is held by the class, not by a single
		// instance. It stays until finish clears it.
		mContext = context;
	}
	
	/**
	 * アプリデータパスを基に各種パスを設定します。
	 * @param  appDataPath アプリデータパス
	 * @return  true:成功 false:失敗
	 * @exception なし
	 **/
	public boolean initNfx(String appDataPath) {
		// A null path returns false and leaves every path setting unchanged. No check is made that
		// the directory exists.
		if (appDataPath == null) {
			return false;
		}
		
		mSetting.setAppDataPath(appDataPath);
		// The data path must be set before the lines below, because they build on getDataPath().
		// For example, "/sdcard/app" gives "/sdcard/app/Data", and Image becomes
		// "/sdcard/app/Data/Image".
		mSetting.setDataPath(new File(appDataPath, "Data").toString());
		mSetting.setImagePath(new File(mSetting.getDataPath(), "Image").toString());
		mSetting.setConfigPath(new File(mSetting.getDataPath(), "Config").toString());
		mSetting.setLocatorDataPath(new File(mSetting.getDataPath(), "Locator").toString());
		// Log and the sensor DB hang off the app data path, not the Data folder. For example,
		// "/sdcard/app" gives "/sdcard/app/Log" and "/sdcard/app/Map/JPN/SensorData.db".
		mSetting.setLogPath(new File(appDataPath, "Log").toString());
		mSetting.setTracksDataPath(new File(mSetting.getDataPath(), "Tracks").toString());
		mSetting.setTempDataPath(new File(mSetting.getDataPath(), "Temp").toString());
		mSetting.setSensorDbFilePath(new File(appDataPath, "Map/JPN/SensorData.db").toString());
		return true;
	}
	
	/**
	 * CComの接続先設定を初期化します。
	 * @param  なし
	 * @return  true:成功 false:失敗
	 * @exception なし
	 **/
	public boolean initCCom() {
		// Without a context, this returns false before reading any preference, so the server
		// settings keep their previous values ("" if never set).
		if (getContext() == null) {
			return false;
		}
		Preferences pref = Preferences.getInstance();
		
		//ポータルサイト
		mSetting.setPortalSite1(pref.getString(Preferences.Key.URL1_KEY, "https://portal.example/sms/"));
		mSetting.setPortalSite2(pref.getString(Preferences.Key.URL2_KEY, "https://portal.example/sms/forgotpassword"));
		mSetting.setPortalAPI(pref.getString(
				Preferences.Key.URL3_KEY, 
				"https://portal.example/sms/services/api/rest/xml/"));
		mSetting.setSmsSpAPI(pref.getString(Preferences.Key.URL5_KEY, "https://portal.example/sms_sp/api/"));
		mSetting.setSmsAuthAPI(pref.getString(Preferences.Key.URL6_KEY, "https://portal.example/sms_auth/"));
		mSetting.setMUPSAPI(pref.getString(
				Preferences.Key.URL4_KEY,
				"http://mups.example/distribution/"));
		
		// Basic認証のIdとパスワード
		mSetting.setKeyword1(pref.getString(Preferences.Key.BASIC_ID_KEY, "YOUR_BASIC_AUTH_ID"));
		mSetting.setKeyword2(pref.getString(Preferences.Key.BASIC_PASS_KEY, "YOUR_BASIC_AUTH_PASSWORD"));
		
		LogUtil.log(1, "portalSite1 : " + mSetting.getPortalSite1());
		LogUtil.log(1, "portalSite2 : " + mSetting.getPortalSite2());
		LogUtil.log(1, "portalAPI : " + mSetting.getPortalAPI());
		LogUtil.log(1, "smsSPAPI : " + mSetting.getSmsSpAPI());
		LogUtil.log(1, "smsAuthAPI : " + mSetting.getSmsAuthAPI());
		LogUtil.log(1, "MUPSAPI : " + mSetting.getMUPSAPI());
		LogUtil.log(1, "keyword1 : " + mSetting.getKeyword1());
		// Only the value for keyword2 is replaced by a fixed mask in the log.
		LogUtil.log(1, "keyword2 : ****");
		return true;
	}
	
	/**
	 * ナビの地図データパスと利用地域を設定します。
	 * @param mapDataPath map data path.
	 * @param region   region.
	 * @return  true:成功, false:失敗
	 * @exception なし
	 **/
	public boolean initNavi(String mapDataPath,int region) {
		// A null map path returns false and leaves the region unchanged as well. The region is
		// stored without any range check.
		if (mapDataPath == null) {
			return false;
		}
		mSetting.setMapDataPath(mapDataPath);
		// The TTS path is derived from the map path just stored. For example, "/maps" gives
		// "/maps/TTS".
		mSetting.setTtsDataPath(new File(mSetting.getMapDataPath(), "TTS").toString());
		mSetting.setRegion(region);
		return true;
	}
	
	/**
	 * CComを起動します。（非同期実行）
	 * @param modelFlg フラグ
	 * @param meminfo　メッセージ情報
	 * @return なし
	 * @exception なし
	 **/
	public void startCCom(boolean modelFlg,SMMESSAGEINFO meminfo) {
		
		// The arguments are copied into final locals so the anonymous worker thread below can
		// capture them.
		final boolean msgFlg = modelFlg;
		final SMMESSAGEINFO msgInfo = meminfo;
		
		// Any state other than UNINITIALIZED is rejected here, including INITIALIZING, RELEASING
		// and RELEASED. So once CCom has been released, this method cannot start it again, and a
		// second call made during startup only gets ALREADY_INITIALIZED with code 0.
		if (!changeCComState(CComState.UNINITIALIZED, CComState.INITIALIZING)) {
			CComStateChangeEventAdapter.publishCComStateChange(CComState.ALREADY_INITIALIZED, 0);
			return;
		}
		
		setCComState(CComState.INITIALIZING);
		LogUtil.log(1, "publish CCOM_STATE_CHANGED : " + CComState.INITIALIZING);
		CComStateChangeEventAdapter.publishCComStateChange(CComState.INITIALIZING, 0);
		
		// startSMCCom runs on its own thread, so this method returns while the state is still
		// INITIALIZING. The result arrives only as a later state change event.
		Thread worker = new Thread() {
	            @Override
	            public void run() {
	            	int status = NfxSystem.getInstance().startSMCCom(msgFlg, msgInfo);
	                switch(status){
	                // 0および994～998は初期化済みとして扱う
	                case 0:
	                case 994:
	                case 995:
	                case 996:
	                case 997:
	                case 998:
	                	setCComState(CComState.INITIALIZED);
	                	LogUtil.log(1, "publish CCOM_STATE_CHANGED : " + CComState.INITIALIZED);
	        			// The raw status goes to listeners even on success, so they can tell a
	        			// plain 0 apart from the 994 to 998 results.
	        			CComStateChangeEventAdapter.publishCComStateChange(CComState.INITIALIZED, status);
	                	break;
	                default:
	                	setCComState(CComState.UNINITIALIZED);
	                	LogUtil.log(1, "publish CCOM_STATE_CHANGED : " + CComState.UNINITIALIZED);
	        			// Listeners receive the failing status unchanged. Unlike startNavi, which
	        			// always reports 1, this code is whatever startSMCCom returned.
	        			CComStateChangeEventAdapter.publishCComStateChange(CComState.UNINITIALIZED, status);
	                	break;
	                }
	                
	            }
	    };
	    worker.start();
	}
	
	/**
	 * NfMainSDKを起動します。（非同期実行）
	 * @param  なし
	 * @return なし
	 * @exception なし
	 **/
	public void startNavi() {
		// Only UNINITIALIZED may start. Every other state, including RELEASED after finish, is
		// answered with ALREADY_INITIALIZED and code 0.
		if (!changeNaviCoreState(NaviCoreState.UNINITIALIZED, NaviCoreState.INITIALIZING)) {
			NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NaviCoreState.ALREADY_INITIALIZED, 0);
			return;
		}
		
		setNaviCoreState(NaviCoreState.INITIALIZING);
		LogUtil.log(1, "publish NAVI_CORE_STATE_CHANGED : " + NaviCoreState.INITIALIZING);
		NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NaviCoreState.INITIALIZING, 0);
		
		// ナビコア起動前にセンサプロキシを起動
		if(!NfxSystem.getInstance().startSensorProxy()) {
			setNaviCoreState(NaviCoreState.UNINITIALIZED);
			LogUtil.log(1, "publish NAVI_CORE_STATE_CHANGED : " + NaviCoreState.UNINITIALIZED);
			NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NaviCoreState.UNINITIALIZED, 1);
			return;
		}
		
		Thread worker = new Thread() {
	            @Override
	            public void run() {
	        		// If the core fails to start, the sensor proxy started above is stopped first,
	        		// so a failed start leaves neither running. The state is then reset so
	        		// startNavi can be called again.
	        		if(!NfxSystem.getInstance().startSMCore()) {
	        			NfxSystem.getInstance().stopSensorProxy();
	        			setNaviCoreState(NaviCoreState.UNINITIALIZED);
	        			LogUtil.log(1, "publish NAVI_CORE_STATE_CHANGED : " + NaviCoreState.UNINITIALIZED);
	        			NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NaviCoreState.UNINITIALIZED, 1);
	        			return;
	        			}
	        		
	            	// The subsystem and the pairing ID list are set up only after the core has
	            	// started.
	            	NfxSystem.getInstance().startSubSystem();
	            	SMCComManeger.getInstance().setPairingIdList();
	            }
	    };
	    worker.start();
	}
	

	/**
	 * NfMainSDKの利用を一時終了します。
	 * @param  なし
	 * @return なし
	 * @exception なし
	 **/
	public void pauseNavi() {
		// Pausing is allowed only from INITIALIZED. Calls in any other state return without
		// publishing an event.
		if(getNaviCoreState() != NaviCoreState.INITIALIZED){
			return;
		}
		
		setNaviCoreState(NaviCoreState.PAUSING);
		LogUtil.log(1, "publish NAVI_CORE_STATE_CHANGED : " + NaviCoreState.PAUSING);
		NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NaviCoreState.PAUSING, 0);
        
        // 本処理は同期処理で実行する。
		NfxSystem.getInstance().stopSubSystem();
		
		// PAUSED is published only after stopSubSystem has returned on the caller's thread, so
		// listeners never see PAUSED while the subsystem is still stopping.
		setNaviCoreState(NaviCoreState.PAUSED);
		LogUtil.log(1, "publish NAVI_CORE_STATE_CHANGED : " + NaviCoreState.PAUSED);
		NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NaviCoreState.PAUSED, 0);
	}
	
	/**
	 * 一時終了していたNfMainSDKの利用を再開します。
	 * @param  なし
	 * @return なし
	 * @exception なし
	 **/
	public void resumeNavi() {
		// Resuming is allowed only from PAUSED. The state moves to RESUMING before the worker is
		// created.
		if (getNaviCoreState() != NaviCoreState.PAUSED) {
			return;
		}
		
		setNaviCoreState(NaviCoreState.RESUMING);
		LogUtil.log(1, "publish NAVI_CORE_STATE_CHANGED : " + NaviCoreState.RESUMING);
		NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NaviCoreState.RESUMING, 0);
        
		// Unlike pauseNavi, the subsystem restart runs on a separate thread, so this method
		// returns right after publishing RESUMING.
		Thread worker = new Thread() {
            @Override
            public void run() {
            	// 本処理は非同期で実行する。
            	NfxSystem.getInstance().startSubSystem();
            }
        };
        worker.start();
		
	}

	/**
	 * NfMainSDKの利用をすべて終了します。
	 * @param  なし
	 * @return なし
	 * @exception なし
	 **/
	public void finish() {
		// Calls to finish run one at a time on this instance. The getters and setters do not take
		// this lock.
		synchronized(this) {
			// The context is cleared first. Until setContext is called again, initCCom returns
			// false.
			mContext = null;
			
			// The navi core is released from INITIALIZED or PAUSED. In INITIALIZING or RESUMING,
			// none of the stop calls below are made and the state stays as it is.
			if (getNaviCoreState() == NaviCoreState.INITIALIZED || getNaviCoreState() == NaviCoreState.PAUSED) {
				setNaviCoreState(NaviCoreState.RELEASING);
				LogUtil.log(1, "publish NAVI_CORE_STATE_CHANGED : " + NaviCoreState.RELEASING);
				NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NaviCoreState.RELEASING, 0);
				
				// 本処理は同期処理で実行する。
				NfxSystem.getInstance().stopSubSystem();
				// The stop order is the reverse of startNavi: subsystem, then core, then sensor
				// proxy. The core is stopped while the proxy it was started on is still running.
				NfxSystem.getInstance().stopSMCore();
				
				// ナビコア終了後にセンサプロキシを終了
				NfxSystem.getInstance().stopSensorProxy();
				
				setNaviCoreState(NaviCoreState.RELEASED);
				LogUtil.log(1, "publish NAVI_CORE_STATE_CHANGED : " + NaviCoreState.RELEASED);
				NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NaviCoreState.RELEASED, 0);
			}
			
			// CCom is released only from INITIALIZED, and only after the navi core steps above
			// have finished. Listeners see RELEASING and then RELEASED.
			if (getCComState() == CComState.INITIALIZED) {
				setCComState(CComState.RELEASING);
				LogUtil.log(1, "publish CCOM_STATE_CHANGED : " + CComState.RELEASING);
				CComStateChangeEventAdapter.publishCComStateChange(CComState.RELEASING, 0);
				
				// 本処理は同期処理で実行する。
				NfxSystem.getInstance().stopSMCCom();
				
				setCComState(CComState.RELEASED);
				LogUtil.log(1, "publish CCOM_STATE_CHANGED : " + CComState.RELEASED);
				CComStateChangeEventAdapter.publishCComStateChange(CComState.RELEASED, 0);
			}
		}
		LogUtil.log(1, "finished.");
	}
	
	/**
	 * 位置情報の提供依頼を始めます。
	 * @param  なし
	 * @return なし
	 * @exception なし
	 **/
	public void startUpdatingLocation(){
		// This only switches GPS on the sensor proxy. It does not check the navi core state.
		NfxSystem.getInstance().enableSensorProxyGPS(true);
	}
	
	/**
	 * 位置情報の提供依頼を終了します。
	 * @param  なし
	 * @return なし
	 * @exception なし
	 **/
	public void stopUpdatingLocation(){
		NfxSystem.getInstance().enableSensorProxyGPS(false);
	}
	
	/**
	 * 画面遷移を行う．
	 * @param screenMenu 画面
	 */
	public void screenMove(ScreenMoveEventListener.ScreenMenu screenMenu) 
	{
		// The request is sent before it is logged, so the log line appears after the listeners
		// have been called.
		ScreenMoveEventAdapter.requestScreenMove(screenMenu);
		LogUtil.log(1, "requestScreenMove : " + screenMenu );
	}
	
	/**
	 * 画面遷移要求のリスナを登録する．
	 * @param listener リスナ
	 */
	public void addScreenMoveEventListener(ScreenMoveEventListener listener)
	{
		ScreenMoveEventAdapter.addEventListener(listener);
	}
	
	/**
	 * 画面遷移要求のリスナを解除する．
	 * @param listener リスナ
	 */
	public void removeScreenMoveEventListenerr(ScreenMoveEventListener listener)
	{
		ScreenMoveEventAdapter.removeEventListener(listener);
	}
	
	/**
	 * ログイン状態変更を通知する．
	 * @param loginState ログイン状態
	 */
	public void changeLoginState(LoginStateChangeEventListener.LoginState loginState)
	{
		LoginStateChangeEventAdapter.changeLoginState(loginState);
	}
	
	/**
	 * ログイン状態変更のリスナを登録する． 
	 * @param listener リスナ
	 */
	public void addLoginStateChangeEventListener(LoginStateChangeEventListener listener)
	{
		LoginStateChangeEventAdapter.addEventListener(listener);
	}
	
	/**
	 * ログイン状態変更のリスナを解除する． 
	 * @param listener リスナ
	 */
	public void removeLoginStateChangeEventListener(LoginStateChangeEventListener listener)
	{
		LoginStateChangeEventAdapter.removeEventListener(listener);
	}
    
    /**
     * NfxManagerクラスの設定を保持するクラス
     **/
	 public static class NfxSetting
	 {
	     /**
	      * The constructor is private, so only the enclosing NfxManager can create settings. It
	      * holds the single instance returned by getNfxSetting.
	      */
	     private NfxSetting(){}
	   
	     /** ナビ(車載統合部)のアプリデータフォルダパス */
	     private String mAppDataPath = "";
	   
	     /** 地図データパス */
	     private String mMapDataPath = "";

	     /** Locatorデータパス */
	     private String mLocatorDataPath = "";
	   
	     /** ナビ(車載統合部)のデータパス */
	     private String mDataPath = "";
	     
	     /** 設定ファイルのパス */
	     private String mConfigPath = "";
	     
	     /** イメージデータのパス */
	     private String mImagePath = "";
	     
	   
	     /** ナビ(車載統合部)のログパス */
	     private String mLogPath = "";
	     
	     /** TTSデータパス */
	     private String mTtsDataPath = "";
	     
	     /** Locatorエンジン用：Track記録パス */
	     private String mTracksDataPath = "";
	     
	     /** Locatorエンジン用：Tempパス  */
	     private  String mTempDataPath ="";
	     
	     /** センサー情報DBパス */
	     private  String mSensorDbFilePath ="";
	     
	    /** ポータルサイト 1 */
	     private String mPortalSite1 = "";
	     
	    /** ポータルサイト 2 */
	     private String mPortalSite2 = "";
	   
	    /** ポータル(APIサーバ) */
	     private String mPortalAPI = "";
	   
	    /** smsspapiサーバ */
	     private String mSmsSpAPI = "";
	     
	    /** smsauthapiサーバ */
	     private String mSmsAuthAPI = "";
	     
	    /** MUPS(APIサーバ) */
	     private String mMUPSAPI = "";
	   
	    /** Basic認証のID */
	     private String mKeyword1 = "";
	   
	    /** Basic認証のパスワード */
	     private String mKeyword2 = "";
	   
	    /** 利用地域 */
	     private int mRegion = 0;
	     
	    /** ログイン後にポータルから取得されるｵｰｻﾞ識別子 */
	     private String mSigninUserGuid = "";
		   
	    /** アプリバージョン */
	     private String mAppVersion = "";
		    
	    /** ナビ(車載統合部)の音声データパス */
	     private String mVoiceDataPath = "";
		   
	    /** ドメイン */
	     private String mPortalUri = "";
		   
	    /** 位置情報取得方法 */
	     private int mLocation = 0;
	     
	    /** 利用シーン */
	     private String mUseScene = "";
	     
	    /** トーク通知 */
	     private String mTalkNotification = "";
	     
	    /** GCM（Google Cloud Messaging）通知登録 */
	     private String mGcmNotificationRegistration = "";
	     
	    /** GCM Registration ID */
	     private String mGcmRegistrationId = "";
	     
	    /** 自車の位置情報通知 */
	     private String  mMyPositionInform = "";
	     
	    /** ユーザーID */
	     private String mUserId = "";
	     
	    /** パスワード */
	     private String mUserPass = "";
	     
	    /** 経路探索条件 */
	     private String mRoutePreferCond = "";
	     
	    /** アプリデバッグモード起動フラグ FALSE:通常起動MODE / TRUE:デバッグMODE */
	     private boolean mShowDebug = false;
	     
	    /** 自動経路再探索　FALSE:設定しない/ TRUE：設定する */
	     private boolean mAutoReRoute = false;
	     
	     /** 取得した端末の画面の幅（px） */
	     private int mDisplayWidth = 0;
	     
	     /** 取得した端末の画面の高さ（px） */
	     private int mDisplayHeight = 0;
	     
	     /** Androidのネットワーク位置利用有無 */
	     private boolean mNetworkLocation = false;
	     
	     /** AndroidのGPS位置利用有無 */
	     private boolean mGpsLocation = false;
	     
	     /**
		   * 端末のアプリフォルダのパスを返します。
		   * @param  なし
		   * @return  パス名
		   * @exception なし
		   **/
	     public String getAppDataPath() { return mAppDataPath; }
	   
	     /**
		   * 端末のアプリフォルダのパスを設定します。
		   * @param  パス名
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setAppDataPath(String aAppDataPath) { mAppDataPath = aAppDataPath; }
	     
	     /**
		   * 共通地図データのパスを返します。
		   * @param  なし
		   * @return  パス名
		   * @exception なし
		   **/
	     public String getMapDataPath() { return mMapDataPath; }
	   
	     /**
		   * 共通地図データのパスを設定します。
		   * @param  パス名
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setMapDataPath(String aMapDataPath) { mMapDataPath = aMapDataPath; }
	     
	     /**
		   * Locatorデータのパスを返します。
		   * @param  なし
		   * @return  パス名
		   * @exception なし
		   **/
	     public String getLocatorDataPath() { return mLocatorDataPath; }
	   
	     /**
		   * Locatorデータのパスを設定します。
		   * @param  パス名
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setLocatorDataPath(String aLocatorDataPath) { mLocatorDataPath = aLocatorDataPath; }
   
	     /**
		   * データパスを返します。
		   * @param  なし
		   * @return  データパスのパス
		   * @exception なし
		   **/
	     public String getDataPath() { return mDataPath; }
	     
	     /**
		   * システムのデータパスを設定します。
		   * @param  データパス名
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setDataPath(String aDataPath) { mDataPath = aDataPath; }
	     
	     /**
		   * イメージデータのパスを返します。
		   * @param  なし
		   * @return  データパスのパス
		   * @exception なし
		   **/
	     public String getImagePath() { return mImagePath; }
	   
	     /**
		   * イメージデータのパスを設定します。
		   * @param  パス名
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setImagePath(String aImagePath) { mImagePath = aImagePath; }
	     
	     /**
		   * 設定ファイルのデータパスを返します。
		   * @param  なし
		   * @return  データパスのパス
		   * @exception なし
		   **/
	     public String getConfigPath() { 
	    	 return mConfigPath; 
	     }
	   
	     /**
		   * 設定ファイルのデータパスを設定します。
		   * @param  パス名
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setConfigPath(String aConfigPath) { mConfigPath = aConfigPath; }
	   
	     /**
		   * アプリのログフォルダのパスを返します。
		   * @param  なし
		   * @return  パス名
		   * @exception なし
		   **/
	     public String getLogPath() { return mLogPath; }
	   
	     /**
		   * アプリのログフォルダのパスを設定します。
		   * @param  パス名
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setLogPath(String aLogPath) { mLogPath = aLogPath; }
	     
	     /**
		   * アプリの音声フォルダのパスを返します。
		   * @param  なし
		   * @return  パス名
		   * @exception なし
		   **/
	     public String getTtsDataPath() { return mTtsDataPath; }
	   
	     /**
		   * アプリの音声フォルダのパスを設定します。
		   * @param  パス名
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setTtsDataPath(String aTtsDataPath) { mTtsDataPath = aTtsDataPath; }

	     /**
		   * センサー情報DBファイルのフルパスを設定します。
		   * @param  パス名
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setSensorDbFilePath(String aSensorDbFilePath) { mSensorDbFilePath = aSensorDbFilePath; }
	     
	     /**
		   * センサー情報DBのパス返します。
		   * @param  なし
		   * @return  パス名
		   * @exception なし
		   **/
	     public String getSensorDbFilePath() { return mSensorDbFilePath; }
	     
	     /**
		   * Locatorエンジン用：Track記録パスを返します。
		   * @param  なし
		   * @return  パス名
		   * @exception なし
		   **/
	     public String getTracksDataPath() { return mTracksDataPath; }
	   
	     /**
		   * Locatorエンジン用：Track記録パスを設定します。
		   * @param  パス名
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setTracksDataPath(String aTracksPath) { mTracksDataPath = aTracksPath; }
	     
	     /**
		   * Locatorエンジン用：Tempパスを返します。
		   * @param  なし
		   * @return  パス名
		   * @exception なし
		   **/
	     public String getTempDataPath() { return mTempDataPath; }
	   
	     /**
		   * Locatorエンジン用：Tempパスを設定します。
		   * @param  パス名
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setTempDataPath(String aTempDataPath) { mTempDataPath = aTempDataPath; }
	     
	     
	     /**
		   * ポータルサイト（ログインページ）URLを1を返します。
		   * @param  なし
		   * @return  ポータルサイトURLを1
		   * @exception なし
		   **/
	     public String getPortalSite1() { return mPortalSite1; }
	     
	     /**
		   * ポータルサイト（ログインページ）URLを１設定します。
		   * @param  ポータルサイトURLを1
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setPortalSite1(String aPortalSite1) { mPortalSite1 = aPortalSite1; }
	     
	     
	     /**
		   * ポータルサイトURLを2を返します。
		   * @param  なし
		   * @return  ポータルサイトURLを2
		   * @exception なし
		   **/
	     public String getPortalSite2() { return mPortalSite2; }
	   
	     /**
		   * ポータルサイトURLを2を設定します。
		   * @param  ポータルサイトURLを2
		   * @return  なし
		   * @exception なし
		   **/
	     protected void setPortalSite2(String portalSite2) { mPortalSite2 = portalSite2; }
	   
	     /**
		   * ポータルAPIサーバのURLを返します。
		   * @param  なし
		   * @return  ポータルAPIサーバのURL
		   * @exception なし
		   **/
	     public String getPortalAPI() { return mPortalAPI; }
	   
	     /**
		   * ポータルAPIサーバのURLを設定します。
		   * @param  ポータルAPIサーバのURL
		   * @return  なし
		   * @exception なし
		   **/
	    protected void setPortalAPI(String portalAPI) { mPortalAPI = portalAPI; }
	   
	    /**
		   * smsspapiサーバのURLを返します。
		   * @param  なし
		   * @return  smsspapiサーバ  のURL
		   * @exception なし
		   **/
	    public String getSmsSpAPI() { return mSmsSpAPI; }
	   
	    /**
		   * smsspapiサーバのURLを設定します。
		   * @param  smsspapiサーバ  のURL
		   * @return  なし
		   * @exception なし
		   **/
	    protected void setSmsSpAPI(String smsspAPI) { mSmsSpAPI = smsspAPI; }
	    
	    
	    /**
		   * smsauthapiサーバのURLを返します。
		   * @param  なし
		   * @return  smsauthapiサーバ のURL
		   * @exception なし
		   **/
	    public String getSmsAuthAPI() { return mSmsAuthAPI; }
	   
	    /**
		   * smsauthapiサーバのURLを設定します。
		   * @param  smsauthapiサーバ のURL
		   * @return  なし
		   * @exception なし
		   **/
	    protected void setSmsAuthAPI(String smsAuthAPI) { mSmsAuthAPI = smsAuthAPI; }
	    
	    
	    /**
		   * MUPSAPIサーバのURLを返します。
		   * @param  なし
		   * @return  MUPSAPIサーバのURL
		   * @exception なし
		   **/
	    public String getMUPSAPI() { return mMUPSAPI; }
	   
	    /**
		   * MUPSAPIサーバのURLを設定します。
		   * @param  MUPSAPIサーバのURL
		   * @return  なし
		   * @exception なし
		   **/
	    protected void setMUPSAPI(String MUPSAPI) { mMUPSAPI = MUPSAPI;}
	   
	    /**
		   * Basic認証のIDを返します。
		   * @param  なし
		   * @return  Basic認証のID
		   * @exception なし
		   **/
	    public String getKeyword1() { return mKeyword1; }
	   
	    /**
		   * Basic認証のIDを設定します。
		   * @param  Basic認証のID
		   * @return  なし
		   * @exception なし
		   **/
	    protected void setKeyword1(String keyword1) { mKeyword1 = keyword1;}
	   
	    /**
		   * Basic認証のパスワードを返します。
		   * @param  なし
		   * @return  Basic認証のパスワード
		   * @exception なし
		   **/
	    public String getKeyword2() { return mKeyword2; }
	   
	    /**
		   * Basic認証のパスワードを設定します。
		   * @param  Basic認証のパスワード
		   * @return  なし
		   * @exception なし
		   **/
	    protected void setKeyword2(String keyword2) { mKeyword2 = keyword2;}
		    
		/**
		   * ポータルサイトのヘルプ画面のURL文字列を取得
		   * @return ポータルサイトURL文字列
		   */
    	public String getUrlPortalHelp() {
    		// These URL getters return fixed values. They are not read from Preferences and are
    		// not affected by initCCom.
    		return "https://portal.example/help/";
    	}
    	
    	
    	/**
		   * 問い合わせ画面のURL文字列を取得
		   * @return ポータルサイトURL文字列
		   */
    	public String getUrlContactUs() {
    		return "https://portal.example/contact/";
    	}
    	
		/**
		   * ポータルサイトの地図画面のURL文字列を取得
		   * @return ポータルサイトURL文字列
		   */
    	public String getUrlPortalMap() {
    		return "https://portal.example/sms/map";
    	}
    	

		/**
		   * ポータルサイトのグループ一覧画面のURL文字列を取得
		   * @return ポータルサイトURL文字列
		   */
    	public String getUrlPortalGroups() {
    		return "https://portal.example/sms_sp/srch/group/all/";
    	}
    	
    	
    	
    	/**
		   * クッキーで使用されるドメインを取得
		   * @return クッキードメイン文字列
		   */
    	public String getPortalDomain() {
    		return "portal.example";
    	}
    	
    	
    	/**
		   * （プロフィール）ユーザプロフィールURLを取得
		   * @return プロフィールURL文字列
		   */
    	public String getUrlPortalUserProfile() {
    		return "https://portal.example/sms_sp/user/profile/";
    	}
    	
    	/**
		   * （プロフィール）グループプロフィールURLを取得
		   * @return プロフィールURL文字列
		   */
    	public String getUrlPortalGroupProfile() {
    		return "https://portal.example/sms_sp/group/profile/";
    	}
    	
    	
    	/**
		   * （管理）ポータルのユーザ検索画面のURLを取得
		   * @return ユーザ検索画面のURL文字列
		   */
    	public String getUrlPortalManagementUsers() {
    		return "https://portal.example/sms_sp/srch/top/";
    	}

    	/**
		   * （管理）ポータルの質問画面へ遷移
		   * @return アプリ内ブラウザ用の質問画面のURL
		   */
    	public String getUrlPortalQuestion() {
    		return "https://portal.example/sms_sp/question/srch/";
    	}
    		
    	/**
		   * アプリ内ブラウザ用の問い合わせ画面のURLを取得
		   * @return アプリ内ブラウザ用の問い合わせ画面のURL文字列
		   */
    	public String getUrlPortalContact() {
    		return "https://portal.example/contact_sp/";
    	}
    	
    	/**
		   * パスワード再設定URLを取得
		   * @return パスワード再設定URL文字列
		   */
    	public String getUrlPortalPassword() {
    		return "https://portal.example/sms/forgotpassword_sp/";
    	}
	   
	    /**
		   * 利用地域を返します。
		   * @param  なし
		   * @return  利用地域
		   * @exception なし
		   **/
	    public int getRegion() { return mRegion; }
	   
	    /**
		   * 利用地域を設定します。
		   * @param   region   利用地域
		   * @return  なし
		   * @exception なし
		   **/
	    protected void setRegion(int Region) { mRegion = Region; }
	    
	    
	    /**
		   * ログイン後にポータルから取得されるｵｰｻﾞ識別子を取得
		   * @return 	ログイン後にポータルから取得されるｵｰｻﾞ識別子
		   */
		 public String getSigninUserGuid(){
			 return mSigninUserGuid;
		 }
		 
		 
		 /**
		   * ログイン後にポータルから取得されるｵｰｻﾞ識別子を設定
		   * @param operatorId 	ログイン後にポータルから取得されるｵｰｻﾞ識別子
		   */
		 public void setSigninUserGuid(String operatorId) {
			 // This setter is public, unlike the path and server setters, which are protected and
			 // meant to be set by NfxManager itself.
			 mSigninUserGuid = operatorId;
		 }
		 
		 
		 /**
		   * 音声データパスを取得する。
		   * @param  なし
		   * @return String 音声データパス
		   **/
		public String getVoiceDataPath() { return mVoiceDataPath; }
		 
		 
		/**
		  * 音声データパスを設定する。
		  * @param  パス名
		  * @return なし
		  **/
		protected void setVoiceDataPath(String aVoiceDataPath) { mVoiceDataPath = aVoiceDataPath; }
		
		
		/**
		   * ドメインを取得する。
		   * @param  なし
		   * @return String ドメイン
		   **/
		public String getPortalUri() { return mPortalUri; }
		 
		 
		/**
		  * ドメインを設定する。
		  * @param  ドメイン
		  * @return なし
		  **/
		protected void setPortalUri(String aPortalUri) { mPortalUri = aPortalUri; }
		
		
		 /**
		   * 位置情報取得方法を取得する。
		   * @param  なし
		   * @return int 位置情報取得方法
		   **/
		public int getLocation() { return mLocation; }
		 
		 
		/**
		  * 位置情報取得方法を設定する。
		  * @param  位置情報取得方法
		  * @return なし
		  **/
		protected void setLocation(int aLocation) { mLocation = aLocation; }
		
		
		 /**
		   * 利用シーンを取得する。
		   * @param  なし
		   * @return String 利用シーン
		   **/
		public String getUseScene() { return mUseScene; }
		 
		 
		/**
		  * 利用シーンを設定する。
		  * @param  利用シーン
		  * @return なし
		  **/
		public void setUseScene(String aUseScene) { mUseScene = aUseScene; }
		
		
		 /**
		   * トーク通知を取得する。
		   * @param  なし
		   * @return String トーク通知
		   **/
		public String getTalkNotification() { return mTalkNotification; }
		 
		 
		/**
		  * トーク通知を設定する。
		  * @param  トーク通知
		  * @return なし
		  **/
		public void setTalkNotification(String aTalkNotification) { mTalkNotification = aTalkNotification; }
		
		
		 /**
		   * GCM通知登録を取得する。
		   * @param  なし
		   * @return String GCM通知登録
		   **/
		public String getGcmNotificationRegistration() { return mGcmNotificationRegistration; }
		 
		 
		/**
		  * GCM通知登録を設定する。
		  * @param  GCM通知登録
		  * @return なし
		  **/
		public void setGcmNotificationRegistration(String aGcmNotificationRegistrationt) { mGcmNotificationRegistration = aGcmNotificationRegistrationt; }
		
		
		/**
		  * GCM Registration IDを取得する。
		  * @param  なし
		  * @return String GCM Registration ID
		  **/
		public String getGcmRegistrationId() { return mGcmRegistrationId; }
		 
		 
		/**
		 * GCM Registration IDを設定する。
		 * @param GCM Registration ID
		 * @return なし
		 **/
		public void setGcmRegistrationId(String aGcmRegistrationId) { mGcmRegistrationId = aGcmRegistrationId; }
		
		
		 /**
		   * 自車の位置情報通知を取得する。
		   * @param  なし
		   * @return String 自車の位置情報通知
		   **/
		public String getMyPositionInform() { return mMyPositionInform; }
		 
		 
		/**
		  * 自車の位置情報通知を設定する。
		  * @param  自車の位置情報通知
		  * @return なし
		  **/
		public void setMyPositionInform(String aMyPositionInform) { mMyPositionInform = aMyPositionInform; }
		
		
		/**
		 * ユーザーIDを取得する。
		 * @param  なし
		 * @return String ユーザーID
		  **/
		public String getUserId() { return mUserId; }
		 
		 
		/**
		 * ユーザーIDを設定する。
		 * @param ユーザーID
		 * @return なし
		 **/
		public void setUserId(String aUserId) { mUserId = aUserId; }
		
		/**
		 * パスワードを取得する。
		 * @param  なし
		 * @return String パスワード
		 **/
		public String getUserPass() { return mUserPass; }
		 
		 
		/**
		 * パスワードを設定する。
		 * @param パスワード
		 * @return なし
		 **/
		public void setUserPass(String aUserPass) { mUserPass = aUserPass; }
		
		/**
		 * 経路探索条件を取得する。
		 * @param  なし
		 * @return String 経路探索条件
		 **/
		public String getRoutePreferCond() { return mRoutePreferCond; }
		 
		 
		/**
		 * 経路探索条件を設定する。
		 * @param 経路探索条件
		 * @return なし
		 **/
		public void setRoutePreferCond(String aRoutePreferCond) { mRoutePreferCond = aRoutePreferCond; }
		
		/**
		 * アプリデバッグモード起動フラグを取得する。
		 * @param  なし
		 * @return boolean アプリデバッグモード起動フラグ
		  **/
		public boolean isShowDebug() { return mShowDebug; }
		 
		 
		/**
		 * アプリデバッグモード起動フラグを設定する。
		 * @param アプリデバッグモード起動フラグ
		 * @return なし
		 **/
		public void setShowDebug(boolean aShowDebug) { mShowDebug = aShowDebug; }
		
		/**
		 * 自動経路再探索フラグを取得する。
		 * @param  なし
		 * @return boolean 自動経路再探索フラグ
		  **/
		public boolean isAutoReRoute() { return mAutoReRoute; }
		 
		 
		/**
		 * 自動経路再探索フラグを設定する。
		 * @param 自動経路再探索フラグ
		 * @return なし
		 **/
		public void setAutoReRoute(boolean aAutoReRoute) { mAutoReRoute = aAutoReRoute; }
			
		/**
		 * 取得した端末の画面の幅（px）
		 * @return 画面の幅（px）
		 */
		public int getDisplayWidth() {
			return mDisplayWidth;
		}
		
		/**
		 * 取得した端末の画面の幅（px）を設定する。
		 * @param DisplayWidth 画面の幅（px）
		 */
		public void setDisplayWidth(int DisplayWidth) {
			this.mDisplayWidth = DisplayWidth;
		}
		
		/**
		 * 取得した端末の画面の高さ（px） 
		 * @return 画面の高さ（px）
		 */
		public int getDisplayHeight() {
			return mDisplayHeight;
		}
		
		/**
		 * 取得した端末の画面の高さ（px） を設定する行う。
		 * @param DisplayHeight 画面の高さ（px）
		 */
		public void setDisplayHeight(int DisplayHeight) {
			this.mDisplayHeight = DisplayHeight;
		}
		
		/**
		 * ネットワーク位置利用可否を取得する。
		 * @return true:ネットワーク位置利用可能, false:ネットワーク位置利用不可 
		 */
		public boolean isUseNetworkLocation() {
			return mNetworkLocation;
		}
		
		/**
		 * GPS位置利用可否を取得する。
		 * @return true:GPS位置利用可能, false:GPS位置利用不可 
		 */
		public boolean isUseGpsLocation() {
			return mGpsLocation;
		}
		
		/**
		 * GPS・ネットワーク位置利用可否を設定する。
		 * @param Gps true:GPS位置利用可能
		 * @param Network true:ネットワーク位置利用可能
		 */
		public void setUseLocation(boolean Gps , boolean Network) {
			// The first argument is GPS and the second is network, even though the network field
			// is assigned first.
			this.mNetworkLocation = Network;
			this.mGpsLocation = Gps;
		}
		
		/**
		   * アプリバージョンを取得
		   * @return アプリバージョン文字列
		   */
		public String getAppVersion() { 
			return mAppVersion; 
		}
		   
		/**
		   * アプリバージョンを設定
		   * 
		   * @param appVersion アプリバージョン文字列
		   */
		public void setAppVersion(String appVersion) {
			mAppVersion = appVersion;
		}
	 }
}
