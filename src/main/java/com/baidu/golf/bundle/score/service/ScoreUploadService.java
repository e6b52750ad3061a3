/*
 * Syncs the local score table with the server on the service's worker thread, in two phases. The
 * first phase fetches every server card and inserts or refreshes local rows. The second phase
 * walks all local rows, including soft-deleted ones: it prunes some locally and uploads the rest
 * in batches of up to ten, writing the returned server ids and timestamps back. A row counts as in
 * sync when its localTimestamp equals its serverTimestamp, and both phases keep that rule. If any
 * row was added, updated or deleted, an event is posted on the default EventBus.
 */
package com.baidu.golf.bundle.score.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.golf.bundle.score.bean.AllCardsParam;
import com.baidu.golf.bundle.score.bean.AllCardsResponse;
import com.baidu.golf.bundle.score.bean.MultiAddParam;
import com.baidu.golf.bundle.score.bean.MultiAddResponse;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreEntity;
import com.baidu.golf.dbutils.OrmUtils;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.skeleton.event.ScoreUploadEvent;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.util.JsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;

public class ScoreUploadService extends IntentService {

	private static final String TAG = ScoreUploadService.class.getName();

	public ScoreUploadService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtils.d("intent=" + intent);
		// An intent without the extra reads as 0 and is ignored.
		int actionId = intent.getIntExtra("EXTRA_ACTION_ID", 0);
		LogUtils.d("actionId=" + actionId);
		switch (actionId) {
		case ScoreUploadHelper.ACTION_SCORE_UPLOAD:
			onActionScoreUpload();
			break;
		default:
			break;
		}
	}

	private void onActionScoreUpload() {
		int totalAddFromServer = 0;
		int totalUpdateFromServer = 0;
		try {
			boolean remoteResult = false;
			int totalAddToServer = 0;
			int totalUpdateToServer = 0;
			int totalDeleteFromDb = 0;
			// Collects every serverId the server returned; the second phase uses it to prune local
			// rows the server no longer has.
			List<String> remoteServerIdList = new ArrayList<String>();
			DbUtils dbUtils = OrmUtils.getInstance(this);
			WhereBuilder whereBuilder = null;

			String userId = SharePreferencesUtils.getInstance().getUserId();
			String allCardsParamStr = HttpRequestParam.toJson(new AllCardsParam());
			Response<AllCardsResponse> allCardsResponse = HttpRequestManager.getGolfService().getAllScoreCardsSync(allCardsParamStr).execute();
			if (allCardsResponse != null && allCardsResponse.isSuccess()) {
				AllCardsResponse allCardsData = allCardsResponse.body();
				if (allCardsData != null && allCardsData.data != null && allCardsData.data.scorecards != null) {
					// A failed fetch, or an answer without the card list, leaves this false, so rows
					// missing from the server are not pruned on this run.
					remoteResult = true;
					int totalRemoteHolesCount = allCardsData.data.scorecards.length;
					for (int i = 0; i < totalRemoteHolesCount; ++i) {
						ScoreBeans.HolesData remoteHolesData = allCardsData.data.scorecards[i];
						String remoteServerId = remoteHolesData.serverId;
						int remoteStatus = remoteHolesData.status;
						// A timestamp that does not parse becomes 0, so it is never newer than a
						// stored one.
						long remoteServerTimestamp = CommonUtils.parseLong(remoteHolesData.serverTimestamp, 0L);
						String remoteContentUrl = remoteHolesData.contentUrl;
						remoteServerIdList.add(remoteServerId);

						ScoreEntity scoreEntity = null;
						whereBuilder = WhereBuilder.b("userId", "=", userId).and("serverId", "=", remoteServerId);
						scoreEntity = (ScoreEntity)dbUtils.findFirst(Selector.from(ScoreEntity.class).where(whereBuilder));
						// A card with no local row is inserted with both timestamps equal, so the
						// second phase will not upload it back.
						if (scoreEntity == null) {
							LogUtils.d("add: serverId=" + remoteServerId + ",serverTimestamp=" + remoteServerTimestamp + ",HolesData=" + remoteHolesData);
							ScoreEntity em = ScoreEntity.newInstance(0, JsonUtils.toJson(ScoreBeans.HolesData.class, remoteHolesData));
							em.serverTimestamp = remoteServerTimestamp;
							em.localTimestamp = remoteServerTimestamp;
							em.serverId = remoteServerId;
							em.contentUrl = remoteContentUrl;
							em.status = remoteStatus;
							dbUtils.save(em);
							++totalAddFromServer;
						} else if (remoteServerTimestamp > scoreEntity.serverTimestamp && scoreEntity.serverTimestamp == scoreEntity.localTimestamp) {
							LogUtils.d("update: serverId=" + remoteServerId + ",serverTimestamp=" + remoteServerTimestamp + ",HolesData=" + remoteHolesData);
							scoreEntity.serverTimestamp = remoteServerTimestamp;
							scoreEntity.localTimestamp = remoteServerTimestamp;
							scoreEntity.scoreData = JsonUtils.toJson(ScoreBeans.HolesData.class, remoteHolesData);
							scoreEntity.contentUrl = remoteContentUrl;
							scoreEntity.status = remoteStatus;
							dbUtils.update(scoreEntity, "localTimestamp", "serverTimestamp", "contentUrl", "scoreData", "status");
							++totalUpdateFromServer;
						} else if (remoteServerTimestamp > scoreEntity.serverTimestamp) {
							// changed on both sides; local copy is kept
							LogUtils.d("conflict: serverId=" + remoteServerId + ",serverTimestamp=" + remoteServerTimestamp + ",scoreEntity=" + scoreEntity);
						}
					}
				}
			}

			// Soft-deleted rows are included so their deletion can be sent or applied.
			List<ScoreEntity> scoreList = ScoreUploadHelper.getScores(this, true);
			if (scoreList != null) {
				List<ScoreEntity> processingScores = new ArrayList<ScoreEntity>();
				final int MAX_MULTI_ADD_PROCESSING = 10;
				for (int i = 0; i < scoreList.size(); ++i) {
					ScoreEntity entity = scoreList.get(i);
					// A row never uploaded has no serverId. If it is soft-deleted it is simply
					// removed; otherwise it is queued as a new card.
					if (TextUtils.isEmpty(entity.serverId)) {
						if (entity.status == 2) {
							whereBuilder = WhereBuilder.b("id", "=", entity.id);
							dbUtils.delete(ScoreEntity.class, whereBuilder);
							++totalDeleteFromDb;
						} else {
							processingScores.add(entity);
						}
					} else if (entity.localTimestamp != entity.serverTimestamp) {
						processingScores.add(entity);
					} else if (remoteResult && !remoteServerIdList.contains(entity.serverId)) {
						whereBuilder = WhereBuilder.b("id", "=", entity.id);
						dbUtils.delete(ScoreEntity.class, whereBuilder);
						++totalDeleteFromDb;
					}
					// A batch is sent when it reaches ten rows, or at the last row if any are
					// pending. If 23 rows all qualify, the requests carry 10, 10 and 3 cards.
					if (processingScores.size() == MAX_MULTI_ADD_PROCESSING || (processingScores.size() > 0 && i == scoreList.size() - 1)) {
						ScoreBeans.HolesData holesDataArray[] = null;
						List<ScoreBeans.HolesData> holesDataList = new ArrayList<ScoreBeans.HolesData>();
						for (int j = 0; j < processingScores.size(); ++j) {
							ScoreEntity se = processingScores.get(j);
							// A row whose scoreData does not parse is left out of the request and of
							// processingScores, so the results still match the rows by index.
							ScoreBeans.HolesData hd = JsonUtils.fromJson(ScoreBeans.HolesData.class, se.scoreData);
							if (hd != null) {
								// Only the delete mark is copied into the payload; any other
								// status comes from the stored JSON.
								if (se.status == 2) {
									hd.status = se.status;
								}
								hd.serverId = se.serverId;
								holesDataList.add(hd);
								LogUtils.d("localId=" + se.id + ",serverId=" + se.serverId + ",HolesData=" + hd);
							} else {
								// Stepping j back keeps the loop on the element that moved into
								// the removed slot.
								processingScores.remove(j--);
							}
						}
						if (holesDataList.size() > 0) {
							holesDataArray = new ScoreBeans.HolesData[holesDataList.size()];
							holesDataArray = holesDataList.toArray(holesDataArray);
							String multiParamStr = HttpRequestParam.toJson(new MultiAddParam(holesDataArray));
							Response<MultiAddResponse> multiResponse = HttpRequestManager.getGolfService().doMultiAddCard(multiParamStr).execute();
							if (multiResponse != null && multiResponse.isSuccess()) {
								MultiAddResponse multiAddResponse = multiResponse.body();
								if (multiAddResponse != null && multiAddResponse.data != null) {
									// Results are matched to processingScores by position, so this
									// relies on the server answering in request order. Items that
									// did not succeed keep their differing timestamps and are
									// retried on the next run.
									for (int k = 0; k < multiAddResponse.data.length; ++k) {
										ScoreBeans.MultiAddData multiData = multiAddResponse.data[k];
										LogUtils.d("multiData=" + multiData);
										if (multiData.isSucceed()) {
											ScoreEntity se = processingScores.get(k);
											if (TextUtils.isEmpty(se.serverId)) {
												se.serverId = multiData.serverId;
												se.serverTimestamp = CommonUtils.parseLong(multiData.serverTimestamp, 0L);
												// Equal timestamps mark the row as in sync for later
												// runs.
												se.localTimestamp = se.serverTimestamp;
												se.contentUrl = multiData.contentUrl;
												dbUtils.update(se, "localTimestamp", "serverTimestamp", "serverId", "contentUrl");
												++totalAddToServer;
											} else {
												se.serverTimestamp = CommonUtils.parseLong(multiData.serverTimestamp, 0L);
												se.localTimestamp = se.serverTimestamp;
												se.contentUrl = multiData.contentUrl;
												dbUtils.update(se, "localTimestamp", "serverTimestamp", "contentUrl");
												++totalUpdateToServer;
												// A soft-deleted row is removed locally only after
												// the server has accepted it.
												if (se.status == 2) {
													whereBuilder = WhereBuilder.b("id", "=", se.id);
													dbUtils.delete(ScoreEntity.class, whereBuilder);
													++totalDeleteFromDb;
												}
											}
										}
									}
								}
							}
						}
						// Cleared after every flush, even when the request failed; those rows are
						// still out of sync in the table.
						processingScores.clear();
					}
				}
			}
			LogUtils.d("addFromServer=" + totalAddFromServer + ",updateFromServer=" + totalUpdateFromServer + ",addToServer=" + totalAddToServer + ",updateToServer=" + totalUpdateToServer + ",deleteFromDb=" + totalDeleteFromDb);
			if (totalAddFromServer > 0 ||
				totalUpdateFromServer > 0 ||
				totalAddToServer > 0 ||
				totalUpdateToServer > 0 ||
				totalDeleteFromDb > 0) {
				// Posted only when this run changed something.
				EventBus.getDefault().post(
						ScoreUploadEvent.createScoreUploadEvent(this, 1));
			}
		} catch (Exception e) {
			// Any exception ends the run. Changes already written stay in place, and no event is
			// posted.
			LogUtils.d("e=" + e);
		}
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

}
