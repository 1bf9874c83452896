package com.zaltatro.ktv.android.common.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.adapter.recycler.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler list of one row layout: each row is inflated from the layout given at construction
 * and bound by {@link #convert}. Taps and long taps on a row go to the click listener.
 */
public abstract class CommonRecyclerAdapter<T> extends KtvRecyclerAdapter<RecyclerViewHolder> {

	protected final Context mContext;
	protected final int mLayoutId;
	protected final List<T> mDatas = new ArrayList<T>();
	private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

	public CommonRecyclerAdapter(Context context, int layoutId, List<T> data) {
		this.mContext = context;
		this.mLayoutId = layoutId;
		if (data != null) {
			mDatas.addAll(data);
		}
	}

	/** Binds the item to the row. */
	protected abstract void convert(RecyclerViewHolder holder, T item, int position);

	public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/** Shows the given items in place of the ones shown. */
	public void setList(List<T> list) {
		mDatas.clear();
		if (list != null) {
			mDatas.addAll(list);
		}
		notifyDataSetChangedAll();
	}

	public List<T> getList() {
		return mDatas;
	}

	public T getItem(int position) {
		return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View row = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		return new RecyclerViewHolder(row);
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
		convert(holder, getItem(position), position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
					itemClickListener.onItemClick(v, holder, pos);
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int pos = holder.getAdapterPosition();
				return itemClickListener != null && pos != RecyclerView.NO_POSITION
						&& itemClickListener.onItemLongClick(v, holder, pos);
			}
		});
	}
}
