// Stand-in for a class of the old WeChat share SDK, which no registry serves (the SDK is not part of this project).
package com.tencent.mm.sdk.modelmsg;

/** An image to share, by path. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;

	public WXImageObject() {
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
