/*
 * Renders a list of RechargeRecord rows in one of three modes fixed at construction: recharge
 * records, exchange records or submitted withdrawal records. getLayout picks the withdrawal row
 * layout for mode 2 and the shared record layout otherwise. renderData routes each row to the
 * matching bind method, which fills the title, status text and colour, date, order or serial
 * number and icon from the record. Each bind method also fires the optional DataChangeListener
 * while the row is being filled. A mode other than 0, 1 or 2 still inflates the shared layout but
 * leaves it unfilled.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.recharge.RechargeRecord;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.text.SimpleDateFormat;

/**
 * @content 充值记录Adapter
 */
public class RechargeHistoryAdapter extends BaseListAdapter2<RechargeRecord> {

    /**
     * 0表示充值记录 1表示兑换记录 2表示提交记录
     */
    private int mode;

    /**
     * Fired from inside each bind method, so it runs once for every row rendered rather than once
     * per change to the data set.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * Null until setListener is called; every call site checks for null before firing it.
     */
    private DataChangeListener listener;

    /**
     * type is stored as mode and is never changed afterwards, so every row of one adapter uses the
     * same layout and binding.
     */
    public RechargeHistoryAdapter(Context context, int type) {
        super(context);
        this.mode = type;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ResourceIds.ViewIds.recharge_record_icon, ResourceIds.ViewIds.recharge_record_container,
                ResourceIds.ViewIds.recharge_record_layout, ResourceIds.ViewIds.recharge_record_title, ResourceIds.ViewIds.recharge_record_status, ResourceIds.ViewIds.recharge_record_date,
                ResourceIds.ViewIds.recharge_record_order_id, ResourceIds.ViewIds.recharge_record_give_layout, ResourceIds.ViewIds.recharge_record_give_text, ResourceIds.ViewIds.recharge_record_detail,
                ResourceIds.ViewIds.recharge_record_cash_label, ResourceIds.ViewIds.recharge_record_cash_amount, ResourceIds.ViewIds.recharge_record_bean_count, ResourceIds.ViewIds.recharge_record_divider};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Mode 2 rows need the cash label, cash amount, bean count and divider views of the
        // withdrawal layout; modes 0 and 1 share the plain record layout.
        if (mode == 2) {
            return inflater.inflate(ResourceIds.LayoutIds.recharge_withdraw_record_item, null);
        } else {
            return inflater.inflate(ResourceIds.LayoutIds.recharge_record_item, null);
        }
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder wrapper) {
        if (mode == 0) {
            bindRecharge(position, convertView, wrapper);
        } else if (mode == 1) {
            bindExchange(position, convertView, wrapper);
        } else if (mode == 2) {
            bindSubmitted(position, convertView, wrapper);
        }
    }

    /**
     * Fills a recharge row: a pay-type icon, the money in yuan as title, the total coins as
     * detail, a status from the record's status code, a date parsed with a two-digit year, the
     * order id, and a gift line shown only when coins were given.
     */
    private void bindRecharge(int position, View convertView, ViewHolder wrapper) {
        TextView tvTitle = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_title);
        TextView tvStatus = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_status);
        TextView tvDate = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_date);
        TextView tvOrderId = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_order_id);
        LinearLayout llGiveLayout = (LinearLayout) wrapper.getView(ResourceIds.ViewIds.recharge_record_give_layout);
        TextView tvGiveGold = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_give_text);
        TextView tvDetail = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_detail);
        ImageView iv = (ImageView) wrapper.getView(ResourceIds.ViewIds.recharge_record_icon);

        RechargeRecord record = getItemT(position);
        // Accent colour is the default for the success case; only status 2 and status 0 replace
        // it.
        int statusColor = SkinManager.getInstance().getColor(SkinColorKeys2.ACCENT_TEXT);
        // 充值类型icon
        int icon = getPayTypeIcon(record.getPayTypeName());
        // Unknown or null pay type names map to -1, and resource 0 clears the icon so the row does
        // not keep an earlier pay-type image.
        if (icon != -1) {
            iv.setImageResource(icon);
        } else {
            iv.setImageResource(0);
        }
        if (listener != null) {
            listener.onDataChanged();
        }
        tvDetail.setText("(" + record.getTotalKB() + "唱币)");
        tvTitle.setText(record.getMoney() + "元");
        String status = "充值成功";
        // Recharge status codes: 2 is unpaid (orange), 0 is failed (red), and any other value
        // counts as success. The exchange mode gives 0 and 2 other meanings, so the codes are not
        // shared across modes.
        if (record.getStatus() == 2) {
            status = "未支付";
            statusColor = Color.parseColor("#ffa200");
        } else if (record.getStatus() == 0) {
            status = "充值失败";
            statusColor = Color.parseColor("#ff2300");
        }
        tvStatus.setText(status);
        tvStatus.setTextColor(statusColor);
        // Recharge dates are parsed with a two-digit year. If parsing fails, the error is logged
        // and the date text is cleared.
        try {
            tvDate.setText(TimeFormatter.formatDate((new SimpleDateFormat("yy-MM-dd")).parse(record.getCreateDate()), "MM/dd", "yy/MM/dd"));
        } catch (Exception e) {
            LogUtils.e(e);
            tvDate.setText("");
        }
        tvOrderId.setText(record.getOrderIdFM() + "");
        // The gift text is formatted even when giveKB is 0; the check below then hides the whole
        // gift layout. E.g. giveKB 0 hides it, while giveKB 50 shows the formatted line.
        tvGiveGold.setText(mContext.getResources().getString(ResourceIds.KtvStringResource.recharge_give_kb_format, record.getGiveKB()));
        if (record.getGiveKB() == 0) {
            if (LogUtils.isDebug) {
                LogUtils.debug("RechargeHistoryAdapter 没送唱币");
            }
            llGiveLayout.setVisibility(View.GONE);
        } else {
            if (LogUtils.isDebug) {
                LogUtils.debug("RechargeHistoryAdapter 送了唱币");
            }
            llGiveLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills an exchange row: the icon is removed from the layout, the title shows the coin count,
     * the detail shows the bean count, and the gift layout is always hidden.
     */
    private void bindExchange(int position, View convertView, ViewHolder wrapper) {
        TextView tvTitle = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_title);
        TextView tvStatus = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_status);
        TextView tvDate = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_date);
        TextView tvOrderId = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_order_id);
        LinearLayout llGiveLayout = (LinearLayout) wrapper.getView(ResourceIds.ViewIds.recharge_record_give_layout);
        TextView tvDetail = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_detail);
        ImageView iv = (ImageView) wrapper.getView(ResourceIds.ViewIds.recharge_record_icon);
        // GONE also removes the icon's space; nothing in this mode makes it visible again, which
        // holds because one adapter never mixes modes.
        iv.setVisibility(View.GONE);


        RechargeRecord record = getItemT(position);
        int statusColor = SkinManager.getInstance().getColor(SkinColorKeys2.ACCENT_TEXT);
        tvDetail.setText("(" + record.getkNum() + "唱豆)");
        tvTitle.setText(record.getKbNum() + "唱币");
        if (listener != null) {
            listener.onDataChanged();
        }
        String status = "兑换成功";
        // Exchange status codes: 2 is failed (red), 0 is awaiting review (orange), and any other
        // value counts as success.
        if (record.getStatus() == 2) {
            status = "兑换失败";
            statusColor = Color.parseColor("#ff2300");
        } else if (record.getStatus() == 0) {
            status = "待审核";
            statusColor = Color.parseColor("#ffa200");
        }
        tvStatus.setText(status);
        tvStatus.setTextColor(statusColor);
        try {
            // Unlike recharge rows, exchange dates come from getCreateTime and use a four-digit
            // year; a parse failure or a null time lands in the catch and clears the date.
            tvDate.setText(TimeFormatter.formatDate((new SimpleDateFormat("yyyy-MM-dd")).parse(record.getCreateTime()), "MM/dd", "yy/MM/dd"));
        } catch (Exception e) {
            LogUtils.e(e);
            tvDate.setText("");
        }
        tvOrderId.setText("" + record.getSerialNum());
        llGiveLayout.setVisibility(View.GONE);
    }

    /**
     * Fills a submitted withdrawal row: the card icon, the cash or after-deduction amount, the
     * bean count, a fixed status and the serial number. A null record returns before any view is
     * touched, so the row keeps whatever it showed before.
     */
    private void bindSubmitted(int position, View convertView, ViewHolder wrapper) {
        RechargeRecord record = getItemT(position);
        if (record == null) {
            return;
        }

        TextView tvTitle = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_title);
        TextView tvStatus = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_status);
        TextView tvDate = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_date);
        TextView tvOrderId = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_order_id);
        LinearLayout llGiveLayout = (LinearLayout) wrapper.getView(ResourceIds.ViewIds.recharge_record_give_layout);
        TextView tvTotalKb = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_detail);
        TextView tvCash = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_cash_label);
        TextView tvAfterTaxCash = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_cash_amount);
        TextView tvDouBi = (TextView) wrapper.getView(ResourceIds.ViewIds.recharge_record_bean_count);
        View divider = wrapper.getView(ResourceIds.ViewIds.recharge_record_divider);
        ImageView ivIcon = (ImageView) wrapper.getView(ResourceIds.ViewIds.recharge_record_icon);
        // The icon is reset first so the row never shows an earlier card image while the new one
        // loads.
        ivIcon.setImageResource(0);
        ivIcon.setVisibility(View.VISIBLE);
        // With a card icon path, Glide loads the full URL, crops it to a circle and shows a
        // placeholder meanwhile. Without one, any pending Glide request on the view is cleared
        // first so it cannot later overwrite the pay_type_alipay fallback drawable.
        if (!TextUtils.isEmpty(record.getCardIcon())) {
            DrawableRequestBuilder<String> bitmapRequestBuilder = Glide.with(mContext).load(ImageUrlUtils.getFullUrl(record.getCardIcon()));
            bitmapRequestBuilder.transform(new BitmapTransformation[]{new CircleCropTransformation(mContext)});
            bitmapRequestBuilder.placeholder(ResourceIds.DrawableRes.card_icon_placeholder);
            bitmapRequestBuilder.into(ivIcon);
        } else {
            Glide.clear(ivIcon);
            ivIcon.setImageResource(ResourceIds.DrawableRes.pay_type_alipay);
        }
        int statusColor = SkinManager.getInstance().getColor(SkinColorKeys2.ACCENT_TEXT);

        // cash is an int and afterTaxCash a double, so the comparison below promotes cash to
        // double.
        int cash = record.getMoney();
        double afterTaxCash = record.getTaxMoney();

        // The after-deduction layout is used only when the taxed amount is positive and below
        // cash. E.g. cash 100 with taxMoney 80.0 shows 扣费后到账：80.0元 with the divider and no
        // separate bean line; taxMoney 0 or 100 falls to the plain branch, which shows 提现金额：100元
        // and the bean count.
        if (cash > afterTaxCash && afterTaxCash > 0) {
            tvCash.setText("扣费后到账：");
            tvAfterTaxCash.setText(afterTaxCash + "元");
            tvDouBi.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            tvTotalKb.setText("(" + record.getkNum() + "唱豆)");
            tvTitle.setText(cash + "元");
        } else {
            tvCash.setText("提现金额：");
            tvAfterTaxCash.setText(cash + "元");
            tvDouBi.setText("(" + record.getkNum() + "唱豆)");
            tvDouBi.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            tvTotalKb.setText("(" + record.getkNum() + "唱豆)");
            tvTitle.setText(cash + "元");
        }
        if (listener != null) {
            listener.onDataChanged();
        }
        // Submitted rows always show the same status in the accent colour; the record's status
        // code is not read here.
        String status = "已提交";
        tvStatus.setText(status);
        tvStatus.setTextColor(statusColor);
        try {
            tvDate.setText(TimeFormatter.formatDate((new SimpleDateFormat("yyyy-MM-dd")).parse(record.getCreateTime()), "MM/dd", "yy/MM/dd"));
        } catch (Exception e) {
            LogUtils.e(e);
            tvDate.setText("");
        }
        tvOrderId.setText("" + record.getSerialNum());
        llGiveLayout.setVisibility(View.GONE);
    }

    /**
     * Maps a pay type name to its icon by exact, case-sensitive match; TextUtils.equals accepts
     * null, so a null name reaches the final branch and returns -1.
     */
    private int getPayTypeIcon(String payTypeName) {
        if (TextUtils.equals(payTypeName, "ALIPAY")) {
            return ResourceIds.DrawableRes.pay_type_alipay;
        } else if (TextUtils.equals(payTypeName, "UNIONPAY")) {
            return ResourceIds.DrawableRes.pay_type_unionpay;
        } else if (TextUtils.equals(payTypeName, "CREDITCARD")) {
            return ResourceIds.DrawableRes.pay_type_creditcard;
        } else if (TextUtils.equals(payTypeName, "PHONE_CARD")) {
            return ResourceIds.DrawableRes.pay_type_phone_card;
        } else if (TextUtils.equals(payTypeName, "WXAPP")) {
            return ResourceIds.DrawableRes.pay_type_wxapp;
        } else {
            return -1;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the per-row callbacks.
     */
    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }
}
