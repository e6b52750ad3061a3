/*
 * Records stat events in a local database and decides when to upload them, keeping the last
 * uploaded row id and upload time in a small JSON cache. insertSimpleStat saves a row, then
 * triggerSimpleStatService checks network, elapsed time and row count before starting
 * SimpleStatService with ACTION_STAT_UPLOAD. That service reads batches through loadSimpleStats
 * starting at getLastId. After a successful send it calls setLastId and deleteSimpleStat. The
 * cache is held in one static field shared by every caller and written back through TinyDB.
 */
package com.baidu.skeleton.stat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.golf.IApplication;
import com.baidu.golf.dbutils.OrmUtils;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.util.NetworkUtils;
import com.baidu.skeleton.util.TinyDB;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 简单统计助手类
 * 
 */
public class SimpleStatHelper {
	public static final int ACTION_STAT_UPLOAD = 1;
	/**
	 * One hour in milliseconds: 60*60*1000 = 3,600,000; an upload starts when more time than this
	 * has passed since the last successful upload.
	 */
	public static final long TRIGGER_UPLOAD_INTERVAL = (60 * 60) * 1000;
	/**
	 * Row count above which an upload starts regardless of elapsed time; the test is strictly
	 * greater, so 201 stored rows trigger but 200 do not.
	 */
	public static final int TRIGGER_UPLOAD_NUMBER = 200;
	/**
	 * Width of the id window loaded per batch; rows are picked by id range, not by a row limit.
	 */
	public static final int MAX_UPLOAD_NUMBER = 50;
	public static final String KEY_LAST_STAT_CACHE = "key_last_stat_cache";
	/**
	 * In-memory copy of the persisted cache, loaded lazily on first access and then changed in
	 * place by setLastId.
	 */
	private static SimpleStatCache mLastStatCache = null;

	public static class SimpleStatCache {
		public long lastTimestamp;
		public int lastId;
	}

	/**
	 * 获取最近统计缓存
	 * 
	 * @return
	 */
	public static SimpleStatCache getLastStatCache() {
		// The stored JSON is read only on first access; after that the same static object is
		// returned. If the string is empty or parses to null, a zeroed instance is used, so this
		// never returns null.
		if (mLastStatCache == null) {
			String statCacheJson = TinyDB.getTinyDBInstance(IApplication.getInstance()).getString(
					KEY_LAST_STAT_CACHE);
			if (!TextUtils.isEmpty(statCacheJson)) {
				mLastStatCache = JsonUtils.fromJson(SimpleStatCache.class, statCacheJson);
			}
			if (mLastStatCache == null) {
				mLastStatCache = new SimpleStatCache();
			}
		}
		return mLastStatCache;
	}

	/**
	 * 设置最近统计缓存值
	 * 
	 * @param statCache
	 */
	public static void setLastStatCache(SimpleStatCache statCache) {
		if (statCache != null) {
			String statCacheJson = JsonUtils.toJson(SimpleStatCache.class, statCache);
			if (!TextUtils.isEmpty(statCacheJson)) {
				TinyDB.getTinyDBInstance(IApplication.getInstance()).putString(
						KEY_LAST_STAT_CACHE, statCacheJson);
			}
		}
	}

	/**
	 * 获取最近一条时间戳
	 * 
	 * @return
	 */
	public static long getLastTimestamp() {
		SimpleStatCache statCache = getLastStatCache();
		return statCache != null ? statCache.lastTimestamp : 0;
	}

	/**
	 * 获取最近一条id值
	 * 
	 * @return
	 */
	public static int getLastId() {
		SimpleStatCache statCache = getLastStatCache();
		return statCache != null ? statCache.lastId : 0;
	}

	/**
	 * 设置最近一条id值
	 * 
	 * @param lastId
	 */
	public static void setLastId(int lastId) {
		// Changes the shared cached object in place, stamps it with the current time and writes it
		// back as JSON, so the in-memory and stored copies agree.
		SimpleStatCache statCache = getLastStatCache();
		statCache.lastId = lastId;
		statCache.lastTimestamp = System.currentTimeMillis();
		setLastStatCache(statCache);
	}

	/**
	 * 启动简单统计服务
	 * 
	 * @param context
	 */
	public static void startSimpleStatService(Context context) {
		if (context != null) {
			LogUtils.d("context=" + context);
			Intent intent = new Intent(context, SimpleStatService.class);
			intent.putExtra("EXTRA_ACTIONS", new int[] {
				ACTION_STAT_UPLOAD
			});
			context.startService(intent);
		}
	}

	/**
	 * 停止简单统计服务
	 * 
	 * @param context
	 */
	public static void stopSimpleStatService(Context context) {
		if (context != null) {
			LogUtils.d("context=" + context);
			context.stopService(new Intent(context, SimpleStatService.class));
		}
	}

	/**
	 * 删除简单统计数据
	 * 
	 * @param context
	 * @param maxId
	 */
	public static void deleteSimpleStat(Context context, int maxId) {
		if (context != null) {
			try {
				LogUtils.d("maxId=" + maxId);
				// Removes every row with id up to and including maxId; errors are only logged.
				OrmUtils.getInstance(context).delete(SimpleStatEntity.class,
						WhereBuilder.b("id", "<=", maxId));
			} catch (Exception e) {
				LogUtils.e("e=" + e);
			}
		}
	}

	/**
	 * 插入简单统计数据
	 * 
	 * @param context
	 * @param eventId
	 * @param eventDesc
	 */
	public static void insertSimpleStat(Context context, String eventId, String eventDesc) {
		// A null context or empty eventId is ignored silently; after a save, the upload condition
		// is checked.
		if (context != null && !TextUtils.isEmpty(eventId)) {
			try {
				LogUtils.d("eventId=" + eventId + ",eventDesc=" + eventDesc);
				OrmUtils.getInstance(context).save(
						SimpleStatEntity.newInstance(eventId, eventDesc));
				triggerSimpleStatService(context);
			} catch (Exception e) {
				LogUtils.e("e=" + e);
			}
		}
	}

	/**
	 * 触发启动简单统计服务
	 * 
	 * @param context
	 */
	private static void triggerSimpleStatService(Context context) {
		try {
			// Nothing starts without network. With a lastTimestamp of 0 (no upload yet), deltaTime
			// equals the current epoch time in milliseconds, far beyond one hour, so the first
			// insert with network starts the service.
			if (NetworkUtils.isNetworkAvailable(context)) {
				long lastTimestamp = getLastTimestamp();
				long deltaTime = (System.currentTimeMillis() - lastTimestamp);
				long statNumber = OrmUtils.getInstance(IApplication.getInstance()).count(
						SimpleStatEntity.class);
				LogUtils.d("deltaTime=" + deltaTime + ",statNumber=" + statNumber);
				if ((statNumber > TRIGGER_UPLOAD_NUMBER) || (deltaTime > TRIGGER_UPLOAD_INTERVAL)) {
					startSimpleStatService(context);
				}
			}
		} catch (Exception e) {
			LogUtils.e("e=" + e);
		}
	}

	/**
	 * 加载简单统计
	 * 
	 * @param context
	 * @param minId
	 * @return
	 */
	public static SimpleStatEntity[] loadSimpleStats(Context context, int minId) {
		SimpleStatEntity[] retData = null;
		if (context != null) {
			try {
				DbUtils db = OrmUtils.getInstance(context);
				// Selects the half-open range [minId, minId + 50) ordered by id; for minId 120
				// that is ids 120 to 169. Returns null rather than an empty array when nothing
				// matches or the query throws.
				WhereBuilder wb = WhereBuilder.b("id", ">=", minId);
				wb.and("id", "<", minId + MAX_UPLOAD_NUMBER);
				List<SimpleStatEntity> resData = db.findAll(Selector.from(SimpleStatEntity.class)
						.where(wb).orderBy("id"));
				if (resData != null && resData.size() > 0) {
					retData = resData.toArray(new SimpleStatEntity[0]);
				}
			} catch (Exception e) {
				LogUtils.e("e=" + e);
			}
		}
		return retData;
	}
}
