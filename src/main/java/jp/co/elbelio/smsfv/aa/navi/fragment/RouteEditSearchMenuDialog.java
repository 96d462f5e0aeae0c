/*
 * Lists four ways to pick a place during route editing and starts the matching search screen on
 * the hosting MapActivity. Positions in the item array equal the private SEARCH_* constants, so
 * reordering either one changes which search a tap starts. Every search is started with the same
 * request code.
 */
package jp.co.elbelio.smsfv.aa.navi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.navi.MapActivity;

/**
 * DESCRIPTION:経路編集検索場所選択メニューダイアログフラグメント
 * <ul>
 * <li>経路編集場所検索選択ダイアログ表示</li>
 * </ul>
 */
public class RouteEditSearchMenuDialog extends DialogFragment {
	/**
	 * These are both array indexes and switch cases, so they must stay contiguous from 0 to fit
	 * the four-slot array.
	 */
	private static final int SEARCH_KEYWORD = 0; // キーワード
	private static final int SEARCH_REGISTER_PLACE = 1; // 登録地点
	private static final int SEARCH_FAVORITE_PLACE = 2; // お気に入り
	private static final int SEARCH_HISTORY_PLACE = 3; // 過去の翡翠スポット


	public static RouteEditSearchMenuDialog newInstance() {
		RouteEditSearchMenuDialog f = new RouteEditSearchMenuDialog();
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] items = {"", "", "", ""};
		items[SEARCH_KEYWORD] = getResources().getString(R.string.search_keyword);
		items[SEARCH_REGISTER_PLACE] = getResources().getString(R.string.search_regist);
		items[SEARCH_FAVORITE_PLACE] = getResources().getString(R.string.search_favorite);
		items[SEARCH_HISTORY_PLACE] = getResources().getString(R.string.search_history);


		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// A host that is not a MapActivity throws ClassCastException, which is only
					// logged, so no search starts.
					MapActivity activity = (MapActivity)getActivity();
					if ( activity != null ) {
						// Shared by all four choices; the tapped item, not this code, decides
						// which screen opens.
						int requestCode = 601;

						switch (which) {
						case SEARCH_KEYWORD:
							// キーワードメニュー選択
							activity.startGemSpotSearch(requestCode);
							break;
						case SEARCH_REGISTER_PLACE:
							// 登録地点メニュー選択
							activity.startRegisterPlaceSearch(requestCode);
							break;
						case SEARCH_FAVORITE_PLACE:
							// お気に入りメニュー選択
							activity.startFavoriteSearch(requestCode);
							break;
						case SEARCH_HISTORY_PLACE:
							// 過去の翡翠スポットメニュー選択
							activity.startHistoryPlaceSearch(requestCode);
							break;
						default:
							// Don't care.
							break;
						}
					}
				} catch(ClassCastException e) {
					Log.e("RouteEditSearchMenuDialog", e.getLocalizedMessage());
				}
			}
		});

		// The title is shown above the four search choices.
		b.setTitle(R.string.navi_place_search);

		return b.create();
	}
}
