/*
 * Holds the icon, title text and title resource id of one genre choice. The drawable and the
 * string are both looked up from resources once, in the constructor.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class GenreItem {
    private Drawable mImageDrawable = null;
    private String mTitle = "";
    private int mGenreTitleResId = 0;
    
    /**
     * Both lookups happen at construction time. An id that does not exist makes Resources throw
     * Resources.NotFoundException before the item is built.
     */
    public GenreItem(Resources aResources, int aResId, int aTitleResId) {
        mImageDrawable = aResources.getDrawable(aResId);
        mTitle = aResources.getString(aTitleResId);
        mGenreTitleResId = aTitleResId;
    }
    
    public int getGenreTitleResId() {
        return mGenreTitleResId;
    }
    
    public String getTitle() {
        return mTitle;
    }
    public Drawable getImage() {
        return mImageDrawable;
    }
}
