package com.zaltatro.ktv.framework.common;

/**
 * Entry object of the KTV second plugin (its class is created by {@link KtvSecondModuleLoader}):
 * it hands out the plugin's pages and actions.
 */
public interface KtvTargetHolder {
	KtvFrameworkDelegate getKtvTarget();

	Class getKtvSecondBaseFragmentClass(String className);
}
