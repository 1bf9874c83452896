/*
 * Shows the detail of a sing invite sent in private chat and lets the current user act on it.
 * After the views are built it shows a loading state, then loadInviteDetail fetches the invite by
 * the id passed in the arguments. On success bindInviteInfo stores the invite, works out whether
 * the account is the inviter, picks that side's status code and fills either a single-avatar or a
 * two-avatar layout. The code held in inviteStatus drives both the status area
 * (showStatusForState) and what the action button does in onClick, and accept or reject responses
 * can replace it with a new code. Accepting may first check that the named song exists, then opens
 * song selection or recording; rejecting goes through a dialog whose current choice is kept in
 * rejectReason.
 */
package com.zaltatro.ktv.android.chat;

import com.bumptech.glide.Glide;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.invite.AcceptInvite;
import com.zaltatro.dto.sing.invite.RejectInviteResponse;
import com.zaltatro.dto.sing.news.ChatInviteDetailInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.invitesong.InviteAppealEditFragment;
import com.zaltatro.ktv.android.invitesong.InviteRandomSongSelectToUploadFragment;
import com.zaltatro.ktv.android.invitesong.PlayOpusCheckAcceptFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.chat.ChatInviteDetailProtocol;
import com.zaltatro.ktv.android.protocol.invite.AcceptInviteProtocol;
import com.zaltatro.ktv.android.protocol.invite.RejectInviteProtocol;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyRequest;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 私信约唱详情
 */
public class ChatInviteDetailFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /**
     * titleText carries the main status sentence and, through setStatusIcon, an icon on its left;
     * statusText holds a second line such as a remaining time or a reason, and the show* helpers
     * switch its visibility.
     */
    private TextView titleText, statusText;

    /**
     * Last invite accepted by bindInviteInfo; onClick, the avatar handlers and the accept and
     * reject flows read players, song and ids from it, so it stays null until a load succeeds with
     * both players present.
     */
    private ChatInviteDetailInfo inviteInfo;

    /**
     * Made visible only by showAcceptRejectPrompt; every other helper that shows the action row
     * hides it, and clicking it opens the reject dialog.
     */
    private Button rejectButton;

    /**
     * Its label and what a click does both depend on inviteStatus; see showStatusForState and the
     * matching branch of onClick.
     */
    private SkinCommonWidgetCornerButton actionButton;

    /**
     * Covers the loading and error states; showContent hides it once data is bound.
     */
    private KtvEmptyView emptyView;
    private View contentView, photoContainer, bottomDivider;

    private RelativeLayout photoLayout;
    private LinearLayout actionLayout, contentContainer;
    private LinearLayout bottomLayout;


    /**
     * Hint and icon for the reject count, shown only to the invited side in the single-avatar
     * layout.
     */
    private View evilRejectHint, evilRejectIcon;

    private ImageView photoView;
    private TextView nicknameText;
    private TextView inviteTypeText;

    private TextView evilRejectText;
    private TextView opusTitleText;
    private TextView contentText;
    private TextView inviteTimeText;
    private TextView kbAwardText;
    private ImageView giftImage;
    private TextView giftNameText;


    /**
     * inviteStatus is the inviter status when the account is the inviter, otherwise the invitee
     * status; showStatusForState handles the 1000-range codes only for the inviter and the
     * 2000-range codes only for the invitee. inviterPlayerId feeds isInviter and is 0 until the
     * first bind.
     */
    private int inviteStatus, inviterPlayerId;
    /**
     * inviteId comes from the fragment arguments and identifies the invite in the detail request;
     * opusId is set on bind and put in the bundles for the play, check and appeal pages.
     */
    private long inviteId, opusId;
    /**
     * Text of the reason currently selected in the reject dialog; updated on every row tap and
     * read when the dialog is confirmed.
     */
    private String rejectReason;

    /**
     * 双方用户信息
     */
    private ImageView leftAvatar, rightAvatar;

    /**
     * Names shown in the two-avatar layout: left for the getPlayerBase player, right for the
     * inviter.
     */
    private TextView leftNameText, rightNameText;

    /**
     * Opus title and emoji-rendered description shown under the two avatars.
     */
    private TextView opusNameText, opusDescText;

    /**
     * Click targets around the two avatars; onClick opens the zone of the player shown on that
     * side.
     */
    private RelativeLayout leftAvatarLayout, rightAvatarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view for the host to attach.
        return inflater.inflate(R.layout.ay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // When the key is absent inviteId keeps the value 0, and that is what the detail
            // request then sends.
            inviteId = getArguments().getLong("inviteId", 0);
        }
        // Finds every view and puts the screen in its loading state before any data arrives; the
        // load callbacks write into the fields set here.
        initViews(view);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first detail request is handed to LoginHelper.runWithLogin as a Runnable rather than
        // called directly.
        LoginHelper.runWithLogin(mContext, new Runnable() {
            @Override
            public void run() {
                loadInviteDetail();
            }
        });
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }


    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * 界面初始化
     */
    private void initViews(View view) {
        commonInitView();
        // The title text is fixed; it does not change with the invite status.
        getTitleDelegate().setTitle("约歌详情");
        getTitleDelegate().initBackButton();
        getTitleDelegate().initTitleStyle();
        titleText = (TextView) view.findViewById(R.id.j0);
        rejectButton = (Button) view.findViewById(R.id.j3);
        actionButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.j4);

        photoView = (ImageView) view.findViewById(R.id.ip);
        nicknameText = (TextView) view.findViewById(R.id.ir);
        inviteTypeText = (TextView) view.findViewById(R.id.is);
        giftImage = (ImageView) view.findViewById(R.id.ig);
        giftNameText = (TextView) view.findViewById(R.id.ih);
        kbAwardText = (TextView) view.findViewById(R.id.ij);
        inviteTimeText = (TextView) view.findViewById(R.id.im);
        contentText = (TextView) view.findViewById(R.id.il);
        evilRejectText = (TextView) view.findViewById(R.id.ib);
        opusTitleText = (TextView) view.findViewById(R.id.ie);
        actionLayout = (LinearLayout) view.findViewById(R.id.j2);
        statusText = (TextView) view.findViewById(R.id.j1);
        evilRejectHint = view.findViewById(R.id.ii);
        evilRejectIcon = view.findViewById(R.id.ic);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);

        photoContainer = view.findViewById(R.id.ia);
        contentView = view.findViewById(R.id.in);
        photoLayout = (RelativeLayout) view.findViewById(R.id.io);
        bottomDivider = view.findViewById(R.id.it);
        contentContainer = (LinearLayout) view.findViewById(R.id.id);

        // These listeners, plus the two avatar layouts wired in bindViews and the empty view's
        // error listener, all dispatch into onClick, which tells them apart by view id.
        rejectButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        photoLayout.setOnClickListener(this);

        // Must run before setBottomVisibility below, because bottomLayout is only found in
        // bindViews; earlier, the null check would skip hiding it.
        bindViews(view);

        // Starts in loading mode; this fragment is also registered for clicks on the empty view's
        // error view.
        emptyView.hideAllView();
        emptyView.showLoading();
        emptyView.setErrorViewClickListener(this);

        // Content, single-avatar block and two-avatar block all stay hidden until a successful
        // load calls a bind method and showContent.
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        setPhotoVisibility(View.GONE);
        setBottomVisibility(View.GONE);
    }

    /**
     * Null checks let this run before or without the views being found. Hiding also hides
     * inviteTypeText, but showing never shows it, so bindSelfInviteView turns that line on itself.
     */
    private void setPhotoVisibility(int visibility) {
        if (photoContainer != null) {
            photoContainer.setVisibility(visibility);
        }
        if (photoLayout != null) {
            photoLayout.setVisibility(visibility);
        }
        if (visibility == View.GONE) {
            if (inviteTypeText != null) {
                inviteTypeText.setVisibility(visibility);
            }
        }
    }

    /**
     * Toggles the two-avatar block and its divider together so the divider never shows on its own.
     */
    private void setBottomVisibility(int visibility) {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visibility);
        }
        if (bottomDivider != null) {
            bottomDivider.setVisibility(visibility);
        }
    }

    /**
     * Finds the two-avatar views and wires both avatar layouts to onClick; initViews calls it
     * before setting the initial visibility.
     */
    public void bindViews(View view) {
        leftAvatar = (ImageView) view.findViewById(R.id.iv);
        leftNameText = (TextView) view.findViewById(R.id.iw);

        rightAvatar = (ImageView) view.findViewById(R.id.iy);
        rightNameText = (TextView) view.findViewById(R.id.iz);

        opusNameText = (TextView) view.findViewById(R.id.j6);
        opusDescText = (TextView) view.findViewById(R.id.j7);

        leftAvatarLayout = (RelativeLayout) view.findViewById(R.id.iu);
        rightAvatarLayout = (RelativeLayout) view.findViewById(R.id.ix);
        bottomLayout = (LinearLayout) view.findViewById(R.id.j5);


        leftAvatarLayout.setOnClickListener(this);
        rightAvatarLayout.setOnClickListener(this);
    }

    /**
     * 绑定邀请信息
     */
    private void bindInviteInfo(ChatInviteDetailInfo info) {
        // Binds a fetched invite. If either player is missing it returns before storing anything,
        // so the fields and screen keep their previous values.
        PlayerBase currentPlayer = info.getPlayerBase();
        PlayerBase inviterPlayer = info.getInviterPlayer();

        if (currentPlayer == null || inviterPlayer == null) {
            return;
        }

        this.inviteInfo = info;
        // Must be set before isInviter is first called just below; isInviter compares this id with
        // the account's player id.
        inviterPlayerId = inviterPlayer.getPlayerId();
        opusId = info.getOpusId();


        // For example, if the account's player id equals the inviter's id, the inviter status is
        // used; otherwise the invitee status is used.
        if (isInviter()) {
            inviteStatus = info.getInviterStatus();
        } else {
            inviteStatus = info.getBeInviteStatus();
        }
        showStatusForState(info.getRemainTime(), info.getReason());

        // Six codes get the single-avatar layout: 1001, 1006 and 1007 from the inviter range, and
        // 2001, 2002 and 2010 from the invitee range. Every other value, including codes
        // showStatusForState has no case for, gets the two-avatar layout.
        if (inviteStatus == 1001 || inviteStatus == 1007 || inviteStatus == 2001 || inviteStatus == 2002 || inviteStatus == 2010 || inviteStatus == 1006) {
            bindSelfInviteView(currentPlayer, inviterPlayer);
        } else {
            bindOtherInviteView(currentPlayer, inviterPlayer);
        }

    }


    /**
     * 绑定单人头像界面
     */
    public void bindSelfInviteView(PlayerBase currentPlayer, PlayerBase inviterPlayer) {
        // Single-avatar layout: when the account is the inviter, the photo and nickname are those
        // of getPlayerBase's player; otherwise they are the inviter's. The line under the photo is
        // picked from that player's sex.
        setPhotoVisibility(View.VISIBLE);
        // Needed because setPhotoVisibility never turns this line back on.
        inviteTypeText.setVisibility(View.VISIBLE);
        setBottomVisibility(View.GONE);
        if (isInviter()) {// 本人主动邀请
            nicknameText.setText(currentPlayer.getNickname());
            Glide.with(this)
                    .load(ImageUrlUtils.getImageUrl(currentPlayer.getHeadImg()))
                    .placeholder(2130838930)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new AvatarTransformation(getActivity())})
                    .into(photoView);

            // Sex 0 picks the 她 wording and 1 picks the 他 wording; any other value leaves the line
            // as it was.
            if (currentPlayer.getSex() == 0) {
                inviteTypeText.setText("约她为我唱首歌");
            } else if (currentPlayer.getSex() == 1) {
                inviteTypeText.setText("约他为我唱首歌");
            }
        } else {
            nicknameText.setText(inviterPlayer.getNickname());
            Glide.with(this)
                    .load(ImageUrlUtils.getImageUrl(inviterPlayer.getHeadImg()))
                    .placeholder(2130838930)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new AvatarTransformation(getActivity())})
                    .into(photoView);
            if (inviterPlayer.getSex() == 0) {
                inviteTypeText.setText("约我为她唱首歌");
            } else if (inviterPlayer.getSex() == 1) {
                inviteTypeText.setText("约我为他唱首歌");
            }
        }

        // The award is passed as a string into the format resource; for example, an award of 50 is
        // passed as "50".
        kbAwardText.setText(mContext.getString(R.string.kf, String.valueOf(inviteInfo.getKbAward())));

        // The reject-count block belongs only to the invited side's view.
        if (isInviter()) {// 如果是邀请者，不显示
            evilRejectText.setVisibility(View.GONE);
            evilRejectHint.setVisibility(View.GONE);
            evilRejectIcon.setVisibility(View.GONE);
        } else {// 如果不是邀请者，显示
            evilRejectHint.setVisibility(View.VISIBLE);
            int evilCount = inviteInfo.getEvilRejectCount();
            // With a count of 0 only the hint stays; the count text and icon are hidden.
            if (evilCount == 0) {// 若拒绝数为0，则不显示
                evilRejectText.setVisibility(View.GONE);
                evilRejectIcon.setVisibility(View.GONE);
            } else {
                // 显示
                evilRejectText.setVisibility(View.VISIBLE);
                evilRejectIcon.setVisibility(View.VISIBLE);
                // Only in this branch is contentContainer's height set, written into its existing
                // layout params from a dimension resource.
                contentContainer.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.ad);

                // The count goes into the format string and the result is parsed with
                // Html.fromHtml, so the resource may carry markup around the number.
                evilRejectText.setText(Html.fromHtml(mContext.getString(R.string.wx, String.valueOf(evilCount))));
            }
        }

        // With an empty singer name the title becomes a fixed string resource even if an opus name
        // exists; otherwise it is "opus-singer", for example "Song-Singer".
        if (TextUtils.isEmpty(inviteInfo.getSingerName())) {
            opusTitleText.setText(R.string.l2);
        } else {
            opusTitleText.setText(inviteInfo.getOpusName() + "-" + inviteInfo.getSingerName());
        }

        // The gift icon is loaded with no placeholder or avatar transform, unlike the avatars.
        com.bumptech.glide.Glide.with(this)
                .load(ImageUrlUtils.getImageUrl(inviteInfo.getGiftImg()))
                .into(giftImage);
        giftNameText.setText(mContext.getString(R.string.bd, inviteInfo.getGiftName()));

        // Content is turned into a spannable with emoji images. If setting it throws, the catch
        // falls back to the same text as a plain string.
        SpannableString content = EmojiSpannableHelper.createEmojiSpannableForView(mContext,
                contentText, inviteInfo.getContent());
        try {
            contentText.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
            contentText.setText(content.toString());
        }

        // Shows the invite time as month and day plus hours and minutes.
        inviteTimeText.setText(DateUtil.format("MM月dd日 HH:mm", inviteInfo.getInviterTime()));
    }

    /**
     * 绑定双方头像界面
     */
    public void bindOtherInviteView(PlayerBase currentPlayer, PlayerBase inviterPlayer) {

        // Two-avatar layout: the getPlayerBase player goes on the left and the inviter on the
        // right, each with the same placeholder and avatar transform used in the single layout.
        setPhotoVisibility(View.GONE);
        setBottomVisibility(View.VISIBLE);

        leftNameText.setText(currentPlayer.getNickname());
        Glide.with(this)
                .load(ImageUrlUtils.getImageUrl(currentPlayer.getHeadImg()))
                .placeholder(2130838930)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new AvatarTransformation(getActivity())})
                .into(leftAvatar);

        rightNameText.setText(inviterPlayer.getNickname());
        Glide.with(this)
                .load(ImageUrlUtils.getImageUrl(inviterPlayer.getHeadImg()))
                .placeholder(2130838930)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new AvatarTransformation(getActivity())})
                .into(rightAvatar);

        // Unlike the single-avatar title, an empty singer name here shows the opus name alone
        // rather than a fixed string.
        if(TextUtils.isEmpty(inviteInfo.getSingerName())){
            opusNameText.setText(inviteInfo.getOpusName());
        }else {
            opusNameText.setText(inviteInfo.getOpusName() + "-" + inviteInfo.getSingerName());
        }

        // The opus description gets the same emoji conversion and plain-text fallback as the
        // content text in bindSelfInviteView.
        SpannableString content = EmojiSpannableHelper.createEmojiSpannableForView(mContext,
                opusDescText, inviteInfo.getOpusDesc());

        try {
            opusDescText.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
            opusDescText.setText(content.toString());
        }

    }

    /**
     * 根据状态，显示不同的文字和UI
     */
    public void showStatusForState(int remainSeconds, String reason) {
        // Fills the status area from inviteStatus and the side given by isInviter: each case picks
        // a layout helper, the text and an icon. remainSeconds is formatted with
        // TextFormatter.formatRemainTime and reason is inserted into a string resource. A code
        // with no case leaves the status area as it was. Called on bind and again after accept or
        // reject responses.
        if (isInviter()) {
            switch (inviteStatus) {
                case 1001:
                    // showStatusOnly must come first because it makes statusText visible; the next
                    // line then fills it with the remaining time.
                    showStatusOnly(mContext.getResources().getString(R.string.br));
                    statusText.setText(mContext.getString(R.string.bl, TextFormatter.formatRemainTime(remainSeconds)));
                    setStatusIcon(R.drawable.jz);
                    break;
                case 1003:
                    // The 去收歌 button opens PlayOpusCheckAcceptFragment for opusId in onClick.
                    showSingleAction(mContext.getResources().getString(R.string.kz, TextFormatter.formatRemainTime(remainSeconds)), "去收歌");
                    setStatusIcon(R.drawable.jz);
                    break;
                case 1004:
                    // Both 1004 and 2004 use 去听听, which onClick maps to PlayOpusFragment.
                    showSingleAction(mContext.getResources().getString(R.string.kv), "去听听");
                    setStatusIcon(R.drawable.jv);
                    break;
                case 1005:
                    showStatusOnly(mContext.getString(R.string.kr));
                    statusText.setText(mContext.getString(R.string.bk, reason));
                    setStatusIcon(R.drawable.jw);
                    break;
                case 1006:
                    showPlainStatus(mContext.getResources().getString(R.string.bp));
                    setStatusIcon(R.drawable.jw);
                    break;
                // Braces give reasonText its own scope inside the switch.
                case 1007: {
                    String reasonText = mContext.getString(R.string.bk, reason);
                    showStatusOnly("对方已拒绝录唱");
                    statusText.setText(reasonText);
                    setStatusIcon(R.drawable.jw);
                    break;
                }
                case 1008:
                    showPlainStatus(mContext.getString(R.string.bo));
                    setStatusIcon(R.drawable.jy);
                    break;
                case 1009:
                    showPlainStatus(mContext.getString(R.string.ko));
                    setStatusIcon(R.drawable.jw);
                    break;
            }
        } else {
            switch (inviteStatus) {
                case 2001:
                    // 2001 is the only code that shows both buttons: the reject button and an
                    // action button that starts the accept flow.
                    showAcceptRejectPrompt(mContext.getString(R.string.bg,
                            TextFormatter.formatRemainTime(remainSeconds)));
                    setStatusIcon(R.drawable.jz);
                    break;
                case 2002: {
                    String reasonText = mContext.getString(R.string.bk, reason);
                    showStatusOnly("我已拒绝录唱");
                    statusText.setText(reasonText);
                    setStatusIcon(R.drawable.jw);
                    break;
                }
                case 2003: {
                    // The action button label comes from showActionWithText; clicking it opens the
                    // check page with isFromReceiver set to true.
                    String remainText = mContext.getResources().getString(R.string.bq, TextFormatter.formatRemainTime(remainSeconds));
                    showActionWithText("等待对方收歌");
                    statusText.setText(remainText);
                    setStatusIcon(R.drawable.jz);
                    break;
                }
                case 2004:
                    showSingleAction(mContext.getResources().getString(R.string.kv), "去听听");
                    setStatusIcon(R.drawable.jv);
                    break;
                case 2005:
                    // statusText is filled before showWaitingPrompt, which only changes its
                    // visibility, so the order here has no effect on the text; onClick sends 2005
                    // to the appeal editor.
                    statusText.setText(mContext.getString(R.string.bk, reason));
                    showWaitingPrompt("对方已拒绝收歌");
                    setStatusIcon(R.drawable.jw);
                    break;
                case 2006:
                    showPlainStatus(mContext.getString(R.string.bn));
                    setStatusIcon(R.drawable.jy);
                    break;
                case 2007:
                    showPlainStatus(mContext.getResources().getString(R.string.ku));
                    setStatusIcon(R.drawable.jv);
                    break;
                case 2008:
                    showPlainStatus(mContext.getResources().getString(R.string.kt));
                    setStatusIcon(R.drawable.jw);
                    break;
                case 2009:
                    // Same texts as 2005, but the action button is greyed with a fixed colour and
                    // background, and onClick only shows a toast for this code.
                    statusText.setText(mContext.getString(R.string.bk, reason));
                    showWaitingPrompt("对方已拒绝收歌");
                    setStatusIcon(R.drawable.jw);
                    actionButton.setTextColor(Color.parseColor("#b9b9b9"));
                    actionButton.setBackgroundResource(R.drawable.jx);
                    break;
                case 2010:
                    showPlainStatus(mContext.getResources().getString(R.string.bp));
                    setStatusIcon(R.drawable.jw);
                    break;
            }
        }

    }

    /**
     * 设置图标
     */
    private void setStatusIcon(int resId) {
        // Puts the icon on the left of titleText at its intrinsic size and clears the other three
        // sides.
        Drawable iconDrawable = mContext.getResources().getDrawable(resId);
        titleText.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
    }

    /**
     * 只显示文字
     */
    private void showStatusOnly(String txt) {
        // Title plus the second line, with no buttons.
        titleText.setText(txt);
        statusText.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * 显示可操作文字
     */
    private void showActionWithText(String txt) {
        // Title, second line and the action row with only the action button, labelled from a
        // string resource.
        titleText.setText(txt);
        statusText.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        rejectButton.setVisibility(View.GONE);
        actionButton.setText(mContext.getString(R.string.l1));
    }

    /**
     * 显示倒计时可接受拒绝
     */
    private void showAcceptRejectPrompt(String txt) {
        // Title with both buttons; the second line is hidden.
        statusText.setVisibility(View.GONE);
        titleText.setText(txt);
        actionLayout.setVisibility(View.VISIBLE);
        rejectButton.setVisibility(View.VISIBLE);
        actionButton.setText(mContext.getString(R.string.kk));
    }

    /**
     * 单按钮操作
     */
    private void showSingleAction(String txt, String button) {
        // Title with a single action button using the label the caller passes; the second line is
        // hidden.
        statusText.setVisibility(View.GONE);
        titleText.setText(txt);
        actionLayout.setVisibility(View.VISIBLE);
        rejectButton.setVisibility(View.GONE);
        actionButton.setText(button);
    }

    /**
     * 显示状态说明及单个操作按钮
     */
    private void showWaitingPrompt(String txt) {
        // Title, visible second line and a single action button with a fixed resource label.
        statusText.setVisibility(View.VISIBLE);
        titleText.setText(txt);
        actionLayout.setVisibility(View.VISIBLE);
        rejectButton.setVisibility(View.GONE);
        actionButton.setText(mContext.getString(R.string.kw));
    }

    /**
     * 纯文本显示
     */
    private void showPlainStatus(String txt) {
        // Title only; the second line and both buttons are hidden.
        statusText.setVisibility(View.GONE);
        titleText.setText(txt);
        actionLayout.setVisibility(View.GONE);
    }


    /**
     * 请求邀请信详情
     */
    public void loadInviteDetail() {
        // Fetches the detail by account user id and inviteId. The accept and reject requests use
        // the account's player id instead.
        final ChatInviteDetailProtocol protocol = new ChatInviteDetailProtocol(getActivity());
        protocol.requestInviteDetail(AccountManager.getUserId(), inviteId, new ChatInviteDetailProtocol.ChatInviteDetailCallback() {
            @Override
            public void onSuccess(ChatInviteDetailInfo inviteInfo) {
                // A null result on success neither binds nor changes the empty view.
                if (inviteInfo != null) {
                    bindInviteInfo(inviteInfo);
                    showContent();
                }
            }

            @Override
            public void onFail(int rspcode, String result, ProtocolError err) {
                // The server's result text is logged only when the debug flag is on; the user sees
                // a message from showLoadError.
                if (LogUtil.DEBUG) {
                    LogUtil.d(ChatInviteDetailFragment.class.getName(), result);
                }
                showLoadError(result);
            }
        });
    }

    /**
     * 显示加载错误
     */
    private void showLoadError(String errMsg) {

        // Shows one string resource when a network is available and another when it is not, then
        // switches to the error state.
        String shownMsg;
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            shownMsg = getResources().getString(R.string.pw);
        } else {
            shownMsg = getResources().getString(2131822666);
        }

        emptyView.setErrorMessage(shownMsg);
        showErrorState();
    }

    /**
     * Hides the content and both avatar layouts before showing the error, so no stale data stays
     * visible behind it.
     */
    private void showErrorState() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        setPhotoVisibility(View.GONE);
        setBottomVisibility(View.GONE);
        emptyView.showError();
    }

    /**
     * Only reveals the content and hides the empty view; which avatar layout shows was already set
     * by the bind methods.
     */
    private void showContent() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        emptyView.hideAllView();
    }

    @Override
    public void onClick(View view) {
        // Dispatches every registered click by view id.
        int i = view.getId();
        // Both of these ids reset the empty view to loading and run the detail request again.
        if (i == R.id.p5) {
            emptyView.hideAllView();
            emptyView.showLoading();
            loadInviteDetail();
        } else if (i == R.id.p7) {
            emptyView.hideAllView();
            emptyView.showLoading();
            loadInviteDetail();
        } else if (i == R.id.io) {
            KtvStatistics.onEvent(mContext, "ktv_message_click_photo");
            // Opens the zone of the player on the single photo, matching bindSelfInviteView: the
            // getPlayerBase player when the account is the inviter, otherwise the inviter.
            int playerId = isInviter() ? inviteInfo.getPlayerBase().getPlayerId() : inviteInfo.getInviterPlayer().getPlayerId();
            ZoneNavigator.openZoneTab(playerId, true, 0);
        } else if (i == R.id.iu) {
            KtvStatistics.onEvent(mContext, "ktv_message_click_photo");
            int playerId0 = inviteInfo.getPlayerBase().getPlayerId();
            ZoneNavigator.openZoneTab(playerId0, true, 0);
        } else if (i == R.id.ix) {
            KtvStatistics.onEvent(mContext, "ktv_message_click_photo");
            int playerId1 = inviteInfo.getInviterPlayer().getPlayerId();
            ZoneNavigator.openZoneTab(playerId1, true, 0);
        } else if (i == R.id.j3) {
            // Opens the reject dialog with the first reason already selected.
            showRejectDialog(inviteInfo, 0);
        } else if (i == R.id.j4) {
            // What the action button does depends on inviteStatus; a code with no case here does
            // nothing on click.
            Bundle bundle = null;
            switch (inviteStatus) {
                case 1003:
                    bundle = new Bundle();
                    bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
                    replaceFragment(PlayOpusCheckAcceptFragment.class, bundle);
                    break;
                case 1004:
                case 2004:
                    bundle = new Bundle();
                    bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
                    replaceFragment(PlayOpusFragment.class, bundle);
                    break;
                case 2001:
                    if (inviteInfo.getSongId() == -1) {// 未指定歌曲，直接接受邀请
                        checkAcceptOrOpen(inviteInfo);
                    } else {// 否则，先检查歌曲是否存在
                        // Both paths end in requestAcceptInvite; this one first asks for the song
                        // by id.
                        checkSongExists(inviteInfo);
                    }
                    break;
                case 2003:
                    bundle = new Bundle();
                    bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
                    bundle.putBoolean("isFromReceiver", true);
                    replaceFragment(PlayOpusCheckAcceptFragment.class, bundle);
                    break;
                case 2005:
                    bundle = new Bundle();
                    bundle.putLong("inviteId", inviteId);
                    bundle.putLong("inviteOpusId", opusId);

                    replaceFragment(InviteAppealEditFragment.class, bundle);// 跳转申诉
                    break;
                case 2009:
                    ToastUtil.showToastWithIcon(mContext, R.string.ks, R.drawable.k0);
                    break;
            }
        }
    }

    /**
     * 检查歌曲是否存在
     */
    private void checkSongExists(final ChatInviteDetailInfo info) {

        // Requests the song by id with an empty second argument. If the response or its song is
        // missing, a resource toast is shown; otherwise the accept flow continues. Success is
        // ignored once the fragment is no longer alive, and failure toasts the server message.
        SongSpecifyRequest songSpecifyRequest = new SongSpecifyRequest(mContext);

        songSpecifyRequest.requestSong(info.getSongId(), "", new SongSpecifyRequest.SongSpecifyCallback() {
            @Override
            public void onSuccess(RespSongSpecify songSpecify) {
                if (isAlive()) {
                    if (songSpecify == null || songSpecify.getSong() == null) {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.jq));
                    } else {
                        checkAcceptOrOpen(info);
                    }
                }
            }

            @Override
            public void onFail(int rspCode, String msg, ProtocolError err) {
                ToastUtil.showToast(mContext, msg);
            }
        });
    }

    /**
     * 接受邀请
     */
    private void checkAcceptOrOpen(ChatInviteDetailInfo info) {
        // Only guards against a null invite, then sends the accept request.
        if (info != null) {
            requestAcceptInvite(info);
        }
    }


    /**
     * 接受邀请并跳转选歌或者录制
     */
    private void requestAcceptInvite(final ChatInviteDetailInfo info) {

        // Sends the accept with the account's player id. A response with result 1 moves on to song
        // selection or recording; any other result means the server reports a new state. Null
        // responses and responses after the fragment is gone are ignored, and a failure toasts the
        // server message.
        AcceptInviteProtocol acceptInviteProtocol = new AcceptInviteProtocol(mContext);
        acceptInviteProtocol.acceptInvite(AccountManager.getPlayerId(), info.getInviteId(),
                new AcceptInviteProtocol.AcceptInviteCallback() {
                    @Override
                    public void onSuccess(AcceptInvite invite) {
                        if (invite != null && isAlive()) {
                            if (invite.getResult() == 1) {// 接受成功
                                // songId -1 opens song selection with startFragment; any other id
                                // replaces this page with RecordFragment. Both receive the same
                                // invite bundle.
                                if (info.getSongId() == -1) {
                                    openSongSelectPage(info);
                                } else {
                                    openRecordPage(info);
                                }
                            } else {// 状态发生变化
                                // Adopts the server's status and refreshes the status area with an
                                // empty reason, then shows the server's reason in a one-button
                                // dialog.
                                inviteStatus = invite.getStatus();
                                showStatusForState(invite.getRemainingTime(), "");
                                String content = invite.getReason();
                                KtvDialogs.showMessageDialog(getActivity(), null, content, getResources().getString(R.string.a),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, null, null);
                            }
                        }

                    }

                    @Override
                    public void onFail(int rspCode, String msg, ProtocolError err) {
                        ToastUtil.showToast(mContext, msg);
                    }
                });

    }

    /**
     * 跳转录制界面
     */
    private void openRecordPage(ChatInviteDetailInfo info) {
        replaceFragment(RecordFragment.class, buildInviteBundle(info));
    }

    /**
     * 跳转随机选歌界面
     */
    private void openSongSelectPage(ChatInviteDetailInfo info) {
        // Uses startFragment, whereas the record page uses replaceFragment.
        startFragment(InviteRandomSongSelectToUploadFragment.class, buildInviteBundle(info));
    }

    /**
     * 构建约歌Bundle
     */
    private Bundle buildInviteBundle(ChatInviteDetailInfo info) {
        // Copies the invite id, award, content, gift name and song id into an InviteMsgSongInfo,
        // with the player id, nickname and sex taken from the inviter, and stores it as a
        // Parcelable under KtvIntent.INVITE_SONG_INFO. The local inviteInfo hides the field of the
        // same name; the field is not touched.
        Bundle bundle = null;
        InviteMsgSongInfo inviteInfo = new InviteMsgSongInfo();
        inviteInfo.setInviteId(info.getInviteId());
        inviteInfo.setAwardKCoin(info.getKbAward());
        inviteInfo.setContent(info.getContent());
        inviteInfo.setGiftName(info.getGiftName());
        inviteInfo.setInvitePlayerId(info.getInviterPlayer().getPlayerId());
        inviteInfo.setInviteSongId(info.getSongId());

        inviteInfo.setNickName(info.getInviterPlayer().getNickname());
        inviteInfo.setSex(info.getInviterPlayer().getSex());

        bundle = new Bundle();
        bundle.putParcelable(KtvIntent.INVITE_SONG_INFO, inviteInfo);
        return bundle;
    }

    /**
     * 显示拒绝Dialog
     */
    private void showRejectDialog(final ChatInviteDetailInfo info, int defReason) {

        // The reason layout is passed into the option dialog and wired after the dialog is shown.
        // Each of the three rows rewrites rejectReason, and confirming the single 确定 option sends
        // whatever rejectReason holds at that moment.
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.nl, null);

        KtvDialogs.showOptionDialog(mContext, "选择拒绝理由", new String[]{"确定"},
                new DialogListener() {
                    @Override
                    public void onOptionClick(DialogOption tag) {
                        sendRejectInvite(AccountManager.getPlayerId(), info, rejectReason);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }, new View[]{view});

        final TextView reasonDis1 = (TextView) view.findViewById(R.id.bf7);
        final TextView reasonDis2 = (TextView) view.findViewById(R.id.bf8);
        final TextView reasonDis3 = (TextView) view.findViewById(R.id.bf9);

        final Drawable selectDraw = getResources().getDrawable(R.drawable.lr);
        selectDraw.setBounds(0, 0, selectDraw.getMinimumWidth(), selectDraw.getMinimumHeight());

        // Preselects defReason so that confirming without a tap still sends a reason; for example,
        // 0 checks the first row and stores its string.
        rejectReason = this.updateReasonSelection(view, defReason);

        reasonDis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatInviteDetailFragment.this.rejectReason = ChatInviteDetailFragment.this.updateReasonSelection(view, 0);
            }
        });
        reasonDis2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatInviteDetailFragment.this.rejectReason = ChatInviteDetailFragment.this.updateReasonSelection(view, 1);
            }
        });
        reasonDis3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatInviteDetailFragment.this.rejectReason = ChatInviteDetailFragment.this.updateReasonSelection(view, 2);
            }
        });
    }

    /**
     * Checks the chosen row, unchecks the other two and returns that row's reason string. For
     * example, choice 1 checks the second row and returns its resource string. A choice outside 0
     * to 2 changes no row and returns "".
     */
    private String updateReasonSelection(View view, int choice) {
        TextView reasonDis1 = (TextView) view.findViewById(R.id.bf7);
        TextView reasonDis2 = (TextView) view.findViewById(R.id.bf8);
        TextView reasonDis3 = (TextView) view.findViewById(R.id.bf9);
        String reason = "";
        switch (choice) {
            case 0:
                this.setReasonChecked(reasonDis1, true);
                this.setReasonChecked(reasonDis2, false);
                this.setReasonChecked(reasonDis3, false);
                reason = this.mContext.getString(R.string.k4);
                break;
            case 1:
                this.setReasonChecked(reasonDis2, true);
                this.setReasonChecked(reasonDis1, false);
                this.setReasonChecked(reasonDis3, false);
                reason = this.mContext.getString(R.string.k7);
                break;
            case 2:
                this.setReasonChecked(reasonDis3, true);
                this.setReasonChecked(reasonDis1, false);
                this.setReasonChecked(reasonDis2, false);
                reason = this.mContext.getString(R.string.k5);
                break;
        }

        return reason;
    }

    /**
     * A checked row gets a right-side mark tinted with the skin's COMMON_WIDGET colour;
     * setCompoundDrawables draws only with explicit bounds, hence setBounds first. Unchecking
     * clears every compound drawable on the row.
     */
    private void setReasonChecked(TextView textView, boolean enable) {
        if (enable) {
            final Drawable selectDraw = this.getResources().getDrawable(R.drawable.lr);
            selectDraw.setBounds(0, 0, selectDraw.getMinimumWidth(), selectDraw.getMinimumHeight());
            SkinColorManager skinManager = SkinColorManager.getInstance();
            selectDraw.setColorFilter(skinManager.getColorFilter(skinManager.getColor(SkinColorType.COMMON_WIDGET)));
            textView.setCompoundDrawables(null, null, selectDraw, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 发送拒绝操作
     */
    private void sendRejectInvite(int playerId, final ChatInviteDetailInfo info, final String reason) {

        // The loading dialog is dismissed in both callbacks. With result 1 the status becomes
        // 2002, which the invitee branch of showStatusForState shows as 我已拒绝录唱 with the sent
        // reason. Otherwise the server's status is shown and its reason appears in a dialog. A
        // null response or a gone fragment skips the update, and a failure toasts the server
        // message.
        showLoadingDialog();

        RejectInviteProtocol rejectInviteProtocol = new RejectInviteProtocol(mContext);
        rejectInviteProtocol.rejectInvite(playerId, info.getInviteId(), reason, new RejectInviteProtocol.RejectInviteCallback() {
            @Override
            public void onSuccess(RejectInviteResponse response) {
                dismissLoadingDialog();
                if (response != null && isAlive()) {
                    if (response.getResult() == 1) {
                        inviteStatus = 2002;
                        showStatusForState(response.getRemainingTime(), reason);
                    } else {// 状态发生变化
                        inviteStatus = response.getStatus();
                        showStatusForState(response.getRemainingTime(), reason);
                        String content = response.getReason();
                        KtvDialogs.showMessageDialog(getActivity(), null, content, getResources().getString(R.string.a),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null, null);
                    }
                }

            }

            @Override
            public void onFail(int i, String s, ProtocolError err) {
                dismissLoadingDialog();
                ToastUtil.showToast(mContext, s);
            }
        });
    }

    /**
     * 是否是邀请人
     */
    private boolean isInviter() {
        // Before the first bind inviterPlayerId is 0, so the result then depends only on whether
        // the account's player id is 0.
        return inviterPlayerId == AccountManager.getPlayerId();
    }
}
