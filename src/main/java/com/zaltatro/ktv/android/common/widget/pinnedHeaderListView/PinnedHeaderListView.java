/*
 * Keeps the header of the section at the top of the list drawn over the rows. On each scroll it
 * asks the section adapter which section the first visible row is in and builds, measures and lays
 * out that header by hand. When the next section's header row comes within the pinned header's
 * height, the pinned copy is pushed up, and header rows scrolled past the top are hidden.
 * dispatchDraw then paints the copy over the children. The list stays its own scroll listener and
 * passes events on to any listener set by the caller.
 */
package com.zaltatro.ktv.android.common.widget.pinnedHeaderListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose current section header stays pinned at the top while the section's rows scroll
 * under it; the next header pushes it up when it arrives.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/** What the list asks its adapter to pin headers. */
	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getSectionHeaderViewType(int section);

		int getCount();
	}

	private OnScrollListener scrollListener;
	private PinnedSectionedHeaderAdapter sectionAdapter;
	private View currentHeader;
	/**
	 * Stays -1 until a header is made, so the first header is never built from a recycled view.
	 */
	private int currentHeaderViewType = -1;
	private float headerOffset;
	private boolean pinHeaders = true;

	public PinnedHeaderListView(Context context) {
		super(context);
		// The list listens to itself; the override below only stores the caller's listener, which
		// onScroll and onScrollStateChanged forward to.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public void setPinHeaders(boolean pinHeaders) {
		this.pinHeaders = pinHeaders;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		currentHeader = null;
		sectionAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Adapter position of the first visible row; it is negative while list header views are
		// still showing, which turns pinning off and makes every row visible.
		int position = firstVisibleItem - getHeaderViewsCount();
		if (sectionAdapter == null || sectionAdapter.getCount() == 0 || !pinHeaders || position < 0) {
			currentHeader = null;
			headerOffset = 0;
			for (int i = 0; i < visibleItemCount; i++) {
				View child = getChildAt(i);
				if (child != null) {
					child.setVisibility(VISIBLE);
				}
			}
			return;
		}
		int section = sectionAdapter.getSectionForPosition(position);
		int viewType = sectionAdapter.getSectionHeaderViewType(section);
		// A header of a different view type is not passed back as convertView.
		currentHeader = sectionAdapter.getSectionHeaderView(section,
				currentHeaderViewType != viewType ? null : currentHeader, this);
		currentHeaderViewType = viewType;
		if (currentHeader != null) {
			ensureMeasured(currentHeader);
		}
		headerOffset = 0;
		// Looks at each visible row that is a section header; child index i - position matches
		// adapter position i because the first child is the first visible adapter row.
		for (int i = position; i < position + visibleItemCount; i++) {
			if (sectionAdapter.isSectionHeader(i)) {
				View header = getChildAt(i - position);
				if (header == null || currentHeader == null) {
					break;
				}
				float top = header.getTop();
				float height = currentHeader.getMeasuredHeight();
				header.setVisibility(VISIBLE);
				// A header row 30 px from the top, under a pinned header 40 px high and with its
				// own height 40, gives an offset of -10 and pushes the pinned copy up; a row at or
				// above the top is hidden so only the pinned copy shows.
				if (height >= top && top > 0) {
					headerOffset = top - header.getHeight();
				} else if (top <= 0) {
					header.setVisibility(INVISIBLE);
				}
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void ensureMeasured(View header) {
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Full list width and any height: the header is measured and laid out at the origin
		// because it is not a child of the list and is only drawn by hand in dispatchDraw.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(widthSpec, heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (sectionAdapter == null || !pinHeaders || currentHeader == null) {
			return;
		}
		// Drawn after the rows so it covers them, shifted by headerOffset and clipped to its own
		// height.
		int saved = canvas.save();
		canvas.translate(0, headerOffset);
		canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
		currentHeader.draw(canvas);
		canvas.restoreToCount(saved);
	}
}
