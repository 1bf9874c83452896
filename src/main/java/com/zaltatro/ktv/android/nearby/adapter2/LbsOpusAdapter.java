/*
 * Renders LBSOpus items as list rows for the nearby-singing screen. getLayout inflates the row,
 * getFindViewByIDs gives the ids the holder resolves, and renderData binds one item into them.
 * Each row gets a header through NearbyHeaderHelper, the player's name, avatar and sex icon, a
 * score badge, an owner tag, a description line and the formatted distance. The description
 * depends on the item's event type and on the showOpusName flag, which the owner sets before rows
 * render.
 */
package com.zaltatro.ktv.android.nearby.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.android.common.log.DistanceFormatter;
import com.zaltatro.ktv.android.common.utils.NearbyHeaderHelper;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.base.BaseLbsAdapter;
import com.zaltatro.ktv.framework.common.utils.DateDiffUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class LbsOpusAdapter extends BaseLbsAdapter {
    /**
     * False by default, which makes non-live rows show the formatted creation time with the work
     * name; true shows the work name with a leading icon instead.
     */
    private boolean showOpusName = false;
    private KtvBaseFragment fragment;

    /**
     * The base adapter gets the fragment's activity as its context; the fragment itself is kept
     * for the header helper and avatar binder built on every render.
     */
    public LbsOpusAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * Does not refresh the list; the new value shows up the next time rows are rendered.
     */
    public void setShowOpusName(boolean showOpusName) {
        this.showOpusName = showOpusName;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // A new array with the same ids is returned for every position; every id that renderData
        // reads through holder.findView is in this list.
        int[] findViewByIDs = {2131699391, 2131694229, 2131694252, 2131694253,
                1930231876, 1930232469, 1930234324, 1930232459, 1930234325, 2131699498, 2131699630, 2131699416};
        return findViewByIDs;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.n2, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder holder) {
        LBSOpus item = getItemT(position);
        // A null item leaves the row exactly as it was last rendered.
        if (item != null) {
            View imgNearby = (View) holder.findView(2131699391);
            NearbyHeaderHelper helper = new NearbyHeaderHelper(fragment, imgNearby);
            helper.setTitle("唱附近");

            TextView playerName = (TextView) holder.findView(1930231876);
            TextView txtTagOwner = (TextView) holder.findView(1930232469);
            SkinTextWithDrawable textRight = (SkinTextWithDrawable) holder.findView(1930234324);
            // The color type is set again on every render, so recycled rows always use the
            // secondary text color.
            textRight.setSkinColorType(SkinColorKey.SECONDARY_TEXT);

            ImageView imgTextRight = (ImageView) holder.findView(1930232459);
            SkinSecondaryIconText txtDistance = (SkinSecondaryIconText) holder
                    .findView(1930234325);
            View lyLive = (View) holder.findView(2131699498);

            ImageViewCompat imgSong = (ImageViewCompat) holder.findView(2131699416);
            ImageView imgAvatar = (ImageView) holder.findView(2131699630);
            AvatarBinder binder = new AvatarBinder(fragment, playerName, imgAvatar);

            String score = item.getScore();
            // An empty score hides the badge. Otherwise decryptAverageScore fills scoreDec[0] as
            // an out-value, and the first element it returns together with scoreDec[0] picks the
            // small level icon.
            if (TextUtils.isEmpty(score)) {
                imgSong.setVisibility(View.GONE);
            } else {
                imgSong.setVisibility(View.VISIBLE);
                String[] scoreDec = new String[1];
                int scoreRes = ScoreHelper.getLevelForSmallIconRest(
                        ScoreHelper.decryptAverageScore(score, scoreDec)[0], scoreDec[0]);
                imgSong.setImageResource(scoreRes);
            }

            PlayerBase player = item.getPlayerBase();
            // Without a player the name, avatar and profile clicks are cleared so a recycled row
            // does not show its last player.
            if (player != null) {
                // Default avatar is set before binding so the header has an image while the player
                // loads; a profile click only records a statistics event here.
                helper.setDefaultAvatar(2130839489, true);
                helper.bindPlayer(player, true);
                helper.setOnProfileClickListener(new NearbyHeaderHelper.OnProfileClickListener() {
                    @Override
                    public void onProfileClick() {
                        KtvStatistics.onEvent(mContext, "ktv_click_lbs_people_profile");
                    }
                });

                // Sex 1 picks the first right-hand icon and any other value the second.
                playerName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        player.getSex() == 1 ? 2130841582
                                : 2130841507, 0);
                playerName.setText(player.getNickname());
                // The color is read from SkinManager on each render, so it follows the skin active
                // at that time.
                playerName
                        .setTextColor(SkinManager.getInstance().getColor(SkinColorKey.PRIMARY_TEXT));
                binder.bind(player);
            } else {
                playerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                playerName.setText("");
                playerName.setOnClickListener(null);
                imgAvatar.setImageDrawable(null);
                imgAvatar.setOnClickListener(null);
                imgNearby.setOnClickListener(null);
            }

            // The owner tag is shown only for a non-empty value and hidden otherwise, so a
            // recycled row never keeps an old tag.
            if (!TextUtils.isEmpty(item.getTangOwner())) {
                txtTagOwner.setText(item.getTangOwner());
                txtTagOwner.setVisibility(View.VISIBLE);
            } else {
                txtTagOwner.setVisibility(View.GONE);
            }
            // Both right-side icons are cleared before the branches below; only the non-live
            // branch with showOpusName puts a left drawable back.
            imgTextRight.setVisibility(View.GONE);
            textRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Event type 1 is a live room row: the live badge shows only when the live status is
            // 1, and the text is the room name, e.g. room "A" with song "B" gives "A，在唱：B", or
            // just "A" when no song name is set.
            if (item.getEventType() == 1) {
                if (item.getLiveStatus() == 1) {
                    lyLive.setVisibility(View.VISIBLE);
                } else {
                    lyLive.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(item.getLiveSongName())) {
                    textRight.setText(item.getRoomName());
                } else {
                    textRight
                            .setText(item.getRoomName() + "，在唱：" + item.getLiveSongName());
                }
                // The text length changes between rows, so layout is requested again after each
                // text change.
                textRight.requestLayout();
            } else {
                // Every other event type hides the live badge and describes the work itself.
                lyLive.setVisibility(View.GONE);
                if (showOpusName) {
                    textRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.m6, 0, 0, 0);
                    textRight.setText(item.getOpusName());
                    textRight.requestLayout();
                } else {
                    String createdTime = DateDiffUtils.formatDate(item.getCreateTime());
                    // The formatted creation time and the work name fill the two arguments of
                    // string resource ke.
                    textRight.setText(mContext.getString(R.string.ke, createdTime, item.getOpusName()));
                    textRight.requestLayout();
                }
            }

            // The distance is set last and for every non-null item, whatever the branch above.
            txtDistance.setText(DistanceFormatter.format(item.getDistance()));
        }
    }
}
