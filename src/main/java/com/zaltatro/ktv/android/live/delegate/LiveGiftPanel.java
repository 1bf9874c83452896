/*
 * Shows gifts sent in a live room one at a time as a floating banner that slides across an overlay
 * layer, and lets the viewer send flowers as gifts. Incoming SendGiftMsg entries go into a bounded
 * queue guarded by the panel's monitor, and a self-reposting runnable drains it every 500 ms. Each
 * polled entry goes to handleMessage, which binds one reused banner view and adds it to the
 * overlay. The overlay's transition slides the banner for 10 seconds and a delayed task removes it
 * after 10 seconds, so the next entry is only taken once the overlay is empty and idle.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.enitity.SendGiftMsg;
import com.zaltatro.ktv.android.live.flower.OnFlowerClickListener;
import com.zaltatro.ktv.android.live.flower.FlowerLayout;
import com.zaltatro.ktv.android.live.view.ChatMenu;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.pay.GiftSendPresenter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.LinkedList;

public class LiveGiftPanel extends LiveBaseDelegate implements Handler.Callback {

    /**
     * Gifts waiting to be shown, oldest first; every method here that touches it does so inside a
     * block synchronized on the panel, and an entry that could not be shown is pushed back to the
     * front.
     */
    private LinkedList<SendGiftMsg> pendingGifts = new LinkedList<SendGiftMsg>();
    /**
     * addGiftMsg sets this false before posting queueDrainer, and the drainer sets it true only
     * when it finds the queue empty, so at most one drain chain is posted at a time.
     */
    private volatile boolean queueIdle = true;
    private View floatingView;
    private RelativeLayout floatContainer;
    private RelativeLayout giftContainer;
    /**
     * Set by the transition listener while the overlay's appearing animation runs; canShowFloating
     * refuses new banners until it clears.
     */
    private volatile boolean transitioning;
    private GiftQueue floatingController;
    private ViewGroup overlayGroup;
    private TextView giftText;
    private TextView senderNameText;
    private TextView receiverNameText;
    private ImageViewCompat senderAvatar;
    private ImageViewCompat giftImage;
    private TextView countText;
    public FlowerLayout flowerLayout;

    public LiveGiftPanel(KtvBaseFragment fragment) {
        super(fragment);
    }

    
    /**
     * Ends by creating the floating controller, which must come after the lookups because
     * giftContainer and floatContainer are passed to its init.
     */
    public void initViews() {
        overlayGroup = (ViewGroup) rootView.findViewById(ResourceIds.id.live_gift_floating_layer);
        giftContainer = (RelativeLayout) rootView.findViewById(ResourceIds.id.live_gift_anim_container);
        floatContainer = (RelativeLayout) rootView.findViewById(ResourceIds.id.live_gift_float_container);
        flowerLayout = (FlowerLayout) rootView.findViewById(ResourceIds.id.live_flower_layout);
        flowerLayout.setEnableSendFlower(true);
        flowerLayout.setOnFlowerClickListener(new OnFlowerClickListener() {

            @Override
            public void onClickComplete(final int count) {
                // Sending waits until the user is logged in; the gift is read when the runnable
                // runs, so nothing is sent if the flower layout has no gift by then.
                LoginHelper.runAfterLogin(context, new Runnable() {
                    
                    @Override
                    public void run() {
                        Gift gift=flowerLayout.getGift();
                        if(gift!=null) {
                            KtvStatistics.onEventWithValue(context, "ktv_live_listener_clickhits",
                                    ""+count);
                            // Results come back through a GiftHandler, which holds this panel only
                            // weakly so a pending result does not keep it alive.
                            GiftSendPresenter presenter = new GiftSendPresenter(
                                    new GiftHandler(LiveGiftPanel.this), context, 2);
                            presenter.sendGiftWithLocation(getRoomId(), gift.getId(), count, getAnchorId(),UserInfoHelper.getCurrentPlayerId(), 0,
                                    false);
                        }
                    }
                });
                
            }

            @Override
            public void onFlowerClick(int count) {
                KtvStatistics.onEventWithValue(context, "ktv_click_sendgifts_papapa",
                        "2");
            }
        });
        getFloatingController();
    }
    
    /**
     * Receives gift-send results; messages that arrive after the panel has been collected are
     * dropped because the weak reference returns null.
     */
    private static class GiftHandler extends Handler {
        private final WeakReference<LiveGiftPanel> activityRef;

        public GiftHandler(LiveGiftPanel activiy) {
            activityRef = new WeakReference<LiveGiftPanel>(activiy);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            LiveGiftPanel activity = activityRef.get();
            if (activity != null) {
                switch (what) {
                case 7:
                    // Message 7 reports a failure: arg1 2801 opens the recharge prompt, and any
                    // other code shows msg.obj as a toast.
                    if (msg.arg1 == 2801) {
                        activity.showRechargeDialog();
                    } else {
                        ToastUtils.showToast(activity.context,
                                String.valueOf(msg.obj));
                    }
                    break;
                }
            }

        }
    }
    
    /**
     * The confirm button records a statistic and opens the property screen before dismissing;
     * cancel only dismisses.
     */
    private void showRechargeDialog() {
        String money = "充值";
        KtvDialogs.showConfirmDialog(context,context.getString(ResourceIds.string.live_gift_recharge_tip), money,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KtvStatistics.onEventWithValue(context, "ktv_click_gift_board_charge_charge",
                                "3");
                        openMyProperty();
                        dialog.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    private void openMyProperty() {
        Bundle bundle = new Bundle();
        bundle.putInt(MyPropertyFragment.TAB_INDEX_KEY, 1);
        FragmentLauncher.startFragment(MyPropertyFragment.class, bundle);
    }
    
    /**
     * Views must be looked up first, because setupLayoutTransition needs overlayGroup and skips a
     * null group.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        initViews();
        setupLayoutTransition(overlayGroup);
    }
    
    /**
     * Cancels both the legacy Animation and the ViewPropertyAnimator before clearing; a null view
     * is ignored.
     */
    private void cancelAnimation(View view) {
        if (view == null) {
            return;
        }

        Animation ani = view.getAnimation();
        if (ani != null) {
            ani.cancel();
        }

        if (view.animate() != null) {
            view.animate().cancel();
        }

        view.clearAnimation();
    }

    /**
     * Gives each child added to the group a 10-second linear slide on translationX, from one
     * screen width right of its place to one screen width left of it, so a banner enters at the
     * right edge and leaves past the left edge.
     */
    private void setupLayoutTransition(ViewGroup group) {
        if (group != null) {
            LayoutTransition transition = new LayoutTransition();

            // 创建一个自定义的属性动画，这里平移是从屏幕右侧移动到左侧屏幕宽度之外
            PropertyValuesHolder pAppearing = PropertyValuesHolder.ofFloat(
                    "translationX", ScreenUtils.getScreenWidth(context),
                    -ScreenUtils.getScreenWidth(context));

            ObjectAnimator moveToLeftAnimator = ObjectAnimator
                    .ofPropertyValuesHolder(LiveGiftPanel.this, pAppearing)
                    .setDuration(10 * 1000);

            // 设置动画为线性插值器
            transition.setInterpolator(LayoutTransition.APPEARING,
                    new LinearInterpolator());
            transition.setAnimator(LayoutTransition.APPEARING,
                    moveToLeftAnimator);
            transition.setDuration(LayoutTransition.APPEARING,
                    10 * 1000);
            transition.addTransitionListener(transitionListener);

            group.setLayoutTransition(transition);
        }
    }

    private LayoutTransition.TransitionListener transitionListener = new LayoutTransition.TransitionListener() {

        @Override
        public void startTransition(LayoutTransition transition,
                ViewGroup container, View view, int type) {
            transitioning = true;
        }

        @Override
        public void endTransition(LayoutTransition transition,
                ViewGroup container, View view, int type) {
            transitioning = false;
        }
    };

    /**
     * While entries remain it reposts itself every 500 ms but polls one only when the overlay is
     * free; an empty queue ends the loop and marks it idle so the next addGiftMsg restarts it.
     */
    private Runnable queueDrainer = new Runnable() {

        @Override
        public void run() {
            if (!attached) {
                return;
            }

            SendGiftMsg entity = null;
            synchronized (LiveGiftPanel.this) {
                if ((pendingGifts == null || pendingGifts.isEmpty())) {
                    // 队列中没有成员，暂停执行，等待下一次通知
                    queueIdle = true;
                } else {
                    if(canShowFloating())
                        entity = pendingGifts.poll();
                    postDelayed(queueDrainer, 500);
                }
            }

            // 没有取到成员则不显示
            if (entity != null) {
                // The polled entry is shown at once by calling handleMessage directly on this
                // thread.
                LiveGiftPanel.this.handleMessage(KtvBaseDelegate.obtainMessage(
                        161,
                        entity));
            }
        }
    };

    /**
     * Builds the GiftQueue on the first call and returns the same instance afterwards.
     */
    public GiftQueue getFloatingController() {
       if(floatingController==null) {
           floatingController=new GiftQueue();
           floatingController.init(context, giftContainer, floatContainer, getHandler());
       }
        return floatingController;
    }
    
    
    /**
     * 加入待显示队列（最多保留约200条），队列空闲时开始依次显示
     */
    public void addGiftMsg(SendGiftMsg entity) {
        if (!attached || entity == null) {
            return;
        }

        synchronized (LiveGiftPanel.this) {
            // The cap is checked before adding: at 201 entries the oldest is dropped and the new
            // one added, so the queue holds at most 201 entries and the oldest unseen gifts are
            // lost first.
            if (pendingGifts.size() > 200) {
                pendingGifts.removeFirst();
            }
            pendingGifts.add(entity);

            // Only the first add after the loop went idle posts the drainer; later adds just
            // append to the queue it is already draining.
            if (queueIdle) {
                queueIdle = false;
                post(queueDrainer);
            }
        }
    }

    /**
     * Child views are looked up once and cached in fields, which works because handleMessage
     * always passes the same floatingView.
     */
    private void bindFloatingView(View v, SendGiftMsg entity) {
        if(!attached||entity==null||v==null)
            return;
        if(giftText==null) 
            giftText=(TextView) v.findViewById(ResourceIds.id.live_floating_gift_name);
        
        if(senderNameText==null) 
            senderNameText=(TextView) v.findViewById(ResourceIds.id.live_floating_sender_name);
        if(receiverNameText==null)
            receiverNameText=(TextView) v.findViewById(ResourceIds.id.live_floating_receiver_name);
        if(countText==null)
            countText=(TextView) v.findViewById(ResourceIds.id.live_floating_gift_num);
        if(giftImage==null)
            giftImage=(ImageViewCompat) v.findViewById(ResourceIds.id.live_floating_gift_icon);
        if(senderAvatar==null)
            senderAvatar=(ImageViewCompat) v.findViewById(ResourceIds.id.live_floating_sender_avatar);
        String geturl = entity.getGiftUrl();
        receiverNameText.setVisibility(View.VISIBLE);
        giftText.setText(MessageFormat.format("送出{0}", entity.getGiftName()));
        com.bumptech.glide.Glide.with(getHostActivity()).load(ImageUrlUtils.formatImageUrl(geturl))
                .placeholder(ResourceIds.drawable.live_gift_default_icon)
                .into(giftImage);
        com.bumptech.glide.Glide.with(getHostActivity()).load(ImageUrlUtils.formatAvatarUrl(entity.getSenderHeadImg()))
                .placeholder(ResourceIds.drawable.live_default_avatar)
                .transform(new AvatarTransformation(context))
                .into(senderAvatar);
        countText.setText(entity.getGiftNum()+"");
        // The name views and the avatar carry PlayerBase tags built from the message;
        // onPlayerClick forwards the tapped view's tag.
        PlayerBase player=new PlayerBase();
        player.setNickname(entity.getSenderNickname());
        player.setHeadImg(entity.getSenderHeadImg());
        player.setPlayerId(entity.getSenderId());
        senderNameText.setTag(player);
        senderAvatar.setTag(player);
        
        PlayerBase receiver=new PlayerBase();
        receiver.setNickname(entity.getReceiveNickname());
        receiver.setPlayerId(entity.getReceiveId());
        receiver.setHeadImg(entity.getReceiveImg());
        receiverNameText.setTag(receiver);
        
        // One ChatMenu span serves both names; its name callback and the avatar's listener both
        // end in onPlayerClick.
        ChatMenu menu=new ChatMenu(false);
        menu.setChatMenuListener(new ChatMenu.ChatMenuListener() {
            
            @Override
            public void onNameClick(View v) {
               onPlayerClick(v);
            }
        });
        senderAvatar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onPlayerClick(v);
            }
        });
        SpannableString ss = new SpannableString(context.getString( ResourceIds.string.live_gift_send_to,
                entity.getReceiveNickname()));
        // The span starts at index 3 and covers the receiver's nickname, so the formatted
        // live_gift_send_to text must put the nickname right after its first three characters; if
        // the text is shorter than that end, setSpan throws IndexOutOfBoundsException.
        ss.setSpan(menu, 3, 3+entity.getReceiveNickname()
                .length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString from = new SpannableString(
                entity.getSenderNickname());
        from.setSpan(menu, 0,
                entity.getSenderNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        receiverNameText.setText(ss);
        senderNameText.setText(from);
        receiverNameText.setMovementMethod(new LinkMovementMethod());
        senderNameText.setMovementMethod(new LinkMovementMethod());
        receiverNameText.requestLayout();
        senderNameText.requestLayout();
    }

    /**
     * A banner may be shown only when no appearing transition runs and the overlay has no child.
     */
    private boolean canShowFloating() {
        return !transitioning
                && (overlayGroup == null || overlayGroup.getChildCount() <= 0);
    }
    
    /**
     * Sends event 312 with the tapped view's tag, the sender's or receiver's PlayerBase.
     */
    private void onPlayerClick(View v) {
        KtvStatistics.onEvent(context, "ktv_click_singroom_floating_gift");
        notifyEventWithArgs(312, new Object[]{v.getTag()});
    }
    
    /**
     * Removal task of the latest banner, kept so onDestroy can cancel it; each shown banner
     * replaces it.
     */
    private Runnable removeFloatingTask;
    @Override
    public void onPause() {
        super.onPause();
        pauseFloating();
    }
    
    public void pauseFloating() {
        if(floatingController!=null)
           floatingController.pause();
    }
    
    public void resumeFloating() {
        if(floatingController!=null)
        floatingController.resume();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        resumeFloating();
    }
    
    /**
     * Empties the queue under the lock, releases the controller, and cancels the drain loop, the
     * pending banner removal and any overlay animation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            if (pendingGifts != null) {
                pendingGifts.clear();
            }
        }
        if(floatingController!=null)
        floatingController.release();
        removeCallbacks(queueDrainer);
        removeCallbacks(removeFloatingTask);
        cancelAnimation(overlayGroup);
    }
    /**
     * If the overlay became busy after the entry was polled, it goes back to the front so display
     * order is kept. Otherwise the banner is bound and added to the overlay, which starts the
     * slide. Messages other than 161 return false as not handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 161:
            if(!canShowFloating()) {
                synchronized (LiveGiftPanel.this) {
                    pendingGifts.addFirst((SendGiftMsg)msg.obj);
                }
                return true;
            }
            if(floatingView==null)
                floatingView=LayoutInflater.from(context).inflate(ResourceIds.layout.live_floating_gift_item,null,false);
            removeFloatingTask=new Runnable() {
                @Override
                public void run() {
                    if(overlayGroup!=null&&overlayGroup.getChildCount()>0)
                        overlayGroup.removeViewAt(0);
                }
            };
            bindFloatingView(floatingView, (SendGiftMsg) msg.obj);
            // addView throws IllegalStateException for a view that still has a parent, so the
            // reused banner is detached first.
            if(floatingView.getParent()!=null)
                ((ViewGroup) floatingView
                    .getParent()).removeView(floatingView);
            overlayGroup.addView(floatingView);
            // Removal after 10 seconds matches the transition length, freeing the overlay as the
            // banner leaves the screen.
            postDelayed(removeFloatingTask,10000);
            return true;
        }
        return false;
    }
}
