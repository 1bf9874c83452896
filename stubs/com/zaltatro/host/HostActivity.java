// The host app's activity for the start example (the real host app is not part of this project).
package com.zaltatro.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.module.KtvModule;

/**
 * One container view; {@link FragmentLauncher} puts the module's fragments into it. An intent may
 * name a first fragment class in {@link #EXTRA_FRAGMENT} with its arguments in {@link #EXTRA_ARGS}.
 */
public class HostActivity extends AbsFrameworkActivity {

	public static final String EXTRA_FRAGMENT = "host_fragment";
	public static final String EXTRA_ARGS = "host_args";
	/** A screen name of the module's map; the module opens it. */
	public static final String EXTRA_SCREEN = "host_screen";

	private String status = "";

	public String getStatus() {
		return status;
	}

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
		String screen = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_SCREEN);
		if (savedInstanceState == null && (screen != null || name != null)) {
			Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
			status = openScreen(screen != null ? screen : name, args != null ? args : new Bundle());
		}
	}

	/**
	 * Opens a screen of the module as the host does, once the module's service is bound (the module
	 * broadcasts then; its pages ask the service at once): a name of the module's map through the
	 * module's entry, a fragment class (a dotted name) through the host's fragment launcher.
	 */
	private String openScreen(final String screen, final Bundle args) {
		final KtvModule module = KtvTargetManagerImpl.getInstance().getKtvTarget();
		if (module.hasInited()) {
			return open(module, screen, args);
		}
		BroadcastHelper.registerLocalReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				BroadcastHelper.unregisterLocalReceiver(this);
				status = open(module, screen, args);
			}
		}, new IntentFilter("com.zaltatro.ktv.action.backgroundStarted"));
		module.onKtvCreate();
		return "module starting (inited: " + module.hasInited() + "), " + screen + " opens when its service is bound";
	}

	private static String open(KtvModule module, String screen, Bundle args) {
		boolean opened = screen.indexOf('.') < 0 ? module.startFragment(screen, args) : launch(screen, args);
		return "module started (inited: " + module.hasInited() + "), " + screen + (opened ? " opened" : " not opened");
	}

	private static boolean launch(String name, Bundle args) {
		try {
			FragmentLauncher.startFragment(Class.forName(name), args);
			return true;
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("no fragment class " + name, e);
		}
	}

	/**
	 * As the host does, a key goes first to the page on top, which may take it (a page asks before it closes on
	 * back); else back closes the page, unless the page already closed itself (or opened another) on it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AbsFrameworkFragment page = FragmentLauncher.getCurrentFragment();
		if (page != null && page.isAlive()) {
			if (page.onKeyDown(keyCode, event)) {
				return true;
			}
			getSupportFragmentManager().executePendingTransactions();
			if (keyCode == KeyEvent.KEYCODE_BACK && (FragmentLauncher.getCurrentFragment() != page || isFinishing())) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		FragmentLauncher.detach(this);
		super.onDestroy();
	}
}
