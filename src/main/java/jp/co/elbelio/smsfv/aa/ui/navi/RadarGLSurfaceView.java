/*
 * Wraps a RadarRenderer in a GLSurfaceView: both constructors call init, which creates the
 * renderer and installs it with setRenderer. The public zoom, selection and info methods forward
 * to the renderer through queueEvent, so the renderer is only called on the GL thread.
 */
package jp.co.elbelio.smsfv.aa.ui.navi;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.Timer;

import jp.co.elbelio.smsfv.aa.domain.chat.UserEntity;

public class RadarGLSurfaceView extends GLSurfaceView {
    private Context mContext = null;
    volatile private RadarRenderer mRadarRenderer = null;
    Timer mRadarTimer = null;

    public RadarGLSurfaceView(Context context) { super(context); init(context);}

    public RadarGLSurfaceView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    private void init(Context context) {
        mContext = context;

        mRadarRenderer = new RadarRenderer();
        // setRenderer is called once, from the constructor, which GLSurfaceView requires before
        // the view is used.
        setRenderer(mRadarRenderer);
    }

    public void zoomOut(final float scaleDiff) {
        // The scale value is captured in the Runnable and applied later on the GL thread, not by
        // the time this method returns.
        queueEvent(new Runnable() {
            public void run() {
                mRadarRenderer.zoomOut(scaleDiff);
            }
        });
    }

    public void zoomIn(final float scaleDiff) {
        queueEvent(new Runnable() {
            public void run() {
                mRadarRenderer.zoomIn(scaleDiff);
            }
        });
    }

    public void setSelectUser(final String userId){
        queueEvent(new Runnable() {
            public void run() {
                mRadarRenderer.setSelectUser(userId);
            }
        });
    }

    public void setInfo(final List<UserEntity> friendList) {
        // The list reference itself is queued, not a copy, so the renderer reads whatever the list
        // holds when the event runs.
        queueEvent(new Runnable() {
            public void run() {
                mRadarRenderer.setInfo(friendList);
            }
        });
    }
}
