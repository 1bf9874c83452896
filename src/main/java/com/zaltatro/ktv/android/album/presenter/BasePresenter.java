/*
 * Gives subclasses a view and a model, and collects Rx subscriptions in one lazily created
 * CompositeSubscription so that unsubscribe() cancels them all at once.
 */
package com.zaltatro.ktv.android.album.presenter;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<V, M> {
    protected V view;
    protected M model;

    protected CompositeSubscription subscriptions;

    /**
     * 加入订阅
     */
    public void addSubscription(Subscription subscription) {
        getSubscriptions().add(subscription);
    }

    /**
     * 获取订阅集合
     */
    private CompositeSubscription getSubscriptions() {
        // Created on first add, so calling unsubscribe() before any add does nothing; once it has
        // run, RxJava's CompositeSubscription unsubscribes anything added later straight away.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        return subscriptions;
    }

    public void unsubscribe() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }
}
