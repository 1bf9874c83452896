/*
 * Binds contact activity messages to list rows and lays each row out by message type. Type 659
 * shows a work name, a gift action and a badge, type 660 shows a greeting button, and any other
 * type shows only the empty placeholder. Taps on the info area, the follow button and the action
 * layout go to an OnMessageActionListener, together with a card-type code built from follow status
 * and contact name. Message times already greeted are held in a set and also stored in DiskCache
 * as one separator-joined string under "helloMessageIds". markHelloSent and updateFollowStatus
 * change this state and then redraw the list.
 */
package com.zaltatro.ktv.android.message;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DiskCache;
import com.zaltatro.dto.sing.news.KtvContactsDynamicMessage;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.DrawableCenterTextView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.HashSet;
import java.util.Set;

/**
 * 联系人动态消息列表适配器。
 */
public class ContactsDynamicMessageAdapter extends BaseListAdapter2<KtvContactsDynamicMessage> {

    // 持久化已打招呼消息 id 时使用的分隔符
    public static String separator = "#";
    
    /**
     * Callbacks fired from row clicks. Each one gets the row position, the message type and the
     * card type from buildActionType; onFollowAction also gets the target user id.
     */
    public interface OnMessageActionListener {
        void onPrimaryAction(int position, int msgType, String cardType);
        void onFollowAction(int position, long userId, int msgType, String cardType);
        void onSecondaryAction(int position, int msgType, String cardType);
    }

    /**
     * Used as the Glide lifecycle owner for avatar loads and as the source of the Activity passed
     * to the base adapter.
     */
    private Fragment fragment;
    private OnMessageActionListener actionListener;
    /**
     * Message times, as decimal strings, whose greeting was already sent; bindHelloButton checks
     * this set for type 660 rows.
     */
    private Set<String> helloMessageIds;
    /**
     * Shared by every type 659 row; showBadge reads it on each render.
     */
    private int badgeCount = 0;

    /**
     * The fragment must already be attached, since its Activity is passed to the base adapter.
     */
    public ContactsDynamicMessageAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        // loadHelloMessageIds returns null when nothing is stored, so the set falls back to empty.
        helloMessageIds = loadHelloMessageIds("helloMessageIds");
        if (helloMessageIds == null) {
            helloMessageIds = new HashSet<>();
        }
    }

    /**
     * Writes the new id to disk first, then to the in-memory set, and redraws so that the matching
     * 660 row switches to its greeted state. A time of 1700 is stored as "1700".
     */
    public void markHelloSent(long messageTime) {
        addHelloMessageId("helloMessageIds", String.valueOf(messageTime));
        if (helloMessageIds == null) {
            helloMessageIds = new HashSet<>();
        }
        helloMessageIds.add(String.valueOf(messageTime));
        notifyDataSetChanged();
    }

    /**
     * Does not redraw the list, so a new count shows only when rows are next rendered.
     */
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    /**
     * View ids that the base adapter resolves into the ViewHolder. renderData can fetch only these
     * ids, and layoutId is ignored because every row uses one layout.
     */
    @Override
    public int[] getFindViewByIDs(int layoutId) {
        return new int[]{
                ResourceIds.ViewIds.message_cover,
                ResourceIds.ViewIds.message_content,
                ResourceIds.ViewIds.message_avatar,
                ResourceIds.ViewIds.message_opus_name,
                ResourceIds.ViewIds.message_nickname,
                ResourceIds.ViewIds.message_contact_name,
                ResourceIds.ViewIds.message_check_box,
                ResourceIds.ViewIds.message_action_layout,
                ResourceIds.ViewIds.message_follow,
                ResourceIds.ViewIds.message_info_layout,
                ResourceIds.ViewIds.message_time,
                ResourceIds.ViewIds.message_empty_layout,
                ResourceIds.ViewIds.message_badge,
                ResourceIds.ViewIds.message_bottom_divider,
                ResourceIds.ViewIds.message_action_text,
                ResourceIds.ViewIds.message_extra_view
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int layoutId) {
        // Inflates with a null parent, so layout params from the root of the item XML are not
        // applied against a parent.
        return inflater.inflate(ResourceIds.LayoutIds.ktv_contacts_dynamic_message_item, null);
    }

    /**
     * Shared views are reset first, then filled in by message type, and the click handlers are
     * bound last. Rows are recycled, so any view that one branch changes must be set again in
     * every other branch.
     */
    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        ImageView coverView = (ImageView) holder.getView(ResourceIds.ViewIds.message_cover);
        ImageView avatarView = (ImageView) holder.getView(ResourceIds.ViewIds.message_avatar);
        TextView contentView = (TextView) holder.getView(ResourceIds.ViewIds.message_content);
        TextView nicknameView = (TextView) holder.getView(ResourceIds.ViewIds.message_nickname);
        View bottomInfoLayout = holder.getView(ResourceIds.ViewIds.message_info_layout);
        TextView opusView = (TextView) holder.getView(ResourceIds.ViewIds.message_opus_name);
        TextView promptView = (TextView) holder.getView(ResourceIds.ViewIds.message_contact_name);
        View emptyMessageLayout = holder.getView(ResourceIds.ViewIds.message_empty_layout);
        final View followLayout = holder.getView(ResourceIds.ViewIds.message_action_layout);
        final DrawableCenterTextView followTextView = (DrawableCenterTextView) holder.getView(ResourceIds.ViewIds.message_follow);
        CheckBox checkBox = (CheckBox) holder.getView(ResourceIds.ViewIds.message_check_box);
        TextView timeView = (TextView) holder.getView(ResourceIds.ViewIds.message_time);
        TextView badgeView = (TextView) holder.getView(ResourceIds.ViewIds.message_badge);
        View bottomDivider = holder.getView(ResourceIds.ViewIds.message_bottom_divider);
        final TextView helloTextView = (TextView) holder.getView(ResourceIds.ViewIds.message_action_text);
        final KtvContactsDynamicMessage model = getItemT(position);
        // A null item returns before any view is reset, so a recycled row keeps whatever it showed
        // before.
        if (model == null) {
            return;
        }
        // Restores the default visibility, because a row last used for an unknown type has these
        // views hidden.
        emptyMessageLayout.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        bottomInfoLayout.setVisibility(View.VISIBLE);
        setTimeText(timeView, model.getTime());
        SkinManager.getInstance();
        // One gray filter is reused for the opus icon and the contact icon in both branches.
        ColorFilter grayFilter = SkinManager.createColorFilter(0xff888888);
        if (model.getKtvMsgtype() == 659) {
            loadAvatar(avatarView, model.getKgAvatar());
            nicknameView.setText(model.getNickName());
            opusView.setVisibility(View.VISIBLE);
            opusView.setText(model.getOpusName());
            Drawable opusDrawable = mContext.getResources().getDrawable(ResourceIds.DrawableIds.ktv_ic_opus);
            opusDrawable.setColorFilter(grayFilter);
            opusView.setCompoundDrawablesWithIntrinsicBounds(opusDrawable, null, null, null);
            // Followed users get no prompt line. Otherwise the prompt shows the contact name with
            // an icon, or the fixed text with no icon when the name is empty.
            if (model.getFollowStatus() == 1) {
                promptView.setVisibility(View.GONE);
            } else {
                promptView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(model.getContactName())) {
                    promptView.setText("可能认识的人");
                    promptView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable resId = mContext.getResources().getDrawable(ResourceIds.DrawableIds.ktv_ic_contact);
                    resId.setColorFilter(grayFilter);
                    promptView.setCompoundDrawablesWithIntrinsicBounds(resId, null, null, null);
                    promptView.setText(model.getContactName());
                }
            }
            String contentDesc = model.getNickName() + "发布了一个作品，期待你的支持";
            // The "好友" prefix is added when the user is followed or has a contact name. For
            // example, followStatus 0 with an empty name gives the plain sentence, and
            // followStatus 1 gives the prefixed one.
            if (model.getFollowStatus() != 1 && StringUtils.isEmpty(model.getContactName())) {
                contentView.setText(contentDesc);
            } else {
                contentView.setText("好友" + contentDesc);
            }
            bottomDivider.setVisibility(View.VISIBLE);
            helloTextView.setText("送免费鲜花");
            // Every 659 row shows the same adapter-wide count. For example, 150 is shown as "99+".
            showBadge(badgeView, badgeCount);
            checkBox.setVisibility(View.VISIBLE);
            // Re-enables the action layout, because a recycled row that last showed a greeted 660
            // message would have it disabled.
            followLayout.setEnabled(true);
            helloTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.ACCENT));
        } else if (model.getKtvMsgtype() == 660) {
            loadAvatar(avatarView, model.getKgAvatar());
            opusView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            promptView.setVisibility(View.VISIBLE);
            nicknameView.setText(model.getNickName());
            // There are three prompt cases. No name and followStatus 0 gives the fixed text, a
            // name gives the name with an icon, and no name with any other status hides the
            // prompt.
            if (TextUtils.isEmpty(model.getContactName()) && model.getFollowStatus() == 0) {
                promptView.setText("可能认识的人");
                promptView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (!TextUtils.isEmpty(model.getContactName())) {
                Drawable resId = mContext.getResources().getDrawable(ResourceIds.DrawableIds.ktv_ic_contact);
                resId.setColorFilter(grayFilter);
                promptView.setCompoundDrawablesWithIntrinsicBounds(resId, null, null, null);
                promptView.setText(model.getContactName());
            } else {
                promptView.setVisibility(View.GONE);
            }
            contentView.setText("你的好友加入了星音，快去打个招呼吧");
            bottomDivider.setVisibility(View.GONE);
            // Sets the label, the enabled state and the color from whether this message's time is
            // in helloMessageIds.
            bindHelloButton(followLayout, helloTextView, model);
        } else {
            // Unknown types show only the empty layout; the click and follow bindings below still
            // run on the hidden views.
            coverView.setVisibility(View.GONE);
            bottomInfoLayout.setVisibility(View.GONE);
            emptyMessageLayout.setVisibility(View.VISIBLE);
        }
        // For example, followed gives "3", not followed with a contact name gives "1", and not
        // followed without one gives "2".
        final String cardType = buildActionType(model.getFollowStatus() == 1,
                !TextUtils.isEmpty(model.getContactName()));
        bindMessageClick(position, bottomInfoLayout, model.getKtvMsgtype(), cardType);
        // The follow button has three states: hidden when followed and showHasFollowed is false, a
        // disabled gray "已关注" when followed and showHasFollowed is true, and an active "关注" in any
        // other case.
        if (model.getFollowStatus() == 1 && !model.isShowHasFollowed()) {
            followTextView.setVisibility(View.GONE);
            followTextView.setEnabled(false);
        } else if (model.getFollowStatus() == 1 && model.isShowHasFollowed()) {
            followTextView.setVisibility(View.VISIBLE);
            followTextView.setText("已关注");
            followTextView.setEnabled(false);
            followTextView.setTextColor(Color.parseColor("#4C666666"));
            followTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            followTextView.setVisibility(View.VISIBLE);
            followTextView.setEnabled(true);
            followTextView.setText("关注");
            followTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.ACCENT));
            followTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.DrawableIds.ktv_ic_follow, 0, 0, 0);
            // Called after the accent color and icon are set so that the skin is applied to the
            // freshly set drawable.
            followTextView.updateSkin();
            followTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onFollowAction(position, model.getUserId(), model.getKtvMsgtype(), cardType);
                    }
                }
            });
        }
        // Bound for every message type. On greeted 660 rows the layout is disabled, so taps do not
        // reach the listener.
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSecondaryAction(position, model.getKtvMsgtype(), cardType);
                }
            }
        });
    }
    
    /**
     * Captures the position and card type at bind time. A row that is re-rendered at a new
     * position gets a new listener.
     */
    private void bindMessageClick(final int position, View view, final int ktvMsgType, final String cardType) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onPrimaryAction(position, ktvMsgType, cardType);
                }
            }
        });
    }

    /**
     * A count of 0 or less hides the badge, 1 to 99 shows the number, and anything above 99 shows
     * "99+".
     */
    private void showBadge(TextView badgeView, int badgeCount) {
        if (badgeView != null) {
            if (badgeCount <= 0) {
                badgeView.setVisibility(View.GONE);
            } else if (badgeCount > 99) {
                badgeView.setText("99+");
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setText(String.valueOf(badgeCount));
                badgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The raw time is passed straight to TimeFormatter, with no unit conversion here.
     */
    private void setTimeText(TextView timeView, long updateTime) {
        String time = TimeFormatter.format(updateTime);
        timeView.setText(time);
    }

    /**
     * Changes every item whose userId matches, not just the first. Setting showHasFollowed makes a
     * followed row show the disabled "已关注" button instead of hiding it. An empty or null item list
     * returns without redrawing.
     */
    public void updateFollowStatus(long userId, int followStatus) {
        if (CollectionUtils.isEmpty(getItems())) {
            return;
        }

        for (KtvContactsDynamicMessage model : getItems()) {
            if (model.getUserId() == userId) {
                model.setFollowStatus(followStatus);
                model.setShowHasFollowed(true);
            }
        }
        
        notifyDataSetChanged();
    }
    
    /**
     * Type 660 rows are keyed by message time, so two messages with the same time share one
     * greeted state.
     */
    public void bindHelloButton(View itemView, TextView helloTextView, KtvContactsDynamicMessage model) {
        if (helloMessageIds != null && helloMessageIds.contains(String.valueOf(model.getTime()))) {
            helloTextView.setText("已打招呼");
            itemView.setEnabled(false);
            helloTextView.setTextColor(Color.parseColor("#4C666666"));
        } else {
            helloTextView.setText("打招呼");
            itemView.setEnabled(true);
            helloTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.ACCENT));
        }
    }
    
    /**
     * The URL goes through ImageUrlUtils first. The placeholder shows while the image loads, and
     * the circle crop is applied to the result.
     */
    private void loadAvatar(ImageView avatarView, String avatarUrl) {
        Glide.with(fragment)
                .load(ImageUrlUtils.getImageUrl(avatarUrl))
                .placeholder(ResourceIds.DrawableIds.ktv_default_avatar)
                .transform(new CircleCropTransformation(mContext))
                .into(avatarView);
    }

    public void setOnMessageActionListener(OnMessageActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Returns null for an empty store. Otherwise it splits on separator, so the stored
     * "1700#1800#" becomes {"1700","1800"}, because String.split drops trailing empty strings.
     */
    private Set<String> loadHelloMessageIds(String key) {
        String data = DiskCache.get(KGCommonApplication.getContext()).getAsString(key);
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        String[] dataIndex = data.split(separator);
        if (dataIndex == null || dataIndex.length == 0) {
            return null;
        }

        Set<String> result = new HashSet<>();
        for (int i = 0; i < dataIndex.length; i++) {
            result.add(dataIndex[i]);
        }
        return result;
    }

    /**
     * An empty or null set returns without writing, so the old stored value stays. Each id is
     * followed by the separator, which gives the trailing-separator form that loadHelloMessageIds
     * reads.
     */
    private void saveHelloMessageIds(String key, Set<String> dataIndex) {
        StringBuffer data = new StringBuffer();
        if (CollectionUtils.isEmpty(dataIndex)) {
            return;
        }

        for (String item : dataIndex) {
            try {
                data.append(item).append(separator);
            } catch (Exception e) {
                break;
            } catch (OutOfMemoryError e) {
                break;
            }
        }
        
        DiskCache.get(KGCommonApplication.getContext()).put(key, data.toString());
    }

    /**
     * Re-reads the stored set from disk instead of using helloMessageIds, adds the id, and saves
     * it back. An empty id returns the set unchanged without saving.
     */
    private Set<String> addHelloMessageId(String key, String messageId) {
        Set<String> set = loadHelloMessageIds(key);
        if (CollectionUtils.isEmpty(set)) {
            set = new HashSet<String>();
        }
        if (TextUtils.isEmpty(messageId)) {
            return set;
        }

        // Removing and then re-adding an id leaves the set's contents the same as a plain add.
        if (set.contains(messageId)) {
            set.remove(messageId);
        }
        set.add(messageId);
        saveHelloMessageIds(key, set);
        return set;
    }

    /**
     * Being followed takes priority over having a contact name, so a followed contact always gets
     * "3".
     */
    private String buildActionType(boolean followed, boolean hasContactName) {
        if (followed) {
            return "3";
        }

        return hasContactName ? "1" : "2";
    }
}
