/*
 * Fills list rows for one of three record kinds chosen by the constructor's type: 0 recharge
 * payments, 1 exchanges, 2 withdrawals, the last with its own layout. renderData sends each row to
 * the matching render method. That method reads views from the holder, sets the amounts, a colored
 * status, a formatted date and an order or serial number, and shows or hides the optional
 * sections. Every render method also calls the optional OnDataChangedListener, so it fires once
 * per row bound, not once per change of the data set.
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

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.recharge.RechargeRecord;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.text.SimpleDateFormat;

/**
 * 充值记录、兑换记录、提现记录 LISTVIEW - ADAPTER
 */
public class RechargeRecordAdapter extends BaseListAdapter2<RechargeRecord> {
    /**
     * Record kind, fixed at construction since no setter exists; it picks both the layout and the
     * render method for every row.
     */
    private int type;
    private OnDataChangedListener listener;

    /**
     * Set through setListener and may stay null, in which case the render methods skip the call.
     */
    public interface OnDataChangedListener {
    	void onDataChanged();
    }

    public RechargeRecordAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public int[] getFindViewByIDs(int listItemType) {
        // The render methods read a subset of these ids; b6e to b6h are read only by the
        // withdrawal method.
        int[] ids = {R.id.b5v, R.id.b5u, R.id.azq, R.id.tt, R.id.b5x, R.id.b5y, R.id.b5w, R.id.b5z,
        			 R.id.b60, R.id.tw, R.id.b6e, R.id.b6f, R.id.b6g, R.id.b6h};
        return ids;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int type) {
        // Branches on the field, not on the parameter, so one adapter always inflates a single
        // layout: lu for withdrawals, and lo for both recharge and exchange records.
        if (this.type == 2) {
            return inflater.inflate(R.layout.lu, null);
        } else {
            return inflater.inflate(R.layout.lo, null);
        }
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
    	// Any type other than 0, 1 or 2 leaves the row as inflated, with no data bound.
    	if (this.type == 0)
    		renderPayRecord(position, convertView, holder);
    	else if (this.type == 1)
    		renderExchangeRecord(position, convertView, holder);
    	else if (this.type == 2)
    		renderCardRecord(position, convertView, holder);
    }
    
    private void renderPayRecord(int position, View convertView, ViewHolder holder) {
		TextView tvDataMoney = (TextView) holder.getView(R.id.tt);
		TextView tvState = (TextView) holder.getView(R.id.b5x);
		TextView tvDate = (TextView) holder.getView(R.id.b5y);
		TextView tvOrderId = (TextView) holder.getView(R.id.b5w);
		LinearLayout llOther = (LinearLayout) holder.getView(R.id.b5z);
		TextView tvOther = (TextView) holder.getView(R.id.b60);
		TextView tvKbMoney = (TextView) holder.getView(R.id.tw);
		ImageView ivPay = (ImageView) holder.getView(R.id.b5v);
		
		RechargeRecord record = getItemT(position);
		int normalColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT);
		// Unknown pay type names return -1, and the icon is then cleared, so a recycled row
		// does not keep the previous row's icon.
		int resId = getPayIconRes(record.getPayTypeName());
		if(resId != -1)
			ivPay.setImageResource(resId);
		else
			ivPay.setImageResource(0);
		
		if (listener != null) {
			listener.onDataChanged();
		}
		
		// Example: totalKB 60 and money 6 show (60唱币) and 6元.
		tvKbMoney.setText("(" + record.getTotalKB() + "唱币)");
		tvDataMoney.setText(record.getMoney() + "元");
		
		String state = "充值成功";
		int stateColor = normalColor;
		
		// Status 2 shows unpaid in orange and 0 shows failure in red; any other value keeps the
		// success text in the skin's primary color.
		if (record.getStatus() == 2) {
			// 未支付
			state = "未支付";
			stateColor = Color.parseColor("#ffa200");
		} else if (record.getStatus() == 0) {
			// 充值失败
			state = "充值失败";
			stateColor = Color.parseColor("#ff2300");
		}
		
		tvState.setText(state);
		tvState.setTextColor(stateColor);
		
		// The recharge date is parsed with a two-digit-year pattern, while the other kinds use
		// four digits; on a parse failure the date view is cleared.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		try {
			tvDate.setText(TimeUtils.formatDateByYear(sdf.parse(record.getCreateDate()), "MM/dd", "yy/MM/dd"));
		} catch (Exception e) {
			e.printStackTrace();
			tvDate.setText("");
		}
		
		// Recharge rows show the formatted order id, while exchange and withdrawal rows show the
		// serial number.
		tvOrderId.setText("" + record.getOrderIdFM());
		tvOther.setText(mContext.getResources().getString(R.string.xl, record.getGiveKB()));
		
		// Example: giveKB 0 hides the whole bonus section; any other value, negative included,
		// shows it with the text set above.
		if (record.getGiveKB() == 0) {
			if (DebugLog.enabled) {
				DebugLog.debug("RechargeHistoryAdapter 没送唱币");
			}
			llOther.setVisibility(View.GONE);
		} else {
			if (DebugLog.enabled) {
				DebugLog.debug("RechargeHistoryAdapter 送了唱币" );
			}
			llOther.setVisibility(View.VISIBLE);
		}
    }
    
    private void renderExchangeRecord(int position, View convertView, ViewHolder holder) {
		TextView tvDataMoney = (TextView) holder.getView(R.id.tt);
		TextView tvState = (TextView) holder.getView(R.id.b5x);
		TextView tvDate = (TextView) holder.getView(R.id.b5y);
		TextView tvOrderId = (TextView) holder.getView(R.id.b5w);
		LinearLayout llOther = (LinearLayout) holder.getView(R.id.b5z);
		TextView tvKbMoney = (TextView) holder.getView(R.id.tw);
		ImageView ivPay = (ImageView) holder.getView(R.id.b5v);
		// The exchange layout shows no pay icon, so the view is hidden rather than cleared.
		ivPay.setVisibility(View.GONE);
		
		RechargeRecord record = getItemT(position);
		int normalColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT);
		// Both amounts are in-app units: kbNum as 唱币 in the main amount, and kNum as 唱豆 in
		// parentheses.
		tvKbMoney.setText("(" + record.getkNum() + "唱豆)");
		tvDataMoney.setText(record.getKbNum() + "唱币");
		
		if (listener != null) {
			listener.onDataChanged();
		}
		
		String state = "兑换成功";
		int stateColor = normalColor;
		
		// The codes differ from those of recharges: 2 is failure in red, 0 is pending review in
		// orange, and anything else is success.
		if (record.getStatus() == 2) {
			state = "兑换失败";
			stateColor = Color.parseColor("#ff2300");
		} else if (record.getStatus() == 0) {
			state = "待审核";
			stateColor = Color.parseColor("#ffa200");
		}
		
		tvState.setText(state);
		tvState.setTextColor(stateColor);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// A null createTime makes parse throw and lands in the same catch, so the date stays
			// blank.
			tvDate.setText(TimeUtils.formatDateByYear(sdf.parse(record.getCreateTime()), "MM/dd", "yy/MM/dd"));
		} catch (Exception e) {
			e.printStackTrace();
			tvDate.setText("");
		}
		
		tvOrderId.setText("" + record.getSerialNum());
		// Exchanges never have the bonus section, so it is always hidden.
		llOther.setVisibility(View.GONE);
    }
    
	/**
	 * 初始化提现记录
	 * @param position
	 * @param convertView
	 * @param holder
	 */
    private void renderCardRecord(int position, View convertView, ViewHolder holder) {
    	RechargeRecord record = getItemT(position);
		// Only this kind checks for a null record; a null leaves every view of the row as it was.
		if (record != null) {
			TextView tvDataMoney = (TextView) holder.getView(R.id.tt);
			TextView tvState = (TextView) holder.getView(R.id.b5x);
			TextView tvDate = (TextView) holder.getView(R.id.b5y);
			TextView tvOrderId = (TextView) holder.getView(R.id.b5w);
			LinearLayout llOther = (LinearLayout) holder.getView(R.id.b5z);
			TextView tvKbMoney = (TextView) holder.getView(R.id.tw);
			TextView tvCardAccDesc = (TextView) holder.getView(R.id.b6e);
			TextView tvCardAccMoney = (TextView) holder.getView(R.id.b6f);
			TextView tvCardAccKb = (TextView) holder.getView(R.id.b6g);
			View vLineView = holder.getView(R.id.b6h);
			ImageView ivPay = (ImageView) holder.getView(R.id.b5v);
			// Clearing first stops a recycled row from showing its previous icon while the new one
			// loads.
			ivPay.setImageResource(0);
			ivPay.setVisibility(View.VISIBLE);
			
			if (!TextUtils.isEmpty(record.getCardIcon())) {
				// The icon path is expanded by ImageUrlUtils and cropped to a circle, and drawable
				// jc shows until the load finishes.
				com.bumptech.glide.DrawableRequestBuilder<String> builder = Glide.with(mContext).load(ImageUrlUtils.getFullUrl(record.getCardIcon()));
				
				builder.transform(new GlideCircleTransform(mContext));
				builder.placeholder(R.drawable.jc);
				builder.into(ivPay);
			} else {
				// Cancels any Glide request still bound to this view, so a load begun for an
				// earlier row cannot later replace the fallback image.
				Glide.clear(ivPay);
				ivPay.setImageResource(R.drawable.a0x);
			}
		
			int normalColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT);
			
			int extractMoney = record.getMoney();
			double afterTaxMoney = record.getTaxMoney();
			
			// Example: money 100 and taxMoney 80.0 take the after-tax branch and show 税后到账：80.0元
			// with the divider; taxMoney 0 or 100 falls to the else branch, which shows 100元 and
			// the 唱豆 count beside it.
			if (extractMoney > afterTaxMoney && afterTaxMoney > 0) {
				// 显示税后
				tvCardAccDesc.setText("税后到账：");
				tvCardAccMoney.setText(afterTaxMoney + "元");
				tvCardAccKb.setVisibility(View.GONE);
				vLineView.setVisibility(View.VISIBLE);
				tvKbMoney.setText("(" + record.getkNum() + "唱豆)");
				tvDataMoney.setText(extractMoney + "元");
			} else {
				tvCardAccDesc.setText("提现金额：");
				tvCardAccMoney.setText(extractMoney + "元");
				tvCardAccKb.setText("(" + record.getkNum() + "唱豆)");
				tvCardAccKb.setVisibility(View.VISIBLE);
				vLineView.setVisibility(View.GONE);
				tvKbMoney.setText("(" + record.getkNum() + "唱豆)");
				tvDataMoney.setText(extractMoney + "元");
			}
			
			if (listener != null) {
				listener.onDataChanged();
			}
			
			// Withdrawals have no status code here; every row shows the submitted text in the
			// primary color.
			tvState.setText("已提交");
			tvState.setTextColor(normalColor);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				tvDate.setText(TimeUtils.formatDateByYear(sdf.parse(record.getCreateTime()), "MM/dd", "yy/MM/dd"));
			} catch (Exception e) {
				e.printStackTrace();
				tvDate.setText("");
			}
			
			tvOrderId.setText("" + record.getSerialNum());
			llOther.setVisibility(View.GONE);
		}
    }
    
    /**
     * TextUtils.equals accepts null, so a null name falls through all five checks like an unknown
     * one.
     */
    private int getPayIconRes(String pay){
    	if(TextUtils.equals(pay, "ALIPAY"))
    		return R.drawable.a0x;
    	else if(TextUtils.equals(pay, "UNIONPAY"))
    		return R.drawable.a14;
    	else if(TextUtils.equals(pay, "CREDITCARD"))
    		return R.drawable.a13;
    	else if(TextUtils.equals(pay, "PHONE_CARD"))
    		return R.drawable.a10;
    	else if(TextUtils.equals(pay, "WXAPP"))
    		return R.drawable.a15;
    	return -1;
    }

	/**
	 * Replaces any earlier listener; passing null stops the per-row callbacks.
	 */
	public void setListener(OnDataChangedListener listener) {
		this.listener = listener;
	}
    
}
