/*
 * Shows room-entry notices one at a time. enqueue adds each message to a bounded queue and starts
 * messageLoop if it is idle. messageLoop then ticks every 500 ms on the handler and polls the next
 * message only while no slide animation runs. A polled message goes straight to handleMessage as
 * what 8, which fills the text view with the formatted tip and a clickable nickname, then slides
 * the container in. The animating flag, set by the slide-in listener and cleared after the
 * slide-out, keeps notices from overlapping, while the queue and messageLoopIdle are guarded by
 * the instance lock.
 */
package com.zaltatro.ktv.android.live.helper;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.UserLevelInfoView;
import com.zaltatro.ktv.android.live.enitity.EnterRoomMes;
import com.zaltatro.ktv.android.live.view.NameClickSpan;

import java.util.LinkedList;

public class EnterRoomDelegate extends BaseLiveDelegate implements
        Handler.Callback {

    private AccelerateInterpolator interpolator;

    /**
     * Set false by enqueue when it posts messageLoop, and back to true only when the loop finds
     * the queue empty or clearQueue runs, so enqueue never starts a second loop chain while one is
     * ticking.
     */
    private volatile boolean messageLoopIdle = true; // 判断消息队列是否空闲，保证消息一条一条出来

    private TextView messageText;

    private UserLevelInfoView userLevelView;

    /**
     * True from the start of the slide-in until 500 ms after the slide-out begins, which is about
     * 4 s per notice: 500 ms in, 3000 ms hold, 500 ms out.
     */
    private volatile boolean animating; // 判断消息动画是否在进行中

    /**
     * Each tick either finds the queue empty and marks the loop idle, or reposts itself 500 ms
     * later. The polled message is handled outside the lock. Example: with notices A and B queued,
     * A is polled at 0 ms, the ticks from 500 ms to about 4000 ms see animating and skip, and B is
     * polled at the first tick after animating clears.
     */
    private Runnable messageLoop = new Runnable() {

        @Override
        public void run() {

            // Returns without rescheduling and without resetting messageLoopIdle.
            if (!attached) {
                return;
            }
            EnterRoomMes message = null;
            synchronized (EnterRoomDelegate.this) {
                if (pendingMessages == null || pendingMessages.isEmpty()) {
                    messageLoopIdle = true;
                    return;
                }
                if (animating) {
                    message = null; // 等待动画结束再显示
                } else {
                    message = pendingMessages.poll();
                }
                // Rescheduled whenever the queue is non-empty, including ticks that skip because
                // an animation is running.
                handler.postDelayed(messageLoop, 500);
            }
            if (message != null) {
                // 8: 显示进房消息
                Message msg = BaseDelegate.obtainMessage(
                        8, message);
                // Called directly rather than sent through the handler, so the notice is shown
                // within this tick.
                handleMessage(msg);
            }
        }
    };
    private Handler handler;
    private ViewGroup enterRoomView;
    private LinkedList<EnterRoomMes> pendingMessages = new LinkedList<EnterRoomMes>();

    protected View getEnterRoomView() {
        return enterRoomView;
    }

    public EnterRoomDelegate(KtvBaseFragment activity) {
        super(activity);
        // Falls back to a main-looper handler when the base class supplies none, because enqueue
        // and messageLoop both post to it.
        handler = getHandler();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

    }

    @Override
    public void bindView(View parentView) {
        super.bindView(parentView);
        enterRoomView = (ViewGroup) parentView.findViewById(ViewIds.live_enter_room_layout);
    }

    public void enqueue(EnterRoomMes message) {
        if (!attached) {
            return;
        }
        if (message == null) {
            return;
        }
        synchronized (this) {
            // Caps the backlog: once more than 200 are waiting, the oldest is dropped before
            // adding, so the queue holds at most 201.
            if (pendingMessages.size() > 200) {
                pendingMessages.removeFirst();
            }
            pendingMessages.add(message);
            if (messageLoopIdle) {
                messageLoopIdle = false;
                handler.post(messageLoop);
            }
        }

    }

    /**
     * Starts the container 250 dp to the left, fully opaque, and slides it to 0 over 500 ms on an
     * accelerating curve. The end listener holds it for 3000 ms, then fades and slides it back out
     * over 500 ms.
     */
    private void slideIn(final ViewGroup container) {
        if (container == null) {
            return;
        }
        float orginX = -DisplayUtils.dpToPx(context, 250);
        container.setTranslationX(orginX);
        container.setVisibility(View.VISIBLE);
        container.setAlpha(1);

        ViewPropertyAnimator ani = container.animate();
        ani.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is removed before the slide-out, so that animation's end does not
                // start another hold-and-slide cycle.
                container.animate().setListener(null);
                container.postDelayed(new Runnable() {
                    public void run() {
                        container.animate().alpha(0).translationX(-DisplayUtils.dpToPx(context, 250)).setDuration(500).start();
                        container.postDelayed(new Runnable() { // 待滑动效果显示完毕
                            public void run() {
                                animating = false;
                            }
                        }, 500);
                    }
                }, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide-in hides the container and releases animating at once, so the
                // loop can continue.
                container.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {


            }
        });
        if (interpolator == null) {
            interpolator = new AccelerateInterpolator();
        }
        ani.setInterpolator(interpolator);
        ani.translationX(0).setDuration(500).start();

    }

    /**
     * Stops both view-animation and property-animator work on the container; cancelling the
     * animator during slide-in reaches onAnimationCancel, which clears animating.
     */
    private void cancelAnimations() {
        View enterRoomView = getEnterRoomView();
        if (enterRoomView == null) {
            return;
        }
        Animation anim = enterRoomView.getAnimation();
        if (anim != null) {
            anim.cancel();
        }

        if (enterRoomView.animate() != null) {
            enterRoomView.animate().cancel();
        }
        enterRoomView.clearAnimation();
    }

    private void showEnterMessage(View view, final EnterRoomMes message) {
        if (!attached) {
            return;
        }
        if (message == null || view == null) {
            return;
        }
        // Both views are looked up once and cached on first use.
        if (messageText == null) {
            messageText = (TextView) view.findViewById(ViewIds.live_enter_room_text);
        }
        if (userLevelView == null) {
            userLevelView = (UserLevelInfoView) view
                    .findViewById(ViewIds.live_enter_room_level);
        }

        userLevelView.setWealthLevelInfo(message);
        userLevelView.setUserId(message.getPlayerId());
        // Copy of the entrant's identity, carried by the nickname click event.
        final PlayerBase player = new PlayerBase();
        player.setNickname(message.getNickname());
        player.setHeadImg(message.getHeadImg());
        player.setPlayerId(message.getPlayerId());
        SpannableString ss = new SpannableString(context.getResources().getString(KtvStringResource.live_enter_room_tip,
                message.getNickname()));

        NameClickSpan span = new NameClickSpan(false);
        span.setOnClickListener(new NameClickSpan.OnClickListener() {

            @Override
            public void onNameClick(View view) {
                // 点击昵称，带上该用户信息发出事件
                postEvent(312,
                        player);
            }
        });
        // The span covers the first nickname.length() characters, so it marks the nickname only
        // when the formatted tip begins with it.
        ss.setSpan(span, 0, message.getNickname().length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets a tap on the span reach onNameClick.
        messageText.setMovementMethod(new LinkMovementMethod());
        messageText.setText(ss);
        messageText.requestLayout();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 8) {
            EnterRoomMes message = (EnterRoomMes) msg.obj;
            // The message goes back to the queue head, and true is returned as if it had been
            // handled, so the loop picks it up again after the current animation.
            if (animating) {
                synchronized (this) {
                    pendingMessages.addFirst(message); // 影响消息顺序，优先处理
                }

                return true;
            }
            showEnterMessage(enterRoomView, message);
            slideIn(enterRoomView);
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Runs while handler is still set, because clearQueue needs it to remove the pending
        // ticks.
        clearQueue();
        cancelAnimations();
        handler = null;
        super.onDestroy();
    }

    /**
     * Drops waiting notices, cancels any pending tick and marks the loop idle so the next enqueue
     * restarts it; a notice already on screen keeps animating.
     */
    public void clearQueue() {
        synchronized (this) {
            if (pendingMessages != null) {
                pendingMessages.clear();
            }
            if (handler != null) {
                handler.removeCallbacks(messageLoop);
            }
            messageLoopIdle = true;
        }
    }
}
