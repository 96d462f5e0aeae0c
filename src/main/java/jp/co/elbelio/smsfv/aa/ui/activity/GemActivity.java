/*
 * Hosts a Cordova web page and turns its custom "SampleApp:<command>:<args>" link loads into
 * native screen changes. Setup in onCreate runs only when the application reports that its initial
 * activity has been displayed. It loads the launch URL from config.xml, sets a fixed user agent,
 * clears cookies and installs a web view client that intercepts every link load and every SSL
 * error. Each recognised command goes to a private helper that opens the map, a room screen,
 * favorites, or a WebViewActivity portal page. onActivityResult passes results from the room
 * screen (request 101) back to this activity's caller, and after any portal page (request 500)
 * returns it calls the page's resultWebview JavaScript function.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.constract.Constract;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.navi.MainMapRequestData;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * GEM screen shown in a Cordova web view.<br>
 */
public class GemActivity extends ExplorerCordovaActivity {

	/**
	 * Compared case-insensitively with the first colon-separated token of each intercepted URL;
	 * the command constants below are matched against the second token.
	 */
	private final static String SAMPLEAPP = "SampleApp";
	private final static String SEARCH_ROUTE = "searchRoute";
	private final static String TO_FAVOLIST = "toFavoriteActivity";
	private final static String SET_TALK_ROOM = "setTalkRoom";
	private final static String SHOW_USER_DETAIL = "showUserDetail";
	private final static String SHOW_GROUP_DETAIL = "showGroupDetail";
	private final static String SHOW_PORTAL_ALLTAB = "showPortalAllTab";
	private final static String SHOW_PORTAL_ALLGROUPS = "showPortalAllGroups";

	/**
	 * Called when the activity is first created.<br>
	 *
	 * @param savedInstanceState savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ExplorerApplication application = ((ExplorerApplication) this.getApplication());
		// If the flag is false, nothing below runs: no page is loaded and no client is installed.
		if (application.getInitialActivityDisplayed()) {
			// Set by <content src="index.html" /> in config.xml
			super.init();
			ConfigXmlParser parser = new ConfigXmlParser();
			parser.parse(this);
			String startUrl = parser.getLaunchUrl();
			super.loadUrl(startUrl);

			// The cast assumes the system web view engine, whose view is an android WebView; the
			// engine cast below makes the same assumption.
			WebView wv = (WebView)appView.getView();
			wv.getSettings().setUserAgentString(Constract.USER_AGENT_VALUE);

			//cookie clear
			CmnUtil.removeAllCookie(getApplicationContext());

			SystemWebViewEngine engine = (SystemWebViewEngine) appView.getEngine();

			// Installed by setWebViewClient below in place of the client Cordova set, so every
			// link load and SSL error on this page goes through these two overrides.
			SystemWebViewClient client = new SystemWebViewClient(engine){

				// URLs of the form "SampleApp:<command>:<args...>" trigger native actions
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url){
					// Example: "SampleApp:searchRoute:35.6:139.7" splits into ["SampleApp",
					// "searchRoute", "35.6", "139.7"], so str[2] and str[3] are parsed as latitude
					// and longitude. The room, user and group commands read their id from str[2].
					String[] str = url.split(":");
					if(SAMPLEAPP.equalsIgnoreCase(str[0])){
						if(SEARCH_ROUTE.equalsIgnoreCase(str[1])){
							LogUtil.log(1, "SampleApp:searchRoute:"+str[2]+":"+str[3]);
							showMapActivity(Double.valueOf(str[2]) ,
									Double.valueOf(str[3]));
						}else if(SET_TALK_ROOM.equalsIgnoreCase(str[1])){
							LogUtil.log(1, "SampleApp:setTalkRoom:"+str[2]);
							startRoomActivity(str[2]);

						}else if(SHOW_USER_DETAIL.equalsIgnoreCase(str[1])){
							LogUtil.log(1, "SampleApp:showUserDetail:"+str[2]);
							showUserDetail(str[2]);

						}else if(SHOW_GROUP_DETAIL.equalsIgnoreCase(str[1])){
							LogUtil.log(1, "SampleApp:showGroupDetail:"+str[2]);
							showGroupDetail(str[2]);
						}else if(TO_FAVOLIST.equalsIgnoreCase(str[1])){
							LogUtil.log(1, "SampleApp:toFavoriteActivity");
							Intent intent = new Intent(getApplicationContext(), FavoriteActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							try{
								// No case in onActivityResult handles request code 400, so the
								// favorites result only reaches super.
								startActivityForResult(intent, 400);
							}catch(ActivityNotFoundException e){
								LogUtil.log(3, "ActivityNotFoundException");
							}
						}else if(SHOW_PORTAL_ALLTAB.equalsIgnoreCase(str[1])){
							LogUtil.log(1, "SampleApp:showPortalAllTab:"+str[1]);
							showPortalAllTab();
						}else if(SHOW_PORTAL_ALLGROUPS.equalsIgnoreCase(str[1])){
							LogUtil.log(1, "SampleApp:showPortalAllGroups:"+str[1]);
							showPortalAllGroups();
						}
					}
					// True is returned for every URL, matched or not, so the web view never
					// follows a link itself, and URLs that match no command are dropped.
					return true;
				}
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					LogUtil.log(0, "IN");

					LogUtil.log(3, "ssl certificate error : " + error.toString());
					// On any certificate error the page is abandoned: a long toast shows the
					// internal-error message and the activity finishes.
					Toast.makeText(getApplicationContext(), R.string.dlg_massage_internal_error, Toast.LENGTH_LONG).show();

					finish();

					LogUtil.log(0, "OUT");
				}
			};
			wv.setWebViewClient(client);
		}
	}

	/**
	 * called onDestroy  life cycle.<br>
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		//set logging.
		LogUtil.log(0, "IN");

		//set logging.
		LogUtil.log(0, "OUT");
	}

	/**
	 * Search Route
	 * @param dtlatdeg double dtlatdeg
	 * @param dtlongdeg double dtlongdeg
	 */
	private void searchRoute(double dtlatdeg, double dtlongdeg){

		String title;
		String message;

		if(Guidance.getInstance().isGuiding() == false){
			Intent ret = getIntent();
			MainMapRequestData requestData = new MainMapRequestData();

			//set startpoint
			GeoPoint stPoint = NCLocator.getInstance().getLocation().getCoord();
			double stlatdeg = (GeoPoint.trans1P1024SecToDegree(stPoint.getLatitudeInWgs84())) * 3600.0 * 1024.0;
			double stlongdeg = (GeoPoint.trans1P1024SecToDegree(stPoint.getLongitudeInWgs84())) * 3600.0 * 1024.0;

			requestData.setStLatLong((long) stlatdeg, (long) stlongdeg);

			//set destinationpoint
			GeoPoint dtPoint = GeoPoint.buildInWgs84Degree(dtlatdeg, dtlongdeg);
			dtlatdeg = (GeoPoint.trans1P1024SecToDegree(dtPoint.getLatitudeInWgs84())) * 3600.0 * 1024.0;
			dtlongdeg = (GeoPoint.trans1P1024SecToDegree(dtPoint.getLongitudeInWgs84())) * 3600.0 * 1024.0;

			requestData.setDtLatLong((long) dtlatdeg, (long) dtlongdeg);

			ret.putExtra("route_data", requestData);
			setResult(201, ret);
			this.finish();
		}else{

			title = getString(R.string.dlg_title_confirm);
			message = getString(R.string.message_memo_confirm_guide_stop);

			Dialog msgDialog = CmnDialog.buildConfirmationDialog(GemActivity.this, message, title);
			msgDialog.show();
		}
	}

	/**
	 * Opens the map at the given degree pair, passing mode 0 directly when no guidance is running.
	 * While guidance is running, the user must confirm first, and the map is then opened with 3
	 * instead of 0.
	 */
	private void showMapActivity(double lat ,double log){
		// Declared final so the anonymous click listener below can capture it.
		final GeoPoint point = GeoPoint.buildInWgs84Degree(lat, log);
		if(!Guidance.getInstance().isGuiding()){
			ScreenMoveUtil.startMapActivityClipePlace(GemActivity.this, point, 0, "");

		} else {
			// ask before stopping the running guidance
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dlg_title_confirm);
			builder.setMessage(R.string.message_memo_confirm_guide_stop);
			builder.setPositiveButton(R.string.navi_guiding_alert_positive,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							ScreenMoveUtil.startMapActivityClipePlace(GemActivity.this, point, 3, "");
						}
					});
			// Cancel has no listener, so it only dismisses the dialog. setCancelable(false) stops
			// the back key from dismissing it, so one of the two buttons must be pressed.
			builder.setNegativeButton(R.string.btn_cancel, null);
			builder.setCancelable(false);
			AlertDialog d = builder.create();
			d.show();
		}
	}

	private void startRoomActivity(String gem_id){
		Intent intent = new Intent();
		intent.putExtra("gem_id", gem_id);
		intent.setClass(getApplicationContext(), RoomMainActivity.class);
		// onActivityResult matches request 101 and passes result 201 or RESULT_OK from the room
		// screen on to this activity's caller.
		startActivityForResult(intent, 101);
	}

	private void showUserDetail(String gu_id){

		// The user id is appended directly to the configured profile base URL, with no separator
		// or encoding added.
		String url = NfxManager.getInstance( ).getNfxSetting( ).getUrlPortalUserProfile() + gu_id;
		Uri profUri = Uri.parse(url);

		Intent intent = new Intent(Intent.ACTION_VIEW, profUri);
		// setClass makes the intent explicit, so the ACTION_VIEW data only carries the URL to
		// WebViewActivity instead of choosing another app.
		intent.setClass(this, WebViewActivity.class);
		// The four portal helpers all send these same three extras and use request code 500, which
		// onActivityResult answers by calling resultWebview.
		intent.putExtra( "session_cookie_flag" , true );
		intent.putExtra("confirm_flag", false);
		intent.putExtra( "no_title" , true );

		// If a WebViewActivity is already in the task, the activities above it are cleared and
		// that existing instance receives this intent instead of a new one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try{
			startActivityForResult(intent, 500);
		}catch(ActivityNotFoundException e){
			LogUtil.log(3, "ActivityNotFoundException");
		}
	}

	private String getUserDetailPostParam(String srch_guid) {
		String param = "";

		StringBuilder postParam = new StringBuilder();
		postParam = CmnUtil.getMyPostParam();
		if (!CommonUtil.isNullString( srch_guid )) {
			postParam.append("&srch_guid=").append(srch_guid);
		}

		param = postParam.toString();

		return param;
	}

	private void showGroupDetail(String group_id){

		// Same as showUserDetail except that the group profile base URL is used with group_id
		// appended.
		String url = NfxManager.getInstance( ).getNfxSetting( ).getUrlPortalGroupProfile() + group_id;
		Uri profUri = Uri.parse(url);

		Intent intent = new Intent(Intent.ACTION_VIEW, profUri);
		intent.setClass(this, WebViewActivity.class);
		intent.putExtra( "session_cookie_flag" , true );
		intent.putExtra("confirm_flag", false);
		intent.putExtra( "no_title" , true );

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try{
			startActivityForResult(intent, 500);
		}catch(ActivityNotFoundException e){
			LogUtil.log(3, "ActivityNotFoundException");
		}
	}

	private void showPortalAllTab(){

		LogUtil.log(0, "IN");

		// The portal map URL is used as-is with no id; the intent is built with the application
		// context, and the action and data are set separately.
		String url = NfxManager.getInstance( ).getNfxSetting( ).getUrlPortalMap();
		Uri profUri = Uri.parse(url);
		Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(profUri);
		intent.putExtra( "session_cookie_flag" , true );
		intent.putExtra("confirm_flag", false);
		intent.putExtra( "no_title" , true );

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try {
			startActivityForResult(intent, 500);
		} catch (ActivityNotFoundException e) {
			LogUtil.log(3, "ActivityNotFoundException");
		}

		LogUtil.log(0, "OUT");

	}

	private void showPortalAllGroups(){

		LogUtil.log(0, "IN");

		// Mirrors showPortalAllTab, but uses the portal groups URL.
		String url = NfxManager.getInstance( ).getNfxSetting( ).getUrlPortalGroups();
		Uri profUri = Uri.parse(url);
		Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(profUri);
		intent.putExtra( "session_cookie_flag" , true );
		intent.putExtra("confirm_flag", false);
		intent.putExtra( "no_title" , true );

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try {
			startActivityForResult(intent, 500);
		} catch (ActivityNotFoundException e) {
			LogUtil.log(3, "ActivityNotFoundException");
		}

		LogUtil.log(0, "OUT");
	}

	private String getGroupDetailPostParam(String group_id) {

		String param = "";

		StringBuilder postParam = new StringBuilder();
		postParam = CmnUtil.getMyPostParam();
		if (!CommonUtil.isNullString( group_id)) {
			postParam.append("&group_id=").append(group_id);
		}

		param = postParam.toString();

		return param;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(101 == requestCode){
			if(201 == resultCode){
				// Result 201 and its data are forwarded unchanged, as is RESULT_OK. In both cases
				// this screen finishes, so the room result reaches whoever started it.
				setResult(201, data);
				this.finish();
			}else if(resultCode == Activity.RESULT_OK){
				setResult(Activity.RESULT_OK, data);
				this.finish();
			}
		}
		else if (500 == requestCode) {
			// Runs for every return from request 500, whatever resultCode or data, so the loaded
			// page must define resultWebview().
			appView.loadUrl("javascript:resultWebview()");
		}
	}
}
