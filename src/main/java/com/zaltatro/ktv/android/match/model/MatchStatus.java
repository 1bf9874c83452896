/*
 * Match entity with public, writable fields: an enabled flag, a rank and a total, all set by the
 * constructor.
 */
package com.zaltatro.ktv.android.match.model;

public class MatchStatus extends com.zaltatro.ktv.android.common.base.KtvBaseEntity {
    public boolean enabled;
    public int rank;
    public int total;

    public MatchStatus(boolean enabled, int rank, int total) {
        this.enabled = enabled;
        this.rank = rank;
        this.total = total;
    }
}
