/*
 * Shows a "same city" panel with two top-three lists, one for the wealth ranking and one for the
 * opus ranking, and keeps them tied to a city code. The host fragment calls onViewCreated to bind
 * views, then startLocation to install a listener on the shared LocationHelper, then
 * restoreCityHistory, which reads the last chosen city and starts location. A location fix may
 * resolve the city name to a code through ProvinceProtocol and reload both lists. It is also
 * reverse geocoded so that city and district can be filled and the handler notified. City changes
 * can also arrive as CityChangeEvent. Both lists use a loading flag to avoid overlapping requests
 * and pad to exactly three rows.
 */
package com.zaltatro.ktv.android.discover.banner;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.location.LocationCallback;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.dto.sing.rank.WealthStageRankingData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.helper.GeocodeHelper;
import com.zaltatro.ktv.android.common.helper.LocationHelper;
import com.zaltatro.ktv.android.common.helper.LocationService;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.event.CityChangeEvent;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.lbs.ProvinceProtocol;
import com.zaltatro.ktv.android.protocol.rank.NearbyOpusProtocol;
import com.zaltatro.ktv.android.protocol.rank.WealthRankingProtocol;
import com.zaltatro.ktv.android.recommend.adapter.LbsOpusAdapter;
import com.zaltatro.ktv.android.recommend.adapter.UserRankingAdapter;
import com.zaltatro.ktv.android.recommend.fragment.LBSSameCityWealthFragment;
import com.zaltatro.ktv.android.recommend.fragment.SameCityOpusListFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Owns the views, adapters and city state for both ranking lists, and handles the two "more"
 * buttons itself through onClick.
 */
public class LbsCityRankDelegate extends KtvBaseDelegate implements View.OnClickListener {
    private TextView wealthTitle;
    private LinearListView wealthListView;
    private TextView wealthMoreButton;
    private UserRankingAdapter wealthAdapter;
    /**
     * Set true while a wealth request is in flight, so loadWealthRank ignores repeat calls until a
     * callback clears it.
     */
    private boolean wealthLoading = false;
    private View wealthContainer;

    private TextView opusTitle;
    private LinearListView opusListView;
    private TextView opusMoreButton;
    private LbsOpusAdapter opusAdapter;
    /**
     * Same guard as wealthLoading, for the opus ranking requests.
     */
    private boolean opusLoading = false;
    private View opusContainer;

    /**
     * Set in the location error callback only when the network is up, and never cleared in this
     * class.
     */
    private boolean locationUnavailable = false;
    private Handler handler;
    /**
     * City code sent with every ranking request and passed to the detail pages; it starts at
     * defaultCityCode and is replaced by stored history, name lookup or CityChangeEvent.
     */
    public int cityCode;
    // 默认北京
    private final int defaultCityCode = 110100;
    /**
     * Filled from the locator on each location fix; if parsing fails, the previous values stay.
     */
    public double longitude;
    public double latitude;
    /**
     * City and district come from reverse geocoding and are set only there; tag 0 with no AOI or
     * POI results sets them to null.
     */
    public String city;
    public String district;
    public LocationHelper locator;
    /** 点击查看更多,跳转listfragment等页面的flag*/
    public boolean jumpedToDetail;
    /**
     * Name shown in both titles and passed to the detail pages; it must stay consistent with
     * cityCode when either is updated.
     */
    private String cityName = "北京";

    /**
     * Only used as a label in statistics events, set by the host through setRankType.
     */
    private int rankType;

    /**
     * The delegate starts on the default city, so requests made before any location or history
     * lookup still carry a valid code.
     */
    public LbsCityRankDelegate(KtvBaseFragment fragment) {
        super(fragment);
        cityCode = defaultCityCode;
        jumpedToDetail = false;
    }

    public void setRankType(int type) {
        rankType = type;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The handler is cached here; updateCityTitle and the location and geocode callbacks skip
        // their work while it is null, so they do nothing before this point.
        handler = getHandler();
        initViews(view);
        bindClicks();
    }

    /**
     * Requests the province list with caching on and no callback, so the result is only warmed
     * into the cache; selectCityByName later issues its own request.
     */
    public void loadLbsData() {
        ProvinceProtocol protocol = new ProvinceProtocol(context);
        protocol.setUseCache(true);
        protocol.request(null);
    }

    /**
     * Binds views, sets the initial titles from cityName, and installs adapters and row click
     * handlers. Both containers start hidden and are shown only when a ranking callback arrives.
     */
    private void initViews(View main) {
        wealthTitle = (TextView) main.findViewById(R.id.ktv_same_city_wealth_title);
        wealthTitle.setText(context.getString(R.string.ktv_same_city_wealth_title, cityName));
        opusTitle = (TextView) main.findViewById(R.id.ktv_same_city_opus_title);
        opusTitle.setText(context.getString(R.string.ktv_same_city_opus_title, cityName));
        wealthMoreButton = (TextView) main.findViewById(R.id.ktv_same_city_wealth_more);
        opusMoreButton = (TextView) main.findViewById(R.id.ktv_same_city_opus_more);
        opusContainer = main.findViewById(R.id.ktv_same_city_opus_container);
        wealthContainer = main.findViewById(R.id.ktv_same_city_wealth_container);
        wealthListView = (LinearListView) main.findViewById(R.id.ktv_same_city_wealth_list);
        opusListView = (LinearListView) main.findViewById(R.id.ktv_same_city_opus_list);

        opusContainer.setVisibility(View.GONE);
        wealthContainer.setVisibility(View.GONE);
        wealthAdapter = new UserRankingAdapter(getActivity());
        // The opus adapter is built with a count of 4 and rank badges enabled, but fillOpusList
        // always hands it exactly three items.
        opusAdapter = new LbsOpusAdapter(getActivity(), 4);
        opusAdapter.setShowRank(true);
        wealthListView.setAdapter(wealthAdapter);
        wealthListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                if (wealthAdapter != null) {
                    UserRankingInfo info = (UserRankingInfo) wealthAdapter.getItemT(position);
                    // Null entries and those whose player id is 0 are ignored before any
                    // statistics event or navigation happens.
                    if (info == null || info.getPlayerId() == 0) {
                        return;
                    }
                    // The last argument tells the two list types apart in statistics: "2" for
                    // wealth rows and "1" for opus rows, matching the "more" buttons in onClick.
                    KtvStatistics.onEvent(context, "KTV_RANKDETAIL_CLICK", "" + rankType, "2");
                    ActivityNavigator.openPlayerPage(info.getPlayerId());
                }
            }
        });
        opusListView.setAdapter(opusAdapter);
        opusListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                if (opusAdapter != null) {
                    LBSOpus opus = (LBSOpus) opusAdapter.getItemT(position);
                    // Rows without an opus id are ignored; otherwise the play page opens with id,
                    // name, hash and owner id, and the owner id falls back to 0 when the player
                    // base is missing.
                    if (opus == null || opus.getOpusId() == 0) {
                        return;
                    }
                    KtvStatistics.onEvent(context, "KTV_RANKDETAIL_CLICK", "" + rankType, "1");
                    Bundle bundle = new Bundle();
                    bundle.putLong("PLAY_OPUS_ID_KEY", opus.getOpusId());
                    bundle.putString("PLAY_OPUS_NAME_KEY", opus.getOpusName());
                    bundle.putString("PLAY_OPUS_HASH_KEY", opus.getOpusHash());
                    bundle.putInt("PLAY_OWNER_ID_KEY",
                            opus.getPlayerBase() != null ? opus.getPlayerBase().getPlayerId() : 0);
                    bundle.putInt("PLAY_OPUS_FROM_TYPE", 0);
                    FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
                }
            }
        });
    }

    private void bindClicks() {
        wealthMoreButton.setOnClickListener(this);
        opusMoreButton.setOnClickListener(this);
    }

    /**
     * 开始定位
     */
    public void startLocation(boolean forceUpdate) {
        locator = LocationHelper.getInstance(context);
        locator.setForceUpdate(forceUpdate);
        LocationService.LocationListener locationListener = new LocationService.LocationListener() {
            @Override
            public void onLocationReceive(LocationService.LocationResult aoiLocationResult, int startId) {
                // 获得手机当前定位地
                try {
                    // Coordinates are read from the locator rather than from the result object,
                    // and are round-tripped through a string; on any parse failure the old values
                    // remain.
                    longitude = Double.parseDouble(String.valueOf(locator.getLongitude()));
                    latitude = Double.parseDouble(String.valueOf(locator.getLatitude()));
                } catch (Exception e) {
                    DebugLog.printException(e);
                }
                // The located city replaces the current one only when no city has ever been chosen
                // and stored, so a saved choice from history is not overwritten by location.
                if (CollectionUtils.isEmpty((Collection) KtvPreferences.getList("keySelectCityHistory"))
                        && !TextUtils.isEmpty(aoiLocationResult.cityName)) {
                    // The title name uses the formatted form, while the lookup below uses the raw
                    // name from the location result, because selectCityByName compares it exactly
                    // against the server's city names.
                    String temp = CountFormatter.formatCityName(aoiLocationResult.cityName);
                    if (!TextUtils.isEmpty(temp)) {
                        cityName = temp;
                    }
                    selectCityByName(aoiLocationResult.cityName);
                }
                // Reverse geocoding runs on every fix, whether or not the city was switched above.
                reverseGeocode(aoiLocationResult.latitude, aoiLocationResult.longitude, false);
            }

            @Override
            public void onError(int err) {
                // The flag is set only when the network is available. The statistics event and the
                // handler message are sent on every error.
                if (!locationUnavailable) {
                    if (NetworkUtils.isNetworkAvailable(context))
                        locationUnavailable = true;
                }
                KtvStatistics.reportEvent(LbsCityRankDelegate.this.context, "ktv_click_homepage_nolocation");
                if (handler != null) {
                    handler.sendEmptyMessage(562);
                }
                if (DebugLog.isDebug) {
                    DebugLog.log("LbsCityDelegate", "OnLocationReceiveListener onError: " + err);
                }
            }
        };
        locator.setLocationListener(locationListener);
    }

    /**
     * 反向地理编码
     *
     * @param aoiType 为true时表示已改用周边POI的坐标重新查询
     */
    private void reverseGeocode(final double latitude, final double longitude, boolean aoiType) {
        // The LBS_ADDRESS_SOURCE flag, defaulting to 0, picks the source. With 0, names come from
        // the first AOI or POI; with 1, they come from the result's own city and district fields.
        final int tag = ((ConfigCenter) null).getInstance().getInt(ConfigFlags.LBS_ADDRESS_SOURCE, 0);
        final GeocodeHelper geocodeHelper = new GeocodeHelper(context);
        // 逆地址编码周边aoi
        geocodeHelper.regeocode(latitude, longitude, new GeocodeHelper.GeocodeCallback() {
            @Override
            public void onSuccess(final RegeocodeAddress result) {
                // Results that arrive after the delegate is detached are dropped, so no fields are
                // set and no messages are posted.
                if (result == null || !attached) {
                    return;
                }
                String tempLocation = result.getDistrict();
                String moduleName = result.getCity();
                List<AoiItem> aoiList = result.getAois();
                // This branch handles no AOIs but at least one POI. On the first pass, with a
                // usable POI coordinate, the query is rerun at that POI. On the retry, or when the
                // POI has no coordinate, names are taken directly.
                if (CollectionUtils.isEmpty((Collection) aoiList) && CollectionUtils.isNotEmpty((Collection) result.getPois())) {
                    PoiItem item = result.getPois().get(0);
                    if (item == null || item.getLatLonPoint() == null || aoiType) {
                        // A null first POI sets nothing and posts no message.
                        if (item != null) {
                            if (tag == 0) {
                                city = item.getCityName();
                                district = item.getAdName();
                            } else if (tag == 1) {
                                city = moduleName;
                                district = tempLocation;
                            }
                            if (handler != null) {
                                handler.sendEmptyMessage(561);
                            }
                        }
                    } else {
                        KtvStatistics.onEvent(
                                LbsCityRankDelegate.this.context, "ktv_click_homepage_noAOI",
                                longitude + "#" + latitude);
                        // 没有aoi时改用第一个周边poi的坐标重新查询
                        LatLonPoint latLonPoint = item.getLatLonPoint();

                        // The retry passes aoiType true; if it again finds no AOIs, it stops in
                        // the branch above instead of recursing further.
                        reverseGeocode(latLonPoint.getLatitude(), latLonPoint.getLongitude(), true);
                    }
                } else {
                    // With neither AOIs nor POIs, tag 0 clears city and district without
                    // notifying, while tag 1 still uses the result's city and district and
                    // notifies.
                    if (CollectionUtils.isEmpty((Collection) aoiList) && CollectionUtils.isEmpty(result.getPois())) {
                        KtvStatistics.onEvent(
                                LbsCityRankDelegate.this.context, "ktv_click_homepage_noAOI",
                                longitude + "#" + latitude);
                        if (tag == 0) {
                            city = null;
                            district = null;
                        } else if (tag == 1) {
                            city = moduleName;
                            district = tempLocation;
                            if (handler != null) {
                                handler.sendEmptyMessage(561);
                            }
                        }
                    }
                    // When AOIs exist, tag 0 takes the first AOI's name as the district, and tag 1
                    // uses the result's district. Both use the result's city and post the same
                    // handler message.
                    if (aoiList.size() > 0) {
                        AoiItem item = aoiList.get(0);
                        if (item != null) {
                            if (tag == 0) {
                                city = moduleName;
                                district = item.getAoiName();
                            } else if (tag == 1) {
                                city = moduleName;
                                district = tempLocation;
                            }
                            if (handler != null) {
                                handler.sendEmptyMessage(561);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The title text is set inside a posted runnable, so callers on any thread get the update
     * applied through the handler. Empty titles are ignored.
     */
    private void updateCityTitle(final String title) {
        if (getHandler() == null || TextUtils.isEmpty(title) || handler == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The views are checked again in the runnable because it runs later, and the
                // titles may not be bound by then.
                if (!TextUtils.isEmpty(title) && wealthTitle != null && opusTitle != null) {
                    wealthTitle.setText(context.getString(R.string.ktv_same_city_wealth_title, title));
                    opusTitle.setText(context.getString(R.string.ktv_same_city_opus_title, title));
                }
            }
        });
    }

    //通过城市名获取cityCode,更新cityCode,更新选城历史,刷新数据
    private void selectCityByName(final String cityName1) {
        ProvinceProtocol protocol = new ProvinceProtocol(context);
        protocol.request(new ProvinceProtocol.ProvinceCallback() {
            @Override
            public void success(Object entity) {
                onResult((SLBSProvince) entity);
            }

            public void onResult(SLBSProvince provinceList) {
                // An empty or null province list, or a name with no match, leaves the city
                // unchanged and loads nothing. Request failures are ignored.
                if (provinceList == null || CollectionUtils.isEmpty((Collection) provinceList.getProvinceList()))
                    return;
                for (LBSProvince province : provinceList.getProvinceList()) {
                    if (province == null) {
                        continue;
                    }
                    for (LBSCity city : province.getCityinfo()) {
                        if (city == null) {
                            continue;
                        }
                        if (TextUtils.equals(cityName1, city.getCityName())) {
                            LocationHelper.getInstance(
                                    context).setCityCode(city.getCityCode());
                            cityCode = city.getCityCode();
                            KtvPreferences.addToList("keySelectCityHistory", city.toString(),
                                    6);
                            wealthLoading = false;
                            opusLoading = false;
                            loadWealthRank(false);
                            loadOpusRank(false);
                            return;
                        }
                    }
                }
            }

            @Override
            public void fail(int whatFailed, String statusMessage, ProtocolError error) {
            }
        });
    }

    /**
     * The most recent history entry is read as "code_name", split at the first underscore. For
     * example, "110100_北京" gives code 110100 and name 北京. Entries without an underscore stop the
     * method before location starts.
     */
    public void restoreCityHistory(LocationCallback callback) { // 恢复城市选择历史
        List<String> citys = KtvPreferences.getList("keySelectCityHistory");
        if (CollectionUtils.isNotEmpty((Collection) citys)) {
            String cityInfo = citys.get(0);
            if (TextUtils.isEmpty(cityInfo) || !cityInfo.contains("_")) {
                return;
            }
            // 分割城市名和编码
            String temp = cityInfo.substring(cityInfo.indexOf("_") + 1, cityInfo.length());
            String code = cityInfo.substring(0, cityInfo.indexOf("_"));
            if (!TextUtils.isEmpty(temp)) {
                cityName = temp;
                updateCityTitle(cityName);
            }
            if (!TextUtils.isEmpty(code)) {
                try {
                    // A code that is not a number is logged and cityCode keeps its previous value,
                    // while the name may already have been updated.
                    cityCode = Integer.valueOf(code);
                } catch (Exception e) {
                    DebugLog.printException(e);
                }
            }
        }
        // Needs startLocation to have run first, because locator is assigned only there.
        locator.startLocation(callback);
    }

    /**
     * Reloads both lists only when the code really changes. The name is replaced only when the
     * event carries one; otherwise the old name stays beside the new code.
     */
    public void onEventMainThread(CityChangeEvent event) {
        int difCode = event.getCityCode();
        if (difCode != cityCode) {
            cityCode = difCode;
            if (!TextUtils.isEmpty(event.getCityName())) {
                cityName = event.getCityName();
            }
            loadWealthRank(false);
            loadOpusRank(false);
        }
    }

    /**
     * Always gives the adapter exactly three rows. Missing rows are blank entries ranked so the
     * sequence continues. For example, with one result, blankCount is 2 and the blanks get ranks
     * 4-2=2 and 4-1=3. With no data, they get ranks 1, 2 and 3. Longer lists are cut to the first
     * three.
     */
    private void fillWealthList(WealthStageRankingData wealthList) {
        List<UserRankingInfo> list;
        int blankCount = 0;
        if (wealthList != null && !CollectionUtils.isEmpty((Collection) wealthList.getPlayerWealthList())) {
            list = wealthList.getPlayerWealthList();
            // 只显示Top3,不足时补空位
            if (list.size() < 3) {
                blankCount = 3 - list.size();
            }
        } else {
            list = new ArrayList<UserRankingInfo>();
            blankCount = 3;
        }
        while (blankCount > 0) {
            UserRankingInfo angel = new UserRankingInfo();
            angel.setRank(4 - blankCount);
            // Blanks are appended to the list object returned by the response, so that list itself
            // grows.
            list.add(angel);
            blankCount--;
        }
        wealthAdapter.setList(list.subList(0, 3));
    }

    /**
     * Same three-row rule as fillWealthList, but the opus padding rows are plain new objects with
     * no rank set. Lists longer than three are cut by subList.
     */
    private void fillOpusList(SLBSOpus opusList) {
        List<LBSOpus> list;
        int blankCount = 0;
        if (opusList == null || CollectionUtils.isEmpty((Collection) opusList.getOpusInfo())) {
            list = new ArrayList<LBSOpus>();
            blankCount = 3;
        } else {
            list = opusList.getOpusInfo();
            // 只显示Top3,不足时补空位
            if (list.size() < 3) {
                blankCount = 3 - list.size();
            }
        }
        while (blankCount > 0) {
            list.add(new LBSOpus());
            blankCount--;
        }
        opusAdapter.setList(list.subList(0, 3));
    }

    /**
     * 查询同城富豪榜
     *
     * @param resetPage 为true时按城市查询,且失败后再查询一次
     */
    public void loadWealthRank(final boolean resetPage) {
        if (wealthLoading)
            return;
        wealthLoading = true;
        WealthRankingProtocol protocol = new WealthRankingProtocol(context);
        WealthRankingProtocol.WealthRankingCallback protocolCallback =
                new WealthRankingProtocol.WealthRankingCallback() {
                    @Override
                    public void success(WealthStageRankingData entity) {
                        onResult((WealthStageRankingData) entity);
                    }

                    public void onResult(WealthStageRankingData data) {
                        wealthLoading = false;
                        // Each outcome shows the container and fills the list, padded with blanks
                        // when data is null. The loading flag is cleared first, so the retry call
                        // below is not blocked by the guard.
                        wealthContainer.setVisibility(View.VISIBLE);

                        if (data == null) {
                            if (resetPage) {
                                loadWealthRank(false);
                            }
                        }
                        updateCityTitle(cityName);
                        fillWealthList(data);
                    }

                    @Override
                    public void fail(int whatFailed, String statusMessage, ProtocolError error) {
                        wealthLoading = false;
                        wealthContainer.setVisibility(View.VISIBLE);

                        updateCityTitle(cityName);
                        fillWealthList(null);
                        if (resetPage) {
                            loadWealthRank(false);
                        }
                    }
                };
        if (ScreenUtils.isLocationEnabled(context) && !resetPage) {
            // Both requests ask for the first page of 10 for the current cityCode, though only the
            // top three are shown.
            protocol.requestNearby(1, cityCode, 1, 1, 10,
                    protocolCallback);
        } else {
            protocol.requestByCity(cityCode, 1, 1, 10, protocolCallback);
        }
    }

    // 查询同城作品排行榜
    public void loadOpusRank(final boolean resetPage) {
        if (opusLoading)
            return;
        opusLoading = true;

        NearbyOpusProtocol protocol = new NearbyOpusProtocol(
                context);
        NearbyOpusProtocol.NearbyOpusCallback protocolCallback = new NearbyOpusProtocol.NearbyOpusCallback() {
            @Override
            public void success(SLBSOpus entity) {
                onResult((SLBSOpus) entity);
            }

            public void onResult(SLBSOpus opusList) {
                opusLoading = false;
                opusContainer.setVisibility(View.VISIBLE);

                updateCityTitle(cityName);
                fillOpusList(opusList);
                // Unlike the wealth path, the list is filled before the null check, so blanks are
                // shown before the single retry starts.
                if (opusList == null) {
                    if (resetPage) {
                        loadOpusRank(false);
                    }
                }
            }

            @Override
            public void fail(int whatFailed, String statusMessage, ProtocolError error) {
                opusLoading = false;
                opusContainer.setVisibility(View.VISIBLE);

                updateCityTitle(cityName);
                fillOpusList(null);
                if (resetPage) {
                    loadOpusRank(false);
                }
            }
        };
        if (ScreenUtils.isLocationEnabled(context) && !resetPage) {
            // This reads coordinates from locator, so it needs startLocation to have run before
            // any call that takes this branch.
            protocol.requestNearby(1, 1, 10, locator.getLongitude(), locator.getLatitude(), cityCode,
                    protocolCallback);
        } else {
            protocol.requestByCity(1, 10, cityCode, protocolCallback);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ktv_same_city_wealth_more) {
            KtvStatistics.onEvent(
                    LbsCityRankDelegate.this.context, "KTV_RANKLIST_CLICK",
                    "" + rankType, "2");
            jumpedToDetail = true;
            Bundle param = new Bundle();
            param.putInt("RECOMMEND_TYPE", 0);
            param.putInt("TAG_CITY_CODE", cityCode);
            param.putString("TAG_CITY_NAME", cityName);
            FragmentLauncher.startFragment(LBSSameCityWealthFragment.class, param);
        } else if (id == R.id.ktv_same_city_opus_more) {
            KtvStatistics.onEvent(
                    LbsCityRankDelegate.this.context, "KTV_RANKLIST_CLICK",
                    "" + rankType, "1");
            jumpedToDetail = true;
            Bundle param = new Bundle();
            param.putInt("TAG_CITY_CODE", cityCode);
            param.putString("TAG_CITY_NAME", cityName);
            FragmentLauncher.startFragment(SameCityOpusListFragment.class, param);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locator != null) {
            locator.running = false;
            locator.setForceUpdate(true);
            locator.setLocationListener((LocationService.LocationListener) null);
        }
    }
}
