/*
 * Collects the fields of one search event and sends them as a statistics record. During a search,
 * callers fill the fields through the setters. report then builds a key/value map, wraps it in a
 * CsccEntity with code 15000 and passes it to StatisticsReporter, and reset clears everything for
 * the next search. Reason, index and filename keep only the first value set after a reset.
 * validState and resultState merge the values 1 and 2 into 3, and every other setter simply
 * overwrites its field.
 */
package com.zaltatro.ktv.android.protocol.song2;

import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.utils.DebugLog;

import java.util.HashMap;

public class SearchStatsReport {
    private int extend = 0;
    private String filename;
    /**
     * This flag is true while filename may still be written. setFilename clears it and reset sets
     * it back.
     */
    private boolean filenameSet = true;
    private int hintIndex = 0;
    private int index = 0;
    /**
     * This flag is true while index may still be written. setIndex clears it and reset sets it
     * back.
     */
    private boolean indexSet = true;
    private String inputKeyword;
    private int inputType;
    private String keyword;
    private int reason;
    /**
     * This flag is true while reason may still be written. setReason clears it and reset sets it
     * back.
     */
    private boolean reasonSet = true;
    /**
     * The value is 0 until set. It becomes 3 once both 1 and 2 have been set, in either order, and
     * then stays 3 until reset.
     */
    private int resultState = 0;
    /**
     * This follows the same merge rule as resultState: 1 and 2 together give 3, which then stays
     * until reset.
     */
    private int validState = 0;

    public void report() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("keyword", this.keyword);
        extra.put("inputtype", Integer.valueOf(this.inputType));
        extra.put("is_valid", Integer.valueOf(this.validState));
        // When validState is 0, reason is sent as the string "0" instead of the stored int, and
        // filename as "####". An unset validState therefore never sends stored reason or filename
        // values.
        extra.put("reason", this.validState == 0 ? "0" : Integer.valueOf(this.reason));
        extra.put("filename", this.validState == 0 ? "####" : this.filename);
        extra.put("index", Integer.valueOf(this.index));
        extra.put("is_result", Integer.valueOf(this.resultState));
        extra.put("is_extend", Integer.valueOf(this.extend));
        extra.put("input_keyword", this.inputKeyword);
        extra.put("hint_index", Integer.valueOf(this.hintIndex));
        CsccEntity entity = new CsccEntity(15000, null, extra, false);
        if (DebugLog.enabled) {
            DebugLog.debug("report", "搜索流水上报");
        }
        StatisticsReporter.report(entity, false);
    }

    /**
     * Call this between searches. Without it, the fields that keep their first value hold the
     * previous search's data, and a validState or resultState of 3 stays in place.
     */
    public void reset() {
        this.inputType = 0;
        this.validState = 0;
        this.index = 0;
        this.resultState = 0;
        this.extend = 0;
        this.hintIndex = 0;
        // The strings are reset to empty rather than null. Before the first reset they are null,
        // and report sends them as they are.
        this.keyword = "";
        this.inputKeyword = "";
        this.filename = "";
        this.reason = 0;
        this.indexSet = true;
        this.filenameSet = true;
        this.reasonSet = true;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setValidState(int validState) {
        // If the stored value is 1 and the new one is 2, or the reverse, the result is 3. Once the
        // value is 3, later calls change nothing; otherwise the new value replaces the old. For
        // example, setValidState(1) then setValidState(2) gives 3; 2 then 2 gives 2; and 0 after 3
        // leaves 3.
        if (this.validState == 1 && validState == 2) {
            this.validState = 3;
        } else if (this.validState != 2 || validState != 1) {
            if (this.validState != 3) {
                this.validState = validState;
            }
        } else {
            this.validState = 3;
        }
    }

    public void setReason(int reason) {
        // Only the first call after construction or reset takes effect, and later values are
        // ignored until reset runs.
        if (this.reasonSet) {
            this.reason = reason;
            this.reasonSet = false;
        }
    }

    public void setIndex(int index) {
        // This uses the same rule as setReason: the first index after construction or reset wins.
        if (this.indexSet) {
            this.index = index;
            this.indexSet = false;
        }
    }

    /**
     * Unlike the other setters, this one is synchronized, so two threads calling it at once cannot
     * both read the old value and miss the merge to 3.
     */
    public synchronized void setResultState(int resultState) {
        // This uses the same merge as setValidState: 1 and 2 in either order give 3, which then
        // stays.
        if (this.resultState == 1 && resultState == 2) {
            this.resultState = 3;
        } else if (this.resultState != 2 || resultState != 1) {
            if (this.resultState != 3) {
                this.resultState = resultState;
            }
        } else {
            this.resultState = 3;
        }
    }

    public void setExtend(int extend) {
        this.extend = extend;
    }

    public void setFilename(String filename) {
        // This uses the same rule as setReason: the first filename after construction or reset
        // wins.
        if (this.filenameSet) {
            this.filename = filename;
            this.filenameSet = false;
        }
    }

    public void setInputKeyword(String inputKeyword) {
        this.inputKeyword = inputKeyword;
    }

    public void setHintIndex(int hintIndex) {
        this.hintIndex = hintIndex;
    }

    // ---- the same fields under the names the search result views use ----

    /** The result page loaded next (is_extend). */
    public void setPageIndex(int pageIndex) {
        // extend is written with no first-write rule, so the last page index set is the one
        // reported.
        setExtend(pageIndex);
    }

    /** The 1-based position of the chosen result (index). */
    public void setPosition(int position) {
        // Because setIndex keeps only the first value, a second selection before reset does not
        // change the reported position.
        setIndex(position);
    }

    /** How the result was chosen (reason). */
    public void setSelectType(int selectType) {
        setReason(selectType);
    }

    /** What was done with the result (is_valid; 1 and 2 together give 3). */
    public void setActionType(int actionType) {
        setValidState(actionType);
    }

    /** The chosen song as id#hash#hash#singer#name (filename). */
    public void setSongInfo(String songInfo) {
        // Only the first song info after construction or reset is kept, because setFilename
        // ignores later values.
        setFilename(songInfo);
    }

    /** A result source answered with results: 1 keyword search, 2 p2p search (is_result). */
    public void addResultSource(int source) {
        setResultState(source);
    }
}
