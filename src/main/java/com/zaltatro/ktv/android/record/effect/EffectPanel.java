/*
 * Drives an effect picker: twelve RecordViewHolder items are arranged into an effect list and a
 * step list, one item is shown as selected at a time, and each accepted choice is forwarded to the
 * shared AudioEffectManager. A selection is marked by its divider being VISIBLE, and that
 * visibility is what selectEffect checks to reject a choice already shown. Clicks arrive through
 * the listener given to bindListeners, which receives position-to-view-id maps for both lists;
 * colors and icons come from EffectResources arrays indexed by the same positions.
 */
package com.zaltatro.ktv.android.record.effect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.entity.RecordViewHolder;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Selection state lives in selectedEffect and selectedStep while engine state lives in the
 * manager; the two agree only after a successful selectEffect.
 */
public class EffectPanel extends BaseDelegate {
    private final String alphaProperty = "alpha";
    /**
     * Position i lines up with entry i of the five-entry EffectResources arrays.
     */
    private ArrayList<RecordViewHolder> effectItems = new ArrayList<>();
    private RecordViewHolder noneItem;
    private RecordViewHolder originalItem;
    private RecordViewHolder roomItem;
    private RecordViewHolder stageItem;
    private RecordViewHolder bathItem;
    /**
     * Animation endpoints shared by showItem and hideItem: a divider fades between hiddenAlpha and
     * normalAlpha while scaling between enlargedScale and normalScale.
     */
    private float hiddenAlpha = 0.0f;
    private RecordViewHolder hipHopItem;
    private RecordViewHolder bluesItem;
    private float normalAlpha = 1.0f;
    private float enlargedScale = 1.1f;
    private float normalScale = 1.0f;
    private final String scaleXProperty = "scaleX";
    private final String scaleYProperty = "scaleY";
    private int selectedEffect = 0;
    private int selectedStep = 0;
    /**
     * Position i lines up with entry i of the ten-entry EffectResources arrays; positions 0, 4 and
     * 5 all hold noneItem.
     */
    private ArrayList<RecordViewHolder> stepItems = new ArrayList<>();
    private RecordViewHolder rockItem;
    private RecordViewHolder jazzItem;
    private RecordViewHolder popItem;
    private RecordViewHolder karaokeItem;
    private RecordViewHolder classicItem;
    private AudioEffectManager manager = AudioEffectManager.getInstance();

    public EffectPanel(KtvBaseFragment fragment, View controView) {
        super(fragment);
        initItems(controView);
    }

    /**
     * A null listener leaves the items without click handlers. One listener serves both lists and
     * tells them apart through the two maps; noneItem's id appears under key 0 in both maps and
     * under keys 4 and 5 in the style map.
     */
    public void bindListeners(RecordPlayFragment.ThemeClickListener onImageItemClick) {
        int i = 0;
        if (onImageItemClick != null) {
            HashMap<Integer, Integer> hashMap = new HashMap<>();
            for (int i2 = 0; i2 < this.effectItems.size(); i2++) {
                hashMap.put(i2, this.effectItems.get(i2).container.getId());
                this.effectItems.get(i2).container.setOnClickListener(onImageItemClick);
            }
            onImageItemClick.setColorIdMap(hashMap);
            HashMap<Integer, Integer> hashMap2 = new HashMap<>();
            while (i < this.stepItems.size()) {
                hashMap2.put(i, this.stepItems.get(i).container.getId());
                this.stepItems.get(i).container.setOnClickListener(onImageItemClick);
                i++;
            }
            onImageItemClick.setStyleIdMap(hashMap2);
        }
    }

    private void initItems(View view) {
        this.originalItem = new RecordViewHolder(view, R.id.b8n, R.id.b8o, R.id.b8p);
        this.roomItem = new RecordViewHolder(view, R.id.b8r, R.id.b8s, R.id.b8t);
        this.stageItem = new RecordViewHolder(view, R.id.b8v, R.id.b8w, R.id.b8x);
        this.popItem = new RecordViewHolder(view, R.id.b93, R.id.b94, R.id.b95);
        this.classicItem = new RecordViewHolder(view, R.id.b8z, R.id.b90, R.id.b91);
        this.jazzItem = new RecordViewHolder(view, R.id.b97, R.id.b98, R.id.b99);
        this.bluesItem = new RecordViewHolder(view, R.id.b9a, R.id.b9b, R.id.b9c);
        this.karaokeItem = new RecordViewHolder(view, R.id.b9i, R.id.b9j, R.id.b9k);
        this.rockItem = new RecordViewHolder(view, R.id.b9e, R.id.b9f, R.id.b9g);
        this.hipHopItem = new RecordViewHolder(view, R.id.b9m, R.id.b9n, R.id.b9o);
        this.bathItem = new RecordViewHolder(view, R.id.b9q, R.id.b9r, R.id.b9s);
        this.noneItem = new RecordViewHolder(view, R.id.b8j, R.id.b8k, R.id.b8l);
        // The add order fixes the list positions that selectEffect, resetAllItems and
        // updateItemBackground use to index the EffectResources arrays, so reordering here
        // requires reordering those arrays.
        this.effectItems.add(this.noneItem);
        this.effectItems.add(this.originalItem);
        this.effectItems.add(this.roomItem);
        this.effectItems.add(this.stageItem);
        this.effectItems.add(this.popItem);
        this.stepItems.add(this.noneItem);
        this.stepItems.add(this.rockItem);
        this.stepItems.add(this.bathItem);
        this.stepItems.add(this.hipHopItem);
        this.stepItems.add(this.noneItem);
        this.stepItems.add(this.noneItem);
        this.stepItems.add(this.classicItem);
        this.stepItems.add(this.jazzItem);
        this.stepItems.add(this.bluesItem);
        this.stepItems.add(this.karaokeItem);
    }

    /**
     * Returns false with no side effects when a position is too large or the chosen item's divider
     * is already VISIBLE; otherwise clears every item, highlights the chosen one, applies it
     * through the manager and returns true. styleType 0 selects effectItems[effectType]; any other
     * styleType selects stepItems[styleType] and effectType is not used for the visuals.
     */
    public boolean selectEffect(int effectType, int styleType) {
        if (effectType >= this.effectItems.size()) {
            return false;
        }
        if (styleType == 0 && this.effectItems.get(effectType).divider.getVisibility() == View.VISIBLE) {
            return false;
        } else if (styleType >= this.stepItems.size()) {
            return false;
        } else {
            if (styleType != 0 && this.stepItems.get(styleType).divider.getVisibility() == View.VISIBLE) {
                return false;
            }
            this.selectedStep = styleType;
            this.selectedEffect = effectType;
            resetAllItems();
            if (styleType == 0) {
                this.effectItems.get(effectType).container.setBackgroundResource(EffectResources.normalStateIcons[effectType]);
                this.effectItems.get(effectType).titleView.setTextColor(Color.WHITE);
                this.manager.setEffectAndStep(effectType, styleType);
                updateItemBackground(effectType, styleType);
                // Set VISIBLE now rather than at the end of showItem, so a second selectEffect
                // during the 200 ms fade already sees this item as selected.
                this.effectItems.get(effectType).divider.setVisibility(View.VISIBLE);
                showItem(this.effectItems.get(effectType).divider);
            } else {
                this.stepItems.get(styleType).container.setBackgroundResource(EffectResources.selectedStateIcons[styleType]);
                this.stepItems.get(styleType).titleView.setTextColor(Color.WHITE);
                this.manager.setEffectAndStep(effectType, styleType);
                updateItemBackground(effectType, styleType);
                this.stepItems.get(styleType).divider.setVisibility(View.VISIBLE);
                showItem(this.stepItems.get(styleType).divider);
            }
            return true;
        }
    }

    /**
     * A VISIBLE divider fades out and turns INVISIBLE only when its animation ends; the rest are
     * set INVISIBLE at once. noneItem sits at several positions and is written more than once,
     * last as step position 5; every resource array holds the same drawable at those positions, so
     * the outcome does not depend on the order.
     */
    private void resetAllItems() {
        int i = 0;
        int i2 = 0;
        while (i2 < this.effectItems.size()) {
            if (this.effectItems.get(i2).divider.getVisibility() == View.VISIBLE) {
                hideItem(this.effectItems.get(i2).divider);
            } else {
                this.effectItems.get(i2).divider.setVisibility(View.INVISIBLE);
            }
            this.effectItems.get(i2).container.setBackgroundResource(EffectResources.idleIcons[i2]);
            this.effectItems.get(i2).titleView.setTextColor(this.context.getResources().getColor(R.color.cz));
            i2++;
        }
        while (true) {
            int i3 = i;
            if (i3 < this.stepItems.size()) {
                if (this.stepItems.get(i3).divider.getVisibility() == View.VISIBLE) {
                    hideItem(this.stepItems.get(i3).divider);
                } else {
                    this.stepItems.get(i3).divider.setVisibility(View.INVISIBLE);
                }
                this.stepItems.get(i3).container.setBackgroundResource(EffectResources.idleSelectedIcons[i3]);
                this.stepItems.get(i3).titleView.setTextColor(this.context.getResources().getColor(R.color.cz));
                i = i3 + 1;
            } else {
                return;
            }
        }
    }

    /**
     * Tints drawable a20 with the skin's filter for the chosen item's color and sets it as that
     * item's divider background. Positions past the end of the color arrays are cut to the last
     * entry; e.g. effectType 7 with styleType 0 uses highlightColors[4] and effectItems[4]. A
     * negative styleType matches neither branch and leaves every divider as it was.
     */
    public void updateItemBackground(int effectType, int styleType) {
        Drawable drawable = this.context.getResources().getDrawable(R.drawable.a20);
        if (effectType >= EffectResources.highlightColors.length) {
            effectType = EffectResources.highlightColors.length - 1;
        }
        if (styleType >= EffectResources.tabColors.length) {
            styleType = EffectResources.tabColors.length - 1;
        }
        if (styleType == 0) {
            int parseColor = Color.parseColor(EffectResources.highlightColors[effectType]);
            if (drawable != null) {
                drawable.setColorFilter(SkinManager.getInstance().getColorFilter(parseColor));
            }
            this.effectItems.get(effectType).divider.setBackgroundDrawable(drawable);
        } else if (styleType < EffectResources.tabColors.length && styleType > 0) {
            int parseColor = Color.parseColor(EffectResources.tabColors[styleType]);
            if (drawable != null) {
                drawable.setColorFilter(SkinManager.getInstance().getColorFilter(parseColor));
            }
            this.stepItems.get(styleType).divider.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Fades the view in from alpha 0 while shrinking it from 1.1 to 1.0 scale, all three animators
     * running together for 200 ms.
     */
    private void showItem(final View view) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{this.enlargedScale, this.normalScale});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{this.enlargedScale, this.normalScale});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{this.hiddenAlpha, this.normalAlpha});
        scaleXAnimator.setDuration(200);
        scaleYAnimator.setDuration(200);
        alphaAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.clearAnimation();
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Reverse of showItem: grows to 1.1 while fading to 0, then marks the view INVISIBLE so
     * selectEffect and resetAllItems stop treating it as selected.
     */
    private void hideItem(final View view) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{this.normalScale, this.enlargedScale});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{this.normalScale, this.enlargedScale});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{this.normalAlpha, this.hiddenAlpha});
        scaleXAnimator.setDuration(200);
        scaleYAnimator.setDuration(200);
        alphaAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Replaces karaokeItem's click listener with one that only shows a toast, so the bindListeners
     * listener no longer receives its clicks; call it after bindListeners, since a later
     * bindListeners puts the shared listener back. Passing true changes nothing.
     */
    public void setHarmonyUnsupportedHint(boolean harmonySupported) {
        if (this.karaokeItem != null && !harmonySupported) {
            this.karaokeItem.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ToastUtils.show(EffectPanel.this.context, "此伴奏不支持帮帮唱音效");
                }
            });
        }
    }

    public void reportOriginalSoundSwitch() {
        // Combines the manager's current values, not panel positions; e.g. reverb value 2 with
        // step value 0 is reported as 8, and reverb 0 with step value 6 as 11.
        int effectIndex = EffectIndexMapper.mapReverbIndex(this.manager.getReverbValue(), this.manager.getCurrentStepValue());
        KtvStatistics.onEvent(this.context, "ktv_toningpage_click_originalsound_switch", effectIndex + "");
    }

    /**
     * Returns selectedStep, the step position last accepted by selectEffect; selectedEffect is not
     * read here.
     */
    public int getSelectedEffect() {
        return this.selectedStep;
    }
}
