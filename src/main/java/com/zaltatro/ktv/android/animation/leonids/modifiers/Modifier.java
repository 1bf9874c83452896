/*
 * Contract for updating a particle's state at the given current time.
 */
package com.zaltatro.ktv.android.animation.leonids.modifiers;

import com.zaltatro.ktv.android.animation.leonids.Particle;

public interface Modifier {
    void modify(Particle particle, long currentTime);
}
