/*
 * Shows the clip-place panel with a place-info button and a route button, forwarding each click to
 * a ClipPlaceEventAdapter that publishes it to listeners added with addEventListener. A
 * REQ_UPDATEINFO message sent to mPauseHandler refreshes the place-info text from the clip place
 * held by MapActivityOperator, and the handler is resumed and paused along with the fragment. The
 * refresh is posted to a main-looper Handler created in onCreate and is skipped if the fragment
 * has no view or buttons yet.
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

import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.util.NaviCommonUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;

/**
 * util class for showing clipplace UI(navi_fragment_clipeplace).
 */
public class ClipPlaceFragment extends Fragment {
    /**
     * Message.what value that mPauseHandler routes to updateViewValue; any other what is ignored.
     */
    public static final int REQ_UPDATEINFO                  = 3101;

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

    /**
     * The click handlers set up in init publish through this adapter, and addEventListener and
     * removeEventListener delegate to it.
     */
    private ClipPlaceEventAdapter mEventAdapter = new ClipPlaceEventAdapter();
    private Button mPlaceInfoBtn = null;
    private Button mRoutePlanBtn = null;
    private Handler mHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so the widget update in updateViewValue runs on the UI thread
        // whatever thread sent REQ_UPDATEINFO; until onCreate it is null, which makes
        // updateViewValue do nothing.
        mHandler  = new Handler (this.getActivity().getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.navi_fragment_clipeplace, container, false);
        this.init(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the current activity to mPauseHandler; onPause calls pause() on it in turn.
        mPauseHandler.resume(this.getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mPauseHandler.pause();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // Opening transactions slide in with navi_up_in and closing ones use navi_fall_out; any
        // other transit value falls back to the default animation.
        switch(transit){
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

    /**
     * add the event listener for ClipePlaceFragment
     * @param listener the new listener.
     */
    public void addEventListener (ClipPlaceEventListener listener){
        mEventAdapter.addEventListener(listener);
    }

    /**
     * remove the event listener for ClipePlaceFragment
     * @param listener the listener to remove.
     */
    public void removeEventListener (ClipPlaceEventListener listener){
        mEventAdapter.removeEventListener(listener);
    }

    private void updateViewValue(){
        if(null == mHandler){
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The posted task can run after the view is gone or before init has set the
                // button, so each of those cases returns without touching widgets.
                if(ClipPlaceFragment.this.isDetached()
                        || null == ClipPlaceFragment.this.getView()
                        || null == mPlaceInfoBtn){
                    return;
                }

                NaviPlace place = MapActivityOperator.getInstance().getClipePlace();
                // With no clip place the button keeps its previous text.
                if (null != place) {
                    // The label combines the place's geo data and its name, formatted with the
                    // view's resources.
                    mPlaceInfoBtn.setText(NaviCommonUtil.getPlaceGeoInfo(ClipPlaceFragment.this.getView().getResources(), place.getGeo()
                            , place.getPlaceName()));
                }
            }
        });
    }

    private void init(View view) {
        mPlaceInfoBtn = (Button) view.findViewById(R.id.place_Info_btn);
        mPlaceInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.onClickPlaceInfo();
            }
        });
        mRoutePlanBtn = (Button) view.findViewById(R.id.route_btn);
        mRoutePlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventAdapter.onClickRoutePlan();
                // The button stays disabled for 500 ms after each click, so this button yields at
                // most one route event per half second; the Handler here uses the looper of the
                // thread handling the click.
                mRoutePlanBtn.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRoutePlanBtn.setEnabled(true);
                    }
                }, 500);
            }
        });
    }
}
