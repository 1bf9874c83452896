/*
 * Event bundling a label, a count and a clue card as public fields. The constructor takes them in
 * the order label, count, clue.
 */
package com.zaltatro.ktv.android.events.upload;

import com.zaltatro.dto.sing.match.ClueKcard;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ClueEvent extends BaseEvent {
    public int count;
    public ClueKcard clue;
    public String label;

    public ClueEvent(String label, int count, ClueKcard clue) {
        this.label = label;
        this.count = count;
        this.clue = clue;
    }
}
