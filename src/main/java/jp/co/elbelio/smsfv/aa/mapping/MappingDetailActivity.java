/*
 * Shows the detail screen for one mapping whose id arrives in the "mapping.mapping_id" intent
 * extra. onCreate sets up the header and adds a MappingDetailFragment in a hidden state.
 * onAttachFragment gives that fragment mMappingDetailListener. When the fragment reports a
 * non-null search result through onInitialized, the listener sets the header title from the
 * result's genre and shows the fragment. mMappingFragment is the reference shared by that
 * listener, onActivityResult and onDestroy. The activity finishes when the id extra is absent or
 * when the user is not signed in on resume.
 */
package jp.co.elbelio.smsfv.aa.mapping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.mapping.detail.MappingDetailFragment;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.ExplorerFragmentActivity;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class MappingDetailActivity extends ExplorerFragmentActivity {
    private MappingDetailFragment mMappingFragment = null;
    private HeaderMenuView mHeaderMenu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the application says its initial activity has not been displayed yet, onCreate
        // stops right after super. No layout, header or fragment is set up, so mHeaderMenu and
        // mMappingFragment stay null.
        if (((ExplorerApplication)getApplication()).getInitialActivityDisplayed() == false) {
            return;
        }
        
        setContentView(R.layout.mapping_activity_mapping_detail);
        
        // Keeps the soft keyboard hidden when the screen opens and resizes the window when the
        // keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        // set header menu
        mHeaderMenu = (HeaderMenuView)findViewById(R.id.header_menu);
        // The header on this screen shows neither a back button nor a settings button.
        mHeaderMenu.setBackBtnVisibility(View.GONE);
        mHeaderMenu.setSettingBtnVisibility(View.GONE);
        
        // The detail fragment is only created when the extra key is present. Otherwise the user
        // gets a toast and the activity closes without adding any fragment.
        if (getIntent().getExtras().containsKey("mapping.mapping_id") == true) {
            String mMappingId = getIntent().getStringExtra("mapping.mapping_id");
            setMappingDetailFragment(mMappingId);
        } else {
            // display toast message
            Toast.makeText(this, R.string.mapping_error_get_dest_mapping_failed, Toast.LENGTH_LONG).show();
            // Quit this activity
            finish();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        
        // Sets the listener on every MappingDetailFragment as it attaches, whichever code path
        // added it. Its onInitialized callback therefore always reaches mMappingDetailListener.
        if (fragment instanceof MappingDetailFragment) {
            ((MappingDetailFragment)fragment).setListener(mMappingDetailListener);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // The sign-in check runs on every resume, including a return from another activity. A
        // signed-out user is sent out of this screen.
        if (ApplicationStatus.getInstance().isSignIn() == false) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregister listener
        if (mMappingFragment != null) {
            mMappingFragment.setListener(null);
            mMappingFragment = null;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. Any activity started from here
        // that returns RESULT_OK therefore posts a message with what = 8 to the fragment's
        // mPauseHandler.
        if (Activity.RESULT_OK == resultCode) {
            // Execute send message
            if (mMappingFragment != null) {
                mMappingFragment.mPauseHandler.sendMessage(mMappingFragment.mPauseHandler.obtainMessage(8));
            }
        }
    }
    
    /**
     * Receives the fragment's initialization result. A null result leaves the title unchanged and
     * the fragment hidden. A non-null one formats the header title with the genre string that
     * MappingUtil derives from iGenre, then makes the fragment visible.
     */
    private MappingDetailFragment.MappingDetailListener mMappingDetailListener = new MappingDetailFragment.MappingDetailListener() {
        @Override
        public void onInitialized(SMMAPPINGSRCHRES sMappingSrchRes) {
            if (sMappingSrchRes != null) {
                mHeaderMenu.setTitle(String.format(getString(R.string.mapping_header_title), 
                        MappingUtil.getGenreString(MappingDetailActivity.this, sMappingSrchRes.iGenre)));
                
                // Show mapping detail fragment
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager != null) {
                    // Only the instance held in mMappingFragment is shown. If that reference is
                    // null, nothing becomes visible.
                    if (mMappingFragment != null) {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.show(mMappingFragment);
                        fragmentTransaction.commit();
                    }
                }
            }
        }
    };
    
    /**
     * Creates the fragment for the given id and puts it in layout_mapping_detail_fragment under
     * the tag "MappingDetailFragment", replacing any earlier content. It is hidden in the same
     * commit, so it never appears before onInitialized shows it. mMappingFragment is assigned even
     * when no fragment manager is available.
     */
    private void setMappingDetailFragment(String aMappingId) {
        // Get Fragment manager
        FragmentManager fragmentManager = getSupportFragmentManager();
        mMappingFragment = MappingDetailFragment.newInstance(aMappingId);
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.layout_mapping_detail_fragment, mMappingFragment,
                    "MappingDetailFragment");
            // Keep hidden until the fragment reports it is initialized
            fragmentTransaction.hide(mMappingFragment);
            fragmentTransaction.commit();
        }
    }
}
