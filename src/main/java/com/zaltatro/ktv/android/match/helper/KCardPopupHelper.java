/*
 * Shows a single K-card as a popup inside a container view of the host screen and animates it in
 * and out. The constructor inflates the popup and wires click handling. It can also load the
 * player's card list into a map keyed by card id, which getCard, removeCard and nextIndex read
 * later. A caller picks a card with setCard and then calls show or showDelayed, which binds the
 * card's fields to the views and plays a pop-in animation. From there a click either sends a use
 * request through UseKCardProtocol, flies the card into an anchor view, or plays a reveal for a
 * mystery card. The host screen should forward back presses to handleBack so the popup can close
 * first.
 */
package com.zaltatro.ktv.android.match.helper;

import rx.Observable;
import rx.Subscriber;
import com.bumptech.glide.Glide;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.IsSuccessResponse;
import com.zaltatro.dto.sing.match.KCard;
import com.zaltatro.dto.sing.match.KCardList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.activity.JudgeKCardCenterFragment;
import com.zaltatro.ktv.android.match.dialog.CheckableConfirmDialog;
import com.zaltatro.ktv.android.match.model.MatchCounter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.PlayerKCardListProtocol;
import com.zaltatro.ktv.android.protocol.contest.UseKCardProtocol;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles clicks for every view wired in initViews itself, telling them apart by view id in
 * onClick.
 */
public class KCardPopupHelper extends BaseDelegate implements View.OnClickListener {
    private TextView actionButton;
    private TextView detailText;
    private TextView nameText;
    private TextView tagText;
    private TextView countText;
    private TextView titleView;
    private ImageView cardImage;
    /**
     * Receives showTip whenever a loaded list holds card id 1. onNewIntent only reloads while this
     * is set.
     */
    private VoteResultBanner listener;
    /**
     * When true, cards load in the constructor and again on each onNewIntent that finds a listener
     * set.
     */
    private boolean autoLoad = true;
    /**
     * Taken from parentView, so it is null when the parent lacks that id; initViews and setCard
     * check it before use. It is the target position of the fly-away animation.
     */
    private View anchorView;
    /**
     * Inflated popup layout. Each setCard puts it back into container, and every hide path removes
     * it again.
     */
    private View root;
    private View cardView;
    /**
     * Card currently bound to the popup; it stays null until setCard receives a non-null card.
     */
    private KCard card;
    private View hintView;
    private View invalidView;
    private View badgeView;
    /**
     * Id copied from the card in setCard and read when the fly-away animation ends.
     */
    private int cardId;
    /**
     * Optional source of a random insert index that nextIndex compares against pendingIndex.
     */
    private PkJudgeCanvassDelegate countProvider;
    private View countBadge;
    private UseKCardProtocol judgeRequest;
    /**
     * Blocks overlapping use requests. It is set just before useKCard and cleared in both
     * callbacks.
     */
    private boolean requesting;
    private int userId;
    /**
     * Set by every hide path and cleared by showDelayed; handleBack acts only while it is false.
     */
    private boolean hidden = false;
    private FrameLayout container;
    private UseKCardProtocol.UseKCardListener requestCallback;
    /**
     * Cards from the latest list load, keyed by id and holding only entries with a nonzero count.
     * It stays null until a response with a non-null list arrives.
     */
    private Map<Integer, KCard> cardMap;
    /**
     * Stays -1 until a loaded list contains card id 3. It is then fixed once to a random value
     * from 4 to 11, and nextIndex may raise it by one.
     */
    private int pendingIndex = -1;
    private View parentView;
    private View mysteryBadge;
    private View mysteryMask;
    private View flipView;
    private KtvBaseFragment fragment;
    private Activity activity;
    private String dateText;

    /**
     * Fields are assigned before initViews because it reads activity and parentView. With autoLoad
     * set, a card list request starts right away.
     */
    public KCardPopupHelper(Activity delegateActivity, KtvBaseFragment delegateFragment, View view, boolean autoLoad) {
        super(delegateFragment);
        this.autoLoad = autoLoad;
        this.parentView = view;
        this.activity = delegateActivity;
        this.fragment = delegateFragment;
        initViews();
        if (autoLoad) {
            loadCards();
        }
    }

    public void setCountProvider(PkJudgeCanvassDelegate countProvider) {
        this.countProvider = countProvider;
    }

    /**
     * Returns -1 while no card id 3 is held. Otherwise pendingIndex is already at least 4, since
     * applyCards sets it in the same pass that adds id 3. If the provider's random index sits
     * directly before pendingIndex, pendingIndex moves one further. For example, pendingIndex 7
     * and provider index 6 return 8, and that change persists for later calls.
     */
    public int nextIndex() {
        if (null == cardMap || !cardMap.containsKey(3)) {
            return -1;
        }
        int randomIndex = -1;
        if (null != countProvider) {
            randomIndex = countProvider.getRndInsertCardIndex();
        }
        if (randomIndex != -1) {
            if (randomIndex == pendingIndex - 1) {
                pendingIndex++;
            }
        }
        return pendingIndex;
    }

    /**
     * Does nothing when the map has not been loaded or lacks the id.
     */
    public void removeCard(int id) {
        if (null == cardMap || !cardMap.containsKey(id)) {
            return;
        }
        cardMap.remove(id);
    }

    /**
     * Returns null both before the first load and for an id that was never stored or was removed.
     */
    public KCard getCard(int customId) {
        if (null == cardMap || !cardMap.containsKey(customId)) {
            return null;
        }
        return cardMap.get(customId);
    }

    public void setListener(VoteResultBanner listener) {
        this.listener = listener;
    }

    public void setRequestCallback(UseKCardProtocol.UseKCardListener requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null card only clears the field and leaves the container as it is. Otherwise every child
     * of the container is replaced by the popup root. The root stays GONE until a show call makes
     * it visible.
     */
    public void setCard(KCard card) {
        this.card = card;
        if (null != card) {
            cardId = card.getId();
            // -1 for both width and height is MATCH_PARENT, so the popup fills the container.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            container.removeAllViews();
            container.addView(root, lp);
            // Raises the anchor above its siblings so it is drawn over the newly added popup when
            // they share a parent.
            if (null != anchorView) {
                anchorView.bringToFront();
            }
        }
    }

    /**
     * Popup views come from the inflated root, while the anchor, title and container come from
     * parentView. Root and container start GONE so nothing appears before a show call.
     */
    private void initViews() {
        // Inflated without a parent, so the root's own layout params are not applied here; setCard
        // supplies MATCH_PARENT params when it adds the root.
        root = LayoutInflater.from(activity).inflate(R.layout.fr, null);
        cardView = root.findViewById(R.id.a79);
        root.setVisibility(View.GONE);
        actionButton = (TextView) root.findViewById(R.id.a7j);
        hintView = root.findViewById(R.id.a7e);
        cardImage = (ImageView) root.findViewById(R.id.a7b);
        detailText = (TextView) root.findViewById(R.id.a78);
        anchorView = parentView.findViewById(R.id.a69);
        titleView = (TextView) parentView.findViewById(R.id.a5a);
        container = (FrameLayout) parentView.findViewById(R.id.g8);
        badgeView = root.findViewById(R.id.a7l);
        badgeView.setVisibility(View.GONE);
        invalidView = root.findViewById(R.id.a7k);
        countBadge = root.findViewById(R.id.a05);
        countText = (TextView) root.findViewById(R.id.a07);
        nameText = (TextView) root.findViewById(R.id.a7d);
        tagText = (TextView) root.findViewById(R.id.a7h);
        flipView = root.findViewById(R.id.a7_);
        mysteryBadge = root.findViewById(R.id.a7a);
        mysteryMask = root.findViewById(R.id.a7c);

        container.setVisibility(View.GONE);
        if (null != anchorView) {
            anchorView.setOnClickListener(this);
        }
        actionButton.setOnClickListener(this);
        if (null != badgeView) {
            badgeView.setOnClickListener(this);
        }
        container.setOnClickListener(this);
        detailText.setOnClickListener(this);
        cardView.setOnClickListener(this);
    }

    /**
     * Uses a fixed 500 ms delay before the pop-in.
     */
    public void show() {
        showDelayed(500);
    }

    /**
     * Zeroes the card's scale before binding so it sits at the pop-in's starting size while
     * waiting. A zero duration animates at once. Otherwise the posted runnable animates only if no
     * fragment was given or the fragment is still alive.
     */
    public void showDelayed(int duration) {
        hidden = false;
        cardView.setScaleX(0.f);
        cardView.setScaleY(0.f);
        bindCard();
        if (duration == 0) {
            playShowAnimation();
        } else {
            cardView.postDelayed(new Runnable() {
                public void run() {
                    if (null == fragment || fragment.isAlive()) {
                        playShowAnimation();
                    }
                }
            }, duration);
        }
    }

    /**
     * Makes root and container visible, then scales the card from 0 to 1.2 over 200 ms and settles
     * it from 1.2 to 1 over 120 ms, about 320 ms in all.
     */
    private void playShowAnimation() {
        root.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        ObjectAnimator picAnimAX = ObjectAnimator.ofFloat(cardView, "scaleX", 0.f, 1.2f);
        picAnimAX.setDuration(200);
        ObjectAnimator picAnimAY = ObjectAnimator.ofFloat(cardView, "scaleY", 0.f, 1.2f);
        picAnimAY.setDuration(200);
        ObjectAnimator picAnimX = ObjectAnimator.ofFloat(cardView, "scaleX", 1.2f, 1.f);
        picAnimX.setDuration(120);
        ObjectAnimator picAnimY = ObjectAnimator.ofFloat(cardView, "scaleY", 1.2f, 1.f);
        picAnimY.setDuration(120);
        AnimatorSet picAnim = new AnimatorSet();
        picAnim.play(picAnimAX).with(picAnimAY).before(picAnimX);
        // The first play call links only the X settle after the grow. This second call makes the Y
        // settle run alongside it.
        picAnim.play(picAnimX).with(picAnimY);
        picAnim.start();
    }

    /**
     * Both times pass through the HH:mm pattern, so the comparison sees only time of day. When
     * isBefore(result, now) is true the day offset is 0, otherwise -1, and the date is formatted
     * as yyyy-MM-dd. An empty string is returned if either parse gives null.
     */
    private String buildDateText() {
        String resultTime = MatchTimeConfigs.getResultTime();
        long currentTime = System.currentTimeMillis();
        // Formatting now as HH:mm and parsing it back puts the current time through the same parse
        // as the result time, so their millisecond values are comparable.
        String currentTime2 = TimeFormat.format(new Date(currentTime), "HH:mm");
        Date resultDate = TimeFormat.parse(resultTime, "HH:mm");
        Date currentDate = TimeFormat.parse(currentTime2, "HH:mm");
        if (resultDate != null && currentDate != null) {
            boolean isBefore = TimeFormat.isBefore(resultDate.getTime(), currentDate.getTime());
            if (isBefore) {
                return TimeUtils.addDaysAndFormat("yyyy-MM-dd", currentTime, 0);
            }
            return TimeUtils.addDaysAndFormat("yyyy-MM-dd", currentTime, -1);
        } else {
            return "";
        }
    }

    /**
     * Does nothing when no card is set. Later checks override earlier ones: the defaults are
     * applied first, then adjusted by mystery flag, id, validity and open state. For example,
     * getIsToOpen 1 hides both the invalid view and the button even when getIsValid is 0.
     */
    private void bindCard() {
        if (null != card) {
            tagText.setText(R.string.ma);
            actionButton.setVisibility(View.VISIBLE);
            nameText.setText(card.getName());

            // Default detail text embeds the card name. The branches below replace it for mystery
            // cards and for ids 1 and 2.
            detailText.setText(activity.getString(R.string.mf, card.getName()));
            mysteryMask.setVisibility(View.GONE);
            mysteryBadge.setVisibility(View.GONE);
            cardImage.setVisibility(View.VISIBLE);
            // A mystery card hides its image behind the mask and badge and uses placeholder name
            // and detail strings instead of its own name.
            if (card.isMysteryCard()) {
                nameText.setText(R.string.no);
                mysteryMask.setVisibility(View.VISIBLE);
                mysteryBadge.setVisibility(View.VISIBLE);
                cardImage.setVisibility(View.GONE);
                detailText.setText(activity.getString(R.string.mf, activity.getString(R.string.np)));
            } else if (card.getId() == 2 || card.getId() == 1) {
                detailText.setText(activity.getString(R.string.mf, activity.getString(R.string.ld)));
            }

            hintView.setVisibility(View.GONE);
            // Id 1 shows the hint view and keeps the action button only when isGetKcard is true.
            if (card.getId() == 1) {
                hintView.setVisibility(View.VISIBLE);

                if (!card.isGetKcard()) {
                    actionButton.setVisibility(View.GONE);

                }
            } else {
                // Every id other than 1 recomputes dateText and clears the gift-warehouse flag; id
                // 3 also gets its own tag text.
                dateText = buildDateText();
                card.setToGiftWarehouse(false);
                if (card.getId() == 3) {
                    tagText.setText(R.string.mi);
                }
            }

            invalidView.setVisibility(View.GONE);
            // An invalid card (getIsValid 0) shows the invalid marker and loses the action button.
            if (card.getIsValid() == 0) {
                invalidView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
            }
            if (card.getIsToOpen() == 1) {
                invalidView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
            // Fallback icon for any other id. Ids 1 and 2 share one drawable, and id 3 has its
            // own.
            int iconId = R.drawable.ny;
            switch (card.getId()) {
                case 1:
                case 2:
                    iconId = R.drawable.a63;
                    break;
                case 3:
                    iconId = R.drawable.ng;
                    break;
            }

            // The local icon is loaded first. When the card has an image path, a second load of
            // the remote URL follows, with the same icon as placeholder.
            Glide.with(activity).load(Integer.valueOf(iconId)).into(cardImage);
            if (!StringUtils.isEmpty(card.getImg())) {
                String imgUrl = ImageUrlUtils.toImageUrl(card.getImg());
                Glide.with(activity).load(imgUrl).placeholder(iconId).into(cardImage);
            }
            detailText.setVisibility(View.VISIBLE);
            // When isGetKcard is false the detail is made INVISIBLE, keeping its layout space, and
            // the button shows one label. Otherwise the label depends on whether the card is a
            // mystery card.
            if (!card.isGetKcard()) {
                detailText.setVisibility(View.INVISIBLE);
                actionButton.setText(R.string.nk);
            } else {
                if (card.isMysteryCard()) {
                    actionButton.setText(R.string.nj);
                } else {
                    actionButton.setText(R.string.mc);
                }
            }
            // The badge view, whose click dismisses the popup, is shown only when isGetKcard is
            // false.
            if (!card.isGetKcard()) {
                badgeView.setVisibility(View.VISIBLE);
            }
            countBadge.setVisibility(View.GONE);
            // The count badge appears only for counts above one. For example, getNum 3 shows "3",
            // while 1 shows no badge.
            if (card.getNum() > 1) {
                countBadge.setVisibility(View.VISIBLE);
                countText.setText("" + card.getNum());
            }
        }
    }

    /**
     * Clicks arriving too soon after the previous one are dropped before any dispatch.
     */
    public void onClick(View v) {
        if (ClickFilter.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // Action button: when isGetKcard is true, a plain card flies to the anchor and a mystery
        // card plays its reveal. When false, the use request is sent. Nothing happens without a
        // bound card.
        if (id == R.id.a7j) {
            if (null != card) {
                if (card.isGetKcard()) {
                    if (!card.isMysteryCard()) {
                        animateToWarehouse();
                    } else {
                        playMysteryFlip(flipView, cardImage, mysteryMask, mysteryBadge);
                    }
                } else {
                    sendToWarehouse();
                }
            }
        } else if (id == R.id.a69) {
            KtvStatistics.onEvent(activity, "ktv_pk_judge_kucard");
            LoginHelper.runAfterLogin(activity, new Runnable() {
                public void run() {
                    FragmentLauncher.startFragment(JudgeKCardCenterFragment.class, null);
                }
            });
        } else if (id == R.id.a7l) {
            dismiss();
        } else if (id == R.id.g8) {
            if (null != card && !card.isGetKcard()) {
                hideCard();
            }
        }
    }

    /**
     * Hides the popup before the request, so the result arrives only as a toast. No request is
     * made while one is in flight or when the user id is not positive. One protocol object is
     * created lazily and reused for later requests.
     */
    private void sendToWarehouse() {
        dismiss();
        if (!requesting) {
            userId = AccountManager.getUserId();
            if (userId > 0) {
                if (null == judgeRequest) {
                    judgeRequest = new UseKCardProtocol(activity);
                }
                // Set before the call so a second tap during the request is ignored until a
                // callback clears it.
                requesting = true;
                judgeRequest.useKCard(userId, card.getId(), 1, new UseKCardProtocol.UseKCardListener() {
                    @Override
                    public void onSuccess(IsSuccessResponse response) {
                        requesting = false;
                        // Only isSuccess equal to 1 counts as success. The local count then drops
                        // by one, a MatchCounter(1) event is posted, and a success toast shows.
                        // Any other response, including null, shows the generic failure toast.
                        if (null != response && response.getIsSuccess() == 1) {
                            if (card.getId() == 2) {
                                KtvStatistics.onEvent(activity, "ktv_pk_judge_kucard_goodsongtowarehouse");
                            } else if (card.getId() == 3) {
                                KtvStatistics.onEvent(activity, "ktv_pk_judge_kucard2_liantoutowarehouse");
                            }

                            card.setNum(card.getNum() - 1);
                            EventBus.getDefault().post(new MatchCounter(1));

                            ToastUtils.showRes(activity, R.string.nm);
                            // The guide dialog keeps appearing after successful uses until the
                            // user answers yes with action 1, which records it as shown.
                            if (!JudgePreference.getInstance().isKCardGuideShown()) {
                                CheckableConfirmDialog confirmDialog = new CheckableConfirmDialog(activity);
                                confirmDialog.setListener(new CheckableConfirmDialog.OnResultListener() {
                                    @Override
                                    public void onResult(boolean yes, int action) {
                                        if (action == 1 && yes) {
                                            JudgePreference.getInstance().markKCardGuideShown();
                                        }
                                    }
                                });
                                confirmDialog.showWithText(Color.parseColor("#7851FF"), R.drawable.sr, activity.getString(R.string.a), null);
                            }
                        } else {
                            showToast((String) null);
                        }
                        // The caller's callback is told after the local handling, whichever branch
                        // ran.
                        if (null != requestCallback) {
                            requestCallback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFail(int code, String message, ProtocolError error) {
                        // The flag is cleared before the toast so a later tap can send a new
                        // request.
                        requesting = false;
                        showToast(message);
                        if (null != requestCallback) {
                            requestCallback.onFail(code, message, error);
                        }
                    }
                });
            }
        }
    }

    /**
     * A null or empty message falls back to the generic failure string resource.
     */
    private void showToast(String message) {
        if (StringUtils.isEmpty(message)) {
            ToastUtils.showRes(activity, R.string.nl);
        } else {
            ToastUtils.showText(activity, message);
        }
    }

    private void dismiss() {
        hideCard();
    }

    /**
     * Removes the root from the container, so the next show needs a new setCard to re-add it.
     * Setting hidden makes handleBack ignore later back presses.
     */
    private void hideCard() {
        hidden = true;
        root.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }

    /**
     * Shrinks the card and moves it onto the anchor's center. The target size is 20% of the
     * anchor. For example, an anchor at x 500 with width 100 and a card at x 100 with width 300
     * give targetW 20 and targetX 500 + 40 - 100 - 140 = 300, so the card center moves from 250 to
     * 550, the anchor center. The X scale target becomes 20 / 300, about 0.067.
     */
    private void animateToWarehouse() {
        hidden = true;
        int cardW = cardView.getWidth();
        int targetW = (int) (anchorView.getWidth() * 0.2f);
        int cardH = cardView.getHeight();
        int targetH = (int) (anchorView.getHeight() * 0.2f);
        float targetX = anchorView.getX() + (anchorView.getWidth() - targetW) / 2 - cardView.getX() - (cardW - targetW) / 2;
        float targetY = anchorView.getY() + (anchorView.getHeight() - targetH) / 2 - cardView.getY() - (cardH - targetH) / 2;
        ObjectAnimator aniMoveY = ObjectAnimator.ofFloat(cardView, "translationY", 0.f, targetY);
        ObjectAnimator aniMoveX = ObjectAnimator.ofFloat(cardView, "translationX", 0.f, targetX);
        ObjectAnimator aniScaleW = ObjectAnimator.ofFloat(cardView, "scaleX", 0.6f, (float) targetW / cardW);
        ObjectAnimator aniScaleH = ObjectAnimator.ofFloat(cardView, "scaleY", 0.6f, (float) targetH / cardH);
        ObjectAnimator aniBackX = ObjectAnimator.ofFloat(cardView, "scaleX", 1.f, 0.6f);
        ObjectAnimator aniBackY = ObjectAnimator.ofFloat(cardView, "scaleY", 1.f, 0.6f);
        ObjectAnimator aniText = ObjectAnimator.ofFloat(detailText, "alpha", 1.f, 0.f);
        AnimatorSet animSet = new AnimatorSet();
        // Every before() hangs off the first shrink, so the card first drops to 0.6 scale. Scale,
        // move and text fade then start together. setDuration applies 220 ms to each child, about
        // 440 ms in total.
        animSet.play(aniBackX).with(aniBackY).before(aniScaleW)
                .before(aniScaleH)
                .before(aniMoveY)
                .before(aniMoveX)
                .before(aniText);
        animSet.setDuration(220);
        animSet.addListener(new AnimatorListenerAdapter() {
            // Resets alpha, translation and scale so the next pop-in starts from the normal size
            // and position, then removes the root from the container.
            public void onAnimationEnd(Animator animator) {
                root.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                detailText.setAlpha(1.f);
                cardView.setTranslationX(0.f);
                cardView.setTranslationY(0.f);
                cardView.setScaleX(1.f);
                cardView.setScaleY(1.f);
                container.removeAllViews();
                if (cardId == 2 && null != card) {
                    if (card.getNum() > 0) {
                    }
                }
            }
        });
        animSet.start();
    }

    /**
     * Consumes the back press only while the popup is visible and not already hiding. Returning
     * true tells the caller the event was handled. With no card bound it runs the fly-away
     * animation, otherwise a plain hide.
     */
    public boolean handleBack(int keyCode, KeyEvent keyEvent) {
        if (!hidden && null != root && root.getVisibility() == View.VISIBLE) {
            if (null == card) {
                animateToWarehouse();
            } else {
                hideCard();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reloads the card list only when a listener is set and autoLoad is true.
        if (null != listener && autoLoad) {
            loadCards();
        }
    }

    /**
     * No request is made when the user id is not positive. The request passes 1 and 20 with the
     * user id, and CardListCallback handles the response.
     */
    public void loadCards() {
        userId = AccountManager.getUserId();
        if (userId > 0) {
            PlayerKCardListProtocol protocol = new PlayerKCardListProtocol(activity);
            protocol.loadPlayerKCardList(1, 20, userId, new CardListCallback());
        }
    }

    /**
     * A null response or list leaves the map as it was. Otherwise the map is cleared and refilled,
     * skipping zero-count entries. A repeated id keeps the last entry. Once set, pendingIndex is
     * not re-randomised by later loads.
     */
    private void applyCards(KCardList cardListResponse) {
        List<KCard> cardList = null;
        if (null != cardListResponse) {
            cardList = cardListResponse.getList();
        }
        if (null != cardList) {
            if (null == cardMap) {
                cardMap = new HashMap<>();
            }
            cardMap.clear();
            for (KCard item : cardList) {
                if (item.getNum() != 0) {
                    cardMap.put(item.getId(), item);
                }
            }
            if (cardMap.containsKey(1)) {
                listener.showTip(0, 0, false, true, 1);
            }
            if (cardMap.containsKey(3) && pendingIndex == -1) {
                pendingIndex = new Random().nextInt(8) + 4;
            }
        }
    }

    /**
     * Applies the list at once when the fragment's first start has run. Otherwise a new thread
     * loops until it has, or until the fragment is null, and applyCards then runs on the main
     * thread from onCompleted. Null responses and failures change nothing.
     */
    private class CardListCallback implements PlayerKCardListProtocol.PlayerKCardListListener {
        @Override
        public void onSuccess(final KCardList cardListResponse) {
            if (null != cardListResponse) {
                if (null != fragment && fragment.isFragmentFirstStartInvoked()) {
                    applyCards(cardListResponse);
                } else {
                    Observable.create(new Observable.OnSubscribe<Object>() {
                        public void call(Subscriber<? super Object> subscriber) {
                            while (null != fragment && !fragment.isFragmentFirstStartInvoked()) {
                                // wait
                            }
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object>() {
                                public void onCompleted() {
                                    applyCards(cardListResponse);
                                }

                                public void onError(Throwable throwable) {

                                }

                                public void onNext(Object o) {
                                }
                            });
                }
            }
        }

        @Override
        public void onFail(int code, String message, ProtocolError error) {

        }
    }

    /**
     * Shakes shakeView between -10 and 10 degrees around a pivot at 40% of its width and height
     * (type 1 is RELATIVE_TO_SELF). Each swing lasts 60 ms and reverses, five in all. When the
     * shake ends, a staged animator sequence reveals picView.
     */
    private void playMysteryFlip(final View shakeView, final View picView, final View mask, final View badge) {
        RotateAnimation shakeAnim = new RotateAnimation(-10.f, 10.f, 1, 0.4f, 1, 0.4f);
        shakeAnim.setDuration(60);
        shakeAnim.setInterpolator(new OvershootInterpolator());
        shakeAnim.setRepeatMode(Animation.REVERSE);
        shakeAnim.setRepeatCount(4);
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(shakeAnim);
        shakeView.startAnimation(animationSet);
        final int offset = DisplayUtils.dipToPx(activity, 20.f);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            // Prepares the picture hidden, at 0.2 scale and lifted 20 dp, matching the start
            // values of the later rise animators.
            public void onAnimationStart(Animation arg0) {
                picView.setScaleX(0.2f);
                picView.setScaleY(0.2f);
                picView.setVisibility(View.VISIBLE);
                picView.setAlpha(0.f);
                picView.setTranslationY(-offset);
            }

            public void onAnimationRepeat(Animation animation) {

            }

            // The listener is removed first so this end handler runs once. The stages are a pulse
            // of shakeView down to 0.8 and back (240 ms), a 400 ms rise and a 400 ms return, about
            // 1040 ms after the shake.
            public void onAnimationEnd(Animation arg0) {
                final int offset2 = DisplayUtils.dipToPx(activity, 120.f);
                animationSet.setAnimationListener(null);
                // shaken view pulses
                ObjectAnimator joinAnim_A_X = ObjectAnimator.ofFloat(shakeView, "scaleX", 1.f, 0.8f);
                joinAnim_A_X.setDuration(120);
                ObjectAnimator joinAnim_A_Y = ObjectAnimator.ofFloat(shakeView, "scaleY", 1.f, 0.8f);
                joinAnim_A_Y.setDuration(120);

                ObjectAnimator joinAnim_B_X = ObjectAnimator.ofFloat(shakeView, "scaleX", 0.8f, 1.f);
                joinAnim_B_X.setDuration(120);
                ObjectAnimator joinAnim_B_Y = ObjectAnimator.ofFloat(shakeView, "scaleY", 0.8f, 1.f);
                joinAnim_B_Y.setDuration(120);

                // pic-rise
                ObjectAnimator picAlpha = ObjectAnimator.ofFloat(picView, "alpha", 0.0f, 1.f);
                picAlpha.setDuration(0);
                ObjectAnimator picAnimY = ObjectAnimator.ofFloat(picView, "translationY", -offset, -offset2);
                picAnimY.setDuration(400);
                ObjectAnimator picBackAnimY = ObjectAnimator.ofFloat(picView, "translationY", -offset2, 0f);
                picBackAnimY.setDuration(400);
                ObjectAnimator picScalXTo06 = ObjectAnimator.ofFloat(picView, "scaleX", 0.2f, 0.6f);
                picScalXTo06.setDuration(400);
                ObjectAnimator picScalYTo06 = ObjectAnimator.ofFloat(picView, "scaleY", 0.2f, 0.6f);
                picScalYTo06.setDuration(400);
                ObjectAnimator picScalXBackTo1 = ObjectAnimator.ofFloat(picView, "scaleX", 0.6f, 1.f);
                picScalXBackTo1.setDuration(400);
                ObjectAnimator picScalYBackTo1 = ObjectAnimator.ofFloat(picView, "scaleY", 0.6f, 1.f);
                picScalYBackTo1.setDuration(400);
                // mask-rise
                ObjectAnimator maskAnimY = ObjectAnimator.ofFloat(mask, "translationY", 0.f, -(offset2 + 100));
                maskAnimY.setDuration(400);
                ObjectAnimator maskAnimAlpha = ObjectAnimator.ofFloat(mask, "alpha", 1.f, 0.2f);
                maskAnimAlpha.setDuration(400);
                ObjectAnimator maskAnimHint = ObjectAnimator.ofFloat(mask, "alpha", 0.2f, 0.0f);
                maskAnimHint.setDuration(0);
                // badge grows, then shrinks and fades
                ObjectAnimator badgeAnimBackHint = ObjectAnimator.ofFloat(badge, "alpha", 1.f, 0.0f);
                badgeAnimBackHint.setDuration(200);
                ObjectAnimator badgeAniAX = ObjectAnimator.ofFloat(badge, "scaleX", 1.0f, 1.2f);
                badgeAniAX.setDuration(400);
                ObjectAnimator badgeAniAY = ObjectAnimator.ofFloat(badge, "scaleY", 1.0f, 1.2f);
                badgeAniAY.setDuration(400);
                ObjectAnimator badgeAniBX = ObjectAnimator.ofFloat(badge, "scaleX", 1.2f, 0.f);
                badgeAniBX.setDuration(200);
                ObjectAnimator badgeAniBY = ObjectAnimator.ofFloat(badge, "scaleY", 1.2f, 0.f);
                badgeAniBY.setDuration(200);

                AnimatorSet animSet = new AnimatorSet();
                animSet.play(joinAnim_A_X).with(joinAnim_A_Y)
                        .before(joinAnim_B_X);
                animSet.play(joinAnim_B_X).with(joinAnim_B_Y)
                        .before(picAnimY);
                // Rise stage: the picture appears, climbs from -20 dp to -120 dp and grows to 0.6,
                // while the mask lifts and fades and the badge grows to 1.2.
                animSet.play(picAnimY).with(badgeAnimBackHint)
                        .with(picAlpha)
                        .with(maskAnimY)
                        .with(picScalXTo06)
                        .with(picScalYTo06)
                        .with(maskAnimAlpha)
                        .with(badgeAniAX)
                        .with(badgeAniAY)
                        .before(picBackAnimY);
                // Return stage: the picture drops back to its resting position at full size while
                // the badge shrinks to zero.
                animSet.play(picBackAnimY).with(badgeAnimBackHint)
                        .with(picScalXBackTo1)
                        .with(picScalYBackTo1)
                        .with(badgeAniBX)
                        .with(badgeAniBY)
                        .with(maskAnimHint);
                animSet.start();

                animSet.addListener(new AnimatorListenerAdapter() {
                    // After the reveal finishes, the card stops counting as a mystery card and
                    // shows its normal label and name; nothing changes unless attached is true and
                    // the action button exists.
                    public void onAnimationEnd(Animator animator) {
                        if (!attached || null == actionButton) return;
                        card.setMysteryCard(false);
                        actionButton.setText(R.string.mc);
                        if (null != card) {
                            nameText.setText(card.getName());
                        }
                    }
                });
            }
        });
    }

    public void onEventMainThread(final MatchCounter event) {
    }
}
