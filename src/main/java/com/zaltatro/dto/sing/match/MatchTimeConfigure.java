/*
 * Mutable set of four time strings: rest start, rest end, result time and the start of the vote
 * stop. They are plain strings, so no parsing or ordering check happens here, and a start later
 * than its end is stored as given.
 */
package com.zaltatro.dto.sing.match;

public class MatchTimeConfigure {
	private String restEnd;
	private String restStart;
	private String resultTime;
	private String stopVoteStartTime;

	public String getRestEnd() {
		return restEnd;
	}

	public void setRestEnd(String restEnd) {
		this.restEnd = restEnd;
	}

	public String getRestStart() {
		return restStart;
	}

	public void setRestStart(String restStart) {
		this.restStart = restStart;
	}

	public String getResultTime() {
		return resultTime;
	}

	public void setResultTime(String resultTime) {
		this.resultTime = resultTime;
	}

	public String getStopVoteStartTime() {
		return stopVoteStartTime;
	}

	public void setStopVoteStartTime(String stopVoteStartTime) {
		this.stopVoteStartTime = stopVoteStartTime;
	}
}
