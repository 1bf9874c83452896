// Stand-in for the host app's PageKeyProvider (the host app is not part of this project).
package com.zaltatro.common.base.page;

public interface PageKeyProvider {

	default Object getPageKey() {
		return null;
	}
}
