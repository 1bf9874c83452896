/*
 * Holds one timed span of a sung track and reduces the raw pitch samples collected for it to a
 * single pitch value. Samples are appended with addSample, and computePitch then overwrites the
 * pitch given to the constructor, so it should run after sampling is done. clearSamples empties
 * the list so the same span can be sampled again.
 */
package com.zaltatro.ktv.android.record.entity;

import java.util.ArrayList;
import java.util.List;

public class PitchTrack {

    private long startTime;
    private long endTime;
    private int minPitch;
    private int maxPitch;
    private int pitch; // 计算结果
    private List<Integer> samples;

    public PitchTrack(long startTime, long endTime, int pitch, int minPitch, int maxPitch) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.pitch = pitch;
        this.minPitch = minPitch;
        this.maxPitch = maxPitch;
        samples = new ArrayList<Integer>();
    }

    public void addSample(int value) {
        samples.add(value);
    }

    public void clearSamples() {
        samples.clear();
    }

    /**
     * 根据采样值计算该痕迹跨度的唱歌音调
     */
    public void computePitch() {
        // With no samples, the pitch passed to the constructor is kept.
        if (samples.size() == 0) {
            return;
        }
        // -5 only marks that no non-zero sample has been seen yet; it never becomes the result,
        // because all-zero input takes the zero branch.
        int firstSample = -5;
        int zeroCount = 0;
        int nonZeroCount = 0;
        int value;
        for (int i = 0; i < samples.size(); i++) {
            value = samples.get(i);
            if (value == 0) {
                zeroCount += 1;
            } else {
                if (firstSample == -5) {
                    firstSample = samples.get(i);
                }
                nonZeroCount += 1;
            }
        }
        // A span that is 30% or more silent counts as unvoiced. For example, [0,5,7,6] gives 1/4 =
        // 0.25 and a pitch of 5, while [0,5,0,7] gives 0.5 and a pitch of 0.
        if (zeroCount * 1.0f / (nonZeroCount + zeroCount) >= 0.3f) {
            pitch = 0;
        } else {
            pitch = firstSample;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }
}
