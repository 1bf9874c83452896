/*
 * Grades karaoke singing scores and keeps the per-row score data behind those grades. A
 * row-scoring pass works out which lyric rows carry enough pitch lines to be scored. Boosting and
 * swapping passes fill and exchange the main and trimmed score sets of a collect entity. A
 * process-wide threshold map, usually loaded from a per-song encrypted file that expires after
 * three days, decides how an average score maps to SSS–C. All other grading helpers (text, icons,
 * percentages, share text) go through that one mapping. Score payloads are JSON turned into text
 * by Gson and Base64, or sent through the encrypt/decrypt helpers.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.player.kugouplayer.Lencryption;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.share.ShareUtil;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class SongScoreHelper {

    /**
     * Shared by every grading call in the process; null means the built-in defaults apply. Keys
     * are the labels "SSS", "SS", "S", "A" and "B", each the minimum average for that level; C has
     * no key because it is the fallback when no threshold is reached.
     */
    private static Map<String,Float> cacheScoreRankSettingMap;

    /**
     * Levels run from best to worst, and each label is the exact text matched when a caller passes
     * a level name.
     */
    public enum ScoreLevel {
        SSS("SSS"), SS("SS"), S("S"), A("A"), B("B"), C("C");
        private String label;

        ScoreLevel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Replaces the shared threshold map by reference. Later grading calls read whatever map is set
     * at that moment, usually one obtained from getScoreRankSetting.
     */
    public static void setCacheScoreRankSettingMap(Map<String, Float> cacheScoreRankSettingMap) {
        SongScoreHelper.cacheScoreRankSettingMap = cacheScoreRankSettingMap;
    }

    public static Map<String, Float> getCacheScoreRankSettingMap() {
        return cacheScoreRankSettingMap;
    }

    /**
     * 根据演唱得平均分获取评级
     *
     * @param averageScore 平均分
     * @return 评级(即上面的ScoreLevel枚举的label)
     */
    public static String getScoreRankByAverageScore(float averageScore) {
        // Same as getScoreLevelEnum with no level name, so the grade comes from the score and the
        // current thresholds alone.
        ScoreLevel scoreLevel = getScoreLevelEnum(averageScore);
        return scoreLevel.getLabel();
    }

    /**
     * 根据演唱得平均分获取评级
     *
     * @param averageScore 平均分
     */
    public static ScoreLevel getScoreLevelEnum(float averageScore) {
       // A null name skips the label lookup, so only the score is graded.
       return getScoreLevelEnum(averageScore,null);
    }

    /**
     * 根据演唱得平均分获取评级
     *
     * @param averageScore 平均分
     * @param scoreLevelName 评级的名称
     */
    public static ScoreLevel getScoreLevelEnum(float averageScore,String scoreLevelName) {

        // A name that matches a label exactly wins, and the score is ignored. Any other name,
        // including an unknown one, falls through to grading by score.
        if (scoreLevelName != null) {
            for (ScoreLevel scoreLevel : ScoreLevel.values()) {
                if (scoreLevel.getLabel().equals(scoreLevelName)) {
                    return scoreLevel;
                }
            }
        }

        // Each threshold starts at its default (90/80/70/60/30) and is replaced only if the shared
        // map has that key, so a partial map overrides just some levels.
        ScoreLevel scoreLevel = ScoreLevel.C;
        float scoreRank_sss = 90;
        if(cacheScoreRankSettingMap!=null&&cacheScoreRankSettingMap.containsKey("SSS")){
            scoreRank_sss = cacheScoreRankSettingMap.get("SSS");
        }
        float scoreRank_ss = 80;
        if(cacheScoreRankSettingMap!=null&&cacheScoreRankSettingMap.containsKey("SS")){
            scoreRank_ss = cacheScoreRankSettingMap.get("SS");
        }
        float scoreRank_s = 70;
        if(cacheScoreRankSettingMap!=null&&cacheScoreRankSettingMap.containsKey("S")){
            scoreRank_s = cacheScoreRankSettingMap.get("S");
        }
        float scoreRank_a = 60;
        if(cacheScoreRankSettingMap!=null&&cacheScoreRankSettingMap.containsKey("A")){
            scoreRank_a = cacheScoreRankSettingMap.get("A");
        }
        float scoreRank_b = 30;
        if(cacheScoreRankSettingMap!=null&&cacheScoreRankSettingMap.containsKey("B")){
            scoreRank_b = cacheScoreRankSettingMap.get("B");
        }

        // Checked from the highest threshold down with >=, so a score equal to a threshold earns
        // that level. With the defaults, 75 fails 90 and 80 and passes 70, giving S; 29.9 passes
        // nothing and stays C.
        if (averageScore >= scoreRank_sss) {
            scoreLevel = ScoreLevel.SSS;
        } else if (averageScore >= scoreRank_ss) {
            scoreLevel = ScoreLevel.SS;
        } else if (averageScore >= scoreRank_s) {
            scoreLevel = ScoreLevel.S;
        } else if (averageScore >= scoreRank_a) {
            scoreLevel = ScoreLevel.A;
        } else if (averageScore >= scoreRank_b) {
            scoreLevel = ScoreLevel.B;
        }
        return scoreLevel;
    }

    public static String getLevel(float value) {
        // Passing a null name grades by value only.
        return getLevel(value, null);
    }
    public static String getLevel(String scoreLevelName) {
        // Score 0 is only a placeholder for the label lookup. An unknown label grades 0, which
        // gives C with the default thresholds.
        return getLevel(0, scoreLevelName);
    }
    public static String getLevel(float value,String scoreLevelName) {
        String level = "";
        // The level is turned back into its label text, so the result is always one of the six
        // labels.
        ScoreLevel scoreLevel = getScoreLevelEnum(value,scoreLevelName);
        if (scoreLevel == ScoreLevel.SSS) {
            level = "SSS";
        } else if (scoreLevel == ScoreLevel.SS) {
            level = "SS";
        } else if (scoreLevel == ScoreLevel.S) {
            level = "S";
        } else if (scoreLevel == ScoreLevel.A) {
            level = "A";
        } else if (scoreLevel == ScoreLevel.B) {
            level = "B";
        } else {
            level = "C";
        }
        return level;
    }

    //评级字母和得分档次
    @Deprecated
    public static int getLevelForSmallIconRest(float value) {
        // Same as the two-argument form with no level name.
        return getLevelForSmallIconRest(value, null);
    }

    public static int getLevelForSmallIconRest(float value,String scoreLevelName) {
        // Maps the level to a small drawable id, and C is the default for anything not matched
        // above it.
        ScoreLevel scoreLevel = getScoreLevelEnum(value,scoreLevelName);
        int rest = ResourceIds.DrawableRes.smallLevelC;
        if (scoreLevel == ScoreLevel.SSS) {
            rest = ResourceIds.DrawableRes.smallLevelSss;
        } else if (scoreLevel == ScoreLevel.SS) {
            rest = ResourceIds.DrawableRes.smallLevelSs;
        } else if (scoreLevel == ScoreLevel.S) {
            rest = ResourceIds.DrawableRes.smallLevelS;
        } else if (scoreLevel == ScoreLevel.A) {
            rest = ResourceIds.DrawableRes.smallLevelA;
        } else if (scoreLevel == ScoreLevel.B) {
            rest = ResourceIds.DrawableRes.smallLevelB;
        }
        return rest;
    }

    public static int getLevelForMidIconRest(float value,String scoreLevelName) {
        // Medium-size twin of the small icon mapping, with the same choice of level and C as the
        // fallback.
        ScoreLevel scoreLevel = getScoreLevelEnum(value,scoreLevelName);
        int rest = ResourceIds.DrawableRes.midLevelC;
        if (scoreLevel == ScoreLevel.SSS) {
            rest = ResourceIds.DrawableRes.midLevelSss;
        } else if (scoreLevel == ScoreLevel.SS) {
            rest = ResourceIds.DrawableRes.midLevelSs;
        } else if (scoreLevel == ScoreLevel.S) {
            rest = ResourceIds.DrawableRes.midLevelS;
        } else if (scoreLevel == ScoreLevel.A) {
            rest = ResourceIds.DrawableRes.midLevelA;
        } else if (scoreLevel == ScoreLevel.B) {
            rest = ResourceIds.DrawableRes.midLevelB;
        }
        return rest;
    }

    /**
     * Loads the cached thresholds for one song. Returns null when the file is missing, stale or
     * undecodable, so callers can fall back to the defaults.
     */
    public static Map<String,Float> getScoreRankSetting(Context context,int songId){

        String path = getScoreRankSettingPath(context,songId);
        File file = new File(path);
        if(!file.exists()){
            return null;
        }

        // The file's modification time is its save time. When it is three days old or more
        // (259,200,000 ms), the file is deleted and null is returned, so the settings are fetched
        // again.
        long lastModified = file.lastModified();
        //3天有效期
        if((System.currentTimeMillis()-lastModified)>=3*24*60*60*1000){
            file.delete();
            return null;
        }

        // The file holds the encrypted text written by saveScoreRankSetting, not plain JSON.
        String json = FileUtils.readText(path,"UTF-8");
        return decodeScoreRankSetting(json);
    }

    /**
     * Reverses encodeScoreRankSetting: first decrypt, then parse JSON into a label→threshold map.
     * A null input or a failed decrypt gives null.
     */
    private static Map<String,Float> decodeScoreRankSetting(String json){
        if(json==null){
            return null;
        }

        String value = decryptString(json);
        if(value==null){
            return null;
        }
        // If Gson throws, this empty map is what gets returned. That empty map makes every grade
        // use the defaults.
        Map<String,Float> map = new HashMap<String, Float>();
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<Map<String,Float>>(){}.getType();
            map = gson.fromJson(value,type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Decodes NO_WRAP Base64 into UTF-8 text. Malformed Base64 returns null, and callers treat
     * null as no data.
     */
    private static String decodeBase64(String json) {
        byte[] result = null;
        try {
            result = Base64.decode(json, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        String tempJson = null;
        try {
            tempJson = new String(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempJson;
    }

    /**
     * JSON of the map, then encrypted, so the saved file matches what decodeScoreRankSetting
     * expects.
     */
    private static String encodeScoreRankSetting(Map<String, Float> map){
        Gson gson = new Gson();
        String json = null;
        try {
            json = gson.toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = null;
        result = encryptString(json);
        return result;
    }

    /**
     * Counterpart of decodeBase64, also NO_WRAP, so the result is one line with no breaks.
     */
    private static String encodeBase64(String json) {
        byte[] result = Base64.encode(json.getBytes(), Base64.NO_WRAP);
        String tempJson = "";
        try {
            tempJson = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return tempJson;
    }

    /**
     * A null map writes nothing and leaves any earlier file in place. The file's write time is
     * what starts the three-day expiry check in getScoreRankSetting.
     */
    public static void saveScoreRankSetting(Context context, Map<String,Float> map,int songId){
        if(map==null){
            return;
        }

        String path = getScoreRankSettingPath(context, songId);
        String result = encodeScoreRankSetting(map);

        if(result!=null){
            FileUtils.writeText(result, path);
        }
    }

    /**
     * Builds <dir>/ScoreRank/score_rank.setting_<songId>, so each song has its own file. The app
     * files directory is used first, and the cache directory only when that is null.
     */
    private static String getScoreRankSettingPath(Context context,int songId){
        File externalCacheDir = context.getApplicationContext().getFilesDir();
        if (externalCacheDir == null) {
            externalCacheDir = context.getCacheDir();
        }
        String subDir = externalCacheDir.getPath() + File.separator + "ScoreRank";
        subDir = subDir + File.separator + "score_rank.setting_"+songId;
        return subDir;
    }



    //评级结果提示语
    public static String getLevelTipsText(Context context, float value) {
        String[] msgs = null;

        // SSS and SS share one array of messages; each lower level has its own.
        ScoreLevel scoreLevel = getScoreLevelEnum(value);
        if (scoreLevel == ScoreLevel.SSS || scoreLevel == ScoreLevel.SS) {
            msgs = context.getResources().getStringArray(ResourceIds.Array2.levelTipsHigh);
        } else if (scoreLevel == ScoreLevel.S) {
            msgs = context.getResources().getStringArray(ResourceIds.Array2.levelTipsS);
        } else if (scoreLevel == ScoreLevel.A) {
            msgs = context.getResources().getStringArray(ResourceIds.Array2.levelTipsA);
        } else if (scoreLevel == ScoreLevel.B) {
            msgs = context.getResources().getStringArray(ResourceIds.Array2.levelTipsB);
        } else {
            msgs = context.getResources().getStringArray(ResourceIds.Array2.levelTipsC);
        }

        if (msgs == null) {
            return "";
        }

        int length = msgs.length;
        // Picks a random message each call, so repeated calls for the same score may return
        // different text.
        int randomCount = new Random().nextInt(length);
        if (randomCount < length) {
            return msgs[randomCount];
        }

        return "";
    }

    //评级时的提示语2
    public static String getLevelTips2(float value) {
        String text = "";

        // Grades by score only, using the current thresholds, and returns a fixed sentence for
        // each level.
        ScoreLevel scoreLevel = getScoreLevelEnum(value);
        if (scoreLevel == ScoreLevel.SSS) {
            text = "你唱得很棒呀！";
        } else if (scoreLevel == ScoreLevel.SS) {
            text = "很不错，已经很棒了~继续加油!";
        } else if (scoreLevel == ScoreLevel.S) {
            text = "不错哦！继续努力冲击SSS吧！";
        } else if (scoreLevel == ScoreLevel.A) {
            text = "赞！已经很棒了~请继续加油！";
        } else if (scoreLevel == ScoreLevel.B) {
            text = "一般般哦，我觉得你可以得更高分的！";
        } else {
            text = "一般般哦，一定是哪里出了问题~";
        }

        return text;
    }

    //超越了xx%的人
    public static String getOverPercent(float value) {
        String text = "";

        // Fixed "beat x% of people" text for each level, from 90% for SSS down to 30% for C.
        ScoreLevel scoreLevel = getScoreLevelEnum(value);
        if (scoreLevel == ScoreLevel.SSS) {
            text = "90%";
        } else if (scoreLevel == ScoreLevel.SS) {
            text = "85%";
        } else if (scoreLevel == ScoreLevel.S) {
            text = "79%";
        } else if (scoreLevel == ScoreLevel.A) {
            text = "72%";
        } else if (scoreLevel == ScoreLevel.B) {
            text = "50%";
        } else if (scoreLevel == ScoreLevel.C) {
            text = "30%";
        } else {
            text = "30%";
        }

        return text;
    }

    //评级对应的序号
    public static int getLevelInteger(float value) {
        int text = 7;

        // Ranks levels as SSS=1 through C=6, so a smaller number means a better grade.
        ScoreLevel scoreLevel = getScoreLevelEnum(value);
        if (scoreLevel == ScoreLevel.SSS) {
            text = 1;
        } else if (scoreLevel == ScoreLevel.SS) {
            text = 2;
        } else if (scoreLevel == ScoreLevel.S) {
            text = 3;
        } else if (scoreLevel == ScoreLevel.A) {
            text = 4;
        } else if (scoreLevel == ScoreLevel.B) {
            text = 5;
        } else if (scoreLevel == ScoreLevel.C) {
            text = 6;
        } else {
            text = 7;
        }

        return text;
    }

    //评级图标
    public static int getLevelForIconRest(float value) {
        int rest = ResourceIds.DrawableRes.levelC;
        // Large-icon version of the level to drawable mapping, with C as the default.
        ScoreLevel scoreLevel = getScoreLevelEnum(value);
        if (scoreLevel == ScoreLevel.SSS) {
            rest = ResourceIds.DrawableRes.levelSss;
        } else if (scoreLevel == ScoreLevel.SS) {
            rest = ResourceIds.DrawableRes.levelSs;
        } else if (scoreLevel == ScoreLevel.S) {
            rest = ResourceIds.DrawableRes.levelS;
        } else if (scoreLevel == ScoreLevel.A) {
            rest = ResourceIds.DrawableRes.levelA;
        } else if (scoreLevel == ScoreLevel.B) {
            rest = ResourceIds.DrawableRes.levelB;
        }
        return rest;
    }

    /**
     * 计算百分比分数
     */
    public static String getSimility(float score) {
        // Rounds the score to a whole percent. For example, 75.4 → round(75.4)=75 → 0.75 → 75 →
        // "75%".
        return (int) (Math.round(score / 100.0f * 100) / 100.0f * 100) + "%";
    }

    //判断是否达到S及以上
    public static boolean isLargerSLevel(String level) {
        boolean result = false;

        // A null level is never S or above.
        if (level == null) {
            return false;
        }

        // The level is resolved by label, with score 0 as the fallback. An unrecognised label
        // therefore usually grades C and gives false.
        if (getScoreLevelEnum(0f,level) == ScoreLevel.S || getScoreLevelEnum(0f,level) == ScoreLevel.SS || getScoreLevelEnum(0f,level) == ScoreLevel.SSS) {
            result = true;
        }

        return result;
    }

    public static String getScoreShareText(Context context, String level, String scoreString) {
        // Share text is produced only for S, SS or SSS; lower levels get an empty string.
        if (!isLargerSLevel(level)) {
            return "";
        }

        String text = "";
        String[] msgs = context.getResources().getStringArray(ResourceIds.Array2.scoreShareTexts);
        int length = msgs.length;
        int randomCount = new Random().nextInt(length);
        if (randomCount < length) {
            // Each template is filled with the resolved label first and the caller's score string
            // second.
            text = String.format(msgs[randomCount],getLevel(level),scoreString);
        }

        return text;
    }

    public static String encryAverageScore(float avg, float averageScore, String dm) {
        String result = null;

        // Joins the two scores and dm with underscores; for example 85.5, 87.0, "x" becomes
        // "85.5_87.0_x" before encryption.
        String temp = "" + avg + "_" + averageScore + "_" + dm;
        result = encryptString(temp);

        return result;
    }

    /**
     * Null in gives null out. If encoding returns null or empty, or throws, the original plain
     * text is returned unchanged instead of ciphertext.
     */
    private static String encryptString(String value){
        if(value==null){
            return null;
        }
        String result = value;
        try {
            byte[] valueBytes = value.getBytes("UTF-8");
            byte[] encryValue = Lencryption.encode(valueBytes, valueBytes.length);
            if (encryValue != null && encryValue.length != 0) {
                result = new String(encryValue, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                LogUtils.logError("SongScoreHelper", "encryAverageScore加密失败");
            }
            e.printStackTrace();
        }
        return result;
    }

    @Deprecated
    public static float[] decryptAverageScore(String result) {
        // Passes no output array to the two-argument form.
        return decryptAverageScore(result,null);
    }

    public static float[] decryptAverageScore(String result,String[] outPutString) {
        // Decoding is handed entirely to ScoreCodec.
        return ScoreCodec.decrypt(result,outPutString);
    }

    private static String decryptString(String encryString){
        // Used for both the threshold file and sentence scores, so both go through the same
        // decrypt path.
        return ScoreCodec.decrypt(encryString);
    }

    /**
     * A null entity gives an empty string. Otherwise the entity is written as JSON and then
     * Base64-encoded, which toSongScoreCollectFromJson reverses.
     */
    public static String toScoreJsonFromSongScoreCollect(SongScoreCollectEntity entity) {
        if (entity == null) {
            return "";
        }

        Gson gson = new Gson();
        String json = gson.toJson(entity);
        return encodeBase64(json);
    }

    public static SongScoreCollectEntity toSongScoreCollectFromJson(String json) {
        // Text containing "scoreRankSetting" is treated as plain JSON and parsed directly.
        // Anything else is assumed to be Base64 from toScoreJsonFromSongScoreCollect and decoded
        // first.
        if (json != null && !json.contains("scoreRankSetting")) {
            json = decodeBase64(json);
        }

        SongScoreCollectEntity result = null;
        Gson gson = new Gson();
        // Null, empty or undecodable input returns null instead of an entity.
        if (StringUtils.isEmpty(json)) {
            return result;
        }

        try {
            if (LogUtils.isDebug) {
                LogUtils.log("###tempScoreJson:" + json);
            }
            result = gson.fromJson(json, SongScoreCollectEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtils.isDebug) {
                LogUtils.log("###json转SongScoreCollectEntity出问题了");
            }
        }

        return result;
    }

    /**
     * Zero rows is treated as one, so there is no division by zero. The result is rounded to one
     * decimal: 857 over 10 rows gives round(857)=857, then 85.7.
     */
    public static float getAverageScore(float totalScore, int scoreLyricRows) {
        if (scoreLyricRows == 0) {
            scoreLyricRows = 1;
        }
        return Math.round(totalScore / scoreLyricRows * 10) / 10.0f;
    }

    public static void sharePlayPage(Context context, View playPageView, View normalBitmapView, boolean needWaterMark, String title) {
        // The last argument to the share call is always null here.
        ShareUtil.saveViewAsImage(context, playPageView, normalBitmapView, needWaterMark, title, null);
    }

    public static int getLyricRowIndex(LyricData lyricData, long currentPosition) {
        // The row lookup is handed to LyricDataUtil with no extra bounds and zero offset.
        return LyricDataUtil.findWordIndexWithBounds(lyricData, currentPosition, null, null, 0L);
    }

    /**
     * Finds the row that contains a playback position, or the row whose gap before the next row
     * contains it. Returns 0 when no row matches. Row durations may be shorter than the start-time
     * array, and a missing duration counts as 0.
     */
    public static int getFragmentStartIndex(LyricData lyricData, long currentPositon) {
        long[] timeArray = lyricData.getRowStartTimes();
        long[] durationArray = lyricData.getRowDurations();
        final int timeArraySize = timeArray.length;
        final int dramationArraySize = durationArray.length;

        int start = 0;
        for (int i = 0; i < timeArray.length; i++) {
            long startTime = timeArray[i];
            long endTime = 0;
            if (dramationArraySize > i) {
                endTime = startTime + durationArray[i];
            } else {
                endTime = startTime + 0;
            }
            long nextStartTime = 0;
            if (i + 1 < timeArraySize) {
                nextStartTime = timeArray[i + 1];
            }
            // A row matches if the position lies between its start and end, or lies before the
            // next row's start. For rows starting at 1000 ms (1500 ms long) and 3000 ms, position
            // 2800 is past row 0's end but before 3000, so it picks row 0.
            if (currentPositon >= startTime && currentPositon <= endTime
                    || nextStartTime > 0 && currentPositon < nextStartTime) {//这个时间点在歌词开始和结束之间,或歌词时长为0，但位于下一句的开始之前
                // When the position equals the next row's start exactly, this row is passed over
                // and the scan goes on to the next row. With row 0 at 1000 ms lasting 2500 ms and
                // row 1 at 3000 ms, position 3000 picks row 1.
                if (nextStartTime > 0 && nextStartTime == currentPositon) {//下一句开始时间等于当前时间，去除本句歌词的结束时间，算本句歌词空白部分
                    if (endTime < nextStartTime) { //歌词唱完的最后，因歌词并不算是严格的，结束时间比下一句开始时间小，有空白，
                        start = i;
                        break;
                    }
                } else {
                    start = i;
                    break;
                }
            } else if (currentPositon > startTime && endTime == startTime) { //用户时间已经比该歌词的开始时间要大，且该歌词时长为0，选择该歌词
                start = i;
                break;
            }
        }

        return start;
    }

    /**
     * Maps a start time to the first row to score: the row that contains it, row 0 if it comes
     * before the lyrics, or the next row if it falls in a gap. It also returns 0 when the time is
     * past all rows.
     */
    public static int getStartPitchRow(LyricData lyricData, long startTime) {
        long[] timeArray = lyricData.getRowStartTimes();
        long[] durationArray = lyricData.getRowDurations();
        final int timeArraySize = timeArray.length;
        final int dramationArraySize = durationArray.length;

        int start = 0;
        for (int i = 0; i < timeArray.length; i++) {
            long fragmentStartTime = timeArray[i];
            long duration = 0;
            if (dramationArraySize > i) {
                duration = durationArray[i];
            }
            long endTime = timeArray[i] + duration;

            long nextStartTime = 0;
            if (i + 1 < timeArraySize) {
                nextStartTime = timeArray[i + 1];
            }

            if (startTime >= fragmentStartTime && startTime <= endTime) {//这个时间点在歌词开始和结束之间
                start = i;
                break;
            } else if (fragmentStartTime > 0 && startTime < fragmentStartTime) {//游戏开始时间比歌词一开始的段还小，那就取第一小节
                start = 0;
                break;
            } else if (nextStartTime > 0 && startTime < nextStartTime) {//不在段时间里，但是游戏时间小于下一段的开始，那就取下一段
                start = i + 1;
                break;
            }
        }

        return start;
    }

    /**
     * Scans from the last row back to find the row where the end time falls. It may write an
     * adjusted row end into fragmentEndTime[0] when it steps back past a zero-length row. Returns
     * 0 when nothing matches.
     */
    public static int getEndPitchRow(LyricData lyricData, long endTime, long[] fragmentEndTime) {
        long[] timeArray = lyricData.getRowStartTimes();
        long[] durationArray = lyricData.getRowDurations();
        final int timeArraySize = timeArray.length;
        final int dramationArraySize = durationArray.length;

        int end = 0;
        for (int i = timeArray.length - 1; i >= 0; i--) {
            long startTime = timeArray[i];
            long duration = 0;
            if (dramationArraySize > i) {
                duration = durationArray[i];
            }
            long offsetEndTime = timeArray[i] + duration;
            long nextStartTime = 0;
            if (i + 1 < timeArraySize) {
                nextStartTime = timeArray[i + 1];
            }
            // Same match rule as getFragmentStartIndex, applied from the end. A time equal to the
            // next row's start skips this row, and the row after it, already checked, claims that
            // time.
            if (endTime >= startTime && endTime <= offsetEndTime
                    || nextStartTime > 0 && endTime < nextStartTime) {//这个时间点在歌词开始和结束之间
                if (nextStartTime > 0 && nextStartTime == endTime) {//下一句开始时间等于当前时间，去除本句歌词的结束时间，算本句歌词空白部分
                    if (offsetEndTime < nextStartTime) { //歌词唱完的最后，因歌词并不算是严格的，结束时间比下一句开始时间小，有空白，
                        end = i;
                        break;
                    }
                } else {
                    end = i;
                    break;
                }
            } else if (endTime > startTime && duration == 0) {//用户时间已经比该歌词的开始时间要大，且该歌词时长为0，选择该歌词
                if (i > 0) {
                    end = i - 1;
                    if (fragmentEndTime != null && fragmentEndTime.length > 0) {
                        fragmentEndTime[0] = timeArray[end] + durationArray[end];
                    }
                } else {
                    end = i;
                }
                break;
            }
        }

        return end;
    }

    /**
     * Removes both pitch cache variants for the song (plain and "_v2") and its threshold file, so
     * all three are refetched later.
     */
    public static void deletePitchCacheFile(Context context, int songId) {
        String path = KtvConstants.PITCH_CACHE_PATH + songId;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        path = KtvConstants.PITCH_CACHE_PATH + songId + "_v2";
        file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        path = getScoreRankSettingPath(context,songId);
        file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }



    //获取计分歌词总行数，只加有效的行
    public static int getScoreTotalRowNum(LyricData lyricData, List<SongPitch> pitchInfoList, Set<Integer> noScoreSentence, Map<Integer, Integer> rowScoreIndexMap, long songOffset, int[] longRow) {
        // Counts lyric rows that have enough pitch lines to be scored. It also fills three
        // optional outputs: rows that are not scored, a row → running scored-count map, and the
        // scored count at the two-minute mark. Null lyric data or a null pitch list returns 0 and
        // leaves the outputs untouched.
        int totalRow = 0;

        if (lyricData == null
                || pitchInfoList == null) {
            return totalRow;
        }

        final String[][] oldWord = lyricData.getWords();
        int trueLyricRowCount = 0;
        if (oldWord != null) {
            trueLyricRowCount = oldWord.length;
        }
        if (LogUtils.isDebug) {
            LogUtils.log("###歌词实际行数:" + trueLyricRowCount);
        }

        final long[] timeArray = lyricData.getRowStartTimes();
        final long[] durationArray = lyricData.getRowDurations();
        final int timeArraySize = timeArray.length;
        final int dramationArraySize = durationArray.length;

        int rowIndex;
        int rowScoreIndex = 0;
        int longRowScoreIndex = 0;
        // Rows past the end of the start-time or duration arrays are skipped, so they are counted
        // nowhere and get no map entry.
        for (rowIndex = 0; rowIndex < trueLyricRowCount; rowIndex++) {//遍历所有的行
            if (rowIndex < timeArraySize && rowIndex < dramationArraySize) {
                long rowStartTime = timeArray[rowIndex];
                long rowdurationTime = durationArray[rowIndex];
                long rowEndTime = timeArray[rowIndex] + rowdurationTime;//每一行歌词的结束时间
                long pitchNum = 0;
                int validPitch = 0;

                for (SongPitch pitch : pitchInfoList) {//遍历所有的分数线
                    // Pitch times are shifted by songOffset so they line up with lyric row times.
                    // For each pitch line that overlaps the row, the overlap in ms is added and
                    // the line is counted.
                    long lineStartTime = pitch.getStartTime() + songOffset;
                    long lineDuration = pitch.getDuration();
                    long lineEndTime = lineStartTime + lineDuration;//分数线的结束时间

                    if (rowStartTime <= lineStartTime && rowEndTime >= lineEndTime) {//情况1：歌词包含分数线
                        pitchNum += lineEndTime - lineStartTime;
                    } else if (lineStartTime < rowStartTime && lineEndTime > rowStartTime) {//情况2：歌词的start在分数线之间
                        pitchNum += (lineEndTime - rowStartTime);
                    } else if (lineStartTime < rowEndTime && lineEndTime > rowEndTime) {//情况3：歌词的end在分数线之间
                        pitchNum += rowEndTime - lineStartTime;
                    } else if (lineStartTime < rowStartTime && lineEndTime > rowEndTime) {//情况4：分数线包含歌词
                        pitchNum += (rowEndTime - rowStartTime);
                    } else {//无包含关系
                        continue;
                    }

                    validPitch++;
                }

                // A row is unscored only if its pitch coverage is at most 600 ms and it has three
                // or fewer lines or at most 200 ms. For example, four lines covering 400 ms are
                // scored, while three lines covering 500 ms are not.
                if (pitchNum <= 600 && (validPitch <= 3 || pitchNum <= 200)) {//证明这一句歌词是无效歌词
                    if (noScoreSentence != null) {
                        noScoreSentence.add(rowIndex);
                    }
                } else {
                    rowScoreIndex++;
                }

                // Records the scored count at the first row that starts or ends after 120000 ms.
                // Because the check is against 0, a count of 0 keeps being overwritten until a row
                // is scored.
                if (longRowScoreIndex == 0
                        && (rowStartTime > 120000 || rowEndTime > 120000)) {//歌词时间超过2分钟时的得分行下标
                    if (longRow != null && longRow.length > 0) {
                        longRow[0] = rowScoreIndex;
                    }
                    longRowScoreIndex = rowScoreIndex;
                }

                // An unscored row maps to the count of scored rows before it, so it shares an
                // index with the last scored row.
                if (rowScoreIndexMap != null) {//key:实际歌词行下标，value:当前得分行下标
                    rowScoreIndexMap.put(rowIndex, rowScoreIndex);
                }
            }
        }

        totalRow = rowScoreIndex;
        return totalRow;
    }

    /**
     * Writes the main score map as "row:score" pairs joined by commas, for example "3:85,4:92", in
     * the map's iteration order, and then encrypts the text. A null entity or an empty map returns
     * an unencrypted empty string.
     */
    public static String getEncodeSentenceScore(SongScoreCollectEntity songScoreCollectEntity) {
        StringBuilder result = new StringBuilder();

        if (songScoreCollectEntity == null) {
            return result.toString();
        }

        Map<Integer, SongScoreEntity> scoreMap = songScoreCollectEntity.getScoreMap();
        if (CollectionUtils.isEmpty(scoreMap)) {
            return result.toString();
        }

        Iterator<Integer> keyIterator = scoreMap.keySet().iterator();

        Integer key = null;
        int score = 0;
        while (keyIterator.hasNext()) {
            key = keyIterator.next();
            score = scoreMap.get(key).getScore();
            if (TextUtils.isEmpty(result)) {
                result.append(key + ":" + score);
            } else {
                result.append("," + key + ":" + score);
            }
        }

        if (LogUtils.isDebug) {
            LogUtils.logWithTag("SongScoreHelper", "单句得分数据(未加密) ＝ " + result.toString());
        }
        String encode = encryptString(result.toString());
        if (LogUtils.isDebug) {
            LogUtils.logWithTag("SongScoreHelper", "单句得分数据(加密后) ＝ " + encode);
        }
        return encode;
    }

    /**
     * Collects rows that fall wholly inside segments not sung by this user. Segments whose role is
     * I_SING or CHORUS_SING are skipped. departId is used as the segment start and sortOrder as
     * the segment end, both compared with row times in ms.
     */
    public static Set<Integer> getNoSingSentence(LyricData lyricData, ArrayList<ChorusRecordDepartEntity> chorusRecordDepartEntityList) {
        Set<Integer> result = new HashSet<Integer>();

        if (lyricData == null || chorusRecordDepartEntityList == null) {
            return result;
        }

        final String[][] oldWord = lyricData.getWords();
        int rowIndex = 0;
        int trueLyricRowCount = 0;
        if (oldWord != null) {
            trueLyricRowCount = oldWord.length;
        }
        if (LogUtils.isDebug) {
            LogUtils.log("###歌词实际行数:" + trueLyricRowCount);
        }

        final long[] timeArray = lyricData.getRowStartTimes();
        final long[] durationArray = lyricData.getRowDurations();
        final int timeArraySize = timeArray.length;
        final int dramationArraySize = durationArray.length;

        ChorusRecordDepartEntity.SingRole singRole = null;
        for (ChorusRecordDepartEntity item : chorusRecordDepartEntityList) {
            singRole = item.getSingRole();
            if (singRole == ChorusRecordDepartEntity.SingRole.I_SING || singRole == ChorusRecordDepartEntity.SingRole.CHORUS_SING) {
                continue;
            }

            int rowStartPos = item.getDepartId();
            int rowEndPos = item.getSortOrder();

            // The row scan continues from one segment to the next instead of restarting, so
            // segments must be in time order. If a segment matches nothing, the next one starts
            // from the same row.
            int lastRowIndex = rowIndex;
            for (; rowIndex < trueLyricRowCount && rowIndex < timeArraySize && rowIndex < dramationArraySize; rowIndex++) {//遍历所有的行
                long rowStartTime = timeArray[rowIndex];
                long rowdurationTime = durationArray[rowIndex];
                long rowEndTime = rowStartTime + rowdurationTime;//每一行歌词的结束时间

                if (rowStartTime >= rowStartPos && rowEndTime <= rowEndPos) {//歌词行在排麦设置范围内
                    result.add(rowIndex);
                    lastRowIndex = rowIndex;
                }

                if (lastRowIndex >= trueLyricRowCount) {
                    lastRowIndex = lastRowIndex - 1;
                }

                // Stops at the first row that ends past the segment, because later rows belong to
                // later segments.
                if (rowEndTime > rowEndPos) {//跳出
                    break;
                }
            }
            //下一段从最后匹配到的行继续查找
            rowIndex = lastRowIndex;
        }

        return result;
    }

    /**
     * Reverses getEncodeSentenceScore. Pairs without a colon are dropped, numbers that fail to
     * parse become 0, and only the score is set on each entity. A TreeMap keeps rows in ascending
     * order; a null decrypt result returns null.
     */
    public static Map<Integer, SongScoreEntity> toScoreMap(String encodeSentenceScoreString) {
        String decodeScoreString = decryptString(encodeSentenceScoreString);
        if (decodeScoreString == null) {
            return null;
        }

        String[] array = decodeScoreString.split(",");
        Map<Integer, SongScoreEntity> sourceRowScoreMap = new TreeMap<>();
        for (String item : array) {
            if (item != null) {
                String[] pair = item.split(":");
                if (pair.length >= 2) {
                    int rowIndex = StringUtils.parseInt(pair[0], 0);
                    int score = StringUtils.parseInt(pair[1], 0);
                    SongScoreEntity songScoreEntity = new SongScoreEntity();
                    songScoreEntity.setScore(score);
                    sourceRowScoreMap.put(rowIndex, songScoreEntity);
                }
            }
        }

        return sourceRowScoreMap;
    }

    /**
     * Builds a boosted score set from one of the temp entity's score sets and writes both sets
     * into the target entity. A non-zero collectType boosts the trimming set and stores the result
     * as the main set. Type 0 boosts the main set and stores the result as the trimming set.
     */
    public static void getTrimScoreEntity(int collectType, SongScoreCollectEntity songScoreCollectEntityTemp, SongScoreCollectEntity songScoreCollectEntity, Map<Integer, List<Integer>> rowScoreIndex, Set<Integer> noTrimSentence) {
        if (songScoreCollectEntityTemp == null || songScoreCollectEntity == null) {
            return;
        }

        Map<Integer, SongScoreEntity> sourceRowScoreMap = null;
        float sourceAverageScore = 0;
        int sourceScoreCount = 0;

        //找到需要增强的对应的字段的map数据
        if (collectType != 0) {
            sourceRowScoreMap = songScoreCollectEntityTemp.getTrimmingScoreMap();
            sourceAverageScore = songScoreCollectEntityTemp.getTrimmingAverageScore();
            sourceScoreCount = songScoreCollectEntityTemp.getTrimmingScoreCount();
        } else {
            sourceRowScoreMap = songScoreCollectEntityTemp.getScoreMap();
            sourceAverageScore = songScoreCollectEntityTemp.getAverageScore();
            sourceScoreCount = songScoreCollectEntityTemp.getScoreCount();
        }

        // A missing source map leaves the target entity untouched.
        if (sourceRowScoreMap == null) {
            return;
        }

        //增加分数逻辑
        Map<Integer, SongScoreEntity> targetRowScoreMap = new HashMap<Integer, SongScoreEntity>();
        SongScoreEntity rowScoreRecord = null;
        SongScoreEntity targetRowScoreRecord = null;
        int afterAddScore = 0;
        int totalScore = 0;
        int multiIndex = 0;
        boolean needAddScore = true;
        for (Map.Entry<Integer, SongScoreEntity> entry : sourceRowScoreMap.entrySet()){
            int rowIndex = entry.getKey();
            targetRowScoreRecord  = entry.getValue();
            // Edits go to a copy, so the source map's entities keep their original scores and can
            // be stored back unchanged.
            rowScoreRecord = targetRowScoreRecord.copy();

            needAddScore = true;
            //序号不存在或者歌词不需要加分
            if (rowScoreIndex != null && rowScoreIndex.containsKey(rowIndex)) {
                List<Integer> indexList = rowScoreIndex.get(rowIndex);
                if (indexList != null && indexList.size() > 0) {
                    needAddScore = true;
                } else {
                    needAddScore = false;
                }

                if (noTrimSentence != null) {
                    if (!noTrimSentence.contains(rowIndex)) {
                        needAddScore = false;
                    }
                }
            } else {
                needAddScore = false;
            }

            // Rows already marked with final score -1 get no boost. The boost is +10 for 75 and
            // up, +20 for 26–74, +10 for 1–25, and none at 0 or below; the result is capped at
            // 100.
            if (rowScoreRecord != null && rowScoreRecord.getFinalScore() != -1 && needAddScore) {
                afterAddScore = targetRowScoreRecord.getScore();
                if (afterAddScore >= 75) {//良好
                    afterAddScore += 10;
                    rowScoreRecord.setScore(afterAddScore);
                } else if (afterAddScore > 25) {//次差
                    afterAddScore += 20;
                    rowScoreRecord.setScore(afterAddScore);
                } else if (afterAddScore > 0) {//极差
                    afterAddScore += 10;
                    rowScoreRecord.setScore(afterAddScore);
                }

                //处理一下溢出
                if (rowScoreRecord.getScore() > 100) {
                    rowScoreRecord.setScore(100);
                }
            }

            targetRowScoreMap.put(rowIndex, rowScoreRecord);
            //这个地方是用来计算累加各行得分的
            if (rowScoreRecord != null) {
                int score = rowScoreRecord.getScore();
                // Scores above 90 build a streak that earns +0, +10, then +20 for each further
                // row. Rows scoring 92, 95, 98, 99 end as 92, 105, 118, 119. A -1 row neither
                // counts nor breaks the streak, and any other score resets it. The streak follows
                // the source map's iteration order.
                if (score > 90) {
                    multiIndex ++;
                    int repeatScore = getRepeatBonusScore(score, multiIndex);
                    rowScoreRecord.setFinalScore(repeatScore);
                } else if (score != -1){
                    rowScoreRecord.setFinalScore(score);
                    multiIndex = 0;
                } else {
                    rowScoreRecord.setFinalScore(score);
                }

                if (rowScoreRecord.getFinalScore() != -1) {
                    totalScore += rowScoreRecord.getFinalScore();
                }
            }
        }

        //得到歌曲评分
        //获取歌词的行数
        int rowNum = songScoreCollectEntityTemp.getScoreLyricRows();
        // The average divides the summed final scores by the scored row count from the temp
        // entity, not by the number of map entries.
        float averageScore = getAverageScore(totalScore, rowNum);
        if (collectType != 0) {
            //整首歌的
            songScoreCollectEntity.setAverageScore(averageScore);
            // The score count stores the summed final scores, not the number of rows.
            songScoreCollectEntity.setScoreCount(totalScore);
            songScoreCollectEntity.setScoreMap(targetRowScoreMap);
            //分句的
            songScoreCollectEntity.setTrimmingAverageScore(sourceAverageScore);
            songScoreCollectEntity.setTrimmingScoreCount(sourceScoreCount);
            songScoreCollectEntity.setTrimmingScoreMap(sourceRowScoreMap);
        } else {
            //整首歌的
            songScoreCollectEntity.setAverageScore(sourceAverageScore);
            songScoreCollectEntity.setScoreCount(sourceScoreCount);
            songScoreCollectEntity.setScoreMap(sourceRowScoreMap);
            //分句的
            songScoreCollectEntity.setTrimmingAverageScore(averageScore);
            songScoreCollectEntity.setTrimmingScoreCount(totalScore);
            songScoreCollectEntity.setTrimmingScoreMap(targetRowScoreMap);
        }
    }

    /**
     * Swaps the main and trimming sets (map, average and count) all together, so calling it twice
     * restores the original state.
     */
    public static void switchTrimScore(SongScoreCollectEntity songScoreCollectEntity) {
        if (songScoreCollectEntity == null) {
            return;
        }

        Map<Integer, SongScoreEntity> oldScoreMap = songScoreCollectEntity.getScoreMap();
        float oldAverageScore = songScoreCollectEntity.getAverageScore();
        int oldScoreCount = songScoreCollectEntity.getScoreCount();
        Map<Integer, SongScoreEntity> newTrimmingScoreMap = songScoreCollectEntity.getTrimmingScoreMap();
        float newTrimmingAverageScore = songScoreCollectEntity.getTrimmingAverageScore();
        int newTrimmingScoreCount = songScoreCollectEntity.getTrimmingScoreCount();

        songScoreCollectEntity.setScoreMap(newTrimmingScoreMap);
        songScoreCollectEntity.setAverageScore(newTrimmingAverageScore);
        songScoreCollectEntity.setScoreCount(newTrimmingScoreCount);

        songScoreCollectEntity.setTrimmingScoreMap(oldScoreMap);
        songScoreCollectEntity.setTrimmingAverageScore(oldAverageScore);
        songScoreCollectEntity.setTrimmingScoreCount(oldScoreCount);
    }

    /**
     * Flattens the pitch lines into start, duration, pitch2 triples, so two lines make an array of
     * length 6. A null or empty list gives null, not an empty array.
     */
    public static int[] toPitchArray(List<SongPitch> pitchInfoList) {
        if (CollectionUtils.isEmpty(pitchInfoList)) {
            return null;
        }

        int[] result = new int[pitchInfoList.size() * 3];
        int pos = 0;
        for (SongPitch item : pitchInfoList) {
            result[pos * 3 + 0] = item.getStartTime();
            result[pos * 3 + 1] = item.getDuration();
            result[pos * 3 + 2] = item.getPitch2();
            pos++;
        }

        return result;
    }

    /**
     * True if any pitch line lies inside [sTime, eTime] or crosses either end of it. An eTime of 0
     * always gives false. Unlike getScoreTotalRowNum, no song offset is applied here.
     */
    public static boolean isSentenceNeedScore(List<SongPitch> pitchs, long sTime, long eTime) {
        if (CollectionUtils.isEmpty(pitchs)) {
            return false;
        }

        if (eTime == 0) {
            return false;
        }

        for (SongPitch item : pitchs) {
            long startTime = item.getStartTime();
            long endTime = item.getStartTime() +  item.getDuration();
            if (startTime >= sTime && endTime <= eTime) {
                return true;
            } else if (startTime < sTime && endTime > sTime) {
                return true;
            } else if (startTime < eTime && endTime > eTime) {
                return true;
            }
        }

        return false;
    }

    //处理连唱奖励分数
    private static int getRepeatBonusScore(int totalScore, int multiTime) {
        // The streak is capped at 3, so the bonus never goes above +20.
        if (multiTime > 3) {
            multiTime = 3;
        }
        return totalScore + 10 * (multiTime - 1) ;
    }

    public static int[] getNewPitch(int val) {
        int[] pitch = new int[2];
        // Takes the 7-bit fields at bits 8–14 and 16–22. For example, 0x123456 gives 0x34=52 and
        // 0x12=18.
        pitch[0] = (val & 0x007f00) >> 8;
        pitch[1] = (val & 0x007f0000) >> 16;
        return pitch;
    }

    //获取评级的描述文字
    public static String getLevelContent(float mScoreAverageScore,String scoreRankName){
        // A matching level name takes priority over the score, as in getScoreLevelEnum. The result
        // is the level label followed by a fixed suffix.
        ScoreLevel scoreLevel = SongScoreHelper.getScoreLevelEnum(mScoreAverageScore,scoreRankName);
        if (scoreLevel == ScoreLevel.SSS) {
            return "SSS级评分";
        } else if (scoreLevel == ScoreLevel.SS) {
            return "SS级评分";
        } else if (scoreLevel == ScoreLevel.S) {
            return "S级评分";
        } else if (scoreLevel == ScoreLevel.A) {
            return "A级评分";
        } else if (scoreLevel == ScoreLevel.B) {
            return "B级评分";
        } else {
            return "C级评分";
        }
    }
}
