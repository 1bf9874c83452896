/*
 * Lists records of changes to a count, each row showing a date, a time and an amount. The record's
 * createTime string is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and split into "yyyy/MM/dd"
 * and "HH:mm" texts. Records of type 2 get an icon to the right of the amount. Amounts of
 * 100,000,000 or more are shown scaled down with an extra suffix.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.withdraw.WithDrawKNum;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.icon.IconManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 唱豆变化记录
 *
 */
public class KNumRecordAdapter extends BaseListAdapter2<WithDrawKNum> {

    public KNumRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // These three ids are the views renderData later reads from the holder.
        return new int[] { ResourceIds.ViewIds.knum_date, ResourceIds.ViewIds.knum_time,
                ResourceIds.ViewIds.knum_amount, };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.knum_record_item, null);
    }

    @Override
    public void renderData(int position, View root, ViewHolder holder) {
        // The views are fetched before the null check, but nothing is written to them when the
        // item is missing.
        TextView date = (TextView) holder.getView(ResourceIds.ViewIds.knum_date);
        TextView time = (TextView) holder.getView(ResourceIds.ViewIds.knum_time);
        TextView kNum = (TextView) holder.getView(ResourceIds.ViewIds.knum_amount);
        // 数据赋值
        WithDrawKNum item = getItemT(position);
        if (item == null) {
            return;
        }
        // Any type other than 2 clears the amount's compound drawables; type 2 sets the icon from
        // IconManager on the right side.
        if (item.getType() != 2) {
            kNum.setCompoundDrawables(null, null, null, null);
        } else {
            kNum.setCompoundDrawablesWithIntrinsicBounds(null,null,IconManager.getInstance().getIcon(mContext,196632),null);
        }
        // If parsing fails, the error is logged and the date and time texts are left unchanged.
        // The amount below is still written.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date createTime = sdf.parse(item.getCreateTime());
            SimpleDateFormat sdf_d = new SimpleDateFormat(
                    "yyyy/MM/dd");
            SimpleDateFormat sdf_t = new SimpleDateFormat(
                    "HH:mm");
            date.setText(sdf_d.format(createTime));
            time.setText(sdf_t.format(createTime));
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // For example, 150,000,000 becomes 1.5f, is formatted to two digits, and has both literal
        // suffixes appended. Smaller counts are shown raw with only the last suffix.
        if (item.getkNum() >= 100000000) {
            kNum.setText(DisplayUtils.formatNumber(item.getkNum() / 100000000f, 2, false) + "亿"
                    + "唱豆");
        } else {
            kNum.setText(item.getkNum() + "唱豆");
        }
    }
}
