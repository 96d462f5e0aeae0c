/*
 * Shows a location text for the main map. Construction inflates the layout, binds a viewport from
 * the location_map_type attribute and finds the text view. Visibility changes add or remove a
 * redraw listener with MapDisplay, and detaching removes it. On each redraw the listener reads the
 * viewport's cursor coordinate and passes it to updateLocationText, which writes through setText
 * on the UI thread. setVisibility and changeVisibility both pass the requested state through
 * getLocationTextVisible.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapRedrawEventListener;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

/**
 * 地図の現在時点の位置セルフラベルを表示するLocationTextView。
 * 地図の移動をする度に呼び出され,その時点の位置セルフ情報をかえす。
 * 
 */
public class LocationTextView extends RelativeLayout {

    private static final Logger LOG = Logger.getLogger(LocationTextView.class);

    private TextView mLocationText;

    private MapDisplay.MapViewport mMapViewport;

    /**
     * Called by MapDisplay after each redraw while registered; the view change itself is posted in
     * setText.
     */
    private MapRedrawEventListener mapRedrawListener = new MapRedrawEventListener() {
        @Override
        public void onMapRedrawn() {
            GeoPoint coord = mMapViewport.getCursorCoord();
            updateLocationText(coord);
        }
    };

    /**
     * コンストラクタ
     * 
     * @param context Context
     */
    public LocationTextView(Context context) {
        super(context);
        init(context, null);
    }

    public LocationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LocationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.ns100a_sample_location_text_view, this);
        if (!isInEditMode()) {
            if (attrs != null) {
                TypedArray a = context.obtainStyledAttributes(attrs,
                        new int[] { R.attr.location_map_type });
                try {
                    int mapType = a.getInt(0, 0);
                    LOG.d("location_map_type = " + mapType);
                    // Type 0 binds MAIN; 1 and 2 are accepted but bind nothing here and get MAIN
                    // from the fallback below; any other value throws while the layout is
                    // inflated.
                    switch (mapType) {
                    case 0:
                        mMapViewport = MapDisplay.MAIN();
                        break;
                    case 1:
                    case 2:
                        break;
                    default:
                        throw new RuntimeException(
                                "Illegal location_map_type attribute. Make sure layout.");
                    }
                } finally {
                    a.recycle();
                }
            }
            // Also covers layouts without the attribute and the constructor that has no
            // AttributeSet.
            if (mMapViewport == null) {
                // XXX: TextView 作成のヌルポ対策.
                mMapViewport = MapDisplay.MAIN();
            }

            mLocationText = (TextView) findViewById(R.id.text_location);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isInEditMode()) {
            if (visibility == View.VISIBLE) {
                setupListener();
            } else {
                removeListener();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is also removed on detach, because a view can leave the window without its
        // visibility changing.
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            removeListener();
        }
    }

    /**
     * LocationTextViewの表示切替
     */
    public void changeVisibility() {
        super.setVisibility(getLocationTextVisible());
    }

    /**
     * 表示状態設定
     */
    @Override
    public void setVisibility(int visibility) {

        // When getLocationTextVisible returns VISIBLE the caller's value is used; otherwise its
        // result wins, e.g. a request for VISIBLE becomes INVISIBLE.
        int visible = getLocationTextVisible();
        visibility = ((visible == View.VISIBLE) ? visibility : visible);
        super.setVisibility(visibility);

    }

    /*
     * LocationTextViewを表示するべきか判別する。
     */
    private int getLocationTextVisible() {
        // TODO 判定ロジック
        return View.INVISIBLE;
    }

    private void setupListener() {
        MapDisplay.getInstance().addMapRedrawListener(mapRedrawListener);
    }

    private void removeListener() {
        MapDisplay.getInstance().removeMapRedrawListener(mapRedrawListener);
    }

    private void setText(final String text) {
        final String t = text;
        // Posted so the text view is changed on the UI thread, whatever thread delivers the redraw
        // callback.
        post(new Runnable() {
            @Override
            public void run() {
                mLocationText.setText(t);
            }
        });
    }

    private void updateLocationText(GeoPoint coord) {
        setText("");
    }
}
