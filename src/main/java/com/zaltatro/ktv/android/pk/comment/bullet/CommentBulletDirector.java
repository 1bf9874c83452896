/*
 * Feeds comment bullets to an IBulletDrawer on a repeating timer. enqueue wraps a message in a
 * pooled CommentBullet, puts it on the priority queue and starts the timer. Each tick moves
 * pending messages into the active queue (only while priority is empty), runs the optional
 * callbacks, and hands at most one bullet, priority first, to a free track. stop ends the timer
 * and clears the drawer; the next enqueue starts the timer again.
 */
package com.zaltatro.ktv.android.pk.comment.bullet;

import com.zaltatro.common.useraccount.utils.RxUtil;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.widget.screenbullet.base.IBulletDrawer;
import com.zaltatro.common.widget.screenbullet.bullet.BulletSpeed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommentBulletDirector {
    private IBulletDrawer drawer;
    /**
     * Optional callbacks run inside a tick: onIdle when fewer than 3 messages are pending, and
     * onEmpty when none are pending and the drawer is empty.
     */
    private Runnable onIdle, onEmpty;
    private Subscription timer;

    /**
     * Concurrent queues, because enqueue runs on the caller's thread while the tick work runs
     * before observeOn(mainThread) and so not on the main thread.
     */
    private ConcurrentLinkedQueue<CommentMessage> pending = new ConcurrentLinkedQueue<CommentMessage>();
    private ConcurrentLinkedQueue<CommentBullet> active = new ConcurrentLinkedQueue<CommentBullet>(),
            priority = new ConcurrentLinkedQueue<CommentBullet>();

    //initial delay in ms before the first tick
    private int initialDelayMs = 500;
    //interval in ms between ticks
    private int intervalMs = 2000;
    //bullet move speed
    private int speed = BulletSpeed.DEFAULT;


    public CommentBulletDirector(IBulletDrawer drawer, int speed) {
        this.drawer = drawer;
        this.speed = speed;
    }

    /**
     * Does nothing while a timer exists, so repeated enqueue calls share one timer; the first tick
     * comes after 500 ms, then one every 2000 ms.
     */
    public void startTimer() {
        if (timer != null) return;

        timer = Observable.interval(initialDelayMs, intervalMs, TimeUnit.MILLISECONDS, Schedulers.trampoline())
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Void>() {
                    @Override
                    public Void call(Long aLong) {
                        if (LogUtils.isDebug) {
                            LogUtils.debug("CommentBulletDirector", "Timer index:" + aLong);
                        }

                        try {
                            //prepare active list, max 3 items
                            while (active.size() < 3 && pending.size() > 0 && priority.size() == 0) {
                                CommentMessage message = pending.poll();
                                if (message == null) continue;

                                active.offer(CommentBullet.obtain().init(message, speed));
                            }

                            //request more items
                            if (pending.size() < 3 && onIdle != null)
                                onIdle.run();

                            if (pending.size() == 0 && drawer.isEmpty() && onEmpty != null)
                                onEmpty.run();

                            // A negative index means no track is free; nothing is shown that tick
                            // and the bullet stays queued. At most one bullet leaves per tick, so
                            // 3 queued bullets take until the third tick, about 4.5 s after start.
                            int trackIndex = drawer.getFreeTrack();
                            if (trackIndex >= 0 && drawer.isReady()) {
                                CommentBullet bullet = null;
                                if (priority.size() > 0)
                                    bullet = priority.poll();
                                else if (active.size() > 0)
                                    bullet = active.poll();

                                if (bullet != null) {
                                    if (LogUtils.isDebug) {
                                        LogUtils.debug("CommentBulletDirector", String.format("%s -> %s",
                                                bullet.drawable.getText(), trackIndex));
                                    }
                                    bullet.trackIndex = trackIndex;

                                    drawer.add(bullet);
                                }
                            }
                        } catch (Exception e) {
                            if (LogUtils.isDebug) {
                                LogUtils.debug("CommentBulletDirector", "Timer Exception");
                                e.printStackTrace();
                            }
                        }

                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (LogUtils.isDebug) {
                            LogUtils.debug("CommentBulletDirector", "shootBullets onNext.");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the subscription is dropped and timer is cleared, so the next
                        // enqueue can start a new timer.
                        RxUtil.unsubscribe(timer);
                        timer = null;

                        if (LogUtils.isDebug) {
                            LogUtils.debug("CommentBulletDirector", "shootBullets onError.");
                        }
                    }
                });
    }

    public boolean enqueue(CommentMessage message) {
        // Every enqueued message goes to priority, so it is shown ahead of anything in active.
        boolean ret = priority.offer(CommentBullet.obtain().init(message, speed));
        startTimer();
        return ret;
    }


    public void stop() {
        RxUtil.unsubscribe(timer);
        timer = null;

        // Only the drawer is cleared; bullets still in the priority and active queues stay there
        // and are shown when the timer next starts.
        drawer.clear();
    }
}
