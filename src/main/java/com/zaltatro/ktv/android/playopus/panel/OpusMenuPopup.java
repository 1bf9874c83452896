/*
 * Popup menu with edit, delete, share and cancel buttons, shown just below an anchor view near the
 * right edge. The constructor inflates the layout, and setupViews wires each button to onClick,
 * makes the window 130dp wide and sets starting visibility from login state and mode. showWithType
 * then resets visibility for a given value before showing: delete is hidden, share shows unless
 * the value equals the current account id, and edit is shown. Each tap dismisses the popup first,
 * then passes edit, delete or share to the MenuActionListener if one is set.
 */
package com.zaltatro.ktv.android.playopus.panel;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.profile.SkinProfileUtil;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;

/**
 * 作品播放页的更多菜单弹窗
 */
public class OpusMenuPopup extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Context context;
    private View backgroundView;

    private View editButton;
    private View deleteButton;
    private View shareButton;
    private View cancelButton;
    /**
     * Checked only at construction, by updateVisibility.
     */
    private int mode;

    public interface MenuActionListener {
        void onDelete();

        void onEdit();

        void onShare();
    }

    private MenuActionListener listener;

    public OpusMenuPopup(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(ResourceIds.LayoutIds.opusMenuPopup, null);
        setupViews();
    }

    private void setupViews() {
        backgroundView = contentView.findViewById(ResourceIds.ViewIds.menuBackground);

        editButton = contentView.findViewById(ResourceIds.ViewIds.menuEdit);
        deleteButton = contentView.findViewById(ResourceIds.ViewIds.menuDelete);
        shareButton = contentView.findViewById(ResourceIds.ViewIds.menuShare);
        cancelButton = contentView.findViewById(ResourceIds.ViewIds.menuCancel);

        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // An empty BitmapDrawable is the window background; the visible background is drawn by
        // backgroundView.
        setBackgroundDrawable(new BitmapDrawable());

        // 换肤时按皮肤颜色着色弹窗背景
        if (SkinProfileUtil.isTintEnabled()) {
            Drawable popBg = context.getResources().getDrawable(ResourceIds.DrawableIds.menuPopupBackground);
            int colorId = SkinManager.getInstance().getColor(SkinColorKeys.POPUP_BACKGROUND);
            ColorFilter colorFilter = SkinManager.getColorFilter(colorId);
            // If the drawable is missing, backgroundView keeps the background from the layout.
            if (popBg != null) {
                popBg.setColorFilter(colorFilter);
                backgroundView.setBackgroundDrawable(popBg);
            }
        } else {
            backgroundView.setBackgroundResource(ResourceIds.DrawableIds.menuPopupBackground);
        }

        // Left and right padding get this full value and bottom padding gets two fifths of it.
        // Example: if dip2px gives 12px, the bottom is 12*2/5 = 4px by integer division.
        int divider = DensityUtils.dip2px(context, 6.0f);
        setContentView(contentView);
        setWidth(DensityUtils.dip2px(context, 130.0f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setPadding(divider, 0, divider, divider*2/5);
        // A focusable popup that is also outside-touchable is dismissed by taps outside it.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        updateVisibility();
    }

    /**
     * Places the popup from the top-right with a 13dp horizontal offset, its top at the anchor's
     * screen y plus the anchor's height, minus 6 raw pixels. Example: an anchor at y 200 that is
     * 48px tall gives y 242.
     */
    public void showAtAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.TOP|Gravity.RIGHT, DensityUtils.dip2px(context, 13.0f), location[1] + anchor.getHeight() - 6);
    }

    public void showWithType(View anchor, int type) {
        updateButtons(type);
        showAtAnchor(anchor);
    }

    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * type is compared with the current account id; share is hidden only when they match.
     */
    private void updateButtons(int type) {
        if (deleteButton != null) {
            deleteButton.setVisibility(View.GONE);
        }
        if (type != UserInfoHelper.getAccountId()) {
            if (shareButton != null) {
                shareButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (shareButton != null) {
                shareButton.setVisibility(View.GONE);
            }

        }

        if (editButton != null) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode 0 with a logged-in user hides share; any other mode, or no login, hides delete.
     */
    private void updateVisibility(){
        if(UserInfoHelper.isLoggedIn() && mode == 0){
            shareButton.setVisibility(View.GONE);
        }else{
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == ResourceIds.ViewIds.menuEdit) {
            if (listener !=  null) {
                listener.onEdit();
            }
        } else if (id == ResourceIds.ViewIds.menuDelete) {
            if (listener !=  null) {
                listener.onDelete();
            }
        } else if (id == ResourceIds.ViewIds.menuShare) {
            if (listener !=  null) {
                listener.onShare();
            }
        } else if (id == ResourceIds.ViewIds.menuCancel) {
            // 取消只关闭弹窗
        }
    }
}
