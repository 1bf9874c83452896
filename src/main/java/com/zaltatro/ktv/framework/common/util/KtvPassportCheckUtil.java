package com.zaltatro.ktv.framework.common.util;

import java.util.Collection;

/**
 * Checks of what a page got from the server before it is shown.
 */
public class KtvPassportCheckUtil {

	/** True when the list holds at least one entry. */
	public static boolean isNotEmpty(Collection<?> list) {
		return list != null && !list.isEmpty();
	}
}
