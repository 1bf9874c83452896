package com.zaltatro.ktv.delegate;

import com.zaltatro.ktv.framework.common.KtvSecondTarget;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

/**
 * Hands a caller the module's entry of the second-level pages and actions. The tag names the
 * caller (for logs); every caller gets the same entry.
 */
public class DelegateLoader {

	public static KtvTargetHolder getDelegate(String tag) {
		return KtvSecondTarget.getInstance();
	}
}
