package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * The original-voice button of the record page. It cycles accompaniment (state 0), original
 * voice (1) and, for songs with two singers, the smart mode (2) where the original sings the
 * other singer's lines; the page acts on the change through {@link OriginalSwitchListener}.
 * Songs marked special, or without the original track, have only the accompaniment.
 */
public class OriginalSwitchButton implements View.OnClickListener {

    public static final int STATE_ACCOMPANY = 0;
    public static final int STATE_ORIGINAL = 1;
    public static final int STATE_SMART = 2;

    private final Context context;
    private final Object host;
    private final TextView button;
    private OriginalSwitchListener listener;
    private SongInfo songInfo;
    private int switchState = STATE_ACCOMPANY;
    private int singerCount = 1;
    private int songState;
    private boolean switchEnabled = true;
    private boolean specialSong;
    private boolean cleanSingMode;
    private boolean ktvModeOpen;

    public OriginalSwitchButton(Context context, Object host, View root) {
        this.context = context;
        this.host = host;
        button = new TextView(context);
        // a word a finger can reach (原唱/伴奏): at least 40dp wide
        button.setMinWidth((int) (40 * context.getResources().getDisplayMetrics().density));
        button.setGravity(android.view.Gravity.CENTER);
        button.setOnClickListener(this);
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refresh();
    }

    public void setListener(OriginalSwitchListener listener) {
        this.listener = listener;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public void setSpecialSong(boolean specialSong) {
        this.specialSong = specialSong;
    }

    /** State of the song on the server (0 normal); a song taken down has no original. */
    public void setSongState(int songState) {
        this.songState = songState;
    }

    public void setSingerCount(int singerCount) {
        this.singerCount = singerCount;
        refresh();
    }

    /** Clean-sing mode (no accompaniment either): the button only shows the mode. */
    public void showCleanSingMode() {
        cleanSingMode = true;
        refresh();
    }

    public void setKtvModeOpen(boolean open) {
        this.ktvModeOpen = open;
    }

    public boolean isKtvModeOpen() {
        return ktvModeOpen;
    }

    public boolean isOriginalAvailable() {
        return !specialSong && !cleanSingMode && songState == 0
                && (songInfo == null || !TextUtils.isEmpty(songInfo.getHashKey()));
    }

    public int getSwitchState() {
        return switchState;
    }

    /** The track as the K-machine remote sees it: 0 accompaniment, 1 original, 2 smart. */
    public int getState() {
        return switchState;
    }

    public void setState(int state) {
        setState(state, true);
    }

    /** The mode of the button: 1 while the original sings (ear-back is then reset). */
    public int getMode() {
        return switchState == STATE_ACCOMPANY ? 0 : 1;
    }

    /** Whether help-sing may switch the original on by itself. */
    public boolean canAutoSwitch() {
        return switchEnabled && isOriginalAvailable() && switchState == STATE_ACCOMPANY;
    }

    public void setSwitchEnabled(boolean enabled) {
        this.switchEnabled = enabled;
        refresh();
    }

    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    public void setVisibility(int visibility) {
        button.setVisibility(visibility);
    }

    /**
     * Turns the original voice on or off; reset says the change ends an automatic switch.
     */
    /** Sets the track a take starts on: the original when original is true, else the accompaniment. */
    public void prepare(boolean original, boolean reset) {
        updateOriginalState(original, reset);
    }

    public void updateOriginalState(boolean original, boolean reset) {
        setState(original ? STATE_ORIGINAL : STATE_ACCOMPANY, reset);
    }

    public void switchToAccompany(boolean reset) {
        setState(STATE_ACCOMPANY, reset);
    }

    /**
     * Back to the track of the take: the smart mode for a two-singer snippet, else the
     * accompaniment.
     */
    public void switchTrack(boolean snippet, boolean reset) {
        if (snippet && singerCount > 1) {
            setState(STATE_SMART, reset);
        } else {
            setState(STATE_ACCOMPANY, reset);
        }
    }

    private void setState(int state, boolean reset) {
        if (state != STATE_ACCOMPANY && !isOriginalAvailable()) {
            state = STATE_ACCOMPANY;
        }
        int old = switchState;
        switchState = state;
        refresh();
        if (listener == null) {
            return;
        }
        if (state == STATE_SMART) {
            listener.onSmartModeChanged(true);
        } else {
            if (old == STATE_SMART) {
                listener.onSmartModeChanged(false);
            }
            listener.onOriginalChanged(state == STATE_ORIGINAL, reset);
        }
    }

    public void refresh() {
        if (cleanSingMode) {
            button.setText("清唱");
        } else if (switchState == STATE_SMART) {
            button.setText("智能");
        } else {
            button.setText(switchState == STATE_ORIGINAL ? "原唱" : "伴奏");
        }
        button.setEnabled(switchEnabled && !cleanSingMode);
        button.setAlpha(isOriginalAvailable() ? 1f : 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (!switchEnabled || !isOriginalAvailable()) {
            return;
        }
        int next;
        if (switchState == STATE_ACCOMPANY) {
            next = STATE_ORIGINAL;
        } else if (switchState == STATE_ORIGINAL && singerCount > 1) {
            next = STATE_SMART;
        } else {
            next = STATE_ACCOMPANY;
        }
        setState(next, true);
    }

    public interface OriginalSwitchListener {
        void onOriginalChanged(boolean original, boolean reset);

        void onSmartModeChanged(boolean on);
    }
}
