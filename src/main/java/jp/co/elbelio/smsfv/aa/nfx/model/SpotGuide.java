/*
 * Turns spot-guide data fetched through SpotGuideAdapter into a background and a foreground
 * Bitmap. getDecode asks the adapter for the data size, grows a reusable byte buffer if needed and
 * has the adapter fill it. It then parses the stream into a reused SpotDecoder with decodeForVer2.
 * Each image goes through BitmapFactory only when its ID differs from the previously decoded one,
 * so the same pattern or arrow is decoded once. The getters return whatever the last getDecode
 * left, which is null after a nonpositive size or a failed fetch.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * スポットガイドのデコーダです。
 */
public class SpotGuide {

    /**
     * 取得したバイトストリームを格納するバッファです。
     */
    private byte[] mImage = new byte[0x10000];

    /**
     * バイトストリームのデコーダの作業領域です。
     */
    private final SpotDecoder mWork = new SpotDecoder();

    /**
     * 背景ビットマップです。
     */
    private Bitmap mBackgroundBitmap = null;

    /**
     * 前景ビットマップです。
     */
    private Bitmap mForegroundBitmap = null;

    /**
     * 背景ビットマップのIDです。
     */
    private int mBackgroundId = -1;

    /**
     * 前景ビットマップのIDです。
     */
    private int mForegroundId = -1;

    /**
     * スポットガイドの遠隔操作アダプタです。
     */
    private SpotGuideAdapter mAccessor;

    /**
     * コンストラクタです。
     * @param accessor スポットガイドの遠隔操作アダプタ
     */
    public SpotGuide(SpotGuideAdapter accessor) {
        mAccessor = accessor;
    }

    /**
     * スポットガイドのガイド・データ（サイズ値とビットマップ画像のバイトストリーム）の取得と、
     * 画像のデコードを開始します。
     */
    public void getDecode() {

        int size = mAccessor.getBitmapSize();
        // A size of zero or less clears both cached bitmaps and stops before any fetch.
        if (0 >= size) {
            mBackgroundBitmap = null;
            mForegroundBitmap = null;
            return;
        }

        // バイト配列バッファの容量不足の場合は再生成する
        if (mImage.length < size) {
            // The buffer starts at 65536 bytes and only grows. For example, a size of 70000
            // allocates a new 70000-byte array, and a later size of 1000 reuses it.
            mImage = new byte[size];
        }

        // バイトストリームの取得
        boolean result = mAccessor.getBitmapBuffer(mImage);
        // A failed fetch clears both bitmaps, as an empty size does.
        if (!result) {
            mBackgroundBitmap = null;
            mForegroundBitmap = null;
            return;
        }

        // バイトストリームのデコード
        SpotDecoder.decodeForVer2(mImage, mWork);

        // ビットマップの生成
        if (mBackgroundId != mWork.mPatternId) {
            // Only the first mPatternSize bytes are decoded, because the reused buffer may be
            // longer than the current image.
            mBackgroundBitmap = BitmapFactory.decodeByteArray(mWork.mPatternBuffer, 0, mWork.mPatternSize);
            // The ID is stored after decoding; since it starts at -1, the first ID other than -1
            // always triggers a decode.
            mBackgroundId = mWork.mPatternId;
        }

        if (mForegroundId != mWork.mArrowId) {
            // The foreground follows the same ID cache as the background, keyed on the arrow ID.
            mForegroundBitmap = BitmapFactory.decodeByteArray(mWork.mArrowBuffer, 0, mWork.mArrowSize);
            mForegroundId = mWork.mArrowId;
        }
        return;
    }

    /**
     * 背景ビットマップを取得します。
     * @return ビットマップ
     */
    public Bitmap getBackgroundBitmap() {
        return mBackgroundBitmap;
    }

    /**
     * スポットガイドの前景ビットマップを取得します。
     * @return ビットマップ
     */
    public Bitmap getForegroundBitmap() {
        return mForegroundBitmap;
    }

    /**
     * スポットガイドの遠隔操作アダプタです。
     */
    /* package */static interface SpotGuideAdapter {

        /**
         * スポットガイドのビットマップ・データ・サイズを取得します。
         * @return サイズ値
         */
        int getBitmapSize();

        /**
         * スポットガイドのビットマップ・データを取得します。
         * @param dst ビットマップの転送領域。サイズは #getBitmapSize() で取得すること。
         * @return 成功時はtrue、失敗時はfalse
         */
        boolean getBitmapBuffer(byte[] dst);
    }

    /**
     * バイトストリーム・デコーダです。
     */
    private static class SpotDecoder {

        /**
         * バイトストリームのサイズです。
         */
        private int mBufferSize = 0;

        /**
         * パターン画像のバイトサイズです。
         */
        private int mPatternSize = 0;

        /**
         * パターン画像の幅（ピクセル単位）です。
         */
        private int mPatternWidth = 0;

        /**
         * パターン画像のID識別子です。
         */
        private int mPatternId = 0;


        /**
         * パターン画像の高さ（ピクセル単位）です。
         */
        private int mPatternHeight = 0;

        /**
         * 前景画像のバイトサイズです。
         */
        private int mArrowSize = 0;

        /**
         * 前景画像の幅（ピクセル単位）です。
         */
        private int mArrowWidth = 0;

        /**
         * 前景画像の高さ（ピクセル単位）です。
         */
        private int mArrowHeight = 0;


        /**
         * 前景画像のID識別子です。
         */
        private int mArrowId = 0;

        /**
         * パターン画像のバイトストリームです。
         */
        private byte[] mPatternBuffer = null;

        /**
         * 前景画像のバイトストリームです。
         */
        private byte[] mArrowBuffer = null;

        /**
         * コンストラクタです。
         */
        private SpotDecoder() {
        }

        /**
         * バージョン・ナンバが2に対応したバイトストリームをデコードします。
         * @param image バイトストリーム
         * @param decoder デコード先ポインタ
         * @return 成功時はデコード先ポインタと同じ値、失敗時はnull
         */
        private static SpotDecoder decodeForVer2(byte[] image, SpotDecoder decoder) {
            // A null decoder gets a fresh instance. Otherwise the given one is refilled in place
            // and keeps its grown buffers.
            SpotDecoder data = decoder;
            if (null == data) {
                data = new SpotDecoder();
            }

            ByteBuffer buf = ByteBuffer.wrap(image);
            // All header integers are little-endian.
            buf.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            ((Buffer) buf).position(0);

            data.mBufferSize = buf.getInt();
            // The first integer is the total size; if it exceeds the array length, the method
            // returns null.
            if (data.mBufferSize > image.length) {
                LogUtil.log(Log.INFO, "stream data is broken.");
                data = null;
                return data;
            }

            // The layout is nine 4-byte integers, 36 bytes in all, then the pattern bytes, then
            // the arrow bytes. For example, with a pattern size of 1000 the pattern spans bytes 36
            // to 1035 and the arrow starts at 1036.
            data.mPatternSize = buf.getInt();
            data.mPatternWidth = buf.getInt();
            data.mPatternHeight = buf.getInt();
            data.mPatternId = buf.getInt();
            data.mArrowSize = buf.getInt();
            data.mArrowWidth = buf.getInt();
            data.mArrowHeight = buf.getInt();
            data.mArrowId = buf.getInt();

            // 背景画像の参照
            if ((null == data.mPatternBuffer) || (data.mPatternBuffer.length < data.mPatternSize)) {
                // Image buffers only grow, so their length can exceed the current size fields.
                data.mPatternBuffer = new byte[data.mPatternSize];
            }
            // ByteBuffer.get copies exactly mPatternSize bytes, and it throws
            // BufferUnderflowException if fewer remain.
            buf.get(data.mPatternBuffer, 0, data.mPatternSize);

            // 前景画像の参照
            if ((null == data.mArrowBuffer) || (data.mArrowBuffer.length < data.mArrowSize)) {
                data.mArrowBuffer = new byte[data.mArrowSize];
            }
            // The arrow bytes start immediately after the pattern bytes.
            buf.get(data.mArrowBuffer, 0, data.mArrowSize);

            return data;
        }

        /**
         * バージョン・ナンバが1に対応したバイトストリームのデコーダです。
         * @param image バイトストリーム
         * @param decoder デコード先ポインタ
         * @return 成功時はデコード先ポインタと同じ値、失敗時はnull
         */
        private static SpotDecoder decodeForVer1(byte[] image, SpotDecoder decoder) {

            // This is the same procedure as version 2, but the header has seven integers (28
            // bytes) with no ID fields.
            SpotDecoder data = decoder;
            if (null == data) {
                data = new SpotDecoder();
            }

            ByteBuffer buf = ByteBuffer.wrap(image);
            buf.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            ((Buffer) buf).position(0);

            data.mBufferSize = buf.getInt();
            if (data.mBufferSize > image.length) {
                LogUtil.log(Log.INFO, "stream data is broken.");
                data = null;
                return data;
            }

            data.mPatternSize = buf.getInt();
            data.mPatternWidth = buf.getInt();
            data.mPatternHeight = buf.getInt();
            // The version-1 header has no IDs, so both are set to 0.
            data.mPatternId = 0;
            data.mArrowSize = buf.getInt();
            data.mArrowWidth = buf.getInt();
            data.mArrowHeight = buf.getInt();
            data.mArrowId = 0;

            // 背景画像
            if ((null == data.mPatternBuffer) || (data.mPatternBuffer.length < data.mPatternSize)) {
                data.mPatternBuffer = new byte[data.mPatternSize];
            }
            buf.get(data.mPatternBuffer, 0, data.mPatternSize);

            // 前景画像
            if ((null == data.mArrowBuffer) || (data.mArrowBuffer.length < data.mArrowSize)) {
                data.mArrowBuffer = new byte[data.mArrowSize];
            }
            // Here the arrow data starts at byte 28 plus the pattern size.
            buf.get(data.mArrowBuffer, 0, data.mArrowSize);

            return data;
        }
    }
}
