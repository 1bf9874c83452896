/*
 * Renders video entries as cells, each showing a cover picture loaded with Glide, an optional top
 * label, a private marker and a checkbox overlay. The base list adapter drives it: getLayout
 * inflates a cell, getFindViewByIDs names the child views for the ViewHolder, and renderData fills
 * them for one position. Per-item state comes from the VideoInfo at that position, while the two
 * boolean fields are adapter-wide flags.
 */
package com.zaltatro.ktv.android.zone.adapter;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.useraccount.widget.SkinBasicIconCheckbox;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class VideoInfoAdapter extends BaseListAdapter<VideoInfo> {

    private boolean highlighted = false;
    private boolean showTopLabel = false;

    public VideoInfoAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // These four IDs are exactly the views renderData later fetches through holder.findView.
        return new int[]{R.id.yuequ_now_list_item_pic, R.id.yuequ_now_list_item_pic_mask, R.id.yuequ_now_list_item_pic_top, R.id.yuequ_now_list_item_pic_privite};
    }


    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.vt, null);
    }

    @Override
    public void renderData(final int position, View view, ViewHolder holder) {
        VideoInfo info = getItemT(position);
        if (info == null)
            return;
        ImageView pic = (ImageView) holder.findView(R.id.yuequ_now_list_item_pic);
        TextView topLabel = (TextView) holder.findView(R.id.yuequ_now_list_item_pic_top);
        ImageView privateShow = (ImageView) holder.findView(R.id.yuequ_now_list_item_pic_privite);
        SkinBasicIconCheckbox mask = (SkinBasicIconCheckbox) holder.findView(R.id.yuequ_now_list_item_pic_mask);
        // The label shows only on the first cell and only when showTopLabel is true; every other
        // case hides it, so reused views keep no stale label.
        if (position == 0 && showTopLabel) {
            topLabel.setVisibility(View.VISIBLE);
        } else {
            topLabel.setVisibility(View.GONE);
        }

        // Only the value 1 shows the private marker; any other value, such as 0 or 2, hides it.
        if (info.getPrivateShow() == 1) {
            privateShow.setVisibility(View.VISIBLE);
        } else {
            privateShow.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pic.getLayoutParams();
        // Positions 0 and 1 get a 10dp top margin and all others 0dp; setting both branches resets
        // margins on reused views.
        if (position == 0 || position == 1) {
            layoutParams.topMargin = DisplayUtil.dpToPx(mContext, 10);
        } else {
            layoutParams.topMargin = DisplayUtil.dpToPx(mContext, 0);
        }

        //设置勾选框的选中与未选中样式
        Drawable btnNormalDrawable = mContext.getResources().getDrawable(2130840552);
        Drawable btnCheckedDrawable = mContext.getResources().getDrawable(2130840553);
        mask.a(btnCheckedDrawable, btnNormalDrawable, mContext.getResources().getColor(2131755818));
        // The checkbox is styled above but always left hidden by this method.
        mask.setVisibility(View.GONE);

        // One drawable serves as both the loading placeholder and the image shown when loading
        // fails.
        Glide.with(mContext)
                .load(ImageUrlUtils.getCoverImageUrl(info.getCoverImgUrl()))
                .placeholder(2130841677)
                .error(2130841677)
                .into(pic);
    }

}
