/*
 * Loads an image file and returns its pixels as packed ARGB ints. It records the dimensions for
 * getWidth() and getHeight(), which reflect only the last successful readFile().
 */
package jp.co.elbelio.smsfv.aa.Head;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SMBitmap {

    int mBitmapWidth = 0;
    int mBitmapHeight = 0;

    /**
     * Returns null when the file cannot be opened or decoded, and the previous dimensions are left
     * unchanged. Otherwise the pixels are row-major with a stride equal to the width, so pixel (x,
     * y) is at index y*width + x.
     */
    public int []readFile( String fname )
    {
        InputStream in;
        try {
            in = new FileInputStream(fname);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        Bitmap bmp = BitmapFactory.decodeStream(in);

        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The file could not be decoded as an image
        if (bmp == null) {
            return null;
        }

        mBitmapWidth = bmp.getWidth();
        mBitmapHeight = bmp.getHeight();

        int[] pixels = new int[mBitmapWidth * mBitmapHeight];

        bmp.getPixels(pixels, 0, mBitmapWidth, 0, 0, mBitmapWidth, mBitmapHeight);

        // Frees the bitmap memory now, because getPixels has already copied the pixels into the
        // array.
        bmp.recycle();

        return pixels;
    }


    public int getWidth() {
        return mBitmapWidth;
    }

    public int getHeight() {
        return mBitmapHeight;
    }
}
