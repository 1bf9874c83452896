package com.zaltatro.ktv.android.dynamic.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.base.KtvMarker;

/**
 * A popup window that presents a set of action buttons.
 * Provides positioning logic that adapts based on available screen space.
 *
 * Which buttons are shown depends on whether the signed-in user matches the given ids.
 */
public class ActionPopupWindow extends PopupWindow implements KtvMarker {

    /**
     * Button visibility is set through setButtonVisible, which looks views up by id in contentView
     * instead of using these fields.
     */
    private View contentView;
    private Context context;
    // Cached dimensions
    private int cachedWidth = 0;
    /**
     * A value of 0 or less means "not yet measured"; the getters measure on demand and keep the
     * first positive result until a button's visibility changes.
     */
    private int cachedHeight = 0;
    // Vertical offset for anchor alignment
    private int offset = 0;

    // Action item click listener
    private View.OnClickListener itemClickListener;

    // Action buttons; the fourth one gets no click listener
    private View btnFirst;
    private View btnSecond;
    private View btnThird;
    private View btnFourth;
    private View btnFifth;

    public ActionPopupWindow(Context context) {
        super(context);
        this.context = context;

        // Initialize content view from layout
        contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.dynamic_action_popup, null);

        // Get references to action buttons
        btnFirst = contentView.findViewById(ResourceIds.ViewIds.action_first);
        btnSecond = contentView.findViewById(ResourceIds.ViewIds.action_second);
        btnThird = contentView.findViewById(ResourceIds.ViewIds.action_third);
        btnFourth = contentView.findViewById(ResourceIds.ViewIds.action_fourth);
        btnFifth = contentView.findViewById(ResourceIds.ViewIds.action_fifth);

        // Wrap buttons with auto-dismiss after clicking
        ClickDismissListener dismissWrapper = new ClickDismissListener();
        // btnFourth is left out, so tapping it neither dismisses the popup nor reaches
        // itemClickListener.
        btnFirst.setOnClickListener(dismissWrapper);
        btnSecond.setOnClickListener(dismissWrapper);
        btnThird.setOnClickListener(dismissWrapper);
        btnFifth.setOnClickListener(dismissWrapper);

        // Configure popup window properties
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Default overlap between popup and anchor, e.g. 11dp is 33px at density 3; setOffset
        // replaces it with a raw pixel value.
        offset = DimenUtils.dipToPx(this.context, 11f);

        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    /**
     * Set external click listener for action items.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Set vertical offset for popup positioning.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Show or hide a specific button.
     *
     * @param visible Whether button should be visible
     * @param buttonId Resource ID of the button
     */
    public void setButtonVisible(boolean visible, int buttonId) {
        // buttonId must belong to the inflated layout, or findViewById returns null and
        // setVisibility throws.
        if (null == contentView)
            return;
        cachedHeight = 0;
        cachedWidth = 0;
        if (visible) {
            contentView.findViewById(buttonId).setVisibility(View.VISIBLE);
            return;
        }
        contentView.findViewById(buttonId).setVisibility(View.GONE);
    }

    /**
     * Set popup background variant.
     * First variant indicates popup appears above anchor, otherwise below.
     *
     * @param variant Background style variant
     */
    public void setBackgroundVariant(boolean variant) {
        if (variant) {
            contentView.setBackgroundResource(ResourceIds.DrawableRes.popup_bg_above);
        } else {
            contentView.setBackgroundResource(ResourceIds.DrawableRes.popup_bg_below);
        }
    }

    /**
     * Update button visibility by comparing the signed-in user's id with the given ids.
     * Also hides the third button while a user is signed in.
     *
     * @param likeStatus First id compared with the signed-in user's id
     * @param userRating Second id compared with the signed-in user's id
     */
    public void updateSelection(long likeStatus, long userRating) {
        // With a signed-in user: matching likeStatus shows the second button and shows the fifth
        // unless userRating also matches; matching only userRating shows the second and hides the
        // fifth; matching neither hides the second and shows the fifth.
        if (UserManager.isLoggedIn()) {
            setButtonVisible(false, ResourceIds.ViewIds.action_third);
            long currentUserId = UserManager.getUserId();
            if (currentUserId == likeStatus) {
                if (currentUserId == userRating) {
                    setButtonVisible(false, ResourceIds.ViewIds.action_fifth);
                } else {
                    setButtonVisible(true, ResourceIds.ViewIds.action_fifth);
                }
                setButtonVisible(true, ResourceIds.ViewIds.action_second);
            } else if (currentUserId == userRating) {
                setButtonVisible(true, ResourceIds.ViewIds.action_second);
                setButtonVisible(false, ResourceIds.ViewIds.action_fifth);
            } else {
                setButtonVisible(false, ResourceIds.ViewIds.action_second);
                setButtonVisible(true, ResourceIds.ViewIds.action_fifth);
            }
        } else {
            // Signed out, the third button keeps whatever visibility it had before.
            setButtonVisible(false, ResourceIds.ViewIds.action_second);
            setButtonVisible(true, ResourceIds.ViewIds.action_fifth);
        }
    }

    /**
     * Update button visibility by comparing the signed-in user's id with the given ids.
     * Leaves the third button untouched.
     *
     * @param likeStatus First id compared with the signed-in user's id
     * @param userRating Second id compared with the signed-in user's id
     */
    public void syncSelection(long likeStatus, long userRating) {
        // Same rules as updateSelection, except the third button is never touched here.
        if (UserManager.isLoggedIn()) {
            long currentUserId = UserManager.getUserId();
            if (currentUserId == likeStatus) {
                if (currentUserId == userRating) {
                    setButtonVisible(false, ResourceIds.ViewIds.action_fifth);
                } else {
                    setButtonVisible(true, ResourceIds.ViewIds.action_fifth);
                }
                setButtonVisible(true, ResourceIds.ViewIds.action_second);
            } else if (currentUserId == userRating) {
                setButtonVisible(true, ResourceIds.ViewIds.action_second);
                setButtonVisible(false, ResourceIds.ViewIds.action_fifth);
            } else {
                setButtonVisible(false, ResourceIds.ViewIds.action_second);
                setButtonVisible(true, ResourceIds.ViewIds.action_fifth);
            }
        } else {
            setButtonVisible(false, ResourceIds.ViewIds.action_second);
            setButtonVisible(true, ResourceIds.ViewIds.action_fifth);
        }
    }

    /**
     * Hide the second, third and fifth buttons and show the first one.
     */
    public void resetButtons() {
        // The fourth button's visibility is left unchanged.
        setButtonVisible(false, ResourceIds.ViewIds.action_fifth);
        setButtonVisible(false, ResourceIds.ViewIds.action_third);
        setButtonVisible(false, ResourceIds.ViewIds.action_second);
        setButtonVisible(true, ResourceIds.ViewIds.action_first);
    }

    /**
     * Show popup aligned with parent view.
     * Automatically positions above or below based on available space.
     *
     * @param anchorView The view to align with
     */
    public void showAtParent(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // context must be an Activity, otherwise this cast throws ClassCastException.
        int statusBarHeight = DisplayUtils.getStatusBarHeight((Activity) context) + (int) DisplayUtils.getTitleBarHeight(context);
        int threshold = statusBarHeight + DisplayUtils.dipToPx(context, 48.0F);
        int viewHeight = anchorView.getHeight();

        // The popup opens above only when the anchor's top is more than status bar + title bar +
        // 48dp down the screen. Example: anchor top 600px, content height 300px, offset 33px gives
        // y = 333.
        if (location[1] > threshold) {
            setBackgroundVariant(true);
            // Position above anchor
            showAtLocation((View) anchorView.getParent(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] - getContentHeight() + offset);
        } else {
            setBackgroundVariant(false);
            // Position below anchor
            showAtLocation((View) anchorView.getParent(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + viewHeight - offset);
        }
    }

    /**
     * Show popup relative to anchor view (centered horizontally).
     * Automatically positions above or below based on available space.
     *
     * @param anchorView The view to align with
     */
    public void showAtAnchor(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Same Activity requirement and above/below threshold as showAtParent.
        int statusBarHeight = DisplayUtils.getStatusBarHeight((Activity) context) + (int) DisplayUtils.getTitleBarHeight(context);
        int threshold = statusBarHeight + DisplayUtils.dipToPx(context, 48.0F);
        int viewHeight = anchorView.getHeight();
        int viewWidth = anchorView.getWidth();

        if (location[1] > threshold) {
            // x centers the popup on the anchor: anchor at x 100, 200px wide, content 300px wide
            // gives x = 100 - 50 = 50.
            setBackgroundVariant(true);
            // Position above anchor, centered
            showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - (getContentWidth() - viewWidth) / 2, location[1] - getContentHeight() + offset);
        } else {
            setBackgroundVariant(false);
            // Position below anchor, centered
            showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - (getContentWidth() - viewWidth) / 2, location[1] + viewHeight - offset);
        }
    }

    /**
     * Get popup content height (cached after first measurement).
     */
    public int getContentHeight() {
        if (cachedHeight <= 0) {
            // measure(0, 0) passes UNSPECIFIED specs, so the size is the content's natural size
            // and ignores the screen bounds.
            contentView.measure(0, 0);
            cachedHeight = contentView.getMeasuredHeight();
        }
        return cachedHeight;
    }

    /**
     * Get popup content width (cached after first measurement).
     */
    public int getContentWidth() {
        if (cachedWidth <= 0) {
            contentView.measure(0, 0);
            cachedWidth = contentView.getMeasuredWidth();
        }
        return cachedWidth;
    }

    /**
     * Click listener wrapper that dismisses the popup, then delegates to the external listener.
     */
    private class ClickDismissListener implements View.OnClickListener {
        private ClickDismissListener() {
        }

        public void onClick(View clickedView) {
            // The popup is dismissed before the external listener runs. The clicked view is passed
            // on so one listener can tell the buttons apart by id.
            ActionPopupWindow.this.dismiss();
            if (itemClickListener != null) {
                itemClickListener.onClick(clickedView);
            }
        }
    }
}
