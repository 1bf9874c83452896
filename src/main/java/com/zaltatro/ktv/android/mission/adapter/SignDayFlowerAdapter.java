/*
 * Binds a list of day indices to the cells of a 7-day sign-in strip. Each cell is drawn from the
 * adapter's FreeFlowerEntity: its current sign day and whether today is already signed. Done days
 * get a solid theme-colored circle with a check image. The day still to sign gets a translucent
 * circle with a flower and its reward. Later days show their reward, except day index 6, which
 * shows a box. The two circle drawables are built once in the constructor and shared by all rows.
 */
package com.zaltatro.ktv.android.mission.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

/**
 * @Des：领积分页面，签到领取花朵
 */
public class SignDayFlowerAdapter extends BaseListAdapter2<Integer> {

    private Fragment fragment;
    private GradientDrawable solidBackground;
    private GradientDrawable translucentBackground;
    /**
     * Kept by reference; each bind reads getSignDay and isSigned from it, so rows reflect its
     * current values.
     */
    private FreeFlowerEntity signInfo;
    private int themeColor;

    public SignDayFlowerAdapter(Fragment fragment, FreeFlowerEntity signInfo) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.signInfo = signInfo;
        this.themeColor = SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY);
        // The solid and translucent drawables are separate instances, so the alpha set on one
        // doesn't change the other.
        this.solidBackground = createCircleDrawable();

        this.translucentBackground = createCircleDrawable();
        // An alpha of 153 out of 255 makes the background about 60% opaque.
        translucentBackground.setAlpha(153);
    }

    private GradientDrawable createCircleDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // A 39 dp square with a 19.5 dp corner radius, exactly half its side, is drawn as a
        // circle.
        gradientDrawable.setSize(DisplayUtils.dip2px(mContext, 39.0f), DisplayUtils.dip2px(mContext, 39.0f));
        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(mContext, 19.5f));
        gradientDrawable.setColor(themeColor);
        return gradientDrawable;
    }

    @Override
    public int[] getFindViewByIDs(int layoutId) {
        return new int[]{ResourceIds.ViewIds.imgIcon,
                ResourceIds.ViewIds.imgDayBox,
                ResourceIds.ViewIds.imgDayFlower,
                ResourceIds.ViewIds.tvDayFlower,
                ResourceIds.ViewIds.tvDay};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int layoutId) {
        return inflater.inflate(ResourceIds.LayoutIds.signDayItem, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder viewHolder) {
        Integer day = getItemT(position);
        // Rows aren't bound until sign info exists; a null day or null info leaves the view as it
        // was.
        if (day == null || signInfo == null) return;

        ImageView tomorrowBoxBg = (ImageView) viewHolder.getView(ResourceIds.ViewIds.imgIcon);
        ImageView dayBoxBg = (ImageView) viewHolder.getView(ResourceIds.ViewIds.imgDayBox);
        ImageView tomorrowImgFlower = (ImageView) viewHolder.getView(ResourceIds.ViewIds.imgDayFlower);
        TextView tomorrowTvFlower = (TextView) viewHolder.getView(ResourceIds.ViewIds.tvDayFlower);
        TextView tvDay = (TextView) viewHolder.getView(ResourceIds.ViewIds.tvDay);

        int currentDay = signInfo.getSignDay();
        // The image views start hidden because rows are recycled; each branch below turns on just
        // the views it needs.
        tomorrowImgFlower.setVisibility(View.GONE);
        tomorrowBoxBg.setVisibility(View.GONE);
        dayBoxBg.setVisibility(View.GONE);
        // Day indices are 0-based. With currentDay 3, days 0–2 count as done. When currentDay is 0
        // and today is signed, every day index satisfies this test.
        if ((currentDay == 0 && signInfo.isSigned()) || day < currentDay) {
            //之前签到的天数
            dayBoxBg.setBackgroundDrawable(solidBackground);
            dayBoxBg.setImageResource(ResourceIds.DrawableRes.signDayDone);
            dayBoxBg.setVisibility(View.VISIBLE);
            tomorrowImgFlower.setVisibility(View.GONE);
            tomorrowTvFlower.setVisibility(View.GONE);

        } else if (day == currentDay && !signInfo.isSigned()) {
            //明天需要签到的天数
            tomorrowBoxBg.setBackgroundDrawable(translucentBackground);
            tomorrowBoxBg.setImageResource(0);
            tomorrowBoxBg.setVisibility(View.VISIBLE);
            tomorrowImgFlower.setVisibility(View.VISIBLE);
            tomorrowTvFlower.setVisibility(View.VISIBLE);
            tomorrowTvFlower.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // When the pending day is index 6, its reward shows as "+？". Any other pending day
            // shows day + 3; for example, day 2 shows "+5".
            if (currentDay == 6) {
                tomorrowTvFlower.setText("+？");
            } else {
                tomorrowTvFlower.setText("+" + (day + 3));
            }
        } else {
            // Day index 6 shows the box image instead of a number. Other upcoming days show "+(day
            // + 3)" at 12 sp; for example, day 4 shows "+7".
            if (day == 6) {
                //第7天的宝箱
                dayBoxBg.setBackgroundDrawable(translucentBackground);
                dayBoxBg.setImageResource(ResourceIds.DrawableRes.signDayBox);
                dayBoxBg.setVisibility(View.VISIBLE);
                tomorrowImgFlower.setVisibility(View.GONE);
                tomorrowTvFlower.setVisibility(View.GONE);
            } else {
                //接下来的签到
                dayBoxBg.setBackgroundDrawable(translucentBackground);
                dayBoxBg.setImageResource(0);
                dayBoxBg.setVisibility(View.VISIBLE);
                tomorrowImgFlower.setVisibility(View.GONE);
                tomorrowTvFlower.setVisibility(View.VISIBLE);
                tomorrowTvFlower.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tomorrowTvFlower.setText("+" + (day + 3));
            }
        }
        // The label is 1-based: index 0 is shown as "第1天".
        tvDay.setText(String.format("第%d天", day + 1));
    }
}
