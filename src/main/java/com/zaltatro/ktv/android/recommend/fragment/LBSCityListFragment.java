/*
 * Lets the user pick a city from an expandable province list with a side letter bar. Above the
 * list are a location header, which holds the located city and recent picks, and a hot-city
 * header. On first start, stored history is read synchronously, then the province list is
 * requested. Its reply collects the hot cities, builds letterIndexMap and groupIndexMap, and feeds
 * both the adapter and the letter bar. Every resume starts locating again: the located name shows
 * at once, while a second province request looks up its code. Every pick is stored under
 * keySelectCityHistory, posted as a CityChangeEvent and closes the page.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.CityChangeEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;
import com.zaltatro.ktv.android.common.widget.FlowLayout;
import com.zaltatro.ktv.android.common.widget.LetterListView.OnTouchingLetterChangedListener;
import com.zaltatro.ktv.android.common.widget.LetterListView2;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.lbs.ProvinceListProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSCityListFragment extends KtvBaseTitleFragment implements
		OnClickListener {
	private View cityHeaderView;
	private View retryView, loadingView;
	private ExpandableListView cityListView;
	private LetterListView2 letterListView;

	private TextView locationLabel, locationCityText, locationFailText;
	private TextView historyLabel, hotLabel;
	private FlowLayout historyLayout, hotLayout;

	/**
	 * Holds "cityCode_cityName" strings read from ConfigManager, or the list returned after a new
	 * pick is added.
	 */
	private List<String> historyCities = new ArrayList<String>();
	private List<LBSCity> hotCities = new ArrayList<LBSCity>();
	private com.zaltatro.ktv.android.recommend.adapter.CityListAdapter cityAdapter;
	/**
	 * Maps a side-bar label to its slot in the letters array. The labels are 最近, 热门 and each
	 * upper-cased province letter.
	 */
	private HashMap<String,Integer> letterIndexMap = new HashMap<String,Integer>();
	/**
	 * Maps a province letter to the first group index that has that letter; it is used to jump the
	 * list when a letter is touched.
	 */
	private HashMap<String,Integer> groupIndexMap = new HashMap<String, Integer>();
	// 分组字母
	private String[] letters = null;

	/**
	 * The letter last highlighted while scrolling; comparing against it avoids calling
	 * changeChosenLetter again for the same letter.
	 */
	private String currentLetter = "";

	/**
	 * The next free side-bar slot. History claims it first, then the hot row.
	 */
	private int sectionCount = 0;
	/**
	 * True only after a located city name was shown; it gates the tap on the location text and the
	 * relocate on retry.
	 */
	private boolean cityLocated;
	private boolean hasHistory = false;
	private LocationHelper locationHelper;
	/**
	 * Reset to 0 on every location fix and set only when resolveCityCode finds a match, so 0 means
	 * the code is not known yet.
	 */
	private int cityCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.g2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// History must load before the provinces arrive, because showProvinces relies on
		// hasHistory and sectionCount, which loadHistoryCities sets.
		loadHistory();
		loadProvinces();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Locating is restarted on every resume, not only on first start.
		locateCity();
	}

	/** Puts the title bar into the page. */
	private void initTitleBar() {
		initTitleDelegate();
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleDelegate().setTitle("选择城市");
		cityHeaderView = view.findViewById(R.id.a_9);
		retryView = view.findViewById(R.id.a__);
		loadingView = view.findViewById(R.id.a_a);
		cityListView = (ExpandableListView) view.findViewById(R.id.a_7);
		cityListView.setGroupIndicator(null);
		letterListView = (LetterListView2) view.findViewById(R.id.a_8);
		initHeaderViews();
		cityAdapter = new com.zaltatro.ktv.android.recommend.adapter.CityListAdapter(activity);
		cityListView.setAdapter(cityAdapter);
		
		// The page opens showing the loading view; the province reply or a failure replaces it.
		retryView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void initHeaderViews() {
		View locationHeader = activity.getLayoutInflater().inflate(R.layout.g3, null);

		locationLabel = (TextView) locationHeader.findViewById(R.id.a_c);
		locationCityText = (TextView) locationHeader.findViewById(R.id.a_d);
		locationFailText = (TextView) locationHeader.findViewById(R.id.a_e);

		historyLabel = (TextView) locationHeader.findViewById(R.id.a_f);
		historyLayout = (FlowLayout) locationHeader.findViewById(R.id.a_g);

		View hotHeader = activity.getLayoutInflater().inflate(R.layout.g8, null);

		hotLabel = (TextView) hotHeader.findViewById(R.id.aa0);
		hotLayout = (FlowLayout) hotHeader.findViewById(R.id.aa1);

		// The location header is added first and so becomes list row 0, and the hot header becomes
		// row 1. The scroll and letter handlers rely on these two positions.
		cityListView.addHeaderView(locationHeader);
		cityListView.addHeaderView(hotHeader);
	}

	private void loadHistory() {
		loadHistoryCities();
	}

	private void loadProvinces() {
		fetchProvinceList();
	}

	private void bindListeners() {
		cityListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (cityAdapter != null) {
					// Finds the flat row at the top of the list and converts it to a packed
					// position to learn which province group is at the top.
					int index = view.pointToPosition(0, view.getTop());
					long packedPosition = cityListView.getExpandableListPosition(index);

					int position = ExpandableListView.getPackedPositionGroup(packedPosition);

					// Header rows belong to no group, so a negative group means one of the two
					// headers is at the top. firstVisibleItem 1 is the hot header and 0 is the
					// location header.
					if (position >= 0) {
						LBSProvince p = (LBSProvince) cityAdapter
								.getGroup(position);
						if (p != null) {
							String mTitle = (p.getProvinceLetter()).toUpperCase();

							if (!mTitle.equals(currentLetter)) {
								letterListView.changeChosenLetter(mTitle);
							}
							currentLetter = mTitle;
						}
					} else {
						if (firstVisibleItem == 1) {
							letterListView.changeChosenLetter("热门");
							currentLetter = "热门";
						} else if (firstVisibleItem == 0) {
							letterListView.changeChosenLetter("最近");
						}
					}
				}
			}
		});
		letterListView
				.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// Labels the adapter does not know are ignored.
						if (cityAdapter.getLetterPosition(s) != -1) {
							if ("热门".equals(s)) {
								// The hot header is always row 1, after the location header.
								if (hasHistory) {
									cityListView.setSelection(1);
								} else {
									cityListView.setSelection(1);
								}
							} else if ("最近".equals(s)) {
								cityListView.setSelection(0);
							} else {
								// Province letters scroll to the first group that has that letter,
								// taken from groupIndexMap.
								int index=groupIndexMap.get(s);
								if(index>=0){
									cityListView.setSelectedGroup(index);
								}
							}
						}
					}

					@Override
					public void onScrolledAndHandUp() {

					}
				});

		cityListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				LBSProvince province = (LBSProvince) cityAdapter
						.getGroup(groupPosition);
				LBSCity city = province.getCityinfo().get(childPosition);
				// The pick is added to the stored history with 6 passed as the limit argument,
				// then announced and the page closes. Returning false leaves the click to the
				// list's default handling.
				historyCities = ConfigManager.addToList("keySelectCityHistory",
						city.toString(), 6);
				postCitySelected(city.getViewCityName(), city.getCityCode());
				LBSCityListFragment.this.finish();
				return false;
			}
		});

		locationCityText.setOnClickListener(this);
		retryView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.a_d) {
			// Tapping the located city does nothing until resolveCityCode has found a nonzero
			// code. The entry is saved in the same "code_name" form that loadHistoryCities parses.
			if (cityLocated && cityCode != 0) {
				String cityName = locationCityText.getText().toString();
				historyCities = ConfigManager.addToList("keySelectCityHistory",
						cityCode + "_" + cityName, 6);
				postCitySelected(cityName, cityCode);
				finish();
			}
		} else if (id == R.id.a__) {
			// Retry relocates only when the earlier attempt did not produce a city name; it always
			// requests the province list again.
			if (!cityLocated) {
				locateCity();
			}
			retryView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadProvinces();
		}
	}

	public void loadHistoryCities() {
		historyCities = ConfigManager.getList("keySelectCityHistory");
		if (historyCities != null && historyCities.size() != 0) {
			historyLabel.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.VISIBLE);
			historyLayout.removeAllViews();
			// Entries are stored as "cityCode_cityName"
			for (String history : historyCities) {
				LBSCity city = new LBSCity();
				// For example, "12_Sample" splits at the first underscore into code 12 and name
				// "Sample". An entry with no underscore gives index -1, and substring then throws.
				int index = history.indexOf("_");
				city.setCityCode(Integer.valueOf(history.substring(0, index)));
				city.setViewCityName(history.substring(index + 1,
						history.length()));
				addCityView(historyLayout, city);
			}
			historyLayout.invalidate();
			hasHistory = true;
			// When history exists it takes side-bar slot 0, because sectionCount is still 0 at
			// this point.
			letterIndexMap.put("最近", sectionCount);
			sectionCount++;
		} else {
			historyLabel.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
		}
	}

	public void loadHotCities() {
		if (hotCities != null && hotCities.size() != 0) {
			hotLayout.setVisibility(View.VISIBLE);
			hotLayout.removeAllViews();
			for (final LBSCity city : hotCities) {
				addCityView(hotLayout, city);
			}
			hotLayout.invalidate();
			// The hot row takes the slot after history: 1 with history, 0 without.
			letterIndexMap.put("热门", sectionCount);
			sectionCount++;
		} else {
			hotLayout.setVisibility(View.GONE);
		}
	}

	private void addCityView(FlowLayout layout, final LBSCity city) {
		View cv = LayoutInflater.from(activity).inflate(R.layout.e2, null);
		TextView tv = (TextView) cv;
		tv.setText(city.getViewCityName());
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int vspace = NetworkUtils2.dip2px(activity, 13.0F);
		int hspace = NetworkUtils2.dip2px(activity, 7.0F);
		int offset = NetworkUtils2.dip2px(activity, 20.0F);
		int sumMargin = vspace * 6;
		// Three cities per row
		int w = (width - sumMargin - offset) / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(vspace, hspace, vspace, hspace);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postCitySelected(city.getViewCityName(), city.getCityCode());
				historyCities = ConfigManager.addToList("keySelectCityHistory",
						city.toString(), 6);
				finish();
			}
		});
		layout.addView(tv, params);
	}

	private void locateCity() {
		// The helper is kept in a field so that onDestroy can detach the callback set here.
		locationHelper = LocationHelper.getInstance(activity);
		LocationResult.PlayerCallback callback = new LocationResult.PlayerCallback() {

			@Override
			public void onLocated(final LocationResult.LocationInfo info, int provider) {
				// The result is applied only while the fragment is alive, and it is posted to the
				// UI handler so the views are changed on the main thread.
				if(isAlive()){
					getUiHandler().post(new Runnable() {
						
						@Override
						public void run() {
							if (!TextUtils.isEmpty(info.city)) {
								String cityName = "";
								// The name is cut before 市, so 广州市 shows as 广州. If 市 is absent or
								// is the first character, the name stays empty unless it matches
								// one of the three special regions below.
								if (info.city.indexOf("市") > 0) {
									int index = info.city.indexOf("市");
									cityName = info.city.substring(0, index);
								}
								if (info.city.contains("香港")) {
									cityName = "香港";
								} else if (info.city.contains("澳门")) {
									cityName = "澳门";
								} else if (info.city.contains("台湾")) {
									cityName = "台湾";
								}
								locationCityText.setText(cityName);
								locationLabel.setVisibility(View.VISIBLE);
								locationCityText.setVisibility(View.VISIBLE);
								locationFailText.setVisibility(View.GONE);
								cityCode = 0;
								// The code is looked up with the full original name, including 市,
								// because it is compared against getCityName.
								resolveCityCode(info.city);
								cityLocated = true;
							} else {
								locationLabel.setVisibility(View.GONE);
								locationCityText.setVisibility(View.GONE);
								locationFailText.setVisibility(View.VISIBLE);
								cityLocated = false;
							}
						}
					});
				}
			}

			@Override
			public void onLocateFailed(int provider) {
				locationLabel.setVisibility(View.GONE);
				locationCityText.setVisibility(View.GONE);
				locationFailText.setVisibility(View.VISIBLE);
				cityLocated = false;
				// The toast appears only when locating is turned off; other failures just show the
				// failure text.
				if (!LocationHelper.getInstance(activity).isEnabled()) {
					ToastUtils.showToast(activity, getResources().getString(R.string.nt));
				}
			}
		};

		locationHelper.setCallback(callback);
		locationHelper.stopped = false;
		locationHelper.startLocate();
	}

	public void onDestroy() {
		super.onDestroy();
		// Detaches the callback and marks the helper stopped, so later location results no longer
		// reach this fragment.
		locationHelper.setCallback((LocationResult.PlayerCallback) null);
		locationHelper.stopped = true;
	};

	private void postCitySelected(String cityName, int cityCode) {
		EventBus.getDefault().post(new CityChangeEvent(cityName, cityCode));
	}

	private void fetchProvinceList() {
		ProvinceListProtocol protocol = new ProvinceListProtocol(activity);
		protocol.request(new ProvinceListProtocol.Callback() {
			@Override
			public void onSuccess(SLBSProvince result) {
				// An empty or null result hides the loading view and shows the retry view.
				if (result != null && CollectionUtils.isNotEmpty(result.getProvinceList())) {
					showProvinces(result.getProvinceList());
					loadingView.setVisibility(View.GONE);
				} else {
					loadingView.setVisibility(View.GONE);
					retryView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				ToastUtils.showToast(activity, errMsg);
				loadingView.setVisibility(View.GONE);
				retryView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showProvinces(List<LBSProvince> list) {
		if(CollectionUtils.isEmpty(list)){
			return;
		}
		// i counts distinct letters, which become side-bar slots. j counts every province, which
		// become list groups. Provinces that share a letter share one slot.
		int i=0,j=0;
		for (LBSProvince cityProvince : list) {
			List<LBSCity> cityInfo = (List<LBSCity>) (List) cityProvince.getCityinfo();
			for (LBSCity city : cityInfo) {
				if ("1".equals(city.getHotCity())) {
					hotCities.add(city);
				}
			}
			final String mTitle = (cityProvince.getProvinceLetter())
					.toUpperCase();
			// Letter sections after the history and hot rows: with history, first letter gets 2,
			// else 1. This assumes the hot row exists; with no hot cities they are shifted down after the loop.
			if(!letterIndexMap.containsKey(mTitle)){
				if(hasHistory){
					letterIndexMap.put(mTitle, i+2);
				}else{
					letterIndexMap.put(mTitle, i+1);
				}
				i++;
			}
			// Only the first province with a given letter is recorded, so tapping that letter
			// lands on its first group.
			if(!groupIndexMap.containsKey(mTitle)){
				groupIndexMap.put(mTitle, j);
			}
			j++;
		}
		loadHotCities();
		// With no hot cities, every letter slot moves down by one while 最近 stays at 0. For
		// example, with history and letters A and B, the slots 最近 0, A 2, B 3 become 最近 0, A 1, B
		// 2.
		if (hotCities.isEmpty()) {
			for (Map.Entry<String, Integer> entry : letterIndexMap.entrySet()) {
				if (!"最近".equals(entry.getKey())) {
					entry.setValue(entry.getValue() - 1);
				}
			}
		}
		cityAdapter.addProvinces(list);
		cityAdapter.notifyDataSetChanged();
		// Inverts letterIndexMap into an array ordered by slot. For example, 最近 0, 热门 1, A 2 gives
		// ["最近", "热门", "A"].
		letters = new String[letterIndexMap.size()];
		for(String key:letterIndexMap.keySet()){
			letters[letterIndexMap.get(key)]=key;
		}
		cityAdapter.setLetterIndex(letterIndexMap);
		letterListView.setLetters(letters);
		letterListView.requestLayout();
	}

	private void resolveCityCode(final String City) {
		ProvinceListProtocol protocol = new ProvinceListProtocol(activity);
		protocol.request(new ProvinceListProtocol.Callback() {
			@Override
			public void onSuccess(SLBSProvince result) {
				if (result != null && !CollectionUtils.isEmpty(result.getProvinceList())) {
					List<LBSProvince> cityProvinces = result.getProvinceList();
					for (LBSProvince province : cityProvinces) {
						List<LBSCity> cityInfo = (List<LBSCity>) (List) province.getCityinfo();
						for (LBSCity city : cityInfo) {
							// The break leaves only the inner loop, so provinces after a match are
							// still scanned.
							if (TextUtils.equals(city.getCityName(), City)) {
								cityCode = city.getCityCode();
								break;
							}
						}
					}
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				ToastUtils.showToast(activity, errMsg);
			}
		});
	}
}
