/*
 * Groups the text color, size, typeface and background color that style text in a calendar view,
 * set once in the constructor and then read directly through the public fields.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.graphics.Typeface;

/**
 * カレンダービューの文字のスタイルを指定するために利用
 */

public class CalendarTextStyle
{
    public int textColor;
    public int textSize;
    public Typeface textTypeface;
    public int groundColor;

    public CalendarTextStyle(int tColor, int tSize, Typeface tTypeface, int gColor)
    {
        textColor = tColor;
        textSize = tSize;
        textTypeface = tTypeface;
        groundColor = gColor;
    }
}
