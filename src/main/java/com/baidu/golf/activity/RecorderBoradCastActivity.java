/*
 * Publishes a recorded video. The screen gathers a caption, swing kind, way and distance from
 * three list dialogs, a location from RecorderLocationActivity and sharing choices. Pressing
 * broadcast copies the form into a VideoDbInfo and starts a two-step chain. The first request
 * uploads the video file, and only when it succeeds does the second request publish the returned
 * video URL with the thumbnail and metadata. A successful publish starts BroadCastService for
 * sharing, sends a local refresh broadcast and closes the screen. The loading dialog stays up
 * across both requests and is closed on every failure path.
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.bean.LocationInfo;
import com.baidu.golf.bean.VideoDbInfo;
import com.baidu.golf.dbutils.DBCreateUtil;
import com.baidu.golf.net.Urls;
import com.baidu.golf.service.BroadCastService;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.VideoUtils;
import com.baidu.golf.widget.CustomListDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;

public class RecorderBoradCastActivity extends BaseActivity {

    private EditText recorder_describe;
    private TextView recorder_describe_count;
    private CheckBox recorder_share_weixin;
    private CheckBox recorder_share_weibo;
    private ImageView recorder_thumb;
    private TextView recorder_location;
    private TextView swing_kind, swing_way, swing_distance;

    private DbUtils mDbUtils;
    private VideoUtils mVideoUtils;

    private String filePath;

    /**
     * "0" is what is sent when the user never picks an option. A selection replaces it: kind and
     * way become 1-based indices, and distance becomes the option text with its unit stripped.
     */
    private String swing_kind_position = "0";
    private String swing_way_position = "0";
    private String swing_distance_position = "0";
    private String duration;
    private String thumbPath;

    private Resources res = null;
    private String[] swing_kindArray = null;
    private String[] swing_wayArray = null;
    private String[] swing_distanceArray = null;

    private LocationInfo locationInfo = null;
    private CustomListDialog swingKindDialog, swingWayDialog, swingDistanceDialog;

    /**
     * The request code for the location picker, checked again in onActivityResult.
     */
    private final int LOCATION = 1;


    /**
     * The path is carried as the "filePath" extra, which getIntentExtras reads back.
     */
    public static void startActivity(Context context, String filePath) {
        Intent intent = new Intent(context, RecorderBoradCastActivity.class);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    @Override
    public void onClick(int v) {

    }

    public void getIntentExtras() {
        // filePath stays null if the activity was started without the extra.
        filePath = getIntent().getStringExtra("filePath");
        PublicUtils.log("filePath:" + filePath);
    }

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_recorder_broadcast);
        // filePath is read here because setData passes it to the thumbnail lookup and upLoadVideo
        // sends that file.
        getIntentExtras();
        mDbUtils = DBCreateUtil.getInstance().getUploadFileDB(this);
        mVideoUtils = new VideoUtils(this);
    }


    @Override
    public void init() {
        recorder_describe = (EditText) findViewById(R.id.recorder_describe);
        recorder_describe_count = (TextView) findViewById(R.id.recorder_describe_count);
        recorder_thumb = (ImageView) findViewById(R.id.recorder_thumb);
        recorder_location = (TextView) findViewById(R.id.recorder_location);
        swing_kind = (TextView) findViewById(R.id.recorder_type_txt);
        swing_way = (TextView) findViewById(R.id.recorder_way_txt);
        swing_distance = (TextView) findViewById(R.id.recorder_distance_txt);
        recorder_share_weixin = (CheckBox) findViewById(R.id.recorder_share_weixin);
        recorder_share_weibo = (CheckBox) findViewById(R.id.recorder_share_weibo);

    }

    @Override
    public void setData() {
        // The saved city is used as the default location only when it is non-empty. Otherwise the
        // layout's own text remains.
        if(!PublicUtils.isEmpty(spUtils.getUserCity())){
            recorder_location.setText(spUtils.getUserCity());
        }

        res = mContext.getResources();
        swing_kindArray = res.getStringArray(R.array.swing_kind);
        swing_wayArray = res.getStringArray(R.array.swing_way);
        swing_distanceArray = res.getStringArray(R.array.swing_distance);

        swingKindDialog = new CustomListDialog(mContext, R.style.dialog_fragment, Arrays.asList(swing_kindArray), swingKindDialogListener);
        swingWayDialog = new CustomListDialog(mContext, R.style.dialog_fragment, Arrays.asList(swing_wayArray), swingWayDialogListener);
        swingDistanceDialog = new CustomListDialog(mContext, R.style.dialog_fragment, Arrays.asList(swing_distanceArray), swingDistanceDialogListener);


        recorder_describe.addTextChangedListener(mTextWatcher);
        recorder_location.setOnClickListener(mOnLocationClickListener);
        findViewById(R.id.recorder_way_ln).setOnClickListener(swingWayOnListener);
        findViewById(R.id.recorder_type_ln).setOnClickListener(swingKindListener);
        findViewById(R.id.recorder_distance_ln).setOnClickListener(swingDistanceOnListener);
        findViewById(R.id.broadcast).setOnClickListener(mOnBroadCastClickListener);
        // The thumbnail path found for the video is shown here and later sent as the thumbnail
        // file in publishVideo.
        thumbPath = VideoUtils.queryVideoThumbnailByPath(mContext, filePath);
        recorder_thumb.setImageBitmap(BitmapFactory.decodeFile(thumbPath));
        // The dialog cannot be cancelled, so it stays up until a request callback closes it.
        loadingDialog.setCancelable(false);

    }

    /**
     * Shows how many of 60 characters remain. For example, a 12-character caption shows "48/60".
     * beforeTextChanged sees the old text and onTextChanged the new text, so the final value
     * reflects the new length.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            recorder_describe_count.setText(60 - s.length() + "/60");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            recorder_describe_count.setText(60 - s.length() + "/60");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    View.OnClickListener mOnLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, RecorderLocationActivity.class);
            // The current location text is passed so the picker can search it and list it first.
            intent.putExtra("location", recorder_location.getText().toString().trim());
            startActivityForResult(intent, LOCATION);
        }
    };

    View.OnClickListener mOnBroadCastClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            upLoadVideo();
        }
    };

    CustomListDialog.ISelectedListener swingKindDialogListener = new CustomListDialog.ISelectedListener() {
        @Override
        public void onSelectedListener(int position) {
            // Adding one keeps "0" free to mean no choice, so the first item (position 0) is sent
            // as "1".
            swing_kind_position = position + 1 + "";
            swing_kind.setText(swing_kindArray[position]);
        }
    };

    CustomListDialog.ISelectedListener swingWayDialogListener = new CustomListDialog.ISelectedListener() {
        @Override
        public void onSelectedListener(int position) {
            swing_way_position = position + 1 + "";
            swing_way.setText(swing_wayArray[position]);
        }
    };

    CustomListDialog.ISelectedListener swingDistanceDialogListener = new CustomListDialog.ISelectedListener() {
        @Override
        public void onSelectedListener(int position) {
            // The character 码 is removed from the option text, so an option reading "150码" is sent
            // as "150".
            swing_distance_position = swing_distanceArray[position].replace("码", "");
            swing_distance.setText(swing_distanceArray[position]);
        }
    };

    View.OnClickListener swingKindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            swingKindDialog.show();
        }
    };

    View.OnClickListener swingWayOnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            swingWayDialog.show();
        }
    };

    View.OnClickListener swingDistanceOnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            swingDistanceDialog.show();
        }
    };

    /**
     * The form is copied into a fresh VideoDbInfo on every press. A retry after a failure
     * therefore uploads the video again from the start.
     */
    public void upLoadVideo() {

        String text = recorder_describe.getText().toString().trim();

        // 0 = no sharing, 1 = weibo only, 2 = weixin only, 3 = both
        int syncType = (recorder_share_weixin.isChecked() || recorder_share_weibo.isChecked()) ? (recorder_share_weixin.isChecked() ? (recorder_share_weibo.isChecked() ? 3 : 2) : 1) : 0;

        final VideoDbInfo mVideoDbInfo = new VideoDbInfo();

        mVideoDbInfo.videoFilePath = filePath;
        mVideoDbInfo.thumbnail = thumbPath;
        mVideoDbInfo.text = text;
        mVideoDbInfo.club_class = swing_kind_position;
        mVideoDbInfo.swing = swing_way_position;
        mVideoDbInfo.yards = swing_distance_position;

        mVideoDbInfo.sync = String.valueOf(syncType);
        // The location id is always sent empty. Only the displayed location name goes to the
        // server, whether it came from the saved city or from the picker.
        mVideoDbInfo.pub_loc_id = "";
        mVideoDbInfo.pub_loc_name = recorder_location.getText().toString().trim();


        // Both statuses start at "0". Upload sets upVideoStatus to "2" or "-1", and publish does
        // the same for broadCastStatus.
        mVideoDbInfo.upVideoStatus = "0";
        mVideoDbInfo.broadCastStatus = "0";

        // The dialog is shown before sending. onStart only shows it again if it is not already
        // visible.
        loadingDialog.show();
        upLoadVideo(mVideoDbInfo);
    }


    /**
     * Sends the video as a multipart POST with the shared cookie, typed video/mp4. On errno "0" it
     * stores the returned URL and calls publishVideo without closing the dialog, so the dialog
     * spans both requests.
     */
    public void upLoadVideo(final VideoDbInfo videoDbInfo) {
        RequestParams params = new RequestParams();
        params.setHeader("Accept", "application/json");
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("video", new File(videoDbInfo.videoFilePath), "video/mp4");
        params.addBodyParameter("action", "upload_video");
        // httpHandler holds the running request. publishVideo replaces it with the second request.
        httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, Urls.VIDEO_UPLOAD, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is logged in whole kilobytes by integer division. For example,
                // 1,500,000 bytes logs as 1464kb.
                Log.d("zwb", "uploading bigimages current:" + current / 1024 + "kb  total:" + total / 1024 + "kb");
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The dialog is closed and an error shown on this path; nothing is chained.
                videoDbInfo.upVideoStatus = "-1";
                loadingDialog.close();
                showText(R.drawable.toast_error, "视频上传失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v("onSuccess:", responseInfo.result);
                // The video URL is read from data.url, and only when errno is "0".
                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                if (jsonObject.getString("errno").equals("0")) {
                    videoDbInfo.upVideoStatus = "2";
                    JSONObject mJSONObject = jsonObject.getJSONObject("data");
                    videoDbInfo.videoUrl = mJSONObject.getString("url");
                    publishVideo(videoDbInfo);
                } else {
                    // A non-zero errno ends the chain here, closing the dialog and showing the
                    // same message as a network failure.
                    loadingDialog.close();
                    showText(R.drawable.toast_error, "视频上传失败");
                }
            }

        });
    }

    /**
     * Posts the thumbnail file together with the uploaded video URL, caption, swing fields, sync
     * code and location. Every response closes the dialog. Only errno "0" goes on to sharing and
     * closing the screen.
     */
    public void publishVideo(final VideoDbInfo videoDbInfo) {
        RequestParams params = new RequestParams();
        params.setHeader("Accept", "application/json");
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("thumbnail", new File(videoDbInfo.thumbnail), "image/*");
        params.addBodyParameter("action", "pub_video");
        params.addBodyParameter("videoUrl", videoDbInfo.videoUrl);
        params.addBodyParameter("text", videoDbInfo.text);
        params.addBodyParameter("club_class", videoDbInfo.club_class);
        params.addBodyParameter("swing", videoDbInfo.swing);
        params.addBodyParameter("yards", videoDbInfo.yards);
        params.addBodyParameter("sync", videoDbInfo.sync);
        params.addBodyParameter("pub_loc_id", videoDbInfo.pub_loc_id);
        params.addBodyParameter("pub_loc_name", videoDbInfo.pub_loc_name);

        httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, Urls.VIDEO_BROADCAST, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Log.d("zwb", "uploading bigimages current:" + current / 1024 + "kb  total:" + total / 1024 + "kb");
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                PublicUtils.showText(mContext,"视频发布失败");
                videoDbInfo.broadCastStatus = "-1";
                loadingDialog.close();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v("onSuccess:", responseInfo.result);
                // The dialog is closed before parsing, so both the success and error branches
                // leave it closed.
                loadingDialog.close();
                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                if (jsonObject.getString("errno").equals("0")) {
                    videoDbInfo.broadCastStatus = "2";
                    JSONObject mjsonobject = jsonObject.getJSONObject("data");
                    // The share_url from data is handed to BroadCastService together with the sync
                    // code and caption.
                    String shareUrl = mjsonobject.getString("share_url");
                    Intent mBroadCastServiceIntent = new Intent(RecorderBoradCastActivity.this, BroadCastService.class);
                    mBroadCastServiceIntent.putExtra("sync", videoDbInfo.sync);
                    mBroadCastServiceIntent.putExtra("shareUrl", shareUrl);
                    mBroadCastServiceIntent.putExtra("text", videoDbInfo.text);
                    startService(mBroadCastServiceIntent);
                    // The local "RefreshBroadCast" broadcast lets the feeds and the user's own list
                    // reload before this one finishes.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("RefreshBroadCast"));
                    // Finishing happens only on a successful publish. On an error reply the screen
                    // stays open so the user can press broadcast again.
                    finish();
                } else {
                    // The dialog was already closed above, so only the toast is shown here.
                    showText(R.drawable.toast_error, "视频发布失败, 请重新上传");
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks leave the location text unchanged.
        if (resultCode == RESULT_OK && requestCode == LOCATION) {
            // The picker returns a serializable LocationInfo under "locationInfo", and only its
            // name is shown and later sent.
            locationInfo = (LocationInfo) data.getExtras().getSerializable("locationInfo");
            recorder_location.setText(locationInfo.name);
        }
    }
}
