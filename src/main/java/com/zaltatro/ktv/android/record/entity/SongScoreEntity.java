/*
 * Holds one lyric row's score, real score and final score and passes them between components as a
 * Parcelable; copy gives an independent duplicate.
 */
package com.zaltatro.ktv.android.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SongScoreEntity implements Parcelable {


    /**
     * Leaves all three scores at 0, finalScore included.
     */
    public SongScoreEntity() {

    }

    private int score;
    private int realScore;
    /** The row's score after the run bonus; -1 for a row that is not scored. */
    private int finalScore;

    public int getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(int finalScore) {
        this.finalScore = finalScore;
    }

    /**
     * Copies all three ints into a new instance, so changing the copy leaves this one untouched.
     */
    public SongScoreEntity copy() {
        SongScoreEntity entity = new SongScoreEntity();
        entity.score = score;
        entity.realScore = realScore;
        entity.finalScore = finalScore;
        return entity;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRealScore() {
        return realScore;
    }

    public void setRealScore(int realScore) {
        this.realScore = realScore;
    }

    protected SongScoreEntity(Parcel in) {
        // Reads realScore, score, finalScore in the same order writeToParcel writes them, which
        // differs from the field declaration order; both methods must change together.
        realScore = in.readInt();
        score = in.readInt();
        finalScore = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(realScore);
        dest.writeInt(score);
        dest.writeInt(finalScore);
    }

    public static final Parcelable.Creator<SongScoreEntity> CREATOR = new Parcelable.Creator<SongScoreEntity>() {
        @Override
        public SongScoreEntity createFromParcel(Parcel in) {
            return new SongScoreEntity(in);
        }

        @Override
        public SongScoreEntity[] newArray(int size) {
            return new SongScoreEntity[size];
        }
    };

}
