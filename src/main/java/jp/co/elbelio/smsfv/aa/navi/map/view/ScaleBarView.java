/*
 * Draws a map scale bar at the right of a text view: one horizontal line with a tick at a metric
 * distance and a tick at an imperial distance, each with a label. setScale stores the two labels,
 * turns a scale index and magnification into the two tick lengths in pixels through
 * getMeterPixelFromScale and getMeterPixelFromZoomLevel, stores the position in degrees and calls
 * invalidate. onDraw then reads those fields and calls drawBar. Until the first setScale both
 * lengths are zero and both labels are empty, so only the end tick is drawn.
 */
package jp.co.elbelio.smsfv.aa.navi.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ScaleBarView extends TextView {

    /**
     * These offsets are raw pixels, not dip: onDraw shifts the canvas left by DISP_OFFSET and
     * keeps STR_DISP_OFFSET between each label's right edge and the view's right edge.
     */
    private static final float DISP_OFFSET = 4.0f;              
    private static final float STR_DISP_OFFSET = 8.0f;          
    private static final float STR_DISP_SPACE = 3.0f;           
    private static final int DEFAULT_TEXT_SIZE = 12;            
    
    private static final int DEFAULT_LINE_WIDTH = 2;            
    private static final int DEFAULT_LINE_DIVISION = 10;        
    /**
     * Unit factors: getMeterPixelFromScale divides by meters per pixel times FT_OF_1M for feet or
     * ML_OF_1M for miles.
     */
    private static final float ML_OF_1KM = 0.6213712f;          
    private static final float ML_OF_1M = 0.0006213712f;        
    private static final float FT_OF_1M = 3.28084f;             

    private static final double ZOOM_LEVEL0_MPIXEL = 156543.04; 
    private static final float SEC_3600 = 3600.0f;              
    private static final float SEC_1024 = 1024.0f;              

    
    private String mScaleStr1 = "";                            
    private String mScaleStr2 = "";                            
    private Paint mPaintStr = null;                             
    private Paint mPaintStrStroke = null;                       
    private Paint mPaintBar = null;                             

    /**
     * mStrH is the font's recommended line spacing and mStrDescent its descent, both in pixels;
     * onDraw places the bar and both labels from these two values alone.
     */
    private float mStrH = 0.0f;                                 
    private float mBarH = 0.0f;                                 
    private float mStrDescent = 0.0f;                           

    private float mLatitude = 35.0f;                            
    private float mLongitude = 139.0f;                          
    private float mPixelKM = 0.0f;                              
    private float mPixelML = 0.0f;                              

    
    /**
     * Half-height of the ticks in pixels; it calls getResources in a field initializer, which runs
     * after the TextView super constructor has set up the context.
     */
    private final float mDivision = dipToPixels(DEFAULT_LINE_DIVISION);

    
    public ScaleBarView(Context context) {
        super(context);
        init();
    }

    
    public ScaleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    
    public ScaleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    
    private void init() {
        
        // The white stroke paint is drawn under the black fill paint of the same text size, giving
        // each label a white outline that stays readable over the map.
        mPaintStrStroke = new Paint();
        mPaintStrStroke.setColor(Color.WHITE);
        mPaintStrStroke.setTextSize(dipToPixels(DEFAULT_TEXT_SIZE));
        mPaintStrStroke.setAntiAlias(true);
        mPaintStrStroke.setStrokeWidth(dipToPixels(DEFAULT_LINE_WIDTH));
        mPaintStrStroke.setStyle(Style.STROKE);

        
        mPaintStr = new Paint();
        mPaintStr.setColor(Color.BLACK);
        mPaintStr.setTextSize(dipToPixels(DEFAULT_TEXT_SIZE));
        mPaintStr.setAntiAlias(true);
        mPaintStr.setStrokeWidth(dipToPixels(DEFAULT_LINE_WIDTH));
        mPaintStr.setStyle(Style.FILL);

        
        mPaintBar = new Paint();
        mPaintBar.setColor(Color.BLACK);
        mPaintBar.setStrokeWidth(dipToPixels(DEFAULT_LINE_WIDTH));

        mStrH = mPaintStr.getFontMetrics(null);     
        mStrDescent = mPaintStr.descent();          
        mBarH = dipToPixels(DEFAULT_LINE_DIVISION) * 2;     
    }

    
    public void setScale(String name1, String name2, int scale, float magnification, long lat, long lon) {
        mScaleStr1 = name1;
        mScaleStr2 = name2;
        ScaleBarView.Pixel pixel = getMeterPixelFromScale(scale, magnification);
        mPixelKM = pixel.getPixel1();
        mPixelML = pixel.getPixel2();
        // 1/1024秒単位の緯度経度を度に変換
        mLatitude = ((float) lat) / SEC_3600 / SEC_1024;
        mLongitude = ((float) lon) / SEC_3600 / SEC_1024;
        invalidate();
    }

    
    @Override 
    protected void onDraw(Canvas canvas) {
        canvas.translate(-DISP_OFFSET, 0); 

        // Right-aligns each label: its left x is the view width minus its measured width minus
        // STR_DISP_OFFSET.
        float widthMargin1 = this.getWidth() - mPaintStrStroke.measureText(mScaleStr1) - STR_DISP_OFFSET;
        float widthMargin2 = this.getWidth() - mPaintStrStroke.measureText(mScaleStr2) - STR_DISP_OFFSET;

        // The bar's line sits one line height plus descent down, the upper label's baseline just
        // above that line, and the lower label's baseline about one more line height down, so the
        // labels flank the bar.
        drawBar(canvas, mStrH + mStrDescent);
        // Each label is drawn outline first and fill second, so the black glyphs end up on top of
        // the white stroke.
        canvas.drawText(mScaleStr1, widthMargin1, mStrH - STR_DISP_SPACE, mPaintStrStroke);
        canvas.drawText(mScaleStr1, widthMargin1, mStrH - STR_DISP_SPACE, mPaintStr);
        canvas.drawText(mScaleStr2, widthMargin2, mStrH + mStrDescent/2 + mStrH, mPaintStrStroke);
        canvas.drawText(mScaleStr2, widthMargin2, mStrH + mStrDescent/2 + mStrH, mPaintStr);
    }

    
    /**
     * The right end of the bar is at the view width: xMargin starts as the longer tick length, and
     * adding the width minus itself leaves exactly getWidth(). The horizontal line runs left from
     * there by the longer of the two lengths.
     */
    private void drawBar(Canvas canvas, float y) {
        
        float xMargin = mPixelKM > mPixelML ? mPixelKM : mPixelML;
        xMargin += this.getWidth() - xMargin;

        canvas.drawLine(xMargin, y - mDivision , xMargin, y + mDivision , mPaintBar); 

        canvas.drawLine(xMargin,                                  y, xMargin - (mPixelKM > mPixelML ? mPixelKM : mPixelML), y, mPaintBar); 
        // The metric tick runs from mDivision above the line to 1 pixel below it and the imperial
        // tick from 1 pixel above to mDivision below, so each tick points toward its own label.
        canvas.drawLine(xMargin - mPixelKM, y - mDivision , xMargin - mPixelKM,         y + 1          , mPaintBar); 
        canvas.drawLine(xMargin - mPixelML, y -         1 , xMargin - mPixelML,         y + mDivision , mPaintBar); 
    }


    
    public class Pixel {
        private float mPixel1 = 0.0f;
        private float mPixel2 = 0.0f;
        
        public Pixel(float pixel1, float pixel2) {
            mPixel1 = pixel1;
            mPixel2 = pixel2;
        }
        
        public float getPixel1() {
            return mPixel1;
        }
        
        public float getPixel2() {
            return mPixel2;
        }
    }

    
    /**
     * Maps scale index 0 to 13 to a metric and an imperial distance, divides each by meters per
     * pixel at a zoom level fixed for that index, then multiplies both by magnification. At
     * latitude 35, index 0 uses zoom 19: cos(35°) × 156543.04 / 524288 ≈ 0.2446 m per pixel, so 12
     * m gives about 49.1 px and 50 ft gives 50 / (0.2446 × 3.28084) ≈ 62.3 px. Any other index
     * leaves both at zero.
     */
    private Pixel getMeterPixelFromScale(int scale, float magnification) {
        float meterPixel = 0.0f;
        float scalePixel1 = 0.0f; 
        float scalePixel2 = 0.0f; 

        switch (scale) {
            case 0:
                meterPixel = getMeterPixelFromZoomLevel(19);
                scalePixel1 = 12.0f / meterPixel;
                scalePixel2 = 50.0f / (meterPixel * FT_OF_1M);
                break;
            case 1:
                meterPixel = getMeterPixelFromZoomLevel(19);
                scalePixel1 = 25.0f / meterPixel;
                scalePixel2 = 100.0f / (meterPixel * FT_OF_1M);
                break;
            case 2:
                meterPixel = getMeterPixelFromZoomLevel(19);
                scalePixel1 = 25.0f / meterPixel;
                scalePixel2 = 100.0f / (meterPixel * FT_OF_1M);
                break;
            case 3:
                meterPixel = getMeterPixelFromZoomLevel(19);
                scalePixel1 = 50.0f / meterPixel;
                scalePixel2 = 200.0f / (meterPixel * FT_OF_1M);
                break;
            case 4:
                meterPixel = getMeterPixelFromZoomLevel(16);
                scalePixel1 = 100.0f / meterPixel;
                scalePixel2 = 500.0f / (meterPixel * FT_OF_1M);
                break;
            case 5:
                meterPixel = getMeterPixelFromZoomLevel(16);
                scalePixel1 = 200.0f / meterPixel;
                scalePixel2 = 1000.0f / (meterPixel * FT_OF_1M);
                break;
            case 6:
                meterPixel = getMeterPixelFromZoomLevel(14);
                scalePixel1 = 500.0f / meterPixel;
                scalePixel2 = 2000.0f / (meterPixel * FT_OF_1M);
                break;
            case 7:
                meterPixel = getMeterPixelFromZoomLevel(14);
                scalePixel1 = 1000.0f / meterPixel;
                scalePixel2 = 5000.0f / (meterPixel * FT_OF_1M);
                break;
            // From index 8 the imperial distance is in miles, so the divisor uses miles per meter
            // instead of feet per meter.
            case 8:
                meterPixel = getMeterPixelFromZoomLevel(12);
                scalePixel1 = 2500.0f / meterPixel;
                scalePixel2 = 1.0f / (meterPixel * ML_OF_1M);
                break;
            case 9:
                meterPixel = getMeterPixelFromZoomLevel(12);
                scalePixel1 = 5000.0f / meterPixel;
                scalePixel2 = 2.0f / (meterPixel * ML_OF_1M);
                break;
            case 10:
                meterPixel = getMeterPixelFromZoomLevel(10);
                scalePixel1 = 10000.0f / meterPixel;
                scalePixel2 = 5.0f / (meterPixel * ML_OF_1M);
                break;
            case 11:
                meterPixel = getMeterPixelFromZoomLevel(10);
                scalePixel1 = 25000.0f / meterPixel;
                scalePixel2 = 10.0f / (meterPixel * ML_OF_1M);
                break;
            case 12:
                meterPixel = getMeterPixelFromZoomLevel(6);
                scalePixel1 = 100000.0f / meterPixel;
                scalePixel2 = 50.0f / (meterPixel * ML_OF_1M);
                break;
            case 13:
                meterPixel = getMeterPixelFromZoomLevel(6);
                scalePixel1 = 250000.0f / meterPixel;
                scalePixel2 = 200.0f / (meterPixel * ML_OF_1M);
                break;
            default:
                break;
        }
        scalePixel1 *= magnification;
        scalePixel2 *= magnification;

        Pixel pixel = new Pixel(scalePixel1, scalePixel2);
        return pixel;
    }

    
    /**
     * Meters per pixel: the zoom-0 value halved once per zoom level and scaled by the cosine of
     * mLatitude. At 0 degrees and zoom 19 it is 156543.04 / 524288 ≈ 0.2986.
     */
    private float getMeterPixelFromZoomLevel(int zoomLevel) {
        return (float) (Math.cos(mLatitude * Math.PI / 180.0) * ZOOM_LEVEL0_MPIXEL / Math.pow(2.0, zoomLevel));
    }

    
    /**
     * Scales dip by the display density and truncates through the int cast: 10 dip at density 1.33
     * gives 13.0, not 13.3.
     */
    private float dipToPixels(float dip) {
        return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

}
