// Stand-in for the host app's com.zaltatro.common.tag.SourceTag (the host app is not part of this project).
package com.zaltatro.common.tag;

/** Names the caller of a host service (for the host's logs). */
public class SourceTag {
	private final java.lang.String name;

	private SourceTag(java.lang.String name) {
		this.name = name;
	}

	public static SourceTag of(java.lang.String text) {
		return new SourceTag(text);
	}

	public java.lang.String getName() {
		return name;
	}

	@Override
	public java.lang.String toString() {
		return name;
	}
}
