/*
 * Presents a list dialog for choosing either a camera picture size or a white balance mode, for
 * the AlertCameraPreView passed in. Although it extends Activity, it is constructed directly: the
 * constructor reads the supported sizes and white balance modes from the camera parameters and the
 * preview's current indices. show turns the chosen kind of list into Items, displays them through
 * CustomAdapter with the current choice highlighted in light grey, and moves the highlight and
 * stored index on each tap. Only the positive button writes the stored index back to the preview;
 * the negative button or cancelling leaves the preview unchanged.
 */
package jp.co.elbelio.smsfv.aa.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.ui.activity.AlertActivity;

/**
 * 
 * アプリケーションカメラ用拡張Viewのカメラピクチャサイズ 及び ホワイトバランスの選択ダイアログを表示するクラスです。
 *
 */
public class AlertCameraItemSelectDialog extends Activity 
{
	/**
	 * Values for mSelectItem; show also compares against the raw numbers 0 and 1.
	 */
	public class SelectItem {
		/** カメラピクチャサイズ */
		public static final int SELECT_PREVIEW_SIZE = 0;
		/** ホワイトバランス */
		public static final int SELECT_WHITE_BALANCE = 1;
	}
	
	/**
	 * リスト表示する項目クラス
	 */
	public class Item {
		/** カスタムアダプタに登録した数値 */
		private int intItem;
		/** カスタムアダプタに登録したname設定 */
		private String stringItem;
		
		/**
		 * リスト表示する項目のname設定
		 * @param stringItem name項目
		 */
		public void setStringItem(String stringItem) {
			this.stringItem = stringItem;
		}
		
		/**
		 * リスト表示する項目のname取得
		 * @return String name項目
		 */
		public String getStringItem() {
			return this.stringItem;
		}
		
		/**
		 * リスト表示する項目の数値項目設定
		 * @param intItem 数値項目
		 */
		public void setIntItem(int intItem) {
			this.intItem = intItem;
		}
		
		/**
		 * リスト表示する項目の数値項目取得
		 * @return int 数値項目
		 */
		public int getIntItem() {
			return this.intItem;
		}
	}
	
	/**
	 * アダプタ
	 */
	public class CustomAdapter extends ArrayAdapter<Item> {
		/**	アダプタに渡す項目	*/
		List<Item> mItemList;
		
		/**
		 * 指定されたアイテムを表示するようにアダプタを作成
		 * @param context リソースが有効になっているコンテキスト
		 * @param resource ビューにあるTextViewのレイアウトリソースID（ここでは互換性を維持するためだけに利用しています）
		 * @param objects 表示するオブジェクト
		 */
		public CustomAdapter(Context context, int resource, List<Item> objects) {
			// Passing 0 as the resource is harmless because getView is overridden and never
			// inflates it.
			super(context, resource, objects);
			// Keeps the same list so getItem and getView read the Items that show built.
			mItemList = objects;
		}
		
		/**
		 * リスト表示する項目のアイテム取得
		 * @param position 項目の位置
		 * @return リスト表示する項目のアイテム
		 */
		@Override
		public Item getItem(int position) {
			return mItemList.get(position);
		}
		
		/**
         * 指定された項目のビューを取得し、表示し
         * @param position 項目の表示位置
         * @param convertView 表示項目。表示項目が生成されている場合はこの項目を変更する。
         * @param parent 要素を取り付ける親ビュー 
         * @return 項目の表示ビュー
         */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built in code: a white LinearLayout holding one TextView tagged "text",
			// which is looked up by that tag when a row is recycled.
			if (convertView == null) {
				Context context = getContext();
				LinearLayout layout = new LinearLayout(context);
				layout.setPadding(10,10,10,10);
				layout.setBackgroundColor(Color.WHITE);
				convertView = layout;
				
				TextView textview = new TextView(context);
				textview.setTag("text");
				textview.setTextColor(Color.BLACK);
				textview.setPadding(10,10,10,10);
				layout.addView(textview);
			}
			Item item = mItemList.get(position);
			
			TextView textview = (TextView)convertView.findViewWithTag("text");
			textview.setText(item.getStringItem());
						
			// Both branches set a colour so a recycled row that was highlighted goes back to
			// white; only the index for the current item kind is checked.
			if(mSelectItem == SelectItem.SELECT_PREVIEW_SIZE){
				if(mPicSizeSelectIndex == position){
					convertView.setBackgroundColor(Color.LTGRAY);
				}else{
					convertView.setBackgroundColor(Color.WHITE);
				}
			}
			if(mSelectItem == SelectItem.SELECT_WHITE_BALANCE){
				if(mWBSelectIndex == position){
					convertView.setBackgroundColor(Color.LTGRAY);
				}else{
					convertView.setBackgroundColor(Color.WHITE);
				}
			}
			return convertView;
		}
	}

	/**	選択したダイアログ表示位置	*/
	private int mSelectItem = -1;
	/**	設定が選択可能なカメラサイズ一覧を格納しているリスト	*/
	private List<Camera.Size> mPicSizeList = null;
	/**	設定が選択可能なホワイトバランス一覧を格納しているリスト	*/
	private List<String> mWBList = null;
	
	/**	現在選択されているピクチャサイズインデックス	*/
	private int mPicSizeSelectIndex = -1;
	/**	現在選択されているホワイトバランスインデックス	*/
	private int mWBSelectIndex = -1;

	/**	本クラスの親	*/
	private Context mParent = null;
	/**	表示しているAlertDialog	*/
	private AlertDialog mAlertDialog = null;
	/**	カメラ拡張View パラメータ格納	*/
	private AlertCameraPreView mCamPreview = null;
	/** カメラオブジェクト */
	private Camera mCamera;

	/**
	 * ダイアログ選択するAlertダイアログの初期処理
	 * @param context このActivityの親
	 * @param CamPreview カメラ拡張View パラメータ格納
	 * @param item アプリケーションカメラViewのどの項目を選択しているのかを識別する
	 */
	public AlertCameraItemSelectDialog(Context context, AlertCameraPreView CamPreview, int item) 
	{
		mParent = context;
		mCamPreview = CamPreview;
		// The preview's camera must already be set, since its parameters are read straight away.
		mCamera = mCamPreview.mCamera;
		
		mSelectItem = item;
		
		Camera.Parameters params = mCamera.getParameters();
		
		//カメラがサポートしているピクチャサイズのリスト取得
		mPicSizeList = params.getSupportedPictureSizes();
		
		//カメラがサポートしているホワイトバランスのリスト取得
		mWBList = params.getSupportedWhiteBalance();
		
		// This cast succeeds only when the context is an AlertActivity.
		AlertActivity mParent = (AlertActivity)context;
		
		// These indices point into mPicSizeList and mWBList; -1 means no row is highlighted yet.
		mPicSizeSelectIndex = mCamPreview.getPicSize_Index();
		mWBSelectIndex = mCamPreview.getWhiteBalance_Index();
	}

	/**
	 * ダイアログを表示
	 * @param title ダイアログタイトル
	 */
	public void show(String title)
	{
		try{
			String name = "";
			List<Item> items = new ArrayList<Item>();

			// Each size becomes a label such as "1920 * 1080", and its Item keeps the list index
			// i.
			if(mSelectItem == 0){
				for (int i = 0; i < mPicSizeList.size(); i++)
				{
					Camera.Size size = mPicSizeList.get(i);
					name = String.valueOf(size.width) + " * " + String.valueOf(size.height);
					Item item = new Item();
					item.setIntItem(i);
					item.setStringItem(name);
					items.add(item);
				}
			}
			if(mSelectItem == 1){
				for (int i = 0; i < mWBList.size(); i++)
				{
					String s = mWBList.get(i);
					name = s;
					// Known modes get a localised label followed by the raw name in brackets, for
					// example "daylight" becomes the daylight string plus "(daylight)"; any other
					// mode keeps its raw name as the label.
					if(s.equals("auto"))name = mParent.getApplicationContext().getResources().getString(R.string.camera_white_balance_auto) + "(" + "auto" + ")";
					if(s.equals("cloudy-daylight"))name = mParent.getApplicationContext().getResources().getString(R.string.camera_white_balance_cloudy_daylight) + "(" + "cloudy-daylight" + ")";
					if(s.equals("daylight"))name = mParent.getApplicationContext().getResources().getString(R.string.camera_white_balance_daylight) + "(" + "daylight" + ")";
					if(s.equals("fluorescent"))name = mParent.getApplicationContext().getResources().getString(R.string.camera_white_balance_fluorescent) + "(" + "fluorescent" + ")";
					if(s.equals("incandescent"))name = mParent.getApplicationContext().getResources().getString(R.string.camera_white_balance_incandescent) + "(" + "incandescent" + ")";
					if(s.equals("shade"))name = mParent.getApplicationContext().getResources().getString(R.string.camera_white_balance_shade) + "(" + "shade" + ")";
					if(s.equals("twilight"))name = mParent.getApplicationContext().getResources().getString(R.string.camera_white_balance_twilight) + "(" + "twilight" + ")";
					if(s.equals("warm-fluorescent"))name = mParent.getApplicationContext().getResources().getString(R.string.camera_white_balance_warm_fludrescent) + "(" + "warm-fluorescent" + ")";
					
					Item item = new Item();
					item.setIntItem(i);
					item.setStringItem(name);
					items.add(item);
				}
			}

			// The 0 resource is unused, as CustomAdapter builds its own row views.
			final CustomAdapter adapter = new CustomAdapter(mParent, 0, items);
			
			ListView listView = new ListView(mParent);
			listView.setAdapter(adapter); 
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> item, View view, int position,long id) {
					if(mSelectItem == SelectItem.SELECT_PREVIEW_SIZE){
						if(mPicSizeSelectIndex != -1){
							// 子ビューは表示中の項目のみのため、先頭表示位置を差し引く
							View b_view = item.getChildAt(mPicSizeSelectIndex - item.getFirstVisiblePosition());
							if(b_view != null){
								b_view.setBackgroundColor(Color.WHITE);
							}
						}
						
						// The new choice is kept only in the dialog until the positive button
						// copies it to the preview.
						mPicSizeSelectIndex = position;
						view.setBackgroundColor(Color.LTGRAY);
					}
					if(mSelectItem == SelectItem.SELECT_WHITE_BALANCE){						
						if(mWBSelectIndex != -1){
							View b_view = item.getChildAt(mWBSelectIndex - item.getFirstVisiblePosition());
							if(b_view != null){
								b_view.setBackgroundColor(Color.WHITE);
							}
						}
						mWBSelectIndex = position;
						view.setBackgroundColor(Color.LTGRAY);
					}
					Log.d("camdlg", "onItemClick  position..." + position);
				}
		 	});
			
			AlertDialog.Builder alertDialogBuilder = 
					new AlertDialog.Builder(mParent);
			
			// アラートダイアログの設定
			alertDialogBuilder.setTitle(title);
			
			Context appContext = mParent.getApplicationContext();
			
			alertDialogBuilder.setView(listView); 
			alertDialogBuilder.setPositiveButton(appContext.getResources().getString(R.string.camera_text_button_positive), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Hands the chosen index for the current kind back to the preview; nothing is
					// written for other kinds.
					if(mSelectItem == SelectItem.SELECT_PREVIEW_SIZE)mCamPreview.setPicSize_Index(mPicSizeSelectIndex);
					if(mSelectItem == SelectItem.SELECT_WHITE_BALANCE)mCamPreview.setWhiteBalance_Index(mWBSelectIndex);
					
					// mAlertDialog is assigned before show is called, so it is set by the time any
					// button can be pressed.
					mAlertDialog.dismiss();
				}
			});
			
			alertDialogBuilder.setNegativeButton(appContext.getResources().getString(R.string.camera_text_button_negative), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					mAlertDialog.dismiss();
				}
			});
			
			//　他の部分をタッチすることで消すことが出来る。
			alertDialogBuilder.setCancelable(true);
			
			mAlertDialog = alertDialogBuilder.create();
			mAlertDialog.show();
		}catch(SecurityException e){
			Log.d("camdlg", e.getMessage());
		}catch(Exception e){
			Log.d("camdlg", e.getMessage());
		}
	}
}
