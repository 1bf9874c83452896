/*
 * Backs a recycler list with its own item list plus at most one footer row: the footer counts only
 * while a footer view is set and hasFooter allows it, and it sits at position mData.size() with
 * type TYPE_FOOTER. Every other row gets type 0, so getLayoutResId is asked for type 0 unless a
 * subclass overrides getItemViewType. The mutators change the list and then notify the recycler,
 * with exact insert and remove events for single items and a full refresh otherwise.
 */
package com.zaltatro.ktv.android.common.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

import com.zaltatro.ktv.android.common.adapter.recycler.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items of one type, each row inflated from the layout its view type names and bound by
 * the subclass; taps and long taps on a row go to the click listener. A footer view, when set,
 * follows the last item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

	/**
	 * Sits near the bottom of the int range, apart from the type 0 that item rows get.
	 */
	public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

	public interface OnItemClickListener {
		void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

		/**
		 * The return value decides whether the long press is consumed.
		 */
		boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
	}

	public interface ItemClickListener extends OnItemClickListener {
	}

	public interface ItemClickCallback extends OnItemClickListener {
	}

	protected final Context mContext;
	/** The same context, under the name some adapters read it by. */
	protected final Context contentView;
	protected final LayoutInflater mInflater;
	protected final List<T> mData = new ArrayList<T>();
	private OnItemClickListener itemClickListener;
	private View footerView;

	public BaseRecyclerAdapter(Context context) {
		this(context, null);
	}

	public BaseRecyclerAdapter(Context context, List<T> data) {
		this.mContext = context;
		this.contentView = context;
		this.mInflater = LayoutInflater.from(context);
		if (data != null) {
			mData.addAll(data);
		}
	}

	/** The layout of a row of this view type. */
	protected abstract int getLayoutResId(int viewType);

	public abstract void bindData(RecyclerViewHolder holder, T item);

	/** Whether the footer view (when set) follows the items. */
	protected boolean hasFooter() {
		return true;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
		notifyDataSetChanged();
	}

	private boolean showsFooter() {
		return footerView != null && hasFooter();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Writes the same field as setOnItemClickListener, so whichever is called last is the one
	 * used.
	 */
	public void setItemClickCallback(ItemClickCallback callback) {
		this.itemClickListener = callback;
	}

	public Context getContext() {
		return mContext;
	}

	public List<T> getData() {
		return mData;
	}

	public T getItem(int position) {
		// Out-of-range positions, the footer's included, give null instead of throwing.
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	public int getDataCount() {
		return mData.size();
	}

	public boolean isEmpty() {
		return mData.isEmpty();
	}

	/** Replaces the items. */
	public void setData(List<T> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void addData(List<T> data) {
		if (data != null && !data.isEmpty()) {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void addItem(T item) {
		// Null items are ignored; the insert is reported at the new last index, which is where the
		// footer stood, so the footer moves down by one.
		if (item != null) {
			mData.add(item);
			notifyItemInserted(mData.size() - 1);
		}
	}

	public void removeItem(int position) {
		// An out-of-range position removes nothing and sends no event.
		if (position >= 0 && position < mData.size()) {
			mData.remove(position);
			notifyItemRemoved(position);
		}
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// With five items and a footer there are six rows, the footer at position 5.
		return mData.size() + (showsFooter() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		return showsFooter() && position == mData.size() ? TYPE_FOOTER : 0;
	}

	@Override
	public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The one footer view object backs every footer holder made, so a footer row holds that
		// very view rather than an inflated copy.
		if (viewType == TYPE_FOOTER && footerView != null) {
			return new RecyclerViewHolder(footerView);
		}
		View view = mInflater.inflate(getLayoutResId(viewType), parent, false);
		return new RecyclerViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
		// The footer row is not bound and gets no tap listeners.
		if (showsFooter() && position == mData.size()) {
			return;
		}
		bindData(holder, mData.get(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time, so a row moved since binding reports where it
				// is now, and a removed one is ignored.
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
