/*
 * Groups the share-and-match state of one opus. It holds timing values, a status code, the opus id
 * and hash, a match result and an optional ClueKcard. Each accessor only stores or returns its
 * field.
 */
package com.zaltatro.dto.sing.opus;

import com.zaltatro.dto.sing.match.ClueKcard;

public class SShareOpus {
	private int hadImmunity;
	private int timeout;
	/**
	 * Holds its value as text, unlike the int timeout and autoReceiveTime fields, so callers that
	 * need a number must parse it themselves.
	 */
	private String waitTime;
	private int autoReceiveTime;
	private int status;
	private long opusId;
	private int singleMatchResult; // 0:未判定，1：胜利；2：失败
	private String opusHash;
	/**
	 * Null until setClueCard is called.
	 */
	private ClueKcard clueCard;
	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAutoReceiveTime() {
		return autoReceiveTime;
	}

	public void setAutoReceiveTime(int autoReceiveTime) {
		this.autoReceiveTime = autoReceiveTime;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getHadImmunity() {
		return hadImmunity;
	}

	public void setHadImmunity(int hadImmunity) {
		this.hadImmunity = hadImmunity;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public ClueKcard getClueCard() {
		return clueCard;
	}

	public void setClueCard(ClueKcard clueCard) {
		this.clueCard = clueCard;
	}

	public int getSingleMatchResult() {
		return singleMatchResult;
	}

	public void setSingleMatchResult(int singleMatchResult) {
		this.singleMatchResult = singleMatchResult;
	}

}
