package com.zaltatro.ktv.framework.common;

/**
 * The loaded plugin entry as {@link KtvModuleLoader} hands it out.
 */
public class KtvModule extends KtvTargetProvider {
	public KtvModule(KtvTargetHolder holder) {
		super(holder);
	}
}
