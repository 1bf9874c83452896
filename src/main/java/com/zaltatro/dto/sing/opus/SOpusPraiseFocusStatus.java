/*
 * Wraps the list of PraiseFocusInfo entries, each an opus id with its praise and focus state.
 */
package com.zaltatro.dto.sing.opus;

import java.util.List;

public class SOpusPraiseFocusStatus {
    private List<PraiseFocusInfo> praiseFocus;

    public List<PraiseFocusInfo> getPraiseFocus() {
        return praiseFocus;
    }

    public void setPraiseFocus(List<PraiseFocusInfo> praiseFocus) {
        this.praiseFocus = praiseFocus;
    }
}
