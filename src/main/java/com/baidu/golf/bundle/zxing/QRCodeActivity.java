/*
 * Scans QR codes from the back camera preview and acts on the first text read: web addresses open
 * in the in-app browser and close this page, while any other text is shown in a dialog. Frames are
 * pulled one at a time. requestFrame arms a one-shot preview callback on the main thread,
 * onPreviewFrame hands the bytes to the decode thread, and decode's result is posted back to the
 * main thread, which either asks for the next frame or calls onDecoded. onResume creates the
 * decode thread before the camera can open. onPause closes the camera before quitting that thread.
 * mScanning gates every new frame request.
 */
package com.baidu.golf.bundle.zxing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.browser.UrlBrowserUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.util.LogUtils;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：打开后置相机预览，逐帧用 zxing 识别取景框中的二维码。
 * 读到网址时在应用内浏览器打开并关闭本页；读到其他文字时弹框显示，可继续扫描。
 */
public class QRCodeActivity extends BaseActivity implements SurfaceHolder.Callback {

    /** 两次识别之间的间隔（毫秒） */
    private static final long DECODE_INTERVAL = 200;

    private SurfaceView mPreviewView;
    private TextView mHintView;

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. onResume uses it to open the camera
     * at once when the surface outlived the pause, because surfaceCreated will not fire again in
     * that case.
     */
    private boolean mHasSurface;
    /** 识别到结果后停止取帧，直到继续扫描 */
    private boolean mScanning;

    /**
     * Lives from onResume to onPause. A new one is made on each resume because a quit
     * HandlerThread cannot be restarted.
     */
    private HandlerThread mDecodeThread;
    /**
     * Null outside resume. onPreviewFrame then skips the frame and only asks for another.
     */
    private Handler mDecodeHandler;
    /**
     * Carries frame requests and decode results. closeCamera drops everything still queued here,
     * so no pending request runs against a released camera.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Used only on the decode thread, one frame at a time, and reset after every attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_qrcode);
    }

    @Override
    public void init() {
        mPreviewView = (SurfaceView) findViewById(R.id.qrcode_preview);
        mHintView = (TextView) findViewById(R.id.qrcode_hint);
        // Tells zxing to read byte-mode text as UTF-8.
        mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    @Override
    public void setData() {
    }

    @Override
    public void onClick(int id) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDecodeThread = new HandlerThread("qrcode-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        SurfaceHolder holder = mPreviewView.getHolder();
        // The surface already exists, so no callback will come; open the camera now.
        if (mHasSurface) {
            openCamera(holder);
        } else {
            // Otherwise wait for surfaceCreated to open the camera.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Closing first stops new frames from being posted to the decode handler that is cleared
        // below.
        closeCamera();
        // The callback is removed only while still waiting for a surface. Once a surface exists it
        // stays registered, so surfaceDestroyed can still clear mHasSurface.
        if (!mHasSurface) {
            mPreviewView.getHolder().removeCallback(this);
        }
        if (mDecodeThread != null) {
            // Quitting drops decode tasks that have not started yet.
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second surfaceCreated while the flag is already set.
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Already open: both onResume and surfaceCreated may call this, and the camera must be
        // opened only once.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none. The throw sends that case to the catch below, which shows the camera error
            // text.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is used only if the device lists it; otherwise the default
            // focus mode is kept.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // The size is read back after the parameters are applied, so decode is given the real
            // width and height of each frame.
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            // 竖屏显示
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Must be set before requestFrame, whose runnable checks it.
            mScanning = true;
            mHintView.setText(R.string.qrcode_hint);
            requestFrame(0);
        } catch (Exception e) {
            LogUtils.e("open camera failed", e);
            // Releases a half-opened camera and clears mCamera, so a later openCamera can try
            // again.
            closeCamera();
            mHintView.setText(R.string.qrcode_camera_error);
        }
    }

    private void closeCamera() {
        // Stops the loop first: a decode still in flight can post a result after this, and
        // requestFrame then finds mCamera null or scanning off and does nothing.
        mScanning = false;
        mMainHandler.removeCallbacksAndMessages(null);
        if (mCamera != null) {
            // Clears any armed one-shot callback before the camera is released.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 稍后取下一帧预览数据交给识别线程
     */
    private void requestFrame(long delay) {
        // A one-shot callback delivers exactly one frame per request, and the next request is made
        // only after that frame's decode returns. Frames therefore never pile up, and a miss waits
        // DECODE_INTERVAL (200 ms) before the next frame.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted: the camera may have
                // closed, or a result may have arrived, in the meantime.
                if (mCamera != null && mScanning) {
                    mCamera.setOneShotPreviewCallback(mPreviewCallback);
                }
            }
        }, delay);
    }

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            // Fields are copied to locals so the posted task keeps using the values it checked
            // here, even if onPause clears the handler.
            final Handler decodeHandler = mDecodeHandler;
            final Camera.Size size = mPreviewSize;
            // Without a buffer, thread or size the loop is not dropped; it simply tries again
            // later.
            if (data == null || decodeHandler == null || size == null) {
                requestFrame(DECODE_INTERVAL);
                return;
            }
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the decode thread, off the main thread.
                    final String text = decode(data, size.width, size.height);
                    // The result goes back to the main thread, where the camera and the views are
                    // used.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (text == null) {
                                requestFrame(DECODE_INTERVAL);
                            } else {
                                onDecoded(text);
                            }
                        }
                    });
                }
            });
        }
    };

    /**
     * 识别一帧 NV21 数据中间的正方形区域（取景框），没有二维码时返回 null
     */
    private String decode(byte[] data, int width, int height) {
        // An NV21 frame starts with a width*height luminance plane, and only that plane is read.
        // For example, 640x480 needs at least 307200 bytes; a shorter buffer counts as no code.
        if (data.length < width * height) {
            return null;
        }
        // Centred square, three quarters of the short side. For 640x480: side = 480*3/4 = 360,
        // left = (640-360)/2 = 140, top = (480-360)/2 = 60.
        int side = Math.min(width, height) * 3 / 4;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        try {
            // The last argument false keeps the image unmirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    left, top, side, side, false);
            // When no QR code is found, zxing throws a ReaderException subclass instead of
            // returning null.
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            // Runs on success and on failure, clearing reader state before the next frame.
            mReader.reset();
        }
    }

    private void onDecoded(String text) {
        // No frame is requested on this path, so scanning stays stopped until the dialog is
        // dismissed.
        mScanning = false;
        String content = text.trim();
        String lower = content.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            UrlBrowserUtils.startUrlBrowser(mContext, getString(R.string.qrcode_title), content, true);
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.qrcode_result)
                .setMessage(content)
                .setPositiveButton(R.string.qrcode_scan_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal covers both the button and the back key. Scanning resumes only
                        // if the camera is still open.
                        if (mCamera != null) {
                            mScanning = true;
                            requestFrame(0);
                        }
                    }
                })
                .show();
    }
}
