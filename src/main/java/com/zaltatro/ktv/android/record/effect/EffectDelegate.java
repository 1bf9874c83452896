/*
 * Builds and drives the audio-effect picker of the recording screen. The constructor picks which
 * effect buttons exist from the source type, lays them out four per row, and wraps each in a
 * RecordViewHolder kept in two ordered lists, a primary row and a secondary row. Callers attach
 * one index-based click listener through setClickListeners, then call selectItem with an item and
 * a group index. selectItem clears every highlight, highlights the chosen holder, tints its badge
 * through setItemBackground and passes the choice to the AudioEffectManager. A guide overlay is
 * inflated from a ViewStub after first layout until the user dismisses it.
 */
package com.zaltatro.ktv.android.record.effect;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.ResourceIds.ColorRes;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.entity.RecordSourceType;
import com.zaltatro.ktv.android.record.entity.RecordViewHolder;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;

public class EffectDelegate extends BaseDelegate {

    private static float normalScale = 1.0f, pressedScale = 1.1f, idleScale = 1.0f;
    private static float baseScale;
    /**
     * Ids of the buttons that are actually built, in display order. They are chosen in the
     * constructor by source type, and addButtonRows also assigns them as the ids of the inflated
     * item views.
     */
    private int[] buttonIds;
    private View anchorView;
    private ViewStub stubView;
    private ViewTreeObserverRegister preDrawRegister;

    private RecordViewHolder reverbItem, echoItem, pitchItem, tuneItem, robotItem;
    private RecordViewHolder tremoloItem, flangerItem, delayItem, chorusTipItem;
    private RecordViewHolder vocalItem, surroundItem, bassItem, originalItem, emptyItem;
    /**
     * A holder's position in this list is the item index that selectItem uses when group is 0, and
     * the key sent in the listener's primary map.
     */
    private ArrayList<RecordViewHolder> primaryItems = new ArrayList<RecordViewHolder>();
    /**
     * A holder's position here is the group value that selectItem uses. Index 0 repeats the
     * original item, and two slots hold the emptyItem placeholder, so positions 4 and 5 stay
     * reserved.
     */
    private ArrayList<RecordViewHolder> secondaryItems = new ArrayList<RecordViewHolder>();

    //选中索引的item
    private int selectedGroup = 0;
    /**
     * Both fields are written by selectItem before it checks rootView, so they reflect the last
     * request that passed the range checks, even if nothing was then highlighted.
     */
    private int selectedItem = 0;
    /**
     * Obtained from AudioEffectManager.getInstance(). selectItem writes the chosen effect into it
     * and reportToningSwitch reads its values back.
     */
    private AudioEffectManager effectConfig;

    public EffectDelegate(KtvBaseFragment fragment, View view, int sourceType) {
        super(fragment);
        effectConfig = AudioEffectManager.getInstance();

        // Match and audition recordings get 5 buttons, chorus gets 7, and any other source type
        // gets 9. At four per row that makes 2, 2 and 3 rows.
        if(sourceType == RecordSourceType.MATCH.getValue() || sourceType == RecordSourceType.AUDITIONS.getValue()) {
            buttonIds = new int[] {
                    ViewIds.effect_original, ViewIds.effect_pitch, ViewIds.effect_flanger, ViewIds.effect_delay, ViewIds.effect_vocal};
        } else if(sourceType == RecordSourceType.CHORUS.getValue()) {
            buttonIds = new int[] {
                    ViewIds.effect_original, ViewIds.effect_pitch, ViewIds.effect_flanger, ViewIds.effect_delay,
                    ViewIds.effect_vocal, ViewIds.effect_surround, ViewIds.effect_bass};
        } else {
            buttonIds = new int[] {
                    ViewIds.effect_original, ViewIds.effect_pitch, ViewIds.effect_tremolo,
                    ViewIds.effect_flanger, ViewIds.effect_delay, ViewIds.effect_chorus_tip,
                    ViewIds.effect_vocal, ViewIds.effect_surround, ViewIds.effect_bass};
        }
        // The anchor's window position later sets the height of the guide overlay. The stub holds
        // that overlay until inflateStub runs.
        anchorView = view.findViewById(ViewIds.effect_guide_anchor);
        stubView = (ViewStub) view.findViewById(ViewIds.effect_guide_stub);
        // Buttons are built inside the constructor, so both item lists are filled before any
        // public method can be called.
        initButtons(view);
    }

    public void deferInflate() {
        // Once the guide has been dismissed this preference stays true, and no overlay is
        // scheduled again.
        if (ConfigPrefs.getBoolean(KtvIntent.KEY_EFFECT_GUIDE_SHOWN, false)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            preDrawRegister = new ViewTreeObserverRegister();
            // Waiting for the first pre-draw of the reverb icon means layout has finished, so
            // anchorView has a real window position when inflateStub reads it.
            preDrawRegister.observe(reverbItem.effectIcon, new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    inflateStub();
                    if(preDrawRegister != null){
                        // Pre-draw fires every frame, so the register is destroyed and nulled to
                        // make the inflate run once. Returning true lets this frame draw.
                        preDrawRegister.destroy();
                        preDrawRegister = null;
                    }
                    return true;
                }
            });
        } else {
            // Older platforms fall back to a fixed 600 ms delay on the fragment's handler. The
            // step is skipped when the fragment is gone, not alive, or has no handler.
            if (fragmentRef.get() != null && fragmentRef.get().isAlive() && fragmentRef.get().getHandler() != null) {
                fragmentRef.get().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inflateStub();
                    }
                }, 600);
            }
        }
    }

    private void inflateStub() {
        if (stubView == null) {
            return;
        }
        // A ViewStub removes itself from its parent when inflated. A null parent therefore means
        // the guide was already inflated, and a repeat call does nothing.
        ViewParent parent = stubView.getParent();

        if (parent == null || !(parent instanceof ViewGroup)) {
            return;
        }

        View effectGuild = stubView.inflate();
        effectGuild.setVisibility(View.VISIBLE);

        View content = effectGuild.findViewById(ViewIds.effect_guide_content);
        if (content.getLayoutParams() != null) {
            // The cast requires the content view to sit inside a LinearLayout in the guide layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            // The content height is set to the anchor's y position in the window. For example, an
            // anchor whose top is at y=820 px makes the content block 820 px tall.
            layoutParams.height = location[1];
            content.requestLayout();
        }

        effectGuild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                // Persisting the flag is what makes deferInflate return early later; hiding the
                // view only lasts for this screen.
                ConfigPrefs.putBoolean(KtvIntent.KEY_EFFECT_GUIDE_SHOWN, true);
            }
        });
    }


    public void setClickListeners(RecordPlayFragment.ViewIndexClickListener listener) {
        if (listener == null) {
            return;
        }

        // Keys are list indices and values are view ids, so key 0 maps to the effect_original id.
        // Indices whose rootView is null are left out, so the keys can have gaps.
        HashMap<Integer, Integer> mapRow = new HashMap<Integer, Integer>();

        for (int i = 0; i < primaryItems.size(); i++) {
            if (primaryItems.get(i).rootView != null) {
                mapRow.put(i , primaryItems.get(i).rootView.getId());
                primaryItems.get(i).rootView.setOnClickListener(listener);
            }
        }
        listener.setPrimaryIdMap(mapRow);

        //第二排
        HashMap<Integer, Integer> mapColumn = new HashMap<Integer, Integer>();

        // The second row uses the same index-to-id scheme. The original button appears in both
        // maps under key 0, and placeholder slots are absent whenever their rootView is null.
        for (int i = 0; i < secondaryItems.size(); i++) {
            if (secondaryItems.get(i).rootView != null) {
                mapColumn.put(i , secondaryItems.get(i).rootView.getId());
                secondaryItems.get(i).rootView.setOnClickListener(listener);
            }
        }

        listener.setSecondaryIdMap(mapColumn);

    }

    /**
     * Undoes setClickListeners on every holder that has a view, so these views no longer hold the
     * listener.
     */
    public void clearClickListeners() {
        if (primaryItems != null) {
            for (int i = 0; i < primaryItems.size(); i++) {
                if (primaryItems.get(i).rootView != null) {
                    primaryItems.get(i).rootView.setOnClickListener(null);
                }
            }

        }

        if (secondaryItems != null) {
            for (int i = 0; i < secondaryItems.size(); i++) {
                if (secondaryItems.get(i).rootView != null) {
                    secondaryItems.get(i).rootView.setOnClickListener(null);
                }
            }
        }

    }

    // 要这种布局 每行4个
    private void addButtonRows(View view) {
        LinearLayout layoutRows = (LinearLayout) view.findViewById(ViewIds.effect_button_rows);

        if (this.buttonIds == null || this.buttonIds.length == 0 || context == null) {
            return;
        }

        LinearLayout layoutRow = null;

        for (int i = 0; i < this.buttonIds.length; i++) {
            // Every fourth id starts a new horizontal row. The first row gets a 7 dp top margin
            // and later rows get 18 dp.
            if (i % 4 == 0) {
                layoutRow = new LinearLayout(view.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DisplayUtils.dipToPx(KGCommonApplication.getContext(), i / 4 == 0 ? 7f : 18f);
                layoutRow.setLayoutParams(layoutParams);
                layoutRow.setOrientation(LinearLayout.HORIZONTAL);
                // A weight sum of 4 with weight-1 children keeps each button at a quarter of the
                // row, even when the last row is short. For example, 9 ids give rows of 4, 4 and
                // 1, and the lone button still takes one quarter.
                layoutRow.setWeightSum(4);
                layoutRow.setPadding(DisplayUtils.dipToPx(KGCommonApplication.getContext(), 10f), 0, DisplayUtils.dipToPx(KGCommonApplication.getContext(), 10f), 0);
                layoutRow.setTag(i / 4);
                layoutRows.addView(layoutRow);
            }
            if (layoutRow != null) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(LayoutIds.effect_button_item, null);
                item.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParam.weight = 1;
                layoutParam.gravity = Gravity.CENTER;
                // The inflated item takes the button's id, the same id the holders in initButtons
                // are given.
                item.setId(buttonIds[i]);
                layoutRow.addView(item, layoutParam);
            }
        }
    }

    private void initButtons(View view) {
        // The rows are created before the holders, because the holders are given the ids assigned
        // during row creation.
        addButtonRows(view);

        // 占位项，没有对应按钮
        emptyItem = new RecordViewHolder();

        reverbItem = new RecordViewHolder(view, ViewIds.effect_reverb, ViewIds.effect_reverb_icon, ViewIds.effect_reverb_badge, ViewIds.effect_reverb_title, ViewIds.effect_reverb_thumb, ViewIds.effect_reverb_effect);//混响

        echoItem = new RecordViewHolder(view, ViewIds.effect_echo, ViewIds.effect_echo_icon, ViewIds.effect_echo_badge, ViewIds.effect_echo_title, ViewIds.effect_echo_thumb, ViewIds.effect_echo_effect);//回声

        // Two holder constructors are used. Pitch and the other generated buttons get a drawable
        // and a title string, while reverb, echo, tune and robot are given a separate id for each
        // sub-view.
        pitchItem = new RecordViewHolder(view, ViewIds.effect_pitch,
                DrawableRes.effect_pitch_icon, getFragment().getResources().getString(KtvStringResource.effect_pitch_title)); // 音调

        tuneItem = new RecordViewHolder(view, ViewIds.effect_tune, ViewIds.effect_tune_icon, ViewIds.effect_tune_badge, ViewIds.effect_tune_title, ViewIds.effect_tune_thumb, ViewIds.effect_tune_effect);//调音

        robotItem = new RecordViewHolder(view, ViewIds.effect_robot, ViewIds.effect_robot_icon, ViewIds.effect_robot_badge, ViewIds.effect_robot_title, ViewIds.effect_robot_thumb, ViewIds.effect_robot_effect); //机器人

        tremoloItem = new RecordViewHolder(view, ViewIds.effect_tremolo, DrawableRes.effect_tremolo_icon, getFragment().getResources().getString(KtvStringResource.effect_tremolo_title)); //颤音

        flangerItem = new RecordViewHolder(view, ViewIds.effect_flanger, DrawableRes.effect_flanger_icon, getFragment().getResources().getString(KtvStringResource.effect_flanger_title)); //镶边

        delayItem = new RecordViewHolder(view, ViewIds.effect_delay, DrawableRes.effect_delay_icon, getFragment().getResources().getString(KtvStringResource.effect_delay_title)); //延迟

        chorusTipItem = new RecordViewHolder(view, ViewIds.effect_chorus_tip, DrawableRes.effect_chorus_tip_icon, getFragment().getResources().getString(KtvStringResource.effect_chorus_tip_title)); //合唱提示

        vocalItem = new RecordViewHolder(view, ViewIds.effect_vocal, DrawableRes.effect_vocal_icon, getFragment().getResources().getString(KtvStringResource.effect_vocal_title)); //人声

        surroundItem = new RecordViewHolder(view, ViewIds.effect_surround, DrawableRes.effect_surround_icon, getFragment().getResources().getString(KtvStringResource.effect_surround_title)); //环绕

        bassItem = new RecordViewHolder(view, ViewIds.effect_bass, DrawableRes.effect_bass_icon, getFragment().getResources().getString(KtvStringResource.effect_bass_title)); //高音低音

        originalItem = new RecordViewHolder(view, ViewIds.effect_original, DrawableRes.effect_original_icon, getFragment().getResources().getString(KtvStringResource.effect_original_title));

        // 这里按列表顺序添加primaryItems和secondaryItems
        primaryItems.add(originalItem);
        // This order defines the item index: 0 original, 1 reverb, 2 echo, 3 pitch, 4 tune, 5
        // robot.
        primaryItems.add(reverbItem);
        primaryItems.add(echoItem);
        primaryItems.add(pitchItem);
        primaryItems.add(tuneItem);
        primaryItems.add(robotItem);


        // This order defines the group index: 0 original, 1 vocal, 2 bass, 3 surround, 4 and 5
        // placeholders, 6 tremolo, 7 flanger, 8 delay, 9 chorus tip.
        secondaryItems.add(originalItem);
        secondaryItems.add(vocalItem);
        secondaryItems.add(bassItem);
        secondaryItems.add(surroundItem);
        secondaryItems.add(emptyItem);
        secondaryItems.add(emptyItem);
        secondaryItems.add(tremoloItem);
        secondaryItems.add(flangerItem);
        secondaryItems.add(delayItem);
        secondaryItems.add(chorusTipItem);

    }


    /* 选择第group音效组的item项 */
    public boolean selectItem(int item, int group, ChorusOpusInfo chorusOpusInfo) {

        // Rejects an item past the primary list, a group past the secondary list, and a target
        // whose badge is already visible, meaning it is already selected. Item is range-checked
        // even when group is non-zero.
        if (item >= primaryItems.size() || (group == 0 && primaryItems.get(item).badgeView.getVisibility() == View.VISIBLE)
                || group >= secondaryItems.size() || (group != 0 && secondaryItems.get(group).badgeView.getVisibility() == View.VISIBLE)){
            return false;
        }

        // These are stored before the rootView check below, and resetSelection then clears all
        // highlights. A false return from that check therefore leaves nothing selected on screen.
        selectedGroup = group;
        selectedItem = item;
        //先重置音效组
        resetSelection();


        // Group 0 selects primaryItems[item]; any other group selects secondaryItems[group], and
        // item is only passed on to the effect manager. For example, selectItem(2, 0, info)
        // highlights echo and selectItem(0, 7, null) highlights flanger.
        if (group == 0) {
            if (primaryItems.get(item).rootView == null) {
                return false;
            }

            // 选中第item项
            primaryItems.get(item).effectIcon.setPressing(true);
            primaryItems.get(item).effectIcon.setContentDescription("已选中音效");
            primaryItems.get(item).effectView.setVisibility(View.VISIBLE);
            primaryItems.get(item).effectView.setPressing(true);
            primaryItems.get(item).titleText.setTextColor(Color.WHITE); // 选中的亮色文字

            if (primaryItems.get(item).thumbImage != null) {
                primaryItems.get(item).thumbImage
                        .setImageResource(DrawableRes.effect_thumb_selected);
            }

            // The manager receives the raw item and group pair. With a non-null chorusOpusInfo,
            // the reverb parameters are then set for the same pair with 1 as the last argument.
            effectConfig.applyDefaultEffect(item, group);

            if(null != chorusOpusInfo) {
                effectConfig.setReverbParams(item, group, 1);
            }

            // The badge is tinted before it is made visible, so it appears already coloured.
            setItemBackground(item, group);

            primaryItems.get(item).badgeView.setVisibility(View.VISIBLE);
        } else {
            if (secondaryItems.get(group).rootView == null) {
                return false;
            }

            // 选中第group项
            secondaryItems.get(group).effectIcon.setPressing(true);
            secondaryItems.get(group).effectIcon.setContentDescription("已选中音效");
            secondaryItems.get(group).effectView.setVisibility(View.VISIBLE);
            secondaryItems.get(group).effectView.setPressing(true);
            secondaryItems.get(group).titleText.setTextColor(Color.WHITE); // 选中的亮色文字

            if (secondaryItems.get(group).thumbImage != null) {
                secondaryItems.get(group).thumbImage.setImageResource(DrawableRes.effect_thumb_selected);
            }

            effectConfig.applyDefaultEffect(item, group);

            if(null != chorusOpusInfo) {
                effectConfig.setReverbParams(item, group, 1);
            }

            setItemBackground(item, group);

            secondaryItems.get(group).badgeView.setVisibility(View.VISIBLE);
        }
        return true;

    }

    /**
     * Returns every holder that has a view to its unselected look. Holders without a rootView are
     * skipped.
     */
    private void resetSelection() {
        for(int i=0; i<primaryItems.size(); i++) {
            if(primaryItems.get(i).rootView == null) {
                continue;
            }

            if(primaryItems.get(i).badgeView.getVisibility() == View.VISIBLE) {
                primaryItems.get(i).badgeView.setVisibility(View.INVISIBLE);
            } else {
                primaryItems.get(i).badgeView.setVisibility(View.INVISIBLE);
            }
            primaryItems.get(i).effectIcon.setPressing(false);
            primaryItems.get(i).effectIcon.setContentDescription("音效");

            // Pitch is handled separately: its effect view is hidden and its background reset.
            // Other primary effect views are only unpressed and keep their current visibility.
            if(primaryItems.get(i).rootView.getId() == ViewIds.effect_pitch) {
                primaryItems.get(i).effectView.setVisibility(View.INVISIBLE);
                primaryItems.get(i).effectView.setBackgroundResource(DrawableRes.effect_pitch_background);
            } else {
                primaryItems.get(i).effectView.setPressing(false);
            }

            // Requires a non-null context to resolve the normal text colour.
            primaryItems.get(i).titleText.setTextColor(context.getResources().getColor(ColorRes.effect_text_normal));

            if(primaryItems.get(i).thumbImage != null) {
                primaryItems.get(i).thumbImage.setImageResource(DrawableRes.effect_thumb_normal);
            }
        }

        for(int i=0; i<secondaryItems.size(); i++) {
            if(secondaryItems.get(i).rootView == null) {
                continue;
            }

            if(secondaryItems.get(i).badgeView.getVisibility() == View.VISIBLE) {
                secondaryItems.get(i).badgeView.setVisibility(View.INVISIBLE);
            } else {
                secondaryItems.get(i).badgeView.setVisibility(View.INVISIBLE);
            }
            secondaryItems.get(i).effectIcon.setPressing(false);
            secondaryItems.get(i).effectIcon.setContentDescription("音效");

            // In the second row, every effect view is both hidden and unpressed.
            secondaryItems.get(i).effectView.setVisibility(View.INVISIBLE);
            secondaryItems.get(i).effectView.setPressing(false);
            secondaryItems.get(i).titleText.setTextColor(context.getResources().getColor(ColorRes.effect_text_normal));

            if(secondaryItems.get(i).thumbImage != null) {
                secondaryItems.get(i).thumbImage.setImageResource(DrawableRes.effect_thumb_normal);
            }

        }

    }

    // 第group音效组的item项
    public void setItemBackground(int item, int group) {
        // Out-of-range indices are clamped to the last colour. For example, with four preset
        // colours item 6 becomes 3, and that clamped value is also the holder index used below.
        Drawable badge_bg = context.getResources().getDrawable(DrawableRes.effect_badge_background);
        if(item >= EffectColorTheme.presetColors.length) {
            item = EffectColorTheme.presetColors.length - 1;
        }

        if(group >= EffectColorTheme.themeColors.length) {
            group = EffectColorTheme.themeColors.length - 1;
        }


        if(group == 0) {
            // Row 0 uses the preset palette indexed by item; every other group uses the theme
            // palette indexed by group.
            int color = Color.parseColor(EffectColorTheme.presetColors[item]);
            if(badge_bg != null) {
                SkinManager.getInstance();
                // The badge drawable is tinted with the skin manager's colour filter for the
                // chosen colour.
                badge_bg.setColorFilter(SkinManager.getColorFilter(color));
            }
            primaryItems.get(item).badgeView.setBackgroundDrawable(badge_bg);
        } else {
            // After clamping, only the group > 0 test can fail, which happens for a negative
            // group; in that case nothing is tinted.
            if(group < EffectColorTheme.themeColors.length && group > 0) {
                int color = Color.parseColor(EffectColorTheme.themeColors[group]);
                if(badge_bg != null) {
                    SkinManager.getInstance();
                    badge_bg.setColorFilter(SkinManager.getColorFilter(color));
                }
                secondaryItems.get(group).badgeView.setBackgroundDrawable(badge_bg);

            }
        }
    }

    public void bindChorusTip(boolean isCollaborator) {
        // Collaborators, a missing holder and a holder without a view all return before any
        // handler is attached.
        if (chorusTipItem == null || isCollaborator) {
            return;
        }

        if (chorusTipItem.rootView == null) {
            return;
        }

        // Tapping the chorus tip icon only shows a toast.
        chorusTipItem.effectIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtils.show(context, "此伴奏不支持帮帮唱音效");
            }
        });
    }

    public void reportToningSwitch() {
        // Converts the manager's current effect and equalizer values into one change index, and
        // reports it as a string parameter of the statistics event.
        int changeIndex = EffectIndexMapper.toChangeIndex(effectConfig.getEffectValue(), effectConfig.getEqualizerValue());
        KtvStatistics.onEvent(context, "ktv_toningpage_click_originalsound_switch", "" + changeIndex);
    }

    /* 获得当前选中的组号 */
    public int getSelectedGroup() {
        // Holds the group from the last selectItem call that passed the range and badge checks, or
        // 0 before any such call.
        return selectedGroup;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
