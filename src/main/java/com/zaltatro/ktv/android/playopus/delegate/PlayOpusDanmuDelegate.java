/*
 * Runs the gift bullet-comment (danmu) animations and their on/off button on the play page. The
 * switch starts from the DANMU_SWITCH config value, where 1 means on. The button flips it, saves
 * it back and posts a VisibleEvent. TypedMessageEvent and TypedStringEvent play their text through
 * a SendGiftAnimation created on demand, except that a message event on a device that fails
 * isDanmuSupported only shows a toast. Page and view-mode events hide or redraw the button, and
 * onFragmentDestroy releases the animation.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;

import com.zaltatro.common.player.core.util.PlayerTypeProvider;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.CommentCountEvent;
import com.zaltatro.ktv.android.playopus.event.PageIndexEvent;
import com.zaltatro.ktv.android.playopus.event.TypedMessageEvent;
import com.zaltatro.ktv.android.playopus.event.TypedStringEvent;
import com.zaltatro.ktv.android.playopus.event.ViewModeEvent;
import com.zaltatro.ktv.android.playopus.event.VisibleEvent;
import com.zaltatro.ktv.android.playopus.gift.SendGiftAnimation;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

/**
 * 刷礼物的弹幕
 */
public class PlayOpusDanmuDelegate extends BaseDelegate implements OnClickListener {
    private final String logTag = "PlayOpusDanmuDelegate";
    private PlayOpusHost host;

    public PlayOpusDanmuDelegate(KtvBaseFragment fragment, PlayOpusHost host) {
        super(fragment);
        this.host = host;
    }

    /**
     * initView must run before the click and view-mode handlers, because refreshView and
     * toggleDanmu use danmuButton directly.
     */
    public void initViews(View view) {
        initView(view);
    }

    /**
     * 弹幕开关
     */
    private boolean danmuEnabled = true;
    /**
     * 弹幕管理类
     */
    private SendGiftAnimation danmuManager;
    /**
     * 分辨率等级 : 1 表示支持弹幕
     */
    private int resolutionLevel = -1;
    /**
     * 刷弹幕的按钮
     */
    private View danmuButton;

    public void initView(View view) {
        danmuButton = view.findViewById(R.id.b12);
        danmuButton.setOnClickListener(this);
        // Any stored value other than 1 counts as off; toggleDanmu stores 2 for off. Opening the
        // page also logs an on or off statistics event through trackBarrageSwitch.
        if (ConfigManager.getInt("DANMU_SWITCH", 1) == 1) {
            danmuEnabled = true;
            trackBarrageSwitch(true);
        } else {
            danmuEnabled = false;
            trackBarrageSwitch(false);
        }
    }

    public void onEventMainThread(CommentCountEvent event) {
        // Play type 1 forces the switch off and hides the button. refreshView does nothing for
        // that type, so the button stays hidden.
        if (!destroyed && host.getPlayType() == 1) {
            danmuEnabled = false;
            hideDanmuButton();
        }
    }


    public void onEventMainThread(ViewModeEvent event) {
        if (destroyed) {
            return;
        }

        // In mode two only subMode 0 hides the button; other sub-modes leave it as it is.
        if (event.mode == ViewModeEvent.MODE_TWO) {
            if (event.subMode == 0) {
                hideDanmuButton();
            }
        } else if (event.mode == ViewModeEvent.MODE_ONE) {
            refreshView();
        }
    }


    public void onEventMainThread(PageIndexEvent event) {
        // Prepares the animation 800 ms after a page event, only on supported devices and only
        // while none exists yet.
        if (!attached || !isDanmuSupported()) {
            return;
        }

        if (danmuButton == null || danmuManager != null) {
            return;
        }

        danmuButton.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Checked again after the delay, because the page may have been destroyed or
                // showDanmu may have created the manager meanwhile.
                if (!destroyed && danmuManager == null) {
                    danmuManager = new SendGiftAnimation(context, host.getPlayContainer(), getGiftContainer());
                    danmuManager.prepare();
                }
            }
        }, 800);
    }

    public void onEventMainThread(TypedMessageEvent event) {
        if (destroyed) {
            return;
        }
        showDanmu(event.code, event.position, event.message, true);
    }

    public void onEventMainThread(TypedStringEvent event) {
        if (destroyed) {
            return;
        }
        showDanmu(event.code, event.position, event.message, false);
    }

    /**
     * 根据播放页状态刷新界面 <br/>
     */
    private void refreshView() {
        if (host.getPlayType() != 1) {
            // Chorus type 1 with an active panel hides the button without changing the switch.
            // Otherwise background ln marks on and lm marks off.
            if (host.getChorusType() == 1 && host.isPanelActive()) {
                danmuButton.setVisibility(View.INVISIBLE);
            } else {
                if (danmuEnabled) {
                    danmuButton.setVisibility(View.VISIBLE);
                    danmuButton.setBackgroundResource(R.drawable.ln);
                } else {
                    danmuButton.setVisibility(View.VISIBLE);
                    danmuButton.setBackgroundResource(R.drawable.lm);
                }
            }
        }
    }

    private void hideDanmuButton() {
        if (danmuButton != null) {
            danmuButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否支持弹幕效果
     */
    private boolean isDanmuSupported() {
        // Computed once and cached. Example: a 720x1280 screen with player type 4 gives 1, while
        // the same screen with type 2 gives 0. The SDK check is repeated on every call.
        if (resolutionLevel == -1) {
            int[] screenSize = DisplayUtils.getScreenSize(context);
            int width = screenSize[0];
            int height = screenSize[1];
            int playerType = PlayerTypeProvider.getPlayerType();
            resolutionLevel = (width >= 720 && height >= 1080 && (playerType == 3 || playerType == 4 || playerType == 5)) ? 1 : 0;
        }
        return resolutionLevel == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }


    /**
     * 通知弹幕开关状态
     */
    public void postDanmuState() {
        // Re-posts the current switch state without changing it.
        EventBus.getDefault().post(new VisibleEvent(danmuEnabled));
    }

    private void trackBarrageSwitch(boolean on) {
        if (on) {
            KtvStatistics.onEventWithValue(context, "ktv_click_trylisten_barrage_on", host.getChorusType() == 0 ? "1" : "2");
            danmuButton.setVisibility(View.VISIBLE);
            danmuButton.setBackgroundResource(R.drawable.ln);
        } else {
            KtvStatistics.onEventWithValue(context, "ktv_click_trylisten_barrage_off", host.getChorusType() == 0 ? "1" : "2");
            danmuButton.setVisibility(View.VISIBLE);
            danmuButton.setBackgroundResource(R.drawable.lm);
        }
    }

    /**
     * 切换开关状态
     */
    private void toggleDanmu() {
        // The flag flips first. Storing 1 or 2 lets the next initView restore the same state.
        danmuEnabled = !danmuEnabled;
        if (!danmuEnabled) {
            KtvStatistics.onEventWithValue(context, "ktv_click_trylisten_barrage_off", host.getChorusType() == 0 ? "1" : "2");
            danmuButton.setVisibility(View.VISIBLE);
            danmuButton.setBackgroundResource(R.drawable.lm);
            ConfigManager.putInt("DANMU_SWITCH", 2);
        } else {
            KtvStatistics.onEventWithValue(context, "ktv_click_trylisten_barrage_on", host.getChorusType() == 0 ? "1" : "2");
            danmuButton.setVisibility(View.VISIBLE);
            danmuButton.setBackgroundResource(R.drawable.ln);
            ConfigManager.putInt("DANMU_SWITCH", 1);
        }
        EventBus.getDefault().post(new VisibleEvent(danmuEnabled));
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (DebugLog.isDebug) {
            DebugLog.log(logTag, "onFragmentPause");
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (DebugLog.isDebug) {
            DebugLog.log(logTag, "onFragmentResume");
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Cleared after release so later events build a fresh manager instead of reusing the
        // released one.
        if (danmuManager != null) {
            danmuManager.release();
        }
        danmuManager = null;
    }

    @Override
    public void onClick(View v) {
        // Taps within 800 ms of the previous one are ignored.
        if (ClickFilter.isFastClickWithin(800)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.b12) {
            // 切换弹幕开关
            try {
                // An exception here is printed, not thrown, and danmuEnabled may already be
                // flipped by then.
                toggleDanmu();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 展示弹幕
     */
    private void showDanmu(int code, int position, String text, boolean isDanmu) {
        // 不支持弹幕效果时只提示送礼成功
        if (isDanmu && !isDanmuSupported()) {
            // Only message events (isDanmu true) fall back to this toast; string events are
            // animated even on unsupported devices.
            ToastUtils.showToast(context, "送礼成功");
        } else {
            if (danmuManager == null) {
                // Created here when no page event has prepared it yet; later calls reuse it.
                danmuManager = new SendGiftAnimation(context, host.getPlayContainer(), getGiftContainer());
            }
            danmuManager.play(code, text, position);
        }
    }


    /** The page's handler, on which the gift animations run their frames. */
    private android.os.Handler getGiftContainer() {
        return getHandler();
    }
}
