/*
 * Builds the recording settings for a duet take and turns a timed list of sing-part segments into
 * tagged lyric sections and mute intervals. buildSections merges consecutive segments of the same
 * kind into runs whose edges sit at the midpoints of the gaps to their neighbours. Each run
 * becomes a Section tagged "0" (sung together), "1" (the other singer, so the user's recording is
 * muted) or "2" (the user, so the reference vocal is muted). Runs tagged "1" and "2" are also
 * added to a caller list as Intervals shifted back by the offset. collectMuteIntervals reads
 * sections with the same tag scheme into the two mute lists that buildRecordParam stores in a
 * RecordParam, along with the accompaniment and reference-vocal file paths. createRecordParam
 * fills the same fields from values the caller already has.
 */
package com.zaltatro.ktv.android.record.chorus;

import android.text.TextUtils;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ParseUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.file.AccompanyFileHelper;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.share.VolumeParamParser;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

import java.util.ArrayList;
import java.util.List;

public class ChorusLyricHelper {

    /**
     * 录音参数
     */
    public static RecordParam buildRecordParam(ChorusLyricEntity lyricEntity, long offset, ChorusOpusInfo opus, String destPath) {

        // Stays null when opus is null, so the method returns null in that case. That is also why
        // the lyric block below checks opus again before it touches recordParam.
        RecordParam recordParam = null;

        String accompanyHash = "";
        //伴奏
        String playerOpusHash = "";// 参考唱hash

        if (opus != null){
            recordParam = new RecordParam();
            // Both locals hold whatever AccompanyFileHelper.getFilePath returns for the song hash
            // and the vocal-opus hash, not the raw hashes.
            accompanyHash = AccompanyFileHelper.getFilePath(opus.getSongHash());
            playerOpusHash = AccompanyFileHelper.getFilePath(opus.getVocalOpusHash());

            //获取录音效果
            recordParam.tuningValue = opus.getTuningValue();
            recordParam.extEffect = opus.getExtEffect();

            // The ratio stays at 1 unless the pitch string is non-empty, parses into a
            // VolumeParameter, and carries a non-empty chorus_voice_ratio. Only then is that text
            // parsed as a double.
            double volratio = 1;
            String opusPitch = opus.getPitch();

            if (!TextUtils.isEmpty(opusPitch)) {
                VolumeParameter paramentity = VolumeParamParser.parse(opusPitch);
                if (paramentity != null) {
                    String chorus_voice_ratio = paramentity
                            .getChorus_voice_ratio();
                    if (!TextUtils.isEmpty(chorus_voice_ratio)) {
                        volratio = ParseUtils.parseDouble(chorus_voice_ratio);
                    }
                }
            }
            recordParam.volRatio = volratio;
            recordParam.setDestpath(destPath);
            recordParam.setAccompany(accompanyHash);//伴奏
            recordParam.setAccompany2(playerOpusHash);//参考唱
            // Same format type that createRecordParam sets.
            recordParam.setFormattype(10);
        }



        //分解歌词
        if (lyricEntity != null && opus != null){

            //参考唱静默区间列表
            List<Interval> accompany2MuteIntervals = new ArrayList<Interval>();
            //录音静默区间列表
            List<Interval> recordMuteIntervals = new ArrayList<Interval>();

            // Both lists start empty and are filled in place. With no tagged sections, the
            // RecordParam gets two empty lists rather than nulls.
            collectMuteIntervals(lyricEntity, offset, accompany2MuteIntervals, recordMuteIntervals);
            recordParam.setAccompany2MuteIntervals(accompany2MuteIntervals);
            recordParam.setRecordMuteIntervals(recordMuteIntervals);

        }

        return recordParam;

    }

    /**
     * Only the first tag of each section counts, and sections whose tag list is empty are skipped.
     * "0" is skipped, "1" goes to the recording mute list, "2" goes to the reference-vocal mute
     * list, and any other tag builds an Interval that is then dropped. Times are shifted back by
     * offset: a section from 12000 to 15000 with offset 2000 gives an interval from 10000 to
     * 13000. The list returned by getTags is iterated directly, so it must not be null.
     */
    private static void collectMuteIntervals(ChorusLyricEntity lyricEntity,
                                             long offset, List<Interval> accompany2MuteIntervals,
                                             List<Interval> recordMuteIntervals) {

        if (lyricEntity != null) {
            List<Section> sections = lyricEntity.getTags();
            Interval interval = null;
            List<String> tags = null;
            String tag = null;
            for (Section section : sections) {
                tags = section.getTags();

                if (!CollectionUtils.isEmpty(tags)) {

                    tag = tags.get(0);

                    if (tag.equals("0")) {//合唱
                        continue;
                    }
                    interval = new Interval();
                    interval.setStartMs(section.getStart() - offset);
                    interval.setEndMs(section.getEnd() - offset);

                    if (tag.equals("1")) {
                        // 1是录音静音区间
                        recordMuteIntervals.add(interval);
                    } else if (tag.equals("2")) {
                        // 2是参考唱静音区间
                        accompany2MuteIntervals.add(interval);
                    }
                }
            }
        }
    }

    public static void buildSections(ArrayList<ChorusRecordDepartEntity> departList, long offset,
                                     List<Section> sections, List<Interval> iMusicInterval, List<Interval> heMusicInterval) {
        long iMusicStartMs = 0;
        long heMusicStartMs = 0;
        long theDuetSingStartMs = 0;
        long theDuetSingEndMs = 0;

        long iMusicEndMs = 0;
        long heMusicEndMs = 0;

        long iMusicStartRawMs = 0;
        long heMusicStartRawMs = 0;

        long endMs = 0;//前一段结束时间
        int departListSize = departList.size();
        for (int i=0; i<departListSize; i++) {
            ChorusRecordDepartEntity departEntity = departList.get(i);
            ChorusRecordDepartEntity.SingType specialType = departEntity.getSingType();
            if (specialType == ChorusRecordDepartEntity.SingType.I_SING){//我唱部分

                //记录开始时间
                //有前一段时取两段之间的中点
                if (iMusicStartMs == 0) {
                    // Only the first segment of a run sets its start, and later segments of the
                    // same kind just extend the end. With a previous segment, the start is the
                    // midpoint of the gap: previous end 3000 and start 4000 give 3500. Because 0
                    // is the sentinel, a run whose start is still 0 is never emitted. The next
                    // same-kind segment recomputes that start.
                    iMusicStartMs = endMs > 0 ? (endMs + departEntity.getStartTime()) / 2 : departEntity.getStartTime();
                    iMusicStartRawMs = departEntity.getStartTime();
                }

                if (i < departListSize - 1){
                    ChorusRecordDepartEntity nextSingEntity = departList.get(i + 1);
                    // The end is the midpoint between this segment's end and the next segment's
                    // start, whatever kind the next segment is. The sum is done in long after the
                    // cast. On the last segment, the end is the segment's own end.
                    iMusicEndMs = ((long) departEntity.getEndTime() + nextSingEntity.getStartTime()) / 2;
                }else {
                    iMusicEndMs = departEntity.getEndTime();
                }

                //记录当前结束时间，用于下次运算
                endMs = departEntity.getEndTime();

                // An "I" segment cuts off any open other-singer run. That run is written as a "1"
                // section and a record-mute interval, and its three values are reset to 0 so a
                // later other-singer segment opens a new run.
                if (heMusicStartMs > 0 && heMusicEndMs > 0){//我唱段落会掐断她/他唱段落

                    if (DebugLog.isDebug) {
                        DebugLog.log("ChorusLyricDataHelper", "他唱分段结果: StartMs = " + heMusicStartMs + ", EndMs = " + heMusicEndMs);
                    }

                    //录音静音段
                    addIntervalSection(sections, heMusicInterval, heMusicStartRawMs, heMusicStartMs, heMusicEndMs, "1", offset);

                    heMusicStartMs = 0;
                    heMusicEndMs = 0;
                    heMusicStartRawMs = 0;
                }

                //数据放进去后，清掉原先记录的合唱数据
                if (theDuetSingStartMs > 0 && theDuetSingEndMs > 0){
                    if (DebugLog.isDebug){
                        DebugLog.log("ChorusLyricDataHelper", "合唱分段结果: StartMs = " + theDuetSingStartMs + ", EndMs = " + theDuetSingEndMs);
                    }
                    // Together runs only become a Section, never an Interval, so neither side is
                    // muted there. The long times are narrowed to int for Section.
                    addSection(sections, (int) theDuetSingStartMs, (int) theDuetSingEndMs, "0");
                    theDuetSingStartMs = 0;
                    theDuetSingEndMs = 0;
                }
            }else if (specialType == ChorusRecordDepartEntity.SingType.HE_SING
                    || specialType == ChorusRecordDepartEntity.SingType.SHE_SING
                    || specialType == ChorusRecordDepartEntity.SingType.IT_SING){//他唱部分

                //记录开始时间
                //有前一段时取两段之间的中点
                if (heMusicStartMs == 0) {
                    // Same midpoint rule as for the user's run: previous end 6000 and start 7000
                    // give 6500.
                    heMusicStartMs = endMs > 0 ? (departEntity.getStartTime() + endMs) / 2 : departEntity.getStartTime();
                    heMusicStartRawMs = departEntity.getStartTime();
                }

                if (i < departListSize - 1){
                    ChorusRecordDepartEntity nextSingEntity = departList.get(i + 1);
                    heMusicEndMs = ((long) departEntity.getEndTime() + nextSingEntity.getStartTime()) / 2;
                }else {
                    heMusicEndMs = departEntity.getEndTime();
                }

                //记录当前结束时间，用于下次运算
                endMs = departEntity.getEndTime();


                // An other-singer segment closes the user's open run as a "2" section plus a
                // reference-vocal mute interval.
                if (iMusicStartMs > 0 && iMusicEndMs > 0){
                    //第一人声(我自己)
                    if (DebugLog.isDebug) {
                        DebugLog.log("ChorusLyricDataHelper", "我唱分段结果: StartMs = " + iMusicStartMs + ", EndMs = " + iMusicEndMs);
                    }
                    //参考唱静音段
                    addIntervalSection(sections, iMusicInterval, iMusicStartRawMs, iMusicStartMs, iMusicEndMs, "2", offset);
                    iMusicStartMs = 0;
                    iMusicEndMs = 0;
                    iMusicStartRawMs = 0;
                }

                //数据放进去后，清掉原先记录的合唱数据
                if (theDuetSingStartMs > 0 && theDuetSingEndMs > 0){
                    if (DebugLog.isDebug) {
                        DebugLog.log("ChorusLyricDataHelper", "合唱分段结果: StartMs = " + theDuetSingStartMs + ", EndMs = " + theDuetSingEndMs);
                    }
                    addSection(sections, (int) theDuetSingStartMs, (int) theDuetSingEndMs, "0");
                    theDuetSingStartMs = 0;
                    theDuetSingEndMs = 0;
                }
            }else{//其余段落都按合唱处理


                //记录开始时间
                //有前一段时取两段之间的中点
                if (theDuetSingStartMs == 0) {//合唱
                    // Any kind other than I_SING, HE_SING, SHE_SING or IT_SING lands here and is
                    // treated as singing together.
                    theDuetSingStartMs = endMs > 0 ? (departEntity.getStartTime() + endMs) / 2 : departEntity.getStartTime();
                }

                if (i < departListSize - 1){
                    ChorusRecordDepartEntity nextSingEntity = departList.get(i + 1);
                    theDuetSingEndMs = ((long) departEntity.getEndTime() + nextSingEntity.getStartTime()) / 2;
                }else {
                    theDuetSingEndMs = departEntity.getEndTime();
                }

                //记录当前结束时间，用于下次运算
                endMs = departEntity.getEndTime();

                //数据放进去后，清掉原先记录的我唱数据
                if (iMusicStartMs > 0 && iMusicEndMs > 0){
                    //第一人声(我自己)
                    if (DebugLog.isDebug) {
                        DebugLog.log("ChorusLyricDataHelper", "我唱分段结果: StartMs = " + iMusicStartMs + ", EndMs = " + iMusicEndMs);
                    }
                    //参考唱静音段
                    addIntervalSection(sections, iMusicInterval, iMusicStartRawMs, iMusicStartMs, iMusicEndMs, "2", offset);
                    iMusicStartMs = 0;
                    iMusicEndMs = 0;
                    iMusicStartRawMs = 0;
                }
                if (heMusicStartMs > 0 && heMusicEndMs > 0){//合唱段落会掐断他唱段落
                    if (DebugLog.isDebug) {
                        DebugLog.log("ChorusLyricDataHelper", "他唱分段结果: StartMs = " + heMusicStartMs + ", EndMs = " + heMusicEndMs);
                    }
                    //录音静音段
                    addIntervalSection(sections, heMusicInterval, heMusicStartRawMs, heMusicStartMs, heMusicEndMs, "1", offset);
                    heMusicStartMs = 0;
                    heMusicEndMs = 0;
                    heMusicStartRawMs = 0;
                }
            }

        }

        //插入末尾数据
        if (iMusicStartMs > 0 && iMusicEndMs > 0){
            addIntervalSection(sections, iMusicInterval, iMusicStartRawMs, iMusicStartMs, iMusicEndMs, "2", offset);
        }

        if (heMusicStartMs > 0 && heMusicEndMs > 0){
            addIntervalSection(sections, heMusicInterval, heMusicStartRawMs, heMusicStartMs, heMusicEndMs, "1", offset);
        }

        if (theDuetSingStartMs > 0 && theDuetSingEndMs > 0){
            addSection(sections, (int) theDuetSingStartMs, (int) theDuetSingEndMs, "0");
        }
    }

    /**
     * Emits nothing unless both bounds are positive. The Interval is shifted back by offset, but
     * the Section keeps the unshifted times. With offset 2000, a run from 3500 to 6500 gives
     * interval 1500–4500 and section 3500–6500.
     */
    private static void addIntervalSection(List<Section> sections, List<Interval> iMusicInterval,
                                              long startRawMs, long startMs, long endMs, String tag, long offset) {
        if (startMs > 0 && endMs > 0){

            Interval interval = new Interval();
            interval.setStartMs(startMs - offset);
            interval.setEndMs(endMs - offset);
            iMusicInterval.add(interval);

            addSection(sections, (int) startMs, (int) endMs, tag);
        }
    }

    /**
     * Adds a Section whose tag list holds the single tag, and silently skips it when either bound
     * is zero or negative.
     */
    private static void addSection(List<Section> sections, int startMs, int endMs, String tag) {
        if (startMs > 0 && endMs > 0){
            List<String> iTags = new ArrayList<String>();
            iTags.add(tag);
            sections.add(new Section(startMs,
                    endMs, iTags));
        }
    }

    /**
     * 录音参数
     */
    public static RecordParam createRecordParam(String destPath, String accompany,String playerOpusHash,
                                                List<Interval> accompany2MuteIntervals, List<Interval> recordMuteIntervals) {

        // Unlike buildRecordParam, this sets no tuning value, effect or volume ratio. The mute
        // lists are passed straight to the setters, and no null check is made on any argument.
        RecordParam recordParam = new RecordParam();
        recordParam.setDestpath(destPath);
        recordParam.setAccompany(accompany);//伴奏
        recordParam.setAccompany2(playerOpusHash);//参考唱
        recordParam.setFormattype(10);
        recordParam.setAccompany2MuteIntervals(accompany2MuteIntervals);
        recordParam.setRecordMuteIntervals(recordMuteIntervals);

        return recordParam;

    }
}
