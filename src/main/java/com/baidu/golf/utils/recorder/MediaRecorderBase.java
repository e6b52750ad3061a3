package com.baidu.golf.utils.recorder;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the recorders: holds the camera, its preview surface and the MediaObject being
 * recorded. Subclasses do the recording itself.
 */
public abstract class MediaRecorderBase {

    /** Receives recorder errors with the MediaRecorder codes. */
    public interface OnErrorListener {
        void onVideoError(int what, int extra);
    }

    /** Preferred preview and video width; the nearest supported size is used. */
    private static final int PREFERRED_WIDTH = 640;

    protected MediaObject mMediaObject;
    protected SurfaceHolder mSurfaceHolder;
    protected boolean mRecording;
    protected int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    protected Camera camera;
    protected List<Camera.Size> mSupportedPreviewSizes = new ArrayList<Camera.Size>();
    protected OnErrorListener mOnErrorListener;

    public abstract MediaObject.MediaPart startRecord();

    public abstract void stopRecord();

    /** Called once the preview runs, so a subclass can install its preview callback. */
    protected abstract void setPreviewCallback();

    public boolean isFrontCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);
            return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } catch (RuntimeException e) {
            return mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    /**
     * Picks from the supported preview sizes the one whose width is nearest 640, the larger one on
     * a tie. Returns null when the camera reported no sizes.
     */
    public Camera.Size getSupportedPreViewSizes() {
        Camera.Size best = null;
        if (mSupportedPreviewSizes == null) {
            return null;
        }
        for (Camera.Size size : mSupportedPreviewSizes) {
            if (best == null) {
                best = size;
                continue;
            }
            int diff = Math.abs(size.width - PREFERRED_WIDTH);
            int bestDiff = Math.abs(best.width - PREFERRED_WIDTH);
            if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }

    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            } catch (RuntimeException e) {
                Log.w("MediaRecorderBase", "stopPreview", e);
            }
        }
    }

    /** Stops the preview and releases the camera. */
    public void release() {
        stopPreview();
        if (camera != null) {
            try {
                camera.release();
            } catch (RuntimeException e) {
                Log.w("MediaRecorderBase", "release", e);
            }
            camera = null;
        }
    }
}
