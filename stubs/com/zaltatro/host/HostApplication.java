// The host app's application for the start example (the real host app is not part of this project).
package com.zaltatro.host;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;

/** Keeps the Context that the host stand-ins hand out through {@link KGCommonApplication#getContext()}. */
public class HostApplication extends KGCommonApplication {

	/** Glide takes its tag id once in a process (the tests start an application for each test in one process). */
	private static boolean glideTagIdSet;

	@Override
	public void onCreate() {
		super.onCreate();
		// The module's views keep their own objects in their plain tag (a cover its check box, an avatar its player),
		// so the app gives Glide a tag id of its own before any picture loads.
		if (!glideTagIdSet) {
			glideTagIdSet = true;
			com.bumptech.glide.request.target.ViewTarget.setTagId(com.zaltatro.ktv.R.id.host_glide_tag);
		}
		// The host loads the module's plug-in, then runs its life cycle through the module's entry.
		net.jaltador.small.a.f.a(this).b(net.jaltador.small.g.d);
		KtvTargetManagerImpl.getInstance().getKtvTarget().onAppCreate(this);
	}
}
