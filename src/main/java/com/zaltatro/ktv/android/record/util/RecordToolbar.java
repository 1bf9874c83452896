/*
 * Builds and drives the record screen's grid of effect buttons. The constructor picks which grid
 * button ids exist for the record mode and inflates them into rows of four. It then wraps those
 * and several fixed layout buttons as ButtonItem objects in two indexed lists, infoPanel and
 * bottomBar. Selection goes through selectButton: it clears every button with resetButtons,
 * highlights one entry, stores the pair of indices in the shared PitchManager and tints the
 * entry's background from ColorPalette. A bottom index of 0 addresses infoPanel by the info index;
 * any other value addresses bottomBar. A one-time guide overlay is inflated from a ViewStub and
 * sized to an anchor view, and a preference records when the user dismisses it.
 */
package com.zaltatro.ktv.android.record.util;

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
import com.zaltatro.common.skinpro.engine.SkinManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.entity.ButtonItem;
import com.zaltatro.ktv.android.record.entity.RecordMode;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Build it only while the fragment has an activity: initButtons calls getActivity().getResources()
 * for every grid button's title.
 */
public class RecordToolbar extends KtvBaseDelegate {
    private static float scaleNormal = 1.0F;
    private static float scaleLarge = 1.1F;
    private static float alphaOpaque = 1.0F;
    private static float alphaTransparent = 0.0F;

    /** 录制按钮逻辑管理 */
    private ArrayList<ButtonItem> infoPanel;
    /**
     * Indexed by the bottom index of selectButton: 0 famous, 1 avatar, 2 invite, 3 badge, 4 and 5
     * the placeholder, 6 tone, 7 echo, 8 reverb, 9 rank. Index 0 is never highlighted through this
     * list, because a bottom index of 0 means the info panel is addressed.
     */
    private ArrayList<ButtonItem> bottomBar;

    /**
     * The last bottom index passed selectButton's range checks; it is stored even when
     * selectButton later returns false for a missing root view.
     */
    private int bottomSelected = 0;
    private int infoSelected = 0;
    private ButtonItem loading;
    private ButtonItem reverbButton;
    private ButtonItem comeFrom;
    private ButtonItem eventHandler;
    private ButtonItem accompanyPanel;
    private ButtonItem leftTone;
    private ButtonItem leftEcho;
    private ButtonItem leftReverb;
    private ButtonItem goodRankViews;
    private ButtonItem goodAvatarViews;
    private ButtonItem goodBadgeViews;
    private ButtonItem inviteId;
    private ButtonItem famousButton;
    private ButtonItem emptySlot;
    private ViewStub overlayStub;
    private View anchorView;
    private PitchManager pitchManager;

    /**
     * Grid button ids for the current record mode, in display order; initButtonRows turns each one
     * into a cell.
     */
    private int[] buttonIds;


    public RecordToolbar(KtvBaseFragment fragment, View mainView, int recordMode) {
        super(fragment);
        infoPanel = new ArrayList<>();
        bottomBar = new ArrayList<>();
        pitchManager = PitchManager.getInstance();

        // Match and auditions get 5 cells, chorus gets 7 and all other modes get 9; ids left out
        // here get no cell in the grid.
        if (recordMode == RecordMode.MATCH.getValue() || recordMode == RecordMode.AUDITIONS.getValue()) {
            buttonIds = new int[]{ResourceIds.id.famous_button, ResourceIds.id.come_from_button,
                    ResourceIds.id.left_echo_button, ResourceIds.id.left_reverb_button,
                    ResourceIds.id.good_avatar_button};
        } else if (recordMode == RecordMode.CHORUS.getValue()) {
            buttonIds = new int[]{ResourceIds.id.famous_button, ResourceIds.id.come_from_button,
                    ResourceIds.id.left_echo_button, ResourceIds.id.left_reverb_button,
                    ResourceIds.id.good_avatar_button, ResourceIds.id.good_badge_button,
                    ResourceIds.id.invite_button};
        } else {
            buttonIds = new int[]{ResourceIds.id.famous_button, ResourceIds.id.come_from_button,
                    ResourceIds.id.left_tone_button, ResourceIds.id.left_echo_button,
                    ResourceIds.id.left_reverb_button, ResourceIds.id.good_rank_button,
                    ResourceIds.id.good_avatar_button, ResourceIds.id.good_badge_button,
                    ResourceIds.id.invite_button};
        }
        // The anchor's window position later sets the guide's top spacing, and the stub is
        // inflated only once, when the guide is shown.
        anchorView = mainView.findViewById(ResourceIds.id.record_guide_anchor);
        overlayStub = (ViewStub) mainView.findViewById(ResourceIds.id.record_guide_stub);
        // Must run after buttonIds is assigned, because the grid rows are built from it.
        initButtons(mainView);
    }

    /**
     * Kept in a field so the pre-draw callback can remove itself after its first run; it is null
     * once the guide has been scheduled.
     */
    private ViewTreeObserverRegister preDrawRegister;

    public void showGuide() {
        // Defaults to false, so the guide is offered until its click handler stores true.
        boolean hasShownGuideView = KtvPreferences.getBoolean(KtvIntent.RECORD_GUIDE_SHOWN, false);

        if (!hasShownGuideView) {

            // On KitKat and later the guide waits for the first pre-draw of the loading button,
            // when layout has run and the anchor has a real window position.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                preDrawRegister = new ViewTreeObserverRegister();
                preDrawRegister.register(loading.pressLayout, new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        showGuideView();
                        if (preDrawRegister != null) {
                            preDrawRegister.unregister();
                            preDrawRegister = null;
                        }
                        // Returning true lets the current frame draw as usual.
                        return true;
                    }
                });
            } else if (emptyView.get() != null && emptyView.get().isAlive() && emptyView.get().getUiHandler() != null) {
                emptyView.get().getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuideView();
                    }
                }, 600l);
            }
        }
    }

    /**
     * 显示指引view
     */
    private void showGuideView() {
        // Without a stub there is nothing to inflate.
        if(overlayStub == null)
        	return;
        ViewParent parent = overlayStub.getParent();
        // A ViewStub leaves its parent once inflated, so a second call returns here instead of
        // inflating again.
        if (parent == null || !(parent instanceof ViewGroup)) {
			return;
		}
        
		View guideView = overlayStub.inflate();
        guideView.setVisibility(View.VISIBLE);
        View toplayout = guideView.findViewById(ResourceIds.id.record_guide_top_space);
        if (toplayout.getLayoutParams() != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toplayout.getLayoutParams();
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            // location[1] is the anchor's y in the window, e.g. 420 px, so the spacer becomes 420
            // px tall and the guide content starts level with the anchor's top edge.
            layoutParams.height = location[1];
            toplayout.requestLayout();
        }
        // A tap hides the guide and saves the shown flag; the view stays in the hierarchy as GONE.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                KtvPreferences.putBoolean(KtvIntent.RECORD_GUIDE_SHOWN, true);
            }
        });
    }

    /**
     * 为tab设置点击监听
     */
    public void setTabClickListener(RecordPlayFragment.TabClickListener listener) {
        // A null listener changes nothing; clearTabClickListener is the way to detach.
        if (listener != null) {
            // Maps list index to view id for infoPanel; entries without a root view are skipped,
            // so the keys can have gaps.
            HashMap<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
            for (int i = 0; i < infoPanel.size(); i++) {
                if (infoPanel.get(i).rootView != null) {
                    colorMap.put(i, infoPanel.get(i).rootView.getId());
                    infoPanel.get(i).rootView.setOnClickListener(listener);
                }
            }
            listener.setColorIndexMap(colorMap);

            // Same mapping for bottomBar; the placeholder sits at both 4 and 5, so it is visited
            // twice.
            HashMap<Integer, Integer> colorIdMap = new HashMap<Integer, Integer>();
            for (int j = 0; j < bottomBar.size(); j++) {
                if (bottomBar.get(j).rootView != null) {
                    colorIdMap.put(j, bottomBar.get(j).rootView.getId());
                    bottomBar.get(j).rootView.setOnClickListener(listener);

                }
            }
            listener.setColorIdMap(colorIdMap);
        }
    }

    public void clearTabClickListener() {
        // Null checks let this run even if the lists were never filled.
        if (infoPanel != null) {
            for (int i = 0; i < infoPanel.size(); i++) {
                if (infoPanel.get(i).rootView != null) {
                    infoPanel.get(i).rootView.setOnClickListener(null);
                }
            }
        }

        if (bottomBar != null) {
            for (int j = 0; j < bottomBar.size(); j++) {
                if (bottomBar.get(j).rootView != null) {
                    bottomBar.get(j).rootView.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * 创建按钮栏
     */
    private void initButtonRows(View view) {
        // The container is looked up before the guard, but it is only used once the guard passes.
        LinearLayout rootLayout = (LinearLayout) view.findViewById(ResourceIds.id.record_button_container);
        if (buttonIds == null || buttonIds.length == 0 || hostActivity == null) {
            return;
        }
        LinearLayout buttonRowLayout = null;
        for (int i = 0; i < buttonIds.length; i++) {
            // A new row starts at every fourth id; e.g. the 7 chorus ids give row 0 (cells 0 to 3)
            // and row 1 (cells 4 to 6), and each cell has weight 1 of 4, so the second row leaves
            // a quarter of its width empty.
            if (i % 4 == 0) {
                buttonRowLayout = new LinearLayout(view.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first row sits 7 dp below the container's top and later rows 18 dp below the
                // row above.
                params.topMargin = (i / 4 == 0) ? ScreenUtils.dip2px(KGCommonApplication.getContext(), 7.0F) : ScreenUtils
                        .dip2px(KGCommonApplication.getContext(), 18.0F);

                buttonRowLayout.setLayoutParams(params);
                buttonRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                buttonRowLayout.setWeightSum(4);
                buttonRowLayout.setPadding(ScreenUtils.dip2px(KGCommonApplication.getContext(), 10.0F), 0,
                        ScreenUtils.dip2px(KGCommonApplication.getContext(), 10.0F), 0);
                // The row's tag is its row number, counting from 0.
                buttonRowLayout.setTag(i / 4);
                rootLayout.addView(buttonRowLayout);
            }
            // Always true here, since index 0 creates a row first.
            if (buttonRowLayout != null) {
                LinearLayout mainCoordinator = (LinearLayout) LayoutInflater.from(hostActivity).inflate(
                        ResourceIds.layout.record_button_item, null);
                mainCoordinator.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.gravity = Gravity.CENTER;
                // The cell takes the button id so the ButtonItem constructors in initButtons can
                // find it by id.
                mainCoordinator.setId(buttonIds[i]);
                buttonRowLayout.addView(mainCoordinator, params);
            }
        }
    }

    private void initButtons(View mainView) {
        View view = mainView;
        // The rows must exist first, because the four-argument ButtonItems look up the cell ids
        // created there.
        initButtonRows(mainView);
        // A placeholder built with the no-argument constructor; it fills two bottomBar slots.
        emptySlot = new ButtonItem();
        loading = new ButtonItem(mainView, ResourceIds.id.loading_button, ResourceIds.id.loading_press,
                ResourceIds.id.loading_bg, ResourceIds.id.loading_title,
                ResourceIds.id.loading_icon, ResourceIds.id.loading_highlight);
        reverbButton = new ButtonItem(mainView, ResourceIds.id.reverb_button, ResourceIds.id.reverb_press,
                ResourceIds.id.reverb_bg, ResourceIds.id.reverb_title,
                ResourceIds.id.reverb_icon, ResourceIds.id.reverb_highlight);
        // Grid buttons get an icon drawable and a title string; the six-argument form instead
        // binds views already in the layout.
        comeFrom = new ButtonItem(view, ResourceIds.id.come_from_button, ResourceIds.drawable.come_from_icon, getActivity().getResources()
                .getString(ResourceIds.string.come_from_title));
        eventHandler = new ButtonItem(mainView, ResourceIds.id.event_handler_button, ResourceIds.id.event_handler_press,
                ResourceIds.id.event_handler_bg, ResourceIds.id.event_handler_title,
                ResourceIds.id.event_handler_icon, ResourceIds.id.event_handler_highlight);
        accompanyPanel = new ButtonItem(mainView, ResourceIds.id.accompany_panel_button, ResourceIds.id.accompany_panel_press,
                ResourceIds.id.accompany_panel_bg, ResourceIds.id.accompany_panel_title,
                ResourceIds.id.accompany_panel_icon, ResourceIds.id.accompany_panel_highlight);

        leftTone = new ButtonItem(view, ResourceIds.id.left_tone_button, ResourceIds.drawable.left_tone_icon, getActivity().getResources().getString(ResourceIds.string.left_tone_title));
        leftEcho = new ButtonItem(view, ResourceIds.id.left_echo_button, ResourceIds.drawable.left_echo_icon, getActivity().getResources().getString(ResourceIds.string.left_echo_title));
        leftReverb = new ButtonItem(view, ResourceIds.id.left_reverb_button, ResourceIds.drawable.left_reverb_icon, getActivity().getResources().getString(ResourceIds.string.left_reverb_title));
        goodRankViews = new ButtonItem(view, ResourceIds.id.good_rank_button, ResourceIds.drawable.good_rank_icon, getActivity().getResources().getString(ResourceIds.string.good_rank_title));
        goodAvatarViews = new ButtonItem(view, ResourceIds.id.good_avatar_button, ResourceIds.drawable.good_avatar_icon, getActivity().getResources().getString(ResourceIds.string.good_avatar_title));
        goodBadgeViews = new ButtonItem(view, ResourceIds.id.good_badge_button, ResourceIds.drawable.good_badge_icon, getActivity().getResources().getString(ResourceIds.string.good_badge_title));
        inviteId = new ButtonItem(view, ResourceIds.id.invite_button, ResourceIds.drawable.invite_icon, getActivity().getResources().getString(ResourceIds.string.invite_title));
        famousButton = new ButtonItem(view, ResourceIds.id.famous_button, ResourceIds.drawable.famous_icon, getActivity().getResources().getString(ResourceIds.string.famous_title));

        // This order defines the info index: 0 famous, 1 loading, 2 reverb, 3 come-from, 4 event
        // handler, 5 accompany panel.
        infoPanel.add(famousButton);
        infoPanel.add(loading);
        infoPanel.add(reverbButton);
        infoPanel.add(comeFrom);
        infoPanel.add(eventHandler);
        infoPanel.add(accompanyPanel);

        bottomBar.add(famousButton);
        bottomBar.add(goodAvatarViews);
        bottomBar.add(inviteId);
        bottomBar.add(goodBadgeViews);
        // The same placeholder instance is added twice, so indices 4 and 5 share one object.
        bottomBar.add(emptySlot);
        bottomBar.add(emptySlot);

        bottomBar.add(leftTone);
        bottomBar.add(leftEcho);
        bottomBar.add(leftReverb);
        bottomBar.add(goodRankViews);
    }

    /**
     * 处理选择代码
     */
    public boolean selectButton(int infoIndex, int bottomIndex, ChorusOpusInfo choruOpusInfo) {
        // The info index is range-checked even for bottom selections; with bottom index 0, picking
        // the entry already shown as selected returns false and changes nothing.
        if (infoIndex >= infoPanel.size() || (bottomIndex == 0 && infoPanel.get(infoIndex).selectedBackground.getVisibility() == View.VISIBLE)) {
            return false;
        }
        // With a nonzero bottom index, reselecting the entry already selected returns false in the
        // same way.
        if (bottomIndex >= bottomBar.size() || (bottomIndex != 0 && bottomBar.get(bottomIndex).selectedBackground.getVisibility() == View.VISIBLE)) {
            return false;
        }
        // The indices are stored and every button is cleared before the root-view check, so a
        // false return there still leaves nothing highlighted.
        bottomSelected = bottomIndex;
        infoSelected = infoIndex;
        resetButtons();
        // Example: (2, 0, null) highlights the reverb button and tints it from mainColors[2],
        // while (0, 7, info) highlights echo and uses altColors[7].
        if (bottomIndex == 0) {
            if (infoPanel.get(infoIndex).rootView == null) {
                return false;
            }
            infoPanel.get(infoIndex).pressLayout.setPressing(true);
            infoPanel.get(infoIndex).pressIndicator.setVisibility(View.VISIBLE);
            infoPanel.get(infoIndex).pressIndicator.setPressing(true);
            infoPanel.get(infoIndex).titleView.setTextColor(Color.WHITE);
            if (infoPanel.get(infoIndex).iconView != null) {
                infoPanel.get(infoIndex).iconView.setImageResource(ResourceIds.drawable.icon_selected);
            }
            // The shared PitchManager keeps the current pair, which reportOriginalSoundSwitch
            // reads later.
            pitchManager.setSelection(infoIndex, bottomIndex);
            // The selection state 1 is recorded only when chorus info is passed.
            if (choruOpusInfo != null) {
                pitchManager.setSelectionState(infoIndex, bottomIndex, 1);
            }
            // Tint is applied before the selected background is made visible, so it appears
            // already colored.
            applyButtonTint(infoIndex, bottomIndex);
            infoPanel.get(infoIndex).selectedBackground.setVisibility(View.VISIBLE);
        } else {
            if (bottomBar.get(bottomIndex).rootView == null) {
                return false;
            }
            bottomBar.get(bottomIndex).pressLayout.setPressing(true);
            bottomBar.get(bottomIndex).pressIndicator.setVisibility(View.VISIBLE);
            bottomBar.get(bottomIndex).pressIndicator.setPressing(true);
            bottomBar.get(bottomIndex).titleView.setTextColor(Color.WHITE);
            if (bottomBar.get(bottomIndex).iconView != null) {
                bottomBar.get(bottomIndex).iconView.setImageResource(ResourceIds.drawable.icon_selected);
            }
            pitchManager.setSelection(infoIndex, bottomIndex);
            if (choruOpusInfo != null) {
                pitchManager.setSelectionState(infoIndex, bottomIndex, 1);
            }
            applyButtonTint(infoIndex, bottomIndex);
            bottomBar.get(bottomIndex).selectedBackground.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * 重置选择按钮
     */
    private void resetButtons() {
        for (int i = 0; i < infoPanel.size(); i++) {
            if (infoPanel.get(i).rootView != null) {
                // Either branch leaves the selected background INVISIBLE.
                if (infoPanel.get(i).selectedBackground.getVisibility() == View.VISIBLE) {
                    infoPanel.get(i).selectedBackground.setVisibility(View.INVISIBLE);
                } else {
                    infoPanel.get(i).selectedBackground.setVisibility(View.INVISIBLE);
                }
                infoPanel.get(i).pressLayout.setPressing(false);
                // For the come-from button, the press indicator is hidden and its normal
                // background restored instead of clearing its pressed state.
                if (infoPanel.get(i).rootView.getId() == ResourceIds.id.come_from_button) {
                    infoPanel.get(i).pressIndicator.setVisibility(View.INVISIBLE);
                    infoPanel.get(i).pressIndicator.setBackgroundResource(ResourceIds.drawable.come_from_normal_bg);
                } else {
                    infoPanel.get(i).pressIndicator.setPressing(false);
                }
                infoPanel.get(i).titleView.setTextColor(hostActivity.getResources().getColor(ResourceIds.color.button_text_normal));
                if (infoPanel.get(i).iconView != null) {
                    infoPanel.get(i).iconView.setImageResource(ResourceIds.drawable.icon_normal);
                }
            }
        }

        // The bottom entries are all reset the same way, with the press indicator hidden as well
        // as unpressed.
        for (int i = 0; i < bottomBar.size(); i++) {
            if (bottomBar.get(i).rootView != null) {
                if (bottomBar.get(i).selectedBackground.getVisibility() == View.VISIBLE) {
                    bottomBar.get(i).selectedBackground.setVisibility(View.INVISIBLE);
                } else {
                    bottomBar.get(i).selectedBackground.setVisibility(View.INVISIBLE);
                }
                bottomBar.get(i).pressLayout.setPressing(false);
                bottomBar.get(i).pressIndicator.setVisibility(View.INVISIBLE);
                bottomBar.get(i).pressIndicator.setPressing(false);
                bottomBar.get(i).titleView.setTextColor(hostActivity.getResources().getColor(ResourceIds.color.button_text_normal));
                if (bottomBar.get(i).iconView != null) {
                    bottomBar.get(i).iconView.setImageResource(ResourceIds.drawable.icon_normal);
                }
            }
        }
    }

    /**
     * 设置按钮背景颜色
     */
    public void applyButtonTint(int infoIndex, int bottomIndex) {
        // A drawable is fetched on each call and its color filter set before it becomes the
        // background.
        Drawable buttonBackground = hostActivity.getResources().getDrawable(ResourceIds.drawable.button_selected_bg);
        // Clamping changes the list index too; e.g. with 4 main colors an info index of 5 becomes
        // 3, so infoPanel entry 3 is tinted.
        if (infoIndex >= ColorPalette.mainColors.length) {
            infoIndex = ColorPalette.mainColors.length - 1;
        }
        if (bottomIndex >= ColorPalette.altColors.length) {
            bottomIndex = ColorPalette.altColors.length - 1;
        }
        if (bottomIndex == 0) {
            // 修改背景颜色
            int color = Color.parseColor(ColorPalette.mainColors[infoIndex]);
            if (buttonBackground != null) {
                buttonBackground.setColorFilter(SkinManager.getInstance().getColorFilter(color));
            }
            infoPanel.get(infoIndex).selectedBackground.setBackgroundDrawable(buttonBackground);
        } else {
            // After clamping, this only catches a negative index; e.g. an empty altColors makes
            // the bottom index -1 and the method returns.
            if (bottomIndex >= ColorPalette.altColors.length || bottomIndex <= 0) {
                return;
            }
            // Color.parseColor throws IllegalArgumentException for a malformed color string.
            int color = Color.parseColor(ColorPalette.altColors[bottomIndex]);
            if (buttonBackground != null) {
                buttonBackground.setColorFilter(SkinManager.getInstance().getColorFilter(color));
            }
            bottomBar.get(bottomIndex).selectedBackground.setBackgroundDrawable(buttonBackground);
        }
    }

    /**
     * 不支持时点击该按钮给出提示
     */
    public void bindChorusTip(boolean isHomeStuff) {
        // Nothing is bound for home content or when the rank button has no root view.
        if (goodRankViews == null || isHomeStuff || goodRankViews.rootView == null) {
            return;
        }
        // Replaces any click listener on the rank button's press layout, so taps only show the
        // toast.
        goodRankViews.pressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(hostActivity, "此伴奏不支持帮帮唱音效");
            }
        });
    }

    /**
     * 原唱、伴唱开启统计
     */
    public void reportOriginalSoundSwitch() {
        // SoundSwitchUtil turns the pair last stored in PitchManager into one value, which is sent
        // as the event's string label.
        int infoIndex = SoundSwitchUtil.getSwitchValue(pitchManager.getInfoIndex(), pitchManager.getBottomIndex());
        KtvStatistics.onEvent(hostActivity, "ktv_toningpage_click_originalsound_switch", "" + infoIndex);
    }

    /**
     * Returns the last bottom index accepted by selectButton; 0 means the selection is in the info
     * panel.
     */
    public int getBottomSelected() {
        return bottomSelected;
    }

    /**
     * Adds no cleanup of its own; a pending pre-draw registration or posted guide is not cancelled
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
