/*
 * Holds one page of opus search results: status and error numbers, paging numbers, the matched
 * entries as nested SearchOpusEntity objects, and the correction fields. The class has only
 * accessors and no checks across fields, so nothing ties page, pagesize or totalCount to the size
 * of the entry list. Only getCorrectiontip and SearchOpusEntity.getOpusTypeStr turn null into an
 * empty string, and every other reference getter can return null.
 */
package com.zaltatro.dto.sing.song.songs;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchOpusResultList {
    /**
     * status and errorCode are unrelated ints in this class. Both read 0 until set, so a 0 cannot
     * tell an unset value from a set one.
     */
    private int status;
    private int errorCode;
    private int pagesize;
    private int page;
    private int totalCount;
    /**
     * Stored and returned by reference with no copy, so changes the caller makes to the list show
     * through. It stays null until setKSongEntities is called.
     */
    private ArrayList<SearchOpusEntity> mKSongEntities;
    private int correctiontype;               //推荐类型
    private int correctionforce;              //是否强制搜索
    private String correctiontip;             //推荐歌名或歌手 名称


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Accessor names drop the m prefix of the field. Unlike getCorrectiontip, this getter passes
     * null through.
     */
    public ArrayList<SearchOpusEntity> getKSongEntities() {
        return mKSongEntities;
    }

    public void setKSongEntities(ArrayList<SearchOpusEntity> KSongEntities) {
        this.mKSongEntities = KSongEntities;
    }

    public int getCorrectiontype() {
        return correctiontype;
    }

    public void setCorrectiontype(int correctiontype) {
        this.correctiontype = correctiontype;
    }

    public int getCorrectionforce() {
        return correctionforce;
    }

    public void setCorrectionforce(int correctionforce) {
        this.correctionforce = correctionforce;
    }

    /**
     * Maps a null tip to an empty string, so an unset tip and a tip set to an empty string read
     * the same.
     */
    public String getCorrectiontip() {
        return correctiontip == null ? "" : correctiontip;
    }

    public void setCorrectiontip(String correctiontip) {
        this.correctiontip = correctiontip;
    }

    /**
     * One search hit. The nick, singer and song names are each kept twice, as a String and as a
     * CharSequence. Each pair is set on its own, so setting songName leaves songChar unchanged,
     * and the reverse.
     */
    public static class SearchOpusEntity {
        private String nickName;
        private CharSequence nickNameChar;
        private String singerName;
        private CharSequence singerChar;
        private String songName;
        private CharSequence songChar;
        /**
         * Plain int, 0 until set. Nothing in this class applies it to the CharSequence fields.
         */
        private int highlightColor;
        //-1表示未知
        private int activityStatus = -1;
        private long createTime;
        private long listenNum;
        private String songHash;
        private String headUrl;
        private long kugouId;
        private long opusId;
        /**
         * songId is an int while kugouId and opusId are longs, so a song id beyond
         * Integer.MAX_VALUE cannot be held here.
         */
        private int songId;
        private String authIcon;
        private String opusHash;
        private String singerImg;
        private String coverImg;
        private int priaseNum;
        private String opusTypeStr;
        /**
         * May be null. getChorusList hands it back as stored, and chorusNum is kept separately
         * rather than derived from the list's size.
         */
        private List<ChorusOpusInfo> chorusList;
        private int allowChorusType;
        private int chorusNum;
        private int groupIndex;

        public int getGroupIndex() {
            return groupIndex;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public List<ChorusOpusInfo> getChorusList() {
            return chorusList;
        }

        public void setChorusList(List<ChorusOpusInfo> chorusList) {
            this.chorusList = chorusList;
        }

        public int getAllowChorusType() {
            return allowChorusType;
        }

        public void setAllowChorusType(int allowChorusType) {
            this.allowChorusType = allowChorusType;
        }

        public int getChorusNum() {
            return chorusNum;
        }

        public void setChorusNum(int chorusNum) {
            this.chorusNum = chorusNum;
        }

        /**
         * Returns -1 for an entity whose status was never set, because the field starts at -1
         * rather than 0. A 0 can only come from setActivityStatus.
         */
        public int getActivityStatus() {
            return activityStatus;
        }

        public void setActivityStatus(int activityStatus) {
            this.activityStatus = activityStatus;
        }

        public int getPriaseNum() {
            return priaseNum;
        }

        public void setPriaseNum(int priaseNum) {
            this.priaseNum = priaseNum;
        }

        /**
         * Maps null to an empty string, so callers can compare or display the result without a
         * null check.
         */
        public String getOpusTypeStr() {
            return opusTypeStr == null ? "" : opusTypeStr;
        }

        public void setOpusTypeStr(String opusTypeStr) {
            this.opusTypeStr = opusTypeStr;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public String getSingerName() {
            return singerName;
        }

        public void setSingerName(String singerName) {
            this.singerName = singerName;
        }

        /**
         * createTime is a long, 0 until set. This class applies no unit or conversion to it.
         */
        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        /**
         * listenNum is a long here, while TopicOpusInfo keeps its listenNum as an int.
         */
        public long getListenNum() {
            return listenNum;
        }

        public void setListenNum(long listenNum) {
            this.listenNum = listenNum;
        }

        public String getSongHash() {
            return songHash;
        }

        public void setSongHash(String songHash) {
            this.songHash = songHash;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public long getKugouId() {
            return kugouId;
        }

        public void setKugouId(long kugouId) {
            this.kugouId = kugouId;
        }

        public long getOpusId() {
            return opusId;
        }

        public void setOpusId(long opusId) {
            this.opusId = opusId;
        }

        public int getSongId() {
            return songId;
        }

        public void setSongId(int songId) {
            this.songId = songId;
        }

        /**
         * Returns the CharSequence form as set, or null. It is not built from songName.
         */
        public CharSequence getSongChar() {
            return songChar;
        }

        public void setSongChar(CharSequence songChar) {
            this.songChar = songChar;
        }

        public CharSequence getNickNameChar() {
            return nickNameChar;
        }

        public void setNickNameChar(CharSequence nickNameChar) {
            this.nickNameChar = nickNameChar;
        }

        public int getHighlightColor() {
            return highlightColor;
        }

        public void setHighlightColor(int highlightColor) {
            this.highlightColor = highlightColor;
        }

        public String getAuthIcon() {
            return authIcon;
        }

        public void setAuthIcon(String authIcon) {
            this.authIcon = authIcon;
        }

        public String getOpusHash() {
            return opusHash;
        }

        public void setOpusHash(String opusHash) {
            this.opusHash = opusHash;
        }

        public String getSingerImg() {
            return singerImg;
        }

        public void setSingerImg(String singerImg) {
            this.singerImg = singerImg;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public CharSequence getSingerChar() {
            return singerChar;
        }

        public void setSingerChar(CharSequence singerChar) {
            this.singerChar = singerChar;
        }
    }
}
