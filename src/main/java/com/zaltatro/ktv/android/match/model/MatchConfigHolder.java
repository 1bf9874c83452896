/*
 * Wraps one CompetitionConfig, given at construction and kept in a private field.
 */
package com.zaltatro.ktv.android.match.model;

import com.zaltatro.dto.sing.match.CompetitionConfig;

public class MatchConfigHolder {
    private CompetitionConfig config;

    public MatchConfigHolder(CompetitionConfig config) {
        this.config = config;
    }

}
