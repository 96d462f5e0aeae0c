/*
 * Base for home pages: subclasses give a title resource ID and a focus callback; the sign-in and
 * finish hooks do nothing here.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.support.v4.app.Fragment;

public abstract class HomeFragment extends Fragment {

    public abstract int getPageTitleId();

    public abstract void onFocusPage();

    public void setSignInStatus(final boolean isSignIn) {

    }

    public void setSignInEnable(final boolean isOk) {

    }

    public void finish() {
    }

}
