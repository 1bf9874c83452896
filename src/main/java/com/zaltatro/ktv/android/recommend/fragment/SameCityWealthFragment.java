/*
 * Fragment that shows a same-city wealth ranking for one city as a pull-to-refresh list of three
 * ranking groups. The city comes from the arguments or from the first saved city-history entry.
 * The first request loads cached data through SameCityWealthLoadModel; it runs at once for
 * recommend type 1, otherwise on first visibility. Later requests, city changes, pull-downs and
 * error retries load from the network. Every result arrives through the subscription made in
 * onFragmentFirstStart, which shows the data, an error view or a toast. The loading and refreshing
 * flags, plus the city code stored as the list's tag, keep requests from overlapping and detect a
 * city change between visits.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.utils.SkinUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.WealthRankingData;
import com.zaltatro.dto.sing.rank.WealthRankingInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.event.CityChangeEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.recommend.adapter.WealthRankingAdapter;
import com.zaltatro.ktv.android.recommend.samecity.SameCityWealthLoadModel;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 同城财富榜界面
 */
public class SameCityWealthFragment extends KtvBaseLbsFragment {

    private KtvPullToRefreshListView refreshListView;
    private KtvEmptyView emptyView;
    private WealthRankingAdapter adapter;
    private final String tag = SameCityWealthFragment.class.getSimpleName();

    private SameCityWealthLoadModel presenter;

    /**
     * True from a request until the presenter's result arrives; pull-down refresh is ignored while
     * it is set.
     */
    private boolean loading = false;

    /**
     * Default city code, replaced in initViews by the arguments or the first history entry, and
     * later by CityChangeEvent.
     */
    private int cityCode = 110100;

    private String cityName = "北京";

    /**
     * Stays true until the first presenter result, so the first visible call starts the
     * cached-data load rather than a city comparison.
     */
    private boolean firstLoad = true;

    /**
     * Read from the arguments; value 1 starts loading in onViewCreated instead of waiting for
     * onVisibilityChanged.
     */
    private int recommendType = -1;


    /**
     * Set when cached data was shown and the list was put into its refreshing state; cleared by a
     * non-cache success or by any error result.
     */
    private boolean refreshing = false;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
        // Created after initViews, which has already read recommendType from the arguments checked
        // below; onFragmentFirstStart subscribes on this presenter without a null check.
        this.presenter = new SameCityWealthLoadModel(this);

        if (recommendType == 1) {
            ApmReporter2.getInstance().startTiming(ApmDataEnum.SAME_CITY_WEALTH_LOAD, -2L);
            requestFirstPage();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because presenter is only assigned in onViewCreated.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        presenter.subscribe(new Action1<CommandEvent>() {
            @Override
            public void call(CommandEvent commandEvent) {
                // Every presenter result ends loading and firstLoad, whichever branch follows.
                firstLoad = false;
                loading = false;

                if(CommandEvent.STATUS_SUCCESS == commandEvent.getStatus()){ //成功
                    if (commandEvent.getData() instanceof WealthRankingData) {
                        WealthRankingData data = ((WealthRankingData) commandEvent.getData());
                        showRankingData(data);
                        // A cache result is shown at once, then the list is switched to its
                        // refreshing indicator and refreshing is set, so pull-down stays ignored
                        // until a network success or an error result clears it.
                        if(commandEvent.getSource() == CommandEvent.SOURCE_CACHE){
                            refreshing = true;
                            refreshListView.onRefreshing();
                        } else {
                            refreshing = false;
                        }
                    }
                }else{ //失败
                    // An ignored error shows nothing and only ends the refresh state, so the
                    // current list and empty view stay as they are.
                    if(commandEvent.getErrorType() != ProtocolError.UNREPORTED_ERROR.getCode()){
                        showError(commandEvent.getMessage());
                    } else {
                        refreshListView.onRefreshComplete();
                        refreshing = false;
                    }
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Stream errors are only logged in debug builds, and the list state is left as it
                // was.
                if (DebugLog.isDebug){
                    DebugLog.print("onError:",throwable.getMessage());
                }
            }
        });
    }


    /**
     * Null data shows the empty view. Otherwise pull-from-start is re-enabled, since showError may
     * have disabled it, and the adapter is cleared before refilling so rows are replaced, not
     * appended.
     */
    private void showRankingData(WealthRankingData rankingData){
        loading = false;
        emptyView.hideAllView();
        refreshListView.onRefreshComplete();
        if (rankingData == null){
            emptyView.showEmpty();
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter.clear();
            fillRankingList(rankingData);
        }
    }


    /**
     * With an empty list, the full-screen error view is shown and pulling is disabled, so a retry
     * goes through the error view's click handler. With rows already shown, they stay and only a
     * toast appears.
     */
    private void showError(String msg){
        refreshListView.onRefreshComplete();
        refreshing = false;
        if (adapter != null && adapter.isEmpty()) {
            // Without a network, a different message is put on the error view first.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                emptyView.setErrorMessage(getString(2131822673));
            }
            emptyView.showError();
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }else {
            ToastUtils.show(activity, msg);
        }
    }



    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Ignored until both the activity and the list view exist.
        if (visible && activity != null && refreshListView != null){
            if (firstLoad){
                ApmReporter2.getInstance().startTiming(ApmDataEnum.SAME_CITY_WEALTH_LOAD, -2L);
                requestFirstPage();
            } else {
                // The tag holds the city code of the last request. A differing cityCode means the
                // city changed without a new request, which happens when onEventMainThread skips
                // requesting because locationReady is set.
                Object tag = refreshListView.getTag();
                if(tag instanceof Integer){
                    int lastCode = (int) tag;
                    if(cityCode != lastCode){
                        adapter.clear();
                        emptyView.showLoading();
                        requestCityPage();
                    }
                }
            }
        }
    }

    @Override
    public void setLocationRequired(boolean required) {
        super.setLocationRequired(required);
    }

    /**
     * Loads cached data for the current city and records the city code in the list's tag for the
     * later comparison in onVisibilityChanged.
     */
    private void requestFirstPage(){
        emptyView.showLoading();
        refreshListView.setTag(cityCode);
        loading = true;
        presenter.loadCachedData(cityCode);
    }


    /**
     * Loads from the network without touching the empty view; callers that need a loading state
     * show it themselves first.
     */
    private void requestCityPage(){
        refreshListView.setTag(cityCode);
        loading = true;
        presenter.loadNetData(cityCode);
    }


    @Override
    public void onNewBundle(Bundle data) {
        super.onNewBundle(data);
    }

    private void initViews(View parentView) {
        refreshListView = (KtvPullToRefreshListView) parentView.findViewById(R.id.aad);
        ((ListView)refreshListView.getRefreshableView()).setDividerHeight(0);
        emptyView = (KtvEmptyView) parentView.findViewById(R.id.ad);
        emptyView.hideAllView();
        initAdapter();
        refreshListView.setAdapter(adapter);

        // Arguments with a non-empty city name win and end the method. Otherwise the first saved
        // history entry may still override the code taken from the arguments.
        Bundle bundle = getArguments();
        if (bundle != null){
            recommendType = bundle.getInt("RECOMMEND_TYPE", -1);
            cityName = bundle.getString("TAG_CITY_NAME");
            // Keeps the current cityCode when the key is absent.
            cityCode = bundle.getInt("TAG_CITY_CODE", cityCode);

            if(!TextUtils.isEmpty(cityName)){
                LocationHelper.getInstance(activity).setCityCode(cityCode);
                return;
            }
        }
        //设置默认城市
        List<String> cityList = ConfigManager.getList("keySelectCityHistory");
        // History entries are read as code, underscore, name: for "123_Abc", sp is 3 and cityName
        // becomes "Abc". The code part "123" is parsed by StringUtils.parseInt, with the default
        // code as its second argument.
        if(CollectionUtils.isNotEmpty(cityList)){
            String city = cityList.get(0);
            int sp = city.indexOf("_");
            cityName = city.substring(sp+1, city.length());
            cityCode = StringUtils.parseInt(city.substring(0, sp), 110100);
            if (!TextUtils.isEmpty(cityName)){
                LocationHelper.getInstance(activity).setCityCode(cityCode);
            }
        }
    }


    @Override
    public void scrollToTop() {
        ((ListView)refreshListView.getRefreshableView()).setSelection(0);
    }


    private void initListeners(){
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries from the network only when checkNetwork passes.
                if (NetworkUtils.checkNetwork(activity)) {
                    emptyView.showLoading();
                    requestCityPage();
                }
            }
        });

        // 下拉刷新
        refreshListView.setOnRefreshListener(new PullDownRefreshListener());
    }


    private void initAdapter(){
        adapter = new WealthRankingAdapter(this);

        // Both callbacks receive the group type 1, 2 or 3 assigned in fillRankingList.
        adapter.setListener(new WealthRankingAdapter.OnWealthClickListener() {
            @Override
            public void onTitleClick(View v, int type) {
                showSortPopup(v, type);
            }

            @Override
            public void onMoreClick(int type) {
                // Each type sends its own statistics event; any other value sends none but still
                // opens the stage page.
                if(type == 1){
                    KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_daily");
                }else if(type == 2){
                    KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_weekly");
                }else if(type == 3){
                    KtvStatistics.onEvent(activity, "ktv_click_lbscity_millionare_monthly");
                }

                // The stage ranking page gets the type together with this fragment's current city
                // code and name.
                Bundle bundle = new Bundle();
                bundle.putInt("TAG_STAGE_TYPE", type);
                bundle.putInt("TAG_CITY_CODE", SameCityWealthFragment.this.cityCode);
                bundle.putString("TAG_CITY_NAME", SameCityWealthFragment.this.cityName);
                startFragment(LBSWealthStageRankFragment.class, bundle);
            }
        });
    }

    /**
     * An unchanged code is ignored. When locationReady is set, only the fields change, and
     * onVisibilityChanged reloads later because the tag no longer matches.
     */
    public void onEventMainThread(CityChangeEvent event){
        int newCityCode = event.getCityCode();
        if (newCityCode != this.cityCode){
            this.cityCode = newCityCode;
            cityName = event.getCityName();
            if (!locationReady){
                emptyView.showLoading();
                adapter.clear();
                requestCityPage();
            }
        }
    }


    /***
     * 填充榜单数据
     */
    private void fillRankingList(WealthRankingData data){
        // Builds three groups with types 1 to 3, filled from data.getInfosBy(0) through
        // getInfosBy(2); showRankingData has just cleared the adapter.
        ArrayList<WealthRankingInfo> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            WealthRankingInfo l = new WealthRankingInfo();
            //设置服务器与类型对应关系
            l.setType(i + 1);
            l.setUserList(data.getInfosBy(i));
            list.add(l);
        }
        adapter.addData(list);
    }


    /**
     * Types 1 and 2 get their own text; any other type gets the third string.
     */
    private void showSortPopup(View clickView,int type){
        String desc = "";
        if (type == 1){
            desc = getString(R.string.o0);
        } else if (type == 2){
            desc = getString(R.string.o2);
        } else {
            desc = getString(R.string.o1);
        }

        View more = activity.getLayoutInflater().inflate(R.layout.ox, null);

        TextView textView = (TextView) more.findViewById(R.id.bk0);
        // With a skin applied, the popup background is tinted with the skin's background color
        // through a color filter; otherwise the plain drawable is used.
        if (SkinUtils.isSkinApplied()){
            Drawable bg = activity.getResources().getDrawable(R.drawable.a0j);
            int bgColorFilter = SkinManager.getInstance().getColor(SkinColorKeys.BACKGROUND);
            ColorFilter skinColorFilter = SkinManager.getInstance().getColorFilter(bgColorFilter);
            if (bg != null){
                bg.setColorFilter(skinColorFilter);
                more.setBackgroundDrawable(bg);
            }
        } else {
            more.setBackgroundResource(R.drawable.a0j);
        }

        textView.setText(desc);

        PopupWindow pop = new PopupWindow(more,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // An empty BitmapDrawable serves as the background so that, with focusable and
        // outside-touchable set, a tap outside dismisses the popup.
        BitmapDrawable drawable =new BitmapDrawable();
        pop.setBackgroundDrawable(drawable);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);

        pop.showAsDropDown(clickView);
    }



    /**
     * Only pull-down is used: it requests network data unless a load is running or a cached result
     * left the list in its refreshing state.
     */
    private class PullDownRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase listView) {
            if (!loading && !refreshing){
                requestCityPage();
            }

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase listView) {

        }
    }

}
