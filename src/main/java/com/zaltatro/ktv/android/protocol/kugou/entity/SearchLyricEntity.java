/*
 * A bean for a lyric search answer. It holds the status, the info text, the keyword, a proposal
 * and a list of SearchLyricSubEntity candidates, each with a plain getter and setter and nothing
 * derived.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

import java.util.List;

/**
 * The answer of a lyric search: the status, the service's info text and the lyric candidates found.
 */
public class SearchLyricEntity {
	private int status;
	private String info;
	private String keyword;
	private String proposal;
	/**
	 * The same list object is both stored and returned, so a caller's changes to it show in the
	 * entity. It stays null until it is set.
	 */
	private List<SearchLyricSubEntity> candidates;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getProposal() {
		return proposal;
	}

	public void setProposal(String proposal) {
		this.proposal = proposal;
	}

	public List<SearchLyricSubEntity> getCandidates() {
		return candidates;
	}

	public void setCandidates(List<SearchLyricSubEntity> candidates) {
		this.candidates = candidates;
	}
}
