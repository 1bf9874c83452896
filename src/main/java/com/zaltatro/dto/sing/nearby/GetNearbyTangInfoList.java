/*
 * Carries two separate lists of NearbyTangInfo, one under myTangInfoList and one under
 * tangInfoList, each kept and returned exactly as set.
 */
package com.zaltatro.dto.sing.nearby;

import java.util.List;

/**
 * 附近的唐信息
 */
public class GetNearbyTangInfoList {

    /**
     * Both lists stay null until their setters run, so readers must check for null before
     * iterating either one.
     */
    private List<NearbyTangInfo> myTangInfoList;
    private List<NearbyTangInfo> tangInfoList;

    public List<NearbyTangInfo> getMyTangInfoList() {
        return myTangInfoList;
    }

    public void setMyTangInfoList(List<NearbyTangInfo> myTangInfoList) {
        this.myTangInfoList = myTangInfoList;
    }

    public List<NearbyTangInfo> getTangInfoList() {
        return tangInfoList;
    }

    public void setTangInfoList(List<NearbyTangInfo> tangInfoList) {
        this.tangInfoList = tangInfoList;
    }
}
