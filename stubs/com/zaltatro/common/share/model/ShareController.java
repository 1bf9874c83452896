// Stand-in for the host app's com.zaltatro.common.share.model.ShareController (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareController {
	private final ShareModel model;

	public ShareController(android.app.Activity activity) {
		model = new ShareModel(activity);
	}

	/** The share model behind this controller; activity results are handed on to it. */
	public ShareModel getModel() {
		return model;
	}

	public void shareImage(java.lang.String text, java.lang.String text2) {
	}

	public void shareFile(com.zaltatro.common.utils.ExternalFile externalFile, java.lang.String text, boolean flag, boolean flag2) {
	}

	public boolean isAvailable() {
		return false;
	}
}
