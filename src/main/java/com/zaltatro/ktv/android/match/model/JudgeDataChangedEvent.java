package com.zaltatro.ktv.android.match.model;

import com.zaltatro.dto.sing.match.CompetitionConfig;

/**
 * Posted when the judges' competition config has been reloaded.
 */
public class JudgeDataChangedEvent {

    private final CompetitionConfig config;

    public JudgeDataChangedEvent(CompetitionConfig config) {
        this.config = config;
    }

    public CompetitionConfig getConfig() {
        return config;
    }
}
