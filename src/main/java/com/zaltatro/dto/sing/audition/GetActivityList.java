/*
 * Wraps an ArrayList of ActivitySummaryInfo entries. The field is null until setActivityList runs,
 * and the getter returns it without copying.
 */
package com.zaltatro.dto.sing.audition;

import java.util.ArrayList;

public class GetActivityList {


    private ArrayList<ActivitySummaryInfo> activityList;

    public ArrayList<ActivitySummaryInfo> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<ActivitySummaryInfo> activityList) {
        this.activityList = activityList;
    }
}
