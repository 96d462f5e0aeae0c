/*
 * Startup screen that obtains runtime permissions, makes sure an application folder holding data
 * copied from the assets exists, then initializes the core on a background task and either opens
 * sign-in or shows a dialog. onCreate, onResume, the permission result, media selection and the
 * retry buttons all end in starting an InitialAsyncTask with the stored folder path, guarded by
 * the task's status so a new one starts only after the previous has finished. The task registers a
 * state listener whose callbacks are posted to the main thread, turned into a success flag plus a
 * code in mDetailInfo, and handed to postInitialize, which picks the dialog. mMsgInfo is sent with
 * the start call and later read by the message dialogs and their buttons.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMESSAGEINFO;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.beacon.BeaconMonitoringService;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.constract.Constract;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.CComState;
import jp.co.elbelio.smsfv.aa.nfx.model.CComStateChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.fragment.SelectMediaDialogFragment;

public class InitialActivity extends FragmentActivity implements SelectMediaDialogFragment.SelectMediaListener {

	/**
	 * Reason code of the last failed initialization, written by the listener and read by
	 * postInitialize. It is only set on failure paths, so when the task returns false without any
	 * state change, postInitialize reads the leftover value: 0 on a first run, which falls to the
	 * INTERNAL_ERROR dialog.
	 */
	private volatile int mDetailInfo = 0;
	/**
	 * Language and core version are set here before startCCom; strMessageId, strMessage and
	 * bCachedFlg are read after that call by the listener and by the message dialogs.
	 */
	private volatile SMMESSAGEINFO mMsgInfo = new SMMESSAGEINFO();
	/**
	 * True while requestPermission is in progress. onResume does nothing while it is set, so the
	 * permission result or the media selection drives the next step. It is cleared when an init
	 * task is started or when no request was needed and the folder is valid.
	 */
	private boolean	reqPermissionFlg = false;

	/**
	 * Request code matched in onRequestPermissionsResult; other codes are ignored there.
	 */
	static final int REQ_PERMISSION_ID = 1;

	private static final String FRAGMENT_SELECT_MEDIA = "fragment_select_media";

	/**
	 * Ids for showDialog, removeDialog and onCreateDialog. Ids 994 to 998 equal the reason codes
	 * postInitialize maps onto them.
	 */
	private static class DialogId {
		private static final int SELECT_MEDIA_CAPACITY_SHORTAGE = 100;
		private static final int LOCATE_PERMISSION_NOPERMITTED = 101;
		private static final int PROGRESS_BAR = 990;
		private static final int SERVER_STOPPED = 991;
		private static final int FAILED_CORRESPONDENCE = 992;
		private static final int INTERNAL_ERROR = 993;
		private static final int NEED_APP_FINISH = 994;
		private static final int EXIST_NOTIFICATION = 995;
		private static final int NEED_USER_SELECT_ACTION = 996;
		private static final int NEED_APP_UPDATE = 997;
		private static final int ENABLE_APP_UPDATE = 998;
	}

	private InitialAsyncTask mInitialAsyncTask;
	private Handler mMainHandler;
	private ExplorerApplication mApplication;

	/**
	 * Runs core initialization off the main thread behind a progress dialog. A false result means
	 * the start call was never issued; a true result means the outcome arrives later through the
	 * state listener.
	 */
	private class InitialAsyncTask extends AsyncTask<Void, Void, Boolean> {

		private String mAppPath;

		/**
		 * The path may be null, for example from a retry button when no folder is stored;
		 * doInBackground then uses the internal files directory.
		 */
		public InitialAsyncTask(String appPath) {
			mAppPath = appPath;
		}

		@Override
		protected void onPreExecute() {
			LogUtil.log(1, "Call " + mAppPath);
			super.onPreExecute();
			// The progress dialog is removed only in postInitialize, so it stays up until a final
			// state or a false result.
			showDialog(DialogId.PROGRESS_BAR);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			LogUtil.log(1, "Call");
			// Registered before initCCom and startCCom run, so state changes raised by those calls
			// reach the listener; each final branch removes it again.
			NfxManager.getInstance().addCComStateChangeListener(mCComStateChangeEventListener);
			if (mAppPath != null) {
				NfxManager.getInstance().initNfx(mAppPath);
			} else {
				NfxManager.getInstance().initNfx(getFilesDir().toString());
			}
			NfxManager.getInstance().initCCom();
			NfxManager.NfxSetting nfxSetting = NfxManager.getInstance().getNfxSetting();
			// Portal URLs and debug keywords from the core settings are applied to CmnUtil and
			// ApiSet before the start call.
			CmnUtil.setURL_WISMOBI(nfxSetting.getPortalSite1());
			CmnUtil.setURL_REISSUE_PASSWORD(nfxSetting.getPortalSite2());
			ApiSet.GC_DBG_SetDebugString(nfxSetting.getKeyword1(), nfxSetting.getKeyword2());
			mMsgInfo.strLang = ApplicationStatus.getInstance().getLanguageCode();
			mMsgInfo.strAppVersion = CmnUtil.getNaviCoreVersion();
			boolean startInitialize = false;
			// Without a core version startCCom is skipped and the listener removed; the false
			// result makes onPostExecute report failure.
			if (null != mMsgInfo.strAppVersion) {
				NfxManager.getInstance().startCCom(true, mMsgInfo);
				startInitialize = true;
			} else {
				NfxManager.getInstance().removeCComStateChangeListener(mCComStateChangeEventListener);
			}
			return startInitialize;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			LogUtil.log(1, "Call");
			super.onPostExecute(result);
			// On true nothing happens here; the listener finishes the flow.
			if (!result) {
				postInitialize(false);
			}
		}

		private CComStateChangeEventListener mCComStateChangeEventListener = new CComStateChangeEventListener() {

			@Override
			public void onCComStateChange(final CComState state, final int reason) {
				LogUtil.log(1, "Call state: " + state + " reason: " + reason);
				// The state callback may come from another thread, so the handling is posted to
				// the main looper, where dialogs and activity starts are allowed.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						boolean initSuccess = true;
						switch (state) {
							// Reason 0 succeeds. For 995, 996 and 998 the stored agreed message id
							// is compared with the current one; only a different id fails and
							// shows the message. Example: stored "" and current "A1" gives a
							// dialog; once "A1" is stored, the next start with "A1" goes straight
							// to sign-in. A null current id never matches, so its dialog always
							// shows.
							case INITIALIZED:
								switch (reason) {
									case 0:
										break;
									case 995: {
										String oldVer = Preferences.getInstance().getString(Preferences.Key.NOTIFICATION_UNNECESSARY_AGREE, "");
										if (!oldVer.equals(mMsgInfo.strMessageId)) {
											initSuccess = false;
											mDetailInfo = reason;
										}
									}
									break;
									case 996: {
										String oldVer = Preferences.getInstance().getString(Preferences.Key.NOTIFICATION_USER_SELECT_AGREE, "");
										if (!oldVer.equals(mMsgInfo.strMessageId)) {
											initSuccess = false;
											mDetailInfo = reason;
										}
									}
									break;
									case 998: {
										String oldVer = Preferences.getInstance().getString(Preferences.Key.NOTIFICATION_APP_ENABLE_UPDATE, "");
										if (!oldVer.equals(mMsgInfo.strMessageId)) {
											initSuccess = false;
											mDetailInfo = reason;
										}
									}
									break;
									// Any other reason, including 994 and 997, always fails and
									// selects its dialog by code.
									default: {
										initSuccess = false;
										mDetailInfo = reason;
									}
									break;
								}
								NfxManager.getInstance().removeCComStateChangeListener(mCComStateChangeEventListener);
								postInitialize(initSuccess);
								break;
							// Already initialized counts as success and goes straight to sign-in.
							case ALREADY_INITIALIZED:
								NfxManager.getInstance().removeCComStateChangeListener(mCComStateChangeEventListener);
								postInitialize(initSuccess);
								break;
							case UNINITIALIZED:
								// For -999 and -3 startup may continue signed out when
								// CmnUtil.isEnableNoSignIn() allows it, with sign-in status set to
								// 0; otherwise the code leads to SERVER_STOPPED or
								// FAILED_CORRESPONDENCE. Any other reason fails with its code.
								switch (reason) {
									case -999:
									case -3: {
										if (CmnUtil.isEnableNoSignIn()) {
											ApplicationStatus.getInstance().setSignInStatus(0);
										} else {
											initSuccess = false;
											mDetailInfo = reason;
										}
									}
									break;
									default: {
										initSuccess = false;
										mDetailInfo = reason;
									}
									break;
								}
								NfxManager.getInstance().removeCComStateChangeListener(mCComStateChangeEventListener);
								postInitialize(initSuccess);
								break;
							// Other states are ignored: the listener stays registered and the
							// progress dialog stays shown.
							default:
								break;
						}
					}
				});
			}
		};

		/**
		 * Clears the progress dialog and either opens sign-in or shows the dialog chosen from
		 * mDetailInfo.
		 */
		private void postInitialize(boolean initSuccess) {
			LogUtil.log(1, "Call");
			removeDialog(DialogId.PROGRESS_BAR);
			if (initSuccess) {
				startSignInActivity();
			} else {
				// Example: reason -3 with signed-out use disallowed shows FAILED_CORRESPONDENCE; a
				// code not listed, such as 1 or a leftover 0, shows INTERNAL_ERROR.
				switch (mDetailInfo) {
					case -999:
						showDialog(DialogId.SERVER_STOPPED);
						break;
					case -3:
						showDialog(DialogId.FAILED_CORRESPONDENCE);
						break;
					case 994:
						showDialog(DialogId.NEED_APP_FINISH);
						break;
					case 995:
						showDialog(DialogId.EXIST_NOTIFICATION);
						break;
					case 996:
						showDialog(DialogId.NEED_USER_SELECT_ACTION);
						break;
					case 997:
						showDialog(DialogId.NEED_APP_UPDATE);
						break;
					case 998:
						showDialog(DialogId.ENABLE_APP_UPDATE);
						break;
					default:
						showDialog(DialogId.INTERNAL_ERROR);
						break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(1, "call");
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_initial);
		mApplication = (ExplorerApplication) getApplication();
		mMainHandler = new Handler(getMainLooper());
		// Preferences must be initialized before any read, and every later step reads
		// APP_FOLDER_PATH.
		Preferences pref = Preferences.getInstance();
		pref.initialize(getApplicationContext());

		String appPath = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
		LogUtil.log(1, "appPath:" +appPath);
		// An existing folder gets a .nomedia marker so Android media scanning skips it; failure to
		// create it is only logged. A stored folder that no longer exists is dropped, so later
		// steps treat it as unset and ask for media selection.
		if (appPath != null) {
			File appDir = new File(appPath);
			if (appDir.exists()) {
				File nomedia = new File(appPath , ".nomedia");
				if (nomedia.exists() == false) {
					try {
						nomedia.createNewFile();
					} catch (IOException e) {
						LogUtil.log(4, "failed createNewFile() filename: .nomedia ");
					}
				}
			} else {
				Preferences.getInstance().remove(Preferences.Key.APP_FOLDER_PATH);
			}
		}

		// Runtime permissions exist from API 23; below that reqPermissionFlg stays false and
		// onResume drives startup.
		if (Build.VERSION.SDK_INT >= 23) {
			LogUtil.log(1, "requestPermission");
			requestPermission();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.log(1, "call");
		LogUtil.log(1, "mApplication.getInitialActivityDisplayed(): " + mApplication.getInitialActivityDisplayed());
		String path = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
		// Skipped while a permission request is running. With a valid folder a task starts unless
		// one is still running; a null or incomplete folder opens media selection again on each
		// resume.
		if (!reqPermissionFlg) {
			if (path != null && !checkSelectMediaDialog(path)) {
				if (mInitialAsyncTask == null || AsyncTask.Status.FINISHED == mInitialAsyncTask.getStatus()) {
					mInitialAsyncTask = new InitialAsyncTask(path);
					mInitialAsyncTask.execute((Void) null);
				}
			} else {
				showSelectMediaDialog();
			}
		}
		((ExplorerApplication) getApplication()).setInitialActivityDisplayed(true);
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
		// Destroying the activity goes through the same CmnUtil.finalizeWithSystemExit routine the
		// exit buttons use.
		CmnUtil.finalizeWithSystemExit(InitialActivity.this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed without dispatch, so the user cannot leave startup with it;
		// other keys pass through.
		boolean ret = true;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				break;
			default:
				ret = super.dispatchKeyEvent(event);
				break;
		}
		return ret;
	}

	/**
	 * Launch extras are forwarded; missing ones come through as null or false.
	 */
	private void startSignInActivity() {
		Intent intentinfo = getIntent();
		String notificationType = intentinfo.getStringExtra("notification_type");
		ArrayList<String> roomList = intentinfo.getStringArrayListExtra("unread_roomno");
		boolean isBeaconStart = intentinfo.getBooleanExtra("IsBeaconStart",false);
		// Extras from the launching intent are passed on to sign-in. Server selection is never
		// denied from here (null).
		Boolean denySelectServer = null;
		ScreenMoveUtil.startSignInActivity(InitialActivity.this, notificationType,roomList,denySelectServer,isBeaconStart);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg;
		switch (id) {
			// Shown by copyAssetsData when writing an asset fails; the button reopens media
			// selection.
			case DialogId.SELECT_MEDIA_CAPACITY_SHORTAGE:
				dlg = new AlertDialog.Builder(InitialActivity.this)
						.setCancelable(false)
						.setTitle(R.string.dlg_title_error)
						.setMessage(R.string.msg_media_capacity_shortage)
						.setPositiveButton(R.string.btn_check, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showSelectMediaDialog();
							}
						})
						.create();
				break;
			// Positive button: if Android will still show a rationale, permissions are requested
			// again; otherwise app details settings open with request code 100, whose return in
			// onActivityResult requests again. Negative button clears SERVICE_AGREEMENT, stops the
			// beacon service if running and exits.
			case DialogId.LOCATE_PERMISSION_NOPERMITTED:
				dlg = new AlertDialog.Builder(InitialActivity.this)
						.setCancelable(false)
						.setTitle(R.string.dlg_title_no_permited)
						.setMessage(R.string.dlg_msg_no_permited)
						.setPositiveButton(R.string.btn_back, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								if (ActivityCompat.shouldShowRequestPermissionRationale(InitialActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
									requestPermission();
								} else {
									Intent settingIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package", InitialActivity.this.getPackageName(), null);
									settingIntent.setData(uri);
									startActivityForResult(settingIntent, 100);
								}
								removeDialog(DialogId.LOCATE_PERMISSION_NOPERMITTED);
							}
						})
						.setNegativeButton(R.string.btn_finish, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Preferences.getInstance().putBoolean(Preferences.Key.SERVICE_AGREEMENT,false);
								if(CmnUtil.isServiceRunning(InitialActivity.this,BeaconMonitoringService.class)){
									Intent serviceIntent = new Intent(InitialActivity.this,BeaconMonitoringService.class);
									stopService(serviceIntent);
								}
								CmnUtil.finalizeWithSystemExit(InitialActivity.this);
							}
						})
						.create();
				break;
			case DialogId.PROGRESS_BAR:
				dlg = CmnDialog.buildProgressBarDialog(this);
				break;
			// Retry starts a new task with the stored path unless one is still running, in which
			// case the click only closes the dialog.
			case DialogId.SERVER_STOPPED:
				dlg = new AlertDialog.Builder(InitialActivity.this)
						.setCancelable(false)
						.setTitle(R.string.dlg_title_error)
						.setMessage(getString(R.string.dlg_massage_server_stopped))
						.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String appPath = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
								if (mInitialAsyncTask == null || AsyncTask.Status.FINISHED == mInitialAsyncTask.getStatus()) {
									mInitialAsyncTask = new InitialAsyncTask(appPath);
									mInitialAsyncTask.execute((Void) null);
								}
							}
						})
						.create();
				break;
			case DialogId.FAILED_CORRESPONDENCE:
				dlg = new AlertDialog.Builder(InitialActivity.this)
						.setCancelable(false)
						.setTitle(R.string.dlg_title_error)
						.setMessage(getString(R.string.dlg_massage_correspondence_failed_exit_app))
						.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String appPath = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
								if (mInitialAsyncTask == null || AsyncTask.Status.FINISHED == mInitialAsyncTask.getStatus()) {
									mInitialAsyncTask = new InitialAsyncTask(appPath);
									mInitialAsyncTask.execute((Void) null);
								}
							}
						})
						.create();
				break;
			// Only sends the user to the home screen; this activity is not finished here.
			case DialogId.INTERNAL_ERROR:
				dlg = new AlertDialog.Builder(InitialActivity.this)
						.setCancelable(false)
						.setTitle(R.string.dlg_title_error)
						.setMessage(getString(R.string.dlg_massage_application_error))
						.setPositiveButton(R.string.btn_check, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						})
						.create();
				break;
			// The id is stored only when bCachedFlg is set, so an uncached message is shown again
			// on each start.
			case DialogId.EXIST_NOTIFICATION:
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mMsgInfo.bCachedFlg) {
							Preferences.getInstance().putString(Preferences.Key.NOTIFICATION_UNNECESSARY_AGREE, mMsgInfo.strMessageId);
						}
						startSignInActivity();
					}
				};
				dlg = CmnDialog.buildConfirmationDialog(this, R.string.title_message_from_center, mMsgInfo.strMessage, listener);
				break;
			// Yes records the id under the same bCachedFlg rule and continues to sign-in; No
			// clears SERVICE_AGREEMENT, stops the beacon service and exits.
			case DialogId.NEED_USER_SELECT_ACTION:
				DialogInterface.OnClickListener listenerYes = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mMsgInfo.bCachedFlg) {
							Preferences.getInstance().putString(Preferences.Key.NOTIFICATION_USER_SELECT_AGREE, mMsgInfo.strMessageId);
						}
						startSignInActivity();
					}
				};
				DialogInterface.OnClickListener listenerNo = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Preferences.getInstance().putBoolean(Preferences.Key.SERVICE_AGREEMENT,false);
						if(CmnUtil.isServiceRunning(InitialActivity.this,BeaconMonitoringService.class)){
							Intent serviceIntent = new Intent(InitialActivity.this,BeaconMonitoringService.class);
							stopService(serviceIntent);
						}
						CmnUtil.finalizeWithSystemExit(InitialActivity.this);
					}
				};
				dlg = CmnDialog.buildYesNoDialog(this, R.string.title_message_from_center, mMsgInfo.strMessage, listenerYes, listenerNo);
				break;
			// Both buttons end the app. Yes first opens the store page; if that throws, a toast is
			// shown and the exit still happens.
			case DialogId.NEED_APP_UPDATE:
				DialogInterface.OnClickListener listenerYesAppUpdate = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Preferences.getInstance().putBoolean(Preferences.Key.SERVICE_AGREEMENT,false);
							if(CmnUtil.isServiceRunning(InitialActivity.this,BeaconMonitoringService.class)){
								Intent serviceIntent = new Intent(InitialActivity.this,BeaconMonitoringService.class);
								stopService(serviceIntent);
							}
							ScreenMoveUtil.startGooglePlay(InitialActivity.this);
						} catch (Exception e) {
							Toast.makeText(InitialActivity.this.getApplicationContext(), InitialActivity.this.getApplicationContext().getResources().getString(R.string.rate_dlg_playmarket_fail), Toast.LENGTH_LONG).show();
						}
						CmnUtil.finalizeWithSystemExit(InitialActivity.this);
					}
				};
				DialogInterface.OnClickListener listenerNoAppUpdate = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Preferences.getInstance().putBoolean(Preferences.Key.SERVICE_AGREEMENT,false);
						if(CmnUtil.isServiceRunning(InitialActivity.this,BeaconMonitoringService.class)){
							Intent serviceIntent = new Intent(InitialActivity.this,BeaconMonitoringService.class);
							stopService(serviceIntent);
						}
						CmnUtil.finalizeWithSystemExit(InitialActivity.this);
					}
				};
				dlg = CmnDialog.buildYesNoDialog(this, R.string.title_message_from_center, mMsgInfo.strMessage, listenerYesAppUpdate, listenerNoAppUpdate);
				break;
			// The single button takes the same exit path as the other finishing buttons.
			case DialogId.NEED_APP_FINISH:
				DialogInterface.OnClickListener listenerNeedAppFinish = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Preferences.getInstance().putBoolean(Preferences.Key.SERVICE_AGREEMENT,false);
						if(CmnUtil.isServiceRunning(InitialActivity.this,BeaconMonitoringService.class)){
							Intent serviceIntent = new Intent(InitialActivity.this,BeaconMonitoringService.class);
							stopService(serviceIntent);
						}
						CmnUtil.finalizeWithSystemExit(InitialActivity.this);
					}
				};
				dlg = CmnDialog.buildConfirmationDialog(this, R.string.title_message_from_center, mMsgInfo.strMessage, listenerNeedAppFinish);
				break;
			// Both buttons store the message id unconditionally, so this offer is not repeated for
			// the same id. Yes opens the store page without continuing; No continues to sign-in.
			case DialogId.ENABLE_APP_UPDATE:
				DialogInterface.OnClickListener listenerEnableAppUpdate = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Preferences.getInstance().putString(Preferences.Key.NOTIFICATION_APP_ENABLE_UPDATE, mMsgInfo.strMessageId);
						try {
							ScreenMoveUtil.startGooglePlay(InitialActivity.this);
						} catch (Exception e) {
							Toast.makeText(InitialActivity.this.getApplicationContext(), InitialActivity.this.getApplicationContext().getResources().getString(R.string.rate_dlg_playmarket_fail), Toast.LENGTH_LONG).show();
						}
					}
				};
				DialogInterface.OnClickListener listenerNoAppUpdateEnable = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Preferences.getInstance().putString(Preferences.Key.NOTIFICATION_APP_ENABLE_UPDATE, mMsgInfo.strMessageId);
						startSignInActivity();
					}
				};
				dlg = CmnDialog.buildYesNoDialog(this, R.string.title_message_from_center, mMsgInfo.strMessage,
								listenerEnableAppUpdate, listenerNoAppUpdateEnable);
				break;
			// Unknown ids fall back to a non-bootable error dialog.
			default:
				dlg = CmnDialog.buildNonBootableAlertDialog(this, getString(R.string.dlg_massage_application_error));
				break;
		}
		return dlg;
	}

	/**
	 * The choice returns through onSelectMedia or onSelectMediaCancel.
	 */
	private void showSelectMediaDialog() {
		SelectMediaDialogFragment selectMediaDialog = new SelectMediaDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("dialog_title", getString(R.string.dlg_title_select_use_media));
		selectMediaDialog.setArguments(bundle);
		selectMediaDialog.show(getFragmentManager(), FRAGMENT_SELECT_MEDIA);
	}

	/**
	 * Returns true when media selection is needed: a null path, or either Data/Locator or
	 * Map/JPN/Config missing or empty. Example: Data/Locator holding files but Map/JPN/Config
	 * absent still gives true.
	 */
	private boolean checkSelectMediaDialog(String mediaPath) {
		boolean showMediaSelect = false;
		if (mediaPath != null) {
			File file = new File(mediaPath + "/" + "Data" + "/" + "Locator");
			if (!file.exists() || file.list().length <= 0) {
				showMediaSelect = true;
			}
			File mapfile = new File(mediaPath, "Map/JPN/Config");
			if (!mapfile.exists() || mapfile.list().length <= 0) {
				showMediaSelect = true;
			}
		} else {
			showMediaSelect = true;
		}
		return showMediaSelect;
	}

	/**
	 * The folder path is read back from the preference after CmnUtil.createAppFolder, not taken
	 * from the argument. Map is copied only if Data succeeded; on a copy failure copyAssetsData
	 * has already shown the capacity dialog and no task starts.
	 */
	@Override
	public void onSelectMedia(String path) {
		boolean isSucceed = CmnUtil.createAppFolder(path);
		if (isSucceed) {
			boolean ret;
			String appPath = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
			NfxManager.getInstance().initNfx(appPath);
			ret = copyAssetsData(getAssets(), "Data", new File(appPath));
			if (ret) {
				ret = copyAssetsData(getAssets(), "Map", new File(appPath));
			}
			if (ret && (mInitialAsyncTask == null || AsyncTask.Status.FINISHED == mInitialAsyncTask.getStatus())) {
				mInitialAsyncTask = new InitialAsyncTask(appPath);
				mInitialAsyncTask.execute((Void) null);
				reqPermissionFlg = false;
			}
		}else{
			showDialog(DialogId.INTERNAL_ERROR);
		}
	}

	/**
	 * Copies an asset tree under dstRoot, using the same relative path for the asset and the
	 * target. A path that lists children becomes a directory and each child is copied recursively,
	 * stopping at the first failure; otherwise it is copied as a file. Example: "Data" lists
	 * "Locator", so dstRoot/Data is made, then "Data/Locator" recurses. Parents are always made
	 * before their children, so mkdir needs only one level.
	 */
	private boolean copyAssetsData(AssetManager assets, String path, File dstRoot) {
		String[] list = null;
		InputStream input = null;
		OutputStream output = null;
		boolean ret = true;
		try {
			list = assets.list(path);
		} catch (IOException e) {
			LogUtil.log(4, e.getMessage());
		}
		if ((list != null) && (list.length > 0)) {
			File dir = new File(dstRoot, path);
			dir.mkdir();
			for (String fileName : list) {
				ret = copyAssetsData(assets, path + "/" + fileName, dstRoot);
				if (!ret) {
					break;
				}
			}
		} else {
			int size;
			byte[] buffer = new byte[1024];
			try {
				input = assets.open(path);
				output = new FileOutputStream(new File(dstRoot, path));
				// read returns -1 at end of stream, which ends the loop; data moves in 1024-byte
				// chunks.
				while (0 < (size = input.read(buffer))) {
					output.write(buffer, 0, size);
				}
			} catch (IOException e) {
				LogUtil.log(4, e.getMessage());
				// Any write or read failure is reported as a capacity shortage and makes the whole
				// copy return false.
				showDialog(DialogId.SELECT_MEDIA_CAPACITY_SHORTAGE);
				ret = false;
			} finally {
				// Both streams are closed even after a failure; errors while closing are only
				// logged and do not change the result.
				try {
					if (output != null) {
						output.flush();
						output.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					LogUtil.log(4, e.getMessage());
				}
			}
		}
		return ret;
	}

	/**
	 * Nothing starts after a cancel; the next onResume with no request pending shows selection
	 * again if the folder is still unusable.
	 */
	@Override
	public void onSelectMediaCancel() {
		// do nothing
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 800 and 1000 finish this screen and clear the displayed flag; 100 is the
		// return from app settings and asks for permissions again.
		if (requestCode == 800 || requestCode == 1000) {
			finish();
			((ExplorerApplication) getApplication()).setInitialActivityDisplayed(false);
		} else if (requestCode == 100) {
			requestPermission();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		LogUtil.log(1, "onRequestPermissionsResult");
		// Results are matched to table entries 0 and 1 by name; entries absent from the result
		// count as granted. An empty result array changes nothing and leaves reqPermissionFlg set.
		if (REQ_PERMISSION_ID == requestCode) {
			LogUtil.log(1, "onRequestPermissionsResult permissions lenght :" + permissions.length);
			LogUtil.log(1, "onRequestPermissionsResult grantResultslenght :" + grantResults.length);
			if (permissions.length > 0) {
				boolean isLocatePermitted = true;
				boolean isStoragePermitted = true;
				for (int i = 0; i < permissions.length; i++) {
					LogUtil.log(1, "onRequestPermissionsResult :" + permissions[i]);
					LogUtil.log(1, "onRequestPermissionsResult :" + grantResults[i]);
					if (permissions[i].equals(Constract.dangerousPermissionTbl[0])) {
						if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
							isLocatePermitted = false;
						}
					} else if (permissions[i].equals(Constract.dangerousPermissionTbl[1])) {
						if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
							isStoragePermitted = false;
						}
					}
				}
				// A denied entry 0 stops startup with the not-permitted dialog.
				if (!isLocatePermitted) {
					LogUtil.log(1, "isLocatePermitted " + isLocatePermitted);
					showDialog(DialogId.LOCATE_PERMISSION_NOPERMITTED);
					return;
				}
				LogUtil.log(1, "isStoragePermitted " + isStoragePermitted);
				// With entry 1 granted, a stored valid folder starts the task; otherwise media
				// selection opens.
				if (isStoragePermitted) {
					String path = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
					if (path == null || checkSelectMediaDialog(path)) {
						showSelectMediaDialog();
						return;
					}
					if (mInitialAsyncTask == null || AsyncTask.Status.FINISHED == mInitialAsyncTask.getStatus()) {
						mInitialAsyncTask = new InitialAsyncTask(path);
						mInitialAsyncTask.execute((Void) null);
						reqPermissionFlg = false;
						return;
					}
				}else{
					// With entry 1 denied, an unusable folder is replaced by one under the
					// internal files directory, with Data and Map copied in before the task
					// starts.
					boolean ret = true;
					String path = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
					if (path == null || checkSelectMediaDialog(path)) {
						boolean isSucceed = CmnUtil.createAppFolder(getFilesDir().toString());
						if (isSucceed) {
							path = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
							ret = copyAssetsData(getAssets(), "Data", new File(path));
							if (ret) {
								ret = copyAssetsData(getAssets(), "Map", new File(path));
							}
						}else{
							ret = false;
							showDialog(DialogId.INTERNAL_ERROR);
						}
					}
					if (ret && (mInitialAsyncTask == null || AsyncTask.Status.FINISHED == mInitialAsyncTask.getStatus())) {
						mInitialAsyncTask = new InitialAsyncTask(path);
						mInitialAsyncTask.execute((Void) null);
						reqPermissionFlg = false;
					}
				}
			}
		}
	}

	/**
	 * Collects table entries not yet granted, stopping at a null entry. If any remain, they are
	 * requested and true is returned, with the result handled in onRequestPermissionsResult.
	 * Otherwise startup continues at once: media selection, or a task start that also clears
	 * reqPermissionFlg.
	 */
	private boolean requestPermission() {
		boolean isReq = false;
		LogUtil.log(1, "requestPermission");
		reqPermissionFlg = true;
		ArrayList<String> reqPermissionList = new ArrayList<String>();
		int i;
		for (i = 0; i < Constract.dangerousPermissionTbl.length; i++) {
			if (Constract.dangerousPermissionTbl[i] == null) {
				LogUtil.log(4, "permission Error");
				break;
			}
			if (!CmnUtil.isPermitted(this, Constract.dangerousPermissionTbl[i])) {
				LogUtil.log(1, "requestPermission notPermitted");
				reqPermissionList.add(Constract.dangerousPermissionTbl[i]);
				isReq = true;
			}
		}
		if (isReq) {
			int num = reqPermissionList.size();
			for(i = 0;i < num;i++){
				// The storage entry is only requested when no folder has been stored yet.
				if(reqPermissionList.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					LogUtil.log(1, "requestPermission WRITE_EXTERNAL_STORAGE");
					if(null != Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH,null)){
						LogUtil.log(1, "app folder not null");
						reqPermissionList.remove(i);
					}
				}
			}

			num =reqPermissionList.size();
			if( num > 0){
				String[] reqPermissions = new String[num];
				for(i = 0;i < num;i++){
					reqPermissions[i] =reqPermissionList.get(i);
				}
				ActivityCompat.requestPermissions(this, reqPermissions, REQ_PERMISSION_ID);
			}else{
				isReq = false;
			}
		}
		// When media selection opens here, reqPermissionFlg stays set until onSelectMedia starts a
		// task.
		if (!isReq) {
			String path = Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH, null);
			if (path == null || checkSelectMediaDialog(path)) {
				showSelectMediaDialog();
			} else {
				if (mInitialAsyncTask == null || AsyncTask.Status.FINISHED == mInitialAsyncTask.getStatus()) {
					mInitialAsyncTask = new InitialAsyncTask(path);
					mInitialAsyncTask.execute((Void) null);
				}
				reqPermissionFlg = false;
			}
		}
		return isReq;
	}
}
