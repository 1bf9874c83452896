/*
 * Renders the rows of a cover-works list and dispatches their clicks. An item whose opus id is -1
 * is drawn as an "add" row; any other item gets an avatar, a label, a name with gender icon, a
 * score icon, a listen count and a play button. Positions travel in view tags: the avatar and the
 * listen-count text hold the position, and the play button holds the row's ViewHolder. onClick
 * reads these tags to find the item again, then hands it to CoverOpusClickListener or to
 * SongPlayHelper. renderData also passes each row to the helper's bindItem.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.CoverOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.entity.SongEntity;
import com.zaltatro.ktv.android.song.helper.SongPlayHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 翻唱作品列表适配器
 */
public class CoverOpusAdapter extends BaseListAdapter2<CoverOpus>
        implements View.OnClickListener, ItemRenderer {

    /** 数据源 */
    private List<SongEntity> songList;

    /**
     * Optional; when null, play clicks do nothing and rows are not bound for playback.
     */
    private SongPlayHelper songHelper;

    private CoverOpusClickListener clickListener;

    public void setClickListener(CoverOpusClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSongHelper(SongPlayHelper songHelper) {
        this.songHelper = songHelper;
    }

    public interface CoverOpusClickListener {

        /**
         * @Title: onCoverClick
         * @Description: 进入点击
         * @param isAddClick
         *            true点击+
         * @param item
         *            点击的item
         */
        void onCoverClick(boolean isAddClick, CoverOpus item, int position);
    }

    /**
     * Lets callers implement a single onItemAction; the default onCoverClick forwards isAddClick
     * as isHeader, along with the item and position unchanged.
     */
    public interface OnCoverOpusActionListener extends CoverOpusClickListener {
        void onItemAction(boolean isHeader, CoverOpus item, int position);

        @Override
        default void onCoverClick(boolean isAddClick, CoverOpus item, int position) {
            onItemAction(isAddClick, item, position);
        }
    }

    public CoverOpusAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Every holder.findView call in renderData and onClick uses one of these ids.
        return new int[] { R.id.ktv_avatar_icon_iv, R.id.ktv_rank_num_tv,
                R.id.ktv_item_name_tv, R.id.ktv_item_listen_iv,
                R.id.ktv_item_listen_tv, R.id.ktv_item_song_container,
                R.id.ktv_item_add_tips_tv, R.id.ktv_item_song_info,
                R.id.ktv_item_play_btn };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_ktv_sinacoveropusinfo_list, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        // A null item leaves the row exactly as it was last drawn.
        CoverOpus item = getItemT(position);
        if (item == null) {
            return;
        }

        View songContainer = holder.findView(R.id.ktv_item_song_container);
        if (songContainer == null) {
            return;
        }
        View songInfoContainer = holder.findView(R.id.ktv_item_song_info);
        View addContainer = holder.findView(R.id.ktv_item_add_tips_tv);
        ImageView coverImage = holder.findView(R.id.ktv_avatar_icon_iv);
        RoundTextView rankView = holder.findView(R.id.ktv_rank_num_tv);
        // 播放按钮
        View playBtn = holder.findView(R.id.ktv_item_play_btn);

        // Opus id -1 marks the add row, which shows only the add hint and the default avatar.
        if (item.getOpusId() == -1) {
            // 点击插入
            songInfoContainer.setVisibility(View.GONE);
            rankView.setVisibility(View.GONE);
            addContainer.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(this);

            // 隐藏播放按钮
            playBtn.setVisibility(View.GONE);

            // Clearing first stops a pending avatar load from an earlier binding of this recycled
            // view from replacing the default image.
            Glide.clear(coverImage);
            coverImage.setImageResource(R.drawable.ktv_default_avatar);
            // With no position tag, onClick cannot map this avatar back to an item.
            coverImage.setTag(null);
        } else {
            songInfoContainer.setVisibility(View.VISIBLE);
            addContainer.setVisibility(View.GONE);
            songContainer.setOnClickListener(this);
            // onClick reads this tag to find the clicked item.
            coverImage.setTag(position);
            PlayerBase player = item.getPlayerBase();
            if (player != null) {
                String headImg = player.getHeadImg();
                Glide.with(mContext)
                        .load(ImageUrlUtils.getAvatarUrl(headImg))
                        .placeholder(R.drawable.ktv_default_avatar)
                        .into(coverImage);
            }

            // Hidden first, then re-shown only if a label applies; a relation label comes later
            // and so replaces the rank label text. For example, a row with a rank label and
            // relation 3 shows "好友".
            rankView.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(item.getRankLabel())) {
                rankView.setText(item.getRankLabel());
                rankView.setmFillColor(Color.parseColor("#E6FF9600"));
                rankView.setVisibility(View.VISIBLE);
            }
            // 添加好友显示标签
            int relation = item.getRelation();
            if (relation == 3) {
                rankView.setText("好友");
                rankView.setmFillColor(Color.parseColor("#E6FF9600"));
                rankView.setVisibility(View.VISIBLE);
            } else if (relation == 1) {
                rankView.setText("关注");
                rankView.setmFillColor(Color.parseColor("#E6FF9600"));
                rankView.setVisibility(View.VISIBLE);
            }

            TextView textView = holder.findView(R.id.ktv_item_name_tv);

            textView.setText(item.getKtvOpusAuthorName());
            // With no player, gender stays 0 and the female icon is shown; any sex value other
            // than 0 or 1 leaves genderImgRes at 0, so no icon is drawn.
            int gender = 0;
            if (player != null) {
                gender = player.getSex();
            }
            // 右侧性别图标
            int genderImgRes = 0;

            if (gender == 1) {
                genderImgRes = R.drawable.ktv_list_song_male;
            } else if (gender == 0) {
                genderImgRes = R.drawable.ktv_list_song_female;

            }

            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderImgRes,
                    0);

            ImageView scoreImg = holder.findView(R.id.ktv_item_listen_iv);
            if (!StringUtils.isEmpty(item.getScoreLevel())) {
                scoreImg.setVisibility(View.VISIBLE);
                scoreImg.setImageResource(SongScoreHelper
                        .getLevelForSmallIconRest(0, item.getScoreLevel()));
            } else {
                scoreImg.setVisibility(View.GONE);
            }

            TextView listenCountTv = holder.findView(R.id.ktv_item_listen_tv);
            listenCountTv.setText(JudgeUtils.formatCount(item.getListenNum()));
            // The play-button handler parses this tag back into the row position.
            listenCountTv.setTag(position);

            // 始终显示播放按钮
            playBtn.setVisibility(View.VISIBLE);
            playBtn.setOnClickListener(this);
            // The holder lets the play click reach the listen-count text and its position tag.
            playBtn.setTag(holder);

            if (songHelper != null) {
                // Rebinding on every render keeps the helper's view of this recycled row matched
                // to the new position.
                songHelper.bindItem(position, holder);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the container and the play button, so the view id chooses the
        // branch.
        int i = v.getId();
        if (i == R.id.ktv_item_song_container) {
            // 点击item区域
            ViewHolder holder = null;
            // Proceeds only when the tag is a ViewHolder.
            if (v.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) v.getTag();
            }
            if (holder == null) {
                return;
            }
            ImageView tempIcon = holder.findView(R.id.ktv_avatar_icon_iv);

            CoverOpus item = null;
            int current = 0;
            // When the avatar carries no Integer tag, item stays null and the click is reported as
            // an add click at position 0.
            if (tempIcon.getTag() instanceof Integer) {
                current = (Integer) tempIcon.getTag();
                item = getItemT(current);
            }
            if (clickListener != null) {
                if (item != null) {
                    clickListener.onCoverClick(false, item, current);
                } else {
                    clickListener.onCoverClick(true, null, 0);
                }
            }

        } else if (i == R.id.ktv_item_play_btn) {
            // 点击播放键
            if (songHelper == null) {
                return;
            }
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                return;
            }

            TextView tv = holder.findView(R.id.ktv_item_listen_tv);
            if (tv == null) {
                return;
            }

            // The tag is turned into a string and parsed; a missing or non-numeric tag gives
            // position 0.
            int pos = StringUtils.parseInt("" + tv.getTag(), 0);
            CoverOpus item = getItemT(pos);

            if (item == null) {
                return;
            }
            // Relation 3 logs the event with no extra value, relation 1 with "3", and any other
            // relation with "2".
            if (item.getRelation() == 3) {
                KtvStatistics.onEvent(mContext, "ktv_midpage_play");
            } else if (item.getRelation() == 1) {
                KtvStatistics.onEvent(mContext, "ktv_midpage_play", "3");
            } else {
                KtvStatistics.onEvent(mContext, "ktv_midpage_play", "2");
            }

            // onItemClick is called with the holder before playback starts at that position.
            songHelper.onItemClick(holder, null);
            songHelper.playAt(pos);
        }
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
