/*
 * Lets the user pick one of six audio effect items over a blurred copy of a parent's background
 * view. Construction builds a round outlined drawable that marks the selected item, reads the skin
 * background colour, and highlights the item matching the index saved in AudioEffectManager.
 * Clicking an item saves its index, moves the mark to that item, and passes the index to the
 * EarReturnController. The parent is held weakly, so onShow falls back to the skin colour once it
 * is gone.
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
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.helper2.EarReturnController;
import com.zaltatro.ktv.android.record.helper2.ThemeHelper;
import com.zaltatro.ktv.android.record.view.KtvBlurView;
import com.zaltatro.ktv.android.record.view.KtvEffectImageView;

import java.lang.ref.WeakReference;

public class EffectSelectDialog extends BaseDialog2 implements View.OnClickListener {

    /**
     * May be null; notifyEffectChanged then skips the callback.
     */
    private EarReturnController recordHelper;
    private KtvBlurView blurView;
    private LinearLayout effectItem0;
    private LinearLayout effectItem1;
    private LinearLayout effectItem2;
    private LinearLayout effectItem3;
    private LinearLayout effectItem4;
    private LinearLayout effectItem5;
    /**
     * Held weakly so this dialog does not keep the parent alive; onShow handles a cleared
     * reference.
     */
    private WeakReference<BlurBackgroundProvider> parentDialogRef;
    /**
     * One drawable instance is shared by all items, so clearSelection must detach it everywhere
     * before a single item receives it.
     */
    private Drawable selectedBackground;
    private int skinColor;

    public EffectSelectDialog(Context context, BlurBackgroundProvider dialog,
            EarReturnController helper) {
        super(context);
        this.recordHelper = helper;
        parentDialogRef = new WeakReference<BlurBackgroundProvider>(dialog);

        // A 54dp square with a corner radius of half its side, which draws a circle: if dip2px
        // returns 108 the radius is 54. It has a 1dp accent-colour stroke and a transparent fill.
        selectedBackground = new GradientDrawable();
        ((GradientDrawable) selectedBackground).setSize(
                DisplayUtils.dip2px(KGCommonApplication.getContext(), 54),
                DisplayUtils.dip2px(KGCommonApplication.getContext(), 54));
        ((GradientDrawable) selectedBackground)
                .setCornerRadius(DisplayUtils
                        .dip2px(KGCommonApplication.getContext(), 54) / 2);
        ((GradientDrawable) selectedBackground)
                .setStroke(
                        DisplayUtils.dip2px(KGCommonApplication.getContext(), 1),
                        ThemeHelper.getAccentColor());
        ((GradientDrawable) selectedBackground).setColor(Color.TRANSPARENT);

        findViewById(R.id.ktv_effect_close).setOnClickListener(this);
        // Computed once here and used by onShow whenever no blur source is available.
        skinColor = BitmapUtils.adjustColor(
                SkinManager.getInstance().getColor(SkinColorKeys2.BACKGROUND));
        initViews();
    }

    private void initViews() {
        blurView = findViewById(R.id.ktv_effect_blur_view);
        blurView.setBlurRadius(32);

        effectItem0 = findViewById(R.id.ktv_effect_item_0);
        effectItem1 = findViewById(R.id.ktv_effect_item_1);
        effectItem2 = findViewById(R.id.ktv_effect_item_2);
        effectItem3 = findViewById(R.id.ktv_effect_item_3);
        effectItem4 = findViewById(R.id.ktv_effect_item_4);
        effectItem5 = findViewById(R.id.ktv_effect_item_5);

        effectItem0.setOnClickListener(this);
        effectItem1.setOnClickListener(this);
        effectItem2.setOnClickListener(this);
        effectItem3.setOnClickListener(this);
        effectItem4.setOnClickListener(this);
        effectItem5.setOnClickListener(this);

        // Starts every item unmarked so exactly one item ends up highlighted by the branch below.
        clearSelection();

        int savedIndex = AudioEffectManager.getInstance()
                .getSavedEffectIndex();

        // Compares the saved index with effectValues in order; a value matching none of the six
        // falls back to item 0.
        if (savedIndex == AudioEffectManager.effectValues[0]) {
            setEffectSelected(effectItem0, true);
        } else if (savedIndex == AudioEffectManager.effectValues[1]) {
            setEffectSelected(effectItem1, true);
        } else if (savedIndex == AudioEffectManager.effectValues[2]) {
            setEffectSelected(effectItem2, true);
        } else if (savedIndex == AudioEffectManager.effectValues[3]) {
            setEffectSelected(effectItem3, true);
        } else if (savedIndex == AudioEffectManager.effectValues[4]) {
            setEffectSelected(effectItem4, true);
        } else if (savedIndex == AudioEffectManager.effectValues[5]) {
            setEffectSelected(effectItem5, true);
        } else {
            setEffectSelected(effectItem0, true);
        }

    }

    private void clearSelection() {
        setEffectSelected(effectItem0, false);
        setEffectSelected(effectItem1, false);
        setEffectSelected(effectItem2, false);
        setEffectSelected(effectItem3, false);
        setEffectSelected(effectItem4, false);
        setEffectSelected(effectItem5, false);
    }

    /**
     * Finds the item's parts by tag, so each item layout must contain views tagged ktv_effect_img,
     * ktv_effect_txt and ktv_effect_layout. Selected items get opaque white text and the shared
     * ring; unselected items get white text at alpha 0x99 (about 60%) and no background.
     */
    private void setEffectSelected(LinearLayout itemView, boolean selected) {
        KtvEffectImageView imageView = itemView
                .findViewWithTag("ktv_effect_img");
        TextView textView = itemView.findViewWithTag("ktv_effect_txt");

        FrameLayout effectLayout = itemView
                .findViewWithTag("ktv_effect_layout");
        if (selected) {
            imageView.setPressing(true);
            textView.setTextColor(Color.parseColor("#ffffffff"));
            effectLayout.setBackgroundDrawable(selectedBackground);
        } else {
            imageView.setPressing(false);
            textView.setTextColor(Color.parseColor("#99ffffff"));
            effectLayout.setBackgroundDrawable(null);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(
                R.layout.ktv_effect_select_dialog, null);
    }

    @Override
    public void onClick(final View v) {
        // Each item branch saves its own position (0 to 5), clears all marks, marks the clicked
        // view and notifies the controller. The cast relies on every item view being a
        // LinearLayout, as the fields declare.
        if (v.getId() == R.id.ktv_effect_close) {
            dismiss();
        } else if (v.getId() == R.id.ktv_effect_item_0) {
            AudioEffectManager.getInstance().saveEffectIndex(0);
            clearSelection();
            setEffectSelected((LinearLayout) v, true);
            notifyEffectChanged(0);
        } else if (v.getId() == R.id.ktv_effect_item_1) {
            AudioEffectManager.getInstance().saveEffectIndex(1);
            clearSelection();
            setEffectSelected((LinearLayout) v, true);
            notifyEffectChanged(1);
        } else if (v.getId() == R.id.ktv_effect_item_2) {
            AudioEffectManager.getInstance().saveEffectIndex(2);
            clearSelection();
            setEffectSelected((LinearLayout) v, true);
            notifyEffectChanged(2);
        } else if (v.getId() == R.id.ktv_effect_item_3) {
            AudioEffectManager.getInstance().saveEffectIndex(3);
            clearSelection();
            setEffectSelected((LinearLayout) v, true);
            notifyEffectChanged(3);
        } else if (v.getId() == R.id.ktv_effect_item_4) {
            AudioEffectManager.getInstance().saveEffectIndex(4);
            clearSelection();
            setEffectSelected((LinearLayout) v, true);
            notifyEffectChanged(4);
        } else if (v.getId() == R.id.ktv_effect_item_5) {
            AudioEffectManager.getInstance().saveEffectIndex(5);
            clearSelection();
            setEffectSelected((LinearLayout) v, true);
            notifyEffectChanged(5);
        }
    }

    /**
     * Forwards the chosen index to applyEarReturnVolume; without a controller the choice is only
     * saved and shown.
     */
    private void notifyEffectChanged(int index) {
        if (recordHelper != null) {
            recordHelper.applyEarReturnVolume(index);
        }
    }

    /**
     * Blur is set only while the parent exists and has a background view. A parent without a view
     * leaves the blur unset. The skin colour is used whenever the blur is not set.
     */
    @Override
    protected void onShow() {
        BlurBackgroundProvider dialog = parentDialogRef.get();
        if (dialog != null) {
            if (dialog.getBackgroundView() != null) {
                blurView.setBlurredView(dialog.getBackgroundView());
                // The parent's overlay colour is applied only on this path, where a blur source
                // exists.
                int color = dialog.getOverlayColor();
                setOverlayColor(color);
            } else {
                blurView.setBackgroundColor(skinColor);
            }
        } else {
            blurView.setBackgroundColor(skinColor);
        }
    }

    /**
     * Invalidates immediately, then posts a second invalidate on the blur view 500 ms later, so
     * the view is redrawn a second time after the new overlay is set.
     */
    public void setOverlayColor(int color) {
        blurView.setOverlayColor(color);
        blurView.postDelayed(new Runnable() {
            @Override
            public void run() {
                blurView.invalidate();
            }
        }, 500);
        blurView.invalidate();
    }
}
