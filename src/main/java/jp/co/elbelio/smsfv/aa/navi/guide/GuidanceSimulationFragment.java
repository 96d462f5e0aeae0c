/*
 * A control bar for route-guidance simulation. The pause, play, slower and faster buttons call
 * straight into the GuideManager singleton, while stop is forwarded to the registered
 * SimEventListener. Pause and play swap visibility, so the button shown matches the state after
 * the tap. The listener occupies a single slot: addEventListener replaces any earlier one, and
 * onDestroy clears it.
 */
package jp.co.elbelio.smsfv.aa.navi.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.domain.navi.GuideManager;

public class GuidanceSimulationFragment extends Fragment {

    // ControlButtons
    private Button mBtnStop = null;
    private Button mBtnSlow = null;
    private Button mBtnPause = null;
    private Button mBtnPlay = null;
    private Button mBtnFast = null;

    /**
     * Only one listener is held; while it is null, stop taps do nothing.
     */
    private SimEventListener mEventListener = null;

    /** Fragment生成 */
    @Override public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // ビュー生成
        View view = inflater.inflate(R.layout.navi_fragment_simulation, container, false);

        // ボタン類登録
        initViews(view);

        return view;
    }

    /** 画面Resume */
    @Override public void onResume() {
        super.onResume();
    }
    /** 画面Pause */
    @Override public void onPause() {
        super.onPause();
    }

    /** 画面破棄 */
    @Override public void onDestroy() {
        super.onDestroy();

        // After destruction the fragment no longer references the listener, and a late stop tap
        // reaches no one.
        removeEventListener();
    }

    /** シミュレートFragmentコールバック用のイベントリスナーをセット */
    public void addEventListener(SimEventListener listener) {

        mEventListener = listener;
    }
    /** シミュレートFragmentコールバック用のイベントリスナーを削除 */
    public void removeEventListener() {
        mEventListener = null;
    }

    /**
     * ボタン登録.
     * @param view ビュー
     */
    private void initViews(View view) {

        // このフラグメントの後ろにあるViewをクリックさせないようにする対策
        view.setOnClickListener(null);

        //--------------------------------------------------
        // Stop
        //--------------------------------------------------
        mBtnStop = (Button) view.findViewById(R.id.btn_stop_simulation);
        mBtnStop.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {

                if (mEventListener != null) {
                    mEventListener.onClickStop();
                }
            }
        });

        //--------------------------------------------------
        // Pause
        //--------------------------------------------------
        mBtnPause = (Button) view.findViewById(R.id.btn_pause);
        // This listener refers to mBtnPlay, which is assigned a few statements later; that works
        // because the listener only runs on a tap, after initViews has finished.
        mBtnPause.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {

                GuideManager.getInstance().pauseSimulation();

                // Pause hides itself and shows Play, and the Play handler reverses this, so the
                // two buttons take turns.
                mBtnPause.setVisibility(View.GONE);
                mBtnPlay.setVisibility(View.VISIBLE);
                
            }
        });

        //--------------------------------------------------
        // Play
        //--------------------------------------------------
        mBtnPlay = (Button) view.findViewById(R.id.btn_play);
        mBtnPlay.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {

                GuideManager.getInstance().resumeSimulation();

                mBtnPause.setVisibility(View.VISIBLE);
                mBtnPlay.setVisibility(View.GONE);
            }
        });

        //--------------------------------------------------
        // Speed Down
        //--------------------------------------------------
        mBtnSlow = (Button) view.findViewById(R.id.btn_speed_down);
        mBtnSlow.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {

                // Speed changes are left wholly to GuideManager; this fragment keeps no speed
                // value and no limit.
                GuideManager.getInstance().simulationSpeedDown();
            }
        });

        //--------------------------------------------------
        // Speed Up
        //--------------------------------------------------
        mBtnFast = (Button) view.findViewById(R.id.btn_speed_up);
        mBtnFast.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {

                // Like speed down, each tap makes one GuideManager call with no local state or
                // bound check.
                GuideManager.getInstance().simulationSpeedUp();
            }
        });
    }

    //--------------------------------------------------------------------------------
    // Callback Interface
    //--------------------------------------------------------------------------------
    /** シミュレートFragmentのコールバック用のイベントリスナー */
    public interface SimEventListener {

        /** シミュレートを停止するボタンを押した時 */
        void onClickStop();
    }
}
