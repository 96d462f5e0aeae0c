/*
 * Builds the settings screen: an expandable list whose group and child rows are told apart by
 * comparing their label text with string resources. Each row wires its own click handler that
 * opens another screen, shows a dialog or changes a setting. onCreate loads the region setting
 * through SMCComAccess; the region, map-update and map-path code all read it afterwards, and it is
 * null when that load fails. The map-update check runs on a worker thread and returns its outcome
 * through a weakly held Handler, which opens a dialog or the download screen on the main thread.
 * Repeated taps on the locator version arm a long press on the header title that toggles a
 * package-manager flag.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHECKUPDINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMDLRGN;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMRGNSETTING;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;
import jp.co.elbelio.smsfv.aa.widget.SettingExpandableListView;

/**
 * Rows are rebuilt with invalidateViews after a region, scene or password change, so labels,
 * summaries and enabled states are recomputed from current state rather than cached.
 */
public class SettingActivity extends ExplorerFragmentActivity {

	/**
	 * Ids passed to showDialog. onCreateDialog switches on them to build each dialog, and the
	 * framework keeps the built dialog per id for later shows.
	 */
	public class DialogId {
		public static final int PROGRESS_CHECK_MAP = 0;
		public static final int NEED_MAP_DOWNLOAD = 1;
		public static final int NEED_SIGN_IN = 2;
		public static final int RETRY_CHECK_MAP_UPDATE = 3;
		public static final int PASSWORD_CHANGED_WITH_AUTO = 4;
		public static final int PASSWORD_CHANGED_WITHOUT_AUTO = 5;
		public static final int COMFIRM_SIGN_OUT_APP = 6;
	}

	/**
	 * Message.what codes that the map-check worker thread posts to InnerHandler.
	 */
	private static class MessageId {
		static final int CHECK_MAP_FAILED = 1;
		static final int CHECK_MAP_SUCCEED = 2;
	}

	TextView mTextAutoSignIn = null;

	volatile View mLlAccountDetail = null;
	volatile View mLlVersionDetail = null;
	volatile View mLlLicenseDetail = null;
	volatile View mLlMapDetail = null;
	volatile View mLlSetting = null;

	TextView mTvRegion = null;

	/**
	 * Region info read once in onCreate and null when that read fails. Region selection,
	 * map-update enablement, getMapPath and RegionItemAdapter all depend on it, and a region
	 * choice writes its code back here.
	 */
	private SMRGNSETTING mRgnSetting = null;

	/**
	 * Kept so the list's item-click handler can dismiss the dialog that contains that list.
	 */
	AlertDialog mRegionDialog = null;
	AlertDialog mSceneDialog = null;

	ExpandableListAdapter mAdapter = null;
	SettingExpandableListView mExpandableListView = null;

	/**
	 * Region code shown as the summary of the region-select row; kept in step with
	 * mRgnSetting.strRegionCode.
	 */
	private String mRegionCode = null;

	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and messages from the worker are handled where views may be touched.
	 */
	private Handler mInnerHandler = new InnerHandler(this);

	/**
	 * Holds the activity weakly so queued messages don't keep a finished screen alive; a message
	 * arriving after the activity is collected is dropped.
	 */
	private static class InnerHandler extends Handler {
		private final WeakReference<SettingActivity> mActivity;

		public InnerHandler(SettingActivity activity) {
			mActivity = new WeakReference<SettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SettingActivity activity = mActivity.get();
			if (null != activity) {
				switch (msg.what) {
					case MessageId.CHECK_MAP_FAILED:
						activity.showDialog(DialogId.RETRY_CHECK_MAP_UPDATE);
						break;
					case MessageId.CHECK_MAP_SUCCEED:
						// checkMapUpdate sets obj only for the success code, so this cast holds
						// here.
						SMCHECKUPDINFO updInfo = (SMCHECKUPDINFO) msg.obj;
						// Status 4 opens the download-prompt dialog. Any other status goes
						// straight to area selection for the current region and its map path, with
						// zeros for the remaining arguments.
						if (4 == updInfo.iUpdateStatus) {
							// 地図のダウンロードを促す
							activity.showDialog(DialogId.NEED_MAP_DOWNLOAD);

						} else {
							// 地図のダウンロード画面に遷移
							SelectDownloadAreaActivity.startActivityForResult(
									activity,
									activity.mRgnSetting.strRegionCode,
									activity.getMapPath(),
									0,
									0,
									0);
						}
						break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(1, "onCreate");
		// Everything below runs only after the application reports that its initial activity was
		// displayed; otherwise no layout, adapter or region data is set up.
		ExplorerApplication app = (ExplorerApplication)getApplication();
		if (app.getInitialActivityDisplayed()) {
			setContentView(R.layout.activity_settings);

			HeaderMenuView header = (HeaderMenuView)findViewById(R.id.header_menu);
			//Settings ボタンを無効化
			header.setSettingBtnEnabled(false);
			// The icon is hidden as well as the button disabled, so the header shows no settings
			// entry on this screen.
			ImageButton img = (ImageButton) header.findViewById(R.id.btn_setting_icon);
			img.setVisibility(View.GONE);

			mRgnSetting = new SMRGNSETTING();
			// A nonzero result discards the partly filled object, so later code only has to test
			// for null.
			int result = SMCComAccess.getInstance().GC_SCC_GetSetiingRegionInfo(mRgnSetting);
			if (0 != result || null == mRgnSetting) {
				mRgnSetting = null;
			}
			mRegionCode = (null != mRgnSetting) ? mRgnSetting.strRegionCode : null;

			mAdapter = new MyExpandableListAdapterInner();
			mExpandableListView = (SettingExpandableListView) findViewById(R.id.setting_expandable_list);
			mExpandableListView.setAdapter(mAdapter);
			// No built-in expand arrow is drawn beside the groups.
			mExpandableListView.setGroupIndicator(null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.log(0, "IN");
		LogUtil.log(0, "OUT");
	}

	/**
	 *
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.log(2, "requestCode : " + requestCode + ", resultCode : " + resultCode);
		// With code 110 and RESULT_OK, the saved password is dropped, auto sign-in is turned off
		// if it was on, the list is redrawn and a completion dialog is shown. Any other result
		// re-enables the child touches that the password row disabled when it was tapped.
		switch (requestCode) {
		case 110:
			if (RESULT_OK == resultCode) {
				//パスワードをクリアにする
				Preferences.getInstance().remove(Preferences.Key.USER_PASSWORD);
				//自動ログインが有効なら AutoSignIn に false を設定する(ダイアログのタイトルが自動ログインチェックによって異なるため)
				boolean info = Preferences.getInstance().getBoolean(
						Preferences.Key.AUTO_SIGN_IN, false)
						&& Preferences.getInstance().putBoolean(
								Preferences.Key.AUTO_SIGN_IN, false);

				//更新完了ダイアログを表示する
				mExpandableListView.invalidateViews();
				// info is true only when auto sign-in was on and putBoolean returned true. When it
				// was off, && skips the write entirely and the without-auto message is chosen.
				if (info) {
					showDialog(DialogId.PASSWORD_CHANGED_WITH_AUTO);
				} else {
					showDialog(DialogId.PASSWORD_CHANGED_WITHOUT_AUTO);
				}
			} else {
				//タッチイベント有効とする
				mExpandableListView.setChildTouchEventEnabled(true);
			}
			break;
		default:
			LogUtil.log(3, "undefined requestCode : " + requestCode + ", resultCode : " + resultCode);
			break;
		}
	}

	/**
	 * 補足情報画面へ遷移
	 *
	 * @param pSubMenu
	 * @param pParam
	 */
	private void StartNaviSettingsMoreInformationActivity(String pSubMenu,
			String pParam) {
		// pSubMenu becomes the extra key and pParam its value; callers pass the key NaviSettings
		// with values such as app_license to choose the content.
		Intent nextActivity = new Intent(this, HomeSettingsCommonActivity.class);
		nextActivity.putExtra(pSubMenu, pParam);
		startActivity(nextActivity);
	}

	/**
	 * navicoreバージョン取得
	 */
	private String getNavicoreVersion() {
		return ApiSet.GC_All_GetVersion();
	}
	/**
	 * The API fills the StringBuilder it is given, and its return value is not checked, so an
	 * empty string results if it appends nothing.
	 */
	private String getLocatorVersion()
	{
		StringBuilder strLocatorVersion = new StringBuilder();
		ApiSet.GC_LOC_GetLocatorVersion(strLocatorVersion);
		return strLocatorVersion.toString();
	}

	/**
	 * Mapデータバージョン取得
	 */
	public String getMapVersion() {
		StringBuilder strBuilderMapVer = new StringBuilder();
		ApiSet.GC_DAL_GetSystemMapVerData(strBuilderMapVer);
		return strBuilderMapVer.toString();
	}

	/**
	 * OSMデータ作成日付取得
	 */
	public String getOsmVersion() {
		StringBuilder strBuilderOsmVer = new StringBuilder();
		// A nonzero return appends the failure message after whatever text the call may already
		// have put in the builder.
		if (ApiSet.GC_DAL_GetOsmOriginalTimestampData(strBuilderOsmVer) != 0) {
			strBuilderOsmVer.append(getString(R.string.msg_osm_ver_get_failure));
		}
		return strBuilderOsmVer.toString();
	}

	/**
	 * MAPファイルパス
	 */
	private String getMapPath() {
		String mapPath = null;
		// Linear search of the downloaded regions for the one matching the current region code.
		// Returns the first match's map path, or null when none matches; mRgnSetting must be
		// non-null here.
		for (int i = 0; i < mRgnSetting.dwlRegionInf.size(); i++) {
			if (mRgnSetting.dwlRegionInf.get(i).strRegionCode
					.equals(mRgnSetting.strRegionCode)) {
				mapPath = mRgnSetting.dwlRegionInf.get(i).strMapPath;
				break;
			}
		}
		return mapPath;
	}

	private void showSelectRegionDialog() {
		// The adapter reads mRgnSetting in its constructor. This method is reached only through
		// the region row's click, which checks mRgnSetting for null first.
		RegionItemAdapter regionAdapter = new RegionItemAdapter();
		ListView regionListView = new ListView(this);
		regionListView.setAdapter(regionAdapter);
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				RegionItemAdapter adapter = (RegionItemAdapter)adapterView.getAdapter();
				String region = (String)adapter.getItem(position);
				// APIで地域選択
				SMCComAccess.getInstance().GC_SCC_ChangeRegion(region);
				mRegionCode = region;
				mRgnSetting.strRegionCode = region;
				mExpandableListView.invalidateViews();

				if (null != mRegionDialog) {
					mRegionDialog.dismiss();
					mRegionDialog = null;
				}
			}

		});
			mRegionDialog = new AlertDialog.Builder(this).setTitle(
					this.getResources().getString(R.string.str_setting_region_select))
					.setView(regionListView).create();
			mRegionDialog.show();
	}

	private void showSelectSceneDialog() {
		SceneItemAdapter sceneAdapter = new SceneItemAdapter();
		ListView sceneListView = new ListView(this);
		sceneListView.setAdapter(sceneAdapter);
		sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				SceneItemAdapter adapter = (SceneItemAdapter)adapterView.getAdapter();
				String scene = (String)adapter.getItem(position);
				// Falls back to 1 when the label matches neither. Car maps to 1 and walk to 4, the
				// same values getGroupView turns back into labels.
				int i = 1;
				if (getResources().getString(R.string.use_scene_car).equals(scene)) {
					i = 1;
				} else if (getResources().getString(R.string.use_scene_walk).equals(scene)) {
					i = 4;
				}
				// The choice is both persisted and passed to the locator, so it takes effect now
				// and is what the summary reads back later.
				Preferences.getInstance().putInt(Preferences.Key.USE_SCEEN, i);
				ApiSet.GC_LOC_SetVehicleType(i);
				mExpandableListView.invalidateViews();
				if (null != mSceneDialog) {
					mSceneDialog.dismiss();
					mSceneDialog = null;
				}
			}

		});
		mSceneDialog = new AlertDialog.Builder(this).setTitle(
				this.getResources().getString(R.string.str_scene_setting))
				.setView(sceneListView).create();
		mSceneDialog.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// An id with no matching case returns null.
		Dialog dlg = null;
		switch (id) {
		case DialogId.PROGRESS_CHECK_MAP:
			int iResId_check_map = R.string.msg_checking_map;
			dlg = CmnDialog.buildProgressDialog(this, iResId_check_map,
					R.string.msg_please_wait);
			break;
		case DialogId.NEED_MAP_DOWNLOAD:
			dlg = buildNeedMapDownloadAlertDialog();
			break;
		case DialogId.NEED_SIGN_IN:
			dlg = buildNeedMapDownloadSignInAlertDialog();
			break;
		case DialogId.RETRY_CHECK_MAP_UPDATE:
			dlg = CmnDialog.buildConfirmationDialog(this,
					R.string.dlg_title_error, R.string.msg_failed_check_map);
			break;
		case DialogId.PASSWORD_CHANGED_WITH_AUTO:
			dlg = buildPasswordChangedAlertDialog(R.string.change_password_completed_with_auto);
			break;
		case DialogId.PASSWORD_CHANGED_WITHOUT_AUTO:
			dlg = buildPasswordChangedAlertDialog(R.string.change_password_completed_without_auto);
			break;
		case DialogId.COMFIRM_SIGN_OUT_APP:
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//サインアウト
					Preferences.getInstance().putBoolean(
							Preferences.Key.AUTO_SIGN_IN, false);
					// CLEAR_TOP with SINGLE_TOP removes the activities above the main menu and
					// reuses that menu; the bundle carries a sign_out flag set to true.
					int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP; //clear all activity but HomeMainScrean
					Bundle b = new Bundle();
					b.putBoolean("home_main_activity.sign_out", true);
					ScreenMoveUtil.startMainMenuActivity(
							SettingActivity.this, flags, b);
				}
			};
			dlg = CmnDialog.buildComfirmSignoutExitAppDialog(this, listener);
			break;
		}
		return dlg;
	}

	/**
	 * 地図のダウンロードを促すアラート
	 *
	 * @return
	 */
	private Dialog buildNeedMapDownloadAlertDialog() {
		// Not cancelable, so the user must press check or cancel. Check opens
		// SelectDownloadRegionActivity, and cancel, with no listener, only closes the dialog.
		return new AlertDialog.Builder(this).setCancelable(false)
				.setIcon(R.drawable.ic_dialog_menu_generic)
				.setMessage(getString(R.string.msg_could_not_start_no_map))
				.setPositiveButton(R.string.btn_check, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//地図ダウンロード画面に遷移
						Intent intent = new Intent(SettingActivity.this,
								SelectDownloadRegionActivity.class);
						SettingActivity.this.startActivity(intent);
					}
				}).setNegativeButton(R.string.btn_cancel, null).create();
	}

	/**
	 * 地図未ダウンロード、サインアウトの時に表示するダイアログ
	 *
	 * @return
	 */
	private Dialog buildNeedMapDownloadSignInAlertDialog() {
		// Its only button has no listener, so pressing it just closes the dialog.
		return new AlertDialog.Builder(this).setCancelable(false)
				.setIcon(R.drawable.ic_dialog_menu_generic)
				.setMessage(getString(R.string.msg_could_not_start_no_map_signin))
				.setPositiveButton(R.string.btn_check, null).create();
	}

	private Dialog buildPasswordChangedAlertDialog(int message) {
		// Pressing check re-enables the child touches that were disabled when the password row was
		// tapped, closing that disable/enable pair.
		return new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(message)
				.setPositiveButton(R.string.btn_check, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//タッチイベントを有効にする。
						mExpandableListView.setChildTouchEventEnabled(true);
					}
				}).create();
	}

	/**
	 * 地図更新を確認
	 */
	private void checkMapUpdate() {
		// The progress dialog is shown before the worker starts; the worker dismisses it after
		// posting its result.
		showDialog(DialogId.PROGRESS_CHECK_MAP);
		// The check runs on its own thread so the blocking GC_SCC_CheckUpdateData call doesn't
		// stall the UI. Results reach the main thread only through mInnerHandler.
		Thread worker = new Thread() {
			int result = 0;

			@Override
			public void run() {
				SMCHECKUPDINFO updInfo = new SMCHECKUPDINFO();
				StringBuilder errMsg = new StringBuilder();
				result = SMCComAccess.getInstance().GC_SCC_CheckUpdateData(
						updInfo, errMsg);
				LogUtil.log(1, "9-地図更新チェック 結果：" + result
						+ "：" + updInfo.iUpdateStatus + "：" + errMsg.toString());

				// Zero means success, and the filled update info travels in msg.obj to the
				// handler; any other value sends the failure code with no payload.
				if (0 == result) {
					Message msg = new Message();
					msg.what = MessageId.CHECK_MAP_SUCCEED;
					msg.obj = updInfo;
					mInnerHandler.sendMessage(msg);
				} else {
					mInnerHandler.sendEmptyMessage(MessageId.CHECK_MAP_FAILED);
				}

				dismissDialog(DialogId.PROGRESS_CHECK_MAP);
			}
		};
		worker.start();
	}

	/**
	 * 設定項目一覧を表示するアダプタ
	 *
	 */
	public class MyExpandableListAdapterInner extends BaseExpandableListAdapter {
		/**
		 * Group and child rows are matched by their label text against string resources, so two
		 * rows with the same text would get the same behavior.
		 */
		private LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/**
		 * Group labels in display order; an index into this array is the group position.
		 */
		private String[] parentList = { getString(R.string.str_setting_app_description), //アプリの説明
				getString(R.string.str_setting_service_agreement), //サービス利用規約等項目
				getString(R.string.str_setting_map_data),
				getString(R.string.str_setting_account), //アカウント設定
				getString(R.string.str_setting_navigation), //ナビゲーション
				getString(R.string.str_setting_licence), //オープンソースライセンス
				getString(R.string.str_setting_version_info), //バージョン情報
				getString(R.string.str_scene_setting), //地図表示切替
				getString(R.string.str_setting_help), //ヘルプ
				getString(R.string.str_setting_help_contact), //お問い合わせ
				getString(R.string.str_setting_signout), //サインアウトボタン
		};

		/**
		 * Row i holds the child labels of group i, and null rows mark groups with no children.
		 */
		private String[][] childList = { null, null, {
				getString(R.string.str_setting_region_select),
				getString(R.string.str_setting_region_add),
				getString(R.string.str_setting_map_data_dl) }, {
				getString(R.string.str_setting_change_password) }, null, {
				getString(R.string.str_setting_license_open),
				getString(R.string.str_setting_license_other) }, {
				getString(R.string.str_setting_version_app),
				getString(R.string.str_setting_version_navicore),
				getString(R.string.str_setting_version_locator) }, null, null, null };

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			String childName = (String) getChild(groupPosition, childPosition);
			// A fresh row is inflated on every call, so listeners and enabled state never carry
			// over from an earlier binding.
			View view = layoutInflater.inflate(
					R.layout.list_item_setting_child, null);
			TextView childTv = (TextView) view
					.findViewById(R.id.setting_child_tv);
			TextView childTvSummary = (TextView) view
					.findViewById(R.id.setting_child_tv_detail);

			childTv.setText(childName);
			// The summary shows mRegionCode. The click does nothing when region info failed to
			// load.
			if (childName
					.equals(getString(R.string.str_setting_region_select))) { //[地域選択]
				childTvSummary.setVisibility(View.VISIBLE);
				childTvSummary.setText(mRegionCode);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != mRgnSetting) {
							showSelectRegionDialog();
						}
					}
				});
			} else if (childName
					.equals(getString(R.string.str_setting_region_add))) { //[地域追加]
				// Region add is always disabled and greyed.
				view.setEnabled(false);
				childTv.setTextColor(getResources().getColor(R.color.ltgray));
			} else if (childName
					.equals(getString(R.string.str_setting_map_data_dl))) {//[地図更新]
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkMapUpdate();
					}
				});
				// Map update is greyed and disabled when region info is missing or the user is not
				// signed in. The listener set above stays attached, but a disabled view does not
				// fire clicks.
				SMRGNSETTING setting = mRgnSetting;
				//サインインが無効か地域設定がnullの場合は更新ボタンを無効にする。
				if (null == setting || !ApplicationStatus.getInstance().isSignIn()) {
					view.setEnabled(false);
					childTv.setTextColor(getResources().getColor(R.color.ltgray));
				}
			}

			// The password row is disabled when the user is not signed in or when an OAuth service
			// id is stored, which isNullString reports as not null.
			if (childName
					.equals(getString(R.string.str_setting_change_password))) { //[パスワードを変更]
				if (!ApplicationStatus.getInstance().isSignIn()
						|| !CommonUtil.isNullString(Preferences.getInstance()
								.getString(Preferences.Key.OAUTH_SERVICE_ID))) {
					view.setEnabled(false);
					childTv.setTextColor(getResources().getColor(R.color.ltgray));
				} else {
					// Tapping opens the change-password screen for a result and blocks further
					// child taps until onActivityResult or the completion dialog re-enables them.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ScreenMoveUtil
									.startChangePasswordActivityForResult(SettingActivity.this);
							//タッチイベント無効とする
							mExpandableListView.setChildTouchEventEnabled(false);
						}
					});
				}
			} else if (childName
					.equals(getString(R.string.str_setting_license_open))) { //オープンソースライセンス画面
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StartNaviSettingsMoreInformationActivity(
								"NaviSettings", "app_license");
					}
				});
			} else if (childName
					.equals(getString(R.string.str_setting_license_other))) { //そのほかのライセンス画面
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StartNaviSettingsMoreInformationActivity(
								"NaviSettings", "app_license_other");
					}
				});
				//バージョン情報詳細設定
			} else if (childName
					.equals(getString(R.string.str_setting_version_app))) {
	            childTvSummary.setVisibility(View.VISIBLE);
	            childTvSummary.setText(CmnUtil.getApplicationVersion(getApplicationContext()));
			} else if (childName
					.equals(getString(R.string.str_setting_version_navicore))) {
				childTvSummary.setVisibility(View.VISIBLE);
				String Version = getNavicoreVersion();
				childTvSummary.setText(Version);
			} else if (childName
					.equals(getString(R.string.str_setting_version_locator))) { //タップを繰り返すとヘッダタイトルの長押し操作が有効になる
				// The locator-version summary becomes clickable and gets a fresh SecretOperation
				// bound to the header title, so its tap counter restarts whenever this row is
				// rebuilt.
				childTvSummary.setVisibility(View.VISIBLE);
				childTvSummary.setText(getLocatorVersion());

				HeaderMenuView header = (HeaderMenuView)findViewById(R.id.header_menu);
				childTvSummary.setClickable(true);
				childTvSummary.setOnClickListener(new SecretOperation(header.findViewById(R.id.text_header_title)));
			}
			return view;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childList[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parentList[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return parentList.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = layoutInflater.inflate(R.layout.list_item_setting_group,
					null);
			TextView parentTv = (TextView) view
					.findViewById(R.id.setting_parent_tv);
			parentTv.setText((String) getGroup(groupPosition));
			String groupName = (String) getGroup(groupPosition);
			// Each group label picks its action. Groups with children (map data, account, licence,
			// version) get no listener here.
			if (groupName
					.equals(getString(R.string.str_setting_app_description))) { //アプリの説明
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StartNaviSettingsMoreInformationActivity(
								"NaviSettings", "app_description");
					}
				});
			} else if (groupName
					.equals(getString(R.string.str_setting_service_agreement))) { //サービス利用規約ライセンス行
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StartNaviSettingsMoreInformationActivity(
								"NaviSettings", "service_agreement");
					}
				});
			} else if (groupName
					.equals(getString(R.string.str_setting_navigation))) { //ナビゲーション行
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//ナビ環境設定画面起動

						CommonUtil.startActivity(SettingActivity.this,
								NaviSettingsActivity.class);
					}
				});
			} else if (groupName
					.equals(getString(R.string.str_setting_notification))) { //Notification 画面起動
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtil.startActivity(SettingActivity.this,
								NotificationSettingsActivity.class);
					}
				});
			} else if (groupName.equals(getString(R.string.str_bug_report))) { //不具合報告
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//ログディレクトリに, logcat の内容を出力する
						String logFolder = new File(NfxManager.getInstance().getNfxSetting().getLogPath()).toString();
						boolean result = LogUtil.outputLogCat(logFolder);
						if(result){
							Toast.makeText(SettingActivity.this, getString(R.string.str_bug_report_succeeded), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(SettingActivity.this, getString(R.string.str_bug_report_failed), Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else if (groupName
					.equals(getString(R.string.str_setting_signout))) { //サインアウトボタン
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// サインアウト アラート表示
						showDialog(DialogId.COMFIRM_SIGN_OUT_APP);
					}
				});
				// Sign-out keeps its listener but is disabled and greyed when the user is not
				// signed in.
				if (!ApplicationStatus.getInstance().isSignIn()) {
					view.setEnabled(false);
					parentTv.setTextColor(getResources().getColor(R.color.ltgray));
				}
			} else if (groupName
					.equals(getString(R.string.str_scene_setting))) {
				TextView parentTvSummary = (TextView) view
						.findViewById(R.id.setting_parent_tv_detail);
				parentTvSummary.setVisibility(View.VISIBLE);

				// The stored scene defaults to 1, shown as car. A value other than 1 or 4 leaves
				// the summary text as inflated.
				int i = Preferences.getInstance().getInt(
						Preferences.Key.USE_SCEEN,
						1);
				if (i == 1) {
					parentTvSummary.setText(getString(R.string.use_scene_car));
				} else if (i == 4) {
					parentTvSummary.setText(getString(R.string.use_scene_walk));
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSelectSceneDialog();
					}
				});
			} else if (groupName
					.equals(getString(R.string.str_setting_help))) { // ヘルプ
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ScreenMoveUtil.startHelpActivityForResult(
								SettingActivity.this, false);
					}
				});
			} else if (groupName
					.equals(getString(R.string.str_setting_help_contact))) { // お問い合わせ
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ScreenMoveUtil
								.startContactActivityForResult(SettingActivity.this);
					}
				});
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children report not selectable; their actions come only from the click listeners set
			// in getChildView.
			return false;
		}
	}

	private class RegionItemAdapter extends BaseAdapter {

		private List<String> rgnList = new ArrayList<String>();

		public RegionItemAdapter() {
			// Only non-null, non-empty codes are listed, in the order of dwlRegionInf.
			for (SMDLRGN rgn : mRgnSetting.dwlRegionInf) {
				if (null != rgn.strRegionCode
						&& !rgn.strRegionCode.equals("")) {
					rgnList.add(rgn.strRegionCode);
				}
			}
		}

		@Override
		public int getCount() {
			return rgnList.size();
		}

		@Override
		public Object getItem(int position) {
			return rgnList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given. The version line is the same on every row because
			// getOsmVersion and getMapVersion take no region.
			View v = convertView;
			if (null == v) {
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.list_item_setting_region, null);
			}

			String region = (String) getItem(position);
			if (region != null) {
				TextView tvName = (TextView) v
						.findViewById(R.id.tv_region_name);
				tvName.setText(region);

				String osmVersion = getOsmVersion();
				String mapVersion = getMapVersion();
				TextView tvVer = (TextView) v
						.findViewById(R.id.tv_region_version);
				tvVer.setText("OSM:" + osmVersion + "\nMAP:" + mapVersion);
			}

			return v;
		}
	}

	private class SceneItemAdapter extends BaseAdapter {

		/**
		 * The dialog lists car, then walk. The click handler maps labels, not positions, to stored
		 * values.
		 */
		String[] scenes = {
				getResources().getString(R.string.use_scene_car),
				getResources().getString(R.string.use_scene_walk),
		};

		@Override
		public int getCount() {
			return scenes.length;
		}

		@Override
		public Object getItem(int position) {
			return scenes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (null == v) {
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.list_item_setting_mode, null);
			}

			String scene = (String) getItem(position);
			if (scene != null) {
				TextView tvScene = (TextView) v
						.findViewById(R.id.tv_scene_name);
				tvScene.setText(scene);
			}

			return v;
		}
	}
	/**
	 * SecretOperation installs this on the header title. It returns false, so the long press is
	 * not reported as consumed.
	 */
	private class LongTap implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			String msg = toggleFlag();
			if (msg.length() > 0)
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			return false;
		}
		private String toggleFlag() {
			String msg = "";
			boolean before;
			boolean after;
			// Reads the flag, toggles it and reads it again. A message is returned only if
			// availability actually changed; otherwise the empty string suppresses the toast.
			before = ApplicationStatus.getInstance().isPackageManagerAvailable();

			ApplicationStatus.getInstance().togglePackageManagerFlagLocal();
			
			after = ApplicationStatus.getInstance().isPackageManagerAvailable();
			if (before != after) {
				if (after) {
					msg = "パッケージマネージャが有効になりました。";
				} else {
					msg = "パッケージマネージャを無効にしました。";
				}
			}
			return msg;
		}
	}

	/**
	 * Counts taps on the locator version. The target is 4 taps when the package manager is
	 * available and 7 when it isn't. With 7, tap 5 shows two left, tap 6 shows one left, and tap 7
	 * arms the long press and resets the count.
	 */
	private class SecretOperation implements View.OnClickListener {
		static final int ENABLE = 7;
		static final int DISABLE = 4;
		private View nextView;
		int counter = 0;
		public SecretOperation(View view) {
			nextView = view;
			// Clears the title's long press so each new instance starts disarmed.
			nextView.setOnLongClickListener(null);
			counter = 0;
		}

		@Override
		public void onClick(View v) {
			// Every tap disarms first, so a tap after arming removes the long press again and
			// counting starts over from 1.
			nextView.setOnLongClickListener(null);
			String msg = "";
			int TRIAL;
			counter++;
			if (ApplicationStatus.getInstance().isPackageManagerAvailable())
				TRIAL = DISABLE;
			else
				TRIAL = ENABLE;
			if (counter == TRIAL) {
				msg = "もう一息です！";
				nextView.setOnLongClickListener(new LongTap());
				counter = 0;
			} else if (counter > (TRIAL - 3)){
				msg = "あと" + (TRIAL - counter) + "回です！";
			}
			// Toasts are suppressed when the server has enabled the flag, though counting and
			// arming still happen.
			if (msg.length() > 0 && !ApplicationStatus.getInstance().isPackageMnagerFlagEnabledByServer())
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
