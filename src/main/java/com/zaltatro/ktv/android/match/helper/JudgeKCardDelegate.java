/*
 * Shows one K card as a popup over a click-catching overlay on the judging screen, and keeps the
 * user's card list in a map keyed by card id. The constructor inflates the card layout and wires
 * clicks. loadCardList fetches the list and fills cardMap. Callers then take a card from getCard,
 * pass it to showCard to attach the card view to the overlay, and call show or showWithDelay to
 * fill the views and scale the card in. onClick routes each tap to one of three paths: a
 * fly-to-collect animation for a held card, a shake-and-reveal animation for a held mystery card,
 * or a use request to the server for a card not held. currentCard, cardMap and the isAnimating and
 * isRequesting flags are shared across these paths.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.dto.sing.match.IsSuccessResponse;
import com.zaltatro.dto.sing.match.KCard;
import com.zaltatro.dto.sing.match.KCardList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.match.activity.JudgeKCardCenterFragment;
import com.zaltatro.ktv.android.match.dialog.MatchConfirmDialog;
import com.zaltatro.ktv.android.match.model.VoteCountEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.KCardPageProtocol;
import com.zaltatro.ktv.android.protocol.match.KCardUseProtocol;
import com.zaltatro.ktv.report.KtvStatistics;
import com.zaltatro.ktv.report.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JudgeKCardDelegate extends BaseDelegate implements View.OnClickListener {
    /**
     * Set false when a show starts and true when the card is hidden or starts flying away;
     * handleKeyDown acts only while it is false.
     */
    private boolean isAnimating = false;
    /**
     * Stays -1 until a list containing card id 3 is applied; it is then drawn once and kept across
     * reloads, because applyCardList only assigns it while it is still -1.
     */
    private int targetIndex = -1;
    /**
     * When true, both the constructor and handleIntent trigger loadCardList.
     */
    private boolean autoLoad = true;
    /**
     * The card last passed to showCard, which may be null. Every display, click and request
     * callback reads this field.
     */
    private KCard currentCard;
    private View cardImage;
    private TextView actionText;
    private View cardView;
    private FrameLayout overlayLayout; // 覆盖整个区域感受click
    private View rootView;
    private ImageView cardIcon;
    private TextView descText;
    private View collectButton;
    private Activity activity;
    private KtvBaseFragment fragment;
    private TextView entryHint;
    private View dismissView;
    private View mysteryIcon, mysteryBadge;//神秘卡牌显示的图标和角标
    /**
     * Copied from the card in showCard and read again when the fly-to-collect animation ends.
     */
    private int cardId;
    /**
     * applyCardList calls this without a null check whenever card id 1 is present, so set it
     * before a list can arrive; handleIntent also reloads only when it is set.
     */
    private JudgeMainTitleDelegate callback;


    /**
     * Refreshed by getDateString each time a card whose id is not 1 is displayed.
     */
    private String todayDate;
    /**
     * Maps card id to card and holds only cards whose count is non-zero; applyCardList rebuilds it
     * in place on each successful load.
     */
    private Map<Integer, KCard> cardMap;
    /**
     * Created lazily on the first use request and reused after that.
     */
    private KCardUseProtocol judgeRequest;
    private long userId;
    /**
     * Blocks a second use request while one is in flight; both result callbacks clear it.
     */
    private boolean isRequesting;
    /**
     * Gets every use-request result, success or failure, after this delegate has shown its own
     * toast.
     */
    private KCardUseProtocol.KCardUseCallback requestListener;
    private View newbieBadge, invalidMask;
    private View countBadge;
    private TextView countText, nameText, titleText;
    /**
     * Supplies the current index that nextIndex compares against targetIndex.
     */
    private JudgeMainCanvassDelegate countProvider;
    /**
     * The view shaken and squished at the start of the mystery reveal.
     */
    private View flipView;

    public void setCountProvider(JudgeMainCanvassDelegate countProvider) {
        this.countProvider = countProvider;
    }

    /**
     * Returns -1 until the list is loaded and contains vote card id 3. Otherwise it returns
     * targetIndex, first moving it forward by one when the provider's current index sits exactly
     * one before it. Example: targetIndex 7 and current 6 give 8, while current 5 gives 7. With no
     * provider, curr stays -1 and nothing moves.
     */
    public int nextIndex() {
        if (cardMap == null) return -1;
        if (!cardMap.containsKey(3)) return -1;
        int curr = -1;
        if (countProvider != null) {
            curr = countProvider.getCurrentIndex();
        }
        if (curr != -1 && curr == (targetIndex - 1)) targetIndex++;
        return targetIndex;
    }

    /**
     * Does nothing when the list is not loaded or the id is absent.
     */
    public void removeCard(int cardId) {
        if (cardMap != null && cardMap.containsKey(cardId)) {
            cardMap.remove(cardId);
        }
    }

    /**
     * Returns null when the list is not loaded or has no card with this id.
     */
    public KCard getCard(int cardId) {
        if (cardMap != null && cardMap.containsKey(cardId)) {
            return cardMap.get(cardId);
        }
        return null;
    }

    public void setCallback(JudgeMainTitleDelegate callback) {
        this.callback = callback;
    }

    public void setRequestListener(KCardUseProtocol.KCardUseCallback requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void onLifecycleCallback() {
        super.onLifecycleCallback();
    }

    /**
     * Stores the card even when it is null, so a later show on a null card leaves the views as
     * they were. This method only attaches the card view to the overlay, filling it and removing
     * earlier children; it does not make anything visible, which is the job of show.
     */
    public void showCard(KCard card) {
        currentCard = card;
        if (card == null) return;
        cardId = card.getId();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        overlayLayout.removeAllViews();
        overlayLayout.addView(cardView, params);
        // Raises the collect button within its parent's drawing order after the overlay has
        // changed.
        if (collectButton != null) collectButton.bringToFront();
    }

    /**
     * Views are looked up before the optional load.
     */
    public JudgeKCardDelegate(Activity activity, KtvBaseFragment fragment, View rootView, boolean autoLoad) {
        super(fragment);
        this.autoLoad = autoLoad;
        this.rootView = rootView;
        this.activity = activity;
        this.fragment = fragment;
        initViews();
        if (autoLoad) loadCardList();
    }

    private void initViews() {
        // Inflated with no parent, so the card view gets its layout params only when showCard adds
        // it to the overlay.
        cardView = LayoutInflater.from(activity).inflate(R.layout.ktv_match_judge_kcard_layout, null);
        cardImage = cardView.findViewById(R.id.judge_music_disk);
        cardView.setVisibility(View.GONE);
        actionText = (TextView) cardView.findViewById(R.id.judge_card_bottom_action_text);
        newbieBadge = cardView.findViewById(R.id.match_k_card_newbie_badge);
        cardIcon = (ImageView) cardView.findViewById(R.id.judge_card_logo);
        descText = (TextView) cardView.findViewById(R.id.judge_card_description);


        // The collect button, entry hint and overlay come from the host root view; every other
        // view here comes from the inflated card layout.
        collectButton = rootView.findViewById(R.id.boatman_collect);
        entryHint = (TextView) rootView.findViewById(R.id.match_entry_hint);

        overlayLayout = (FrameLayout) rootView.findViewById(R.id.judge_click_layout);
        dismissView = cardView.findViewById(R.id.match_judge_kcard_icon_dismiss);
        dismissView.setVisibility(View.GONE);

        invalidMask = cardView.findViewById(R.id.match_k_card_invalid_mask);
        countBadge = cardView.findViewById(R.id.match_k_card_description_badge);
        countText = (TextView) cardView.findViewById(R.id.match_k_card_count_text);
        nameText = (TextView) cardView.findViewById(R.id.judge_card_name);
        titleText = (TextView) cardView.findViewById(R.id.match_judge_work_item_title);
        flipView = cardView.findViewById(R.id.match_mystery_kcard_flip_view);

        //神秘卡牌组件
        mysteryIcon = cardView.findViewById(R.id.match_k_card_mystery_icon);
        mysteryBadge = cardView.findViewById(R.id.match_k_card_mystery_badge);

        // Only the collect button, dismiss view and overlay are null-checked, so the layouts must
        // contain the action text, description and card image.
        if (collectButton != null) collectButton.setOnClickListener(this);
        actionText.setOnClickListener(this);
        if (dismissView != null) dismissView.setOnClickListener(this);
        if (overlayLayout != null) {
            // The overlay starts hidden and becomes visible only in playShowAnimation.
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setOnClickListener(this);
        }
        descText.setOnClickListener(this);
        cardImage.setOnClickListener(this);
    }

    public void show() {
        // Uses a default delay of 500 ms.
        showWithDelay(500);
    }

    public void showWithDelay(int delay) {
        isAnimating = false;
        // Sets the scale to zero so the card stays invisible until the grow animation runs. The
        // text and icons are filled in at once, before any delay.
        cardImage.setScaleX(0);
        cardImage.setScaleY(0);
        updateCardViews();//更新不同类型卡片下的显示界面
        if (delay == 0) {
            playShowAnimation();
        } else {

            // The runnable is posted to the card image's queue and plays only if there is no
            // fragment or the fragment is still alive when it runs.
            cardImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fragment == null || fragment.isAlive()) {
                        playShowAnimation();
                    }
                }
            }, delay);
        }
    }

    /**
     * Makes the card and overlay visible, then grows the card image from 0 to 1.2 over 200 ms and
     * settles it back to 1 over 120 ms, about 320 ms in all.
     */
    private void playShowAnimation() {
        cardView.setVisibility(View.VISIBLE);
        overlayLayout.setVisibility(View.VISIBLE);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cardImage, "scaleX", 0, 1.2f);
        scaleXAnimator.setDuration(200);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(cardImage, "scaleY", 0, 1.2f);
        scaleYAnimator.setDuration(200);
        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(cardImage, "scaleX", 1.2f, 1);
        scaleXAnimator1.setDuration(120);
        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(cardImage, "scaleY", 1.2f, 1);
        scaleYAnimator1.setDuration(120);
        AnimatorSet animatorSet = new AnimatorSet();
        // The first play runs X and Y growth together ahead of the X settle. The next line ties
        // the Y settle to the X settle so both axes settle at once.
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).before(scaleXAnimator1);
        animatorSet.play(scaleXAnimator1).with(scaleYAnimator1);
        animatorSet.start();
    }

    /**
     * Compares the result time with the current clock time, both reduced to HH:mm and parsed the
     * same way, so only the time of day counts. When DateUtil.isBefore(result, now) holds it
     * returns today's date; otherwise it uses a day offset of -1 for the previous day. Example:
     * with result 20:00, a current time of 21:15 gives today and 19:00 gives yesterday. If either
     * parse fails it returns an empty string.
     */
    private String getDateString() {
        String resultTime = MatchTimeUtil.getResultTime();
        Date timestamp = new Date();
        String currTime = DateUtil.format(timestamp, "HH:mm");
        Date m1 = DateUtil.parse(resultTime, "HH:mm");
        Date m2 = DateUtil.parse(currTime, "HH:mm");
        if (m1 == null || m2 == null) return "";
        if (DateUtil.isBefore(m1.getTime(), m2.getTime())) {
            return TimeFormatter.formatWithDayOffset("yyyy-MM-dd", timestamp.getTime(), 0);
        }
        return TimeFormatter.formatWithDayOffset("yyyy-MM-dd", timestamp.getTime(), -1);
    }

    /**
     * Every view is first reset to the plain-card state: mystery parts hidden, the icon shown, and
     * alpha, scale and translation restored. playMysteryReveal leaves these views moved, scaled
     * and faded, and would otherwise carry that state into the next display. After the reset,
     * card-specific overrides are applied.
     */
    private void updateCardViews() {
        if (currentCard == null) return;
        titleText.setText(R.string.ktv_kcard_title);
        actionText.setVisibility(View.VISIBLE);
        nameText.setText(currentCard.getName());

        descText.setText(activity.getString(R.string.ktv_kcard_desc_format, currentCard.getName()));
        mysteryBadge.setVisibility(View.GONE);
        mysteryIcon.setVisibility(View.GONE);
        cardIcon.setVisibility(View.VISIBLE);
        cardIcon.setAlpha(1f);
        cardIcon.setScaleX(1f);
        cardIcon.setScaleY(1f);
        cardIcon.setTranslationY(0);
        mysteryBadge.setAlpha(1f);
        mysteryBadge.setTranslationY(0);
        mysteryIcon.setAlpha(1f);
        mysteryIcon.setScaleX(1f);
        mysteryIcon.setScaleY(1f);
        // A mystery card overrides the name and description set above and swaps the icon for the
        // mystery icon and badge.
        if (currentCard.isMysteryCard()) {
            nameText.setText(R.string.ktv_kcard_mystery_name);
            mysteryBadge.setVisibility(View.VISIBLE);
            mysteryIcon.setVisibility(View.VISIBLE);
            cardIcon.setVisibility(View.GONE);//隐藏图片
            descText.setText(activity.getString(R.string.ktv_kcard_desc_format, activity.getString(R.string.ktv_kcard_mystery_desc)));
        } else if (currentCard.getId() == 2 || currentCard.getId() == 1) {
            descText.setText(activity.getString(R.string.ktv_kcard_desc_format, activity.getString(R.string.ktv_kcard_song_desc)));
        }
        newbieBadge.setVisibility(View.GONE);
        // Card id 1 shows the newbie badge and hides the action when the card is not yet held.
        // Every other card refreshes todayDate and clears the gift-warehouse flag.
        if (currentCard.getId() == 1) {
            newbieBadge.setVisibility(View.VISIBLE);
            if (!currentCard.isGetKcard()) {
                actionText.setVisibility(View.GONE);
            }
        } else {
            todayDate = getDateString();
            currentCard.setToGiftWarehouse(false);
            if (currentCard.getId() == 3) {
                titleText.setText(R.string.ktv_kcard_vote_title);
            }
        }
        invalidMask.setVisibility(View.GONE);
        // A card whose isValid is 0 is masked and loses its action.
        if (currentCard.getIsValid() == 0) {
            invalidMask.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.GONE);
        }
        // Runs after the validity check, so an isToOpen value of 1 removes the invalid mask again
        // and still hides the action.
        if (currentCard.getIsToOpen() == 1) {
            invalidMask.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
        }
        // icon
        int key = R.drawable.ktv_kcard_default;
        switch (currentCard.getId()) {
            case 1:
                key = R.drawable.ktv_kcard_song;
                break;
            case 2:
                key = R.drawable.ktv_kcard_song;
                break;
            case 3:
                key = R.drawable.ktv_kcard_vote;
                break;
        }
        // A local bitmap decoded for a 125 dp square is shown at once. If the card has a remote
        // image, Glide then loads it over the icon with the same drawable as placeholder.
        int pils = DisplayUtils.dip2px(activity, 125);
        Bitmap bt = BitmapUtils.decodeResource(activity.getResources(), key, pils, pils);
        if (bt != null) {
            cardIcon.setImageBitmap(bt);
        } else {
            cardIcon.setImageBitmap(null);
        }
        if (!StringUtils.isEmpty(currentCard.getImg())) {
            String url = ImageUrlUtils.getFullUrl(currentCard.getImg());
            Glide.with(activity).load(url).placeholder(key).into(cardIcon);
        }
        descText.setVisibility(View.VISIBLE);
        // A card not held keeps its description's space but hides it, and its action reads "use".
        // A held card reads "open" when it is a mystery card and "collect" otherwise.
        if (!currentCard.isGetKcard()) {
            descText.setVisibility(View.INVISIBLE);
            actionText.setText(R.string.ktv_kcard_action_use);
        } else {
            if (currentCard.isMysteryCard()) {
                actionText.setText(R.string.ktv_kcard_action_open);
            } else {
                actionText.setText(R.string.ktv_kcard_action_collect);
            }
        }
        // The dismiss button appears only for cards not yet held.
        dismissView.setVisibility(currentCard.isGetKcard() ? View.GONE : View.VISIBLE);
        countBadge.setVisibility(View.GONE);
        // The count badge appears only when the user has more than one copy.
        if (currentCard.getNum() > 1) {
            countBadge.setVisibility(View.VISIBLE);
            countText.setText("" + currentCard.getNum());
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that come too quickly after the previous one are dropped before any id is checked.
        if (ClickFilter.isFastDoubleClick()) return;
        int id = view.getId();
        if (id == R.id.judge_card_bottom_action_text) {
            if (currentCard == null) return;
            // A held plain card flies to the collect button, a held mystery card is revealed, and
            // a card not held is sent as a use request.
            if (currentCard.isGetKcard()) {
                if (!currentCard.isMysteryCard()) {
                    flyToCollectButton();
                } else {
                    playMysteryReveal(flipView, cardIcon, mysteryBadge, mysteryIcon);
                }
            } else {
                sendExchangeRequest();
            }
        } else if (id == R.id.boatman_collect) {
            KtvStatistics.onEvent(activity, "ktv_pk_judge_kucard");//统计K卡收集点击
            // The K card center opens only after login completes; when the user is already logged
            // in, the helper receives the runnable along with the given key.
            LoginHelper.runAfterLogin(activity, "JudgeMainSongCardDelegate.ktv_judge_card_collect", new Runnable() {
                @Override
                public void run() {
                    FragmentLauncher.startFragment(JudgeKCardCenterFragment.class, null);
                }
            });
        } else if (id == R.id.match_judge_kcard_icon_dismiss) {
            dismiss();
        } else if (id == R.id.judge_click_layout) {
            // Taps on the overlay close the popup only for cards the user does not hold.
            if (currentCard == null) return;
            if (currentCard.isGetKcard()) return;// 透明区域在未持有的情况下隐藏,否则将在flyToCollectButton中隐藏
            hideCardView();
        }
    }

    /**
     * Closes the popup first, so the tap always hides the card, even when a request is already
     * pending or the user is not logged in. The request uses the current card's id with a count of
     * 1. Each outcome clears isRequesting, shows a toast and is then forwarded to requestListener.
     */
    private void sendExchangeRequest() {
        dismiss();
        if (isRequesting) return;
        userId = UserManager.getUserId();
        if (userId <= 0) return;
        if (judgeRequest == null) judgeRequest = new KCardUseProtocol(activity);
        isRequesting = true;
        judgeRequest.useKCard(userId, currentCard.getId(), 1, new KCardUseProtocol.KCardUseCallback() {
            @Override
            public void onSuccess(IsSuccessResponse response) {
                isRequesting = false;
                // An isSuccess value of 1 is the only success case. A null response or any other
                // value takes the failure toast, yet is still forwarded as onSuccess.
                if (response != null && response.getIsSuccess() == 1) {
                    if (currentCard.getId() == 2) {
                        KtvStatistics.onEvent(activity, "ktv_pk_judge_kucard_goodsongtowarehouse");//统计k卡点歌
                    } else if (currentCard.getId() == 3) {
                        KtvStatistics.onEvent(activity, "ktv_pk_judge_kucard2_liantoutowarehouse");//统计k卡连投
                    }
                    currentCard.setNum(currentCard.getNum() - 1);// 使用取走1张卡片
                    // Posts a VoteCountEvent with value 1 so subscribers can refresh their counts.
                    EventBus.getDefault().post(new VoteCountEvent(1));
                    ToastUtils.show(activity, R.string.ktv_kcard_use_success);
                    // The guide dialog keeps appearing after each successful use until the user
                    // confirms it (action 1) with the checkbox ticked, which stores the shown
                    // flag.
                    if (!JudgesPreferences.getInstance().isKCardGuideShown()) {
                        final MatchConfirmDialog dialog = new MatchConfirmDialog(activity);
                        dialog.setListener(new MatchConfirmDialog.ChoiceListener() {
                            @Override
                            public void onChoice(boolean checkboxSelected, int action) {
                                if (action == 1 && checkboxSelected) {
                                    JudgesPreferences.getInstance().setKCardGuideShown();
                                }
                            }
                        });
                        // The dialog opens only after this guide image has loaded as a bitmap; if
                        // the load fails, no dialog is shown.
                        Glide.with(activity).load("http://img.cdn.example/v2/sing_img/20171215183204725218.png").asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                // Before showing, it checks that the fragment is still alive and
                                // the bitmap is usable, because the load completes asynchronously.
                                if (getFragment() != null && getFragment().isAlive() && bitmap != null && !bitmap.isRecycled()) {
                                    dialog.showContent(Color.parseColor("#7851FF"), bitmap, activity.getString(R.string.ktv_kcard_gift_tip), null, DisplayUtils.dip2px(activity, 215), DisplayUtils.dip2px(activity, 218));
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable drawable) {
                            }
                        });


                    }
                } else {
                    showMessage(null);
                }
                if (requestListener != null) {
                    requestListener.onSuccess(response);
                }
            }

            @Override
            public void onFail(int what, String extra, ProtocolError error) {
                // Clears the flag so a retry is allowed, and shows the server's message or the
                // default failure text.
                isRequesting = false;
                showMessage(extra);
                if (requestListener != null) {
                    requestListener.onFail(what, extra, error);
                }
            }
        });
    }

    /**
     * A null or empty message falls back to the generic failure string.
     */
    private void showMessage(String errorMsg) {
        if (StringUtils.isEmpty(errorMsg)) {
            ToastUtils.show(activity, R.string.ktv_kcard_use_failed);
        } else {
            ToastUtils.show(activity, errorMsg);
        }
    }


    private void dismiss() {
        hideCardView();
    }

    /**
     * Sets isAnimating so handleKeyDown ignores keys until the next show. It also detaches the
     * card view from the overlay, so showCard must be called again before the next show.
     */
    private void hideCardView() {
        isAnimating = true;
        cardView.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);
        overlayLayout.removeAllViews();
    }

    /**
     * Moves the card image's center onto the collect button's center while scaling it down to 20%
     * of the button's size. Example: a 300×300 card at (100,200) and a 100×100 button at (500,50)
     * give a target size of 20. The X shift is 500+40-100-140 = 300 and the Y shift is
     * 50+40-200-140 = -250. The final scale is 20/300, about 0.067. Integer division applies to
     * the halves.
     */
    private void flyToCollectButton() {
        isAnimating = true;

        final int cardWidth = cardImage.getWidth();
        final int collectWidth = (int) (collectButton.getWidth() * 0.2f);

        final int cardHeight = cardImage.getHeight();
        final int collectHeight = (int) (collectButton.getHeight() * 0.2f);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(cardImage, "translationY", 0,
                collectButton.getY() + (collectButton.getHeight() - collectHeight) / 2 - cardImage.getY() - (cardHeight - collectHeight) / 2);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(cardImage, "translationX", 0,
                collectButton.getX() + (collectButton.getWidth() - collectWidth) / 2 - cardImage.getX() - (cardWidth - collectWidth) / 2);
        // These start at 0.6 because the first phase leaves the card at that scale.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cardImage, "scaleX", 0.6f, (float) collectWidth / (float) cardWidth);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(cardImage, "scaleY", 0.6f, (float) collectHeight / (float) cardHeight);

        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(cardImage, "scaleX", 1, 0.6f);
        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(cardImage, "scaleY", 1, 0.6f);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(descText, "alpha", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        // The card first shrinks to 0.6. The scale, both translations and the description fade
        // then all start together when that shrink ends. setDuration applies 220 ms to every
        // child, so the two phases take about 440 ms.
        animatorSet.play(scaleXAnimator1).with(scaleYAnimator1).before(scaleXAnimator).before(scaleYAnimator).before(translationY).before(translationX).before(alphaAnimator);
        animatorSet.setDuration(220L);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the popup and restores alpha, translation and scale, so the next grow
                // animation starts from a known state. The card view is then detached from the
                // overlay.
                cardView.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
                descText.setAlpha(1.0f);
                cardImage.setTranslationX(0);
                cardImage.setTranslationY(0);
                cardImage.setScaleX(1f);
                cardImage.setScaleY(1f);
                overlayLayout.removeAllViews();
                if (cardId == 2 && currentCard != null && currentCard.getNum() > 0) {

                }
            }
        });
        animatorSet.start();
    }

    /**
     * Consumes a forwarded key only while the card is visible and no hide or fly is running, and
     * returns true when it does. A null current card takes the fly animation; otherwise the card
     * is hidden at once.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (!isAnimating && cardView != null && cardView.getVisibility() == View.VISIBLE) {
            if (currentCard == null) {
                flyToCollectButton();
            } else {
                hideCardView();
            }
            return true;
        }
        return false;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Reloads only when autoLoad is on and the title callback has been set.
        if (callback != null && autoLoad) {
            loadCardList();
        }
    }

    /**
     * Requests the first page of 20 cards and returns early when no user is logged in. If the
     * fragment has already completed its first start, the list is applied at once. Otherwise a new
     * thread polls the fragment state until the start has happened, or at once when there is no
     * fragment, and then applies the list on the main thread.
     */
    public void loadCardList() {
        userId = UserManager.getUserId();
        if (userId <= 0) return;
        new KCardPageProtocol(activity).queryKCardPage(1, 20, userId, new KCardPageProtocol.KCardPageCallback() {
            @Override
            public void onSuccess(KCardList list) {
                if (list == null) return;
                if (fragment != null && fragment.isFragmentFirstStartInvoked()) {
                    applyCardList(list);
                    return;
                }
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        // 等待页面首次启动完成
                        while (fragment != null && !fragment.isFragmentFirstStartInvoked()) {
                        }
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                // applyCardList runs here on the main thread, once the polling
                                // observable completes.
                                applyCardList(list);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {

                            }
                        });
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
            }
        });
    }

    /**
     * A null list or null card list keeps the old map. Otherwise the map is cleared and refilled,
     * and a later card with a duplicate id replaces the earlier one.
     */
    private void applyCardList(KCardList list) {
        List<KCard> cards = list != null ? list.getList() : null;
        if (cards == null) {
            return;
        }
        if (cardMap == null) {
            cardMap = new HashMap<Integer, KCard>();
        }
        cardMap.clear();
        for (KCard card : cards) {
            if (card.getNum() == 0) continue;// 为0的不显示
            cardMap.put(card.getId(), card);
        }
        // Holding card id 1 updates the title tip through the callback.
        if (cardMap.containsKey(1)) {
            callback.updateTip(0, 0, false, true, 1);
        }
        if (cardMap.containsKey(3)) {
            // 初始化抽取位置
            if (targetIndex == -1) {
                // nextInt(8) returns 0 to 7, so the offset of 4 moves the range.
                targetIndex = new Random().nextInt(8) + 4;// 4-11
            }
        }
    }

    /**
     * Shakes the target between -10 and 10 degrees around a point at 40% of its width and height.
     * At 60 ms per pass, reversing, with 4 repeats, that makes five passes of about 300 ms. When
     * the shake starts, the reveal view is prepared small, transparent and lifted by 20 dp; when
     * it ends, a staged animator set runs.
     */
    private void playMysteryReveal(final View target, final View revealView, final View fadingView, final View scaleView) {
        Animation animation = new RotateAnimation(-10f, 10f, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.4f);
        animation.setDuration(60);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(4);
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        target.startAnimation(animationSet);
        // Both distances are converted from dp to pixels once and shared by the start and end
        // handlers.
        final int offset = DimenUtils.dip2px(activity, 20), scaleHeight = DimenUtils.dip2px(activity, 120);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                revealView.setScaleX(0.2f);
                revealView.setScaleY(0.2f);
                revealView.setVisibility(View.VISIBLE);
                revealView.setAlpha(0f);

                revealView.setTranslationY(-offset);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the listener first so this handler cannot run twice for the same set.
                animationSet.setAnimationListener(null);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.8f);
                scaleXAnimator.setDuration(120);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.8f);
                scaleYAnimator.setDuration(120);

                ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1.0f);
                scaleXAnimator1.setDuration(120);
                ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1.0f);
                scaleYAnimator1.setDuration(120);

                ObjectAnimator scaleViewalphaAnimator = ObjectAnimator.ofFloat(revealView, "alpha", 0.0f, 1.0f);
                scaleViewalphaAnimator.setDuration(0);

                ObjectAnimator translationY = ObjectAnimator.ofFloat(revealView, "translationY", -offset, -scaleHeight);
                translationY.setDuration(400);

                ObjectAnimator settleTranslationY = ObjectAnimator.ofFloat(revealView, "translationY", -scaleHeight, 0);
                settleTranslationY.setDuration(400);

                ObjectAnimator scalenimator0 = ObjectAnimator.ofFloat(revealView, "scaleX", 0.2f, 0.6f);
                scalenimator0.setDuration(400);
                ObjectAnimator scalenimator1 = ObjectAnimator.ofFloat(revealView, "scaleY", 0.2f, 0.6f);
                scalenimator1.setDuration(400);

                ObjectAnimator scalenimator2 = ObjectAnimator.ofFloat(revealView, "scaleX", 0.6f, 1.0f);
                scalenimator2.setDuration(400);
                ObjectAnimator scalenimator3 = ObjectAnimator.ofFloat(revealView, "scaleY", 0.6f, 1.0f);
                scalenimator3.setDuration(400);

                // The fading view rises by scaleHeight plus 100 pixels while dropping to 0.2
                // alpha; the zero-length animator below then clears it in the final stage.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(fadingView, "translationY", 0, -(scaleHeight + 100));
                alphaAnimator.setDuration(400);

                ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(fadingView, "alpha", 1.0f, 0.2f);
                alphaAnimator2.setDuration(400);

                ObjectAnimator alphafadeAnimator = ObjectAnimator.ofFloat(fadingView, "alpha", 0.2f, 0.0f);
                alphafadeAnimator.setDuration(0);

                ObjectAnimator dismissScaleXAnimator = ObjectAnimator.ofFloat(scaleView, "alpha", 1.0f, 0.0f);
                dismissScaleXAnimator.setDuration(200);

                ObjectAnimator dismissScaleXAnimator1 = ObjectAnimator.ofFloat(scaleView, "scaleX", 1.0f, 1.2f);
                dismissScaleXAnimator1.setDuration(400);

                ObjectAnimator dismissScaleXAnimator2 = ObjectAnimator.ofFloat(scaleView, "scaleY", 1.0f, 1.2f);
                dismissScaleXAnimator2.setDuration(400);

                ObjectAnimator dismissScaleXAnimator3 = ObjectAnimator.ofFloat(scaleView, "scaleX", 1.2f, 0.0f);
                dismissScaleXAnimator3.setDuration(200);

                ObjectAnimator dismissScaleXAnimator4 = ObjectAnimator.ofFloat(scaleView, "scaleY", 1.2f, 0.0f);
                dismissScaleXAnimator4.setDuration(200);

                // The stages run in order: the target squeezes to 0.8 and back, 120 ms each way.
                // Next, over 400 ms, the reveal view snaps opaque, rises to -120 dp and grows to
                // 0.6, while the badge drifts up and the mystery icon grows to 1.2 and fades.
                // Last, over 400 ms, the reveal view settles to 0 and full size while the mystery
                // icon shrinks to 0.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleXAnimator).with(scaleYAnimator).before(scaleXAnimator1);
                animatorSet.play(scaleXAnimator1).with(scaleYAnimator1).before(translationY);
                animatorSet.play(translationY).with(dismissScaleXAnimator).with(scaleViewalphaAnimator).with(alphaAnimator).with(scalenimator0).with(scalenimator1).with(alphaAnimator2).with(dismissScaleXAnimator1).with(dismissScaleXAnimator2).before(settleTranslationY);
                animatorSet.play(settleTranslationY).with(dismissScaleXAnimator).with(scalenimator2).with(scalenimator3).with(dismissScaleXAnimator3).with(dismissScaleXAnimator4).with(alphafadeAnimator);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the reveal, the card counts as a plain held card, so the next
                        // action tap flies it to the collect button.
                        if (alive && actionText != null) {
                            currentCard.setMysteryCard(false);
                            actionText.setText(R.string.ktv_kcard_action_collect);
                            if (currentCard != null) {
                                nameText.setText(currentCard.getName());
                            }
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Follows the greenrobot EventBus naming convention: if this object is registered, posted
     * VoteCountEvent instances arrive here on the main thread.
     */
    public void onEventMainThread(VoteCountEvent event) {

    }
}
