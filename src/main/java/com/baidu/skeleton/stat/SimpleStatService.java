/*
 * Uploads stored stat rows in batches on the IntentService worker thread. onHandleIntent reads the
 * int array extra "EXTRA_ACTIONS" and runs the upload step for each ACTION_STAT_UPLOAD entry. That
 * step loads the next id window through SimpleStatHelper and posts it. On success it records the
 * last id, deletes the sent rows and starts the service again, so batches repeat until none remain
 * or a request fails.
 */
package com.baidu.skeleton.stat;

import android.app.IntentService;
import android.content.Intent;

import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.net.HttpResponseData;
import com.lidroid.xutils.util.LogUtils;

/**
 * 简单统计服务
 * 
 */
public class SimpleStatService extends IntentService {
	private static final String TAG = SimpleStatService.class.getName();

	public SimpleStatService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d(".");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d(".");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtils.d("intent=" + intent);
		int[] activityActions = intent.getIntArrayExtra("EXTRA_ACTIONS");
		for (int index = 0; index < activityActions.length; index++) {
			LogUtils.d(String.format("action[%d]=%d", index, activityActions[index]));
			switch (activityActions[index]) {
				case SimpleStatHelper.ACTION_STAT_UPLOAD:
					onActionStatNotify();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 响应请求数据处理
	 * 
	 * @param maxId
	 * @param resData
	 */
	private void onResponseData(int maxId, HttpResponseData resData) {
		if (HttpResponseData.isSuccessResonse(resData)) {
			SimpleStatHelper.setLastId(maxId);
			SimpleStatHelper.deleteSimpleStat(this, maxId);
			SimpleStatHelper.startSimpleStatService(this);
		}
	}

	/**
	 * 通知统计操作
	 */
	private void onActionStatNotify() {
		SimpleStatEntity[] stats = SimpleStatHelper.loadSimpleStats(this, SimpleStatHelper.getLastId());
		if (stats != null && stats.length > 0) {
			try {
				// Rows come back ordered by id, so the last element holds the highest id sent; it
				// becomes the new lastId and the delete bound.
				int maxId = stats[stats.length - 1].id;
				String param = HttpRequestParam.toJson(SimpleStatInfo.newInstance(stats));
				// The request blocks on first() until a response arrives; exceptions are only
				// logged, leaving rows and lastId unchanged for a later attempt.
				onResponseData(maxId, HttpRequestManager.getGolfService().sendReport(param).toBlocking().first());
			} catch (Exception e) {
				LogUtils.d("e=" + e);
			}
		}
	}
}
