/*
 * Holds a lyric selection set and trimming map. RecordTrimFragment serializes them to JSON inside
 * TrimmingInfo before trimming and restores them on first start.
 */
package com.zaltatro.ktv.android.record.entity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrimLyricData {
    private Set<Integer> selectSet;// 选择的精彩部分
    private Map<Integer, List<Integer>> trimmingMap;

    public Set<Integer> getSelectSet() {
        return selectSet;
    }

    public void setSelectSet(Set<Integer> selectSet) {
        this.selectSet = selectSet;
    }

    public Map<Integer, List<Integer>> getTrimmingMap() {
        return trimmingMap;
    }

    public void setTrimmingMap(Map<Integer, List<Integer>> trimmingMap) {
        this.trimmingMap = trimmingMap;
    }
}
