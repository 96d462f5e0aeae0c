/*
 * Drives the map screen's top bar: a menu button, a search button, and a promoted-place button
 * with its close button. Menu taps go through the event adapter to its registered listeners, and
 * search opens SearchMenuDialog. onResume sets the promoted button's image when the place is
 * within a configured distance of the car. Every visibility change is posted to a main-looper
 * handler created in onCreate; the change shows both promoted buttons only when navi mode is 0 and
 * a current place is set. Besides onResume, REQ_UPDATE_PROMOTE messages arriving through the pause
 * handler also trigger that change.
 */
package jp.co.elbelio.smsfv.aa.navi.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.navi.PoiSearchData;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.fragment.SearchMenuDialog;
import jp.co.elbelio.smsfv.aa.navi.promote.PromotedPoi;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class MapMenuFragment extends Fragment {
    /** Search dialog tag **/
    private static final String SERCH_MENU_DIALOG_TAG = "map.menu.dialog";

    /** pause handler. */
    public NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
        // Messages reach this through the pause handler, which this fragment pauses in onPause and
        // onDestroy and resumes in onResume with the current activity. Only REQ_UPDATE_PROMOTE is
        // acted on.
        @Override
        protected void processMessage(Activity activity, Message msg) {

            switch (msg.what) {
            case REQ_UPDATE_PROMOTE:
                updatePromotionButton();
                break;

            default:
                break;
            }
        }
    };
    private Button mMenuButton = null;

    /** search button. */
    private Button mSearchButton = null;

    /** Promoted image view **/
    private ImageButton mPromotedImageButton = null;

    /** Promoted image close button. **/
    private ImageButton mClosePromotedImage = null;

    /** current promoted poi. **/
    private PromotedPoi mCurrentPromotedPoi = null;

    /** Promoted POI instance **/
    private PromotedPoi mRycomPoi = null;

    /**
     * Each fragment has its own adapter, but the adapter keeps its listeners in a static map, so
     * listeners added through any instance are shared.
     */
    private MapMenuFragmentEventAdapter mEventAdapter = new MapMenuFragmentEventAdapter();

    /**
     * This stays null until onCreate, and updatePromotionButton does nothing while it is null.
     */
    private Handler mHandler = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is bound to the main looper, so posted visibility changes always run on the
        // UI thread.
        mHandler = new Handler(getActivity().getMainLooper());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
                             savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.navi_fragment_mapmenu, container, false);

        init(view);

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPauseHandler != null) {
            mPauseHandler.pause();
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPauseHandler != null) {
            mPauseHandler.pause();
        }
        // This drops the click listeners and drawables from both promoted buttons so that they no
        // longer point back into this fragment.
        if (mPromotedImageButton != null) {
            mPromotedImageButton.setOnClickListener(null);
        }
        if (mClosePromotedImage != null) {
            mClosePromotedImage.setOnClickListener(null);
        }
        if (mPromotedImageButton != null) {
            mPromotedImageButton.setImageDrawable(null);
        }
        if (mClosePromotedImage != null) {
            mClosePromotedImage.setImageDrawable(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        if(mPauseHandler != null) {
            mPauseHandler.resume(getActivity());
        }

        // The promoted button's click handler disables it before launching the place screen.
        // Re-enabling it here allows another tap once the user returns.
        mPromotedImageButton.setEnabled(true);

        PromotedPoi promotedPoi = getPromotedPoi();
        // The distance is checked again on every resume. The image is set only when the result
        // differs by reference from the current place, so it is set again after the place goes out
        // of range, which clears the current place, and then comes back.
        if (promotedPoi == null) {
            // no promoted image.
            mCurrentPromotedPoi = null;
        } else if (promotedPoi != mCurrentPromotedPoi) {
            // changed.
            mCurrentPromotedPoi = promotedPoi;
            mPromotedImageButton.setImageResource(mCurrentPromotedPoi.getPromotionButtonRId());
        }

        // Visibility is recomputed after the current place is settled, because the posted update
        // reads mCurrentPromotedPoi when it runs.
        updatePromotionButton();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The open and close transitions use the fall-in and up-out animations, and all other
        // transitions use the default.
        switch (transit) {
        case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
            return  AnimationUtils.loadAnimation(getActivity(), R.anim.navi_fall_in);
        case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
            return  AnimationUtils.loadAnimation(getActivity(), R.anim.navi_up_out);
        default:
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

    }

    /**
     * add event listenr.
     */
    public void addEventListener(MapMenuFragmentEventListener listener) {
        mEventAdapter.addEventListener(listener);
    }

    /**
     * remove event listener.
     */
    public void removeEventListener(MapMenuFragmentEventListener listener) {
        mEventAdapter.removeEventListener(listener);
    }

    private void init(View view) {
        mMenuButton = (Button)view.findViewById(R.id.menu_btn);
        // A menu tap does not act directly; the event adapter publishes it and the registered
        // listeners respond.
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.onClickLeftMenu();
            }
        });
        // Search button
        mSearchButton = (Button) view.findViewById(R.id.search_btn);
        mSearchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SearchMenuDialog dialog = SearchMenuDialog.newInstance();
                dialog.show(getFragmentManager(), SERCH_MENU_DIALOG_TAG);

                // The button stays disabled for 500 ms after the dialog is shown, so taps in that
                // window are ignored. The re-enable runs on the main thread because the tap's own
                // thread builds the Handler.
                mSearchButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mSearchButton.setEnabled(true);
                    }
                }, 500);
            }
        });

        // building promoted POI
        mRycomPoi = getAeonRycomPoi();

        // The promoted place is built once per view creation, before its button is wired, and
        // getPromotedPoi later reuses that one instance.
        mPromotedImageButton = (ImageButton) view.findViewById(R.id.btn_promoted);
        mPromotedImageButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (mCurrentPromotedPoi != null) {
                    // The button stays disabled until onResume re-enables it, so a second tap
                    // cannot start the screen twice.
                    mPromotedImageButton.setEnabled(false);

                    LogUtil.releaseLog(2,
                            "User Operation, Press Promoted Button");

                    ScreenMoveUtil.startPromotedPlaceActivityForResult(getActivity(),
                            0x0384, mCurrentPromotedPoi);
                }
            }
        });

        mClosePromotedImage = (ImageButton) view.findViewById(R.id.btn_close_promoted);
        mClosePromotedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides both buttons and leaves mCurrentPromotedPoi in place. The
                // next onResume or REQ_UPDATE_PROMOTE can therefore show them again.
                updatePromotionButton(false);
            }
        });

    }

    private void updatePromotionButton() {
        // deactivate in navigation on.
        updatePromotionButton(MapActivityOperator.getInstance().getNaviMode() == 0);
    }

    private void updatePromotionButton(final boolean isButtonVisible) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The posted task may run after the view is gone, so it checks attachment, the
                    // view and the button before touching anything. The close button always
                    // follows the promoted button, and INVISIBLE keeps their layout space.
                    if (!isDetached() && getView() != null && mPromotedImageButton != null) {
                        if (isButtonVisible && mCurrentPromotedPoi != null) {
                            // visible button with image.
                            mPromotedImageButton.setVisibility(View.VISIBLE);
                            mClosePromotedImage.setVisibility(View.VISIBLE);
                        } else {
                            // invisivle button.
                            mPromotedImageButton.setVisibility(View.INVISIBLE);
                            mClosePromotedImage.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * get valid promoted poi.
     * @return promoted poi.
     */
    private PromotedPoi getPromotedPoi() {
        // This returns the single promoted place only while its isValidArea reports true, and null
        // otherwise.
        if (mRycomPoi != null) {
            // check occurrence of condition.
            if (mRycomPoi.isValidArea()) {
                return mRycomPoi;
            }
        }

        return null;
    }

    /**
     * Building promoted POI instance
     * @return {@link PromotedPoi}
     */
    private PromotedPoi getAeonRycomPoi() {

        // The coordinates are string resources parsed with parseDouble, so a resource that is not
        // a number throws NumberFormatException here. The anonymous subclass replaces isValidArea
        // with the car-distance test.
        PromotedPoi poi = new PromotedPoi(R.string.promoted_poi_name_rycom,
                GeoPoint.buildInWgs84Degree(
                        Double.parseDouble(getString(R.string.promoted_poi_lat_rycom)),
                        Double.parseDouble(getString(R.string.promoted_poi_lon_rycom))),
                R.drawable.promoted_poi_button_rycom,
                R.string.promoted_poi_title_rycom,
                R.drawable.navi_promote_place_rycom) {

            @Override
            public boolean isValidArea() {
                // The range is measured from its own center resource pair, which is separate from
                // the place's position above.
                GeoPoint center = GeoPoint.buildInWgs84Degree(
                        Double.parseDouble(getString(R.string.promoted_center_lat_rycom)),
                        Double.parseDouble(getString(R.string.promoted_center_lon_rycom)));

                SMCARSTATE state = new SMCARSTATE();
                // GC_DM_GetCarState fills state, and only a return of 0 lets the distance be
                // checked. Any other result keeps the button hidden.
                long ret = ApiSet.GC_DM_GetCarState(state);
                if (0L == ret) {
                    GeoPoint car = new GeoPoint(state.crdPosition.lLatitude, state.crdPosition.lLongitude);


                    // The comparison is strictly less than: with a limit of 5000 and a distance of
                    // exactly 5000, the place is not valid.
                    int result = PoiSearchData.getDistance(center, car);
                    // display if in valid distance.
                    if (result < getActivity().getResources()
                            .getInteger(R.integer.promoted_valid_distance_rycom)) {
                        return true;
                    }
                }

                return false;
            }
        };

        return poi;
    }

    /** Promotion notify */
    public static final int REQ_UPDATE_PROMOTE = 6001;
}
