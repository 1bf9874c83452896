package com.zaltatro.dto.sing.main;

public class KtvMainBanner {
	private int bannerId;
	private String title;

	public int getBannerId() {
		return bannerId;
	}

	public String getTitle() {
		return title;
	}
}
