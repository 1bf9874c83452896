/*
 * Keeps its own item list, and the view type of a position is the index of the first registered
 * delegate whose isForViewType accepts the item. That index then picks the layout to inflate and
 * the delegate that binds the row. Each new row carries an AdapterViewHolder in its tag, which
 * binding reads back, so rows must come from this adapter's onCreateViewHolder. Delegates should
 * all be added before rows are shown, since a type is a list index and an item no delegate takes
 * throws.
 */
package com.zaltatro.ktv.android.common.adapter.multitype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.adapter.multitype.base.AdapterViewHolder;
import com.zaltatro.ktv.android.common.adapter.multitype.base.ItemViewDelegate;
import com.zaltatro.ktv.android.common.adapter.multitype.base.ItemViewHolder;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.KtvRecyclerAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler list whose rows come in several kinds: each item is shown by the first delegate
 * that is for it, with that delegate's layout. Taps and long taps on a row go to the click
 * callback.
 */
public class MultiItemTypeAdapter<T> extends KtvRecyclerAdapter<RecyclerViewHolder> {

	protected final Context mContext;
	protected final List<T> mData = new ArrayList<T>();
	/**
	 * Order matters: the index here is the view type, so an earlier delegate wins when two accept
	 * the same item.
	 */
	private final List<ItemViewDelegate<T>> delegates = new ArrayList<ItemViewDelegate<T>>();
	private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

	public MultiItemTypeAdapter(Context context) {
		this.mContext = context;
	}

	public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
		if (delegate != null) {
			delegates.add(delegate);
		}
		return this;
	}

	/**
	 * Both setters write the same field, so the listener set last is the one used.
	 */
	public void setItemClickCallback(BaseRecyclerAdapter.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setData(List<T> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChangedAll();
	}

	public void addData(List<T> data) {
		// A null or empty list changes nothing and sends no refresh.
		if (data != null && !data.isEmpty()) {
			mData.addAll(data);
			notifyDataSetChangedAll();
		}
	}

	public void clear() {
		mData.clear();
		notifyDataSetChangedAll();
	}

	public List<T> getData() {
		return mData;
	}

	public T getItem(int position) {
		// Out-of-range positions give null instead of throwing; with three items, getItem(3) is
		// null.
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	private int delegateIndex(T item, int position) {
		for (int i = 0; i < delegates.size(); i++) {
			if (delegates.get(i).isForViewType(item, position)) {
				return i;
			}
		}
		// Reached when no delegate accepts the item, so every item must be taken by some delegate.
		throw new IllegalStateException("no item view delegate for position " + position);
	}

	@Override
	public int getItemViewType(int position) {
		return delegateIndex(mData.get(position), position);
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View row = LayoutInflater.from(mContext).inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false);
		// The tag is how onBindViewHolder finds this row's view cache again, since the recycler
		// holder does not keep it.
		row.setTag(new AdapterViewHolder(mContext, row));
		return new RecyclerViewHolder(row);
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
		T item = mData.get(position);
		ItemViewHolder itemHolder = (ItemViewHolder) holder.itemView.getTag();
		// The delegate is found by the same search getItemViewType used, so it is the one whose
		// layout the row was inflated from.
		delegates.get(delegateIndex(item, position)).convert(itemHolder, item, position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time rather than bind time, so a row moved since
				// binding reports its current place, and a removed one reports nothing.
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
				// The long tap counts as handled only when a listener is set and returns true.
				return itemClickListener != null && pos != RecyclerView.NO_POSITION
						&& itemClickListener.onItemLongClick(v, holder, pos);
			}
		});
	}
}
