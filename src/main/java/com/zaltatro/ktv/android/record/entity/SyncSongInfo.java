/*
 * Plain holder of song fields copied from a SongInfo, used for syncing. Getters smooth over
 * missing data: names and the hash key come back as empty strings instead of null, the hash key is
 * lowercased, and the tagged name falls back to the plain name.
 */
package com.zaltatro.ktv.android.record.entity;

import android.text.TextUtils;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 同步用的歌曲信息
 *
 */
public class SyncSongInfo {

    private int Id;

    private String songName;
    private String songNameWithTag;

    private int songId;

    private int singerId;
    private String singerName;

    private int krcId;

    private int playTime;

    private String hashKey;

    public SyncSongInfo() {
    }

    /**
     * A null source leaves every field at its default, meaning zero ids and null strings, which
     * the getters turn into empty text.
     */
    public SyncSongInfo(SongInfo songInfo) {
        if (songInfo != null) {
            Id = songInfo.getId();
            songId = songInfo.getSongId();
            songName = songInfo.getSongName();
            songNameWithTag = songInfo.getSongNameWithTag();
            singerId = songInfo.getSingerId();
            singerName = songInfo.getSingerName();
            krcId = songInfo.getKrcId();
            playTime = songInfo.getPlayTime();
            hashKey = songInfo.getHashKey();
        }
    }

    public String getSongNameWithTag() {
        // An empty or null tagged name falls back to songName, which may itself be null here,
        // unlike in getSongName.
        return TextUtils.isEmpty(songNameWithTag) ? songName : songNameWithTag;
    }

    // songId不小于1000000000的视为p2p歌曲
    public boolean isP2pSong() {
        // The boundary is inclusive: 1000000000 counts, 999999999 does not.
        return songId >= 1000000000;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getSongName() {
        return songName == null ? "" : songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getSingerId() {
        return singerId;
    }

    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }

    public String getSingerName() {
        return singerName == null ? "" : singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public int getKrcId() {
        return krcId;
    }

    public void setKrcId(int krcId) {
        this.krcId = krcId;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getHashKey() {
        // Lowercased on every read, so callers always see one case; for example, "AB12" reads as
        // "ab12".
        return TextUtils.isEmpty(hashKey) ? "" : hashKey.toLowerCase();
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }
}
