/*
 * Shows a paged list of analysed drive trips and a start/stop control for drive diagnosing. A
 * support-library loader fetches the list in pages of ten, using the adapter's current item count
 * as the offset, and each finished page is appended to the adapter. A scroll listener restarts the
 * loader when the last row comes into view, and the mIsInitLoader and mIsDataRemain flags keep
 * loads from overlapping or running past the final page. The diagnosing status is read from ApiSet
 * when the view is created, on resume, after a button toggle and on each status-change broadcast.
 * The host activity must implement AnalyzeDriveListCallbacks and receives the trip id of each
 * tapped row.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.domain.analyze.AnalyzeDriveListAdapter;
import jp.co.elbelio.smsfv.aa.domain.analyze.AnalyzeDriveListLoader;
import jp.co.elbelio.smsfv.aa.domain.analyze.AnalyzeDriveListLoaderResult;
import jp.co.elbelio.smsfv.aa.nfx.model.DriveCheckListInfo;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/**
 * 一覧画面のフラグメント.
 */
public class AnalyzeDriveListFragment extends Fragment {

	/**
	 * Contract the host activity must implement; onAttach rejects any activity that does not.
	 */
	public interface AnalyzeDriveListCallbacks {
		void onAnalyzeDriveItemSelected(String strTripId);
	}
	/** Drive Status Changed ACTION. */
	public static final String ACTION_ANALYZE_DRIVE_STATUS_CHANGED =
			"jp.co.elbelio.smsfv.aa.intent.action.DRIVE_STATUS_CHANGED";
	/** 走行分析状態：動作中. */
	public static final int DRIVING_DIAGNOSING_STATUS_START = 1;
	/** 走行分析状態：停止中. */
	public static final int DRIVING_DIAGNOSING_STATUS_STOP = 0;

	/**
	 * Only one loader is used, so this id is shared by initLoader, restartLoader and
	 * destroyLoader.
	 */
	private static final int LOADER_ID_ANALYZE_DRIVE_LIST = 0;
	/**
	 * Page size passed to the loader; with the adapter count as offset, the second page is
	 * requested as offset 10, limit 10.
	 */
	private static final int LOADER_LIMIT_DEFAULT = 10;

	/**
	 * Bundle keys; the last two are written and read as a pair, and restore happens only when both
	 * are present.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	private static final String STATE_FIRST_VISIBLE_POSITION = "first_visible_position";
	private static final String STATE_LIST_VIEW_Y_OFFSET = "list_view_y_offset";

	private AnalyzeDriveListCallbacks mCallbacks;
	private AnalyzeDriveManager mAnalyzeDriveViewManager;
	private AnalyzeDriveListAdapter mAdapter;
	private ListView mListViewResult;
	private WebView mWebViewAbout;
	private Dialog mProgressDialog;
	private int mActivatedPosition = ListView.INVALID_POSITION;
	/**
	 * True while a load is in flight, so onScroll does not restart the loader again before
	 * onLoadFinished clears it.
	 */
	private boolean mIsInitLoader = false;
	// Is data Still remain
	private boolean mIsDataRemain = true;

	/** Drive Status Changed Listener. */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The StringBuilder handed to the status call is not read afterwards; only the
			// returned status drives the view update.
			if (intent != null && ACTION_ANALYZE_DRIVE_STATUS_CHANGED.equals(intent.getAction())) {
				
				StringBuilder strTripId = new StringBuilder();
				mAnalyzeDriveViewManager.updateView(ApiSet.GC_SD_GetDrivingDiagnosingStatus(strTripId));
			}
		}
	};
	
	/** AnalyzeDriveListフラグメントロードコールバックリスナー. */
	private AnalyzeDriveListLoader.AnalyzeDriveListLoaderCallbacks mAnalyzeDriveListLoaderCallbacks =
			new AnalyzeDriveListLoader.AnalyzeDriveListLoaderCallbacks() {

		@Override
		public void onLoadInBackgroundStart() {
			// The progress dialog appears only while the adapter is empty, so the first load shows
			// it and later page loads do not.
			if (!mProgressDialog.isShowing() && mAdapter.getCount() == 0) {
				mProgressDialog.show();
			}
		}

		@Override
		public void onLoadInBackgroundStop() {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	};

	private LoaderManager.LoaderCallbacks<AnalyzeDriveListLoaderResult> mLoaderCallbacks =
			new LoaderManager.LoaderCallbacks<AnalyzeDriveListLoaderResult>() {

		@Override
		public void onLoaderReset(Loader<AnalyzeDriveListLoaderResult> loader) {
			// On reset the old items are dropped by swapping in a fresh empty adapter rather than
			// clearing the existing one.
			mAdapter = new AnalyzeDriveListAdapter(getActivity(), 0, new ArrayList<DriveCheckListInfo.Item>());
			mListViewResult.setAdapter(mAdapter);
		}

		@Override
		public void onLoadFinished(Loader<AnalyzeDriveListLoaderResult> loader, AnalyzeDriveListLoaderResult data) {
			// Any non-zero return code is a failure. Only -3, -999 and -4 show a dialog, and every
			// failure clears the in-flight flag so a later scroll can try again.
			if (data.getReturnCode() != 0) {
				if (-3 == data.getReturnCode()) {
					showErrorAlertDialog(
							getActivity().getResources().getString(R.string.analyze_drive_result_correspondence_failed),
							R.string.dlg_title_error);
				} else if (-999 == data.getReturnCode()) {
					showErrorAlertDialog(
							getActivity().getResources().getString(R.string.analyze_drive_result_server_stopped),
							R.string.dlg_title_error);
				} else if (-4 == data.getReturnCode()) {
					String errmsg = data.getErrMessage();
					// When the loader gives no message for code -4, the generic update-error
					// string is shown instead.
					if(errmsg.equals("")) {
						errmsg = getActivity().getResources().getString(R.string.analyze_drive_result_update_err);
					}
					showErrorAlertDialog(errmsg, R.string.dlg_title_error);
				}
				mIsInitLoader = false;
			} else {
				List<DriveCheckListInfo.Item> tripList = data.getDriveCheckListInfo().mTripList;
				// Each successful page is appended, so the adapter accumulates all pages loaded so
				// far.
				if (null != tripList && tripList.size() > 0) {
					for (DriveCheckListInfo.Item trip : tripList) {
						mAdapter.add(trip);
					}
				}
				// Whether the list or the help page is shown depends on the total item count, not
				// on this page alone.
				if (mAdapter.getCount() > 0) {
					mWebViewAbout.setVisibility(View.GONE);
					mListViewResult.setVisibility(View.VISIBLE);
				} else {
					mWebViewAbout.setVisibility(View.VISIBLE);
					mListViewResult.setVisibility(View.GONE);
					// ヘルプWebページをロード
					mWebViewAbout.loadUrl("file:///android_asset/www/analyze_drive_about.html");
				}

				mIsInitLoader = false;
				// A last-page flag of 0 means more rows remain; any other value stops onScroll
				// from requesting further pages.
				if (data.getDriveCheckListInfo().mLastFlg == 0) {
					mIsDataRemain = true;
				} else {
					mIsDataRemain = false;
				}
			}
		}

		@Override
		public Loader<AnalyzeDriveListLoaderResult> onCreateLoader(int id, Bundle args) {
			// Before a new loader is built, the scroll position is captured and reapplied so the
			// list stays in place while rows are appended.
			if (mListViewResult.getChildCount() > 0) {
				int position = mListViewResult.getFirstVisiblePosition();
				int yOffset = mListViewResult.getChildAt(0).getTop();
				setListPostion(position, yOffset);
			}

			// The adapter count is read here, at creation time, and becomes the offset of the page
			// to fetch.
			return new AnalyzeDriveListLoader(getActivity(), mAdapter.getCount(), LOADER_LIMIT_DEFAULT,
					mAnalyzeDriveListLoaderCallbacks);
		}

	};

	private View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int ret;
			switch (v.getId()) {
			case R.id.fragment_analyze_drive_list_button_analyze_start_stop:
				StringBuilder strTripId = new StringBuilder();
				// Toggles diagnosing: a running session is stopped and any other status starts
				// one.
				if (ApiSet.GC_SD_GetDrivingDiagnosingStatus(strTripId) == DRIVING_DIAGNOSING_STATUS_START) {
					strTripId = new StringBuilder();
					ret = ApiSet.GC_SD_StopDrivingDiagnosing(strTripId);
					// A -1 result shows a toast. Other non-zero results show nothing and leave the
					// view unchanged.
					if (-1 == ret) {
						Toast.makeText(getActivity(), R.string.analyze_drive_list_analyze_stop_err, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					strTripId = new StringBuilder();
					ret = ApiSet.GC_SD_StartDrivingDiagnosing(strTripId);
					if (-1 == ret) {
						Toast.makeText(getActivity(), R.string.analyze_drive_list_analyze_start_err, Toast.LENGTH_LONG)
								.show();
					}
				}

				// The view is refreshed from a new status read, not from the branch taken, so it
				// reflects what ApiSet reports.
				if (ret == 0) {
					strTripId = new StringBuilder();
					mAnalyzeDriveViewManager.updateView(ApiSet.GC_SD_GetDrivingDiagnosingStatus(strTripId));
				}
				break;

			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DriveCheckListInfo.Item info = mAdapter.getItem(position);
			// mCallbacks is null after onDetach, so taps made after detaching are ignored.
			if (info != null && mCallbacks != null) {
				mCallbacks.onAnalyzeDriveItemSelected(info.mTripId);
			}
		}
	};

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			// Do nothing
		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Loads the next page when the last row becomes visible. With 10 rows, the first
			// visible at 4 and 6 visible, 4 + 6 == 10 triggers a load, but only when no load is
			// pending and more data remains.
			if (!mIsInitLoader && mIsDataRemain && totalItemCount > 0) {
				if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
					// Load the next page
					mIsInitLoader = true;
					getLoaderManager().restartLoader(LOADER_ID_ANALYZE_DRIVE_LIST, null, mLoaderCallbacks);
				}
			}
		}
	};


	/**
	 * コンストラクタ.
	 */
	public AnalyzeDriveListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_analyze_drive_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mAnalyzeDriveViewManager = new AnalyzeDriveManager();
		// The status image and toggle button are held by the helper so every status update goes
		// through updateView.
		mAnalyzeDriveViewManager.mImageViewDriveStatus = (ImageView) view
				.findViewById(R.id.fragment_analyze_drive_list_imageView_drive_status);
		mAnalyzeDriveViewManager.mButtonAnalyzeStartStop = (Button) view
				.findViewById(R.id.fragment_analyze_drive_list_button_analyze_start_stop);
		mListViewResult = (ListView) view.findViewById(R.id.fragment_analyze_drive_list_listView_result);
		mWebViewAbout = (WebView) view.findViewById(R.id.fragment_analyze_drive_list_webView_about);

		mAnalyzeDriveViewManager.mButtonAnalyzeStartStop.setOnClickListener(mButtonOnClickListener);
		mProgressDialog = CmnDialog.buildProgressDialog(getActivity(), R.string.analyze_drive_list_progress_title,
				R.string.analyze_drive_list_progress_message);

		mAdapter = new AnalyzeDriveListAdapter(getActivity(), 0, new ArrayList<DriveCheckListInfo.Item>());
		mListViewResult.setAdapter(mAdapter);
		mListViewResult.setOnItemClickListener(mOnItemClickListener);
		mListViewResult.setOnScrollListener(mOnScrollListener);

		TextView emptyText = (TextView) view.findViewById(R.id.fragment_analyze_drive_list_empty_message);
		// The empty view is handled by ListView itself whenever the adapter has no items.
		mListViewResult.setEmptyView(emptyText);

		StringBuilder strTripId = new StringBuilder();
		mAnalyzeDriveViewManager.updateView(ApiSet.GC_SD_GetDrivingDiagnosingStatus(strTripId));

		// The activated row is restored only if one was saved, which happens only when it is not
		// INVALID_POSITION.
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
		}

		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_FIRST_VISIBLE_POSITION)
				&& savedInstanceState.containsKey(STATE_LIST_VIEW_Y_OFFSET)) {
			setListPostion(savedInstanceState.getInt(STATE_FIRST_VISIBLE_POSITION),
					savedInstanceState.getInt(STATE_LIST_VIEW_Y_OFFSET));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Marked in flight before the first load so scrolling cannot restart the loader while it
		// runs.
		mIsInitLoader = true;
		getLoaderManager().initLoader(LOADER_ID_ANALYZE_DRIVE_LIST, null, mLoaderCallbacks);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fails fast when the host cannot receive item selections.
		if (!(activity instanceof AnalyzeDriveListCallbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (AnalyzeDriveListCallbacks) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Drive Status Changed Listener Register
		IntentFilter intentFilter = new IntentFilter(ACTION_ANALYZE_DRIVE_STATUS_CHANGED);
		// The receiver is registered only between onResume and onPause, matching the unregister in
		// onPause.
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
		// Broadcasts sent while paused were missed, so the status is read again.
		mAnalyzeDriveViewManager.updateView(ApiSet.GC_SD_GetDrivingDiagnosingStatus(new StringBuilder()));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drive Status Changed Listener Unregister
		getActivity().unregisterReceiver(mBroadcastReceiver);
		// The position is saved only when rows are laid out, since getChildAt(0) needs at least
		// one child.
		if (mListViewResult.getChildCount() > 0) {
			int position = mListViewResult.getFirstVisiblePosition();
			int y = mListViewResult.getChildAt(0).getTop();
			setListPostion(position, y);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is destroyed explicitly when the fragment is destroyed.
		getLoaderManager().destroyLoader(LOADER_ID_ANALYZE_DRIVE_LIST);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
		// Position and offset are saved together or not at all, which matches the paired check in
		// onViewCreated.
		if (mListViewResult.getChildCount() > 0) {
			int position = mListViewResult.getFirstVisiblePosition();
			int y = mListViewResult.getChildAt(0).getTop();
			outState.putInt(STATE_FIRST_VISIBLE_POSITION, position);
			outState.putInt(STATE_LIST_VIEW_Y_OFFSET, y);
		}
	}

	/**
	 * Passing INVALID_POSITION unchecks the previously activated row; any other position is
	 * checked, and the new value is stored either way.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			mListViewResult.setItemChecked(mActivatedPosition, false);
		} else {
			mListViewResult.setItemChecked(position, true);
		}
		mActivatedPosition = position;
	}

	private void setListPostion(int position, int yOffset) {
		// An invalid position falls back to the first row while keeping the given pixel offset.
		if (position == ListView.INVALID_POSITION) {
			mListViewResult.setSelectionFromTop(0, yOffset);
		} else {
			mListViewResult.setSelectionFromTop(position, yOffset);
		}
	}

	/**
	 * Holds the status image and toggle button so status changes update both together.
	 */
	private class AnalyzeDriveManager {
		private ImageView mImageViewDriveStatus;
		private Button mButtonAnalyzeStartStop;

		public void updateView(int status)
		{
			// Only status 1 counts as running; 0 and any other value, including error codes, show
			// the stopped image and the start label.
			if (status == DRIVING_DIAGNOSING_STATUS_START) {
				mImageViewDriveStatus.setImageResource(R.drawable.analyze_status_start);
				mButtonAnalyzeStartStop.setText(R.string.analyze_drive_list_analyze_button_stop);
			} else {
				mImageViewDriveStatus.setImageResource(R.drawable.analyze_status_stop);
				mButtonAnalyzeStartStop.setText(R.string.analyze_drive_list_analyze_button_start);
			}
		}

	}
	/**
	 * Builds a non-cancelable error dialog whose only button closes it.
	 */
	private void showErrorAlertDialog(String message, int title) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setCancelable(false);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// If nothing has loaded yet, closing the error also finishes the host activity,
				// since there is no list to show.
				if (mAdapter.getCount() == 0) {
					getActivity().finish();
				}
			}
		});
		alertDialog.create();
		alertDialog.show();
	}

}
