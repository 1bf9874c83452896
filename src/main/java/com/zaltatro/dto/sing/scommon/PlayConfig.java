package com.zaltatro.dto.sing.scommon;

/**
 * Holds raw ints only; the documented defaults are not applied here, since every field starts at 0
 * until set.
 */
public class PlayConfig {

    /**
     * 混音缓冲区设置为的帧数，默认为2
     */
    private int frameCounts;

    /**
     * 是否关闭耳返:1:关闭耳返0:开启耳返
     */
    private int isCloseEarback;
    /**
     * 音量增加系数，默认为3 (音量扭曲)
     */
    private int volumeExtraLevel;
    /**
     *  伴奏编码使用 SLES_SPEC=1,设置为AAC_SPEC,否则不写 0=0/2=5
     */
    private int useSample;

    /**
     * Its meaning is documented on the getter below; 0 and 2 both do nothing, only 1 shows the
     * dialog.
     */
    private int noHeadsetTips;

    /**
     * The recorder preset the audio engine takes, and the accompaniment and voice volumes of rank
     * takes (read by the play-config delegates).
     */
    private int recorderPreset;
    private int rankAccompanyVolume;
    private int rankVoiceVolume;

    /**
     * 混音缓冲区设置为的帧数，默认为2
     */
    public int getFrameCounts() {
        return frameCounts;
    }
    /**
     * 混音缓冲区设置为的帧数，默认为2
     */
    public void setFrameCounts(int frameCounts) {
        this.frameCounts = frameCounts;
    }
    /**
     * 是否关闭耳返:1:关闭耳返0:开启耳返
     */
    public int getIsCloseEarback() {
        return isCloseEarback;
    }
    /**
     * 是否关闭耳返:1:关闭耳返0:开启耳返
     */
    public void setIsCloseEarback(int isCloseEarback) {
        this.isCloseEarback = isCloseEarback;
    }
    /**
     * 音量增加系数，默认为3 (音量扭曲)
     */
    public int getVolumeExtraLevel() {
        return volumeExtraLevel;
    }

    /**
     * 音量增加系数，默认为3 (音量扭曲)
     */
    public void setVolumeExtraLevel(int volumeExtraLevel) {
        this.volumeExtraLevel = volumeExtraLevel;
    }

    /**
     * 伴奏编码使用 SLES_SPEC=1,设置为AAC_SPEC,否则不写 0=0/2=5
     */
    public int getUseSample() {
        return useSample;
    }
    /**
     *  伴奏编码使用 SLES_SPEC=1,设置为AAC_SPEC,否则不写 0=0/2=5
     */
    public void setUseSample(int useSample) {
        this.useSample = useSample;
    }

    /**
     * 弹出无耳机提示对话框的控制器 0：什么也不做，1：弹出 2：什么也不做
     */
    public int getNoHeadsetTips() {
        return noHeadsetTips;
    }
    /**
     * 弹出无耳机提示对话框的控制器 0：什么也不做，1：弹出 2：什么也不做
     */
    public void setNoHeadsetTips(int noHeadsetTips) {
        this.noHeadsetTips = noHeadsetTips;
    }

    public int getRecorderPreset() {
        return recorderPreset;
    }

    public int getRankAccompanyVolume() {
        return rankAccompanyVolume;
    }

    public int getRankVoiceVolume() {
        return rankVoiceVolume;
    }
}
