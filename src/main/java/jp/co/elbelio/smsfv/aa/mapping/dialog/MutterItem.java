package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 *
 * 個別地点ボタンの viewItem 情報
 *
 */
public class MutterItem {

    private Drawable mImageDrawable;

    private int mModeId;

    /**
     * アイテムの詳細情報へのアクセスを提供するデータ格納クラス.
     * @param resources リソース情報
     * @param resId リソースID
     * @param modeId モードID
     */
    public MutterItem(Resources resources, int resId, int modeId) {
        // The drawable is loaded once, here, and getImage returns that same instance every time.
        mImageDrawable = resources.getDrawable(resId);
        mModeId = modeId;
    }

    public int getModeId() {
        return mModeId;
    }

    public Drawable getImage() {
        return mImageDrawable;
    }
}
