package com.zaltatro.ktv.android.common.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler adapter over a list of items, with a listener for taps on whole rows.
 */
public abstract class RecyclerBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends KtvRecyclerAdapter<VH> {

	public interface OnItemClickListener {
		void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position);

		/** A long press on a row; true when it was handled. */
		default boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
			return false;
		}
	}

	protected Context mContext;
	protected final List<T> mData = new ArrayList<T>();
	protected OnItemClickListener onItemClickListener;

	public RecyclerBaseAdapter(Context context, List<T> data) {
		this.mContext = context;
		if (data != null) {
			mData.addAll(data);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/** A listener of the other recycler adapters' form takes the same row clicks. */
	public void setOnItemClickListener(final BaseRecyclerAdapter.OnItemClickListener listener) {
		setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
				listener.onItemClick(itemView, viewHolder, position);
			}

			@Override
			public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
				return listener.onItemLongClick(itemView, viewHolder, position);
			}
		});
	}

	public void setData(List<T> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChangedAll();
	}

	public void addData(List<T> data) {
		if (data != null && !data.isEmpty()) {
			mData.addAll(data);
		}
		notifyDataSetChangedAll();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChangedAll();
	}

	public List<T> getData() {
		return mData;
	}

	/** The item at a position, or null outside the list. */
	public T getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	public boolean hasData() {
		return !mData.isEmpty();
	}

	public boolean isEmpty() {
		return mData.isEmpty();
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	/** Makes a row tappable: taps go to the item click listener with the row's current position. */
	protected void bindItemClick(final VH holder) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
					onItemClickListener.onItemClick(v, holder, position);
				}
			}
		});
	}
}
