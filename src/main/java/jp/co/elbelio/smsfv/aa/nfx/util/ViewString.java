/*
 * Converts the visibility codes returned by View.getVisibility() into the names VISIBLE, INVISIBLE
 * or GONE, through one static method of a class that cannot be instantiated.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

import android.view.View;

/**
 * Viewに関する文字列を提供するクラスです.<br>
 */
public class ViewString {
    /**
     * インスタンス生成は不要となるため、非公開とする.<br>
     */
    private ViewString() {
    }

    /**
     * View::getVisibility()から戻る値からその状態を示す文字列に変換します.<br>
     *
     * @param visibility
     *            View::getVisibility()から戻る値
     * @return View::getVisibility()から戻る値からその状態を示す文字列
     */
    public static String visibilityToString(int visibility) {
        String visibilityString;

        switch (visibility) {
        case View.VISIBLE:
            visibilityString = "VISIBLE";
            break;

        case View.INVISIBLE:
            visibilityString = "INVISIBLE";
            break;

        case View.GONE:
            visibilityString = "GONE";
            break;

        // Any other int gives "<undefined>" instead of throwing.
        default:
            visibilityString = "<undefined>";
            break;
        }

        return visibilityString;
    }
}
