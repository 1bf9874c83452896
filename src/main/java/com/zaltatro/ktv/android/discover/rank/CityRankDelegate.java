/*
 * Shows a same-city section with two short rankings, a wealth ranking and a nearby works ranking,
 * each cut or padded to exactly three rows, and lets taps open a profile, a player page or a full
 * list page. The host calls attachView first, then startLocation, then loadCityHistory, which
 * reads the last chosen city and starts locating. Loads run through loadWealthRank and
 * loadLbsOpus, or through a city change event. Each request records the city it was sent for, and
 * any response for an older city is dropped. The cityCode, cityName and the two loading flags are
 * shared between these entry points and the network callbacks.
 */
package com.zaltatro.ktv.android.discover.rank;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.stats.StatsKeyProvider;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.dto.sing.rank.WealthStageRankingData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.CityChangeEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.log.LocationHelper;
import com.zaltatro.ktv.android.common.log.LocationListener;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.city.CityListLoader;
import com.zaltatro.ktv.android.protocol.rank.NearbyOpusProtocol;
import com.zaltatro.ktv.android.protocol.rank.WealthStageRankProtocol;
import com.zaltatro.ktv.android.recommend.adapter.RecommendOpusAdapter;
import com.zaltatro.ktv.android.recommend.adapter.UserRankAdapter;
import com.zaltatro.ktv.android.recommend.fragment.LBSSameCityWealthFragment;
import com.zaltatro.ktv.android.recommend.fragment.SameCityOpusListFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城排行代理
 *
 */
public class CityRankDelegate extends BaseDelegate implements View.OnClickListener{
	
	private TextView titleText,subtitleText;
	
	private TextView wealthMoreText,opusMoreText;
	
	/**
	 * Both sections start hidden in initViews and become visible when the first response for the
	 * current city arrives, whether it succeeded or failed.
	 */
	private View opusLayout,wealthLayout;
	
	private LinearListView wealthListView,lbsOpusListView;
	
	/**
	 * Each flag blocks a second public load of its section while one is outstanding. Only a
	 * callback for the current city clears it, so a dropped stale response leaves it set until the
	 * newer request answers.
	 */
	private boolean wealthLoading = false,opusLoading = false;

	private UserRankAdapter wealthAdapter;
	
	private RecommendOpusAdapter lbsOpusAdapter;
	
	//默认城市，这里表示北京市的code
	private final int defaultCityCode = 110100;
	/**
	 * Comes from the saved city history or a city change event. Each request copies it so that
	 * late responses can be compared against it.
	 */
	public int cityCode = defaultCityCode;
	
	private String cityName = "北京";

	private int rankType;
	
	public LocationHelper locationHelper;
	
	private boolean locationRequested = false;
	
	/**
	 * Set to true whenever one of the "more" links opens a full list page.
	 */
	public boolean hasNavigated = false;
	
	private Handler handler;
	
	public CityRankDelegate(KtvBaseFragment fragment) {
		super(fragment);
		
	}
	
	public void setRankType(int type){
		this.rankType = type;
	}
	
	
	@Override
	public void attachView(View v) {
		super.attachView(v);
		// The handler is cached before the views are built, because updateCityTitle and the
		// location error callback post through it.
		handler = getHandler();
		initViews(v);
		bindClicks();
	}
	
	/**
	 * Starts a city list load with forced refresh set and a null argument. The result is not used
	 * by this class.
	 */
	public void requestCityList(){
		CityListLoader cll = new CityListLoader(context);
		cll.setForceRefresh(true);
		cll.load(null);
	}
	
	private void initViews(View v){
		
		titleText = (TextView) v.findViewById(R.id.ktv_city_wealth_title);
		titleText.setText(context.getString(R.string.ktv_lbs_city_wealth_title,cityName));
		subtitleText = (TextView) v.findViewById(R.id.ktv_city_opus_title);
		subtitleText.setText(context.getString(R.string.ktv_lbs_city_opus_title,cityName));
		
		wealthMoreText = (TextView) v.findViewById(R.id.ktv_city_wealth_more);
		opusMoreText = (TextView) v.findViewById(R.id.ktv_city_opus_more);
		
		opusLayout = v.findViewById(R.id.ktv_city_opus_layout);
		wealthLayout = v.findViewById(R.id.ktv_city_wealth_layout);
		
		wealthListView = (LinearListView) v.findViewById(R.id.ktv_city_wealth_list);
		lbsOpusListView = (LinearListView) v.findViewById(R.id.ktv_city_opus_list);
		
		// Both sections stay hidden until showWealth or showLbsOpus has filled them after a
		// response.
		opusLayout.setVisibility(View.GONE);
		wealthLayout.setVisibility(View.GONE);
		
		wealthAdapter = new UserRankAdapter(getHostContext());
		lbsOpusAdapter = new RecommendOpusAdapter(getHostContext(),4);
		lbsOpusAdapter.setShowRankIcons(true);
		
		wealthListView.setAdapter(wealthAdapter);
		wealthListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view,int position, long id) {
				if(wealthAdapter != null){
					UserRankingInfo info = wealthAdapter.getItemT(position);
					// Rows with a player id of 0 are ignored, so a tap on them neither logs an
					// event nor opens a profile.
					if(info != null && info.getPlayerId() != 0){
						KtvStatistics.onEvent(context, "KTV_RANKDETAIL_CLICK", "" + rankType, "2"); 
						ProfileNavigator.openProfile(info.getPlayerId());
					}
				}
			}
		});
		lbsOpusListView.setAdapter(lbsOpusAdapter);
		lbsOpusListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view,int position, long id) {
				if(lbsOpusAdapter != null){
					LBSOpus info = lbsOpusAdapter.getItemT(position);
					// Rows with an opus id of 0 are inert. The owner id falls back to 0 when the
					// row has no player base.
					if(info != null && info.getOpusId() != 0){
						KtvStatistics.onEvent(context, "KTV_RANKDETAIL_CLICK", "" + rankType, "1"); 
						Bundle bundle = new Bundle();
						bundle.putLong("PLAY_OPUS_ID_KEY", info.getOpusId());
						bundle.putString("PLAY_OPUS_NAME_KEY", info.getOpusName());
						bundle.putString("PLAY_OPUS_HASH_KEY", info.getOpusHash());
						bundle.putInt("PLAY_OWNER_ID_KEY", info.getPlayerBase() != null ?info.getPlayerBase().getPlayerId(): 0);
						bundle.putInt("PLAY_OPUS_FROM_TYPE", 0);
						FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
					}
				}
			}
		});
	}

	
	private void bindClicks(){
		opusMoreText.setOnClickListener(this);
		wealthMoreText.setOnClickListener(this);
	}

	/**
	 * Must run before loadCityHistory and before any opus load that takes the location branch,
	 * because locationHelper is assigned only here. Only the error callback is supplied. On error
	 * it logs a statistics event and sends message 562 to the host handler when there is one.
	 */
	public void startLocation(boolean refresh){
		locationHelper = LocationHelper.getInstance(context);
		locationHelper.setNeedRefresh(refresh);
		
		LocationListener.LocationCallback locationListener = new LocationListener.LocationCallback() {
			@Override
			public void onError(int statusCode) {
				// The flag is set only once, on the first error that happens while the network is
				// available.
				if (!locationRequested && NetworkUtils.isNetworkAvailable(context)) {
					locationRequested = true;
				}

				KtvStatistics.onSimpleEvent(context, "ktv_click_homepage_nolocation");
				// 定位失败时通知宿主页面
				if(handler != null)
					handler.sendEmptyMessage(562);
				if (LogUtils.DEBUG) {
					LogUtils.debug("LbsCityDelegate",	"OnLocationReceiveListener onError: "+ statusCode);
				}
			}
		};
		locationHelper.setLocationCallback(locationListener);
	}
	
	private void updateCityTitle(final String city){
		// Both the base class handler and the cached one must be present, and the city must not be
		// empty; otherwise the titles are left as they are.
		if(getHandler() != null && !TextUtils.isEmpty(city) && handler != null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(!TextUtils.isEmpty(city) && titleText != null && subtitleText != null){
						titleText.setText(context.getString(R.string.ktv_lbs_city_wealth_title,city));
						subtitleText.setText(context.getString(R.string.ktv_lbs_city_opus_title,city));
					}
				}
			});
		}
		
	}
	
	/**
	 * The first history entry has the form code_name, split at the first underscore. For example,
	 * "123_Foo" gives code 123 and name "Foo", and the titles are updated to "Foo".
	 */
	public void loadCityHistory(StatsKeyProvider statsKey){
		List<String> list = ConfigPrefs.getStringList("keySelectCityHistory");
		if(CollectionUtils.isNotEmpty(list)){
			String cityEntry = list.get(0);
			// An empty entry, or one without an underscore, returns before startLocate, so
			// locating is not started on that path. An empty history list still reaches
			// startLocate.
			if(TextUtils.isEmpty(cityEntry) || !cityEntry.contains("_")){
				return;
			}
			int index = cityEntry.indexOf("_");
			final String name = cityEntry.substring(index+1, cityEntry.length());
			String code = cityEntry.substring(0,index);
			if(!TextUtils.isEmpty(name)){
				cityName = name;
				updateCityTitle(cityName);
			}
			if(!TextUtils.isEmpty(code)){
				try{
					cityCode = Integer.valueOf(code);
				}catch (Exception e){
					LogUtils.printException(e);
				}
			}
		}
		// Needs locationHelper, so startLocation must have been called first.
		locationHelper.startLocate(statsKey);
	}
	
	public void onEventMainThread(CityChangeEvent event) {
		final int cityCode = event.getCityCode();
		// With the same code, a new city name in the event is ignored. If a request is already in
		// flight, a new one is sent anyway and the older response is ignored.
		if (cityCode == this.cityCode) { // 城市未发生变化
			return;
		}
		this.cityCode = cityCode;
		if(!TextUtils.isEmpty(event.getCityName())){
			this.cityName = event.getCityName();
		}
		// Sets the flags and calls the private loaders directly, skipping the in-flight guards.
		// Any older response is then dropped by its city check.
		wealthLoading = true;
		loadWealth(false);
		opusLoading = true;
		loadOpus(false);
	}
	
	/**
	 * Always hands the adapter exactly three rows. With no data, three placeholders are used. With
	 * one real row, two placeholders with ranks 2 and 3 are appended. With five rows, only the
	 * first three are shown.
	 */
	private void showWealth(WealthStageRankingData data){
		List<UserRankingInfo> list = null;
		int needAdd = 0;
		if(data == null || CollectionUtils.isEmpty(data.getPlayerWealthList())){
			needAdd = 3;
			list = new ArrayList<UserRankingInfo>();
		}else{
			// When there are real rows, the placeholders are appended to the list object that came
			// in the response.
			list = data.getPlayerWealthList();
			if(list.size() < 3){
				needAdd = 3 - list.size();
			}
		}
		while(needAdd > 0){
			UserRankingInfo info = new UserRankingInfo();
			// needAdd counts down, so the ranks continue on from the real rows: needAdd 3, 2, 1
			// gives ranks 1, 2, 3.
			info.setRank(4 - needAdd);
			list.add(info);
			needAdd--;
		}
		// subList returns a view of the padded list, not a copy.
		wealthAdapter.setList(list.subList(0, 3));
	}
	
	/**
	 * Works like showWealth, padding with empty works that carry no rank, so there are always
	 * three rows.
	 */
	private void showLbsOpus(SLBSOpus data){
		List<LBSOpus> list = null;
		int needAdd = 0;
		if(data == null || CollectionUtils.isEmpty(data.getOpusInfo())){
			needAdd = 3;
			list = new ArrayList<LBSOpus>();
		}else{
			list = data.getOpusInfo();
			if(list.size() < 3){
				needAdd = 3 - list.size();
			}
		}
		while(needAdd > 0){
			LBSOpus info = new LBSOpus();
			list.add(info);
			needAdd--;
		}
		lbsOpusAdapter.setList(list.subList(0, 3));
	}
	

	/**
	 * Public entry point. It does nothing while a wealth request is outstanding.
	 */
	public void loadWealthRank(final boolean refresh){
		if(wealthLoading) return;
		wealthLoading = true;
		loadWealth(refresh);
	}
	
	public void loadLbsOpus(final boolean refresh){
		if(opusLoading) return;
		opusLoading = true;
		loadOpus(refresh);
	}
	
	
	private void loadWealth(final boolean refresh){
		
		WealthStageRankProtocol protocol = new WealthStageRankProtocol(context);
		// The city captured here is compared in both callbacks, so switching cities while a
		// request is in flight does not show the old city's ranking.
		final int requestCity = cityCode;
		WealthStageRankProtocol.WealthStageRankListener listener  = new WealthStageRankProtocol.WealthStageRankListener() {
			
			@Override
			public void onSuccess(WealthStageRankingData data) {
				if(requestCity != cityCode) return;
				wealthLoading = false;
				wealthLayout.setVisibility(View.VISIBLE);
				// A null result on a refresh triggers a single non-refresh retry. The flag was
				// cleared just above, so the guard lets the retry through, and the retry cannot
				// repeat because it passes refresh as false. Placeholders are shown in the
				// meantime.
				if(data == null && refresh){
					loadWealthRank(false);
				}
				updateCityTitle(cityName);
				showWealth(data);
			}
			
			@Override
			public void onFail(int errCode, String msg, ProtocolError error) {
				if(requestCity != cityCode) return;
				wealthLoading = false;
				wealthLayout.setVisibility(View.VISIBLE);
				updateCityTitle(cityName);
				// A failure still shows the section with three placeholder rows. On a refresh it
				// also triggers the same single retry as a null success.
				showWealth(null);
				if(refresh){
					loadWealthRank(false);
				}
			}
		};
		
		// When DisplayUtils.isAvailable returns true and this is not a refresh, the enter variant
		// of the request is used. Otherwise the request is keyed only by city code. Either way, at
		// most three rows are shown.
		boolean isByEnter = DisplayUtils.isAvailable(context);
		if(isByEnter && !refresh){
			protocol.loadRankPageByEnter(1,cityCode, 1, 1, 10, listener);
		}else{
			protocol.loadRankPageKeyed(cityCode, 1, 1, 10, listener);
		}
		
	}
	
	private void loadOpus(final boolean refresh){
		NearbyOpusProtocol protocol = new NearbyOpusProtocol(context);
		// Same stale-response guard as loadWealth. Here the placeholders are shown before the
		// single retry on a null refresh result.
		final int requestCity = cityCode;
		NearbyOpusProtocol.NearbyOpusCallback callback = new NearbyOpusProtocol.NearbyOpusCallback() {
			@Override
			public void onSuccess(SLBSOpus opus) {
				if(requestCity != cityCode) return;
				opusLoading = false;
				opusLayout.setVisibility(View.VISIBLE);
				updateCityTitle(cityName);
				showLbsOpus(opus);
				if(opus == null && refresh){
					loadLbsOpus(false);
				}
			}
			
			@Override
			public void onFail(int errCode, String msg, ProtocolError error) {
				if(requestCity != cityCode) return;
				opusLoading = false;
				opusLayout.setVisibility(View.VISIBLE);
				updateCityTitle(cityName);
				showLbsOpus(null);
				if(refresh){
					loadLbsOpus(false);
				}
			}
		};
		
		boolean isByEnter = DisplayUtils.isAvailable(context);
		if(isByEnter && !refresh){//通过定位信息请求
			// Reads the current coordinates from locationHelper, so startLocation must already
			// have run.
			protocol.loadNearbyOpusByLocation(1, 1, 10, locationHelper.getLongitude(), locationHelper.getLatitude(), cityCode, callback);
		}else{//通过省市编码请求
			protocol.loadNearbyOpusPage(1, 10,cityCode,callback);
		}
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ktv_city_wealth_more) {
			KtvStatistics.onEvent(context, "KTV_RANKLIST_CLICK", "" + rankType, "2"); 
			hasNavigated = true;
			Bundle bundle = new Bundle();
			bundle.putInt("RECOMMEND_TYPE", 0);
			bundle.putInt("TAG_CITY_CODE", cityCode);
			bundle.putString("TAG_CITY_NAME", cityName);
			FragmentLauncher.startFragment(LBSSameCityWealthFragment.class, bundle);
		}else if(id == R.id.ktv_city_opus_more) {
			KtvStatistics.onEvent(context, "KTV_RANKLIST_CLICK", "" + rankType, "1");
			hasNavigated = true;
			Bundle bundle = new Bundle();
			bundle.putInt("TAG_CITY_CODE", cityCode);
			bundle.putString("TAG_CITY_NAME", cityName);
			FragmentLauncher.startFragment(SameCityOpusListFragment.class, bundle);
		} 

	}

	@Override
	public void release() {
		super.release();
		if(locationHelper != null){
			locationHelper.locating = false;
			locationHelper.setNeedRefresh(true);
			locationHelper.setLocationCallback((LocationListener.LocationCallback) null);
		}
	}
	
}
