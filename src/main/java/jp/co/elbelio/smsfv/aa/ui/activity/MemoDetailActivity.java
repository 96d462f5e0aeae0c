/*
 * Edits one memo passed in the launching intent under the key memoItem, and reports the outcome
 * through result codes that MemoActivity reads. Done copies the edited title and text into the
 * memo and returns 910101. Cancel and the back key both return 910100. Route search returns 201
 * with route data built from the current position and the memo's coordinates, unless guidance is
 * already running.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMMEMOINFO;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.ui.navi.MainMapRequestData;

public class MemoDetailActivity extends ExplorerActivity
implements View.OnClickListener{
	
	EditText memoTitle = null;
	EditText memoText = null;
	Button memoGemDetail = null;
	Button memoDone = null;
	Button memoCancel = null;
	Button memoRootSearch = null;
	
	SMMEMOINFO memoItem = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        setContentView(R.layout.activity_memo_detail);

        memoTitle = (EditText) this.findViewById(R.id.ET_memo_detail_title);
        memoText = (EditText) this.findViewById(R.id.ET_memo_detail_text);
        memoGemDetail = (Button) this.findViewById(R.id.BTN_memo_gem_link);
        memoDone = (Button) this.findViewById(R.id.BTN_done);
        memoCancel = (Button) this.findViewById(R.id.BTN_cancel);
        memoRootSearch = (Button) this.findViewById(R.id.BTN_rtserch);
        
        memoGemDetail.setOnClickListener(this);
        memoDone.setOnClickListener(this);
        memoCancel.setOnClickListener(this);
        memoRootSearch.setOnClickListener(this);
        
    	Intent i = getIntent();
    	if ( i != null ){
    		// Assumes the intent carries extras. The memo object is kept, edited in place later,
    		// and then put back into the same intent.
    		memoItem = (SMMEMOINFO)i.getExtras().getSerializable("memoItem");
    		memoTitle.setText(memoItem.sTitle);
    		memoText.setText(memoItem.sDetail);	
    		// A memo without a URL hides both the link button and route search, so onClick reaches
    		// its URL and coordinate paths only for memos that have one.
    		if(CommonUtil.isNullString(memoItem.sGemURL)){
    			memoGemDetail.setVisibility(View.INVISIBLE);
    			memoRootSearch.setVisibility(View.INVISIBLE);
    		}
    	}
        
        super.onCreate(savedInstanceState);
    }
    
    /** 
     * <p>機能概要：ハードウェアの戻るキーを押した場合の処理をする</p>
     */
    @SuppressLint("InlinedApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean ret = false;
    	
    	if( keyCode == KeyEvent.KEYCODE_BACK )
        {
    		// Returns the unchanged launching intent, which MemoActivity handles the same way as
    		// cancel.
    		setResult(910100,getIntent());
        	finish();
    		ret = true;
        }
		
		return ret;
    }
    
    public void onClick(View v) {
		MainMapRequestData data = null;
    	// Results reuse the launching intent, so any extras it already carries travel back
    	// together with the new ones.
    	Intent i = getIntent();
        switch(v.getId())
        {
        //グーナビ詳細ボタン押下
        case R.id.BTN_memo_gem_link:
        	Uri uri = Uri.parse(memoItem.sGemURL);
        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	startActivity(intent);
        	break;
        //ルート検索するに押下
        case R.id.BTN_rtserch:
			// While guidance is running, no route data is returned. A confirmation dialog is shown
			// instead and the screen stays open.
			if( !Guidance.getInstance().isGuiding() ){
	        	// 出発地と目的地になる座標を取得
		   		GeoPoint point = NCLocator.getInstance().getLocation().getCoord();
		   		// The position is converted to degrees and then scaled by 3600*1024 per degree,
		   		// which is 1/1024 of an arc second. The memo's degree coordinates below get the
		   		// same scale, so both endpoints use one unit.
		   		double stlat = GeoPoint.trans1P1024SecToDegree(point.getLatitudeInWgs84()) * 3600 * 1024;
		   		double stlon = GeoPoint.trans1P1024SecToDegree(point.getLongitudeInWgs84()) * 3600 * 1024;
		   		// Example: a memo latitude of 35.0 degrees becomes 35 * 3600 * 1024 = 129,024,000.
		   		// The long casts below truncate any fraction.
		   		double dtlat = memoItem.dGemLat * 3600 * 1024;
		   		double dtlon = memoItem.dGemLon * 3600 * 1024;

		   		data = new MainMapRequestData();
		   		data.setStLatLong((long)stlat,(long)stlon);
		   		data.setDtLatLong((long)dtlat,(long)dtlon);
		   	    
		   		i = getIntent();
		   		i.putExtra("route_data",data);
		   		// Result 201 makes MemoActivity forward this intent, with its route_data, to its
		   		// own caller.
		   		setResult(201,i);
		   		finish();
	        }else{
	        	//ガイド停止確認メッセージ
	        	CmnDialog.buildConfirmationDialog(this, getString(R.string.message_memo_confirm_guide_stop),
	        			getString(R.string.dlg_title_confirm)).show();	        }
        	break;
        //保存ボタン押下
        case R.id.BTN_done:
        	// Edits are written into the memo only here. Cancel and back return the memo as it
        	// arrived.
        	memoItem.sTitle = memoTitle.getText().toString();
        	memoItem.sDetail = memoText.getText().toString();
        	i.putExtra("memoItem",memoItem);
        	setResult(910101,i);
        	finish();
        	break;
        //キャンセルボタン押下
        case R.id.BTN_cancel:
        	i.putExtra("memoItem",memoItem);
        	setResult(910100,i);
        	finish();
        	break;
        default:
        	break;
        }
	}
}
