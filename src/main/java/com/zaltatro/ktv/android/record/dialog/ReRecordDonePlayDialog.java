/*
 * Lets the user audition a re-recorded take between its start and end times and then keep it or
 * discard it. Play and stop buttons swap visibility. Playback runs through the shared
 * EventRecordServiceOne singleton: callbacks are installed on construction and on every show, and
 * the dismiss listener stops playback and clears all four. The prepared callback applies the
 * chosen effect, volume and tone, starts playing and launches progressChecker, which stops
 * playback once the position passes the end time. The negative and positive buttons and the close
 * area are forwarded to DoneActionListener.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvContentDialog;
import com.zaltatro.ktv.framework.service.AskStopListener;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.PreparedListener;

public class ReRecordDonePlayDialog extends KtvContentDialog implements View.OnClickListener {
    private String recordPath;//录唱的路径
    private Handler handler = new Handler();
    private final String tag = "ReRecordDonePlayDialog";
    private long startTime = 0;//录歌的起始时间
    private long endTime = 0;//录歌的结束时间
    /**
     * Start and end are recording times. lyricAdjust is subtracted from both to get player
     * positions.
     */
    private long lyricAdjust = 0;//歌词时间偏移

    private int effect = 0;
    private int playVolume = 0;
    private int accompanyTone = 0;

    /**
     * Until the first play tap, a state-6 report from the shared service is not treated as this
     * dialog's own paused playback, so the first tap always plays from the start time.
     */
    private boolean firstPlay = true;

    private SkinCommonTransBtn playButton;
    private SkinCommonTransBtn stopButton;
    private View doneRoot;
    private DoneActionListener listener ;
    private Activity activity;

    public ReRecordDonePlayDialog(Activity activity) {
        super(activity);
        this.activity = activity ;
        setTitleVisible(false);
        setNegativeHint("放弃");
        setPositiveHint("替换");
        setCanceledOnTouchOutside(false);
        initViews();
        bindListeners();
        // Player listeners are registered here and again each time the dialog is shown; dismiss clears them.
        initPlayerCallbacks();
    }

    @Override
    public void show() {
        // The dismiss listener nulls every player callback, so they are installed again before
        // each show.
        initPlayerCallbacks();
        super.show();
    }

    protected View createBodyView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.mu, null);
    }

    private void initViews() {
        playButton = (SkinCommonTransBtn) findViewById(R.id.bbw);
        stopButton = (SkinCommonTransBtn) findViewById(R.id.bbx);
        doneRoot = findViewById(R.id.bby);

        // The play button's parent gets a 40 dp rounded background in the skin's primary text
        // color at 5% alpha. It is skipped when the button has no parent.
        View background = (View) playButton.getParent();
        if (null != background) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(NetworkUtils2.dip2px(mContext, 40.0f));
            int color = SkinManager.getInstance().getColor("skin_primary_text", 2131559039);
            int alphaColor = ColorUtil.applyAlpha(color, 0.05f);
            drawable.setColor(alphaColor);//修改后的最终颜色
            background.setBackgroundDrawable(drawable);
        }
    }

    private void bindListeners() {
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        doneRoot.setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.removeCallbacksAndMessages(null);
                // Stop is skipped when the play state is already 8.
                if (EventRecordServiceOne.getInstance().getPlayState() != 8) {
                    EventRecordServiceOne.getInstance().stop();
                }
                // The casts select the callback-typed overloads of these setters when passing
                // null.
                EventRecordServiceOne.getInstance().setOnPreparedListener((PreparedListener.PreparedCallback) null);
                EventRecordServiceOne.getInstance().setOnCompletionListener((CompletionListener.CompletionCallback) null);
                EventRecordServiceOne.getInstance().setOnErrorListener((OnErrorListener.ErrorCallback) null);
                EventRecordServiceOne.getInstance().setOnAskStopListener((AskStopListener.AskStopCallback) null);
            }
        });
    }

    public void setPlayParams(String recordPath, long startTime, long endTime, long lyricAdjust, int effect, int playVolume, int accompanyTone) {
        DebugLog.debug(tag, "setPlayerParams() called with: recordPath = [" + recordPath + "], startTime = [" + startTime + "], endTime = [" + endTime + "], lyricAdjust = [" + lyricAdjust + "], effect = [" + effect + "], playVolume = [" + playVolume + "], accompanyTone = [" + accompanyTone + "]");
        this.recordPath = recordPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lyricAdjust = lyricAdjust;
        this.effect = effect;
        this.playVolume = playVolume;
        this.accompanyTone = accompanyTone;
    }


    /**
     * With an empty path only the toast appears and the buttons stay as they are. Otherwise a
     * state of 6 after the first play resumes with start(), and anything else plays from startTime
     * - lyricAdjust, clamped at 0 (1000 - 1500 gives 0). Both paths show the stop button.
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(recordPath)) {
            ToastUtils.show(activity, "播放地址错误");
        } else {
            if(EventRecordServiceOne.getInstance().getPlayState() == 6 && !firstPlay){
                EventRecordServiceOne.getInstance().start();
            }else{
                firstPlay = false ;
                long p = startTime - lyricAdjust;
                p = p <= 0 ? 0 : p;
                EventRecordServiceOne.getInstance().play(recordPath, p);
            }
            setPlayingState(true);
        }
    }

    private void stopPlayback() {
        // Pauses only in play state 5, but the buttons flip back to play regardless.
        if (EventRecordServiceOne.getInstance().getPlayState() == 5) {
            EventRecordServiceOne.getInstance().pause();
        }
        setPlayingState(false);
    }

    private void initPlayerCallbacks() {
        EventRecordServiceOne.getInstance().setOnPreparedListener(new PreparedListener.PreparedCallback() {
            @Override
            public void onPrepared() throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.print(tag, "onPrepared...");
                }
                // The effect is applied both as an audio effect and as the effect type before
                // start. progressChecker then runs after 300 ms, replacing any pending callbacks.
                EventRecordServiceOne.getInstance().setAudioEffect(effect, 0, true);
                EventRecordServiceOne.getInstance().setEffectType(effect);
                EventRecordServiceOne.getInstance().setPlayVolume(playVolume);
                EventRecordServiceOne.getInstance().setAccompanyTone(accompanyTone);
                EventRecordServiceOne.getInstance().start();

                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(progressChecker, 300);
            }
        });

        EventRecordServiceOne.getInstance().setOnCompletionListener(new CompletionListener.CompletionCallback() {
            @Override
            public void onCompletion() throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.print(tag, "onCompletion...");
                }
                // Stops unless the state is 8 and cancels the checker. The button reset is posted
                // through runOnUiThread.
                if (EventRecordServiceOne.getInstance().getPlayState() != 8) {
                    EventRecordServiceOne.getInstance().stop();
                }
                handler.removeCallbacksAndMessages(null);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPlayingState(false);
                    }
                });
            }
        });

        EventRecordServiceOne.getInstance().setOnErrorListener(new OnErrorListener.ErrorCallback() {
            @Override
            public void onError(final int errorCode, int extra) throws RemoteException {
                // Codes 1, 2, 5 and 7 map to toast messages on the UI thread; other codes are
                // ignored.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 1) {
                            ToastUtils.show(activity, "找不到这首作品");
                        } else if (errorCode == 2) {
                            ToastUtils.show(activity, "格式不支持");
                        } else if (errorCode == 5) {
                            ToastUtils.show(activity, "连接失败");
                        } else if (errorCode == 7) {
                            ToastUtils.show(activity, "播放失败");
                        }
                    }
                });
            }
        });

        EventRecordServiceOne.getInstance().setOnAskStopListener(new AskStopListener.AskStopCallback() {
            @Override
            public void onAskStop() throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.print(tag, "askStop");
                }
            }
        });
    }

    /**
     * Uses stop rather than the pause used by stopPlayback, and cancels the checker before
     * stopping.
     */
    private void finishPlayback(){
        handler.removeCallbacksAndMessages(null);
        EventRecordServiceOne.getInstance().stop();
        setPlayingState(false);
    }

    private void setPlayingState(boolean isPlaying) {
        if (isPlaying) {
            stopButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close area dismisses the dialog and then notifies onClosed when a listener is set.
        if (id == R.id.bby) {
            dismiss();
            if(listener != null)listener.onClosed();
        } else if (id == R.id.bbw) {
            startPlayback();
        } else if (id == R.id.bbx) {
            stopPlayback();
        }
    }

    public void setListener(DoneActionListener listener){
        this.listener = listener ;
    }

    /**
     * Polls every 100 ms. The end is endTime - lyricAdjust (30000 - 500 gives 29500), and playback
     * is stopped once the position exceeds it. When that end is 0 or below the checker never stops
     * playback and keeps polling until completion or dismiss clears the handler.
     */
    private Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            long pos = EventRecordServiceOne.getInstance().getPlayPosition();
            long end = endTime - lyricAdjust;
            if (pos > end && end > 0) {
                finishPlayback();
            }else{
                handler.postDelayed(this , 100);
            }
        }
    };

    @Override
    protected void onNegativeBtnClick() {
        // The base button handling runs first; with no listener set, only that handling happens.
        super.onNegativeBtnClick();
        if(listener != null)listener.onNegative();
    }

    @Override
    protected void onPositiveBtnClick() {
        super.onPositiveBtnClick();
        if(listener != null)listener.onPositive();
    }

    public interface DoneActionListener{
        void onPositive();
        void onNegative();
        void onClosed();
    }
}
