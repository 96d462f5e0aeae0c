/*
 * Lists saved memos, lets the user add, open or delete them, and keeps the navi core in step with
 * each change. The memo list is static and shared across instances. onCreate clears it and loads
 * it through ApiSet, and the adapter reads it directly, so every add, update or remove must be
 * followed by updateMemolist to redraw. New and existing memos are edited in MemoDetailActivity,
 * started with request code 910001 or 910002. A result of 910101 saves the returned memo both
 * locally and in the navi core, while a result of 201 is passed up to this screen's caller and
 * closes this screen.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMMEMOINFO;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

public class MemoActivity extends ExplorerActivity 
implements View.OnClickListener, OnItemClickListener, OnItemLongClickListener  {
	
	/**
	 * Static, so it outlives any one instance. onCreate clears it before loading so a new screen
	 * starts from what the navi core returns.
	 */
	private static final List<SMMEMOINFO> memoList = new ArrayList<SMMEMOINFO>();
	/**
	 * Static adapter over memoList. updateMemolist calls it, so it must be set before any change
	 * to the list is redrawn.
	 */
	static MemoItemAdapter memoAdapter = null;
	ListView memoListView = null;
	Button memoNew = null;
	/**
	 * Position of the memo opened for editing, read back when the 910002 result arrives. It is -1
	 * until an item is clicked.
	 */
	int editingMemoPosition = -1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_memo);
        memoList.clear();

    	memoListView = (ListView)findViewById(R.id.LV_memo);
    	memoAdapter = new MemoItemAdapter();        
    	memoListView.setAdapter(memoAdapter);
    	memoListView.setOnItemClickListener(this);
    	memoListView.setOnItemLongClickListener(this);
    	
    	memoNew = (Button) this.findViewById(R.id.BTN_new);
    	memoNew.setOnClickListener(this);
    	
    	loadMemoList();
    	updateMemolist();
        super.onCreate(savedInstanceState);
        // Runs after the list is loaded, on first creation only, so a recreated screen does not
        // open the memo again. A memo passed in the intent opens as a new memo (910001).
        if (savedInstanceState == null) {
            this.initViews();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared adapter only if this instance's list still uses it, so destroying an
        // older instance does not null an adapter that a newer instance installed.
        if (memoListView != null && memoListView.getAdapter() == memoAdapter) {
            memoAdapter = null;
        }
        super.onDestroy();
    }
    
    /** 
     * <p>機能概要：ハードウェアの戻るキーを押した場合の処理をする</p>
     */
    @SuppressLint("InlinedApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean ret = false;
    	
    	// Back finishes without setting a result, so the caller receives RESULT_CANCELED. Every
    	// other key returns false and is left unhandled.
    	if( keyCode == KeyEvent.KEYCODE_BACK )
        {
    		finish();
    		ret = true;
        }
		
		return ret;
    }
    
    public void onClick(View v) {
    	switch(v.getId())
        {
        // メモ新規ボタン押下
    	case R.id.BTN_new:
            // An empty memo is handed to the detail screen. Its id is assigned only when it comes
            // back with 910101.
            SMMEMOINFO tmpMemoItem = new SMMEMOINFO();
            Intent i = new Intent(this,MemoDetailActivity.class);
            i.putExtra("memoItem",tmpMemoItem);
            startActivityForResult(i,910001);   	
    		break;
    	default:
        	break;
        }
	}
    
    public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	Intent i = new Intent(this,MemoDetailActivity.class);
    	i.putExtra("memoItem",memoList.get(position));
    	// Remembered so the 910002 result replaces the same list entry.
    	editingMemoPosition = position;
    	startActivityForResult(i,910002);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Copied to a final local so the dialog listener can still read it after this method
		// returns.
		final int ITEM_POS = position;
		
		AlertDialog.Builder YNDlg = new AlertDialog.Builder(this);
		YNDlg.setIcon(R.drawable.icon);
		YNDlg.setTitle(getString(R.string.memo_title_confirm));
		YNDlg.setMessage(getString(R.string.delete_the_memo));
		
		//ダイアログ・ボタン押下後、遷移処理
		YNDlg.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which ){
	    		Log.d("AlertDialog","Positive which :" + which);
	    		// Deletes in the navi core by the memo's id first, and only then removes that
	    		// position from the local list. The id lookup must happen before the removal
	    		// shifts the positions.
	    		ApiSet.GC_DM_DelMemoInfo(MemoActivity.memoList.get(ITEM_POS).iMemoId);
	    		removeMemoItem(ITEM_POS);
            	updateMemolist();
	    		}
	    	});
		YNDlg.setNegativeButton("NO", null);
		YNDlg.show();
    	
		// Consumed, so the release does not also open the memo.
		return true;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

    	super.onActivityResult(requestCode, resultCode, data);
    	
        switch(requestCode) {
        // 新規メモ
        case 910001:
            switch(resultCode) {
        		// ナビ画面に戻る
            case 201:
    			// Result 201 comes from the detail screen's route search. The intent carrying the
    			// route data is forwarded unchanged and this screen closes.
    			setResult(201,data);
    			this.finish();
	        	    break;
        	        
                // メモ完了ボタン押下
            case 910101:
                SMMEMOINFO m = (SMMEMOINFO)data.getExtras().getSerializable("memoItem");
               
                Date date = new Date();
                // The kk pattern gives hours from 1 to 24, so half past midnight is written as
                // 24:30:00. The timestamp is set here, not in the detail screen.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy'/'MM'/'dd kk':'mm':'ss");
                m.sDate = sdf.format(date);
                // addMemoItem gives the memo a fresh id instead of the one it arrived with, so the
                // next line copies that id back into m before it is sent to the navi core.
                addMemoItem(m.iMemoId,m.dGemLat,m.dGemLon,m.sGemURL,m.sTitle,m.sDetail,m.sDate);
                m.iMemoId = memoList.get(memoList.size() - 1).iMemoId;

                updateMemolist();

                // ナビコアに追加
                ApiSet.GC_DM_SetMemoInfo(m);

                break;
            // Result 910100, from cancel or back in the detail screen, lands here and changes
            // nothing.
            default:
                break;
            }
            break;
            // メモ編集
        case 910002:
            switch(resultCode) {
        		// ナビ画面に戻る
            case 201:
    			setResult(201,data);
    			this.finish();
	        	    break;
        	        
                // メモ完了ボタン押下
            case 910101:
                SMMEMOINFO m = (SMMEMOINFO)data.getExtras().getSerializable("memoItem");
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy'/'MM'/'dd kk':'mm':'ss");
                m.sDate = sdf.format(date);
                // Replaces the entry at the clicked position. The returned memo keeps the id it
                // was opened with, because the detail screen changes only the title and the text.
                updateMemoItem(editingMemoPosition,m);
    	        updateMemolist();

                // ナビコアに登録
    	        ApiSet.GC_DM_SetMemoInfo(m);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }
    
	protected void loadMemoList() {
		// Hands the cleared shared list to the navi core call and logs only the count it returns.
		// The adapter shows whatever the list holds after the call.
		int count = ApiSet.GC_DM_GetMemoInfo(memoList);

    	Log.d("kuropug", String.format("GC_DM_GetMemoInfo - count:%d",count));
	}
     
    protected void addMemoItem(int id, double lat, double lng, String url, String title, String detail,String date) {
        int memoId;
        SMMEMOINFO newItem = new SMMEMOINFO();
    	// 最後のメモのIDに1を加えたものを採用します
    	if( memoList == null || memoList.size() <= 0 ){
    		memoId = 1;
    	}
    	else{
    		memoId = memoList.get(memoList.size() - 1).iMemoId + 1;
    	}
        newItem.iMemoId = memoId;
        newItem.dGemLat = lat;
        newItem.dGemLon = lng;
        newItem.sGemURL = url;
        newItem.sTitle = title;
        newItem.sDetail = detail;
        newItem.sDate = date;
       
        memoList.add(newItem);
    }

    // メモアイテム削除処理
    protected void removeMemoItem(int position) {
        memoList.remove(position);
    }
    
    protected void updateMemoItem(int position, SMMEMOINFO memo) {
        memoList.set(position, memo);
    }
    
    protected void updateMemolist() {
    	// The adapter reads memoList directly, so this must run on the UI thread after every
    	// change to the list.
    	memoAdapter.notifyDataSetChanged();
    }
    
	/**
     * インテントにメモが渡された場合、メモ詳細画面を開く
     */
    private void initViews() {
        // Any extras bundle is treated as carrying a memo to open as a new one. getSerializable
        // returns null when the key is absent, and that null is passed on as it is.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                SMMEMOINFO memoItem = (SMMEMOINFO)bundle.getSerializable("memoItem");
                Intent i = new Intent(this, MemoDetailActivity.class);
                i.putExtra("memoItem", memoItem);
                startActivityForResult(i, 910001);
            }
        }
    }
    
    private class MemoItemAdapter extends BaseAdapter {
    	 @Override
         public int getCount() {
             return memoList.size();
         }

         @Override
         public Object getItem(int position) {
             return memoList.get(position);
         }

         @Override
         public long getItemId(int position) {
             // Ids are list positions, so they shift when a memo above them is removed.
             return position;
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
             View v = convertView;
             // Reuses the recycled row when the list offers one, and inflates a new row only when
             // it does not.
             if (v == null) {

                 LayoutInflater vi =
                         (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 v = vi.inflate(R.layout.list_item_memo, null);

             }
             SMMEMOINFO memo = (SMMEMOINFO)getItem(position);
             if (memo != null) {
            	 TextView tvTitle = (TextView) v.findViewById(R.id.TV_memo_title);
            	 TextView tvDate = (TextView) v.findViewById(R.id.TV_memo_date);
            	 tvTitle.setText(memo.sTitle);
            	 tvDate.setText(memo.sDate);
             }
             return v;
         }
    }
}
