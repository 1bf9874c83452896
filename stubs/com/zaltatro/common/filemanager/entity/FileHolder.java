// Stand-in for the host app's file manager (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

/** Who a download belongs to: an id and a name. */
public class FileHolder {
	private final Object id;
	private final Object name;

	public FileHolder(Object id, Object name) {
		this.id = id;
		this.name = name;
	}

	public Object getId() {
		return id;
	}

	public Object getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FileHolder)) {
			return false;
		}
		FileHolder h = (FileHolder) o;
		return String.valueOf(id).equals(String.valueOf(h.id)) && String.valueOf(name).equals(String.valueOf(h.name));
	}

	@Override
	public int hashCode() {
		return String.valueOf(id).hashCode() * 31 + String.valueOf(name).hashCode();
	}
}
