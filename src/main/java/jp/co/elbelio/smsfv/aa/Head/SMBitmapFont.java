/*
 * Renders a string, optionally split into lines, onto an ARGB bitmap whose sides are rounded up to
 * powers of two, and returns its pixels. createBitmapFont() measures the lines and stores the text
 * size and bitmap size for the getters. It then draws each line centred, with an optional outline,
 * background and 180-degree turn, and recycles the bitmap. strSplit() chooses the line breaks and
 * chgPowerOf2() chooses the bitmap size.
 */
package jp.co.elbelio.smsfv.aa.Head;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class SMBitmapFont {

    int mStrWidth;
    int mStrHeight;
    int mBitmapWidth;
    int mBitmapHeight;

    public int[] createBitmapFont(String str, float size, int color, int outLineColor, int outLineFlg, int bkgdColor,float rotation,boolean lineBreak )
    {
        float lengthTextWidth = 0;
        float lengthTextHeight = 0;
        // Outline stroke width, a quarter of the text size.
        float Stroke = size/4;
        
        String s[] = strSplit(str, lineBreak);

        Paint paintText = new Paint();
        
        // Bold is used only when outLineFlg is 0.
        if (outLineFlg==0) {
            paintText.setTypeface(Typeface.DEFAULT_BOLD);
        }
        paintText.setTextSize(size);
        paintText.setAntiAlias(true);
        Paint.FontMetrics fontM = paintText.getFontMetrics();

        int  i;
        
        for (i=0; i<s.length; i++) {
            if(lengthTextWidth<paintText.measureText(s[i])) {
                lengthTextWidth = paintText.measureText(s[i]);
            }
        }

        // Each line takes ascent plus descent, so three lines with ascent -30 and descent 8 give a
        // height of 114.
        lengthTextHeight = (Math.abs(fontM.ascent)+fontM.descent)*s.length;

        mStrWidth = (int) lengthTextWidth;
        mStrHeight = (int) lengthTextHeight;

        // Rounds up to a power of two, so 100 becomes 128. Text measuring 0 gets a width of 1,
        // since createBitmap rejects 0.
        int tmpWidth = chgPowerOf2( Math.max( mStrWidth, 1 ) );
        int tmpHeight = chgPowerOf2( mStrHeight );

        Bitmap bmp = Bitmap.createBitmap( tmpWidth, tmpHeight, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas(bmp);

        // Turns the drawing 180 degrees about the centre of the text area, not of the padded
        // bitmap, so upside-down text still lands in the top-left mStrWidth by mStrHeight region.
        if( rotation > 0 ) {
            canvas.rotate(180f,mStrWidth / 2,mStrHeight / 2 );
        }

        // A colour of 0 draws no background. The fill covers only the text area, so the padding
        // stays transparent.
        if( bkgdColor != 0 ) {
            Rect rect = new Rect( 0, 0, mStrWidth, mStrHeight );
            paintText.setStyle(Paint.Style.FILL);
            paintText.setColor( bkgdColor );
            canvas.drawRect( rect, paintText );
        }


        paintText.setStyle(Paint.Style.FILL_AND_STROKE);
        
        for (i=0; i<s.length; i++) {

            float dx,dy;

            dx = (lengthTextWidth - paintText.measureText(s[i]))*0.5f;
            dy = Math.abs(fontM.ascent)*(i+1)+fontM.descent*i;
            // The outline is stroked first in the outline colour, then the text is filled on top
            // with stroke 0 in the main colour.
            if(1==outLineFlg) {
                paintText.setStrokeWidth(Stroke);
                paintText.setColor(outLineColor);
                canvas.drawText(s[i], dx, dy, paintText);
            }
            paintText.setStrokeWidth(0);
            paintText.setColor(color);
            canvas.drawText(s[i], dx, dy, paintText);
        }
        
        mBitmapWidth = bmp.getWidth();
        mBitmapHeight = bmp.getHeight();

        int[] pixels = new int[mBitmapWidth * mBitmapHeight];

        bmp.getPixels(pixels, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);

        bmp.recycle();

        return pixels;
    }


    public int getWidth() {
        return mBitmapWidth;
    }

    public int getHeight() {
        return mBitmapHeight;
    }
    public int getStrWidth() {
        return mStrWidth;
    }

    public int getStrHeight() {
        return mStrHeight;
    }
    
    /**
     * (val - 1) & val clears the lowest set bit, so the result is zero only for a single-bit
     * value. For 8 it gives 7 & 8 = 0, and for 6 it gives 5 & 6 = 4.
     */
    public static boolean isPowerOf2(int val){
        return ((val > 0) && ((val - 1 & val) == 0) );
    }

    /**
     * Returns 0 for zero or negative input and returns the value itself if it is already a power
     * of two. Otherwise it returns the first power from 4 upward that exceeds the value, so 3
     * becomes 4 and 200 becomes 256.
     */
    public static int chgPowerOf2( int val ){
        int ii;
        int ret = 0;
        if( val > 0 ) {
            if( !isPowerOf2( val ) ) {
                for( ii = 2; ii < 31; ii++ ) {
                    ret = 1 << ii;
                    if( ret > val ) {
                        break;
                    }
                }
            }
            else {
                ret = val;
            }
        }
        return ret;
    }

    /**
     * When enabled, removes a space before each '(', starts a new piece at each '(', and breaks at
     * a space that follows any character other than letters, digits, space, comma and period.
     * "Main St (North)" gives "Main St" and "(North)", and "Exit! Now" gives "Exit!" and "Now". A
     * ';' already in the text also splits, and text starting with '(' yields an empty first line.
     * When disabled, the text stays one line.
     */
    public static String[] strSplit(String str, boolean enable) {

        if (enable) {
            return str.replaceAll(" \\(", "\\(")
            .replaceAll("\\(", ";\\(")
            .replaceAll("([^a-zA-Z0-9 ,.])( )", "$1;")
            .split(";");
        }
        return new String[]{str};
    }

}
