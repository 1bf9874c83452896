/*
 * A small popup with one slider that sets the accompaniment playback volume; it reuses the
 * EarsBackPopup window setup but inflates its own layout by overriding createView. The slider is
 * loaded from AudioEffectManager's play volume percent when built and whenever refreshVolume is
 * called. It writes back only when the user lets go of the thumb. The constructor resizes the
 * window after the base class has set its default size.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.helper2.EarReturnController;
import com.zaltatro.ktv.android.record.helper2.ThemeHelper;

public class AccompanimentVolumePopup2 extends EarsBackPopup {

    private KGSeekBar volumeSeekBar;
    private View container;


    /**
     * The base constructor already calls the overridden createView, so contentView holds the
     * accompaniment layout by the time initViews runs here. The size is set afterwards so the
     * 122dip height replaces the 82dip height set by the base constructor.
     */
    public AccompanimentVolumePopup2(Context context, EarReturnController helper, int mode) {
        super(context, helper, mode);
        initViews();
        setWidth(DisplayUtils.dip2px(KGCommonApplication.getContext(), 210f));
        setHeight(DisplayUtils.dip2px(KGCommonApplication.getContext(), 122f));
    }

    @Override
    protected View createView(Context context) {
        // Runs from inside EarsBackPopup's constructor, before this class's field initializers
        // have run, so it must not read any instance field of this class.
        return LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.accompanimentVolumePopup, null);
    }

    private void initViews() {
        container = this.contentView.findViewById(ResourceIds.ViewIds.accompanimentVolumeContainer);
        volumeSeekBar = (KGSeekBar) this.contentView.findViewById(ResourceIds.ViewIds.accompanimentVolumeSeekBar);
        // seekBarListener is a field initializer, which runs after super() returns and before the
        // constructor body, so it is already non-null here.
        volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        GradientDrawable thumb = new GradientDrawable();
        thumb.setColor(Color.WHITE);
        thumb.setSize(DimenUtils.dipToPx(KGCommonApplication.getContext(), 17), DimenUtils.dipToPx(KGCommonApplication.getContext(), 17));
        thumb.setCornerRadius(DimenUtils.dipToPx(KGCommonApplication.getContext(), 8.5f));
        volumeSeekBar.setThumb(thumb);
        Drawable[] drawables = DisplayUtils.createSeekBarDrawables(ThemeHelper.getAccentColor(),
                Color.parseColor("#1B1A1E"), Color.WHITE, DisplayUtils.dip2px(KGCommonApplication.getContext(), 5), DisplayUtils.dip2px(KGCommonApplication.getContext(), 2.5f));
        // Only the first drawable from the pair is used, as the progress layer.
        volumeSeekBar.setProgressDrawable(drawables[0]);
        volumeSeekBar.setThumbOffset(0);
        volumeSeekBar.setContentDescription("伴奏音量");
        // The range is 0 to 110, not the usual 100, and the progress value goes to
        // AudioEffectManager unchanged, so a full slider sends 110.
        volumeSeekBar.setMax(110);

        // Must run after setMax(110), because setProgress clamps to the current max; with the
        // default max of 100, a stored 110 would show as 100.
        refreshVolume();
    }

    /**
     * Public so callers can resync the slider after the volume was changed somewhere else; it only
     * reads the volume and never writes it.
     */
    public void refreshVolume() {
        int accV = AudioEffectManager.getInstance().getPlayVolumePercent();
        volumeSeekBar.setProgress(accV);
    }




    /**
     * Only the release callback acts, so intermediate drag positions are never applied. Unlike the
     * base class, there is no fromUser check, so any release sends the current progress.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int accV = seekBar.getProgress();
            AudioEffectManager.getInstance().setPlayVolumeLevel(accV, 3);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    };


}
