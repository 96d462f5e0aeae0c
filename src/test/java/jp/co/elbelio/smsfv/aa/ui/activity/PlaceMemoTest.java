/*
 * Exercises memos from the list screen: creating one with a title and a body, seeing it listed and
 * stored, reopening it to check the body, and deleting it with a long press and a YES confirm.
 * After each change memos() reads the store, so both the screen and storage are checked.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMMEMOINFO;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/** Memos: add, list, show and delete. MemoActivity is started as startMemoActivityForResult(Activity) would. */
@RunWith(RobolectricTestRunner.class)
public class PlaceMemoTest {

    @Test
    public void addShowAndDeleteAMemo() {
        Host h = Host.signedIn();
        h.start(MemoActivity.class, new Intent());
        h.top(MemoActivity.class);
        h.tap("新規メモ");
        h.top(MemoDetailActivity.class);
        // type finds each field by its view id name and returns the host, so save is tapped only
        // after both fields are set.
        h.type("ET_memo_detail_title", "買い物").type("ET_memo_detail_text", "牛乳とパン").tap("保存");
        h.top(MemoActivity.class);
        assertTrue(h.screen(), h.screen().contains("買い物"));
        assertEquals(1, memos().size());
        // sDetail holds the memo body, the second field typed.
        assertEquals("牛乳とパン", memos().get(0).sDetail);

        h.touch("買い物", false);
        h.top(MemoDetailActivity.class);
        assertEquals("牛乳とパン", ((EditText) h.find("ET_memo_detail_text")).getText().toString());
        // Cancel returns to the list without saving again.
        h.tap("キャンセル");

        // a long press asks to delete, and opens nothing else
        h.top(MemoActivity.class);
        h.touch("買い物", true);
        h.top(MemoActivity.class);
        assertTrue(h.screen(), h.screen().contains("このメモを削除しますか？"));
        h.tap("YES");
        assertTrue(h.screen(), !h.screen().contains("買い物"));
        assertEquals(0, memos().size());
    }

    /**
     * GC_DM_GetMemoInfo fills l; a fresh list for each call keeps earlier reads from adding up.
     */
    static List<SMMEMOINFO> memos() {
        List<SMMEMOINFO> l = new ArrayList<>();
        ApiSet.GC_DM_GetMemoInfo(l);
        return l;
    }
}
