/*
 * Checks SearchLayout inside a bare Robolectric activity. Once initialize has given it a listener
 * and setLayout has attached it, the bar starts hidden and reports each text change to the
 * listener. Hiding it clears the text, which reaches the listener as an empty keyword. After
 * finish, edits no longer reach the listener.
 */
package jp.co.elbelio.smsfv.aa.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.elmeno.d_rive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoSearchLayoutTest {

    /** The keyword bar (no screen uses it): slides in, reports each keyword, slides out cleared. */
    @Test
    public void keywordBarReportsTextAndClearsWhenHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> keywords = new ArrayList<>();
        SearchLayout bar = new SearchLayout(activity);
        bar.initialize(cs -> keywords.add(cs.toString()));
        bar.setLayout(activity);
        assertFalse(bar.isShowLayout());

        bar.showSearchLayout(true);
        assertTrue(bar.isShowLayout());
        EditText edit = bar.findViewById(R.id.search_keyword_edit);
        edit.setText("東京");
        assertEquals("東京", keywords.get(keywords.size() - 1));

        bar.showSearchLayout(false);
        // Hiding finishes only as the main looper advances, so 500 ms of idle time pass before the
        // bar's state and text are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(bar.isShowLayout());
        assertEquals("", edit.getText().toString());
        assertEquals("", keywords.get(keywords.size() - 1));

        bar.finish();
        edit.setText("大阪");
        assertEquals("", keywords.get(keywords.size() - 1));
    }
}
