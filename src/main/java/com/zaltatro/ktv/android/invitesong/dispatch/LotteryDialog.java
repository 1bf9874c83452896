/*
 * Presents a lottery prize in a modal dialog with no title and a positive button labelled to view
 * the prize. It starts with a default prize drawable, and showPrize later swaps in the prize
 * image, title and HTML text. The back key and outside touches cannot close it. A positive click
 * forwards to the optional PrizeListener, while negative and option clicks do nothing.
 */
package com.zaltatro.ktv.android.invitesong.dispatch;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class LotteryDialog  extends BaseDialog implements DialogInterface.OnKeyListener, DialogClickListener {

    private Activity activity;

    private ImageView prizeImage;

    private TextView titleView;

    private TextView contentView;

    /**
     * 确认按钮被点击事件
     */
    private PrizeListener prizeListener;

    public LotteryDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitleVisible(false);
        setPositiveHint("查看奖品");
        initViews();
        bindListeners();
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
    }

    private void bindListeners() {
        setOnDialogClickListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_lottery_dialog, null);
    }

    private void initViews() {
        titleView = (TextView) findViewById(ResourceIds.ViewIds.ktv_lottery_title);
        prizeImage = (ImageView) findViewById(ResourceIds.ViewIds.ktv_lottery_prize_image);
        contentView = (TextView) findViewById(ResourceIds.ViewIds.ktv_lottery_content);
        // This drawable stays if showPrize is never called or is given null.
        prizeImage.setImageResource(ResourceIds.DrawableRes.ktv_lottery_default_prize);
    }

    @Override
    public void onNegativeClick() {}

    @Override
    public void onPositiveClick() {
        if (prizeListener != null) {
            prizeListener.onPrizeConfirmed();
        }
    }

    /**
     * 展示当前奖品
     */
    public void showPrize(LotteryInfo prizeInfo) {
        // A null info returns early, leaving the current image and texts unchanged.
        if (prizeInfo == null) {
            return;
        }
        // The default prize drawable doubles as placeholder, so the view does not go blank while
        // the remote image loads.
        Glide.with(activity).load(ImageUrlUtils.getFullUrl(prizeInfo.getGiftImg())).placeholder(ResourceIds.DrawableRes.ktv_lottery_default_prize)
                .into(prizeImage);
        titleView.setText(prizeInfo.getTitle());
        // getContent is parsed as HTML, so markup inside it is rendered, and a fixed light-colored
        // prompt is appended after it.
        contentView.setText(Html.fromHtml(prizeInfo.getContent() + "<font color=\"#f4f4f4\">赶紧领奖看看吧</font>"));
    }

    @Override
    public void onOptionClick(DialogOption option) {}

    public interface PrizeListener {
        void onPrizeConfirmed();
    }

    public void setPrizeListener(PrizeListener prizeListener) {
        this.prizeListener = prizeListener;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
         // Back is consumed for both its down and up events, so the dialog stays up; other keys
         // fall through with false.
         switch (keyCode) {
             // 监听返回键事件，如果按下后直接消费掉
             case KeyEvent.KEYCODE_BACK :
                 return true;
         }
        return false;
    }
}
