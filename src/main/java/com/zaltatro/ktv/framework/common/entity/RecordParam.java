/*
 * Mutable parameter bundle for one recording. It names up to two accompaniment paths, a
 * destination path, a format type and millisecond times, plus two lists of Interval for muted
 * stretches. It only holds this data and checks nothing.
 */
package com.zaltatro.ktv.framework.common.entity;

import java.util.List;

/**
 * The parameters of one recording: accompaniment files, destination, time range and muted intervals.
 */
public class RecordParam {
	/**
	 * volRatio, tuningValue and extEffect are public fields with no accessors, so callers read and
	 * write them directly.
	 */
	public double volRatio;
	public String tuningValue;
	public String extEffect;
	private String accompany;
	private String accompany2;
	/**
	 * Both interval lists are stored by reference, so a caller that later changes a list also
	 * changes what this object holds; null is allowed.
	 */
	private List<Interval> accompany2MuteIntervals;
	private String destpath;
	private long endMs;
	private int formattype;
	private List<Interval> recordMuteIntervals;
	/**
	 * startMs, endMs and startRecordMs are separate longs, and nothing here keeps them in order.
	 */
	private long startMs;
	private long startRecordMs;
	private int streamBaseAccompany;

	public String getAccompany() {
		return accompany;
	}

	public void setAccompany(String accompany) {
		this.accompany = accompany;
	}

	public String getAccompany2() {
		return accompany2;
	}

	public void setAccompany2(String accompany2) {
		this.accompany2 = accompany2;
	}

	public List<Interval> getAccompany2MuteIntervals() {
		return accompany2MuteIntervals;
	}

	public void setAccompany2MuteIntervals(List<Interval> accompany2MuteIntervals) {
		this.accompany2MuteIntervals = accompany2MuteIntervals;
	}

	public String getDestpath() {
		return destpath;
	}

	public void setDestpath(String destpath) {
		this.destpath = destpath;
	}

	public long getEndMs() {
		return endMs;
	}

	public int getFormattype() {
		return formattype;
	}

	public void setFormattype(int formattype) {
		this.formattype = formattype;
	}

	public List<Interval> getRecordMuteIntervals() {
		return recordMuteIntervals;
	}

	public void setRecordMuteIntervals(List<Interval> recordMuteIntervals) {
		this.recordMuteIntervals = recordMuteIntervals;
	}

	public long getStartMs() {
		return startMs;
	}

	public void setStartMs(long startMs) {
		this.startMs = startMs;
	}

	public long getStartRecordMs() {
		return startRecordMs;
	}

	public void setStartRecordMs(long startRecordMs) {
		this.startRecordMs = startRecordMs;
	}

	public int getStreamBaseAccompany() {
		return streamBaseAccompany;
	}
}
