// The host app's application for the start example (the real host app is not part of this project).
package com.zaltatro.host;

import com.zaltatro.common.app.KGCommonApplication;

/** Keeps the Context that the host stand-ins hand out through {@link KGCommonApplication#getContext()}. */
public class HostApplication extends KGCommonApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
