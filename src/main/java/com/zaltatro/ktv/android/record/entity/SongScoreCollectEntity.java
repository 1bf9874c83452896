/*
 * Gathers the scoring results of one recording (per-row score maps for the whole song and for the
 * trimmed take, averages and counts, record times, rank settings, the pitch list) and carries them
 * between components as a Parcelable. writeToParcel and the Parcel constructor must agree on
 * order, and the reader tolerates parcels that stop early: the completion flag, the volume flag
 * and the trimming block each fall back to defaults when their bytes are absent. realStartTime,
 * recordTotalTime and pitchFromType stay out of the parcel and arrive at their Java defaults.
 */
package com.zaltatro.ktv.android.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.song.newsongs.SongPitchList;

import java.util.HashMap;
import java.util.Map;

public class SongScoreCollectEntity implements Parcelable {
    private long realStartTime;
    private long recordTotalTime;

    public long getRealStartTime() {
        return realStartTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public long getRecordTotalTime() {
        return recordTotalTime;
    }

    public void setRecordTotalTime(long recordTotalTime) {
        this.recordTotalTime = recordTotalTime;
    }

    public boolean getIsCompleteRecord() {
        return isCompleteRecord;
    }

    public void setIsCompleteRecord(boolean isCompleteRecord) {
        this.isCompleteRecord = isCompleteRecord;
    }

    private boolean isCompleteRecord;



    private float realAverageScore;
    public float getRealAverageScore() {
        return realAverageScore;
    }

    public void setRealAverageScore(float realAverageScore) {
        this.realAverageScore = realAverageScore;
    }

    private float averageScore;

    private int realScoreCount;


    private int scoreCount;

    private int scoreLyricRows;


    /**
     * Starts at -1 until setRecordStartTime stores a time; it is parcelled, so the receiver also
     * sees -1 when no time was set.
     */
    private long recordStartTime = -1;
    private long recordEndTime;


    public Map<String, Float> getScoreRankSetting() {
        return scoreRankSetting;
    }

    public void setScoreRankSetting(Map<String, Float> scoreRankSetting) {
        this.scoreRankSetting = scoreRankSetting;
    }

    /**
     * Parcelled with writeMap and read back with readHashMap, so any Map implementation set here
     * arrives as a HashMap.
     */
    private Map<String, Float> scoreRankSetting;



    /**
     * 乐谱
     */
    private SongPitchList songPitchList;


    /** Set when the singing volume stayed outside the scored range for most of the take. */
    private boolean volumeOutside;

    public boolean isVolumeOutside() {
        return volumeOutside;
    }

    public void setVolumeOutside(boolean volumeOutside) {
        this.volumeOutside = volumeOutside;
    }

    public SongScoreCollectEntity() {
    }

    public SongPitchList getSongPitchList() {
        return songPitchList;
    }

    public void setSongPitchList(SongPitchList songPitchList) {
        this.songPitchList = songPitchList;
    }

    /** Where the pitch list came from (the pitch source type it was loaded with); not parcelled. */
    private int pitchFromType;

    public int getPitchFromType() {
        return pitchFromType;
    }

    public void setPitchFromType(int pitchFromType) {
        this.pitchFromType = pitchFromType;
    }

    public int getScoreLyricRows() {
        return scoreLyricRows;
    }

    public void setScoreLyricRows(int scoreLyricRows) {
        this.scoreLyricRows = scoreLyricRows;
    }

    public Map<Integer, SongScoreEntity> getScoreMap() {
        return scoreMap;
    }

    public void setScoreMap(Map<Integer, SongScoreEntity> scoreMap) {
        this.scoreMap = scoreMap;
    }

    /**
     * Integer keys map to SongScoreEntity values, which writeMap flattens through their own
     * Parcelable code.
     */
    private Map<Integer, SongScoreEntity> scoreMap;

    /** The scores of the trimmed take, kept beside those of the whole song. */
    private Map<Integer, SongScoreEntity> trimmingScoreMap;
    private float trimmingAverageScore;
    private int trimmingScoreCount;

    public Map<Integer, SongScoreEntity> getTrimmingScoreMap() {
        return trimmingScoreMap;
    }

    public void setTrimmingScoreMap(Map<Integer, SongScoreEntity> trimmingScoreMap) {
        this.trimmingScoreMap = trimmingScoreMap;
    }

    public float getTrimmingAverageScore() {
        return trimmingAverageScore;
    }

    public void setTrimmingAverageScore(float trimmingAverageScore) {
        this.trimmingAverageScore = trimmingAverageScore;
    }

    public int getTrimmingScoreCount() {
        return trimmingScoreCount;
    }

    public void setTrimmingScoreCount(int trimmingScoreCount) {
        this.trimmingScoreCount = trimmingScoreCount;
    }

    public float getAverageScore() {
        return averageScore;
    }


    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    public int getRealScoreCount() {
        return realScoreCount;
    }

    public void setRealScoreCount(int realScoreCount) {
        this.realScoreCount = realScoreCount;
    }

    public int getScoreCount() {
        return scoreCount;
    }

    public void setScoreCount(int scoreCount) {
        this.scoreCount = scoreCount;
    }

    public long getRecordStartTime() {
        return recordStartTime;
    }

    public void setRecordStartTime(long recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    public long getRecordEndTime() {
        return recordEndTime;
    }

    public void setRecordEndTime(long recordEndTime) {
        this.recordEndTime = recordEndTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is fixed: new values belong after the trimming block and must be read in the
        // constructor behind a dataAvail() check, like the last ones, so shorter parcels still
        // read.
        dest.writeFloat(realAverageScore);
        dest.writeFloat(averageScore);
        dest.writeInt(realScoreCount);
        dest.writeInt(scoreCount);
        dest.writeMap(scoreMap);
        dest.writeInt(scoreLyricRows);
        dest.writeLong(recordStartTime);
        dest.writeLong(recordEndTime);
        dest.writeMap(scoreRankSetting);
        dest.writeParcelable(songPitchList,flags);
        // Booleans go as single bytes, 1 or 0, and are read back as != 0.
        dest.writeByte((byte) (isCompleteRecord?1:0));
        dest.writeByte((byte) (volumeOutside ? 1 : 0));
        dest.writeFloat(trimmingAverageScore);
        dest.writeInt(trimmingScoreCount);
        dest.writeMap(trimmingScoreMap);
    }

    protected SongScoreCollectEntity(Parcel in) {
        realAverageScore = in.readFloat();
        averageScore = in.readFloat();
        realScoreCount = in.readInt();
        scoreCount = in.readInt();
        // The app's class loader is used so that custom value types such as SongScoreEntity
        // resolve when the map is read.
        scoreMap = in.readHashMap(SongScoreEntity.class.getClassLoader());
        scoreLyricRows = in.readInt();
        recordStartTime=in.readLong();
        recordEndTime=in.readLong();
        // String keys and Float values are built-in Parcel types, so no app class loader is needed
        // here, unlike for scoreMap.
        scoreRankSetting= in.readHashMap(HashMap.class.getClassLoader());
        // SongPitchList's own class loader lets the parcelled pitch list resolve its class.
        songPitchList=in.readParcelable(SongPitchList.class.getClassLoader());
        // 读取失败时按完整录制处理
        try{
            // The caught exception is printed and the flag set to true, and the reads after it
            // still run.
            isCompleteRecord= in.readByte() != 0;
        }catch (IllegalStateException e){
            isCompleteRecord=true;
            e.printStackTrace();
        }
        // && skips the read when no bytes remain, so volumeOutside stays false for a parcel that
        // ends after the completion flag.
        volumeOutside = in.dataAvail() > 0 && in.readByte() != 0;
        // The trimming average, count and map are read together only when data remains; otherwise
        // the average and count stay 0 and the map stays null.
        if (in.dataAvail() > 0) {
            trimmingAverageScore = in.readFloat();
            trimmingScoreCount = in.readInt();
            trimmingScoreMap = in.readHashMap(SongScoreEntity.class.getClassLoader());
        }

    }

    /**
     * Android finds CREATOR by name; it delegates to the Parcel constructor above.
     */
    public static final Parcelable.Creator<SongScoreCollectEntity> CREATOR = new Parcelable.Creator<SongScoreCollectEntity>() {
        @Override
        public SongScoreCollectEntity createFromParcel(Parcel in) {
            return new SongScoreCollectEntity(in);
        }

        @Override
        public SongScoreCollectEntity[] newArray(int size) {
            return new SongScoreCollectEntity[size];
        }
    };

}
