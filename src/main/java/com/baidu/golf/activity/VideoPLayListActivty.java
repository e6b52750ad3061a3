/*
 * Shows a scrolling list of videos in which one row at a time plays inline in its own VideoView.
 * The list first comes from the launching intent, and a GET request then replaces it with a parsed
 * JSON list that feeds the adapter. Shared fields link the pieces: currentIndex names the row
 * meant to play, playPosition holds a millisecond offset (-1 for none), isPaused and isPlaying
 * track state, and mVideoView and mProgressHandler point at the active row's player and its
 * progress handler. Click handlers change these fields and call notifyDataSetChanged, and getView
 * then binds the row matching currentIndex as the playing one. Lifecycle callbacks, the scroll
 * listener and the fullscreen result pause, resume or seek that same player.
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.bean.VideoInfo;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.WindowParams;
import com.baidu.golf.widget.ExpandableTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class VideoPLayListActivty extends BaseActivity {
    /**
     * Backs the adapter. getExtrtaIntent replaces it with the intent's list, and each successful
     * getVideoList reply replaces it with the parsed server list.
     */
    private ArrayList<VideoInfo> videos = new ArrayList<>();
    private ListView mListView;
    private VideoPlayListAdapter adapter;

    /**
     * Adapter position of the row chosen to play, or -1 when none is chosen; getView binds only
     * this row as the playing one.
     */
    private int currentIndex = -1;// 记录当前的位置
    /**
     * Offset handed to seekTo. A value of 0 means start from the beginning, and getView binds the
     * chosen row as playing only when this is not -1.
     */
    private int playPosition = -1; // 记录当前的播放位置，-1 表示没有播放

    /**
     * Play paths and pause paths set isPaused and isPlaying together as opposites; onResume
     * restarts only when isPaused is false and isPlaying is true.
     */
    private boolean isPaused = false;
    private boolean isPlaying = false;

    private VideoView mVideoView;

    /**
     * Each row's handler treats any message as a progress refresh; this code is used to queue
     * those messages and to remove pending ones.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    private boolean hasmore;
    /**
     * setData sends the starting value "0" on the first load; each successful reply overwrites it
     * with the server's data.time value.
     */
    private String timeRefresh = "0";
    private String class_id;
    /**
     * Index from the launching intent; after each successful load the video at this index is
     * swapped to the top of the list.
     */
    private int pos = 0;

    /**
     * Root view inflated in loadXml; the popup window is anchored to it.
     */
    private View contentView;
    private PopupWindow mPopupWindow;
    private VideoInfo mVideoInfo = null;
    /**
     * Handler of the row currently bound as playing. getView clears it before taking a new row's
     * handler, and onDestroy also clears it, which stops that row's self-reposting refresh
     * runnable.
     */
    private Handler mProgressHandler;

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Pauses once the chosen row leaves the screen, either above the first visible
            // position or below the last one. When currentIndex is -1 the first test holds on
            // every scroll, so any existing player is paused again.
            if (currentIndex < firstVisibleItem || currentIndex > mListView.getLastVisiblePosition()) {
                onVideoPause();
            }
        }
    };

    /**
     * 启动这个Activity
     */
    public static void startActivty(Context context, ArrayList<VideoInfo> listVideo, String class_id, int position) {
        // The list goes in as a Serializable extra under "videos" and is read back by
        // getExtrtaIntent; position becomes pos, the index later moved to the top.
        Intent intent = new Intent(context, VideoPLayListActivty.class);
        intent.putExtra("videos", listVideo);
        intent.putExtra("class_id", class_id);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    private void getExtrtaIntent() {
        Intent intent = getIntent();
        // Unchecked cast of the serializable extra; position falls back to 0 when absent.
        videos = (ArrayList<VideoInfo>) intent.getSerializableExtra("videos");
        pos = intent.getIntExtra("position", 0);
        class_id = intent.getStringExtra("class_id");
    }

    public void initPopWindow() {
        View ppView = LayoutInflater.from(mContext).inflate(R.layout.layout_popwindow, null, false);
        // The height is 48 times the density, but the cast applies to the density alone, so a
        // fractional density such as 1.5 is cut to 1 and gives 48 px instead of 72.
        mPopupWindow = new PopupWindow(ppView, ViewGroup.LayoutParams.MATCH_PARENT, 48 * (int) WindowParams.dencity, true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown at the top of the window, pushed down by half the popup height.
        mPopupWindow.showAtLocation(contentView, Gravity.TOP, 0, 48 * (int) WindowParams.dencity / 2);
    }

    /**
     * Pauses the shared player and keeps the last nonzero offset. A read of 0, as before the video
     * is prepared, therefore does not overwrite an offset saved earlier. currentIndex is left as
     * is, so the row stays chosen but with isPaused set.
     */
    public void onVideoPause() {
        if (mVideoView != null) {
            mVideoView.pause();
            int playPos = mVideoView.getCurrentPosition();
            if (playPos != 0) {
                playPosition = playPos;
            }
            mVideoView.setMediaController(null);
            isPaused = true;
            isPlaying = false;
        }
    }


    @Override
    public void loadXml() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_discover_video_play_list, null);
        setContentView(contentView);
    }

    @Override
    public void init() {
        // Extras must be read before the adapter is attached, because setAdapter calls getCount,
        // which reads videos.
        getExtrtaIntent();
        mListView = (ListView) findViewById(R.id.video_listview);
        adapter = new VideoPlayListAdapter();
        mListView.setAdapter(adapter);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setOnScrollListener(onScrollListener);
        // Deferred with post so the popup is shown only after the layout is attached to a window,
        // since showAtLocation needs the anchor's window token.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                initPopWindow();
            }
        });
    }

    @Override
    public void setData() {
        // The first load sends timeRefresh "0", which getVideoList treats as a fresh load.
        getVideoList(timeRefresh);
    }

    @Override
    public void onClick(int id) {


    }

    @Override
    protected void onResume() {
        super.onResume();
        PublicUtils.log("onResume");
        if (mVideoView != null) {
            PublicUtils.log("mVideoView != null");
            // Restarts only when an offset was saved and the state was playing. If there is no
            // player yet but an offset exists, the rows are rebound instead, so getView builds the
            // playing row again.
            if (playPosition > 0) {
                PublicUtils.log("playPosition>0");
                if (!isPaused && isPlaying) {
                    PublicUtils.log("!isPaused && isPlaying");
                    mVideoView.start();
                    mVideoView.seekTo(playPosition);
                }
            }
        } else if (adapter != null && playPosition > 0) {
            PublicUtils.log("adapter");
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current offset for onResume. If the user had paused, the offset is then reset
        // to -1, so getView will not bind the row as playing.
        if (mVideoView != null) {
            mVideoView.pause();
            playPosition = mVideoView.getCurrentPosition();
        }
        if (isPaused) {
            playPosition = -1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PublicUtils.log("onDestroy");
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Removes the playing row's pending refresh messages and its runnable, so none of them
        // touch the player after it is stopped.
        if (mProgressHandler != null) {
            mProgressHandler.removeCallbacksAndMessages(null);
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the four playback fields. The player itself is not saved, so after a restore
        // getView has to create it again from these values.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("isPlaying", isPlaying);
            outState.putBoolean("isPaused", isPaused);
            outState.putInt("playPosition", playPosition);
            outState.putInt("currentIndex", currentIndex);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            isPlaying = savedInstanceState.getBoolean("isPlaying");
            isPaused = savedInstanceState.getBoolean("isPaused");
            playPosition = savedInstanceState.getInt("playPosition");
            currentIndex = savedInstanceState.getInt("currentIndex");
        }
    }

    /**
     * Binds each video to a row. The row whose position equals currentIndex is bound as playing,
     * and mVideoView and mProgressHandler are moved onto that row's views.
     */
    class VideoPlayListAdapter extends BaseAdapter {
        /**
         * Passed with each row's position to the description view's setText, so recycled rows are
         * handed the state for their own item.
         */
        private final SparseBooleanArray mCollapsedStatus;

        public VideoPlayListAdapter() {
            mCollapsedStatus = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Standard holder pattern: new rows inflate and store a holder in the tag, and
            // recycled rows reuse the one stored there.
            if (convertView == null) {
                convertView = View.inflate(VideoPLayListActivty.this, R.layout.item_video_play_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The progress widgets are looked up on every bind, not kept in the holder.
            final SeekBar media_progress = (SeekBar) convertView.findViewById(R.id.media_progress);
            final TextView time_current = (TextView) convertView.findViewById(R.id.time_current);
            final TextView time_total = (TextView) convertView.findViewById(R.id.time_total);

            final VideoInfo videoInfo = videos.get(position);

            // Resets the text and image and shows the cover and pre-play button; the playing
            // branch below hides them again.
            updateVideoView(viewHolder, videoInfo, position);

            // Shows the server's duration text until the progress handler overwrites it with the
            // formatted player duration.
            time_total.setText(videoInfo.duration);

            // A one-element array, so the seek-bar listener and the handler, both anonymous
            // classes, can share one mutable flag. While it is true, refreshes are skipped so they
            // do not fight the user's drag.
            final boolean[] tracking = new boolean[1];
            // A new handler is made on every bind. It copies the shared player's time into this
            // row's labels and bar only while this row is the chosen one; otherwise it resets the
            // bar to 0.
            final Handler mUIHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (tracking[0]) {
                        return;
                    }
                    if (mVideoView != null && currentIndex == position) {
                        int currrentPosition = mVideoView.getCurrentPosition();
                        int totalPosition = mVideoView.getDuration();
                        updateVideoViewWithTimeFormat(time_current, currrentPosition);
                        updateVideoViewWithTimeFormat(time_total, totalPosition);
                        media_progress.setMax(totalPosition);
                        media_progress.setProgress(currrentPosition);
                    } else {
                        media_progress.setProgress(0);
                    }
                }
            };

            // 进度条监听
            media_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Updates the elapsed label whenever the bar moves, whether the user or the
                    // handler moved it.
                    if (currentIndex == position) {
                        updateVideoViewWithTimeFormat(time_current, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    showText("onStartTrackingTouch");
                    tracking[0] = true;
                    // Drops queued refreshes at the start of a drag. The tracking flag also blocks
                    // the ones the runnable keeps queuing.
                    mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    tracking[0] = false;
                    if (currentIndex == position) {
                        showText("onStopTrackingTouch");
                        int progress = seekBar.getProgress();
                        // The bar's value is in milliseconds because setMax takes getDuration, so
                        // it can be passed straight to seekTo.
                        mVideoView.seekTo(progress);
                        mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                    }
                }
            });

            // A row is bound as playing only when it is the chosen row, the network is reachable
            // and playPosition is not -1.
            if (currentIndex == position && PublicUtils.isNetworkAvailable(mContext) && playPosition != -1) {// 视频播放条目
                viewHolder.videoPrePlayBtn.setVisibility(View.INVISIBLE);
                viewHolder.videoImage.setVisibility(View.INVISIBLE);
                viewHolder.playBtn.setBackgroundResource(R.drawable.pause_btn_style);
                // Each run queues a progress message and re-posts itself, so the bar refreshes
                // every 200 ms. It keeps running until a later playing bind or onDestroy clears
                // its Handler.
                final Runnable updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                        mUIHandler.postDelayed(this, 200);
                    }
                };
                // Clears the previous playing row's handler so that only one refresh loop runs.
                if (mProgressHandler != null) {
                    mProgressHandler.removeCallbacksAndMessages(null);
                }
                mProgressHandler = mUIHandler;
                // Keeps the old player to detect whether the same recycled view is being rebound.
                VideoView previousView = mVideoView;
                mVideoView = (VideoView) convertView.findViewById(R.id.video_view);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.requestFocus();

                // Resuming from a pause on the same VideoView seeks the already loaded video and
                // starts it directly. The other branch sets the path again, and playback then
                // begins in onPrepared.
                if (playPosition > 0 && isPaused && previousView == mVideoView) {// 暂停状态重新播放
                    mUIHandler.post(updateRunnable);
                    mVideoView.seekTo(playPosition);
                    mVideoView.start();
                    viewHolder.videoPrePlayBtn.setVisibility(View.GONE);
                    viewHolder.playBtn.setBackgroundResource(R.drawable.pause_btn_style);
                    isPaused = false;
                    isPlaying = true;
                } else {
                    if (mVideoView != null) {
                        if (playPosition == -1) {// 空状态播放
                            playPosition = 0;
                        }
                        mUIHandler.post(updateRunnable);
                        viewHolder.videoPrePlayBtn.setVisibility(View.GONE);
                        viewHolder.playBtn.setBackgroundResource(R.drawable.pause_btn_style);
                        // Setting the path and then seeking queues the offset until preparation.
                        // After a fresh click playPosition is 0, so the video starts from the
                        // beginning once onPrepared starts it.
                        mVideoView.setVideoPath(videos.get(position).url);
                        mVideoView.seekTo(playPosition);
                    }

                    viewHolder.playBtn.setBackgroundResource(R.drawable.pause_btn_style);
                    isPaused = false;
                    isPlaying = true;
                }

                // 监听是否播放完毕
                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mVideoView != null) {
                            if (playPosition == -1) {
                                mVideoView.seekTo(0);
                            } else {
                                mVideoView.seekTo(playPosition);
                            }
                            mVideoView.stopPlayback();
                            currentIndex = -1;
                            isPaused = false;
                            isPlaying = false;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

                // 视频加载完成监听
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Starts only if the network is still reachable when preparation finishes;
                        // otherwise the video stays loaded but does not start.
                        if (PublicUtils.isNetworkAvailable(mContext)) {
                            // 获取播放进度
                            mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                            mVideoView.start();// 开始播放
                        }
                    }
                });
            } else {// 暂停状态
                viewHolder.videoPrePlayBtn.setVisibility(View.VISIBLE);
                viewHolder.videoImage.setVisibility(View.VISIBLE);
                viewHolder.playBtn.setBackgroundResource(R.drawable.play_btn_style);
                // Removes the listener set above, so dragging the bar of a row that is not playing
                // does nothing.
                media_progress.setOnSeekBarChangeListener(null);
            }

            final ViewHolder holder = viewHolder;

            /**
             * 暂停状态按钮监听
             */
            viewHolder.videoPrePlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking another row makes it the chosen row at offset 0, pauses and drops
                    // the old player, and rebinds so getView starts the new row. Clicking the
                    // chosen row resumes its player in place, or rebinds when no player exists.
                    if (!PublicUtils.isNetworkAvailable(mContext)) {
                        showText("亲，网络还没有连上！！！");
                    } else {
                        // 空状态点击条目
                        mVideoInfo = videos.get(position);
                        if (currentIndex != position) {// 点击的不是当前正在播放的条目
                            currentIndex = position;
                            playPosition = 0;
                            if (mVideoView != null) {
                                mVideoView.pause();
                                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                                // With the reference dropped, the next playing bind sees a null
                                // previousView and takes the branch that sets the path again.
                                mVideoView = null;
                            }
                            adapter.notifyDataSetChanged();
                        } else {// 点击的是当前正在播放的条目
                            currentIndex = position;
                            if (mVideoView != null) {
                                if (playPosition == -1) {// 空状态播放
                                    playPosition = 0;
                                }
                                mVideoView.start();
                                holder.videoPrePlayBtn.setVisibility(View.GONE);
                                holder.playBtn.setBackgroundResource(R.drawable.pause_btn_style);
                                isPaused = false;
                                isPlaying = true;
                            } else {
                                if (playPosition == -1) {
                                    playPosition = 0;
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });

            /**
             * 播放状态按钮监听
             */
            viewHolder.playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PublicUtils.isNetworkAvailable(mContext)) {
                        showText("亲，网络还没有连上！！！");
                    } else {
                        // For another row this does the same switch as the pre-play button. For
                        // the chosen row the button toggles between pausing with the offset saved
                        // and resuming.
                        if (currentIndex != position) {// 点击的不是当前正在播放的条目
                            currentIndex = position;
                            playPosition = 0;
                            if (mVideoView != null) {
                                mVideoView.pause();
                                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                                mVideoView = null;
                            }
                            adapter.notifyDataSetChanged();
                        } else {// 点击的是当前正在播放的条目
                            if (mVideoView != null && mVideoView.isPlaying()) {// 正在播放，暂停状态
                                // The offset is saved before pausing, so a later bind of this row
                                // can seek back to it.
                                playPosition = mVideoView.getCurrentPosition();
                                mVideoView.pause();
                                mVideoView.setMediaController(null);
                                isPaused = true;
                                isPlaying = false;
                                holder.videoPrePlayBtn.setVisibility(View.VISIBLE);
                                holder.playBtn.setBackgroundResource(R.drawable.play_btn_style);
                            } else {// 暂停状态
                                currentIndex = position;
                                holder.videoPrePlayBtn.setVisibility(View.GONE);
                                holder.playBtn.setBackgroundResource(R.drawable.pause_btn_style);
                                if (mVideoView != null) {
                                    // Refreshes the total time and resets the bar before resuming;
                                    // the handler's next refresh moves the bar to the real
                                    // position.
                                    int totalPosition = mVideoView.getDuration();
                                    updateVideoViewWithTimeFormat(time_total, totalPosition);
                                    media_progress.setMax(totalPosition);
                                    media_progress.setProgress(0);

                                    if (playPosition == -1) {
                                        playPosition = 0;
                                    }
                                    mVideoView.start();
                                } else {
                                    if (playPosition == -1) {
                                        playPosition = 0;
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });

            /**
             * 全屏监听
             */

            viewHolder.zoom_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // -1 is sent when this row is not the playing one, so the landscape screen
                    // gets no offset for it.
                    int playPos = -1;
                    if (mVideoView != null) {
                        if (currentIndex == position) {
                            playPos = mVideoView.getCurrentPosition();
                        }
                    }
                    intent.setClass(VideoPLayListActivty.this, VideoLandScapeActivity.class);
                    intent.putExtra("videos", videos);
                    intent.putExtra("position", position);
                    intent.putExtra("playPosition", playPos);
                    intent.putExtra("isPlaying", isPlaying);
                    intent.putExtra("isPaused", isPaused);
                    // Request code 1 is matched in onActivityResult to read back the offset and
                    // state.
                    startActivityForResult(intent, 1);
                    // The inline player is paused while the fullscreen screen is shown.
                    if (mVideoView != null) {
                        mVideoView.pause();
                        holder.videoPrePlayBtn.setVisibility(View.GONE);
                        holder.playBtn.setBackgroundResource(R.drawable.pause_btn_style);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView videoImage;
            ImageButton videoPrePlayBtn;
            Button playBtn, zoom_btn;
            TextView video_title, play_count;
            ExpandableTextView video_content;
            LinearLayout share_bt;
            RelativeLayout videoAction;
            RelativeLayout controller;

            ViewHolder(View view) {
                videoImage = (ImageView) view.findViewById(R.id.video_image);
                videoPrePlayBtn = (ImageButton) view.findViewById(R.id.pre_play_button);
                playBtn = (Button) view.findViewById(R.id.play_btn);
                zoom_btn = (Button) view.findViewById(R.id.zoom_btn);
                video_title = (TextView) view.findViewById(R.id.video_title);
                video_content = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
                play_count = (TextView) view.findViewById(R.id.play_count);
                share_bt = (LinearLayout) view.findViewById(R.id.share);
                controller = (RelativeLayout) view.findViewById(R.id.controlbar);
                videoAction = (RelativeLayout) view.findViewById(R.id.VideoAction);
            }
        }

        /**
         * Fills a row's static content and wires its share button, which pauses the shared player
         * before opening the share screen.
         */
        public void updateVideoView(final ViewHolder viewHolder, final VideoInfo videoInfo, final int position) {
            viewHolder.video_title.setText(videoInfo.title);
            viewHolder.video_content.setText(videoInfo.desc, mCollapsedStatus, position);
            viewHolder.play_count.setText(videoInfo.count + "次播放");
            bitmapUtils.display(viewHolder.videoImage, videoInfo.image);
            viewHolder.videoPrePlayBtn.setVisibility(View.VISIBLE);
            viewHolder.videoImage.setVisibility(View.VISIBLE);

            viewHolder.share_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVideoView != null) {
                        mVideoView.pause();
                    }
                    ShareNewDialogActivity.startActivity(mContext, videoInfo.body_url, getString(R.string.share_title) + "教学视频", videoInfo.title + videoInfo.desc);
                }
            });

        }

        /**
         * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up, dropping the fraction of a
         * second. For example, 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as
         * 01:02:05; 65,000 ms gives 01:05.
         */
        private void updateVideoViewWithTimeFormat(TextView tv_view, int time) {
            int totalSeconds = time / 1000;
            int hours = totalSeconds / 3600;
            int minutes = (totalSeconds % 3600) / 60;
            int seconds = totalSeconds % 60;

            String timeStringWithFormat;
            if (hours != 0) {
                timeStringWithFormat = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                timeStringWithFormat = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
            }
            tv_view.setText(timeStringWithFormat);
        }
    }


    /**
     * Requests the video list for class_id, sending the session cookie and the time token. On a
     * reply with errno "0" it stores hasmore and the next time token, replaces videos with the
     * parsed list and refreshes the adapter.
     */
    public void getVideoList(String time) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addQueryStringParameter("action", "get_video_list");
        params.addQueryStringParameter("class_id", class_id);
        params.addQueryStringParameter("time", time);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_VIDEO_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject json = null;
                // A parse error is logged and leaves json null, so the reply is ignored.
                try {
                    json = JSONObject.parseObject(responseInfo.result);
                } catch (Exception e) {
                    LogUtils.d("e=" + e);
                }
                if (json != null) {
                    if (json.getString("errno").equals("0")) {
                        JSONObject jsonData = json.getJSONObject("data");
                        hasmore = jsonData.getBoolean("hasmore");
                        timeRefresh = jsonData.getString("time");
                        if (time.equals("0") && videos != null) {
                            videos.clear();
                        }

                        // The parsed list becomes the adapter's data object, and earlier items are
                        // not kept.
                        videos = (ArrayList<VideoInfo>) JSONObject.parseArray(jsonData.getString("list"), VideoInfo.class);
                        // Moves the video at the index passed to startActivty to the top. For
                        // example, pos 3 swaps items 0 and 3. A list with fewer than pos + 1
                        // items keeps the server's order.
                        if (pos < videos.size()) {
                            Collections.swap(videos, 0, pos);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the index, offset and state returned by the landscape screen; missing keys default
        // to index 0, offset 0 and not playing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    Bundle bundle = data.getExtras();
                    currentIndex = bundle.getInt("curIndex", 0);
                    playPosition = bundle.getInt("playPosition", 0);
                    isPlaying = bundle.getBoolean("isPlaying", false);
                    isPaused = bundle.getBoolean("isPaused", false);
                    // A paused return seeks the inline player and leaves it paused. A playing
                    // return with a positive offset seeks, starts and rebinds the player; with no
                    // player it only rebinds, and getView then sets the path and seeks to the
                    // returned offset.
                    if (isPaused) {
                        if (mVideoView != null) {
                            mVideoView.seekTo(playPosition);
                            mVideoView.pause();
                        }
                    } else {
                        if (mVideoView != null) {
                            if (playPosition > 0 && !isPaused && isPlaying) {
                                mVideoView.seekTo(playPosition);
                                mVideoView.start();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (playPosition > 0 && !isPaused && isPlaying) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
