// The host app's application for the start example (the real host app is not part of this project).
package com.zaltatro.host;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;

/** Keeps the Context that the host stand-ins hand out through {@link KGCommonApplication#getContext()}. */
public class HostApplication extends KGCommonApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// The host loads the module's plug-in, then runs its life cycle through the module's entry.
		net.jaltador.small.a.f.a(this).b(net.jaltador.small.g.d);
		KtvTargetManagerImpl.getInstance().getKtvTarget().onAppCreate(this);
	}
}
