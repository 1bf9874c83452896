package com.zaltatro.ktv.framework.common;

/**
 * Entry object of the module's second-level pages, as {@link KtvSecondModuleLoader} asks for it:
 * it hands out the module's {@link KtvFrameworkDelegateImpl}.
 */
public class KtvSecondTarget implements KtvTargetHolder {
	private static final KtvSecondTarget INSTANCE = new KtvSecondTarget();

	private final KtvFrameworkDelegate delegate = new KtvFrameworkDelegateImpl();

	public static KtvSecondTarget getInstance() {
		return INSTANCE;
	}

	@Override
	public KtvFrameworkDelegate getKtvTarget() {
		return delegate;
	}

	@Override
	public Class getKtvSecondBaseFragmentClass(String className) {
		return delegate.getKtvSecondBaseFragmentClass(className);
	}
}
