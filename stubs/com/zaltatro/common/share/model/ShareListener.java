// Stand-in for the host app's com.zaltatro.common.share.model.ShareListener (the host app is not part of this project).
package com.zaltatro.common.share.model;

public interface ShareListener {
	default void onSuccess(com.zaltatro.common.share.model.ShareSuccess shareSuccess) {
		onSuccess((com.zaltatro.common.share.model.ShareResult) shareSuccess);
	}

	default void onFailure(com.zaltatro.common.share.model.ShareFailure shareFailure) {
		onFailure((com.zaltatro.common.share.model.ShareError) shareFailure);
	}

	default void onShareResult(com.zaltatro.common.share.model.ShareResult shareResult) {
	}

	default void onSuccess(com.zaltatro.common.share.model.ShareResult shareResult) {
	}

	default void onFailure(com.zaltatro.common.share.model.ShareError shareError) {
	}

	default void onCancel(com.zaltatro.common.share.model.ShareCancelInfo shareCancelInfo) {
	}

	default void onShareFailure(com.zaltatro.common.share.model.ShareFailure shareFailure) {
	}

	default void onShareSuccess(com.zaltatro.common.share.model.ShareSuccess shareSuccess) {
	}

	default void onShareCancel(com.zaltatro.common.share.model.ShareCancel shareCancel) {
	}
	default void onCancel(com.zaltatro.common.share.model.ShareCancel shareCancel) {
	}
	default void onError(com.zaltatro.common.share.model.ShareError shareError) {
	}

	default void reportShareTask() {
	}

	default void finishDelayed() {
	}

	default void onError(com.zaltatro.common.share.model.ShareErrorResult shareErrorResult) {
	}

	default void onResult(com.zaltatro.common.share.model.ShareResult shareResult) {
	}

	default void onShareFail(com.zaltatro.common.share.model.ShareFailure shareFailure) {
	}

	default void onComplete(com.zaltatro.common.share.model.ShareResult shareResult) {
	}

	default void onShareStatus(com.zaltatro.common.share.model.ShareStatus shareStatus) {
	}

	default void onShareEvent(com.zaltatro.common.share.model.ShareEvent shareEvent) {
	}
}
