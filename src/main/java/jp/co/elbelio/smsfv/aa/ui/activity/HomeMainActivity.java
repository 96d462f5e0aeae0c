/*
 * Hosts the home screen. On creation it inflates the layout, attaches the user info fragment and
 * branches on the launch intent's create-plan state: it either opens the chat room for a talk
 * notification or asks for GPS and an app rating. Static flags shared by every instance
 * (mIsNotification, mIsStratNotification and several one-shot dialog guards) tie onCreate,
 * onActivityResult, onKeyDown and onDestroy together. A screen opened from a notification
 * therefore finishes when the room returns, while a normal launch asks for exit confirmation on
 * Back. Dialogs go through the legacy showDialog/onCreateDialog path keyed by DialogId, and rating
 * choices are reported on background threads.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatDbManager;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.domain.gcm.GCMManager;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingSetting;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.fragment.HomeUserInfoFragment;
import jp.co.elbelio.smsfv.aa.ui.navi.NaviSettings;

public class HomeMainActivity extends ExplorerFragmentActivity {

    /**
     * Copied from the "navi_state" extra in onCreate, and -1 when the extra is absent. Both
     * isNaviState (1, 2) and isAppFinish (-1, 1) read it, so state 1 satisfies both.
     */
    private int screenState = -1;

    // whether the GPS request dialog still has to be checked
    private static boolean isDispGpsCaution = true;

    private static boolean mIsShowSwipeNotification = true;

    /**
     * Static, so it outlives this instance. Set when a talk notification arrives with state 3, and
     * cleared by onDestroy or the Back handling. While it is true, a return from the room or a
     * Back press finishes the screen.
     */
    public static boolean mIsNotification = false;

    /**
     * Static. Set when the state 0 path opens the room from a notification. onActivityResult and
     * onKeyDown clear it, so Back falls back to the exit confirmation.
     */
    public static boolean mIsStratNotification = false;

    /**
     * Static. While true, onResume retries push registration and may show the registration failure
     * dialog.
     */
    private static boolean mIsRegistrationid = false;

    /**
     * Static re-entrancy guard for the rating dialog's positive button. It is true only while that
     * click's work runs.
     */
    private static boolean isDispRateRequest = false;

    /**
     * Static, so the talk init error dialog is built at most once per process, across instances.
     */
    private static boolean isDispTalkInit = false;

    public class DialogId {
        public static final int COMFIRM_EXIT_APP = 1;
        public static final int GUIDE_WORRNING = 2;
        public static final int GPS_REQUEST = 3;
        public static final int RATE_REQUEST = 4;
        public static final int REGISTRATIONID_FAILED = 10;
        public static final int TALK_INIT_FAILED = 11;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything below is skipped unless the application reports that its initial activity was
        // displayed. In that case the activity is left with no layout and no fragment.
        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
            setContentView(R.layout.home_main);

            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // Copies the persisted alert and mapping display settings into MappingSetting before
            // any map content is used.
            MappingSetting.setAlertNotification(NaviSettings.Mapping.isAlertNotification());
            MappingSetting.setMappingDisp(NaviSettings.Mapping.getMappingDisp());

            initScreenState();

            setUserInfoFragment();
            Intent intent = this.getIntent();
            // Only the values 0 and 3 are acted on. Any other value, including the default -1,
            // just leaves the plain home screen.
            int state = intent.getIntExtra("main_map_activity_create_plan", -1);

            String notifictionType = intent.getStringExtra("notification_type");
            if (state == 0) {
                LogUtil.log(1, "state" + state);
                int unnetWorkStatus = 0;
                // Talk handling needs a notification type (checked by CommonUtil.isNullString) and
                // a network status of 0. If a type is present but is not "talk", nothing else
                // happens. If either condition fails, the GPS and rating prompts run instead.
                if (!CommonUtil.isNullString(notifictionType) && ApplicationStatus.getInstance()
                        .getNetworkStatus() == 0) {
                    LogUtil.log(1, "notifictionType" + notifictionType);
                    if (notifictionType.equals("talk")) {
                        if (ChatDbManager.getInstance().isInitialize()) {
                            Preferences.getInstance().putBoolean(
                                    Preferences.Key.TALK_AVAILABILITY, true);
                            // A failed chat DB conversion is reported once with a toast, and the
                            // flag is then reset to success so later launches stay silent. The
                            // toast is wrapped because building it may throw, in which case the
                            // message goes to the log.
                            if (!ChatDbManager.getInstance().isConvertSuccess()) {
                                try {
                                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.msg_talk_convert_error), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    LogUtil.log(3, getApplicationContext().getResources().getString(R.string.msg_talk_convert_error));
                                }
                                ChatDbManager.getInstance().setConvertSuccess(true);
                            }
                            // Marks this launch as notification-driven before the room opens, so
                            // onActivityResult and onKeyDown can tell it apart from a normal
                            // start.
                            mIsStratNotification = true;
                            ScreenMoveUtil.startRoomActivityForResult(this, null);
                        } else {
                            Preferences.getInstance().putBoolean(
                                    Preferences.Key.TALK_AVAILABILITY, false);
                            showDialog(DialogId.TALK_INIT_FAILED);
                        }
                    }
                } else {
                    // unnetWorkStatus is read from NOTICE_REG_STATUS here but not used later in
                    // this method.
                    unnetWorkStatus = Preferences.getInstance().getInt(Preferences.Key.NOTICE_REG_STATUS,
                            unnetWorkStatus);
                    // The GPS check runs at most once per process because showGpsRequestDialog
                    // clears the static flag whatever the result.
                    if (isDispGpsCaution) {
                        showGpsRequestDialog();
                    }
                    // The rating request dialog appears only when the navi core returns 0 for this
                    // query.
                    if (SMCComAccess.getInstance().GC_SCC_GetShowRatingReqDialog() == 0) {

                        showDialog(DialogId.RATE_REQUEST);
                    }
                }
            } else if (state == 3) {
                // Runs the launching intent through onNewIntent so that a sign-out extra exits the
                // app before the talk handling below.
                onNewIntent(getIntent());

                if (notifictionType != null && notifictionType.equals("talk")) {
                    mIsNotification = true;
                    // roomNo may be null, in which case the room activity is started without a
                    // room number. A non-null value is written back to RoomManager unchanged
                    // before the room opens.
                    String roomNo = RoomManager.getInstance().getUnreadRoomNo();
                    if (roomNo != null) {
                        RoomManager.getInstance().setUnreadRoomNo(roomNo);
                    }
                    ScreenMoveUtil.startRoomActivityForResult(this, roomNo);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //regeneratefunction
        if (mIsRegistrationid) {
            int regStatus = -1;
            regStatus = Preferences.getInstance().getInt(Preferences.Key.NOTICE_REG_STATUS, regStatus);
            if (regStatus == 2
            || regStatus == 1 ) {
                int commRet = GCMManager.getInstance().commnRegeneratePushNotify(1, true);
                if (commRet == 0) {
                    mIsRegistrationid = false;
                }
            }
        }

        // Reached only when the retry did not clear the flag and swipe notification display is
        // off. The failure dialog is then shown once and the flag cleared, so the next resume does
        // not retry.
        if (mIsShowSwipeNotification == false && mIsRegistrationid == true) {
            showDialog(DialogId.REGISTRATIONID_FAILED);
            mIsRegistrationid = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing this static flag keeps a later instance from treating its own launch as
        // notification-driven.
        if (mIsNotification == true) {
            mIsNotification = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.log(1, "call");

        super.onNewIntent(intent);

        // Stores the new intent so that later getIntent calls see it instead of the original
        // launch intent.
        setIntent(intent);

        // A true "home_main_activity.sign_out" extra ends the whole process through
        // CmnUtil.finalizeWithSystemExit. The default false keeps the activity running.
        if (intent.getBooleanExtra("home_main_activity.sign_out", false)) {
            LogUtil.log(2, "Application exit with sign out.");
            CmnUtil.finalizeWithSystemExit(this);
        }
    }

    private void initScreenState() {
        this.screenState = this.getIntent().getIntExtra("navi_state", -1);
    }

    /**
     * Whether the screen was opened from a navigation state.
     *
     * @return true for the states 1 and 2
     */
    public boolean isNaviState() {
        boolean rtn = false;
        switch (this.screenState) {
            case 1:
            case 2:
                rtn = true;
                break;
        }
        return rtn;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The legacy Activity dialog API calls this once per id per activity and reuses the
        // returned dialog on later showDialog calls.
        LogUtil.log(1, "ID \uff1a" + id);

        Dialog dlg = null;

        switch (id) {
            case DialogId.COMFIRM_EXIT_APP:
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Outside states -1 and 1 and with no guidance running, other components
                        // are told to finish through an "ACTION_APP_FINISH" broadcast. Otherwise
                        // result code 200 is set for the caller. For example, screenState 2 with
                        // no guidance broadcasts, and screenState -1 sets 200. The process exits
                        // after either case.
                        if (!isAppFinish() && !Guidance.getInstance().isGuiding()) {
                            sendBroadcast(new Intent().setAction("ACTION_APP_FINISH"));
                        } else {
                            setResult(200);
                        }

                        CmnUtil.finalizeWithSystemExit(HomeMainActivity.this);
                    }
                };
                dlg = CmnDialog.buildComfirmExitAppDialog(this, listener);
                break;
            case DialogId.GUIDE_WORRNING:
                dlg = createGuideWarninngDialog();
                break;
            case DialogId.GPS_REQUEST:
                dlg = buildGpsOnAlertDialog();
                break;
            case DialogId.RATE_REQUEST:
                dlg = buildRateRequestDialog();
                break;
            case DialogId.REGISTRATIONID_FAILED:
                dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_registrationid_failed));
                break;
            case DialogId.TALK_INIT_FAILED:
                // After the first build the static flag makes this return null for the rest of the
                // process.
                if (!isDispTalkInit) {
                    dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_talk_init_error));
                    isDispTalkInit = true;
                }
                break;
        }

        return dlg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.log(1, "requestCode\uff1a" + requestCode + " resultCode\uff1a" + resultCode);

        switch (requestCode) {
            // Request code 101: a room opened for a notification at create time stays on home only
            // when no state 3 notification is pending, and the start flag is cleared. In every
            // other notification case the home screen finishes. A plain return with neither flag
            // set does nothing.
            case 101:
                if (mIsStratNotification) {
                    if (!mIsNotification) {
                        mIsStratNotification = false;
                    } else {
                        finish();
                    }
                } else if (mIsNotification) {
                    finish();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtn = false;

        // Only the first press is handled, so holding Back does not stack dialogs. rtn is never
        // set to true, so the method reports every key as not handled.
        if (event.getRepeatCount() == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Normal launch: ask to confirm exit. State 3 notification launch: finish
                    // straight away. Notification-started room launch: ask to confirm exit and
                    // drop both flags, so the next Back behaves like a normal launch. isFinishing
                    // guards against showing a dialog on an activity that is closing.
                    if (!mIsStratNotification) {
                        if (!mIsNotification) {
                            if (!this.isFinishing()) {
                                showDialog(DialogId.COMFIRM_EXIT_APP);
                            }
                        } else {
                            finish();
                            mIsNotification = false;
                        }
                    } else {
                        if (!this.isFinishing()) {
                            showDialog(DialogId.COMFIRM_EXIT_APP);
                        }
                        mIsStratNotification = false;
                        mIsNotification = false;
                    }
                break;
                default:
                    break;
            }
        }

        return rtn;
    }

    /**
     * Whether the screen state is -1 or 1.
     *
     * @return true for the states -1 and 1
     */
    private boolean isAppFinish() {
        boolean rtn = false;
        switch (this.screenState) {
            case -1:
            case 1:
                rtn = true;
                break;
        }

        return rtn;
    }

    private Dialog createGuideWarninngDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_top_menu_warninng);
        builder.setMessage(R.string.dlg_message_top_menu_guide_stop);
        builder.setPositiveButton(R.string.btn_check, null);
        builder.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener());

        return builder.create();
    }

    /**
     * Shows the GPS request dialog if the GPS provider is off.
     * The check is done only once.
     */
    private void showGpsRequestDialog() {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (enabled == false) {
            showDialog(DialogId.GPS_REQUEST);
        }
        // Cleared whether or not GPS was off, so the check never repeats in this process.
        isDispGpsCaution = false;
    }

    private Dialog buildGpsOnAlertDialog() {
        // Not cancelable, so the user must pick Yes (open location settings) or No. Both buttons
        // cancel the dialog.
        return new AlertDialog.Builder(this).setCancelable(false)
                .setIcon(R.drawable.ic_dialog_menu_generic)
                .setTitle(R.string.dlg_title_gps_request)
                .setMessage(R.string.msg_need_gps_on)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // open the location settings
                        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
    }

    public Dialog buildRateRequestDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(getApplicationContext().getResources().getString(R.string.rate_dlg_title))
                .setMessage(getApplicationContext().getResources().getString(R.string.rate_dlg_info))
                .setPositiveButton(getApplicationContext().getResources().getString(R.string.rate_dlg_positive),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // Ignores a click that arrives while an earlier one is still
                                // running. The flag is reset at the end of the same click.
                                if (HomeMainActivity.isDispRateRequest == false) {
                                    HomeMainActivity.isDispRateRequest = true;
                                    // Reports choice 0 off the UI thread. The neutral and negative
                                    // buttons report 1 and 2 the same way.
                                    new SendRateRequest(0).start();
                                    try {
                                        ScreenMoveUtil.startGooglePlay(HomeMainActivity.this);
                                    } catch (Exception e) {
                                        // A failure to open the store is shown as a toast, and the
                                        // dialog is still cancelled.
                                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.rate_dlg_playmarket_fail), Toast.LENGTH_LONG).show();
                                    }
                                    dialog.cancel();
                                    HomeMainActivity.isDispRateRequest = false;
                                }
                            }
                        })
                .setNeutralButton(getApplicationContext().getResources().getString(R.string.rate_dlg_neutral),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new SendRateRequest(1).start();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(getApplicationContext().getResources().getString(R.string.rate_dlg_negative),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new SendRateRequest(2).start();
                                dialog.cancel();
                            }
                        });

        return builder.create();
    }

    private Dialog buildErrorAlertDialog(String message) {
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dlg_title_confirm)
                .setMessage(message)
                .setPositiveButton(R.string.btn_close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();
    }

    private void setUserInfoFragment() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // add the user info fragment, or show it if it already exists
            HomeUserInfoFragment userInfoFragment = (HomeUserInfoFragment) fragmentManager.findFragmentByTag("HomeUserInfoFragment");
            if (userInfoFragment == null) {
                userInfoFragment = new HomeUserInfoFragment();
                fragmentTransaction.replace(R.id.layout_userInfo_fragment,
                        userInfoFragment,
                        "HomeUserInfoFragment");
            } else {
                fragmentTransaction.show(userInfoFragment);
            }

            // Committed in onCreate, before any saved state exists, so commit() is allowed here.
            fragmentTransaction.commit();
        }
    }

    @Override
    public void finish() {
        LogUtil.log(1, "Call");

        // remove the user info fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Removes the tagged user info fragment before the activity finishes. The transaction
            // is committed even when there is nothing to remove.
            HomeUserInfoFragment userInfoFragment = (HomeUserInfoFragment) fragmentManager.findFragmentByTag("HomeUserInfoFragment");
            if (userInfoFragment != null) {
                ft.remove(userInfoFragment);
            }
            ft.commit();
        }

        super.finish();
    }

    /**
     * Sends a rating answer (0, 1 or 2 from the dialog buttons) through SMCComAccess on its own
     * thread. The status text written into the StringBuilder is discarded.
     */
    private class SendRateRequest extends Thread {
        private int value = 0;

        public SendRateRequest(int state) {
            value = state;
        }

        @Override
        public void run() {
            super.run();
            StringBuilder state = new StringBuilder();
            SMCComAccess.getInstance().GC_SCC_RegenerateRating(value, state);
        }
    }

}
