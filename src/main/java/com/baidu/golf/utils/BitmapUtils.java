/*
 * Decodes bitmaps scaled down to about a requested size in two BitmapFactory passes. A bounds-only
 * decode fills outWidth and outHeight, calulateInSampleSize turns those into a power-of-two sample
 * size, and a second decode produces the reduced bitmap.
 */
package com.baidu.golf.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap decodeFitBitmapFromResource(Resources res, int resid, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resid, options);
        options.inSampleSize = calulateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resid, options);

    }

    /**
     * Returns null if any step throws; the stream is not closed here.
     */
    public static Bitmap decodeFitFromInputStream(InputStream is, int reqWidth, int reqHeight) {
        Bitmap bm = null;
        try {
            // The bounds pass reads the stream, so it is buffered and read again from the mark.
            is = new BufferedInputStream(is);
            // A mark limit of Integer.MAX_VALUE lets reset() succeed even after the bounds pass
            // has read the whole image, at the cost of buffering it all in memory.
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            options.inSampleSize = calulateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            is.reset();
            bm = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception ex) {
            PublicUtils.log("FileNotFound");
        }
        return bm;
    }

    /**
     * Doubles the sample size while both halved dimensions still exceed the request. For example,
     * 2000x1500 with a 500x500 request halves to 1000x750; 1000/1>500 and 750/1>500 give 2, then
     * 1000/2 is not above 500, so 2 is returned and the image decodes at 1000x750. An image
     * already within the request gives 1.
     */
    private static int calulateInSampleSize(BitmapFactory.Options opt, int reqWidth, int reqHeight) {
        int origWidth = opt.outWidth;
        int origHeight = opt.outHeight;
        int inSampleSize = 1;
        if (origHeight > reqHeight || origWidth > reqWidth) {
            int halfHeight = origHeight / 2;
            int halfWidth = origWidth / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
