/*
 * Plain bean holding a user id, a dbt id and a kvmap string for a sync-info upload; @Keep stops
 * code shrinking from removing or renaming the class and its members.
 */
package com.weltaria.syncInfo;

import androidx.annotation.Keep;

@Keep
class DBTSyncInfoUploadRequest {
    private String userId;
    private String dbtId;
    private String kvmap;

    public String getDbtId() {
        return dbtId;
    }

    public String getKvmap() {
        return kvmap;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setKvmap(String kvmap) {
        this.kvmap = kvmap;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Every field is printed single-quoted, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "DBTSyncInfoUploadRequest{" +
                "userId=\'" + userId + '\'' +
                ", dbtId=\'" + dbtId + '\'' +
                ", kvmap=\'" + kvmap + '\'' +
                '}';
    }
}
