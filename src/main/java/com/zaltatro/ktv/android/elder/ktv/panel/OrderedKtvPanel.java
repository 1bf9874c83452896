/*
 * Builds the entry row that leads to the ordered-songs page, with a tip bar above it that can be
 * closed. createView inflates the layout, gives the entry a white background with 5dp rounded
 * corners, tints its right arrow with the skin icon color and opens ElderKtvOrderedFragment on
 * click. loadUser decides once per panel, and only for a logged-in user, whether the tip is
 * visible, based on a task check looked up by reflection.
 */
package com.zaltatro.ktv.android.elder.ktv.panel;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.widget.ViewUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.elder.ktv.ElderKtvOrderedFragment;

public class OrderedKtvPanel extends ElderPanel {

    private TextView tipText;
    private View tipContainer;
    private View closeButton;
    private View orderButton;
    private TextView orderText;
    private View rootView;
    private boolean tipShown = false;

    public OrderedKtvPanel(DelegateFragment delegateFragment, View view) {
        super(delegateFragment, view);
    }

    @Override
    protected void createView(View view) {
        // Inflated without attaching, so the owner adds getView() to its own layout.
        rootView = fragment.getLayoutInflater().inflate(ResourceIds.LayoutIds.elder_ktv_ordered_entry, (ViewGroup) view, false);

        tipContainer = ViewUtils.findView(rootView, ResourceIds.ViewIds.ordered_tip_container);
        tipContainer.setBackgroundColor(Color.parseColor(""));
        tipText = (TextView) ViewUtils.findView(rootView, ResourceIds.ViewIds.ordered_tip_text);
        closeButton = ViewUtils.findView(rootView, ResourceIds.ViewIds.ordered_tip_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the tip for this view; tipShown is not touched, but loadUser
                // stops checking once the tip has been decided.
                tipContainer.setVisibility(View.GONE);
            }
        });
        orderButton = ViewUtils.findView(rootView, ResourceIds.ViewIds.ordered_entry);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dpToPx(5f));
        drawable.setColor(Color.WHITE);
        orderButton.setBackgroundDrawable(drawable);

        orderText = (TextView) ViewUtils.findView(rootView, ResourceIds.ViewIds.ordered_entry_text);

        Drawable arrowDrawable = fragment.getResources().getDrawable(ResourceIds.DrawableIds.arrow_right);
        // The arrow is tinted with the current skin's icon color, taken once when the view is
        // built.
        arrowDrawable.setColorFilter(SkinManager.getColorFilter(SkinManager.getInstance().getColor(SkinColorKeys.ICON_COLOR)));

        orderText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.startFragment(ElderKtvOrderedFragment.class, new Bundle());
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void loadUser(long userId) {
        // tipShown becomes true only after the reflective call succeeds, so a failure or a
        // logged-out call lets a later loadUser try again. The userId argument is not used.
        if (UserInfoHelper.isLogin() && !tipShown) {
            // Task state lives in the app module, so it is looked up by reflection
            try {
                Class<?> clazz = Class.forName("com.zaltatro.android.app.elder.task.ETaskMainProxy");
                java.lang.reflect.Method method = clazz.getDeclaredMethod("isTaskDoneService", int.class);
                // The static method is invoked with 15; a true result shows the tip and false
                // hides it.
                boolean needTip = (Boolean) method.invoke(null, 15);
                tipContainer.setVisibility(needTip ? View.VISIBLE : View.GONE);
                tipShown = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
