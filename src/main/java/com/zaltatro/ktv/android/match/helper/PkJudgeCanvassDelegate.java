/*
 * Drives an animated overlay for judging one PK: it reads the pk and player ids from a Bundle,
 * finds its views in the root view and inflates four stacked card views, then loads the judge
 * items from the network. The front card shows the pk that belongs to these ids, and the other
 * three cards show queued items. A shuffle animation runs, and then the queued items are handed to
 * a JudgeLoadCallback two at a time. The flags judged, judgesLoaded and opusesExhausted, together
 * with the opusItems queue, decide whether the canvass is shown, whether back asks for
 * confirmation and whether another load goes to the network. Call readArguments (and so initViews)
 * with nonzero ids before loadJudges, because every later step uses the views found there.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.BitmapBlurHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesMainItemList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.TitleDelegate;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgesMainItemProtocol;
import com.zaltatro.ktv.android.protocol.contest.JudgesMainItemRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds one canvass session per set of arguments, and readArguments resets it; view work is done
 * on the main thread, and each delayed step checks isAlive before it touches views.
 */
public class PkJudgeCanvassDelegate extends BaseDelegate {
	private Activity activity;
	private View rootView;
	private RelativeLayout canvassLayout;
	private TextView titleView;
	private View friendContainer;
	private ImageView friendIcon;
	private View leftHeader;
	private View rightHeader;

	/**
	 * Checks only that the keys are present; a bundle whose pkId is 0 still passes, while
	 * initViews later does nothing for a zero id.
	 */
	public boolean hasJudgeArguments(Bundle bundle) {
		return (bundle != null && bundle.containsKey("playerId") && bundle.containsKey("pkId"));
	}

	/**
	 * Once takeNextOpuses has emptied the queue this stays false until readArguments resets the
	 * flag; before that it is true while the pk is still open to judging or queued items remain.
	 */
	public boolean needsCanvassDisplay() {
		if (opusesExhausted) {
			return false;
		}
		return canBeJudged() || hasOpuses();
	}

	/**
	 * judged is set by onFriendJudged, onItemChanged, a load that returns exactly one item, or the
	 * error codes 2221 and 2222.
	 */
	public boolean canBeJudged() {
		return pkId > 0 && !judged;
	}

	public boolean hasPlayerWithPk() {
		return pkId > 0 && playerId > 0;
	}

	/**
	 * Example with this.pkId 7 and this.playerId 3: matchesPk(7, 3) is true and matchesOtherPk(7,
	 * 5) is true; both are false for pk 8, and also whenever this.pkId is 0.
	 */
	public boolean matchesPk(int pkId, int playerId) {
		return this.pkId > 0 && this.pkId == pkId && playerId == this.playerId;
	}

	public boolean matchesOtherPk(int pkId, int playerId) {
		return this.pkId > 0 && this.pkId == pkId && playerId != this.playerId;
	}

	/**
	 * All four cards come from the same layout. Card 0 is the front card for the pk itself, and
	 * cards 1 to 3 show opusItems[0..2].
	 */
	private View cardView0;
	private View cardView1;
	private View cardView2;
	private View cardView3;
	/**
	 * Maps card index 0 to 3 to the child views looked up once in initViews; card 0 keeps extra
	 * entries because only bindPlayers reads them. After clearCanvass empties it, lookups return
	 * null and the callers skip their work.
	 */
	private Map<Integer, ViewHolder> cardHolders;

	/**
	 * onLoaded gets a null list with isInit true when the pk is already settled, that is a
	 * single-item result or error code 2221 or 2222; otherwise it gets a batch from takeNextOpuses
	 * with isInit false.
	 */
	public static interface JudgeLoadCallback {
		void onLoaded(JudgesMainItemList item, boolean isInit);

		void onLoadFailed(int code, String msg, ProtocolError error);
	}

	private JudgeMaskDelegate canvassListener;
	private JudgeLoadCallback loadCallback;

	/**
	 * Stays 0 when the arguments lack the key, and a zero id makes initViews skip all view
	 * lookups.
	 */
	private int playerId;
	private int pkId;
	private int canvassPlayerId;

	/**
	 * Set when takeNextOpuses leaves the queue empty, and cleared only by readArguments.
	 */
	private boolean opusesExhausted;
	/**
	 * handleBack asks for confirmation only after this is true, so a failed load lets back pass
	 * straight to the handler.
	 */
	private boolean judgesLoaded;
	private boolean judged;
	/**
	 * The loaded item whose pkId equals pkId. When a later list has no match, the previous value
	 * is kept.
	 */
	private JudgesMainItem selectedItem;
	/**
	 * Queue of server items not yet handed out; takeNextOpuses removes items from the front, and a
	 * response with a null list leaves the old queue in place.
	 */
	private List<JudgesMainItem> opusItems;
	/**
	 * Container handed to every callback and reused: its inner list is cleared and refilled on
	 * each batch, so a caller that kept an earlier result sees it change.
	 */
	private JudgesMainItemList judgesList;
	/**
	 * The last item of the latest server list; onItemChanged marks the pk judged when the UI
	 * reports this same object.
	 */
	private JudgesMainItem lastItem;

	/**
	 * Stays -1 until a load that returns items supplies a value.
	 */
	private int rndInsertCardIndex = -1;

	ImageView leftAvatar;
	ImageView rightAvatar;
	ImageView topAvatar;

	private View placeholderLeft;
	private TextView nameLeft;

	private View placeholderRight;
	private TextView nameRight;
	private TextView hiddenTitle;

	private View contentView;

	public int getRndInsertCardIndex() {
		return rndInsertCardIndex;
	}

	public int getCanvassPlayerId() {
		return canvassPlayerId;
	}

	public void setCanvassListener(JudgeMaskDelegate delegate) {
		canvassListener = delegate;
	}

	public void setLoadCallback(JudgeLoadCallback loadCallback) {
		this.loadCallback = loadCallback;
	}

	/**
	 * Binds views right away through readArguments, so rootView must already contain the overlay's
	 * views.
	 */
	public PkJudgeCanvassDelegate(Activity activity, KtvBaseFragment fragment, final Bundle args, View rootView) {
		super(fragment);
		this.activity = activity;
		this.rootView = rootView;
		readArguments(args);
	}

	/**
	 * A missing key leaves the previous id in place, so a second call with a partial bundle mixes
	 * old and new ids. opusItems is not reset here, but hasOpuses stays false until judgesList is
	 * rebuilt.
	 */
	public void readArguments(Bundle args) {
		if (args != null && args.containsKey("playerId")) {
			playerId = args.getInt("playerId");
		}
		if (args != null && args.containsKey("pkId")) {
			pkId = args.getInt("pkId");
		}
		if (args != null && args.containsKey("canvassPlayerId")) {
			canvassPlayerId = args.getInt("canvassPlayerId");
		}
		// The statistics event fires only when both ids are positive.
		if (pkId > 0 && playerId > 0) {
			KtvStatistics.onEvent(activity, "ktv_pk_judge_share");
		}
		this.opusesExhausted = false;
		this.judgesLoaded = false;
		this.judged = false;
		judgesList = null;

		initViews();
	}

	public void initViews() {
		// With either id 0 every view field stays null, and the other view methods assume this
		// early return did not happen.
		if (playerId == 0 || pkId == 0) {
			return;
		}
		canvassLayout = (RelativeLayout) rootView.findViewById(R.id.a67);
		titleView = (TextView) rootView.findViewById(R.id.a68);
		leftHeader = rootView.findViewById(R.id.g3);
		rightHeader = rootView.findViewById(R.id.g1);
		friendContainer = rootView.findViewById(R.id.g8);
		friendIcon = (ImageView) rootView.findViewById(R.id.g9);
		// Undoes the slide and fade left by animateTitleOut, so a second session starts with the
		// title in place.
		titleView.setTranslationY(0);
		titleView.setAlpha(1);
		titleView.setVisibility(View.GONE);
		// Inflated without a parent; bindOpuses or the single-item path adds them to canvassLayout
		// in drawing order.
		cardView0 = LayoutInflater.from(activity).inflate(R.layout.fp, null);
		cardView1 = LayoutInflater.from(activity).inflate(R.layout.fp, null);
		cardView2 = LayoutInflater.from(activity).inflate(R.layout.fp, null);
		cardView3 = LayoutInflater.from(activity).inflate(R.layout.fp, null);
		cardHolders = new HashMap<Integer, ViewHolder>();
		{
			// Only card 0 gets the avatar, name and layout entries, because bindPlayers fills in
			// names and avatars only on the front card.
			ViewHolder holder = new ViewHolder();
			holder.put(R.id.a73, cardView0.findViewById(R.id.a73));
			holder.put(R.id.a6p, cardView0.findViewById(R.id.a6p));
			holder.put(R.id.a6z, cardView0.findViewById(R.id.a6z));
			holder.put(R.id.a6k, cardView0.findViewById(R.id.a6k));
			holder.put(R.id.a6l, cardView0.findViewById(R.id.a6l));
			holder.put(R.id.a6o, cardView0.findViewById(R.id.a6o));
			holder.put(R.id.a6u, cardView0.findViewById(R.id.a6u));
			holder.put(R.id.a6v, cardView0.findViewById(R.id.a6v));
			holder.put(R.id.a6y, cardView0.findViewById(R.id.a6y));
			holder.put(R.id.a74, cardView0.findViewById(R.id.a74));
			cardHolders.put(0, holder);

		}
		{
			ViewHolder holder = new ViewHolder();
			holder.put(R.id.a73, cardView1.findViewById(R.id.a73));
			holder.put(R.id.a6p, cardView1.findViewById(R.id.a6p));
			holder.put(R.id.a6z, cardView1.findViewById(R.id.a6z));
			holder.put(R.id.a74, cardView1.findViewById(R.id.a74));
			cardHolders.put(1, holder);
		}
		{
			ViewHolder holder = new ViewHolder();
			holder.put(R.id.a73, cardView2.findViewById(R.id.a73));
			holder.put(R.id.a6p, cardView2.findViewById(R.id.a6p));
			holder.put(R.id.a6z, cardView2.findViewById(R.id.a6z));
			holder.put(R.id.a74, cardView2.findViewById(R.id.a74));
			cardHolders.put(2, holder);
		}
		{
			ViewHolder holder = new ViewHolder();
			holder.put(R.id.a73, cardView3.findViewById(R.id.a73));
			holder.put(R.id.a6p, cardView3.findViewById(R.id.a6p));
			holder.put(R.id.a6z, cardView3.findViewById(R.id.a6z));
			holder.put(R.id.a74, cardView3.findViewById(R.id.a74));
			cardHolders.put(3, holder);
		}
		contentView = rootView.findViewById(R.id.fp);
		hiddenTitle = (TextView) rootView.findViewById(R.id.g4);
		hiddenTitle.setVisibility(View.GONE);

		// These lookups search rootView itself, not the cards, so they find the root's own views
		// with these ids.
		leftAvatar = (ImageView) rootView.findViewById(R.id.a73);
		rightAvatar = (ImageView) rootView.findViewById(R.id.a6p);
		topAvatar = (ImageView) rootView.findViewById(R.id.a6z);
		placeholderLeft = rootView.findViewById(R.id.a6k);
		nameLeft = (TextView) rootView.findViewById(R.id.a6o);
		placeholderRight = rootView.findViewById(R.id.a6u);
		nameRight = (TextView) rootView.findViewById(R.id.a6y);

		// Names are empty and avatars hidden, with placeholders showing, until showJudgeView swaps
		// them.
		nameRight.setText("");
		nameLeft.setText("");
		rightAvatar.setVisibility(View.INVISIBLE);
		topAvatar.setVisibility(View.INVISIBLE);
		placeholderLeft.setVisibility(View.VISIBLE);
		placeholderRight.setVisibility(View.VISIBLE);
	}

	private void showTitle() {
		titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * After 1 s the title slides down 100 dp and fades out over 200 ms, and at the end the canvass
	 * is torn down. isAlive is checked both when the delayed task runs and when the animation
	 * ends, because the delegate can be destroyed in between.
	 */
	private void animateTitleOut() {
		if (pkId == 0)
			return;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!PkJudgeCanvassDelegate.this.isAlive || titleView == null) {
					return;
				}
				titleView
						.animate()
						.setDuration(200)
						.setInterpolator(new AccelerateInterpolator())
						.translationY(NetworkUtils2.dip2px(activity, 100.0f)).alpha(0)
						.setListener(new AnimatorListenerAdapter() {
							public void onAnimationEnd(Animator animation) {
								if (!PkJudgeCanvassDelegate.this.isAlive) {
									return;
								}
								// The ViewPropertyAnimator keeps its listener for later
								// animations, so it is cleared here to stop a later title
								// animation from calling clearCanvass again.
								titleView.animate().setListener(null);
								clearCanvass();
							}
						});

			}
		}, 1000);

	}

	/**
	 * Takes the overlay out of its placeholder state set by initViews.
	 */
	private void showJudgeView() {
		rightAvatar.setVisibility(View.VISIBLE);
		topAvatar.setVisibility(View.VISIBLE);
		placeholderLeft.setVisibility(View.GONE);
		placeholderRight.setVisibility(View.GONE);
	}

	public void onFriendJudged(int pkId, int playerId, int status) {
		// Ignored once the pk is judged or when the event is for another pk; otherwise any
		// player's judgement, ours or the opponent's, closes judging.
		if (!canBeJudged() || pkId != this.pkId) {
			return;
		}
		judged = true;
		if (this.playerId == playerId) {
			friendContainer.setVisibility(View.VISIBLE);
			// Only status 1 changes the icon image; for any other status the icon keeps its
			// current image.
			if (status == 1) {
				friendIcon.setImageResource(R.drawable.s9);
			}
			friendIcon.setVisibility(View.VISIBLE);
			KtvStatistics.onEvent(activity, "ktv_pk_judge_friend");
			// The friend badge hides itself after 3 s.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isAlive) {
						return;
					}
					friendContainer.setVisibility(View.GONE);
					friendIcon.setVisibility(View.GONE);
				}
			}, 3000);
		} else {
			// The opponent judged: the event is logged with value "2" and a toast is shown instead
			// of the badge.
			KtvStatistics.onEventWithValue(activity, "ktv_pk_judge_friend", "2");
			ToastUtils.show(activity, R.string.w0);
		}
	}

	/**
	 * Picks selectedItem from the list and fills card 0 with it. The player whose id equals
	 * playerId goes on the left: if player1 is ours, player1 is on the left; otherwise the pair is
	 * swapped. If either player is null, names and avatars are left unchanged.
	 */
	private void bindPlayers(JudgesMainItemList item, final boolean animated) {
		List<JudgesMainItem> players = item.getOpusPKList();
		if (players != null) {
			// Searches from the end, so when several items share the pk the last one wins.
			for (int i = players.size() - 1; i >= 0; i--) {
				JudgesMainItem gradePk = players.get(i);
				if (gradePk != null && gradePk.getPkId() == pkId) {
					selectedItem = gradePk;
					break;
				}
			}
		}

		{
			ViewHolder cardHolder = cardHolders.get(0);
			// Without a holder, which happens after clearCanvass, or without a matching item, only
			// the title is animated away.
			if (cardHolder == null || selectedItem == null) {
				animateTitleOut();
				return;
			}
			final ImageView headLeftMask = cardHolder.get(R.id.a6p);
			final ImageView headRightMask = cardHolder.get(R.id.a6z);
			final RelativeLayout leftLayout = cardHolder.get(R.id.a6k);
			final RelativeLayout rightLayout = cardHolder.get(R.id.a6u);
			final ImageView headLeft = cardHolder.get(R.id.a6l);
			final ImageView headRight = cardHolder.get(R.id.a6v);
			final TextView headNameLeft = cardHolder.get(R.id.a6o);
			final TextView headNameRight = cardHolder.get(R.id.a6y);
			final ImageView cardBg = cardHolder.get(R.id.a73);
			View cardMask = cardHolder.get(R.id.a74);
			// The mask view's tag carries the item so that swapHeadMasks can find which item is on
			// the top card.
			cardMask.setTag(selectedItem);
			PlayerBase player1 = selectedItem.getPlayerBase1();
			PlayerBase player2 = selectedItem.getPlayerBase2();
			String url = ImageUrlUtils.getFullUrl(selectedItem.getHeadMask1());
			String url2 = ImageUrlUtils.getFullUrl(selectedItem.getHeadMask2());
			if (!StringUtils.isEmpty(url))
				Glide.with(activity)
						.load(url).into(headLeftMask);
			if (!StringUtils.isEmpty(url2))
				Glide.with(activity)
						.load(url2).into(headRightMask);
			// The masks start transparent and fade in during the delayed animation below.
			headLeftMask.setAlpha(0.0f);
			headRightMask.setAlpha(0.0f);
			cardBg.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			if (player1 != null && player2 != null && player1.getPlayerId() == playerId) {
				headNameLeft.setText(player1.getNickname());
				headNameRight.setText(player2.getNickname());

				String url3 = player1.getHeadImg();
				if (!StringUtils.isEmpty(url3)) {
					url3 = ImageUrlUtils.getFullUrl(url3);
					Glide.with(activity)
							.load(url3).placeholder(2130838930)
							.transform(new GlideCircleTransform(activity)).into(headLeft);
				}
				String url4 = player2.getHeadImg();
				if (!StringUtils.isEmpty(url4)) {
					url4 = ImageUrlUtils.getFullUrl(url4);
					Glide.with(activity)
							.load(url4).placeholder(2130838930)
							.transform(new GlideCircleTransform(activity)).into(headRight);
				}

			} else if (player1 != null && player2 != null) {
				headNameLeft.setText(player2.getNickname());
				headNameRight.setText(player1.getNickname());

				String url3 = player2.getHeadImg();
				if (!StringUtils.isEmpty(url3)) {
					url3 = ImageUrlUtils.getFullUrl(url3);
					Glide.with(activity)
							.load(url3).placeholder(2130838930)
							.transform(new GlideCircleTransform(activity)).into(headLeft);
				}
				String url4 = player1.getHeadImg();
				if (!StringUtils.isEmpty(url4)) {
					url4 = ImageUrlUtils.getFullUrl(url4);
					Glide.with(activity)
							.load(url4).placeholder(2130838930)
							.transform(new GlideCircleTransform(activity)).into(headRight);
				}
			}

			// After 1 s each mask jumps 100 dp up in a zero-length animation, and its end listener
			// drops it back to 0 while fading it in over 800 ms; the right mask starts 100 ms
			// later. Each listener is cleared first because the view's single animator would
			// otherwise run it again for the chained animation.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isAlive) {
						return;
					}
					final AccelerateInterpolator accInter = new AccelerateInterpolator();
					int offsetY = NetworkUtils2.dip2px(activity, 100.0f);
					headLeftMask
							.animate()
							.translationY(-offsetY)
							.setDuration(0)
							.setListener(
									new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(
												Animator arg0) {
											headLeftMask
													.animate()
													.setListener(null);
											headLeftMask
													.animate()
													.translationY(0)
													.alpha(1)
													.setDuration(800)
													.setInterpolator(
															accInter)
													.setListener(
															new AnimatorListenerAdapter() {
																@Override
																public void onAnimationEnd(
																		Animator arg0) {
																	headLeftMask
																			.animate()
																			.setListener(null);
																	
																	// Once the left mask has landed, the avatar layout
																	// under it is hidden with alpha, keeping its space
																	// in the layout.
																	leftLayout
																			.setAlpha(0);
																	
																}
															});
										}
									});
					headRightMask
							.animate()
							.translationY(-offsetY)
							.setDuration(0)
							.setListener(
									new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(
												Animator arg0) {
											headRightMask
													.animate()
													.setListener(null);
											headRightMask
													.animate()
													.translationY(0)
													.alpha(1)
													.setDuration(800)
													.setInterpolator(
															accInter)
													.setStartDelay(100)
													.setListener(
															new AnimatorListenerAdapter() {
																@Override
																public void onAnimationEnd(
																		Animator arg0) {
																	headRightMask
																			.animate()
																			.setListener(null);
																	// The right mask's landing, the later of the two,
																	// decides the next step: the title leaves if the pk
																	// is already judged, and the shuffle runs only when
																	// called with animated true from bindOpuses. The
																	// single-item path passes false.
																	rightLayout
																			.setAlpha(0);
																	if (judged) {
																		animateTitleOut();
																	}
																	if (animated) {
																		startCanvassAnimation();
																	}
																}
															});
										}
									});
				}
			}, 1000);
		}
	}

	/**
	 * If a queue is already in place the next batch is returned at once, without a network
	 * request; otherwise loadSequence and pkId go to the request. The callback passed here also
	 * replaces the stored one.
	 */
	public void loadJudges(int loadSequence, final JudgeLoadCallback loadCallback) {
		this.loadCallback = loadCallback;

		if (hasOpuses()) {
			if (loadCallback != null) {
				loadCallback.onLoaded(takeNextOpuses(), false);
			}
			return;
		}

		JudgesMainItemRequest loader = new JudgesMainItemRequest(activity);
		loader.loadJudgesMainItems(loadSequence, pkId,
				new JudgesMainItemProtocol.JudgesMainItemListener() {

					@Override
					public void onSuccess(final JudgesMainItemList item) {
						judgesLoaded = true;
						if (item != null) {
							opusItems = item.getOpusPKList();
						}
						// Computed after the null check, so a null response still counts the queue
						// left from an earlier load.
						final boolean hasOpuses = (opusItems != null && opusItems.size() > 0);
						// Exactly one item means the pk is settled: it is marked judged and card 0
						// is shown alone. Nothing happens when there is no callback. Either way
						// the method returns before rndInsertCardIndex and the listener are
						// updated.
						if (item != null && opusItems != null && opusItems.size() == 1) {
							if (loadCallback != null) {
								judged = true;
								// waits off the main thread until the fragment has started
								Observable.create(new Observable.OnSubscribe<Object>() {
									@Override
									public void call(Subscriber<? super Object> subscriber) {
										// The empty loop body re-checks on the new thread until
										// the fragment reports its first start or becomes null;
										// the view work then runs in onCompleted on the main
										// thread.
										while (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
										}
										subscriber.onNext(null);
										subscriber.onCompleted();
									}
								}).subscribeOn(Schedulers.newThread())
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe(new Subscriber<Object>() {
											@Override
											public void onCompleted() {
												canvassLayout.setVisibility(View.VISIBLE);
												canvassLayout.addView(cardView0);
												titleView.setText(R.string.w1);
												bindPlayers(item, false);
												showTitle();
												showJudgeView();
												loadCallback.onLoaded(null, true);
											}

											@Override
											public void onError(Throwable throwable) {

											}

											@Override
											public void onNext(Object o) {

											}
										});

							}
							return;
						}
						if (hasOpuses && item != null) {
							rndInsertCardIndex = item.getRndInsertCardIndex();
						}
						if (hasOpuses && canvassListener != null) {
							// Example: with 3 items lastIndex is 2, so lastItem is the third item.
							int lastIndex = opusItems.size() - 1;
							if (lastIndex < opusItems.size()) {
								lastItem = opusItems.get(lastIndex);
							}

							// Passes the opusItems list object itself, the same one that
							// takeNextOpuses later shrinks.
							canvassListener.bindItem(opusItems);
						}
						final boolean hasCards = hasOpuses;
						Observable.create(new Observable.OnSubscribe<Object>() {
									@Override
									public void call(Subscriber<? super Object> subscriber) {
										while (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
										}
										subscriber.onNext(null);
										subscriber.onCompleted();
									}
								}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
									@Override
									public void onCompleted() {
										// With no items nothing is shown and the callback gets an
										// empty batch. If opusItems is an empty list, that call
										// also sets opusesExhausted; if opusItems is null, the
										// flag stays false.
										if (hasCards) {
											canvassLayout.setVisibility(View.VISIBLE);
											bindOpuses(item);
											blurCanvassAndShow();
											showTitle();
											showJudgeView();
										} else if (loadCallback != null) {
											loadCallback.onLoaded(takeNextOpuses(), false);
										}
									}

									@Override
									public void onError(Throwable throwable) {

									}

									@Override
									public void onNext(Object o) {

									}
								});
					}

					@Override
					public void onFail(int errCode, String msg, ProtocolError pe) {
						// Both codes are treated as a settled pk: loaded and judged are set, the
						// server message is shown as a toast when it is not empty, and the
						// callback gets onLoaded(null, true) once the fragment has started.
						if (errCode == 2221 || errCode == 2222) {
							judgesLoaded = true;
							judged = true;
							if (!StringUtils.isEmpty(msg)) {
								ToastUtils.show(activity, msg);
							}
							Observable.create(new Observable.OnSubscribe<Object>() {
										@Override
										public void call(Subscriber<? super Object> subscriber) {
											while (getFragment() != null && !getFragment().isFragmentFirstStartInvoked()) {
											}
											subscriber.onNext(null);
											subscriber.onCompleted();
										}
									}).subscribeOn(Schedulers.newThread())
									.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
										@Override
										public void onCompleted() {
											loadCallback.onLoaded(null, true);
											showJudgeView();
										}

										@Override
										public void onError(Throwable throwable) {

										}

										@Override
										public void onNext(Object o) {

										}
									});
						} else {
							// Any other error goes to the callback, and the flags stay unchanged.
							if (loadCallback != null) {
								loadCallback.onLoadFailed(errCode, msg, pe);
							}
						}
					}
				});
	}

	/**
	 * Cards are added back to front, and RelativeLayout draws later children on top, so card 0
	 * ends up in front. With n items: n ≥ 3 adds cards 3, 2, 1 and 0; n = 2 adds cards 2, 1 and 0;
	 * n = 1 adds cards 1 and 0. Card k+1 shows opusItems[k].
	 */
	private void bindOpuses(final JudgesMainItemList item) {
		boolean hasCard2 = (opusItems != null && opusItems.size() > 2);
		boolean hasCard1 = (opusItems != null && opusItems.size() > 1);
		boolean hasCard0 = (opusItems != null && opusItems.size() > 0);
		if (hasCard2) {
			canvassLayout.addView(cardView3);
		}
		if (hasCard1) {
			canvassLayout.addView(cardView2);
		}
		if (hasCard0) {
			canvassLayout.addView(cardView1);
		}
		canvassLayout.addView(cardView0);
		bindPlayers(item, true);

		if (hasCard0) {
			JudgesMainItem opus = opusItems.get(0);
			ViewHolder cardHolder = cardHolders.get(1);
			// A missing holder ends the method, so the later cards are not bound either.
			if (cardHolder == null) {
				return;
			}
			final ImageView headLeftMask = cardHolder.get(R.id.a6p);
			final ImageView headRightMask = cardHolder.get(R.id.a6z);
			final ImageView cardBg = cardHolder.get(R.id.a73);
			View cardMask = cardHolder.get(R.id.a74);

			cardMask.setTag(opus);

			String url = ImageUrlUtils.getFullUrl(opus.getHeadMask1());
			String url2 = ImageUrlUtils.getFullUrl(opus.getHeadMask2());

			if (!StringUtils.isEmpty(url)) {
				Glide.with(activity)
						.load(url).into(headLeftMask);
			}
			if (!StringUtils.isEmpty(url2)) {
				Glide.with(activity)
						.load(url2).into(headRightMask);
			}

			cardBg.setVisibility(View.VISIBLE);
		}
		if (hasCard1) {
			JudgesMainItem opus = opusItems.get(1);
			ViewHolder cardHolder = cardHolders.get(2);

			final ImageView cardBg = cardHolder.get(R.id.a73);
			final ImageView headLeftMask = cardHolder.get(R.id.a6p);
			final ImageView headRightMask = cardHolder.get(R.id.a6z);
			View cardMask = cardHolder.get(R.id.a74);

			cardMask.setTag(opus);

			String url = ImageUrlUtils.getFullUrl(opus.getHeadMask1());
			String url2 = ImageUrlUtils.getFullUrl(opus.getHeadMask2());

			if (!StringUtils.isEmpty(url)) {
				Glide.with(activity)
						.load(url).into(headLeftMask);
			}
			if (!StringUtils.isEmpty(url2)) {
				Glide.with(activity)
						.load(url2)
						.into(headRightMask);
			}

			cardBg.setVisibility(View.VISIBLE);
		}
		if (hasCard2) {
			JudgesMainItem opus = opusItems.get(2);
			ViewHolder holder = cardHolders.get(3);
			final ImageView cardBg = holder.get(R.id.a73);
			final ImageView headLeftMask = holder.get(R.id.a6p);
			final ImageView headRightMask = holder.get(R.id.a6z);
			View cardMask = holder.get(R.id.a74);

			cardMask.setTag(opus);

			String url = ImageUrlUtils.getFullUrl(opus.getHeadMask1());
			String url2 = ImageUrlUtils.getFullUrl(opus.getHeadMask2());

			if (!StringUtils.isEmpty(url)) {
				Glide.with(activity)
						.load(url).into(headLeftMask);
			}
			if (!StringUtils.isEmpty(url2)) {
				Glide.with(activity)
						.load(url2)
						.into(headRightMask);
			}

			cardBg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Waits 500 ms so the cards have a size, then on an io thread draws each card into a smaller
	 * bitmap and blurs it with radius 5. On the main thread each result goes into the card's
	 * R.id.a74 image. Card 0 uses width/12, for example 720 → 60 px; cards 1 to 3 divide by 12
	 * again, 60 → 5 px.
	 */
	private void blurCanvassAndShow() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isAlive) {
					return;
				}
				Observable.create(new Observable.OnSubscribe<Bitmap[]>() {
					@Override
					public void call(Subscriber<? super Bitmap[]> subscriber) {
						Bitmap[] blurImages = new Bitmap[4];
						try {
							int scale = 12;
							int w = cardView0.getWidth() / scale;
							int h = cardView0.getHeight() / scale;
							// A width or height that ends up 0 makes createBitmap throw; the catch
							// below then nulls the whole array, and no card gets a blurred image.
							Bitmap originImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
							originImage.setDensity(activity.getResources().getDisplayMetrics().densityDpi);
							Canvas canvas = new Canvas(originImage);
							cardView0.draw(canvas);
							Bitmap blurImage = BitmapBlurHelper.blur(activity, originImage, 5);
							if (blurImage != null) {
								blurImages[0] = blurImage;
							}

							w /= scale;
							h /= scale;
							originImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
							originImage.setDensity(activity.getResources().getDisplayMetrics().densityDpi);
							canvas = new Canvas(originImage);
							cardView1.draw(canvas);
							blurImage = BitmapBlurHelper.blur(activity, originImage, 5);
							if (blurImage != null) {
								blurImages[1] = blurImage;
							}

							originImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
							originImage.setDensity(activity.getResources().getDisplayMetrics().densityDpi);
							canvas = new Canvas(originImage);
							cardView2.draw(canvas);
							blurImage = BitmapBlurHelper.blur(activity, originImage, 5);
							if (blurImage != null) {
								blurImages[2] = blurImage;
							}

							originImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
							originImage.setDensity(activity.getResources().getDisplayMetrics().densityDpi);
							canvas = new Canvas(originImage);
							cardView3.draw(canvas);
							blurImage = BitmapBlurHelper.blur(activity, originImage, 5);
							if (blurImage != null) {
								blurImages[3] = blurImage;
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							blurImages = null;
						} catch (Exception e) {
							e.printStackTrace();
							blurImages = null;
						}
						subscriber.onNext(blurImages);
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap[]>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable throwable) {

					}

					@Override
					public void onNext(Bitmap[] blurImages) {
						if (blurImages == null || blurImages.length < 4) {
							return;
						}
						ViewHolder holder = cardHolders.get(0);
						if (holder != null && blurImages[0] != null) {
							ImageView iv = holder.get(R.id.a74);
							iv.setImageBitmap(blurImages[0]);
						}
						holder = cardHolders.get(1);
						if (holder != null && blurImages[1] != null) {
							ImageView iv = holder.get(R.id.a74);
							iv.setImageBitmap(blurImages[1]);
						}
						holder = cardHolders.get(2);
						if (holder != null && blurImages[2] != null) {
							ImageView iv = holder.get(R.id.a74);
							iv.setImageBitmap(blurImages[2]);
						}
						holder = cardHolders.get(3);
						if (holder != null && blurImages[3] != null) {
							ImageView iv = holder.get(R.id.a74);
							iv.setImageBitmap(blurImages[3]);
						}
					}
				});
			}
		}, 500);
	}

	/**
	 * Moves up to two items from the front of opusItems into the shared judgesList. Example with
	 * [a, b, c]: the first call returns [a, b] and leaves [c]; the second returns [c] and sets
	 * opusesExhausted. With a null queue it returns an empty batch and leaves the flag unchanged.
	 */
	private JudgesMainItemList takeNextOpuses() {
		if (judgesList == null) {
			judgesList = new JudgesMainItemList();
		}
		List<JudgesMainItem> newList = judgesList.getOpusPKList();
		if (newList == null) {
			newList = new ArrayList<JudgesMainItem>();
			judgesList.setOpusPKList(newList);
		}
		newList.clear();
		if (opusItems != null) {
			if (opusItems.size() > 0) {
				newList.add(opusItems.get(0));
				opusItems.remove(0);
			}
			if (opusItems.size() > 0) {
				newList.add(opusItems.get(0));
				opusItems.remove(0);
			}
			if (opusItems.size() == 0) {
				opusesExhausted = true;
			}
		}
		return judgesList;
	}

	/**
	 * While our own pk is loaded and not yet judged, back shows a confirm dialog: the first button
	 * only dismisses it, logging value "2", and the second finishes the fragment. Otherwise back
	 * is passed to the weakly held handler, and the result is false when there is none or it has
	 * been collected.
	 */
	private boolean handleBack() {
		boolean handled;
		if (playerId > 0 && !judged && judgesLoaded) {
			KtvDialogs.showConfirmDialog(
					activity,
					activity.getString(R.string.vx),
					activity.getString(R.string.vw),
					new DialogInterface.OnClickListener() {
	
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							KtvStatistics.onEventWithValue(activity,
									"ktv_pk_judge_close", "2");
							arg0.dismiss();
						}
					}, activity.getString(R.string.g7),
					new DialogInterface.OnClickListener() {
	
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							KtvStatistics.onEvent(activity,
									"ktv_pk_judge_close");
							if (getFragment() != null)
								getFragment().finish();
						}
					});
			handled = true;
		} else {
			handled = backHandler != null
					&& backHandler.get() != null
					&& backHandler.get().handleBack();
		}
		return handled;
	}

	/**
	 * The key code and event are not read; every call goes to handleBack.
	 */
	public boolean onKeyBack(int keyCode, KeyEvent event) {
		return handleBack();
	}	

	/**
	 * Six 200 ms animators, each repeated 5 times in reverse (6 passes, about 1.2 s), start after
	 * a 1 s delay. translateX is half of card 0's width; with a width of 600 it is 300, so card 1
	 * moves to 300, card 2 to -260, card 0 to 280, card 3 to -320 and the headers to ±300.
	 */
	private void startCanvassAnimation() {

		contentView.setAlpha(0);
		int translateX = cardView0.getWidth() / 2;
		float card0Gap = 20.0f;
		final float c0tx1 = translateX - card0Gap;
		final float c0tx2 = translateX + card0Gap;
		final float shuffleOffset = translateX;
		List<Animator> animList = new ArrayList<Animator>();

		ObjectAnimator anim;

		// A single value animates from the card's current translationX to translateX.
		anim = ObjectAnimator.ofFloat(cardView1, "translationX", translateX);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(200);
		anim.setRepeatCount(5);
		anim.setRepeatMode(ObjectAnimator.REVERSE);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				if (arg0.getAnimatedValue() instanceof Float) {
					// The fraction rises and falls on alternate passes. The front card changes
					// once as it passes 0.95, and the flag re-arms only when it drops to 0.4, so
					// the three outward passes allow at most three changes.
					if (arg0.getAnimatedFraction() >= 0.95f && !flipping) {
						flipping = true;
						bringRandomCardToFront(arg0.getAnimatedFraction(), shuffleOffset, shuffleOffset);
					} else if (flipping && arg0.getAnimatedFraction() <= 0.4f) {
						flipping = false;
					}
				}
				updateCardAlpha(arg0, 1);
			}
		});
		animList.add(anim);

		anim = ObjectAnimator.ofFloat(cardView2, "translationX", 0, -(translateX - 40));
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(200);
		anim.setRepeatCount(5);
		anim.setRepeatMode(ObjectAnimator.REVERSE);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				updateCardAlpha(arg0, 2);
			}
		});
		animList.add(anim);

		anim = ObjectAnimator.ofFloat(cardView0, "translationX", 0, c0tx1);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(200);
		anim.setRepeatCount(5);
		anim.setRepeatMode(ObjectAnimator.REVERSE);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				updateCardAlpha(arg0, 0);
			}
		});
		animList.add(anim);

		anim = ObjectAnimator.ofFloat(cardView3, "translationX", 0, -c0tx2);
		anim.setDuration(200);
		anim.setRepeatCount(5);
		anim.setRepeatMode(ObjectAnimator.REVERSE);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				updateCardAlpha(arg0, 3);
			}
		});
		animList.add(anim);

		anim = ObjectAnimator.ofFloat(rightHeader, "translationX", 0, translateX);
		anim.setDuration(200);
		anim.setRepeatCount(5);
		anim.setRepeatMode(ObjectAnimator.REVERSE);
		animList.add(anim);

		anim = ObjectAnimator.ofFloat(leftHeader, "translationX", 0, -translateX);
		anim.setDuration(200);
		anim.setRepeatCount(5);
		anim.setRepeatMode(ObjectAnimator.REVERSE);
		animList.add(anim);

		// The set's interpolator is applied to every child animator when the set starts, so cards
		// 0 to 3 and both headers all move linearly.
		AnimatorSet set = new AnimatorSet();
		set.setInterpolator(new LinearInterpolator());

		set.playTogether(animList);

		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Runs before takeNextOpuses, so the first queued item takes on the head masks of
				// whichever card the shuffle left on top.
				swapHeadMasks();
				contentView.setAlpha(1);
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isAlive) {
							return;
						}
						// After 100 ms the next batch goes to the callback, every translation is
						// reset to 0, and the title leaves, which in turn clears the canvass.
						if (loadCallback != null) {
							loadCallback.onLoaded(takeNextOpuses(), false);
						}
						rightHeader.setTranslationX(0);
						leftHeader.setTranslationX(0);
						cardView0.setTranslationX(0);
						cardView1.setTranslationX(0);
						cardView2.setTranslationX(0);
						cardView3.setTranslationX(0);

						animateTitleOut();

					}
				}, 100);

			}
		});

		if (!set.isRunning()) {
			set.setStartDelay(1000);
			set.start();
		}

	}

	private Random random;

	/**
	 * Stops one outward pass of the shuffle from swapping the front card more than once.
	 */
	private boolean flipping = false;

	private void bringRandomCardToFront(float percent, float c0tx1, float c0tx2) {
		// The only caller passes the same value twice, so this check always passes there.
		if (c0tx1 == c0tx2) {
			if (random == null) {
				random = new Random();
			}

			int cardCount = canvassLayout.getChildCount();
			// The choice is limited by the number of children in canvassLayout, falling back to 2
			// when there are none. The tags on the card roots mark the current front card with 1,
			// apart from the item tags on their mask children.
			int index = random.nextInt(cardCount <= 0 ? 2 : cardCount);
			if (cardView0.getTag() == null) {
				cardView0.setTag(1);
			}
			if (cardView1.getTag() == null) {
				cardView1.setTag(0);
			}
			if (cardView2.getTag() == null) {
				cardView2.setTag(0);
			}
			if (cardView3.getTag() == null) {
				cardView3.setTag(0);
			}

			int tag0 = StringUtils.parseInt(cardView0.getTag().toString(), 0);
			int tag1 = StringUtils.parseInt(cardView1.getTag().toString(), 0);
			int tag2 = StringUtils.parseInt(cardView2.getTag().toString(), 0);
			if (DebugLog.isDebug) {
				DebugLog.debug("JudgeMainCanvassDelegate", "index:" + index);
			}

			if (index == 0 && tag0 != 1) {
				cardView0.bringToFront();
				cardView0.setTag(1);
				cardView1.setTag(0);
				cardView2.setTag(0);
				cardView3.setTag(0);
			} else if (index == 1 && tag1 != 1) {
				cardView1.bringToFront();
				cardView0.setTag(0);
				cardView1.setTag(1);
				cardView2.setTag(0);
				cardView3.setTag(0);
			} else if (index == 2 && tag2 != 1) {
				cardView2.bringToFront();
				cardView0.setTag(0);
				cardView1.setTag(0);
				cardView2.setTag(1);
				cardView3.setTag(0);
			} else {
				cardView3.bringToFront();
				cardView0.setTag(0);
				cardView1.setTag(0);
				cardView2.setTag(0);
				cardView3.setTag(1);
			}
		}
	}

	/**
	 * Takes the last-drawn child of canvassLayout as the top card and reads its item from the mask
	 * tag. If that item is not the first queued item, the two items swap their head mask URLs.
	 * Only the data changes here; no image view is reloaded.
	 */
	private void swapHeadMasks() {
		JudgesMainItem firstCard = null;
		View topCardView = null;
		if (canvassLayout.getChildCount() > 0) {
			topCardView = canvassLayout.getChildAt(canvassLayout.getChildCount() - 1);
		}

		if (opusItems != null && opusItems.size() > 0) {
			firstCard = opusItems.get(0);
		}
		JudgesMainItem topCard = null;
		if (topCardView != null) {
			View cardMask = topCardView.findViewById(R.id.a74);
			if (cardMask != null && cardMask.getTag() != null) {
				topCard = (JudgesMainItem) cardMask.getTag();
			}
		}

		if (topCard != null && topCard != firstCard) {
			String tempUrl = firstCard.getHeadMask1();
			String tempUrl2 = firstCard.getHeadMask2();
			firstCard.setHeadMask1(topCard.getHeadMask1());
			firstCard.setHeadMask2(topCard.getHeadMask2());
			topCard.setHeadMask1(tempUrl);
			topCard.setHeadMask2(tempUrl2);
		}
	}

	/**
	 * Held weakly so the delegate does not keep the handler alive; if it has been collected, back
	 * falls through as unhandled.
	 */
	private WeakReference<BackPressHandler> backHandler;

	public static interface BackPressHandler {
		boolean handleBack();
	}

	public void setBackAction(VoteResultBanner banner) {
		if (banner != null) {
			banner.setOnBackClickListener(new TitleDelegate.OnBackClickListener() {

				@Override
				public void onBackClick(View v) {
					// When handleBack did not consume the click, the banner's back finishes the
					// fragment instead.
					if (handleBack()) {
						return;
					}
					if (getFragment() != null)
						getFragment().finish();
				}
			});
		}
	}

	public void setBackHandler(BackPressHandler handler) {
		// A null handler is ignored, and the previous one stays in place.
		if (handler != null) {
			backHandler = new WeakReference<PkJudgeCanvassDelegate.BackPressHandler>(handler);
		}
	}

	/**
	 * Compares object identity with lastItem, so only that exact instance from the latest load
	 * marks the pk judged.
	 */
	public void onItemChanged(JudgesMainItem leftMidPlayer) {
		if (playerId > 0 && !judged) {
			if (playerId > 0 && lastItem == leftMidPlayer) {
				judged = true;
			}
		}
	}

	/**
	 * Removes the card views and empties cardHolders. The cards stay inflated in their fields, but
	 * a new session needs initViews again to rebuild their holders.
	 */
	private void clearCanvass() {
		if (canvassLayout != null) {
			canvassLayout.setVisibility(View.GONE);
			if (cardHolders != null)
				cardHolders.clear();
			canvassLayout.removeAllViews();
		}
	}

	/**
	 * The mask stays hidden while the fraction is at most 0.5 and then follows it: 0.5 gives 0,
	 * 0.75 gives 0.75 and 1 gives 1. On the reverse passes it fades out the same way.
	 */
	private void updateCardAlpha(ValueAnimator arg0, int cardIndex) {
		ViewHolder cardHolder = cardHolders.get(cardIndex);
		if (cardHolder == null) {
			return;
		}

		View cardMask = cardHolder.get(R.id.a74);
		if (arg0.getAnimatedFraction() > 0.5f) {
			cardMask.setAlpha(arg0.getAnimatedFraction());
		} else {
			cardMask.setAlpha(0f);
		}
	}
	
	/**
	 * judgesList exists only after takeNextOpuses has run since the last readArguments, so the
	 * first loadJudges of each session always goes to the network.
	 */
	private boolean hasOpuses() {
		return (judgesList != null && opusItems != null && opusItems.size() > 0);
	}
}
