/*
 * Records camera video to MP4 files with the platform MediaRecorder, one media part per start and
 * stop pair. startRecord builds a part, unlocks the inherited camera, then configures and starts a
 * single recorder object, which is created once and reset on later calls. If prepare or start
 * fails, it retries once at 640x480. stopRecord stops the recorder, locks the camera again and
 * fills in the part's timing. The shared mRecording flag blocks a second start until stopRecord
 * clears it. Failures in startRecord, and errors the recorder reports to onError, reset the
 * recorder so the next call can configure it from scratch.
 */
package com.baidu.golf.utils.recorder;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;

import com.baidu.golf.IApplication;
import com.baidu.golf.utils.PublicUtils;

import java.io.IOException;
import java.util.List;

/**
 * MediaRecorder的系统实现.
 */
public class MediaRecorderSystem extends MediaRecorderBase implements
        MediaRecorder.OnErrorListener {

    /**
     * Created on the first startRecord and reused after a reset; release sets it back to null so
     * the next start creates a new one.
     */
    private MediaRecorder mMediaRecorder;

    @Override
    public MediaObject.MediaPart startRecord() {
        // Returns null and records nothing when no media object or preview surface is set, or a
        // recording is already running.
        if (mMediaObject == null || mSurfaceHolder == null || mRecording) {
            return null;
        }

        MediaObject.MediaPart mediaPart = mMediaObject.buildMediaPart(mCameraId, ".mp4");

        try {
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setOnErrorListener(this);
            } else {
                mMediaRecorder.reset();
            }
            // The camera must be unlocked before the recorder can take it over; every failure path
            // below calls relockCamera, and stopRecord locks it again.
            camera.unlock();
            mMediaRecorder.setCamera(camera);

            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            // Set orientation for output video,not for surface view.
            try {
                // Back camera output is rotated 90 degrees and front camera output 270; a failure
                // here is only logged, so recording goes on without a hint.
                if (!isFrontCamera()) {
                    mMediaRecorder.setOrientationHint(90);
                } else {
                    mMediaRecorder.setOrientationHint(270);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The calls follow the order MediaRecorder requires: sources, then output format, then
            // encoders, rates and size, then output file, prepare and start.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            // 设置输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // 这两项需要放在setOutputFormat之后
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);

            // Caps the video bit rate at 2,097,152 bps: a profile rate of 3,000,000 is lowered to
            // the cap, while 1,500,000 is used unchanged.
            if (mProfile.videoBitRate > 1024 * 1024 * 2) {
                mMediaRecorder.setVideoEncodingBitRate(1024 * 1024 * 2);
            } else {
                mMediaRecorder.setVideoEncodingBitRate(mProfile.videoBitRate);
            }

            mMediaRecorder.setAudioEncodingBitRate(44100);

            List<Camera.Size> sizes = mSupportedPreviewSizes;
            for (Camera.Size size : sizes) {
                PublicUtils.log("Height:" + size.height + "Width:" + size.width);
            }

            // When this is null no size is set and the recorder keeps its default video size.
            Camera.Size videosize = getSupportedPreViewSizes();
            if (videosize != null) {
                PublicUtils.log("VideoSize_width:" + videosize.width + "VideoSize_height:" + videosize.height + "Screen_width:" + IApplication.getScreenWidth() + "Screen_height:" + IApplication.getScreenHeight());
                mMediaRecorder.setVideoSize(videosize.width, videosize.height);
            }

            mMediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);

            mMediaRecorder.setOutputFile(mediaPart.mediaPath);
            Log.e("BaiduGolf", "OutputFile:" + mediaPart.mediaPath);
            try {
                // A failure in either call leads to one retry; if the retry also fails, the outer
                // handlers catch it and return null.
                mMediaRecorder.prepare();
                mMediaRecorder.start();
            } catch (Exception e) {
                // Fall back to a common video size; the recorder is reset and configured again
                mMediaRecorder.reset();
                mMediaRecorder.setCamera(camera);
                mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                mMediaRecorder.setOrientationHint(isFrontCamera() ? 270 : 90);
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mMediaRecorder.setVideoEncodingBitRate(Math.min(mProfile.videoBitRate, 1024 * 1024 * 2));
                mMediaRecorder.setAudioEncodingBitRate(44100);
                // Only the video size differs from the first attempt; here an exception from the
                // orientation hint goes straight to the outer handlers.
                mMediaRecorder.setVideoSize(640, 480);
                mMediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);
                mMediaRecorder.setOutputFile(mediaPart.mediaPath);
                mMediaRecorder.prepare();
                mMediaRecorder.start();
            }
            // Set only after start succeeds, so a failed start leaves the flag false and a later
            // call may try again.
            mRecording = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e("BaiduGolf", "startRecord", e);
            // Each handler logs, resets the recorder and locks the camera again, so the caller
            // gets null and the camera is back with the app.
            relockCamera();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("BaiduGolf", "startRecord", e);
            relockCamera();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BaiduGolf", "startRecord", e);
            relockCamera();
            return null;
        }

        return mediaPart;
    }

    @Override
    public void stopRecord() {
        // Taken before the recorder is stopped, so the part's end time is the moment of the
        // request and not the time stop returns.
        long currentTime = System.currentTimeMillis();
        if (mMediaRecorder != null) {
            // The error listener is cleared first so errors raised while stopping do not reach
            // onError.
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            try {
                // stop throws a RuntimeException when no valid data was recorded, for example
                // right after start; here it is only logged.
                mMediaRecorder.stop();
            } catch (IllegalStateException e) {
                Log.w("BaiduGolf", "stopRecord", e);
            } catch (RuntimeException e) {
                Log.w("BaiduGolf", "stopRecord", e);
            } catch (Exception e) {
                Log.w("BaiduGolf", "stopRecord", e);
            }
        }

        /**
         * 重新锁定Camera,捕获异常，确保稳定
         */
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                // RuntimeException: Fail to lock the camera
                Log.e("BaiduGolf", "stopRecord", e);
            }
        }

        if (mMediaObject != null) {
            MediaObject.MediaPart part = mMediaObject.getCurrentPart();
            if (part != null) {
                // Only a part still marked as recording is updated, so a second stopRecord leaves
                // its timing alone.
                if (part.recording) {
                    part.recording = false;
                    part.endTime = currentTime;
                    // Times are in milliseconds: a start of 1,000 and an end of 4,500 give a
                    // duration of 3,500, and the cut range covers the whole clip, 0 to 3,500.
                    part.duration = (int) (part.endTime - part.startTime);
                    part.cutStartTime = 0;
                    part.cutEndTime = part.duration;
                }
            }
        }

        // Cleared whether or not a recorder existed or stop succeeded.
        mRecording = false;
    }

    /**
     * Resetting returns the recorder to its idle state so it stops using the camera, and locking
     * hands the camera back to this app; a failure is logged, not thrown.
     */
    private void relockCamera() {
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
            }
            if (camera != null) {
                camera.lock();
            }
        } catch (RuntimeException e) {
            Log.e("BaiduGolf", "startRecord", e);
        }
    }

    /**
     * Returns the preview size list itself, the same list startRecord logs.
     */
    public List<Camera.Size> getSupportVideoSize() {
        return mSupportedPreviewSizes;
    }

    @Override
    public void release() {
        // The base class releases its resources first; then the recorder is freed and the field is
        // cleared so a later startRecord builds a new one.
        super.release();
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.release();
            } catch (IllegalStateException e) {
                Log.w("BaiduGolf", "stopRecord", e);
            } catch (Exception e) {
                Log.w("BaiduGolf", "stopRecord", e);
            }
        }
        mMediaRecorder = null;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (mr != null) {
            try {
                mr.reset();
            } catch (IllegalStateException e) {
                Log.w("BaiduGolf", "stopRecord", e);
            } catch (Exception e) {
                Log.w("BaiduGolf", "stopRecord", e);
            }
        }
        if (mOnErrorListener != null) {
            mOnErrorListener.onVideoError(what, extra);
        }
    }

    /**
     * Video comes straight from the camera through the recorder, so no preview callback is
     * registered.
     */
    @Override
    protected void setPreviewCallback() {

    }

}
