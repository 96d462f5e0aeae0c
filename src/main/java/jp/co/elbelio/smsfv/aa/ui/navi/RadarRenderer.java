/*
 * Draws a radar view with OpenGL ES 1.0: a rotating sweep, a cross, the own car marker at the
 * center, distance rings, and a coloured dot for each user placed by car location relative to the
 * own car. GLSurfaceView calls onSurfaceCreated, then onSurfaceChanged, then onDrawFrame each
 * frame; onSurfaceChanged must run first because it builds the buffers and radius that drawing
 * reads. setInfo refreshes the own car state and stores the user list. setSelectUser marks a
 * nickname that blinks and triggers auto-zoom. Zoom, scale, sweep angle, selection and blink state
 * are static and so shared by every instance.
 */
package jp.co.elbelio.smsfv.aa.ui.navi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.domain.chat.LocationInfo;
import jp.co.elbelio.smsfv.aa.domain.chat.UserEntity;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/**
 * レーダーのレンダラークラス
 *
 */
class RadarRenderer implements GLSurfaceView.Renderer {

    /** 円周率 */
    private static final double PI = 3.14159265358979;

    /** 0度 */
    private static final float ANGLE_F0 = 0f;

    /** 90度 */
    private static final float ANGLE_F90 = 90f;
    /** 360度 */
    private static final float ANGLE_F360 = 360f;

    /** 拡大の最大値 */
    private static final float MAX_SCALE = 2.0f;
    /** 拡大の最小値 */
    private static final float MIN_SCALE = 1.0f;
    /** レーダーの移動角度 */
    private static final float UPDATE_ANGLE = 4.0f;

    /** 残像 */
    private static final float ZANZOU_ANGLE = 2.0f;
    /** ズームレベルの最小値 */
    private static final float MIN_ZOOM_LEVEL = 18f;
    /** ズームレベルの最大値 */
    private static final float MAX_ZOOM_LEVEL = 3f;

    /** ユーザの表示サイズ */
    private static final float USER_SIZE = 20f;

    /**
     * Side length in pixels of the bitmap that holds the scale text, and of the quad drawString
     * maps it onto.
     */
    private static final int BMP_128 = 128;

    /** レーダーの表示する角度 */
    private static float mRadarLineAngle = 0.0f;

    /** ズームレベル */
    private static int mZoom = 10;
    /** スケールの表示倍率 */
    private static float mScale = 1.0f;

    /** 選択中のユーザニックネーム */
    private static String mSelectUser = "";

    /** スケール変更中フラグ */
    private static Boolean mMoveScaleFlg = false;

    /** 点滅サイズ */
    private static float mBlinkSize = 0;
    /** 点滅サイズ２ */
    private static float mBlinkSize2 = 0;
    /** 点滅サイズ３ */
    private static float mBlinkSize3 = 0;
    /** 点滅フラグ */
    private static Boolean mBlinkFlg = false;
    /** 点滅フラグ２ */
    private static Boolean mBlinkFlg2 = false;
    /** 点滅フラグ３ */
    private static Boolean mBlinkFlg3 = false;

    /** 回転停止のカウント */
    private int mRadarStopCnt = 0;

    /** スクリーンの幅 */
    private float mWidth = 0f;

    /** スクリーンの高さ */
    private float mHeight = 0f;

    /** レーダーの半径(px) */
    private int mRadiusPixel = 0;

    /** 車の位置 */
    private PixelCoord mMyPixelCoord = null;

    /** SMCARSTATE */
    private SMCARSTATE mMyCarState = new SMCARSTATE();

    /** サークルバッファ */
    private Buffer mCircleFill = null;

    /** 自車位置バッファ */
    private Buffer mMyCar = null;

    /** テクスチャID */
    private int mTexture = 0;

    /** 文字表示幅 */
    private float mLengthTextWidth = 0f;

    /** ペアリングリスト */
    private List<UserEntity> mFriendList = null;

    /** レーダーのスケール */
    private String mScaleStr = null;

    /**
     * Surfaceが生成された時の処理
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 変数初期化
        mRadarStopCnt = 0;
        mWidth = 0f;
        mHeight = 0f;
        mRadiusPixel = 0;
        mLengthTextWidth = 0f;
        mMyCarState = new SMCARSTATE();
        mTexture = 0;
        // Starting with an empty string makes the first drawScaleString see a change and build a
        // texture; mTexture is zeroed so no texture name from an earlier surface gets deleted.
        mScaleStr = "";
    }

    /**
     * Surfaceの表示サイズが変更された時の処理
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // 描画領域を再設定
        int ww = (int) (w * 0.14);
        int hh = (int) (h * 0.14);

        // A 14% margin is cut from each side; for a 1000×800 surface ww=140 and hh=112, so the
        // radar viewport is 720×576 placed at (140,112).
        drawUpdate(gl, ww, hh, w - ww * 2, h - hh * 2);
    }

    // 描画処理
    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // The clear colour set here only takes effect at the next frame's glClear, since this
        // frame is already cleared.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glLoadIdentity();
        gl.glPushMatrix();

        // Moves the origin to the radar center so every later draw is relative to the own car;
        // mHeight is h-10, so the center sits 5 px above the viewport middle.
        gl.glTranslatef(mWidth / 2, mHeight / 2, 0.0f);

        // 緯度経度をpx座標に変換
        LocationInfo myPoint = new LocationInfo();
        // The raw position is divided by 3600×1024 and then treated as degrees by getPixelPoint,
        // so it counts 1/1024 arc-second steps.
        myPoint.setLatitude(mMyCarState.crdPosition.lLatitude / 3600.0 / 1024.0);
        myPoint.setLongitude(mMyCarState.crdPosition.lLongitude / 3600.0 / 1024.0);
        // The own car pixel position is recomputed each frame at the current zoom and is the
        // reference that drawUser and moveScale subtract from user positions.
        mMyPixelCoord = getPixelPoint(myPoint, mZoom);

        // レーダー表示
        drawRadarFrame(gl);
        // These draws come before glScalef, so the sweep, cross, car marker and scale label keep
        // their size while the rings and users drawn later follow mScale.
        drawRadar(gl);
        // 自車位置マーカー表示
        drawMyPoint(gl);
        // レーダー倍率表示
        drawScaleString(gl);

        // 拡大縮小
        gl.glScalef(mScale, mScale, mScale);
        // 拡大縮小時の周辺Map表記
        drawScale(gl);

        // ペアリングユーザ表示
        drawPairingUser(gl);

        // Pops the matrix pushed at frame start, undoing the center translate and the glScalef.
        gl.glPopMatrix();

        gl.glFlush();
    }

    /**
     * 拡大
     *
     * @param _zoom
     */
    public void zoomOut(float _zoom) {
        // Past zoom 18 the auto-zoom in moveScale is stopped by clearing its flag instead of
        // scaling further.
        if (mZoom > MIN_ZOOM_LEVEL) {
            mMoveScaleFlg = false;
        } else {
            mScale *= _zoom;
            if (mScale >= MAX_SCALE) {
                // One level step doubles all pixel coordinates in getPixelPoint, so level z+1 at
                // scale 1.0 shows the same area as level z at scale 2.0; e.g. 1.9×1.03=1.957 keeps
                // the level, 1.96×1.03=2.019 moves up with scale 1.0.
                mZoom++;
                mScale = MIN_SCALE;
            }
        }
    }

    /**
     * 縮小
     *
     * @param _zoom
     */
    public void zoomIn(float _zoom) {
        // Below zoom 3 the auto-zoom is stopped rather than shrinking further.
        if (mZoom < MAX_ZOOM_LEVEL) {
            mMoveScaleFlg = false;
        } else {
            mScale *= _zoom;
            if (mScale < MIN_SCALE) {
                // Mirror of zoomOut: when the scale falls below 1.0 the level drops by one and the
                // scale restarts at 2.0, which shows the same area.
                mZoom--;
                mScale = MAX_SCALE;
            }
        }
    }

    /**
     * ユーザ選択処理
     *
     * @param _user
     */
    public void setSelectUser(String _user) {

        // Any selection change, deselecting included, re-enables auto-zoom in moveScale and
        // restarts the blink with only the first ring active at USER_SIZE.
        mMoveScaleFlg = true;
        mBlinkFlg = true;
        mBlinkFlg2 = false;
        mBlinkFlg3 = false;
        mBlinkSize = USER_SIZE;
        mBlinkSize2 = 0;
        mBlinkSize3 = 0;

        // Passing the nickname already selected clears the selection, so repeated calls toggle it.
        if (mSelectUser.equals(_user)) {
            mSelectUser = "";
        } else {
            mSelectUser = _user;
        }
    }

    /**
     * 情報更新
     *
     * @param friendList
     */
    public void setInfo(List<UserEntity> friendList) {
        // The own car state is refreshed before the new list is stored, so the next onDrawFrame
        // reads both together.
        getDispInfo();
        mFriendList = friendList;
    }

    /**
     * 描画クラス更新
     *
     * @param gl
     * @param x
     * @param y
     * @param w
     * @param h
     */
    private void drawUpdate(GL10 gl, int x, int y, int w, int h) {
        // The radius is half the shorter viewport side; for 720×576 it is 288 px.
        mRadiusPixel = ((w < h) ? w : h) / 2;
        /* 描画領域の変更 */
        gl.glViewport(x, y, w, h);

        /* 射影変換行列の設定・初期化 */
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Bottom and top are swapped, so y grows downward like screen pixels and negative y points
        // up.
        gl.glOrthof(0.0f, w, h, 0.0f, -1.0f, 1.0f);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        /* ブレンド設定 */
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        /* モデルビュー変換行列の設定・初期化 */
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glLineWidth(1.0f * 4);

        // 自車
        mMyCar = makeFloatBuffer(new float[] { 0.0f, -10.0f, 0.0f, -10.0f, 10.0f, 0.0f, 10.0f,
                        10.0f, 0.0f });

        // レーダフレーム塗りつぶし用円バッファ作成
        mCircleFill = makeFloatBuffer_CircleFill(mRadiusPixel, 0, 0, 180);

        this.mWidth = w;
        this.mHeight = h - 10;
    }

    /**
     * ナビからの情報取得
     */
    private void getDispInfo() {
        // Fills mMyCarState in place; onDrawFrame reads its crdPosition.
        ApiSet.GC_DM_GetCarState(mMyCarState);
    }

    /**
     * レーダーのフレームを表示する
     *
     * @param gl
     */
    private void drawRadarFrame(GL10 gl) {
        gl.glPushMatrix();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        // A vertical and a horizontal line through the center, each reaching one radius on both
        // sides.
        drawLine(gl, 0, -mRadiusPixel, 0, mRadiusPixel);
        drawLine(gl, -mRadiusPixel, 0, mRadiusPixel, 0);
        gl.glPopMatrix();
    }

    /**
     * 自車位置マーカー表示
     *
     * @param gl
     */
    private void drawMyPoint(GL10 gl) {

        gl.glPushMatrix();
        gl.glColor4f(0.0f, 1.0f, 0.0f, 1.0f);
        // The car triangle has its tip at (0,-10) and base corners at (±10,10), so it points up
        // under the flipped projection; it uses 3 floats per vertex unlike the 2D buffers.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mMyCar);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
        gl.glPopMatrix();
    }

    /** 文字表示 */
    private void drawScaleString(GL10 gl) {

        // レーダーの表示スケール
        String _scaleStr = "";

        gl.glPushMatrix();
        // Ground meters spanned by the radius: pixels × meters per pixel, divided by mScale
        // because a larger scale shows less ground; radius 288 at zoom 10 and scale 1 gives
        // 288×152.87 = 44026.
        int _wakuRadius = (int) ((mRadiusPixel * getMeterPixel()) / mScale);
        if (10000 <= _wakuRadius) {
            // 44026 prints as "  44km"; from 1000 to 9999 m one decimal is shown, e.g. 5503
            // becomes "  5.5km"; below that whole meters.
            _scaleStr = String.format("%1$4dkm", _wakuRadius / 1000);
        } else if (1000 <= _wakuRadius) {
            _scaleStr = String.format("%1$5.1fkm", (float) _wakuRadius / 1000);
        } else {
            _scaleStr = String.format("%1$6dm", _wakuRadius);
        }

        // The texture is only rebuilt when the text changes, and the old name is deleted first so
        // each change leaves one live texture.
        if (!mScaleStr.equals(_scaleStr)) {
            // テクスチャ削除
            if (0 != mTexture) {
                int[] _texture = new int[] { mTexture };
                gl.glDeleteTextures(1, _texture, 0);
                mTexture = 0;
            }
            mTexture = this.createStrTexture(gl, _scaleStr);
            mScaleStr = _scaleStr;
        }
        // mLengthTextWidth is text width plus 20, so the label ends 20 px inside the radar's right
        // edge, just below the horizontal axis.
        gl.glTranslatef((mRadiusPixel - mLengthTextWidth), 0.0f, 0.0f);
        this.drawString(gl);
        gl.glPopMatrix();

    }

    /**
     * ペアリングユーザ表示
     *
     * @param gl
     */
    private void drawPairingUser(GL10 gl) {

        // Nothing is drawn until setInfo has supplied a list.
        if (mFriendList == null) {
            return;
        }
        gl.glPushMatrix();
        int move = -1;
        for (int i = 0; i < mFriendList.size(); i++) {
            UserEntity finfo = mFriendList.get(i);
            LocationInfo pos = finfo.getCarLocation();
            // Users at index 11 or later keep this default red; the first eleven get fixed
            // colours.
            float r = 1.0f, g = 0.0f, b = 0.0f;
            switch (i) {
                case 0:
                    r = 0.6745098f;
                    g = 0.8745098f;
                    b = 0.8117647f;
                    break;
                case 1:
                    r = 0.7137255f;
                    g = 0.76862746f;
                    b = 0.9372549f;
                    break;
                case 2:
                    r = 0.9098039f;
                    g = 0.7607843f;
                    b = 0.7019608f;
                    break;
                case 3:
                    r = 0.8274510f;
                    g = 0.7137255f;
                    b = 0.9372549f;
                    break;
                case 4:
                    r = 0.0f;
                    g = 1.0f;
                    b = 1.0f;
                    break;
                case 5:
                    r = 1.0f;
                    g = 0.0f;
                    b = 1.0f;
                    break;
                case 6:
                    r = 0.8f;
                    g = 0.0f;
                    b = 0.0f;
                    break;
                case 7:
                    r = 0.0f;
                    g = 0.8f;
                    b = 0.0f;
                    break;
                case 8:
                    r = 0.0f;
                    g = 0.0f;
                    b = 0.8f;
                    break;
                case 9:
                    r = 0.8f;
                    g = 0.8f;
                    b = 0.0f;
                    break;
                case 10:
                    r = 0.0f;
                    g = 0.8f;
                    b = 0.8f;
                    break;
            }
            // Selection is by nickname; with duplicate nicknames every match blinks and the last
            // match drives moveScale.
            if (mSelectUser.equals((finfo.getNickName())) == true) {
                // ユーザ選択時

                if (mBlinkFlg) {
                    // Alpha falls as a ring grows: (80-size)/60 gives 1.0 at size 20 and 0 at size
                    // 80.
                    gl.glColor4f(r, g, b, (80 - mBlinkSize) / 60);
                    // Sizes are divided by mScale because glScalef has already applied it, keeping
                    // the on-screen size fixed.
                    drawUser(gl, pos, mBlinkSize / mScale);
                }
                if (mBlinkFlg2) {
                    gl.glColor4f(r, g, b, (80 - mBlinkSize2) / 60);
                    drawUser(gl, pos, mBlinkSize2 / mScale);
                }
                if (mBlinkFlg3) {
                    gl.glColor4f(r, g, b, (80 - mBlinkSize3) / 60);
                    drawUser(gl, pos, mBlinkSize3 / mScale);
                }

                gl.glColor4f(r, g, b, 1.0f);
                drawUser(gl, pos, USER_SIZE / mScale);

                // Later rings start as the first grows: ring three once it reaches 20, ring two
                // once it reaches 40, giving staggered ripples.
                if (mBlinkSize >= USER_SIZE * 2) {
                    mBlinkFlg2 = true;
                }
                if (mBlinkSize >= USER_SIZE) {
                    mBlinkFlg3 = true;
                }

                if (mBlinkFlg) {
                    // Each ring grows 0.4 per frame; the first loops back to 0 at 80 (200 frames)
                    // and stays on, while rings two and three switch off at 80 until restarted.
                    mBlinkSize += 0.4f;
                    if (mBlinkSize >= USER_SIZE * 4) {
                        mBlinkSize = 0;
                    }
                }

                if (mBlinkFlg2) {
                    mBlinkSize2 += 0.4f;
                    if (mBlinkSize2 >= USER_SIZE * 4) {
                        mBlinkFlg2 = false;
                        mBlinkSize2 = 0;
                    }
                }

                if (mBlinkFlg3) {
                    mBlinkSize3 += 0.4f;
                    if (mBlinkSize3 >= USER_SIZE * 4) {
                        mBlinkFlg3 = false;
                        mBlinkSize3 = 0;
                    }
                }

                // Remembered so auto-zoom runs once per frame, after all users are drawn.
                move = i;
            } else {
                // 未選択時
                gl.glColor4f(r, g, b, 1.0f);
                drawUser(gl, pos, USER_SIZE / mScale);
            }
        }
        if (move != -1) {
            UserEntity finfo = mFriendList.get(move);
            LocationInfo pos = finfo.getCarLocation();
            if (pos != null) {
                moveScale(pos);
            }
        }
        gl.glPopMatrix();

    }

    /**
     * 拡大縮小
     *
     * @param pos
     */
    private void moveScale(LocationInfo pos) {
        // Runs only while a selection change has enabled auto-zoom, nudging the scale each frame
        // until the user lies in a 4 px band just inside the radar edge, then clearing the flag.
        if (mMoveScaleFlg == true) {
            // 緯度経度をpx座標に変換
            PixelCoord coord = getPixelPoint(pos, mZoom);
            double dx = coord.x - mMyPixelCoord.x;
            double dy = coord.y - mMyPixelCoord.y;
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            // With radius 288 and scale 1: a distance of 262 or more calls zoomIn, which lowers
            // the scale; below 258 calls zoomOut; 258 to 262 stops; a gap of 50 px or more uses
            // the 3% step instead of 1%.
            if (length >= (mRadiusPixel - 26) / mScale) {
                if (50 > (length - (mRadiusPixel - 26) / mScale)) {
                    zoomIn(0.99f);
                } else {
                    zoomIn(0.97f);
                }
            } else if (length < (mRadiusPixel - 30) / mScale) {
                if (50 > ((mRadiusPixel - 30) / mScale - length)) {
                    zoomOut(1.01f);
                } else {
                    zoomOut(1.03f);
                }
            } else {
                mMoveScaleFlg = false;
            }
        }

    }

    /**
     * ユーザ表示
     *
     * @param gl
     * @param point
     * @param size
     */
    private void drawUser(GL10 gl, LocationInfo point, float size) {
        // A zero size draws nothing, which skips blink rings whose size was just reset.
        if (size != 0) {
            // 緯度経度をpx座標に変換
            PixelCoord coord = getPixelPoint(point, mZoom);
            // Offsets are plain differences of pixel coordinates at the same zoom, since the
            // origin is already at the radar center.
            float x = (float) (coord.x - mMyPixelCoord.x);
            float y = (float) (coord.y - mMyPixelCoord.y);

            gl.glPushMatrix();
            gl.glTranslatef(x, y, 0.0f);

            drawCircle(gl, 0, 0, size);

            gl.glPopMatrix();
        }

    }

    /**
     * レーダーを表示
     *
     * @param gl
     */
    private void drawRadar(GL10 gl) {
        // After each full sweep the angle is exactly 0, and the sweep then holds for 100 frames
        // before moving again.
        if (mRadarLineAngle == ANGLE_F0 && mRadarStopCnt < 100) {
            // レーダー回転を一時停止する
            mRadarStopCnt++;
            return;
        }
        // レーダー回転を一時停止した場合は、回転位置を進めて再開する
        mRadarStopCnt = 0;

        // レーダーの角度を更新
        mRadarLineAngle += UPDATE_ANGLE;

        // レーダーを描画
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mCircleFill);

        // 残像を描画
        float zanzouAngle = mRadarLineAngle;
        float alph = 1.0f;
        // Up to 45 wedges are drawn, each 2° behind the previous; the break limits the trail while
        // the sweep starts, e.g. at angle 8 only four wedges.
        int drawCnt = (int) (90 / ZANZOU_ANGLE);
        for (int i = 0; i < drawCnt; i++) {
            if (mRadarLineAngle <= i * ZANZOU_ANGLE) {
                break;
            }
            gl.glPushMatrix();

            zanzouAngle -= ZANZOU_ANGLE;
            if (i < drawCnt / 2) {
                // Alpha drops 0.016 for the first 22 wedges and 0.02 after, so the trail fades
                // from 0.984 to about 0.188.
                alph -= 0.016f;
            } else {
                alph -= 0.02f;
            }
            // Wedges at 360° or more are skipped, so after a full turn the head vanishes while the
            // trail keeps fading until the angle passes 450.
            if (zanzouAngle < ANGLE_F360) {
                // The +90° turn maps the fan's first rim point from +x onto +y, which is down
                // under the flipped projection, so angle 0 points down.
                gl.glRotatef(ANGLE_F90 + zanzouAngle, 0.0f, 0.0f, 1.0f);
                gl.glColor4f(1.0f, 1.0f, 1.0f, alph);
                // Only the center and the first two rim points of mCircleFill are drawn, which
                // with 180 divisions form a 2° wedge matching ZANZOU_ANGLE.
                gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
            }
            gl.glPopMatrix();
        }

        // 次の角度（とりあえず番兵）
        if (mRadarLineAngle >= ANGLE_F360 + ANGLE_F90) {
            // Resets to exactly 0 so the pause check in drawRadar matches; with 4° steps this
            // happens when the angle reaches 452.
            mRadarLineAngle = ANGLE_F0;
        }
    }

    /**
     * 周辺Map表示
     *
     * @param gl
     */
    private void drawScale(GL10 gl) {

        gl.glPushMatrix();
        gl.glColor4f(0.0f, 1.0f, 0.0f, 1.0f);
        // Pixels per kilometer at the current level; the ring buffer uses this radius and each
        // pass scales it to 0.5 through 500 km.
        float km1 = (float) (1000 / getMeterPixel());
        // The 40-point ring is rebuilt every frame because its radius changes with the zoom level.
        Buffer en = makeFloatBuffer_Circle((float) km1, 40);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, en);
        for (int i = 0; i < 8; i++) {
            float scale = 0;

            switch (i) {
                case 0:
                    scale = 0.5f;
                    break;
                case 1:
                    scale = 1.0f;
                    break;
                case 2:
                    scale = 5.0f;
                    break;
                case 3:
                    scale = 10.0f;
                    break;
                case 4:
                    scale = 25.0f;
                    break;
                case 5:
                    scale = 50.0f;
                    break;
                case 6:
                    scale = 100.0f;
                    break;
                case 7:
                    scale = 500.0f;
                    break;
            }
            gl.glPushMatrix();
            gl.glScalef(scale, scale, scale);
            gl.glColor4f(0.0f, 1.0f, 0.0f, 1.0f);
            gl.glLineWidth(3.0f);
            gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 40);
            // Each ring is drawn three times, turned 30° each time, with wider and fainter lines
            // overlapping the first outline.
            gl.glRotatef(30, 0.0f, 0.0f, 1.0f);
            gl.glColor4f(0.0f, 1.0f, 0.0f, 0.8f);
            gl.glLineWidth(4.0f);
            gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 40);
            gl.glRotatef(30, 0.0f, 0.0f, 1.0f);
            gl.glColor4f(0.0f, 1.0f, 0.0f, 0.4f);
            gl.glLineWidth(5.0f);
            gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 40);
            gl.glPopMatrix();
        }
        gl.glPopMatrix();
    }

    /**
     * 円バッファ作成.
     *
     * @param radius
     *            半径
     * @param divNum
     *            分割数
     * @return FloatBuffer
     */
    public static FloatBuffer makeFloatBuffer_Circle(final float radius, final int divNum) {
        // Holds divNum x,y pairs starting at angle 0; no point repeats the first, since
        // GL_LINE_LOOP closes the outline itself.
        final float[] circleBuffer = new float[divNum * 2];
        int index = 0;
        for (int i = 0, n = divNum; i < n; i++) {
            double rate = (double) i / (double) n;
            circleBuffer[index++] = (float) (radius * Math.cos((PI * 2) * rate));
            circleBuffer[index++] = (float) (radius * Math.sin((PI * 2) * rate));
        }
        return makeFloatBuffer(circleBuffer);
    }

    /**
     * 円バッファ作成.
     *
     * @param radius
     *            半径
     * @param x
     *            中心のx座標
     * @param y
     *            中心のy座標
     * @param divNum
     *            分割数
     * @return FloatBuffer
     */
    public static FloatBuffer makeFloatBuffer_CircleFill(final float radius, final int x, final int y, final int divNum) {
        // Layout is center, divNum rim points, then the first rim point again, giving divNum+2
        // vertices for a closed GL_TRIANGLE_FAN; only the center uses x and y, rim points are
        // around the origin.
        final float[] circleBuffer = new float[(divNum * 2) + 4];
        int index = 0;
        // 中心
        circleBuffer[index++] = x;
        circleBuffer[index++] = y;
        for (int i = 0, n = divNum; i < n; i++) {
            double rate = (double) i / (double) n;
            circleBuffer[index++] = (float) (radius * Math.cos((PI * 2) * rate));
            circleBuffer[index++] = (float) (radius * Math.sin((PI * 2) * rate));
        }
        // 始点で円を閉じる
        circleBuffer[index] = circleBuffer[2];
        index++;
        circleBuffer[index] = circleBuffer[3];
        index++;
        return makeFloatBuffer(circleBuffer);
    }

    /**
     * FloatBufferを生成する。
     *
     * @param arr
     *            座標配列
     * @return FloatBuffer
     */
    public static FloatBuffer makeFloatBuffer(final float[] arr) {
        // GL reads client arrays from native memory, so the buffer is direct and in native byte
        // order at 4 bytes per float; position 0 lets GL read from the first value.
        ByteBuffer bb =
                        ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }

    /**
     * 緯度経度をpixelに変換する
     *
     * @param point
     * @param zoom
     * @return
     */
    private PixelCoord getPixelPoint(LocationInfo point, int zoom) {
        PixelCoord pcoord = new PixelCoord();
        if (point != null) {
            // Mercator projection onto a 256-unit world (R×2π = 256) scaled by 2^zoom; latitude 0,
            // longitude 0 gives (128,128) at zoom 0 and (131072,131072) at zoom 10. A null point
            // returns NaN coordinates.
            double lat_rad = point.getLatitude() * Math.PI / 180;
            double lng_rad = point.getLongitude() * Math.PI / 180;
            double R = 128 / Math.PI;

            double worldCoord_x = R * (Math.PI + lng_rad);
            double worldCoord_y = -R / 2 * Math.log((1 + Math.sin(lat_rad)) / (1 - Math.sin(lat_rad))) + 128;

            pcoord.x = Math.pow(2, zoom) * worldCoord_x;
            pcoord.y = Math.pow(2, zoom) * worldCoord_y;
        }
        return pcoord;
    }

    /**
     * 直線を引く
     *
     * @param gl
     * @param X0
     * @param Y0
     * @param X1
     * @param Y1
     */
    public static void drawLine(GL10 gl, float X0, float Y0, float X1, float Y1) {
        float Width = 4.0f;
        drawPolyLine(gl, X0, Y0, X1, Y1, Width);
    }

    /**
     * ポリゴンで直線を引く
     *
     * @param X0
     * @param Y0
     * @param X1
     * @param Y1
     * @param Width
     */
    public static void drawPolyLine(GL10 gl, float X0, float Y0, float X1, float Y1,
                                    float Width) {
        float xy1[] = new float[2];
        float xy2[] = new float[2];
        float vertices[] = new float[8];
        int ret;

        ret = 0;

        if (ret == 0) {
            // Offsets of ±Width/2 give the two long edges; the strip order start+, end+, start−,
            // end− forms a rectangle from two triangles, and a zero-length line makes lnoff return
            // -1 so nothing is drawn.
            ret = lnoff(X0, Y0, X1, Y1, Width / 2.0f, xy1, xy2);
            vertices[0] = xy1[0];
            vertices[1] = xy1[1];
            vertices[2] = xy2[0];
            vertices[3] = xy2[1];
        }
        if (ret == 0) {
            ret = lnoff(X0, Y0, X1, Y1, -(Width / 2.0f), xy1, xy2);
            vertices[4] = xy1[0];
            vertices[5] = xy1[1];
            vertices[6] = xy2[0];
            vertices[7] = xy2[1];
        }
        if (-1 != ret) {
            // ライン描画

            Buffer bufLine = makeFloatBuffer(vertices);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, bufLine);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        }

    }

    /**
     * 線のオフセットを求める
     *
     * @param X0
     * @param Y0
     * @param X1
     * @param Y1
     * @param dist
     *            オフセット距離
     * @param xy1
     *            始点のオフセット座標を入れる配列
     * @param xy2
     *            終点のオフセット座標を入れる配列
     * @return 0:成功 -1:始点と終点が同じ
     */
    public static int lnoff(float X0, float Y0, float X1, float Y1, float dist, float xy1[],
                            float xy2[]) {
        double accy;
        double xlk, ylk, rsq, rinv;
        double a, b, d;

        accy = 1e-15;

        xlk = X1 - X0;
        ylk = Y1 - Y0;
        rsq = (Math.pow(xlk, 2.0)) + (Math.pow(ylk, 2.0));

        // A squared length below 1e-15 counts as one point, avoiding a division by zero.
        if (rsq < accy) {
            return -1;
        }
        rinv = 1.0 / Math.sqrt(rsq);

        // (a,b) is the unit normal (-dy,dx) times dist; from (0,0) to (10,0) with dist 2 it is
        // (0,2), giving (0,2) and (10,2).
        a = -ylk * rinv * dist;
        b = xlk * rinv * dist;
        d = (X0 * Y1 - X1 * Y0) * rinv;

        xy1[0] = (float) (X0 + a);
        xy1[1] = (float) (Y0 + b);
        xy2[0] = (float) (X1 + a);
        xy2[1] = (float) (Y1 + b);

        return 0;

    }

    /**
     * 円を描く
     *
     * @param gl
     * @param x
     * @param y
     * @param width
     */
    public static void drawCircle(GL10 gl, float x, float y, float width) {

        // 30 rim points plus the center and closing point make max+2 vertices; width is a
        // diameter, so the radius is half of it.
        int max = 30;

        Buffer bufPoint = makeFloatBuffer_CircleFill(width / 2, 0, 0, max);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, bufPoint);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, max + 2);
    }

    /**
     * 文字列を表示
     */
    public void drawString(GL10 gl) {

        int strWidth = BMP_128;
        int strHeight = BMP_128;

        // The quad covers (0,0) to (128,128) and texture v=0 maps to its top under the y-down
        // projection, so the bitmap appears upright.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture);

        // テクスチャ座標
        Buffer fbuv = makeFloatBuffer(new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f,
                                1.0f });

        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fbuv);

        // 座標定義
        final float fcenter = 0;
        final float fw = fcenter + strWidth;
        final float fh = fcenter + strHeight;
        Buffer fb = makeFloatBuffer(new float[] { fcenter, fcenter, 0,
                                fw, fcenter, 0,
                                fcenter, fh, 0,
                                fw, fh, 0 });

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        // Texture coordinates and texturing are switched off so later draws use glColor; the
        // vertex array stays on because every other draw needs it.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * ズームレベルに応じた1ピクセルあたりのメートル数を求める
     *
     * @return
     */
    public float getMeterPixel() {
        float meter_pixel = 0;
        // Each level halves the previous meters per pixel; levels outside 0 to 20 give 0.
        switch (mZoom) {
            case 0:
                meter_pixel = 156543.03f;
                break;
            case 1:
                meter_pixel = 78271.52f;
                break;
            case 2:
                meter_pixel = 39135.76f;
                break;
            case 3:
                meter_pixel = 19567.88f;
                break;
            case 4:
                meter_pixel = 9783.94f;
                break;
            case 5:
                meter_pixel = 4891.97f;
                break;
            case 6:
                meter_pixel = 2445.98f;
                break;
            case 7:
                meter_pixel = 1222.99f;
                break;
            case 8:
                meter_pixel = 611.5f;
                break;
            case 9:
                meter_pixel = 305.75f;
                break;
            case 10:
                meter_pixel = 152.87f;
                break;
            case 11:
                meter_pixel = 76.437f;
                break;
            case 12:
                meter_pixel = 38.219f;
                break;
            case 13:
                meter_pixel = 19.109f;
                break;
            case 14:
                meter_pixel = 9.5546f;
                break;
            case 15:
                meter_pixel = 4.7773f;
                break;
            case 16:
                meter_pixel = 2.3887f;
                break;
            case 17:
                meter_pixel = 1.1943f;
                break;
            case 18:
                meter_pixel = 0.5972f;
                break;
            case 19:
                meter_pixel = 0.2986f;
                break;
            case 20:
                meter_pixel = 0.1493f;
                break;
        }

        return meter_pixel;
    }

    /**
     * 文字列からテクスチャ作成
     *
     * @param str
     * @return
     */
    public int createStrTexture(GL10 gl, String str) {
        // テクスチャ作成
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

        gl.glEnable(GL10.GL_ALPHA_TEST);

        Bitmap bitmap = Bitmap.createBitmap(BMP_128, BMP_128, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();

        paint.setTextSize(24);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // The measured width plus 20 is kept so drawScaleString can right-align the label.
        mLengthTextWidth = paint.measureText(str) + 20;

        // Drawing at baseline |ascent| puts the top of the text on the bitmap's first row.
        canvas.drawText(str, 0, Math.abs(paint.getFontMetrics().ascent), paint);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
        // GL_REPLACE takes colour and alpha from the texture alone, so the current glColor does
        // not tint the white text.
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // バインド終了
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

        // texImage2D has copied the pixels into GL, so the bitmap can be released.
        bitmap.recycle();

        return textures[0];
    }

    /**
     * pixel座標
     *
     */
    private class PixelCoord {

        /** X座標 */
        private double x = Double.NaN;

        /** Y座標 */
        private double y = Double.NaN;

    };
}
