package com.zaltatro.dto.sing.scommon;

/**
 * The family a player belongs to: its name and the page it links to.
 */
public class FamilyAuthInfo {
	private String familyInfo;
	private String url;
	private String content;

	public String getFamilyInfo() {
		return familyInfo;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}
}
