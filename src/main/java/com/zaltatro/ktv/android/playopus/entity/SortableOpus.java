/*
 * Holds an opus's id, title, creation time, name and author, and orders opuses by an integer
 * sortOrder. Its string fields start as empty strings rather than null.
 */
package com.zaltatro.ktv.android.playopus.entity;

public class SortableOpus implements Comparable {
	
	private long opusId;
	private String title = "";
	private long createTime;
	private String name = "";
	private String author = "";
	public boolean selected = false;
	private int sortOrder;
	private String extra = "";
	
	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException if the argument is not a SortableOpus.
		return compareSortOrder((SortableOpus) another);
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setOpusId(long id) {
		this.opusId = id;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public int compareSortOrder(SortableOpus o) {
		// Sorts in ascending order. A sortOrder of 3 against 5 gives -2, so 3 comes first, and
		// equal orders give 0.
		return this.sortOrder - o.sortOrder;
	}

}
