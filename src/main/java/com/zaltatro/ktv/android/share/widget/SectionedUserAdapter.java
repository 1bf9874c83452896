/*
 * Feeds a pinned-header list with up to two sections of FriendInfo: a top section capped at five
 * users and a section holding the full list. An index maps each index key to where its run of
 * users starts in the full list. When the top list is empty, section 0 shows the full list, and
 * getItem, getCountForSection and getSectionHeaderView all apply this fallback. setUsers rebuilds
 * the index and notifies the list, but setTopUsers does not, so top users only appear after a
 * later notify. release nulls the lists, so it must be the last call.
 */
package com.zaltatro.ktv.android.share.widget;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.userCenter.FriendInfo;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SectionedUserAdapter extends SectionedBaseAdapter {
    /**
     * Top users, filled by setTopUsers with at most five entries.
     */
    protected ArrayList<FriendInfo> firstSection = new ArrayList<>();
    protected ArrayList<FriendInfo> secondSection = new ArrayList<>();
    /**
     * Maps an index key to the position in secondSection of the first user in each run of equal
     * keys.
     */
    protected HashMap<String, Integer> sectionIndex = new HashMap<>();

    protected SectionedUserAdapter.UserSelectListener listener;
    protected LayoutInflater inflater;

    protected Context context;

    public SectionedUserAdapter(AbsFrameworkFragment fragment) {
        context = fragment.getActivity();
        inflater = LayoutInflater.from(context);
    }


    @Override
    public Object getItem(int section, int position) {
        // With no top users there is only one section, so section 0 falls back to the full list.
        // Out-of-range positions yield null.
        if (section == 0) {
            if (firstSection != null && firstSection.size() > 0) {
                if (position >= 0 && position < firstSection.size()) {
                    return firstSection.get(position);
                }
            } else {
                if (secondSection != null && position >= 0 && position < secondSection.size()) {
                    return secondSection.get(position);
                }
            }
        } else {
            if (secondSection != null && position >= 0 && position < secondSection.size()) {
                return secondSection.get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports id 0.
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
        // For example, 3 top users and 10 others give 2 sections; 0 top users and 10 others give
        // 1; two empty lists give 0.
        if (firstSection.size() > 0 && secondSection.size() > 0) {
            return 2;
        } else if (firstSection.size() > 0 || secondSection.size() > 0) {
            return 1;
        }
        return 0;
    }


    @Override
    public int getCountForSection(int section) {
        // Applies the same fallback as getItem, so counts and items agree when the top list is
        // empty.
        if (section == 0) {
            if (firstSection != null && firstSection.size() > 0) {
                return firstSection.size();
            } else if (secondSection != null && secondSection.size() > 0) {
                return secondSection.size();
            }
        } else {
            if (secondSection != null) {
                return secondSection.size();
            }
        }
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // A view type of -1 returns convertView untouched, which may be null.
        if (getItemViewType(section, position) == -1) {
            return convertView;
        }
        ItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = createItemView();
            viewHolder = new ItemViewHolder();
            viewHolder.avatarView = convertView.findViewById(ResourceIds.ViewIds.ktv_user_avatar);
            viewHolder.nameView = convertView.findViewById(ResourceIds.ViewIds.ktv_user_name);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        // When getItem returns null, a recycled view keeps whatever name, avatar and click
        // listener it showed before.
        final FriendInfo user = (FriendInfo) getItem(section, position);
        if (user != null) {
            String url = normalizeAvatarUrl(user.getAvatarUrl());
            int sex = user.getSex();
            final int drawable;
            // Sex 0 gets the male icon and 1 the female icon. Any other value gives 0, which
            // leaves no drawable at the right of the name.
            if (sex == 0) {
                drawable = ResourceIds.DrawableRes.ktv_icon_male;
            } else if (sex == 1) {
                drawable = ResourceIds.DrawableRes.ktv_icon_female;
            } else {
                drawable = 0;
            }
            // Glide loads the avatar URL upsized by normalizeAvatarUrl, cropped to a circle, with
            // the default avatar as placeholder.
            Glide.with(context)
                    .load(url)
                    .placeholder(ResourceIds.DrawableRes.ktv_default_avatar)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(context)})
                    .into(viewHolder.avatarView);

            viewHolder.nameView.setText(user.getNickName());
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserClick(user);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * sectionHeaderView
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        SectionHeaderHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.ktv_user_section_header, null);
            holder = new SectionHeaderHolder();
            holder.titleView = convertView.findViewById(ResourceIds.ViewIds.ktv_section_title);
            convertView.setTag(holder);
        } else {
            holder = (SectionHeaderHolder) convertView.getTag();
        }

        // Mirrors the section-0 fallback: the top title is used only when top users exist.
        if (section == 0 && firstSection.size() > 0) {
            holder.titleView.setText(context.getString(ResourceIds.KtvStringResource.ktv_section_top_title));
        } else {
            holder.titleView.setText(context.getString(ResourceIds.KtvStringResource.ktv_section_all_title));
        }
        return convertView;
    }


    public void setUsers(ArrayList<FriendInfo> users) {
        if (users == null) {
            return;
        }

        // A null argument is ignored and the previous list stays. The list's elements are copied
        // into secondSection, and the index is rebuilt from the same list before notifying.
        if (secondSection != null) {
            secondSection.clear();
            secondSection.addAll(users);
            // 构建索引
            buildSectionIndex(users);

            notifyDataSetChanged();
        }
    }

    public void setTopUsers(ArrayList<FriendInfo> users) {
        if (users == null) {
            return;
        }
        if (firstSection != null) {
            firstSection.clear();
            // For example, 8 users keep only the first 5. No notifyDataSetChanged is called here.
            if (users.size() > 5) {//只支持显示5条
                firstSection.addAll(users.subList(0, 5));
            } else {
                firstSection.addAll(users);
            }
        }
    }

    public ArrayList<FriendInfo> getTopUsers() {
        // Returns the live list, so changes by the caller alter what the adapter shows.
        return firstSection;
    }

    /**
     * Adds the number of top users to the index position, so the result counts the top users ahead
     * of the full list. With 3 top users and key "B" starting at 4, the result is 7. The method
     * returns -1 when the key is absent, and the HashMap lookup is case-sensitive.
     */
    public int getPositionForIndexKey(String str) {
        int position = -1;
        if (sectionIndex != null && sectionIndex.containsKey(str)) {
            position = sectionIndex.get(str);
            position += firstSection == null ? 0 : firstSection.size();
        }
        return position;
    }

    public Object getUserAtPosition(int index) {
        // Only users in the second section are returned, and only when both sections exist. With a
        // single section, the result is always null.
        int section = getSectionForPosition(index);
        if (getSectionCount() > 1 && section == 1) {
            return getItem(section, getPositionInSectionForPosition(index));
        }
        return null;
    }

    /** 清空两组唱友与索引 */
    public void clear() {
        if (firstSection != null) {
            firstSection.clear();
        }
        if (secondSection != null) {
            secondSection.clear();
        }
        if (sectionIndex != null) {
            sectionIndex.clear();
        }
        notifyDataSetChanged();
    }

    public void setUserSelectListener(UserSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and nulls the lists, index, listener, inflater and context. Methods that read the
     * lists without null checks, such as getSectionCount and getSectionHeaderView, must not run
     * afterwards.
     */
    public void release() {
        if (secondSection != null) {
            secondSection.clear();
        }
        secondSection = null;
        if (firstSection != null) {
            firstSection.clear();
        }
        firstSection = null;
        if (sectionIndex != null) {
            sectionIndex.clear();
        }
        sectionIndex = null;
        listener = null;
        inflater = null;
        context = null;
    }

    protected View createItemView() {
        View view = inflateItemView();

        // If inflating yields null, a blank View is used instead.
        if (view == null) view = new View(context);

        return view;
    }

    protected View inflateItemView() {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_user_list_item, null);
    }


    protected class SectionHeaderHolder {
        private TextView titleView;
    }

    /***
     * 构建索引
     */
    private void buildSectionIndex(ArrayList<FriendInfo> users) {
        // The first user's key maps to 0, and each later change of key (compared ignoring case)
        // records the new key at its position. Keys A,A,b,B,C give {A:0, b:2, C:4}. A key that
        // appears again later, as in A,B,A, is overwritten with its later start. If the first key
        // is null, leader stays null and no further entries are added.
        if (users != null) {
            if (sectionIndex == null) {
                sectionIndex = new HashMap<>();
            }
            sectionIndex.clear();
            if (users.isEmpty()) {
                return;
            }
            String leader = users.get(0).getIndexKey();
            sectionIndex.put(leader, 0);
            int size = users.size();
            for (int i = 0; i < size; i++) {
                FriendInfo user = users.get(i);
                if (leader != null && user.getIndexKey() != null
                        && !leader.equalsIgnoreCase(user.getIndexKey())) {
                    leader = user.getIndexKey();
                    sectionIndex.put(leader, i);
                }

            }
        }
    }


    /**
     * Replaces every "45x45" in the URL with "100x100": ".../45x45/a.jpg" becomes
     * ".../100x100/a.jpg". Null or empty input is returned as is.
     */
    public static String normalizeAvatarUrl(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return avatarUrl;
        }
        return avatarUrl.contains("45x45") ? avatarUrl.replace("45x45",
                "100x100") : avatarUrl;
    }


    public interface UserSelectListener {
        /**
         * 用户点击选择
         */
        void onUserClick(FriendInfo user);

        void onSearchResult(Map users, int searchLength);

        /** 勾选的唱友变了：各位置是否勾选，及勾选的人数 */
        default void onSelectionChanged(Map<Integer, Boolean> selected, int selectedCount) {
        }
    }

    /**
     * 显示Item的ViewHolder
     */
    public static class ItemViewHolder {
        public TextView nameView;
        public ImageView avatarView;
        public ImageView iconView;
    }
}
