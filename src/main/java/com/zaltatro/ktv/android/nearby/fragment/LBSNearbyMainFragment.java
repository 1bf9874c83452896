/*
 * Hosts the nearby screen as three swipe tabs and relays location events to them. When the
 * activity is created it sets a listener on the shared LocationHelper instance and starts it; a
 * fix calls onLazyLoad on each live tab, a failure calls onRefreshData with the failure code, and
 * POI search results are passed to each tab's onPoiSelected. Each registered tab is cast to
 * LBSNearbyBaseFragment, so every tab class must extend it. onDestroyView marks the helper stopped
 * and removes the listener so later callbacks no longer reach these tabs.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.core.PoiItem;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;
import java.util.Map;

public class LBSNearbyMainFragment extends KtvSwipeFragmentContainer implements PoiSearch.OnPoiSearchListener  {
    private boolean pendingRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g6, null);
    }

    @Override
    public void initTabs(Bundle savedInstanceState) {
        setViewIds(R.id.bm,R.id.a_x);
        // Tab order fixes the indexes; the dynamic tab is index 2, which LBSNearbyDynamicFragment
        // compares with ktvSwipeTabCurrentIndex.
        addTabFragment("地盘", LBSNearbyGroupFragment.class);
        addTabFragment("人", LBSNearbyPeopleFragment.class);
        addTabFragment("动态", LBSNearbyDynamicFragment.class);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
    
    /**
     * Init view.
     * 
     * @param rootView
     *            the root View.
     */
    private void initView(View rootView) {
        getTitleDelegate().setTitle("附近");
        getTitleDelegate().showBackButton();
        
        // Selects whichever tab index the container holds when the view is built.
        selectTab(currentTabIndex);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The listener is registered and locating started before the authorization check, which
        // does not wait for a fix.
        registerLocationListener();
        
        checkLocationPermission();
    }
    
    /**
     * Register location listener.
     */
    private void registerLocationListener() {
        // The stopped flag set by onDestroyView is cleared first, and the listener is attached
        // before start so that even an early result reaches it.
        LocationHelper.getInstance(context).setStopped(false);
        LocationHelper
                .getInstance(context).setListener(
                        new LocationResult.Listener() {

                            // A fix lets every live tab start its first load.
                            @Override
                            public void onLocated(LocationResult.Location location,
                                    int code) {
                                pendingRefresh = true;
                                notifyLocationReady();
                                
                            }

                            // A failure passes its code to each live tab and records value 1 or 2
                            // depending on whether location services are on.
                            @Override
                            public void onLocateFailed(int code) {
                                pendingRefresh = false;
                                notifyAllowChanged(code);
                                /* ############ 用户行为统计代码 ########### */
                                if (LocationHelper.getInstance(context).isLocationEnabled()) {
                                    KtvStatistics.onEventValue(context,
                                            "ktv_click_lbs_allow", "1");
                                } else {
                                    KtvStatistics.onEventValue(context,
                                            "ktv_click_lbs_allow", "2");
                                }
                                /* ############ 用户行为统计代码 ########### */
                            }
                        });
        LocationHelper.getInstance(context).start();
    }
    
    /**
     * Notify location ready.
     */
    private void notifyLocationReady() {
        // Null or no longer alive tabs are skipped.
        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            LBSNearbyBaseFragment baseFragment = (LBSNearbyBaseFragment) entry.getValue();
            if (baseFragment != null && baseFragment.isAlive()) {
                baseFragment.onLazyLoad();
            }
        }
    }
    
    /**
     * Notify location or network.
     * 
     * @param type
     *            the type.
     */
    private void notifyAllowChanged(int type) {
        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            LBSNearbyBaseFragment baseFragment = (LBSNearbyBaseFragment) entry.getValue();
            if (baseFragment != null && baseFragment.isAlive()) {
                baseFragment.onRefreshData(type);
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only code 1000 with a result and a query counts, and the first POI is sent; everything
        // else, e.g. an empty POI list, sends onPoiSelected(null).
        if (rCode == 1000 && result != null && result.getQuery() != null) {
            List<PoiItem> dataList = result.getPois();
            if (dataList.size() > 0) {
                dispatchPoi(dataList.get(0));
            } else {
                dispatchPoi(null);
            }
        } else {
            dispatchPoi(null);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poi, int rCode) {

    }
    
    /**
     * Dispatch poi.
     * 
     * @param poi
     *            the poi.
     */
    private void dispatchPoi(PoiItem poi) {
        for (Map.Entry<Integer, KtvSwipeBaseFragment> entry : swipeFragments.entrySet()) {
            LBSNearbyBaseFragment baseFragment = (LBSNearbyBaseFragment) entry.getValue();
            if (baseFragment != null && baseFragment.isAlive()) {
                baseFragment.onPoiSelected(poi);
            }
        }
    }

    
    /** A tab reached its inner pager's edge: swiping between this screen's tabs is (re)enabled. */
    public void setParentScrollEnabled(boolean enabled) {
        if (swipeDelegate != null) {
            swipeDelegate.setSwipeEnabled(enabled);
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Marks the shared helper as not started and stopped, then removes the listener that calls
        // into this fragment's tabs.
        LocationHelper.getInstance(context).started = false;
        LocationHelper
                .getInstance(context).setStopped(
                        true);
        LocationHelper
                .getInstance(context).setListener(null);
    }
    
    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }
    
        /**
         * 已登录但未授权时重新请求授权
         */
        private void checkLocationPermission() {
            if (AccountManager.isLoggedIn() && !AccountManager.isAuthorized()) {
                requestLocationPermission();
            }
        }

        private void requestLocationPermission() {
            // Nothing is requested without a connection, and both authorize callbacks ignore the
            // outcome, so the check runs again the next time the activity is created.
            if (NetworkUtils.isNetworkConnected(context)) {
                AccountManager.authorize(context, new AccountManager.LoginCallback() {

                    @Override
                    public void onSuccess() {}

                    @Override
                    public void onFail(String msg) {}
                });
            }
        }

}
