/*
 * Hosts the chat fragment and relays results from the screens it launches. onCreate moves an
 * optional gem_id extra into a bundle, which setChatListFragment hands as arguments to a newly
 * created ChatFragment tagged fragment_chat. onActivityResult does one of three things: closes
 * this activity and passes the result up, forwards the result to that tagged fragment, or writes
 * the first recognized speech phrase into the message field. The lifecycle overrides only log
 * before deferring to the base class.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.EditText;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.fragment.ChatFragment;

public class ChatActivity extends ExplorerFragmentActivity {

    /** ルーム情報 */
    private Bundle mBundle = null;

    /**
     * アクティビティ初期化処理
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.log(1, "Call");
        super.onCreate(savedInstanceState);
        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {

            // レイアウト設定
            setContentView(R.layout.activity_chat);

            // ソフトキーボードを常に非表示にする
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // The ID is copied under RoomMainActivity.GEM_ID and removed from the intent so it
            // reaches the fragment once. mBundle is cleared again after use.
            String gemId = getIntent().getStringExtra("gem_id");
            if (null != gemId) {
                mBundle = new Bundle();
                mBundle.putString(RoomMainActivity.GEM_ID, gemId);
                getIntent().removeExtra("gem_id");
            }

            // 初期化
            initialize();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        LogUtil.log(1, "Call");
        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        LogUtil.log(1, "Call");
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        LogUtil.log(1, "Call");
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        LogUtil.log(1, "Call");
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        LogUtil.log(1, "Call");
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log(1, "result requestCode：" + requestCode + " resultCode：" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 102 and 104 close this screen and pass the returned intent back to the caller, but
        // only for their matching result code (RESULT_OK and 201). Any other result leaves the
        // screen open.
        switch (requestCode) {
            case 102:
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case 104:   // 送信メッセージ通知からの戻り
                if (201 == resultCode) {
                    setResult(201, data);
                    finish();
                }
                break;
            case 106:  // ルーム設定からの戻り
            case 300:  // ショップ選択からの戻り
            case 301:  // 時間場所選択からの戻り
                // The three codes share one path: the fragment is found by the tag it was added
                // with and handles the result itself. If no fragment is attached, the result is
                // dropped.
                ChatFragment roomListFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("fragment_chat");
                if (roomListFragment != null) {
                    roomListFragment.activityResult(requestCode, resultCode, data);
                }
                break;

            case 9109:  // Google音声検索からの戻り
                if (RESULT_OK == resultCode) {
                    // All candidates are joined without separators and spaces become commas, for
                    // the log only. For example, "go home" and "go" give "go homego", then
                    // "go,homego". The edit text receives just the first candidate, "go home".
                    StringBuffer strResults = new StringBuffer();
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    for (int i=0; i<results.size(); i++) {
                        strResults.append(results.get(i));
                    }
                    String resultsString = strResults.toString();
                    Pattern ptn = Pattern.compile(" ");
                    resultsString = ptn.matcher(resultsString).replaceAll(",");
                    LogUtil.log(1, "Google音声検索がもどしてきた結果 : " + resultsString);
                    Iterator<String> i = results.iterator();
                    String ele = i.next();
                    EditText text = (EditText) findViewById(R.id.message_edittext);
                    text.setText(ele);
                }
                break;
            default:
                break;
        }
    }

    /*
    ==========================================================================
     【 Private method 】
    --------------------------------------------------------------------------
    ==========================================================================
     */

    /**
     * 初期化処理
     */
    private void initialize() {
        // チャットリストFragmentを生成
        setChatListFragment(true);
    }

    /**
     * チャットリストFragmentを生成、解放する
     * @param state true:生成, false:解放
     */
    private void setChatListFragment(boolean state) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Looking the fragment up by tag first means a recreated activity keeps the restored
        // fragment instead of adding another. A pending mBundle is then not applied to it.
        ChatFragment chatFragment = (ChatFragment) fragmentManager.findFragmentByTag("fragment_chat");

        // true adds a fragment only when none carries the tag; false removes an existing one and
        // does nothing when none is found.
        if (state) {
            if (null == chatFragment) {
                // チャットリストFragment生成
                chatFragment = new ChatFragment();

                // 渡す情報がある場合
                if (null != mBundle) {
                    // chatFragmentにルーム情報を追加
                    chatFragment.setArguments(mBundle);
                    // Cleared so the room information is handed to one fragment only.
                    mBundle = null;
                }

                fragmentTransaction.add(R.id.layout_fragment, chatFragment, "fragment_chat");
                fragmentTransaction.commit();
            }
        } else {
            if (null != chatFragment) {
                fragmentTransaction.remove(chatFragment);
                fragmentTransaction.commit();
            }
        }
    }

}
