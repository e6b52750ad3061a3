/*
 * Plays the bundled guide video and then moves on to LoginGeneralActivity, either when the video
 * finishes or when the jump view is tapped; a tap stops playback first.
 */
package com.baidu.golf.activity;

import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;

public class GuideActivity extends BaseActivity {

    private VideoView mVV = null;
    private TextView jump;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_guide_video);
        mVV = (VideoView) findViewById(R.id.video_view);
        jump = (TextView) findViewById(R.id.jump);
        jump.setOnClickListener(this);
    }

    @Override
    public void init() {
        initPlayer();
        mVV.start();
        mVV.requestFocus();
    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(int id) {
        // The id is not checked, because jump is the only view registered with this listener.
        if (mVV != null) {
            mVV.stopPlayback();
        }
        goNext(LoginGeneralActivity.class);
    }

    private void initPlayer() {
        // The completion listener and the video path are set here, before init starts playback.
        mVV.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                goNext(LoginGeneralActivity.class);
            }
        });
        // The resource URI is built from the package name and the raw resource id of the guide
        // video.
        mVV.setVideoPath("android.resource://" + "com.baidu.golf"
                + "/" + R.raw.guide);
    }
}
