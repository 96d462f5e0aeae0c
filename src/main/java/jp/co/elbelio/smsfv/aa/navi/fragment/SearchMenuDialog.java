/*
 * Shows a titled list dialog of five search choices and, when one is tapped, calls the matching
 * start method on the hosting MapActivity. The item constants serve both as slots in the label
 * array and as the `which` position the click listener receives, so their order decides which
 * label starts which search. All five choices pass the same request code. The dialog only acts
 * when hosted by a MapActivity: any other host fails the cast, the error is logged, and the tap
 * does nothing.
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
 * 地図画面のNFX探索メニュー選択ダイアログクラス.
 */
public class SearchMenuDialog extends DialogFragment {

    /** 名称検索 */
    private static final int SEARCH_KEYWORD = 0;
    /** 周辺検索 */
    private static final int SEARCH_KEYWORD_AROUND = 1;
    /** 目的地登録地から探索 */
    private static final int SEARCH_REGISTER_PLACE = 2;
    /** お気に入りから探索 */
    private static final int SEARCH_FAVORITE_PLACE = 3;
    /** 履歴地から探索 */
    private static final int SEARCH_HISTORY_PLACE = 4;

    /**
     * 当クラスのインスタンス化メソッド.
     * @return SearchMenuDialogインスタンス
     */
    public static SearchMenuDialog newInstance() {

        // No arguments bundle is attached, so a recreated dialog needs nothing restored beyond the
        // resources it reads in onCreateDialog.
        final SearchMenuDialog DIALOG = new SearchMenuDialog();
        return DIALOG;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The placeholders only size the array to five, one slot per constant 0 to 4, and each
        // slot is overwritten below; a sixth constant would need a sixth slot here.
        CharSequence[] items = {"", "", "", "", ""};
        items[SEARCH_KEYWORD] = this.getResources().getString(R.string.search_keyword);
        items[SEARCH_KEYWORD_AROUND] = this.getResources().getString(R.string.search_around);
        items[SEARCH_REGISTER_PLACE] = this.getResources().getString(R.string.search_regist);
        items[SEARCH_FAVORITE_PLACE] = this.getResources().getString(R.string.search_favorite);
        items[SEARCH_HISTORY_PLACE] = this.getResources().getString(R.string.search_history);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // setItems reports the tapped row position as `which`, so tapping the second row (position
        // 1) reaches SEARCH_KEYWORD_AROUND.
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {

                try {
                    MapActivity activity = (MapActivity) getActivity();
                    // getActivity can be null once the fragment has left its host, and then the
                    // tap is ignored.
                    if (activity != null) {
                        // 全探索共通のリクエストコード
                        int requestCode = 600;
                        // Every branch passes the same 600, so the result side cannot tell these
                        // searches apart by request code alone.
                        switch (which) {
                            case SEARCH_KEYWORD: {
                                activity.startGemSpotSearch(requestCode);
                                break;
                            }
                            case SEARCH_KEYWORD_AROUND: {
                                activity.startGemSpotAroundSearch(requestCode);
                                break;
                            }
                            case SEARCH_REGISTER_PLACE:
                                activity.startRegisterPlaceSearch(requestCode);
                                break;
                            case SEARCH_FAVORITE_PLACE:
                                activity.startFavoriteSearch(
                                        requestCode
                                );
                                break;
                            case SEARCH_HISTORY_PLACE:
                                activity.startHistoryPlaceSearch(
                                        requestCode
                                );
                                break;
                            // Positions outside 0 to 4 match no constant and fall through doing
                            // nothing.
                            default:
                                ;
                        }
                    }
                } catch (ClassCastException e) {
                    // The cast fails only when the host is not a MapActivity; the failure is just
                    // logged, and the list dialog still closes after the tap.
                    Log.e("SearchMenuDialog", e.getLocalizedMessage());
                }
            }
        });
        dialog.setTitle(R.string.navi_place_search);

        return dialog.create();
    }
}
