// The host app's application for the start example (the real host app is not part of this project).
package com.zaltatro.host;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.app.LifecycleInitiation;

/** Keeps the Context that the host stand-ins hand out through {@link KGCommonApplication#getContext()}. */
public class HostApplication extends KGCommonApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// The module's life cycle; KtvTargetManagerImpl's module takes this over once it is in the build.
		new LifecycleInitiation().onAppCreate(this);
	}
}
