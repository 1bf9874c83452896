/*
 * Shows a blurred dialog of five voice effect options, highlights one of them and reports each tap
 * to a VoiceEffectListener. The constructor builds a ring drawable for the selected item, then
 * initViews looks up the five option layouts and highlights the starting index through
 * selectIndex. A tap sends the option number to the listener and moves the highlight, while the
 * close button dismisses the dialog. When shown, the dialog blurs the view supplied by the owning
 * ActionItem, or paints the skin background color if that owner has been collected.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.keys.SkinColorKeys2;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.record.helper2.ThemeHelper;
import com.zaltatro.ktv.android.record.view.KtvBlurView;
import com.zaltatro.ktv.android.record.view.KtvEffectImageView;

import java.lang.ref.WeakReference;

public class EffectDialog extends BaseDialog2 implements View.OnClickListener {
    private KtvBlurView blurView;

    /**
     * Option number, 1 to 5, to highlight when the views are first built. Taps do not update it.
     */
    private int nowIndex;

    private LinearLayout effectOption1, effectOption2, effectOption3, effectOption4, effectOption5;

    /**
     * Held weakly so an open dialog does not keep the ActionItem alive. onShow checks it for null.
     */
    private WeakReference<ActionItem> ownerRef;
    /**
     * Skin background color painted in place of the blur when the owner is gone.
     */
    private int fallbackColor;

    /**
     * One drawable shared by all options. clearSelection strips it from every option before one is
     * selected, so only one option carries it at a time.
     */
    private Drawable selectedBackground;

    private com.zaltatro.android.voicehelper.listener.VoiceEffectListener effectListener;

    public EffectDialog(Context context, ActionItem record, int index, com.zaltatro.android.voicehelper.listener.VoiceEffectListener listener) {
        super(context);
        nowIndex = index;
        effectListener = listener;
        ownerRef = new WeakReference<ActionItem>(record);

        // A 54 dp square whose corner radius is half its side, so it draws as a circle: a 1 dp
        // accent-colored ring with a transparent fill (color 0).
        selectedBackground = new GradientDrawable();
        ((GradientDrawable) selectedBackground).setSize(DisplayUtils.dip2px(KGCommonApplication.getContext(), 54), DisplayUtils.dip2px(KGCommonApplication.getContext(), 54));
        ((GradientDrawable) selectedBackground).setCornerRadius(DisplayUtils.dip2px(KGCommonApplication.getContext(), 54) / 2);
        ((GradientDrawable) selectedBackground).setStroke(DisplayUtils.dip2px(KGCommonApplication.getContext(), 1), ThemeHelper.getAccentColor());
        ((GradientDrawable) selectedBackground).setColor(0);

        findViewById(ResourceIds.ViewIds.ktv_effect_close).setOnClickListener(this);

        fallbackColor = BitmapUtils.convertColor(SkinManager.getInstance().getColor(SkinColorKeys2.BACKGROUND));
        // Must run after the ring drawable is built, because selectIndex applies it.
        initViews();
    }

    private void initViews() {
        blurView = (KtvBlurView) this.findViewById(ResourceIds.ViewIds.ktv_effect_blur_view);
        blurView.setBlurRadius(32);
        effectOption5 = (LinearLayout) this.findViewById(ResourceIds.ViewIds.ktv_effect_option_5);
        effectOption3 = (LinearLayout) this.findViewById(ResourceIds.ViewIds.ktv_effect_option_3);
        effectOption1 = (LinearLayout) this.findViewById(ResourceIds.ViewIds.ktv_effect_option_1);
        effectOption4 = (LinearLayout) this.findViewById(ResourceIds.ViewIds.ktv_effect_option_4);
        effectOption2 = (LinearLayout) this.findViewById(ResourceIds.ViewIds.ktv_effect_option_2);
        effectOption5.setOnClickListener(this);
        effectOption3.setOnClickListener(this);
        effectOption1.setOnClickListener(this);
        effectOption4.setOnClickListener(this);
        effectOption2.setOnClickListener(this);
        // Applies the index given to the constructor.
        selectIndex(nowIndex);

    }

    /**
     * Resets all five options. Every highlight path calls it first, so at most one option stays
     * selected.
     */
    private void clearSelection() {
        setItemSelected(effectOption5, false);
        setItemSelected(effectOption3, false);
        setItemSelected(effectOption1, false);
        setItemSelected(effectOption2, false);
        setItemSelected(effectOption4, false);
    }

    /**
     * Each option layout must hold three children tagged ktv_effect_img, ktv_effect_txt and
     * ktv_effect_layout. findViewWithTag compares tags with equals, so these string literals
     * match. A selected option gets opaque white text and the ring; the others get white text at
     * 0x99 alpha and no background.
     */
    private void setItemSelected(LinearLayout parent, boolean selected) {
        KtvEffectImageView img = (KtvEffectImageView) parent.findViewWithTag("ktv_effect_img");
        TextView txt = (TextView) parent.findViewWithTag("ktv_effect_txt");
        FrameLayout layout = (FrameLayout) parent.findViewWithTag("ktv_effect_layout");
        if (selected) {
            img.setPressing(true);
            txt.setTextColor(Color.parseColor("#ffffffff"));
            layout.setBackgroundDrawable(selectedBackground);
        } else {
            img.setPressing(false);
            txt.setTextColor(Color.parseColor("#99ffffff"));
            layout.setBackgroundDrawable(null);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_effect_dialog, null);
    }


    @Override
    public void onClick(View v) {
        // For every option, the listener is told before the highlight moves. The first argument is
        // always 0 and the second is the option number, so option 3 sends (0, 3).
        if (v.getId() == ResourceIds.ViewIds.ktv_effect_close) {
            this.dismiss();
        } else if (v.getId() == ResourceIds.ViewIds.ktv_effect_option_1) {
            if (effectListener != null) effectListener.onEffectSelected(0, 1);
            clearSelection();
            setItemSelected((LinearLayout) v, true);
        } else if (v.getId() == ResourceIds.ViewIds.ktv_effect_option_2) {
            if (effectListener != null) effectListener.onEffectSelected(0, 2);
            clearSelection();
            setItemSelected((LinearLayout) v, true);
        } else if (v.getId() == ResourceIds.ViewIds.ktv_effect_option_5) {
            if (effectListener != null) effectListener.onEffectSelected(0, 5);
            clearSelection();
            setItemSelected((LinearLayout) v, true);
        } else if (v.getId() == ResourceIds.ViewIds.ktv_effect_option_3) {
            if (effectListener != null) effectListener.onEffectSelected(0, 3);
            clearSelection();
            setItemSelected((LinearLayout) v, true);
        } else if (v.getId() == ResourceIds.ViewIds.ktv_effect_option_4) {
            if (effectListener != null) effectListener.onEffectSelected(0, 4);
            clearSelection();
            setItemSelected((LinearLayout) v, true);
        }
    }

    /**
     * If the owner exists but has no blurred view, nothing is changed: neither the fallback color
     * nor an overlay is applied.
     */
    @Override
    protected void onShow() {
        ActionItem activity = ownerRef.get();
        if (activity == null) {
            blurView.setBackgroundColor(fallbackColor);
        } else if (activity.getBlurredView() != null) {
            blurView.setBlurredView(activity.getBlurredView());
            setOverlayColor(activity.getOverlayColor());
        }
    }

    /**
     * Public so the owner can retint an open dialog. onShow calls it with the owner's overlay
     * color, then the blur view is redrawn at once and once more 500 ms later.
     */
    public void setOverlayColor(int color) {
        blurView.setOverlayColor(color);
        // 延时后再刷新一次模糊效果
        blurView.postDelayed(new Runnable() {
            public void run() {
                blurView.invalidate();
            }
        }, 500);
        blurView.invalidate();
    }

    /**
     * Clears every option first, then highlights option 1 to 5. Any other index, such as 0, leaves
     * every option unselected.
     */
    public void selectIndex(int index) {
        clearSelection();
        switch (index) {
            case 1:
                setItemSelected(effectOption1, true);
                break;
            case 2:
                setItemSelected(effectOption2, true);
                break;
            case 3:
                setItemSelected(effectOption3, true);
                break;
            case 4:
                setItemSelected(effectOption4, true);
                break;
            case 5:
                setItemSelected(effectOption5, true);
                break;
        }
    }
}
