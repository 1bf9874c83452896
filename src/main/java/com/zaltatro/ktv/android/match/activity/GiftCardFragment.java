/*
 * Shows a paged grid of K cards for one judge player, loaded through KCardListProtocol. Page 0
 * asks for 14 cards and each later page asks for 15. onCreate reads the arguments and starts the
 * first request before any view exists, so onCardsResponse waits for the fragment's first start
 * before it touches the views. For the user's own cards, the first filled page gets placeholder
 * cards added and a popup helper attached. For other players, id-1 cards are removed from each
 * page. The page number advances only on success. isLoading blocks a new pull-up request while one
 * is in flight, and the back key goes to the popup helper first.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.KCard;
import com.zaltatro.dto.sing.match.KCardList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.match.model.MatchCounter;
import com.zaltatro.ktv.android.match.adapter.KCardAdapter;
import com.zaltatro.ktv.android.match.helper.KCardPopupHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.KCardListProtocol;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/***
 * 礼物卡片列表Fragment
 * 
 */
public class GiftCardFragment extends KtvSwipeBaseFragment {
	
	private KtvEmptyView emptyView;

	private KtvPTRGridListView pullToRefreshGridView;
	private KCardAdapter adapter;
	private KCardListProtocol cardListApi;
	/**
	 * Created lazily when the user's own first page is shown; it handles the back key before the
	 * fragment does.
	 */
	private KCardPopupHelper backKeyHelper;
	/**
	 * A zero value here makes readArguments finish the fragment.
	 */
	private int judgePlayerId;
	private int judgeSex;
	/**
	 * 查看的是否为当前用户自己的卡片
	 */
	private boolean isSelfPlayer = true;
	/**
	 * Set when a request starts and cleared when any response arrives; pull-up requests are
	 * skipped while it is true.
	 */
	private boolean isLoading = false;
	private View rootView;
	/**
	 * Zero-based page to request next; it advances only after a successful response, and page 0
	 * also selects the smaller size of 14.
	 */
	private int page = 0; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The original arguments are kept across re-creation, so they are always read here.
		readArguments(args);
		// This request can complete before onViewCreated, which is why responses are deferred in
		// onCardsResponse.
		requestCards();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dk, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void readArguments(Bundle arguments) {
		if (arguments != null) {
			if (arguments.containsKey("ktv_judge_player_id")) {
				// Without the key, the current user's own cards are shown.
				judgePlayerId = arguments.getInt("ktv_judge_player_id");
			} else {
				judgePlayerId = AccountManager.getUserId();
			}
			if (judgePlayerId == 0) {
				finish();
			} else {
				int currentPlayerId = AccountManager.getUserId();
				// isSelfPlayer stays true only when the judge is the current user and that id is
				// positive. With null arguments the field keeps its default of true while
				// judgePlayerId stays 0.
				if (judgePlayerId == currentPlayerId && currentPlayerId > 0) {

				} else {
					isSelfPlayer = false;
				}
				if (arguments.containsKey("ktv_judge_sex")) {
					judgeSex = arguments.getInt("ktv_judge_sex");
				}
			}
		}
	}

	@Override
	public void scrollToTop() {
		if (pullToRefreshGridView != null) {
			pullToRefreshGridView.getRefreshableView().setSelection(0);
		}
	}

	@Override
	public void onTabVisibilityChanged(boolean show) {
	}

	private void initViews(View view) {
		rootView = view;
		emptyView = (KtvEmptyView) view.findViewById(R.id.tm);
		pullToRefreshGridView = (KtvPTRGridListView) (Object) view
				.findViewById(R.id.tl);
		emptyView.showLoading();
		updateCountTitle(0);
		adapter = new KCardAdapter(context);
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		pullToRefreshGridView.setLoadMoreEnable(true);
		pullToRefreshGridView.setAdapterByDisPlayMode(adapter, 1);
		pullToRefreshGridView.getRefreshableView().setSelection(0);
		// Only pull-up does anything; it loads the next page.
		pullToRefreshGridView.setOnRefreshListener(new PullUpRefreshListener());
		
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// A retry asks for the same page again, because page was not advanced
							// by the failure.
							emptyView.showLoading();
							requestCards();
					}
				});

	}

	private void requestCards() {
		if (cardListApi == null) {
			cardListApi = new KCardListProtocol(context);
		}
		isLoading= true;
		// Page 0 asks for 14 cards and later pages ask for 15; handleCardList compares against the
		// same sizes.
		cardListApi.loadKCardList(page, page == 0 ? 14 : 15, judgePlayerId,
				new KCardListProtocol.KCardListListener() {

					@Override
					public void onSuccess(KCardList result) {
						onCardsResponse(result, true, 0, null, null);
					}

					@Override
					public void onFail(int errorCode, String errorMsg,
							ProtocolError errorObj) {
						onCardsResponse(null, false, errorCode, errorMsg, errorObj);
					}
				});

	}

	private void showEmptyError() {
		String errorMess = getString(R.string.zk);
		// A missing network connection replaces the default error text.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			errorMess = "似乎没有网络哦，请刷新重试！";
		}
		emptyView.setErrorMessage(errorMess);
		emptyView.showError();
	}

	private void showToastError() {
		String errorForTip = "数据加载失败，请刷新重试！";
		if (!NetworkUtils.isNetworkAvailable(context)) {
			errorForTip = "似乎没有网络哦，请刷新重试！";
		}
		ToastUtils.showToast(context,errorForTip);
	}

	private void onCardsResponse(final KCardList result, final boolean success,
			final int errorCode, final String errorMsg,
			final ProtocolError errorObj) {
		isLoading = false;
		// Once the fragment has started, the result is handled right away on the current thread.
		if(isFragmentFirstStartInvoked()){
			handleCardList(result, success);
		}else{
			// 等待 Fragment 首次启动完成后再在主线程处理结果
			Observable.create(new Observable.OnSubscribe<Object>() {
				@Override
				public void call(Subscriber<? super Object> subscriber) {
						// On a new thread this loops until the first start has happened, then
						// completes. onCompleted then runs handleCardList on the main thread,
						// after the views exist.
						while (true) {
							if (isFragmentFirstStartInvoked()) {
								break;
							}
						}
					
					subscriber.onNext(null);
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.newThread()).observeOn(
					AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
						@Override
						public void onCompleted() {
							handleCardList(result, success);
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onNext(Object t){
						}
					});
		}

	}

	private void handleCardList(KCardList result, boolean success) {
		if (success) {
			KCardList kCardList = result;
			// A null result or list is replaced with an empty one so the code below can iterate
			// and append safely.
			if (kCardList == null) {
				kCardList = new KCardList();
			}
			if (kCardList.getList() == null) {
				kCardList.setList(new ArrayList<KCard>());
			}
			List<KCard> kcardList = kCardList.getList();
			// Passes true when the page is shorter than the size requested, for example 9 cards on
			// page 1 against 15.
			pullToRefreshGridView.loadFinish(kCardList.getListSize() < (page == 0 ? 14 : 15));
			emptyView.hideAllView();
			// Another player with no cards at all gets the empty message instead of a grid.
			if (!(isSelfPlayer) && adapter.isEmpty() && kcardList.size() == 0) {
				emptyView.setEmptyMessage(context.getString(R.string.ni));
				emptyView.showEmpty();
			} else if (isSelfPlayer && adapter.isEmpty()) {
				boolean hasOpenFree = false;
				boolean hasOpenMedium = false;
				for (KCard kCard : kcardList) {
					if (kCard.getId() == 1 || kCard.getId() == 2) {
						if (kCard.getNum() > 0) {
							hasOpenFree = true;
						}
					}
					if (kCard.getId() == 3) {
						if (kCard.getNum() > 0) {
							hasOpenMedium = true;
						}
					}
				}
				// Placeholders are added to the list: id 2 when no id-1 or id-2 card is owned, id
				// 3 when none is owned, and id 0 every time. For example, id 1 with count 0 and id
				// 3 with count 2 adds id 2 and id 0.
				if (!hasOpenFree) {// 要么是1，要么是2，或者1，2都有
					KCard mKCard = new KCard();
					mKCard.setIsToOpen(1);
					mKCard.setId(2);
					mKCard.setName(context.getString(R.string.md));
					mKCard.setIsValid(1);
					kcardList.add(mKCard);
				}

				if (!hasOpenMedium) {// 排除3
					KCard mKCard = new KCard();
					mKCard.setIsToOpen(1);
					mKCard.setId(3);
					mKCard.setName(context.getString(R.string.la));
					mKCard.setIsValid(1);
					kcardList.add(mKCard);
				}

				// 增加默认卡片
				KCard gKCard = new KCard();
				gKCard.setId(0);
				gKCard.setIsToOpen(1);
				gKCard.setName(context.getString(R.string.no));
				gKCard.setIsValid(1);
				kcardList.add(gKCard);

				// Inside a JudgeKCardCenterFragment the popup is anchored on the parent's root
				// view; otherwise it uses this fragment's own root.
				if (getParentFragment() != null
						&& getParentFragment() instanceof JudgeKCardCenterFragment) {
					rootView = ((JudgeKCardCenterFragment) getParentFragment()).getRootView();
				}
				if (backKeyHelper == null) {
					backKeyHelper = new KCardPopupHelper(context,
							GiftCardFragment.this, rootView, false);
					addDelegate(backKeyHelper);
					adapter.setJudgeHelper(backKeyHelper);
				}
				int nTotalAmount = kCardList.getTotal();
				if (nTotalAmount > 0) {
				}
				// setList replaces the adapter's contents, while the other branch appends a page
				// with addData.
				adapter.setList(kcardList);
			} else {
				trimFreeCards(kCardList, kcardList);
				adapter.addData(kcardList);
			}
			pullToRefreshGridView.onRefreshComplete();
			pullToRefreshGridView.hiddenFootLoading();
			// The page number moves forward only here, after a successful response.
			page++;
		} else {
			handleLoadFailure();
		}
	}

	private void trimFreeCards(KCardList kCardList, List<KCard> kcardList) {
		// The user's own later pages pass through unchanged; for other players, id-1 cards are
		// removed from the page before it is appended.
		if (!isSelfPlayer) {
			List<KCard> cardList = new ArrayList<KCard>();
			for (KCard kCard : kcardList) {
				if (kCard.getId() == 1) {
					cardList.add(kCard);
				}
			}
			int nFreeAmount = 0;
			// 移除免费卡片
			if (cardList != null && cardList.size() > 0) {
				nFreeAmount = cardList.size();
				kcardList.removeAll(cardList);
				cardList.clear();
			}
			// The shown count is the total minus the id-1 cards removed from this page; for
			// example, a total of 20 with 3 removed gives 17.
			updateCountTitle(kCardList.getTotal() - nFreeAmount);
			adapter.setShowActions(isSelfPlayer);
			if (!(isSelfPlayer) && adapter.isEmpty() && kcardList.size() == 0) {
				emptyView.setEmptyMessage(context.getString(R.string.ni));
				emptyView.showEmpty();
			}
		}
	}

	/**
	 * The title is built from judgeSex: 1 picks one pronoun and any other value, including the
	 * default 0, picks the other. The user's own title has no pronoun, and a positive count is
	 * formatted into the title text.
	 */
	private void updateCountTitle(int nTotalAmount) {
		String sTitle = null;
		String sPronoun = "";// 代词
		if (nTotalAmount > 0) {
			if (judgeSex == 1) {
				sPronoun = "他的";
			} else {
				sPronoun = "她的";
			}
			sTitle = (isSelfPlayer ? "" : sPronoun)
					+ getActivity().getString(R.string.l6,
							nTotalAmount);
		} else {
			if (judgeSex == 1) {
				sPronoun = "他的";
			} else {
				sPronoun = "她的";
			}
			sTitle = (isSelfPlayer ? "" : sPronoun)
					+ context.getString(R.string.l5);
		}
	}

	private void handleLoadFailure() {
		// On failure, paging is left open and the page is not advanced. The empty view shows an
		// error if nothing is listed yet; otherwise a toast is shown.
		pullToRefreshGridView.loadFinish(false);
		pullToRefreshGridView.onRefreshComplete();
		pullToRefreshGridView.hiddenFootLoading();
		if (adapter != null && adapter.isEmpty()) {
			showEmptyError();
		} else {
			showToastError();
		}
	}

	private class PullUpRefreshListener implements
			PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Without a connection the footer is hidden and no request is sent.
			if (!NetworkUtils.isNetworkConnected(context)) {
				ToastUtils.showToast(context,"似乎没有网络哦");
				pullToRefreshGridView.hiddenFootLoading();
			} else {
				if(!isLoading){
					requestCards();
				}
			}
		}
	}

	public void onEventMainThread(MatchCounter event) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The popup helper gets the back key first; if it consumes it, the key goes no
			// further.
			if (backKeyHelper != null && backKeyHelper.handleBack(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
