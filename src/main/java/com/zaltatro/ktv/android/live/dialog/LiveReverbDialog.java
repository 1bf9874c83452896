/*
 * Lets the listener set live-room playback volume with a seek bar and saves it. A level of
 * progress / 10 - 5 is computed when dragging stops. It is applied to both play and accompaniment
 * volume in EventRecordServiceOne and stored under LIVE_PLAY_VOLUME. onShow maps the stored level
 * back onto the bar, and setSeekBarDrawable restyles the bar once, during construction.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;

//live room声音播放调节
public class LiveReverbDialog extends KtvBaseDialog {
    private TextView cancelTv;
    private SeekBar volumeBar;
    /**
     * ConfigManager key for the saved level; onShow reads it with a default of 1.
     */
    public static String LIVE_PLAY_VOLUME = "LivePlayVolume";

    public LiveReverbDialog(Context context) {
        super(context, false);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.gz, null);
    }

    private void initView() {
        volumeBar = (SeekBar) findViewById(R.id.ad6);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only runs on release, not while dragging. Integer division drops the last digit:
                // progress 57 gives 5 - 5 = 0, and 70 gives 7 - 5 = 2.
                int volumn = seekBar.getProgress() / 10 - 5;
                EventRecordServiceOne.getInstance().setPlayVolume(volumn);
                EventRecordServiceOne.getInstance().setAccompanyVolume(volumn);
                ConfigManager.putInt(LIVE_PLAY_VOLUME, volumn);
            }
        });
        cancelTv = (TextView) findViewById(R.id.r7);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setSeekBarDrawable();
    }

    /**
     * Builds a two-layer progress drawable: a translucent background and a ClipDrawable of the
     * tinted drawable that reveals it from the left as progress grows. The layer ids let the
     * SeekBar find its background and progress layers.
     */
    public void setSeekBarDrawable() {
        int idColor = Color.parseColor("#2299ED");
        SkinManager skinManager = SkinManager.getInstance();
        //设置数据seekbar已经划过的背景
        Drawable drawable = mContext.getResources().getDrawable(2130840641);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            drawable.setColorFilter(skinManager.getColorFilter(idColor));
        }
        //设置背景
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor("#44000000"));
        ClipDrawable clipDrawable = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable ld = new LayerDrawable(new Drawable[]{bgDrawable, clipDrawable});
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.progress);
        volumeBar.setProgressDrawable(ld);
        //设置滑块
        Drawable thumbDrawable = mContext.getResources().getDrawable(R.drawable.a3j).mutate();
        thumbDrawable.setColorFilter(skinManager.getColorFilter(idColor));
        volumeBar.setThumb(thumbDrawable);
    }

    @Override
    protected void onShow() {
        // Inverse of the release mapping: the default level 1 gives progress 60, and a stored 0
        // gives 50.
        volumeBar.setProgress((ConfigManager.getInt(LIVE_PLAY_VOLUME, 1) + 5) * 10);
        super.onShow();
    }
}
