/*
 * Carries two parallel achievement listings, honor entries and rich entries, each with its own
 * count. Each entry type records an id, a creation time, a rank and a city by code and name, plus
 * a nested list of top-three entities of the matching kind. The counts are plain fields set
 * separately from the lists. A caller who needs the list length must use size() rather than assume
 * the count matches.
 */
package com.zaltatro.dto.sing.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementList
{
    /**
     * Not tied to honorList.size(); a page of 10 entries can sit beside a total of 37 if the
     * caller sets it that way.
     */
    private int honorCount;
    private int richCount;
    /**
     * Both outer lists start empty, so their getters return non-null lists until a setter passes
     * null.
     */
    private List <HonorInfo>honorList= new ArrayList<HonorInfo>();
    private List <RichInfo>richList= new ArrayList<RichInfo>();

    public int getRichCount() {
        return richCount;
    }

    public void setRichCount(int richCount) {
        this.richCount = richCount;
    }

    public int getHonorCount() {
        return honorCount;
    }

    public void setHonorCount(int honorCount) {
        this.honorCount = honorCount;
    }

    /**
     * The internal list is returned directly, so changes the caller makes show up here.
     */
    public List<HonorInfo> getHonorList() {
        return honorList;
    }

    public void setHonorList(List<HonorInfo> honorList) {
        this.honorList = honorList;
    }

    public List<RichInfo> getRichList() {
        return richList;
    }

    public void setRichList(List<RichInfo> richList) {
        this.richList = richList;
    }

    /**
     * One honor entry, naming an opus by opusId and opusName alongside the rank it reached.
     */
    public  static class HonorInfo
    {
        private long kvid;
        private String opusName;
        private long createTime;
        private int rank;
        private long opusId;
        private int cityCode;
        private String cityName;

        /**
         * Starts null, unlike the outer lists, so a reader must check it before iterating.
         */
        private  List <HonorTopThreeListEntity>honorTopThreeList;


        public long getKvid() {
            return kvid;
        }

        public void setKvid(long kvid) {
            this.kvid = kvid;
        }

        public String getOpusName() {
            return opusName;
        }

        public void setOpusName(String opusName) {
            this.opusName = opusName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public long getOpusId() {
            return opusId;
        }

        public void setOpusId(long opusId) {
            this.opusId = opusId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getCityCode() {
            return cityCode;
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        public List<HonorTopThreeListEntity> getHonorTopThreeList() {
            return honorTopThreeList;
        }

        public void setHonorTopThreeList(List<HonorTopThreeListEntity> honorTopThreeList) {
            this.honorTopThreeList = honorTopThreeList;
        }
    }


    /**
     * One rich entry; it mirrors HonorInfo but carries a spend value instead of opus details.
     */
    public static class RichInfo
    {
        private long kvid;
        /**
         * Kept as a String, so any numeric comparison needs the caller to parse it.
         */
        private String spend;
        private long createTime;
        private int rank;
        private String cityName;
        private int cityCode;

        /**
         * Also null until set, like the honor top-three list.
         */
        private  List <RichTopThreeListEntity>richTopThreeList;

        public long getKvid() {
            return kvid;
        }

        public void setKvid(long kvid) {
            this.kvid = kvid;
        }

        public String getSpend() {
            return spend;
        }

        public void setSpend(String spend) {
            this.spend = spend;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getCityCode() {
            return cityCode;
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        public List<RichTopThreeListEntity> getRichTopThreeList() {
            return richTopThreeList;
        }

        public void setRichTopThreeList(List<RichTopThreeListEntity> richTopThreeList) {
            this.richTopThreeList = richTopThreeList;
        }
    }

}
