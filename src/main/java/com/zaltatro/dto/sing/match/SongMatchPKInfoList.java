/*
 * Wraps a list of SongMatchPKInfo entries with a judgeNum count that starts at 0; matchList stays
 * null until setMatchList is called.
 */
package com.zaltatro.dto.sing.match;

import java.util.ArrayList;

public class SongMatchPKInfoList {

    private ArrayList<SongMatchPKInfo> matchList;

    private int judgeNum = 0;

    public int getJudgeNum() {
        return this.judgeNum;
    }

    public void setJudgeNum(int judgeNum) {
        this.judgeNum = judgeNum;
    }

    public ArrayList<SongMatchPKInfo> getMatchList() {
        return matchList;
    }

    public void setMatchList(
            ArrayList<SongMatchPKInfo> matchList) {
        this.matchList = matchList;
    }
}
