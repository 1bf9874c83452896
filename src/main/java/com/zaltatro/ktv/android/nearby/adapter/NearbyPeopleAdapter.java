/*
 * Binds each row of a nearby-people list to one LBSOpus item: a score icon, the player's avatar,
 * name, sex icon and level, a one-line song summary, a live red dot and the distance. renderData
 * reads its views from the ViewHolder by IDs that all appear in getFindViewByIDs. Every field of a
 * row is set or reset on each call, so a recycled row carries nothing over from its last item. Two
 * adapter-wide flags change how rows look: setShowOpusName changes the summary of non-live rows,
 * and setHideDivider hides the bottom line.
 */
package com.zaltatro.ktv.android.nearby.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.DistanceFormatter;
import com.zaltatro.ktv.android.common.log.PlayerAvatarView;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.android.record.helper2.ScoreCodec;
import com.zaltatro.ktv.base.KtvBaseAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

public class NearbyPeopleAdapter extends KtvBaseAdapter {

    /**
     * Host fragment handed to each row's avatar view and user-info binder; its activity becomes
     * the adapter's context, so it must already be attached when the adapter is built.
     */
    private KtvBaseFragment fragment;

    /**
     * When true, non-live rows show the opus name after a star icon instead of the dated recording
     * text.
     */
    private boolean showOpusName = false;
    /**
     * When true, every row's bottom divider is GONE; it is applied on each render, so a change
     * shows on the rows drawn after it.
     */
    private boolean hideDivider = false;

    public NearbyPeopleAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * 设置显示歌曲名
     */
    public void setShowOpusName(boolean showOpusName) {
        this.showOpusName = showOpusName;
    }


    /**
     * 设置隐藏底部线条
     */
    public void setHideDivider(boolean hideDivider){
        this.hideDivider = hideDivider;
    }

    @Override
    public int[] getFindViewByIDs(int index) {
        // The same list is returned for every index. renderData reads all of these IDs except
        // ktv_share_user_item_portrait, ktv_player_sex and ktv_player_name_container.
        return new int[]{
                R.id.ktv_share_user_item_portrait_container, R.id.ktv_share_user_item_portrait,
                R.id.ktv_player_sex, R.id.ktv_player_name_container, R.id.ktv_player_name,
                R.id.ktv_nearby_people_item_name, R.id.ktv_nearby_people_item_info,
                R.id.ktv_nearby_people_item_state, R.id.ktv_nearby_people_item_distance,
                R.id.ktv_radio_item_red_dot, R.id.ktv_player_level, R.id.ktv_sing_share_score_icon,
                R.id.ktv_nearby_people_item_line};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int index) {
        // No parent is passed, so the layout_ attributes on the XML root are not applied to the
        // row.
        return inflater.inflate(R.layout.ktv_nearby_people_item_layout, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        LBSOpus opus = (LBSOpus) getItemT(position);
        // A missing item returns early and leaves the row's views showing whatever they held
        // before.
        if (opus == null) {
            return;
        }

        View headPhoto = holder.getView(R.id.ktv_share_user_item_portrait_container);
        // A new wrapper is built on every render around the same container, so the click listener
        // and placeholder are set again each time.
        PlayerAvatarView avatarView = new PlayerAvatarView(fragment, headPhoto);
        avatarView.setTag("唱附近");
        TextView tvName = (TextView) holder.getView(R.id.ktv_player_name);
        TextView tvLiveState = (TextView) holder.getView(R.id.ktv_nearby_people_item_name);
        SkinTextWithDrawable tvSongInfo = (SkinTextWithDrawable) holder.getView(R.id.ktv_nearby_people_item_info);
        tvSongInfo.setSkinColorType(SkinColorKeys2.SECONDARY_TEXT);
        ImageView ivLiveFlag = (ImageView) holder.getView(R.id.ktv_nearby_people_item_state);
        SkinSecondaryIconText tvDistance = (SkinSecondaryIconText) holder.getView(R.id.ktv_nearby_people_item_distance);
        View redPointView = holder.getView(R.id.ktv_radio_item_red_dot);
        ImageViewCompat scoreView = (ImageViewCompat) holder.getView(R.id.ktv_sing_share_score_icon);
        ImageView levelIcon = (ImageView) holder.getView(R.id.ktv_player_level);
        View divider = holder.getView(R.id.ktv_nearby_people_item_line);
        divider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);

        UserInfoBinder binder = new UserInfoBinder(fragment, tvName, levelIcon);

        String quality = opus.getScore();
        if (TextUtils.isEmpty(quality)) {
            scoreView.setVisibility(View.GONE);
        } else {
            scoreView.setVisibility(View.VISIBLE);
            // One-element array used as an out parameter: parseScore fills str[0], and element 0
            // of its result together with str[0] picks the icon.
            String[] str = new String[1];
            scoreView.setImageResource(ScoreCodec.getScoreIcon(ScoreCodec.parseScore(quality, str)[0], str[0]));
        }

        PlayerBase userInfo = opus.getPlayerBase();
        // Without a player base the avatar, name, sex icon and level are cleared, so a recycled
        // row does not keep the previous user's values.
        if (userInfo != null) {
            avatarView.setPlaceholderAndCircle(R.drawable.kg_list_item_portrait_def_150, true);
            avatarView.bind(userInfo, true);
            avatarView.setClickListener(new PlayerAvatarView.OnAvatarClickListener() {
                @Override
                public void onAvatarClick() {
                    KtvStatistics.onEvent(mContext, "ktv_click_lbs_people_profile");
                }
            });

            // Sex 1 puts the male icon at the right of the name, 0 the female icon, and any other
            // value, for example 2, no icon.
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    (userInfo.getSex() == 1) ? R.drawable.ktv_player_male_guanbao
                            : ((userInfo.getSex() == 0) ? R.drawable.ktv_player_female_guanbao : 0), 0);
            tvName.setText(userInfo.getNickname());
            tvName.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));

            binder.bind(userInfo);
        } else {
            avatarView.setPlaceholderAndCircle(R.drawable.kg_list_item_portrait_def_150, true);
            avatarView.bind(null, true);
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvName.setText("");
            levelIcon.setImageDrawable(null);
        }

        // Both live-state views are hidden on every render and nothing below shows them again.
        tvLiveState.setVisibility(View.GONE);
        ivLiveFlag.setVisibility(View.GONE);
        // Clears the star that the showOpusName branch may have set on this recycled row; only
        // that branch adds it back.
        tvSongInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // 直播中
        if (opus.getEventType() == 1) {
            // The red dot shows only when eventType is 1 and liveStatus is 1; every other case
            // hides it.
            if (opus.getLiveStatus() == 1) {
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setVisibility(View.GONE);
            }
            // 直播歌名
            String songName = opus.getLiveSongName();
            // With room "A" and song "B" the text is "A，在唱：B"; with an empty or null song name
            // only "A" is shown.
            if (TextUtils.isEmpty(songName)) {
                tvSongInfo.setText(opus.getRoomName());
            } else {
                tvSongInfo.setText(opus.getRoomName() + "，在唱：" + songName);
            }

            tvSongInfo.requestLayout();
        } else {
            redPointView.setVisibility(View.GONE);
            if (showOpusName) {
                tvSongInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_star_xiugai, 0, 0, 0);
                tvSongInfo.setText(opus.getOpusName());
                tvSongInfo.requestLayout();
            } else {
                // The formatted create time and the opus name fill the two arguments of
                // R.string.ktv_recording.
                String recordTime = TimeFormatter.formatDate(opus.getCreateTime());
                tvSongInfo.setText(mContext.getString(R.string.ktv_recording, recordTime, opus.getOpusName()));
                tvSongInfo.requestLayout();
            }

        }

        // The distance text comes from DistanceFormatter on every render, for live and non-live
        // rows alike.
        tvDistance.setText(DistanceFormatter.format(opus.getDistance()));
    }

}
