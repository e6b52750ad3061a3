/*
 * Each start command runs an AsyncTask that reads the "videoPath" extra and finds the matching
 * VideoDbInfo row. The task marks that row "1" and starts the upload. The HTTP callbacks later
 * mark it "-1" or "2" and stop the service. The database handle is opened once in onCreate and
 * shared by every start, while videoPath and videoDbInfo are fields that each start overwrites.
 */
package com.baidu.golf.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.baidu.golf.IApplication;
import com.baidu.golf.bean.VideoDbInfo;
import com.baidu.golf.dbutils.DBCreateUtil;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Uploads the file named by the "videoPath" extra as a multipart POST to Urls.VIDEO_UPLOAD.
 * Progress is recorded in upVideoStatus on the VideoDbInfo row of that file.
 */
public class UploadVideoService extends Service {
    private String Url = Urls.VIDEO_UPLOAD;
    private String videoPath=null;
    private DbUtils mDbUtils=null;
    /**
     * Written by the background task and read by UploadVideo, which copies it into a final local.
     * That way each callback updates the row that was current when its upload began.
     */
    private VideoDbInfo videoDbInfo=null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any onStartCommand, because every lookup and status save goes
        // through this handle.
        mDbUtils= DBCreateUtil.getInstance().getUploadFileDB(this);
    }



    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if(intent==null){
            return super.onStartCommand(intent, flags, startId);
        }else{
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    // The extra is read and the row is looked up on the AsyncTask's worker thread,
                    // keeping the database query off the main thread.
                    videoPath=intent.getStringExtra("videoPath");
                    try {
                        // findFirst returns the first row whose videoFilePath equals the extra. If
                        // the query throws DbException, no status is saved and no upload starts.
                        videoDbInfo=mDbUtils.findFirst(Selector.from(VideoDbInfo.class).where(WhereBuilder.b("videoFilePath", "=", videoPath)));
                        saveStatus(videoDbInfo, "1");//视频正在上传
                        UploadVideo(videoPath);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
            // The default start result is returned at once; the lookup and upload go on in the
            // task.
            return super.onStartCommand(intent, flags, startId);
        }
    }
    public void UploadVideo(String videoPath) {
        final VideoDbInfo info = videoDbInfo;
        RequestParams params = new RequestParams();
        params.setHeader("Accept", "application/json");
        params.addHeader("Cookie", IApplication.getCookieInstance());
        // The file is sent in the multipart field "video" as video/mp4, with action=upload_video
        // as a second field. The request also carries the application cookie and asks for a JSON
        // reply.
        params.addBodyParameter("video", new File(videoPath),"video/mp4");
        params.addBodyParameter("action","upload_video");
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Byte counts are divided by 1024, so 1536000 bytes is logged as 1500kb.
                Log.d("zwb", "uploading bigimages current:" + current/1024 + "kb  total:"+total/1024 + "kb");
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String message) {
                PublicUtils.showText(UploadVideoService.this,"视频发布失败");
                saveStatus(info, "-1");//视频上传失败
                stopSelf();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v("onSuccess:", responseInfo.result);
                PublicUtils.showText(UploadVideoService.this,"onSuccess:" + responseInfo.result);
                saveStatus(info, "2");//视频上传成功
                stopSelf();
            }
        });
    }

    /**
     * saveOrUpdate writes the row whether or not it already exists. A DbException is only printed,
     * so the in-memory status can differ from the stored one.
     */
    private void saveStatus(VideoDbInfo info, String status) {
        info.upVideoStatus = status;
        try {
            mDbUtils.saveOrUpdate(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
