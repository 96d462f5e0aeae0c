/*
 * Runs a singleton subsystem that checks for notice alerts and shows them as a voice plus a
 * centred toast. Its state moves OUT_OF_SERVICE → STARTING → RUNNING → FINISHING → FINISHED under
 * the instance lock. initialize registers a location-change listener and starts a worker thread.
 * The worker confirms RUNNING and publishes NFX_SUBSYSTEM_STARTED through EventBroker, then waits
 * for location signals. alertCheckProcess asks ApiSet for an alert, plays its voice and posts its
 * toast on the main looper. The showToast flag is shared by the worker, alertCheckProcess and
 * AlertToastView.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMALERT;
import jp.co.elbelio.smsfv.aa.nfx.R;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.commons.AlertFact;
import jp.co.elbelio.smsfv.aa.nfx.commons.VoiceAudioTrack;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

/**
 * 警告アイコンの通知を制御するクラスです。
 * @note Finished subsystem can not initialized again.
 */
public class AlertChecker extends AbstractNaviSubsystem {
  private static final Logger LOG = Logger.getLogger(AlertChecker.class);
  /**NAME*/
  private static final String NAME = AlertChecker.class.getSimpleName();
  private static AlertChecker mInstance = null;

  /**サブシステムの状態*/
  private NaviSubsystemState mSubsystemState = NaviSubsystemState.OUT_OF_SERVICE;
  /**
   * Created with the instance and started once in initialize. Thread.start cannot be repeated, so
   * after finish this checker cannot run again; initialize also refuses any state other than
   * OUT_OF_SERVICE.
   */
  private final WorkerThread mWorker = new WorkerThread("AlertCheckerWorkerThread");
  /**
   * Fixed priority passed to VoiceAudioTrack for every alert voice.
   */
  private final int ALERT_VOICE_PRIOLITY = 5;
  /**
   * Stays null until initialize gets a non-null context. alertCheckProcess and AlertToastView
   * dereference it, so they must only be used after a successful initialize.
   */
  private AlertFact mAlertFact = null;
  /**
   * Cleared by the worker when it handles a signal. Set back to true when a check finds no alert
   * or when a toast view is detached.
   */
  private boolean showToast = true;
  
  @Override
  public String getSubsystemName() {
    return NAME;
  }

  @Override
  public NaviSubsystemState getSubsystemState() {
    return mSubsystemState;
  }

  @Override
  void initialize(Context context) {
    
    // With no context the state is left at OUT_OF_SERVICE, so a later call can still start. The
    // started event is published here too, so listeners cannot treat that event alone as success.
    if (context == null) {
      LogUtil.log(4, "context is null.");
      sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
    } else {
      // The check and the move to STARTING share one lock, so two concurrent initialize calls
      // cannot both reach mWorker.start.
      synchronized (this) {
        if (NaviSubsystemState.OUT_OF_SERVICE != mSubsystemState) {
          LogUtil.log(4, "Error subsystem state:" + mSubsystemState);
          sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
          return;
        }
        mSubsystemState = NaviSubsystemState.STARTING;
      }
      
      // The listener only signals the worker. A signal sent before the worker is waiting on
      // mSignal has no waiter, so notify drops it.
      NCLocationChangeEventAdapter.addEventListener(new NCLocationChangeEventListener() {
        @Override
        public void onLocationChanged() {
          if (mWorker != null) {
            mWorker.notifyLocationChanged();
          }
        }
      });
      

      mAlertFact = new AlertFact(context.getResources());
      
      // The move from STARTING to RUNNING happens asynchronously in WorkerThread.run. Callers
      // learn of it from the published event, not from this method.
      mWorker.start();
    }
  }

  @Override
  void finish() {
    synchronized (this) {
      // finish is honoured only from RUNNING. A call while the worker is still STARTING is logged
      // and ignored.
      if (NaviSubsystemState.RUNNING != mSubsystemState) {
        LogUtil.log(4, "Error subsystem state:" + mSubsystemState);
        return;
      }
      mSubsystemState = NaviSubsystemState.FINISHING;
    }

    // Runs outside the lock and returns after the worker loop has ended. Only then is the state
    // set to FINISHED.
    mWorker.stopAndWaitForTerminate();

    synchronized (this) {
      mSubsystemState = NaviSubsystemState.FINISHED;
    }
  }
  
  public static synchronized AlertChecker getInstance()
  {
    if( mInstance == null ){
      mInstance = new AlertChecker();
    }
    return mInstance;
  }
  
  /**
   * アラートのチェックを行います。
   */
  public void alertCheckProcess(){
    boolean bRet = false;
    SMALERT smAlert = new SMALERT();
    
    // Fills smAlert and returns true on a hit. smAlert.iType then picks the voice and toast from
    // AlertFact.
    bRet = ApiSet.GC_DM_NoticeAlert( smAlert );
    if( bRet ){
      LogUtil.log(1, "notice alert hit");
      final int alertId = smAlert.iType;
      final int priority = ALERT_VOICE_PRIOLITY;
      // The length argument is the length of the voice value returned by AlertFact for the same
      // alertId.
      VoiceAudioTrack.getInstance().playGuideVoice(
          priority
          , mAlertFact.getAlertVoice(alertId) 
          , mAlertFact.getAlertVoice(alertId).length());
      
      // The toast string is passed as data, but the posted runnable builds its view from alertId
      // alone.
      execute(Looper.getMainLooper() , mAlertFact.getAlertToast(alertId) , alertId );
    }else{
      // A check with no alert re-enables showToast.
      showToast = true;
    }
  }
  /**
   * Posts the toast construction to toLooper; alertCheckProcess passes the main looper. The
   * context is read from NfxManager when the runnable runs, and a null context means nothing is
   * shown.
   */
  public void execute(Looper toLooper, final String data, final int alertId) {
    Handler handler = new Handler(toLooper);
    handler.post(new Runnable() {
      
      @Override
      public void run() {
        Context context = NfxManager.getInstance().getContext();
        if (context != null) {
          AlertToastView layout = new AlertToastView(context, alertId);
          Toast toast = new Toast(context);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.setDuration(Toast.LENGTH_LONG);
          toast.setView(layout);
          toast.show();
        }
      }
    });
  }
  
    
  /**
   * Wraps the event id as Message.what with this subsystem's name under the "name" key, then
   * publishes it.
   */
  private void sendResultMsg(int state) {
    Bundle bundle = new Bundle();
    bundle.putString("name", NAME);
    Message msg = Message.obtain(null, state);
    msg.setData(bundle);
    EventBroker.getInstance().publishEvent(msg);
  }
  
  
  private class WorkerThread extends Thread {

    private final Object mSignal = new Object();
    private boolean proccess = false;

    public WorkerThread(String name) {
      super(name);
    }

    @Override
    public void run() {
      // If the state has left STARTING before the thread runs, it publishes the started event and
      // exits without entering the wait loop.
      synchronized (AlertChecker.this) {
        if (NaviSubsystemState.STARTING != mSubsystemState) {
          sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
          return;
        }
        mSubsystemState = NaviSubsystemState.RUNNING;
      }
      sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());

      // The loop holds mSignal throughout; wait releases it until notify or interrupt. An
      // interrupt during wait throws, and a flag seen by interrupted() is turned into the same
      // exception, so both exits end in the catch below.
      synchronized (mSignal) {
        try {
          while (!interrupted()) {
            mSignal.wait();
            // While this is true, notifyLocationChanged skips notify instead of blocking on
            // mSignal, so signals sent during handling are dropped.
            proccess = true;
            
            // ここで確認する
            if( showToast ){
              showToast  = false;
              
            }
            proccess = false;
          }
          throw new InterruptedException();
        } catch (InterruptedException e) {
          LOG.d("Thraed[" + getName()
            + "] : Interrupted. Break infinate loop.");
        }
      }
    }

    /**
     * Called on the location listener's thread.
     */
    public void notifyLocationChanged() {
      if (!proccess) {
        synchronized (mSignal) {
          mSignal.notify();
        }
      }
    }

    /**
     * Interrupts the worker, then joins it. If the caller itself is interrupted during join, the
     * exception is logged and finish still marks FINISHED.
     */
    public void stopAndWaitForTerminate() {
      if (this.isAlive()) {
        try {
          interrupt();
          join();
          LOG.d("Stopped worker thread[" + getName() + "].");
        } catch (InterruptedException e) {
          LogUtil.log(1, "InterruptedException error;" + e.getMessage());
        }
      } else {
        LOG.d("Already Stopped worker thread[" + getName() + "].");
      }
    }
  }
  public AlertChecker() {
    mAlertFact = null;
  }
  
  /**
   * Inflates the warning layout into itself and sets the icon for alertId from mAlertFact.
   */
  public class AlertToastView extends LinearLayout {
    public AlertToastView(Context context, int alertId) {
      super(context);
      LayoutInflater.from(context)
        .inflate(R.layout.alert_front_warning_layout, this);
      ImageView image = (ImageView) findViewById(R.id.alert_icon_image);
      image.setImageDrawable(mAlertFact.getAlertWarnToastDrawable(alertId, context.getResources()));      
    }
    @Override
    public void  onDetachedFromWindow() {
      super.onDetachedFromWindow();
      ImageView image = (ImageView) findViewById(R.id.alert_icon_image);
      image.setImageDrawable(null);
      showToast = true;
    }
  }
  
  
  
}
