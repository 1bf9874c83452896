// Stand-in for the host app's main tab container fragment (the host app is not part of this project).
package com.zaltatro.common.base;

/** The host's main page; the stand-in only remembers the chosen tab. */
public class MainFragmentContainer extends AbsFrameworkFragment {

	private static int sRequestedTab;
	private int currentTab;

	public void switchToTab(int tab) {
		currentTab = tab;
	}

	public void switchTab(int tab) {
		switchToTab(tab);
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public static void switchToTab(int tab, int subTab, boolean anim) {
		sRequestedTab = tab;
		AbsFrameworkFragment main = FragmentLauncher.getMainFragment();
		if (main instanceof MainFragmentContainer) {
			((MainFragmentContainer) main).switchToTab(tab);
		}
	}

	public interface GuideVisibilityListener {
	}

	public Object getCurrentTabIndex() {
		return null;
	}
}
