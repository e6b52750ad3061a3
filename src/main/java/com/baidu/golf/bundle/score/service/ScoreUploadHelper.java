/*
 * Stores golf score rows for the signed-in user in a local ORM table and starts the background
 * service that syncs them with the server. Writes stamp each row with the current time in
 * localTimestamp. The sync service treats a row whose localTimestamp differs from its
 * serverTimestamp as changed locally. Status 2 marks a row as deleted but not yet synced. Reads
 * filter on the user id held in shared preferences, and every method catches and logs its own
 * exceptions, returning 0 or null instead of throwing.
 */
package com.baidu.golf.bundle.score.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.golf.bundle.score.bean.ScoreEntity;
import com.baidu.golf.dbutils.OrmUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.skeleton.util.NetworkUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class ScoreUploadHelper {

	public static final int ACTION_SCORE_UPLOAD = 1;
	public static final int DEFAULT_PAGE_COUNT = 20;

	/**
	 * Does nothing for a null context; the action extra is what the service dispatches on.
	 */
	public static void startScoreUploadService(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, ScoreUploadService.class);
			intent.putExtra("EXTRA_ACTION_ID", ACTION_SCORE_UPLOAD);
			context.startService(intent);
		}
	}

	public static void stopScoreUploadService(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, ScoreUploadService.class);
			context.stopService(intent);
		}
	}

	/**
	 * A hard delete removes the row at once. A soft delete sets status 2 and a fresh
	 * localTimestamp, so the sync service sees it as changed.
	 */
	public static void deleteScore(Context context, int id, boolean hardDelete) {
		if (context != null) {
			try {
				LogUtils.d("localId=" + id);
				DbUtils dbUtils = OrmUtils.getInstance(context);
				WhereBuilder whereBuilder = WhereBuilder.b("id", "=", id);
				if (hardDelete) {
					dbUtils.delete(ScoreEntity.class, whereBuilder);
				} else {
					// soft delete: mark the row, the upload service syncs and removes it later
					ScoreEntity entity = new ScoreEntity();
					entity.id = id;
					entity.status = 2;
					entity.localTimestamp = System.currentTimeMillis();
					// Only the two named columns are written, so the row's other fields are not
					// overwritten by the blank entity.
					dbUtils.update(entity, "status", "localTimestamp");
				}
			} catch (Exception e) {
				LogUtils.e("e=" + e);
			}
		}
	}

	/**
	 * Returns the local row id, or 0 when the context is null, scoreData is empty or the write
	 * throws. A positive id updates that row; zero or less inserts a new row.
	 */
	public static int saveOrUpdateScore(Context context, int id, int status, String scoreData) {
		int localId = 0;
		if (context != null && !TextUtils.isEmpty(scoreData)) {
			try {
				DbUtils dbUtils = OrmUtils.getInstance(context);
				ScoreEntity entity = null;
				if (id > 0) {
					entity = new ScoreEntity();
					entity.id = id;
					entity.localTimestamp = System.currentTimeMillis();
					entity.scoreData = scoreData;
					entity.status = status;
					// Only these three columns are updated. serverId and serverTimestamp stay as
					// they were, so the row now differs from its server copy and is queued for
					// upload.
					dbUtils.update(entity, "localTimestamp", "scoreData", "status");
					localId = id;
				} else {
					entity = ScoreEntity.newInstance(id, scoreData);
					entity.localTimestamp = System.currentTimeMillis();
					entity.status = status;
					dbUtils.saveOrUpdate(entity);
					// The new id is read back from the entity after the save.
					localId = entity.id;
				}
				LogUtils.d("result=" + localId + ",localId=" + id + ",status=" + status + ",scoreData=" + scoreData);
			} catch (Exception e) {
				LogUtils.e("e=" + e);
			}
		}
		return localId;
	}

	/**
	 * Shared by every caller in the process and kept only in memory, so the throttle starts over
	 * when the process restarts.
	 */
	private static long mLastUploadTime = 0L;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
	 */
	public static final long DELAY_UPLOAD_INTERVAL = 24 * 60 * 60 * 1000L;

	public static void triggerScoreUploadService(Context context, boolean actionNow) {
		try {
			long timestamp = System.currentTimeMillis();
			// The network check comes first, so an offline call does not update mLastUploadTime
			// and does not use up the day's slot.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				return;
			}

			// Without actionNow, a call made 3 hours after the last start returns early; a call
			// made 25 hours later starts the service.
			if (!actionNow) {
				if (timestamp - mLastUploadTime < DELAY_UPLOAD_INTERVAL) {
					return;
				}
			}
			mLastUploadTime = timestamp;
			startScoreUploadService(context);
		} catch (Exception e) {
			LogUtils.e("e=" + e);
		}
	}

	public static ScoreEntity getScore(Context context, int localId) {
		ScoreEntity entity = null;
		if (context != null) {
			try {
				DbUtils dbUtils = OrmUtils.getInstance(context);
				// With no positive id, the query returns the first row of the current user; it
				// sets no ordering.
				if (localId > 0) {
					WhereBuilder whereBuilder = WhereBuilder.b("id", "=", localId);
					entity = (ScoreEntity)dbUtils.findFirst(Selector.from(ScoreEntity.class).where(whereBuilder));
				} else {
					WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", SharePreferencesUtils.getInstance().getUserId());
					entity = (ScoreEntity)dbUtils.findFirst(Selector.from(ScoreEntity.class).where(whereBuilder));
				}
				LogUtils.d("localId=" + localId + ",result=" + entity);
			} catch (Exception e) {
				LogUtils.e("e=" + e);
			}
		}
		return entity;
	}

	/**
	 * Rows are sorted newest first by localTimestamp. Passing true keeps soft-deleted rows, which
	 * the sync service needs.
	 */
	public static List<ScoreEntity> getScores(Context context, boolean includeDeleteFlag) {
		List<ScoreEntity> scoreList = null;
		if (context != null) {
			try {
				DbUtils dbUtils = OrmUtils.getInstance(context);
				WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", SharePreferencesUtils.getInstance().getUserId());
				if (!includeDeleteFlag) {
					whereBuilder.and("status", "<>", 2);
				}
				scoreList = dbUtils.findAll(Selector.from(ScoreEntity.class).where(whereBuilder).orderBy("localTimestamp", true));
			} catch (Exception e) {
				LogUtils.e("e=" + e);
			}
		}
		return scoreList;
	}

	/**
	 * Pages of at most DEFAULT_PAGE_COUNT rows, newest first, skipping soft-deleted rows. Pass 0
	 * for the first page, then the localTimestamp of the previous page's last row.
	 */
	public static List<ScoreEntity> getScoresByTimestamp(Context context, long lastLocalTimestamp) {
		List<ScoreEntity> scoreList = null;
		if (context != null) {
			try {
				DbUtils dbUtils = OrmUtils.getInstance(context);
				WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", SharePreferencesUtils.getInstance().getUserId())
					.and("status", "<>", 2);
				if (lastLocalTimestamp > 0) {
					whereBuilder.and("localTimestamp", "<", lastLocalTimestamp);
				}
				LogUtils.d("whereBuilder=" + whereBuilder.toString());
				scoreList = dbUtils.findAll(Selector.from(ScoreEntity.class).where(whereBuilder).orderBy("localTimestamp", true).limit(DEFAULT_PAGE_COUNT));
			} catch (Exception e) {
				LogUtils.e("e=" + e);
			}
		}
		return scoreList;
	}


}
