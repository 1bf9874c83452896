/*
 * Builds the share menu entries from three visibility flags, plus an optional copy-link entry, and
 * renders each one as an icon and title row. A click on a row passes its ShareItem to the
 * listener. Entry ids 2 to 6 are the same codes ShareDialog dispatches on. getView inflates a new
 * layout and holder for every position, so rows are not recycled.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.widget.SkinBasicIconText;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareItemAdapter extends BaseListAdapter2<ShareItem> {

    private List<ShareItem> items = new ArrayList<>();
    private ShareItemAdapter.ItemClickListener listener;

    /**
     * All three flags default to true, so every channel entry is built.
     */
    private boolean showWeixin = true;
    private boolean showWeibo = true;
    private boolean showQq = true;

    public ShareItemAdapter(Context context) {
        super(context);
    }

    /**
     * Appends in this order: WeChat friend (2), timeline (3), Weibo (6), Qzone (5), QQ (4). It
     * does not clear the list, so it relies on refreshItems clearing first.
     */
    private void buildItems() {
        if (showWeixin) {
            items.add(new ShareItem(2,
                    mContext.getString(ResourceIds.KtvStringResource.ktv_share_weixin),
                    ResourceIds.DrawableRes.ktv_share_icon_weixin));
            items.add(new ShareItem(3,
                    mContext.getString(ResourceIds.KtvStringResource.ktv_share_weixin_timeline),
                    ResourceIds.DrawableRes.ktv_share_icon_timeline));
        }

        if (showWeibo) {
            items.add(new ShareItem(6,
                    mContext.getString(ResourceIds.KtvStringResource.ktv_share_weibo),
                    ResourceIds.DrawableRes.ktv_share_icon_weibo));
        }

        if (showQq) {
            items.add(new ShareItem(5,
                    mContext.getString(ResourceIds.KtvStringResource.ktv_share_qzone),
                    ResourceIds.DrawableRes.ktv_share_icon_qzone));
            items.add(new ShareItem(4,
                    mContext.getString(ResourceIds.KtvStringResource.ktv_share_qq),
                    ResourceIds.DrawableRes.ktv_share_icon_qq));
        }
    }

    /**
     * With all flags on and showCopy true, this gives six entries, with copy link (7) last.
     * setList receives the same list instance on every call.
     */
    public void refreshItems(boolean showCopy) {
        items.clear();
        buildItems();
        if (showCopy) {
            items.add(new ShareItem(7,
                    mContext.getString(ResourceIds.KtvStringResource.ktv_share_copy_link),
                    ResourceIds.DrawableRes.ktv_share_icon_copy));
        }
        setList(items);
    }

    @Override
    public int[] getFindViewByIDs(int itemType) {
        return new int[]{
                ResourceIds.ViewIds.ktv_share_item_layout, ResourceIds.ViewIds.ktv_share_item_icon,
                ResourceIds.ViewIds.ktv_share_item_text};
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int itemType) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.ktv_share_item, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new layout and builds a new holder.
        ViewHolder holder = new ViewHolder();
        View layout = getLayout(this.inflater, position);
        if (layout == null) {
            return null;
        }

        int[] ids = getFindViewByIDs(position);
        if (ids == null) {
            ids = new int[]{};
        }
        int idAmount = ids.length;
        for (int i = 0; i < idAmount; i++) {
            int id = ids[i];
            holder.put(id, layout.findViewById(id));
        }

        layout.setTag(holder);
        // Only positions inside mList are bound; any other position returns the inflated layout
        // without data.
        if (position >= 0
                && !CollectionUtils.isEmpty(this.mList)
                && position < this.mList.size()) {
            bindItemView(position, layout, holder, parent);
        }
        return layout;
    }

    public void bindItemView(int position, View convertView, ViewHolder holder, ViewGroup parent) {
        // The click listener captures this item and reads the listener field at click time.
        final ShareItem item = getItemT(position);
        View itemLayout = holder.get(ResourceIds.ViewIds.ktv_share_item_layout);
        ImageView icon = (ImageView) holder.get(ResourceIds.ViewIds.ktv_share_item_icon);
        SkinBasicIconText text = (SkinBasicIconText) holder.get(ResourceIds.ViewIds.ktv_share_item_text);

        icon.setImageResource(item.getIconRes());
        text.setText(item.getTitle());

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    public void setItemClickListener(ShareItemAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(ShareItem item);
    }
}
