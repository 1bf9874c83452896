package com.zaltatro.dto.sing.match;

import java.util.ArrayList;

public class KCardList {
	private ArrayList<KCard> list;
	private int listSize;
	private int total;

	public ArrayList<KCard> getList() {
		return list;
	}

	public void setList(ArrayList<KCard> list) {
		this.list = list;
	}

	public int getListSize() {
		return listSize;
	}

	public void setListSize(int listSize) {
		this.listSize = listSize;
	}

	public int getTotal() {
		return total;
	}
}
