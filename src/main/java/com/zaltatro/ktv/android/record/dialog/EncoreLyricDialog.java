/*
 * Shows a lyric view in a dialog with a close control and an encore control. getContentView
 * inflates the layout, sends taps on both controls to onClick and styles the lyric view, which
 * callers then fill through getLyricView. Tapping encore dismisses the dialog, sets encoreClicked,
 * logs a statistics event and posts a RecordEmptyHolder on the default EventBus. Tapping close
 * only dismisses.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.framework.lyric3.config.StartOffsetMode;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView2;
import com.zaltatro.ktv.android.record.request.RecordEmptyHolder;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class EncoreLyricDialog extends KtvBaseDialog implements View.OnClickListener {
    private KtvNewLyricView2 lyricView;
    private TextView encoreText;
    private View closeView;
    private View lyricLayout;
    private View rootView;
    /**
     * Only the encore tap sets this, and nothing here resets it, so after dismissal a caller can
     * read it to tell encore from close.
     */
    private boolean encoreClicked = false;

    public EncoreLyricDialog(Context ctx) {
        super(ctx);
    }

    public boolean isEncoreClicked() {
        return this.encoreClicked;
    }

    public KtvNewLyricView2 getLyricView() {
        return this.lyricView;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        this.rootView = inflater.inflate(R.layout.ca, null);
        this.encoreText = (TextView) this.rootView.findViewById(R.id.o3);
        this.lyricView = (KtvNewLyricView2) this.rootView.findViewById(R.id.o1);
        this.closeView = this.rootView.findViewById(R.id.nz);
        this.lyricLayout = this.rootView.findViewById(R.id.o0);
        this.closeView.setOnClickListener(this);
        this.encoreText.setOnClickListener(this);
        initLyricView();
        return this.rootView;
    }

    /**
     * Sets fixed colors, a 14 sp text size and a 14 dp cell margin, with both sizes converted to
     * pixels for this context. The playing line stays at normal size.
     */
    private void initLyricView() {
        this.lyricView.setNotPlayColor(Color.parseColor("#a1a1a1"));
        this.lyricView.setHighLightPlayColor(Color.parseColor("#333333"));
        this.lyricView.setTextSize(NetworkUtils2.spToPx(getContext(), 14));
        this.lyricView.setCellMargin(DisplayUtils.dipToPx(getContext(), 14));
        this.lyricView.setPlayCellBig(false);
        this.lyricView.setStartOffsetMode(StartOffsetMode.DIALOG);
        this.lyricView.setPlayFrontColor(Color.parseColor("#2199ff"));
        this.lyricView.setShowHighLightPlayColor(true);
        this.lyricView.setOffset(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == this.closeView) {
            this.dismiss();
        } else if (v == this.encoreText) {
            this.dismiss();
            this.encoreClicked = true;
            KtvStatistics.onEvent(this.mContext, "ktv_click_grade_encore");
            // The event is posted after dismiss has been called and after the flag is set.
            EventBus.getDefault().post(new RecordEmptyHolder());
        }
    }

    /**
     * Needs getContentView to have run first, because rootView is assigned only there.
     */
    public void hideTip() {
        this.rootView.findViewById(R.id.o2).setVisibility(View.GONE);
    }
}
