/*
 * Shows the main map's orientation as a compass, and tapping it toggles the map between north-up
 * and heading-up. Construction inflates the layout and binds the map viewport. Listeners are
 * registered with MapDisplay and NCLocator while the view is visible and removed when it is hidden
 * or detached. Each callback posts its work to the UI thread. There, updateDisplayMode swaps the
 * compass background and the head-up image visibility, and updateRotation animates the matching
 * image to the viewport's current rotation. mFromDegree carries the last drawn angle between
 * calls, so each animation starts where the previous one ended.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.model.MapAttrChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.MapAttrChangeEventListenerAdapter;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;
import jp.co.elbelio.smsfv.aa.nfx.model.MapRedrawEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.MapType;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocationChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 地図の回転状況・表示モードを示すコンパスView
 * 
 */
public class CompassView extends RelativeLayout {

    /**
     * Back image that is rotated in heading-up mode; it is shown only in that mode.
     */
    private ImageView mHeadupImageView = null;
    private ImageView mCompassView = null;
    /**
     * Angle where the next rotation animation starts; it is set to the target angle after each
     * animation.
     */
    private int mFromDegree = 0;
    private int mToDegree = 0;
    private RotateAnimation mRotateMapAnim = null;
    /**
     * Viewport whose mode and rotation are shown; init sets it to MapDisplay.MAIN() outside edit
     * mode, and it stays null in edit mode.
     */
    private volatile MapDisplay.MapViewport mMapViewport = null;

    /**
     * Events for map types other than this view's viewport are ignored; both callbacks post to the
     * UI thread because they touch views.
     */
    private MapAttrChangeEventListener mMapDisplayModeListener = new MapAttrChangeEventListenerAdapter() {
        @Override
        public void onDisplayModeUpdated(final MapType mapType) {
            if (mMapViewport.getType() == mapType) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateDisplayMode(mMapViewport.getDisplayMode());
                    }
                });
            }
        }

        @Override
        public void onRotateUpdated(final MapType mapType) {
            if (mMapViewport.getType() == mapType) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses a 200 ms animation, unlike the instant jump used after a mode
                        // change.
                        updateRotation(200);
                    }
                });
            }
        }
    };

    /**
     * A location change may change the map rotation, so the compass is re-animated to the
     * viewport's current angle.
     */
    private NCLocationChangeEventListener mLocationListener = new NCLocationChangeEventListener() {

        @Override
        public void onLocationChanged() {
            post(new Runnable() {
                @Override
                public void run() {
                    updateRotation(200);
                }
            });
        }

    };

    /**
     * Works once per registration: it removes itself on the first redraw, so only that redraw
     * refreshes the mode; setupListener adds it again each time the view becomes visible.
     */
    private volatile MapRedrawEventListener mMapRedrawListener = new MapRedrawEventListener() {
        @Override
        public void onMapRedrawn() {
            post(new Runnable() {
                @Override
                public void run() {
                    MapDisplay.getInstance().removeMapRedrawListener(mMapRedrawListener);
                    updateDisplayMode(mMapViewport.getDisplayMode());
                }
            });
        }
    };

    public CompassView(Context context) {
        super(context);
        init(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added as this layout's child.
        View v = inflater.inflate(R.layout.ns100a_sample_compass_view, null);
        addView(v);

        // In the layout editor no viewport is bound and no child views are looked up, so every
        // lifecycle method that uses them is guarded by isInEditMode.
        if (!isInEditMode()) {
            if (attrs != null) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[] { R.attr.compass_map_type });
                try {
                    // Only value 0 is recognised, and it is also the default when the attribute is
                    // absent; other values are logged and reach the fallback below, so the
                    // viewport ends up MAIN in every case.
                    int mapType = a.getInt(0, 0);
                    switch (mapType) {
                    case 0:
                        mMapViewport = MapDisplay.MAIN();
                        break;
                    default:
                        LogUtil.log(4, "Illegal map_type attribute. Make sure layout.");
                        break;
                    }
                } finally {
                    a.recycle();
                }
            }
            if (mMapViewport == null) {
                //XXX:とりま
                mMapViewport = MapDisplay.MAIN();
            }
            mHeadupImageView = (ImageView) findViewById(R.id.btn_headingup_back_image);
            mCompassView = (ImageView) findViewById(R.id.btn_compass);
            mCompassView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    altMapDisplayMode();
                }
            });
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (!isInEditMode()) {
            // On becoming visible the view registers listeners and redraws at once from the
            // current mode, since events sent while it was hidden were not received.
            if (visibility == View.VISIBLE) {
                setupListener();
                updateDisplayMode(mMapViewport.getDisplayMode());
            } else {
                removeListener();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            removeListener();
        }
        super.onDetachedFromWindow();
    }

    protected void setupListener() {
        MapDisplay.getInstance().addMapAttrEventListener(mMapDisplayModeListener);
        NCLocator.getInstance().addLocationListener(mLocationListener);
        MapDisplay.getInstance().addMapRedrawListener(mMapRedrawListener);
    }

    protected void removeListener() {
        MapDisplay.getInstance().removeMapAttrEventListener(mMapDisplayModeListener);
        NCLocator.getInstance().removeLocationListener(mLocationListener);
        MapDisplay.getInstance().removeMapRedrawListener(mMapRedrawListener);
    }

    /**
     * Tap handler: NORTHUP goes to HEADINGUP, and HEADINGUP resets the rotation to 0 before
     * switching to NORTHUP so the map is not left at the old angle; other modes are left
     * unchanged.
     */
    private void altMapDisplayMode() {
        switch (mMapViewport.getDisplayMode()) {
        case NORTHUP:
            mMapViewport.setDisplayMode(MapDisplayMode.HEADINGUP);
            break;
        case HEADINGUP:
            mMapViewport.setRotate(0);
            mMapViewport.setDisplayMode(MapDisplayMode.NORTHUP);
            break;
        default:
            break;
        }
    }

    private void updateRotation(int moveTime) {
        // The cast truncates toward zero, e.g. 45.7 becomes 45, so both angles stay whole degrees.
        mToDegree = (int) mMapViewport.getRotate();
        LogUtil.log(1, new StringBuilder().append(mFromDegree).append(" -> ").append(mToDegree).toString());

        /*
         * アニメーション実装
         */
        mRotateMapAnim = new RotateAnimation(mFromDegree, mToDegree, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The pivot is the image centre; fillAfter keeps the image at the end angle after the
        // animation finishes, because the view itself is never rotated.
        mRotateMapAnim.setDuration(moveTime);
        mRotateMapAnim.setFillAfter(true);

        // In heading-up mode only the back image turns; otherwise the compass itself turns and the
        // back image is hidden.
        if (MapDisplayMode.HEADINGUP == mMapViewport.getDisplayMode()) {
            mHeadupImageView.setAnimation(mRotateMapAnim);
            mHeadupImageView.startAnimation(mRotateMapAnim);
        } else {
            mCompassView.setAnimation(mRotateMapAnim);
            mCompassView.startAnimation(mRotateMapAnim);
            mHeadupImageView.setVisibility(View.INVISIBLE);
        }

        // Example: after animating 0 to 90, a map turn to 120 makes the next call animate 90 to
        // 120.
        mFromDegree = mToDegree;
        mRotateMapAnim = null;
    }

    /**
     * Called whenever the mode may have changed: it clears running animations so a kept angle does
     * not stay on the image that no longer rotates, then redraws for the new mode.
     */
    private void updateDisplayMode(MapDisplayMode displayMode) {
        LogUtil.log(1, "MODE : " + displayMode);
        mCompassView.clearAnimation();
        mHeadupImageView.clearAnimation();

        switch (displayMode) {
        case NORTHUP:
            mCompassView.setBackgroundResource(R.drawable.ns100a_sample_compass_northup);
            mHeadupImageView.setVisibility(View.INVISIBLE);
            break;
        case HEADINGUP:
            mCompassView.setBackgroundResource(R.drawable.ns100a_sample_compass_headingup_fore);
            mHeadupImageView.setVisibility(View.VISIBLE);
            break;
        default:
            // ないはずやけど。。
            break;
        }

        // Duration 0 moves the rotated image from mFromDegree to the current angle at once.
        updateRotation(0);
    }
}
