/*
 * Groups a type int with four optional sub-records: a match entity, a competition honor record and
 * two school-competition records. All four start null. Nothing in the class ties the type value to
 * which record is filled, so readers should null-check each one.
 */
package com.zaltatro.dto.sing.audition;

import com.zaltatro.dto.sing.match.MatchMatchingEntity;

public class MainPageMyInfo {
    private int type;

    /**
     * Typed as MatchMatchingEntity from the match package, unlike the three audition-package types
     * below it.
     */
    private MatchMatchingEntity competitionBase;
    private CompetitionHonorBaseEntity competitionHonorBase;
    private SchoolCompetitionBaseEntity schoolCompetitionBase;
    private SchoolCompetitionMyBaseEntity schoolCompetitionMyBase;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MatchMatchingEntity getCompetitionBase() {
        return competitionBase;
    }

    public void setCompetitionBase(MatchMatchingEntity competitionBase) {
        this.competitionBase = competitionBase;
    }

    public CompetitionHonorBaseEntity getCompetitionHonorBase() {
        return competitionHonorBase;
    }

    public void setCompetitionHonorBase(CompetitionHonorBaseEntity competitionHonorBase) {
        this.competitionHonorBase = competitionHonorBase;
    }

    public SchoolCompetitionBaseEntity getSchoolCompetitionBase() {
        return schoolCompetitionBase;
    }

    public void setSchoolCompetitionBase(SchoolCompetitionBaseEntity schoolCompetitionBase) {
        this.schoolCompetitionBase = schoolCompetitionBase;
    }

    public SchoolCompetitionMyBaseEntity getSchoolCompetitionMyBase() {
        return schoolCompetitionMyBase;
    }

    public void setSchoolCompetitionMyBase(SchoolCompetitionMyBaseEntity schoolCompetitionMyBase) {
        this.schoolCompetitionMyBase = schoolCompetitionMyBase;
    }
}
