/*
 * Turns per-slot pitch values into, for each lyric line, the word index ranges sung off pitch.
 * readPitchFile loads the values, findFileByName locates a pitch file, and buildTrimMap walks
 * fixed 300-unit slots against the line and word timings from LyricData, testing each slot with
 * isOffPitch. A slot cursor carries from line to line, so lines are scanned in order.
 */
package com.zaltatro.ktv.android.record.helper2;

import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.log.SetUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrimMapUtil {

    /**
     * Maps a line index to a flat list of word index pairs, left then right; slot m spans
     * pitchMS[m] to pitchMS[m+1] and uses pitch[m]. Lines with no off-pitch slot, or dropped by
     * the length rule, get no entry.
     */
    public static Map<Integer, List<Integer>> buildTrimMap(LyricData lyricData, ArrayList<Float> pitch) {
        long[] startTime = lyricData.getLineStartTimes();
        //每行歌词的持续时长
        long[] duration = lyricData.getLineDurations();
        //每行歌词每个字符的索引
        long[][] idxOffsetofLine = lyricData.getWordOffsets();
        //每行歌词每个字符的持续时长
        long[][] durationofLine = lyricData.getWordDurations();

        int max = Math.min(startTime.length - 1, duration.length - 1);
        // Example: a last line starting at 9000 with duration 1000 ends at 10000; 10000 / 300 =
        // 33.3 rounds up to 34, giving boundaries 0 to 10200.
        int endMS = (int) Math.ceil((startTime[max] + duration[max]) / 300f);
        List<Float> pitchMS = new ArrayList<>();
        for (int k = 0; k <= endMS; k++) {
            pitchMS.add(k * 300f);
        }

        int now = 0;
        Map<Integer, List<Integer>> trimmingMap = new HashMap<>();
        for (int l = 0; l < startTime.length && l < duration.length && l < idxOffsetofLine.length; l++) {
            boolean isFinal = false;
            if (l == (startTime.length - 1) || l == (duration.length - 1) || l == (idxOffsetofLine.length - 1)) {
                isFinal = true;
            }
            long start = startTime[l];//这句歌词开始的时间
            long end;//这句歌词结束的时间
            if (isFinal) {
                end = startTime[l] + duration[l];
            } else {
                end = startTime[l + 1];
            }

            long[] offsets = idxOffsetofLine[l];//这句歌词每个字符对应的索引
            long[] durations = durationofLine[l];//这句歌词每个字符对应的时长

            List<Integer> trimMark = new ArrayList<>();  //统计一下这行歌词的最左和最右坐标，写入到trimmingMap中

            boolean overtime = false;
            for (int m = now; m < pitchMS.size() - 1 && m < pitch.size(); m++) {

                float p = pitch.get(m);//当前歌词的计算出来的音高
                float pStart = pitchMS.get(m);//当前歌词的计算出来的开始时间
                float pEnd = pitchMS.get(m + 1);//当前歌词的计算出来的结束时间

                //过滤点首行首字前的零散打分点
                if (l == 0 && pEnd < start) {
                    continue;
                }

                if (isFinal && pStart > end) break;
                // The first slot with neither edge inside [start, end] is past the line. If the
                // slot before it ran over the line end, the cursor steps back so that straddling
                // slot is scanned again for the next line.
                if (!(start <= pStart && pStart <= end) && !(start <= pEnd && pEnd <= end)) {
                    //已经出这行歌词范围了
                    if (overtime) {
                        m--;
                    }
                    if (m < 0) {
                        now = 0;
                    } else {
                        now = m;
                    }
                    break;
                }

                if (isOffPitch(p)) {

                    boolean isStart = false, isEnd = false;

                    // Word n spans from its start to the next word's start, so gaps count toward
                    // the earlier word; edges outside every word keep these defaults. Example:
                    // line start 1000, offsets {0, 400, 800}, durations {300, 300, 300}; slot 1300
                    // to 1600 gives left 0 and right 1.
                    int leftBorder = 0, rightBorder = offsets.length - 1;
                    for (int n = 0; n < offsets.length; ++n) {
                        long s = startTime[l] + offsets[n];
                        long e = s + durations[n];
                        long ne;
                        if (n < offsets.length - 1) {
                            ne = startTime[l] + offsets[n + 1];
                        } else {
                            ne = e;
                        }

                        if (pStart >= s && pStart <= ne) {
                            leftBorder = n;
                            isStart = true;
                        }
                        if (pEnd >= s && pEnd <= ne) {
                            rightBorder = n;
                            isEnd = true;
                        }
                        if (isEnd && isStart) {
                            break;
                        }
                    }

                    if (isStart || isEnd) {
                        trimMark.add(leftBorder);
                        trimMark.add(rightBorder);
                    }
                }

                if (pEnd > end) {
                    overtime = true;
                } else {
                    overtime = false;
                }
            }

            if (!trimMark.isEmpty()) {
                // Walks pairs from the back and, when a pair's left equals or directly follows the
                // previous pair's right, removes both to join the ranges. Example: [0, 1, 1, 2] at
                // n = 2 becomes [0, 2].
                for (int n = trimMark.size() - 2; n > 1; n -= 2) {
                    if (trimMark.get(n).equals(trimMark.get(n - 1) + 1) || trimMark.get(n).equals(trimMark.get(n - 1))) {
                        trimMark.remove(n);
                        trimMark.remove(n - 1);
                    }
                }
                boolean bHaveBorder;
                int nBorderCnt = trimMark.size();

                // 至少送300ms 保留的歌词长度
                int nReservedMinLen = 300;
                // A lone range on a line longer than 1500 that touches its first or last word is
                // kept only if its words span at least nReservedMinLen; every other case keeps the
                // line.
                if (nBorderCnt == 2 && duration[l] > 300 * 5) {
                    int l_b = trimMark.get(0);
                    int r_b = trimMark.get(1);
                    if (l_b == 0 || r_b == offsets.length - 1) {
                        long l2 = offsets[l_b];
                        long r2 = offsets[r_b] + durations[r_b];
                        bHaveBorder = r2 - l2 >= nReservedMinLen;
                    } else {
                        bHaveBorder = true;
                    }

                } else {
                    bHaveBorder = true;
                }

                if (bHaveBorder) {
                    trimmingMap.put(l, trimMark);
                }
            }
        }
        return trimmingMap;
    }

    public static boolean isOffPitch(float variance) {
        if (LogUtils.isDebug()) {
            LogUtils.debug("pitchlog", "isTrim deepPitch:" + variance);
        }
        // Negative values are never off pitch; otherwise anything outside the closed band 0.9439
        // to 1.0595 is.
        if (variance < 0) return false;
        return !(0.9439f <= variance && variance <= 1.0595f);
    }


    /**
     * Returns the absolute path of the first entry, in listFiles order, whose name contains name,
     * or an empty string if the directory is missing, empty or has no match.
     */
    public static String findFileByName(String name) {
        if (!FileUtils.isFileExist(KtvConstants.PITCH_FILE_DIR)) {
            return "";
        }

        File file = new ExternalFile(KtvConstants.PITCH_FILE_DIR);

        File[] fileList = file.listFiles();
        if (fileList == null || fileList.length == 0) return "";

        for (File file1 : fileList) {
            if (file1 == null) continue;
            if (file1.getName().contains(name)) {
                return file1.getAbsolutePath();
            }
        }
        return "";
    }


    public static ArrayList<Float> readPitchFile(String pitchFilePath) {
        ArrayList<Float> pitch = new ArrayList<>();
        try (FileInputStream fileInputStream = new FileInputStream(pitchFilePath);
             DataInputStream dataInputStream = new DataInputStream(fileInputStream)) {
            // On an IOException, including a missing file, it logs and returns the values read so
            // far, which may be none.
            while (dataInputStream.available() > 0) {
                float p = SetUtils.readFloat(dataInputStream);
                pitch.add(p);
            }
        } catch (IOException e) {
            LogUtils.e(e);
        }
        return pitch;
    }
}
