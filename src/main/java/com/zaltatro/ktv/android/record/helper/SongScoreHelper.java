/*
 * Grades singing scores into the letters SSS, SS, S, A, B and C, and turns a grade into a label,
 * icon resource, tip text or share text. Thresholds come from the static cached map when it holds
 * a key, else from defaults of 95, 90, 80, 70 and 50; that map is the only shared state, so
 * callers set it before grading. Per-song threshold maps are saved as encrypted JSON files that
 * expire after three days. Score payloads are packed and unpacked as encrypted "_" or "key:score"
 * strings, or as Base64 JSON. Lyric rows are located for a playback time, and rows are counted
 * against pitch coverage or chorus segments.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.player.kugouplayer.Lencryption;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.share.ShareHelper3;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * 歌曲打分的工具类
 */
public class SongScoreHelper {
    /**
     * Read by every grading call; null means all defaults apply. Only the keys "SSS", "SS", "S",
     * "A" and "B" are consulted, each as a minimum average score.
     */
    private static Map<String, Float> cacheScoreRankSettingMap;

    /**
     * 缓存的评分级别设置信息
     * @param scoreRankSettingMap
     */
    public static void setCacheScoreRankSettingMap(
            Map<String, Float> scoreRankSettingMap) {
        // Stores the caller's map reference, not a copy, so later changes the caller makes to that
        // map change grading too.
        SongScoreHelper.cacheScoreRankSettingMap = scoreRankSettingMap;
    }

    public static Map<String, Float> getCacheScoreRankSettingMap() {
        return cacheScoreRankSettingMap;
    }

    /**
     * Declared from the highest grade to the lowest, and each label equals the constant's name.
     */
    public static enum ScoreLevel {
        SSS("SSS"), SS("SS"), S("S"), A("A"), B("B"), C("C");
        private String label;

        public String getLabel() {
            return label;
        }

        private ScoreLevel(String label) {
            this.label = label;
        }
    }

    /**
     * 根据平均得分获取等级
     * 
     * @param averageScore
     */
    public static String getScoreRankByAverageScore(float averageScore) {
        // With default thresholds, an average of 85 fails 95 and 90 but passes 80, so the result
        // is "S".
        ScoreLevel leve = getScoreLevelEnum(averageScore);
        return leve.getLabel();
    }

    public static ScoreLevel getScoreLevelEnum(float averageScore) {
        return getScoreLevelEnum(averageScore, null);
    }

    /**
     * 获取得分等级
     * 
     * @param averageScore
     * @return
     */
    public static ScoreLevel getScoreLevelEnum(float averageScore, String level) {
        // An explicit level string wins over the score when it matches a label exactly, case
        // included. An unknown or null label falls through to grading by score.
        if (level != null) {
            ScoreLevel[] levels = ScoreLevel.values();
            for (ScoreLevel t : levels) {
                if (t.getLabel().equals(level)) {
                    return t;
                }
            }
        }
        ScoreLevel leve = ScoreLevel.C;
        // Each threshold keeps its default unless the cached map contains that key, so a partial
        // map overrides only some grades.
        float minSL = 95;
        if (cacheScoreRankSettingMap != null) {
            if (cacheScoreRankSettingMap.containsKey("SSS")) {
                minSL = cacheScoreRankSettingMap.get("SSS");
            }
        }
        float minSSL = 90;
        if (cacheScoreRankSettingMap != null) {
            if (cacheScoreRankSettingMap.containsKey("SS")) {
                minSSL = cacheScoreRankSettingMap.get("SS");
            }
        }
        float minLS = 80;
        if (cacheScoreRankSettingMap != null) {
            if (cacheScoreRankSettingMap.containsKey("S")) {
                minLS = cacheScoreRankSettingMap.get("S");
            }
        }
        float minLA = 70;
        if (cacheScoreRankSettingMap != null) {
            if (cacheScoreRankSettingMap.containsKey("A")) {
                minLA = cacheScoreRankSettingMap.get("A");
            }
        }

        float minLB = 50;
        if (cacheScoreRankSettingMap != null) {
            if (cacheScoreRankSettingMap.containsKey("B")) {
                minLB = cacheScoreRankSettingMap.get("B");
            }
        }

        // Thresholds are tested from the highest grade down and the first one met wins. If a
        // custom map is not in descending order, the higher grade still takes precedence.
        if (averageScore >= minSL) {
            leve = ScoreLevel.SSS;
        } else if (averageScore >= minSSL) {
            leve = ScoreLevel.SS;
        } else if (averageScore >= minLS) {
            leve = ScoreLevel.S;
        } else if (averageScore >= minLA) {
            leve = ScoreLevel.A;
        } else if (averageScore >= minLB) {
            leve = ScoreLevel.B;
        } else
            leve = ScoreLevel.C;
        return leve;
    }

    public static String getLevel(float averageScore) {
        return getLevel(averageScore, null);
    }

    public static String getLevel(String score) {
        // The score is 0 here, so a label that matches no grade is graded as score 0, which gives
        // "C" under the defaults.
        return getLevel(0, score);
    }

    public static String getLevel(float averageScore, String score) {
        String level = "C";

        // Maps the resolved grade back to its label; the result always equals the grade's
        // getLabel().
        ScoreLevel leve = getScoreLevelEnum(averageScore, score);
        if (leve == ScoreLevel.SSS) {
            level = "SSS";
        } else if (leve == ScoreLevel.SS) {
            level = "SS";
        } else if (leve == ScoreLevel.S) {
            level = "S";
        } else if (leve == ScoreLevel.A) {
            level = "A";
        } else if (leve == ScoreLevel.B) {
            level = "B";
        }
        return level;
    }

    @Deprecated
    public static int getLevelForSmallIconRest(float averageScore) {
        // Delegates with no level string, so the grade comes from the score alone.
        return getLevelForSmallIconRest(averageScore, null);
    }

    /**
     * The middle-sized level icon for the score, or for the level name when given.
     */
    public static int getLevelForMidIconRest(float averageScore, String score) {
        // Uses the same grade resolution as the other icon lookups, and falls back to the C icon
        // for any grade not listed below.
        ScoreLevel level = getScoreLevelEnum(averageScore, score);
        int rest = com.zaltatro.ktv.ResourceIds.DrawableRes.midLevelC;
        if (level == ScoreLevel.SSS) {
            rest = com.zaltatro.ktv.ResourceIds.DrawableRes.midLevelSss;
        } else if (level == ScoreLevel.SS) {
            rest = com.zaltatro.ktv.ResourceIds.DrawableRes.midLevelSs;
        } else if (level == ScoreLevel.S) {
            rest = com.zaltatro.ktv.ResourceIds.DrawableRes.midLevelS;
        } else if (level == ScoreLevel.A) {
            rest = com.zaltatro.ktv.ResourceIds.DrawableRes.midLevelA;
        } else if (level == ScoreLevel.B) {
            rest = com.zaltatro.ktv.ResourceIds.DrawableRes.midLevelB;
        }
        return rest;
    }

    public static int getLevelForSmallIconRest(float averageScore, String score) {

        // The selection order matches getScoreLevelEnum, and the starting value covers grade C.
        ScoreLevel leve = getScoreLevelEnum(averageScore, score);
        // 小图标的 drawable 资源 id
        int img = 2130840645;
        if (leve == ScoreLevel.SSS) {
            img = 2130840648;
        } else if (leve == ScoreLevel.SS) {
            img = 2130840647;
        } else if (leve == ScoreLevel.S) {
            img = 2130840646;
        } else if (leve == ScoreLevel.A) {
            img = 2130840643;
        } else if (leve == ScoreLevel.B) {
            img = 2130840644;
        }
        return img;
    }

    public static Map<String, Float> getScoreRankSetting(Context context,
            int songId) {
        // Returns null when the file is missing, expired or unreadable. An expired file is also
        // deleted in the same call.
        String filePath = getScoreRankSettingPath(context, songId);
        File file = new File(filePath);
        Map<String, Float> rankMap = null;
        if (file.exists()) {
            // 这里判断文件时间和当前的差值是否超过3天
            long createTime = file.lastModified();
            // Three days is 259,200,000 ms, which still fits in an int, so the int multiplication
            // here does not overflow before it is widened to long.
            if (System.currentTimeMillis() - createTime >= 3 * 24 * 60 * 60
                    * 1000) {
                file.delete();
            } else {
                // The file holds the encrypted text written by saveScoreRankSetting, not plain
                // JSON.
                String json = FileUtils.readText(filePath, "UTF-8");
                rankMap = parseScoreRankSetting(json);
            }
        }
        return rankMap;
    }

    private static Map<String, Float> parseScoreRankSetting(String json) {
        Map<String, Float> rankMap = null;
        if (json != null) {
            // 解密
            String key = decrypt(json);
            if (key != null) {
                Gson gson = new Gson();
                // If fromJson throws, this empty map is what gets returned. Otherwise it is
                // replaced by Gson's result, which can itself be null for blank input.
                rankMap = new HashMap<String, Float>();
                try {
                    rankMap = gson.fromJson(key,
                            new TypeToken<Map<String, Float>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rankMap;
    }

    /**
     * Returns null for malformed Base64. The NO_WRAP flag matches encodeBase64, so the two
     * round-trip.
     */
    private static String decodeBase64(String base7) {
        byte[] result = null;
        try {
            result = Base64.decode(base7, Base64.NO_WRAP);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return null;
        }
        String resultString = null;
        try {
            resultString = new String(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * If serialization throws, json stays null and encrypt(null) returns null, so
     * saveScoreRankSetting then writes nothing.
     */
    private static String encryptScoreRankSetting(Map<String, Float> rankMap) {
        String json = null;
        Gson gson = new Gson();
        try {
            json = gson.toJson(rankMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 加密
        String key = encrypt(json);
        return key;
    }

    private static String encodeBase64(String str) {
        // getBytes() with no argument uses the platform default charset, which is UTF-8 on
        // Android, and the Base64 output is pure ASCII.
        byte[] result = Base64.encode(str.getBytes(), Base64.NO_WRAP);
        String resultString = "";
        try {
            resultString = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    public static void saveScoreRankSetting(Context context,
            Map<String, Float> rankMap, int songId) {
        // A null map is ignored, and the previous file, if any, is left as it was.
        if (rankMap != null) {
            String filePath = getScoreRankSettingPath(context, songId);
            String json = encryptScoreRankSetting(rankMap);
            if (json != null) {
                FileUtils.writeText(json, filePath);
            }
        }
    }

    private static String getScoreRankSettingPath(Context context, int songId) {
        // Falls back to the cache dir when the files dir is unavailable. For song 123 the path is
        // <dir>/ScoreRank/score_rank.setting_123.
        File outpath = context.getApplicationContext().getFilesDir();
        String filePathName = "";
        if (null == outpath) {
            outpath = context.getCacheDir();
        }
        filePathName = outpath.getPath();
        String sub = filePathName + File.separator + "ScoreRank";
        return sub + File.separator + "score_rank.setting_" + songId;
    }

    public static String getLevelTipsText(Context context, float averageScore) {
        String tip = "";
        // The grade uses only the cached thresholds, with no label override. SSS and SS share one
        // tip array.
        ScoreLevel leve = getScoreLevelEnum(averageScore);
        String[] tips = null;
        if (leve == ScoreLevel.SSS || leve == ScoreLevel.SS) {
            tips = context.getResources().getStringArray(com.zaltatro.ktv.R.array.ktv_score_tips_ss);
        } else if (leve == ScoreLevel.S) {
            tips = context.getResources().getStringArray(com.zaltatro.ktv.R.array.ktv_score_tips_s);
        } else if (leve == ScoreLevel.A) {
            tips = context.getResources().getStringArray(com.zaltatro.ktv.R.array.ktv_score_tips_a);
        } else if (leve == ScoreLevel.B) {
            tips = context.getResources().getStringArray(com.zaltatro.ktv.R.array.ktv_score_tips_b);
        } else {
            tips = context.getResources().getStringArray(com.zaltatro.ktv.R.array.ktv_score_tips_c);
        }
        if (tips != null) {
            int size = tips.length;
            Random rand = new Random();
            // A new random index is drawn on every call, so repeated calls for the same score can
            // return different tips.
            int index = rand.nextInt(size);
            if (index < size) {
                tip = tips[index];
            }
        }
        return tip;
    }

    public static int getLevelForIconRest(float averageScore) {

        // Resolves the grade by score alone and defaults to the C drawable.
        ScoreLevel leve = getScoreLevelEnum(averageScore);
        int img = com.zaltatro.ktv.R.drawable.ktv_score_level_c;
        if (leve == ScoreLevel.SSS) {
            img = com.zaltatro.ktv.R.drawable.ktv_score_level_sss;
        } else if (leve == ScoreLevel.SS) {
            img = com.zaltatro.ktv.R.drawable.ktv_score_level_ss;
        } else if (leve == ScoreLevel.S) {
            img = com.zaltatro.ktv.R.drawable.ktv_score_level_s;
        } else if (leve == ScoreLevel.A) {
            img = com.zaltatro.ktv.R.drawable.ktv_score_level_a;
        } else if (leve == ScoreLevel.B) {
            img = com.zaltatro.ktv.R.drawable.ktv_score_level_b;
        }
        return img;
    }

    /**
     * 获取相似度
     *
     * @param averageScore
     * @return
     */
    public static String getSimility(float averageScore) {
        // Rounds the score to a whole number and appends "%". For 50.4: 0.504 times 100 is 50.4,
        // which rounds to 50; divided by 100 that is 0.5, times 100 is 50, giving "50%".
        int per = (int) ((float) Math.round(averageScore / 100 * 100) / 100 * 100);
        return per + "%";
    }

    /**
     * 是不是大于等于S的等级
     * 
     * @param levelString
     * @return true 大于等于S级 否则不是
     */
    public static boolean isLargerSLevel(String levelString) {
        // Null gives false. Any other string is resolved with score 0, so an unknown label is
        // graded as a score of 0.
        boolean result = false;
        if (levelString != null) {
            ScoreLevel leve = getScoreLevelEnum(0, levelString);
            result = leve == ScoreLevel.S || leve == ScoreLevel.SS
                    || leve == ScoreLevel.SSS;
        }
        return result;
    }

    public static String getScoreShareText(Context context, String level,
            String songName) {
        String tip = "";
        // Only grades S and above get share text; every other grade returns the empty string.
        if (isLargerSLevel(level)) {
            String[] tips = context.getResources().getStringArray(com.zaltatro.ktv.R.array.ktv_score_share_texts);
            int size = tips.length;
            Random rand = new Random();
            int index = rand.nextInt(size);
            if (index < size) {
                String format = tips[index];
                // The chosen format string receives two arguments, the normalized grade label and
                // then the song name.
                tip = String.format(format, getLevel(level), songName);
            }
        }

        return tip;
    }

    /**
     * 加密平均分数据
     * 
     * @return key类似于 ：1.0_3.534545_songName
     */
    public static String encryAverageScore(float score, float averageScore,
            String songName) {
        // For example, 1.0, 3.5 and "Song" become "1.0_3.5_Song" before encryption.
        // decryptAverageScore splits on "_", so a song name containing "_" comes back only up to
        // its first underscore.
        StringBuilder sb = new StringBuilder();
        sb.append(score).append("_").append(averageScore).append("_")
                .append(songName);
        return encrypt(sb.toString());
    }

    /**
     * 加密失败时返回原文
     */
    private static String encrypt(String text) {
        // A null input returns null. An encoder result that is null or empty also leaves the
        // original text in place.
        String key = text;
        if (text != null) {
            try {
                // The UTF-8 bytes and their length go to the encoder, and the encoded bytes are
                // read back as a UTF-8 string.
                byte[] resultData = Lencryption.encode(text.getBytes("UTF-8"),
                        text.getBytes("UTF-8").length);
                if (resultData != null && resultData.length != 0)
                    key = new String(resultData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                if (DebugLog.isDebug)
                    DebugLog.error("SongScoreHelper", "encryAverageScore加密失败");
                e.printStackTrace();
            }
        }
        return key;
    }

    /**
     * 解密平均分数据 按照一次名字加密解密 averageScore_相似度_songName
     * songName不一定有
     * @param text
     * @return
     */
    @Deprecated
    public static float[] decryptAverageScore(String text) {
        // Delegates with no extra array, so any song name in the payload is dropped.
        return decryptAverageScore(text, null);
    }

    /**
     * 解密平均分数据 按照一次名字加密解密 averageScore_相似度_songName
     * songName不一定有
     * @param text
     * @param extra 存在时第一个元素写入 songName
     * @return
     */
    public static float[] decryptAverageScore(String text,
            final String[] extra) {
        String json = decrypt(text);
        // Stays {0, 0} when decryption fails. Fields that are present are parsed with -1f passed
        // as the fallback value.
        float result[] = new float[] { 0, 0 };
        if (json != null) {
            String[] key = json.split("_");
            int split = key.length;
            if (split > 0) {
                result[0] = StringUtils.parseFloat(key[0], -1f);
            }
            if (split > 1) {
                result[1] = StringUtils.parseFloat(key[1], -1f);
            }
            // extra[0] is written only when the caller supplies a non-empty array and the payload
            // has a third "_" part.
            if (extra != null && extra.length > 0 && split > 2) {
                extra[0] = key[2];
            }
        }
        return result;
    }

    /**
     * Returns null for null input, an empty result or any thrown failure. parseScoreRankSetting,
     * decryptAverageScore and toScoreMap all treat null as failure.
     */
    private static String decrypt(String text) {
        String json = null;

        if (text != null) {
            try {
                byte[] resultData = Lencryption.decode(text.getBytes("UTF-8"),
                        text.getBytes("UTF-8").length);
                if (resultData != null && resultData.length != 0)
                    json = new String(resultData, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                json = null;
            } catch (Exception e) {
                if (DebugLog.isDebug)
                    DebugLog.error("SongScoreHelper", "decryptAverageScore解密失败");
                e.printStackTrace();
                json = null;
            } catch (UnsatisfiedLinkError e) {
                if (DebugLog.isDebug)
                    DebugLog.error("SongScoreHelper", "decryptAverageScore解密失败 UnsatisfiedLinkError");
                e.printStackTrace();
                json = null;
            }
        }
        return json;
    }

    // SongScoreCollectEntity --> Base64 字符串(JSON)
    public static String toScoreJsonFromSongScoreCollect(
            SongScoreCollectEntity entity) {
        // A null entity yields "" rather than null.
        String resultString = "";
        if (null != entity) {
            resultString = encodeBase64(new Gson().toJson(entity));
        }
        return resultString;
    }

    // 字符串 --> SongScoreCollectEntity(JSON)
    public static SongScoreCollectEntity toSongScoreCollectFromJson(
            String tempScoreJson) {
        SongScoreCollectEntity entity = null;
        // Text that contains the field name "scoreRankSetting" is taken as plain JSON. Anything
        // else is Base64-decoded first, and a failed decode becomes null, which leads to a null
        // entity.
        if (null != tempScoreJson && !tempScoreJson.contains("scoreRankSetting")) {
            tempScoreJson = decodeBase64(tempScoreJson);
        }
        Gson gJson = new Gson();
        if (!StringUtils.isEmpty(tempScoreJson)) {
            try {
                if (DebugLog.isDebug) {
                    DebugLog.debug("###tempScoreJson:" + tempScoreJson);
                }
                entity = gJson.fromJson(tempScoreJson,
                        SongScoreCollectEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                if (DebugLog.isDebug) {
                    DebugLog.debug("###json转SongScoreCollectEntity出问题了");
                }
                entity = null;
            }
        }
        return entity;
    }

    /**
     * @param pitchData
     * @return {第8~14位, 第16~22位}
     */
    public static int[] getNewPitch(int pitchData) {
        // 0x7f00: 00000000 00000000 01111111 00000000
        int firstBit = pitchData;
        // For 0x00453C00, low is 0x3C00 shifted down to 60 and high is 0x450000 shifted down to
        // 69, giving {60, 69}. The 0x7f masks keep each value between 0 and 127.
        int low = firstBit & 0x7f00;
        int high = firstBit & 0x7f0000;
        int lowInt = low >> 8;
        int highInt = high >> 16;
        return new int[] { lowInt, highInt };
    }

    /**
     * 获得平均数
     */
    public static float getAverageScore(float sumScore, int count) {
        // A count of 0 is treated as 1, which avoids division by zero and returns the rounded sum.
        // For a sum of 257 and a count of 3: 85.67 times 10 rounds to 857, and 857 / 10 gives
        // 85.7.
        if (count == 0) {
            count = 1;
        }
        float averageScore = Math.round(sumScore / count * 10) / 10f;
        return averageScore;
    }

    public static void sharePlayPage(Context context,View animView,
            View fullView, boolean showBrand,final String songName) {
        // Forwards everything to ShareHelper3, with null as the final argument.
        ShareHelper3.saveViewAsImage(context, animView, fullView, showBrand, songName, null);
    }
    
    /**
     * 根据当前歌词位置获取歌词行
     */
    public static int getLyricRowIndex(LyricData lyricData,long currentPos){
        // Delegates to LyricDataUtil, passing null for both bounds arguments and 0 for the final
        // value.
        return LyricDataUtil.findLineIndexWithBounds(lyricData, currentPos, null, null, 0L);
    }
    
    /**
     * 根据当前歌词位置获取所在片段的起始行索引
     * 没有获取到时返回0
     */
    public static int getFragmentStartIndex(LyricData lyricData,long currentPos){
        // lyricData must not be null. Rows are assumed to be sorted by start time, and a missing
        // duration entry counts as 0.
        long [] lyricDataStart = lyricData.getRowStartTimes();
        long [] lyricDataConsume = lyricData.getRowDurations();
        int timesLength = lyricDataStart.length;
        int lenghtsLength = lyricDataConsume.length;
        for (int index = 0; index < lyricDataStart.length; index++) {
            //当前句子的开始时间
            long startTime = lyricDataStart[index];
            //当前句子的持续时长
            long duration = 0;
            if(lenghtsLength > index){
                duration = lyricDataConsume[index];
            }
            //当前句子的结束时间
            long endTime = lyricDataStart[index] + duration;
            //下一句子的开始时间
            long nextStartTime = 0;
            if(index+1 < timesLength){
                nextStartTime = lyricDataStart[index+1];
            }
            
            //处在当前句子内，或者在下一句开始之前
            if( (currentPos >= startTime && currentPos <= endTime)
                    || (nextStartTime > 0 && currentPos < nextStartTime) ){
                //正好是下一句的开始时间且本句未在此前结束时，交给下一句
                if(nextStartTime <= 0 || nextStartTime != currentPos || endTime < nextStartTime){
                    // When a row ends exactly where the next row starts and the position is that
                    // shared instant, the row is skipped so the next row claims it. With row 0
                    // spanning 1000 to 3000 and row 1 starting at 3000, position 3000 gives 1.
                    return index;
                }
            }
            //时长为零的句子
            else if(currentPos > startTime && duration == 0){
                // Positions past the end of the last row that has a duration match nothing, and
                // the method then returns 0.
                return index;
            }
        }
        return 0;
    }
     
    /**
     * 根据当前歌词位置与当前有效音频帧数据音高矩阵的位置关系
     * 获取当前歌词实际开始时间所对应的有效音频帧数据音高行
     * 0表示获取第一个或者没有获取到
     */
    public static int getStartPitchRow(LyricData lyricData,long currentPos){
        long [] lyricDataStart = lyricData.getRowStartTimes();
        long [] lyricDataConsume = lyricData.getRowDurations();
        
        int timesLength = lyricDataStart.length;
        int lenghtsLength = lyricDataConsume.length;
        for (int index = 0; index < lyricDataStart.length; index++) {
            //当前句子的开始时间
            long startTime = lyricDataStart[index];
            //当前句子的持续时长
            long duration = 0;
            if(lenghtsLength > index){
                duration = lyricDataConsume[index];
            }
            //当前句子的结束时间
            long endTime = lyricDataStart[index] + duration;
            //下一句子的开始时间
            long nextStartTime = 0;
            if(index+1 < timesLength){
                nextStartTime = lyricDataStart[index+1];
            }
            
            //处在当前句子内
            if( currentPos >= startTime && currentPos <= endTime ){
                return index;
            }
            //在第一句开始之前
            else if(startTime > 0 && currentPos <  startTime){
                // A position before row 0 returns 0. If row 0 starts at time 0, this branch is
                // skipped.
                return 0;
            }
            //处在两句之间，取下一句
            else if(nextStartTime > 0 && currentPos <  nextStartTime){
                // In a gap, the following row is returned. With starts {1000, 3000} and durations
                // {1500, 2000}, position 2800 gives 1.
                return index+1;
            }
        }
        return 0;
    }
    
    /**
     * 根据当前歌词位置与当前有效音频帧数据音高矩阵的位置关系
     * 获取当前歌词实际结束时间所对应的有效音频帧数据音高行
     * 0表示获取第一个或者没有获取到
     */
    public static int getEndPitchRow(LyricData lyricData,long currentPos,long[] sentenceDuration){
        long [] lyricDataStart = lyricData.getRowStartTimes();
        long [] lyricDataConsume = lyricData.getRowDurations();
        
        int timesLength = lyricDataStart.length;
        int lenghtsLength = lyricDataConsume.length;
        // Scans from the last row backwards, so a later row whose test passes wins over earlier
        // ones.
        for (int index = timesLength-1; index >= 0; index--) {
            //当前句子的开始时间
            long startTime = lyricDataStart[index];
            //当前句子的持续时长
            long duration = 0;
            if(lenghtsLength > index){
                duration = lyricDataConsume[index];
            }
            //当前句子的结束时间
            long endTime = lyricDataStart[index] + duration;
            //下一句子的开始时间
            long nextStartTime = 0;
            if(index+1 < timesLength){
                nextStartTime = lyricDataStart[index+1];
            }
            
            //处在当前句子内，或者在下一句开始之前
            if( (currentPos >= startTime && currentPos <= endTime)
                    || (nextStartTime > 0 && currentPos < nextStartTime) ){
                //正好是下一句的开始时间且本句未在此前结束时，继续向前查找
                if(nextStartTime <= 0 || nextStartTime != currentPos || endTime < nextStartTime){
                    return index;
                }
            }
            //当前数据处在中间的某个节点时，不是规范时间点，取上一句并写入其结束时间
            else if(currentPos > startTime && duration == 0){
                // Example with starts {1000, 3000} and durations {1500, 0}: position 3500 passes
                // the zero-length row 1, steps back to row 0 and writes 2500 into
                // sentenceDuration[0].
                if(index > 0){
                    index=index-1;
                    if(sentenceDuration!=null && sentenceDuration.length > 0){
                        sentenceDuration[0]= lyricDataStart[index]+lyricDataConsume[index];
                    }
                }
                return index;
            }
        }
        return 0;
    }
    /**
     * 删除音高缓存文件和评分等级设置文件
     */
    public static void deletePitchCacheFile(Context context,int songId) {
        // The song id is appended straight to the pitch cache dir constant, with no separator
        // added here.
        String filePath1 = AppConstants.PITCH_CACHE_DIR + songId;
        File f = new File(filePath1);
        if(f.exists()){
            f.delete();
        }
        // Uses the same path builder as the save and load methods, so the threshold file removed
        // here is exactly the one they use.
        String filePath2 = SongScoreHelper.getScoreRankSettingPath(context, songId);
        File f2 = new File(filePath2);
        if(f2.exists()){
            f2.delete();
        }
    }

    /**
     * 
     * @param lyricData
     * @param pitchs       音高数据
     * @param missSentence 音高覆盖不足、视为未演唱的句子行
     * @param pitchsMap    存储每句歌词所对应的算分行数
     * @param offset       音高时间的偏移量
     * @param needCalculRow2ndLess 第一个元素写入120秒之前的算分行数
     * @return 算分的行数
     */
    public static int getScoreTotalRowNum(LyricData lyricData,List<SongPitch> pitchs,Set<Integer> missSentence,
            Map<Integer, Integer> pitchsMap,long offset,int[] needCalculRow2ndLess){
        //算分的行数
        int tempPitchsRow = 0;
        int pitchsRow=0;
        String[][] motoLyricss_twoDimens;
        int sentenceCount=0;
        // With a null lyricData or null pitch list, nothing is counted and the method returns 0.
        if(lyricData!=null && pitchs!=null){
            motoLyricss_twoDimens= lyricData.getWords();
            if(motoLyricss_twoDimens!=null){
                sentenceCount=motoLyricss_twoDimens.length;    
            }
            if(DebugLog.isDebug){
                DebugLog.debug("###歌词实际行数:"+sentenceCount);
            }
            //当前的歌词
            long [] lyricDataStart = lyricData.getRowStartTimes();
            long [] lyricDataConsume = lyricData.getRowDurations();
            int timesLength = lyricDataStart.length;
            int lenghtsLength = lyricDataConsume.length;
            int temp120SecPitchsRow = 0;
            // The loop stops at the shortest of the word-row count, the start-time count and the
            // duration count.
            for (int index = 0; index < sentenceCount && index < timesLength && index < lenghtsLength; index++ ) {
                //当前句子的开始时间
                long startTime = lyricDataStart[index];
                //当前句子的持续时长
                long duration = lyricDataConsume[index];
                //当前句子的结束时间
                long endTime = lyricDataStart[index] + duration;
                long unSingTime = 0;
                int unSingCount = 0;
                //轮询每一个音高数据
                for(SongPitch pitch : pitchs){
                    // The offset shifts every pitch onto lyric time before overlap is measured.
                    long pitchStartTime = pitch.getStartTime() + offset;//音高开始时间
                    long pitchDuration = pitch.getDuration(); //音高持续时间
                    //音高结束时间
                    long pitchEndTime = pitchStartTime+pitchDuration;
                    //第一种情况：歌词开始时间和结束时间之间的连续音高数据
                    if(startTime <= pitchStartTime && endTime >= pitchEndTime){
                        unSingCount++;
                        unSingTime+=pitchEndTime-pitchStartTime;
                        continue;
                    }
                    //第二种情况：音高跨过当前句子的开始时间
                    if(pitchStartTime<startTime && pitchEndTime> startTime && pitchEndTime <= endTime){
                        unSingCount++;
                        unSingTime+=pitchEndTime-startTime;
                        continue;
                    }
                    //第三种情况：音高跨过当前句子的结束时间
                    if(pitchStartTime>=startTime && pitchStartTime<endTime && pitchEndTime > endTime){
                        unSingCount++;
                        unSingTime+=endTime-pitchStartTime;
                        continue;
                    }
                    //第四种情况：音高开始得早结束得晚，当前的歌词处在音高的时间内
                    if(pitchStartTime<startTime && pitchEndTime > endTime){
                        unSingCount++;
                        unSingTime+=endTime-startTime;
                        continue;
                    }
                }    
                // Example for row 1000–4000 with pitches 500–1200, 1500–1700, 2000–2100 and
                // 3900–4500. They overlap by 200, 200, 100 and 100, a total of 600 over 4 pitches.
                // That is not over 600, but it is over 200 with more than 3 pitches, so the row
                // counts.
                if(unSingTime > 600 || (unSingTime>200 && unSingCount > 3)){
                    //音高覆盖足够，计入算分行数
                    tempPitchsRow++;
                }
                else{
                    //音高覆盖不足的一句
                    if(missSentence!=null){
                        missSentence.add(index);
                    }
                }
                // The snapshot is taken at the first row that starts or ends after 120000 ms, and
                // it includes that row. Because the guard tests the snapshot itself, a count still
                // at 0 is rewritten on each later row.
                if(temp120SecPitchsRow==0&&(startTime>120000||endTime>120000)){ 
                    if(needCalculRow2ndLess!=null&&needCalculRow2ndLess.length>0){
                        //记录120秒之前的算分行数
                        needCalculRow2ndLess[0] = tempPitchsRow;
                    }
                    temp120SecPitchsRow=tempPitchsRow;
                }
                if(pitchsMap!=null){
                    // Each row maps to the running count of scoring rows up to and including it.
                    // If rows 0 and 2 count, the map is {0:1, 1:1, 2:2}.
                    pitchsMap.put(index,tempPitchsRow);
                }
            }
        }
        pitchsRow= tempPitchsRow;
        return pitchsRow;
    }

    /**
     * 将得分数据转成字符串
     * 
     * @param scoreEntity
     * @return
     */
    public static String getEncodeSentenceScore(SongScoreCollectEntity scoreEntity) {
        // A null entity or an empty score map returns "" without encryption.
        StringBuilder sentencesScoreSB = new StringBuilder();
        String sentenceScoreRusult = "";
        if (scoreEntity == null) {
            sentenceScoreRusult = sentencesScoreSB.toString();
            return sentenceScoreRusult;
        }
        Map<Integer, SongScoreEntity> songScoreMap = scoreEntity.getScoreMap();
        if (CollectionUtils.isEmpty(songScoreMap)) {
            sentenceScoreRusult = sentencesScoreSB.toString();
        } else {

            Set<Integer> keys = songScoreMap.keySet();
            // Entries follow the map's own key order; a TreeMap from toScoreMap gives ascending
            // keys. For {1: 80, 3: 95} the text is "1:80,3:95" before encryption.
            for (Iterator<Integer> it = keys.iterator(); it.hasNext();) {
                Integer key = (Integer) it.next();
                SongScoreEntity entity = songScoreMap.get(key);
                int sentenceScore = entity.getRealScore();
                // TextUtils.isEmpty checks the builder's length, so only the first entry has no
                // leading comma.
                if (TextUtils.isEmpty(sentencesScoreSB)) {
                    sentencesScoreSB.append(key + ":" + sentenceScore);
                } else {
                    sentencesScoreSB.append("," + key + ":" + sentenceScore);
                }
            }
            if (DebugLog.isDebug) {
                DebugLog.info("SongScoreHelper", "单句得分数据(未加密) ＝ "
                        + sentencesScoreSB.toString());
            }
            // If encryption fails, encrypt returns the plain "key:score" text.
            sentenceScoreRusult = encrypt(sentencesScoreSB.toString());
            if (DebugLog.isDebug) {
                DebugLog.info("SongScoreHelper", "单句得分数据(加密后) ＝ "
                        + sentenceScoreRusult);
            }
        }
        return sentenceScoreRusult;
    }

    /**
     * 将没有演唱的句子收集起来
     * 
     * @return
     */
    public static Set<Integer> getNoSingSentence(LyricData lyricData,
            ArrayList<ChorusRecordDepartEntity> departEntityList) {
        String[][] motoLyricss_twoDimens;
        int sentenceCount = 0;
        // Always returns a set, which is empty when lyricData or the segment list is null.
        Set<Integer> noSingSentence = new HashSet<Integer>();
        if (lyricData != null && departEntityList != null) {
            motoLyricss_twoDimens = lyricData.getWords();
            if (motoLyricss_twoDimens != null) {
                sentenceCount = motoLyricss_twoDimens.length;
            }
            if (DebugLog.isDebug) {
                DebugLog.debug("###歌词实际行数:" + sentenceCount);
            }
            // 当前的歌词
            long[] lyricDataStart = lyricData.getRowStartTimes();
            long[] lyricDataConsume = lyricData.getRowDurations();
            int timesLength = lyricDataStart.length;
            int lenghtsLength = lyricDataConsume.length;

            // 各段之间共用的句子游标
            int index = 0;
            for (ChorusRecordDepartEntity departEntity : departEntityList) {
                ChorusRecordDepartEntity.SingRole singRole = departEntity.getSingRole();
                // Segments with these two roles are skipped, so only rows in the other segments
                // are collected.
                if (singRole == ChorusRecordDepartEntity.SingRole.I_SING
                        || singRole == ChorusRecordDepartEntity.SingRole.CHORUS_SING) {
                    continue;
                }
                // The segment's depart type and depart number are compared with row times as its
                // start and end bounds.
                int startSentece = departEntity.getDepartType();
                int endSentence = departEntity.getDepartNumber();
                int lastIndex = index;
                for (; index < sentenceCount
                        && index < timesLength && index < lenghtsLength; index++) {
                    // 当前句子的开始时间
                    long startTime = lyricDataStart[index];
                    // 当前句子的结束时间
                    long endTime = lyricDataConsume[index] + lyricDataStart[index];

                    // Example with segment 0–5000 and rows 1000–2500, 3000–5000 and 5500–6000:
                    // rows 0 and 1 are added, and row 2 ends after 5000, which breaks the loop.
                    // The cursor returns to 1.
                    if (startTime >= startSentece && endTime <= endSentence) {
                        // 未演唱的歌词句子
                        noSingSentence.add(index);
                        lastIndex = index;
                    }
                    if (lastIndex >= sentenceCount) {
                        lastIndex--;
                    }
                    if (endTime > endSentence) {
                        break;
                    }
                }
                // If no row matched, lastIndex still holds the segment's starting cursor, so the
                // cursor does not move.
                index = lastIndex;
            }
        }
        return noSingSentence;
    }

    /**
     * 加密的string 转换为得分map
     * 
     * @param json
     * @return 句子序号到得分的map，解密失败时为null
     */
    public static Map<Integer, SongScoreEntity> toScoreMap(String json) {
        // Returns null when decryption fails. This is the inverse of getEncodeSentenceScore, but
        // only the real score is restored on each entity.
        String decryptScore = decrypt(json);
        Map<Integer, SongScoreEntity> sentenceScoreMap = null;
        if (decryptScore != null) {
            String[] sentenceScores = decryptScore.split(",");
            // A TreeMap keeps sentence keys in ascending order, and a repeated key keeps its last
            // score.
            sentenceScoreMap = new TreeMap<Integer, SongScoreEntity>();
            for (String single : sentenceScores) {
                if (single != null) {
                    String[] singles = single.split(":");
                    // Pieces without a ":" are skipped. Numbers that do not parse are read with 0
                    // passed as the fallback value.
                    if (singles.length >= 2) {
                        int key = StringUtils.parseInt(singles[0], 0);
                        int score = StringUtils.parseInt(singles[1], 0);
                        SongScoreEntity entity = new SongScoreEntity();
                        entity.setRealScore(score);
                        sentenceScoreMap.put(key, entity);
                    }
                }
            }
        }
        return sentenceScoreMap;
    }
}
