/*
 * Pairs an int layout value with the list of MainListEntity entries. Both are stored as given, and
 * the list is null until set.
 */
package com.zaltatro.dto.sing.audition;

import java.util.List;

public class MainPageEntrance {

    private int layout;
    private List<MainListEntity> mainList;

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public List<MainListEntity> getMainList() {
        return mainList;
    }

    public void setMainList(List<MainListEntity> mainList) {
        this.mainList = mainList;
    }
}
