/*
 * Header showing a title, a subtitle and an icon. The constructor inflates the layout into this
 * view, keeps the two text views in an array (0 for the title, 1 for the subtitle) and fills them
 * from the XML attributes. Callers may later replace either text or the icon.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.d_rive.R;

/**
 * タイトルとサブタイトルをもったヘッダーを表示する
 * 
 * Example:
 * <jp.co....widget.HeaderTitleView
 * android:id="@+id/map_title_header"
 * android:layout_width="match_parent"
 * android:layout_height="@dimen/headertitle_height"
 * hitv:title_text="title"
 * hitv:sub_title_text="subtitle"
 * />
 * 
 */
public class HeaderTitleView extends RelativeLayout {

    /** styleable HeaderTitleView の属性インデックス（タイトル、サブタイトル）. */
    private static final int[] PARAM_ID = { 0, 1 };
    /**
     * Index 0 is the title and 1 the subtitle; the array length follows PARAM_ID.
     */
    private TextView[] mTextView = null;

    /**
     * コンストラクタ
     * 
     * @param context Context
     * @param attrs AttributeSet
     */
    public HeaderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.ns100a_sample_header_title_view, this);

        mTextView = new TextView[PARAM_ID.length];
        mTextView[0] = (TextView) findViewById(R.id.text_header_title);
        mTextView[1] = (TextView) findViewById(R.id.text_header_sub_title);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderTitleView);
        for (int i = 0; i < PARAM_ID.length; i++) {
            String txt = a.getString(PARAM_ID[i]);
            // A missing attribute sets the text to an empty string instead of keeping the layout's
            // default.
            if (txt == null) {
                txt = "";
            }
            setTitleText(i, txt);
        }
        a.recycle();
    }

    /**
     * i番目のTextViewにテキストをセットする
     * 
     * @param i int
     * @param text String
     */
    public void setTitleText(int i, String text) {
        // i must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        mTextView[i].setText(text);
    }

    /**
     * i番目のTextViewに文字列リソースをセットする
     * 
     * @param i int
     * @param resId int
     */
    public void setTitleText(int i, int resId) {
        // For the subtitle, resId 0 leaves the current text alone; for the title, resId is always
        // looked up.
        if (1 == i) {
            if (resId != 0) {
                mTextView[i].setText(this.getContext().getString(resId));
            }
        } else {
            mTextView[i].setText(this.getContext().getString(resId));
        }
    }

    /**
     * アイコンの設定
     */
    public void setIcon(int resId) {
        // The icon view is looked up on each call, since no field holds it.
        ImageView img = (ImageView) this.findViewById(R.id.img_header_icon);
        img.setImageResource(resId);
    }

}
