/*
 * Shows a sectioned list of friends and lets the user toggle each one in or out of a selection.
 * Each row shows an avatar, a nickname with a gender icon and a check badge. A tap on a row or on
 * its badge goes to toggleSelect, which updates selectedMap and selectedCount, reports both to
 * userClickListener and redraws the list. getItemView then rebuilds every row's badge and dimming
 * from that shared state. The two badge drawables are built once in the constructor and tinted
 * with the skin colours.
 */
package com.zaltatro.ktv.android.share.adapter;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.userCenter.FriendItem;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.share.widget.ShareUserAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Friend list with multi-select capped at 10; selection is keyed by the friend's user id, so a
 * friend listed in two sections is one selection.
 */
public class SelectableFriendAdapter extends ShareUserAdapter {

    /**
     * Keys are the friends' user ids, so each row shows its own friend's selection in every section.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<>();

    /**
     * Number of user ids currently mapped to true. toggleSelect keeps it in step with selectedMap,
     * and getItemView compares it with 10 to dim unselected rows.
     */
    private int selectedCount = 0;

    private Drawable checkedDrawable;

    private Drawable uncheckedDrawable;

    @Override
    protected View inflateItemView() {
        return layoutInflater.inflate(ResourceIds.LayoutIds.shareFriendItem, null);
    }

    public SelectableFriendAdapter(AbsFrameworkFragment fragment) {
        super(fragment);
        // This runs after super(fragment) because it reads context, a field inherited from the
        // superclass.
        initDrawables();
    }

    private void initDrawables() {
        checkedDrawable = context.getResources().getDrawable(ResourceIds.DrawableIds.friendChecked);
        uncheckedDrawable = context.getResources().getDrawable(ResourceIds.DrawableIds.friendUnchecked);
        tintDrawable(checkedDrawable, true);
        tintDrawable(uncheckedDrawable, false);
    }

    /**
     * A null drawable is skipped. Otherwise its colour filter comes from the skin's checked or
     * unchecked tint, so both badges follow the current skin.
     */
    private void tintDrawable(Drawable d, boolean isChecked) {
        if (d != null) {
            SkinManager manager = SkinManager.getInstance();
            d.setColorFilter(SkinManager.getColorFilter(isChecked ? manager.getColor(SkinColorKeys.CHECKED_TINT)
                    : manager.getColor(SkinColorKeys.UNCHECKED_TINT)));
        }
    }

    @Override
    public View getItemView(int section, final int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder = null;
        // A row whose view type is -1 gets no binding, and convertView is returned as passed,
        // which may be null.
        if (getItemViewType(section, position) != -1) {
            // A new view stores its holder as its tag, and a recycled view reuses that holder.
            // That is why every visible property below is set again on each bind.
            if (convertView == null) {
                convertView = createItemViewOrDefault();
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.avatarView = (ImageView) convertView.findViewById(ResourceIds.ViewIds.friendAvatar);
                itemViewHolder.titleView = (TextView) convertView.findViewById(ResourceIds.ViewIds.friendName);
                itemViewHolder.badgeView = (ImageView) convertView.findViewById(ResourceIds.ViewIds.friendCheck);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            FriendItem rankEntity = (FriendItem) getItem(section, position);
            if (rankEntity != null) {
                String imgUrl = rankEntity.getPicUrl();
                imgUrl = toLargeAvatarUrl(imgUrl);
                int gender = rankEntity.getGender();

                // Gender 0 picks the female icon and 1 the male icon. Any other value leaves 0,
                // which setCompoundDrawablesWithIntrinsicBounds treats as no drawable, so an icon
                // left over from a recycled row is cleared.
                int drawableRes = 0;
                if (gender == 0) {
                    drawableRes = ResourceIds.DrawableIds.femaleIcon;
                } else if (gender == 1) {
                    drawableRes = ResourceIds.DrawableIds.maleIcon;
                }

                Glide.with(context)
                        .load(imgUrl)
                        .placeholder(ResourceIds.DrawableIds.defaultAvatar)
                        .transform(new AvatarTransformation(context))
                        .into(itemViewHolder.avatarView);

                // Alpha is set back to full here because a recycled view may have been dimmed by
                // the limit branch below.
                itemViewHolder.avatarView.setAlpha(1f);
                itemViewHolder.titleView.setText(rankEntity.getNickName());
                itemViewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
                itemViewHolder.titleView.setAlpha(1f);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelect(rankEntity.getUserId());
                    }
                });
                // A user id that is missing from the map and one mapped to false both count as
                // unselected.
                if (selectedMap.containsKey(rankEntity.getUserId()) && selectedMap.get(rankEntity.getUserId())) {
                    // 已选中
                    itemViewHolder.badgeView.setImageDrawable(checkedDrawable);
                } else {
                    // Once 10 friends are selected, each unselected row is drawn at half opacity.
                    // Tapping it still calls toggleSelect, which then refuses the selection.
                    if (selectedCount == 10) {
                        itemViewHolder.avatarView.setAlpha(0.5f);
                        itemViewHolder.titleView.setAlpha(0.5f);
                    }
                    itemViewHolder.badgeView.setImageDrawable(uncheckedDrawable);
                }
                itemViewHolder.badgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelect(rankEntity.getUserId());
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * The argument is a user id, not a position. Selecting at a count of 10 shows the limit toast
     * and returns with no listener call or redraw; otherwise the count goes up and the id maps to
     * true. Deselecting lowers the count, never below 0, and maps the id to false instead of
     * removing it. Example: with 10 selected, deselecting one gives 9, so the next selection goes
     * through.
     */
    private void toggleSelect(int index) {
        if (selectedMap.containsKey(index) && selectedMap.get(index)) {
            // 判断已选中，取消选中
            if (selectedCount > 0) {
                selectedCount--;
            }
            selectedMap.put(index, false);
        } else {
            if (selectedCount == 10) {
                ToastUtils.showToast(context, "一次最多只能邀请10位好友");
                return;
            }
            selectedCount++;
            selectedMap.put(index, true);
        }
        if (userClickListener != null) {
            userClickListener.onSelectionChanged(selectedMap, selectedCount);
        }
        // Redraws all rows so that the badges and the dimming at the limit match the new count.
        notifyDataSetChanged();
    }

    @Override
    public void release() {
        // Clears the selection count after the superclass has released its own state.
        super.release();
        selectedCount = 0;
    }
}
