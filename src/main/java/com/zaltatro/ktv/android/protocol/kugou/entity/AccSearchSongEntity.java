package com.zaltatro.ktv.android.protocol.kugou.entity;

import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of accompaniment search results: the songs, the totals and the spelling correction the
 * search service suggests (correctionforce 1: the keyword was corrected to correctiontip).
 */
public class AccSearchSongEntity {
	private List<AccSearchSongItem> lists;
	private int total;
	private int total1;
	private String correctiontip;
	private int correctionforce;

	/** An answer without results. */
	public static AccSearchSongEntity getEmptyInstance() {
		AccSearchSongEntity entity = new AccSearchSongEntity();
		entity.lists = new ArrayList<AccSearchSongItem>();
		return entity;
	}

	public List<AccSearchSongItem> getLists() {
		return lists;
	}

	public void setLists(List<AccSearchSongItem> lists) {
		this.lists = lists;
	}

	public int getTotal() {
		return total;
	}

	public int getTotal1() {
		return total1;
	}

	public String getCorrectiontip() {
		return correctiontip;
	}

	public int getCorrectionforce() {
		return correctionforce;
	}
}
