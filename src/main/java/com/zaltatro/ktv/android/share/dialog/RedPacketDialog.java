/*
 * Shows a red-packet prompt with the sponsor's avatar and name, and opens the packet when the user
 * taps the open button. The constructor stores the packet and then fills the views from it. A tap
 * closes this dialog and sends an open request for the current user. A non-null result is handed
 * to a new OpenRedPacketDialog; a null result or a failure shows a toast.
 */
package com.zaltatro.ktv.android.share.dialog;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.OpenRedPacket;
import com.zaltatro.dto.sing.opus.RedPacket;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpenRedPacketProtocol;

public class RedPacketDialog extends BaseDialog  implements View.OnClickListener{
    private View openButton;
    private ImageView sponsorImageView;
    private TextView sponsorNameView;
    private RedPacket redPacket;

    public RedPacketDialog(Context context, RedPacket packet) {
        super(context);
        // Touching outside does not close this prompt.
        setCanceledOnTouchOutside(false);
        redPacket = packet;
        // The packet must be stored before this call, because initViews reads it to fill the
        // avatar and name.
        initViews();
        getWindow().setWindowAnimations(ResourceIds.StyleIds.ktv_red_packet_animation);
    }

    private void initViews() {
        openButton = findViewById(ResourceIds.ViewIds.ktv_red_packet_open);
        sponsorNameView = findViewById(ResourceIds.ViewIds.ktv_red_packet_sponsor_name);
        openButton.setOnClickListener(this);
        sponsorImageView = findViewById(ResourceIds.ViewIds.ktv_red_packet_sponsor_image);
        // With a null packet, or an empty image or name, those views keep whatever the layout
        // gives them.
        if (redPacket != null) {
            String sponsorImg = redPacket.getSponsorImg();
            if (!StringUtils.isEmpty(sponsorImg)) {
                Glide.with(mContext).load(
                        ImageUrlUtils.format(sponsorImg))
                        .transform(new BitmapTransformation[]{new AvatarTransformation(mContext)})
                       .into(sponsorImageView);
            }
            if (!StringUtils.isEmpty(redPacket.getSponsorName())) {
                // The sponsor name is followed directly by a localized suffix string, with nothing
                // added between them.
                sponsorNameView.setText(redPacket.getSponsorName() + mContext.getString(ResourceIds.StringIds.ktv_red_packet_sponsor_suffix));
            }
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_dialog_red_packet, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.ktv_red_packet_open) {
            // The prompt closes before the request goes out, so the user can't tap open a second
            // time while it is pending.
            dismiss();
            openRedPacket();
        }
    }

    private void openRedPacket() {
        // A null packet or a logged-out user makes the tap do nothing beyond closing the dialog,
        // with no toast or error.
        if (redPacket == null) {
            return;
        }
        //判断用户是否登录
        if (!UserInfoHelper.isLogin()) {
            return;
        }
        int userId = UserInfoHelper.getUserId();
        OpenRedPacketProtocol protocol = new OpenRedPacketProtocol(mContext);
        protocol.request(userId, redPacket.getRedPacketId(), redPacket.getActivityId(), new OpenRedPacketProtocol.Callback() {
            @Override
            public void success(OpenRedPacket openRedPacket) {
                showResult(openRedPacket);
            }

            // This is a helper inside the callback, not a callback method; success routes through
            // it.
            public void showResult(OpenRedPacket openRedPacket) {
                if (openRedPacket != null) {
                    new OpenRedPacketDialog(mContext, redPacket, openRedPacket).show();
                } else {
                    ToastUtils.showToast(mContext, mContext.getString(ResourceIds.StringIds.ktv_red_packet_open_failed));
                }
            }

            @Override
            public void fail(int errorCode, String errorMessage, ProtocolError errorData) {
                // An empty server message is replaced by the generic open-failed text, so the
                // toast is never blank.
                if (StringUtils.isEmpty(errorMessage)) {
                    errorMessage = mContext.getString(ResourceIds.StringIds.ktv_red_packet_open_failed);
                }
                ToastUtils.showToast(mContext, errorMessage);
            }
        });
    }
}
