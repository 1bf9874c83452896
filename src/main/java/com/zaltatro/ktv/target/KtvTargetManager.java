package com.zaltatro.ktv.target;

import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.KtvTargetProvider;

/**
 * The loaded plugin entry as {@link KtvTargetLoader} hands it out.
 */
public class KtvTargetManager extends KtvTargetProvider {
	public KtvTargetManager(KtvTargetHolder holder) {
		super(holder);
	}
}
