/*
 * Loads one page of clue cards through ClueCardListRequest and shows them in a pull-to-refresh
 * list via ClueCardAdapter, with a progress dialog and a voice-play delegate that the fragment and
 * the adapter share. loadClueCards records the page and fires the request, and both callbacks hide
 * the progress before passing the outcome to deliverResult. deliverResult waits on a new thread
 * until the fragment has first started, then applies the outcome on the main thread, and only if
 * the fragment is still alive. setPageSize must be called with a positive value before
 * requestNextPage does anything.
 */
package com.zaltatro.ktv.android.match.helper;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.match.ClueCardListResponse;
import com.zaltatro.dto.sing.match.MaskedSinger;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.ClueCardAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.ClueCardListRequest;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClueCardListDelegate extends BaseDelegate {

    /**
     * Voice-play delegate that is registered with the fragment and handed to the adapter; it is
     * released before a new list is shown and by releaseListener.
     */
    private ClueCardVoicePlayDelegate lifecycleListener;
    private ClueCardAdapter adapter;
    protected KGProgressDialog progressDialog;
    private KtvEmptyView emptyView;
    /**
     * Keeps the progress dialog hidden for the first load only.
     */
    private boolean firstLoad = true;
    /**
     * pageSize stays 0 until setPageSize is called, which blocks requestNextPage. requestedPage is
     * the page of the last loadClueCards call and is reused to reload after a share.
     */
    private int pageSize, requestedPage;
    private KtvPullToRefreshListView listView;
    private ClueCardListRequest clueCardRequest;

    public ClueCardListDelegate(KtvBaseFragment fragment, KtvPullToRefreshListView listView, KtvEmptyView emptyView) {
        super(fragment);
        this.listView = listView;
        adapter = new ClueCardAdapter(context);
        this.emptyView = emptyView;
        lifecycleListener = new ClueCardVoicePlayDelegate(fragment);
        fragment.addDelegate(lifecycleListener);
        adapter.setVoicePlayer(lifecycleListener);
        listView.setAdapter(adapter);
        clueCardRequest = new ClueCardListRequest(context);
        adapter.setShareListener(new ClueCardShareHelper.ClueShareCallback() {
            @Override
            public void onShareFinished(int error) {
                // A share result of 1 reloads the page last requested; nothing happens if no page
                // was ever loaded.
                if (error == 1 && requestedPage > 0) {
                    requestNextPage(requestedPage);
                }
            }
        });
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSinger(MaskedSinger other) {
        if (adapter != null) {
            adapter.setSinger(other);
        }
    }

    public void requestNextPage(int nextPage) {
        // Both values must be positive, e.g. while pageSize is still 0 the call is ignored.
        if (pageSize > 0 && nextPage > 0) {
            loadClueCards(nextPage, pageSize);
        }
    }

    public void releaseListener() {
        if (lifecycleListener != null) {
            lifecycleListener.onRelease();
        }
    }

    public void loadClueCards(int page, int pageSize) {
        // Each call after the first shows the dialog before requesting.
        if (!firstLoad) {
            showProgress(false);
        }
        firstLoad = false;
        requestedPage = page;
        clueCardRequest.loadClueCardList(page, pageSize, new ClueCardListRequest.Callback() {
            @Override
            public void onSuccess(ClueCardListResponse response) {
                hideProgress();
                deliverResult(true, response, 0, null);
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
                hideProgress();
                deliverResult(false, null, errCode, errMsg);
            }
        });
    }

    /**
     * Both outcomes pass through here, so the list is only touched after the fragment's first
     * start and on the main thread.
     */
    private void deliverResult(final boolean success, final ClueCardListResponse response, final int code, final String msg) {
        Observable.create(new Observable.OnSubscribe<Object>() {
                   @Override
                   public void call(Subscriber<? super Object> last) {
                       // Waits until the fragment has started before delivering the result.
                       while (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
                       }
                       // Emits once and completes; the real work runs in onCompleted, so onNext
                       // and onError stay empty.
                       last.onNext(null);
                       last.onCompleted();
                   }
               }
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // A fragment that died while waiting gets no toast and no list update.
                        if (getFragment() != null && getFragment().isAlive()){
                            if (emptyView != null) {
                                emptyView.hideAllView();
                            }
                            if (!success || response == null || response.getClueCardList() == null) {
                                if (!success) {
                                    // A blank error message falls back to a fixed default text.
                                    String info = StringUtils.isEmpty(msg) ? "线索卡加载失败" : msg;
                                    ToastUtils.show(context, info);
                                } else {
                                    // A success without a card list clears the adapter.
                                    adapter.setList(null);
                                }
                            } else {
                                // Stops voice playback before the list is replaced.
                                if (lifecycleListener!=null){
                                    lifecycleListener.onRelease();
                                }
                                adapter.setList(response.getClueCardList());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object object) {
                    }
                });
    }


    public void showProgress(final boolean cancelable) {
        // The dialog is built once, so the cancelable flag only takes effect on the first call
        // that creates it.
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.setLoadingText("加载中，请稍候");
        }
        // Not shown for a dead fragment or when it is already visible.
        if (getFragment() != null && getFragment().isAlive())
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Any exception from dismiss is only logged.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                DebugLog.debug("ClueCardListDelegate", "zone dismissProgressDialog exception");
            }
        }
    }
}
