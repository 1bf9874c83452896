// Stand-in for the host app's fragment base (the host app is not part of this project).
package com.zaltatro.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.zaltatro.common.skinpro.widget.ISkinUpdate;

/**
 * A support Fragment with the host's life-cycle hooks: onFragmentFirstStart once, then
 * onFragmentResume/onFragmentPause/onFragmentStop follow the fragment's own resume, pause and stop,
 * and a page of the host's stack pauses while another page covers it.
 */
public class AbsFrameworkFragment extends Fragment {

	private boolean fragmentFirstStartInvoked;
	private boolean invokeFirstStartBySelf;
	private boolean stopped;

	public void startFragment(Class<?> clazz, Bundle bundle) {
		FragmentLauncher.startFragment(clazz, bundle);
	}

	public void startFragmentFromRecent(Class<?> clazz, Bundle bundle) {
		FragmentLauncher.startFragmentFromRecent(clazz, bundle);
	}

	public void startFragmentFromRecent(Class<?> clazz, Bundle bundle, boolean addToBackStack) {
		FragmentLauncher.startFragment(clazz, bundle, addToBackStack);
	}

	/** Closes the fragment through {@link #finish(boolean)}, so a screen that asks before closing can step in. */
	public void finish() {
		finish(false);
	}

	/** Called when the fragment is closed, before it leaves the stack. */
	public void onFragmentExit() {
	}

	public void finish(boolean immediate) {
		onFragmentExit();
		FragmentLauncher.finishFragment(this);
	}

	public void startFragment(Class<?> clazz, Bundle bundle, boolean addToBackStack) {
		FragmentLauncher.startFragment(clazz, bundle, addToBackStack);
	}

	public boolean isAlive() {
		return isAdded() && !isDetached() && !isRemoving() && getActivity() != null && !getActivity().isFinishing() && getView() != null;
	}

	public MainFragmentContainer getMainFragmentContainer() {
		Fragment parent = getParentFragment();
		while (parent != null && !(parent instanceof MainFragmentContainer)) {
			parent = parent.getParentFragment();
		}
		return (MainFragmentContainer) parent;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (stopped) {
			stopped = false;
			onFragmentRestart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onInitSoftInputMode();
		if (!fragmentFirstStartInvoked && !invokeFirstStartBySelf) {
			setFragmentFirstStartInvoked();
			onFragmentFirstStart();
		}
		onFragmentResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A page of the host's stack is covered by the next page, or shown again when that closes.
		if (getParentFragment() == null && isResumed()) {
			if (hidden) {
				onFragmentPause();
			} else {
				onFragmentResume();
			}
		}
	}

	@Override
	public void onPause() {
		onFragmentPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		onFragmentStop();
		stopped = true;
		super.onStop();
	}

	public boolean isFragmentFirstStartInvoked() {
		return fragmentFirstStartInvoked;
	}

	/** Blocks the calling (background) thread until onFragmentFirstStart has run. */
	public void waitForFragmentFirstStart() {
		while (!fragmentFirstStartInvoked) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void setFragmentFirstStartInvoked() {
		fragmentFirstStartInvoked = true;
	}

	/** The subclass calls onFragmentFirstStart itself (e.g. a tab shown later). */
	public void setInvokeFragmentFirstStartBySelf() {
		invokeFirstStartBySelf = true;
	}

	public void onFragmentFirstStart() {
	}

	public void onFragmentResume() {
	}

	public void onFragmentPause() {
	}

	public void onFragmentStop() {
	}

	public void onFragmentRestart() {
	}

	public void onPersistentFragmentRestart() {
	}

	public void onScreenStateChanged(int state) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
		return false;
	}

	private final java.util.List<ISkinUpdate> skinUpdates = new java.util.ArrayList<ISkinUpdate>();

	/** Parts that repaint themselves when the skin changes. */
	public void addSkinUpdate(ISkinUpdate... updates) {
		for (ISkinUpdate update : updates) {
			if (update != null && !skinUpdates.contains(update)) {
				skinUpdates.add(update);
			}
		}
	}

	/** The skin changed: the registered parts repaint. */
	protected void onSkinAllChanged() {
		for (ISkinUpdate update : skinUpdates) {
			update.updateSkin();
		}
	}

	/**
	 * The launcher opened this screen again with new arguments: they are merged into the
	 * screen's arguments.
	 */
	public void onNewBundle(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		Bundle arguments = getArguments();
		if (arguments != null) {
			arguments.putAll(bundle);
		} else if (!isStateSaved()) {
			setArguments(new Bundle(bundle));
		}
	}

	/** The screen came to the front: it sets how its window meets the soft keyboard. */
	public void onInitSoftInputMode() {
	}

	/**
	 * The host tells the screen that audio output moved (speaker, wired headset, Bluetooth). The
	 * stand-in watches no audio route, so it never calls this.
	 */
	protected void onAudioRouteChanged(int curAudioRoute, String from) {
	}

	/**
	 * The host tells the screen the phone's call state (TelephonyManager.CALL_STATE_*). The
	 * stand-in watches no calls, so it never calls this.
	 */
	protected void onPhoneStateChanged(int state, String desc) {
	}

	/** Whether the host is passing call-state changes on; the stand-in watches no calls, so never. */
	protected boolean isPhoneListening;

	/** Whether the host shows its title bar over the page. */
	protected boolean isTitleBarShown() {
		return true;
	}

	/** The page's type in the host's page-duration statistics (0: not counted). */
	public int getPageDurationBITypeId() {
		return 0;
	}
}
