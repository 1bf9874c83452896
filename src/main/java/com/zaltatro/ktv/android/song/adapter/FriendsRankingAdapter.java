/*
 * Renders friend-ranking rows with avatar, nickname, gender icon and play button, and routes row
 * taps to a FriendsRankingClickListener and play taps to a SongPlayHelper. renderData creates
 * avatar and user-info binders on every render and installs fresh click listeners that capture the
 * current ranking and position. As in the other song adapters, the nickname view's tag holds the
 * position and the play button's tag holds the ViewHolder, so the play handler can find the
 * position from the clicked view. source selects which statistics events the two clicks log.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.FriendsRanking;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.android.song.entity.SongEntity;
import com.zaltatro.ktv.android.song.helper.SongPlayHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:好友排名列表适配器
 */
public class FriendsRankingAdapter extends BaseListAdapter2<FriendsRanking>
        implements ItemRenderer {

    /** 数据源 */
    private List<SongEntity> songList;

    private SongPlayHelper songHelper;

    public void setSongHelper(SongPlayHelper songHelper) {
        this.songHelper = songHelper;
    }

    public void setSource(int source) {
        // 1 makes row clicks log nothing and play clicks log "ktv_midpage_play"; any other value
        // logs the single-detail events.
        this.source = source;
    }

    private int source;

    private FriendsRankingClickListener listener;
    private AbsFrameworkFragment fragment;

    public FriendsRankingAdapter(AbsFrameworkFragment fragment) {
        // The fragment's activity serves as the adapter context, and the fragment is kept for the
        // binders.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Every findView call in renderData uses one of these ids.
        return new int[] {R.id.ktv_item_song_user_container,
                R.id.ktv_item_song_user_nickname_tv, R.id.ktv_item_song_user_gender_iv,
                R.id.ktv_item_play_btn};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_ktv_friendsranking_list, null);
    }

    /**
     * 绑定数据
     */
    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        View avatar = holder.findView(R.id.ktv_item_song_user_container);
        TextView nickname = holder.findView(R.id.ktv_item_song_user_nickname_tv);
        ImageView genderIcon = holder.findView(R.id.ktv_item_song_user_gender_iv);
        View playBtn = holder.findView(R.id.ktv_item_play_btn);

        // Both tags are set before the player check, so they match the current position even on
        // rows that return early.
        nickname.setTag(position);
        playBtn.setTag(holder);
        FriendsRanking ranking = getItemT(position);
        PlayerBase player = ranking.getPlayerBase();
        // Rows without a player drop the listener and text from the previous binding.
        if (player == null) {
            nickname.setText("");
            convertView.setOnClickListener(null);
            return;
        }
        // 赋值
        nickname.setText(player.getNickname());
        // 头像
        AvatarBinder mAvatarBinder = new AvatarBinder(
                fragment, avatar);
        mAvatarBinder.setAvatarSize(DisplayUtils.dip2px(mContext, 40f));
        mAvatarBinder.bind(player, false);
        // 昵称初始化
        nickname.setTextColor(SkinManager.getInstance().
                getColor(SkinColorKeys2.PRIMARY_TEXT));
        // 用户信息图标显示
        UserInfoBinder infoBinder = new UserInfoBinder(
                fragment, nickname, genderIcon);
        infoBinder.bind(player);

        // 初始化监听
        // 条目监听
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRankingClick(ranking, position);

                    if (source != 1) {
                        KtvStatistics.onEvent(mContext, "ktv_singledetial_play", "5");
                    }
                }
            }
        });

        // 播放按钮
        playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (songHelper == null) {
                    return;
                }
                ViewHolder holder = (ViewHolder) v.getTag();
                if (holder == null) {
                    return;
                }

                TextView nickname = holder.findView(R.id.ktv_item_song_user_nickname_tv);
                if (nickname == null) {
                    return;
                }
                // The tag is turned into a string and parsed; a missing or non-numeric tag gives
                // position 0.
                int pos = StringUtils.parseInt("" + nickname.getTag(), 0);
                songHelper.onItemClick(holder, null);
                songHelper.playAt(pos);

                if (source == 1) {
                    KtvStatistics.onEvent(mContext, "ktv_midpage_play", "0", "5");
                } else {
                    KtvStatistics.onEvent(mContext, "ktv_singledetial_quickplay", "5");
                }
            }
        });

        if (songHelper != null) {
            // Keeps the helper's view of this recycled row matched to the current position.
            songHelper.bindItem(position, holder);
        }
    }

    /**
     * rankingList must not be null, since addAll on null throws; the old items are dropped before
     * the new ones are added.
     */
    public void replaceRankings(List<FriendsRanking> rankingList) {
        mList.clear();
        mList.addAll(rankingList);
        notifyDataSetChanged();
    }

    public void setListener(FriendsRankingClickListener listener) {
        this.listener = listener;
    }

    public interface FriendsRankingClickListener {
        void onRankingClick(FriendsRanking ranking, int pos);
    }

    /**
     * 
     * @Description: 获取歌曲列表
     */
    public List<SongEntity> getSongs() {
        // One list is reused: each call clears and refills it, so a list returned earlier changes
        // as well.
        if (songList == null) {
            songList = new ArrayList<SongEntity>();
        }
        songList.clear();

        if (getItems() != null) {
            songList.addAll(getItems());
        }
        return songList;
    }

    /**
     * 刷新列表
     */
    public void refreshData(int pos) {
        // pos is ignored; the whole list is redrawn.
        notifyDataSetChanged();
    }

    /**
     * 判断列表是否为空
     */
    public boolean isListEmpty() {
        return isEmpty();
    }

}
