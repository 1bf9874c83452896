/*
 * Shows a popup menu of up to five items from an inflated layout near an anchor view, placing it
 * above the anchor when the anchor sits below the top bars and below it otherwise. The constructor
 * inflates the layout and wires click handlers that dismiss the popup before forwarding to the
 * listener set through setClickListener. It also sets wrap-content size, focus and outside touch.
 * Callers pick the visible items with updateSelection, refreshSelection or resetItemVisibility,
 * then call showAboveOrBelow or showCentered. Both show methods read the lazily measured, cached
 * content size and switch between the dark and light background depending on the side.
 */
package com.zaltatro.ktv.android.dynamic.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.delegate.DelegatePopup;

public class ActionMenuPopup extends PopupWindow implements
		DelegatePopup {
	private Context context;
	/**
	 * Receives the tapped item view after the popup has been dismissed; it may stay null, in which
	 * case a tap only dismisses the popup.
	 */
	private View.OnClickListener clickListener;

	private View contentView;
	private View firstItem;
	private View secondItem;
	private View thirdItem;
	private View fourthItem;

	/**
	 * Measured content size in pixels, where 0 means not yet measured; once positive it is reused
	 * even if item visibility changes later.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;
	
	private View fifthItem;

	/**
	 * Pixels by which the popup overlaps the anchor: added to y when the popup is shown above,
	 * subtracted when it is shown below; the constructor sets it to 11dp.
	 */
	private int edgeOffset = 0;

	public ActionMenuPopup(Context context) {
		super(context);
		this.context = context;

		contentView = LayoutInflater.from(context).inflate(
				ResourceIds.LayoutIds.action_menu_popup, null);
		firstItem = contentView.findViewById(ResourceIds.ViewIds.action_item_first);
		secondItem = contentView.findViewById(ResourceIds.ViewIds.action_item_second);
		thirdItem = contentView.findViewById(ResourceIds.ViewIds.action_item_third);
		fourthItem = contentView.findViewById(ResourceIds.ViewIds.action_item_fourth);
		fifthItem = contentView.findViewById(ResourceIds.ViewIds.action_item_fifth);

		// Each handler dismisses the popup first and then forwards the view, so the listener can
		// tell items apart by v.getId().
		firstItem.setOnClickListener(new DismissClickListener());
		secondItem.setOnClickListener(new DismissClickListener());
		thirdItem.setOnClickListener(new DismissClickListener());
		fifthItem.setOnClickListener(new DismissClickListener());
		setContentView(contentView);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		edgeOffset = DensityUtils.dpToPx(this.context, 11.0F);

		// On older Android versions a PopupWindow needs a non-null background for outside touches
		// and the back key to dismiss it.
		setBackgroundDrawable(new BitmapDrawable());

		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setEdgeOffset(int edge) {
		this.edgeOffset = edge;
	}


	/**
	 * resId must name a view inside the inflated layout, because findViewById returns null
	 * otherwise and the call throws; GONE removes the item from layout, so the menu shrinks.
	 */
	public void setItemVisibility(boolean isVisibility, int resId){
		if (contentView!=null) {
			if (isVisibility) {
				contentView.findViewById(resId).setVisibility(View.VISIBLE);
			}else {
				contentView.findViewById(resId).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The show methods use the dark background when the popup sits above the anchor and the light
	 * one when it sits below.
	 */
	public void setDarkBackground(boolean isDark) {
		if (isDark) {
			contentView.setBackgroundResource(ResourceIds.DrawableIds.action_menu_bg_dark);
		} else {
			contentView.setBackgroundResource(ResourceIds.DrawableIds.action_menu_bg_light);
		}
	}

	/** 根据当前用户与发送者、接收者的关系更新菜单项，并隐藏第三项 */
	public void updateSelection(int senderId,int targetId) {
		// Logged out: the second item is hidden, the fifth is shown, and the third keeps its
		// current visibility.
		if (!UserInfoHelper.isLogin()) {

			setItemVisibility(false, ResourceIds.ViewIds.action_item_second);
			setItemVisibility(true, ResourceIds.ViewIds.action_item_fifth);

		} else {

			setItemVisibility(false, ResourceIds.ViewIds.action_item_third);

			int userId = UserInfoHelper.getUserId();
			// Logged in, the current user id is compared with both ids. If the user is both sender
			// and target, item two shows and item five hides. If the user is sender only, both
			// show. If the user is target only, two shows and five hides. If neither, five shows
			// and two hides. For example, user 7, sender 7 and target 9 leaves items two and five
			// visible.
			if (userId == senderId) {
				
				if (userId == targetId) {
					setItemVisibility(false, ResourceIds.ViewIds.action_item_fifth);
				} else {
					setItemVisibility(true, ResourceIds.ViewIds.action_item_fifth);
				}
				setItemVisibility(true, ResourceIds.ViewIds.action_item_second);
				
			} else if (userId == targetId) {
				setItemVisibility(true, ResourceIds.ViewIds.action_item_second);
				setItemVisibility(false, ResourceIds.ViewIds.action_item_fifth);
			} else {
				setItemVisibility(false, ResourceIds.ViewIds.action_item_second);
				setItemVisibility(true, ResourceIds.ViewIds.action_item_fifth);
			}

		}
		
	}
	
	/**
	 * Makes the same decisions as updateSelection, except that the logged-in branch leaves the
	 * third item's visibility unchanged.
	 */
	public void refreshSelection(int senderId,int targetId) {
		if (!UserInfoHelper.isLogin()) {
			setItemVisibility(false, ResourceIds.ViewIds.action_item_second);
			setItemVisibility(true, ResourceIds.ViewIds.action_item_fifth);
		} else {
			
			int userId = UserInfoHelper.getUserId();
			if (userId == senderId) {
				
				if (userId == targetId) {
					setItemVisibility(false, ResourceIds.ViewIds.action_item_fifth);
				} else {
					setItemVisibility(true, ResourceIds.ViewIds.action_item_fifth);
				}
				setItemVisibility(true, ResourceIds.ViewIds.action_item_second);
				
			} else if (userId == targetId) {
				setItemVisibility(true, ResourceIds.ViewIds.action_item_second);
				setItemVisibility(false, ResourceIds.ViewIds.action_item_fifth);
			} else {
				setItemVisibility(false, ResourceIds.ViewIds.action_item_second);
				setItemVisibility(true, ResourceIds.ViewIds.action_item_fifth);
			}

		}
		
	}
	
	/**
	 * Hides the second, third and fifth items and shows the first; the fourth keeps whatever
	 * visibility it had.
	 */
	public void resetItemVisibility() {
		setItemVisibility(false, ResourceIds.ViewIds.action_item_fifth);
		setItemVisibility(false, ResourceIds.ViewIds.action_item_third);
		setItemVisibility(false, ResourceIds.ViewIds.action_item_second);
		setItemVisibility(true, ResourceIds.ViewIds.action_item_first);
	}
	
	/** 锚点位于顶部区域以下时显示在其上方，否则显示在其下方 */
	public void showAboveOrBelow(View anchor) {
		// getLocationOnScreen fills x and y in absolute screen pixels, so the threshold below is
		// compared in screen pixels too.
		int[] coord = new int[2];
		anchor.getLocationOnScreen(coord);
		int anchorTop = coord[1];
		int statusBarHeight = ScreenUtils.getStatusBarHeight((Activity) context);
		int edge = (int) ScreenUtils.getTopBarHeight(context);
		int hotTitleHeight = ScreenUtils.dpToPx(context, 48.0F);
		// The threshold is the status bar plus the top bar plus a 48dp title row. For example, 50
		// + 120 + 144 gives 314, and an anchor top of 400 then places the popup above at y = 400 -
		// contentHeight + edgeOffset.
		edge = statusBarHeight + edge + hotTitleHeight;
		int offset = anchor.getHeight();
		if (anchorTop > edge) {
			setDarkBackground(true);
			// With TOP | CENTER_HORIZONTAL the popup is centred horizontally in the window and y
			// counts from the window top; the anchor's parent supplies the window token.
			showAtLocation((View) anchor.getParent(), Gravity.CENTER_HORIZONTAL
					| Gravity.TOP, 0, anchorTop - getContentHeight()
					+ edgeOffset);
		} else {
			setDarkBackground(false);
			// Below the anchor, y starts at the anchor's bottom edge and moves up by edgeOffset so
			// the popup overlaps it.
			showAtLocation((View) anchor.getParent(), Gravity.CENTER_HORIZONTAL
					| Gravity.TOP, 0, anchorTop + offset - edgeOffset);
		}
	}

	public void showCentered(View anchor) {
		int[] coord = new int[2];
		anchor.getLocationOnScreen(coord);
		int anchorTop = coord[1];
		int statusBarHeight = ScreenUtils.getStatusBarHeight((Activity) context);
		int edge = (int) ScreenUtils.getTopBarHeight(context);
		int hotTitleHeight = ScreenUtils.dpToPx(context, 48.0F);
		edge = statusBarHeight + edge + hotTitleHeight;
		int offset = anchor.getHeight();
		if (anchorTop > edge) {
			setDarkBackground(true);

			// This x centres the popup on the anchor. With anchor left 100, anchor width 80 and
			// popup width 200, x = 100 - (200 - 80) / 2 = 40, so both centres sit at 140. Integer
			// division drops half a pixel when the difference is odd.
			showAtLocation(anchor, Gravity.NO_GRAVITY, coord[0]
					- (getContentWidth() - anchor.getWidth()) / 2, anchorTop
					- getContentHeight() + edgeOffset);
		} else {
			setDarkBackground(false);

			showAtLocation(anchor, Gravity.NO_GRAVITY, coord[0]
					- (getContentWidth() - anchor.getWidth()) / 2, anchorTop
					+ offset - edgeOffset);
		}
	}

	public int getContentHeight() {
		if (contentHeight <= 0) {
			// measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size for the
			// items visible at that moment.
			contentView.measure(0, 0);
			contentHeight = contentView.getMeasuredHeight();
		}
		return contentHeight;
	}

	public int getContentWidth() {
		if (contentWidth <= 0) {
			contentView.measure(0, 0);
			contentWidth = contentView.getMeasuredWidth();
		}
		return contentWidth;
	}

	/**
	 * Shared by the wired items, so a tap both closes the menu and reports which item was tapped.
	 */
	private class DismissClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	}

}
