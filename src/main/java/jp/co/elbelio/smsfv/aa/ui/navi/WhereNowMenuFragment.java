/*
 * Shows a menu list of friends where each row gets one of four cycling background colours, the
 * friend's icon (or a placeholder), nickname and last update time as a clock string, or "--:--"
 * when absent. onCreateView inflates the menu and runs init, which creates the adapter, so
 * setFriendList only works after the view exists. A new list handed to setFriendList replaces the
 * adapter's table and redraws the rows. Tapping a row reads the friend at that position from
 * PosManager's list and passes its nickname to the host RadarActivity's GL view. Touches on the
 * menu root never pass through to views underneath.
 */
package jp.co.elbelio.smsfv.aa.ui.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.elbelio.smsfv.aa.domain.chat.PosManager;
import jp.co.elbelio.smsfv.aa.domain.chat.UserEntity;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class WhereNowMenuFragment extends Fragment{
	
	// メンバ変数
	private View mWhereNowMenuView = null;
	private ListView mListView = null;
	/**
	 * Created in init, so it is null until onCreateView has run.
	 */
	WhereNowMenuAdapter mListAdapter = null;
	
	// 以下オーバライド
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mWhereNowMenuView = inflater.inflate(R.layout.ns100a_sample_where_now_menu_fragment, container, false);
		init();
		return mWhereNowMenuView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * フレンドのリストを設定します。
	 * @param friendList　フレンドのリスト
	 */
	public void setFriendList(List<UserEntity> friendList){
		// A null list is ignored and the previous rows stay shown; a non-null empty list clears
		// the menu.
		if(friendList != null){
			// The adapter keeps this list object itself, so later changes to it show up on the
			// next redraw.
			mListAdapter.setFriendList(friendList);
			mListAdapter.notifyDataSetChanged();
			// Forces the rows already on screen to rebind their data.
			mListView.invalidateViews();
		}
	}
	
	// メンバ関数
	private void init(){
		// リストビューの作成
		mListView = (ListView)mWhereNowMenuView.findViewById(R.id.listview_where_now_menu);
		mListAdapter = new WhereNowMenuAdapter(getActivity(), R.layout.ns100a_sample_where_now_list_item);
		mListView.setAdapter(mListAdapter);
		
		// リスト項目選択時のイベント
		mListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				        // positionに押された項目の位置が入っている。
				        adapterView.setSelection(position);
				        // The tapped position indexes PosManager's list, not the adapter's table,
				        // so both lists must have the same order and length for the right friend
				        // to be picked.
				        PosManager posManager = PosManager.getInstance();
				        List<UserEntity> friendList = posManager.getFriendList();
				        if(friendList != null && friendList.size() != 0){
				        	// The cast only succeeds when the fragment is hosted by a
				        	// RadarActivity.
				        	RadarActivity activity = (RadarActivity)getActivity();
				        	activity.mGLView.setSelectUser(friendList.get(position).getNickName());
				        }
					}
		});
		
		// メニュー上のタッチイベントをすべて消費するダミーイベント受け。
		ViewGroup vg = (ViewGroup)mWhereNowMenuView.findViewById(R.id.where_now_menu);
		vg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch event on the menu, including touches between
				// rows.
				return true;
			}
		});
	}
	
	/**
	 * List adapter class.
	 */
	private class WhereNowMenuAdapter extends BaseAdapter {
		/**
		 * Starts empty, so getCount returns 0 until setFriendList is called.
		 */
		private List<UserEntity> mTable = new ArrayList<UserEntity>();	// フレンドテーブル
		private int mItemLayoutId;										// ItemのレイアウトID
		private LayoutInflater mInflater;								// レイアウト管理
		
		/**
		 * Constructor
		 * @param context コンテキスト
		 * @param resourceId　リソースID
		 */
		public WhereNowMenuAdapter(Context context, int resourceId){
			mInflater = LayoutInflater.from(context);
			mItemLayoutId = resourceId;
		}
		
		/**
		 * フレンドリストを設定します。
		 * @param list フレンドリスト
		 */
		public void setFriendList(List<UserEntity> list){
			// The swap happens under the adapter's lock, the same monitor getItemId uses.
			synchronized (this) {
				mTable = list;
			}				
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			
			if (convertView == null) {
				// Inflates a new row only when there is no recycled view to reuse.
				convertView = mInflater.inflate(mItemLayoutId, null);
			}
			{
				// The colour repeats every four rows: position 6 gives 6 % 4 = 2, so
				// group_member_3.
				int posBackground = position % 4;
				
				switch(posBackground){
				case 0:
					convertView.setBackgroundResource(R.color.group_member_1);
					break;
				case 1:
					convertView.setBackgroundResource(R.color.group_member_2);
					break;
				case 2:
					convertView.setBackgroundResource(R.color.group_member_3);
					break;
				case 3:
					convertView.setBackgroundResource(R.color.group_member_4);
					break;
				default:
					convertView.setBackgroundResource(R.color.group_member_4);
					break;
				}
			}
			{
				ImageView userIconImageView = (ImageView)convertView.findViewById(R.id.user_icon);
				
				// Recycled rows are reset here so each row's icon is visible regardless of its
				// earlier state.
				userIconImageView.setVisibility(View.VISIBLE);
				
				// When the bitmap is null, the layout's initial image is shown.
				Bitmap bitmap = mTable.get(position).getUserIconBitmap();
				
				// Setting the image in both branches keeps a recycled row from showing the
				// previous friend's icon.
				if(bitmap != null){
					userIconImageView.setImageBitmap(bitmap);
				} else {
					userIconImageView.setImageResource(R.drawable.icon_avatar_not_set);
				}
				
				
			}
			{
				TextView userNameText = (TextView)convertView.findViewById(R.id.user_name_text);
				String userName = mTable.get(position).getNickName();
				
				userNameText.setText(userName);
				
			}
			{
				TextView etaText = (TextView)convertView.findViewById(R.id.eta_text);
				// The stored value is a Unix time string; CommonUtil turns it into a Date and then
				// into the displayed time text.
				String etaTime = mTable.get(position).getLastUpdateTime();
				
				if(etaTime == null){
					etaTime = "--:--";
				}else{
					LogUtil.log(1, "etaTime:" + etaTime);
					Date date = CommonUtil.unixTimeToDate(etaTime);
					etaTime = CommonUtil.changeTodayTimeFormat(date);
				}
								
				etaText.setText(etaTime);
				
			}
			
			return convertView;
		}

		@Override
		public int getCount() {
			return mTable.size();
		}

		@Override
		public Object getItem(int position) {
			return mTable.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just the positions, so an id does not follow a friend when the list
			// changes.
			long id = -1;
			
			synchronized (this) {
				id = (long)position;
			}
			return id;
		}
		
	}
}
