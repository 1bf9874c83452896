/*
 * Shows one page of remark labels as a grid, each cell holding an image and a frame that is drawn
 * only on the selected cell. The dialog can hold several pages, so selection has two parts: the
 * static RemarkLabelDialog.selectedIndex picks the page, and selectedPosition picks the cell
 * within this adapter's page. A cell is framed only when both match. setSelectedPosition changes
 * only the cell part and redraws every row.
 */
package com.zaltatro.ktv.android.share.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.opus.PlayerRemark;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.share.dialog.RemarkLabelDialog;

public class PlayerRemarkGridAdapter extends BaseListAdapter2<PlayerRemark> {
    /**
     * Starts at 0, so the first cell is framed before any selection, provided this page is the
     * dialog's selected one.
     */
    private int selectedPosition = 0;
    private Drawable selectedBackground;
    /**
     * Fixed at construction and compared with RemarkLabelDialog.selectedIndex to tell whether this
     * page holds the selection.
     */
    private int pageIndex;

    public PlayerRemarkGridAdapter(Context context, int pageIndex) {
        super(context);
        this.pageIndex = pageIndex;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ResourceIds.ViewIds.label_image,
                ResourceIds.ViewIds.label_selected_frame};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.personalized_label_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        PlayerRemark item = getItemT(position);
        if (item == null) {
            return;
        }
        ImageView icon = (ImageView) holder.getView(ResourceIds.ViewIds.label_image);
        // The first cell of page 0 uses a bundled icon instead of loading the item's image URL.
        if (position == 0 && pageIndex == 0) {
            icon.setImageResource(ResourceIds.DrawableRes.label_first_icon);
        } else {
            Glide.with(mContext).load(ImageUrlUtils.formatImageUrl(item.getImgUrl())).placeholder(ResourceIds.DrawableRes.label_default_image).into(icon);
        }

        View selected = holder.getView(ResourceIds.ViewIds.label_selected_frame);
        if (position == selectedPosition && pageIndex == RemarkLabelDialog.selectedIndex) {
            // Built once from the skin's highlight color and then shared by every framed cell.
            if (selectedBackground == null) {
                selectedBackground = ColorUtils.createBorderDrawable(mContext, SkinManager.getInstance()
                        .getColor(SkinColorKeys2.HIGHLIGHT));
            }
            selected.setBackgroundDrawable(selectedBackground);
        } else {
            // Clearing is needed because a reused row view would otherwise keep the frame from an
            // earlier position.
            selected.setBackgroundDrawable(null);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
