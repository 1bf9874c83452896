/*
 * Models one user's PK match entry as parsed by Gson: a top-level int user id plus three nested
 * objects for score statistics, the sung recording and rank standing. Gson fills each field from
 * the JSON key in its @SerializedName, so a Java field can be renamed freely, but changing an
 * annotation string breaks parsing. Keys absent from the response leave ints at 0, strings at null
 * and each nested bean at null, so callers must null-check getUserScoreInfo, getUserSingInfo and
 * getUserRankInfo before reading through them. Every class here only stores and returns values;
 * none computes or validates anything.
 */
package com.zaltatro.ktv.android.pk.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.common.base.INoProguard;

public class MatchInfoBean implements INoProguard {

    /**
     * Nested object read from "user_score_info"; null when the key is missing or null in the JSON.
     */
    @SerializedName("user_score_info")
    private UserScoreInfoBean userScoreInfo;
    /**
     * Parsed as an int here, while UserSingInfoBean parses its own "userid" key as a String, so
     * comparing the two needs an explicit conversion.
     */
    @SerializedName("userid")
    private int userid;
    @SerializedName("user_sing_info")
    private UserSingInfoBean userSingInfo;
    /**
     * Null when the server omits "user_rank_info", even if the other nested objects are present.
     */
    @SerializedName("user_rank_info")
    private UserRankInfoBean userRankInfo;

    public UserRankInfoBean getUserRankInfo() {
        return userRankInfo;
    }

    public void setUserRankInfo(UserRankInfoBean userRankInfo) {
        this.userRankInfo = userRankInfo;
    }

    public UserScoreInfoBean getUserScoreInfo() {
        return userScoreInfo;
    }

    public void setUserScoreInfo(UserScoreInfoBean userScoreInfo) {
        this.userScoreInfo = userScoreInfo;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public UserSingInfoBean getUserSingInfo() {
        return userSingInfo;
    }

    public void setUserSingInfo(UserSingInfoBean userSingInfo) {
        this.userSingInfo = userSingInfo;
    }

    /**
     * Counters for the user's PK record. Every field is a primitive int, so a missing key reads as
     * 0 and cannot be told apart from a real zero.
     */
    public static class UserScoreInfoBean implements INoProguard {
        @SerializedName("star_num")
        private int starNum; //当前星星数
        @SerializedName("max_star_num")
        private int maxStarNum; //全服最高星星数
        /**
         * Read from this object's own "score" key, independent of the score parsed into
         * UserSingInfoBean.
         */
        @SerializedName("score")
        private int score; //PK评分


        /**
         * Success and total counts arrive as separate keys; nothing here checks that a success
         * count stays at or below its matching total.
         */
        @SerializedName("succ_num")
        private int succNum; //本周PK成功次数
        @SerializedName("sum_pk_num")
        private int sumPkNum; //累计PK次数
        @SerializedName("sum_succ_num")
        private int sumSuccNum; //累计PK胜利次数


        @SerializedName("pk_num")
        private int pkNum; //本周PK次数

        public int getSuccNum() {
            return succNum;
        }

        public void setSuccNum(int succNum) {
            this.succNum = succNum;
        }

        public int getSumPkNum() {
            return sumPkNum;
        }

        public void setSumPkNum(int sumPkNum) {
            this.sumPkNum = sumPkNum;
        }

        public int getSumSuccNum() {
            return sumSuccNum;
        }

        public void setSumSuccNum(int sumSuccNum) {
            this.sumSuccNum = sumSuccNum;
        }

        public int getPkNum() {
            return pkNum;
        }

        public void setPkNum(int pkNum) {
            this.pkNum = pkNum;
        }

        public int getStarNum() {
            return starNum;
        }

        public void setStarNum(int starNum) {
            this.starNum = starNum;
        }

        public int getMaxStarNum() {
            return maxStarNum;
        }

        public void setMaxStarNum(int maxStarNum) {
            this.maxStarNum = maxStarNum;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }


    /**
     * One stored singing attempt: ids for the attempt, song and rank, the segment bounds, the
     * audio file reference as a string, and two scores.
     */
    public static class UserSingInfoBean implements INoProguard {

        /**
         * Kept apart from score below; both arrive as ints and this class never combines or
         * compares them.
         */
        @SerializedName("system_score")
        private int systemScore;
        @SerializedName("id")
        private int id;
        @SerializedName("song_id")
        private int songId;
        @SerializedName("rank_id")
        private int rankId;
        /**
         * Start and end are stored exactly as received, so their units and their order are
         * whatever the server sends.
         */
        @SerializedName("segment_start")
        private int segmentStart;
        @SerializedName("segment_end")
        private int segmentEnd;
        /**
         * A string, so it is null when "audio_file" is absent; check it before use.
         */
        @SerializedName("audio_file")
        private String audioFile;
        @SerializedName("userid")
        private String userid;
        @SerializedName("score")
        private int score;

        public String getAudioFile() {
            return audioFile;
        }

        public void setAudioFile(String audioFile) {
            this.audioFile = audioFile;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSegmentStart() {
            return segmentStart;
        }

        public void setSegmentStart(int segmentStart) {
            this.segmentStart = segmentStart;
        }

        public int getSegmentEnd() {
            return segmentEnd;
        }

        public void setSegmentEnd(int segmentEnd) {
            this.segmentEnd = segmentEnd;
        }

        public int getRankId() {
            return rankId;
        }

        public void setRankId(int rankId) {
            this.rankId = rankId;
        }

        public int getSongId() {
            return songId;
        }

        public void setSongId(int songId) {
            this.songId = songId;
        }

        public int getSystemScore() {
            return systemScore;
        }

        public void setSystemScore(int systemScore) {
            this.systemScore = systemScore;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }

    /**
     * The user's rank standing: display name, avatar string, level id and name, star counts and
     * overall position. Fields with no matching key stay 0 or null.
     */
    public static class UserRankInfoBean implements INoProguard {

        /**
         * Avatar and nick name are strings and stay null when absent, unlike the int fields, which
         * fall back to 0.
         */
        @SerializedName("user_avatar")
        private String userAvatar;
        /**
         * This class only stores the three star values; SubmitPkResult.getLevelStarTotalNum is
         * where two of the same keys are combined.
         */
        @SerializedName("level_star_num")
        private int levelStarNum; //星星总数
        @SerializedName("rank_level_name")
        private String rankLevelName; //级别名称
        @SerializedName("upgrade_star_num")
        private int upgradeStarNum; //升级需要的星星数
        @SerializedName("rank_ranking")
        private int rankRanking; //用户排名
        @SerializedName("star_num")
        private int starNum; //剩余星星数
        /**
         * The numeric id and rankLevelName arrive as separate keys, so nothing here checks that
         * they match.
         */
        @SerializedName("rank_level")
        private int rankLevel; //级ID
        @SerializedName("nick_name")
        private String nickName;

        public int getLevelStarNum() {
            return levelStarNum;
        }

        public void setLevelStarNum(int levelStarNum) {
            this.levelStarNum = levelStarNum;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }


        public String getRankLevelName() {
            return rankLevelName;
        }

        public void setRankLevelName(String rankLevelName) {
            this.rankLevelName = rankLevelName;
        }

        public int getRankLevel() {
            return rankLevel;
        }

        public void setRankLevel(int rankLevel) {
            this.rankLevel = rankLevel;
        }


        public int getUpgradeStarNum() {
            return upgradeStarNum;
        }

        public void setUpgradeStarNum(int upgradeStarNum) {
            this.upgradeStarNum = upgradeStarNum;
        }

        public int getStarNum() {
            return starNum;
        }

        public void setStarNum(int starNum) {
            this.starNum = starNum;
        }

        public int getRankRanking() {
            return rankRanking;
        }

        public void setRankRanking(int rankRanking) {
            this.rankRanking = rankRanking;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
