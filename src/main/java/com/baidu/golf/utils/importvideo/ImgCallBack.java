package com.baidu.golf.utils.importvideo;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives a video thumbnail decoded off the main thread. It is called on the main thread with the
 * view that asked for the image, the decoded bitmap and the path of the video it came from.
 */
public interface ImgCallBack {

    public void resultImgCall(ImageView imageView, Bitmap bitmap, String filePath);
}
