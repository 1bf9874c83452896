/*
 * Connects the practice screen's toolbar buttons to the practice fragment and the event bus, and
 * offers methods that show, hide or disable the toolbar views as a group. bindViews must run
 * first, because every other method reads the view fields it fills. bindViews registers this
 * object as the click listener on four buttons. originalButton gets no listener here and is bound
 * only so its clickability can be toggled with the rest.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSupport;
import com.zaltatro.common.widget.KGTransTextView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.activity.RecordPracticeFragment;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

public class RecordPracticeToolbar implements View.OnClickListener, SkinSupport {

    private Context context;
    private RecordPracticeFragment fragment;

    private int skinColor;
    private View leftPanel;
    private View rightPanel;
    private View bottomBar;
    private TextView practiseButton;
    private KGTransTextView lyricButton;
    private KGTransTextView tuneButton;
    private KGTransTextView effectButton;
    private TextView originalButton;

    public RecordPracticeToolbar(Context context, RecordPracticeFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        skinColor = SkinManager.getInstance().getColor(SkinColorKeys.THEME_COLOR);
    }

    /**
     * Looks up views by id from rootView; the casts require practise_button and voice_mode_text to
     * be TextViews and the lyric, tune and effect buttons to be KGTransTextViews.
     */
    public void bindViews(View rootView) {
        practiseButton = (TextView) rootView.findViewById(R.id.practise_button);
        originalButton = (TextView) rootView.findViewById(R.id.voice_mode_text);
        lyricButton = (KGTransTextView) rootView.findViewById(R.id.lyric_button);
        tuneButton = (KGTransTextView) rootView.findViewById(R.id.tune_button);
        effectButton = (KGTransTextView) rootView.findViewById(R.id.effect_button);
        leftPanel = rootView.findViewById(R.id.left_panel);
        rightPanel = rootView.findViewById(R.id.right_panel);
        bottomBar = rootView.findViewById(R.id.bottom_bar);

        practiseButton.setOnClickListener(this);
        lyricButton.setOnClickListener(this);
        tuneButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When ClickFilter reports a fast click for the 700 ms window, the whole click is ignored.
        if (!ClickFilter.isFastClick(700)) {
            if (v.getId() == R.id.practise_button) {
                fragment.finishPractice();
            } else if (v.getId() == R.id.lyric_button) {
                // The lyric button is not handled by the fragment directly; it posts RecordEvent
                // 297 with the single argument 2 for any subscriber on the default bus.
                EventBus.getDefault().post(
                        new RecordEvent(297, new Object[] {
                                2
                        }));
            } else if (v.getId() == R.id.tune_button) {
                fragment.showEarphoneMenu();
            } else if (v.getId() == R.id.effect_button) {
                fragment.showSongPopup(v);
            }
        }
    }

    /**
     * INVISIBLE keeps the bottom bar's layout space while it is hidden, unlike the GONE used in
     * hideButtons.
     */
    public void setTopBarHidden(boolean isHidden) {
        if (isHidden) {
            bottomBar.setVisibility(View.INVISIBLE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public void setButtonsClickable(boolean clickable) {
        practiseButton.setClickable(clickable);
        effectButton.setClickable(clickable);
        originalButton.setClickable(clickable);
        lyricButton.setClickable(clickable);
        tuneButton.setClickable(clickable);
    }

    /**
     * Does not touch bottomBar, so after hideButtons the bar stays gone until
     * setTopBarHidden(false) is called.
     */
    public void showButtons() {
        practiseButton.setVisibility(View.VISIBLE);
        leftPanel.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.VISIBLE);
    }

    public void hideButtons() {
        practiseButton.setVisibility(View.GONE);
        leftPanel.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
    }

    @Override
    public void updateSkin() {
        // Re-reads the theme color so skinColor follows the current skin after a change.
        skinColor = SkinManager.getInstance().getColor(SkinColorKeys.THEME_COLOR);
    }
}
