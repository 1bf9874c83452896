/*
 * A popup menu whose four item views are placed above or below an anchor view, with its background
 * switched to match the side it is shown on. Every item click dismisses the popup and then
 * forwards the clicked view to the listener set by setDismissListener. Callers choose which items
 * show, through updateButtons, resetItems or setItemVisible, before calling showAtParent or
 * showAtView, which measure the content and cache the size they use for placement.
 */
package com.zaltatro.ktv.android.dynamic.event;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;

/**
 * 动态自定义点击菜单
 * 
 */
public class DynamicMenuPopup extends PopupWindow {

    private Context context;
    private View menuView;
    private View itemOne;
    private View itemTwo;
    private View itemThree;
    private View itemFour;
    
    /**
     * Measured sizes, where 0 means not measured yet; setItemVisible clears only the height.
     */
    private int cachedWidth = 0;
    
    private int cachedHeight = 0;
    
    /**
     * Pixels by which the popup overlaps its anchor; 11 dp unless setOffset changes it.
     */
    private int offset = 0;
    
    private View.OnClickListener dismissListener;
    
    
    public DynamicMenuPopup(Context context) {
        super(context);
        this.context = context;
        menuView = LayoutInflater.from(context).inflate(R.layout.bl, null);
        itemOne = menuView.findViewById(R.id.lf);
        itemTwo = menuView.findViewById(R.id.lg);
        itemThree = menuView.findViewById(R.id.le);
        itemFour = menuView.findViewById(R.id.lh);
        itemOne.setOnClickListener(new DismissClickListener());
        itemTwo.setOnClickListener(new DismissClickListener());
        itemThree.setOnClickListener(new DismissClickListener());
        itemFour.setOnClickListener(new DismissClickListener());
        setContentView(menuView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        
        offset = DisplayUtils.dp2px(this.context, 11);
        // A background together with outside-touchable lets a touch outside the popup close it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); 
    }
    
    public void setDismissListener(View.OnClickListener dismissListener){
        this.dismissListener = dismissListener;
    }
    
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItemVisible(boolean visible, int viewId) {
        if (menuView == null) {
            return;
        }
        // Showing or hiding an item changes the content height, so the cached height is dropped
        // and measured again on the next show.
        cachedHeight = 0;
        if (visible) {
            // viewId must name a view inside the menu layout.
            menuView.findViewById(viewId).setVisibility(View.VISIBLE);
        } else {
            menuView.findViewById(viewId).setVisibility(View.GONE);
        }
    }
    
    public void setArrowUp(boolean isUp) {
        if (isUp) {
            menuView.setBackgroundResource(R.drawable.la);
        } else {
            menuView.setBackgroundResource(R.drawable.lb);
        }
    }
    
    public void updateButtons(int eventUserId, int opusUserId) {
        // When isLoginable is true: the event's own user sees lg, plus lh unless they also own the
        // opus; the opus owner alone sees lg without lh; anyone else sees neither. When it is
        // false both are hidden. lf and le are left as they are.
        if (AccountManager.isLoginable()) {
            int userId = AccountManager.getUserId();
            if (userId == eventUserId) {
                if (userId == opusUserId) {
                    setItemVisible(false, R.id.lh);
                } else {
                    setItemVisible(true, R.id.lh);
                }
                setItemVisible(true, R.id.lg);
            } else if (userId == opusUserId) {
                setItemVisible(true, R.id.lg);
                setItemVisible(false, R.id.lh);
            } else {
                setItemVisible(false, R.id.lg);
                setItemVisible(false, R.id.lh);
            }
        } else {
            setItemVisible(false, R.id.lg);
            setItemVisible(false, R.id.lh);
        }
    }
    
    public void resetItems() {
        // Returns to a menu with only lf visible; each call also clears the cached height.
        setItemVisible(false, R.id.lh);
        setItemVisible(false, R.id.le);
        setItemVisible(false, R.id.lg);
        setItemVisible(true, R.id.lf);
    }
    
    public void showAtParent(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The threshold is status bar plus action bar plus 48 dp; context must be an Activity for
        // the status bar cast.
        int actionBarStatusBarHeight = NetworkUtils2.getStatusBarHeight((Activity) context)
                + (int) NetworkUtils2.getActionBarHeight(context) + NetworkUtils2.dp2px(context, 48);
        int height = anchor.getHeight();
        // An anchor whose top lies below the threshold gets the popup above it, horizontally
        // centred in the parent, its bottom reaching offset pixels into the anchor; otherwise it
        // goes below, starting offset pixels above the anchor's bottom. Example: top 600, menu
        // height 200, offset 30 gives y 430.
        if (location[1] > actionBarStatusBarHeight) {
            setArrowUp(true);
            showAtLocation((View) anchor.getParent(), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, location[1] - measureHeight() + offset);
        } else {
            setArrowUp(false);
            showAtLocation((View) anchor.getParent(), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, location[1] + height - offset);
        }
    }
    
    public void showAtView(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int actionBarStatusBarHeight = NetworkUtils2.getStatusBarHeight((Activity) context)
                + (int) NetworkUtils2.getActionBarHeight(context) + NetworkUtils2.dp2px(context, 48);
        int height = anchor.getHeight();
        if (location[1] > actionBarStatusBarHeight) {
            setArrowUp(true);
            // Centres the menu on the anchor: anchor x 100, width 40 and menu width 200 give 100 -
            // 80 = 20, so the menu spans 20 to 220 around the anchor's centre at 120.
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - (measureWidth() - anchor.getWidth()) / 2, location[1] - measureHeight() + offset);
        } else {
            setArrowUp(false);
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - (measureWidth() - anchor.getWidth()) / 2, location[1] + height - offset);
        }
    } 
 
    public int measureHeight() {
        // measure(0, 0) passes UNSPECIFIED specs, so the content is measured at its wrapped size;
        // a result of 0 is measured again on the next call.
        if (cachedHeight <= 0) {
            menuView.measure(0, 0);
            cachedHeight = menuView.getMeasuredHeight();
        }
        return cachedHeight;
    }
    
    public int measureWidth() {
        if (cachedWidth <= 0) {
            menuView.measure(0, 0);
            cachedWidth = menuView.getMeasuredWidth();
        }
        return cachedWidth;
    }
    
    private class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dismisses before forwarding, so the listener runs with the popup already closed and
            // tells the items apart by the view's id.
            dismiss();
            if(dismissListener != null){
                dismissListener.onClick(v);
            }
        }
        
    }
    
}
