/*
 * Expands a menu view inside one visible ListView row while collapsing the one in another row,
 * either as a 150 ms margin animation or by jumping straight to the end state. startExpandCollapse
 * finds the rows through getChildViewAt, records both positions in a shared static array that
 * isAnimating reads, and builds an ExpandCollapseAnimation whose constructor captures row geometry
 * and sets the starting visibilities. Each animation frame slides the views by changing their
 * bottom margins and scrolls the list when the expanding row would pass its bottom edge. The last
 * frame sets the final visibilities and clears the shared positions.
 */
package com.zaltatro.ktv.android.common.helper;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.KtvResources.ViewResourceIds;

/**
 * 快捷菜单Helper
 */
public class QuickMenuHelper {

	/**
	 * 保存当前正在展开和收起的position，只支持同时有两个动画
	 */
	private static final int[] animatingPositions = { -1, -1 };

	/**
	 * Lets the caller react once the expand/collapse ends; the argument is null when no animation
	 * ran.
	 */
	public static interface AnimationEndCallback {
		public void onAnimationDone(Animation animation);
	}

	/**
	 * Animated variant with no completion callback.
	 */
	public static void startExpandCollapse(int expandPos, int collapsePos,
			ListView listview, int viewIdInContainer) {
		startExpandCollapse(expandPos, collapsePos, listview,
				viewIdInContainer, false, null);
	}

	/**
	 * Negative positions mean nothing to expand or collapse. The menu views must have
	 * LinearLayout.LayoutParams, since the animation casts them.
	 */
	public static void startExpandCollapse(int expandPos, int collapsePos,
			ListView listview, int viewIdInContainer,boolean isNoAnimation, final AnimationEndCallback callback) {
		// Below API 11, or when the caller asks for no animation, the else branch applies the end
		// state directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !isNoAnimation) {
			// Set before any animation starts so that isAnimating reports these rows during the
			// run; the final frame clears them.
			setAnimatingPositions(expandPos, collapsePos);
			View expandView = null;
			if (expandPos >= 0) {
				View expandChild = getChildViewAt(listview, expandPos);
				if (expandChild != null) {
					expandView = expandChild.findViewById(viewIdInContainer);
				}
			}
			View collapseView = null;
			if (collapsePos >= 0) {
				View collapseChild = getChildViewAt(listview, collapsePos);
				if (collapseChild != null) {
					collapseView = collapseChild.findViewById(viewIdInContainer);
				}
			}

			// The constructor looks up the same rows again and sets the starting visibilities, so
			// it has to run before startAnimation.
			ExpandCollapseAnimation expandCollapseAni = new ExpandCollapseAnimation(
					expandPos, collapsePos, listview, viewIdInContainer);

			if (callback!=null) {
				Animation.AnimationListener aniLis = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						callback.onAnimationDone(animation);
					}	
				};
				expandCollapseAni.setAnimationListener(aniLis);
			}
			
			// Only a view whose row is on screen gets the animation; a row scrolled out of view is
			// skipped.
			if (expandView != null) {
				expandView.startAnimation(expandCollapseAni);
			}
			if (collapseView != null) {
				collapseView.startAnimation(expandCollapseAni);
			}
			// Neither row is on screen, so no frame will clear the positions or fire the listener;
			// both are done here instead.
			if (expandView == null && collapseView == null) {
				clearAnimatingPositions();
				if (callback != null) {
					callback.onAnimationDone(null);
				}
			}
		} else {
			// applyFinalState sets the final visibility of the views and the scroll adjustment.
			final ExpandCollapseAnimation expandCollapseAni = new ExpandCollapseAnimation(
					expandPos, collapsePos, listview, viewIdInContainer);
			// 直接更新界面，必须POST到放到UI线程的消息循环中
			listview.post(new Runnable() {

				@Override
				public void run() {
					expandCollapseAni.applyFinalState();
				}
			});
			// Fired at once, before the posted runnable applies the state, and without touching
			// the animating positions.
			if (callback!=null) {
				callback.onAnimationDone(null);
			}
		}

	}

	/**
	 * 检查对应position是否在执行动画
	 */
	public static boolean isAnimating(int pos) {
		// Negative positions never count, so the -1 placeholders in the array can't match.
		if (pos >= 0) {
			if (animatingPositions[0] == pos || animatingPositions[1] == pos) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 清除正在动画的position，动画结束时调用
	 */
	private static void clearAnimatingPositions() {
		animatingPositions[0] = -1;
		animatingPositions[1] = -1;
	}

	/**
	 * Slot 0 holds the expanding row and slot 1 the collapsing one; any negative input is stored
	 * as -1.
	 */
	private static void setAnimatingPositions(final int expandPos,
			final int collapsePos) {
		if (expandPos >= 0) {
			animatingPositions[0] = expandPos;
		} else {
			animatingPositions[0] = -1;
		}
		if (collapsePos >= 0) {
			animatingPositions[1] = collapsePos;
		} else {
			animatingPositions[1] = -1;
		}
	}

	/**
	 * 取得ListView中指定postion的Child
	 */
	public static View getChildViewAt(ListView listView, int position) {
		// Converts an adapter position to a child index among the visible rows;
		// getFirstVisiblePosition counts headers, so they are taken back out. With first visible
		// 5, one header and position 6, index = 6 - (5 - 1) = 2.
		final int index = position - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());

		// Returns null for rows scrolled off screen.
		if (index < 0 || index >= listView.getChildCount()) {
		    return null;
		}

		return listView.getChildAt(index);
	}

	/**
	 * One instance drives both rows: it reveals the expanding view by moving its bottom margin
	 * from minus its layout height up to zero, and hides the collapsing view by moving its margin
	 * from zero down to minus that height.
	 */
	public static class ExpandCollapseAnimation extends Animation {

		private int expandHeight; // 展开项高度
		private int expandBottom;
		private int expandMargin;
		private int expandLayoutHeight;
		private View expandView;// 展开View，包含listvew的处理，包括当目标项在底部时自动滚动到底部
		private LinearLayout.LayoutParams expandParams;
		private View expandChild;

		private int listHeight;

		private int collapsePosition = -1;
		private View collapseView; // 收缩View
		private LinearLayout.LayoutParams collapseParams;
		private int collapseMargin;
		private View collapseChild;

		private ListView listView;
		private int expandPosition = -1;
		private boolean finished = false;
		private boolean nested = false;// 是否为包含指定ID子View的LinearLayout
		private int itemViewId;

		/**
		 * @param expPos
		 *            展开postion
		 * @param colPos
		 *            收起postion
		 */
		@TargetApi(11)
		public ExpandCollapseAnimation(int expPos, int colPos, ListView listView,
				final int itemViewId) {
			setDuration(150); // 持续150ms
			
			this.itemViewId = itemViewId;

			this.expandPosition = expPos;
			this.collapsePosition = colPos;
			this.listView = listView;
			// Captured once; the scroll checks compare against this height for the whole run.
			listHeight = this.listView.getHeight();

			if (expPos >= 0) {
				View expandChild = getChildViewAt(listView, expPos);
				if (expandChild != null) {
					this.expandChild = expandChild
							.findViewById(ViewResourceIds.childId);
					if (this.expandChild != null)
						this.expandChild.setVisibility(View.GONE);

					expandBottom = expandChild.getBottom();
					expandHeight = expandChild.getHeight();

					// 执行展开Animation的View，这里在列表中查找，实际上是具有唯一标识的view
					expandView = expandChild.findViewById(itemViewId);

					if (expandView != null) {

						// 处理嵌套包含itemViewId的情况
						nested = (expandView instanceof LinearLayout) ? true
								: false;
						expandView.setVisibility(View.GONE);
						if (nested) {
							expandView.findViewById(itemViewId).setVisibility(
									View.GONE);
						}

						// Throws ClassCastException unless the layout params are LinearLayout
						// ones. expandLayoutHeight is the full distance the margin animation
						// spans.
						expandParams = (LinearLayout.LayoutParams) expandView
								.getLayoutParams();
						expandLayoutHeight = expandParams.height;
					} else {
						if (DebugLog.enabled) {
							DebugLog.error("BLUE-KtvQuickMenuHelper",
									"got null expandView in menu animation");
						}
					}
				}
			}

			if (colPos >= 0) {
				View collapseChild = getChildViewAt(listView, colPos);
				if (collapseChild != null) {
					this.collapseChild = collapseChild
							.findViewById(ViewResourceIds.childId);
					if (this.collapseChild != null)
						this.collapseChild.setVisibility(View.VISIBLE);

					collapseView = collapseChild.findViewById(itemViewId);
					if (collapseView != null) {
						// 处理嵌套包含itemViewId的情况
						nested = (collapseView instanceof LinearLayout) ? true
								: false;
						collapseView.setVisibility(View.VISIBLE);
						if (nested) {
							collapseView.findViewById(itemViewId)
									.setVisibility(View.VISIBLE);
						}

						collapseParams = (LinearLayout.LayoutParams) collapseView
								.getLayoutParams();
						// When both positions are given this replaces the expanding view's height,
						// so both views move by the collapsing view's layout height; nested is
						// likewise taken from the collapsing view.
						expandLayoutHeight = collapseParams.height;
					} else {

						if (DebugLog.enabled) {
							DebugLog.error("BLUE-KtvQuickMenuHelper",
									"got null collapseView in menu animation");
						}

					}
				}
			}
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation transformation) {
			super.applyTransformation(interpolatedTime, transformation);
			// Intermediate frames; interpolatedTime reaches 1.0 on the last frame.
			if (interpolatedTime < 1.0f) {

				if (expandView != null) {
					expandView.setVisibility(View.VISIBLE);
					if (nested) {
						expandView.findViewById(itemViewId).setVisibility(
								View.VISIBLE);
					}

					// With a height of 120 and time 0.5 the margin is -120 + 60 = -60, so half of
					// the view shows.
					expandParams.bottomMargin = -expandLayoutHeight
							+ (int) (expandLayoutHeight * interpolatedTime);
					expandView.requestLayout();
					// Kept so the scroll check below uses this frame's margin.
					expandMargin = expandParams.bottomMargin;
				}

				if (collapseView != null) {
					collapseView.setVisibility(View.VISIBLE);
					if (nested) { 
						collapseView.findViewById(itemViewId).setVisibility(View.VISIBLE);
					}
					// With height 120 and time 0.5 the margin is -60, shrinking toward -120.
					collapseParams.bottomMargin = -(int) (expandLayoutHeight * interpolatedTime);
					collapseView.requestLayout();

					collapseMargin = collapseParams.bottomMargin;
				}

			} else {
				// The finished flag limits the end work to one run even if the final frame is
				// applied again.
				if (!finished) {
					if (expandView != null) {
						expandParams.bottomMargin = 0;
						expandView.setVisibility(View.VISIBLE);

						// 恢复子View
						if (expandView instanceof LinearLayout) {
							expandView.findViewById(itemViewId).setVisibility(
									View.VISIBLE);
						}
						expandView.requestLayout();
					}
					if (collapseView != null) {
						collapseParams.bottomMargin = 0;
						if (collapseView instanceof LinearLayout) {
							collapseView.findViewById(itemViewId)
									.setVisibility(View.GONE);
						}
						collapseView.setVisibility(View.GONE);
						collapseView.requestLayout();
					}

					finished = true;
					
					// 清除正在动画的position
					clearAnimatingPositions();
				}
			}

			// Estimates where the bottom of the expanding row lies after this frame: its old
			// bottom plus the revealed height plus its current negative margin.
			if (expandView != null) {
				int position = expandBottom + expandLayoutHeight + expandMargin;
				if (collapseView != null) {
					// A collapsing row above pulls the expanding row up by its negative margin; a
					// collapsing row below is only counted while the fully expanded row would fit
					// inside the list.
					if (expandPosition > collapsePosition) {
						position += collapseMargin;
					} else {
						if (expandBottom + expandLayoutHeight < listHeight) {
							position += collapseMargin;
						}
					}
				}
				// Example: bottom 750, height 120 and margin -60 give 810, which passes a list
				// height of 800, so the list scrolls.
				if (position > listHeight) {

					// offset值表示的是，collapse完成之后，expand应该在目标位置，该位置刚好可以显示展开区域
					// 实际上是通过控件内容中的偏移，达到滚动的目的
					int offset = listHeight
							- (expandHeight + expandLayoutHeight + expandParams.bottomMargin);
					// With list 800, row 100, height 120 and margin -60 the offset is 800 - 160 =
					// 640, so the row ends exactly at the list's bottom edge. The header count is
					// added because setSelectionFromTop takes positions that include headers.
					listView.setSelectionFromTop(expandPosition
							+ listView.getHeaderViewsCount(), offset);
				}
			}
		}

		/**
		 * Applies the end visibility and scroll without animating; the margins are not changed here.
		 */
		public void applyFinalState() {
			if (collapseView != null) {
				if (collapseView instanceof LinearLayout) {
					collapseView.findViewById(itemViewId).setVisibility(View.GONE);
				}
				collapseView.setVisibility(View.GONE);
			}
			if (expandView != null) {
				expandView.setVisibility(View.VISIBLE);
				if (expandView instanceof LinearLayout) {
					expandView.findViewById(itemViewId).setVisibility(View.VISIBLE);
				}
				// 隐藏展开项中的子View
				if (expandChild != null) {
					expandChild.setVisibility(View.GONE);
				}
				// Uses whatever bottom margins the layout params already hold; unlike
				// applyTransformation, the collapsing margin is added whatever the row order.
				int position = expandBottom + expandLayoutHeight
						+ expandParams.bottomMargin;
				if (collapseView != null) {
					if (collapseChild != null) {
						collapseChild.setVisibility(View.VISIBLE);
					}
					position += collapseParams.bottomMargin;
				}
				if (position > listHeight) {

					int offset = listHeight
							- (expandHeight + expandLayoutHeight + expandParams.bottomMargin);
					listView.setSelectionFromTop(expandPosition
							+ listView.getHeaderViewsCount(), offset);
				}

			}
		}

	}
}
