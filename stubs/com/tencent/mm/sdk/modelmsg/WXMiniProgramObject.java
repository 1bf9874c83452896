// Stand-in for the WeChat share SDK's mini program object (the WeChat SDK is not part of this project).
package com.tencent.mm.sdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {

	/** Opened by WeChat versions without mini programs. */
	public String webpageUrl;
	/** The mini program's original id. */
	public String userName;
	/** The page opened inside the mini program. */
	public String path;
}
