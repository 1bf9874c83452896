// Stand-in for the host app's com.zaltatro.android.wxapi.WXEventHandler (the host app is not part of this project).
package com.zaltatro.android.wxapi;

/**
 * Every callback defaults to an empty body, and setCallBack stores nothing, so a share listener
 * passed to it is never called.
 */
public interface WXEventHandler {
	default void onReq(com.tencent.mm.sdk.modelbase.BaseReq baseReq) {
	}

	default void onResp(com.tencent.mm.sdk.modelbase.BaseResp baseResp) {
	}

	default void onNewIntent(android.content.Intent intent) {
	}

	default void setCallBack(com.zaltatro.android.wxapi.WXEventHandler.WeChatShareListener weChatShareListener) {
	}

	public interface Callback {
	}
	public interface ShareCallback {
		default void onSuccess() {
		}

		default void onCancel() {
		}

		default void onFail() {
		}
	}
	public interface WeChatShareListener {
		default void onSuccess() {
		}

		default void onFailure() {
		}

		default void onCancel() {
		}

		default void reportShareTask() {
		}

		default void onFail() {
		}

		default void onShareSuccess() {
		}

		default void onShareCancel() {
		}

		default void onShareFail() {
		}
	}
	public interface WxCallback {
		default void onSuccess() {
		}

		default void onCancel() {
		}

		default void onFail() {
		}

		default void onError() {
		}
	}
}
