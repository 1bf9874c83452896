/*
 * Pairs an honor top-three list with a rich top-three list, the same entity types nested in
 * AchievementList entries. Both lists are null until their setters run, and the getters return
 * them without copying.
 */
package com.zaltatro.dto.sing.achievement;

import java.util.List;

public class AchievementTopThree4City
{

    private List<HonorTopThreeListEntity> honorTopThreeList;
    private List<RichTopThreeListEntity> richTopThreeList;

    public void setHonorTopThreeList(List<HonorTopThreeListEntity> honorTopThreeList) {
        this.honorTopThreeList = honorTopThreeList;
    }

    public void setRichTopThreeList(List<RichTopThreeListEntity> richTopThreeList) {
        this.richTopThreeList = richTopThreeList;
    }

    public List<HonorTopThreeListEntity> getHonorTopThreeList() {
        return honorTopThreeList;
    }

    public List<RichTopThreeListEntity> getRichTopThreeList() {
        return richTopThreeList;
    }


}
