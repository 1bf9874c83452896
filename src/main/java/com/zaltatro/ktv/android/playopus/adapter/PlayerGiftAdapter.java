/*
 * Shows gifts as rows of image, name and count, and hides each row's divider after every third
 * item. renderData gets the views through the holder, sets the divider by position and loads the
 * image through Glide bound to the stored fragment.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.gift.PlayerSendGift;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.adapter.ChorusAdapterBase;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.helper.UrlHelper;

/**
 * 个人中心已获得礼物adapter
 * 
 *
 */
public class PlayerGiftAdapter extends ChorusAdapterBase<PlayerSendGift> {
    /**
     * Glide requests are bound to this fragment's lifecycle, while the base adapter gets the
     * fragment's activity as its context.
     */
    private Fragment fragment; 
    
    public PlayerGiftAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment=fragment;
    }

    @Override
    public int[] getFindViewByIDs(int viewType) {
        return new int[] {
                KtvResources.ViewResourceIds.gift_image,
                KtvResources.ViewResourceIds.gift_name,
                KtvResources.ViewResourceIds.gift_num
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int viewType) {
        return inflater.inflate(KtvResources.LayoutResourceIds.player_gift_item, null);
    }

    @Override
    public void renderData(int position, View v, ViewHolder holder) {
        ImageView ivImg= holder.findView(KtvResources.ViewResourceIds.gift_image);
        TextView tvName= holder.findView(KtvResources.ViewResourceIds.gift_name);
        TextView tvNum= holder.findView(KtvResources.ViewResourceIds.gift_num);
        // The divider is set both ways because rows are reused. Positions 2, 5 and 8 satisfy
        // (position+1)%3==0 and hide it, and other positions show it.
        if((position +1)%3 ==0){
            v.findViewById(KtvResources.ViewResourceIds.gift_divider).setVisibility(View.GONE);
        }else{
            v.findViewById(KtvResources.ViewResourceIds.gift_divider).setVisibility(View.VISIBLE);
        }
        PlayerSendGift gift=getItemT(position);
        Glide.with(fragment).load(UrlHelper.getFullUrl(gift.getImg())).placeholder(KtvResources.DrawableResourceIds.gift_placeholder).into(ivImg);
        tvName.setText(gift.getName());
        // The count is shown as the number followed by the unit character 个.
        tvNum.setText(gift.getNum()+"个");
    }
    
}
