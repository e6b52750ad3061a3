/*
 * Plays one video full screen, chosen from a list handed over in the intent along with a resume
 * point and play/pause flags, and sends those values back to the caller when it leaves.
 * playPosition holds the resume point in milliseconds; -1 means playback has not started, so the
 * cover image and pre-play button show instead. Every start goes through setVideoPath, and
 * onPrepared then begins playback and a 200 ms handler loop that refreshes the time labels and
 * seek bar. The back button, the back key, the zoom button and clip completion all finish with
 * RESULT_OK and the extras curIndex, playPosition, isPaused and isPlaying.
 */
package com.baidu.golf.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.bean.VideoInfo;
import com.baidu.golf.widget.BBack;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 全屏视频播放页面
 */
public class VideoLandScapeActivity extends com.baidu.golf.BaseActivity {
    /**
     * Message code for the self-rescheduling refresh of the time labels and the seek bar.
     */
    private static final int UI_EVENT_UPDATE_CURRPOSITION = 1;

    /**
     * Created only once the runnable posted to mVideoView has run, and used by onPrepared and the
     * seek bar listener to drive the refresh loop.
     */
    private Handler mUIHandler;
    private BBack back_bt;
    private VideoView mVideoView;
    private ImageView videoImage;
    private TextView title, share;
    private RelativeLayout controller;
    private ImageButton videoPrePlayBtn;
    private Button playBtn;
    private TextView time_current;
    private SeekBar media_progress;
    private TextView time_total;
    private Button zoom_btn;
    private TextView video_title, play_count;
    private ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
    private VideoInfo videoInfo;
    /**
     * Index into videos of the clip shown, returned to the caller unchanged as curIndex.
     */
    private int position = -1;
    /**
     * Resume point in milliseconds; -1 marks a clip not yet loaded, and any other value, 0
     * included, makes the play button pause or resume instead of loading the path again.
     */
    private int playPosition = -1;
    private boolean isPaused = false, isPlaying = false;


    /**
     * 接受参数
     */
    private void getExtrtaIntent() {
        // The caller must supply a non-null videos list and a position inside it, or videos.get
        // throws. A missing playPosition reads as 0, not -1, so setData then loads and seeks at
        // once instead of showing the cover.
        Intent intent = getIntent();
        videos = (ArrayList<VideoInfo>) intent.getSerializableExtra("videos");
        position = intent.getIntExtra("position", 0);
        playPosition = intent.getIntExtra("playPosition", 0);
        isPlaying = intent.getBooleanExtra("isPlaying", false);
        isPaused = intent.getBooleanExtra("isPaused", false);
        videoInfo = videos.get(position);

    }

    @Override
    public void loadXml() {
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_discover_video_landscape);
        // Reading the extras here sets videoInfo before init reads its title.
        getExtrtaIntent();

    }

    @Override
    public void init() {
        back_bt = (BBack) findViewById(R.id.back);
        videoImage = (ImageView) findViewById(R.id.video_image);
        title = (TextView) findViewById(R.id.title);
        title.setText(videoInfo.title);

        share = (TextView) findViewById(R.id.share);
        share.setOnClickListener(this);
        videoPrePlayBtn = (ImageButton) findViewById(R.id.pre_play_button);
        playBtn = (Button) findViewById(R.id.play_btn);

        time_current = (TextView) findViewById(R.id.time_current);
        media_progress = (SeekBar) findViewById(R.id.media_progress);
        time_total = (TextView) findViewById(R.id.time_total);

        zoom_btn = (Button) findViewById(R.id.zoom_btn);

        video_title = (TextView) findViewById(R.id.video_title);
        play_count = (TextView) findViewById(R.id.play_count);
        controller = (RelativeLayout) findViewById(R.id.controlbar);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        // The handler is built inside a runnable posted to the view, so it exists only after that
        // runnable has run on the main thread.
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                mUIHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case UI_EVENT_UPDATE_CURRPOSITION: {
                                // The null check ends the loop once the back key has cleared
                                // mVideoView; until then each pass schedules the next one 200 ms
                                // later.
                                if (mVideoView != null) {
                                    int currentPosition = mVideoView.getCurrentPosition();
                                    int duration = mVideoView.getDuration();
                                    updateTextViewWithTimeFormat(time_current, currentPosition);
                                    updateTextViewWithTimeFormat(time_total, duration);
                                    // Both values are in milliseconds, so with the max equal to
                                    // the duration each progress step is one millisecond and the
                                    // thumb value can go straight to seekTo.
                                    media_progress.setMax(duration);
                                    media_progress.setProgress(currentPosition);
                                    mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                                }

                            }
                            break;
                        }
                    }
                };
            }
        });


    }


    @Override
    public void setData() {
        if (videoInfo != null) {
            // Shows the duration text from the list data until playback reports the real one.
            time_total.setText(videoInfo.duration);
        }

        //返回竖屏播放
        back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("curIndex", position);
                mVideoView.pause();
                playPosition = mVideoView.getCurrentPosition();
                // A position of 0 is sent back as -1, so the caller treats a clip still at its
                // very start as not yet played.
                if (playPosition == 0) {
                    playPosition = -1;
                }
                intent.putExtra("curIndex", position);
                intent.putExtra("playPosition", playPosition);
                intent.putExtra("isPaused", isPaused);
                intent.putExtra("isPlaying", isPlaying);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // This runs both for user drags and for the loop's setProgress calls, which keeps
                // the current-time label in step with the thumb.
                updateTextViewWithTimeFormat(time_current, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the refresh loop while dragging so it does not move the thumb under the
                // finger.
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // progress is a millisecond offset because the max equals the duration; the loop
                // is restarted right after the seek.
                mVideoView.seekTo(progress);
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            }
        };
        media_progress.setOnSeekBarChangeListener(seekBarListener);
        videoPrePlayBtn.setVisibility(View.GONE);
        // A resume point from the caller means playback continues at once. The path is loaded,
        // VideoView holds the seek until the player is prepared, and onPrepared then starts it.
        if (playPosition != -1) {
            playBtn.setBackgroundResource(R.drawable.pause_btn_style);
            videoImage.setVisibility(View.GONE);
            mVideoView.setVideoPath(videoInfo.url);
            mVideoView.seekTo(playPosition);
            isPlaying = true;
            isPaused = false;
        } else {
            // With no resume point the cover image and the large pre-play button stay visible
            // until the user starts playback.
            videoPrePlayBtn.setVisibility(View.VISIBLE);

            bitmapUtils.display(videoImage, videoInfo.image);
        }
        //视频播放完毕的回调接口
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoView != null) {
                    // Finishing a clip rewinds and releases the player, then closes the page with
                    // playPosition -1 and both flags false, so the caller shows the clip as not
                    // started.
                    mVideoView.seekTo(0);
                    mVideoView.stopPlayback();
                    videoPrePlayBtn.setVisibility(View.VISIBLE);
                    videoImage.setVisibility(View.VISIBLE);
                }
                isPlaying = false;
                isPaused = false;


                Intent intent = new Intent();
                intent.putExtra("curIndex", position);
                playPosition = -1;
                intent.putExtra("playPosition", playPosition);
                intent.putExtra("isPaused", isPaused);
                intent.putExtra("isPlaying", isPlaying);
                intent.putExtra("playPosition", playPosition);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });
        //当视频准备完毕后的回调接口
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Every setVideoPath call ends up here, so this is where the refresh loop and
                // playback actually begin.
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                mVideoView.start();
            }
        });

        videoPrePlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoImage.setVisibility(View.GONE);
                videoPrePlayBtn.setVisibility(View.GONE);

                mVideoView.setVideoPath(videoInfo.url);
                isPlaying = true;
                isPaused = false;
                playBtn.setBackgroundResource(R.drawable.pause_btn_style);
                // Setting 0 rather than -1 marks the clip as loaded, so later play-button clicks
                // pause and resume instead of reloading.
                playPosition = 0;
            }
        });


        //暂定按钮的点击事件
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoImage.setVisibility(View.GONE);
                // -1 means nothing is loaded yet, so the else branch loads the path just as the
                // pre-play button does; otherwise the button toggles between pause and resume.
                if (playPosition != -1) {
                    if (mVideoView != null && mVideoView.isPlaying()) {
                        // The position is captured before pausing so that onResume and the result
                        // extras use it.
                        playPosition = mVideoView.getCurrentPosition();
                        mVideoView.pause();
                        mVideoView.setMediaController(null);
                        isPaused = true;
                        isPlaying = false;
                        playBtn.setBackgroundResource(R.drawable.play_btn_style);

                    } else {
                        mVideoView.start();
                        videoPrePlayBtn.setVisibility(View.GONE);
                        isPaused = false;
                        isPlaying = true;
                        playBtn.setBackgroundResource(R.drawable.pause_btn_style);
                    }
                } else {
                    isPaused = false;
                    isPlaying = true;
                    mVideoView.setVideoPath(videoInfo.url);

                    videoPrePlayBtn.setVisibility(View.GONE);

                    playBtn.setBackgroundResource(R.drawable.pause_btn_style);
                    playPosition = 0;
                }

            }
        });


        //横竖屏切换
        zoom_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("curIndex", position);
                // Unlike the back paths, a position of 0 is returned here as 0, not -1.
                playPosition = mVideoView.getCurrentPosition();
                intent.putExtra("playPosition", playPosition);
                intent.putExtra("isPaused", isPaused);
                intent.putExtra("isPlaying", isPlaying);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });


    }

    /**
     * The value is in milliseconds, since callers pass VideoView positions and seek bar progress,
     * and hours appear only when non-zero. For example, 3725000 gives 3725 s, which is hh 1, mm 2,
     * ss 5 and "01:02:05"; 65000 gives "01:05".
     */
    private void updateTextViewWithTimeFormat(TextView view, int second) {
        int hh = second / 1000 / 3600;
        int mm = second / 1000 % 3600 / 60;
        int ss = second / 1000 % 60;
        String strTemp;
        if (0 != hh) {
            strTemp = String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    @Override
    public void onClick(int viewID) {
        if (mVideoView != null) {
            // The share view is wired to this handler in init, and playback is paused at its
            // current point before the share page opens.
            playPosition = mVideoView.getCurrentPosition();
            mVideoView.seekTo(playPosition);
            mVideoView.pause();
        }

        // The share title is the app's share_title string followed by a fixed suffix, and the text
        // joins the video title and its description.
        ShareNewDialogActivity.startActivity(mContext, videoInfo.body_url, getString(R.string.share_title) + "\u6559\u5b66\u89c6\u9891", videoInfo.title + videoInfo.desc);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-resume is skipped when the user had paused, so a user pause survives leaving and
        // returning. A positive position saved by onPause is sought back to first.
        if (mVideoView != null && !isPaused) {
            if (playPosition > 0) {
                videoPrePlayBtn.setVisibility(View.INVISIBLE);
                playBtn.setBackgroundResource(R.drawable.pause_btn_style);
                mVideoView.seekTo(playPosition);
            }
            mVideoView.start();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
            // Saved here so that onResume can seek back to the same point when the page returns.
            playPosition = mVideoView.getCurrentPosition();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUIHandler != null) {
            // Removes the pending refresh so the loop stops with the page.
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // These values come back in onRestoreInstanceState, which runs before onResume, so
            // onResume sees the restored flags and position after recreation.
            outState.putBoolean("isPlaying", isPlaying);
            outState.putBoolean("isPaused", isPaused);
            outState.putInt("playPosition", playPosition);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            isPlaying = savedInstanceState.getBoolean("isPlaying");
            isPaused = savedInstanceState.getBoolean("isPaused");
            playPosition = savedInstanceState.getInt("playPosition");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event is handled, so the matching key-up does not trigger a second
        // exit.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mVideoView == null) {
                // mVideoView is null after a first back press, so further presses are consumed
                // without building another result.
                return true;
            }
            Intent intent = new Intent();
            intent.putExtra("curIndex", position);
            mVideoView.pause();
            playPosition = mVideoView.getCurrentPosition();
            if (playPosition == 0) {
                playPosition = -1;
            }
            // Clearing the view makes the refresh loop, onResume, onPause and onDestroy skip it
            // from here on.
            mVideoView = null;
            intent.putExtra("curIndex", position);
            intent.putExtra("playPosition", playPosition);
            intent.putExtra("isPaused", isPaused);
            intent.putExtra("isPlaying", isPlaying);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent((event));
        }

    }


}
