/*
 * Shows a paged list of nearby opus entries in a pull-to-refresh list and lets the user open one
 * for playback. requestOpusList sends a request through NearbyOpusProtocol, and its callback posts
 * messages 11, 12 or 13 to the UI handler. handleMessage turns those messages into showOpusList,
 * appendOpusList or showLoadError, driven by the shared pageNo, loading and pullRefreshing flags.
 * A separate hot-method tips banner fades in once after scrolling and is dismissed by a
 * self-reposting message 2 timer or by a tap. The dismiss count and an on/off flag are persisted
 * through ConfigManager.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import com.bumptech.glide.Glide;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinThemeUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.CityChangeEvent;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.BitmapImageSpan;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.NearbyOpusProtocol;
import com.zaltatro.ktv.android.recommend.adapter.OpusListAdapter;
import com.zaltatro.ktv.android.zone.activity.HotMethodFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class SameCityOpusListFragment extends KtvBaseLbsFragment implements View.OnClickListener {

    private KtvPullToRefreshListView listView;
    private KtvEmptyView emptyView;
    private OpusListAdapter adapter;
    private final String TAG = "SameCityOpusListFragment";
    /**
     * Makes the scroll trigger fire once per fragment instance: onScroll shows the tips only while
     * this is 0, then increments it.
     */
    private int scrollTriggerCount = 0;
    /**
     * Persisted count of how often the tips banner has been dismissed; it is loaded in
     * onActivityCreated and saved on each dismissal.
     */
    private int hotMethodTipsCount;
    private ViewGroup container;
    private View hotMethodLayout;
    private TextView tipsText;
    private View headerView;
    private View bannerView;
    /**
     * Time the tips banner was last shown, compared in the message 2 loop against a 5000 ms
     * threshold.
     */
    private long lastShowTime;
    private ImageView hintImage;
    /**
     * Fallback used when the fragment arguments carry no city code.
     */
    private final int defaultCityCode = 110100;
    /**
     * Page to request next. Message 12 increments it after each successful response, and
     * pull-down, a city change or the error retry reset it to 1.
     */
    private int pageNo = 1;
    /**
     * Set on every request and cleared when a response or error is handled; it stops the pull
     * gestures from starting a second concurrent request.
     */
    private boolean loading = false;
    /**
     * City selected for this list. It is written to the list view's tag on each non-first request,
     * so onVisibleChanged can spot a city change that happened while the fragment was in the
     * background.
     */
    private int cityCode = 110100;
    private String cityName = "北京";

    /**
     * Both fades run 1500 ms with fill-after, set in onActivityCreated; their listeners in
     * bindListeners gate whether hintImage can be clicked.
     */
    final AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f );
    /**
     * Opus to scroll to in the first list shown; it is cleared after message 12 or 13, so later
     * pages never jump to it.
     */
    private long opusId = 0;
    /**
     * True until the first request's callback runs. While it is true, the request is made by city
     * code only and the response is posted as message 11.
     */
    private boolean firstLoad = true;
    /**
     * Only 0 starts loading as soon as the view is created; any other value waits for
     * onVisibleChanged.
     */
    private int recommendType = -1;
    /**
     * 是否为下拉的刷新状态
     */
    private boolean pullRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gb, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The city name is taken from the arguments as is, so it may become null here;
        // showOpusList only looks for opusId when the name is non-empty.
        Bundle arguements = getArguments();
        if (arguements != null){
            recommendType = arguements.getInt("RECOMMEND_TYPE", -1);
            cityName = arguements.getString("TAG_CITY_NAME");
            cityCode = arguements.getInt("TAG_CITY_CODE",defaultCityCode);
            opusId = arguements.getLong("TAG_OPUS_ID");
        }
        // initViews must run before bindListeners, because bindListeners attaches listeners to the
        // views and adapter that initViews creates.
        initViews(view);
        bindListeners();
        if (recommendType == 0){
            ApmReporter2.getInstance().record(ApmDataEnum.SAME_CITY_OPUS_LIST,-2L);
            requestOpusList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setDuration(1500);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setDuration(1500);
        // Reads the dismissal count stored by dismissHotMethodTips, so the limit of three
        // dismissals holds across fragment instances.
        hotMethodTipsCount = ConfigManager.getInt("keyShowHotmethodTipsCount", 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Skipped until the activity and the list exist, because requestOpusList and the tag check
        // both use them.
        if (isVisible && hostActivity != null && listView != null) {
            if (firstLoad){
                ApmReporter2.getInstance().record(ApmDataEnum.SAME_CITY_OPUS_LIST,-2L);
                requestOpusList();
            }

            // The tag holds the cityCode used by the last non-first request. If onEventMainThread
            // changed cityCode while in the background, the two differ here and the list is
            // cleared and page 1 is reloaded.
            Object obj=listView.getTag();
            if(obj!=null && obj instanceof Integer){
                int tagCityCode=(int)obj;
                if (cityCode != tagCityCode) {
                    emptyView.showLoading();
                    listView.loadFinish(true);
                    adapter.clear();
                    pageNo=1;
                    requestOpusList();
                }
            }
        }
    }

    @Override
    public void setLocationRequired(boolean locationRequired) {
        super.setLocationRequired(locationRequired);
    }

    @Override
    public void onClick(View v) {
        // The ids are checked in turn: the banner opens the explanation popup, and the tips text
        // records an event, removes the tips for good and opens HotMethodFragment.
        int viewId = v.getId();
        if (viewId == R.id.aaw) {
            showTipsPopup();
        } else if (viewId == R.id.aag) {
            //点击进入,跳到人气攻略页面
            KtvStatistics.onEvent(hostActivity,"ktv_click_city_banner");
            container.removeView(hotMethodLayout);
            ConfigManager.putBoolean("keyShowHotmethodLayout", false);
            startFragment(HotMethodFragment.class, null);
        }

        // Tapping the hint image posts message 2 with arg1 4, which handleMessage treats as an
        // immediate dismissal.
        if (v.getId()==R.id.aaf){
            Message message=Message.obtain();
            message.what=2;
            message.arg1=4;
            sendHandlerMessage(message);
        }

    }

    /**
     * 滚动到顶部
     */
    @Override
    public void scrollToTop() {
        if (listView != null) {
            ListView lv = (ListView) listView.getRefreshableView();
            lv.setSelection(0);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(null==msg){
            return;
        }
        // Message 11 is the first response. pullRefreshing is set and the refresh indicator is
        // shown because the callback has already started the follow-up request, and
        // onPullDownToRefresh ignores pulls while that flag is set.
        if (msg.what == 11) {
            if (msg.obj != null) {
                handleOpusResponse((SLBSOpus) msg.obj);
                pullRefreshing = true;
                listView.onRefreshing();
            }
        } else if (msg.what == 12) {
            // pageNo is raised only after handleOpusResponse has used it to choose between
            // replacing and appending. For example, page 1 is shown and pageNo becomes 2, so the
            // next load-more requests and appends page 2.
            if (msg.obj != null) {
                pullRefreshing = false;
                handleOpusResponse((SLBSOpus) msg.obj);
                pageNo++;
                opusId = 0;
            }

        } else if (msg.what == 13) {
            if (msg.obj != null) {
                pullRefreshing = false;
                showLoadError((String) msg.obj);
                // The page does not advance on error, so the next load-more asks for the failed
                // page again. showLoadError still raises it from 1 to 2 when items exist.
                opusId = 0;
            }
        }else if (msg.what == 2) {
            if (hotMethodLayout.getVisibility() == View.VISIBLE) {
                if (3 == msg.arg1
                        && System.currentTimeMillis() - lastShowTime > 5000) {
                    dismissHotMethodTips();

                } else if (4 == msg.arg1) {
                    dismissHotMethodTips();

                } else {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.arg1 = msg.arg1;
                    sendHandlerMessage(message);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the handler on pause, fragment pause and destroy drops any pending tips timer
        // message along with everything else queued on uiHandler.
        clearHandlerMessages();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        clearHandlerMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearHandlerMessages();
    }

    public void clearHandlerMessages(){
        if (uiHandler!=null){
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only arg1 3, the tips timer tick, is delayed by 2000 ms; every other message is sent
     * immediately. Nothing is sent when uiHandler is null.
     */
    public void sendHandlerMessage(Message message){
        if (uiHandler!=null){
            if (message.arg1==3){
                uiHandler.sendMessageDelayed(message,2000);
            }else {
                uiHandler.sendMessage(message);
            }
        }
    }

    private void initViews(View view) {
        container = (ViewGroup) view.findViewById(R.id.aac);
        hotMethodLayout = view.findViewById(R.id.aae);
        tipsText = (TextView) view.findViewById(R.id.aag);
        SpannableString spannableString = new SpannableString("想获得更高排行、更高热度？快看人气攻略>>");
        // Colors the text from index 13 to the end, which is everything after the question mark,
        // so only the trailing link part takes the color.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dk)), 13, "想获得更高排行、更高热度？快看人气攻略>>".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spannableString);

        hintImage = (ImageView) view.findViewById(R.id.aaf);
        // Stays unclickable until the fade-in animation ends.
        hintImage.setClickable(false);

        // The banner view is looked up inside a header layout that is inflated here without a
        // parent.
        headerView = hostActivity.getLayoutInflater().inflate(R.layout.gf, null);
        bannerView = headerView.findViewById(R.id.aaw);

         emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
         listView = (KtvPullToRefreshListView) view.findViewById(R.id.aad);
        // The 4 passed here is a value the adapter interprets itself; setShowRank turns on rank
        // display for each row.
        adapter = new OpusListAdapter(this, 4);
        adapter.setShowRank(true);
        listView.setAdapter(adapter);
        listView.setLoadMoreEnable(true);
        emptyView.showLoading();
        ((ListView) listView.getRefreshableView()).setSelection(0);
    }

    private void bindListeners() {
        adapter.setOnOpusClickListener(new PlayOpusListener(1));
        listView.setOnScrollListener(new ScrollListener());
        listView.setOnRefreshListener(new RefreshListener());
        bannerView.setOnClickListener(this);
        tipsText.setOnClickListener(this);
        hintImage.setOnClickListener(this);
        // The retry on the error view checks connectivity first, so the loading state is shown
        // only when a request can actually be sent.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                    ToastUtils.show(hostActivity, "似乎没有网络哦");
                } else {
                    emptyView.showLoading();
                    pageNo = 1;
                    requestOpusList();
                }

            }
        });
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hintImage.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hintImage.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // When the fade-out ends, the layout is removed from its container and the hint stays
        // unclickable, so a dismissed banner cannot be tapped again.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hintImage.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hintImage.setClickable(false);
                container.removeView(hotMethodLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 请求同城作品列表：首次按城市请求，之后按定位请求
     */
    private void requestOpusList() {
        // Every request sets pull-from-start mode. The tag is written only after the first load,
        // so the city check in onVisibleChanged starts working once the follow-up request is made.
        loading = true;
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        if (!firstLoad){
            listView.setTag(cityCode);
        }
        NearbyOpusProtocol protocol = new NearbyOpusProtocol(hostActivity);
        NearbyOpusProtocol.NearbyOpusCallback callback = new NearbyOpusProtocol.NearbyOpusCallback() {
            @Override
            public void onSuccess(SLBSOpus slbsOpus) {
                Message message = Message.obtain();
                // The message type is chosen from firstLoad at callback time. The first callback
                // then clears firstLoad and starts the second request right away, whether it
                // succeeded or failed, so each visit makes two requests: city-only first, then
                // location-based.
                if (firstLoad){
                    message.what = 11;
                }else {
                    message.what = 12;
                }
                message.obj = slbsOpus;
                sendMessageExcuteAfterFirstStart(getUiHandler(), message);
                if (firstLoad){
                    firstLoad = false;
                    pageNo = 1;
                    requestOpusList();
                }
            }

            @Override
            public void onFail(int code, String s, ProtocolError error) {
                if (DebugLog.isDebug) {
                    DebugLog.d(TAG, "fail" + s);
                }
                pullRefreshing = false;
                // Errors marked UNREPORTED_ERROR post no message, so nothing calls showLoadError
                // for them and the loading state stays as it is.
                if (error != ProtocolError.UNREPORTED_ERROR) {
                    Message message = Message.obtain();
                    message.what = 13;
                    message.obj = s;
                    sendMessageExcuteAfterFirstStart(getUiHandler(),message);
                }
                if (firstLoad){
                    firstLoad = false;
                    pageNo = 1;
                    requestOpusList();
                }
            }
        };
        // Both requests use a page size of 100. The city code comes from LocationHelper, not from
        // the cityCode field, and falls back to 110100 when the helper reports 0.
        int locationCityCode = 110100;
        if (LocationHelper.getInstance(hostActivity).getCityCode() != 0) {
            locationCityCode = LocationHelper.getInstance(hostActivity).getCityCode();
        }
        if (firstLoad){
            protocol.loadNearbyOpusPage(pageNo, 100, locationCityCode, callback);
        }else {
            protocol.loadNearbyOpus(pageNo, 100, LocationHelper.getInstance(hostActivity).getLongitude(),
                    LocationHelper.getInstance(hostActivity).getLatitude(), locationCityCode, callback);
        }
    }

    private void handleOpusResponse(SLBSOpus slbsOpus) {
        loading = false;
        List<LBSOpus> list = slbsOpus.getOpusInfo();
        // A null or empty result becomes an empty list, so the show and append paths below never
        // see null.
        if (CollectionUtils.isEmpty(list)) {
            list = new ArrayList<LBSOpus>();
        }
        finishRefresh();
        // pageNo is still the page that was requested at this point, because message 12 increments
        // it only after this call.
        if (pageNo == 1) {
            showOpusList(list);
        } else {
            appendOpusList(list);
        }
    }

    public void showOpusList(List<LBSOpus> list) {
        int selection = -1;
        // Example: if opusId is 42 and the third row has that id, selection becomes 2. Otherwise
        // it stays -1 and that value is passed to setSelection.
        if (!TextUtils.isEmpty(cityName) && opusId != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getOpusId() == opusId) {
                    selection = i;
                    break;
                }
            }
        }

        adapter.setList(list);
        listView.setSelection(selection);
        // A full page of 100 rows leaves load-more open; any shorter page marks the end. For
        // example, 100 rows gives loadFinish(false) and 37 rows gives loadFinish(true).
        listView.loadFinish(list.size() != 100);
        listView.setVisibility(View.VISIBLE);
        if (adapter.isEmpty()) {
            emptyView.setEmptyMessage("暂无作品上榜，给自己送礼就能上榜哦");
            emptyView.showEmpty();
        }
    }

    public void appendOpusList(List<LBSOpus> list) {
        // An empty follow-up page turns load-more off completely instead of only marking it
        // finished.
        if (CollectionUtils.isNotEmpty(list)) {
            adapter.addData(list);
            listView.loadFinish(list.size() != 100);
        } else {
            listView.setLoadMoreEnable(false);
        }
        listView.setVisibility(View.VISIBLE);
    }

    public void showLoadError(String error) {
        finishRefresh();
        loading = false;
        // With nothing listed, the list is hidden and the full error view is shown. When offline,
        // a string resource replaces the server message.
        if (adapter == null || adapter.isEmpty()) {
            String errorString = NetworkUtils.isNetworkConnected(hostActivity) ? error : getString(R.string.xt);
            listView.setVisibility(View.GONE);
            emptyView.setErrorMessage(errorString);
            emptyView.showError();
        } else {
            if (pageNo == 1) {
                pageNo++;
            }
            // With rows already listed, the error goes to a toast, using a different offline
            // string, and only the footer spinner is hidden.
            String errorString = NetworkUtils.isNetworkConnected(hostActivity) ? error : getString(R.string.xu);
            ToastUtils.show(hostActivity, errorString);
            listView.hiddenFootLoading();
        }

    }

    /**
     * Used by onPullUpToRefresh when there is no connection. No request is sent and pageNo is left
     * unchanged.
     */
    public void onLoadFailed() {
        finishRefresh();
        loading = false;
        String errorString = NetworkUtils.isNetworkConnected(hostActivity) ? "数据加载失败" : getString(R.string.xu);
        ToastUtils.show(hostActivity, errorString);
    }

    public void finishRefresh() {
        emptyView.hideAllView();
        listView.onRefreshComplete();
    }

    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loads are paused only while the list is flinging, and resumed on any other
            // scroll state.
            if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                Glide.with(SameCityOpusListFragment.this).pauseRequests();
            } else {
                Glide.with(SameCityOpusListFragment.this).resumeRequests();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Fires only when the first visible row is exactly index 20, and at most once per
            // fragment instance.
            if (firstVisibleItem == 20 && scrollTriggerCount == 0) {
                showHotMethodTips();
                scrollTriggerCount++;
            }
        }
    }

    private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // A pull-down resets to page 1 only when no request is running and the chained
            // first-load refresh is not in progress.
            if (!loading) {
                if (!pullRefreshing) {
                    pageNo = 1;
                    requestOpusList();
                }
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // A pull-up requests the current pageNo, which message 12 has already advanced;
            // offline, it reports failure and hides the footer spinner.
            if (!NetworkUtils.isNetworkConnected(hostActivity)) {
                onLoadFailed();
                listView.hiddenFootLoading();
            } else {
                if (!loading) {
                    requestOpusList();
                }
            }
        }

    }

    /**
     * Puts the clicked opus's id, name, hash and owner id, plus the source type given at
     * construction (1 in bindListeners), into the arguments for PlayOpusFragment.
     */
    private class PlayOpusListener implements OnOpusClickListener {
        private int sourceType = 0;//作品来源

        public PlayOpusListener(int type) {
            sourceType = type;
        }

        @Override
        public void onCityPicked(long opusId, String opusName, String opusHash, int ownerId) {
            Bundle args = new Bundle();
            args.putLong("PLAY_OPUS_ID_KEY", opusId);
            args.putString("PLAY_OPUS_NAME_KEY", opusName);
            args.putString("PLAY_OPUS_HASH_KEY", opusHash);
            args.putInt("PLAY_OWNER_ID_KEY", ownerId);
            args.putInt("PLAY_OPUS_FROM_TYPE", sourceType);
            startFragment(PlayOpusFragment.class, args);
        }
    }

    public void onEventMainThread(CityChangeEvent event){
        int tmpCityCode=event.getCityCode();
        // The new city is always stored. If the fragment is in the background, the reload is
        // deferred: onVisibleChanged later sees that the list's tag no longer matches cityCode and
        // reloads then.
        if(tmpCityCode!=cityCode){
            this.cityCode=tmpCityCode;
            this.cityName=event.getCityName();
            if(inBackground){
                return;
            }
            emptyView.showLoading();
            listView.loadFinish(true);
            adapter.clear();
            pageNo=1;
            requestOpusList();
        }
    }

    private void showTipsPopup(){
        SpannableString spannableString = new SpannableString("7天内的作品，按收到礼物的热度值排序");
        Bitmap bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.a7r);

        final View contentView = hostActivity.getLayoutInflater().inflate(R.layout.gg, null);
        TextView textView = (TextView) contentView.findViewById(R.id.aax);

        // With a custom skin, the popup background is tinted with the skin's primary color through
        // a color filter; otherwise the plain drawable is used.
        if (SkinThemeUtil.isCustomSkin()) {
            Drawable drawable = hostActivity.getResources().getDrawable(R.drawable.a0j);
            int colorPrimary = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_COLOR);
            ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(colorPrimary);
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
                contentView.setBackgroundDrawable(drawable);
            }
        } else {
            contentView.setBackgroundResource(R.drawable.a0j);
        }

        // Replaces the character at index 12 of the popup text with the decoded bitmap through
        // BitmapImageSpan.
        spannableString.setSpan(new BitmapImageSpan(getActivity(), bitmap), 12, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is given a background drawable as well as being focusable and
        // outside-touchable, so a touch outside it can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(bannerView);
    }

    private void dismissHotMethodTips() {
        hotMethodLayout.startAnimation(fadeOutAnimation);
        // Each dismissal is persisted. After the third, counted across sessions, the tips are
        // turned off for good through keyShowHotmethodLayout.
        hotMethodTipsCount++;
        ConfigManager.putInt("keyShowHotmethodTipsCount", hotMethodTipsCount);

        if (hotMethodTipsCount >= 3) {
            ConfigManager.putBoolean("keyShowHotmethodLayout", false);
        }

    }

    private void showHotMethodTips() {
        // Returns early if the tips were turned off, by three dismissals or a tap on the tips
        // text, or if they are already showing.
        if (!ConfigManager.getBoolean("keyShowHotmethodLayout", true)) {
            return;
        }

        if (hotMethodLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        hotMethodLayout.setVisibility(View.VISIBLE);
        hotMethodLayout.startAnimation(fadeInAnimation);
        lastShowTime = System.currentTimeMillis();

        // Starts the timer loop that handleMessage runs for arg1 3; sendHandlerMessage posts it
        // with a 2000 ms delay.
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = 3;
        sendHandlerMessage(message);
    }
}
