/*
 * Holds four int quota values with plain accessors and no arithmetic; any relation between
 * fixedQuota, scoreQuota and useQuota is left to the code that fills and reads them.
 */
package com.zaltatro.dto.sing.withdraw;

public class WithdrawQuota {

    /**
     * Shares its name and int type with WithdrawInfo's isWhite, but nothing here copies or checks
     * one against the other.
     */
    private int isWhite;

    private int fixedQuota;

    private int scoreQuota;

    private int useQuota;

    public int getIsWhite() {
        return isWhite;
    }

    public void setIsWhite(int isWhite) {
        this.isWhite = isWhite;
    }

    public int getFixedQuota() {
        return fixedQuota;
    }

    public void setFixedQuota(int fixedQuota) {
        this.fixedQuota = fixedQuota;
    }

    public int getScoreQuota() {
        return scoreQuota;
    }

    public void setScoreQuota(int scoreQuota) {
        this.scoreQuota = scoreQuota;
    }

    public int getUseQuota() {
        return useQuota;
    }

    public void setUseQuota(int useQuota) {
        this.useQuota = useQuota;
    }
}
