// Stand-in for a class of the old WeChat share SDK, which no registry serves (the SDK is not part of this project).
package com.tencent.mm.sdk.modelmsg;

/** A piece of music to share, by its page and data urls. */
public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicUrl;
	public String musicDataUrl;
	public String musicLowBandUrl;
	public String musicLowBandDataUrl;

	public WXMusicObject() {
	}
}
