/*
 * Lets the user pick one of the two players in a PK and share that player's canvass link to a
 * social channel. On construction it fetches a canvass URL per player through CanvassInfoRequest
 * while a loading view covers the player panels; the share buttons stay inert until one player's
 * checkbox or avatar is selected. A share click shortens the chosen URL through ShortLinkProtocol,
 * dismisses this dialog and hands a ShareContent to a PkShareChannelDialog for that channel, whose
 * results come back as toasts through shareCallback or wxCallback.
 */
package com.zaltatro.ktv.android.match.dialog;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.share.model.ShareCancel;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.CanvassInfoList;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.CanvassInfoRequest;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.widget.ShareChannelDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 炫神PK详情分享弹窗
 */
public class SongMatchPkShareDialog extends KtvBaseDialog implements View.OnClickListener,
        ShareChannelDialog.PreShareCallback {

    /**
     * Set only when the constructor's context is an Activity; otherwise null, and it is still
     * passed to the request and the channel dialogs.
     */
    private Activity activity;

    private SongMatchPKInfo pkInfo;

    private ImageView leftAvatar;

    private ImageView rightAvatar;

    private CheckBox leftCheckBox;

    private CheckBox rightCheckBox;

    private TextView leftNameText;

    private TextView rightNameText;

    private ImageView friendIcon;

    private ImageView momentsIcon;

    private ImageView weiboIcon;

    private ImageView qqIcon;

    private ImageView qzoneIcon;

    private View friendButton;

    private View momentsButton;

    private View qqButton;

    private View qzoneButton;

    private View weiboButton;

    private ShareContent shareContent;

    private KtvEmptyView loadingView;

    private View leftInfoView;

    private View rightInfoView;

    private View closeButton;

    /**
     * Filled asynchronously by loadCanvassUrl; stays null until its request succeeds with a
     * non-null list, and a share chosen before then shows the empty-link toast.
     */
    private String leftCanvassUrl;

    private String  rightCanvassUrl;

    /**
     * Raw head image of the last selected player, read from the name view's tag; it is converted
     * to a share URL when a share starts.
     */
    private String selectedHeadImg;

    public SongMatchPkShareDialog(Context context, SongMatchPKInfo pkInfo){
        super(context);
        if(context instanceof Activity){
            this.activity = (Activity) context;
        }
        this.pkInfo = pkInfo;

        initViews();
        setCanceledOnTouchOutside(true);
        // Channels start disabled, so no share can begin before a player is selected.
        setChannelsEnabled(false);
        // Bound after initViews because it writes to the views looked up there.
        bindPkInfo(pkInfo);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.kj, null);
    }

    private void bindPkInfo(SongMatchPKInfo pkInfo){
        if(pkInfo != null){
            PlayerBase leftPlayer = pkInfo.getPlayerBase1();
            PlayerBase rightPlayer = pkInfo.getPlayerBase2();
            // Only the left player's request drives the loading state: its panels are hidden and
            // the loader shown here, and only the left callback restores them. A missing or
            // non-positive left player id means no loader and no left URL.
            if(leftPlayer != null && leftPlayer.getPlayerId() > 0){
                leftInfoView.setVisibility(View.INVISIBLE);
                rightInfoView.setVisibility(View.INVISIBLE);
                loadingView.showLoading();
                leftNameText.setText(leftPlayer.getNickname());
                loadCanvassUrl(leftPlayer.getPlayerId(), true);
                // The head image string is kept as the view's tag so onClick can read it later
                // without holding the PlayerBase.
                leftNameText.setTag(leftPlayer.getHeadImg());
                if(!StringUtils.isEmpty(leftPlayer.getHeadImg())){
                    Glide.with(mContext).load(ImageUrlUtils.getHeadImgUrl(leftPlayer.getHeadImg()))
                            .placeholder(2130838930)
                            .transform(new GlideCircleTransform(mContext))
                            .into(leftAvatar);
                }
            }
            if(rightPlayer != null && rightPlayer.getPlayerId() > 0){
                rightNameText.setText(rightPlayer.getNickname());
                rightNameText.setTag(rightPlayer.getHeadImg());
                loadCanvassUrl(rightPlayer.getPlayerId(), false);
                if(!StringUtils.isEmpty(rightPlayer.getHeadImg())){
                    Glide.with(mContext).load(ImageUrlUtils.getHeadImgUrl(rightPlayer.getHeadImg()))
                            .placeholder(2130838930)
                            .transform(new GlideCircleTransform(mContext))
                            .into(rightAvatar);
                }
            }
        }
    }

    private void initViews(){
        leftAvatar = (ImageView) findViewById(R.id.axy);
        rightAvatar = (ImageView) findViewById(R.id.ay2);

        leftCheckBox = (CheckBox) findViewById(R.id.axz);
        rightCheckBox = (CheckBox) findViewById(R.id.ay3);

        leftNameText = (TextView) findViewById(R.id.ay0);
        rightNameText = (TextView) findViewById(R.id.ay4);

        friendIcon = (ImageView) findViewById(R.id.ay8);
        momentsIcon = (ImageView) findViewById(R.id.ay_);
        weiboIcon = (ImageView) findViewById(R.id.ayb);
        qqIcon = (ImageView) findViewById(R.id.ayd);
        qzoneIcon = (ImageView) findViewById(R.id.ayf);

        friendButton = findViewById(R.id.ay7);
        momentsButton = findViewById(R.id.ay9);
        qqButton = findViewById(R.id.aya);
        qzoneButton = findViewById(R.id.ayc);
        weiboButton = findViewById(R.id.aye);

        leftCheckBox.setOnClickListener(this);
        rightCheckBox.setOnClickListener(this);

        loadingView = (KtvEmptyView) findViewById(R.id.a8j);
        leftInfoView = findViewById(R.id.axx);
        rightInfoView = findViewById(R.id.ay1);
        loadingView.hideAllView();
        closeButton = findViewById(R.id.ay5);
        closeButton.setOnClickListener(this);

        leftAvatar.setOnClickListener(this);
        rightAvatar.setOnClickListener(this);
    }

    private void loadCanvassUrl(int playerId, final boolean isLeft){
        // Each call builds its own request, so both players' requests can be in flight at once and
        // finish in either order.
        CanvassInfoRequest request = new CanvassInfoRequest(activity);
        request.request(playerId, new CanvassInfoRequest.CanvassInfoListener() {
            @Override
            public void onSuccess(CanvassInfoList canvassInfoList) {
                // Either outcome of the left request reveals both panels, whatever state the right
                // request is in.
                if(isLeft){
                    leftInfoView.setVisibility(View.VISIBLE);
                    rightInfoView.setVisibility(View.VISIBLE);
                    loadingView.hideAllView();
                    if(canvassInfoList != null){
                        leftCanvassUrl = canvassInfoList.getCanvassUrl();
                    }
                }else{
                    if(canvassInfoList != null) {
                        rightCanvassUrl = canvassInfoList.getCanvassUrl();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg, ProtocolError errorObj) {
                if(isLeft){
                    leftInfoView.setVisibility(View.VISIBLE);
                    rightInfoView.setVisibility(View.VISIBLE);
                    loadingView.hideAllView();
                }
            }
        });
    }

    /**
     * Besides greying the icons, removing the listeners makes the share buttons inert, so
     * onClick's share branch runs only while a player is selected.
     */
    private void setChannelsEnabled(boolean isEnabled){
        friendIcon.setEnabled(isEnabled);
        momentsIcon.setEnabled(isEnabled);
        weiboIcon.setEnabled(isEnabled);
        qqIcon.setEnabled(isEnabled);
        qzoneIcon.setEnabled(isEnabled);
        if(isEnabled){
            friendButton.setOnClickListener(this);
            momentsButton.setOnClickListener(this);
            qqButton.setOnClickListener(this);
            qzoneButton.setOnClickListener(this);
            weiboButton.setOnClickListener(this);
        }else{
            friendButton.setOnClickListener(null);
            momentsButton.setOnClickListener(null);
            qqButton.setOnClickListener(null);
            qzoneButton.setOnClickListener(null);
            weiboButton.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A CheckBox has already flipped its own state when its listener runs and an avatar has
        // not, so the test reads the pre-click state either way: with left checked, a box tap
        // leaves it unchecked and an avatar tap leaves it checked, and both reach the deselect
        // branch.
        boolean fromCbk = v instanceof CheckBox;
        if (id == R.id.axz || id == R.id.axy) {
            if (leftCheckBox.isChecked() && !fromCbk || fromCbk && !leftCheckBox.isChecked()) {
                setChannelsEnabled(false);
                leftCheckBox.setChecked(false);
            } else {
                KtvStatistics.onEventWithValue(mContext, "ktv_click_pkdetail_share_head", "1");
                // Selecting one side unchecks the other, so at most one player is selected while
                // channels are enabled.
                setChannelsEnabled(true);
                leftCheckBox.setChecked(true);
                rightCheckBox.setChecked(false);
                selectedHeadImg = leftNameText.getTag() == null ? null : leftNameText.getTag() + "";
            }
        } else if (id == R.id.ay3 || id == R.id.ay2) {
            if (rightCheckBox.isChecked() && !fromCbk || fromCbk && !rightCheckBox.isChecked()) {
                setChannelsEnabled(false);
                rightCheckBox.setChecked(false);
            } else {
                KtvStatistics.onEventWithValue(mContext, "ktv_click_pkdetail_share_head", "2");
                setChannelsEnabled(true);
                rightCheckBox.setChecked(true);
                leftCheckBox.setChecked(false);
                selectedHeadImg = rightNameText.getTag() == null ? null : rightNameText.getTag() + "";
            }
        } else if (id == R.id.ay7 || id == R.id.ay9 || id == R.id.ayc || id == R.id.aye
                || id == R.id.aya) {
            // Channels are enabled only with a box checked, so an unchecked left box here means
            // the right player.
            String canvassUrl = leftCheckBox.isChecked() ? leftCanvassUrl
                    : rightCanvassUrl;

            // An empty URL means the selected player's request failed or hasn't returned yet; the
            // dialog stays open after the toast.
            if (StringUtils.isEmpty(canvassUrl)) {
                ToastUtils.show(mContext, mContext.getString(R.string.vy));
                return;
            }

            isSharing = true;

            if (shareContent == null)
                shareContent = new ShareContent();

            String shareTitle = mContext.getString(R.string.w6);
            shareContent.setOpusDisplayName(shareTitle);
            shareContent.setShareText(mContext.getString(R.string.vu));
            shareContent.setOpusName(shareTitle);
            // The canvass URL is carried in the share title, which shareShortLink may replace with
            // a short link.
            shareContent.setShareTitle(canvassUrl);
            if(!StringUtils.isEmpty(selectedHeadImg)){
                selectedHeadImg = ImageUrlUtils.getShareHeadImgUrl(selectedHeadImg);
                shareContent.setHeadImgUrl(selectedHeadImg);
            }
            shareContent.setSelected(true);

            // The button id travels through the async short-link call so the channel is chosen
            // once the link returns.
            shareShortLink(id, shareContent.getShareTitle());
        }else if(id == R.id.ay5){
            dismiss();
        }
    }

    private void shareShortLink(final int id, String url) {
        ShortLinkProtocol protocol = new ShortLinkProtocol(mContext);
        protocol.request(url, new ShortLinkProtocol.ShortLinkCallback() {

            @Override
            public void onSuccess(ShortLinkData result) {
                // Only status 1 swaps in the short link; any other status or a failed request
                // still shares the full canvass URL.
                if (result.getStatus() == 1) {
                    shareContent.setShareTitle(result.getData());
                }

                showShareDialog(id);
            }

            @Override
            public void onFail(String errMsg, ProtocolError errorObj) {
                showShareDialog(id);
            }
        });
    }



    private void showShareDialog(final int id) {
        // This dialog closes before the channel dialog is built, and each button maps to its own
        // channel type number: friend 2, moments 3, qzone 4, weibo 5, qq 6.
        dismiss();

        if (id == R.id.ay7){
            ShareChannelDialog dialog = new PkShareChannelDialog(activity, 2);
            // The friend and moments channels report through wxCallback; the other three use
            // shareCallback.
            dialog.setWxCallback(wxCallback);
            dialog.setShareContent(shareContent);
            // This dialog is the PreShareCallback, whose onBeforeShare logs the share click event.
            dialog.setPreShareCallback(this);
            dialog.startShare(mContext);
        } else if (id == R.id.ay9){
            ShareChannelDialog dialog = new PkShareChannelDialog(activity, 3);
            dialog.setWxCallback(wxCallback);
            dialog.setShareContent(shareContent);
            dialog.setPreShareCallback(this);
            dialog.startShare(mContext);
        } else if (id == R.id.ayc){
            ShareChannelDialog dialog = new PkShareChannelDialog(activity, 4);
            dialog.setShareListener(shareCallback);
            dialog.setShareContent(shareContent);
            dialog.setPreShareCallback(this);
            dialog.startShare(mContext);
        } else if (id == R.id.aye){
            ShareChannelDialog dialog = new PkShareChannelDialog(activity, 5);
            dialog.setShareListener(shareCallback);
            dialog.setShareContent(shareContent);
            dialog.setPreShareCallback(this);
            dialog.startShare(mContext);
        } else if (id == R.id.aya) {
            ShareChannelDialog dialog = new PkShareChannelDialog(activity, 6);
            dialog.setShareListener(shareCallback);
            dialog.setShareContent(shareContent);
            dialog.setPreShareCallback(this);
            dialog.startShare(mContext);
        }
    }

    private void trackShareClick(){
        KtvStatistics.onEvent(mContext, "ktv_click_pkdetail_share");
    }

    private boolean isSharing = false;


    private ShareListener shareCallback = new ShareListener() {

        @Override
        public void onFailure(ShareFailure failure) {
            // A null failure, or one with an empty message, shows no toast.
            if (failure != null) {
                if (TextUtils.isEmpty(failure.getMessage()))
                    return;
                String errMsg = failure.getMessage();
                ToastUtils.showMessage(mContext, errMsg);
            }
        }

        @Override
        public void onSuccess(ShareSuccess success) {
            // Codes 0 and 1 both count as success with the fixed success text; any other code
            // shows the message carried by the result.
            if(success.getCode() == 1 || success.getCode() == 0){
                ToastUtils.showMessage(mContext, R.string.a0l);
            }else{
                ToastUtils.showMessage(mContext, success.getMessage());
            }
        }

        @Override
        public void onCancel(ShareCancel cancel) {
            ToastUtils.showMessage(mContext, R.string.zt);
        }
    };

    /**
     * Unlike shareCallback, this also reports a denied share with its own message.
     */
    KTVWXEventHandler.Callback wxCallback = new KTVWXEventHandler.Callback() {

        @Override
        public void onSuccess() {
            ToastUtils.showMessage(mContext, R.string.a0l);

        }

        @Override
        public void onCancel() {
            ToastUtils.showMessage(mContext, R.string.zt);
        }

        @Override
        public void onDenied() {
            ToastUtils.showMessage(mContext, R.string.zz);
        }
    };

    @Override
    public void onBeforeShare() {
        trackShareClick();
    }

    /**
     * Thin subclass built once per channel; isAutoDismiss returns the base result unchanged.
     */
    static class PkShareChannelDialog extends ShareChannelDialog {

        public PkShareChannelDialog(Activity activity, int channelType){
            super(activity, channelType);
        }

        @Override
        public boolean isAutoDismiss(){
            return super.isAutoDismiss();
        }
    }
}
