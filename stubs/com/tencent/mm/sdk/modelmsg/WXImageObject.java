// Stand-in for a third-party SDK class that no registry serves (the SDK is not part of this project).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject {
	public WXImageObject() {
	}

	public void setImagePath(java.lang.String text) {
	}
}
