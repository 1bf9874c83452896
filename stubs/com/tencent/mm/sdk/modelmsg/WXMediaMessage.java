// Stand-in for the host app's com.tencent.mm.sdk.modelmsg.WXMediaMessage (the host app is not part of this project).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public java.lang.Object mediaObject;
	public java.lang.Object thumbData;
	public java.lang.Object title;
	public java.lang.Object description;

	public WXMediaMessage() {
	}

	public void setThumbImage(android.graphics.Bitmap bitmap) {
	}
}
