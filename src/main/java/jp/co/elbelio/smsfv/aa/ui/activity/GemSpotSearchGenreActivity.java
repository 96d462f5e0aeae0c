/*
 * Loads the first level of genres through static GenreSearch calls, lists them with a count, and
 * returns the tapped genre string to the caller under the extra "key" with RESULT_OK. The clear,
 * search and read calls must run in that order before the adapter is used, because the inner
 * adapter reads the activity's genreList field directly for its count, items and rows. Back
 * finishes with RESULT_CANCELED, and every key press is reported as consumed.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.List;

import jp.co.elbelio.smsfv.aa.search.GenreSearch;
import jp.co.elbelio.smsfv.aa.widget.HeaderTitleView;

/**
 * 施設検索のジャンル検索画面。
 */
public class GemSpotSearchGenreActivity extends ExplorerActivity {
    
    // ヘッダ
    private HeaderTitleView mHeaderTitle = null;
    
    // アイテム件数
    private TextView mTextNumberOfItems = null;
    
    // ジャンルリスト
    private List<String> genreList;
    
    private ListView mListView = null;
    
    private GenrePoiAdapter mGenreAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gem_spot_genre_search);
        // ジャンルリストをクリアする.
        GenreSearch.clearGenreList();
        // 一段目のジャンルを取得する.
        GenreSearch.genreCls1Search();
        //表示用のジャンルリストを取得する.
        genreList = GenreSearch.genreCls1ResultStringList();
        // ジャンルアダプタ作成
        mGenreAdapter = new GenrePoiAdapter(this, R.layout.ns100a_sample_list_item_textview);

        // ヘッダ初期化
        mHeaderTitle = (HeaderTitleView) findViewById(R.id.header_title);
        
        // アイテム件数表示
        mTextNumberOfItems = (TextView) findViewById(R.id.text_num_of_items);
        // The count comes from genreList through the adapter, so it reflects the list loaded above
        // and shows 0 when that list is empty.
        mTextNumberOfItems.setText(String.format(getString(R.string.fmt_number_of), mGenreAdapter.getCount()));

        // リストビューにアダプタを設定
        mListView = (ListView) findViewById(R.id.listview_genre);
        mListView.setAdapter(mGenreAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the displayed genre string itself, so the caller receives the same
                // text the user tapped.
                String key = (String) mGenreAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("key", key);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true for every key, so keys other than Back are swallowed with no effect.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            back();
        }
        return true;
    }

    /**
     * 戻る.
     */
    private void back() {
        cancelActivity();
    }
    
    // ///////////////////////////画面遷移設定//////////////////////////////////
    /**
     * キャンセル
     */
    private void cancelActivity() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Layoutを設定するためのBaseAdapterを継承したクラス
     */
    public class GenrePoiAdapter extends BaseAdapter {
        /** LayoutInflater */
        private LayoutInflater mInflater;
        /** Item Layout ID */
        private int mItemLayoutId;
        /**
         * コンストラクタ
         * @param context コンテキスト
         * @param layoutId Layout ID
         */
        public GenrePoiAdapter(Context context, int layoutId) {
            // The layout ID must inflate to a TextView at its root, since getView casts the
            // inflated view directly.
            mInflater = LayoutInflater.from(context);
            mItemLayoutId = layoutId;
        }
        /**
         * ジャンルの件数を返却します。
         */
        @Override
        public int getCount() {
            // Reads the enclosing activity's genreList on each call, so the adapter follows that
            // field rather than a copy taken at construction.
            return genreList.size();
        }
        /**
         * 指定された位置(position)のデータを取得します。
         */
        @Override
        public Object getItem(int position) {
            return genreList.get(position);
        }
        /**
         * 指定された位置(position)のIDを取得します。
         */
        @Override
        public long getItemId(int position) {
            // The position doubles as the row ID.
            return position;
        }
        /**
         * 指定された位置に表示するデータを作成して返します。
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            
            // A recycled row is reused as is with only its text replaced, and a new row is
            // inflated with no parent.
            if (convertView != null) {
                textView = (TextView) convertView;
            } else {
                textView = (TextView)mInflater.inflate(mItemLayoutId, null);
            }
            
            String key = (String) getItem(position);
            
            textView.setText(key);
            return textView;
        }
    }

}
