package com.zaltatro.ktv.android.match.event;

import com.zaltatro.dto.sing.match.CompetitionConfig;

/**
 * Posted once the competition config has loaded, before its switches are stored.
 */
public class CompetitionConfigEvent {

    private final CompetitionConfig config;

    public CompetitionConfigEvent(CompetitionConfig config) {
        this.config = config;
    }

    public CompetitionConfig getConfig() {
        return config;
    }
}
