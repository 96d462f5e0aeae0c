/*
 * Shows a map's current scale name next to zoom-in and zoom-out buttons. While the view is visible
 * it listens for scale-level changes on its viewport and refreshes the text; when hidden it stops
 * listening. A tap zooms one step. A long press starts a repeating timer that zooms every 500 ms
 * until the finger lifts or a zoom step returns false. Scale names come from a static
 * level-to-definition map that setScaleDefList must fill before any text is shown.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.nfx.commons.IntervalListener;
import jp.co.elbelio.smsfv.aa.nfx.commons.IntervalTimer;
import jp.co.elbelio.smsfv.aa.nfx.model.MapAttrChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.MapAttrChangeEventListenerAdapter;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapType;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 縮尺表示Viewクラス。
 *
 */
public class ScaleView extends LinearLayout {

    /**
     * Taken from the scale_map_type layout attribute, with MAIN used when the attribute is missing
     * or invalid.
     */
    private MapDisplay.MapViewport mMapViewport = null;
    private Button mZoomInButton = null;
    private Button mZoomOutButton = null;
    /**
     * Read inside a posted Runnable; text changes always go through post.
     */
    private volatile TextView mScaleText = null;
    private ButtonClick mButtonClick = null;
    /**
     * 縮尺情報変更イベントリスナ変数。
     */
    private MapAttrChangeEventListener mMapAttrEventListener = new MapAttrChangeEventListenerAdapter() {
        @Override
        public void onScaleLevelUpdated(MapType mapType) {
            // Events for other map types are ignored, so a scale change on another map leaves this
            // text as it is.
            if (mMapViewport.getType() == mapType) {
                setScaleText(mMapViewport.getScaleLevel());
            }
        }
    };

    /**
     * 縮尺リストのマップ。
     */
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, ScaleDef> mScaleList = new HashMap<Integer, ScaleDef>();

    /**
     * コンストラクタ。
     * @param context コンテキスト
     */
    public ScaleView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * コンストラクタ。<br>
     * res/layout レイアウトファイル内に当クラスをビューとしてレイアウトすると呼ばれる。
     * @param context コンテキスト
     * @param attrs レイアウトファイルxmlに記述された属性値
     */
    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初期化処理。
     * @param context Activity#getApplicationContext() アプリケーションコンテキスト
     * @param attrs レイアウトファイルxmlに記述された属性値
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so the findViewById calls below find its buttons
        // and text.
        View.inflate(context, R.layout.ns100a_sample_scale_view, this);

        // Window Preview Mode
        if (isInEditMode()) {
            // do nothing.
            return;
        }

        if (attrs != null) {
            // 属性取得(map_type属性)
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {R.attr.scale_map_type});
            try {
                // A missing attribute reads as 0 and picks MAIN. Any other value is logged and
                // leaves the viewport null, and the null check below then picks MAIN.
                int mapTypeInt = a.getInt(0, 0);
                switch (mapTypeInt) {
                case 0:
                    mMapViewport = MapDisplay.MAIN();
                    break;
                default:
                    LogUtil.log(4, "Illegal map_type attribute. Make sure layout.");
                    break;
                }
            } finally{
                // TypedArray must be recycled; finally does this even if a lookup throws.
                a.recycle();
            }
        }

        if (mMapViewport == null) {
            mMapViewport = MapDisplay.MAIN();
        }

        mZoomInButton = (Button) findViewById(R.id.btn_zoom_in);
        mZoomOutButton = (Button) findViewById(R.id.btn_zoom_out);
        mScaleText = (TextView) findViewById(R.id.text_scale);

        // Both buttons share one ButtonClick, so a long press on either uses the same timer and
        // mode; the view id decides the zoom direction.
        mButtonClick = new ButtonClick();
        mZoomInButton.setOnClickListener(mButtonClick.getOnClickListener());
        mZoomInButton.setOnLongClickListener(mButtonClick.getOnLongClickListener());
        mZoomOutButton.setOnClickListener(mButtonClick.getOnClickListener());
        mZoomOutButton.setOnLongClickListener(mButtonClick.getOnLongClickListener());
        // The touch listener ends a repeat when the finger lifts, which no click callback does on
        // its own.
        mZoomInButton.setOnTouchListener(mButtonClick.getOnTouchListener());
        mZoomOutButton.setOnTouchListener(mButtonClick.getOnTouchListener());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Window Preview Mode
        if (isInEditMode()) {
            // do nothing.
            return;
        }

        // The listener is registered while visible and removed otherwise, so a hidden view does
        // not keep updating its text.
        if (visibility == View.VISIBLE) {
            setupListener();
        } else {
            removeListener();
        }
    }

    /**
     * 縮尺情報変更イベントリスナを追加し、縮尺情報を更新する。
     */
    protected void setupListener() {
        MapDisplay.getInstance().addMapAttrEventListener(mMapAttrEventListener);
        // The text is refreshed at once so it is correct before the next change event.
        setScaleText(mMapViewport.getScaleLevel());
    }

    /**
     * 非表示時に呼ばれる。縮尺情報変更イベントリスナを解除する。
     */
    protected void removeListener() {
        MapDisplay.getInstance().removeMapAttrEventListener(mMapAttrEventListener);
    }

    /**
     * 縮尺表示エリアのテキストを更新する。
     * @param scale 縮尺値
     */
    private void setScaleText(int scale) {
        // The lookup runs on the calling thread. setText is posted so it runs on the view's UI
        // thread, whichever thread delivered the scale event.
        final String s = mScaleList.get(scale).name;
        this.post(new Runnable() {
            @Override
            public void run() {
                mScaleText.setText(s);
            }
        });
    }

    /**
     * 縮尺定義Mapを設定する。
     * @param scaleList 縮尺定義Map
     */
    public static void setScaleDefList(Map<Integer, ScaleDef> scaleList) {
        // Clears the old entries and copies the new ones into the static map, so later changes to
        // the caller's map have no effect here.
        mScaleList.clear();
        for (Map.Entry<Integer, ScaleDef> entry : scaleList.entrySet()) {
            mScaleList.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Ends the repeat timer, resets the click state and drops the timer reference; StopTimer does
     * the same but keeps the reference.
     */
    public void DeleteTimer() {
       mButtonClick.DeleteTimer();
    }

    public void StopTimer() {
        mButtonClick.StopTimer();
    }

    public void SetTimerName(String s) {
    	 java.util.Date mDate = new java.util.Date( );
         // The name becomes s, an underscore and a 15-character date-time stamp in the pattern
         // yyyyMMdd_HHmmss.
         SimpleDateFormat fileNameDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
         String timer_name =  s + "_" + fileNameDate.format(mDate);
       mButtonClick.SetTimerName(timer_name);
    }
    /**
     * Press state: idle, a single tap being handled, or a long press that is repeating.
     */
    private enum ButtonClickMode {
        MODE_NO_CLICK,
        MODE_CLICK,
        MODE_LONG_CLICK
    }

    private class ButtonClick {
        /**
         * Repeat period in milliseconds for a long-pressed button.
         */
        private static final int REPEAT_INTERVAL = 500;
        /**
         * Id of the long-pressed button for the timer callback; -1 when no repeat is running.
         */
        private int mButtonId = -1;
        private ButtonClickMode buttonClickMode = ButtonClickMode.MODE_NO_CLICK;
        private View.OnClickListener mOnClickListener;
        private View.OnLongClickListener mOnLongClickListener;
        private View.OnTouchListener mOnTouchListener;

        private RepeatIntervalListener listener;
        private IntervalTimer timer = null;

        ButtonClick() {
        	mOnClickListener = new ClickListener();
        	mOnLongClickListener = new LongClickListener();
        	mOnTouchListener = new TouchListener();
        	listener = new RepeatIntervalListener();
        	timer = new IntervalTimer(listener, REPEAT_INTERVAL, 0);

        }
        public void DeleteTimer() {
            if (timer != null) {
                timer.finish();
                buttonClickMode = ButtonClickMode.MODE_NO_CLICK;
                mButtonId = -1;
                timer = null;
            }
        }

        public void StopTimer() {
            if (timer != null) {
                timer.finish();
                buttonClickMode = ButtonClickMode.MODE_NO_CLICK;
                mButtonId = -1;
            }
        }

        public void SetTimerName(String s) {
            timer.SetTimerName(s);
        }

        public String GetTimerName() {
            return timer.GetTimerName();
        }

        /**
         * クリックリスナを取得する。
         * @return OnClickListener
         */
        public View.OnClickListener getOnClickListener() {
            return mOnClickListener;
        }

        /**
         * ロングクリックリスナを取得する。
         * @return OnLongClickListener
         */
        public View.OnLongClickListener getOnLongClickListener() {
            return mOnLongClickListener;
        }

        /**
         * タッチ時アクションリスナを取得する。
         * @return OnTouchListener
         */
        public View.OnTouchListener getOnTouchListener() {
            return mOnTouchListener;
        }

        /**
         * クリックイベント処理を行う。
         *
         */
        private class ClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // onLongClick returns false, so Android still sends a click when a long press
                // ends; the mode check keeps that click from zooming once more. StopTimer then
                // resets the mode to MODE_NO_CLICK, when a timer exists.
                if (!buttonClickMode.equals(ButtonClickMode.MODE_LONG_CLICK)) {
                    buttonClickMode = ButtonClickMode.MODE_CLICK;
                    int buttonId = v.getId();
                    click(buttonId);
                }
                StopTimer();
            }
        }

        /**
         * ロングクリックイベントを処理する。
         *
         */
        private class LongClickListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                // A repeat starts only from idle. The button id is stored because the timer
                // callback has no View to read it from.
                if (buttonClickMode.equals(ButtonClickMode.MODE_NO_CLICK)) {
                    buttonClickMode = ButtonClickMode.MODE_LONG_CLICK;
                    mButtonId = v.getId();
                    timer.execute();
                }
                return false;
            }
        }

        /**
         * タッチ時アクション処理を行う。
         *
         */
        private class TouchListener implements View.OnTouchListener {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                  case MotionEvent.ACTION_UP:
                       // Returning false below lets the click and long-click listeners still see
                       // this touch.
                       StopTimer();
                       break;
                  default:
                }
                return false;
            }
        }

        /**
         * タッチ時アクションコールバック処理を行う。
         *
         */
        private class RepeatIntervalListener implements IntervalListener {
            @Override
            public void updata() {
                // Each tick zooms the stored button's way once, and the repeat stops as soon as a
                // zoom step returns false.
                if (buttonClickMode.equals(ButtonClickMode.MODE_LONG_CLICK)) {
                    boolean rc = click(mButtonId);
                    if (!rc)
                        StopTimer();
                }
            }
        }

        /**
        * ボタンクリック処理を行う。
        * @param buttonId ボタン定義
        * @return ボタンアクションの結果
        */
       private boolean click(int buttonId) {
           boolean rc = false;
           // Any id other than the two zoom buttons returns false, which would end a repeat.
           switch (buttonId) {
           case R.id.btn_zoom_out:
               rc = zoomOut();
               break;
           case R.id.btn_zoom_in:
               rc = zoomIn();
               break;
            default:
               rc = false;
           }
           return rc;
        }

       /**
        * 縮尺を一つ縮める。
        * @return ズームインの実行結果
        */
        private boolean zoomIn() {
            boolean rc = false;
            // All maps are redrawn only when the viewport reports that the zoom happened.
            if (mMapViewport != null) {
                rc = mMapViewport.zoomIn();
                if(rc) {
                    MapDisplay.invalidateAllMaps();
                }
            }
            return rc;
        }

        /**
        * 縮尺を一つ広げる。
        * @return ズームアウトの実行結果
         */
        private boolean zoomOut() {
            boolean rc = false;
            if (mMapViewport != null) {
                rc = mMapViewport.zoomOut();
                if(rc) {
                    MapDisplay.invalidateAllMaps();
                }
            }
            return rc;
        }

    };

    /**
     * 縮尺用の構造体クラス。
     *
     */
    public static class ScaleDef {
    	/**
    	 * setScaleText reads name for display; id is only stored.
    	 */
    	private int id;
    	private String name;
    	public ScaleDef(int id, String name) {
			this.id = id;
			this.name = name;
		}
    }
}
