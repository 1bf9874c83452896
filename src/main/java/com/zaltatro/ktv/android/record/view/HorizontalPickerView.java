/*
 * Lays its children out in one horizontal row and scrolls so that the selected child sits in the
 * middle of the view. Horizontal swipes move the selection. onMeasure rebuilds the items list,
 * with one size entry per child, and onLayout and scrollToSelected then read that list, so a
 * measure pass must come before layout or any selection scroll. onInterceptTouchEvent and
 * onTouchEvent share downX, downY and dragging, and a finished swipe moves the selection one
 * selectable item left or right. Smooth moves run through a Scroller that computeScroll advances
 * frame by frame, and each selection change is reported to the PickListener.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPickerView extends ViewGroup {

    /**
     * Cached size of one child, margins included. selectable is false only for GONE children,
     * which are stored as 0x0 placeholders.
     */
    private class PickerItem {
        public int width;
        public int height;
        public boolean selectable;

        public PickerItem(int width, int height, boolean selectable) {
            super();
            this.width = width;
            this.height = height;
            this.selectable = selectable;
        }

    }

    /**
     * Rebuilt on every measure pass with one entry per non-null child, in child order, so indices
     * here match selectedIndex and the visible-index fields.
     */
    private List<PickerItem> items;

    public interface PickListener {
        public void onItemPicked(int itemIndex);
    }

    /**
     * Length of a smooth selection scroll, in milliseconds.
     */
    private final int scrollDuration = 500;
    private Scroller scroller;
    /**
     * True while a smooth scroll runs; computeScroll clears it once the Scroller has finished.
     */
    private boolean scrolling;
    /**
     * onLayout skips all placement while this index is not below items.size().
     */
    private int selectedIndex = 1; // 默认选中第二个
    private PickListener pickListener;
    /**
     * Indices of the first and last non-GONE children, or -1 when none is visible; set by
     * updateItems.
     */
    private int firstVisibleIndex = -1;
    private int lastVisibleIndex = -1;
    // touch events handling
    private boolean dragging;
    private float downX, downY;
    /**
     * Minimum horizontal travel in pixels before a move counts as a swipe.
     */
    private int touchSlop;

    /**
     * Both factories return this class's LayoutParams, so the casts in onLayout and updateItems
     * hold for children added in code or inflated from XML.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    public HorizontalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalPickerView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        items = new ArrayList<PickerItem>();
        scroller = new Scroller(getContext());
        dragging = false;
        scrolling = false;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * The framework calls this while drawing. Each call copies the Scroller's current x into the
     * scroll position and invalidates again, and the loop ends when the animation finishes.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrolling && scroller != null) {
            scroller.computeScrollOffset();
            if (scroller.isFinished()) {
                scrolling = false;
                // Apply the final x so the scroll lands exactly on the target.
                setScrollX(scroller.getCurrX());
            } else {
                setScrollX(scroller.getCurrX());
                invalidate();
            }
        }
    }

    /**
     * Takes the gesture from the children only once the finger has moved further across than down
     * and past the touch slop. Example: down at (100, 200) and a move to (130, 210) with slop 16
     * gives 30 > 10 and 30 > 16. Returning true sends the rest of the gesture to onTouchEvent,
     * which reuses the down point stored here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float dx = event.getX();
            final float dy = event.getY();
            final float xDiff = Math.abs(dx - downX);
            final float yDiff = Math.abs(dy - downY);
            if (xDiff > yDiff && xDiff > touchSlop) {
                dragging = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            resetTouch();
            break;
        }

        return dragging;
    }

    private void resetTouch() {
        dragging = false;
        downX = 0;
        downY = 0;
    }

    /**
     * Always returns true, so the view keeps receiving the gesture even when no child took the
     * down event. The same drag test runs here for touches that never passed through interception.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            handleTouchUp(event);
            resetTouch();
            break;
        case MotionEvent.ACTION_CANCEL:
            resetTouch();
            break;
        case MotionEvent.ACTION_MOVE:
            final float dx = event.getX();
            final float dy = event.getY();
            final float xDiff = Math.abs(dx - downX);
            final float yDiff = Math.abs(dy - downY);
            if (xDiff > yDiff && xDiff > touchSlop) {
                dragging = true;
            }
            break;
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            break;

        }
        return true;
    }

    /**
     * A swipe moves at most one selectable item, however long it is. Ending right of the down
     * point selects the previous item and otherwise the next, so the content follows the finger.
     */
    private void handleTouchUp(MotionEvent event) {
        if (dragging) {
            final float dx = event.getX();
            if (dx > downX) {
                if (hasPrevious()) {
                    selectPrevious();
                }
            } else {
                if (hasNext()) {
                    selectNext();
                }
            }
        }
    }

    /**
     * Skips non-selectable (GONE) entries; if none is found to the right, the selection stays as
     * it is.
     */
    private void selectNext() {
        for (int i = selectedIndex + 1; i < items.size(); i++) {
            final PickerItem item = items.get(i);
            if (item.selectable) {
                selectItem(i, true);
                break;
            }
        }
    }

    /**
     * Mirror of selectNext, searching leftward; with no selectable entry to the left, nothing
     * changes.
     */
    private void selectPrevious() {
        for (int i = selectedIndex - 1; i >= 0; i--) {
            final PickerItem item = items.get(i);
            if (item.selectable) {
                selectItem(i, true);
                break;
            }
        }
    }

    /**
     * These test only the index bounds; selectNext and selectPrevious then search for an actual
     * selectable neighbour.
     */
    private boolean hasPrevious() {
        return selectedIndex > 0;
    }

    private boolean hasNext() {
        return selectedIndex < items.size() - 1;
    }

    /**
     * The index must lie within items whenever items is non-empty, because scrollToSelected reads
     * that entry directly. The listener is notified even when the index has not changed.
     */
    public void selectItem(int index, boolean smooth) {
        selectedIndex = index;
        scrollToSelected(smooth);
        notifyPickListener();
        invalidate();
    }

    private void notifyPickListener() {
        if (pickListener != null) {
            pickListener.onItemPicked(selectedIndex);
        }
    }

    public void setPickListener(PickListener pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * 滚动到指定item
     */
    private void scrollToSelected(boolean smooth) {
        // Returns quietly before the first measure pass has filled items.
        if (items == null || items.size() == 0)
            return;
        final PickerItem item = items.get(selectedIndex);
        final PickerItem firstItem = items.get(firstVisibleIndex);
        // Sums the widths from the selected entry back to the first visible one, then subtracts
        // half of each end, giving the distance between their centers. Example: widths 100, 200,
        // 100, first visible 0, selected 1 gives 300 - 100 - 50 = 150, the distance from center 50
        // to center 200. onLayout centers the first selectable item, which is also the first
        // visible one, so scrolling by this amount centers the selection.
        int itemCenterX = 0;
        for (int i = selectedIndex; i >= firstVisibleIndex; i--) {
            final PickerItem ii = items.get(i);
            itemCenterX += ii.width;
        }
        itemCenterX = itemCenterX - (item.width / 2) - (firstItem.width / 2);
        if (smooth) {
            scrolling = true;
            // Starts from the current scroll and covers the remaining distance; computeScroll then
            // drives the animation.
            scroller.startScroll(getScrollX(), 0,
                    itemCenterX - getScrollX(), 0, scrollDuration);
        } else {
            setScrollX(itemCenterX);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Nothing to place before a measure pass, or while the selection index points past the
        // items.
        if (items.size() == 0 || selectedIndex >= items.size())
            return;
        PickerItem firstPickableItem = null;
        for (int i = 0; i < items.size(); i++) {
            final PickerItem someItem = items.get(i);
            if (someItem.selectable) {
                firstPickableItem = someItem;
                break;
            }
        }
        if (firstPickableItem == null)
            return;
        // the first pickable item starts centered in this view
        int offsetX = (r - l) / 2 - firstPickableItem.width / 2;
        int itemLeft = 0;
        int itemRight = 0;
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            if (v != null && v.getVisibility() != View.GONE) {
                final LayoutParams params = (LayoutParams) v.getLayoutParams();
                itemLeft = offsetX + params.leftMargin;
                itemRight = itemLeft + v.getMeasuredWidth();
                v.layout(itemLeft, params.topMargin, itemRight,
                        params.topMargin + v.getMeasuredHeight());
                // The next child starts after this child's right margin, so the margins separate
                // neighbours.
                offsetX = itemRight + params.rightMargin;
            }
        }
        // Children are placed relative to scroll 0, so the selection offset is applied again at
        // once, without animation.
        scrollToSelected(false);
    }

    /**
     * Measures the children through updateItems and then sizes itself. Height is the tallest item;
     * width is twice the total item width less half the first and last visible items. Each is
     * capped by the parent's size unless its spec is EXACTLY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        updateItems(widthMeasureSpec, heightMeasureSpec);

        // With no visible child, the size from super.onMeasure is kept.
        if (firstVisibleIndex == -1 || lastVisibleIndex == -1)
            return;
        if (getChildCount() == 0)
            return;

        final int reqWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int reqHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxHeight = 0;
        int tmp = 0;
        for (int i = 0; i < items.size(); i++) {
            final PickerItem item = items.get(i);
            if (maxHeight < item.height) {
                maxHeight = item.height;
            }
            tmp += item.width;
        }

        final PickerItem firstItem = items.get(firstVisibleIndex);
        final PickerItem lastItem = items.get(lastVisibleIndex);
        // Example: widths 100, 200, 100 give tmp 400 and maxWidth 800 - 100 = 700.
        final int maxWidth = tmp * 2 - ((firstItem.width + lastItem.width) / 2);
        final int finalWidth = widthMode == MeasureSpec.EXACTLY ? reqWidth
                : Math.min(maxWidth, reqWidth);
        final int finalHeight = heightMode == MeasureSpec.EXACTLY ? reqHeight
                : Math.min(reqHeight, maxHeight);
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Clears items and both visible indices, then measures each non-GONE child against this view's
     * full specs, with nothing counted as already used.
     */
    private void updateItems(int widthMeasureSpec, int heightMeasureSpec) {
        items.clear();
        int childCount = getChildCount();
        firstVisibleIndex = -1;
        lastVisibleIndex = -1;
        int offsetX = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null)
                continue;
            // GONE children keep a 0x0 non-selectable entry so that later entries still line up
            // with child indices.
            if (child.getVisibility() == View.GONE) {
                final PickerItem item = new PickerItem(0, 0, false);
                items.add(item);
                continue;
            }

            if (firstVisibleIndex == -1) {
                firstVisibleIndex = i;
            }

            lastVisibleIndex = i;

            LayoutParams params = (LayoutParams) child.getLayoutParams();

            // Each child is measured against the full width; margins are added to the stored
            // width but not to the running offset.
            measureChildWithMargins(child, widthMeasureSpec, 0,
                    heightMeasureSpec, 0);
            offsetX += child.getMeasuredWidth();
            final int widthUsed = child.getMeasuredWidth()
                    + params.leftMargin + params.rightMargin;
            final int heightUsed = child.getMeasuredHeight()
                    + params.topMargin + params.bottomMargin;
            final PickerItem item = new PickerItem(widthUsed, heightUsed, true);
            items.add(item);
        }
    }

    /**
     * Builds margin-aware params, so layout_margin attributes from XML are read.
     */
    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Children added without params wrap their width and fill the height.
     */
    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
    }

    /**
     * Carries margins; the casts in onLayout and updateItems rely on each child holding this type.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

    }

}
