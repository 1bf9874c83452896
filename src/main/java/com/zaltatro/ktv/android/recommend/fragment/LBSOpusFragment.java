/*
 * Shows three location-based lists as swipeable tabs, each hosted as a child fragment under a
 * fixed tag ("fragment_gift", "fragment_near", "fragment_new"). onViewCreated builds or restores
 * the children, attaches them in the child fragment manager and binds them to a KtvSwipeDelegate2.
 * onActivityCreated then starts a location lookup whose success or failure is forwarded to every
 * live child. A connectivity broadcast restarts the lookup until one has succeeded. recommendType
 * holds the selected tab index and is saved in instance state; onDestroyView releases the
 * delegate, the receiver and the location listener.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate2;
import com.zaltatro.ktv.android.common.utils.LbsLocationManager;
import com.zaltatro.ktv.android.common.utils.LbsLocationTask;

import java.util.ArrayList;
import java.util.List;

public class LBSOpusFragment extends KtvBaseTitleFragment implements KtvSwipeDelegate2.SwipeCallback {

	/**
	 * Index of the selected tab, 0 to 2, matching positions in lbsFragments; it is saved under
	 * "RECOMMEND_TYPE" and picks the child used by initViews and loadCurrentTab.
	 */
	private int recommendType = 0;

	/**
	 * After create or restore this holds three children: index 0 is an LBSGiftListFragment with
	 * type 4, and indexes 1 and 2 are LBSNearestFragment with types 1 and 3; the order must match
	 * the tags in attachChildFragments and addTab.
	 */
	private KtvBaseLbsFragment[] lbsFragments;

	private List<CharSequence> titles;

	private KtvSwipeDelegate2 swipeDelegate;

	/**
	 * Set true by a location success and false by a failure; while true, a connectivity change
	 * does not restart the lookup.
	 */
	private boolean suppressReload = false;


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (swipeDelegate != null) {
			swipeDelegate.release();
		}
		// Unregistering here stops reconnect broadcasts from calling startLbsLoad after the view
		// is gone, and clearing the listener below stops location results from reaching this
		// fragment.
		BroadcastUtil.unregisterReceiver(connectivityReceiver);
		LbsLocationManager.getInstance(context).enabled = false;
		LbsLocationManager.getInstance(context).setStopped(true);
		LbsLocationManager.getInstance(context).setLocationListener(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ed, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so lbsFragments already exists when location callbacks
		// dispatch to it.
		startLbsLoad();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On restore the children may already sit in the child manager under their tags, so they
		// are looked up rather than created again.
		if (savedInstanceState != null) {
			recommendType = savedInstanceState.getInt("RECOMMEND_TYPE");
			restoreChildFragments();
		} else {
			createChildFragments();
		}
		initViews(view);


        //添加广播监听网络状态
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastUtil.registerReceiver(connectivityReceiver, filter);

	}

	/**
	 * Each call restarts the shared LbsLocationManager and replaces its listener with a new one
	 * bound to this fragment.
	 */
	private void startLbsLoad() {
		LbsLocationManager.getInstance(context).setStopped(false);
		LbsLocationManager.getInstance(context).setLocationListener(new LbsLocationTask.LocationCallback() {
			public void onLocationSuccess(LbsLocationTask.LocationInfo info, int locationMode) {
				// For example, after one success, later reconnects no longer re-request location;
				// after a failure, the next reconnect retries.
				suppressReload = true;
				dispatchLocationReady();
			}

			public void onLocationFail(int id) {
				suppressReload = false;
				dispatchLocationUpdate(id);
			}
		});
		LbsLocationManager.getInstance(context).startLocation();
	}

    /**
     * A null array, before children are built, is skipped; null or dead children are skipped one
     * by one.
     */
    private void dispatchLocationUpdate(int id) {
		if (lbsFragments != null) {
			for (KtvBaseLbsFragment fragment : lbsFragments) {
				if (fragment != null && fragment.isAlive()) {
					fragment.onLocationError(id);
				}
			}
		}
	}

	private void dispatchLocationReady() {
		if (lbsFragments != null) {
			for (KtvBaseLbsFragment fragment : lbsFragments) {
				if (fragment != null && fragment.isAlive()) {
					fragment.onLocationReady();
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (swipeDelegate != null) {
			swipeDelegate.setUserVisibleHint(isVisibleToUser);
		}
	}


	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		swipeDelegate.onFirstStart();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Lifecycle calls are forwarded only to children that are non-null and alive, as in the
		// dispatch methods above.
		if (lbsFragments != null) {
			for (KtvBaseLbsFragment fragment : lbsFragments) {
				if (fragment != null && fragment.isAlive()) {
					fragment.onFragmentResume();
				}
			}
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (lbsFragments != null) {
			for (KtvBaseLbsFragment fragment : lbsFragments) {
				if (fragment != null && fragment.isAlive()) {
					fragment.onFragmentPause();
				}
			}
		}
	}

	@Override
	public void onPersistentFragmentRestart() {
		if (lbsFragments != null) {
			for (KtvBaseLbsFragment fragment : lbsFragments) {
				if (fragment != null && fragment.isAlive()) {
					fragment.onPersistentFragmentRestart();
				}
			}
		}
	}

	@Override
	public void onNewBundle(Bundle args) {
		super.onNewBundle(args);
		//当前类型的页面已存在时切回第一个标签
		if (isAlive() && swipeDelegate.getFragment(recommendType) != null) {
			swipeDelegate.setCurrentItem(0, false);
		}
	}

	@Override
	public void loadCurrentTab() {
		// Indexes the array directly, so this relies on recommendType being 0, 1 or 2.
		KtvBaseLbsFragment mFragment = lbsFragments[recommendType];
		if (mFragment != null && mFragment.isAlive()) {
			mFragment.loadData();
		}

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onViewCreated before the children are restored.
		outState.putInt("RECOMMEND_TYPE", recommendType);
		super.onSaveInstanceState(outState);
	}

	private void initViews(View view) {
		initTitleDelegate();
		getTitleDelegate().setTitle(getActivity().getString(R.string.l3));
		if (getArguments() != null) {
			// Arguments, when present, override the value restored from saved state; a missing key
			// gives 0.
			recommendType = getArguments().getInt("RECOMMEND_TYPE", 0);
		}

		for (int i = 0; i < lbsFragments.length; i++) {
			KtvBaseLbsFragment lbsFragment = lbsFragments[i];
			if (lbsFragment != null && lbsFragment.getArguments() == null) {
				lbsFragment.setArguments(new Bundle(getArguments()));
			}
		}
		// Attaching here puts each child into the child manager under the same tag later passed to
		// addTab.
		attachChildFragments();


		titles = new ArrayList<CharSequence>();
		titles.add(getString(R.string.kt));
		titles.add(getString(R.string.ku));
		titles.add(getString(R.string.kv));

		// R.id.yt is also the container that attachChildFragments adds the children to.
		swipeDelegate = new KtvSwipeDelegate2(this, this);
		swipeDelegate.bindViews(R.id.ys, R.id.yt);
		swipeDelegate.setPageCount(lbsFragments.length);

		KtvSwipeDelegate2.TabList tabWrapper = new KtvSwipeDelegate2.TabList();
		tabWrapper.addTab(lbsFragments[0], titles.get(0), "fragment_gift");
		tabWrapper.addTab(lbsFragments[1], titles.get(1), "fragment_near");
		tabWrapper.addTab(lbsFragments[2], titles.get(2), "fragment_new");
		swipeDelegate.setTabs(tabWrapper);

		// Selects the starting tab without animation, then only that tab's child gets initLoad.
		swipeDelegate.setCurrentItem(recommendType, false);

		KtvBaseLbsFragment mFragment = lbsFragments[recommendType];
		if (mFragment != null) {
			mFragment.initLoad(false);
		}

	}

	private void restoreChildFragments() {
		// Missing children are recreated with the same type arguments as createChildFragments; for
		// example, if only "fragment_near" survived, indexes 0 and 2 are new instances.
		lbsFragments = new KtvBaseLbsFragment[3];
		KtvBaseLbsFragment f1 = (KtvBaseLbsFragment) getChildFragmentManager().findFragmentByTag("fragment_gift");
		KtvBaseLbsFragment f2 = (KtvBaseLbsFragment) getChildFragmentManager().findFragmentByTag("fragment_near");
		KtvBaseLbsFragment f3 = (KtvBaseLbsFragment) getChildFragmentManager().findFragmentByTag("fragment_new");
		lbsFragments[0] = f1;
		lbsFragments[1] = f2;
		lbsFragments[2] = f3;
		if (lbsFragments[0] == null) {
			lbsFragments[0] = new LBSGiftListFragment();
			Bundle args = new Bundle();
			args.putInt("type", 4);
			lbsFragments[0].setArguments(args);
		}

		if (lbsFragments[1] == null) {
			lbsFragments[1] = new LBSNearestFragment();
			Bundle args = new Bundle();
			args.putInt("type", 1);
			lbsFragments[1].setArguments(args);
		}
		if (lbsFragments[2] == null) {
			lbsFragments[2] = new LBSNearestFragment();
			Bundle args = new Bundle();
			args.putInt("type", 3);
			lbsFragments[2].setArguments(args);
		}
	}

	private void createChildFragments() {
		lbsFragments = new KtvBaseLbsFragment[3];
		lbsFragments[0] = new LBSGiftListFragment();
		Bundle args = new Bundle();
		args.putInt("type", 4);
		lbsFragments[0].setArguments(args);


		lbsFragments[1] = new LBSNearestFragment();
		Bundle args2 = new Bundle();
		args2.putInt("type", 1);
		lbsFragments[1].setArguments(args2);


		lbsFragments[2] = new LBSNearestFragment();
		Bundle args3 = new Bundle();
		args3.putInt("type", 3);
		lbsFragments[2].setArguments(args3);
	}

	/**
	 * The value stored here is read back in initViews to choose the starting tab.
	 */
	public static Bundle createArguments(int recommendType) {
		Bundle args = new Bundle();
		args.putInt("RECOMMEND_TYPE", recommendType);
		return args;
	}

	private void attachChildFragments() {
		//已存在的子Fragment重新attach，否则新增
		String[] childTags = new String[]{"fragment_gift", "fragment_near", "fragment_new"};
		if (lbsFragments != null && lbsFragments.length == 3) {
			FragmentManager manager = getChildFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			for (int i = 0; i < lbsFragments.length; i++) {
				String childTag = childTags[i];
				// A child already registered under the tag is attached rather than added, so no
				// second instance with the same tag is created.
				Fragment sameF = manager.findFragmentByTag(childTag);
				if (sameF != null) {
					ft.attach(sameF);
				} else {
					ft.add(R.id.yt, lbsFragments[i], childTag);
				}
			}
			// commitAllowingStateLoss permits the commit after state is saved;
			// executePendingTransactions runs it at once, so the children are in place before the
			// tabs are set up.
			ft.commitAllowingStateLoss();
			getChildFragmentManager().executePendingTransactions();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Selecting the current tab does nothing. For example, moving from 0 to 2 logs the
		// newest-tab event, marks child 2 selected and the others not, and sets recommendType to
		// 2; if child 2 is not alive, recommendType stays 0.
		if (recommendType != position) {
			if (position == 1) {
				com.zaltatro.ktv.statistics.KtvStatistics.onEvent(context, "ktv_click_lbs_recommend_tab");
			} else if (position == 0) {
				com.zaltatro.ktv.statistics.KtvStatistics.onEvent(context, "ktv_click_lbs_popular_tab");
			} else if (position == 2) {
				com.zaltatro.ktv.statistics.KtvStatistics.onEvent(context, "ktv_click_lbs_newest_tab");
			}
			for (int i = 0; i < lbsFragments.length; i++) {
				KtvBaseLbsFragment mFragment = lbsFragments[i];
				if (mFragment != null && mFragment.isAlive()) {
					if (position == i) {
						mFragment.setTabSelected(true);
						recommendType = position;
					} else {
						mFragment.setTabSelected(false);
					}
				}


			}
		}
	}

	/**
	 * Same pattern as onPageSelected but calls setCurrentTab, with no event and no check against
	 * the current recommendType.
	 */
	public void syncTabSelection(int position) {
		for (int i = 0; i < lbsFragments.length; i++) {
			KtvBaseLbsFragment mFragment = lbsFragments[i];
			if (mFragment != null && mFragment.isAlive()) {
				if (position == i) {
					mFragment.setCurrentTab(true);
					recommendType = position;
				} else {
					mFragment.setCurrentTab(false);
				}
			}


		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public boolean hasKtvMiniBar() {
		return true;
	}

	@Override
	public int getTab() {
		// Reports the delegate's current page, not recommendType.
		return swipeDelegate.getCurrentItem();
	}

	@Override
	public void setTab(int position) {
		swipeDelegate.setCurrentItem(position, false);
	}

    //监听网络状态变化广播接收
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change that leaves a network connected triggers a reload; disconnects are
            // ignored.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && NetworkUtil.isNetworkConnected(context)) {
                if (!suppressReload && handler != null) {
					// Posting defers startLbsLoad to the handler instead of running it inside
					// onReceive.
					handler.post(new Runnable() {
						@Override
						public void run() {
							startLbsLoad();
						}
					});
				}
            }
        }
    };

}
