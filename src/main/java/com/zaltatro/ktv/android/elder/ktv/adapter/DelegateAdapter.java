package com.zaltatro.ktv.android.elder.ktv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * Base class for adapters that inflate item views and bind items of type T through holders of type E.
 */
public abstract class DelegateAdapter<T, E extends ItemHolder> {
    protected DelegateFragment fragment;

    public DelegateAdapter(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    public abstract View inflateView(LayoutInflater inflater, ViewGroup container);

    public abstract View bindView(E holder, View view, T item);

    public abstract ItemHolder createHolder(View view);

    /**
     * The cast to E is unchecked, so a view whose tag is a holder of another type only fails where
     * the result is used as E.
     */
    public ItemHolder getHolder(View view) {
        //noinspection unchecked
        return (E) view.getTag();
    }

    public void reset() {
        // Do nothing here.
    }
}
