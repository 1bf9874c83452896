/*
 * Shows incoming gift notices as up to three stacked cards in the gift notice area, each with a
 * number that counts up. receiveNewGift queues messages under this object's lock and wakes
 * getGiftRunnable. That task drains the queue every 200 ms, but only while no layout transition is
 * running, and hands each message to handleMessage. handleMessage either refreshes the card
 * already showing the same sendId or takes a pooled card or inflates a new one, evicting the
 * oldest child when three are shown. Each card keeps its data, view holder, recycle task and
 * number animator as view tags, and its RecycleRunnable returns it to the pool after five seconds
 * without updates.
 */
package com.zaltatro.ktv.android.live.helper;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.enitity.MobileGiftSendMsg;

import java.text.MessageFormat;
import java.util.LinkedList;

/**
 * 礼物逻辑管理类
 */
public class GiftNoticeAreaDelegate extends com.zaltatro.ktv.android.common.delegate.BaseDelegate implements Handler.Callback, View.OnClickListener {

    private static final String TAG = "GiftNoticeAreaDelegate";
    private static final int STAR_SHOW_DURATION = 1200;
    private static final int EXPLODE_DURATION = 2000;
    /**
     * How long a card stays before its RecycleRunnable moves it to the pool: 1200 + 2000 + 1800 =
     * 5000 ms. Every update to the same sendId removes and reposts that task, so the five seconds
     * restart.
     */
    private static final int GIFT_SHOW_DURATION = STAR_SHOW_DURATION + EXPLODE_DURATION + 1800;
    /**
     * Delay between removing the oldest card and adding or refreshing a card, so the two layout
     * changes do not run at the same time.
     */
    private static final int VIEW_ANIMATION_DURATION = 300;
    //最多显示3个
    private static final int MAX_SHOWING_GIFT_VIEW = 3;
    /**
     * Message.what value that handleMessage acts on; any other value falls to default and is
     * reported as not handled.
     */
    private static final int RECEIVE_NEW_GIFT_MESSAGE = 8;

    //紫色
    private static final int COLOR_TYPE_PURPLE = 0;
    //金色
    private static final int COLOR_TYPE_GOLDEN = 1;
    private static final int NUM_LEVEL_1 = 99;
    private static final int NUM_LEVEL_2 = 499;
    private static final int NUM_LEVEL_3 = NUM_LEVEL_2 + 1000;
    private static final int NUM_LEVEL_4 = NUM_LEVEL_3 + 1;
    /**
     * Interval in ms at which getGiftRunnable checks the queue again while it still holds
     * messages.
     */
    private static final int MESSAGE_CHACK_INTERVAL = 200;
    private static final int ANIMATE_DELAY = 500;

    /**
     * Child views of one card, looked up once in setViewHolder and stored as the card's
     * gift_holder tag. doClean clears that tag, and the delayed tasks in handleMessage test it to
     * skip cards that were reset.
     */
    static class GiftViewHolder {
        TextView nicknameView;
        TextView giftNameView;
        ImageViewCompat giftImage;
        View numLayout;
        TextView numText;
        ImageViewCompat headImage;

    }

    /**
     * Detached cards whose RecycleRunnable has run. They are reused before any new card is
     * inflated, and resetWithScroll empties the list.
     */
    LinkedList<View> mRecycledViews = new LinkedList<View>();
    /**
     * Cards handed out for display. A card evicted at capacity stays here while detached until its
     * recycle task runs, so findExist can still return it and handleMessage then attaches it
     * again.
     */
    LinkedList<View> mShowingViews = new LinkedList<View>();
    /**
     * Pending gift messages, guarded by synchronized(this). receiveNewGift drops the oldest once
     * more than 200 are held, and handleMessage pushes a message back at the front while a
     * transition runs.
     */
    LinkedList<MobileGiftSendMsg> cacheMobileGiftSendMsgs = new LinkedList<MobileGiftSendMsg>();
    Handler mMainHandler;
    private Animation alphaShowAnimation;
    private AnimatorSet alphaHideSet;
    private AnimatorSet alphaShowSet;
    private ViewGroup rootParent;
    /**
     * True between the start and end of a layout transition on rootParent; while it is set the
     * poller takes no message.
     */
    private boolean isGiftAnimating;
    private LayoutTransition.TransitionListener animatorListenerAdapter = new LayoutTransition.TransitionListener() {

        @Override
        public void startTransition(LayoutTransition arg0, ViewGroup arg1, View arg2,
                int arg3) {
            isGiftAnimating=true;
        }

        @Override
        public void endTransition(LayoutTransition arg0, ViewGroup arg1, View arg2, int arg3) {
            isGiftAnimating=false;
        }
    };

    /**
     * Creates the handler that runs the poller and the recycle tasks; the views are bound later
     * through onViewCreated or bindViews.
     */
    public GiftNoticeAreaDelegate(KtvBaseFragment fragment, long id) {
        super(fragment);
        mMainHandler = createMainHandler();
    }

    protected View getAlphaAnimView() {
        return rootParent;
    }

    public void bindViews(View view) {
        onViewCreated(view);
    }

    @Override
    public void onViewCreated(View parentView) {
        super.onViewCreated(parentView);
        // initAnimation needs this container, so the lookup must come first; the alpha fades also
        // run on it through getAlphaAnimView.
        rootParent = (ViewGroup) parentView.findViewById(R.id.gift_notice_area);
        initAnimation(rootParent);
    }


    public void setClipChildren(boolean clip) {
        if (rootParent != null) {
            rootParent.setClipChildren(clip);
            rootParent.setClipToPadding(clip);
        }
    }

    /**
     * Fades the gift area in over 200 ms. The AnimatorSet is built on first use for the view
     * returned at that time and is reused afterwards; onDestroy cancels it and drops it.
     */
    public void showWithAlpha() {
        View view = getAlphaAnimView();
        if (view != null) {
            clearAnims(view);
            if (alphaShowSet == null) {
                alphaShowSet = new AnimatorSet();
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1.0f);
                alphaShowSet.setDuration(200);
                alphaShowSet.play(alphaAnim);
            }
            alphaShowSet.start();
        }
    }

    /**
     * True while no poll is scheduled. receiveNewGift clears it and posts the poller, and the
     * poller sets it again when it finds the queue empty, so a new message starts polling only
     * when none is pending.
     */
    private volatile boolean mAsleep = true;
    private Runnable getGiftRunnable = new Runnable() {
        public void run() {
            if (isAlive) {
                MobileGiftSendMsg msg = null;
                synchronized (GiftNoticeAreaDelegate.this) {
                    // While messages remain, the poller reposts itself every 200 ms even if it
                    // took none because a transition was running. The message is handled outside
                    // the lock so that handleMessage can take the lock itself.
                    if (cacheMobileGiftSendMsgs != null && !cacheMobileGiftSendMsgs.isEmpty()) {
                        boolean canSend = !isGiftAnimating;
                        msg = canSend ? cacheMobileGiftSendMsgs.poll() : null;
                        mMainHandler.postDelayed(getGiftRunnable, MESSAGE_CHACK_INTERVAL);
                    } else {
                        mAsleep = true;
                    }
                }
                if (msg != null) {
                    // handleMessage is called directly, not through the handler. It checks
                    // isGiftAnimating again and requeues the message at the front if a transition
                    // started in the meantime.
                    handleMessage(createMessage(RECEIVE_NEW_GIFT_MESSAGE, msg));
                }
            }
        }
    };

    public void receiveNewGift(MobileGiftSendMsg message) {
        if (isAlive) {
            synchronized (this) {
                // Cap on the queue: at 200 held messages the add makes 201, and at 201 the oldest
                // is dropped before adding, so the queue stays at 201 at most.
                if (cacheMobileGiftSendMsgs.size() > 200) {
                    cacheMobileGiftSendMsgs.removeFirst();
                }
                cacheMobileGiftSendMsgs.add(message);
                // Only the first message after the poller went idle posts it; later messages are
                // picked up by the chain already running.
                if (mAsleep) {
                    mAsleep = false;
                    mMainHandler.post(getGiftRunnable);
                }
            }
        }
    }

    /**
     * Matches by sendId only, across both attached and detached cards in mShowingViews, and
     * returns null when none match.
     */
    private View findExist(MobileGiftSendMsg data) {
        for (int i = 0; i < mShowingViews.size(); i++) {
            View view = mShowingViews.get(i);
            MobileGiftSendMsg msg = (MobileGiftSendMsg) view.getTag(R.id.gift_data_holder);
            if (msg.getSendId() == data.getSendId()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Counts the card's number from the start value given to reset up to its target.
     * IncAnimLogic.calculateIncAndInterval receives the elapsed time and a 4000 ms span and fills
     * result with the next delay (index 0) and the next value (index 1). The value is capped at
     * the target, and the task reposts itself on the text view until the target is reached.
     */
    class NumberAnimator implements Runnable {

        View view;
        GiftViewHolder holder;
        long startTime;
        int currentNum;
        int targetNum;
        int[] result = new int[2];

        /**
         * Passing nulls, as clearNumAnmim does, makes any run already queued stop without updating
         * the text.
         */
        public void bind(View v, GiftViewHolder h) {
            view = v;
            holder = h;
        }

        public void reset(int cur, int t) {
            currentNum = cur;
            targetNum = t;
            // A zero start time makes the next run take the current time as the start of the
            // count.
            startTime = 0;
        }

        @Override
        public void run() {
            if (startTime <= 0) {
                startTime = System.currentTimeMillis();
            }
            long passed = System.currentTimeMillis() - startTime;
            IncAnimLogic.calculateIncAndInterval(result, currentNum, targetNum, passed,
                    4000L);
            currentNum = result[1];
            currentNum = currentNum > targetNum ? targetNum : currentNum;

            if (holder != null) {
                updateTextNum(holder, currentNum);
            }
            // Stops once the target is shown, or after bind(null, null).
            if (view != null && currentNum < targetNum) {
                view.postDelayed(this, result[0]);
            }
        }
    }

    /**
     * Detaches a card, moves it from mShowingViews to mRecycledViews and clears its data tag. The
     * instance is stored on the card and reused with it; because doClean nulls view, the reuse
     * path assigns it again.
     */
    class RecycleRunnable implements Runnable {

        View view;

        public RecycleRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            mShowingViews.remove(view);
            mRecycledViews.add(view);
            view.setTag(R.id.gift_data_holder, null);
        }

    }

    /**
     * Cards appearing in the container slide in from one screen width to the left. The listener
     * flips isGiftAnimating around each transition so that the poller pauses.
     */
    private void initAnimation(final ViewGroup parent) {
        LayoutTransition layoutTransition = new LayoutTransition();
        ObjectAnimator animatorView = ObjectAnimator.ofFloat(null, "translationX",
                -DisplayUtils.getScreenWidth(context), 0f);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, animatorView);
        layoutTransition.addTransitionListener(animatorListenerAdapter);
        parent.setLayoutTransition(layoutTransition);
    }

    /**
     * Fades the area out over 200 ms, using a set built once on first use in the same way as
     * showWithAlpha.
     */
    public void hideWithAlpha() {
        View view = getAlphaAnimView();
        if (view != null) {
            clearAnims(view);
            if (alphaHideSet == null) {
                alphaHideSet = new AnimatorSet();
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f, 0f);
                alphaHideSet.setDuration(200);
                alphaHideSet.play(alphaAnim);
            }
            alphaHideSet.start();
        }
    }

    /**
     * Stops any view Animation and any ViewPropertyAnimator on the view before a new fade starts.
     */
    private void clearAnims(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        if (view.animate() != null) {
            view.animate().cancel();
        }
        view.clearAnimation();
    }

    private void clearAnims() {
        View view = getAlphaAnimView();
        if (view != null) {
            clearAnims(view);
        }
    }

    /**
     * Binds the message to the card: the data tag read by findExist and the number animation, the
     * gift name text, the nickname, and the gift and head images. The images load with
     * placeholders, and the head image is cropped round. Does nothing once not alive, or for null
     * data.
     */
    private void updateView(View view, MobileGiftSendMsg data) {
        if (isAlive && data != null) {
            view.setTag(R.id.gift_data_holder, data);
            final GiftViewHolder tag = (GiftViewHolder) view.getTag(R.id.gift_holder);
            String giftUrl = data.getGiftUrl();
            tag.giftNameView.setText(MessageFormat.format("送出{0}", data.giftName));
            tag.nicknameView.setText(data.getNickname());
            Glide.with(getActivity()).load(ImageUrlUtils.getGiftImageUrl(giftUrl))
                    .placeholder(R.drawable.ktv_gift_default_image).into(tag.giftImage);
            Glide.with(getActivity()).load(ImageUrlUtils.getHeadImageUrl(data.getHeadImg()))
                    .placeholder(R.drawable.kge_img_default_head_portrait)
                    .transform(new GlideCircleTransform(context)).into(tag.headImage);
            view.setOnClickListener(this);
        }

    }

    /**
     * Makes the number row visible the first time a count is shown.
     */
    private void updateTextNum(GiftViewHolder holder, int num) {
        holder.numLayout.setVisibility(View.VISIBLE);
        holder.numText.setText(String.valueOf(num));
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Shows or refreshes one gift message, and returns true whether the message was shown or
     * requeued.
     */
    @Override
    public boolean handleMessage(Message message) {
        boolean handled = false;
        switch (message.what) {
            case RECEIVE_NEW_GIFT_MESSAGE:
                final MobileGiftSendMsg sendGiftMessage = (MobileGiftSendMsg) message.obj;
                // A transition started after the poller took this message, so it goes back first
                // in line to keep the order.
                if (this.isGiftAnimating) {
                    synchronized (this) {
                        cacheMobileGiftSendMsgs.addFirst(sendGiftMessage);
                        handled = true;
                    }
                } else {
                    // add or update data
                    final View exist = findExist(sendGiftMessage);

                    // New sendId: a pooled card is preferred; otherwise a card is inflated and
                    // given its holder and recycle task once.
                    if (exist == null) {
                        // create or fetch data from cache
                        if (mRecycledViews.size() == 0) {
                            final View view = LayoutInflater.from(context)
                                    .inflate(R.layout.ktv_live_gift_notice_item, rootParent, false);
                            setViewHolder(view);
                            final RecycleRunnable r = new RecycleRunnable(view);
                            updateView(view, sendGiftMessage);
                            animateNumText(view, ANIMATE_DELAY);
                            view.setTag(R.id.gift_recycle_runnable, r);

                            // At three children, the oldest (index 0) is removed at once and the
                            // new card is added 300 ms later, so the removal and the slide-in
                            // transition run one after the other. The removed card stays in
                            // mShowingViews until its own recycle task runs.
                            if (rootParent.getChildCount() < MAX_SHOWING_GIFT_VIEW) {
                                rootParent.addView(view);
                                mShowingViews.add(view);
                            } else {
                                View oldView = rootParent.getChildAt(0);
                                clearAnimateNumText(oldView);
                                rootParent.removeView(oldView);
                                rootParent.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        rootParent.addView(view);
                                        mShowingViews.add(view);
                                    }
                                }, VIEW_ANIMATION_DURATION);
                            }
                            // The card returns to the pool 5000 ms after showing, unless the same
                            // sendId updates it first.
                            mMainHandler.postDelayed(r, GIFT_SHOW_DURATION);

                        } else {
                            final View removedView = mRecycledViews.poll();
                            RecycleRunnable r = (RecycleRunnable) removedView
                                    .getTag(R.id.gift_recycle_runnable);
                            // doClean may have nulled the task's view, so point it at this card
                            // again.
                            r.view = removedView;
                            updateView(removedView, sendGiftMessage);
                            animateNumText(removedView, ANIMATE_DELAY);

                            if (rootParent.getChildCount() < MAX_SHOWING_GIFT_VIEW) {
                                rootParent.addView(removedView);
                                mShowingViews.add(removedView);
                            } else {
                                View oldView = rootParent.getChildAt(0);
                                clearAnimateNumText(oldView);
                                rootParent.removeView(oldView);
                                mShowingViews.remove(removedView);
                                rootParent.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        rootParent.addView(removedView);                                     
                                        mShowingViews.add(removedView);
                                    }
                                }, VIEW_ANIMATION_DURATION);
                            }
                            mMainHandler.postDelayed(r, GIFT_SHOW_DURATION);
                        }
                    } else {
                        // update exist gift
                        RecycleRunnable r = (RecycleRunnable) exist
                                .getTag(R.id.gift_recycle_runnable);
                        // Cancels the pending recycle so the card outlives this update; the task
                        // is reposted below with a fresh 5000 ms.
                        mMainHandler.removeCallbacks(r);
                        MobileGiftSendMsg last = (MobileGiftSendMsg) exist
                                .getTag(R.id.gift_data_holder);
                        // A card evicted at capacity is still in mShowingViews but has no parent.
                        boolean isAttached = exist.getParent() != null;

                        // exists by update
                        if (isAttached) {
                            // Shows the previous message's final count at once, then after 300 ms
                            // binds the new message and counts from its lastNum to its giftNum.
                            clearAnimateNumText(exist);
                            rootParent.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // doClean clears the holder tag when the area is reset, so the
                                    // update is skipped then.
                                    if (exist.getTag(R.id.gift_holder) == null) {
                                        return;
                                    }
                                    updateView(exist, sendGiftMessage);
                                    animateNumText(exist, 0);
                                }
                            }, VIEW_ANIMATION_DURATION);
                        } else {
                            // Detached card: it is attached again directly while there is room.
                            // Otherwise the oldest card is evicted and this one is attached again
                            // after 300 ms, moving it to the front of mShowingViews.
                            if (rootParent.getChildCount() < MAX_SHOWING_GIFT_VIEW) {
                                updateView(exist, sendGiftMessage);
                                animateNumText(exist, ANIMATE_DELAY);
                                rootParent.addView(exist);
                            } else {
                                View oldView = rootParent.getChildAt(0);
                                clearAnimateNumText(oldView);
                                rootParent.removeView(oldView);
                                rootParent.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (exist.getTag(R.id.gift_holder) == null) {
                                            return;
                                        }
                                        updateView(exist, sendGiftMessage);                                        
                                        animateNumText(exist, ANIMATE_DELAY);
                                        mShowingViews.remove(exist);
                                        rootParent.addView(exist);
                                        mShowingViews.addFirst(exist);
                                    }
                                }, VIEW_ANIMATION_DURATION);
                            }
                        }

                        mMainHandler.postDelayed(r, GIFT_SHOW_DURATION);
                    }
                    handled = true;
                }
                break;

            default:
                break;
        }
        return handled;
    }

    /**
     * Ends a running count early and shows the last message's giftNum; if no count is running, the
     * text is left as it is. The card's holder and data tags must be set.
     */
    private void clearAnimateNumText(View v) {
        GiftViewHolder holder = (GiftViewHolder) v.getTag(R.id.gift_holder);
        MobileGiftSendMsg lastData = (MobileGiftSendMsg) v.getTag(R.id.gift_data_holder);
        int current = lastData.giftNum;

        View text = holder.numText;
        if (text != null) {
            NumberAnimator oldRunner = (NumberAnimator) text.getTag(R.id.gift_num_text_animator);
            if (oldRunner != null) {
                text.removeCallbacks(oldRunner);
                text.setTag(R.id.gift_num_text_animator, null);
                oldRunner.bind(null, null);
                updateTextNum(holder, current);
            }
        }

    }
    /**
     * Starts counting the card's number from the data's lastNum to its giftNum, using the
     * NumberAnimator kept on the text view tag. Example: lastNum 10 and giftNum 30 rise toward 30
     * in steps chosen by IncAnimLogic and stop at 30.
     */
    private void animateNumText(View v,int ANIMATE_DELAY2) {
        if (isAlive) {
            GiftViewHolder holder = (GiftViewHolder) v.getTag(R.id.gift_holder);
            MobileGiftSendMsg data = (MobileGiftSendMsg) v.getTag(R.id.gift_data_holder);

            // Clearing first drops the previous runner's tag, so the lookup below finds none and a
            // new runner is made.
            clearNumAnmim(holder.numText);
            int lastNum =data.lastNum;
            int current = data.giftNum;

            View text = holder.numText;
            NumberAnimator runner = null;
            if (text != null) {
                runner = (NumberAnimator) text.getTag(R.id.gift_num_text_animator);
                if (runner != null) {
                    text.removeCallbacks(runner);
                } else {
                    runner = new NumberAnimator();
                }
                runner.bind(text, holder);
                runner.reset(lastNum, current);
                text.setTag(R.id.gift_num_text_animator, runner);
                text.post(runner);
            }
        }
    }

    /**
     * Stops the count without touching the text, and unbinds the runner so that any run already
     * queued ends.
     */
    private void clearNumAnmim(View text) {
        if (text != null) {
            NumberAnimator oldRunner = (NumberAnimator) text.getTag(R.id.gift_num_text_animator);
            if (oldRunner != null) {
                text.removeCallbacks(oldRunner);
                text.setTag(R.id.gift_num_text_animator, null);
                oldRunner.bind(null, null);
            }
        }

    }

    /**
     * Looks up the card's child views once and stores them as the gift_holder tag.
     */
    private void setViewHolder(View v) {
        GiftViewHolder viewHolder = new GiftViewHolder();
        viewHolder.nicknameView = (TextView) v.findViewById(R.id.gift_sender_name);
        viewHolder.giftNameView = (TextView) v.findViewById(R.id.gift_name);
        viewHolder.giftImage = (ImageViewCompat) v.findViewById(R.id.gift_image);
        viewHolder.headImage = (ImageViewCompat) v.findViewById(R.id.gift_sender_head);
        viewHolder.numLayout = v.findViewById(R.id.gift_num_layout);
        viewHolder.numText = (TextView) v.findViewById(R.id.gift_num_text);
        v.setTag(R.id.gift_holder, viewHolder);

    }

    /**
     * Clears every card and the queue before cancelling the fades. The sets are nulled so that a
     * later show or hide builds new ones.
     */
    @Override
    public void onDestroy() {
        resetWithScroll();
        clearAnims();
        if (alphaHideSet != null) {
            alphaHideSet.cancel();
            alphaHideSet = null;
        }
        if (alphaShowSet != null) {
            alphaShowSet.cancel();
            alphaShowSet = null;
        }
        super.onDestroy();
    }

    /**
     * Clears the tags the delayed tasks rely on and cancels the card's recycle task. The card must
     * carry a recycle task tag.
     */
    private void doClean(View v) {
        v.setTag(R.id.gift_data_holder, null);
        v.setTag(R.id.gift_holder, null);
        RecycleRunnable r = (RecycleRunnable) v.getTag(R.id.gift_recycle_runnable);
        mMainHandler.removeCallbacks(r);
        r.view = null;
        v.setTag(R.id.gift_recycle_runnable, null);
    }

    /**
     * Drops all items, pooled views and queued messages, and stops the poller. mAsleep is
     * reset here, so a later receiveNewGift restarts polling.
     */
    public void resetWithScroll() {
        // Cards in mShowingViews, attached or not, are cleaned and detached; pooled cards are only
        // cleaned because they already have no parent.
        for (int i = 0; mShowingViews != null && i < mShowingViews.size(); i++) {
            View view = mShowingViews.get(i);
            doClean(view);
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        if (mShowingViews != null) {
            mShowingViews.clear();
        }
        for (int i = 0; mRecycledViews != null && i < mRecycledViews.size(); i++) {
            doClean(mRecycledViews.get(i));
        }
        if (mRecycledViews != null) {
            mRecycledViews.clear();
        }
        synchronized (this) {
            if (cacheMobileGiftSendMsgs != null) {
                cacheMobileGiftSendMsgs.clear();
            }
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(getGiftRunnable);
            mAsleep = true;
        }
    }
}
