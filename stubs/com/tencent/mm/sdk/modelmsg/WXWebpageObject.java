// Stand-in for the host app's com.tencent.mm.sdk.modelmsg.WXWebpageObject (the host app is not part of this project).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public java.lang.Object webpageUrl;

	public WXWebpageObject() {
	}
}
