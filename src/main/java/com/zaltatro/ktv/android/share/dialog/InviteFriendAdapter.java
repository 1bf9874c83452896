/*
 * Renders a sectioned friend list with a check icon on each row and caps the selection at 10. Row
 * clicks and icon clicks both go through toggleSelection. That method updates selectedMap and
 * selectedCount, notifies the listener with both, and redraws so each row re-reads its state.
 * While 10 are selected, unchecked rows are drawn at half opacity. clear resets the selection
 * along with the inherited data.
 */
package com.zaltatro.ktv.android.share.dialog;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.userCenter.FriendInfo;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.share.widget.SectionedUserAdapter;

import java.util.HashMap;
import java.util.Map;

public class InviteFriendAdapter extends SectionedUserAdapter {

    /**
     * Keyed by the item position passed to getItemView; a false entry means a row that was picked
     * and then unpicked.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<>();
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    /**
     * Count of true entries in selectedMap, kept in step by toggleSelection and reset by clear; it
     * stays between 0 and 10.
     */
    private int selectedCount = 0;

    public InviteFriendAdapter(AbsFrameworkFragment fragment) {
        super(fragment);
        initDrawables();
    }

    private void initDrawables() {
        // Loaded and tinted once in the constructor; getItemView gives these same two instances to
        // every row.
        checkedDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes.invite_checked);
        uncheckedDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes.invite_unchecked);

        tintDrawable(checkedDrawable, true);
        tintDrawable(uncheckedDrawable, false);
    }

    private void tintDrawable(Drawable drawable, boolean isChecked) {
        if (drawable == null) return;
        SkinManager skinManager = SkinManager.getInstance();
        // Checked icons use the skin's highlight colour and unchecked icons use its secondary
        // colour.
        int color = isChecked ? skinManager.getColor(SkinColorKeys2.HIGHLIGHT) : skinManager.getColor(SkinColorKeys2.SECONDARY);
        drawable.setColorFilter(SkinManager.createColorFilter(color));
    }

    @Override
    public View getItemView(int groupPosition, final int position, View convertView,
                            ViewGroup parent) {
        // Rows of type -1 are returned as given, without binding.
        if (getItemViewType(groupPosition, position) == -1) {
            return convertView;
        }

        final ItemViewHolder viewHolder;
        // View-holder pattern: a new row caches its child views in its tag, and a recycled row
        // reads them back.
        if (convertView == null) {
            convertView = createItemView();
            viewHolder = new ItemViewHolder();
            viewHolder.avatarView = (ImageView) convertView.findViewById(ResourceIds.ViewIds.friend_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(ResourceIds.ViewIds.friend_name);
            viewHolder.iconView = (ImageView) convertView.findViewById(ResourceIds.ViewIds.friend_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        FriendInfo user = (FriendInfo) getItem(groupPosition, position);
        if (user != null) {
            String avatarUrl = user.getAvatarUrl();
            avatarUrl = normalizeAvatarUrl(avatarUrl);

            // userType 0 gets the user badge and 1 gets the talent badge; any other value keeps
            // badgeId 0, which sets no end drawable on the name.
            int badgeId = 0;
            int userType = user.getUserType();
            if (userType == 0) {
                badgeId = ResourceIds.DrawableRes.user_badge;
            } else if (userType == 1) {
                badgeId = ResourceIds.DrawableRes.talent_badge;
            }

            Glide.with(context)
                    .load(avatarUrl)
                    .placeholder(ResourceIds.DrawableRes.default_avatar)
                    .transform(new CircleCropTransformation(context))
                    .into(viewHolder.avatarView);
            // Alphas are reset to 1 first because a recycled row may still be dimmed from an
            // earlier bind.
            viewHolder.avatarView.setAlpha(1.0f);
            viewHolder.nameView.setText(user.getNickname());
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, badgeId, 0);
            viewHolder.nameView.setAlpha(1.0f);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(position);
                }
            });
            // containsKey is checked before get so a missing key never unboxes null.
            if (selectedMap.containsKey(position) && selectedMap.get(position)) {
                viewHolder.iconView.setImageDrawable(checkedDrawable);
            } else {
                // Example: with 10 friends already checked, an eleventh row is drawn at 0.5 alpha,
                // and tapping it shows the limit toast instead of selecting it.
                if (selectedCount == 10) {
                    viewHolder.avatarView.setAlpha(0.5f);
                    viewHolder.nameView.setAlpha(0.5f);
                }
                viewHolder.iconView.setImageDrawable(uncheckedDrawable);
            }
            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(position);
                }
            });
        }

        return convertView;
    }

    @Override
    protected View inflateItemView() {
        return inflater.inflate(ResourceIds.LayoutIds.invite_friend_item, null);
    }

    private void toggleSelection(int position) {
        if (selectedMap.containsKey(position) && selectedMap.get(position)) {
            // The > 0 guard keeps the count from going negative.
            if (selectedCount > 0) {
                selectedCount--;
            }
            selectedMap.put(position, false);
        } else {
            // At the cap only the toast appears: the map and count are unchanged, the listener is
            // not called and nothing is redrawn.
            if(selectedCount == 10){
                ToastUtils.showMessage(context, "一次最多只能邀请10位好友");
                return;
            }
            selectedCount++;
            selectedMap.put(position, true);
        }

        if (listener != null) {
            listener.onSelectionChanged(selectedMap, selectedCount);
        }
        // Redrawing every row is what dims or restores the unchecked rows when the count reaches
        // or leaves 10.
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        super.clear();
        this.selectedMap.clear();
        this.selectedCount = 0;
    }
}
