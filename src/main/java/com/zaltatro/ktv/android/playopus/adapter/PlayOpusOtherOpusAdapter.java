/*
 * Lists other works (PBOpusInfo) by the current opus's owner, plus extra state rows. A single
 * shared KtvEmptyView shows a loading, empty or error state, and an optional footer opens the
 * owner's details page. getCount and getItemViewType together read listHidden, footerVisible,
 * loaded, loadError and the list size to decide how many rows exist and what each one is. The list
 * stays hidden, with zero rows, until showList is called or the footer is made visible. setLoaded
 * and setLoadError do not notify the list, so they must be set before setOpusList, appendOpusList
 * or another notifying call for the new state to appear.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.PlayOpusOtherOpusFragment;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.zone.activity.KtvDetailsPageFragment;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class PlayOpusOtherOpusAdapter extends KtvBaseAdapter {

    private PlayOpusOtherOpusFragment fragment;
    private Context context;
    /**
     * One instance is returned for every loading, empty or error row. This works because such a
     * row only appears as the single row of an empty list.
     */
    private KtvEmptyView emptyView;
    private ArrayList<PBOpusInfo> opusList = new ArrayList<PBOpusInfo>();
    /**
     * The type values 0 through 4 fit within the 5 that getViewTypeCount reports, which ListView
     * requires.
     */
    final int TYPE_LOADING = 0;
    final int TYPE_EMPTY = 1;
    final int TYPE_ERROR = 2;
    final int TYPE_ITEM = 3;
    final int TYPE_MORE = 4;
    private boolean loaded = false;
    private boolean loadError = false;
    /**
     * Starts true, so getCount returns 0 until showList runs, unless the footer is visible.
     */
    private boolean listHidden = true;
    private boolean footerVisible = false;

    public PlayOpusOtherOpusAdapter(PlayOpusOtherOpusFragment fragment) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        emptyView = new KtvEmptyView(context);
        // The state view takes no clicks or focus.
        emptyView.setClickable(false);
        emptyView.setFocusable(false);
    }

    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Resetting loaded and loadError makes an empty, freshly cleared list show the loading row
     * again.
     */
    public void clearOpusList() {
        opusList.clear();
        setLoaded(false);
        setLoadError(false);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: with 5 items and the footer visible, getCount returns 6, and position 5 maps to
        // TYPE_MORE. With an empty list and the footer visible it returns 1, but that row maps to
        // a state type, not the footer.
        if (footerVisible == true) {
            return opusList.size() + 1;
        } else if (listHidden == true) {
            return 0;
        } else if (opusList.size() == 0) {
            return 1;
        } else {
            return opusList.size();
        }
    }

    public void showList() {
        // Notifies only on the first switch from hidden to shown.
        if (listHidden == true) {
            listHidden = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the footer position and for the state row of an empty list.
        if (opusList.size() > 0 && position < opusList.size()) {
            return opusList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list always yields a state type: error if loaded with an error, empty if loaded
        // without one, loading otherwise.
        if (opusList.size() == 0) {
            if (getLoaded() == true) {
                return getLoadError() == true ? TYPE_ERROR : TYPE_EMPTY;
            } else {
                return TYPE_LOADING;
            }
        } else if (position >= opusList.size()) {
            return TYPE_MORE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = null;
        ViewHolder viewHolder = null;
        int viewType = getItemViewType(position);
        // The shared view is reset first so that only the state chosen below stays visible.
        if (emptyView != null) {
            emptyView.hideAllView();
        }
        if (viewType == TYPE_ITEM) {
            // A recycled view is reused only if it carries this adapter's ViewHolder tag. Footer
            // views and the state view get no such tag here, so they lead to a fresh inflate.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, ResourceIds.LayoutIds.fP, null);
                viewHolder.container = convertView.findViewById(ResourceIds.ViewIds.Kc);
                viewHolder.avatar = new AvatarBinder(fragment, convertView);
                viewHolder.avatar.setAvatarSize(DisplayUtils.dip2px(context, 40));
                viewHolder.titleView = (TextView) convertView.findViewById(ResourceIds.ViewIds.Kd);
                viewHolder.listenCountView = (TextView) convertView.findViewById(ResourceIds.ViewIds.Kg);
                viewHolder.praiseCountView = (TextView) convertView.findViewById(ResourceIds.ViewIds.Kh);
                viewHolder.commentCountView = (TextView) convertView.findViewById(ResourceIds.ViewIds.Ki);
                viewHolder.giftCountView = (TextView) convertView.findViewById(ResourceIds.ViewIds.Kj);
                viewHolder.timeView = (TextView) convertView.findViewById(ResourceIds.ViewIds.Ke);
                viewHolder.scoreIcon = (ImageView) convertView.findViewById(ResourceIds.ViewIds.Kf);
                convertView.setTag(viewHolder);
            }
            PBOpusInfo opusInfo = (PBOpusInfo) getItem(position);
            // Nothing is bound when the opus or its base info is null.
            if (opusInfo != null && opusInfo.getBaseInfo() != null) {
                viewHolder.avatar.bindPlayer(opusInfo.getBaseInfo().getPlayer(), false);
                viewHolder.titleView.setText(opusInfo.getBaseInfo().getOpusName());
                viewHolder.listenCountView.setText(StringUtils.formatCount(opusInfo.getListenNum()));
                viewHolder.praiseCountView.setText(StringUtils.formatCount(opusInfo.getPraiseNum()));
                viewHolder.commentCountView.setText(StringUtils.formatCount(opusInfo.getCommentNum()));
                viewHolder.giftCountView.setText(StringUtils.formatCount(opusInfo.getGiftNum()));
                viewHolder.timeView.setText(TimeFormatter.format(opusInfo.getBaseInfo().getCreateTime()));
                String scoreString = opusInfo.getBaseInfo().getScore();
                // An empty or null score string hides the score icon.
                if (TextUtils.isEmpty(scoreString)) {
                    viewHolder.scoreIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.scoreIcon.setVisibility(View.VISIBLE);
                    // decryptKey is a one-element array, the usual way a Java method hands back a
                    // second value. Element 0 is then used together with scores[0] for both the
                    // icon and its description.
                    String[] decryptKey = new String[1];
                    float[] scores = SongScoreHelper.decryptAverageScore(scoreString, decryptKey);
                    viewHolder.scoreIcon.setImageResource(SongScoreHelper.getLevelForSmallIconRest(scores[0], decryptKey[0]));
                    viewHolder.scoreIcon.setContentDescription(SongScoreHelper.getLevelContent(scores[0], decryptKey[0]));
                }
            }
            resultView = convertView;
        } else if (viewType == TYPE_MORE) {
            // The footer is inflated anew on each call. Its click logs a statistics event and then
            // opens the owner's page.
            convertView = View.inflate(context, ResourceIds.LayoutIds.fZ, null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KtvStatistics.onEvent(context, "ktv_click_av_other_works_all");
                    openZonePage(fragment.getOwnerId());
                }
            });
            resultView = convertView;
        } else {
            resultView = emptyView;
            if (viewType == TYPE_EMPTY) {
                // The empty message is picked by fragment.getListPosition(): one text for 1,
                // another for 0, and a third for any other value.
                if (fragment.getListPosition() == 1) {
                    emptyView.setEmptyMessage("他还没有其他作品,来约首歌吧");
                } else if (fragment.getListPosition() == 0) {
                    emptyView.setEmptyMessage("她还没有其他作品,来约首歌吧");
                } else {
                    emptyView.setEmptyMessage("TA还没有其他作品,来约首歌吧");
                }
                emptyView.showEmpty();
            } else if (viewType == TYPE_ERROR) {
                emptyView.setErrorMessage("获取其他作品列表失败！");
                emptyView.showError();
            } else if (viewType == TYPE_LOADING) {
                emptyView.showLoading();
            } else {
                emptyView.hideAllView();
            }
        }
        return resultView;
    }

    public boolean getLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean getLoadError() {
        return this.loadError;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    /**
     * Replaces the whole list; null leaves it empty. Both cases notify the list.
     */
    public void setOpusList(List<PBOpusInfo> dataList) {
        opusList.clear();
        if (dataList != null) {
            opusList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input adds nothing but still notifies.
     */
    public void appendOpusList(List<PBOpusInfo> dataList) {
        if (dataList != null && dataList.size() > 0) {
            opusList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public ArrayList<PBOpusInfo> getOpusList() {
        // Returns the adapter's own list, so a caller's changes take effect without a notify call.
        return opusList;
    }

    private void openZonePage(long playerId) {
        // Ids of 0 or below open nothing.
        if (playerId < 1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("zone_player_id", playerId);
        bundle.putBoolean("flag_new_instance", true);
        FragmentLauncher.startFragment(KtvDetailsPageFragment.class, bundle);
    }

    /**
     * Caches the item-row views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        View container;
        AvatarBinder avatar;
        TextView titleView;
        TextView listenCountView;
        TextView praiseCountView;
        TextView commentCountView;
        TextView giftCountView;
        TextView timeView;
        ImageView scoreIcon;
    }
}
