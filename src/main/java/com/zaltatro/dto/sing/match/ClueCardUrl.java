/*
 * Carries three parallel groups of text (demand, send and show-off), each made of a URL, a title
 * and a content string, all stored exactly as set. Nothing ties the three strings of a group
 * together. A caller that fills one field of a group must set the others itself, because an unset
 * field stays null.
 */
package com.zaltatro.dto.sing.match;

public class ClueCardUrl {

	/**
	 * These are the URL fields of the three groups. The matching title and content pairs are
	 * declared further down, not next to their URL.
	 */
	private String demandClueCardUrl;
	private String sendClueCardUrl;
	private String showOffClueCardUrl;
	/**
	 * Title and content strings follow the same demand, send, show-off order as the URL fields
	 * above. No formatting or trimming is applied to them here.
	 */
	private String demandClueCardTitle;
	private String demandClueCardContent;
	private String sendClueCardTitle;
	private String sendClueCardContent;
	private String showOffClueCardTitle;
	private String showOffClueCardContent;
	public String getDemandClueCardUrl() {
		return demandClueCardUrl;
	}
	public void setDemandClueCardUrl(String demandClueCardUrl) {
		this.demandClueCardUrl = demandClueCardUrl;
	}
	public String getSendClueCardUrl() {
		return sendClueCardUrl;
	}
	public void setSendClueCardUrl(String sendClueCardUrl) {
		this.sendClueCardUrl = sendClueCardUrl;
	}
	public String getShowOffClueCardUrl() {
		return showOffClueCardUrl;
	}
	public void setShowOffClueCardUrl(String showOffClueCardUrl) {
		this.showOffClueCardUrl = showOffClueCardUrl;
	}
	public String getDemandClueCardTitle() {
		return demandClueCardTitle;
	}
	public void setDemandClueCardTitle(String demandClueCardTitle) {
		this.demandClueCardTitle = demandClueCardTitle;
	}
	public String getDemandClueCardContent() {
		return demandClueCardContent;
	}
	public void setDemandClueCardContent(String demandClueCardContent) {
		this.demandClueCardContent = demandClueCardContent;
	}
	public String getSendClueCardTitle() {
		return sendClueCardTitle;
	}
	public void setSendClueCardTitle(String sendClueCardTitle) {
		this.sendClueCardTitle = sendClueCardTitle;
	}
	public String getSendClueCardContent() {
		return sendClueCardContent;
	}
	public void setSendClueCardContent(String sendClueCardContent) {
		this.sendClueCardContent = sendClueCardContent;
	}
	public String getShowOffClueCardTitle() {
		return showOffClueCardTitle;
	}
	public void setShowOffClueCardTitle(String showOffClueCardTitle) {
		this.showOffClueCardTitle = showOffClueCardTitle;
	}
	public String getShowOffClueCardContent() {
		return showOffClueCardContent;
	}
	public void setShowOffClueCardContent(String showOffClueCardContent) {
		this.showOffClueCardContent = showOffClueCardContent;
	}
	
}
