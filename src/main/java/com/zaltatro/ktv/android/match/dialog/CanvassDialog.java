/*
 * Shows a match's outside-judge canvass details and lets the user share a canvass link to one of
 * five channels. show() clears the shared flag and calls loadCanvassInfo, which uses a list
 * supplied through setCanvassInfoList or requests one for the current user; every path, including
 * a failed request, ends in refreshCanvassViews. A click on a channel view fills shareData from
 * the canvass URL, asks ShortLinkProtocol for a short link, then shareToPlatform dismisses this
 * dialog and opens a DismissingShareDialog for that channel. The dismiss listener logs a close
 * event only when no share was started since the last show().
 */
package com.zaltatro.ktv.android.match.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.share.model.ShareCancel;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.CanvassInfo;
import com.zaltatro.dto.sing.match.CanvassInfoList;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.CanvassInfoRequest;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.widget.ShareChannelDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.List;

public class CanvassDialog extends KtvBaseDialog implements View.OnClickListener {

    /**
     * Set only when the constructor receives an Activity and otherwise stays null; it is passed to
     * CanvassInfoRequest and to every DismissingShareDialog.
     */
    private Activity activity;
    private int matchId;
    private int matchRound;
    private CanvassInfoList canvassInfoList;
    /**
     * Set to true in onClick once a share starts and reset in show(); the dismiss listener reads
     * it, so the dismiss() in shareToPlatform does not log a close event.
     */
    private boolean shared;
    private ImageView avatarView1;
    private ImageView avatarView2;
    private ImageView avatarView3;
    private TextView judgeCountText;// 站外评审人数
    private TextView judgeDescText;// 站外评审人数描述
    private TextView upperLimitText;
    private TextView titleText;// 标题
    private View judgeContainer;
    /**
     * 分享渠道
     */
    private View shareWechatView;
    private View shareMomentsView;
    private View shareQqView;
    private View shareQzoneView;
    private View shareWeiboView;
    private View closeView;// 关闭按钮
    /**
     * Created on the first share click and reused afterwards; each click overwrites all its
     * fields, and loadShortLinkAndShare may replace its URL with the short link.
     */
    private ShareContent shareData;

    /**
     * Must be called before show() to skip the network request; once this field is non-null,
     * whether set here or fetched, loadCanvassInfo never requests again.
     */
    public void setCanvassInfoList(CanvassInfoList canvassInfoList) {
        this.canvassInfoList = canvassInfoList;
    }

    public CanvassDialog(Context context, int matchId, int matchRound) {
        super(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        this.matchId = matchId;
        this.matchRound = matchRound;
        bindViews();
        setCanceledOnTouchOutside(true);
        bindListeners();
    }

    private void loadCanvassInfo() {
        if (canvassInfoList != null) {
            refreshCanvassViews();
        } else {
            // The request is asynchronous, so the dialog first appears with the texts set in
            // bindViews and is refreshed when the callback arrives.
            new CanvassInfoRequest(activity).request(AccountManager.getUserId(),
                    new CanvassInfoRequest.CanvassInfoListener() {
                        @Override
                        public void onSuccess(CanvassInfoList infoList) {
                            canvassInfoList = infoList;
                            refreshCanvassViews();
                        }

                        public void onFail(int protocolErrorCode,
                                           String errorMsg,
                                           ProtocolError protocolError) {
                            // canvassInfoList stays null here, so the refresh falls into the
                            // no-judge branch.
                            refreshCanvassViews();
                        }
                    });
        }
    }


    @Override
    public void show() {
        // Reset before loading so that a share from an earlier showing does not suppress this
        // showing's close event.
        shared = false;
        loadCanvassInfo();
        super.show();
    }


    // 刷新拉评数据与展示
    private void refreshCanvassViews() {
        // 先隐藏所有评审头像
        avatarView1.setVisibility(View.GONE);
        avatarView2.setVisibility(View.GONE);
        avatarView3.setVisibility(View.GONE);
        // With an empty message the text set in bindViews, or by an earlier refresh, is kept.
        if (canvassInfoList != null && !StringUtils.isEmpty(canvassInfoList.getCanvassUpperLimitMessage())) {
            upperLimitText.setText("(" + canvassInfoList.getCanvassUpperLimitMessage() + ")");
        }
        // A non-zero outside-judge count selects the judge layout; at most three avatars are shown
        // whatever the list size. For example, a count of 5 with a two-entry list makes
        // avatarView1 and avatarView2 visible and leaves avatarView3 GONE.
        if (canvassInfoList != null && canvassInfoList.getJudgeFromOutsideNum() != 0) {
            titleText.setText(R.string.w4);
            judgeContainer.setVisibility(View.VISIBLE);
            judgeCountText.setVisibility(View.VISIBLE);
            // 文案已有评分人数
            judgeDescText.setText(mContext.getString(R.string.w5, canvassInfoList.getJudgeFromOutsideNum()));
            // 站外评审人数
            judgeCountText.setText(String.valueOf(canvassInfoList.getJudgeFromOutsideNum()));
            List<CanvassInfo> infoList = canvassInfoList.getJudgeFromOutsideList();
            // 展示拉评评审头像
            if (infoList != null && infoList.size() > 0) {
                String avatar = infoList.get(0).getHeadImg();
                avatarView1.setVisibility(View.VISIBLE);
                // An empty avatar still leaves the view visible, showing whatever image it already
                // held.
                if (!StringUtils.isEmpty(avatar)) {
                    Glide.with(mContext)
                            .load(ImageUrlUtils.getAvatarUrl(avatar))
                            .placeholder(2130838930)
                            .transform(new GlideCircleTransform(mContext))
                            .into(avatarView1);
                }
            }
            if (infoList != null && infoList.size() > 1) {
                String avatar = infoList.get(1).getHeadImg();
                avatarView2.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(avatar)) {
                    Glide.with(mContext)
                            .load(ImageUrlUtils.getAvatarUrl(avatar))
                            .placeholder(2130838930)
                            .transform(new GlideCircleTransform(mContext))
                            .into(avatarView2);
                }
            }
            if (infoList != null && infoList.size() > 2) {
                String avatar = infoList.get(2).getHeadImg();
                avatarView3.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(avatar)) {
                    Glide.with(mContext)
                            .load(ImageUrlUtils.getAvatarUrl(avatar))
                            .placeholder(2130838930)
                            .transform(new GlideCircleTransform(mContext))
                            .into(avatarView3);
                }
            }
        } else {
            // judgeCountText is hidden here, and the branch above sets it back to VISIBLE.
            judgeContainer.setVisibility(View.GONE);
            judgeCountText.setVisibility(View.GONE);
            titleText.setText(R.string.w3);
            judgeDescText.setText("");
        }
    }


    private void bindViews() {
        shareWechatView = findViewById(R.id.ay7);
        shareMomentsView = findViewById(R.id.ay9);
        shareQqView = findViewById(R.id.ayc);
        shareQzoneView = findViewById(R.id.aye);
        shareWeiboView = findViewById(R.id.aya);
        closeView = findViewById(R.id.ayn);
        judgeCountText = (TextView) findViewById(R.id.ayi);
        titleText = (TextView) findViewById(R.id.ayj);
        judgeDescText = (TextView) findViewById(R.id.aym);
        avatarView1 = (ImageView) findViewById(R.id.axy);
        avatarView2 = (ImageView) findViewById(R.id.ay2);
        avatarView3 = (ImageView) findViewById(R.id.ayl);
        judgeContainer = findViewById(R.id.ayk);
        upperLimitText = (TextView) findViewById(R.id.ayp);
        // Same parenthesised format that refreshCanvassViews uses, so the text looks alike before
        // and after data arrives.
        upperLimitText.setText("(" + mContext.getResources().getString(R.string.w2) + ")");
    }

    private void bindListeners() {
        shareWechatView.setOnClickListener(this);
        shareMomentsView.setOnClickListener(this);
        shareQqView.setOnClickListener(this);
        shareQzoneView.setOnClickListener(this);
        shareWeiboView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // No close event is logged once shared is true, so only dismissals without a started share
        // are counted.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!shared) {
                    KtvStatistics.onEvent(mContext, "ktv_pking_share_close");
                }
            }
        });
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.kk, null);
    }


    @Override
    public void onClick(View v) {
        // The fast-click filter also drops rapid clicks on the close view.
        if (ClickFilter.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ayn) {
            dismiss();
        } else if (canvassInfoList != null && !StringUtils.isEmpty(canvassInfoList.getCanvassUrl())) {
            String shareUrl = canvassInfoList.getCanvassUrl();
            // 分享
            shared = true;
            if (shareData == null) {
                shareData = new ShareContent();
            }
            String title = mContext.getString(R.string.w6);
            shareData.setTitle(title);
            shareData.setDescription(mContext.getString(R.string.vu));
            shareData.setSummary(title);
            shareData.setUrl(shareUrl);
            // The share image comes from the current user's head image, not from any judge.
            shareData.setImageUrl(ImageUrlUtils.getShareImageUrl(AccountManager.getHeadImg()));
            shareData.setLinkShare(true);
            // 获取短链接后分享到对应渠道
            loadShortLinkAndShare(id, shareData.getUrl());
        } else {
            ToastUtils.showText(mContext, mContext.getString(R.string.vy));
        }
    }

    private void shareToPlatform(int viewId) {
        // Dismissed before the channel dialog opens; shared is already true, so no close event is
        // logged.
        dismiss();
        // Channel codes 2 to 6 go to ShareChannelDialog. The ids bound to shareWechatView and
        // shareMomentsView get wxShareListener, and the other three get shareListener. An id
        // outside these five only dismisses this dialog.
        if (viewId == R.id.ay7) {
            ShareChannelDialog dialog = new DismissingShareDialog(activity, 2, this);
            dialog.setWxCallback(wxShareListener);
            dialog.setShareContent(shareData);
            dialog.share(mContext);
        } else if (viewId == R.id.ay9) {
            ShareChannelDialog dialog = new DismissingShareDialog(activity, 3, this);
            dialog.setWxCallback(wxShareListener);
            dialog.setShareContent(shareData);
            dialog.share(mContext);
        } else if (viewId == R.id.ayc) {
            ShareChannelDialog dialog = new DismissingShareDialog(activity, 4, this);
            dialog.setShareListener(shareListener);
            dialog.setShareContent(shareData);
            dialog.share(mContext);
        } else if (viewId == R.id.aye) {
            ShareChannelDialog dialog = new DismissingShareDialog(activity, 5, this);
            dialog.setShareListener(shareListener);
            dialog.setShareContent(shareData);
            dialog.share(mContext);
        } else if (viewId == R.id.aya) {
            ShareChannelDialog dialog = new DismissingShareDialog(activity, 6, this);
            dialog.setShareListener(shareListener);
            dialog.setShareContent(shareData);
            dialog.share(mContext);
        }
    }

    /**
     * Sharing goes ahead in every case: a status of 1 swaps in the short link, and any other
     * status or an error keeps the full canvass URL.
     */
    private void loadShortLinkAndShare(final int viewId, String shareUrl) {
        ShortLinkProtocol protocol = new ShortLinkProtocol(mContext);
        protocol.requestShortLink(shareUrl, new ShortLinkProtocol.ShortLinkCallback() {
            @Override
            public void onShortLink(ShortLinkData linkData) {
                if (linkData.getStatus() == 1) {
                    shareData.setUrl(linkData.getData());
                }
                shareToPlatform(viewId);
            }

            @Override
            public void onShortLinkError(String msg, ProtocolError error) {
                shareToPlatform(viewId);
            }
        });
    }

    /**
     * Shared by both listeners so that the two success paths log the same event.
     */
    private void reportShareSuccess() {
        KtvStatistics.onEvent(mContext, "ktv_pking_share_succes");
    }

    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onShareFail(ShareFailure failure) {
            if (failure != null && !TextUtils.isEmpty(failure.getMessage())) {
                ToastUtils.showToast(mContext, failure.getMessage());
            }
        }

        @Override
        public void onShareSuccess(ShareSuccess success) {
            // Codes 1 and 0 both count as success; any other code shows the message carried by the
            // result.
            if (success.getCode() == 1 || success.getCode() == 0) {
                reportShareSuccess();
                ToastUtils.showToastRes(mContext, R.string.a0l);
            } else {
                ToastUtils.showToast(mContext, success.getMessage());
            }
        }

        @Override
        public void onShareCancel(ShareCancel cancel) {
            ToastUtils.showToastRes(mContext, R.string.zt);
        }
    };

    /**
     * Used for the two channels that call setWxCallback; onDenied shows its own toast, separate
     * from cancel.
     */
    KTVWXEventHandler.Callback wxShareListener = new KTVWXEventHandler.Callback() {
        @Override
        public void onSuccess() {
            reportShareSuccess();
            ToastUtils.showToastRes(mContext, R.string.a0l);
        }

        @Override
        public void onCancel() {
            ToastUtils.showToastRes(mContext, R.string.zt);
        }

        @Override
        public void onDenied() {
            ToastUtils.showToastRes(mContext, R.string.zz);
        }
    };

    /**
     * Static, so it reaches the canvass dialog only through the explicit reference. Its
     * isAutoDismiss dismisses that dialog if it is still showing, then returns the base class's
     * answer unchanged.
     */
    static class DismissingShareDialog extends ShareChannelDialog {

        private CanvassDialog canvassDialog;

        public DismissingShareDialog(Activity activity,
                                     int channel,
                                     CanvassDialog canvassDialog) {
            super(activity, channel);
            this.canvassDialog = canvassDialog;
        }

        @Override
        public boolean isAutoDismiss() {
            if (canvassDialog != null && canvassDialog.isShowing()) {
                canvassDialog.dismiss();
            }
            return super.isAutoDismiss();
        }
    }
}
