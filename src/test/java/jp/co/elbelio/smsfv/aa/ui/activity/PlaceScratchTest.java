package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import jp.co.elbelio.smsfv.aa.Host;

@RunWith(RobolectricTestRunner.class)
public class PlaceScratchTest {
    @Test
    public void scratch() {
        Host h = Host.signedIn();
        h.start(MemoActivity.class, new Intent());
        h.tap("新規メモ");
        h.type("ET_memo_detail_title", "買い物").tap("保存");
        h.top(MemoActivity.class);
        h.print = true;
        android.widget.ListView lv = (android.widget.ListView) h.find("LV_memo");
        System.out.println("DBG touchmode " + lv.isInTouchMode() + " longclickable " + lv.isLongClickable() + " children " + lv.getChildCount());
        h.touch("買い物", true);
        System.out.println("DBG next " + org.robolectric.Shadows.shadowOf(Host.app()).peekNextStartedActivity() + " top " + h.top());
    }
}
