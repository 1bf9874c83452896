/*
 * Feeds a pinned-header list of users to share with. Section 0 holds the recent users (at most
 * five) when there are any, and otherwise the friends. A second section of friends exists only
 * when both lists are non-empty. getSectionCount, getCountForSection, getItem and
 * getSectionHeaderView all apply this same rule, so they must change together. Each row shows an
 * avatar, a nickname and a sex icon, and tapping it passes the FriendItem to
 * ShareUserSelectListener. setFriendUsers also rebuilds a sort-key index that getSectionPosition
 * uses to turn a key into a position.
 */
package com.zaltatro.ktv.android.share.widget;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.userCenter.FriendItem;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareUserAdapter extends SectionedBaseAdapter {
    protected ArrayList<FriendItem> recentUsers = new ArrayList<FriendItem>();
    protected ArrayList<FriendItem> friendUsers = new ArrayList<FriendItem>();
    /**
     * Maps each sort key to the index in friendUsers of the first item where that key starts a
     * run. It is filled only by buildSectionIndex.
     */
    protected HashMap<String, Integer> sectionIndexMap = new HashMap<String, Integer>();
    protected Context context;
    protected ShareUserSelectListener userClickListener;
    protected LayoutInflater layoutInflater;

    public ShareUserAdapter(AbsFrameworkFragment fragment) {
        context = fragment.getActivity();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getItemView(int section, int position,final View convertView, ViewGroup parent) {
        int type = getItemViewType(section, position);
        // A row type the list ignores is handed back untouched, without being bound.
        if (type == ListAdapter.IGNORE_ITEM_VIEW_TYPE) {
            return convertView;
        }
        View view = convertView;
        ItemViewHolder viewHolder = null;
        if (view == null) {
            // When inflation yields nothing, a blank View is used instead, so the method always
            // has a view to return.
            view = createItemViewOrDefault();
            viewHolder = new ItemViewHolder();
            viewHolder.avatarView = (ImageView) view
                    .findViewById(ResourceIds.ViewIds.Xn);
            viewHolder.titleView = (TextView) view.findViewById(ResourceIds.ViewIds.Xo);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }
        
        final FriendItem item = (FriendItem) getItem(section, position);
        if(item!= null) {
            String url = toLargeAvatarUrl(item.getAvatarUrl());
            int sex = item.getSex();
            // Sex values other than 0 and 1 leave this at 0, which shows no icon to the right of
            // the name.
            int drawableResId = 0;
            if (sex == 0) {
                drawableResId = ResourceIds.DrawableIds.by;
            }else if (sex == 1) {
                drawableResId = ResourceIds.DrawableIds.bP;
            }
            Glide.with(context)
                    .load(url)
                    .placeholder(ResourceIds.DrawableIds.bn)
                    .transform(new AvatarTransformation(context))
                    .into(viewHolder.avatarView);
            viewHolder.titleView.setText(item.getNickName());
            
            // Passing 0 for left, top and bottom clears any drawable a recycled view had in those
            // places.
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
            
            // The click listener is set again on every bind, so a recycled row reports the item it
            // shows now, not an earlier one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userClickListener != null)
                        userClickListener.onUserClick(item);
                }
            });
        }
        return view;
    }

    @Override
    public Object getItem(int section, int position) {
        Object result = null;
        // Section 0 shows friends when there are no recent users. Out-of-range positions give null
        // rather than an exception.
        if (section == 0) {
            if (recentUsers != null && recentUsers.size() > 0) {
                if (position >= 0 && position < recentUsers.size())
                    result = recentUsers.get(position);
            } else {
                if (friendUsers != null && position >= 0
                        && position < friendUsers.size())
                    result = friendUsers.get(position);
            }
        } else {
            if (friendUsers != null && position >= 0
                    && position < friendUsers.size())
                result = friendUsers.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return super.getSectionHeaderViewType(section);
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        return super.getSectionHeaderViewTypeCount();
    }

    @Override
    public int getSectionCount() {
        int sectionSize = 0;
        // Example: 3 recent and 10 friends give 2 sections. 0 recent and 10 friends give 1. Both
        // lists empty gives 0.
        if (recentUsers.size() > 0 && friendUsers.size() > 0) {
            sectionSize = 2;
        } else if (recentUsers.size() > 0 || friendUsers.size() > 0) {
            sectionSize = 1;
        }
        return sectionSize;
    }
    
    public void setFriendUsers(ArrayList<FriendItem> friendUsers) {
        if (friendUsers == null || this.friendUsers == null)
            return;
        this.friendUsers.clear();
        this.friendUsers.addAll(friendUsers);
        // The index is built from the argument, which holds the same items just copied into
        // friendUsers.
        buildSectionIndex(friendUsers);
        // setRecentUsers makes no such call, so a change to recent users appears only at the next
        // refresh, for example one triggered by setFriendUsers.
        notifyDataSetChanged();
    }

    public void setRecentUsers(ArrayList<FriendItem> list) {
        if (list == null || this.recentUsers == null)
            return;
        this.recentUsers.clear();
        // Only the first five recent users are kept. A list of 8 keeps items 0 to 4. addAll copies
        // them, so the caller's list is not tied to this one.
        if (list.size() > 5) {
            this.recentUsers.addAll(list.subList(0, 5));
        } else {
            this.recentUsers.addAll(list);
        }
    }

    public ArrayList<FriendItem> getRecentUsers() {
        return recentUsers;
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;
        if (section == 0) {
            if (recentUsers != null && recentUsers.size() > 0) {
                count = recentUsers.size();
            } else {
                if (friendUsers != null && friendUsers.size() > 0)
                    count = friendUsers.size();
            }

        } else {
            // Any section other than 0 counts friends. This is reached only when section 0 holds
            // recent users.
            if (friendUsers != null)
                count = friendUsers.size();
        }
        return count;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
        View v = convertView;
        SectionViewHolder viewHolder = null;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(
                    ResourceIds.LayoutIds.ij, null);
            viewHolder = new SectionViewHolder();
            viewHolder.headerText =  (TextView) v.findViewById(ResourceIds.ViewIds.Xp);
            v.setTag(viewHolder);
        } else {
            viewHolder = (SectionViewHolder) v.getTag();
        }
        // The first header takes the recent-users title only when recent users exist. Otherwise
        // every header shows the friends title.
        if (section == 0 && recentUsers.size() > 0) {
            viewHolder.headerText.setText(context
                    .getString(ResourceIds.StringIds.cY));
        } else {
            viewHolder.headerText.setText(context
                    .getString(ResourceIds.StringIds.kZ));
        }

        return v;
    }

    protected class SectionViewHolder {
        private TextView headerText;
    }

    public static class ItemViewHolder {
        public ImageView avatarView;
        public ImageView badgeView;
        public TextView titleView;
    }

    public int getSectionPosition(String letter) {
        int position = -1;
        if (sectionIndexMap != null && sectionIndexMap.containsKey(letter)) {
            // The recent count is added to the friend index. Example: 3 recent users and key "B"
            // first at friend index 4 give 7. A key that is not in the map gives -1.
            position = sectionIndexMap.get(letter)
                    + (recentUsers == null ? 0 : recentUsers.size());
        }
        return position;
    }

    public Object getItemAtPosition(int position) {
        Object obj = null;
        int section = getSectionForPosition(position);
        // Only rows in the friends section when there are two sections are resolved. Any other
        // position gives null.
        if (getSectionCount() > 1 && section == 1) {
            int pInSection = getPositionInSectionForPosition(position);
            obj = getItem(section, pInSection);
        }
        return obj;
    }

    public void setUserClickListener(ShareUserSelectListener listener) {
        userClickListener = listener;
    }

    public interface ShareUserSelectListener {
        void onSelectionChanged(Map checkedMap, int num);

        void onUserClick(FriendItem user);
    }

    protected View createItemViewOrDefault() {
        View view = inflateItemView();
        // Guarantees a non-null row, though a blank View has none of the child ids that
        // getItemView looks up.
        return view == null ? new View(context) : view;
    }

    protected View inflateItemView() {
        return layoutInflater.inflate(ResourceIds.LayoutIds.ii, null);
    }

    public void release() {
        if (friendUsers != null)
            friendUsers.clear();
        // After release, the lists, map, listener and context are null, and the setters return
        // early without doing anything.
        friendUsers = null;
        if (recentUsers != null)
            recentUsers.clear();
        recentUsers = null;
        if (sectionIndexMap != null)
            sectionIndexMap.clear();
        sectionIndexMap = null;
        userClickListener = null;
        layoutInflater = null;
        context = null;
    }

    // 记录每个排序键首次出现的位置
    private void buildSectionIndex(ArrayList<FriendItem> list) {
        if (list == null)
            return;
        if(sectionIndexMap == null)
            sectionIndexMap =new HashMap<String, Integer>();
        sectionIndexMap.clear();
        if (list.isEmpty())
            return;

        // The first item's key is always stored at index 0, even when that key is null.
        String lastSortKey = list.get(0).getSortKey();
        sectionIndexMap.put(lastSortKey, 0);

        int size = list.size();
        for (int i = 0; i < size; i++) {
            FriendItem friendItem = list.get(i);
            // Keys are compared without regard to case, and the casing stored is the one seen
            // first. Example: keys A, A, b, B, C give {A:0, b:2, C:4}. If a key comes back later
            // after a different key, its entry is overwritten with the later index. Once the
            // current key is null, no further entries are added.
            if (lastSortKey != null
                    && !lastSortKey.equalsIgnoreCase(friendItem.getSortKey())) {
                lastSortKey = friendItem.getSortKey();
                sectionIndexMap.put(lastSortKey, i);
            }
        }
    }
    
    public static String toLargeAvatarUrl(String url) {
        // Only the size part of the URL changes. Example: ".../45x45/a.jpg" becomes
        // ".../100x100/a.jpg". Empty, null or other URLs come back unchanged.
        if (!TextUtils.isEmpty(url) && url.contains("45x45")) {
            url = url.replace("45x45", "100x100");
        }
        return url;
    }
}
