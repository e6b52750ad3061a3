/*
 * Plays a single video URL from the intent in a looping VideoView. A loading dialog is shown from
 * init until the player is prepared or reports an error. When the caller asks for it, a floating
 * release button opens the recording page with the same URL. Playback is started in onStart,
 * paused in onStop and stopped in onDestroy.
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.utils.PublicUtils;

/**
 * 竖屏视频播放页面（有发布悬浮按钮）
 */
public class VideoPlayPortraitActivity extends BaseActivity {

    private boolean isVisibleRelease;
    private String share_id;
    private String videoUrl;
    private VideoView mVideoView = null;
    private FrameLayout releaseLayout;

    MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (loadingDialog.isShowing()) {
                loadingDialog.close();
            }
            // Once the dialog is closed, returning false leaves the error to VideoView's own
            // handling.
            return false;
        }
    };

    MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Looping makes the clip repeat until the page pauses or stops it.
            mp.setLooping(true);
            if (loadingDialog.isShowing()) {
                loadingDialog.close();
            }
        }
    };

    MediaPlayer.OnCompletionListener mOnCompletionListener
            = new MediaPlayer.OnCompletionListener() {

        public void onCompletion(MediaPlayer mp) {
            if (mVideoView != null) {

            }


        }
    };


    View.OnTouchListener mVideoViewClickListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    finish();
                    break;
            }
            finish();
            return false;
        }
    };
    /**
     * "发布"悬浮点击事件
     */
    View.OnClickListener releaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands the recording page the URL of the video being played.
            RecorderBoradCastActivity.startActivity(mContext, videoUrl);
        }
    };


    /**
     * The extra keys here match those read in getExtraIntent; isVisibleRelease decides whether the
     * release button is shown.
     */
    public static void startActivity(Context context, String share_id, String videoUrl, boolean isVisibleRelease) {
        Intent intent = new Intent(context, VideoPlayPortraitActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("share_id", share_id);
        intent.putExtra("isVisibleRelease", isVisibleRelease);
        context.startActivity(intent);
    }

    private void getExtraIntent() {
        videoUrl = getIntent().getStringExtra("videoUrl");
        isVisibleRelease = getIntent().getBooleanExtra("isVisibleRelease", false);
        share_id = getIntent().getStringExtra("share_id");
    }

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_discover_video_portrait);
        getExtraIntent();
        PublicUtils.log("VideoUrl:" + videoUrl);
    }

    @Override
    public void init() {
        // Shown before the path is set and closed by whichever of the prepared or error listeners
        // fires.
        loadingDialog.show();
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setVideoPath(videoUrl);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        releaseLayout = (FrameLayout) findViewById(R.id.release);
        releaseLayout.setOnClickListener(releaseClickListener);
        if (isVisibleRelease == true) {
            releaseLayout.setVisibility(View.VISIBLE);
        } else {
            releaseLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs each time the page becomes visible, so it also resumes a video that onStop
        // paused; VideoView begins once the player is prepared.
        mVideoView.start();
        mVideoView.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses without releasing the player, so the next onStart can carry on from the same
        // point.
        if (mVideoView != null && mVideoView.canPause()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the base class tears the activity down.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(int viewID) {

    }




}
