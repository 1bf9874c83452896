/*
 * Shows three child list fragments as swipeable tabs under a title bar whose function button opens
 * the invite credit screen. On first creation the children are built with the player id from the
 * arguments and their tab index; after recreation they are looked up by tag in the child
 * FragmentManager, and any that are missing are rebuilt. attachFragments then puts them into the
 * shared container in one transaction before the swipe delegate is bound. Lifecycle callbacks are
 * forwarded to each live child. A tab change logs a statistics event and tells every live child
 * whether it is now selected.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class ReceiveInviteSongParentFragment extends KtvBaseTitleFragment implements View.OnClickListener, KtvSwipeDelegate.PageChangeListener {

	/**
	 * Used both as the saved-state key for the selected tab and as the argument key that tells
	 * each child its own tab index (0, 1 or 2).
	 */
	private static final String KEY_CUR_TAB = "currentTab";

	protected List<CharSequence> tabTitles;

	protected KtvSwipeDelegate swipeDelegate;

	/**
	 * Children in tab order, tagged fragment_recording, fragment_done and fragment_all.
	 * restoreFragments, attachFragments and setupTabs must all use that same index-to-tag pairing.
	 */
	protected KtvSwipeBaseFragment[] fragments;

	/**
	 * Saved in onSaveInstanceState and reapplied through switchTab in setupTabs. It only changes
	 * in onPageSelected, and only when the child at the new position is alive.
	 */
	private int currentTab = 0;

	private View creditButton;

	/**
	 * Read from the arguments on first creation and from the saved state afterwards. It is copied
	 * into every child's arguments.
	 */
	protected int playerId = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lh, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After recreation the framework may already hold restored children under their tags, so
		// they are looked up rather than created again.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt(KEY_CUR_TAB);
			playerId = savedInstanceState.getInt("playerId");
			restoreFragments();
		} else {
			createFragments();
		}
		
		setupTabs(view);

	}

	/**
	 * The lookup must run after playerId has been read from the saved state, because any child not
	 * found is rebuilt with that id and its tab index, the same way createFragments builds it.
	 */
	private void restoreFragments() {
		fragments = new KtvSwipeBaseFragment[3];

		KtvSwipeBaseFragment mRecordingFragment = (KtvSwipeBaseFragment) getChildFragmentManager().findFragmentByTag("fragment_recording");
		KtvSwipeBaseFragment mDoneFragment = (KtvSwipeBaseFragment) getChildFragmentManager().findFragmentByTag("fragment_done");
		KtvSwipeBaseFragment mAllFragment = (KtvSwipeBaseFragment) getChildFragmentManager().findFragmentByTag("fragment_all");
		fragments[0] = mRecordingFragment;
		fragments[1] = mDoneFragment;
		fragments[2] = mAllFragment;

		if (fragments[0] == null) {
			fragments[0] = new ReceiveInviteSongChildFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(KEY_CUR_TAB, 0);
			bundle.putInt("playerId", playerId);
			fragments[0].setArguments(bundle);
		}
		if (fragments[1] == null) {
			fragments[1] = new ReceiveInviteSongChildFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(KEY_CUR_TAB, 1);
			bundle.putInt("playerId", playerId);
			fragments[1].setArguments(bundle);
		}
		if (fragments[2] == null) {
			fragments[2] = new ReceiveInviteSongChildFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(KEY_CUR_TAB, 2);
			bundle.putInt("playerId", playerId);
			fragments[2].setArguments(bundle);
		}
	}

	private void createFragments() {
		// Requires non-null arguments. A missing key gives player id 0.
		playerId = getArguments().getInt("playerId", 0);
		fragments = new KtvSwipeBaseFragment[3];
		fragments[0] = new ReceiveInviteSongChildFragment();
		Bundle bundle0 = new Bundle();
		bundle0.putInt(KEY_CUR_TAB, 0);
		bundle0.putInt("playerId", playerId);
		fragments[0].setArguments(bundle0);
		fragments[1] = new ReceiveInviteSongChildFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt(KEY_CUR_TAB, 1);
		bundle1.putInt("playerId", playerId);
		fragments[1].setArguments(bundle1);
		fragments[2] = new ReceiveInviteSongChildFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt(KEY_CUR_TAB, 2);
		bundle2.putInt("playerId", playerId);
		fragments[2].setArguments(bundle2);
	}

	/**
	 * Each tag the child manager already knows is re-attached. Otherwise that child is added into
	 * container R.id.b5g under its tag. executePendingTransactions runs the transaction now rather
	 * than on a later main-loop pass, so the children are in place when setupTabs continues.
	 */
	private void attachFragments() {
		String[] tags = new String[] { "fragment_recording", "fragment_done", "fragment_all" };

		if (fragments != null && fragments.length == 3) {
			FragmentManager chileFragmentM = getChildFragmentManager();
			FragmentTransaction tsc = chileFragmentM.beginTransaction();
			for (int i = 0; i < fragments.length; ++i) {
				String tag = tags[i];
				Fragment fragment = chileFragmentM.findFragmentByTag(tag);
				if (fragment != null) {
					tsc.attach(fragment);
				} else {
					tsc.add(R.id.b5g, fragments[i], tag);
				}
			}
			// Allows the commit even after state has been saved. A transaction committed that way
			// can be lost on restore.
			tsc.commitAllowingStateLoss();
			getChildFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * The children are attached before the delegate binds the tab strip R.id.bm to container
	 * R.id.b5g. switchTab then reselects the saved tab, for example tab 2 after recreation on the
	 * third tab.
	 */
	private void setupTabs(View view) {
		setupTitleBar();
		attachFragments();
		tabTitles = new ArrayList<CharSequence>();
		tabTitles.add("待录唱");
		tabTitles.add("已完成");
		tabTitles.add("全部");
		swipeDelegate = new KtvSwipeDelegate(this, this);
		swipeDelegate.bindViews(R.id.bm, R.id.b5g);
		swipeDelegate.setTabCount(fragments.length);
		KtvSwipeDelegate.SwipeTabBuilder builder = new KtvSwipeDelegate.SwipeTabBuilder();

		builder.addTab(fragments[0], tabTitles.get(0), "fragment_recording");
		builder.addTab(fragments[1], tabTitles.get(1), "fragment_done");
		builder.addTab(fragments[2], tabTitles.get(2), "fragment_all");

		swipeDelegate.setTabs(builder);
		swipeDelegate.switchTab(currentTab, false);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Each forwarder skips null or dead children.
		if (fragments != null) {
			for (KtvSwipeBaseFragment f : fragments) {
				if (f != null && f.isAlive())
					f.onFragmentFirstStart();
			}
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (fragments != null) {
			for (KtvSwipeBaseFragment f : fragments) {
				if (f != null && f.isAlive())
					f.onFragmentResume();
			}
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (fragments != null) {
			for (KtvSwipeBaseFragment f : fragments) {
				if (f != null && f.isAlive())
					f.onFragmentPause();
			}
		}
	}

	/**
	 * Only forwards to the children. There is no superclass call here.
	 */
	@Override
	public void onPersistentFragmentRestart() {
		if (fragments != null) {
			for (KtvSwipeBaseFragment f : fragments) {
				if (f != null && f.isAlive())
					f.onPersistentFragmentRestart();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are read back in onViewCreated.
		outState.putInt(KEY_CUR_TAB, currentTab);
		outState.putInt("playerId", playerId);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Logs the click with value "2", then opens InviteCreditFragment with no arguments.
		if (id == R.id.title_function_layout) {
			KtvStatistics.onEventWithValue(context, "ktv_click_iinvitesong_credit", "2");
			startFragment(InviteCreditFragment.class, null);
		}
	}

	protected void setupTitleBar() {
		// Must run before any getTitleDelegate call. The back button is hidden and the function
		// view is wired to onClick.
		initTitleDelegate();
		getTitleDelegate().setTitle(getActivity().getString(R.string.tx));
		getTitleDelegate().setBackButtonVisible(false);
		getTitleDelegate().setFunctionText(getActivity().getString(R.string.jd));
		getTitleDelegate().showFunctionView();
		creditButton = getTitleDelegate().getFunctionView();
		creditButton.setOnClickListener(this);
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	/**
	 * swipeDelegate is only set in setupTabs, so getTab and setTab need the view to have been
	 * created.
	 */
	public int getTab() {
		return swipeDelegate.getCurrentTab();
	}

	public void setTab(int tab) {
		swipeDelegate.switchTab(tab, false);
	}

	@Override
	public void onPageSelected(int newPosition) {		
		// Selecting the already-current page does nothing. Example, moving from 0 to 1 with child
		// 1 alive: the finished-tab event is logged, child 1 gets setTabSelected(true) and
		// currentTab becomes 1, and children 0 and 2 get false.
		if (currentTab != newPosition) {
			if (newPosition == 0) {
				KtvStatistics.onEvent(context, "ktv_click_irecvinvitesong_waitsing_tab");
			} else if (newPosition == 1) {
				KtvStatistics.onEvent(context, "ktv_click_irecvinvitesong_finished_tab");
			} else if (newPosition == 2) {
				KtvStatistics.onEvent(context, "ktv_click_irecvinvitesong_all_tab");
			}
			for (int i = 0; i < fragments.length; i++) {
				KtvSwipeBaseFragment fragment = fragments[i];
				if (fragment != null && fragment.isAlive()) {
					if (newPosition == i) {
						fragment.setTabSelected(true);
						currentTab = newPosition;
					} else {
						fragment.setTabSelected(false);
					}
				}
			}
		}
	}

	/**
	 * Scroll and reselect callbacks are required by PageChangeListener and do nothing here.
	 */
	@Override
	public void onPageScrolled(int newPosition, float newPositionOffset, int newPositionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int newScrollState) {

	}

	@Override
	public void onTabReselected(int newPosition) {

	}
}
