/*
 * Backs a pinned-header friend picker with up to two sections: recent contacts, shown only when
 * there are any, followed by all friends. getSectionCount, getCountForSection, getItem and
 * getSectionHeaderView all make the same choice, so section 0 means recents when that list is
 * non-empty and all friends otherwise. setAllItems also rebuilds a map from each sort key to its
 * first index, which getSectionPosition turns into a flat list position for jumping by letter. Row
 * clicks go to the ShareItemListener, and release empties and nulls the state, so it must be the
 * last call on the adapter.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.userCenter.FriendItem;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareListAdapter extends SectionedBaseAdapter {
  protected LayoutInflater inflater;
  protected Context context;
  protected ArrayList<FriendItem> recentItems = new ArrayList<FriendItem>();
  protected ArrayList<FriendItem> allItems = new ArrayList<FriendItem>();
  /**
   * Filled only through setAllItems; map lookups are case-sensitive even though keys are grouped
   * ignoring case.
   */
  protected HashMap<String, Integer> sectionIndexMap = new HashMap<String, Integer>();
  protected ShareItemListener itemClickListener;

  public ShareListAdapter(AbsFrameworkFragment fragment) {
    context = fragment.getActivity();
    inflater = LayoutInflater.from(context);
  }

  @Override
  public Object getItem(int section, int position) {
    // With no recents, section 0 serves all friends, e.g. position 2 returns allItems.get(2); a
    // position outside the chosen list gives null.
    if (section == 0) {
      if (recentItems != null && recentItems.size() > 0) {
        if (position >= 0 && position < recentItems.size()) {
          return recentItems.get(position);
        } else {
          return null;
        }
      } else {
        if (allItems != null && position >= 0 && position < allItems.size()) {
          return allItems.get(position);
        } else {
          return null;
        }
      }
    } else {
      if (allItems != null && position >= 0 && position < allItems.size()) {
        return allItems.get(position);
      } else {
        return null;
      }
    }
  }

  @Override
  public long getItemId(int section, int position) {
    return 0;
  }

  @Override
  public int getSectionCount() {
    // Two sections when both lists have items, none when both are empty and one otherwise, e.g. 0
    // recents and 30 friends give one section.
    if (recentItems.size() > 0 && allItems.size() > 0) {
      return 2;
    } else if (recentItems.size() <= 0 && allItems.size() <= 0) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public int getCountForSection(int section) {
    if (section == 0) {
      if (recentItems != null && recentItems.size() > 0) {
        return recentItems.size();
      } else if (allItems != null && allItems.size() > 0) {
        return allItems.size();
      } else {
        return 0;
      }
    } else {
      if (allItems != null) {
        return allItems.size();
      } else {
        return 0;
      }
    }
  }

  @Override
  public View getItemView(int section, int position, View convertView, ViewGroup parent) {
    // A row of type -1 is handed back unchanged and gets no binding.
    if (getItemViewType(section, position) == -1) {
      return convertView;
    }
    ItemViewHolder holder;
    // Views are recycled through the tag, so whatever a bind sets must be set again on the next
    // bind; the click listener is replaced on each bind so that a recycled row reports its current
    // friend.
    if (convertView == null) {
      convertView = createItemView();
      holder = new ItemViewHolder();
      holder.avatarView = (ImageView) convertView.findViewById(R.id.ktv_share_avada);
      holder.titleView = (TextView) convertView.findViewById(R.id.ktv_share_title);
      convertView.setTag(holder);
    } else {
      holder = (ItemViewHolder) convertView.getTag();
    }
    final FriendItem item = (FriendItem) getItem(section, position);
    if (item != null) {
      String img = toLargeImageUrl(item.getAvatarUrl());
      int drawableId = 0;
      // Sex 0 gets the male mark and 1 the female mark; any other value leaves drawableId at 0,
      // which clears the end drawable.
      if (item.getSex() == 0) {
        drawableId = R.drawable.kk_male;
      } else if (item.getSex() == 1) {
        drawableId = R.drawable.kk_female;
      }
      Glide.with(context).load(img).placeholder(R.drawable.kk_default_avatar)
          .transform(new GlideCircleTransform(context)).into(holder.avatarView);
      holder.titleView.setText(item.getNickName());
      holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
          }
        }
      });
    }
    return convertView;
  }

  protected class SectionHeaderHolder {
    private TextView headerText;
  }

  @Override
  public int getSectionHeaderViewTypeCount() {
    return super.getSectionHeaderViewTypeCount();
  }

  @Override
  public int getSectionHeaderViewType(int section) {
    return super.getSectionHeaderViewType(section);
  }

  @Override
  public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
    SectionHeaderHolder headerHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.ktv_share_section_header, null);
      headerHolder = new SectionHeaderHolder();
      headerHolder.headerText = (TextView) convertView.findViewById(R.id.ktv_share_section_header);
      convertView.setTag(headerHolder);
    } else {
      headerHolder = (SectionHeaderHolder) convertView.getTag();
    }
    // Uses the same test as getItem so that the header text matches the rows under it.
    if (section == 0 && recentItems.size() > 0) {
      headerHolder.headerText.setText(context.getString(R.string.ktv_share_recent_contacts));
    } else {
      headerHolder.headerText.setText(context.getString(R.string.ktv_share_all_friends));
    }
    return convertView;
  }

  public void setAllItems(ArrayList<FriendItem> items) {
    // The items are copied into allItems, so later additions or removals on the caller's list
    // don't reach the adapter; a null argument is ignored.
    if (items != null && allItems != null) {
      allItems.clear();
      allItems.addAll(items);
      buildSectionIndex(items);
      notifyDataSetChanged();
    }
  }

  /**
   * Keeps at most the first five, e.g. eight recents become entries 0 to 4. It doesn't call
   * notifyDataSetChanged, so the change shows on the next refresh, such as the one setAllItems
   * makes.
   */
  public void setRecentItems(ArrayList<FriendItem> items) {
    if (items != null && recentItems != null) {
      recentItems.clear();
      if (items.size() > 5) {
        recentItems.addAll(items.subList(0, 5));
      } else {
        recentItems.addAll(items);
      }
    }
  }

  /**
   * Returns the live list, so changes made through it reach the adapter without a refresh.
   */
  public ArrayList<FriendItem> getRecentItems() {
    return recentItems;
  }

  public int getSectionPosition(String key) {
    int position = -1;
    if (sectionIndexMap != null && sectionIndexMap.containsKey(key)) {
      position = sectionIndexMap.get(key);
      // The rows before the all-friends list (the recents and both section headers, or just the
      // one header) are added to turn an all-friends index into a flat list position, e.g. key
      // index 3 with 5 recents gives 10, with none 4. An unknown key gives -1.
      position += recentItems == null || recentItems.isEmpty() ? 1 : recentItems.size() + 2;
    }
    return position;
  }

  /**
   * Turns a flat position into an all-friends entry; it gives null for header or recent rows and
   * whenever only one section exists.
   */
  public Object getAllItemAt(int position) {
    int section = getSectionForPosition(position);
    if (getSectionCount() > 1 && section == 1) {
      return getItem(section, getPositionInSectionForPosition(position));
    }
    return null;
  }

  public void setItemClickListener(ShareItemListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void release() {
    // Every list and the context become null, so later calls such as getSectionCount throw a
    // NullPointerException.
    if (allItems != null) {
      allItems.clear();
    }
    allItems = null;
    if (recentItems != null) {
      recentItems.clear();
    }
    recentItems = null;
    if (sectionIndexMap != null) {
      sectionIndexMap.clear();
    }
    sectionIndexMap = null;
    itemClickListener = null;
    inflater = null;
    context = null;
  }

  protected View createItemView() {
    View itemView = inflateItemView();
    if (itemView == null) {
      itemView = new View(context);
    }
    return itemView;
  }

  protected View inflateItemView() {
    return inflater.inflate(R.layout.ktv_share_list_item, null);
  }

  // Maps each sort key to the index of its first item in the list.
  private void buildSectionIndex(ArrayList<FriendItem> items) {
    if (items != null) {
      if (sectionIndexMap == null) {
        sectionIndexMap = new HashMap<String, Integer>();
      }
      sectionIndexMap.clear();
      if (items.isEmpty()) {
        return;
      }
      int size = items.size();
      // Keys are compared ignoring case but stored as first seen, e.g. A, A, b, B, C give A to 0,
      // b to 2 and C to 4. A key that comes back later is overwritten with its later index, and
      // once the current key is null no further key is recorded.
      String mLastKey = items.get(0).getSortKey();
      sectionIndexMap.put(mLastKey, 0);
      for (int i = 0; i < size; i++) {
        FriendItem item = items.get(i);
        if (mLastKey != null && !mLastKey.equalsIgnoreCase(item.getSortKey())) {
          mLastKey = item.getSortKey();
          sectionIndexMap.put(mLastKey, i);
        }
      }
    }
  }

  public static class ItemViewHolder {
    public TextView titleView;
    public ImageView avatarView;
    public ImageView badgeView;
  }

  public interface ShareItemListener {
    void onItemClick(FriendItem item);

    void onIndexChanged(Map linesHashMap, int index);
  }

  public static String toLargeImageUrl(String url) {
    // Swaps every 45x45 in the URL for 100x100, e.g. a path ending in 45x45.jpg ends in
    // 100x100.jpg; null, empty or other URLs come back unchanged.
    if (!TextUtils.isEmpty(url) && url.contains("45x45")) {
      url = url.replace("45x45", "100x100");
    }
    return url;
  }
}
