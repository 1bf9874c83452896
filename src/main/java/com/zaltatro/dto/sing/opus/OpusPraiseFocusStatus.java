/*
 * Collects opus ids and opus player ids into two lists, each created as an ArrayList by its add
 * method on first use.
 */
package com.zaltatro.dto.sing.opus;

import java.util.ArrayList;
import java.util.List;

public class OpusPraiseFocusStatus {
    private List<Long> opusId;
    private List<Integer> opusPlayerId;

    public List<Long> getOpusId() {
        return opusId;
    }

    public void setOpusId(List<Long> opusId) {
        this.opusId = opusId;
    }

    /**
     * No setter exists, so this list is null until addOpusPlayerId first runs.
     */
    public List<Integer> getOpusPlayerId() {
        return opusPlayerId;
    }

    /**
     * Creates the list when it is null so callers need not, then returns the list's add result.
     */
    public boolean addOpusId(long id) {
        boolean addSuccess;
        if (opusId != null) {
            addSuccess = this.opusId.add(id);
        } else {
            opusId = new ArrayList<>();
            addSuccess = opusId.add(id);
        }
        return addSuccess;
    }

    public boolean addOpusPlayerId(int id) {
        boolean addSuccess;
        if (opusPlayerId != null) {
            addSuccess = this.opusPlayerId.add(id);
        } else {
            opusPlayerId = new ArrayList<>();
            addSuccess = opusPlayerId.add(id);
        }
        return addSuccess;
    }
}
