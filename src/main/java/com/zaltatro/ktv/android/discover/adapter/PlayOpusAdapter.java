/*
 * Binds opus rows showing title, author, a formatted listen count, a rounded album image and a
 * circular author avatar, and opens the play screen when a row is tapped. renderData attaches a
 * fresh click listener that captures the row's PBOpusInfo. openPlayOpus turns that opus's base
 * info into an argument Bundle, logs a statistics event and starts PlayOpusFragment through
 * FragmentLauncher.
 */
package com.zaltatro.ktv.android.discover.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.glide.RoundedCornerTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.StringUtils;

public class PlayOpusAdapter extends BaseListAdapter<PBOpusInfo> {

    public PlayOpusAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{2131694329, 1930234741, 1930231876, 2131694229, 1930232108};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.p2, null);
    }

    @Override
    public void renderData(int position, View itemView, ViewHolder viewHolder) {
        // Final so the anonymous click listener below can capture this exact item.
        final PBOpusInfo opus = getItemT(position);
        if (opus != null) {
            TextView tvName = (TextView) viewHolder.getView(2131694329);
            TextView tvSinger = (TextView) viewHolder.getView(1930231876);
            TextView tvCount = (TextView) viewHolder.getView(1930232108);
            ImageViewCompat coverView = (ImageViewCompat) viewHolder.getView(2131694229);
            ImageView categoryPicBackground = (ImageView) viewHolder.getView(1930234741);

            tvName.setText(opus.getKtvOpusName());
            tvSinger.setText(opus.getKtvOpusAuthorName());
            String opusListen = StringUtils.formatCount(opus.getListenNum());
            tvCount.setText(opusListen);

            String opusUrl = ImageUrlUtils.formatAlbumUrl(opus.getAlbumURL());
            // The album image goes into the background view with 3 dp corners, while the author
            // avatar below goes into coverView cropped to a circle.
            Glide.with(mContext).load(opusUrl)
                    .placeholder(2130841632)
                    .error(2130841633)
                    .transform(new BitmapTransformation[]{new RoundedCornerTransformation(mContext, DisplayUtil.dpToPx(mContext, 3.0F), DisplayUtil.dpToPx(mContext, 3.0F))})
                    .into(categoryPicBackground);

            String avatarUrl = ImageUrlUtils.formatAvatarUrl(opus.getKtvOpusAuthorHeadUrl());
            // No error image is set here, unlike the album load above.
            Glide.with(mContext).load(avatarUrl)
                    .placeholder(2130839493)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(mContext)})
                    .into(coverView);

            // Replaced on every bind, so a reused row view opens the opus bound to it most
            // recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tracking failures must not break the click
                    try {
                        DataCollector.clickTracker().trackClick(v);
                    } catch (Throwable e) {
                    }

                    openPlayOpus(opus);
                }
            });
        }
    }

    private void openPlayOpus(PBOpusInfo opus) {
        OpusBaseInfo opusBaseInfo = opus.getBaseInfo();
        // Without base info the tap does nothing at all, not even the statistics event.
        if (opusBaseInfo != null) {
            // The opus's fromType is sent as the event value, turned into a string by
            // concatenation.
            KtvStatistics.onEventWithValue(mContext, "ktv_find_recommandsong_play", opus.getFromType() + "");
            Bundle args = new Bundle();
            // Id, author id, name and hash all come from the base info, not from the outer
            // PBOpusInfo used for display.
            args.putLong("PLAY_OPUS_ID_KEY", opusBaseInfo.getOpusId());
            args.putInt("PLAY_OWNER_ID_KEY", opusBaseInfo.getKtvOpusAuthorId());
            args.putString("PLAY_OPUS_NAME_KEY", opusBaseInfo.getOpusName());
            args.putString("PLAY_OPUS_HASH_KEY", opusBaseInfo.getOpusHash());

            FragmentLauncher.startFragment(PlayOpusFragment.class, args);
        }
    }

}
