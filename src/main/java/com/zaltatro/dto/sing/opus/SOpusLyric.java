/*
 * Holds lyric-related values for an opus, each read-only through a getter: ajust, lrcId and opusId
 * as long, channelId and snippetAjust as int, and a toke string.
 */
package com.zaltatro.dto.sing.opus;

public class SOpusLyric {
	private long ajust;
	private int channelId;
	private long lrcId;
	private long opusId;
	private int snippetAjust;
	private String toke;

	public long getAjust() {
		return ajust;
	}

	public int getChannelId() {
		return channelId;
	}

	public long getLrcId() {
		return lrcId;
	}

	public long getOpusId() {
		return opusId;
	}

	public int getSnippetAjust() {
		return snippetAjust;
	}

	public String getToke() {
		return toke;
	}
}
