/*
 * Builds the chat screen's pop-up menus as a support-library DialogFragment. The mode and chat
 * entity given to the constructor are stored in the arguments Bundle, and onCreateDialog reads
 * them back to build either a progress dialog (update mode) or an AlertDialog whose shared layout
 * shows only that mode's rows. Every row uses one TextViewClickListener, which checks the gem
 * through GemManager and then registers a like, opens a screen, adds a favorite or calls the
 * listener, and always dismisses the dialog at the end. show() does nothing while another instance
 * under the same tag is showing, and onResume clears both event flags.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatDbManager;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatEntity;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatManager;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatOperationContent;
import jp.co.elbelio.smsfv.aa.domain.favorite.FavoriteData;
import jp.co.elbelio.smsfv.aa.domain.gem.GemInfo;
import jp.co.elbelio.smsfv.aa.domain.gem.GemManager;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * ダイアログ生成
 */
public class ChatDialogFragment extends DialogFragment {

    /** ダイアログ更新リスナー */
    public interface DialogUiUpdateListener {

    	/** 選択したアイテムを削除します */
        public void deleteUpdate(int dlgMode);

    	/** 選択したポイントアイテムを貼り付けます */
        public void inputPointPaist(int point);
    }

    /** バルーン処理時のダイアログ表示 */
    public static final int MODE_DIALOG_BALLOON = 1;

    /** ポイント貼り付け時のダイアログ表示 */
    public static final int MODE_DIALOG_SEND = 2;

    /** Temp画像貼り付け時のダイアログ表示 */
    public static final int MODE_DIALOG_TEMP = 3;
    
    /** 情報部書き換え時のダイアログ表示 */
    public static final int MODE_DIALOG_UPDATE = 4;
    
    /** 画像削除ダイアログを表示 */
    public static final int MODE_DIALOG_FILE = 5;

    /** アラートダイアログ表示用タグ */
    private static final String TAG = "alert_dialog_fragment";

    /** ダイアログ毎に異なる表示内容を制御する */
    private int dialogMode = MODE_DIALOG_BALLOON;
    
    /** パラメータ */
    private ChatEntity mChatEntity = null;
    
    /** ダイアログ更新リスナ **/
    private DialogUiUpdateListener mlistener = null;
    
    /** GEM詳細イベント制御フラグ */
    private boolean mGemConfigEvent = false;
    
    /** LikeSendイベント制御フラグ */
    private boolean mLikeSendEvent = false;
    
    /** コンストラクタ */
    public ChatDialogFragment() {
        // The framework rebuilds fragments through this constructor. A rebuilt instance takes its
        // mode and entity from the arguments, but has no listener.
        LogUtil.log(1, "Call");
    }

    /**
     * コンストラクタ<br>
     *
     * @param mode モード
     * @param data パラメータ
     * @param listener イベントリスナ
     */
    public ChatDialogFragment(int mode, ChatEntity data, DialogUiUpdateListener listener) {
        // The mode and entity travel in the arguments Bundle, so a rebuilt fragment shows the
        // same dialog. The listener lives only in its field.
        Bundle args = new Bundle();
        // The keys "mode" and "entity" must match the ones read back in onCreateDialog.
        args.putInt("mode", mode);
        args.putSerializable("entity", data);
        setArguments(args);
        // A fragment that the framework recreates gets a null listener, so its delete row only
        // dismisses the dialog.
        mlistener = listener;
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.log(1, "Call");
        // Mode and entity are read again on each call, so a recreated fragment rebuilds the same
        // dialog from its restored arguments. This needs arguments from the three-argument
        // constructor.
        dialogMode = getArguments().getInt("mode");
        mChatEntity = (ChatEntity) getArguments().getSerializable("entity");

		Dialog rtn = null;
    	// Only MODE_DIALOG_UPDATE gets the progress dialog. Every other value, including an
    	// unknown one, goes through createDialog.
    	switch (dialogMode) {
    	// 情報部書き換え時は更新中ダイアログを表示
    	case MODE_DIALOG_UPDATE:
    		rtn = createDialogProgress();
    		break;
    	default:
    		// Balloon, send, temp and file modes are told apart inside createDialog.
    		rtn = createDialog();
    	}
		return rtn;
	}
	
    /**
     * キャンセルイベントハンドラ<br>
     *
     * @param dialog ダイアログ
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    	super.onCancel(dialog);
    }

    /**
     * ダイアログ非表示イベントハンドラ<br>
     *
     * @param dialog ダイアログ
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    	super.onDismiss(dialog);
    }

    /**
     * スタートイベントハンドラ<br>
     *
     */
    @Override
    public void onStart() {
        LogUtil.log(1, "Call");
        super.onStart();
    }
    
    /**
     * リジュームイベント<br>
     */
    @Override
    public void onResume() {
        LogUtil.log(1, "Call");
        super.onResume();
        // The config row leaves mGemConfigEvent set after it starts the detail screen. Clearing it
        // here lets that row work again once this fragment comes back to the front.
        mGemConfigEvent = false;
        mLikeSendEvent = false;
    }

    /**
     * ポーズイベント<br>
     */
    @Override
    public void onPause() {
        LogUtil.log(1, "Call");
        super.onPause();
    }

    /**
     * ストップイベント<br>
     */
    @Override
    public void onStop() {
        LogUtil.log(1, "Call");
        super.onStop();
    }
    
    /**
     * デストロイイベント<br>
     */
    @Override
    public void onDestroy() {
        LogUtil.log(1, "Call");
        super.onDestroy();
    }

    /**
     * ダイアログ表示<br>
     *
     */
    public void show(FragmentManager fragmentManager) {

    	// 既にダイアログを表示中の場合は表示しない。
    	if (!isDialogFragment(fragmentManager)) {
    		// Any exception from super.show is logged at level 4 and swallowed, so the caller gets
    		// no sign that the dialog did not appear.
    		try {
    			super.show(fragmentManager, TAG);
			} catch (Exception error) {
				LogUtil.log(4, error.getMessage());
			}
    	}
    }
	

    /**
     * ダイアログ表示チェック<br>
     *
     * @param fragmentManager a <code>FragmentManager</code>
     * @return a <code>boolean</code> 表示チェック
     */
    private boolean isDialogFragment(FragmentManager fragmentManager) {
        boolean bRet = false;

        // The lookup uses the shared TAG. It counts as showing only when a fragment exists, it has
        // a dialog, and that dialog reports isShowing(). A fragment that is still added but whose
        // dialog is gone or hidden gives false, so a new one is shown.
        ChatDialogFragment DlgPrev = (ChatDialogFragment) fragmentManager.findFragmentByTag(TAG);

        if (DlgPrev == null) {
            bRet = false;
        } else {
        	Dialog dialog = DlgPrev.getDialog();
        
        	if (dialog == null) {
        		bRet = false;
        	} else {
        		if (!dialog.isShowing()) {
        			bRet = false;
        		} else {
            		bRet = true;
        		}
        	}
        }
        
       return (null == DlgPrev) ? bRet : bRet;
    }
    
	/**
	 * 更新中ダイアログ作成<br>
	 *
	 * @return a <code>AlertDialog</code> ダイアログオブジェクト
	 */
	private AlertDialog createDialogProgress () {
        // ProgressDialog extends AlertDialog, which lets it match this method's return type. It
        // has no buttons, and its key listener is CommonUtil's menu-key variant, not the one the
        // AlertDialog path uses.
        ProgressDialog rtn = new ProgressDialog(getActivity());
		rtn.setMessage(getString(R.string.str_chat_updating));
        rtn.setOnKeyListener(CommonUtil.getDlSearchMenuKeyInvalidListener());
	
		return rtn;
	}
	

	/**
	 * ダイアログ作成<br>
	 *
	 * @return a <code>AlertDialog</code> ダイアログオブジェクト
	 */
	private AlertDialog createDialog () {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// カスタムレイアウトダイアログ用のviewオブジェクト
		LayoutInflater inflater =
			(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One layout holds the rows for every mode. Each set*ListDialog below makes its own mode's
		// rows visible and attaches a click listener.
		View layout =
			inflater.inflate(R.layout.dialog_layout_chat,
					 (ViewGroup)getActivity().findViewById(R.id.dialog_root));

		// モード別レイアウトを作成
		switch (dialogMode) {
		// Balloon and send modes share the gem title. Temp and file modes each have their own
		// title.
		case MODE_DIALOG_BALLOON: // バルーン
			builder.setTitle(getActivity().getResources().getString(R.string.chat_dialog_title_gem));
			setBalloonListDialog(layout);
			break;
		case MODE_DIALOG_SEND:	// ポイント貼り付け
			builder.setTitle(getActivity().getResources().getString(R.string.chat_dialog_title_gem));
			setPointListDialog(layout);
			break;
		case MODE_DIALOG_TEMP:	// テンプ選択
			builder.setTitle(getActivity().getResources().getString(R.string.chat_dialog_title_temp));
			setTempListDialog(layout);
			break;
		case MODE_DIALOG_FILE:	// ファイル選択
			builder.setTitle(getActivity().getResources().getString(R.string.chat_dialog_title_image));
			setImageListDialog(layout);
			break;
		// Any other mode gets the layout with no title and no rows set up by this code.
		default:
			break;
		}

		builder.setView(layout);

		// ダイアログ起動時にキーイベントを無視する
		builder.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener());
		return builder.create();
	}

	/**
	 * バルーン表示ダイアログ設定<br>
	 * 
	 * @param layout ダイアログベースレイアウト
	 */
	private void setBalloonListDialog(View layout) {
		if (null != layout) {
	        // バルーンダイアログ
			TextViewClickListener listener = new TextViewClickListener();

			// The like row is hidden when the signed-in user registered the gem. isMyGemId runs a
			// gem lookup each time the dialog is built.
			LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.layout_like_send);
			if(isMyGemId()) {
				linearLayout.setVisibility(View.GONE);
			} else {
				linearLayout.setVisibility(View.VISIBLE);
			}
			TextView textView = (TextView) layout.findViewById(R.id.textview_like_send);

			// リスナーを登録
			textView.setOnClickListener(listener);
			
			// In balloon mode the config and favorite-add rows are always shown and share the same
			// listener as the like row.
			linearLayout = (LinearLayout) layout.findViewById(R.id.layout_temp_config);
			linearLayout.setVisibility(View.VISIBLE);
			textView = (TextView) layout.findViewById(R.id.textview_temp_config);

			// リスナーを登録
			textView.setOnClickListener(listener);
			
			linearLayout = (LinearLayout) layout.findViewById(R.id.layout_temp_favorite_add);
			linearLayout.setVisibility(View.VISIBLE);
			textView = (TextView) layout.findViewById(R.id.textview_temp_favorite_add);

			// リスナーを登録
			textView.setOnClickListener(listener);
		}
	}
	
	private void setPointListDialog(View layout) {
		if (null != layout) {
	        // ポイント貼り付けダイアログ
			TextViewClickListener listener = new TextViewClickListener();
			
			// Point mode has a single config row. It leads to the gem detail screen through the
			// textview_config case.
			LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.layout_config);
			linearLayout.setVisibility(View.VISIBLE);
			TextView textView = (TextView) layout.findViewById(R.id.textview_config);
			textView.setVisibility(View.VISIBLE);
			
			// リスナーを登録
			textView.setOnClickListener(listener);
			
			// gemIDを持っていないデータは選択不可にする
			if (null == mChatEntity || CommonUtil.isNullString(mChatEntity.getGemId())) {
				// A null entity or an empty gem id leaves the row visible but disabled, so it
				// never reaches the textview_config case in onClick.
				textView.setEnabled(false);
			}
		}
	}
	 
	private void setTempListDialog(View layout) {
		if (null != layout) {
	        // テンプ選択ダイアログ
			TextViewClickListener listener = new TextViewClickListener();
			
			// Three rows (gallery, camera and keyword search), each starting another screen
			// through ScreenMoveUtil.
			LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.layout_temp_garaly);
			linearLayout.setVisibility(View.VISIBLE);
			TextView textView = (TextView) layout.findViewById(R.id.textview_temp_garaly);

			// リスナーを登録
			textView.setOnClickListener(listener);
			
			linearLayout = (LinearLayout) layout.findViewById(R.id.layout_temp_camera);
			linearLayout.setVisibility(View.VISIBLE);
			textView = (TextView) layout.findViewById(R.id.textview_temp_camera);

			// リスナーを登録
			textView.setOnClickListener(listener);
			
			linearLayout = (LinearLayout) layout.findViewById(R.id.layout_temp_gem_search);
			linearLayout.setVisibility(View.VISIBLE);
			textView = (TextView) layout.findViewById(R.id.textview_temp_gem_search);

			// リスナーを登録
			textView.setOnClickListener(listener);
		}
	}
	
	private void setImageListDialog(View layout) {
		if (null != layout) {
	        // 画像削除ダイアログ
			TextViewClickListener listener = new TextViewClickListener();
			
			// Only the delete row is shown. Its click is passed to the listener together with the
			// current mode.
			LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.layout_temp_delete);
			linearLayout.setVisibility(View.VISIBLE);
			TextView textView = (TextView) layout.findViewById(R.id.textview_temp_delete);

			// リスナーを登録
			textView.setOnClickListener(listener);
		}
	}
    
    
    /**
     * テキスト行選択<br>
     *
     */
    private class TextViewClickListener implements View.OnClickListener {

        /**
         * OnClickイベントハンドラ<br><br>
         * ダイアログ内の要素クリック時イベント
         *
         */
        @Override
        public void onClick(View v) {
            // Every case falls through to the dismiss after the switch, so any click closes the
            // dialog, even when the action was refused or failed.
            switch (v.getId()) {
                case R.id.textview_like_send:
                	if(!mLikeSendEvent) {
                		mLikeSendEvent = true;
	                	// isChatGemId runs a gem lookup. Only a null entity, or a successful
	                	// lookup that returns an empty gem id, leads to the no-authority
	                	// confirmation dialog.
	                	if (isChatGemId()) {
		                    // ＬＩＫＥ機能
		                    if (ChatManager.getInstance().registLikeInfo(mChatEntity) < 0) {
		                        // A negative result from registLikeInfo shows the error toast.
		                        // Zero or above counts as registered and triggers the room
		                        // refresh.
		                        Toast.makeText(getActivity(), getResources()
		                                .getString(R.string.toast_message_regst_error),
		                                Toast.LENGTH_SHORT).show();
		                    } else {
		                    	// DB内のLIKE数を更新する
		                    	Thread worker = new Thread() {
		                    		@Override
		                    		public void run() {
		        	                    // ＬＩＫＥ機能
		        	                    ChatManager.getInstance().updataChatInfo(mChatEntity.getRoomId());
		                    		}
		                    	};
		                    	// The room refresh runs on its own thread, so the click handler
		                    	// returns at once. The dialog is dismissed without waiting for the
		                    	// refresh to finish.
		                    	worker.start();
		                    }
	                	} else {
	                		// The confirmation dialog is built on the activity, so it stays on
	                		// screen after this fragment dismisses itself.
	                		CmnDialog.buildConfirmationDialog(getActivity(), getString(R.string.chat_dialog_gem_del_authorityWithout),
	            					getString(R.string.dlg_title_confirm)).show();
	                	}
            			mLikeSendEvent = false;
                	}
                    break;
                case R.id.textview_temp_config:
                	// This needs a non-null gem id. The flag blocks a second launch until onResume
                	// clears it. The refused branch resets the flag at once because no screen was
                	// opened.
                	if (!mGemConfigEvent && null != mChatEntity && null != mChatEntity.getGemId()) {
                		mGemConfigEvent = true;
                		if (isChatGemId()) {
                			ScreenMoveUtil.startGemMoreInformationActivityForResult(getActivity(), mChatEntity.getGemId(), false);
                		} else {
                			mGemConfigEvent = false;
                    		CmnDialog.buildConfirmationDialog(getActivity(), getString(R.string.chat_dialog_gem_del_authorityWithout),
                					getString(R.string.dlg_title_confirm)).show();
                		}
                	}
                    break;
                case R.id.textview_temp_copy:
                	if (null != mChatEntity && null != mChatEntity.getGemId()) {
                		if (isChatGemId()) {
                			// The gem id is stored through ChatOperationContent's static setter,
                			// not through an instance.
                			ChatOperationContent.setCopyTempGemId(mChatEntity.getGemId());
                		} else {
                    		CmnDialog.buildConfirmationDialog(getActivity(), getString(R.string.chat_dialog_gem_del_authorityWithout),
                					getString(R.string.dlg_title_confirm)).show();
                		}
                	}
                    break;
                    
                case R.id.textview_temp_favorite_add:
                	// isChatGemId also returns true when the gem lookup fails. In that case the
                	// element built below is null and the add is reported as a failure.
                	if (isChatGemId()) {
	                    SM_GC_POI_FAVORITE_TBL element = changeChatInfoToFavorite(mChatEntity);
	
	                    // add favorite to database.
	                    int res = (null == element) ? -1 : FavoriteData.addFavorite(element);
	                    // 0 means added and -3 means the favorite limit was reached. Any other
	                    // value, including the -1 used when no element was built, shows the
	                    // generic failure toast.
	                    if (res == 0) {
	                        // 正常追加
	                        Toast.makeText(getActivity(),
	                                getResources().getString(R.string.add_favorite_success),
	                                Toast.LENGTH_SHORT).show();
	                    } else if (-3 == res) {
	                        // 登録上限超過エラー
	                        Toast.makeText(getActivity(),
	                                getResources().getString(R.string.add_favorite_failed_limitover),
	                                Toast.LENGTH_LONG).show();
	                    } else {
	                        // それ以外のエラー
	                        Toast.makeText(getActivity(),
	                                getResources().getString(R.string.add_favorite_failed),
	                                Toast.LENGTH_LONG).show();
	                    }
                	} else {
                		CmnDialog.buildConfirmationDialog(getActivity(), getString(R.string.chat_dialog_gem_del_authorityWithout),
            					getString(R.string.dlg_title_confirm)).show();
                	}
                    
                    break;

                // This case does no isChatGemId check and uses no event flag. Entries without a
                // gem id are kept out by the disabled state set in setPointListDialog.
                case R.id.textview_config:
                	if (null != mChatEntity &&
                		null != mChatEntity.getGemId()) {
                		// GEMの詳細情報（全体）へ遷移する
                		ScreenMoveUtil.startGemMoreInformationActivityForResult(getActivity(), mChatEntity.getGemId(), false);
                	}
                	
                    break;
                case R.id.textview_temp_delete:
                	// 画像データの削除をする。
                	if (null != mlistener) {
                		// The mode is passed back so the listener receives which dialog asked for
                		// the delete.
                		mlistener.deleteUpdate(dialogMode);
                	}
                	break;
                case R.id.textview_temp_garaly:
                	ScreenMoveUtil.startGalleryActivityResult(getActivity());
                	break;
                case R.id.textview_temp_camera:
                	// The value returned by startCameraActivityResult is stored as the camera
                	// image URL in the ChatOperationContent instance.
                	ChatOperationContent.getInstance().setCameraImageUrl(ScreenMoveUtil.startCameraActivityResult(getActivity()));
                	break;
                case R.id.textview_temp_gem_search:
                	ScreenMoveUtil.startGemKeyWordSearchActivityResult(getActivity());
                	break;
                default:
                    break;

            }

            // ダイアログ非表示
            try {
            	// Any exception from dismiss is logged and otherwise ignored.
            	ChatDialogFragment.this.dismiss();
			} catch (Exception error) {
				LogUtil.log(4, "Exception "+ error);
			}
        }

    }
    
    /**
     * チャット情報からお気に入り情報に変換する
     * @param info チャット情報
     * @return お気に入り情報
     */
    private SM_GC_POI_FAVORITE_TBL changeChatInfoToFavorite(ChatEntity info) {
    	
    	// info must be non-null. Fields are filled only when the gem lookup returns zero;
    	// otherwise null is returned.
    	SM_GC_POI_FAVORITE_TBL rtn = new SM_GC_POI_FAVORITE_TBL();
    	
    	// GEMIDを取得
        String gemId = info.getGemId();
        GemInfo data = new GemInfo();
        StringBuilder strErrMsg = new StringBuilder();
		// data is filled by the lookup. The ID and name are logged whatever the result, and only
		// the return code decides the path below.
		int resultCode = GemManager.getInstance().getGemDeliInfo(data, strErrMsg, gemId);
		LogUtil.log(1, "GEM ID:" + data.getGemId());
		LogUtil.log(1, "GEM NAME:" + data.getGemName());
		
		// On success every field is filled from the lookup. Latitude and longitude go from degrees
		// to 1/1024 arc-second units: for example, 35.5 × 1024 × 3600 = 130,867,200, and the int
		// cast truncates toward zero. The largest magnitude, 180°, gives 663,552,000, which stays
		// within int range.
		if (0 == resultCode) {

			// 今の時刻のフォーマット情報
			SimpleDateFormat sdf_now = new SimpleDateFormat("yyyyMMddHHmmss");
	
			// The favorite belongs to the signed-in user's GUID, not to the gem's registering
			// user.
			rtn.userid = ApplicationStatus.getInstance().getSignInUserGuid();
			
			// 現在時刻取得
			Date dbDate = new Date();
			// dbtime is the current time and contentstime is the gem's registration time converted
			// from Unix time. Both are written as 14-digit yyyyMMddHHmmss strings in the device's
			// default time zone.
			rtn.dbtime = sdf_now.format(dbDate);
			
			// GEM登録時間
			Date contentsDate = CommonUtil.unixTimeToDate(data.getGemRegistTime());
			rtn.contentstime = sdf_now.format(contentsDate); 
			
			rtn.ctgry_code = "1"; // GEM(固定値)
			
			// GEMID
			rtn.id = data.getGemId(); 
			
			// ニックネーム
			rtn.name = data.getRegistUser();
			
			// ポジション名
			rtn.pos_name = "";
			
			// 詳細テキスト
			rtn.contents = data.getGemText();
			
			// The thumbnail is stored only when an image URL exists and CmnUtil.getDrawable
			// returns a drawable. It is re-encoded as PNG (which ignores the quality value of
			// 100), and binary_data_len is set to its byte count. In every other case the pair is
			// null and 0.
			if(!CommonUtil.isNullString(data.getGemImageUrl())) {
				// アイコン情報(Thumbnail)
				Drawable icon = CmnUtil.getDrawable(data.getGemImageUrl()); 
				if (icon != null) {
					Bitmap bmp = ((BitmapDrawable)icon).getBitmap();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
					
					// バイナリ情報
					rtn.binary_data = bos.toByteArray();
					// バイナリ情報長
					rtn.binary_data_len = rtn.binary_data.length;
				} else {
					rtn.binary_data = null;
					rtn.binary_data_len = 0;
				}
			} else {
				rtn.binary_data = null;
				rtn.binary_data_len = 0;
			}
			
			// 緯度を秒単位に変換(精度 1/1024)
			rtn.lat = (int)(data.getLatitude()*1024*3600);
			
			// 経度を秒単位に変換(精度 1/1024)
			rtn.log = (int)(data.getLongitude()*1024*3600);
					
			// ここのTBL要素は意味無し
			rtn.len = 0;
		} else {
			// Any nonzero lookup code throws away the partly built record and returns null.
			rtn = null;
		}
        
        return rtn;
    }
	
	/**
	 * Returns true only when the lookup returns 0, the gem has a registering user, and that name
	 * equals the nickname stored for the signed-in user's GUID. A null entity, a null id, a failed
	 * lookup or an empty name all give false.
	 */
	private boolean isMyGemId() {
    	boolean rtn = false;
    	
    	if (null != mChatEntity) {
	    	if (null != mChatEntity.getGemId()) {
	    		
	            String gemId = mChatEntity.getGemId();
	            GemInfo data = new GemInfo();
	            StringBuilder strErrMsg = new StringBuilder();
	    		int resultCode = GemManager.getInstance().getGemDeliInfo(data, strErrMsg, gemId);
	    		if (0 == resultCode && !CommonUtil.isNullString(data.getRegistUser())) {
	    				// ユーザ名が同じものがあるか
	    				String name = ChatDbManager.getInstance().selectUserNickName(ApplicationStatus.getInstance().getSignInUserGuid());
	    				if (!CommonUtil.isNullString(name) &&
	    						data.getRegistUser().equals(name)) {
	    					rtn = true;
	    				}
	    		}
	    	}
    	}
		
		return rtn;
	}
    
    /**
     * Starts from true, so a failed lookup with a nonzero code still counts as valid. False comes
     * only from a null entity, or from code 0 with an empty gem id. For example, code 0 with gem
     * id "" gives false, while code -1 gives true.
     */
    private boolean isChatGemId() {
    	boolean rtn = true;
    	
    	if (null != mChatEntity) {
            String gemId = mChatEntity.getGemId();
            GemInfo data = new GemInfo();
            StringBuilder strErrMsg = new StringBuilder();
    		int resultCode = GemManager.getInstance().getGemDeliInfo(data, strErrMsg, gemId);
    		if (0 == resultCode && CommonUtil.isNullString(data.getGemId())) {
    				rtn = false;
    		}
    	} else {
    		rtn = false;
    	}
		
		return rtn;
    }
   
}
