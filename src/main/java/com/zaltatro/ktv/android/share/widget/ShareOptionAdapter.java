/*
 * Builds the grid of share channel buttons and relays taps on them. reloadOptions clears the list
 * and lets buildOptions append the channels whose flags are set. It then adds the fixed code 7
 * option last and hands the list to the base adapter, and getView inflates and binds each cell.
 * Codes 2 to 6 are the ones ShareChannelDialog dispatches on.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zaltatro.common.skinpro.widget.SkinBasicIconText;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareOptionAdapter extends BaseListAdapter2<ShareOptionItem> {
  private List<ShareOptionItem> options = new ArrayList<ShareOptionItem>();
  /**
   * The three flags default to true and are private and read only by buildOptions, so every
   * channel is listed.
   */
  private boolean showWeixinOptions = true;
  private boolean showSecondaryOptions = true;
  private boolean showQqOptions = true;
  private OnShareOptionClickListener itemClickListener;

  public ShareOptionAdapter(Context context) {
    super(context);
  }

  /**
   * Appends without clearing, so calling it outside reloadOptions adds duplicates; with every flag
   * set, the order is 2, 3, 6, 5, 4.
   */
  public void buildOptions() {
    if (showWeixinOptions) {
      options.add(new ShareOptionItem(2, mContext
          .getString(R.string.ktv_share_wechat), R.drawable.ktv_share_option_item_weixin_selector));
      options.add(new ShareOptionItem(3, mContext
          .getString(R.string.ktv_share_wechat_moments), R.drawable.ktv_share_option_item_wxzone_selector));
    }
    if (showSecondaryOptions) {
      options.add(new ShareOptionItem(6, mContext
          .getString(R.string.ktv_share_weibo), R.drawable.ktv_share_option_item_weibo_selector));
    }
    if (showQqOptions) {
      options.add(new ShareOptionItem(5, mContext
          .getString(R.string.ktv_share_qq), R.drawable.ktv_share_option_item_qq_selector));
      options.add(new ShareOptionItem(4, mContext
          .getString(R.string.ktv_share_qzone), R.drawable.ktv_share_option_item_qq_zone_selector));
    }
  }

  public void reloadOptions() {
    options.clear();
    buildOptions();
    options.add(new ShareOptionItem(7, mContext
        .getString(R.string.ktv_share_cover_sound), R.drawable.ktv_share_option_item_cover_sound_selector));
    // The same list object is passed each time, e.g. six options after the default build.
    setList(options);
  }

  @Override
  public int[] getFindViewByIDs(int position) {
    return new int[] {
        R.id.ktv_share_iconcell, R.id.ktv_share_iconview, R.id.ktv_share_nametext
    };
  }

  @Override
  public View getLayout(LayoutInflater inflater, int position) {
    return inflater.inflate(R.layout.ktv_share_iconview, null);
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // A new layout is inflated on every call and the passed view is ignored, so cells are never
    // recycled; the holder is filled from getFindViewByIDs before binding.
    ViewHolder viewHolder = new ViewHolder();
    View layoutView = getLayout(inflater, position);
    if (layoutView == null) {
      return null;
    }
    int[] ids = getFindViewByIDs(position);
    if (ids == null) {
      ids = new int[] {};
    }
    for (int id : ids) {
      viewHolder.putView(id, layoutView.findViewById(id));
    }
    layoutView.setTag(viewHolder);

    // Binding runs only for a position inside mList; otherwise the cell is returned empty.
    if (position >= 0 && !CollectionUtils.isEmpty(mList) && position < mList.size()) {
      bindItemView(position, layoutView, viewHolder, parent);
    }
    return layoutView;
  }

  public void bindItemView(int position, View convertView, ViewHolder holder, ViewGroup parent) {
    // The click is set on the whole cell layout rather than on the icon button, and the item is
    // captured so that each cell reports its own option.
    final ShareOptionItem item = getItemT(position);
    View iconCellLayout = holder.findView(R.id.ktv_share_iconcell);
    ImageButton iconView = (ImageButton) holder.findView(R.id.ktv_share_iconview);
    SkinBasicIconText nameText = (SkinBasicIconText) holder.findView(R.id.ktv_share_nametext);

    iconView.setBackgroundResource(item.getIconResId());
    nameText.setText(item.getTitle());
    iconCellLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onOptionClick(item);
        }
      }
    });
  }

  @Override
  public void renderData(int position, View convertView, ViewHolder holder) {

  }

  public void setItemClickListener(OnShareOptionClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public interface OnShareOptionClickListener {
    void onOptionClick(ShareOptionItem shareOptionItem);
  }
}
