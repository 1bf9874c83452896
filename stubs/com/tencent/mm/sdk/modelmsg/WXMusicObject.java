// Stand-in for the host app's com.tencent.mm.sdk.modelmsg.WXMusicObject (the host app is not part of this project).
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject {
	public java.lang.Object musicUrl;
	public java.lang.Object musicDataUrl;
	public java.lang.Object musicLowBandUrl;
	public java.lang.Object musicLowBandDataUrl;

	public WXMusicObject() {
	}
}
