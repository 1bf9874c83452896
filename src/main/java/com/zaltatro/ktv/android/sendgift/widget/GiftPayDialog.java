/*
 * Shows a pay-way chooser for a gift with two selectable option rows (pay types 0 and 1), an
 * other-way button and two close controls. makeTitleView and makeBodyViews inflate the title and
 * body and set skinManager, and the constructor then wires the views through initViews. Picking a
 * row highlights it, stores it in payType and closes the dialog, so callers read the choice
 * through getPayType. The other-way button instead passes giftId to the PayWayDialog listener and
 * leaves the dialog open. Clicks on these controls also send statistics unless fromType is 1.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.sendgift.util.GiftStatKeys;
import com.zaltatro.ktv.dialog.PayWayDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class GiftPayDialog extends BaseDialog implements OnClickListener, PayWayDialog {

    private TextView titleText;
    private SkinTextWithDrawable balanceOption;
    private SkinTextWithDrawable chargeOption;
    private SkinSecondaryIconText confirmButton;
    private int giftId;

    private int payType = 0;

    private View divider;
    private PayWayDialog.Listener listener;
    private SkinManager skinManager;
    private View contentView;
    private int fromType;

    public GiftPayDialog(Context context, int giftId, int payType, PayWayDialog.Listener listener,
            int fromType) {
        super(context);
        this.fromType = fromType;
        this.listener = listener;
        this.giftId = giftId;
        this.payType = payType;
        // The selection highlight is applied here, after giftId and payType have been
        // assigned, so it matches the pay type passed in.
        initViews();
    }

    @Override
    protected View[] makeBodyViews() {
        // skinManager is set here and in makeTitleView because updateOption reads it when
        // initViews highlights the starting row, so one of them must run before initViews.
        skinManager = SkinManager.getInstance();
        return new View[] {
                LayoutInflater.from(mContext).inflate(ResourceIds.LayoutIds.payDialogBody, null)
        };
    }

    @Override
    protected View makeTitleView() {
        skinManager = SkinManager.getInstance();
        View titleView = LayoutInflater.from(mContext).inflate(
                ResourceIds.LayoutIds.payDialogTitle, null
        );
        ImageViewCompat cancelButton = (ImageViewCompat) titleView.findViewById(ResourceIds.ViewIds.payTitleClose);
        cancelButton.setOnClickListener(this);
        titleText = (TextView) titleView.findViewById(ResourceIds.ViewIds.payTitleText);
        return titleView;
    }

    private void initViews() {
        contentView = this.getLayout();

        Button quitButton = (Button) contentView.findViewById(ResourceIds.ViewIds.payCancelButton);
        balanceOption = (SkinTextWithDrawable) contentView.findViewById(ResourceIds.ViewIds.payOptionFirst);
        chargeOption = (SkinTextWithDrawable) contentView.findViewById(ResourceIds.ViewIds.payOptionSecond);
        confirmButton = (SkinSecondaryIconText) (Object) contentView.findViewById(ResourceIds.ViewIds.payOtherWay);

        divider = contentView.findViewById(ResourceIds.ViewIds.payOtherWayDivider);
        quitButton.setText("取消");
        quitButton.setOnClickListener(this);
        // The starting row is styled before the click listeners are attached. A payType other than
        // 0 or 1 leaves both rows as the layout draws them.
        selectPayType(payType);
        balanceOption.setOnClickListener(this);
        chargeOption.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickFilter.isFastClick(500) flags are dropped before any branch runs, so a
        // double tap neither sends two events nor acts twice.
        if (ClickFilter.isFastClick(500)) {
            return;
        }

        int id = v.getId();
        // Both rows record their type and close without telling the listener, so the caller learns
        // the choice from getPayType after dismissal.
        if (id == ResourceIds.ViewIds.payOptionFirst) {
            reportPaymentClick(false);
            selectPayType(0);
            dismiss();

        } else if (id == ResourceIds.ViewIds.payOptionSecond) {
            reportPaymentClick(false);
            selectPayType(1);
            dismiss();

        } else if (id == ResourceIds.ViewIds.payOtherWay) {
            reportPaymentClick(true);
            listener.onOtherPayWayClick(giftId);

        } else if (id == ResourceIds.ViewIds.payTitleClose) {
            dismiss();

        } else if (id == ResourceIds.ViewIds.payCancelButton) {
            dismiss();
        }
    }

    /**
     * Picks one of two event names by which control was clicked and tags it with the source name
     * GiftStatKeys derives from fromType. When fromType is 1, nothing is sent.
     */
    private void reportPaymentClick(boolean otherPaymentWay) {
        if (fromType == 1) {
            return;
        }
        if (otherPaymentWay) {
            KtvStatistics.onEvent(mContext, "ktv_click_gift_board_charge_otherpaymentway",
                    GiftStatKeys.getFromName(fromType));
        } else {
            KtvStatistics.onEvent(mContext, "ktv_click_gift_board_charge_paymentway",
                    GiftStatKeys.getFromName(fromType));
        }
    }

    /**
     * Example: type 1 stores 1, clears the balance row and highlights the charge row. Type 2 is
     * stored, but neither row is restyled.
     */
    private void selectPayType(int type) {
        this.payType = type;
        if (type == 0) {
            updateOption(balanceOption, true);
            updateOption(chargeOption, false);
        } else if (type == 1) {
            updateOption(balanceOption, false);
            updateOption(chargeOption, true);
        }
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    /**
     * Only stores the value, and unlike selectPayType it leaves both rows as they are.
     */
    public void setPayType(int type) {
        this.payType = type;
    }

    private void updateOption(SkinTextWithDrawable option, boolean select) {
        if (select) {
            Drawable image = mContext.getResources().getDrawable(ResourceIds.DrawableIds.payOptionChecked);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size here; without them it would have no size and not appear.
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            // The same highlight colour tints both the check mark and the row's text, so they
            // always match.
            int primaryColor = skinManager.getColor(SkinColorKeys.HIGHLIGHT);
            image.setColorFilter(SkinManager.getColorFilter(primaryColor));
            option.setCompoundDrawables(null, null, image, null);
            option.setTextColor(primaryColor);

        } else {
            option.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            option.setCompoundDrawables(null, null, null, null);
        }
    }

    public int getPayType() {
        return payType;
    }

    public void setTitle(String title) {
        // titleText exists only after makeTitleView has run, so earlier calls do nothing.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    protected Bitmap getBackgroundBitmap(Bitmap paramBitmap, final int offsetLeft, final int offsetTop, final int width, final int height) {
        // The fraction of the screen height this height covers, taking element 1 of
        // DensityUtils.getScreenSize as that height. For example, 600 against 1920 gives 0.3125,
        // which BitmapUtils.clip receives with its other two factors fixed at 1.0.
        float percent = height / (float) DensityUtils.getScreenSize(this.getContext())[1];
        return BitmapUtils.clip(paramBitmap, percent, 1.0F, 1.0F);
    }

    @Override
    protected int onCreateLayout() {
        return ResourceIds.LayoutIds.payDialogLayout;
    }

    /**
     * The other-way button and its divider always change visibility together, and GONE also
     * removes their space from the layout.
     */
    public void setChargeVisible(boolean visible) {
        if (confirmButton != null) {
            confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
