/*
 * Shows a radar screen for one chat room, whose id comes from the launching intent. onResume loads
 * the room and its member positions through PosManager, then posts GET_POS_INFO to mHandler. That
 * message calls showWhereNowMenu, which fills the header, the member count and the notification
 * radio buttons and fetches member icons. Later position changes arrive through
 * PosInfoUpdateListener, which runs PosLoadTask to push PosManager's friend list to both the
 * WhereNowMenuFragment and the RadarGLSurfaceView. Pinch gestures become zoom calls on the GL
 * view, and onConfigurationChanged rebuilds the layout in place.
 */
package jp.co.elbelio.smsfv.aa.ui.navi;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatDbManager;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatServiceController;
import jp.co.elbelio.smsfv.aa.domain.chat.PosManager;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomEntity;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.domain.chat.UserEntity;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.ExplorerFragmentActivity;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class RadarActivity extends ExplorerFragmentActivity {

    /**
     * Looked up from the layout in initViews and replaced on each configuration change; set to
     * null in onDestroy, and PosLoadTask checks for that before pushing data.
     */
    protected RadarGLSurfaceView mGLView = null;
    /**
     * One listener instance, so the same object registered in onResume can be removed in onPause.
     */
    private PosInfoUpdateListener mPosListener = new PosInfoUpdateListener();
    private ScaleGestureDetector gesDetect = null;
    /**
     * Holds only the last per-event factor from the detector, not an accumulated zoom.
     */
    private float _scaleFactor = 1.f;
    /**
     * Loaded from ChatDbManager in onResume; showWhereNowMenu and onConfigurationChanged check it
     * for null before using it.
     */
    private RoomEntity mRoomEntity = null;
    private String mRoomId = null;
    private ImageView mRadarImage = null;
    private Bitmap mRadarBitmap = null;
    /**
     * InnerHandler keeps only a weak reference to this activity, so a pending GET_POS_INFO message
     * does not keep the activity alive; a message that arrives after the activity is collected is
     * dropped.
     */
    private Handler mHandler = new InnerHandler(this);
    /**
     * Static, so every instance of this activity shares it; set true once showWhereNowMenu
     * finishes with a loaded room and reset in onDestroy. It is passed to showWhereNowMenu, where
     * true skips setting the fragment's friend list directly.
     */
    private static boolean isInitialize = false;

    private static class MessageId{
        static final int GET_POS_INFO = 1;
    }

    private static class InnerHandler extends Handler  {
        private final WeakReference<RadarActivity> mActivity;

        public InnerHandler(RadarActivity activity) {
            mActivity = new WeakReference<RadarActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RadarActivity activity = mActivity.get();

            if(activity!=null){
                switch (msg.what)  {
                    case MessageId.GET_POS_INFO:
                        // Runs on the main looper, because mHandler is created when the activity
                        // object is constructed.
                        activity.showWhereNowMenu(isInitialize);
                        break;
                }
            }
        }
    }

    //--------Start Lifecycle function implement ------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.log(1, "call ");

        super.onCreate(savedInstanceState);
        // The layout, room id, views and gesture detector are set up only when
        // getInitialActivityDisplayed() returns true; otherwise mGLView and gesDetect stay null.
        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
            setContentView(R.layout.ns100a_sample_radar_activity);
            // The "room_id" extra keys every later lookup: the DB room, PosManager's current room
            // number and the notification setting.
            mRoomId = getIntent().getStringExtra("room_id");
            initViews();
            gesDetect = new ScaleGestureDetector(this, onScaleGestureListener);
        }
    }

    @Override
    protected void onResume() {
        LogUtil.log(1, "call ");

        super.onResume();
        // Chat updates start here only when the notification room list exists and is empty;
        // onDestroy applies the same test before stopping them, and a null list triggers neither.
        Map<String, String> roomNotificationList = RoomManager.getInstance().getNotificationRoomList();
        if (roomNotificationList != null && roomNotificationList.size() == 0){
            ChatServiceController.getInstance().startChatUpdate();
        }

        Thread worker = new Thread() {
            // This Handler is created while the Thread object is constructed on the thread running
            // onResume. The posted Runnable below therefore runs back on that looper, not on the
            // worker thread, and the worker itself only does the post.
            private final Handler handler = new Handler();
            public void run() {
                handler.post(new Runnable() {
                    public void run() {

                        PosManager.getInstance().setpInfoRoomNo(mRoomId);

                        mRoomEntity = ChatDbManager.getInstance().selectRoom(mRoomId, false);

                        // 部屋情報の設定
                        PosManager.getInstance().setroomInfo(mRoomEntity);

                        // PosManager is given the room number and room info just above, before
                        // this search runs; only 0 is treated as success.
                        int rtn = PosManager.getInstance().searchPosInfo(false);

                        // The refresh message is sent before the result is checked, so
                        // showWhereNowMenu runs even when the search fails.
                        Message msg = new Message();
                        msg.what = MessageId.GET_POS_INFO;
                        mHandler.sendMessage(msg);

                        // Only two specific non-zero codes produce a toast; any other non-zero
                        // result is silent.
                        if(rtn != 0){
                            // エラーの場合はToastを表示する（通知は出さない）
                            if(rtn == -3){
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_communication_failed_not_update), Toast.LENGTH_SHORT).show();
                            } else if (rtn == -999) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_stop_failed_not_update), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        };
        worker.start();

        // Paired with the removal in onPause, so updates stop while the screen is not in the
        // foreground.
        PosManager.getInstance().addPosInfoUpdateListener(mPosListener);
    }

    @Override
    protected void onPause() {
        LogUtil.log(1, "call ");

        super.onPause();
        // Pauses GL rendering; the matching onResume on the view is called from showWhereNowMenu
        // once data is loaded, not from this activity's onResume.
        mGLView.onPause();
        PosManager.getInstance().removePosInfoUpdateListener(mPosListener);
    }

    @Override
    protected void onDestroy() {
        LogUtil.log(1, "call ");

        super.onDestroy();
        // Resets the shared static flag, so the next instance of the activity starts its first
        // showWhereNowMenu with isLand false.
        isInitialize = false;
        // Clears the room number that onResume set on PosManager.
        PosManager.getInstance().setpInfoRoomNo(null);

        Map<String, String> roomNotificationList = RoomManager.getInstance().getNotificationRoomList();
        if (roomNotificationList != null && roomNotificationList.size() == 0){
            ChatServiceController.getInstance().stopChatUpdate();
        }
        // With mGLView null, a PosLoadTask that finishes after destruction skips the renderer
        // update.
        mGLView = null;
        // Recycles the background bitmap decoded in initViews.
        bitmapDelete();
    }

    @Override
    protected void onStop() {
        LogUtil.log(1, "call ");

        super.onStop();
    }
    //--------End Lifecycle function implement ------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        // Feeds every touch to the pinch detector; returning false reports the event as unhandled.
        gesDetect.onTouchEvent(ev);
        return false;
    }

    private final ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener
            = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor gives the change since the previous scale event, so each call applies
            // a small step rather than an absolute zoom.
            _scaleFactor = detector.getScaleFactor();

            // Spreading the fingers (factor above 1) calls zoomOut and pinching calls zoomIn, each
            // with a tenth of the change. A factor of 1.2 gives zoomOut(1.02), 0.8 gives
            // zoomIn(0.98), and exactly 1 does nothing.
            if(_scaleFactor > 1) {
                mGLView.zoomOut((_scaleFactor-1)/10 + 1);
            }

            if(_scaleFactor < 1) {
                mGLView.zoomIn(1 - (1-_scaleFactor)/10);
            }

            return super.onScale(detector);
        }
    };

    @SuppressLint("UseSparseArrays")
    private void initViews(){
        // Recycles any bitmap from an earlier call first, because onConfigurationChanged calls
        // this method again after re-inflating the layout.
        bitmapDelete();

        mRadarImage = (ImageView) findViewById(R.id.imageView1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoded with inPurgeable set and kept in mRadarBitmap, so bitmapDelete can recycle it.
        options.inPurgeable = true;
        mRadarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radar_radar_bg, options);
        mRadarImage.setImageBitmap(mRadarBitmap);


        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        WhereNowMenuFragment whereNowMenuFragment = new WhereNowMenuFragment();
        // showWhereNowMenu and PosLoadTask find this fragment by the "where_now_menu" tag.
        // commit() only schedules the transaction, so a lookup before it runs returns null and
        // those callers skip the fragment update. Using replace means a configuration change swaps
        // in a fresh fragment instead of adding a second one.
        fragmentTransaction.replace(R.id.view_where_now_menu, whereNowMenuFragment, "where_now_menu");
        fragmentTransaction.commit();

        HeaderMenuView mHeaderMenu = (HeaderMenuView)findViewById(R.id.header_menu);
        ImageButton headerDeletebtn = (ImageButton)mHeaderMenu.findViewById(R.id.btn_delete_icon);
        // Shows the delete button in place of the settings button; the delete listener below just
        // closes the activity.
        mHeaderMenu.setSettingBtnVisibility(View.GONE);
        headerDeletebtn.setVisibility(View.VISIBLE);

        mHeaderMenu.setOnDeleteClickListener(new HeaderMenuView.OnDeleteClickListener() {

            // 削除ボタンを押されたときの処理
            @Override
            public void onDeleteClick() {
                finish();
            }
        });

        // After a configuration change this is a new view with its own renderer, which the
        // PosLoadTask started in onConfigurationChanged refills.
        mGLView = (RadarGLSurfaceView) findViewById(R.id.glview1);
    }

    // 他のメンバーを表示
    public void showWhereNowMenu(boolean isLand) {

        // Icon bitmaps are fetched on a separate thread, while the header, count and radio setup
        // below run at once on the calling thread without waiting for it.
        Thread workerImage = new Thread() {
            public void run() {

                // 表示対象データの作成
                if(mRoomEntity != null ) {
                    // Each friend's UserEntity is modified in place with the bitmap RoomManager
                    // returns for its icon URL, and the filled list is then passed to PosManager.
                    if(mRoomEntity.getFriendList() != null && mRoomEntity.getFriendList().size() > 0) {
                        List<UserEntity> conUserList = new ArrayList<UserEntity>();

                        for(UserEntity info : mRoomEntity.getFriendList()) {
                            String urlString = info.getUserIcon();
                            Bitmap bitmap = RoomManager.getInstance().getBitmap(urlString );
                            info.setUserIconBitmap(bitmap);
                            conUserList.add(info);
                        }
                        PosManager.getInstance().updaetImageList(conUserList);
                    }
                }

                // Started only after the icon loop, so its refresh follows the icon update.
                PosLoadTask task = new PosLoadTask();
                task.execute();
            }
        };
        workerImage.start();

        if(mRoomEntity != null) {
            // HeaderMenuViewにタイトルのセット
            HeaderMenuView header = (HeaderMenuView) findViewById(R.id.header_menu);
            header.setTitle(getString(R.string.radar_title));

            TextView memberText;
            TextView memberNum;
            memberText = (TextView) findViewById(R.id.radar_member_text);
            memberNum = (TextView) findViewById(R.id.radar_member_number);
            int roomUserNum = 0;
            // A null friend list counts as zero members.
            if(mRoomEntity.getFriendList() != null){
                roomUserNum = mRoomEntity.getFriendList().size();
            }

            // The room name and count are written only when the room has a name; the title above
            // is set regardless.
            if (mRoomEntity.getRoomName() != null && (header != null)) {
                memberText.setText(mRoomEntity.getRoomName());
                memberNum.setText(":   " + roomUserNum + getString(R.string.number_of_people));
            }

            RadioGroup stealthButtons = (RadioGroup) findViewById(R.id.stealth_group);

            // On the first call after the layout is inflated no listener is attached yet, so this
            // check does not trigger updateNotificationRoomList.
            if(RoomManager.getInstance().isNotificationRoomList(mRoomId)) {
                stealthButtons.check(R.id.notification_on);
            } else {
                stealthButtons.check(R.id.notification_off);
            }
            stealthButtons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.notification_on) {
                        // 通知する機能
                        RoomManager.getInstance().updateNotificationRoomList(mRoomId,true);
                    } else {
                        // 通知しない機能
                        RoomManager.getInstance().updateNotificationRoomList(mRoomId,false);
                        // Turning notification off also calls updatePosInfoOFF for the room;
                        // turning it on only updates the list.
                        PosManager.getInstance().updatePosInfoOFF(mRoomId);
                    }
                }
            });

            WhereNowMenuFragment fragment = (WhereNowMenuFragment)getSupportFragmentManager().findFragmentByTag("where_now_menu");
            if(fragment != null) {
                // When isLand (the shared isInitialize flag) is true, the list is left to
                // PosLoadTask, which sets it when it finishes.
                if(!isLand) {
                    List<UserEntity> friendList = PosManager.getInstance().getFriendList();
                    fragment.setFriendList(friendList);
                }
                // Rendering resumes here, paired with mGLView.onPause in the activity's onPause.
                mGLView.requestRender();
                mGLView.onResume();
            }

            // Reached only when a room was loaded, so a null room leaves the flag false.
            isInitialize = true;
        }
    }

    private class PosInfoUpdateListener implements PosManager.PosUpdateListener {

        @Override
        public void posUpdate() {
            // Every PosManager update runs a new PosLoadTask.
            posionUpdate();
        }
    }

    private void posionUpdate(){
        PosLoadTask task = new PosLoadTask();
        task.execute();
    }

    /**
     * doInBackground does no work; the task exists for onPostExecute, which reads PosManager's
     * friend list and gives that same list to both the fragment and the GL view.
     */
    private class PosLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... inputString) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            WhereNowMenuFragment fragment = (WhereNowMenuFragment)getSupportFragmentManager().findFragmentByTag("where_now_menu");
            if(fragment != null ) {
                List<UserEntity> friendList = PosManager.getInstance().getFriendList();
                fragment.setFriendList(friendList);

                // Skipped after onDestroy has cleared mGLView.
                if(mGLView != null) {
                    mGLView.setInfo(friendList);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        LogUtil.log(1, "call " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);

        // Handles the change in place: it re-inflates the same layout and repeats the view setup,
        // so every view reference is replaced.
        setContentView(R.layout.ns100a_sample_radar_activity);

        initViews();

        HeaderMenuView header = (HeaderMenuView) findViewById(R.id.header_menu);
        TextView memberText = (TextView) findViewById(R.id.radar_member_text);
        TextView memberNum = (TextView) findViewById(R.id.radar_member_number);
        int roomUserNum = 0;
        // Repeats the header setup from showWhereNowMenu using the already loaded mRoomEntity,
        // with no DB or position search; here the title is also set only when the room has a name.
        if(mRoomEntity != null && mRoomEntity.getFriendList() != null){
            roomUserNum = mRoomEntity.getFriendList().size();
        }

        if (mRoomEntity != null && mRoomEntity.getRoomName() != null && (header != null)) {
            header.setTitle(getString(R.string.radar_title));
            memberText.setText(mRoomEntity.getRoomName());
            memberNum.setText(" : " + roomUserNum + getString(R.string.number_of_people));
        }

        // A freshly inflated group has no listener yet, so this check does not trigger
        // updateNotificationRoomList.
        RadioGroup stealthButtons = (RadioGroup) findViewById(R.id.stealth_group);

        if(RoomManager.getInstance().isNotificationRoomList(mRoomId)) {
            stealthButtons.check(R.id.notification_on);
        } else {
            stealthButtons.check(R.id.notification_off);
        }
        stealthButtons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.notification_on) {
                    // 通知する機能
                    RoomManager.getInstance().updateNotificationRoomList(mRoomId,true);
                } else {
                    // 通知しない機能
                    RoomManager.getInstance().updateNotificationRoomList(mRoomId,false);
                    PosManager.getInstance().updatePosInfoOFF(mRoomId);
                }
            }
        });

        // Refills the new fragment and the new GL view's renderer with PosManager's current friend
        // list.
        PosLoadTask task = new PosLoadTask();
        task.execute();
    }

    /**
     * Recycles and drops the held bitmap; calling it again when none is held does nothing.
     */
    private void bitmapDelete(){

        if(mRadarBitmap != null) {

            mRadarBitmap.recycle();
            mRadarBitmap = null;
        }
        return;
    }

}
