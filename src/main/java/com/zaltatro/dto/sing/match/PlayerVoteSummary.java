/*
 * Groups three of today's vote counters with a PlayerBase named playerBaseOfNo1 and that player's
 * own voted and lead-voted counts for today. Each value is stored exactly as given, and none is
 * derived from another.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class PlayerVoteSummary {

    /**
     * The three counters for today are separate ints; the class never sums or compares them, so
     * any relation between total, lead and continuous votes has to come from whatever fills them.
     */
    private int votedNumToday;

    private int leadVotedNumToday;

    private int continuousVotedNumToday;

    /**
     * Null until set; the No1 counts below are kept apart from this profile and are not read from
     * it.
     */
    private PlayerBase playerBaseOfNo1;

    private int votedNumOfNo1Today;

    private int leadVotedNumOfNo1Today;

    public int getVotedNumToday() {
        return votedNumToday;
    }

    public void setVotedNumToday(int votedNumToday) {
        this.votedNumToday = votedNumToday;
    }

    public int getLeadVotedNumToday() {
        return leadVotedNumToday;
    }

    public void setLeadVotedNumToday(int leadVotedNumToday) {
        this.leadVotedNumToday = leadVotedNumToday;
    }

    public int getContinuousVotedNumToday() {
        return continuousVotedNumToday;
    }

    public void setContinuousVotedNumToday(int continuousVotedNumToday) {
        this.continuousVotedNumToday = continuousVotedNumToday;
    }

    public PlayerBase getPlayerBaseOfNo1() {
        return playerBaseOfNo1;
    }

    public void setPlayerBaseOfNo1(PlayerBase playerBaseOfNo1) {
        this.playerBaseOfNo1 = playerBaseOfNo1;
    }

    public int getVotedNumOfNo1Today() {
        return votedNumOfNo1Today;
    }

    public void setVotedNumOfNo1Today(int votedNumOfNo1Today) {
        this.votedNumOfNo1Today = votedNumOfNo1Today;
    }

    public int getLeadVotedNumOfNo1Today() {
        return leadVotedNumOfNo1Today;
    }

    public void setLeadVotedNumOfNo1Today(int leadVotedNumOfNo1Today) {
        this.leadVotedNumOfNo1Today = leadVotedNumOfNo1Today;
    }
}
