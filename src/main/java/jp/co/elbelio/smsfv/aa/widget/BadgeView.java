/*
 * Draws a rounded numeric badge, and when built with a target view wraps that view in a new
 * FrameLayout so the badge can sit over one of its corners. init sets the defaults, builds the
 * background, re-parents the target through replaceLayout, positions the badge with setLayout and
 * hides it. Setters for color, stroke, position and margins only update fields or rebuild the
 * drawable; the view picks them up on the next show(). setBadgeCount, getBadgeCount and countUp
 * keep the number in the text itself, capped at 999 with a trailing "+".
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数値のバッチ
 *
 */

public class BadgeView extends TextView {


    public static final int POSITION_BOTTOM_RIGHT = Gravity.BOTTOM | Gravity.RIGHT;  // バッチビューの表示位置：右下
    public static final int POSITION_CENTER = Gravity.CENTER;  // バッチビューの表示位置：中央

    public static final int POSITION_BOTTTOM_LEFT = Gravity.BOTTOM | Gravity.LEFT;  // バッチビューの表示位置：左下
    public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;  // バッチビューの表示位置：右上
    public static final int POSITION_TOP_LEFT = Gravity.TOP | Gravity.LEFT;  // バッチビューの表示位置:左上

    /**
     * These sizes are in dp and pass through dipToPixels; the negative margin pushes the badge
     * outward past the target's edge.
     */
    private static final int DEFAULT_PADDING = 3;  // バッチ周囲の余白サイズ
    private static final int DEFAULT_MARGINS = -3;  // バックグラウンド周辺の余白サイズ
    private static final int DEFAULT_WIDTH = 20;  // バッチの最小サイズ
    private static final int DEFAULT_CORNER_R = 10;  // バックグラウンドの角丸サイズ
    private static final int DEFAULT_STROKE_WIDTH = 2;  // バックグラウンドの枠線サイズ

    private Context mContext;
    /**
     * Null for the constructors without a target; then no wrapper is made and setLayout does
     * nothing.
     */
    private View mTargetView;  // バッチを表示するための対象ビュー

    private int mPosition;  // バッチのポジション
    private int mMargins;  // バックグラウンドのマージン
    private int mColor;  // バックグラウンドの色
    private int mStrokeColor;  // バックグラウンドの枠線色
    private int mStrokeWidth;  // バックグラウンドの枠線の大きさ
    /**
     * Whether getDefaultBackground draws a border; false by default.
     */
    private boolean mIsStroke;
    /**
     * Whether setLayout applies mMargins; true by default.
     */
    private boolean mIsMargins;
    /**
     * Background applied by init and re-applied by each show(); setters that change its look
     * replace it with a new instance.
     */
    private GradientDrawable mDrawable;

    /**
     * 表示可能な最大数
     */
    private final int MAX_COUNT = 999;

    public BadgeView(Context context) {
        super(context, null, android.R.attr.textViewStyle);
        init(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null);
    }

    public BadgeView(Context context, View target) {
        super(context, null, android.R.attr.textViewStyle);
        init(context, target);
    }

    /**
     * バッチビューの初期化<br>
     * targetViewには、バッチを表示するするための対象ビューを指定する。<br>
     * @param context コンテキスト<br>
     * @param targetView 対象ビュー<br>
     */
    private void init(Context context, View targetView) {
        this.mContext = context;

        mTargetView = targetView;
        mPosition = POSITION_TOP_RIGHT;
        // With a density of 2.0 this is -6 px.
        mMargins = dipToPixels(DEFAULT_MARGINS);
        mColor = Color.RED;
        mIsStroke = false;
        mIsMargins = true;

        // バックグラウンド用に額縁/変形を定義
        mStrokeColor = Color.WHITE;
        mStrokeWidth = dipToPixels(DEFAULT_STROKE_WIDTH);
        // Must follow the color and stroke fields above, because getDefaultBackground reads them.
        mDrawable = getDefaultBackground();

        // 定義したパラメタを設定
        this.setTypeface(Typeface.DEFAULT_BOLD);
        this.setTextColor(Color.WHITE);
        this.setGravity(Gravity.CENTER);
        this.setPadding(dipToPixels(DEFAULT_PADDING), 0, dipToPixels(DEFAULT_PADDING), 0);
        this.setMinHeight(dipToPixels(DEFAULT_WIDTH));
        this.setMinWidth(dipToPixels(DEFAULT_WIDTH));

        // The wrapper has to exist before setLayout gives this view FrameLayout params.
        if (mTargetView != null) {
            // 親レイアウトを変更するための処理
            replaceLayout(mTargetView);
        }

        // Paints the background before the first show().
        this.setBackgroundDrawable(mDrawable);

        // バッチ表示位置を調整
        setLayout();

        // A new badge starts hidden; it becomes visible only through show(), since setBadgeCount
        // never shows it.
        hide();
    }

    /**
     * 対象ビューを取り巻く親レイアウトを変更<br>
     * <p>
     * 親ビューの変更を行うのは
     * 1.対象ビューの周囲にバッチを表示<br>
     * 2.対象ビューにバッチを重ねて表示<br>
     * を実現するため<br>
     * FrameLayoutで対象ビューを囲み、対象ビューにバッチを重ねて表示できるようにします。<br>
     * </p>
     * @param targetView 親ビューを変更するための対象ビュー
     */
    private void replaceLayout(View targetView) {
        // Preconditions: the target must already have a ViewGroup parent, and its params must be
        // LinearLayout.LayoutParams, or the cast below throws ClassCastException.
        ViewGroup.LayoutParams targetLp = targetView.getLayoutParams();  // 対象ビューのレイアウトを取得

        FrameLayout layout = new FrameLayout(mContext);  // 対象ビューを囲む親ビュー
        ViewGroup parent = (ViewGroup) targetView.getParent();  // すでに存在する対象ビューの親ビュー
        int index = parent.indexOfChild(targetView);  // 対象ビューの位置を取得
        parent.removeView(targetView);  // 対象ビューを親ビューから削除
        // The wrapper takes the target's index and original params, so it fills the target's old
        // slot in the parent.
        parent.addView(layout, index, targetLp);  // 対象ビューの位置に親ビューを挿入
        parent.setClipChildren(false);
        parent.setClipToPadding(false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(targetLp);
        // A weighted target often has a width or height of 0; inside the wrapper that would
        // collapse it, so a 0 becomes MATCH_PARENT and the parent's weight sizes the wrapper
        // instead. E.g. width 0 with weight 1 becomes MATCH_PARENT.
        if (((LinearLayout.LayoutParams) targetLp).weight != 0F) {
            if (lp.width == 0) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (lp.height == 0) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        // 親ビューに対象ビューと新しいビューを追加
        layout.addView(targetView, lp);
        // Added after the target, so the badge is drawn on top of it.
        layout.addView(this);

        parent.invalidate();
    }

    /**
     * Builds a new drawable from the current mColor, mIsStroke, mStrokeColor and mStrokeWidth with
     * a 10 dp corner radius.
     */
    private GradientDrawable getDefaultBackground() {
        GradientDrawable drawable = new GradientDrawable();
        if (drawable != null) {
            // 角丸なバックグラウンド
            drawable.setCornerRadius(dipToPixels(DEFAULT_CORNER_R));
            drawable.setColor(mColor);

            if (isBadgeStroke()) {
                drawable.setStroke(mStrokeWidth, mStrokeColor);
            }
        }
        return drawable;
    }


    /**
     * Only takes effect with a target, whose wrapper is a FrameLayout; gravity picks the corner.
     */
    private void setLayout() {
        if (null != mTargetView) {
            FrameLayout.LayoutParams lpLayout = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // 親レイアウトを参照せず対象ビューを基点として表示位置を設定
            if (null != lpLayout) {
                lpLayout.gravity = mPosition;
                // Margins go on the two sides that meet at the chosen corner. E.g. TOP_RIGHT with
                // -6 px sets top and right to -6, so the badge overhangs that corner by 6 px each
                // way. POSITION_CENTER matches no branch and gets no margins.
                if (mIsMargins) {
                    if (POSITION_TOP_LEFT == mPosition) {
                        lpLayout.setMargins(mMargins, mMargins, 0, 0);
                    } else if (POSITION_BOTTTOM_LEFT == mPosition) {
                        lpLayout.setMargins(mMargins, 0, 0, mMargins);
                    } else if (POSITION_TOP_RIGHT == mPosition) {
                        lpLayout.setMargins(0, mMargins, mMargins, 0);
                    } else if (POSITION_BOTTOM_RIGHT == mPosition) {
                        lpLayout.setMargins(0, 0, mMargins, mMargins);
                    }
                }

                this.setLayoutParams(lpLayout);
            }
        }
    }

    /**
     * DPのサイズをPixcel サイズに変換
     * @param dips Dp単位のサイズ
     * @return Pixel サイズ
     */
    private int dipToPixels(int dips) {
		// applyDimension multiplies by the display density and the cast truncates toward zero: at
		// density 1.5, 3 dp gives 4.5 and becomes 4, while -3 dp becomes -4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dips, getResources().getDisplayMetrics());
    }

    /**
     * バッチビューを表示
     */
    public void show() {
        // Re-applying the drawable and layout here is what makes earlier setter calls visible.
        if (null != mDrawable) {
            this.setBackgroundDrawable(mDrawable);
        }
        setLayout();
        setVisibility(View.VISIBLE);
    }


    /**
     * バッチビューを非表示
     */
    public void hide() {
        setVisibility(View.GONE);
    }


    /**
     * バッチが表示される位置を設定
     * @param position バッチを表示する位置<br>
     * POSITION_TOP_LEFT、POSITION_TOP_RIGHT、<br>
     * POSITION_BOTTTOM_LEFT、POSITION_BOTTOM_RIGHT、POSITION_CENTER
     */
    public void setBadgePosition(int position) {
        // Takes effect on the next show(), which calls setLayout.
        mPosition = position;
    }

    /**
     * バッチが表示されている位置を取得
     * @return バッチが表示されている位置<br>
     * POSITION_TOP_LEFT、POSITION_TOP_RIGHT、<br>
     * POSITION_BOTTTOM_LEFT、POSITION_BOTTOM_RIGHT、<br>
     * POSITION_CENTER のいずれかを返す
     */
    public int getBadgePosition() {
        return mPosition;
    }

    /**
     * バッチのバックグラウンドの余白サイズを指定
     * @param margins Pixel単位のサイズ
     */
    public void setBadgeMargins(int margins) {
        // In pixels; takes effect on the next show().
        mMargins = margins;
    }

    /**
     * バッチのバックグラウンドの余白サイズを取得
     * @return Pixel単位の余白サイズ
     */
    public int getBadgeMargins() {
        return mMargins;
    }

    /**
     * バッチのバックグラウンドの色を設定
     * @param color 色
     */
    public void setBadgeColor(int color) {
        // The new background is only applied to the view on the next show().
        mColor = color;
        mDrawable = getDefaultBackground();
    }

    /**
     * バッチのバックグラウンドの色を取得
     * @return 色
     */
    public int getBadgeColor() {
        return mColor;
    }

    /**
     * バッチ枠の線の色を設定
     * @param color 色
     */
    public void setBadgeStrokeColor(int color) {
        mStrokeColor = color;
        mDrawable = getDefaultBackground();
    }

    /**
     * バッチの枠の線の色を取得
     * @param color 未使用
     * @return 枠の線の色
     */
    public int getBadgeStrokeColor(int color) {
        return mStrokeColor;
    }

    /**
     * バッチ枠の線を表示する
     * @param stroke true：表示する　false:表示しない
     */
    public void setBadgeStroke(boolean stroke) {
        // The border appears or disappears on the next show().
        mIsStroke = stroke;
        mDrawable = getDefaultBackground();
    }

    /**
     * バックグラウンドにマージンをつける
     * @param margin マージンをつける/つけない
     */
    public void setNoMargins(boolean margin) {
        // Passing true keeps the margins and false drops them; applied on the next show().
        mIsMargins = margin;
    }

    /**
     * バッチ枠の線を表示するかを取得
     * @return 表示する/表示しない
     */
    public boolean isBadgeStroke() {
        return mIsStroke;
    }

    /**
     * バッチに表示する数値を指定<br>
     * 指定する数値が「MAX_COUNT」を超えた場合は MAX_COUNT + "+" と表示<br>
     * 0以下の場合は自動で非表示<br>
     * @param count 表示数値
     */
    public void setBadgeCount(int count) {
        // E.g. 1000 shows "999+".
        if (count > MAX_COUNT) {
            this.setText(String.valueOf(MAX_COUNT + "+"));
        } else {
            // Zero or less shows "0" and hides the badge; a positive count sets the text but does
            // not show a hidden badge.
            if (count <= 0) {
                count = 0;
                hide();
            }

            this.setText(String.valueOf(count));
        }
    }

    /**
     * バッチに表示している数値を取得
     * @return バッチに表示している数値
     */
    public int getBadgeCount() {
        // Empty text counts as 0.
        int count = 0;
        CharSequence text = this.getText();

        if (null != text && text.length() > 0) {
            String value = text.toString();
            // 上限超過時の "+" を除いて数値化
            if (value.endsWith("+")) {
                value = value.substring(0, value.length() - 1);
            }
            // Text set outside setBadgeCount that is not numeric once a trailing "+" is removed
            // makes parseInt throw NumberFormatException.
            count = Integer.parseInt(value);
        }
        return count;
    }

    /**
     * バッチの数値を増やします
     * @param offset 加算数
     * @return 結果値
     */
    public int countUp(int offset) {
        // Returns the raw sum, not the shown value: from "999+", countUp(1) returns 1000 and the
        // badge still shows "999+".
        int count = getBadgeCount();

        count = count + offset;
        setBadgeCount(count);
        return count;
    }
    /**
     * バッチの数値を減らします
     * @param offset 減算数
     * @return 結果値
     */
    public int countDown(int offset) {

        // E.g. from 3, countDown(5) returns -2 while the badge shows "0" and is hidden.
        return countUp(-offset);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
