/*
 * Hosts one of two fragments in layout_fragment, chosen by the "mode" intent extra:
 * RoomCreatFragment under "fragment_member_add" when the mode is "create", otherwise
 * RoomEditFragment under "fragment_room_edit". The fragment is added in onCreate, only when the
 * initial activity has been displayed, and any found by tag are removed in onDestroy. Looking up
 * each tag first keeps a second copy from being added when the fragment manager already holds one.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.fragment.RoomCreatFragment;
import jp.co.elbelio.smsfv.aa.ui.fragment.RoomEditFragment;

/**
 * 部屋設定 アクティビティ
 *
 */
public class RoomEditActivity extends ExplorerFragmentActivity {

	/**
	 * Overwritten in initialize by the intent extra; a missing extra gives null, which selects the
	 * edit fragment rather than create.
	 */
	private String roomEditMode = "create";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.log(1, "Call");
		super.onCreate(savedInstanceState);
		if(((ExplorerApplication)getApplication()).getInitialActivityDisplayed()){
			setContentView(R.layout.activity_room_edit);
			// Volume keys adjust the music stream while this screen is shown.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			initialize();
		}

	}

	@Override
	protected void onStart() {
		LogUtil.log(1, "Call");
		super.onStart();
	}

	@Override
	protected void onResume() {
		LogUtil.log(1, "Call");
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtil.log(1, "Call");
		super.onPause();
	}

	@Override
	protected void onStop() {
		LogUtil.log(1, "Call");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtil.log(1, "Call");
		super.onDestroy();
		// Removes whichever room fragment is still registered under its tag.
		setRoomAlterFragment(false);
	}


	/**
	 * RoomEditActivityアクティフィの初期化処理。
	 */
	private void initialize() {

		Intent intent = getIntent();
		if (intent != null) {
			roomEditMode = intent.getStringExtra("mode");
		}

		setRoomAlterFragment(true);
	}

    /**
     * 部屋編集フラグメントを初期化する。
     * @param isSetting  true:Fragmentを追加する　false:Fragmentを削除する
     */
	private void setRoomAlterFragment(boolean isSetting) {

    	FragmentManager fragmentManager = getSupportFragmentManager();
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    	// Both fragments are looked up by tag, so removal works whichever mode added them.
    	RoomEditFragment roomEditFragment = (RoomEditFragment)fragmentManager.findFragmentByTag("fragment_room_edit");
    	RoomCreatFragment roomCreteFragment = (RoomCreatFragment)fragmentManager.findFragmentByTag("fragment_member_add");

		// Fragment設定
		if(isSetting) {
			if (!CommonUtil.isNullString(roomEditMode) && roomEditMode.equals("create")) {
				// Added only when not already present under its tag.
				if(roomCreteFragment == null) {
					roomCreteFragment = new RoomCreatFragment();
					fragmentTransaction.add(R.id.layout_fragment, roomCreteFragment, "fragment_member_add");
					fragmentTransaction.commit();
				}
			} else {
				if(roomEditFragment == null) {
					roomEditFragment = new RoomEditFragment();
					fragmentTransaction.add(R.id.layout_fragment, roomEditFragment, "fragment_room_edit");
					fragmentTransaction.commit();
				}
			}
		} else {
			// Fragment削除
			if(roomEditFragment != null) {
				fragmentTransaction.remove(roomEditFragment);
				fragmentTransaction.commit();
			}

			if(roomCreteFragment != null) {
				fragmentTransaction.remove(roomCreteFragment);
				fragmentTransaction.commit();
			}
		}
    }
}
