// The host app's activity for the start example (the real host app is not part of this project).
package com.zaltatro.host;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.FragmentLauncher;

/**
 * One container view; {@link FragmentLauncher} puts the module's fragments into it. An intent may
 * name a first fragment class in {@link #EXTRA_FRAGMENT} with its arguments in {@link #EXTRA_ARGS}.
 */
public class HostActivity extends AbsFrameworkActivity {

	public static final String EXTRA_FRAGMENT = "host_fragment";
	public static final String EXTRA_ARGS = "host_args";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		int containerId = android.view.View.generateViewId();
		container.setId(containerId);
		setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FragmentLauncher.attach(this, containerId);
		String name = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_FRAGMENT);
		if (savedInstanceState == null && name != null) {
			try {
				FragmentLauncher.startFragment(Class.forName(name), getIntent().getBundleExtra(EXTRA_ARGS));
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("no fragment class " + name, e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		FragmentLauncher.detach(this);
		super.onDestroy();
	}
}
