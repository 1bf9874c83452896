/*
 * Sends the room's quick gift when the flower control is tapped, and plays gift animations.
 * onViewCreated runs initView, which binds the flower layout and animation container from
 * rootView, wires the tap-complete callback and creates the animation queue once. A completed tap
 * hands a runnable to LoginHelper.runIfLoggedIn. That runnable sends the layout's current gift
 * with the tap step through GiftSendPresenter, and DelegateHandler turns failures into a recharge
 * dialog or a toast. LoadGiftListEvent rebuilds the flower layout, and onDestroy clears the
 * animation queue.
 */
package com.zaltatro.ktv.android.live.helper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.event.LoadGiftListEvent;
import com.zaltatro.ktv.android.live.flower.FlowerLayout;
import com.zaltatro.ktv.android.live.flower.OnFlowerClickListener;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.presenter.GiftSendPresenter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;

/**
 * 快速送礼
 *
 */
public class QuickSendGiftDelegate extends BaseLiveDelegate {

    private RelativeLayout animationView;
    /**
     * Created lazily in initView, kept across later initView calls and cleared in onDestroy.
     */
    public GiftAnimateQueue giftAnimateQueue;

    public FlowerLayout flowerLayout;

    public QuickSendGiftDelegate(KtvBaseFragment delegateFragment) {
        super(delegateFragment);
    }

    public void initView() {

        animationView = (RelativeLayout) rootView.findViewById(R.id.add);
        flowerLayout = (FlowerLayout) rootView.findViewById(R.id.adk);
        flowerLayout.setEnableSendFlower(true);
        flowerLayout.setOnFlowerClickListener(new OnFlowerClickListener() {
            @Override
            public void onFlowerClick(int step) {
            }

            @Override
            public void onClickComplete(int step) {
                LoginHelper.runIfLoggedIn(delegateFragment, new Runnable() {
                    @Override
                    public void run() {
                        // The gift is read when the runnable runs. A null gift sends nothing and
                        // records no statistic.
                        Gift gift = flowerLayout.getGift();
                        if (gift != null) {
                            KtvStatistics.track(delegateFragment, "ktv_live_listener_clickhits", "" + step);
                            // A fresh presenter is built per send, and its handler holds this
                            // delegate only weakly. The arguments are anchor id, gift id, tap
                            // step, room id, user id and 0.
                            new GiftSendPresenter(new DelegateHandler(QuickSendGiftDelegate.this), delegateFragment)
                                    .sendGiftAtLocation(getAnchorId(), gift.getId(), step, getRoomid(), AccountManager.getUserId(), 0);
                        }
                    }
                });
            }
        });
        // The guard keeps a single queue even if the view is created again.
        if (giftAnimateQueue == null) {
            giftAnimateQueue = new GiftAnimateQueue();
            giftAnimateQueue.initAnimate(delegateFragment, animationView, getAnimateParent());
        }

    }


    /**
     * 金币不足提示
     */
    private void showNotEnoughDialog() {
        // The recharge button opens the property page and then dismisses the dialog. Cancel only
        // dismisses.
        KtvDialogs.showConfirmDialog(delegateFragment, delegateFragment.getString(R.string.p4),
                "充值", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        goToRecharge();
                        dialog.dismiss();
                    }
                },
                "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 我的金币
     */
    private void goToRecharge() {
        Bundle bundle = new Bundle();
        bundle.putInt(MyPropertyFragment.ARG_MODE, 1);
        FragmentLauncher.launch(MyPropertyFragment.class, bundle);
    }

    /**
     * Holds the delegate through a WeakReference so a pending message does not keep it alive. A
     * message that arrives after the delegate is collected is dropped.
     */
    private static class DelegateHandler extends Handler {
        private final WeakReference<QuickSendGiftDelegate> delegateTarget;

        public DelegateHandler(QuickSendGiftDelegate delegate) {
            delegateTarget = new WeakReference<QuickSendGiftDelegate>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            QuickSendGiftDelegate delegate = delegateTarget.get();
            if (delegate == null) {
                return;
            }
            switch (what) {
                // Only what 7 is handled. arg1 2801 opens the recharge prompt, and any other code
                // toasts msg.obj as text, which String.valueOf turns into "null" when obj is null.
                case 7:
                    // 2801: 余额不足
                    if (msg.arg1 == 2801) {
                        delegate.showNotEnoughDialog();

                    } else {
                        ToastUtils.show(delegate.delegateFragment,
                                String.valueOf(msg.obj));
                    }
                    break;
            }
        }
    }

    public void onEventMainThread(LoadGiftListEvent event) {
        // The flower layout exists only after initView, so an event arriving earlier is ignored.
        if (flowerLayout != null) {
            flowerLayout.initView();
        }
    }

    /** The view the flying gifts are drawn over: the room's whole view. */
    private android.view.ViewGroup getAnimateParent() {
        return rootView instanceof android.view.ViewGroup ? (android.view.ViewGroup) rootView : null;
    }

    @Override
    public void onViewCreated(View rootView) {
        // initView reads rootView, so it runs after the base call.
        super.onViewCreated(rootView);
        initView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is null if the view was never created.
        if (null != giftAnimateQueue) {
            giftAnimateQueue.clear();
        }
    }
}
