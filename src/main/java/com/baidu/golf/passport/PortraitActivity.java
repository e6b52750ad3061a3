/*
 * Lets the user replace the account portrait. It shows the current portrait, picks an image
 * through the system picker, crops it to a centred 320-pixel square, and uploads it as JPEG. The
 * save button is enabled only while an unsaved image is held in mPortrait. A successful upload
 * returns RESULT_OK.
 */
package com.baidu.golf.passport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.cloudsdk.common.imgloader.AsyncImageLoader;
import com.baidu.cloudsdk.common.imgloader.ImageManager;
import com.baidu.golf.R;
import com.baidu.golf.utils.BitmapHelp;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SetPortraitResult;

import java.io.ByteArrayOutputStream;

/**
 * 修改头像：显示当前头像，从相册选一张图，裁成正方形预览，保存后设为帐号头像并以 RESULT_OK 返回。
 */
public class PortraitActivity extends TitleActivity {
    /** 选择图片的请求码 */
    private static final int REQUEST_PICK_IMAGE = 1;
    /** 头像边长（像素） */
    private static final int PORTRAIT_SIZE = 320;

    private ImageView mPortraitView;
    private View mPickView;
    /** 选好还未保存的头像 */
    private Bitmap mPortrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passport_portrait);
        setupViews();
        setTitleText(R.string.passport_portrait);
        mRightBtn.setText(R.string.passport_portrait_save);
        setBtnVisibility(View.VISIBLE, View.VISIBLE);
        // Stays disabled until an image has been chosen.
        mRightBtn.setEnabled(false);

        mPortraitView = (ImageView) findViewById(R.id.portrait_image);
        mPickView = findViewById(R.id.portrait_pick);
        mPickView.setOnClickListener(this);

        // Without a login there is no session to read, so the page closes before asking for user
        // info.
        if (!SapiAccountManager.getInstance().isLogin()) {
            Toast.makeText(this, R.string.login_expired_relogin_please, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 先显示当前头像
        SapiAccountManager.getInstance().getAccountService().getUserInfo(mUserInfoCallback,
                SapiAccountManager.getInstance().getSession().bduss);
    }

    @Override
    public void onClick(View v) {
        // Only the pick view is handled here; every other click goes to the base class.
        if (v == mPickView) {
            pickImage();
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void onLeftBtnClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onRightBtnClick() {
        savePortrait();
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.passport_portrait_no_album, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick and an empty result are ignored, and the current
        // preview is kept.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        ImageManager.getInstance().loadImage(this, uri, new AsyncImageLoader.IAsyncImageLoaderListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                // The image loads asynchronously, so the page may already be closing when it
                // arrives.
                if (isFinishing()) {
                    return;
                }
                if (bitmap == null) {
                    Toast.makeText(PortraitActivity.this, R.string.passport_portrait_bad_image, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new pick replaces both the held image and the preview, and makes saving
                // possible.
                mPortrait = cropSquare(bitmap);
                mPortraitView.setImageBitmap(mPortrait);
                mRightBtn.setEnabled(true);
            }
        });
    }

    /**
     * 取图片中间的正方形并缩放到 PORTRAIT_SIZE
     */
    private static Bitmap cropSquare(Bitmap source) {
        // Example: 1200x800 gives side 800, x 200, y 0, then scaling to 320x320. A source whose
        // short side is already 320 skips the scaling step.
        int side = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - side) / 2;
        int y = (source.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, side, side);
        if (side == PORTRAIT_SIZE) {
            return square;
        }
        return Bitmap.createScaledBitmap(square, PORTRAIT_SIZE, PORTRAIT_SIZE, true);
    }

    private void savePortrait() {
        // Nothing has been picked yet.
        if (mPortrait == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed into memory at JPEG quality 90 for the upload.
        mPortrait.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Disabled while uploading so a second tap cannot send the image twice. onFailure turns it
        // back on.
        mRightBtn.setEnabled(false);
        SapiAccountManager.getInstance().getAccountService().setPortrait(mSetPortraitCallback,
                SapiAccountManager.getInstance().getSession("bduss"), out.toByteArray(), "image/jpeg");
    }

    private GetUserInfoCallback mUserInfoCallback = new GetUserInfoCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(GetUserInfoResult result) {
            // 用户已选了新图时不再覆盖预览
            if (mPortrait == null && !TextUtils.isEmpty(result.portrait)) {
                // Shows the account's current portrait only if no new image has been chosen yet.
                BitmapHelp.getBitmapUtils(getApplicationContext()).display(mPortraitView, result.portrait);
            }
        }

        @Override
        public void onFailure(GetUserInfoResult result) {
        }

        @Override
        public void onBdussExpired(GetUserInfoResult result) {
        }

        @Override
        public void onFinish() {
        }
    };

    private SetPortraitCallback mSetPortraitCallback = new SetPortraitCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(SetPortraitResult result) {
            Toast.makeText(PortraitActivity.this, R.string.passport_portrait_saved, Toast.LENGTH_SHORT).show();
            // Tells the caller the portrait changed.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(SetPortraitResult result) {
            // Shows the server's message and re-enables saving, so the user can try again with the
            // same image.
            Toast.makeText(PortraitActivity.this, result.resultMsg, Toast.LENGTH_SHORT).show();
            mRightBtn.setEnabled(true);
        }

        @Override
        public void onBdussExpired(SetPortraitResult result) {
            // Closes without setting a result, so the caller gets RESULT_CANCELED.
            Toast.makeText(PortraitActivity.this, R.string.login_expired_relogin_please, Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onFinish() {
        }
    };
}
