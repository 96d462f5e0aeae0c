/*
 * Launch screen that runs once per app start. If ApplicationStatus already marks startup as done,
 * it finishes at once. Otherwise it parses the launch intent into the DumpedIntent singleton, sets
 * the startup flag, and schedules DisplayTimerTask. That task moves on to the initial screen
 * through ScreenMoveUtil, passing the IsBeaconStart extra. Back is swallowed for as long as this
 * screen is shown.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.elmeno.d_rive.R;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.nfx.pm.DumpedIntent;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class SplashActivity extends FragmentActivity {
  /**
   * A delay of 0 ms, so the task runs as soon as the timer thread picks it up.
   */
  private static final int DISPLAY_INTERVAL                    = 0;

  private Timer            mDisplayTimer                       = null;

  //----------------------------------------------------------------------
  // Life cycle
  //----------------------------------------------------------------------
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtil.log(1, "call");

    requestWindowFeature(Window.FEATURE_NO_TITLE); //タイトルバーを表示しない
    setContentView(R.layout.activity_splash);

    // Activity二重起動チェック
    if (ApplicationStatus.getInstance().getStartupStatus()) {
      // 既に起動済の場合は終了する
      finish();
      // Returning here means a second launch neither parses its intent nor schedules the move on.
      return;
    } else {
      // 起動Intentを解析する
      final DumpedIntent geoInfo = DumpedIntent.getInstance();
      // The launch intent is parsed before the startup flag is set.
      geoInfo.parseIntent(getIntent());
      
      // 起動状態設定
      ApplicationStatus.getInstance().setStartupStatus(true);

      // スプラッシュ画面表示
      mDisplayTimer = new Timer();
      // The task runs on the Timer's own background thread, not on the main thread.
      mDisplayTimer.schedule(new DisplayTimerTask(), DISPLAY_INTERVAL);
      
      getIntent().getBooleanExtra("IsBeaconStart",false);
      
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    LogUtil.log(1, "call");
  }

  @Override
  protected void onPause() {
    super.onPause();
    LogUtil.log(1, "call");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LogUtil.log(1, "call");

    // Cancelling the timer discards a task that has not run yet, so no screen move starts after
    // this screen is destroyed.
    if (mDisplayTimer != null) {
      mDisplayTimer.cancel();
    }
  }

  //----------------------------------------------------------------------
  // User interface
  //----------------------------------------------------------------------
  @Override
  public boolean dispatchKeyEvent(final KeyEvent event) {
    // Back events are consumed here and never passed to super, so Back cannot close the splash
    // screen.
    boolean ret = true;
    switch (event.getKeyCode()) {
    // BACKキー
      case KeyEvent.KEYCODE_BACK:
        break;
      default:
        ret = super.dispatchKeyEvent(event);
        break;
    }
    return ret;
  }

  //----------------------------------------------------------------------
  // Inner class
  //----------------------------------------------------------------------
  // スプラッシュ表示タイマー用
  private class DisplayTimerTask extends TimerTask {
    @Override
    public void run() {
      // The IsBeaconStart extra, which defaults to false, is read from this activity's intent and
      // passed on to choose how the initial screen starts.
      ScreenMoveUtil.startInitialActivity(SplashActivity.this, getIntent().getBooleanExtra("IsBeaconStart",false));
    }
  }
}
