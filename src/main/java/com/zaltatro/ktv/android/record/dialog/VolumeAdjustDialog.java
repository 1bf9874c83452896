/*
 * Lets the singer change the key and the voice volume while recording, reading and writing both
 * values through the PitchManager singleton. The pitch buttons step the key by one; they do
 * nothing when the dialog was built non-adjustable, which also hides their row, or when the
 * optional SongHelper guard reports locked. The seek bar stores the volume only when a drag ends.
 * onShow clears two flags, clicks and drags set them, and onDismiss sends a statistics event for
 * each flag that was set during that showing.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.helper.RecordTheme;
import com.zaltatro.ktv.android.record.util.PitchManager;
import com.zaltatro.ktv.android.song.helper.SongHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;

public class VolumeAdjustDialog extends BaseDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final WeakReference<Fragment> fragmentRef;
    private TextView offsetText;
    private ImageButton decreaseButton;
    private ImageButton increaseButton;
    private KGSeekBar volumeSeekBar;
    private int overlayColor;
    /**
     * Set by an unblocked pitch-button click and cleared on each show.
     */
    private boolean adjusted = false;
    /**
     * Set by a user drag of the volume bar and cleared on each show.
     */
    private boolean voiceChanged = false;
    private SongHelper playbackGuard;
    /**
     * When false, the pitch row is hidden and increaseOffset and decreaseOffset do nothing.
     */
    private boolean adjustable = false;

    public VolumeAdjustDialog(Context context, RecordFragment fragment, boolean adjustable) {
        super(context);
        this.fragmentRef = new WeakReference<>(fragment);
        this.adjustable = adjustable;
        this.initViews();
        this.initWindow();
    }

    public void setPlaybackGuard(SongHelper songHelper) {
        playbackGuard = songHelper;
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.ktv_dialog_volume_adjust, null);
    }

    public void initViews() {
        this.offsetText = (TextView) findViewById(ResourceIds.ViewIds.ktv_pitch_offset_text);
        this.decreaseButton = (ImageButton) findViewById(ResourceIds.ViewIds.ktv_pitch_decrease);
        this.increaseButton = (ImageButton) findViewById(ResourceIds.ViewIds.ktv_pitch_increase);

        // The offset text view must already be found, and the seek bar must exist before
        // bindListeners registers on it.
        this.updateOffsetText();
        this.initButtons();
        this.initSeekBar();
        this.bindListeners();

        if (!this.adjustable) {
            this.findViewById(ResourceIds.ViewIds.ktv_pitch_layout).setVisibility(View.GONE);
        }
    }

    private void initSeekBar() {
        this.volumeSeekBar = (KGSeekBar) this.findViewById(ResourceIds.ViewIds.ktv_voice_volume_seekbar);
        this.volumeSeekBar.setProgressDrawable(ScreenUtils.createProgressDrawable(this.getContext().getResources().getColor(2131755866),
                Color.parseColor("#4DFFFFFF"), ScreenUtils.dip2px(this.getContext(), 3.0F)));
        this.volumeSeekBar.setVisibility(View.VISIBLE);
        int volume = PitchManager.getInstance().getVoiceVolume();
        // The max is raised from the default 100 before setting progress, so a stored volume such
        // as 105 is not clamped down to 100.
        this.volumeSeekBar.setMax(110);
        this.volumeSeekBar.setProgress(volume);
    }

    private void initButtons() {
        RecordTheme.applyButtonStyle(this.decreaseButton);
        RecordTheme.applyButtonStyle(this.increaseButton);
        // Spoken accessibility labels for the lower-key and raise-key buttons.
        this.decreaseButton.setContentDescription("降低音调");
        this.increaseButton.setContentDescription("升高音调");
    }

    private void bindListeners() {
        this.findViewById(ResourceIds.ViewIds.ktv_volume_dialog_close).setOnClickListener(this);
        this.decreaseButton.setOnClickListener(this);
        this.increaseButton.setOnClickListener(this);
        this.volumeSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initWindow() {
        this.overlayColor = Color.parseColor("#80000000");
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setDimAmount(0.4F);
    }

    protected void onShow() {
        this.adjusted = false;
        this.voiceChanged = false;
    }

    public void syncSeekBar() {
        if (this.volumeSeekBar != null) {
            this.volumeSeekBar.setProgress(PitchManager.getInstance().getVoiceVolume());
        }
    }

    /**
     * Pitch 3 shows "+3", -2 shows "-2" (String.valueOf keeps the sign), and 0 shows "0".
     */
    public void updateOffsetText() {
        String offset = "0";
        int pitch = PitchManager.getInstance().getPitch();
        if (pitch > 0) {
            offset = "+" + pitch;
        } else if (pitch < 0) {
            offset = String.valueOf(pitch);
        }
        this.offsetText.setText(offset);
    }

    public void increaseOffset() {
        if (adjustable) {
            int n = PitchManager.getInstance().getPitch() + 1;
            // Steps by one from the current value, for example +2 to +3. The text is then read
            // back from PitchManager, so it shows whatever value was stored.
            PitchManager.getInstance().setPitch(n, 3);
            updateOffsetText();
        }
    }

    public void decreaseOffset() {
        if (adjustable) {
            int n = PitchManager.getInstance().getPitch() - 1;
            PitchManager.getInstance().setPitch(n, 3);
            updateOffsetText();
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.ViewIds.ktv_pitch_decrease) {
            if (this.isPlaybackLocked()) {
                return;
            }
            this.decreaseOffset();
        } else if (id == ResourceIds.ViewIds.ktv_pitch_increase) {
            if (this.isPlaybackLocked()) {
                return;
            }
            this.increaseOffset();
        } else if (id == ResourceIds.ViewIds.ktv_volume_dialog_close) {
            this.dismiss();
        }
        // A locked guard returns earlier, so only clicks that reached the pitch change mark the
        // dialog as adjusted.
        if (id == ResourceIds.ViewIds.ktv_pitch_decrease || id == ResourceIds.ViewIds.ktv_pitch_increase) {
            this.adjusted = true;
        }
    }

    private boolean isPlaybackLocked() {
        return this.playbackGuard != null && this.playbackGuard.isLocked();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as syncSeekBar and the initial setProgress, arrive with
        // fromUser false and are not counted.
        if (fromUser) {
            this.voiceChanged = true;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // The volume is written once per drag, at release, rather than on every progress step.
        PitchManager.getInstance().setVoiceVolume(seekBar.getProgress(), 3);
    }

    protected void onDismiss() {
        super.onDismiss();
        // Each event is sent at most once per showing, because both flags are cleared again in
        // onShow.
        if (this.adjusted) {
            KtvStatistics.onEvent(this.mContext, "ktv_click_recordfinish_adjust_key");
        }
        if (this.voiceChanged) {
            KtvStatistics.onEventWithValue(this.mContext, "ktv_click_recordfinish_adjust_voice", "2");
        }
    }
}
