// Stand-in for the host app's com.zaltatro.common.sharev2.framework.ShareFrameworkCallback (the host app is not part of this project).
package com.zaltatro.common.sharev2.framework;

public interface ShareFrameworkCallback {
	void onShare(com.zaltatro.common.share.ui.ShareItem shareItem);
}
