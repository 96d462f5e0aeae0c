/*
 * Supplies GuidanceInfoFragment pages to a pager. Page 0 is the current-guidance panel; it is
 * created once and kept so getCurrentFragment can reach it. Page n shows guide index base plus n.
 * setGuideIdx and setCount change the base index and the page count, then call
 * notifyDataSetChanged.
 */
package jp.co.elbelio.smsfv.aa.navi.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 案内情報ページアダプター.
 */
public class GuidanceInfoPagerAdapter extends FragmentStatePagerAdapter {

    // 案内情報数
    private int mGuidanceCount = 1;
    // 基準案内IDX
    private int mBaseGuideIdx = 0;

    private GuidanceInfoFragment mCurrentFragment = null;


    public GuidanceInfoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override public Fragment getItem(int arg0) {

        // With base 5, page 0 is the current panel at guide 5 and page 2 gets guide 7.
        if (arg0 == 0) {
            // The cached page-0 fragment survives later setGuideIdx calls, so it keeps the base
            // index it was first created with.
            if (mCurrentFragment == null) {
                mCurrentFragment = GuidanceInfoFragment.newInstance(arg0, mBaseGuideIdx, true);
            }

            return mCurrentFragment;
        }

        return GuidanceInfoFragment.newInstance(arg0, (mBaseGuideIdx + arg0), false);
    }

    @Override public int getCount() {
        return mGuidanceCount;
    }

    /**
     * 案内情報同士のベースIDX.
     * 設定後に変更を通知する。
     * @param guideIdx ベースIDX
     */
    public void setGuideIdx(int guideIdx) {
        mBaseGuideIdx = guideIdx;
        notifyDataSetChanged();
    }
    public void setCount(int count) {

        // Notifies only when the count really changes, whereas setGuideIdx notifies on every call.
        if (mGuidanceCount != count) {
            mGuidanceCount = count;
            notifyDataSetChanged();
        }
    }
    public GuidanceInfoFragment getCurrentFragment() {
        return mCurrentFragment;
    }

}
