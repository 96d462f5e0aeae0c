/*
 * Acts as a bare host for one settings dialog fragment picked by the "NaviSettings" extra: the app
 * description, the service agreement, or one of two license pages. Each page is loaded from a
 * bundled asset. The dialogs' listener callbacks and the Back key all finish the activity, so it
 * lives only as long as its dialog.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.fragment.AppDescriptionDialogFragment;
import jp.co.elbelio.smsfv.aa.ui.fragment.CheckLicenseDialogFragment;
import jp.co.elbelio.smsfv.aa.ui.fragment.CheckServiceAgreementDialogFragment;
import jp.co.elbelio.smsfv.aa.ui.fragment.RegisterUserDialogFragment;

public class HomeSettingsCommonActivity extends ExplorerFragmentActivity
        implements RegisterUserDialogFragment.RegisterListener,
        AppDescriptionDialogFragment.AppDescriptionListener {
    public static final String KEY_NAVI_SETTINGS_COND = "NaviSettings";

    public static final String APP_DESCRIPTION = "app_description";
    public static final String SERVICE_AGREEMENT = "service_agreement";
    public static final String APP_LICENSE = "app_license";
    public static final String APP_LICENSE_OTHER = "app_license_other";
    public static final String APP_FAQ = "AppFaq";
    public static final String CHANGE_REGISTRATION = "ChangeRegisterUser";
    public static final String EXIT_ACTION = "exit_action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity returns without reading the extra when the application's initial activity
        // has not been displayed.
        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
            setContentView(R.layout.ns100a_sample_initial_activity);
        } else {
            return;
        }
        Intent intent = getIntent();
        String naviSettingMode = intent.getStringExtra(KEY_NAVI_SETTINGS_COND);
        // Only four of the mode constants are acted on. A mode matching none of them, such as
        // APP_FAQ, CHANGE_REGISTRATION or EXIT_ACTION, is only logged, and the activity stays open
        // with no dialog.
        if (naviSettingMode.equals(APP_DESCRIPTION)) {
            onMoveAppDescription();
        } else if (naviSettingMode.equals(SERVICE_AGREEMENT)) {
            onMoveServiceAgreement();
        } else if (naviSettingMode.equals(APP_LICENSE)) {
            onMoveCheckLicense();
        } else if (naviSettingMode.equals(APP_LICENSE_OTHER)) {
            onMoveCheckOtherLicense();
        } else {
            LogUtil.log(1, "naviSettingMode Error");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes at once, with no confirmation and repeats included. Only Back is
        // consumed; other keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Finishes with no result, the same as every other dialog callback here.
     */
    public void onCancel() {
        finish();
    }

    @Override
    public void onAppDescriptionSucceeded() {
        finish();
    }

    @Override
    public void onAppDescriptionCancel() {
        finish();
    }

    @Override
    public void onRegisterCancel() {
        finish();
    }

    @Override
    public void onRegisterSucceeded() {
        finish();
    }

    /**
     * Passes the bundled description page to the fragment through the "app_description_url"
     * argument, shown under the APP_DESCRIPTION tag. No check is made for an existing fragment, so
     * repeated calls stack dialogs.
     */
    public void onMoveAppDescription() {
        AppDescriptionDialogFragment appDescriptionDialog = new AppDescriptionDialogFragment();
        Bundle bundle = new Bundle();
        // app description page URL
        bundle.putString(
                "app_description_url",
                "file:///android_asset/sample_app_description.html");
        appDescriptionDialog.setArguments(bundle);
        // show
        appDescriptionDialog.show(getSupportFragmentManager(),
                APP_DESCRIPTION);
    }

    public void onMoveServiceAgreement() {
        // show the dialog only if it is not already shown
        if (getSupportFragmentManager().findFragmentByTag(SERVICE_AGREEMENT)
                == null) {
            CheckServiceAgreementDialogFragment checkServiceAgreeDialog =
                    new CheckServiceAgreementDialogFragment();
            // show
            checkServiceAgreeDialog.show(getSupportFragmentManager(),
                    SERVICE_AGREEMENT);
        }
    }

    /**
     * The same license fragment serves both license pages, told apart by the "license_url" and
     * "license_type" arguments and by the fragment tag.
     */
    public void onMoveCheckLicense() {
        CheckLicenseDialogFragment checkLicenseDialog =
                new CheckLicenseDialogFragment();
        Bundle bundle = new Bundle();
        // open source license URL
        bundle.putString(
                "license_url",
                "file:///android_asset/OSS_license.html");
        bundle.putString(
                "license_type",
                "license_type_open");
        checkLicenseDialog.setArguments(bundle);
        // show
        checkLicenseDialog.show(getSupportFragmentManager(), APP_LICENSE);
    }

    public void onMoveCheckOtherLicense() {
        CheckLicenseDialogFragment checkLicenseDialog =
                new CheckLicenseDialogFragment();
        Bundle bundle = new Bundle();
        // other license URL
        bundle.putString(
                "license_url",
                "file:///android_asset/other_license.html");
        bundle.putString(
                "license_type",
                "license_type_other");
        checkLicenseDialog.setArguments(bundle);
        // show
        checkLicenseDialog.show(getSupportFragmentManager(),
                APP_LICENSE_OTHER);
    }
}
