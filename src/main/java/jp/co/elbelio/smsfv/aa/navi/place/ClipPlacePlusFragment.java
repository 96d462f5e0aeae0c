/*
 * Shows the extended clip-place panel: a map area plus place-info, route, register-place,
 * search-around and two mapping buttons. Each click is forwarded to a ClipPlacePlusEventAdapter
 * that publishes it to listeners added with addEventListener. A REQ_UPDATEINFO message to
 * mPauseHandler refreshes the register and place-info buttons from MapActivityOperator's clip
 * place on the main thread. The mapping buttons are shown only while ApplicationStatus reports a
 * signed-in user, and this is rechecked on each resume and each hidden-state change.
 */
package jp.co.elbelio.smsfv.aa.navi.place;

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

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.util.NaviCommonUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;

/**
 * util class for showing clipplaceplus UI(navi_fragment_clipeplaceplus).
 */
public class ClipPlacePlusFragment extends Fragment {
    /**
     * Message.what value that mPauseHandler routes to updateViewValue; other values are ignored.
     */
    public static final int REQ_UPDATEINFO                  = 3201;

    public NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
        @Override
        protected void processMessage(Activity activity, Message message) {
            switch (message.what) {
            case REQ_UPDATEINFO:
                updateViewValue();
                break;
            default:
                break;
            }
        }
    };

    private ClipPlacePlusEventAdapter mEventAdapter = new ClipPlacePlusEventAdapter();
    private Button mPlaceInfoBtn = null;
    private Button mRoutePlanBtn = null;
    private Button mRegisterPlaceBtn=null;
    private Button mSearchPlaceAroundBtn = null;
    private Button mRegisterMappingGeneralBtn = null;
    private Button mRegisterMappingMutterBtn = null;
    private View mMapAreaView = null;

    private Handler mHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Main-looper Handler used only by updateViewValue; before onCreate it is null and
        // refreshes are skipped.
        mHandler  = new Handler (this.getActivity().getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.navi_fragment_clipeplaceplus, container, false);
        this.init(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPauseHandler.resume(this.getActivity());
        // Mapping-button visibility is recomputed on every resume, by which point init has created
        // the buttons.
        setMappingMenuVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPauseHandler.pause();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        switch(transit){
        // Opening transactions use navi_up_in and closing ones navi_fall_out; anything else gets
        // the default animation.
        case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.navi_up_in);
            break;
        case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.navi_fall_out);
            break;
        default:
            animation = super.onCreateAnimation(transit, enter, nextAnim);
            break;
        }

        return animation;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding the fragment without a resume also rechecks the sign-in state here.
        setMappingMenuVisible();
    }

    /**
     * add the event listener for ClipePlacePlusFragment
     * @param listener the new listener.
     */
    public void addEventListener (ClipPlacePlusEventListener listener){
        mEventAdapter.addEventListener(listener);
    }

    /**
     * remove the event listener for ClipePlacePlusFragment
     * @param listener the listener to remove.
     */
    public void removeEventListener (ClipPlacePlusEventListener listener){
        mEventAdapter.removeEventListener(listener);
    }

    private void updateViewValue(){
        if(null == mHandler){
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the update if the fragment is detached, has no view, or init has not yet
                // set both buttons.
                if(ClipPlacePlusFragment.this.isDetached()
                        || null == ClipPlacePlusFragment.this.getView()
                        || null == mRegisterPlaceBtn
                        || null == mPlaceInfoBtn){
                    return;
                }

                NaviPlace place = MapActivityOperator.getInstance().getClipePlace();
                if (null != place) {
                    // A place of type REGISTER_POINT shows the registered label, and any other
                    // type offers to register it. Example: a clip place of another type shows
                    // route_set_register_place, and clicking that button raises the add-register
                    // event.
                    if(NaviPlace.PlaceType.REGISTER_POINT == place.getPlaceType()){
                        mRegisterPlaceBtn.setText(R.string.navi_place_registed_place);
                    }else{
                        mRegisterPlaceBtn.setText(R.string.route_set_register_place);
                    }
                    // Unlike the plain clip panel, only the geo data is formatted here, without
                    // the place name.
                    mPlaceInfoBtn.setText(NaviCommonUtil.getPlaceGeoInfo(ClipPlacePlusFragment.this.getView().getResources(), place.getGeo()));
                }
            }
        });
    }

    private void init(View view) {
        mMapAreaView = view.findViewById(R.id.maparea_view);
        mMapAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.onTapMapArea();
            }
        });

        mPlaceInfoBtn = (Button) view.findViewById(R.id.place_Info_btn);
        mPlaceInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The place-info button raises the same map-area event as tapping the map area,
                // not a separate place-info event.
                mEventAdapter.onTapMapArea();
            }
        });
        mRoutePlanBtn = (Button) view.findViewById(R.id.route_btn);
        mRoutePlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.onClickRoutePlan();
                // Disabled for 500 ms after a click, which limits this button to one route event
                // per half second; the Handler uses the looper of the thread handling the click.
                mRoutePlanBtn.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRoutePlanBtn.setEnabled(true);
                    }
                }, 500);
            }
        });

        mRegisterPlaceBtn=(Button) view.findViewById(R.id.register_place_btn);
        mRegisterPlaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaviPlace place = MapActivityOperator.getInstance().getClipePlace();
                // Only a missing place, or one that is not a REGISTER_POINT, raises the add event;
                // a click on an already registered place does nothing and leaves the button
                // enabled.
                if(null == place || NaviPlace.PlaceType.REGISTER_POINT != place.getPlaceType()) {
                    mEventAdapter.onClickAddRegisterPlace();
                    mRegisterPlaceBtn.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRegisterPlaceBtn.setEnabled(true);
                        }
                    }, 500);

                }

            }
        });

        // Search-around and both mapping buttons publish on every click with no disable window;
        // the adapter's hasEvent check is their only guard against repeats.
        mSearchPlaceAroundBtn = (Button)view.findViewById(R.id.search_place_around);
        mSearchPlaceAroundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.onClickSearchPlaceAround();
            }
        });

        mRegisterMappingGeneralBtn = (Button)view.findViewById(R.id.register_mapping_general_btn);
        mRegisterMappingGeneralBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.onClickRegisterMappingGeneral();
            }
        });

        mRegisterMappingMutterBtn = (Button)view.findViewById(R.id.register_mapping_mutter_btn);
        mRegisterMappingMutterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.onClickRegisterMappingMutter();
            }
        });
    }

    private void setMappingMenuVisible(){
        // Defaults to GONE so the mapping buttons take no layout space when no user is signed in.
        int mappingButtonVisible = View.GONE;
        if(ApplicationStatus.getInstance().isSignIn()){
            mappingButtonVisible = View.VISIBLE;
        }
        // Before init runs the buttons are null and nothing changes; init assigns both mapping
        // buttons together, so checking one covers the other.
        if(null != mRegisterMappingGeneralBtn) {
            mRegisterMappingGeneralBtn.setVisibility(mappingButtonVisible);
            mRegisterMappingMutterBtn.setVisibility(mappingButtonVisible);
        }
    }
}
