package com.zaltatro.ktv.android.common.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.adapter.recycler.holder.ChatItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chat list adapters: holds the lines, inflates each line's layout by its view type
 * and binds it through {@link #convert}.
 */
public abstract class BaseChatAdapter<T> extends RecyclerView.Adapter<ChatItemHolder> {
	protected final Context mContext;
	protected final List<T> mData = new ArrayList<T>();

	public BaseChatAdapter(Context context) {
		this.mContext = context;
	}

	public T getItem(int position) {
		return mData.get(position);
	}

	public List<T> getData() {
		return mData;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	public void addMessage(T item) {
		mData.add(item);
		notifyItemInserted(mData.size() - 1);
	}

	public void removeMessage(int position) {
		if (position >= 0 && position < mData.size()) {
			mData.remove(position);
			notifyItemRemoved(position);
		}
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	/** Whether a footer line follows the chat lines (none by default). */
	protected boolean isFooterEnabled() {
		return false;
	}

	protected abstract int getViewLayoutIdByViewType(int viewType);

	public abstract void convert(ChatItemHolder holder, T item);

	@Override
	public ChatItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(getViewLayoutIdByViewType(viewType), parent, false);
		return new ChatItemHolder(view);
	}

	@Override
	public void onBindViewHolder(ChatItemHolder holder, int position) {
		convert(holder, getItem(position));
	}
}
