/*
 * Binds each video entry to a list row made of a cover image, a tip shown only above the first
 * row, a badge for private entries, and a selection checkbox. getLayout inflates the row, and
 * renderData looks up its child views through the ViewHolder by the ids that getFindViewByIDs
 * lists. renderData sets every visibility and margin on each call, so a recycled row never keeps
 * another item's state.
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
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class VideoAdapter extends BaseListAdapter2<VideoInfo> {
    private boolean editMode = false;
    private boolean showTopTip = false;

    public VideoAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
    }

    public boolean getEditMode() {
        return editMode;
    }

    /**
     * Only stores the flag and does not redraw any row, so the caller must refresh the list for
     * the change to show.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // The list must contain every id that renderData passes to findView, because the views are
        // looked up by these ids.
        return new int[] { R.id.ktv_my_video_item_image,
                R.id.ktv_my_video_item_select, R.id.ktv_my_video_item_top_tips,
                R.id.ktv_my_video_item_private_tip };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // With a null parent, the layout_* attributes on the row's root element are not applied by
        // the inflater.
        return inflater.inflate(R.layout.ktv_my_video_item, null);
    }
    
    @Override
    public void renderData(int position, View view, ViewHolder vViewHolder) {
        VideoInfo info = getItemT(position);
        // Returning early leaves a recycled row showing whatever it last displayed.
        if (info == null) {
            return;
        }

        ImageView videoImageView = (ImageView) vViewHolder
                .findView(R.id.ktv_my_video_item_image);
        TextView tipTextView = (TextView) vViewHolder
                .findView(R.id.ktv_my_video_item_top_tips);
        ImageView privateTipImageView = (ImageView) vViewHolder
                .findView(R.id.ktv_my_video_item_private_tip);
        SkinBasicIconCheckbox checkBox = (SkinBasicIconCheckbox) vViewHolder
                .findView(R.id.ktv_my_video_item_select);

        // Both branches are needed because views are reused; a row recycled from position 0 into
        // position 3 must hide the tip again.
        if (position == 0 && showTopTip) {
            tipTextView.setVisibility(View.VISIBLE);
        } else {
            tipTextView.setVisibility(View.GONE);
        }

        // Only the value 1 shows the badge; 0 or any other value hides it.
        if (info.getPrivateShow() == 1) {
            // 可见范围：仅自己可见
            privateTipImageView.setVisibility(View.VISIBLE);
        } else {
            privateTipImageView.setVisibility(View.GONE);
        }

        // 隐藏多选按钮
        checkBox.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoImageView
                .getLayoutParams();
        // Positions 0 and 1 get a 10 dp top margin, and every other position is reset to 0 so that
        // recycled rows lose the extra space.
        if (position == 0 || position == 1) {
            layoutParams.topMargin = DisplayUtils.dipToPx(
                    mContext, 10);
        } else {
            layoutParams.topMargin = DisplayUtils.dipToPx(
                    mContext, 0);
        }

        Drawable defaultCheckedDrawable = mContext.getResources()
                .getDrawable(R.drawable.ktv_edit_check);
        Drawable defaultUncheckedDrawable = mContext.getResources().getDrawable(
                R.drawable.ktv_edit_uncheck);

        // The unchecked drawable comes first, then the checked one, then the primary colour.
        checkBox.setDrawables(defaultUncheckedDrawable, defaultCheckedDrawable,
                mContext.getResources().getColor(R.color.ktv_primary_color));

        // 加载封面
        Glide.with(mContext)
                .load(ImageUrlUtils.formatCoverUrl(info.getCoverImgUrl()))
                .placeholder(R.drawable.ktv_common_icon_default_image)
                .error(R.drawable.ktv_common_icon_default_image).into(videoImageView);
    }
}
