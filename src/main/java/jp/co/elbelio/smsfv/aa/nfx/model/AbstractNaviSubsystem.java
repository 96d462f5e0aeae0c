/*
 * Abstract lifecycle contract for navigation subsystems: initialize, finish, and report a name and
 * a NaviSubsystemState.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.content.Context;

abstract class AbstractNaviSubsystem {
  
  /**
   * サブシステムを初期化します。<br>
   */
  abstract void initialize(Context context);

  /**
   * サブシステムに終了を指示します。<br>
   */
  abstract void finish();

  public abstract String getSubsystemName();

  public abstract NaviSubsystemState getSubsystemState();

}
