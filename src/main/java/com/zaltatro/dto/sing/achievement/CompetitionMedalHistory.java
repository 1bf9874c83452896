/*
 * Carries one medal entry: an int medal value, with the rank and the year-month both kept as
 * strings.
 */
package com.zaltatro.dto.sing.achievement;

public class CompetitionMedalHistory {
	private int competitionMedal;
	private String rank;
	private String yearMonth;

	public int getCompetitionMedal() {
		return competitionMedal;
	}

	public String getRank() {
		return rank;
	}

	public String getYearMonth() {
		return yearMonth;
	}
}
