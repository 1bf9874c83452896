/*
 * Animates menus inside ListView rows: the child view with the given id opens in one row while it
 * closes in another. Both menus move through their bottom margins, and the list scrolls so the
 * opened menu stays in view. startMenuAnimation either skips the animation and only scrolls on a
 * posted runnable, or records both positions in expandedPositions and starts one shared
 * ExpandAnimation on both menus. ExpandAnimation captures views, sizes and layout params when
 * built and updates them each frame. expandedPositions is cleared when the animation finishes, so
 * isPositionExpanded answers true only while the animation runs.
 */
package com.zaltatro.ktv.android.common.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.R;

public class QuickMenuHelper {

	/**
	 * Index 0 holds the row being opened and index 1 the row being closed; -1 means none. Because
	 * this is static, only one animation's positions are tracked at a time.
	 */
	private static final int[] expandedPositions = new int[]{-1, -1};
	public static interface OnMenuAnimationListener {
		public void onAnimationEnd2(Animation animation);
	}

	public static void animateMenu(int currentPosition, int lastViewPosition, ListView list, int itemChildId) {
		startMenuAnimation(currentPosition, lastViewPosition, list, itemChildId, false, null);
	}

	public static void startMenuAnimation(
			int currentPosition, int lastViewPosition, final ListView list, int itemChildId,
			boolean noAnim, final OnMenuAnimationListener listener) {
		View currentMeun = null;
		View expandMeun = null;
		// Before API 11, or when noAnim is set, the listener is called at once with null, before
		// the posted scroll runs.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || noAnim) {
			final ExpandAnimation animation = new ExpandAnimation(
					currentPosition, lastViewPosition, list, itemChildId);
			list.post(new Runnable() {
				@Override
				public void run() {
					animation.scrollToTargetPosition();
				}
			});
			if (listener != null) {
				listener.onAnimationEnd2(null);
			}
		} else {
			setPositions(currentPosition, lastViewPosition);
			// Rows outside the visible range yield no child view, so their menu is not animated.
			if (currentPosition >= 0) {
				View currentItem = getChildViewAtPosition(list, currentPosition);
				if (currentItem != null) {
					currentMeun = currentItem.findViewById(itemChildId);
				}
			}
			if (lastViewPosition >= 0) {
				View lastItem = getChildViewAtPosition(list, lastViewPosition);
				if (lastItem != null) {
					expandMeun = lastItem.findViewById(itemChildId);
				}
			}

			// The same instance is started on both views. applyTransformation updates both menus
			// from its own fields, so each frame sets the same margins whichever view draws it.
			ExpandAnimation animation = new ExpandAnimation(
					currentPosition, lastViewPosition, list, itemChildId);
			if (listener != null) {
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						listener.onAnimationEnd2(animation);
					}

				});
			}

			if (currentMeun != null) {
				currentMeun.startAnimation(animation);
			}

			if (expandMeun != null) {
				expandMeun.startAnimation(animation);
			}
		}
	}

	public static boolean isPositionExpanded(int position) {
		return position >= 0 && (expandedPositions[0] == position || expandedPositions[1] == position);
	}
	
	private static void resetPositions() {
		expandedPositions[0] = -1;
		expandedPositions[1] = -1;
	}
	
	private static void setPositions(int currentPosition, int lastViewPosition) {
		if (currentPosition >= 0) {
			expandedPositions[0] = currentPosition;
		} else {
			expandedPositions[0] = -1;
		}
		if (lastViewPosition >= 0) {
			expandedPositions[1] = lastViewPosition;
		} else {
			expandedPositions[1] = -1;
		}
	}

	public static View getChildViewAtPosition(ListView list, int position) {
		// Maps a data position to a child index. With first visible position 12 and 2 headers,
		// position 15 gives 15 - (12 - 2) = 5. Positions outside the attached children return
		// null.
		final int index = position - (list.getFirstVisiblePosition() - list.getHeaderViewsCount());
		if (index < 0 || index >= list.getChildCount()) {
			return null;
		}
		return list.getChildAt(index);
	}
	
	public static class ExpandAnimation extends Animation {

		private int expandPosition = -1;
		private int collapsePosition = -1;
		private ListView listView;
		/**
		 * List height at construction, used as the bottom limit the opened menu must stay within.
		 */
		private int listHeight;
		/**
		 * Bottom edge of the opening row, in list coordinates, before its menu takes any space.
		 */
		private int expandTop;
		private View expandView;
		private View expandAnchor;
		private View collapseAnchor;
		private View collapseView;
		private boolean finished = false;
		private boolean expandIsLinear = false;
		/**
		 * Layout height of the menu. When a row is being closed, this is overwritten with that
		 * row's menu height.
		 */
		private int expandHeight;
		private int expandItemHeight;
		private LinearLayout.LayoutParams expandParams;
		private LinearLayout.LayoutParams collapseParams;
		/**
		 * Margins from the latest in-progress frame, used to estimate where the opened menu ends.
		 */
		private int lastExpandMargin;
		private int lastCollapseMargin;
		private int expandViewId;

		@TargetApi(11)
		public ExpandAnimation(int currentPosition, int lastViewPosition, ListView list, int itemChildId) {
			super();

			setDuration(150);
			this.expandViewId = itemChildId;
			this.expandPosition = currentPosition;
			this.collapsePosition = lastViewPosition;

			listView = list;
			listHeight = listView.getHeight();

			if (currentPosition >= 0) {
				View currentItem = getChildViewAtPosition(list, currentPosition);
				if (currentItem != null) {
					// Anchors change at once: hidden in the opening row, shown in the closing row.
					expandAnchor = currentItem.findViewById(R.id.a3c);
					if (expandAnchor != null) {
						expandAnchor.setVisibility(View.GONE);
					}
					expandTop = currentItem.getBottom();
					expandItemHeight = currentItem.getHeight();
					expandView = currentItem.findViewById(itemChildId);
					if (expandView != null) {
						expandIsLinear = expandView instanceof LinearLayout;
						// The menu starts hidden; the first frame shows it with a bottom margin of
						// minus its height, so it takes no space yet.
						expandView.setVisibility(View.GONE);
						if (expandIsLinear) {
							expandView.findViewById(itemChildId).setVisibility(View.GONE);
						}
						// The cast requires the menu's parent to be a LinearLayout, and the margin
						// math needs height to be a fixed pixel size.
						expandParams = (LinearLayout.LayoutParams) expandView.getLayoutParams();
						expandHeight = expandParams.height;
					} else {					
						if(DebugLog.isDebug)
							DebugLog.d("BLUE-KtvQuickMenuHelper", "got null expandView in menu animation");
					}
				}
			}

			if (lastViewPosition >= 0) {
				View lastItem = getChildViewAtPosition(list, lastViewPosition);
				if (lastItem != null) {
					collapseAnchor = lastItem.findViewById(R.id.a3c);
					if (collapseAnchor != null) {
						collapseAnchor.setVisibility(View.VISIBLE);
					}
					collapseView = lastItem.findViewById(itemChildId);
					if (collapseView != null) {
						expandIsLinear = collapseView instanceof LinearLayout ? true : false;
						collapseView.setVisibility(View.VISIBLE);
						if (expandIsLinear) {
							collapseView.findViewById(itemChildId).setVisibility(View.VISIBLE);
						}
						collapseParams = (LinearLayout.LayoutParams) collapseView.getLayoutParams();
						expandHeight = collapseParams.height;
					} else {
						if(DebugLog.isDebug)
							DebugLog.d("BLUE-KtvQuickMenuHelper", "got null collapseView in menu animation");
					}
				}
			}
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {
				if (expandView != null) {
					expandView.setVisibility(View.VISIBLE);
					if (expandIsLinear) {
						expandView.findViewById(expandViewId).setVisibility(View.VISIBLE);
					}
					// With expandHeight 120 at time 0.25, the opening margin is -120 + 30 = -90
					// and the closing margin is -30, so one menu gains exactly the space the other
					// loses.
					expandParams.bottomMargin = -expandHeight + (int)(expandHeight * interpolatedTime);
					expandView.requestLayout();
					this.lastExpandMargin = expandParams.bottomMargin;
				}
				if (collapseView != null) {
					collapseView.setVisibility(View.VISIBLE);
					if (expandIsLinear) {
						collapseView.findViewById(expandViewId).setVisibility(View.VISIBLE);
					}
					collapseParams.bottomMargin = -((int)(expandHeight * interpolatedTime));
					collapseView.requestLayout();
					this.lastCollapseMargin = collapseParams.bottomMargin;
				}

			} else if (!finished) {
				if (expandView != null) {
					expandParams.bottomMargin = 0;
					expandView.setVisibility(View.VISIBLE);
					if (expandView instanceof LinearLayout) {
						expandView.findViewById(expandViewId).setVisibility(View.VISIBLE);
					}
					expandView.requestLayout();
				}

				if (collapseView != null) {
					collapseParams.bottomMargin = 0;
					if (collapseView instanceof LinearLayout) {
						collapseView.findViewById(expandViewId).setVisibility(View.GONE);
					}
					collapseView.setVisibility(View.GONE);
					collapseView.requestLayout();
				}
				finished = true;
				resetPositions();
			}

			if (expandView != null) {
				// lastCollapseMargin is negative, so adding it lowers the estimate by the height
				// already closed above or around the opening row.
				int bottom = expandTop + expandHeight + lastExpandMargin;
				if (collapseView != null) {
					// 上次展开的菜单位于当前项之上，或当前项展开后的底部仍在列表高度之内
					if (expandPosition > collapsePosition
							|| (expandTop + expandHeight < listHeight)) {
						bottom += lastCollapseMargin;
					}
				}

				// The row is pinned so that it and its visible menu end at the list bottom. With
				// listHeight 800, row height 100 and a 120 menu at margin -90, the offset is 800 -
				// (100 + 120 - 90) = 670. The header count converts back to a list position.
				if (bottom > listHeight) {

					listView.setSelectionFromTop(expandPosition + listView.getHeaderViewsCount(),
							listHeight - (expandItemHeight + expandHeight + expandParams.bottomMargin));

				}
			}

		}

		/**
		 * Used only on the no-animation path. It repeats the anchor changes and makes one scroll
		 * check from the current layout margins instead of per-frame values.
		 */
		public void scrollToTargetPosition() {
			if (expandView != null) {
				if (expandAnchor != null) {
					expandAnchor.setVisibility(View.GONE);
				}
				int bottom = expandTop + expandHeight + expandParams.bottomMargin;
				if (collapseView != null) {
					if (collapseAnchor != null) {
						collapseAnchor.setVisibility(View.VISIBLE);
					}
					bottom += collapseParams.bottomMargin;
				}

				if (bottom > listHeight) {
					listView.setSelectionFromTop(expandPosition + listView.getHeaderViewsCount(),
							listHeight - (expandItemHeight + expandHeight + expandParams.bottomMargin));
				}
			}
		}
	}
}
