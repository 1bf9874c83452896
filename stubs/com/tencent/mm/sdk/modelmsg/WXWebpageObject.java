// Stand-in for a class of the old WeChat share SDK, which no registry serves (the SDK is not part of this project).
package com.tencent.mm.sdk.modelmsg;

/** A web page to share. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public WXWebpageObject() {
	}
}
