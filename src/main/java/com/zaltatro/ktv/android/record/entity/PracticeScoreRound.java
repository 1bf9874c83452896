/*
 * Collects pitch samples for one time span of a practice segment and reduces them to a single
 * score with computeScore.
 */
package com.zaltatro.ktv.android.record.entity;

import java.util.ArrayList;
import java.util.List;

public class PracticeScoreRound {

    private long startTime;
    private long endTime;
    private int score;

    private int segmentIndex;

    private int segmentCount;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }


    public int getScore() {
        return score;
    }

    public PracticeScoreRound(long startTime, long endTime, int score, int segmentIndex, int segmentCount) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.score = score;
        this.segmentIndex = segmentIndex;
        this.segmentCount = segmentCount;
        // The list is created here, so addPitch and clearPitches work on any constructed instance.
        pitches = new ArrayList<>();
    }

    private List<Integer> pitches;

    public void addPitch(int pitch) {
        pitches.add(pitch);
    }

    public void clearPitches() {
        pitches.clear();
    }

    /**
     * 0音的比例达到30%时分数设为0，否则取第一个非0音
     */
    public void computeScore() {
        // With no samples, the score passed to the constructor is kept.
        if (pitches.size() == 0) {
            return;
        }
        int zeroCount = 0;
        int realCount = 0;
        int realPitch = -5;
        for (int index = 0; index < pitches.size(); index += 1) {
            if (pitches.get(index) == 0) {
                zeroCount += 1;
            } else {
                if (realPitch == -5) {
                    realPitch = pitches.get(index);
                }
                realCount += 1;
            }
        }
        // Example: samples 0, 5, 7, 6 give one zero in four, ratio 0.25, so the score becomes 5,
        // the first non-zero sample; samples 0, 5, 0, 7 give 0.5 and a score of 0. An all-zero
        // list gives ratio 1, so the -5 marker is never stored as the score.
        if ((zeroCount * 1f / (zeroCount + realCount)) >= 0.3f) {
            score = 0;
        } else {
            score = realPitch;
        }
    }
}
