/*
 * Compression writes into an in-memory stream, and its bytes are read only after the optional
 * recycle, which comes after compression has finished.
 */
package com.baidu.golf.wxpay;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具。
 */
public class Util {

    /**
     * 把缩略图压成 PNG 字节，needRecycle 为 true 时随后回收位图。
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored by the encoder.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
