/*
 * Debug helpers that write each fragment held by a support FragmentManager to the log, one entry
 * per fragment, with its class, id, tag and its hidden, added and visible flags.
 */
package jp.co.elbelio.smsfv.aa.navi.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.List;

public class NaviDebug
{
    public static void dmpAllFragment(FragmentManager sfm)
    {
        List<Fragment> l_fragment_list = sfm.getFragments();
        for (Fragment f : l_fragment_list)
        {
            dmpFragmentInfo(f);
        }
    }

    public static void dmpFragmentInfo(Fragment f)
    {
        // A null slot is logged as the text null instead of failing.
        if (f == null)
        {
            Log.i("NaviDebug", String.format("null"));
            return;
        }

        Log.i("NaviDebug", String.format("fragment=%s \n id=%d \n tag=%s \n hidden=%s \n added=%s \n visible=%s", f.getClass().getName(), f.getId(), f.getTag(),
                String.valueOf(f.isHidden()), String.valueOf(f.isAdded()), String.valueOf(f.isVisible())));
    }
}
