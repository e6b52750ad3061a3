/*
 * Maps one scorecard owned by a user to a row in the "scores" table. The card itself is kept as a
 * string in scoreData, next to its server id, local and server timestamps, content URL and status.
 * newInstance reads the current user id from SharePreferencesUtils and uses the given local id as
 * the row id inherited from DbBaseEntity.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.dbutils.DbBaseEntity;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "scores")
public class ScoreEntity extends DbBaseEntity {
    public long   serverTimestamp;
    public long   localTimestamp;

    public int    status;
    public String userId;
    public String serverId;
    public String scoreData;
    public String contentUrl;

    /**
     * The user id is read at call time, so a card made before a user change keeps the earlier id.
     */
    public static ScoreEntity newInstance(int localId, String scoreData) {
        String userId = SharePreferencesUtils.getInstance().getUserId();
        return new ScoreEntity(userId, localId, scoreData);
    }

    /**
     * Leaves every field at its default, so status is 0, which equals STATUS_PROCESSING.
     */
    public ScoreEntity() {
    }

    /**
     * The local id becomes the base entity's id. Timestamps stay 0 and the server fields stay null
     * until they are set.
     */
    public ScoreEntity(String userId, int localId, String scoreData) {
        this.id = localId;
        this.userId = userId;
        this.scoreData = scoreData;
        this.status = ScoreBeans.STATUS_PROCESSING;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getScoreData() {
        return scoreData;
    }

    public void setScoreData(String scoreData) {
        this.scoreData = scoreData;
    }

    public long getLocalTimestamp() {
        return localTimestamp;
    }

    public void setLocalTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ScoreEntity [userId=" + userId + ", serverId=" + serverId
                + ", scoreData=" + scoreData + ", contentUrl=" + contentUrl
                + ", localTimestamp=" + localTimestamp + ", serverTimestamp="
                + serverTimestamp + ", status=" + status + "]";
    }
}
