/*
 * Controls the lyric-area vocal mode label and the translation toggle during practice. Clicking
 * the label cycles original (0) → smart (2) → accompaniment (1) → original. Each step repaints the
 * label, sets AudioScoreService flags and posts RecordEvent2 code 304 on EventBus. The translation
 * icon toggles its selected look, stores "recordOrinLanguage" in ConfigPrefs and posts code 305
 * with the new boolean. bindViews must run before any method that touches the views. Modes 1 and 2
 * read the hash keys from songInfo.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.model.lang.LyricLanguage;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.android.record.event.RecordEvent2;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.service.AudioScoreService;

import de.greenrobot.event.EventBus;

public class VocalModeHelper implements View.OnClickListener, SkinUpdatable {
    private Context context;
    private Drawable originalIcon;
    private Drawable smartIcon;
    private TextView originalText;
    private ImageView translateIcon;
    private View container;
    /**
     * Used for the mode 0 and mode 2 tints; updateSkin changes only this value, so the new colour
     * appears on the next applyVocalMode call.
     */
    private int themeColor;// refreshed in updateSkin
    /**
     * Built once from the accent colour in the constructor, and updateSkin does not rebuild it.
     */
    private ColorFilter selectedFilter;

    /**
     * setNoOriginalState also sets -1, which makes label clicks show a toast instead of switching.
     */
    private int mode; // 0原唱 1伴唱 2智能
    private SongInfo songInfo;

    public VocalModeHelper(Context context) {
        this.context = context;
        themeColor = SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY);
        originalIcon = context.getResources().getDrawable(ResourceIds.DrawableRes.originalIcon).mutate();
        smartIcon=context.getResources().getDrawable(ResourceIds.DrawableRes.smartIcon).mutate();
        selectedFilter = new PorterDuffColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo=songInfo;
    }

    public void bindViews(View view) {
        translateIcon=view.findViewById(ResourceIds.ViewIds.lyricTranslateIcon);
        originalText=view.findViewById(ResourceIds.ViewIds.originalModeText);
        container=view.findViewById(ResourceIds.ViewIds.lyricOptionContainer);
        originalText.setOnClickListener(this);
        translateIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.originalModeText) {
            // Mode -1 comes only from setNoOriginalState.
            if (mode == -1){
                ToastUtils.showWithYOffset(KGCommonApplication.getContext(), "暂不支持原伴唱切换", DisplayUtils.dp2px(KGCommonApplication.getContext(), 100f));
                return;
            }
            // 原唱
            if (mode==2){
                // 智能
                applyVocalMode(1);
            }else if (mode==1){
                // 伴唱
                if (songInfo!=null&&!songInfo.hasBestHashPrivilege()){
                    ToastUtils.showWithYOffset(KGCommonApplication.getContext(),songInfo.getBestHashPrivilegeToast(), DisplayUtils.dp2px(KGCommonApplication.getContext(), 100f));
                    return;
                }
                applyVocalMode(0);
            }else if (mode==0){
                // 原唱
                applyVocalMode(2);
            }
        }else if (v.getId() == ResourceIds.ViewIds.lyricTranslateIcon) {
            // The view's selected flag is the only toggle state, so updateTranslateButton can set
            // the starting value before the first click.
            if (!translateIcon.isSelected()) {
                translateIcon.setAlpha(1f);
                translateIcon.setSelected(true);
                translateIcon.setColorFilter(selectedFilter);
                ConfigPrefs.putBoolean("recordOrinLanguage",true);
                KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_lyric_trans_on", "2");
                EventBus.getDefault().post(new RecordEvent2(305,new Object[]{true}));
            } else {
                translateIcon.setAlpha(0.6f);
                translateIcon.setSelected(false);
                translateIcon.setColorFilter(null);
                ConfigPrefs.putBoolean("recordOrinLanguage",false);
                KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_lyric_trans_off", "2");
                EventBus.getDefault().post(new RecordEvent2(305,new Object[]{false}));
            }
        }
    }

    public void updateTranslateButton(boolean canRead,boolean isTranslate){
        // The layout params are read but not changed; requestLayout re-measures the container
        // after the icon's visibility changes.
        FrameLayout.LayoutParams verticalPartLp = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (canRead){
            translateIcon.setVisibility(View.VISIBLE);
            if (isTranslate){
                translateIcon.setAlpha(1f);
                translateIcon.setSelected(true);
                translateIcon.setColorFilter(selectedFilter);
            }else {
                translateIcon.setAlpha(0.6f);
                translateIcon.setSelected(false);
                translateIcon.setColorFilter(null);
            }
        }else {
            translateIcon.setVisibility(View.GONE);
        }
        container.requestLayout();
    }

    public void applyLanguage(KtvBaseLyricView lyricView, boolean noOriginalSong, boolean enableOriginalAndAccompany, LyricLanguage language){
        // A translation request is applied only when both flags are true and is otherwise ignored,
        // while any other language forces ORIGIN. The start offset is reset to one cell height in
        // every case.
        if (language == LyricLanguage.TRANSLATION) {
            if (noOriginalSong && enableOriginalAndAccompany) {
                lyricView.setLanguage(LyricLanguage.TRANSLATION);
            }
        } else {
            lyricView.setLanguage(LyricLanguage.ORIGIN);
        }
        lyricView.setCustomStartOffset(lyricView.getNormalCellHeight());
    }

    public void hideTranslateButton(){
        translateIcon.setVisibility(View.GONE);
    }

    public void setOriginalModeWithFlag(int vocalMode, boolean noOriginalSong){
        applyVocalMode(vocalMode);
    }

    /**
     * Uses the same dimmed look as accompaniment (icon alpha 153 of 255, text alpha 102) but
     * changes no audio flags and posts no event.
     */
    public void setNoOriginalState(){
        mode=-1;
        originalIcon.setColorFilter(null);
        originalIcon.setAlpha(153);
        originalText.setText("原唱");
        originalText.setTextColor(ColorUtils.withAlpha(Color.WHITE,102));
        originalText.setCompoundDrawablesWithIntrinsicBounds(null,originalIcon,null,null);
    }

    public void applyVocalMode(int vocalMode){
        // mode is stored before the switch, so an unknown value is kept but nothing is painted.
        mode=vocalMode;
        switch (vocalMode){
            case 0:
                KtvStatistics.onEventNoValue(context,"ktv_practise_voiceon");
                originalIcon.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                originalIcon.setAlpha(255);
                originalText.setText("原唱");
                originalText.setTextColor(themeColor);
                originalText.setCompoundDrawablesWithIntrinsicBounds(null,originalIcon,null,null);
                // Original mode turns original voice on and smart off; the 304 payload here is 1,
                // while accompaniment posts 0.
                AudioScoreService.getInstance().setOriginalVoiceEnabled(true);
                AudioScoreService.getInstance().setSmartModeEnabled(false);
                EventBus.getDefault().post(new RecordEvent2(304,new Object[]{1}));
                break;
            case 1:
                KtvStatistics.onEvent(context,"ktv_click_original_switch","1#" + songInfo.getHashKey() + "#" + songInfo.getBestHash());
                originalIcon.setColorFilter(null);
                originalIcon.setAlpha(153);
                originalText.setText("原唱");
                originalText.setTextColor(ColorUtils.withAlpha(Color.WHITE,102));
                originalText.setCompoundDrawablesWithIntrinsicBounds(null,originalIcon,null,null);
                AudioScoreService.getInstance().setOriginalVoiceEnabled(false);
                AudioScoreService.getInstance().setSmartModeEnabled(false);
                EventBus.getDefault().post(new RecordEvent2(304,new Object[]{0}));
                break;
            case 2:
                KtvStatistics.onEvent(context, "ktv_click_original_switch", "3#" + songInfo.getHashKey() + "#" + songInfo.getBestHash());
                smartIcon.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                smartIcon.setAlpha(255);
                originalText.setText("智能");
                originalText.setTextColor(themeColor);
                originalText.setCompoundDrawablesWithIntrinsicBounds(null,smartIcon,null,null);
                // Smart mode enables only the smart flag and leaves the original-voice flag as the
                // previous mode set it.
                AudioScoreService.getInstance().setSmartModeEnabled(true);
                EventBus.getDefault().post(new RecordEvent2(304, new Object[]{2}));
                break;
        }
    }

    @Override
    public void updateSkin() {
        // Only the stored colour is refreshed; views already tinted keep their old colour until
        // applyVocalMode repaints them.
        themeColor = SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY);
    }
}
