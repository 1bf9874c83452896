// Stand-in for the WeChat share SDK's image object (the WeChat SDK is not part of this project).
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;
	public String imagePath;

	public WXImageObject() {
	}

	public void setImagePath(String path) {
		this.imagePath = path;
	}
}
