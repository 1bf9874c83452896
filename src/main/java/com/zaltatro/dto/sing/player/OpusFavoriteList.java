/*
 * Wraps a list of LBSOpus favorites, which stays null until setOpusFavList is called.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.dto.sing.rank.LBSOpus;

import java.util.List;

public class OpusFavoriteList {

	private List<LBSOpus> opusFavList;

	public List<LBSOpus> getOpusFavList() {
		return opusFavList;
	}

	public void setOpusFavList(List<LBSOpus> opusFavList) {
		this.opusFavList = opusFavList;
	}

}
