/*
 * Turns sections into the flat row positions a ListView uses: each section is one header row
 * followed by its item rows. A subclass answers per section and per position within a section. The
 * mapping methods walk the sections from the start, summing each count plus one for the header, to
 * find where a flat position falls. Results are kept in caches keyed by position or section, and
 * both notify methods empty them. The header methods let PinnedHeaderListView find and draw the
 * current section header.
 */
package com.zaltatro.ktv.android.common.widget.pinnedHeaderListView;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections: each section has a header row followed by its item rows. A
 * subclass answers per section and per position inside the section; this class maps the flat
 * list positions of the {@link android.widget.ListView} onto them.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

	private static final int HEADER_VIEW_TYPE = 0;
	/**
	 * Header types are numbered after the item types in getItemViewType(int), so the two zeros do
	 * not clash.
	 */
	private static final int ITEM_VIEW_TYPE = 0;

	/**
	 * Filled on demand and emptied only by the notify methods, so they stay stale until one of
	 * those is called after the data changes; count and sectionCount use -1 for not yet computed.
	 */
	private final SparseArray<Integer> sectionCache = new SparseArray<Integer>();
	private final SparseArray<Integer> positionInSectionCache = new SparseArray<Integer>();
	private final SparseArray<Integer> sectionCountCache = new SparseArray<Integer>();
	private int count = -1;
	private int sectionCount = -1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	public int getItemViewType(int section, int position) {
		return ITEM_VIEW_TYPE;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	public int getSectionHeaderViewType(int section) {
		return HEADER_VIEW_TYPE;
	}

	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	@Override
	public void notifyDataSetChanged() {
		clearCaches();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		clearCaches();
		super.notifyDataSetInvalidated();
	}

	private void clearCaches() {
		sectionCache.clear();
		positionInSectionCache.clear();
		sectionCountCache.clear();
		count = -1;
		sectionCount = -1;
	}

	private int sections() {
		if (sectionCount < 0) {
			sectionCount = getSectionCount();
		}
		return sectionCount;
	}

	private int countForSection(int section) {
		Integer cached = sectionCountCache.get(section);
		if (cached != null) {
			return cached;
		}
		int c = getCountForSection(section);
		sectionCountCache.put(section, c);
		return c;
	}

	@Override
	public int getCount() {
		if (count >= 0) {
			return count;
		}
		// Each section adds one header row: item counts 2 and 3 give 2+1+3+1 = 7 rows, with
		// headers at positions 0 and 3.
		int total = 0;
		for (int i = 0; i < sections(); i++) {
			total += countForSection(i) + 1;
		}
		count = total;
		return total;
	}

	@Override
	public Object getItem(int position) {
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			View v = getSectionHeaderView(section, convertView, parent);
			// The list never gets null: a missing view becomes an empty View.
			return v != null ? v : new View(parent.getContext());
		}
		View v = getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
		return v != null ? v : new View(parent.getContext());
	}

	@Override
	public int getItemViewType(int position) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			// With the defaults, items are type 0 and headers type 1 + 0 = 1; more item types
			// shift the header types up by the same amount.
			return getItemViewTypeCount() + getSectionHeaderViewType(section);
		}
		return getItemViewType(section, getPositionInSectionForPosition(position));
	}

	@Override
	public int getViewTypeCount() {
		return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
	}

	/** The section a flat list position lies in. */
	public int getSectionForPosition(int position) {
		Integer cached = sectionCache.get(position);
		if (cached != null) {
			return cached;
		}
		int start = 0;
		for (int i = 0; i < sections(); i++) {
			int end = start + countForSection(i) + 1;
			if (position >= start && position < end) {
				sectionCache.put(position, i);
				return i;
			}
			start = end;
		}
		// A position past the last row falls back to section 0 and is not cached.
		return 0;
	}

	/** The position inside its section of a flat list position; -1 for a header row. */
	public int getPositionInSectionForPosition(int position) {
		Integer cached = positionInSectionCache.get(position);
		if (cached != null) {
			return cached;
		}
		int start = 0;
		for (int i = 0; i < sections(); i++) {
			int end = start + countForSection(i) + 1;
			if (position >= start && position < end) {
				// One is subtracted for the header: in the example above, position 4 gives 4 - 3 -
				// 1 = 0, and header position 3 gives -1, which getItem(int) and getItemId(int)
				// pass to the subclass for header rows.
				int p = position - start - 1;
				positionInSectionCache.put(position, p);
				return p;
			}
			start = end;
		}
		// A position past the last row gives 0 and is not cached.
		return 0;
	}

	/**
	 * Not cached; steps through the section starts and stops as soon as the position lies below
	 * the current start.
	 */
	public boolean isSectionHeader(int position) {
		int start = 0;
		for (int i = 0; i < sections(); i++) {
			if (position == start) {
				return true;
			} else if (position < start) {
				return false;
			}
			start += countForSection(i) + 1;
		}
		return false;
	}
}
