/*
 * Shows the gift a user earned by sharing, with its title, count, image and how many more share
 * gifts can be claimed today, and reports that progress to KtvStatistics. Constructing the dialog
 * binds the views. bindGift must then fill them before the dialog is shown. Pressing the share
 * button posts an ActionEvent on the default EventBus carrying the gift image's on-screen position
 * and URL, then dismisses the dialog.
 */
package com.zaltatro.ktv.android.share.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.opus.ShareGift;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.event.ActionEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class ShareGiftDialog extends BaseDialog2 implements View.OnClickListener {
    private TextView titleView;
    private TextView tipView;
    private TextView shareButton;
    private ShareGift shareGift;
    private TextView giftCountView;
    private TextView surplusView;
    private ImageView giftImageView;

    public ShareGiftDialog(Context context) {
        super(context);
        initViews();
        setCanceledOnTouchOutside(false);
    }

    /**
     * A null gift is stored but leaves every view untouched, and onClick then posts an empty image
     * URL.
     */
    public void bindGift(ShareGift gift) {
        shareGift = gift;
        if (shareGift == null) {
            return;
        }

        giftCountView.setText(String.valueOf(gift.getGiftNum()));
        surplusView.setVisibility(View.VISIBLE);

        // The statistic value is 3 minus the remaining count, so a surplus of 2 reports "1"; when
        // none remain, "3" is reported directly.
        if (gift.getSurplusCount() > 0) {
            SpannableString spannableString = new SpannableString(" 今天还能领" + gift.getSurplusCount() + "次");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F5A623"));
            // The prefix is a space plus five characters, so the span from 6 to 7 colours only the
            // first character of the count; a count of 12 would colour just the 1.
            spannableString.setSpan(span, 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipView.setText(spannableString);

            KtvStatistics.report(mContext, "ktv_record_share_finish_gift", String.valueOf(3 - gift.getSurplusCount()));
        } else {
            tipView.setText("今天的分享礼物已经领完，明天继续分享吧");
            KtvStatistics.report(mContext, "ktv_record_share_finish_gift", "3");
        }

        titleView.setText("分享成功,领到" + gift.getGiftName());
        // Glide shows the placeholder drawable until the image from the URL resolved by
        // ImageUrlUtils has loaded.
        Glide.with(mContext).load(ImageUrlUtils.getImageUrl(gift.getGiftUrl())).placeholder(ResourceIds.DrawableRes.giftPlaceholder).into(giftImageView);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.shareGiftDialog, null);
    }

    private void initViews() {
        titleView = (TextView) findViewById(ResourceIds.ViewIds.shareGiftTitle);
        tipView = (TextView) findViewById(ResourceIds.ViewIds.shareGiftTip);
        giftCountView = (TextView) findViewById(ResourceIds.ViewIds.shareGiftCount);
        surplusView = (TextView) findViewById(ResourceIds.ViewIds.shareGiftSurplus);
        giftImageView = (ImageView) findViewById(ResourceIds.ViewIds.shareGiftImage);

        shareButton = (TextView) findViewById(ResourceIds.ViewIds.shareGiftButton);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.shareGiftButton) {
            int[] location = new int[2];
            // The screen coordinates are read before dismiss, while the image is still laid out on
            // screen.
            giftImageView.getLocationOnScreen(location);

            ShareGift gift = shareGift;
            EventBus.getDefault().post(new ActionEvent(291).setLocation(location[0], location[1]).setImageUrl(gift != null ? gift.getGiftUrl() : ""));

            dismiss();
        }
    }

}
