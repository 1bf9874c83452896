/*
 * Shows a horizontal strip of masked singers above a clue-card list and uses the selected singer
 * to drive that list. The constructor builds the views, starts a MaskedSingerRequest and wires up
 * item clicks. On success the first singer goes to the ClueCardListDelegate listener and its clue
 * cards are loaded, then showResult moves to the main thread to fill the adapter or show an empty
 * or error state in the KtvEmptyView. Clicking another item moves the indicator under it, scrolls
 * the strip so the item is visible, and hands that singer to the listener. The listener takes part
 * only if setListener was called before the result or click arrives.
 */
package com.zaltatro.ktv.android.match.helper;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.match.MaskedSinger;
import com.zaltatro.dto.sing.match.MaskedSingerList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.match.adapter.MaskedSingerAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.MaskedSingerRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClueCardHeadDelegate extends BaseDelegate {
    private MaskedSingerAdapter adapter;
    private View container;
    private KtvEmptyView emptyView;
    private View indicatorView;
    /**
     * Receives the chosen singer and clue-card load requests; it stays null until setListener is
     * called, and every use checks for null.
     */
    private ClueCardListDelegate listener;
    private HorizontalScrollView scrollView;
    /**
     * Player whose clue cards are loaded; a value of zero or less blocks loading, and onSuccess
     * refills it from AccountManager in that case.
     */
    private int playerId;
    /**
     * Position of the highlighted singer; it starts at 0 to match the indicator placed by
     * scrollToIndex(0) in showResult, so at first a click on the first item does nothing.
     */
    private int selectedIndex = 0;
    private LinearListView listView;
    /**
     * Pixel sizes computed in the constructor from 90dp and 40dp; scrollToIndex reads both to
     * place the indicator.
     */
    private int itemWidth;
    private int startMargin;

    public ClueCardHeadDelegate(KtvBaseFragment ktvBaseFragment, View view, KtvEmptyView ktvEmptyView) {
        super(ktvBaseFragment);
        this.container = view;
        this.emptyView = ktvEmptyView;
        initViews();
        // This runs before itemWidth, startMargin and playerId are assigned below; its result
        // reaches scrollToIndex only through showResult on the main thread, and onSuccess fills
        // playerId itself if it is still 0.
        requestClueCard();
        bindItemClick();
        this.itemWidth = DisplayUtils.dipToPx(this.activity, 90.0f);
        this.startMargin = DisplayUtils.dipToPx(this.activity, 40.0f);
        // Defaults to the logged-in player; setPlayerId can replace it afterwards.
        this.playerId = AccountManager.getPlayerId();
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setListener(ClueCardListDelegate clueCardListDelegate) {
        this.listener = clueCardListDelegate;
    }

    private void initViews() {
        if (this.emptyView != null) {
            // Shows the loading state and hides both the strip and the indicator until showResult
            // decides what to display.
            this.emptyView.showLoading();
            this.scrollView = (HorizontalScrollView) this.container.findViewById(R.id.ln);
            this.indicatorView = this.container.findViewById(R.id.lp);
            this.indicatorView.setVisibility(View.GONE);
            this.adapter = new MaskedSingerAdapter(this.activity);
            this.listView = (LinearListView) this.container.findViewById(R.id.lo);
            // 0 is the value of LinearLayout.HORIZONTAL, so the singers are laid out in a row.
            this.listView.setOrientation(0);
            this.listView.setAdapter(this.adapter);
            this.container.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the indicator under item index with a 200 ms animation, then scrolls the strip by the
     * smallest amount that brings the item inside the screen width. The layout is taken to be
     * startMargin, then edgeMargin, then items of itemWidth separated by itemMargin.
     */
    private void scrollToIndex(int index) {
        if (this.adapter != null) {
            int edgeMarging = this.adapter.getEdgeMargin();
            int itemMarging = this.adapter.getItemMargin();
            int indicatorX;
            if (index == 0) {
                indicatorX = this.startMargin + edgeMarging;
                // The indicator offset is startMargin + edgeMargin + index * (itemWidth + itemMargin).
                // For example, index = 2 with a 90dp item, 8px margins and a 40dp start gives
                // 2*itemWidth + 8 + 16 + startMargin.
                this.indicatorView.animate().setDuration(200L).translationX(indicatorX).start();
            } else {
                // With itemWidth 270, startMargin 120, edgeMargin 10 and itemMargin 8, index 5
                // gives 1350 + 10 + 40 + 120 = 1520.
                indicatorX = (this.itemWidth * index) + edgeMarging + (index * itemMarging) + this.startMargin;
                this.indicatorView.animate().setDuration(200L).translationX(indicatorX).start();
            }
            int scrollX = this.scrollView.getScrollX();
            // Uses the full display width, not the scroll view's own width.
            int screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
            // Scroll right if the selected item ends beyond the visible area, else left if it starts before it
            int itemRight = (indicatorX - this.startMargin) + this.itemWidth + itemMarging;
            // This is the scroll that puts the item's right edge, plus one margin, at the screen's
            // right edge. In the example itemRight = 1400 + 270 + 8 = 1678, so on a 1080 px screen
            // scrollXDest is 598 and a strip at scrollX 0 jumps to 598.
            int scrollXDest = itemRight - screenWidth;
            DebugLog.log("ClueCardHeadDelegate", "scrollXDest:" + scrollXDest + " scrollX:" + scrollX);
            if (scrollXDest > scrollX) {
                this.scrollView.setScrollX(scrollXDest);
                return;
            }
            // Otherwise the target puts the item's left edge, less one margin, at the left edge.
            // It applies only when that lies left of the current scroll, so an item already on
            // screen causes no scroll.
            int scrollXDest2 = (indicatorX - this.startMargin) - (index == 0 ? edgeMarging : itemMarging);
            DebugLog.log("ClueCardHeadDelegate", "scrollXDest2:" + scrollXDest2 + " scrollX:" + scrollX + " screenWidth:" + screenWidth);
            if (scrollXDest2 < scrollX) {
                this.scrollView.setScrollX(scrollXDest2);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getFragment() != null) {
            // Registers the strip with the fragment while resumed; onPause removes it again, so
            // the two calls stay paired.
            getFragment().addIgnoredView(this.scrollView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getFragment() != null) {
            getFragment().removeIgnoredView(this.scrollView);
        }
    }

    private void bindItemClick() {
        this.listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView linearListView, View view, int position, long id) {
                // A click on the already-selected item is ignored, so it triggers no reload.
                if (ClueCardHeadDelegate.this.selectedIndex != position) {
                    ClueCardHeadDelegate.this.selectedIndex = position;
                    ClueCardHeadDelegate.this.scrollToIndex(position);
                    MaskedSinger maskedSinger = null;
                    if (ClueCardHeadDelegate.this.adapter != null) {
                        maskedSinger = ClueCardHeadDelegate.this.adapter.getItemT(position);
                    }
                    if (maskedSinger != null) {
                        int maskedSingerId = maskedSinger.getMaskedSingerId();
                        if (ClueCardHeadDelegate.this.listener != null) {
                            ClueCardHeadDelegate.this.listener.setSinger(maskedSinger);
                            // The listener gets the singer's id through setPageSize as well as the
                            // singer itself, even when the load below is skipped.
                            ClueCardHeadDelegate.this.listener.setPageSize(maskedSingerId);
                        }
                        DebugLog.log("ClueCardHeadDelegate", "setOnItemClickListener playerId:" + ClueCardHeadDelegate.this.playerId + " maskedSingerId:" + maskedSingerId);
                        // Loading needs a listener and positive singer and player ids; the
                        // statistics event is recorded only when a load actually starts.
                        if (ClueCardHeadDelegate.this.listener != null && maskedSingerId > 0 && ClueCardHeadDelegate.this.playerId > 0) {
                            DebugLog.log("ClueCardHeadDelegate", "loadMyClueCard playerId:" + ClueCardHeadDelegate.this.playerId + " maskedSingerId:" + maskedSingerId);
                            KtvStatistics.recordEvent(ClueCardHeadDelegate.this.activity, "ktv_pk_kucard_mask");
                            ClueCardHeadDelegate.this.listener.loadClueCards(ClueCardHeadDelegate.this.playerId, maskedSingerId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each call makes a new request followed by another showResult pass. The success path mirrors
     * a click on item 0 but records no statistics event.
     */
    public void requestClueCard() {
        new MaskedSingerRequest(this.activity).loadMaskedSingers(new MaskedSingerRequest.Callback() {
            @Override
            public void onSuccess(MaskedSingerList maskedSingerList) {
                // Stays 0 for a null or empty list, which skips the clue-card load below.
                int maskedSingerId = 0;
                if (ClueCardHeadDelegate.this.playerId <= 0) {
                    ClueCardHeadDelegate.this.playerId = AccountManager.getPlayerId();
                }
                if (maskedSingerList != null && maskedSingerList.getMaskedSingerList() != null && maskedSingerList.getMaskedSingerList().size() > 0) {
                    MaskedSinger maskedSinger = maskedSingerList.getMaskedSingerList().get(0);
                    maskedSingerId = maskedSinger.getMaskedSingerId();
                    if (ClueCardHeadDelegate.this.listener != null) {
                        ClueCardHeadDelegate.this.listener.setSinger(maskedSinger);
                        ClueCardHeadDelegate.this.listener.setPageSize(maskedSingerId);
                    }
                }
                DebugLog.log("ClueCardHeadDelegate", "playerId:" + ClueCardHeadDelegate.this.playerId + " maskedSingerId:" + maskedSingerId);
                if (ClueCardHeadDelegate.this.listener != null && maskedSingerId > 0 && ClueCardHeadDelegate.this.playerId > 0) {
                    DebugLog.log("ClueCardHeadDelegate", "loadMyClueCard playerId:" + ClueCardHeadDelegate.this.playerId + " maskedSingerId:" + maskedSingerId);
                    ClueCardHeadDelegate.this.listener.loadClueCards(ClueCardHeadDelegate.this.playerId, maskedSingerId);
                }
                // Also reached for an empty list, where showResult shows the empty message.
                ClueCardHeadDelegate.this.showResult(true, maskedSingerList, 0, null);
            }

            @Override
            public void onError(int errorCode, String message, ProtocolError protocolError) {
                // On failure the listener is told nothing; only the empty view changes.
                ClueCardHeadDelegate.this.showResult(false, null, errorCode, message);
            }
        });
    }

    /**
     * Defers the UI update. The subscribe body runs on a new thread and keeps looping until the
     * fragment is gone or reports its first start, then onCompleted runs on the main thread. All
     * UI work happens in onCompleted; onNext and onError do nothing.
     */
    private void showResult(final boolean success, final MaskedSingerList maskedSingerList, int errorCode, final String message) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Wait until the fragment has finished its first start
                while (ClueCardHeadDelegate.this.getFragment() != null && !ClueCardHeadDelegate.this.getFragment().isFragmentFirstStartInvoked()) {
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {
                // Skips all UI work if the fragment is gone or no longer alive by the time the
                // result arrives.
                if (ClueCardHeadDelegate.this.getFragment() != null && ClueCardHeadDelegate.this.getFragment().isAlive()) {
                    ClueCardHeadDelegate.this.emptyView.hideAllView();
                    if (success) {
                        if (maskedSingerList != null && maskedSingerList.getMaskedSingerList() != null && maskedSingerList.getMaskedSingerList().size() > 0) {
                            ClueCardHeadDelegate.this.indicatorView.setVisibility(View.VISIBLE);
                            ClueCardHeadDelegate.this.container.setVisibility(View.VISIBLE);
                            // Places the indicator under the first item, matching selectedIndex 0,
                            // before the list is handed to the adapter.
                            ClueCardHeadDelegate.this.scrollToIndex(0);
                            ClueCardHeadDelegate.this.adapter.setList(maskedSingerList.getMaskedSingerList());
                            return;
                        }
                        // A successful response with a null or empty list shows the empty state
                        // with a fixed message.
                        ClueCardHeadDelegate.this.emptyView.setEmptyMessage("暂时还没有相关线索卡");
                        ClueCardHeadDelegate.this.emptyView.showEmpty();
                        return;
                    }
                    String errorMessage = message;
                    if (FileSizeFormat.isEmpty(message)) {
                        errorMessage = ClueCardHeadDelegate.this.activity.getString(R.string.pw);
                    }
                    // With no network the offline text replaces both the server message and the
                    // default, so it always wins.
                    if (!NetworkUtils.isNetworkConnected(ClueCardHeadDelegate.this.activity)) {
                        errorMessage = ClueCardHeadDelegate.this.activity.getString(R.string.pu);
                    }
                    ClueCardHeadDelegate.this.emptyView.setErrorMessage(errorMessage);
                    ClueCardHeadDelegate.this.emptyView.showError();
                }
            }

            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onNext(Object obj) {
            }
        });
    }
}
