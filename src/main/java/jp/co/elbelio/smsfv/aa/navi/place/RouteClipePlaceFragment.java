/*
 * A fragment shows the geographic text of the place returned by MapActivityOperator's
 * getClipePlace and forwards clicks on its info area and add button to listeners registered
 * through RouteClipePlaceEventAdapter. A REQ_UPDATEINFO message sent to mPauseHandler triggers
 * updateViewValue. That method posts to the main-looper Handler created in onCreate, and the text
 * is written only once the view exists and the fragment is attached. mPauseHandler is resumed and
 * paused in step with the fragment's onResume and onPause.
 */
package jp.co.elbelio.smsfv.aa.navi.place;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.util.NaviCommonUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;

public class RouteClipePlaceFragment extends Fragment {
  /**
   * Message code that other code sends to mPauseHandler to ask for a refresh of the place text.
   */
  public static final int REQ_UPDATEINFO = 3301;

  public NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
    @Override
    protected void processMessage(Activity context, Message msg) {
      // Only REQ_UPDATEINFO causes work; any other message code is ignored.
      switch (msg.what) {
        case REQ_UPDATEINFO:
          updateViewValue();
          break;
        default:
          break;
      }
    }
  };

  private RouteClipePlaceEventAdapter mEventAdapter = new RouteClipePlaceEventAdapter();
  private TextView mText = null;
  private Button mAdd = null;
  private RelativeLayout mPlaceInfo = null;

  private Handler mHandler = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Bound to the main looper so the posted runnable touches views on the UI thread; until
    // onCreate runs it is null and updateViewValue does nothing.
    mHandler = new Handler(getActivity().getMainLooper());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View v = inflater.inflate(R.layout.navi_fragment_cliperouteplace, container, false);

    init(v);

    return v;
  }

  @Override
  public void onResume() {
    super.onResume();

    mPauseHandler.resume(getActivity());
  }

  @Override
  public void onPause() {
    super.onPause();

    mPauseHandler.pause();
  }

  public void addEventListener(RouteClipePlaceEventListener listener) {
    mEventAdapter.addEventListener(listener);
  }

  public void removeEventListener(RouteClipePlaceEventListener listener) {
    mEventAdapter.removeEventListener(listener);
  }

  private void updateViewValue() {
    if (!(mHandler == null)) {
      mHandler.post(new Runnable() {
            @Override public void run() {
              // mText stays null until onCreateView has run init, so an early refresh is dropped;
              // if no place is clipped the previous text is kept.
              if (!isDetached() && !(getResources() == null) && !(mText == null)) {
                NaviPlace place = MapActivityOperator.getInstance().getClipePlace();
                if (!(place == null)) {
                  mText.setText(NaviCommonUtil.getPlaceGeoInfo(getResources(), place.getGeo()));
                }
              }
            }
          }
      );
    }
  }

  private void init(View v) {
    mPlaceInfo = (RelativeLayout) v.findViewById(R.id.route_info);
    mPlaceInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mEventAdapter.onClickPlaceInfo();
      }
    });

    mText = (TextView) v.findViewById(R.id.place_info);

    mAdd = (Button) v.findViewById(R.id.place_add);
    mAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Listeners are notified before the button is disabled, and it stays disabled for 500 ms
        // so a quick second tap cannot trigger onClickAddRoute again.
        mEventAdapter.onClickAddRoute(0);
        mAdd.setEnabled(false);

        // A Handler built without a looper uses the current thread's looper, which here is the UI
        // thread running the click callback.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            mAdd.setEnabled(true);
          }
        }, 500);
      }
    });
  }
}
