// Stand-in for the host app's com.tencent.mm.sdk.modelmsg.WXImageObject (the host app is not part of this project).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject {
	public WXImageObject() {
	}

	public void setImagePath(java.lang.String text) {
	}
}
