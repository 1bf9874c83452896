/*
 * A popup menu of four options shown near an anchor view. Which options are visible depends on
 * login state, the menu type and the user the menu is for. The constructor inflates the layout,
 * wires each option to onClick and applies the initial visibility. showForUser then reapplies
 * visibility for a given user before showing, overriding the constructor's choice. Each click
 * dismisses the popup and forwards the first three options to an OnOptionClickListener.
 */
package com.zaltatro.ktv.android.playopus.chorus;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicTransBg;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;

public class OpusMenuPopup extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private OnOptionClickListener listener;
    private View firstOptionView;
    private View secondOptionView;
    private View thirdOptionView;
    private View fourthOptionView;
    private Context context;
    private int menuType;   //菜单类型，决定显示哪些选项
    private View menuContainer;

    public OpusMenuPopup(Context context, int type) {
        super(context);
        this.context = context;
        menuType = type;
        contentView = LayoutInflater.from(context).inflate(
                ResourceIds.LayoutIds.opus_menu_popup, null);
        initViews();
    }

    private void initViews() {
        menuContainer = contentView.findViewById(ResourceIds.ViewIds.opus_menu_container);

        secondOptionView = contentView.findViewById(ResourceIds.ViewIds.menu_option_second);
        firstOptionView = contentView.findViewById(ResourceIds.ViewIds.menu_option_first);
        thirdOptionView = contentView.findViewById(ResourceIds.ViewIds.menu_option_third);
        fourthOptionView = contentView.findViewById(ResourceIds.ViewIds.menu_option_fourth);
        secondOptionView.setOnClickListener(this);
        firstOptionView.setOnClickListener(this);
        thirdOptionView.setOnClickListener(this);
        fourthOptionView.setOnClickListener(this);

        // The empty BitmapDrawable background lets the popup dismiss on outside touches, while the
        // skinned drawable is applied to the inner container.
        setBackgroundDrawable(new BitmapDrawable());
        SkinBasicTransBg bg = SkinManager.getInstance().getDrawable(
                SkinColorKeys.POPUP_BG);
        menuContainer.setBackgroundDrawable(bg);

        int xOffSet = DimenUtils.dip2px(context,6f);
        setContentView(contentView);
        setWidth(DimenUtils.dip2px(context,130f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Side padding is 6dp, and bottom padding is two fifths of it by integer division; for
        // example, 15px sides give 6px at the bottom.
        contentView.setPadding(xOffSet, 0, xOffSet, xOffSet *2/5);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // This needs the option views found above, since it hides one of them.
        updateOptionVisibility();
    }

    public void showAt(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Places the popup's right edge 13dp from the screen's right, with its top 6 pixels above
        // the anchor's bottom on screen.
        showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, DimenUtils.dip2px(context,13),
                location[1] + anchor.getHeight() - 6);
    }

    public void showForUser(View anchor, long userId) {
        updateForUser(userId);
        showAt(anchor);
    }

    public void setListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    /**
     * First is always hidden and second always shown. Third shows only when userId differs from
     * UserManager.getUserId().
     */
    private void updateForUser(long userId) {
        if (firstOptionView != null) {
            firstOptionView.setVisibility(View.GONE);
        }
        if (userId != UserManager.getUserId()) {
            if (thirdOptionView != null) {
                thirdOptionView.setVisibility(View.VISIBLE);
            }
        } else {
            if (thirdOptionView != null) {
                thirdOptionView.setVisibility(View.GONE);
            }
        }
        if (secondOptionView != null) {
            secondOptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only from the constructor, so it reflects the login state at creation time.
     */
    private void updateOptionVisibility() {
        //已登录且类型为0时隐藏第三个选项，否则隐藏第一个选项
        if (UserManager.isLoggedIn() && menuType == 0) {
            thirdOptionView.setVisibility(View.GONE);
        } else {
            firstOptionView.setVisibility(View.GONE);
        }
    }

    /**
     * 菜单选项点击回调
     */
    public interface OnOptionClickListener {
        void onFirstOption();

        void onSecondOption();

        void onThirdOption();
    }

    @Override
    public void onClick(View v) {
        // Dismisses for every option, including the fourth, which forwards nothing.
        dismiss();
        int viewId = v.getId();
        if (viewId == ResourceIds.ViewIds.menu_option_second) {
            if (listener != null) {
                listener.onSecondOption();
            }
        } else if (viewId == ResourceIds.ViewIds.menu_option_first) {
            if (listener != null) {
                listener.onFirstOption();
            }
        } else if (viewId == ResourceIds.ViewIds.menu_option_third) {
            if (listener != null) {
                listener.onThirdOption();
            }
        } else if (viewId == ResourceIds.ViewIds.menu_option_fourth) {
        }
    }
}
