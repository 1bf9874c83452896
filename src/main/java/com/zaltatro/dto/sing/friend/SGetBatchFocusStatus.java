/*
 * Response wrapper holding a list of FocusStatusBase entries, each pairing a friend id with its
 * focus flag.
 */
package com.zaltatro.dto.sing.friend;

import java.util.List;

public class SGetBatchFocusStatus {

	private List<FocusStatusBase> focusStatusBase;

    public List<FocusStatusBase> getFocusStatusBase() {
        return focusStatusBase;
    }

    public void setFocusStatusBase(List<FocusStatusBase> focusStatusBase) {
        this.focusStatusBase = focusStatusBase;
    }

}
