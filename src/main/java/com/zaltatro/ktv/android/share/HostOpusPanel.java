/*
 * Fills up to three fixed slots with the avatar, nickname and sex icon of the players behind host
 * opuses. Tapping a slot's avatar opens that opus in PlayOpusFragment. The cover, name and item
 * arrays share slot indexes 0 to 2, which bindViews fills in the same order and bindOpus writes
 * into. setOpusList copies the list into opusList, which openOpus later reads by slot index, so it
 * must run before an avatar is tapped. The more button opens SongDetailFragment for the SongInfo
 * given at construction.
 */
package com.zaltatro.ktv.android.share;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示主唱作品列表（最多三条）
 */
public class HostOpusPanel extends BaseDelegate implements View.OnClickListener {
    private View container;
    private ImageView firstCover;
    private ImageView secondCover;
    private ImageView thirdCover;
    /**
     * Each slot index refers to the same entry in coverViews, nameViews and itemViews.
     */
    private ImageView[] coverViews = new ImageView[3];

    private TextView firstNickname;
    private TextView secondNickname;
    private TextView thirdNickname;

    private View firstItem;
    private View secondItem;
    private View thirdItem;
    private View[] itemViews = new View[3];

    private TextView[] nameViews = new TextView[3];
    private TextView moreButton;

    /**
     * This list is cleared and refilled on each non-empty setOpusList call, so clicks index into
     * the same list the shown slots come from.
     */
    private ArrayList<HostOpus> opusList = new ArrayList<HostOpus>();

    /**
     * Used only by the more button, and converted with SongConverter when it is clicked.
     */
    private SongInfo songInfo;

    public HostOpusPanel(KtvBaseFragment fragment, View root, SongInfo songInfo) {
        super(fragment);
        this.songInfo = songInfo;
        bindViews(root);
        bindListeners();
    }

    private void bindViews(View root) {
        container = root.findViewById(R.id.aws);
        firstCover = (ImageView) root.findViewById(R.id.awv);
        secondCover = (ImageView) root.findViewById(R.id.awy);
        thirdCover = (ImageView) root.findViewById(R.id.ax1);
        coverViews[0] = firstCover;
        coverViews[1] = secondCover;
        coverViews[2] = thirdCover;

        firstNickname = (TextView) root.findViewById(R.id.aww);
        secondNickname = (TextView) root.findViewById(R.id.awz);
        thirdNickname = (TextView) root.findViewById(R.id.ax2);
        nameViews[0] = firstNickname;
        nameViews[1] = secondNickname;
        nameViews[2] = thirdNickname;

        firstItem = root.findViewById(R.id.awu);
        secondItem = root.findViewById(R.id.awx);
        thirdItem = root.findViewById(R.id.ax0);
        itemViews[0] = firstItem;
        itemViews[1] = secondItem;
        itemViews[2] = thirdItem;

        moreButton = (TextView) root.findViewById(R.id.awt);
    }

    private void bindListeners() {
        moreButton.setOnClickListener(this);
        firstCover.setOnClickListener(this);
        secondCover.setOnClickListener(this);
        thirdCover.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.awv) {
            openOpus(0);
        } else if (id == R.id.awy) {
            openOpus(1);
        } else if (id == R.id.ax1) {
            openOpus(2);
        } else if (id == R.id.awt) {
            FragmentLauncher.launch(SongDetailFragment.class,
                    SongDetailFragment.newInstance(
                            SongConverter.convert(songInfo),
                            "0"
                    ));
        }
    }

    private void openOpus(int index) {
        // index is the tapped slot and must be below opusList's size. opusList holds the whole
        // list passed in, not just the three entries shown, and its first three entries line up
        // with the slots.
        HostOpus opus = opusList.get(index);
        long opusId = opus.getOpusId();
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_HASH_KEY", opus.getOpusHash());
        // The owner id is added only when the opus has a player; otherwise the bundle carries just
        // the opus id and hash.
        if (opus.getPlayerBase() != null)
            bundle.putInt("PLAY_OWNER_ID_KEY", opus.getPlayerBase().getPlayerId());
        FragmentLauncher.launch(PlayOpusFragment.class, bundle);
    }

    public void setOpusList(List<HostOpus> list) {
        if (!CollectionUtils.isEmpty(list)) {
            container.setVisibility(View.VISIBLE);
            opusList.clear();
            opusList.addAll(list);
            // index counts the entries bound so far and stops at 3. For example, with five entries
            // the loop binds slots 0 to 2 and breaks on the fourth.
            int index = 0;
            for (HostOpus opus : list) {
                if (index > 2) {
                    break;
                }

                bindOpus(index++, opus);
            }
            // The more button is hidden only when a single entry was bound. With two or more it
            // keeps its current visibility, and nothing here shows it again.
            if (index < 2)
                moreButton.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the panel's space in the layout. opusList keeps its earlier
            // contents, because it is cleared only on the non-empty path.
            container.setVisibility(View.INVISIBLE);
        }
    }

    private void bindOpus(int index, HostOpus opus) {
        PlayerBase player = opus.getPlayerBase();
        // An entry without a player leaves its slot's views untouched, including their visibility.
        if (null != player) {
            ImageView coverView = coverViews[index];
            Glide.with(activity)
                    .load(ImageUrlUtils.toImageUrl(player.getHeadImg()))
                    .placeholder(R.drawable.a8i)
                    .into(coverView);

            nameViews[index].setText(player.getNickname());

            int drawable;
            // Sex 0 selects R.drawable.ps; any other value selects R.drawable.pt.
            if (player.getSex() == 0) {
                drawable = R.drawable.ps;
            } else {
                drawable = R.drawable.pt;
            }

            Drawable d = getContext().getResources().getDrawable(drawable);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            nameViews[index].setCompoundDrawables(null, null, d, null);
            itemViews[index].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
