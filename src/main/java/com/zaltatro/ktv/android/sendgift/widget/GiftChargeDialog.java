/*
 * Shows a pay-way chooser for recharging from the gift panel, with a title bar and close icon, two
 * selectable pay options, an other-pay-way entry with its hint, and a cancel button. The
 * constructor looks up the body views after BaseDialog has been built, then highlights the option
 * passed as payWay. Tapping option one or two logs a statistics event, stores 0 or 1 in
 * selectedPayWay, restyles both options and dismisses, and the choice is exposed only through
 * getSelectedPayWay. The other-pay-way entry passes giftId to PayWayDialog.Callback and leaves the
 * dialog open.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.dialog.PayWayDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * 礼物面板充值的支付方式选择弹窗
 */
public class GiftChargeDialog extends BaseDialog implements View.OnClickListener, PayWayDialog {
    private View contentView;
    private TextView titleView;
    private SkinTextWithDrawable firstOption;
    private SkinTextWithDrawable secondOption;
    private SkinSecondaryIconText otherPayWay;
    private int giftId;
    private SkinManager skinManager;
    private PayWayDialog.Callback callback;
    private View hintLayout;

    private int selectedPayWay = 0; // 选中的支付方式：0 第一个选项，1 第二个选项
    /**
     * Source type for statistics: a value of 1 makes trackPayClick log nothing, and other values
     * are turned into a label by RechargeUtil.getSourceName.
     */
    private int rechargeType;

    /**
     * initViews runs here, after callback, rechargeType, giftId and selectedPayWay are assigned
     * from the arguments.
     */
    public GiftChargeDialog(Context context, int giftId, int payWay, PayWayDialog.Callback callback, int rechargeType) {
        super(context);
        this.rechargeType = rechargeType;
        this.callback = callback;
        this.giftId = giftId;
        this.selectedPayWay = payWay;
        initViews();
    }

    @Override
    protected View[] createLayoutViews() {
        // It is assigned here and in createContentView so that updatePayOption can read skin
        // colours when initViews runs from the constructor.
        skinManager = SkinManager.getInstance();
        return new View[]{LayoutInflater.from(mContext).inflate(ResourceIds.LayoutIds.pay_way_dialog_body, null)};
    }

    @Override
    protected View createContentView() {
        skinManager = SkinManager.getInstance();
        View view = LayoutInflater.from(mContext).inflate(ResourceIds.LayoutIds.pay_way_dialog_title, null);
        ImageViewCompat close = (ImageViewCompat) view.findViewById(ResourceIds.ViewIds.pay_way_close);
        close.setOnClickListener(this);
        titleView = view.findViewById(ResourceIds.ViewIds.pay_way_title);
        return view;
    }

    /**
     * selectPayWay has to come after firstOption and secondOption are found, because
     * updatePayOption dereferences both.
     */
    private void initViews() {
        contentView = getLayout();
        Button btn_cancel = (Button) contentView.findViewById(ResourceIds.ViewIds.btn_cancel);
        firstOption = contentView.findViewById(ResourceIds.ViewIds.pay_way_first);
        secondOption = contentView.findViewById(ResourceIds.ViewIds.pay_way_second);
        otherPayWay = contentView.findViewById(ResourceIds.ViewIds.pay_way_other);
        hintLayout = contentView.findViewById(ResourceIds.ViewIds.pay_way_hint);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(this);
        selectPayWay(selectedPayWay);
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        otherPayWay.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	// A click that ClickFilter.isFastClick(500) flags is dropped before any branch, so a quick
    	// double tap cannot log a second event.
    	if(ClickFilter.isFastClick(500)){
    		return;
    	}
        int id = v.getId();
        if (id == ResourceIds.ViewIds.pay_way_first) {
            trackPayClick(false);
            // The choice is only recorded in selectedPayWay, and no callback fires for it.
            selectPayWay(0);
            dismiss();
        } else if (id == ResourceIds.ViewIds.pay_way_second) {
            trackPayClick(false);
            selectPayWay(1);
            dismiss();
        } else if (id == ResourceIds.ViewIds.pay_way_other) {
        	trackPayClick(true);
            // Only the callback is told, with the current giftId, and the dialog stays open.
            callback.onOtherPayWayClick(giftId);
        }else if(id==ResourceIds.ViewIds.pay_way_close){
            dismiss();
        }else if (v.getId() == ResourceIds.ViewIds.btn_cancel){
            dismiss();
        }
    }
    
    private void trackPayClick(boolean otherPayBtn){
    	if(rechargeType!=1){
    		if(otherPayBtn){
    			KtvStatistics.onEvent(mContext, "ktv_click_gift_board_charge_otherpaymentway", RechargeUtil.getSourceName(rechargeType));
    		}else{
    			KtvStatistics.onEvent(mContext, "ktv_click_gift_board_charge_paymentway", RechargeUtil.getSourceName(rechargeType));
    		}
        	
    	}
    }

    /**
     * Stores payWay and restyles the pair so that exactly one option is highlighted; a value other
     * than 0 or 1 is stored but leaves the current styling as it was.
     */
    private void selectPayWay(int payWay) {
        selectedPayWay = payWay;
        if (selectedPayWay == 0) {
            updatePayOption(firstOption, true);
            updatePayOption(secondOption, false);
        } else if (selectedPayWay == 1) {
            updatePayOption(firstOption, false);
            updatePayOption(secondOption, true);
        }
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    /**
     * This only stores the value, and unlike selectPayWay it does not restyle the options.
     */
    public void setSelectedPayWay(int selectedPayWay) {
        this.selectedPayWay = selectedPayWay;
    }

    private void updatePayOption(SkinTextWithDrawable wgt, boolean selected) {
        if (selected) {
            Drawable selectedDrawable = mContext.getResources().getDrawable(ResourceIds.DrawableRes.pay_way_selected);
            // setCompoundDrawables uses the drawable's own bounds, so the check icon is first
            // sized to its minimum width and height; the icon and the text then share the skin
            // HIGHLIGHT colour.
            selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());
            int selectedClr = skinManager.getColor(SkinColorKeys2.HIGHLIGHT);
            selectedDrawable.setColorFilter(skinManager.getColorFilter(selectedClr));
            wgt.setCompoundDrawables(null, null, selectedDrawable, null);
            wgt.setTextColor(selectedClr);
        } else {
            wgt.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
            wgt.setCompoundDrawables(null, null, null, null);
        }
    }

    public int getSelectedPayWay() {
        return this.selectedPayWay;
    }

    public void setTitle(String text) {
        // titleView stays null until createContentView has run, and before then the text is
        // ignored.
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * 生成背景bitmap图片，按区域底部与屏幕高度之比缩放
     */
    protected Bitmap getBackgroundBitmap(Bitmap bitmapBg, int left, int top, int right, int bottom) {
        // The scale is bottom divided by the screen height, so bottom 960 on a 1920-pixel-high
        // screen gives 0.5, which is passed as the first factor with 1.0F for the other two.
        int height = bottom;
        int[] size = SystemUtils.getScreenSize(getContext());
        float scaleHeight = (float) height / (float) (size[1]); //理论上的scale
        return BitmapUtil.scaleBitmap(bitmapBg, scaleHeight, 1.0F, 1.0F);
    }

    protected int onCreateLayout() {
        return ResourceIds.LayoutIds.pay_way_dialog;
    }
    
    public void setOtherPayVisible(boolean visible){
    	// The other-pay-way entry and its hint are shown or hidden together, and the null checks
    	// let this be called before the views are looked up.
    	if(otherPayWay!=null){
    		otherPayWay.setVisibility(visible?View.VISIBLE:View.GONE);
    	}
    	if(hintLayout!=null){
    		hintLayout.setVisibility(visible?View.VISIBLE:View.GONE);
    	}
    }
    
}
