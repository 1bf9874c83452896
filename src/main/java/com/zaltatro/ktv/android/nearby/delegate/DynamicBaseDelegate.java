/*
 * Base class for fragment delegates that turns player events, delivered to the onEventMainThread
 * handlers, into abstract callbacks that subclasses implement. Each handler with a dispatch first
 * returns if the delegate is destroyed, then acts only while the owning fragment is alive, and
 * then calls a dispatch method. The dispatch methods post the matching callback to the activity's
 * UI thread with runOnUiThread. Some dispatchers filter further: prepared needs player owner 3,
 * player info needs what 2, extra of at least 5 and a network connection, and play stop needs one
 * of three error codes and a network connection.
 */
package com.zaltatro.ktv.android.nearby.delegate;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.playopus.event.CancelEvent;
import com.zaltatro.ktv.android.playopus.event.CountPairEvent;
import com.zaltatro.ktv.android.playopus.event.ItemPositionEvent;
import com.zaltatro.ktv.android.playopus.event.OpusIdEvent;
import com.zaltatro.ktv.android.playopus.event.ScrollPositionEvent;
import com.zaltatro.ktv.android.playopus.event.SortTypeEvent;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

public abstract class DynamicBaseDelegate extends BaseDelegate {
    public DynamicBaseDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    /**
     * 触发onPrepared 事件
     * @param event
     */
    public void onEventMainThread(OpusIdEvent event) {
        // Checking destroyed first means events that arrive after teardown never reach
        // getFragment() or any callback.
        if (destroyed) {
            return;
        }

        // If the fragment is not alive, the event is dropped without any callback.
        if (getFragment().isAlive()) {
            dispatchPrepared();
        }
    }

    /**
     * 触发播放停止事件
     * @param event
     */
    public void onEventMainThread(CancelEvent event) {
        if (destroyed) {
            return;
        }

        if (getFragment().isAlive()) {
            dispatchCompletion();
        }
    }

    /**
     * 播放进度
     * @param event
     */
    public void onEventMainThread(ScrollPositionEvent event) {
        if (destroyed) {
            return;
        }

        if (getFragment().isAlive()) {
            dispatchProgress(event.index, event.offset);
        }
    }

    public void onEventMainThread(SortTypeEvent event) {
        if (destroyed) {
            return;
        }

        if (getFragment().isAlive()) {
        }

    }

    /**
     * 触发停止播放事件
     * @param event
     */
    public void onEventMainThread(ItemPositionEvent event) {
        if (destroyed) {
            return;
        }

        if (getFragment().isAlive()) {
            dispatchPlayStop(event.position);
        }
    }

    /**
     * 更新播放器信息
     * @param event
     */
    public void onEventMainThread(CountPairEvent event) {
        if (destroyed) {
            return;
        }

        if (getFragment().isAlive()) {
            dispatchPlayerInfo(event.total, event.count);
        }
    }

    //播放的状态
    public void dispatchPrepared() {
        if (DebugLog.isDebug) {
            DebugLog.log("onPrepared...");
        }

        // The owner check runs inside the posted Runnable, so it uses the owner at the time the UI
        // thread runs it, not when the event arrived; any owner other than 3 skips onPrepared.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 仅当播放器归属于本页面时处理
                if (KtvServiceUtil.getCurrentPlayerOwner() == 3) {
                    onPrepared();
                }
            }
        });
    }

    //停止播放状态
    public void dispatchCompletion() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DebugLog.isDebug) {
                    DebugLog.log("onCompletion...");
                }

                onCompletion();
            }
        });
    }

    //播放进度
    public void dispatchProgress(final int position, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPlayProgress(position, duration);
            }
        });
    }

    /**
     * 更新播放状态
     * @param what
     * @param extra
     */
    public void dispatchPlayerInfo(final int what, final int extra) {
        if (DebugLog.isDebug) {
            DebugLog.log("KtvDynamicBaseDelegate onPlayerInfo");
        }
        // All three conditions must hold, and they are checked on the calling thread before
        // posting: what 2 with extra 4 is dropped, and what 2 with extra 5 while offline is
        // dropped too.
        if (what == 2 && extra >= 5
                && NetworkUtils.isNetworkConnected(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPlayerInfo(what, extra);
                }
            });
        }
    }

    /**
     * 停止播放状态处理
     * @param errorCode
     */
    public void dispatchPlayStop(final int errorCode) {
        if (DebugLog.isDebug) {
            DebugLog.log("KtvDynamicBaseDelegate onPlayStop errorCode:" + errorCode);
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any other code is ignored. The position is read from EventRecordServiceTwo when
                // the Runnable runs, not when the stop event arrived.
                if (errorCode == 109 || errorCode == 116
                        || errorCode == 118) {
                    //获取当前进度
                    long position = EventRecordServiceTwo.getInstance().getCurrentPosition();
                    if (NetworkUtils.isNetworkConnected(activity)) {
                        onPlayError(errorCode, (int) position);
                    }
                }
            }
        });
    }

    /**
     * Each of these five hooks runs on the UI thread, called from the Runnable posted by its
     * matching dispatch method.
     */
    protected abstract void onPrepared();

    protected abstract void onPlayerInfo(int what, int extra);

    protected abstract void onCompletion();

    protected abstract void onPlayError(int what, int extra);

    protected abstract void onPlayProgress(int position, int duration);

}
