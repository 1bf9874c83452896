/*
 * Shows a location-based group page: a header card for the group, a paged feed list with gift
 * senders merged in, and a bottom bar with a count text, a ranking button and a sign-in button.
 * Loading starts from the device position: onFragmentStart either loads the group by its id or
 * reverse-geocodes the position to a nearby POI or AOI, whose id, name and centre become the
 * fallback identity. TangInfoLoader results, from cache or network, arrive in handleTangInfo,
 * which fills the header and bottom bar and then fetches feeds: loadFeeds for cached results,
 * loadMoreFeeds with pageIndex paging for network results. When feeds carry gift counts,
 * loadGiftInfo fetches the senders and applyFeedList merges them before the adapter is filled.
 * Shared fields such as pageIndex, isLoadingMore, feedToken, isFirstLoad and hasTopItem coordinate
 * these asynchronous callbacks, and the onEventMainThread handlers can switch the page to another
 * group.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.widget.SkinDrawableTextView;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventSendGiftInfo;
import com.zaltatro.dto.sing.nearby.GetNearbyDynamicList;
import com.zaltatro.dto.sing.nearby.GetTangInfo;
import com.zaltatro.dto.sing.nearby.GroupTangInfo;
import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.dto.sing.nearby.NearbyTangInfo;
import com.zaltatro.dto.sing.nearby.TangOpusTopStatusResponse;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.nearby.delegate.LocationSettingsDelegate;
import com.zaltatro.ktv.android.nearby.delegate.NearbyDynamicDelegate;
import com.zaltatro.ktv.android.nearby.delegate.NearbyGroupCardDelegate;
import com.zaltatro.ktv.android.nearby.dialog.GroupSignGuideDialog;
import com.zaltatro.ktv.android.nearby.event.MessageEvent;
import com.zaltatro.ktv.android.nearby.event.NearbyTangEvent;
import com.zaltatro.ktv.android.nearby.event.TangLeadOpusEvent;
import com.zaltatro.ktv.android.nearby.loader.TangInfoLoader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.EventGiftProtocol;
import com.zaltatro.ktv.android.protocol.nearby.TangDynamicProtocol;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * LBS 小组页
 */
public class LBSNearbyGroupFragment extends LBSNearbyBaseFragment implements View.OnClickListener {

    private KtvPullToRefreshListView listView;
    private View bottomContainer, bottomHint, contentHint;
    private TextView countText;
    private SkinDrawableTextView chartButton;
    private SkinCommonWidgetCornerButton signButton;
    private KtvEmptyView emptyView;

    private NearbyGroupCardDelegate headerPresenter;
    private LocationSettingsDelegate tangPresenter;
    private NearbyDynamicDelegate feedAdapter;
    private TangInfoLoader dataLoader;

    /**
     * 1-based feed page number. It is reset to 1 for a refresh, a pin change or a group switch,
     * and advanced after a page from loadMoreFeeds is applied.
     */
    private int pageIndex = 1;
    /**
     * Id of the group being shown. A value of 0 or below makes loadFeeds and loadMoreFeeds skip
     * the feed request.
     */
    private long tangId;
    /**
     * Location id taken from the arguments and later replaced by the reverse-geocoded POI or AOI
     * id. requestNearbyTang and the error view send it when asking for the group at the device
     * position.
     */
    private String gaodeId;
    private String tangName;
    /**
     * Location id of the group being shown. It starts as gaodeId, then follows network group info,
     * geocoding and NearbyTangEvent, and pull-to-refresh sends it together with tangName.
     */
    private String tangGaodeId;
    /**
     * Device coordinates, read from LocationHelper in onFragmentStart and sent with location-based
     * group and feed requests.
     */
    private double longitude, latitude;
    private String locationName;
    /**
     * Coordinates of the geocoded place or of a group picked through NearbyTangEvent. The header
     * uses them when the group info reports 0.
     */
    private double fallbackLongitude;
    private double fallbackLatitude;
    private int pageFrom;
    /**
     * True between onFragmentStart and onFragmentStop. Location-based group requests and pull
     * gestures act only while it is true.
     */
    private boolean isFragmentShown = false;
    /**
     * Set while a loadMoreFeeds request or its gift merge is pending, so pull gestures do not
     * start a second load at the same time.
     */
    private boolean isLoadingMore = false;
    /**
     * Counter bumped by each loadMoreFeeds call so stale replies can be dropped. Example: request
     * A takes token 1 and request B takes token 2; when A replies after B has started, 1 != 2 and
     * A's result is ignored.
     */
    private int feedToken = 0;
    /**
     * Ensures that only the first pinned entity (isTop == 1) seen becomes the adapter's top
     * entity. It is cleared on a pin change or a group switch.
     */
    private boolean hasTopItem = false;
    /**
     * Set once the user picks another group through NearbyTangEvent. It decides which statistics
     * event a host's network load reports.
     */
    private boolean isAddressChanged = false;
    /**
     * True until the first load chain has run. It selects the gift request variant, the branch
     * taken in applyFeedList and in handleTangInfoError, and the reload in setUserVisible.
     */
    private boolean isFirstLoad = true;
    /**
     * Latest gift-sender response, replaced as a whole on success and left as it was when the
     * lookup fails.
     */
    private List<EventSendGiftInfo> giftInfos = new ArrayList<EventSendGiftInfo>();
    /**
     * Reused buffer that applyFeedList clears, refills and hands to the adapter.
     */
    private List<NearbyDynamicEntity> feedList = new ArrayList<NearbyDynamicEntity>();
    /**
     * Feed ids with a gift count above 0, and the opus ids of those feeds that have opus info.
     * collectGiftFeeds rebuilds both lists for each page.
     */
    private List<Long> giftFeedIds = new ArrayList<Long>();
    private List<Long> giftOpusIds = new ArrayList<Long>();
    protected LocationHelper locationManager;

    public enum MemberRole {
        /** 圈主 */
        HOST,
        /** 普通成员 */
        GUEST
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; views are wired in onViewCreated.
        return inflater.inflate(R.layout.ju, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setup runs in this order: views, then listeners, then arguments. headerPresenter must
        // exist before setGaodeId is called. When this tab is the current one (index 0), the load
        // timing starts and a location is requested. dataLoader is created last and is used only
        // from later callbacks.
        super.onViewCreated(view, savedInstanceState);
        locationManager = LocationHelper.getInstance(KGCommonApplication.getContext());
        initViews(view, savedInstanceState);
        setupListeners();
        Bundle arg = getArguments();
        int currentIndex = arg.getInt("ktvSwipeTabCurrentIndex");
        tangId = arg.getLong("key_tangId", 0);
        gaodeId = arg.getString("key_location_gaode_id");
        tangGaodeId = gaodeId;
        pageFrom = arg.getInt("key_page_from", 0);
        if (headerPresenter != null && !TextUtils.isEmpty(gaodeId)) {
            headerPresenter.setGaodeId(gaodeId);
        }
        if (currentIndex == 0) {
            ApmReporter2.getInstance().startRecord(ApmDataEnum.LBS_GROUP_LOAD, -2);
            requestLocation(false);
        }
        dataLoader = new TangInfoLoader(this);
    }

    private void initViews(View view, Bundle savedInstanceState) {
        // The list stays hidden and the empty view shows loading until the first group info or
        // error arrives. All three delegates are registered with addDelegate.
        bottomContainer = view.findViewById(R.id.au3);
		countText = (TextView) view.findViewById(R.id.au4);
		contentHint = view.findViewById(R.id.au5);
        chartButton = (SkinDrawableTextView) view.findViewById(R.id.au6);
        signButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.vj);
        signButton.setCornerRadius(NetworkUtils2.dpToPx(context, 18f));

        bottomHint = view.findViewById(R.id.au8);
        bottomHint.setVisibility(View.GONE);

        listView = (KtvPullToRefreshListView) view.findViewById(R.id.au7);
        ListViewUtil.configure((ListView) listView.getRefreshableView());
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setLoadMoreEnable(true);
        tangPresenter = new LocationSettingsDelegate(LBSNearbyGroupFragment.this, view);
        // The header view is added before the adapter is set, since older ListView releases accept
        // header views only before setAdapter.
        initHeader(savedInstanceState);
        feedAdapter = new NearbyDynamicDelegate(LBSNearbyGroupFragment.this, 1);
        feedAdapter.bindListView(listView);
        listView.setAdapter(feedAdapter.getAdapter());
		listView.setVisibility(View.GONE);
        addDelegate(feedAdapter);
        addDelegate(tangPresenter);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        emptyView.showLoading();
    }

    private void initHeader(Bundle savedInstanceState) {
        // The group card lives in a list header, so it scrolls with the feeds. It also receives
        // the saved state.
        View headerView = LayoutInflater.from(context).inflate(R.layout.jv, null);
        listView.addHeaderView(headerView);
        headerPresenter = new NearbyGroupCardDelegate(this, headerView, savedInstanceState);
        addDelegate(headerPresenter);
    }

    private void setupListeners() {
        // 处理在listview线面防止被bottomContaner遮住
		bottomContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The layout pass can arrive after the fragment is gone, when its views must not
				// be touched.
				if (!isAlive()) {
					return;
				}
				int bottomHeight = bottomContainer.getHeight();

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
				params.bottomMargin = NetworkUtils2.dpToPx(context, 10f) + bottomHeight;
				listView.setLayoutParams(params);
                RelativeLayout.LayoutParams paramsBottom = (RelativeLayout.LayoutParams) bottomHint.getLayoutParams();
                paramsBottom.bottomMargin = bottomHeight - NetworkUtils2.dpToPx(context, 10f);
                bottomHint.setLayoutParams(paramsBottom);
                // removeOnGlobalLayoutListener exists from API 16; older releases have only the
                // older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bottomContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    bottomContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // The two hints swap: an opened header panel shows contentHint, and a closed one shows
        // bottomHint.
        headerPresenter.setPanelStateCallback(new NearbyGroupCardDelegate.PanelStateCallback() {
            @Override
            public void onStateChanged(boolean opened) {
                if (opened) {
                    bottomHint.setVisibility(View.GONE);
                    contentHint.setVisibility(View.VISIBLE);
                } else {
                    bottomHint.setVisibility(View.VISIBLE);
                    contentHint.setVisibility(View.GONE);
                }
            }
        });

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showMessage(context, "似乎没有网络哦");
                    listView.onRefreshComplete();
                    return;
                }
				if (!isFragmentShown) {
                    listView.onRefreshComplete();
					return;
				}
				// While a page load is pending, the refresh indicator is left for that load's
				// callbacks to finish.
				if (!isLoadingMore) {
                    pageIndex = 1;
                    dataLoader.loadTangInfoByLocation(tangId, tangGaodeId, tangName, longitude, latitude);
				}
			}

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showMessage(context, "似乎没有网络哦");
                    listView.hiddenFootLoading();
                    return;
                }
                if (!isFragmentShown) {
                    listView.hiddenFootLoading();
                    return;
                }
                if (!isLoadingMore) {
                    loadMoreFeeds(tangId);
                }
            }
		});

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When hidden, the group is reloaded by id only. When shown, the location query is
                // sent with gaodeId and no name, the same query that requestNearbyTang sends.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showMessage(context, "似乎没有网络哦");
                    return;
                }
                if (!isFragmentShown) {
                    dataLoader.loadTangInfo(tangId);
                } else {
                    emptyView.showLoading();
                    dataLoader.loadTangInfoByLocation(tangId, gaodeId, null, longitude, latitude);
                }
            }
        });
		feedAdapter.setTopStatusListener(new NearbyDynamicDelegate.TopStatusListener() {
			@Override
			public void onTopStatusChanged(int optType, TangOpusTopStatusResponse response) {
				if (response == null || !isAlive()) {
					return;
				}
				int status = response.getStatus();
				if (status == 1) {
                    // On a pin, eff 1 shows the "pinned content replaced" toast instead of plain
                    // success.
                    if (response.getEff() == 1 && optType == 1) {
                        ToastUtils.showToast(context, "置顶内容已更换");
                    } else {
                        ToastUtils.showToast(context, optType == 1 ? "置顶成功" : "已取消置顶");
                    }
                    if (optType == 1) {
                        KtvStatistics.reportEvent(context, "ktv_click_lbs_group_top", "1");
                    } else {
                        KtvStatistics.reportEvent(context, "ktv_click_lbs_group_top", "2");
                    }
                    pageIndex = 1;
                    hasTopItem = false;
					if (feedAdapter != null) {
						feedAdapter.getAdapter().setTopEntity(null);
					}
                    loadMoreFeeds(tangId);
                    listView.setSelection(0);
				} else if (status == 2) {
					ToastUtils.showToast(context, optType == 1 ? "置顶失败，请重试" : "取消置顶失败，请重试");
				} else if (status == 4) {
					ToastUtils.showToast(context, getString(R.string.ip));
				}
			}
		});
		chartButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
	}

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // A success that carries GetTangInfo goes to handleTangInfo, together with whether it came
        // from cache or network. A success with other data does nothing, and any other code goes
        // to handleTangInfoError. A thrown error is only logged, so the loading views stay as they
        // were.
        dataLoader.subscribe(new Action1<CommandEvent>() {
            @Override
            public void call(CommandEvent commandEvent) {
                if (commandEvent.getCode() == CommandEvent.CODE_SUCCESS) {
                    if (commandEvent.getData() instanceof GetTangInfo) {
                        GetTangInfo response = (GetTangInfo) commandEvent.getData();
                        handleTangInfo(response, commandEvent.getFrom());
                    }
                } else {
                    handleTangInfoError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DebugLog.log("mTangInfoLoadModel:" + throwable.getMessage());
            }
        });
    }

    private void handleTangInfo(GetTangInfo response, int from) {
        // Any group info, even an empty one, ends the loading state and shows the list.
        listView.setVisibility(View.VISIBLE);
        emptyView.hideAllView();
        // A group counts as present only when it has a non-empty name. Otherwise the else branch
        // shows the place from geocoding.
        if (response != null && response.getTangInfo() != null
                && !TextUtils.isEmpty(response.getTangInfo().getTangName())) {
            bottomContainer.setVisibility(View.VISIBLE);
            int currtCycCount = response.getCurrtCycCount();
            String chartText = context.getString(R.string.i4, currtCycCount);
            SpannableString span = new SpannableString(chartText);
            // The enlarged span runs from length − digits − 1 to length − 1, covering the count
            // when it sits just before one final character. Example: count 12 in a 9-character
            // text gives the span 6..8, the two characters before the last. The check keeps the
            // start at 1 or more.
            if (chartText.length() > String.valueOf(currtCycCount).length() + 1) {
                span.setSpan(new RelativeSizeSpan(1.25f), chartText.length() - String.valueOf(currtCycCount).length() - 1, chartText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            countText.setText(span);

            GroupTangInfo tangInfo = response.getTangInfo();
            String tangName = tangInfo.getTangName();
            if (!TextUtils.isEmpty(tangName)) {
                chartButton.setText(context.getString(R.string.i5, tangName));
            }
            if (headerPresenter != null) {
                // A coordinate of exactly 0 counts as missing and is replaced by the geocoded or
                // selected fallback.
                double pLon = tangInfo.getLongitude() == 0 ? fallbackLongitude : tangInfo.getLongitude();
                double pLat = tangInfo.getLatitude() == 0 ? fallbackLatitude : tangInfo.getLatitude();
                headerPresenter.showTangInfo(tangInfo, pLon, pLat, longitude, latitude);
            }
            // The adapter is told whether the viewer is the group's host. Host statistics are
            // reported only for network results, so a cache result followed by a network result
            // counts once.
            if (getPlayerRole(tangInfo) == MemberRole.HOST) {
                feedAdapter.getAdapter().setIsHost(true);
                if (from == CommandEvent.FROM_NETWORK) {
                    if (isAddressChanged) {
                        KtvStatistics.reportEvent(context, "ktv_click_lbs_group_address", "2");
                    } else {
                        if (pageFrom == 1) {
                            KtvStatistics.reportEvent(context, "ktv_click_homepage_fix_tangzhu", "2");
                        } else if (pageFrom == 2) {
                            KtvStatistics.reportEvent(context, "ktv_click_lbs_group", "2");
                        }
                    }
                }
            } else {
                feedAdapter.getAdapter().setIsHost(false);
            }
            // A cached group loads its feeds through loadFeeds, which then asks the network for
            // the current group. A network group records its id, location id and name for later
            // refreshes and loads feeds near the device.
            if (from == CommandEvent.FROM_CACHE) {
                loadFeeds(tangInfo.getTangId());
            } else {
                ApmReporter2.getInstance().startRecord(ApmDataEnum.LBS_GROUP_FEED_LOAD, -2);
                tangId = tangInfo.getTangId();
                tangGaodeId = tangInfo.getGaodeId();
                tangName = tangInfo.getTangName();
                loadMoreFeeds(tangId);
            }
        } else {
            if (headerPresenter != null) {
                // Without a group, the header shows the geocoded place name and the bottom bar
                // shows a count of 0.
                headerPresenter.showTangByName(locationName, fallbackLongitude, fallbackLatitude, longitude, latitude);
            }
            bottomContainer.setVisibility(View.VISIBLE);
            String chartText = context.getString(R.string.i4, 0);
            SpannableString span = new SpannableString(chartText);
            // With the one-digit count "0", the span length − 2 .. length − 1 is the same range
            // the first branch computes for any one-digit count.
            if (chartText.length() > 3) {
                span.setSpan(new RelativeSizeSpan(1.25f), chartText.length() - 2, chartText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            countText.setText(span);
            // An empty cached answer still leads to a network query. An empty network answer stops
            // loading and, on page 1, clears feeds left from an earlier group.
            if (from == CommandEvent.FROM_CACHE) {
                requestNearbyTang();
            } else {
                listView.onRefreshComplete();
                listView.loadFinish(true);
                if (!feedAdapter.getAdapter().isEmpty() && pageIndex == 1) {
                    feedAdapter.getAdapter().clear();
                }
            }
        }
    }

    private void handleTangInfoError() {
        // All list loading indicators are ended first, whichever branch follows.
        emptyView.hideAllView();
        listView.loadFinish(false);
        listView.onRefreshComplete();
        listView.hiddenFootLoading();
        // After the first load, an empty list gets the full empty-error view; otherwise a toast
        // keeps the existing feeds visible.
        if (!isFirstLoad) {
            if (feedAdapter.getAdapter() != null && feedAdapter.getAdapter().isEmpty()) {
                showEmptyError();
            } else {
                showLoadErrorToast();
            }
        } else {
            // The first failure is handled once: with a network, it retries by location while
            // shown, or shows the location or group error state while hidden.
            isFirstLoad = false;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showMessage(context, "似乎没有网络哦");
                listView.onRefreshComplete();
                return;
            }
            pageIndex = 1;
            if (isFragmentShown) {
                emptyView.showLoading();
                requestNearbyTang();
            } else {
                showErrorState();
            }
        }
    }

    private void loadFeeds(final long tangId) {
		// Used for cached group info; the request carries no coordinates. Every path except the
		// gift path calls requestNearbyTang directly. The gift path reaches it from applyFeedList
		// while isFirstLoad is still true.
		if (tangId <= 0) {
            listView.onRefreshComplete();
            if (headerPresenter != null) {
                headerPresenter.updateDynamicVisibility(null);
            }
            requestNearbyTang();
		} else {
			TangDynamicProtocol protocol = new TangDynamicProtocol(context);
			protocol.requestTangFeeds(AccountManager.getPlayerId(), pageIndex, tangId, new TangDynamicProtocol.TangDynamicCallback() {

				@Override
				public void onSuccess(GetNearbyDynamicList response) {
					listView.onRefreshComplete();
					if (response != null) {
						List<NearbyDynamicEntity> list = response.getTangFeedList();
                        if (headerPresenter != null) {
                            headerPresenter.updateDynamicVisibility(list);
                        }
                        // An empty page leaves the adapter as it is and still asks for the
                        // nearby group.
                        if (CollectionUtils.isNotEmpty(list)) {
							listView.loadFinish(true);
							collectGiftFeeds(list);
							if (giftFeedIds.size() > 0) {
								loadGiftInfo(giftFeedIds, giftOpusIds, list);
							} else {
								feedAdapter.getAdapter().setList(list);
							    requestNearbyTang();
							}
						} else {
							requestNearbyTang();
						}
					} else {
						requestNearbyTang();
					}
				}

				@Override
				public void onFail(int errCode, String errMsg, ProtocolError errReason) {
					listView.onRefreshComplete();
                    requestNearbyTang();
				}
			});
		}
	}

    private void requestNearbyTang() {
        // Marks the first load as done even when no query is sent. The query goes out only while
        // shown and uses gaodeId from the device position, not tangGaodeId, and no name.
        isFirstLoad = false;
        if (isFragmentShown) {
            dataLoader.loadTangInfoByLocation(tangId, gaodeId, null, longitude, latitude);
        }
    }

    private void loadMoreFeeds(final long tangId) {
        // Network-result feed loader. A group id of 0 or below just ends the refresh and hides the
        // header's dynamic part.
        if (tangId <= 0) {
            listView.onRefreshComplete();
            if (headerPresenter != null) {
                headerPresenter.updateDynamicVisibility(null);
            }
        } else {
            isLoadingMore = true;
            // The captured token lets the callbacks below ignore any reply that a newer
            // loadMoreFeeds call has overtaken.
            final int token = ++feedToken;
            TangDynamicProtocol protocol = new TangDynamicProtocol(context);
            protocol.requestTangFeedsNearby(AccountManager.getPlayerId(), pageIndex, tangId, longitude, latitude, new TangDynamicProtocol.TangDynamicCallback() {
                @Override
                public void onSuccess(GetNearbyDynamicList response) {
                    if (token != feedToken) return;
                    if (response == null) {
                        listView.onRefreshComplete();
                        isLoadingMore = false;
                        return;
                    }
                    final List<NearbyDynamicEntity> list = response.getTangFeedList();
                    if (headerPresenter != null) {
                        headerPresenter.updateDynamicVisibility(list);
                    }
                    if (CollectionUtils.isNotEmpty(list)) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        // count = max(list size, total), and fewer than 20 marks the end of data.
                        // Example: total 15 with 15 items gives 15, which is finished. Total 0
                        // with 20 items gives 20, so more may follow.
                        int count = list.size() < response.getTotal() ? response.getTotal() : list.size();
                        listView.loadFinish(count < 20);
                        collectGiftFeeds(list);
                        // On the gift path, loadGiftInfo and applyFeedList complete the refresh,
                        // fill the adapter, advance pageIndex and clear isLoadingMore.
                        if (giftFeedIds.size() > 0) {
                            loadGiftInfo(giftFeedIds, giftOpusIds, list);
                        } else {
                            listView.onRefreshComplete();
                            // Page 1 replaces the list and resyncs play state; later pages append.
                            if (pageIndex == 1) {
                                feedAdapter.getAdapter().setList(list);
                                feedAdapter.syncPlayState();
                            } else {
                                feedAdapter.getAdapter().addData(list);
                            }
                            pageIndex++;
                            isLoadingMore = false;
                        }
                    } else {
                        listView.onRefreshComplete();
                        listView.loadFinish(true);
                        // An empty page clears the adapter only on page 1, so a short final page
                        // later on keeps what is already shown.
                        if (!feedAdapter.getAdapter().isEmpty() && pageIndex == 1) {
                            feedAdapter.getAdapter().clear();
                        }
                        isLoadingMore = false;
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg, ProtocolError errReason) {
                    if (token != feedToken) return;
                    isLoadingMore = false;
                    listView.onRefreshComplete();
                    // With a network but nothing shown, pulling is disabled. A NearbyTangEvent for
                    // another group re-enables it.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showMessage(context, "似乎没有网络哦");
                    } else {
                        ToastUtils.showMessage(context, errMsg);
                        if (feedAdapter.getAdapter().isEmpty()) {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                }
            });
        }
    }

    public void collectGiftFeeds(List<NearbyDynamicEntity> listData) {
        // The id lists are cleared per call, so they describe only this page. Opus ids are added
        // only when opus info exists, so the two lists can differ in length. Example: two gifted
        // feeds, one without opus info, give 2 feed ids and 1 opus id.
        giftOpusIds.clear();
        giftFeedIds.clear();
        for (int i = 0; i < listData.size(); i++) {
            NearbyDynamicEntity model = listData.get(i);
            if (model.getIsTop() == 1 && !hasTopItem) {
                hasTopItem = true;
                if (feedAdapter != null) {
                    feedAdapter.getAdapter().setTopEntity(model);
                }
            }
            if (model.getSendGiftNum() > 0 && model.getFeedId() > 0) {
                if (model.getOpusBaseInfo() != null) {
                    giftOpusIds.add(model.getOpusBaseInfo().getOpusId());
                }
                giftFeedIds.add(model.getFeedId());
            }
        }
    }

    /**
     * Either callback applies the feeds, so a failed gift lookup still shows the page, just
     * without sender info. Callbacks are ignored once the fragment is no longer alive, and after
     * the first load also once a later page load has started. The 5 passed to the protocol stays
     * as given.
     */
    public void loadGiftInfo(final List<Long> feedIds, final List<Long> opusIds, final List<NearbyDynamicEntity> feeds) {
        EventGiftProtocol protocol = new EventGiftProtocol(context);
        // The token is read without incrementing, so it matches the loadMoreFeeds call that
        // collected these feeds.
        final int token = feedToken;
        EventGiftProtocol.GiftInfoCallback callback = new EventGiftProtocol.GiftInfoCallback() {
            @Override
            public void onSuccess(List<EventSendGiftInfo> response) {
                if (isAlive() && (isFirstLoad || token == feedToken)) {
                    giftInfos = response;
                    applyFeedList(feeds);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError errReason) {
                if (isAlive() && (isFirstLoad || token == feedToken)) {
                    applyFeedList(feeds);
                }
            }
        };
        if (isFirstLoad) {
            protocol.requestGiftInfoOnFirstLoad(AccountManager.getUserId(), feedIds, opusIds, 5, callback);
        } else {
            protocol.requestGiftInfo(AccountManager.getUserId(), feedIds, opusIds, 5, callback);
        }
    }

    private void applyFeedList(List<NearbyDynamicEntity> list) {
        // Each feed takes the sender of the gift info with the same feedId, and the last match
        // wins. During the first load, the list is set and the network group is requested without
        // advancing pageIndex. Later loads replace or append the page and advance pageIndex. Both
        // paths clear isLoadingMore.
        listView.onRefreshComplete();
        feedList.clear();
        for (int i = 0; i < list.size(); i++) {
            NearbyDynamicEntity entity = list.get(i);
            for (EventSendGiftInfo info : giftInfos) {
                if (info.getFeedId() == entity.getFeedId()) {
                    entity.setSendGiftPlayer(info.getSendGiftPlayer());
                }
            }
            feedList.add(entity);
        }
        if (isFirstLoad) {
            feedAdapter.getAdapter().setList(feedList);
            requestNearbyTang();
        } else {
            if (pageIndex == 1) {
                feedAdapter.getAdapter().setList(feedList);
                feedAdapter.syncPlayState();
            } else {
                feedAdapter.getAdapter().addData(feedList);
            }
            pageIndex++;
        }
        isLoadingMore = false;
    }

	/**
	 * 错误提示
	 */
    private void showLoadErrorToast() {
        String content = "数据加载失败，请刷新重试！";
        // Switches to the no-network text when there is no connection.
        if (!NetworkUtils.isNetworkConnected(context)) {
            content = "似乎没有网络哦，请刷新重试！";
        }
        ToastUtils.showMessage(context, content);
    }

	/**
	 * 群空显示
	 */
    private void showEmptyError() {
        // Clears isFirstLoad and hides the list and both bottom views, so the error view fills the
        // page.
        isFirstLoad = false;
        listView.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        bottomHint.setVisibility(View.GONE);

        String content = getString(R.string.zk);
        if (!NetworkUtils.isNetworkConnected(context)) { // 网络不可用
            content = "似乎没有网络哦，请刷新重试！";
        }

        emptyView.setErrorMessage(content);
        emptyView.showError();
    }

	/**
	 * 定位失败或者请求周围小组失败 显示提示
	 */
	private void showErrorState() {
		listView.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        bottomHint.setVisibility(View.GONE);
		int errType;
		// errType 1 means no position is known yet, and 2 means the position is known but the
		// group request failed.
		if (!locationManager.isLocated()) { // 定位失败
			errType = 1; // 暂时没获取到位置信息
		} else {
			errType = 2; // 获取周围小组失败
		}
		emptyView.setErrorDrawable(R.drawable.ue);
		// With no feeds shown, a missing position replaces the page with the location settings
		// panel and guide and disables pulling. Any other failure shows the error view. With feeds
		// shown, a toast keeps them visible.
		if (feedAdapter.getAdapter() != null && feedAdapter.getAdapter().isEmpty()) {
			if (errType == 1 && tangPresenter != null) {
                emptyView.hideAllView();
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
				listView.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
				tangPresenter.show(0);
                showLocationGuide();
			} else {
				emptyView.setErrorMessage(getResources().getString(R.string.nu));
                emptyView.showError();
			}
		} else if (!isDetached) {
            if (errType == 1) {
                ToastUtils.showMessage(context, getResources().getString(R.string.q_));
            } else { // 获取周围小组失败
                ToastUtils.showMessage(context, getResources().getString(R.string.nv));
            }
            emptyView.hideAllView();
		}
	}

	@Override
	protected void onFragmentStart() {
		// A value that fails to parse leaves the previous coordinates in place.
		isFragmentShown = true;
		try {
			longitude = Double.parseDouble(String.valueOf(locationManager.getLongitude()));
			latitude = Double.parseDouble(String.valueOf(locationManager.getLatitude()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
        // On first load with a known group id, the group is loaded by id. Otherwise the device
        // position is reverse-geocoded, and its result starts a load only while isFirstLoad is
        // still true.
        if (isFirstLoad && tangId > 0) {
            if (!isDetached && context != null) {
                dataLoader.loadTangInfo(tangId);
            }
        } else {
            requestAddress(latitude, longitude, false);
        }
	}

	@Override
	protected void onFragmentStop(int type) {
		// Reloads by id while hidden; with isFragmentShown false, requestNearbyTang sends no
		// location query in the chain that follows.
		isFragmentShown = false;
        if (!isDetached && context != null) {
            dataLoader.loadTangInfo(tangId);
        }
	}

	@Override
	protected void onPoiSelected(PoiItem mPoiItem) {
	}

	/**
	 * Two passes, within a 2000 radius, handling result code 1000 only. Pass one with no AOIs
	 * takes the first POI and geocodes again at its point. Pass two records that POI's id, name
	 * and coordinates. An AOI found in either pass is used directly. Example: device point → POI P
	 * → pass two at P returns AOI A, so A's id and name are used.
	 */
	private void requestAddress(double lat, double lng, final boolean getPoiItem) {
		com.amap.api.services.geocoder.GeocodeSearch geocoderSearch = new com.amap.api.services.geocoder.GeocodeSearch(context);
	    LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
	    com.amap.api.services.geocoder.RegeocodeQuery query = new com.amap.api.services.geocoder.RegeocodeQuery(latLonPoint, 2000f, "autonavi");

	    geocoderSearch.setOnGeocodeSearchListener(new com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(com.amap.api.services.geocoder.RegeocodeResult result, int rCode) {
                if (rCode == 1000) {
                    RegeocodeAddress geoItem = result.getRegeocodeAddress();
                    if (geoItem != null) {
                        AoiItem item = null;
                        PoiItem mPoiItem = null;
                        List<AoiItem> aois = geoItem.getAois();
                        if (CollectionUtils.isEmpty(aois)) {
                            List<PoiItem> items = geoItem.getPois();
                            if (!CollectionUtils.isEmpty(items) && items.size() > 0) {
                                mPoiItem = items.get(0);
                            }
                        } else {
                            if (aois.size() > 0) {
                                item = aois.get(0);
                            }
                        }
                        if (mPoiItem != null && mPoiItem.getLatLonPoint() != null) {
                            LatLonPoint poisition = mPoiItem.getLatLonPoint();
                            if (!getPoiItem) {
                                requestAddress(poisition.getLatitude(), poisition.getLongitude(), true);
                            } else {
                                gaodeId = mPoiItem.getPoiId();
                                locationName = mPoiItem.getTitle();
                                fallbackLongitude = poisition.getLongitude();
                                fallbackLatitude = poisition.getLatitude();
                                tangGaodeId = mPoiItem.getPoiId();
                                tangName = mPoiItem.getTitle();
                                if (!isDetached && context != null) {
                                    if (isFirstLoad) {
                                        dataLoader.loadTangInfo(tangId);
                                    }
                                }
                            }
                        } else if (item != null) {
                            gaodeId = item.getAoiId();
                            locationName = item.getAoiName();
                            tangGaodeId = item.getAoiId();
                            tangName = item.getAoiName();
                            // An AOI without a centre still sets the ids and names, but no load is
                            // started.
                            LatLonPoint point = item.getAoiCenterPoint();
                            if (point != null) {
                                fallbackLongitude = point.getLongitude();
                                fallbackLatitude = point.getLatitude();
                                if (!isDetached && context != null) {
                                    if (isFirstLoad) {
                                        dataLoader.loadTangInfo(tangId);
                                    }
                                }
                            }
                        }
                    }
                }
            }

			@Override
			public void onGeocodeSearched(com.amap.api.services.geocoder.GeocodeResult result, int rCode) {

			}
		});

        geocoderSearch.getFromLocationAsyn(query);
	}


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The ranking page receives the current group id.
        if (id == R.id.au6) {
            KtvStatistics.onEvent(context, "ktv_click_lbs_group_chart");
            // 小组排名
            Bundle bundle = new Bundle();
            bundle.putLong("key_tang_id", tangId);
            startFragment(WeekSignRankFragment.class, bundle);
        } else if (id == R.id.vj) {
            // 签到
            if (ClickFilter.isFastDoubleClick()) return;
            KtvStatistics.onEvent(context, "ktv_click_lbs_group_sign");
            // The flag is only read here. While it is false, each tap shows the guide dialog
            // instead of opening the song page.
            if (ConfigManager.getBoolean("keyGroupSignGuideDialogShowTag", false)) {
                startFragment(SongMainFragment.class, null);
            } else {
                GroupSignGuideDialog dialog = new GroupSignGuideDialog(context);
                dialog.show();
            }
        }
    }

    public void onEventMainThread(MessageEvent event) {
		if (event != null && isAlive() && headerPresenter != null) {
			// Header text is updated only while the fragment is alive.
			headerPresenter.showTangShuo(event.content);
		}
	}

    public void onEventMainThread(NearbyTangEvent event) {
        if (event != null && isAlive()) {
            NearbyTangInfo tangInfo = event.tangInfo;
            if (dataLoader != null && tangInfo != null) {
                // Events for the group already shown are ignored. A switch resets paging and
                // pinned state, stores the new identity and fallback coordinates, and re-enables
                // pulling before the refresh starts.
                if (tangInfo.getTangId() != tangId) { // 查看小组
                    KtvStatistics.onEvent(context, "ktv_click_lbs_group_address");
                    isAddressChanged = true;
                    pageIndex = 1;
                    hasTopItem = false;
                    if (feedAdapter != null) {
                        feedAdapter.getAdapter().setTopEntity(null);
                    }
                    tangId = tangInfo.getTangId();
                    tangGaodeId = tangInfo.getGaodeId();
                    tangName = tangInfo.getTangName();
                    fallbackLongitude = tangInfo.getLongitude();
                    fallbackLatitude = tangInfo.getLatitude();
                    if (listView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    listView.onRefreshing();
                }
            }
        }
    }

    public void onEventMainThread(TangLeadOpusEvent event) {
        if (event != null && isAlive() && headerPresenter != null) {
            // A deselected lead opus clears the header's lead opus.
            headerPresenter.updateLeadOpus(event.selected ? event.opus : null);
        }
    }

	@Override
	public void scrollToTop() {
		listView.setSelection(0);
	}

	@Override
	public void setUserVisible(boolean isVisibleToUser) {
		super.setUserVisible(isVisibleToUser);
		// A page-view event is reported on each visible switch. During the first load, timing
		// restarts and the group is loaded by id. A non-empty list scrolls to the top.
		if (isVisibleToUser && context != null) {
            // PV
            KtvStatistics.onEvent(context, "ktv_click_lbs_group");
            if (isFirstLoad) {
                ApmReporter2.getInstance().startRecord(ApmDataEnum.LBS_GROUP_LOAD, -2);
                dataLoader.loadTangInfo(tangId);
            }
            if (feedAdapter.getAdapter() != null && !feedAdapter.getAdapter().isEmpty()) {
                listView.setSelection(0);
            }
		}
	}

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (headerPresenter != null) {
            // The header's map is paused along with the fragment.
            headerPresenter.pauseMap();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader is released once the view is destroyed.
        if (dataLoader != null) {
            dataLoader.release();
        }
    }

    public MemberRole getPlayerRole(GroupTangInfo tangInfo) {
        // The viewer is HOST only when the group has a player base whose id equals the current
        // player id. A null group or null player base gives GUEST.
        return (tangInfo != null && tangInfo.getPlayerBase() != null
                && tangInfo.getPlayerBase().getPlayerId() == AccountManager.getPlayerId())
                ? MemberRole.HOST : MemberRole.GUEST;
    }

}
