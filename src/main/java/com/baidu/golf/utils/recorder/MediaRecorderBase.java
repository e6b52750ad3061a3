package com.baidu.golf.utils.recorder;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the recorders: owns the camera and its preview on a SurfaceHolder and keeps the
 * MediaObject being recorded. Subclasses do the recording itself.
 */
public abstract class MediaRecorderBase implements SurfaceHolder.Callback {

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

    public void setMediaObject(MediaObject mediaObject) {
        mMediaObject = mediaObject;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /** Uses the holder for the preview and follows its surface's life. */
    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (holder != null) {
            holder.addCallback(this);
        }
    }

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

    /** Opens the camera mCameraId (if not open) and shows its preview on mSurfaceHolder. */
    public void startPreview() {
        if (mSurfaceHolder == null) {
            return;
        }
        try {
            if (camera == null) {
                camera = Camera.open(mCameraId);
            }
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            mSupportedPreviewSizes = sizes != null ? sizes : new ArrayList<Camera.Size>();
            Camera.Size size = getSupportedPreViewSizes();
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(mSurfaceHolder);
            setPreviewCallback();
            camera.startPreview();
        } catch (IOException e) {
            Log.e("BaiduGolf", "startPreview", e);
        } catch (RuntimeException e) {
            Log.e("BaiduGolf", "startPreview", e);
        }
    }

    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            } catch (RuntimeException e) {
                Log.w("BaiduGolf", "stopPreview", e);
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
                Log.w("BaiduGolf", "release", e);
            }
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mRecording) {
            stopRecord();
        }
        mSurfaceHolder = null;
        release();
    }
}
