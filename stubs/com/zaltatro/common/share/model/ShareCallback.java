// Stand-in for the host app's com.zaltatro.common.share.model.ShareCallback (the host app is not part of this project).
package com.zaltatro.common.share.model;

public interface ShareCallback {
	default void onShareFailed(com.zaltatro.common.share.model.ShareResult shareResult) {
	}

	default void onShareSucceeded(com.zaltatro.common.share.model.ShareSuccess shareSuccess) {
	}

	default void onShareCanceled(com.zaltatro.common.share.model.ShareFailure shareFailure) {
	}

	default void onShareResult(com.zaltatro.common.share.model.ShareResult shareResult) {
	}

	default void onShareResponse(com.zaltatro.common.share.model.ShareResponse shareResponse) {
	}

	default void onShareCancel(com.zaltatro.common.share.model.ShareCancelEvent shareCancelEvent) {
	}

	default void onError(com.zaltatro.common.share.model.ShareError shareError) {
	}

	default void onComplete(com.zaltatro.common.share.model.ShareResponse shareResponse) {
	}

	default void onCancel(com.zaltatro.common.share.model.ShareCancelEvent shareCancelEvent) {
	}

	default void onSdkShareFinished() {
	}

	default void onResult(com.zaltatro.common.share.model.ShareResult shareResult) {
	}

	default void onResponse(com.zaltatro.common.share.model.ShareResponse shareResponse) {
	}
}
