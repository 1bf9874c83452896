/*
 * Renders a row of sign-in day cells from a list of zero-based day indexes by comparing each index
 * with the sign-in progress held in a FreeFlowerEntity. The constructor builds two round drawables
 * from one skin color, one left at full alpha and one dimmed. For each cell, renderData picks one
 * of four looks: a passed day, today before signing, the index-6 gift cell, or a future day
 * showing its reward. BaseListAdapter drives the calls: getLayout inflates the cell, and
 * getFindViewByIDs lists the views that renderData later fetches from the ViewCache.
 */
package com.zaltatro.ktv.android.taskcenter.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;

public class SignInAdapter extends BaseListAdapter<Integer> {
    private Fragment fragment;
    private FreeFlowerEntity signInInfo;//签到信息

    /**
     * Read once in the constructor, so a skin change made after construction does not reach these
     * drawables.
     */
    private int dayColor;
    private GradientDrawable normalBackground;
    private GradientDrawable dimmedBackground;

    public SignInAdapter(Fragment fragment, FreeFlowerEntity signInInfo){
        super(fragment.getActivity());
        this.fragment = fragment;
        this.signInInfo = signInInfo;
        // Has to be assigned before createBackground runs, because both drawables take this color.
        dayColor = SkinManager.getInstance().getColor(SkinColorKeys.sideBarA);

        normalBackground = createBackground();
        dimmedBackground = createBackground();
        // Only the second drawable is dimmed, to alpha 153 of 255. The two are separate objects,
        // so normalBackground stays opaque.
        dimmedBackground.setAlpha(153);
    }

    private GradientDrawable createBackground(){
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // Side and corner radius are converted from 39dp to pixels. A radius of half the side
        // turns the rectangle into a circle.
        background.setSize(ScreenUtils.dip2px(mContext, 39f), ScreenUtils.dip2px(mContext, 39f));
        background.setCornerRadius(ScreenUtils.dip2px(mContext, 39f * 0.5f));
        background.setColor(dayColor);
        return background;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ResourceIds.ViewIds.image,ResourceIds.ViewIds.sign_in_picture,ResourceIds.ViewIds.sign_in_tag,ResourceIds.ViewIds.sign_in_flower_count,ResourceIds.ViewIds.sign_in_day};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.ktv_sign_in_item,null);
    }

    @Override
    public void renderData(int position, View convertView, ViewCache viewCache) {
        // Each item is a zero-based day index. Rendering stops if either the index or the sign-in
        // info is missing.
        Integer signDay = getItemT(position);
        if (signDay == null || signInInfo == null) return;

        ImageView bg = (ImageView)viewCache.findView(ResourceIds.ViewIds.image);
        ImageView picture = (ImageView)viewCache.findView(ResourceIds.ViewIds.sign_in_picture);
        ImageView signInTag = (ImageView)viewCache.findView(ResourceIds.ViewIds.sign_in_tag);
        TextView flowerCount = (TextView)viewCache.findView(ResourceIds.ViewIds.sign_in_flower_count);
        TextView dayDesc = (TextView)viewCache.findView(ResourceIds.ViewIds.sign_in_day);

        int currentSignd = signInInfo.getSignDay();

        // Cell views are reused, so all three image views are hidden first and each branch below
        // shows only the ones it needs.
        signInTag.setVisibility(View.GONE);
        bg.setVisibility(View.GONE);
        picture.setVisibility(View.GONE);

        // Days before currentSignd look passed, e.g. with currentSignd 4 the indexes 0–3 do. When
        // currentSignd is 0 and isSigned is true, every cell takes this look.
        if ((currentSignd == 0 && signInInfo.isSigned()) || signDay < currentSignd){//普通背景+图标+无文字
            picture.setBackgroundDrawable(normalBackground);
            picture.setImageResource(ResourceIds.DrawableIds.ktv_sign_in_picture);
            picture.setVisibility(View.VISIBLE);

            signInTag.setVisibility(View.GONE);
            flowerCount.setVisibility(View.GONE);
        } else if (signDay == currentSignd && !signInInfo.isSigned()){//暗色背景+标记+文字
            bg.setBackgroundDrawable(dimmedBackground);
            bg.setImageResource(0);
            bg.setVisibility(View.VISIBLE);

            signInTag.setVisibility(View.VISIBLE);
            flowerCount.setVisibility(View.VISIBLE);
            flowerCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            if (currentSignd == 6){
                flowerCount.setText("+？");
            } else {
                flowerCount.setText("+" + (signDay + 3));
            }
        } else if (signDay == 6) {//暗色背景+礼物图标+无文字
            picture.setBackgroundDrawable(dimmedBackground);
            picture.setImageResource(ResourceIds.DrawableIds.ktv_sign_in_gift);
            picture.setVisibility(View.VISIBLE);

            signInTag.setVisibility(View.GONE);
            flowerCount.setVisibility(View.GONE);
        } else {//暗色背景+文字
            picture.setBackgroundDrawable(dimmedBackground);
            picture.setImageResource(0);
            picture.setVisibility(View.VISIBLE);

            signInTag.setVisibility(View.GONE);
            flowerCount.setVisibility(View.VISIBLE);
            flowerCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            flowerCount.setText("+" + (signDay + 3));
        }
        // The label counts from one, so index 0 reads as day 1.
        dayDesc.setText(String.format("第%d天", signDay + 1));
    }

}
