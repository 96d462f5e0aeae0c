/*
 * Maps a mapping genre code to its alert resources: a voice text, an alert image and UDI values
 * chosen by ownership or by mode. The constructor loads the genre codes and voice texts, then init
 * loads the UDI arrays and the drawable list. Every genre lookup goes through getGenreIndex, which
 * finds the code's position in mGenreList. That position then indexes the voice array, the UDI
 * rows and the drawable list in parallel, so all of them must stay in the same genre order.
 */
package jp.co.elbelio.smsfv.aa.nfx.model.mapping;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.R;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/**
 * マッピングのジャンル別アラート情報
 */
public class MappingFact {
    /**
     * Genre codes whose positions serve as the shared index into mAlertVoice, each row of mUDIList
     * and mAlertDrawable.
     */
    private int[] mGenreList = null;
    /**
     * Row 0 holds the UDIs for other users' mappings and row 1 those for the user's own, selected
     * by ownFlg in getUDI.
     */
    private int[][] mUDIList = null;
    private int[] mModeUDIList = null;
    private String[] mAlertVoice = null;
    private final List<Integer> mAlertDrawable = new ArrayList<Integer>();
    private int mRegion = 0;

    public static final int INVALID_GENRE = -1;
    public static final int INVALID_UDI = -1;
    public static final int INVALID_ALERT_IMAGE_ID = -1;

    public MappingFact(Resources resources) {
        // With null resources every array stays null, so getAlertVoice returns "" and getUDI and
        // getModeUDI return INVALID_UDI through their null checks.
        if (resources == null) {
            return;
        }
        mRegion = ApiSet.GC_DM_GetRegion();
        this.mGenreList = resources.getIntArray(R.array.mapping_genre_array);
        this.mAlertVoice = resources.getStringArray(R.array.mapping_alert_voice_text_array);
        init(resources);
    }

    public final void init(Resources resources) {
        // Clearing first keeps repeated calls from appending a second set of drawables and
        // shifting the genre positions.
        mAlertDrawable.clear();

        mUDIList = new int[2][];
        // マッピング共通アラート（自分のマッピングとそれ以外のマッピングのみリソースが違う）
        mUDIList[0] = resources.getIntArray(R.array.mapping_udi_array_jp);
        mUDIList[1] = resources.getIntArray(R.array.mapping_own_udi_array_jp);
        // モード別アラート
        mModeUDIList = resources.getIntArray(R.array.mapping_mode_udi_array_jp);

        // ジャンル順のアラート画像
        mAlertDrawable.add(R.drawable.icon_genre_gem);
        // 事故多発
        mAlertDrawable.add(R.drawable.caution_circle_accident);
        // 急ブレーキ
        mAlertDrawable.add(R.drawable.caution_circle_brake);
        // 避難場所
        mAlertDrawable.add(R.drawable.caution_circle_evacuation_site);
        mAlertDrawable.add(R.drawable.icon_genre_map_store);
        // 通行止め
        mAlertDrawable.add(R.drawable.caution_circle_impassable);
        // 新規道路
        mAlertDrawable.add(R.drawable.caution_circle_new_road);
        mAlertDrawable.add(R.drawable.icon_genre_map_no_road);
        // つぶやき
        mAlertDrawable.add(R.drawable.icon_genre_mutter_0);
        // 災害
        mAlertDrawable.add(R.drawable.caution_circle_disaster);
    }

    /**
     * 種類に応じた音声テキストを取得
     * @param kind
     * @return
     */
    public String getAlertVoice(int kind) {
        String voice = "";
        if (mAlertVoice != null) {
            int index = getGenreIndex(kind);
            if (INVALID_GENRE != index) {
                // Uses the genre position as the voice index: a kind found at position 2 yields
                // mAlertVoice[2], and an unknown kind leaves "".
                voice = mAlertVoice[index];
            }
        }
        return voice;
    }

    /**
     * 種類に応じたアラートのイメージアイコンの取得
     * @param kind, res
     * @return
     */
    public Drawable getAlertDrawable(int kind, Resources res) {
        Drawable drawable = null;
        if (mAlertDrawable != null) {
            int index = getGenreIndex(kind);
            // The drawable is resolved from its resource id on every call and is not cached.
            if (index != INVALID_GENRE && mAlertDrawable.get(index) != INVALID_ALERT_IMAGE_ID) {
                drawable = res.getDrawable(mAlertDrawable.get(index));
            }
        }
        return drawable;
    }

    /**
     * 種類に応じたUDIを取得
     * @param ownFlg
     * @return
     */
    public int getUDI(int kind, int ownFlg) {
        int udi = INVALID_UDI;
        // Any ownFlg other than 0 or 1 returns INVALID_UDI without a lookup; kind at position 2
        // with ownFlg 1 reads mUDIList[1][2].
        if (mUDIList != null && (0 == ownFlg || 1 == ownFlg)) {
            int index = getGenreIndex(kind);
            if (INVALID_GENRE != index) {
                udi = mUDIList[ownFlg][index];
            }
        }
        return udi;
    }

    /**
     * モードに応じたUDIを取得
     * @param mode
     * @return
     */
    public int getModeUDI(int mode) {
        int udi = INVALID_UDI;
        // Indexed directly by mode, not by genre: with three entries, mode 2 is read, while mode 3
        // or -1 returns INVALID_UDI.
        if (mModeUDIList != null && 0 <= mode && mModeUDIList.length > mode) {
            udi = mModeUDIList[mode];
        }
        return udi;
    }

    /**
     * 種類からインデックス取得
     * @param kind
     * @return
     */
    private int getGenreIndex(int kind) {
        // Linear search that returns the first matching position, so with duplicate codes the
        // earlier one wins; an unmatched kind returns INVALID_GENRE.
        int index = INVALID_GENRE;
        for (int i = 0; i < mGenreList.length; i++) {
            if (mGenreList[i] == kind) {
                index = i;
                break;
            }
        }
        return index;
    }
}
