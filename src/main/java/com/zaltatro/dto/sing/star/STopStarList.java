/*
 * Carries a list of StarInfo entries together with a boolean more flag, as plain fields with no
 * logic linking the two.
 */
package com.zaltatro.dto.sing.star;

import java.util.List;

public class STopStarList {
    private List<StarInfo> starInfo;
    /**
     * Defaults to false when setMore is never called.
     */
    private boolean more;

    public List<StarInfo> getStarInfo() {
        return starInfo;
    }

    public void setStarInfo(List<StarInfo> starInfo) {
        this.starInfo = starInfo;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }


}
