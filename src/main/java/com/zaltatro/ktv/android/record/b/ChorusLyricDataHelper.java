/*
 * Turns chorus lyric tags or per-line sing roles into mute intervals and lyric sections, and packs
 * them with file paths into a RecordParam for the recorder. buildRecordParam reads tagged sections
 * from a ChorusLyricEntity through collectMuteIntervals. buildLyricSegments merges consecutive
 * lyric lines of one role into runs and fills caller-owned lists through addSegment and
 * addSection. Both paths end in createRecordParam. Interval times are shifted by the given
 * startMs, while sections keep the absolute line times.
 */
package com.zaltatro.ktv.android.record.b;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.util.FileFinder;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChorusLyricDataHelper {
    /**
     * 创建合唱参数
     */
    public static RecordParam buildRecordParam(ChorusLyricEntity lyricEntity, long startMs, ChorusOpusInfo opusInfo, String destPath) {
        // Either input missing yields null rather than a partial RecordParam.
        if (lyricEntity == null || opusInfo == null) {
            return null;
        }
        // Each hash is resolved through FileFinder. In createRecordParam the song's result becomes
        // the accompaniment path and the vocal opus's result becomes accompaniment2.
        String songHash = FileFinder.findFileByName(opusInfo.getSongHash());
        String vocalOpusHash = FileFinder.findFileByName(opusInfo.getVocalOpusHash());
        List<Interval> accompany2MuteIntervals = new ArrayList<Interval>();
        List<Interval> recordMuteIntervals = new ArrayList<Interval>();
        // Both lists start empty and only collectMuteIntervals fills them, so a lyric entity with
        // no muted sections gives a RecordParam with two empty interval lists.
        collectMuteIntervals(lyricEntity, startMs, accompany2MuteIntervals, recordMuteIntervals);
        return createRecordParam(destPath, songHash, vocalOpusHash, accompany2MuteIntervals, recordMuteIntervals);
    }

    /**
     * 搜索所有静音分段
     */
    private static void collectMuteIntervals(ChorusLyricEntity lyricEntity, long startMs, List<Interval> accompany2MuteIntervals, List<Interval> recordMuteIntervals) {
        if (lyricEntity == null) {
            return;
        }
        // Only the first tag of each section is read, and sections with no tags are skipped.
        for (Section section : lyricEntity.getTags()) {
            List<String> tags = section.getTags();
            if (CollectionUtils.isEmpty(tags)) {
                continue;
            }
            String tag = tags.get(0);
            if (tag.equals("0")) {//对唱部分，不静音
                continue;
            }
            // Times are made relative to startMs: a section from 30000 to 35000 ms with startMs
            // 10000 gives an interval from 20000 to 25000. A tag other than 0, 1 or 2 builds an
            // interval that is then dropped.
            Interval interval = new Interval();
            interval.setStartMs(section.getStart() - startMs);
            interval.setEndMs(section.getEnd() - startMs);
            if (tag.equals("1")) {//录制部分，静音
                recordMuteIntervals.add(interval);
            } else if (tag.equals("2")) {//伴唱2，静音
                accompany2MuteIntervals.add(interval);
            }
        }

    }

    /**
     * 构造分段时间标签
     */
    public static void buildLyricSegments(ArrayList<ChorusRecordDepartEntity> tagLst, long startMs, List<Section> sections, List<Interval> accompany2MuteIntervals, List<Interval> recordMuteIntervals) {
        // Each entity is one lyric line: getDepartType is used as its begin time and
        // getDepartNumber as its end time. Consecutive lines of the same role merge into one run,
        // and there are three kinds: I_SING, HE_SING or SHE_SING, and any other role as the duet
        // case. A line of another role closes the open run, so after each step only the current
        // role's run can be open. The loop's leftover run is closed after it.
        int length = tagLst.size();
        ChorusRecordDepartEntity.SingRole curRole;
        // Zero marks a run as not open. A run whose first line begins at 0 ms is therefore
        // reopened by its next line, and a run that never gets a non-zero start is dropped by
        // addSegment or addSection.
        long selfStartMs = 0, selfEndMs = 0;
        long selfBigStartMs = 0;
        long otherStartMs = 0, otherEndMs = 0;
        long otherBigStartMs = 0;
        long duetStartMs = 0, duetEndMs = 0;
        int i = 0;
        // End time of the previous line of any role, used to start each new run halfway into the
        // gap before it.
        long lastLineEnd = 0;
        for (ChorusRecordDepartEntity entity : tagLst) {
            curRole = entity.getSingRole();
            long mergeLineEnd = entity.getDepartNumber();
            //我唱分段
            if (curRole == ChorusRecordDepartEntity.SingRole.I_SING) {
                if (selfStartMs == 0) {
                    if (lastLineEnd > 0) {
                        // Example: the previous line ended at 5000 and this one begins at 6000, so
                        // the run starts at 5500, while selfBigStartMs keeps the raw 6000.
                        selfStartMs = (lastLineEnd + entity.getDepartType()) / 2;
                    } else {
                        selfStartMs = entity.getDepartType();
                    }
                    selfBigStartMs = entity.getDepartType();
                }
                // Each line pushes the run end to the midpoint of the gap to the next line, so
                // adjoining runs meet at the same instant. The last line uses its own end instead.
                // The long cast keeps the sum of two int times from overflowing.
                if (i < length - 1) {
                    ChorusRecordDepartEntity nextEntity = tagLst.get(i + 1);
                    selfEndMs = ((long) entity.getDepartNumber() + nextEntity.getDepartType()) / 2;
                } else {
                    selfEndMs = entity.getDepartNumber();
                }
                lastLineEnd = mergeLineEnd;
                // A switch to I_SING closes the other singer's run, which goes into
                // recordMuteIntervals as well as sections. It also closes any duet run, which only
                // becomes a section.
                if (otherStartMs > 0 && otherEndMs > 0) {
                    if (DebugLog.isDebug) {
                        DebugLog.debug("ChorusLyricDataHelper", "他唱分段结果: StartMs = " + otherStartMs + ", EndMs = " + otherEndMs);
                    }
                    addSegment(sections, recordMuteIntervals, otherBigStartMs, otherStartMs, otherEndMs, "", startMs);
                    otherStartMs = 0;
                    otherEndMs = 0;
                    otherBigStartMs = 0;
                }
                if (duetStartMs > 0 && duetEndMs > 0) {
                    if (DebugLog.isDebug) {
                        DebugLog.debug("ChorusLyricDataHelper", "" + duetStartMs + ", EndMs = " + duetEndMs);
                    }
                    addSection(sections, (int) duetStartMs, (int) duetEndMs, "");
                    duetStartMs = 0;
                    duetEndMs = 0;
                }
            } else if (curRole == ChorusRecordDepartEntity.SingRole.HE_SING || curRole == ChorusRecordDepartEntity.SingRole.SHE_SING) {
                //他唱分段
                if (otherStartMs == 0) {
                    if (lastLineEnd > 0) {
                        otherStartMs = (entity.getDepartType() + lastLineEnd) / 2;
                    } else {
                        otherStartMs = entity.getDepartType();
                    }
                    otherBigStartMs = entity.getDepartType();
                }
                if (i < length - 1) {
                    ChorusRecordDepartEntity nextEntity = tagLst.get(i + 1);
                    otherEndMs = ((long) entity.getDepartNumber() + nextEntity.getDepartType()) / 2;
                } else {
                    otherEndMs = entity.getDepartNumber();
                }
                lastLineEnd = mergeLineEnd;
                // A switch to the other singer closes the local singer's run into
                // accompany2MuteIntervals and sections.
                if (selfStartMs > 0 && selfEndMs > 0) {
                    if (DebugLog.isDebug) {
                        DebugLog.debug("ChorusLyricDataHelper", "我唱分段结果: StartMs = " + selfStartMs + ", EndMs = " + selfEndMs);
                    }
                    addSegment(sections, accompany2MuteIntervals, selfBigStartMs, selfStartMs, selfEndMs, "", startMs);
                    selfStartMs = 0;
                    selfEndMs = 0;
                    selfBigStartMs = 0;
                }
                if (duetStartMs > 0 && duetEndMs > 0) {
                    if (DebugLog.isDebug) {
                        DebugLog.debug("ChorusLyricDataHelper", "" + duetStartMs + ", EndMs = " + duetEndMs);
                    }
                    addSection(sections, (int) duetStartMs, (int) duetEndMs, "");
                    duetStartMs = 0;
                    duetEndMs = 0;
                }
            } else {
                //齐唱分段
                if (duetStartMs == 0) {
                    if (lastLineEnd > 0) {
                        duetStartMs = (lastLineEnd + entity.getDepartType()) / 2;
                    } else {
                        duetStartMs = entity.getDepartType();
                    }
                }
                if (i < length - 1) {
                    ChorusRecordDepartEntity nextEntity = tagLst.get(i + 1);
                    duetEndMs = ((long) entity.getDepartNumber() + nextEntity.getDepartType()) / 2;
                } else {
                    duetEndMs = entity.getDepartNumber();
                }
                lastLineEnd = mergeLineEnd;
                if (selfStartMs > 0 && selfEndMs > 0) {
                    if (DebugLog.isDebug) {
                        DebugLog.debug("ChorusLyricDataHelper", "我唱分段结果: StartMs = " + selfStartMs + ", EndMs = " + selfEndMs);
                    }
                    addSegment(sections, accompany2MuteIntervals, selfBigStartMs, selfStartMs, selfEndMs, "", startMs);
                    selfStartMs = 0;
                    selfEndMs = 0;
                    selfBigStartMs = 0;
                }
                if (otherStartMs > 0 && otherEndMs > 0) {
                    if (DebugLog.isDebug) {
                        DebugLog.debug("ChorusLyricDataHelper", "他唱分段结果: StartMs = " + otherStartMs + ", EndMs = " + otherEndMs);
                    }
                    addSegment(sections, recordMuteIntervals, otherBigStartMs, otherStartMs, otherEndMs, "", startMs);
                    otherStartMs = 0;
                    otherEndMs = 0;
                    otherBigStartMs = 0;
                }
            }
            i++;
        }
        // Flushes the run the last line left open; the calls for runs that are not open do nothing
        // because of the zero checks.
        addSegment(sections, accompany2MuteIntervals, selfBigStartMs, selfStartMs, selfEndMs, "", startMs);
        addSegment(sections, recordMuteIntervals, otherBigStartMs, otherStartMs, otherEndMs, "", startMs);
        addSection(sections, (int) duetStartMs, (int) duetEndMs, "");
    }

    /**
     * Writes one closed run twice: into intervals with times shifted by startMs, and into sections
     * with absolute times narrowed to int.
     */
    private static void addSegment(List<Section> sections, List<Interval> intervals, long otherBigStartMs, long otherStartMs, long otherEndMs, String flag, long startMs) {
        if (!(otherStartMs > 0 && otherEndMs > 0)) {
            return;
        }
        Interval interval = new Interval();
        interval.setStartMs(otherStartMs - startMs);
        interval.setEndMs(otherEndMs - startMs);
        intervals.add(interval);
        addSection(sections, (int) otherStartMs, (int) otherEndMs, flag);
    }

    /**
     * Each section carries a one-element tag list, and a run with a non-positive start or end is
     * skipped.
     */
    private static void addSection(List<Section> sections, int startMs, int endMs, String tag) {
        if (startMs > 0 && endMs > 0) {
            List<String> flags = new ArrayList<String>();
            flags.add(tag);
            sections.add(new Section(startMs, endMs, flags));
        }
    }

    /**
     * 创建内部合唱参数
     */
    public static RecordParam createRecordParam(String destPath, String accompanyPath, String accompany2Path, List<Interval> accompany2MuteIntervals, List<Interval> recordMuteIntervals) {
        // The format type is always set to 1 here.
        RecordParam params = new RecordParam();
        params.setDestpath(destPath);
        params.setAccompany(accompanyPath);
        params.setAccompany2(accompany2Path);
        params.setFormattype(1);
        params.setAccompany2MuteIntervals(accompany2MuteIntervals);
        params.setRecordMuteIntervals(recordMuteIntervals);
        return params;
    }

}
