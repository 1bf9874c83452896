/*
 * Shows contribute buttons on the opus play page and opens the contribute flow when one is tapped.
 * The constructor creates a ContributePresenter, registers it with the fragment, and can seed it
 * with an album taken from the fragment arguments. Each PlayOpusStateEvent first hides the
 * buttons. Then, only when the current user owns the opus, it picks the self, invite or chorus
 * button from the opus status and players, passes opus info and cover to the presenter, and logs a
 * show trace. A visible PlayerVisibilityEvent may request the album and schedule a one-time tip
 * popup over the chosen button, and taps or an OpenContributeEvent log a click trace and open the
 * presenter's flow.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.TraceUtils;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetAblum;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.PopupWindowUtils;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.playopus.PlayOpusInfo;
import com.zaltatro.ktv.android.playopus.event.OpenContributeEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusStateEvent;
import com.zaltatro.ktv.android.playopus.event.PlayerVisibilityEvent;
import com.zaltatro.ktv.android.protocol.opus.SongAlbumRequest;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**     贡献值相关ui
 */
public class ContributeDelegate extends BaseDelegate implements View.OnClickListener {
    /**
     * Self contribute button; if the layout lacks it, bindViews stops early and isNotReady makes
     * every state event return at once.
     */
    private RoundRectTextView contributeView;
    private RoundRectTextView inviteView;
    private RoundRectTextView chorusView;
    /**
     * Supplies the owner id, opus status, players and opus info that decide which button appears.
     */
    private PlayOpusInfo opusInfoProvider;
    private ContributeRecommendOpus recommendOpus;
    private com.zaltatro.ktv.android.contribute.presenter.ContributePresenter contributePresenter;
    private PopupWindow popupWindow;
    /**
     * Button choice of the last state event; cleared at the start of each event and also read by
     * the popup task to pick its anchor.
     */
    boolean showSelfButton, showInviteButton, showChorusButton;
    /**
     * userId is read on each state event and later reused by the visibility handler, so until a
     * state event runs it holds the field default 0.
     */
    private long userId, opusId;
    public ContributeDelegate(KtvBaseFragment fragment, PlayOpusInfo opusInfoProvider) {
        super(fragment);
        this.opusInfoProvider = opusInfoProvider;
        contributePresenter = new com.zaltatro.ktv.android.contribute.presenter.ContributePresenter(fragment);
        fragment.addDelegate( contributePresenter);
        Bundle args = fragment.getArguments();
        if (args != null) {
            // All three checks must pass: both keys present and a non-empty hash; the display
            // value itself may still be empty.
            if(args.containsKey("PLAY_ORIN_HASH") && args.containsKey("PLAY_DISPLAY") && !TextUtils.isEmpty(args.getString("PLAY_ORIN_HASH"))){
                SGetAblum ablum= new SGetAblum();
                ablum.setHash(args.getString("PLAY_ORIN_HASH"));
                ablum.setLocal_display(args.getString("PLAY_DISPLAY"));
                contributePresenter.setAlbum(ablum);
            }
        }
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        bindViews(rootView);
    }

    public void bindViews(View rootView) {
        contributeView = (RoundRectTextView)rootView.findViewById(ResourceIds.ViewIds.contribute_btn);
        inviteView =(RoundRectTextView)rootView.findViewById(ResourceIds.ViewIds.invite_contribute_btn);
        chorusView =(RoundRectTextView)rootView.findViewById(ResourceIds.ViewIds.chorus_contribute_btn);
        // Without the self button the other two are left unbound; isNotReady then blocks state
        // events, so showButtons never reaches them.
        if (contributeView == null) {
            return;
        }
        contributeView.setText(ResourceIds.KtvStringResource.contribute_btn_text);
        contributeView.setVisibility(View.GONE);
        contributeView.setOnClickListener(this);
        contributeView.setNormalColor(SkinManager.getInstance().getColor(SkinColorKeys2.THEME_COLOR));

        // Invite and chorus are set up only as a pair: if either is missing, neither gets a
        // listener, and the state handler later forces both flags off.
        if (inviteView != null && chorusView != null) {
            inviteView.setVisibility(View.GONE);
            inviteView.setOnClickListener(this);
            inviteView.setNormalColor(SkinManager.getInstance().getColor(SkinColorKeys2.THEME_COLOR));
            chorusView.setVisibility(View.GONE);
            chorusView.setOnClickListener(this);
            chorusView.setNormalColor(SkinManager.getInstance().getColor(SkinColorKeys2.THEME_COLOR));
        }
    }

    public void onEventMainThread(PlayOpusStateEvent event) {
        if (isNotReady()) return;
        userId = UserManager.getCurrentUserId();
        opusId = opusInfoProvider.getPlayPosition();
        long ownerId = opusInfoProvider.getOpusId2();
        // Status 1 counts as invited only when an inviter player is present; status 2 counts as
        // chorusing.
        boolean haveInviter = opusInfoProvider.getOpusStatus() == 1
                && opusInfoProvider.getBaseInfo() != null && opusInfoProvider.getBaseInfo().getInviterPlayer() != null; //有人邀请
        boolean developing = opusInfoProvider.getOpusStatus() == 2; //合唱中
        // Hiding everything first keeps buttons from an earlier event from staying visible when
        // this event shows none.
        resetButtons();
        // Only the owner gets buttons; for anyone else the method ends with all buttons hidden and
        // no show trace.
        if (ownerId == userId && opusInfoProvider.getBaseInfo() != null) {
            recommendOpus = new ContributeRecommendOpus();
            SGetOpusInfo_V3 opusInfo = opusInfoProvider.getOpusInfo();
            if (opusInfo != null) {
                recommendOpus.setListenNum(opusInfo.getListenNum());
            }
            recommendOpus.setOpusBaseInfo(opusInfoProvider.getBaseInfo());
            PlayerBase host = opusInfoProvider.getBaseInfo().getInviterPlayer();
            PlayerBase lead = opusInfoProvider.getBaseInfo().getPlayer();
            PlayerBase member = opusInfoProvider.getBaseInfo().getChorusPlayer();
            // Example: status 1 with no inviter player leaves haveInviter and developing false, so
            // only the self button is set; with an inviter, the lead gets invite and the inviter
            // gets chorus.
            if (!haveInviter && !developing) { 	//未邀请、未合唱
                showSelfButton = true;
            } else if (haveInviter && host != null) {
                if (lead != null && lead.getPlayerId() == userId) {
                    showInviteButton = true;
                }
                if (host.getPlayerId() == userId) {
                    showChorusButton = true;
                }
            } else if (developing && member != null) { 			//正在合唱
                if (lead != null && lead.getPlayerId() == userId) {
                    showChorusButton = true;
                }
                if (member.getPlayerId() == userId) {
                    showInviteButton = true;
                }
            }
            // A user matching both roles, such as lead and inviter, ends up with only the chorus
            // button.
            if (showChorusButton && showInviteButton) {
                showInviteButton = false;
            }
            // Layouts without the optional pair end up with no button for invited or chorusing
            // opuses, since those branches never set the self flag.
            if (inviteView == null || chorusView == null) {
                showInviteButton = false;
                showChorusButton = false;
            }
            // The presenter gets opus info only once SGetOpusInfo_V3 is loaded, because the listen
            // count comes from it; an empty cover URL leaves the presenter's cover unchanged.
            if (opusInfo != null) {
                contributePresenter.setOpusInfo(opusInfoProvider.getBaseInfo(), opusInfo.getListenNum());
                if (!TextUtils.isEmpty(opusInfo.getCoverImgUrl())) {
                    contributePresenter.setCoverUrl(opusInfo.getCoverImgUrl());
                }
            }
            showButtons();
        }
    }

    /**
     * Only turns buttons on and relies on resetButtons having hidden them; inviteView and
     * chorusView are non-null here because their flags were cleared otherwise.
     */
    private void showButtons() {
        if (showSelfButton) {
            contributeView.setVisibility(View.VISIBLE);
        }
        if (showInviteButton) {
            inviteView.setVisibility(View.VISIBLE);
        }
        if (showChorusButton) {
            chorusView.setVisibility(View.VISIBLE);
        }
        // The show trace is logged on every owner state event, even when no flag is set and
        // nothing becomes visible.
        if (opusInfoProvider != null && opusInfoProvider.getBaseInfo() != null) {
            OpusBaseInfo info = opusInfoProvider.getBaseInfo();
            TraceTask trace = new TraceTask(KGCommonApplication.getContext(),
                    com.zaltatro.framework.statistics.easytrace.TraceEvents.CONTRIBUTE_BUTTON_SHOW);
            trace.setSvar1("1");
            trace.setIvar1(String.valueOf(info.getOpusId()));
            trace.setIvarr2(info.getOpusName());
            trace.setIvar3(info.getScore());
            trace.setSvar4(String.valueOf(TraceUtils.getCommonTraceValue()));
            BackgroundServiceUtil.trace(trace);
        }
    }

    private void resetButtons() {
        showSelfButton = false;
        showInviteButton = false;
        showChorusButton = false;
        if (contributeView != null) {
            contributeView.setVisibility(View.GONE);
        }
        if (inviteView != null) {
            inviteView.setVisibility(View.GONE);
        }
        if (chorusView != null) {
            chorusView.setVisibility(View.GONE);
        }
    }

    /**
     * True after destroy, while hasPause is false, or when the layout has no self button; the
     * state handler and popup task return early in each case.
     */
    private boolean isNotReady() {
        return onDestroy || !hasPause || contributeView == null;
    }

    /**
     * Scheduling happens only while the preference flag is unset; removing pending callbacks first
     * means repeated visibility events leave one post, run 100 ms later.
     */
    private void scheduleShowPopup() {
        if (!ConfigPrefs.getBoolean("keyContributePopupShowNewP", false)) {
            getHandler().removeCallbacks(showPopupTask);
            postDelayed(showPopupTask, 100L);
        }
    }

    /**
     * The flag is set when the task runs, not when scheduled, so a run stopped by isNotReady lets
     * a later visibility event try again.
     */
    private Runnable showPopupTask = new Runnable() {

        @Override
        public void run() {
            if (isNotReady()) return;
            ConfigPrefs.setBoolean("keyContributePopupShowNewP", true);
            String tipsText = context.getString(ResourceIds.KtvStringResource.contribute_popup_tip);
            int backgroundId = 0;
            // true: 使用默认背景
            boolean defaultStyle = true;
            // Anchor order: chorus button with the default background, else invite button with the
            // contribute tip background, else the self button.
            RoundRectTextView anchorView = contributeView;
            if (showChorusButton) {
                backgroundId = 0;
                defaultStyle = true;
                anchorView = chorusView;
            } else if (showInviteButton) {
                defaultStyle = false;
                backgroundId = ResourceIds.DrawableRes.contribute_tip_bg;
                anchorView = inviteView;
            }
            // The window is kept so onPause can dismiss it while it is showing.
            popupWindow = PopupWindowUtils.createTipPopup(context, anchorView, tipsText, 0, 0, SkinManager.getInstance().getColor(SkinColorKeys2.THEME_COLOR), backgroundId, defaultStyle);
        }

    };

    /**
     * Compares the owner against the userId cached by the last state event rather than reading the
     * current user again.
     */
    public void onEventMainThread(PlayerVisibilityEvent event) {
        if (opusInfoProvider != null && opusInfoProvider.getOpusId2() == userId
                && event != null && event.isVisible()) {
            if (event.song != null) {
                // The album is requested only while none is set, and with no listener, so the
                // result is left to the presenter.
                if (contributePresenter.getAlbum() == null) {
                    contributePresenter.requestAlbum(event.song.getSongId(), (SongAlbumRequest.SongAlbumListener) null);
                }
                if (!TextUtils.isEmpty(event.song.getAlbumURL())) {
                    contributePresenter.setCoverUrl(event.song.getAlbumURL());
                }
                scheduleShowPopup();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All three buttons lead to the same contribute flow; they differ only in when they are
        // shown.
        if (id == ResourceIds.ViewIds.contribute_btn || id == ResourceIds.ViewIds.invite_contribute_btn
                || id == ResourceIds.ViewIds.chorus_contribute_btn) {
            KtvStatistics.onEvent(context, "ktv_contribute_click");
            onContributeClick();
        }
    }

    /**
     * Logs a click trace with the same fields as the show trace, then asks the presenter to open
     * the contribute flow.
     */
    private void onContributeClick() {
        if (opusInfoProvider != null && opusInfoProvider.getBaseInfo() != null) {
            OpusBaseInfo info = opusInfoProvider.getBaseInfo();
            TraceTask trace = new TraceTask(KGCommonApplication.getContext(),
                    com.zaltatro.framework.statistics.easytrace.TraceEvents.CONTRIBUTE_BUTTON_CLICK);
            trace.setSvar1("1");
            trace.setIvar1(String.valueOf(info.getOpusId()));
            trace.setIvarr2(info.getOpusName());
            trace.setIvar3(info.getScore());
            trace.setSvar4(String.valueOf(TraceUtils.getCommonTraceValue()));
            BackgroundServiceUtil.trace(trace);
        }
        if (contributePresenter != null) {
            contributePresenter.openContribute();
        }
    }

    /**
     * Lets other components open contribute under the same lifecycle checks as isNotReady, without
     * the view check.
     */
    public void onEventMainThread(OpenContributeEvent event) {
        if (hasPause && !onDestroy) {
            onContributeClick();
        }
    }

}
