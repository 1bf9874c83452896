/*
 * Holds an int isNeedUpdate with three song hashes, starting with isNeedUpdate at 1 and each hash
 * as an empty string rather than null.
 */
package com.zaltatro.dto.sing.song.songs;

/**
 * SongUpdatesInfo  更新信息
 */
public class SongUpdatesInfo {
    private int isNeedUpdate = 1;
    /**
     * The setters accept null, so the non-null defaults hold only until a hash is set.
     */
    private String hashKey = "";
    private String suitHash = "";
    private String composeHash = "";

    public void setIsNeedUpdate(int isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public int getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setComposeHash(String composeHash) {
        this.composeHash = composeHash;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public String getComposeHash() {
        return composeHash;
    }

    public String getHashKey() {
        return hashKey;
    }

    public String getSuitHash() {
        return suitHash;
    }

    public void setSuitHash(String suitHash) {
        this.suitHash = suitHash;
    }
}
