package com.zaltatro.ktv.android.song.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util.Insertable;

/**
 * Wraps a list adapter and fades in the rows inserted through it (for example a song that just
 * became "being sung"). pause() stops a fade that runs.
 */
public class WrapperAdapter<T> extends BaseAdapter {
	private static final long FADE_MS = 400;

	protected final BaseAdapter inner;
	protected AbsListView listView;
	private int insertedPosition = -1;
	private boolean paused;

	public WrapperAdapter(BaseAdapter inner) {
		this.inner = inner;
		inner.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Inserts item at index of the wrapped adapter, which must be Insertable, and fades its row in.
	 */
	@SuppressWarnings("unchecked")
	public void insert(int index, T item) {
		if (!(inner instanceof Insertable)) {
			return;
		}
		paused = false;
		insertedPosition = index;
		((Insertable<Object>) inner).add(index, item);
	}

	/**
	 * Stops the fade of an inserted row; the row shows at once.
	 */
	public void pause() {
		paused = true;
		insertedPosition = -1;
		if (listView != null) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				View child = listView.getChildAt(i);
				child.animate().cancel();
				child.setAlpha(1f);
			}
		}
	}

	@Override
	public int getCount() {
		return inner.getCount();
	}

	@Override
	public Object getItem(int position) {
		return inner.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return inner.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return inner.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return inner.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return inner.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return inner.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inner.getView(position, convertView, parent);
		if (position == insertedPosition && !paused && view != null) {
			insertedPosition = -1;
			view.setAlpha(0f);
			view.animate().alpha(1f).setDuration(FADE_MS).start();
		}
		return view;
	}
}
