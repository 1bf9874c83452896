// Stand-in for a class of the old WeChat share SDK, which no registry serves (the SDK is not part of this project).
package com.tencent.mm.sdk.modelbase;

/** A request from WeChat to the app. */
public class BaseReq {
	public String transaction;
}
