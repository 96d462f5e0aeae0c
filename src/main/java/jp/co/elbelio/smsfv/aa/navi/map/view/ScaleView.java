/*
 * Holds the zoom-in and zoom-out buttons and a ScaleBarView inflated from one layout, and forwards
 * each button click, long click and touch release to a ScaleViewEventAdapter, which publishes them
 * as events. Callers register ScaleViewEventListener instances through addEventListener.
 * setScaleText posts its work to the view's message queue. There the scale index is looked up
 * among the ScaleLevel values, and the two label strings go on to ScaleBarView.setScale.
 */
package jp.co.elbelio.smsfv.aa.navi.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.ui.navi.ScaleLevel;

public class ScaleView extends RelativeLayout {

    
    public static final int SCALE_BUTTON_SIZE_MIN = 80;
    public static final int SCALE_BUTTON_SIZE_MAX = 150;

    
    
    private Button mZoomIn = null;
    private Button mZoomOut = null;
    private ScaleBarView mScaleBarView = null;
    /**
     * Each ScaleView has its own adapter, but the adapter keeps its registrations in a static map
     * shared by all adapters.
     */
    private ScaleViewEventAdapter mEventAdapter = new ScaleViewEventAdapter();
    private final List<ScaleLevel> mScaleMeterList = new ArrayList<ScaleLevel>();

    
    public ScaleView(Context context) {
        super(context);
        // All three constructors inflate the layout into this view before init, because init finds
        // the buttons and the scale bar by id in the inflated views.
        View view = View.inflate(context, R.layout.navi_map_scale_view, this);
        init(view);
    }

    
    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.navi_map_scale_view, this);
        init(view);
    }

    
    public ScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = View.inflate(context, R.layout.navi_map_scale_view, this);
        init(view);
    }

    
    public void finish() {
    }

    
    public void addEventListener(ScaleViewEventListener listener) {
        mEventAdapter.addEventListener(listener);
    }

    
    public void removeEventListener(ScaleViewEventListener listener) {
        mEventAdapter.removeEventListener(listener);
    }

    
    /**
     * Makes both buttons a square of buttonSize pixels; the cast requires their layout params to
     * be RelativeLayout.LayoutParams.
     */
    public void updateScaleViewGroupLayout(int buttonSize) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mZoomIn.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        mZoomIn.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) mZoomOut.getLayoutParams();
        params.width = buttonSize;
        params.height = buttonSize;
        mZoomOut.setLayoutParams(params);
    }

    
    /**
     * The arguments are final so the Runnable can capture them; synchronized covers only the post
     * call, while updateDispScale runs later on the thread of the view's queue.
     */
    public synchronized void setScaleText(final int scale, final float scaleRange, final long lat, final long lon) {
        post(new Runnable() {                                           
            public void run() {
                updateDispScale(scale, scaleRange, lat, lon);
            }
        });
    }

    private void init(View view) {
        mZoomIn = (Button) view.findViewById(R.id.zoom_in);
        mZoomOut = (Button) view.findViewById(R.id.zoom_out);
        mScaleBarView = (ScaleBarView) view.findViewById(R.id.scalebar_view);

        mZoomIn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mEventAdapter.onZoomInClick();
            }
        });
        mZoomIn.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                mEventAdapter.onZoomInLongClick();
                // Returning false leaves the long press unconsumed, so the button still delivers
                // onClick when released.
                return false;
            }
        });
        // Runs before the button's own touch handling and publishes the touch-end event on each
        // finger lift; returning false lets the button still process the touch, so clicks and long
        // clicks keep working.
        mZoomIn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getActionMasked()) {
                    mEventAdapter.onOutside();
                }
                return false;
            }
        });
        mZoomOut.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mEventAdapter.onZoomOutClick();
            }
        });
        mZoomOut.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                mEventAdapter.onZoomOutLongClick();
                return false;
            }
        });
        mZoomOut.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getActionMasked()) {
                    mEventAdapter.onOutside();
                }
                return false;
            }
        });

        
        scaleTextListInit();
    }

    
    private void scaleTextListInit() {

        mScaleMeterList.clear();

        for (ScaleLevel scaleLevel : ScaleLevel.values()) {
            mScaleMeterList.add(scaleLevel);
        }
    }

    /**
     * Scans every level for the one whose integer equals scale; if none matches, both labels stay
     * empty, and if several match, the last one wins.
     */
    private void updateDispScale(int scale, float scaleRange, long lat, long lon) {
        
        String dispTextKm = "";
        String dispTextMl = "";

        Iterator<ScaleLevel> itr = mScaleMeterList.iterator();
        while (itr.hasNext()) {
            ScaleLevel scaleLevel = itr.next();
            if (scaleLevel.toInteger() == scale) {
                dispTextKm = scaleLevel.toDispString();
                dispTextMl = scaleLevel.toDispStringFeet();
            }

        }

        
        if (mScaleBarView != null) {
            mScaleBarView.setScale(dispTextKm, dispTextMl, scale, scaleRange, lat, lon);
        }
    }

}
