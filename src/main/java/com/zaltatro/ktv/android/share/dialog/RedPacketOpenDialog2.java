/*
 * Shows a sponsor's avatar and name for a red packet and, when its button is pressed, dismisses
 * itself and asks the server to open that packet for the logged-in user. The constructor stores
 * the packet before initViews reads it, so the views are filled once, at construction. A
 * successful response with a body hands both the original packet and the returned OpenRedPacket to
 * RedPacketOpenDialog. An empty body or a failure shows a toast instead.
 */
package com.zaltatro.ktv.android.share.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.OpenRedPacket;
import com.zaltatro.dto.sing.opus.RedPacket;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpenRedPacketRequest;

public class RedPacketOpenDialog2 extends BaseDialog2 implements View.OnClickListener {
    private RedPacket redPacket;
    private TextView sponsorNameView;
    private ImageView sponsorImageView;
    private View closeButton;

    public RedPacketOpenDialog2(Context context, RedPacket redPacket) {
        super(context);
        // Touching outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
        this.redPacket = redPacket;
        // redPacket must be assigned before this call, because initViews reads it to fill the
        // sponsor views.
        initViews();
        getWindow().setWindowAnimations(ResourceIds.StyleIds.dialogAnimation);
    }

    private void initViews() {
        // The view with the redPacketOpenButton id is kept as closeButton; pressing it both closes
        // the dialog and starts the open request in onClick.
        closeButton = findViewById(ResourceIds.ViewIds.redPacketOpenButton);
        sponsorNameView = (TextView) findViewById(ResourceIds.ViewIds.sponsorName);
        closeButton.setOnClickListener(this);
        sponsorImageView = (ImageView) findViewById(ResourceIds.ViewIds.sponsorImage);

        // With no packet the sponsor views keep their layout defaults, and openRedPacket also
        // returns early.
        if (redPacket == null) {
            return;
        }
        String sponsorImg = redPacket.getSponsorImg();
        if (!StringUtils.isEmpty(sponsorImg)) {
            Glide.with(mContext).load(ImageUrlUtils.getImageUrl(sponsorImg)).transform(new CircleCropTransformation(mContext)).into(sponsorImageView);
        }
        if (!StringUtils.isEmpty(redPacket.getSponsorName())) {
            // The localized redPacketSponsorSuffix string is appended directly after the sponsor
            // name.
            sponsorNameView.setText(redPacket.getSponsorName() + mContext.getString(ResourceIds.KtvStringResource.redPacketSponsorSuffix));
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.redPacketOpenDialog, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.redPacketOpenButton) {
            dismiss();
            // The dialog is dismissed before the request, so the result appears as a new dialog or
            // a toast built from mContext rather than in this window.
            openRedPacket();
        }
    }

    private void openRedPacket() {
        if (redPacket == null) {
            return;
        }
        // When no user is logged in, nothing is sent and no message is shown, and the dialog is
        // already gone.
        if (!UserManager.isLogin()) {
            return;
        }
        long playerId = UserManager.getUserId();
        OpenRedPacketRequest request = new OpenRedPacketRequest(mContext);
        request.openRedPacket(playerId, redPacket.getRedPacketId(), redPacket.getActivityId(), new OpenRedPacketRequest.OpenRedPacketListener() {
            @Override
            public void onSuccess(OpenRedPacket redPacket) {
                if (redPacket != null) {
                    // The callback parameter shadows the field, so the original packet is reached
                    // through RedPacketOpenDialog2.this.
                    RedPacketOpenDialog dialog = new RedPacketOpenDialog(mContext, RedPacketOpenDialog2.this.redPacket, redPacket);
                    dialog.show();
                } else {
                    ToastUtils.show(mContext, mContext.getString(ResourceIds.KtvStringResource.openRedPacketFailed));
                }
            }

            @Override
            public void onFailure(int code, String message, ProtocolError error) {
                // The server's message is preferred, and an empty one falls back to the generic
                // openRedPacketFailed text.
                if (StringUtils.isEmpty(message)) {
                    message = mContext.getString(ResourceIds.KtvStringResource.openRedPacketFailed);
                }
                ToastUtils.show(mContext, message);
            }
        });
    }
}
