/*
 * Holds one dated judge medal history entry: a date kept as a string, a win count, a win rate and
 * a medal count, all plain mutable fields reached through getters and setters.
 */
package com.zaltatro.dto.sing.achievement;

public class JudgeMedalHistory {

    private String dateStr;
    private int win_num;
    /**
     * The win rate is stored as an int, so any fraction must already be scaled or rounded by
     * whoever sets it.
     */
    private int win_rate;
    private int judgeMedal;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getWin_num() {
        return win_num;
    }

    public void setWin_num(int win_num) {
        this.win_num = win_num;
    }

    public int getWin_rate() {
        return win_rate;
    }

    public void setWin_rate(int win_rate) {
        this.win_rate = win_rate;
    }

    public int getJudgeMedal() {
        return judgeMedal;
    }

    public void setJudgeMedal(int judgeMedal) {
        this.judgeMedal = judgeMedal;
    }
}
