// Stand-in for the host app's fragment launcher (the host app is not part of this project).
package com.zaltatro.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zaltatro.common.app.KGCommonApplication;

import java.lang.ref.WeakReference;

/**
 * Shows fragments in the host activity's container: each start goes over the shown fragment (hidden,
 * its view kept) and on the back stack under the fragment's class name. With no host activity open,
 * the host activity is started with the fragment to show.
 */
public class FragmentLauncher {

	private static WeakReference<FragmentActivity> sActivity;
	private static int sContainerId;

	public static void attach(FragmentActivity activity, int containerId) {
		sActivity = new WeakReference<FragmentActivity>(activity);
		sContainerId = containerId;
		// Like the host's page stack: a page closed under the one on top leaves the stack with it, so back from
		// the pages above it shows the page under it (its back-stack entry, which only hid that page, goes too).
		final FragmentManager manager = activity.getSupportFragmentManager();
		manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				Fragment shown = manager.findFragmentById(sContainerId);
				if (shown != null && (shown.isHidden() || !shown.isAdded()) && manager.getBackStackEntryCount() > 0) {
					manager.popBackStack();
				} else if (manager.getBackStackEntryCount() == 0 && (shown == null || !shown.isAdded())) {
					// No page left under it (all were closed): the host closes, as on its last page, unless a start
					// that cleared the stack shows its page at once.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							Fragment now = manager.findFragmentById(sContainerId);
							if (manager.getBackStackEntryCount() == 0 && (now == null || !now.isAdded())) {
								finishHost();
							}
						}
					});
				}
			}
		});
	}

	public static void detach(FragmentActivity activity) {
		if (sActivity != null && sActivity.get() == activity) {
			sActivity = null;
		}
	}

	public static FragmentActivity getActivity() {
		return sActivity == null ? null : sActivity.get();
	}

	public static void finishHost() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	public static void startFragment(Class<?> clazz, Bundle bundle) {
		startFragment(clazz, bundle, true, false, false);
	}

	/** As the two-argument form: the page goes over the shown one, so its finish() returns to its opener. */
	public static void startFragment(Class<?> clazz, Bundle bundle, boolean addToBackStack) {
		startFragment(clazz, bundle);
	}

	public static void startFragment(Class<?> clazz, Bundle bundle, boolean addToBackStack, boolean clearTask,
			boolean fromMain) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			startHostActivity(clazz, bundle);
			return;
		}
		FragmentManager manager = activity.getSupportFragmentManager();
		if (clearTask) {
			manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		// Like the host's launcher, every page gets arguments (empty when the caller gives none).
		Fragment fragment = Fragment.instantiate(activity, clazz.getName(), bundle != null ? bundle : new Bundle());
		Fragment shown = manager.findFragmentById(sContainerId);
		android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
		if (addToBackStack && shown != null) {
			// Like the host's page stack: the new page goes over the shown one, which keeps its view
			// (hidden) until the new page closes.
			transaction.hide(shown).add(sContainerId, fragment, clazz.getName()).addToBackStack(clazz.getName());
		} else {
			transaction.replace(sContainerId, fragment, clazz.getName());
		}
		if (manager.isStateSaved()) {
			transaction.commitAllowingStateLoss();
		} else {
			transaction.commit();
		}
		manager.executePendingTransactions();
	}

	private static void startHostActivity(Class<?> clazz, Bundle bundle) {
		Context context = KGCommonApplication.getContext();
		if (context == null) {
			throw new IllegalStateException("no host context to show " + clazz.getName());
		}
		Intent intent = new Intent();
		intent.setClassName(context, "com.zaltatro.host.HostActivity");
		intent.putExtra("host_fragment", clazz.getName());
		if (bundle != null) {
			intent.putExtra("host_args", bundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startFragmentWithOptions(Class<?> clazz, Bundle bundle, boolean addToBackStack,
			boolean clearTask, boolean fromMain) {
		startFragment(clazz, bundle, addToBackStack, clearTask, fromMain);
	}

	public static void startFragmentWithFlag(Class<?> clazz, Bundle bundle, boolean addToBackStack) {
		startFragment(clazz, bundle, addToBackStack);
	}

	/** Goes back to the recent fragment of that class (the pages over it close) and hands it the bundle, or shows a new one. */
	public static void startFragmentFromRecent(Class<?> clazz, Bundle bundle) {
		FragmentActivity activity = getActivity();
		java.util.List<Fragment> fragments = activity == null ? new java.util.ArrayList<Fragment>()
				: activity.getSupportFragmentManager().getFragments();
		for (int i = fragments.size() - 1; i >= 0; i--) {
			Fragment recent = fragments.get(i);
			if (recent != null && recent.getClass() == clazz && recent.getId() == sContainerId) {
				FragmentManager manager = activity.getSupportFragmentManager();
				while (manager.findFragmentById(sContainerId) != recent && manager.popBackStackImmediate()) {
				}
				if (recent instanceof AbsFrameworkFragment) {
					((AbsFrameworkFragment) recent).onNewBundle(bundle);
				}
				return;
			}
		}
		startFragment(clazz, bundle);
	}

	public static void launch(Class<?> clazz, Bundle bundle) {
		startFragment(clazz, bundle);
	}

	public static void launch(Class<?> clazz, Bundle bundle, boolean addToBackStack) {
		startFragment(clazz, bundle, addToBackStack);
	}

	public static void start(Class<?> clazz, Bundle bundle) {
		startFragment(clazz, bundle);
	}

	public static void start(Class<?> clazz, Bundle bundle, boolean addToBackStack) {
		startFragment(clazz, bundle, addToBackStack);
	}

	public static void showFragment(Class<?> clazz, Bundle bundle) {
		startFragment(clazz, bundle);
	}

	public static void openFragment(Class<?> clazz, Bundle bundle) {
		startFragment(clazz, bundle);
	}

	/** Shows the fragment in place of the one shown now (the shown one leaves the back stack). */
	public static void replaceFragment(Class<?> clazz, Bundle bundle) {
		AbsFrameworkFragment current = getCurrentFragment();
		if (current != null) {
			finishFragment(current);
		}
		startFragment(clazz, bundle);
	}

	/** Goes back to the last shown fragment of that class, or shows a new one. */
	public static void backToFragment(Class<?> clazz, Bundle bundle) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			FragmentManager manager = activity.getSupportFragmentManager();
			Fragment shown = manager.findFragmentById(sContainerId);
			if (shown != null && shown.getClass() == clazz) {
				return;
			}
			for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
				if (clazz.getName().equals(manager.getBackStackEntryAt(i).getName())) {
					manager.popBackStackImmediate(clazz.getName(), 0);
					return;
				}
			}
		}
		startFragment(clazz, bundle);
	}

	public static AbsFrameworkFragment getCurrentFragment() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return null;
		}
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(sContainerId);
		return fragment instanceof AbsFrameworkFragment ? (AbsFrameworkFragment) fragment : null;
	}

	/** The fragment of that class in the host activity (shown or on the back stack), or null. */
	public static Fragment findFragment(Class<?> clazz) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return null;
		}
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getClass() == clazz) {
				return fragment;
			}
		}
		return activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
	}

	public static AbsFrameworkFragment getMainFragment() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return null;
		}
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(MainFragmentContainer.class.getName());
		return fragment instanceof AbsFrameworkFragment ? (AbsFrameworkFragment) fragment : null;
	}

	/** Removes the given fragment: pops it when it is on top of the back stack. */
	public static void finishFragment(Fragment fragment) {
		FragmentActivity activity = getActivity();
		if (activity == null || fragment.getFragmentManager() == null) {
			return;
		}
		FragmentManager manager = fragment.getFragmentManager();
		if (manager.findFragmentById(sContainerId) == fragment && manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
		} else if (manager.findFragmentById(sContainerId) == fragment) {
			activity.finish();
		} else {
			manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	// The host's user pages are not part of this project: opening one is a no-op.
	public static void openOtherPlayerZone(long playerId, int source, boolean anim) {
	}

	public static void openPlayerZone(long playerId, int source, boolean anim) {
	}

	public static void openProfile(int profileId, int source, boolean anim) {
	}

	public static void startUserZone(int playerId, int source, boolean anim) {
	}

	public static void startUserInfo(int playerId, int source, boolean anim) {
	}
}
