/*
 * Starts a foreground service that sets up the chat database and managers, then polls position
 * data through PosManager every 60 seconds while the user is signed in. onCreate initializes first
 * and copies the sign-in state before it starts the timer. onDestroy stops the timer before it
 * finishes the managers. Bound clients use ChatBinder to start or stop polling and to change the
 * sign-in flag, which the timer thread reads.
 */
package jp.co.elbelio.smsfv.aa.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatDbManager;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatManager;
import jp.co.elbelio.smsfv.aa.domain.chat.PosManager;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class ChatService extends Service
{
	// Binder
	private final IBinder mBinder = new ChatBinder();
	// 更新TimerTask
	private Timer updateTimer = null;

	// Class初期化判定
	private boolean isInitialize = false;
	// 既サインイン判定
	private volatile boolean isSignIn = false;


	@Override
	public IBinder onBind(Intent intent){
		LogUtil.log(1, "Call");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent){
		LogUtil.log(1, "Call");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate(){
		LogUtil.log(1, "Call");
		super.onCreate();

		// Foreground Service起動
		startForeground(0 , null);

		// Chat系HandlerのMainThread化
		ChatManager.getInstance().createHandler();

		// DB・通信系初期化
		initialize();
		// サインイン後に起動されるため、サインイン状態を引き継ぐ
		isSignIn = ApplicationStatus.getInstance().isSignIn();
		// Timer起動
		startChatUpdate();

	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId){
		LogUtil.log(1, "Call");
		super.onStartCommand(intent, flags, startId);
		return START_NOT_STICKY;
	}

	@Override
	public void onLowMemory(){
		super.onLowMemory();
		LogUtil.log(1, "Call");
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		LogUtil.log(1, "Call");

		// The timer is cancelled first so no further poll is scheduled against managers that
		// finish() is shutting down.
		stopChatUpdate();
		finish();
	}

	/** DB初期化・通信処理クラス初期化 */
	private void initialize(){
		LogUtil.log(1, "Call");

		// The conversion runs before the database manager's initialize, which follows.
		ChatDbManager.getInstance().ConvertDB(getApplicationContext(),
				Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH));
		ChatDbManager.getInstance().initialize(getApplicationContext());
		ChatManager.getInstance().initialize(getApplicationContext());
		RoomManager.getInstance().initialize(getApplicationContext(), true);
		RoomManager.getInstance().setNotificationRoomList(
				Preferences.getInstance().getStringList(Preferences.Key.INFORM_MY_POSITION_ROOM_LIST));

		isInitialize = true;
	}

	/** DB・通信処理終了処理 */
	private void finish(){
		LogUtil.log(1, "Call");

		stopForeground(true);
		RoomManager.getInstance().finish();
		ChatManager.getInstance().finish();
		ChatDbManager.getInstance().finish();
	}

	/** 位置情報定期取得開始 */
	public synchronized void startChatUpdate(){
		LogUtil.log(1, "Call");

		// Requires initialization, sign-in and no running timer, so repeated calls never create a
		// second timer.
		if(isInitialize && isSignIn && !isChatUpdate()){
			updateTimer = new Timer();
			// 初回60秒後、以降60秒間隔で実行
			updateTimer.schedule(new ChatTimerTask(), 60000L, 60000L);
		}
	}

	/** 位置情報定期取得停止 */
	public synchronized void stopChatUpdate(){
		LogUtil.log(1, "Call");

		if(isChatUpdate()){
			updateTimer.cancel();
			// Removes cancelled tasks, and setting the field to null afterwards makes isChatUpdate
			// report false.
			updateTimer.purge();
			updateTimer = null;
		}
	}

	/** Timer起動状態判定 */
	public synchronized boolean isChatUpdate(){
		boolean rtn = false;

		if(updateTimer != null){
			rtn = true;
		}

		return rtn;
	}

	/** 位置情報定期取得Task */
	private class ChatTimerTask extends TimerTask{
		@Override
		public void run(){
			// If the user has signed out or the database is not ready, the task cancels its own
			// timer, which Timer allows from inside a running task.
			if(isSignIn && ChatDbManager.getInstance().isInitialize()){
				PosManager.getInstance().getPosInfo_Poling();
			}else{
				stopChatUpdate();
			}
		}
	}

	/** インナークラス */
	public class ChatBinder extends Binder{

		/** 位置情報定期取得開始 */
		public void startChatUpdate(){
			ChatService.this.startChatUpdate();
		}

		/** 位置情報定期取得停止 */
		public void stopChatUpdate(){
			ChatService.this.stopChatUpdate();
		}

		/** Timer起動状態判定 */
		public boolean isChatUpdate(){
			boolean rtn = false;

			if(ChatService.this.isChatUpdate()){
				rtn = true;
			}

			return rtn;
		}

		public void setSignInState(boolean signin){
			// サインイン状態変更
			isSignIn = signin;
		}
	}
}
