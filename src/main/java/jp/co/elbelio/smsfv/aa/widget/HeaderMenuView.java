/*
 * Header bar with a title and settings, delete, back, favorite and optional buttons. The
 * constructor inflates the layout into this view. Outside the layout editor it then looks up each
 * child, wires its clicks, and applies the XML title and optional icon. The settings button starts
 * SettingActivity directly; each other button forwards to a listener the host sets through the
 * matching setter, and a click with no listener set does nothing. The public setters change a
 * button's visibility or enabled state, and they need the child views, which are looked up only
 * outside edit mode.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.ui.activity.SettingActivity;

/**
 * メニューバーとしても機能するViewOfHeaderMenuView
 * 
 */
public class HeaderMenuView extends RelativeLayout {

    /**
     * 戻るボタン押下時のリスナー
     */
    public interface OnBackClickListener {

        /**
         * 戻る押下
         */
        public abstract void onBackClick();
    }

    /**
     * 削除アイコン押下時のリスナー
     */
    public interface OnDeleteClickListener {

        /**
         * 削除アイコン押下
         */
        public abstract void onDeleteClick();
    }

    /**
     * お気に入りアイコン押下時のリスナー
     */
    public interface OnFavoriteClickListener {

        /**
         * お気に入りアイコン押下
         */
        public abstract void onFavoriteClick();
    }

    /**
     * オプションアイコン押下時のリスナー
     */
    public interface OnOptionClickListener {

        /**
         * オプションアイコン押下
         */
        public abstract void onOptionClick();
    }

    /** タイトル. */
    private TextView mTitle = null;
    /** 設定ボタン. */
    private ImageButton mBtnSettings = null;
    /** お気に入りボタン. */
    private ImageButton mBtnFavorite = null;
    /** 削除ボタン. */
    private ImageButton mBtnDelete = null;
    /** 戻るボタン. */
    private ImageButton mBtnBack = null;
    /** Optionボタン. */
    private ImageButton mBtnOptional = null;

    /** オプションアイコンクリックリスナー. */
    private OnOptionClickListener mOptionClickListener = null;
    /** お気に入りアイコンクリックリスナー. */
    private OnFavoriteClickListener mFavoriteClickListener = null;
    /** 削除アイコンクリックリスナー. */
    private OnDeleteClickListener mDeleteClickListener = null;
    /** 戻るボタンクリックリスナー. */
    private OnBackClickListener mBackClickListener = null;

    /**
     * コンストラクタ
     * 
     * @param context Context
     * @param attrs AttributeSet
     */
    public HeaderMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with this as the parent, so the layout's views become children of this header.
        LayoutInflater.from(context).inflate(R.layout.header_menu_view, this);

        // Views are looked up and wired only outside the editor; in edit mode the button and title
        // fields stay null.
        if (!isInEditMode()) {
            mBtnSettings = (ImageButton) findViewById(R.id.btn_setting_icon);
            mBtnSettings.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the context passed to the constructor to start SettingActivity.
                    Intent intent = new Intent(context, SettingActivity.class);
                    context.startActivity(intent);
                }
            });

            mBtnDelete = (ImageButton) findViewById(R.id.btn_delete_icon);
            mBtnDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after
                    // construction still takes effect; while it is null the tap is ignored.
                    if (mDeleteClickListener != null) {
                        mDeleteClickListener.onDeleteClick();
                    }
                }
            });

            mBtnBack = (ImageButton) findViewById(R.id.btn_back_icon);
            mBtnBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBackClickListener != null) {
                        mBackClickListener.onBackClick();
                    }
                }
            });

            mBtnFavorite = (ImageButton) findViewById(R.id.btn_favorite_icon);
            // Favorite starts hidden; setFavoriteVisibility is the way to show it.
            mBtnFavorite.setVisibility(View.GONE);
            mBtnFavorite.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFavoriteClickListener != null) {
                        mFavoriteClickListener.onFavoriteClick();
                    }
                }
            });
            mBtnOptional = (ImageButton) findViewById(R.id.btn_optional_icon);
            mBtnOptional.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOptionClickListener != null) {
                        mOptionClickListener.onOptionClick();
                    }
                }
            });
            mTitle = (TextView) findViewById(R.id.text_header_title);

            init(context, attrs);
        }
    }

    /**
     * 初期化
     * 
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Index 0 of the HeaderMenuView styleable is the title and index 1 is the optional icon
        // resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderMenuView);
        // -1 marks the icon attribute as absent, and the optional button's look and visibility are
        // then left as inflated.
        int resId = a.getResourceId(1, -1);
        if (resId != -1) {
            this.setOptionalIcon(resId);
        }
        // A missing title gives null and keeps the layout's own text.
        String title = a.getString(0);
        if (title != null) {
            this.setTitle(title);
        }
        a.recycle();
    }

    /**
     * タイトルテキストをセットする
     * 
     * @param title
     */
    public void setTitle(String title) {
        // Null is ignored so the current text stays; an empty string clears it.
        if (title != null) {
            mTitle.setText(title);
        }
    }

    /**
     * お気に入りアイコン表示状態
     * 
     * @param visibility
     */
    public void setFavoriteVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; GONE also frees the button's space in the layout.
        mBtnFavorite.setVisibility(visibility);
    }

    /**
     * お気に入りアイコン無効表示
     * 
     * @param b
     */
    public void setFavoriteEnabled(boolean b) {
        mBtnFavorite.setEnabled(b);
    }

    /**
     * お気に入りアイコンクリックリスナー
     * 
     * @param listener
     */
    public void setOnFavoriteClickListener(OnFavoriteClickListener listener) {
        // Replaces any earlier listener; passing null stops favorite clicks from being forwarded.
        this.mFavoriteClickListener = listener;
    }

    /**
     * 削除アイコン無効表示
     * 
     * @param b
     */
    public void setDeleteEnabled(boolean b) {
        // A disabled button receives no clicks, so the delete listener is not called while it is
        // disabled.
        mBtnDelete.setEnabled(b);
    }

    /**
     * 削除アイコン表示状態
     * 
     * @param visibility
     */
    public void setDeleteBtnVisibility(int visibility) {
        mBtnDelete.setVisibility(visibility);
    }

    /**
     * 削除アイコンクリックリスナー
     * 
     * @param listener
     */
    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.mDeleteClickListener = listener;
    }

    /**
     * 戻るアイコン無効表示
     * 
     * @param b
     */
    public void setBackEnabled(boolean b) {
        // Disabling also stops clicks from reaching the back listener.
        mBtnBack.setEnabled(b);
    }

    /**
     * 戻るアイコン表示状態
     * 
     * @param visibility
     */
    public void setBackBtnVisibility(int visibility) {
        mBtnBack.setVisibility(visibility);
    }

    /**
     * 戻るアイコンクリックリスナー
     * 
     * @param listener
     */
    public void setOnBackClickListener(OnBackClickListener listener) {
        this.mBackClickListener = listener;
    }

    /**
     * オプションアイコンをセットし、Visibleにする
     * 
     * @param resId
     */
    private void setOptionalIcon(int resId) {
        // The icon is set as the background and the button is made visible, so an icon given in
        // XML always shows the button.
        mBtnOptional.setBackgroundResource(resId);
        mBtnOptional.setVisibility(View.VISIBLE);
    }

    /**
     * 設定アイコン表示状態
     * 
     * @param visibility
     */
    public void setSettingBtnVisibility(int visibility) {
        // Hiding the settings button removes the only route from this header to SettingActivity.
        mBtnSettings.setVisibility(visibility);
    }

    /**
     * 設定アイコン 無効表示
     * 
     * @param b
     */
    public void setSettingBtnEnabled(boolean b) {
        mBtnSettings.setEnabled(b);
    }

    /**
     * オプションアイコンリスナー
     * 
     * @param listener
     */
    public void setOnOptionClickListener(OnOptionClickListener listener) {
        // Replaces any earlier listener; null makes option clicks do nothing.
        this.mOptionClickListener = listener;
    }

}
