/*
 * Shows a list of friends (UserInfo) with avatar, nickname, gender icon and check mark, and lets
 * the user pick at most 10 of them. Selection lives in selectedMap, keyed only by child position,
 * and in selectedCount. Clicks on a row and on its check mark both go to toggleSelection.
 * toggleSelection updates that state, passes it to selectionListener, and calls
 * notifyDataSetChanged. getItemView then redraws every row's check drawable and dimming from that
 * shared state. reset clears both values.
 */
package com.zaltatro.ktv.android.share.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.KtvResources.DrawableResourceIds;
import com.zaltatro.ktv.KtvResources.LayoutResourceIds;
import com.zaltatro.ktv.KtvResources.ViewResourceIds;
import com.zaltatro.ktv.android.share.widget.SelectableAdapter;

import java.util.HashMap;
import java.util.Map;

public class FriendSelectAdapter extends SelectableAdapter {

    /**
     * Loaded and tinted once, so every row displays these same two drawable instances.
     */
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    /**
     * Maps child index to selected. Deselecting stores false instead of removing the key, so each
     * check pairs containsKey with the value.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<>();
    /**
     * Number of true entries in selectedMap. toggleSelection keeps it between 0 and 10.
     */
    private int selectedCount = 0;

    public FriendSelectAdapter(AbsFrameworkFragment fragment) {
        super(fragment);
        initDrawables();
    }

    private void initDrawables() {
        checkedDrawable = context.getResources().getDrawable(DrawableResourceIds.friend_checked);
        uncheckedDrawable = context.getResources().getDrawable(DrawableResourceIds.friend_unchecked);
        // The checked icon takes the skin's CHECKED color and the unchecked icon takes UNCHECKED.
        tintDrawable(checkedDrawable, true);
        tintDrawable(uncheckedDrawable, false);
    }

    private void tintDrawable(Drawable drawable, boolean isSelected) {
        // A missing drawable is skipped rather than tinted.
        if (drawable == null) return;
        int tintedColor;
        SkinColorManager skinPro = SkinColorManager.getInstance();
        if (isSelected) {
            tintedColor = skinPro.getColor(SkinColorType.CHECKED);
        } else {
            tintedColor = skinPro.getColor(SkinColorType.UNCHECKED);
        }
        drawable.setColorFilter(SkinColorManager.getColorFilter(tintedColor));
    }


    @Override
    public View getItemView(int groupPosition, final int childPosition,
                            View convertView, ViewGroup parent) {
        final int index = childPosition;
        ItemHolder holder = null;
        final int type = getItemViewType(groupPosition, index);
        // For type -1 nothing is bound, and convertView is returned as it came in, which may be
        // null.
        if (type != -1) {
            // A new row gets its holder stored in the view tag, so a recycled row reuses it
            // without looking the views up again.
            if (convertView == null) {
                convertView = createView();
                holder = new ItemHolder();
                holder.avatarView = (ImageView) convertView.findViewById(ViewResourceIds.friend_avatar);
                holder.nameView = (TextView) convertView.findViewById(ViewResourceIds.friend_name);
                holder.checkView = (ImageView) convertView.findViewById(ViewResourceIds.friend_check);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            UserInfo userInfo = (UserInfo) getItem(groupPosition,
                    index);
            if (userInfo != null) {
                String avatarUrl = resolveAvatarUrl(userInfo.getAvatarUrl());
                // Stays 0 for any gender other than 0 or 1, and 0 clears the icon slot in the
                // setCompoundDrawables call below.
                int r = 0;
                int gender = userInfo.getGender();
                if (gender == 0) {
                    r = DrawableResourceIds.gender_icon_zero;
                } else if (gender == 1) {
                    r = DrawableResourceIds.gender_icon_one;
                }
                Glide.with(context)
                        .load(avatarUrl)
                        .placeholder(DrawableResourceIds.default_avatar)
                        .transform(new AvatarTransformation(context))
                        .into(holder.avatarView);
                // A recycled view may still carry the 0.5 dimming from an earlier bind, so full
                // opacity is restored before the selection check decides again.
                holder.avatarView.setAlpha(1f);
                holder.nameView.setText(userInfo.getNickname());
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, r, 0);
                holder.nameView.setAlpha(1f);
                // The listener is rebound on every bind so that a recycled view toggles the index
                // it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleSelection(index);
                    }
                });
                if (selectedMap.containsKey(index) && selectedMap.get(index)) {
                    holder.checkView.setImageDrawable(checkedDrawable);
                } else {
                    // once the limit is reached, unselected friends are shown dimmed
                    if (selectedCount == 10) {
                        // Example: with 10 friends selected, every unselected row is drawn at half
                        // opacity; with 9 selected, all rows are drawn at full opacity.
                        holder.avatarView.setAlpha(0.5f);
                        holder.nameView.setAlpha(0.5f);
                    }
                    holder.checkView.setImageDrawable(uncheckedDrawable);
                }
                holder.checkView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleSelection(index);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Flips the selection at index. Deselecting lowers the count, guarded at zero. Selecting while
     * the count is already 10 shows the limit toast and returns early. In that case the map, the
     * count, the listener and the list all stay unchanged.
     */
    private void toggleSelection(int index) {
        if (selectedMap.containsKey(index) && selectedMap.get(index)) {
            if (selectedCount > 0) {
                selectedCount--;
            }
            selectedMap.put(index, false);
        } else {
            if (selectedCount == 10) {
                ToastUtils.show(context, "一次最多只能邀请10位好友");
                return;
            }
            selectedCount++;
            selectedMap.put(index, true);
        }
        // The listener receives the live map, which may contain false entries, together with the
        // current count.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedMap, selectedCount);
        }
        // A full refresh is needed because reaching or leaving 10 changes the dimming of every
        // unselected row, not only the one toggled.
        notifyDataSetChanged();
    }

    @Override
    public void reset() {
        // The count and selectedMap are both cleared here.
        super.reset();
        // Afterwards every row reads as unselected, and the 10-friend limit counts from zero
        // again.
        selectedCount = 0;
        selectedMap.clear();
    }

    @Override
    protected View inflateItemView() {
        // The row is inflated without a parent view.
        return layoutInflater.inflate(LayoutResourceIds.friend_select_item, null);
    }
}
