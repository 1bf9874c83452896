/*
 * Lets the user pick a location from a list and posts the choice on the EventBus as a ShareBean
 * before closing. Arguments give a city, coordinates, the address already chosen and an optional
 * list of place entries, which are shown first. An AMap search around the coordinates then appends
 * pages of 20 results each time the list loads more. If the city or either coordinate is missing,
 * a one-off location fix fills those fields first. The searching flag, pageIndex and
 * hasSelectedAddress are shared by every search path, so at most one request runs at a time and at
 * most one row is marked as chosen.
 */
package com.zaltatro.ktv.android.share.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.nearby.TangAoiinfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.share.LocationSearchView;
import com.zaltatro.ktv.android.share.adapter.ShareEntryAdapter;
import com.zaltatro.ktv.android.share.bean.ShareBean;
import com.zaltatro.ktv.android.share.entry.ShareLocation;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加或修改位置
 * 
 * 
 */
public class AddPoiLocationFragment extends KtvBaseTitleFragment implements
		View.OnClickListener,PoiSearch.OnPoiSearchListener {

	private MarqueeTextView titleView;
	private View backButton;
	private KtvPullToRefreshListView listView;
	private ShareEntryAdapter poiAdapter;
	private EmptyLayout emptyLayout;
	private String city;
	private double longitude;
	private double latitude;
	
	/**
	 * Page number sent with the next query; it goes up by one after each page that returns results
	 * and is reset to 0 only by the retry handler.
	 */
	private int pageIndex = 0;
	/**
	 * Empty keyword, so the query matches any place type inside the search circle.
	 */
	private String keyword = "";
	/**
	 * Radius of the search circle around latitude/longitude.
	 */
	private int searchRadius = 2000;
	private long lastClickTime;
	/**
	 * Set once the first row whose address equals locationAddress gets its check mark, so later
	 * matches in place entries or later pages stay unmarked.
	 */
	private boolean hasSelectedAddress = false;

	private View titleBar;
	private View searchButton;
	private LocationSearchView searchHelper;
	private String locationAddress;
	/**
	 * Read from ConfigManager; true after a list pick, false after the manual button, and it
	 * decides whether the header check icon starts hidden.
	 */
	private boolean showLocationTip;

	private ImageView checkIcon;
	private View manualButton;
	
	private ArrayList<TangAoiinfo> aoiList;
	/**
	 * Guards searchPoi so a load-more during a running request does not start a second one;
	 * cleared at the end of onPoiSearched.
	 */
	private boolean searching = false;
	private LocationHelper locator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			// 记录城市
			city = bundle.getString("key_city");
			// 记录经度
			longitude = bundle.getDouble("key_longitude");
			// 记录纬度
			latitude = bundle.getDouble("key_latitude");
			// 记录详细地址
			locationAddress = bundle
					.getString("key_location_address");
			//获取楼盘列表
			if(bundle.containsKey("key_aoi_list")){
				// Only present when the caller passed place entries; otherwise aoiList stays null
				// and loadAoiList does nothing.
				aoiList = bundle.getParcelableArrayList("key_aoi_list");
			}

		}
		showLocationTip = ConfigManager.getBoolean(
				"keyOpusUploadLocationShowTag", true);
		initViews(view);
		bindListeners();
	}
	
	private void initViews(View view){
		titleBar = view.findViewById(R.id.wh);
		titleView = (MarqueeTextView) view.findViewById(R.id.wj);
		titleView.setText("添加位置");
		backButton = view.findViewById(R.id.wi);
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.a5);
		// Pull-down is off; only load-more at the bottom is used, and it triggers the next search
		// page.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		
		initHeader();
		
		poiAdapter = new ShareEntryAdapter(context);
		listView.setAdapter(poiAdapter);
		
		emptyLayout = new EmptyLayout(context, listView);
		// The loading view stays up until onPoiSearched or showLocateError replaces it.
		emptyLayout.showLoading();
		
		searchHelper = new LocationSearchView(this,view);
		// Gives the search panel the same city, keyword, centre and radius used by this list.
		searchHelper.setSearchParams(city, keyword, longitude, latitude, searchRadius);
		addDelegate(searchHelper);
		
	}
	
	private void initHeader(){
		View header = LayoutInflater.from(context).inflate(R.layout.e, null);
		searchButton = header.findViewById(R.id.w);
		manualButton = header.findViewById(R.id.y);
		checkIcon = (ImageView) header.findViewById(R.id.a0);
		// The check icon is shown only when the stored flag is false.
		if(showLocationTip){
			checkIcon.setVisibility(View.GONE);
		}else{
			checkIcon.setVisibility(View.VISIBLE);
		}
		// The header occupies list position 0, which shifts every adapter row down by one.
		listView.addHeaderView(header);
	}

	private void bindListeners() {
		//刷新位置列表
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				searchPoi();
			}

		});
		//用户点击位置
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header; the first place row is position 1 and maps to adapter
				// item 0.
				if (position > 0) {
					ShareLocation location = poiAdapter.getItemT(position - 1);
					if (location != null) {
						selectPoi(location);
					}

				}
			}
		});
		// 处理搜索框
		searchHelper.setSelectListener(new LocationSearchView.PoiSelectListener() {

			@Override
			public void onItemSelected(ShareLocation location) {
				if (location != null) {
					selectPoi(location);
				}
			}

			@Override
			public void onCancelClick() {
				setSearchMode(false);
			}
		});
		// 加载失败，点击重试
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts again from the first page and shows loading, then repeats the same choice
				// as onFragmentFirstStart; a coordinate of exactly 0 counts as missing.
				pageIndex = 0;
				emptyLayout.showLoading();
				if(!TextUtils.isEmpty(city) && longitude !=0 && latitude !=0){
					searchPoi();
				}else{
					locateAndSearch();
				}
				
			}
		});
		titleBar.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		manualButton.setOnClickListener(this);
	}
	/**
	 * 用户选择位置结果处理
	 * @param location
	 */
	private void selectPoi(ShareLocation location) {
		// Stores true so the next opening starts with the check icon hidden, then hands the
		// location to listeners and closes.
		checkIcon.setVisibility(View.GONE);
		ConfigManager.putBoolean(
				"keyOpusUploadLocationShowTag", true);
		EventBus.getDefault().post(new ShareBean(location));
		finish();
	}
	
	@Override
	public void onFragmentFirstStart(){
		super.onFragmentFirstStart();
		// The place entries are set on the adapter before any search, so search results appended
		// by addData always follow them.
		loadAoiList();
		if(!TextUtils.isEmpty(city) && longitude !=0 && latitude !=0){
			searchPoi();
		}else{
			locateAndSearch();
		}
	}
	
	@Override
	public boolean hasMenu(){
		return false;
	}
	
	@Override
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}

	/**
	 * 优先显示楼盘列表
	 */
	private void loadAoiList(){
		if(!CollectionUtils.isEmpty(aoiList)){
			ArrayList<ShareLocation> shareLocations = new ArrayList<ShareLocation>();
			for(TangAoiinfo aoiinfo:aoiList){
				if(aoiinfo != null){
					ShareLocation location = new ShareLocation();
					location.setName(aoiinfo.getCommunityCode());
					location.setLongitude(aoiinfo.getLongitude());
					location.setLatitude(aoiinfo.getLatitude());
					location.setAddress(aoiinfo.getTangName());
					// Only the first entry whose name equals the address the caller passed in is
					// marked.
					if(!TextUtils.isEmpty(locationAddress) && locationAddress.equals(aoiinfo.getTangName()) && !hasSelectedAddress){
						location.setVisible(true);
						hasSelectedAddress = true;
					}
					shareLocations.add(location);
				}
			}
			poiAdapter.setList(shareLocations);
		}
	}
	
	private void searchPoi(){
		if(!searching){
			searching = true;
			PoiSearch.Query poiBuilder = new PoiSearch.Query(
					"", keyword, city);
			// 20 is also the threshold in onPoiSearched that decides whether more pages exist.
			poiBuilder.setPageSize(20);
			poiBuilder.setPageNum(pageIndex);
			LatLonPoint llp = new LatLonPoint(latitude, longitude);
			PoiSearch poiSearch = new PoiSearch(context, poiBuilder);
			poiSearch.setOnPoiSearchListener(this);
			// Limits results to a circle of searchRadius metres around the given point.
			poiSearch.setBound(new PoiSearch.SearchBound(llp, searchRadius, true));
			poiSearch.searchPOIAsyn();
		}
	}

	@Override
	public void onPoiSearched(PoiResult data, int result) {
		// Both the load-more footer and the loading view are cleared before the result is checked,
		// so a failed page also ends the loading state.
		listView.onRefreshComplete();
		emptyLayout.hideAllView();
		// A page counts only when the code is 1000 and the list is non-empty; anything else shows
		// the error view, but only when the adapter has no rows yet, so a failed later page keeps
		// the rows already shown.
		if(result == 1000 && data != null && data.getQuery() != null && data.getPois().size()>0){
			List<PoiItem> poi = data.getPois();
			// A short page ends loading; for example 13 results gives 13 < 20, so load-more is
			// switched off, while exactly 20 keeps it on.
			listView.loadFinish(poi.size() < 20);
			pageIndex += 1;
			ArrayList<ShareLocation> shareLocations = new ArrayList<ShareLocation>();
			for (PoiItem item : poi) {
				String name = item.getTitle();
				LatLonPoint latlonPoint = item.getLatLonPoint();
				// Results without a point are dropped, so the rows added can be fewer than the
				// results returned.
				if(latlonPoint != null){
					double lat = latlonPoint.getLatitude();
					double lon = latlonPoint.getLongitude();
					String address = item.getSnippet();
					String cityName = item.getCityName();
					ShareLocation shareLocation = new ShareLocation(name, lat, lon, address, cityName);
					// Here the match is against the result's snippet, while place entries compare
					// their name.
					if(!TextUtils.isEmpty(locationAddress) && locationAddress.equals(address) && !hasSelectedAddress){
						shareLocation.setVisible(true);
						hasSelectedAddress = true;
					}
					shareLocations.add(shareLocation);
				}
			}
			// Appends rather than replaces, so the place entries and earlier pages stay in the
			// list.
			poiAdapter.addData(shareLocations);
		}else{
			if(poiAdapter.isEmpty()){
				if(DebugLog.isDebug){
					DebugLog.d("AddPoiLocationFragment", "onPoiSearched 无结果");
				}
				showLocateError();
			}
		}
		searching = false;
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int result) {
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.w){
			setSearchMode(true);
		}else if(viewId == R.id.y){
			checkIcon.setVisibility(View.VISIBLE);
			ConfigManager.putBoolean(
					"keyOpusUploadLocationShowTag", false);
			// An empty ShareLocation tells listeners no location was picked; the stored flag
			// becomes false so the check icon shows next time.
			EventBus.getDefault().post(new ShareBean(new ShareLocation()));
			finish();
		}else if(viewId == R.id.wi){
			finish();
		}else if (viewId == R.id.wh) {// 点击标题栏,返回顶部
			long currentClickTime = System.currentTimeMillis();
			// Two title-bar clicks less than 1000 ms apart jump the list back to its first row.
			if (currentClickTime - lastClickTime < 1000) {
				if (!poiAdapter.isEmpty()) {
					if (listView != null) {
						listView.setSelection(0);
					}
				}
				lastClickTime = 0;
			}
			lastClickTime = currentClickTime;
		}
	}
	
	private void showLocateError() {
		emptyLayout.hideAllView();
		emptyLayout.setErrorDrawable(R.drawable.ue);
		emptyLayout.setErrorMessage("定位失败，点击重试");
		emptyLayout.showError();
	}
	
	private void setSearchMode(boolean search){
		if(searchHelper != null){
			// INVISIBLE rather than GONE keeps the title bar layout in place while the search
			// panel shows.
			titleView.setVisibility(search ? View.INVISIBLE : View.VISIBLE);
			backButton.setVisibility(search ? View.INVISIBLE : View.VISIBLE);
			listView.setVisibility(search ? View.INVISIBLE : View.VISIBLE);
			searchHelper.setPanelVisible(search);
		}
	}
	
	private void locateAndSearch(){
		// Runs the location request on a new thread and delivers the city on the main thread,
		// where the search or the error view is started.
		Observable.create(new Observable.OnSubscribe<String>(){

			@Override
			public void call(final Subscriber<? super String> subscriber) {
				if(locator == null){
					locator = LocationHelper.getInstance(context);
				}
				locator.setLocationCallback(new LocationResult.PlayerCallback() {
					
					@Override
					public void onLocationSuccess(LocationResult.LocationInfo info, int type) {
						// The fields are written before the city is emitted, so searchPoi in
						// onNext already uses the new centre.
						city = info.city;
						latitude = info.latitude;
						longitude = info.longitude;
						subscriber.onNext(info.city);
						subscriber.onCompleted();
					}
					
					@Override
					public void onLocationFailed(int errorReason) {
						// A failed fix emits null instead of an error, which onNext turns into the
						// error view.
						subscriber.onNext(null);
						subscriber.onCompleted();
					}
				});
				locator.startLocation();
			}
		})
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<String>(){


			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable throwable) {
			}

			@Override
			public void onNext(String city) {
				if(TextUtils.isEmpty(city)){
					showLocateError();
				}else{
					searchPoi();
				}
				
			}

		});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DisplayUtils.hideSoftInput(context);
		if(locator != null){
			// Clears the callback on the shared helper so a late location fix no longer reaches
			// this fragment after its view is gone.
			LocationHelper.getInstance(context).setLocationCallback((LocationResult.PlayerCallback) null);
		}
		
	}
}
