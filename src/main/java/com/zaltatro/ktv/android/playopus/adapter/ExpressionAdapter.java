/*
 * Binds expression items into list rows. Each row shows a rounded image loaded with Glide, an
 * optional delete badge and a selected state on its container. renderData picks one of three
 * states per position from adapter fields. Placeholder mode turns the last row into an add button,
 * and edit mode shows delete badges and suppresses selection. Otherwise only the row at
 * selectedPosition is highlighted. The mode setters only store flags, so rows change on the next
 * render, and replacing or clearing the list drops the selection.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.glide.RoundedCornersTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.main.entity.KtvExpressionInfo;

import java.util.List;

public class ExpressionAdapter extends BaseListAdapter2<KtvExpressionInfo> {
    private boolean editMode;   //编辑状态
    private boolean placeholderMode;   //占位状态，带加号的
    /**
     * clear and setList reset this to -1 because an old index would point at a different item in
     * the new data.
     */
    private int selectedPosition = -1; //选中的位置，-1表示没有选中项

    public ExpressionAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // These are the ids renderData reads back from the holder, so each one it looks up must be
        // listed here.
        return new int[]{
                ResourceIds.ViewIds.expression_image, ResourceIds.ViewIds.expression_container, ResourceIds.ViewIds.expression_delete
        };
    }

    @Override
    public View getLayout(LayoutInflater mInflater, int position) {
        return mInflater.inflate(ResourceIds.LayoutIds.expression_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        ImageView emoji = (ImageView) holder.getView(ResourceIds.ViewIds.expression_image);
        ImageView delete = (ImageView) holder.getView(ResourceIds.ViewIds.expression_delete);
        View container = holder.getView(ResourceIds.ViewIds.expression_container);
        KtvExpressionInfo info = getItemT(position);
        if (info == null) {
            return;
        }
        String url = info.getEmojiUrl();
        // The last row gets an extra right margin. Other rows set it back to 0 because a recycled
        // view may still carry the margin from a former last row.
        if (position == getCount() - 1) {
            ((RelativeLayout.LayoutParams) container.getLayoutParams()).rightMargin = (int) mContext.getResources().getDimension(
                    ResourceIds.DimenRes.expression_last_right_margin);
            //最后一个是否加号显示
            if (placeholderMode){
                // In placeholder mode the last row ignores its item's image and returns before the
                // image load and mode handling below, so it is never selected or shown as
                // deletable.
                container.setSelected(false);
                delete.setVisibility(View.GONE);
                emoji.setImageResource(ResourceIds.DrawableRes.expression_add);
                return;
            }
        }else{
            ((RelativeLayout.LayoutParams) container.getLayoutParams()).rightMargin = 0;
        }
        if (!TextUtils.isEmpty(url)) {
            // This is 60dp in pixels, used as both the width and height of the loaded image; the
            // corners are rounded separately by 2dp.
            int radius = DisplayUtils.dip2px(mContext, 60);
            try {
                Glide.with(mContext).load(ImageUrlUtils.getImageUrl(url)).override(radius,
                        radius).placeholder(ResourceIds.DrawableRes.expression_default)
                        .transform(
                                new RoundedCornersTransformation(mContext,
                                        DisplayUtils.dip2px(mContext, 2), DisplayUtils
                                        .dip2px(mContext, 2))).into(emoji);
            }catch (Exception e){
                LogUtils.e(e);
            }
        } else {
            // Cancels any pending load on this recycled view so a late result cannot replace the
            // default image.
            Glide.clear(emoji);
            emoji.setImageResource(ResourceIds.DrawableRes.expression_default);
        }
        // Edit mode never highlights a row, even the one at selectedPosition.
        if (editMode){
            container.setSelected(false);
            delete.setVisibility(View.VISIBLE);
        }else{
            if (selectedPosition != position) {
                container.setSelected(false);
            }else{
                container.setSelected(true);
            }
            delete.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public void clear() {
        super.clear();
        selectedPosition = -1;
    }

    @Override
    public void setList(List<KtvExpressionInfo> list) {
        super.setList(list);
        selectedPosition = -1;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setPlaceholderMode(boolean placeholderMode) {
        this.placeholderMode = placeholderMode;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
