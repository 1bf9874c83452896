/*
 * Feeds a pinned-header sectioned list with two lists of chorus works, a recent list and an other
 * list, and binds each row and section header. When both lists hold items, section 0 shows the
 * recent list and section 1 the other list. When the recent list is empty, only one section exists
 * and section 0 shows the other list, so getItem, getCountForSection, getItemView, the row click
 * and getSectionHeaderView all repeat this mapping. The three data setters add each incoming item
 * to chorusCache before they replace or extend a list and call notifyDataSetChanged. Row clicks do
 * nothing until setListener has supplied a listener.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.log.ChorusOpusCache;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvChorusProgressButton;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.avatar.AvatarBinder;

import java.util.ArrayList;
import java.util.List;

public class ChorusOpusAdapter3 extends SectionedBaseAdapter {
    /**
     * Rows of section 0 whenever it is non-empty; setRecentData replaces it as a whole and nothing
     * appends to it.
     */
    private List<ChorusOpusInfo> recentOpus = new ArrayList<>();
    /**
     * setData replaces this with a copy and appendData grows that copy, so the caller's list is
     * not changed here.
     */
    private List<ChorusOpusInfo> otherOpus = new ArrayList<>();
    private Activity activity;
    private AbsFrameworkFragment fragment;
    private LayoutInflater inflater;
    private ChorusOpusCache chorusCache;
    private ChorusOpusListener listener;

    /**
     * The inflater is built from the fragment's activity at construction, so the fragment should
     * already be attached; later string lookups use the same activity.
     */
    public ChorusOpusAdapter3(AbsFrameworkFragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);
        this.chorusCache = new ChorusOpusCache();
    }

    /**
     * Replaces the other list with a copy after adding every item to chorusCache; opuss must not
     * be null because the loop iterates it directly, unlike the empty checks in appendData and
     * setRecentData.
     */
    public void setData(List<ChorusOpusInfo> opuss) {
        for (ChorusOpusInfo chorusOpusInfo : opuss) {
            chorusCache.add(chorusOpusInfo);
        }
        otherOpus = new ArrayList<>(opuss);
        notifyDataSetChanged();
    }

    /**
     * A null or empty page returns before notifying, so nothing is redrawn.
     */
    public void appendData(List<ChorusOpusInfo> opuss) {
        if (CollectionUtils.isEmpty(opuss)) {
            return;
        } else {
            for (ChorusOpusInfo chorusOpusInfo : opuss) {
                chorusCache.add(chorusOpusInfo);
            }
            otherOpus.addAll(opuss);
            notifyDataSetChanged();
        }
    }

    /**
     * An empty or null input clears the recent list, which collapses the view to one section
     * showing the other list.
     */
    public void setRecentData(List<ChorusOpusInfo> opuss) {
        if (CollectionUtils.isEmpty(opuss)) {
            recentOpus = new ArrayList<>();
            notifyDataSetChanged();
        } else {
            for (ChorusOpusInfo chorusOpusInfo : opuss) {
                chorusCache.add(chorusOpusInfo);
            }
            recentOpus = new ArrayList<>(opuss);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        return recentOpus.isEmpty() && otherOpus.isEmpty();
    }

    /**
     * Example: with recent 3 and other 10, (0, 2) is recent item 2 and (1, 2) is other item 2;
     * with recent empty, (0, 2) is other item 2. Any other section, or one whose list is empty,
     * yields null.
     */
    @Override
    public Object getItem(int section, int position) {
        if (section == 0) {
            if (recentOpus.size() > 0) {
                return recentOpus.get(position);
            } else {
                if (otherOpus.size() > 0) {
                    return otherOpus.get(position);
                }
            }
        } else if (section == 1) {
            if (otherOpus.size() > 0) {
                return otherOpus.get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;
        if (section == 0) {
            count = recentOpus.size();
            if (count <= 0) {
                count = otherOpus.size();
            }
        } else if (section == 1) {
            count = otherOpus.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int section, int position) {
        return 0;
    }

    @Override
    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public int getSectionCount() {
        // One section per non-empty list, so 0, 1 or 2; when only one list is filled, that list is
        // section 0.
        int count = 0;
        if (otherOpus.size() > 0) {
            count++;
        }
        if (recentOpus.size() > 0) {
            count++;
        }
        return count;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        final ChorusOpusInfo info = (ChorusOpusInfo) getItem(section, position);
        PlayerBase player = info.getPlayer();
        ViewHolder holder;
        View view;
        // A fresh row looks up its child views once and caches them in a ViewHolder tag; recycled
        // rows reuse that holder, so every field below is set again on each bind.
        if (convertView == null) {
            view = createItemView();
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(ResourceIds.ViewIds.opusName);
            holder.timeView = (TextView) view.findViewById(ResourceIds.ViewIds.chorusNickname);
            holder.subInfoView = (TextView) view.findViewById(ResourceIds.ViewIds.chorusSubInfo);
            holder.scoreIcon = (ImageView) view.findViewById(ResourceIds.ViewIds.chorusScoreIcon);
            holder.contactView = (TextView) view.findViewById(ResourceIds.ViewIds.chorusContact);
            holder.progressButton = (KtvChorusProgressButton) view.findViewById(ResourceIds.ViewIds.chorusProgressButton);
            holder.dividerView = view.findViewById(ResourceIds.ViewIds.chorusDivider);

            holder.playerHelper = new AvatarBinder(fragment, view);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        // Resetting before binding keeps a recycled row from showing the previous player's avatar
        // state.
        holder.playerHelper.reset();
        holder.playerHelper.bind(player, false);
        holder.dividerView.setVisibility(shouldShowDivider(section, position) ? View.VISIBLE : View.GONE);
        holder.nameView.setText(info.getOpusName());
        holder.timeView.setText(player.getNickname());
        // Recent rows show how many people joined the chorus, other rows show the creation time;
        // section 0 counts as the other list when the recent list is empty.
        if (section == 0) {
            if (recentOpus.size() == 0) {
                holder.subInfoView.setText(TimeFormatter.formatTime(info.getCreateTime(), false));
            } else {
                holder.subInfoView.setText(activity.getString(ResourceIds.KtvStringResource.chorusPeopleCount, StringUtils.formatCount(info.getChorusPeopleNum())));
            }
        } else {
            holder.subInfoView.setText(TimeFormatter.formatTime(info.getCreateTime(), false));
        }
        holder.timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderIconRes(info), 0);
        holder.progressButton.setChorusOpusInfo(info);

        // Visibility is set in both branches because a recycled row may still show the contact or
        // score of an earlier item.
        if (TextUtils.isEmpty(info.getContactName())) {
            holder.contactView.setVisibility(View.GONE);
        } else {
            holder.contactView.setVisibility(View.VISIBLE);
            holder.contactView.setText(info.getContactName());
        }

        if (TextUtils.isEmpty(info.getScore())) {
            holder.scoreIcon.setVisibility(View.GONE);
        } else {
            holder.scoreIcon.setVisibility(View.VISIBLE);
            String[] mark = new String[1];
            // decryptAverageScore returns the score values and writes a mark string into the
            // one-element array; the first value and mark[0] together choose the small level icon.
            float[] normalScore = SongScoreHelper.decryptAverageScore(info.getScore(), mark);
            holder.scoreIcon.setImageResource(SongScoreHelper.getLevelForSmallIconRest(normalScore[0], mark[0]));
        }

        // Listeners are replaced on every bind so the captured info and position belong to the
        // current item; the statistics event is only sent when a listener is set.
        holder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    KtvStatistics.onEvent(activity, "ktv_click_friendchorus_list_singchorus");
                    listener.onSingClick(info, position);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    List<ChorusOpusInfo> currentOpus;
                    // Chosen by the same rule as getItem, so position indexes the list that holds
                    // info and playback starts from that item.
                    if(section == 0 && CollectionUtils.isNotEmpty(recentOpus)) {
                        currentOpus = recentOpus;
                    } else {
                        currentOpus = otherOpus;
                    }
                    OpusPlaybackHelper.playOpusList(activity, currentOpus, position);
                    listener.onOpusClick(info);
                }
            }
        });

        return view;

    }

    /**
     * Hides the divider only under the last recent row when an other section follows, e.g. recent
     * 3 and other 10 hide it at (0, 2).
     */
    private boolean shouldShowDivider(int section, int position) {
        return !(section == 0 && otherOpus.size() > 0
                && recentOpus.size() > 0 && position == recentOpus.size() - 1);
    }

    /**
     * Any sex other than 0 or 1 returns 0, which leaves the nickname without a right-hand
     * drawable.
     */
    private int genderIconRes(ChorusOpusInfo info) {
        int sex = info.getPlayer().getSex();
        if (sex == 0) {
            return ResourceIds.DrawableRes.genderIconSex0;
        } else if (sex == 1) {
            return ResourceIds.DrawableRes.genderIconSex1;
        }
        return 0;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View view;
        SectionHeaderHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.chorusSectionHeader, null);
            holder = new SectionHeaderHolder();
            holder.titleView = (TextView) view.findViewById(ResourceIds.ViewIds.sectionTitle);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SectionHeaderHolder) view.getTag();
        }
        // Titles follow the row mapping: section 0 gets the other-list title when the recent list
        // is empty.
        if (section == 0) {
            if (recentOpus.size() == 0) {
                holder.titleView.setText(activity.getString(ResourceIds.KtvStringResource.chorusOtherOpusTitle));
            } else {
                holder.titleView.setText(activity.getString(ResourceIds.KtvStringResource.chorusRecentOpusTitle));
            }
        } else if (section == 1) {
            holder.titleView.setText(activity.getString(ResourceIds.KtvStringResource.chorusOtherOpusTitle));
        }
        return view;
    }

    /**
     * Falls back to an empty View when inflation returns null, so getItemView always receives a
     * view.
     */
    private View createItemView() {
        View itemView = inflateItemView();
        itemView = itemView == null ? new View(activity) : itemView;
        return itemView;
    }

    private View inflateItemView() {
        return inflater.inflate(ResourceIds.LayoutIds.chorusOpusItem, null);
    }

    public void setListener(ChorusOpusListener listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView subInfoView;
        TextView contactView;
        ImageView scoreIcon;
        KtvChorusProgressButton progressButton;
        View dividerView;
        AvatarBinder playerHelper;
    }

    class SectionHeaderHolder {
        private TextView titleView;
    }

    /**
     * onSingClick comes from the progress button with the row's position inside its section;
     * onOpusClick comes from the row after playback of its list has been started.
     */
    public interface ChorusOpusListener {
        void onSingClick(ChorusOpusInfo info, int pos);
        void onOpusClick(ChorusOpusInfo info);
    }
}
