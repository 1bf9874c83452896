/*
 * Holds one list of StarInfo entries, read and replaced through a plain getter and setter.
 */
package com.zaltatro.dto.sing.star;

import java.util.List;

public class SStarList {
    private List<StarInfo> starInfo;

    public List<StarInfo> getStarInfo() {
        return starInfo;
    }

    public void setStarInfo(List<StarInfo> starInfo) {
        this.starInfo = starInfo;
    }

}
