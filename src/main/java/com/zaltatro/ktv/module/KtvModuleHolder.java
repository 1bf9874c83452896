package com.zaltatro.ktv.module;

import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.KtvTargetProvider;

/**
 * The loaded plugin entry as {@link KtvModuleLoader} hands it out.
 */
public class KtvModuleHolder extends KtvTargetProvider {
	public KtvModuleHolder(KtvTargetHolder holder) {
		super(holder);
	}
}
