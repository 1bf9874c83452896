/*
 * Shows incoming gift-send messages as rows in a container, with at most 2 rows when the wealth
 * level is shown and 3 when it is not, and reuses row views instead of inflating new ones each
 * time. enqueue puts messages on pendingMessages, and dispatchTask takes them off one at a time
 * and passes each to handleMessage. handleMessage binds the message to a matching active row, a
 * recycled row or a newly inflated one, evicting the oldest child when the container is full. Each
 * row has a RecycleTask that the handler runs 3500 ms after the row's last update, moving it to
 * recycledViews. The queue and the idle flag are changed under the lock on this delegate, and the
 * container is only set in onViewCreated.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.UserLevelInfoView;
import com.zaltatro.ktv.android.live.enitity.MobileGiftSendMsg;
import com.zaltatro.ktv.android.live.view.NoticeAnimateView;
import com.zaltatro.ktv.framework.common.util.SongFileHelper;

import java.text.MessageFormat;
import java.util.LinkedList;

/**
 * 礼物信息播报 <br>
 * 礼物信息进入记录
 */
public class GiftBannerDelegate extends KtvBaseDelegate implements Handler.Callback, View.OnClickListener {

    /**
     * Rows taken out of use by RecycleTask. They keep their ViewHolder (tag cf) and RecycleTask
     * (tag ch), so handleMessage reuses them before inflating a new row.
     */
    LinkedList<View> recycledViews;
    /**
     * Rows that currently have a message bound. findActiveView searches this list. An evicted row
     * stays here until its RecycleTask runs, even though it is no longer in the container.
     */
    LinkedList<View> activeViews;
    /**
     * FIFO of messages waiting for room. It is touched under the lock in enqueue, dispatchTask and
     * clearAll, and in handleMessage when a message is pushed back.
     */
    LinkedList<MobileGiftSendMsg> pendingMessages;
    /**
     * Recent combo messages (groudCount > 0) that mergeWithRecent uses to derive the next combo
     * number. handleMessage trims the list to 4 entries after each add.
     */
    LinkedList<MobileGiftSendMsg> recentMessages;
    Handler handler;
    private ViewGroup container;

    /**
     * Set true by startTransition and false by endTransition of the container's LayoutTransition.
     * While it is true, dispatchTask takes no message and handleMessage may push a message back.
     */
    private boolean transitioning = false;
    private boolean showWealthLevel = true;
    /**
     * Each instance sets this in its own constructor: 2 rows when the wealth level is shown, 3 when
     * it is not.
     */
    private int maxVisibleCount = 1;

    private GiftClickListener clickListener;
    private AnimatorSet exitAnimator;
    private AnimatorSet entryAnimator;

    /**
     * True when no dispatchTask run is scheduled. enqueue clears it under the lock before posting,
     * so a burst of calls starts only one polling loop.
     */
    private volatile boolean idle = true;

    protected View getContainer() {
        return container;
    }

    /**
     * 播报礼物信息
     */
    public GiftBannerDelegate(KtvBaseFragment fragment, long lifetimeInMillis, boolean showWealthLevel) {
        super(fragment);
        this.showWealthLevel = showWealthLevel;
        if (this.showWealthLevel) {
            maxVisibleCount = 2;
        } else {
            maxVisibleCount = 3;
        }
        recycledViews = new LinkedList<>();
        activeViews = new LinkedList<>();
        pendingMessages = new LinkedList<>();
        recentMessages = new LinkedList<>();
        // handleMessage is called directly with obtainMessage(8, ...) rather than sent through
        // this handler. The handler only runs dispatchTask, the merge runnables and the
        // RecycleTasks.
        handler = createMainHandler();
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // container stays null until this runs. Until then handleMessage drops every message, and
        // dispatchTask never finds room.
        container = (ViewGroup) contentView.findViewById(ResourceIds.ViewIds.uY);
        setupLayoutTransition();
    }

    private void setupLayoutTransition() {
        LayoutTransition mTransition = new LayoutTransition();
        // The animator targets are null because LayoutTransition sets each one on the child being
        // added or removed. A removed row slides up by 60 dp, converted to pixels, and an added
        // row fades from 0.4 to full alpha.
        Animator translationYProperty = ObjectAnimator.ofFloat(null, "translationY", 0, -ScreenUtils.dipToPx(KGCommonApplication.getContext(), 60));
        final Animator alphaProperty = ObjectAnimator.ofFloat(null, "alpha", 0.4f, 1);
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, translationYProperty);
        mTransition.setAnimator(LayoutTransition.APPEARING, alphaProperty);
        // The listener keeps transitioning in step with these animations, so dispatchTask and
        // handleMessage can hold back new rows while one runs.
        mTransition.addTransitionListener(transitionListener);
        container.setLayoutTransition(mTransition);

    }

    private LayoutTransition.TransitionListener transitionListener = new LayoutTransition.TransitionListener() {
        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            transitioning = true;
        }

        @Override
        public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            transitioning = false;
        }
    };

    /**
     * Hands a message to the delegate from any caller. The queue and the idle flag only change
     * under the lock on this delegate.
     */
    public void enqueue(MobileGiftSendMsg message) {
        if (!contentView)
            return;
        synchronized (this) {
            // A sender who already has a visible non-combo row is handed straight to the handler
            // rather than queued, so the new count is added onto that row instead of waiting
            // behind other senders.
            if (findActiveView(message) != null) {
                final MobileGiftSendMsg merged = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleMessage(obtainMessage(8, merged));
                    }
                });
            } else {
                // The check runs before the add. With 201 messages already waiting, the oldest is
                // dropped first, so the queue never holds more than 201.
                if (pendingMessages.size() > 200) {
                    pendingMessages.removeFirst();
                }
                pendingMessages.add(message);
            }
            // Only the call that finds the delegate idle posts dispatchTask. After that the task
            // keeps re-posting itself until the queue is empty.
            if (idle) {
                idle = false;
                handler.post(dispatchTask);
            }
        }
    }

    /**
     * Takes at most one message per run. While the queue is not empty it re-posts itself 300 ms
     * later, even when it could take nothing because of a running transition or a full container.
     * On an empty queue it sets idle, so the next enqueue restarts it.
     */
    private Runnable dispatchTask = new Runnable() {
        public void run() {
            if (!contentView)
                return;
            boolean peek = false;
            MobileGiftSendMsg message = null;
            synchronized (GiftBannerDelegate.this) {
                if (pendingMessages != null && !pendingMessages.isEmpty()) {
                    // Example: with maxVisibleCount 2 and two children attached, peek is false, so
                    // the message stays at the head of the queue. It is retried every 300 ms until
                    // a RecycleTask or an eviction frees a slot.
                    peek = !transitioning && container != null && container.getChildCount() < maxVisibleCount;
                    if (peek)
                        message = pendingMessages.poll();
                    // Removing before posting keeps a single pending copy, in case enqueue also
                    // posted the task.
                    handler.removeCallbacks(dispatchTask);
                    handler.postDelayed(dispatchTask, 300);
                } else {
                    idle = true;
                }
            }
            // handleMessage runs outside the lock. It only locks again if it has to push the
            // message back.
            if (message != null) {
                handleMessage(obtainMessage(8, message));
            }
        }
    };

    public void setClickListener(GiftClickListener gc) {
        clickListener = gc;
    }

    /**
     * Linear scan returning the first active row whose bound message (tag cg) has the same sender
     * id and groudCount 0. Returns null when music is null, when the list is empty, or when a row
     * has no message bound.
     */
    private View findActiveView(MobileGiftSendMsg music) {
        View target;
        for (int i = 0; i < activeViews.size(); i++) {
            target = activeViews.get(i);
            if (music != null) {
                if (target != null &&
                        target.getTag(ResourceIds.ViewIds.cg) instanceof MobileGiftSendMsg) {
                    MobileGiftSendMsg data = (MobileGiftSendMsg) target.getTag(ResourceIds.ViewIds.cg);
                    if (data.getSendId() == music.getSendId() && data.groudCount == 0) {
                        return target;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A message counts as a combo when its gift number is at least 50 and it matches an earlier
     * recent message on sender, gift number and gift id. A matching entry is removed from
     * recentMessages whatever its age. Only entries less than 5000 ms older feed the combo number,
     * which is the largest of their groudCount values plus one. Example: matches with groudCount 2
     * and 3, both 1 s old, give 4. If nothing matches in time, groudCount keeps its received
     * value.
     */
    private boolean mergeWithRecent(MobileGiftSendMsg music) {
        boolean merged = false;
        int count = 0;
        MobileGiftSendMsg m2;
        for (int i = 0; i < recentMessages.size(); i++) {
            m2 = recentMessages.get(i);
            //视为连击的条件。
            if (music.getGiftNum() >= 50 &&
                    m2.getSendId() == music.getSendId() &&
                    music.getGiftNum() == m2.getGiftNum() &&
                    music.getGiftId() == m2.getGiftId()) {
                if (music.timestamp - m2.timestamp < 5 * 1000) {
                    merged = true;
                    count = Math.max(count, m2.groudCount);
                }
                recentMessages.remove(m2);
            }
        }
        if (merged) {
            music.setGroudCount(count + 1);
        }
        return merged;
    }

    /**
     * Stops both a legacy view Animation and any ViewPropertyAnimator, then clears the view's
     * animation reference.
     */
    private void cancelAnimations(View view) {
        Animation anim = view.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
        if (view.animate() != null)
            view.animate().cancel();
        view.clearAnimation();
    }

    private void cancelContainerAnimation() {
        View view = getContainer();
        if (view != null)
            cancelAnimations(view);
    }

    /**
     * Stores msg under tag cg, where findActiveView, showMessageView, recycleView and the merge in
     * handleMessage read it. Call this before showMessageView, which takes its numbers from that
     * tag.
     */
    private void bindMessage(View view, MobileGiftSendMsg msg) {
        if (!contentView)
            return;
        if (msg == null)
            return;
        // A reused row can still carry the upward offset left by the disappearing slide, so
        // translationY is reset before the row is shown again.
        view.setTranslationY(0);
        view.setTag(ResourceIds.ViewIds.cg, msg);
        ViewHolder holder = (ViewHolder) view.getTag(ResourceIds.ViewIds.cf);
        String url = msg.getGiftUrl();
        holder.giftNameView.setText(MessageFormat.format("送出 {0}", msg.giftName));
        holder.nicknameView.setText(msg.getNickname());
        // The gift image URL goes into avatarView, and the sender's head image goes into
        // clickTargetView. Each has its own placeholder drawable.
        Glide.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(url))
                .placeholder(ResourceIds.DrawableIds.eF)
                .into(holder.avatarView);
        Glide.with(getHostActivity()).load(ImageUrlUtils.getAvatarUrl(msg.getHeadImg()))
                .placeholder(ResourceIds.DrawableIds.bp)
                .into(holder.clickTargetView);
        // onClick only reacts to views with id zg, which initHolder looks up as clickTargetView.
        // That view also holds the message as its plain tag.
        view.setOnClickListener(this);
        holder.clickTargetView.setTag(msg);
        holder.clickTargetView.setOnClickListener(this);
        if (showWealthLevel) {
            holder.levelInfoView.setWealthLevelInfo(msg.getWealthLevelId());
            holder.levelInfoView.setUserId(msg.getSendId());
            holder.levelInfoView.setVisibility(View.VISIBLE);
        } else {
            holder.levelInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the count text. With force, the item jumps to 1.7x scale, shifted left by a third of
     * its width, and animates back to rest over duration. Example: a width of 90 px starts at
     * translationX -30 and ends at 0. Without force, it snaps straight to rest.
     */
    private void animateCount(ViewHolder holder, int count, boolean force, long duration) {
        holder.giftCountView.setText(String.valueOf(count));
        ViewPropertyAnimator anim = holder.itemContainer.animate();
        anim.cancel();
        if (force) {
            holder.itemContainer.setScaleY(1.7f);
            holder.itemContainer.setScaleX(1.7f);
            holder.itemContainer.setTranslationX(-(holder.itemContainer.getWidth()) / 3);
            anim.scaleY(1).scaleX(1).translationX(0).setDuration(duration).start();
        } else {
            holder.itemContainer.setScaleY(1);
            holder.itemContainer.setScaleX(1);
            holder.itemContainer.setTranslationX(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the message only when the view's plain tag is a MobileGiftSendMsg and a listener
        // has been set.
        if (ResourceIds.ViewIds.zg == v.getId()) {
            if (v.getTag() != null && v.getTag() instanceof MobileGiftSendMsg) {
                if (clickListener != null) {
                    clickListener.onGiftClick((MobileGiftSendMsg) v.getTag());
                }
            }
        }
    }


    public boolean handleMessage(Message msg) {
        // Only what 8 is handled. Other messages return false so the handler can treat them
        // otherwise.
        if (msg.what != 8)
            return false;
        final MobileGiftSendMsg music = (MobileGiftSendMsg) msg.obj;

        if (container == null)
            return true;
        // With a transition running and the container full, the message goes back to the front of
        // the queue. That keeps its order, and dispatchTask retries it 300 ms later.
        if (transitioning && container.getChildCount() >= maxVisibleCount) {
            synchronized (this) {
                pendingMessages.addFirst(music);
            }
            return true;
        }
        View target = findActiveView(music);
        // Combo messages are timestamped with the current time, merged against recent combos, then
        // added to recentMessages, keeping the newest 4.
        boolean recent = music.groudCount > 0;
        final int preDelay = 150;
        if (recent) {
            music.timestamp = System.currentTimeMillis();
            mergeWithRecent(music);
            recentMessages.add(music);
            if (recentMessages.size() > 4) {
                recentMessages.removeFirst();
            }
        }
        // A non-combo message from a sender who already has a row updates that row. Its pending
        // RecycleTask is removed here and posted again for 3500 ms at the end, which extends the
        // row's life.
        if (target != null && !recent) {
            RecycleTask task = (RecycleTask) target.getTag(ResourceIds.ViewIds.ch);
            handler.removeCallbacks(task);
            final MobileGiftSendMsg orig = (MobileGiftSendMsg) target.getTag(ResourceIds.ViewIds.cg);
            // Same gift: the counts add up, and lastNum keeps the previous total. Example: a row
            // showing 10 plus a new message of 5 gives giftNum 15 and lastNum 10.
            if (orig.giftId == music.giftId) {
                music.giftNum = orig.giftNum + music.giftNum;
                music.lastNum = orig.giftNum;
                // An evicted row stays in activeViews until its RecycleTask runs, so target may be
                // detached here. It then needs re-adding, possibly after evicting the oldest
                // child.
                if (target.getParent() != null) {
                    bindMessage(target, music);
                    showMessageView(target, 0);
                } else {
                    if (container.getChildCount() < maxVisibleCount) {
                        bindMessage(target, music);
                        showMessageView(target, preDelay);
                        container.addView(target);
                    } else {
                        final View last = container.getChildAt(0);
                        //回收掉第一个
                        recycleView(last);
                        container.removeView(last);
                        // The re-add waits 300 ms after the removal. The runnable moves target to
                        // the end of activeViews.
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bindMessage(target, music);
                                showMessageView(target, preDelay);
                                activeViews.remove(target);
                                container.addView(target);
                                activeViews.add(target);
                            }
                        }, 300);
                    }
                }
                // Binding at once in every branch means tag cg holds the new total before any
                // delayed runnable runs. A merge arriving within those 300 ms then adds onto the
                // new total.
                bindMessage(target, music);
            } else {
                // Different gift: the counts are not added, and the row shows only the new
                // message's own number. An attached row stops its count and countdown animations
                // and is rebound after 300 ms.
                if (target.getParent() != null) {
                    recycleView(target);
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindMessage(target, music);
                            showMessageView(target, preDelay);
                        }
                    }, 300);
                } else {
                    if (container.getChildCount() < maxVisibleCount) {
                        bindMessage(target, music);
                        showMessageView(target, preDelay);
                        container.addView(target);
                    } else {
                        final View last = container.getChildAt(0);
                        recycleView(last);
                        container.removeView(last);
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bindMessage(target, music);
                                showMessageView(target, preDelay);
                                activeViews.remove(target);
                                if (target.getParent() == null) {
                                    container.addView(target);
                                }
                                // This path puts the row at the front of activeViews, while the
                                // same-gift path puts it at the end.
                                activeViews.addFirst(target);
                            }
                        }, 300);
                    }
                }
            }
            handler.postDelayed(task, 3500);
        } else {
            // No recycled row: a new one is inflated with its holder and its own RecycleTask,
            // which later moves it into recycledViews.
            if (recycledViews.size() == 0) {
                View view = LayoutInflater.from(hostActivity).inflate(ResourceIds.LayoutIds.dK, container, false);
                initHolder(view);
                final RecycleTask rec = new RecycleTask(view);
                bindMessage(view, music);
                showMessageView(view, preDelay);
                view.setTag(ResourceIds.ViewIds.ch, rec);
                if (container.getChildCount() < maxVisibleCount) {
                    container.addView(view);
                    activeViews.add(view);
                } else {
                    // Full container: the oldest child is evicted, and the new row is added after
                    // 300 ms. It only joins activeViews then, so findActiveView cannot match it
                    // during that delay.
                    View last = container.getChildAt(0);
                    recycleView(last);
                    container.removeView(last);
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view.getParent() == null) {
                                container.addView(view);
                            }
                            if (!activeViews.contains(view)) {
                                activeViews.add(view);
                            }
                        }
                    }, 300);
                }
                handler.postDelayed(rec, 3500);
            } else {
                // A recycled row reuses the RecycleTask stored on it, and that task is pointed
                // back at the row.
                final View rv = recycledViews.poll();
                final RecycleTask rec = (RecycleTask) rv.getTag(ResourceIds.ViewIds.ch);
                rec.view = rv;
                bindMessage(rv, music);
                showMessageView(rv, preDelay);
                if (container.getChildCount() < maxVisibleCount) {
                    // addView throws IllegalStateException when the child still has a parent. The
                    // exception is printed, and the row is recorded in activeViews either way.
                    container.removeView(rv);
                    try {
                        container.addView(rv);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    activeViews.add(rv);
                } else {
                    View current = container.getChildAt(0);
                    recycleView(current);
                    container.removeView(current);
                    // The row is dropped from activeViews and added back when the delayed runnable
                    // attaches it.
                    activeViews.remove(rv);
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rv.getParent() == null) {
                                container.addView(rv);
                            }
                            activeViews.add(rv);
                        }
                    }, 300);
                }
                handler.postDelayed(rec, 3500);
            }
        }
        return true;
    }

    ;

    /**
     * Does not detach the row; callers remove it. It stops any pending count animation and snaps
     * the count to its final total at rest scale, then stops the countdown view.
     */
    private void recycleView(View messageView) {
        final ViewHolder holder = (ViewHolder) messageView.getTag(ResourceIds.ViewIds.cf);
        MobileGiftSendMsg music = (MobileGiftSendMsg) messageView.getTag(ResourceIds.ViewIds.cg);
        int count = music.giftNum;
        View target = holder.itemContainer;
        if (target != null) {
            NumberAnimTask task = (NumberAnimTask) target.getTag(ResourceIds.ViewIds.aO);
            if (task != null) {
                target.removeCallbacks(task);
                target.setTag(ResourceIds.ViewIds.aO, null);
                task.bind(null, null);
                animateCount(holder, count, false, 0);
            }
        }
        if (holder.countdownView != null && holder.countdownView.isAnimating()) {
            holder.countdownView.stopAnimation();
        }
    }

    /**
     * Reads the message from tag cg, so bindMessage must run first. Combo messages (groudCount at
     * least 1) show the badge, the combo number and a running countdown, use 18/12 dip text and a
     * top-left layout, and the combo container pops in 500 ms later. Other messages use 25/16 dip
     * text, a centred layout, and a count animation delayed by preDelay.
     */
    private void showMessageView(View messageView, final int preDelay) {
        if (!contentView)
            return;
        final ViewHolder holder = (ViewHolder) messageView.getTag(ResourceIds.ViewIds.cf);
        MobileGiftSendMsg msg = (MobileGiftSendMsg) messageView.getTag(ResourceIds.ViewIds.cg);
        holder.giftCountView.setText(String.valueOf(msg.giftNum));
        if (holder.countdownView.isAnimating()) {
            holder.countdownView.stopAnimation();
        }
        // Hidden here, and made visible again only by EnterAnimTask.
        holder.comboContainer.setVisibility(View.INVISIBLE);
        // Drops any pending count animation left from an earlier binding of this row before the
        // new state is chosen.
        cancelCountdown(holder.itemContainer);
        if (msg.groudCount >= 1) {
            holder.comboBadge.setVisibility(View.VISIBLE);
            holder.comboCountView.setText(String.valueOf(msg.groudCount));
            holder.countdownView.setVisibility(View.VISIBLE);
            holder.giftCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            holder.giftUnitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            adjustLayout(holder.itemContainer, holder.countIcon, false);
            holder.countdownView.startAnimation();
            scheduleBounce(holder.comboContainer);
        } else {
            holder.comboBadge.setVisibility(View.INVISIBLE);
            holder.countdownView.setVisibility(View.INVISIBLE);
            holder.giftCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            holder.giftUnitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            adjustLayout(holder.itemContainer, holder.countIcon, true);
            View target = holder.itemContainer;
            if (target != null) {
                NumberAnimTask task = (NumberAnimTask) target.getTag(ResourceIds.ViewIds.aO);
                // An existing task is reused after its pending run is removed, so a row never has
                // two count animations queued.
                if (task != null) {
                    target.removeCallbacks(task);
                } else {
                    task = new NumberAnimTask();
                }
                task.bind(target, holder);
                task.setNumbers(msg.lastNum, msg.giftNum);
                target.setTag(ResourceIds.ViewIds.aO, task);
                // Sets the enlarged starting pose now, so the row does not show at normal size
                // during the preDelay before the animation starts.
                resetScale(holder);
                target.postDelayed(task, preDelay);
            }
        }
        holder.countIcon.setImageResource(ResourceIds.DrawableIds.gL);
    }

    /**
     * Gives the same starting pose as animateCount with force: 1.7x scale, shifted left by a third
     * of the width.
     */
    private void resetScale(ViewHolder holder) {
        holder.itemContainer.animate().cancel();
        holder.itemContainer.setScaleY(1.7f);
        holder.itemContainer.setScaleX(1.7f);
        holder.itemContainer.setTranslationX(-(holder.itemContainer.getWidth()) / 3);
    }

    //连击
    private void adjustLayout(View container, ImageView iconView, boolean cent) {
        // Changes nothing unless the layout params are RelativeLayout params. With cent, the item
        // is centred vertically with a 14 dp left margin and the icon aligns right with zJ.
        // Without it, the item gets 6 dp top and left margins, the centring rule is removed, and
        // the icon aligns with zP. requestLayout applies the changes.
        if (container != null && container.getLayoutParams() != null && container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            if (cent) {
                params.topMargin = 0;
                params.leftMargin = ScreenUtils.dipToPx(KGCommonApplication.getContext(), 14);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                params.topMargin = ScreenUtils.dipToPx(KGCommonApplication.getContext(), 6);
                params.leftMargin = ScreenUtils.dipToPx(KGCommonApplication.getContext(), 6);
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            }
            container.requestLayout();
        }
        if (iconView != null && iconView.getLayoutParams() != null && iconView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            if (cent) {
                params.rightMargin = 0;
                params.addRule(RelativeLayout.ALIGN_RIGHT, ResourceIds.ViewIds.zJ);
            } else {
                params.rightMargin = 0;
                params.addRule(RelativeLayout.ALIGN_RIGHT, ResourceIds.ViewIds.zP);
            }
            iconView.requestLayout();
        }
    }

    private void scheduleBounce(View target) {
        // Any task found under tag aO is removed from the view's queue first, and a new
        // EnterAnimTask is created otherwise. The bounce runs 500 ms later.
        EnterAnimTask task = (EnterAnimTask) target.getTag(ResourceIds.ViewIds.aO);
        if (task != null) {
            target.removeCallbacks(task);
        } else {
            task = new EnterAnimTask();
        }
        task.view = target;
        target.postDelayed(task, 500);
    }

    /**
     * Removes a pending NumberAnimTask and clears its tag. It also unbinds the task, so a run that
     * was already dequeued finds a null holder and does nothing.
     */
    private void cancelCountdown(View target) {
        if (target != null) {
            NumberAnimTask task = (NumberAnimTask) target.getTag(ResourceIds.ViewIds.aO);
            if (task != null) {
                target.removeCallbacks(task);
                target.setTag(ResourceIds.ViewIds.aO, null);
                task.bind(null, null);
            }
        }
    }

    /**
     * Looks up each child view once and keeps the results in a ViewHolder under tag cf. The same
     * loaded typeface is applied to four of the text views.
     */
    private void initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.nicknameView = (TextView) view.findViewById(ResourceIds.ViewIds.zh);
        holder.giftNameView = (TextView) view.findViewById(ResourceIds.ViewIds.zj);
        holder.avatarView = (ImageViewCompat) view.findViewById(ResourceIds.ViewIds.zk);
        holder.clickTargetView = (ImageView) view.findViewById(ResourceIds.ViewIds.zg);
        holder.giftCountView = (TextView) view.findViewById(ResourceIds.ViewIds.zl);
        holder.giftUnitView = (TextView) view.findViewById(ResourceIds.ViewIds.zI);
        holder.countdownView = (NoticeAnimateView) view.findViewById(ResourceIds.ViewIds.zK);
        holder.comboCountView = (TextView) view.findViewById(ResourceIds.ViewIds.zO);
        holder.comboBadge = view.findViewById(ResourceIds.ViewIds.zL);
        holder.comboContainer = view.findViewById(ResourceIds.ViewIds.zM);
        holder.itemContainer = view.findViewById(ResourceIds.ViewIds.zH);
        holder.layoutRoot = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.zF);
        holder.countIcon = (ImageView) view.findViewById(ResourceIds.ViewIds.zG);
        holder.levelInfoView = (UserLevelInfoView) view.findViewById(ResourceIds.ViewIds.wi);
        holder.comboCountView.setTypeface(SongFileHelper.loadTypeface(KGCommonApplication.getContext(), ResourceIds.TypefaceIds.defaultTypeface));
        TextView comboLabel = (TextView) view.findViewById(ResourceIds.ViewIds.zN);
        comboLabel.setTypeface(SongFileHelper.loadTypeface(KGCommonApplication.getContext(), ResourceIds.TypefaceIds.defaultTypeface));
        holder.giftUnitView.setTypeface(SongFileHelper.loadTypeface(KGCommonApplication.getContext(), ResourceIds.TypefaceIds.defaultTypeface));
        holder.giftCountView.setTypeface(SongFileHelper.loadTypeface(KGCommonApplication.getContext(), ResourceIds.TypefaceIds.defaultTypeface));
        view.setTag(ResourceIds.ViewIds.cf, holder);
    }

    @Override
    public void onDestroy() {
        // clearAll runs before the handler is nulled, because resetView uses the handler to remove
        // each RecycleTask.
        clearAll();
        cancelContainerAnimation();
        if (exitAnimator != null) {
            exitAnimator.cancel();
            exitAnimator = null;
        }
        if (entryAnimator != null) {
            entryAnimator.cancel();
            entryAnimator = null;
        }
        handler = null;
        super.onDestroy();
    }


    /**
     * Clears the message and holder tags, cancels the row's RecycleTask, and unbinds the task from
     * the view. Without its holder, the row cannot be bound again.
     */
    private void resetView(View view) {
        view.setTag(ResourceIds.ViewIds.cg, null);
        view.setTag(ResourceIds.ViewIds.cf, null);
        RecycleTask task = (RecycleTask) view.getTag(ResourceIds.ViewIds.ch);
        handler.removeCallbacks(task);
        task.view = null;
        view.setTag(ResourceIds.ViewIds.ch, null);
    }

    /**
     * Detaches every active row, resets both active and recycled rows, empties both lists, clears
     * the queue under the lock, and removes any pending dispatchTask.
     */
    public void clearAll() {
        for (int i = 0; activeViews != null && i < activeViews.size(); i++) {
            View currentView = activeViews.get(i);
            resetView(currentView);
            ViewGroup vg = (ViewGroup) currentView.getParent();
            if (vg != null) {
                vg.removeView(currentView);
            }
        }
        if (activeViews != null)
            activeViews.clear();
        for (int i = 0; recycledViews != null && i < recycledViews.size(); i++) {
            View currentView = recycledViews.get(i);
            resetView(currentView);
        }
        if (recycledViews != null)
            recycledViews.clear();
        synchronized (this) {
            if (pendingMessages != null)
                pendingMessages.clear();
        }
        if (handler != null)
            handler.removeCallbacks(dispatchTask);
    }


    /**
     * Child views of a row found by initHolder, stored under tag cf so rebinding avoids repeated
     * lookups.
     */
    static class ViewHolder {
        TextView nicknameView;
        TextView giftNameView;
        ImageViewCompat avatarView;
        TextView giftCountView;
        TextView giftUnitView;
        ImageView clickTargetView;
        NoticeAnimateView countdownView;
        TextView comboCountView;
        View comboContainer;
        View comboBadge;
        View itemContainer;
        RelativeLayout layoutRoot;
        ImageView countIcon;
        UserLevelInfoView levelInfoView;
    }

    /**
     * Runs on the handler 3500 ms after a row's last update. It detaches the row, moves it from
     * activeViews to recycledViews, and clears its message tag so findActiveView no longer matches
     * it. The holder and this task stay on the row for reuse.
     */
    class RecycleTask implements Runnable {

        View view;

        public RecycleTask(View view) {
            this.view = view;
        }

        public void run() {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
            activeViews.remove(view);
            recycledViews.add(view);
            view.setTag(ResourceIds.ViewIds.cg, null);
        }
    }

    ;

    /**
     * Makes the view visible at 1.8x scale, shifted left by half its width, then animates it back
     * to rest over 450 ms. Example: a width of 40 px starts at translationX -20.
     */
    class EnterAnimTask implements Runnable {
        public View view;

        public void run() {
            if (view != null) {
                view.setScaleX(1.8f);
                view.setTranslationX(-(view.getWidth()) / 2);
                view.setScaleY(1.8f);
                view.setVisibility(View.VISIBLE);
                ViewPropertyAnimator anim = view.animate();
                anim.setDuration(450);
                anim.scaleX(1).scaleY(1).translationX(0);
                anim.start();
            }
        }
    }

    ;


    /**
     * Delayed count animation for a non-combo row. showMessageView binds it to the item container
     * and holder, and it is stored under tag aO.
     */
    class NumberAnimTask implements Runnable {

        ViewHolder holder;
        View view;

        int[] duration = new int[2];
        int lastNum;
        int giftNum;
        int displayNum;

        public void bind(View view, ViewHolder holder) {
            this.view = view;
            this.holder = holder;
        }

        /**
         * displayNum is set to num in either branch, so the row animates to the new total.
         * Example: last 10 and num 15 display 15.
         */
        public void setNumbers(int last, int num) {
            lastNum = last;
            giftNum = num;
            if (last == 0) {
                displayNum = num;
            } else {
                displayNum = num;
            }
        }

        /**
         * Does nothing once unbound. Otherwise it shows displayNum and shrinks from 1.7x to rest
         * over 400 ms.
         */
        public void run() {
            duration[0] = 400;
            if (holder != null)
                animateCount(holder, displayNum, true, duration[0]);
        }
    }

    ;

    /**
     * Receives the message that bindMessage stored on the row's click target.
     */
    public interface GiftClickListener {
        void onGiftClick(MobileGiftSendMsg msg);
    }
}
