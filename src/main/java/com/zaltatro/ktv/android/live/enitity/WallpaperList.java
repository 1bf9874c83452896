/*
 * Holds a wallpaper list and can sort that list in place by weight, lowest first.
 */
package com.zaltatro.ktv.android.live.enitity;

import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WallpaperList {

    private List<WallPaper> paperList;

    public List<WallPaper> getPaperList() {
        return paperList;
    }

    public void setPaperList(List<WallPaper> paperList) {
        this.paperList = paperList;
    }

    /**
     * Sorts the stored list itself, with no copy made, ascending by getWeight; weights 5, 2, 9
     * become 2, 5, 9. A null or empty list is left untouched. Collections.sort is stable, so
     * wallpapers with equal weight keep their order.
     */
    public void sortList() {
        if (!CollectionUtils.isEmpty(paperList)) {
            Collections.sort(paperList, new Comparator<WallPaper>() {
                @Override
                public int compare(WallPaper o1, WallPaper o2) {
                    return compareWeight(o1, o2);
                }

                public int compareWeight(WallPaper p1, WallPaper p2) {
                    return p1.getWeight() - p2.getWeight();
                }

            });
        }
    }
}
