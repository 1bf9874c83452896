/*
 * Carries a title and content string pair for each of eight rank kinds (month, week, all, area,
 * chorus, score, friend and excellent), sixteen fields in all, with underscore names that the
 * getters and setters mirror. No getter supplies a default, so any field not set reads null, and
 * code that shows these texts needs its own null handling. The pairs are independent: setting a
 * title never touches its content, and no kind falls back to another kind's text.
 */
package com.zaltatro.dto.sing.rank;

public class SongRankDescription {
	/**
	 * Each title field is followed by its content field; accessor names keep the underscore, as in
	 * getTitle_month, so JavaBeans-style name matching sees the property title_month, not
	 * titleMonth.
	 */
	private String title_month;
	private String content_month;
	private String title_week;
	private String content_week;
	private String title_all;
	private String content_all;
	private String title_area;
	private String content_area;
	private String title_chorus;
	private String content_chorus;
	private String title_score;
	private String content_score;
	private String title_friend;
	private String content_friend;
	/**
	 * The last of the eight pairs; the class has no list or map of kinds, so a new kind needs two
	 * more fields and four more accessors.
	 */
	private String title_excellent;
	private String content_excellent;

	public String getTitle_month() {
		return title_month;
	}

	public void setTitle_month(String title_month) {
		this.title_month = title_month;
	}

	public String getContent_month() {
		return content_month;
	}

	public void setContent_month(String content_month) {
		this.content_month = content_month;
	}

	public String getTitle_week() {
		return title_week;
	}

	public void setTitle_week(String title_week) {
		this.title_week = title_week;
	}

	public String getContent_week() {
		return content_week;
	}

	public void setContent_week(String content_week) {
		this.content_week = content_week;
	}

	public String getTitle_all() {
		return title_all;
	}

	public void setTitle_all(String title_all) {
		this.title_all = title_all;
	}

	public String getContent_all() {
		return content_all;
	}

	public void setContent_all(String content_all) {
		this.content_all = content_all;
	}

	public String getTitle_area() {
		return title_area;
	}

	public void setTitle_area(String title_area) {
		this.title_area = title_area;
	}

	public String getContent_area() {
		return content_area;
	}

	public void setContent_area(String content_area) {
		this.content_area = content_area;
	}

	public String getTitle_chorus() {
		return title_chorus;
	}

	public void setTitle_chorus(String title_chorus) {
		this.title_chorus = title_chorus;
	}

	public String getContent_chorus() {
		return content_chorus;
	}

	public void setContent_chorus(String content_chorus) {
		this.content_chorus = content_chorus;
	}

	public String getTitle_score() {
		return title_score;
	}

	public void setTitle_score(String title_score) {
		this.title_score = title_score;
	}

	public String getContent_score() {
		return content_score;
	}

	public void setContent_score(String content_score) {
		this.content_score = content_score;
	}

	public String getTitle_friend() {
		return title_friend;
	}

	public void setTitle_friend(String title_friend) {
		this.title_friend = title_friend;
	}

	public String getContent_friend() {
		return content_friend;
	}

	public void setContent_friend(String content_friend) {
		this.content_friend = content_friend;
	}

	public String getTitle_excellent() {
		return title_excellent;
	}

	public void setTitle_excellent(String title_excellent) {
		this.title_excellent = title_excellent;
	}

	public String getContent_excellent() {
		return content_excellent;
	}

	public void setContent_excellent(String content_excellent) {
		this.content_excellent = content_excellent;
	}

}
