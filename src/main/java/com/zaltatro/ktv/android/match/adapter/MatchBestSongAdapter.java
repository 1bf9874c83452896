/*
 * Renders a list of best-song entries through one item delegate. Each row loads the owner's head
 * image with Glide, shows the song name as rich text clamped to two lines, and shows the owner's
 * nickname and a support-rate percentage. The two-line clamp runs after layout through a
 * ViewTreeObserverRegister that is created on the first bind and shared by all rows. release()
 * unregisters it and drops it, and the next bind then creates a fresh one.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.recycler.MultiTypeRecyclerAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.base.ItemViewDelegate;
import com.zaltatro.ktv.android.common.adapter.recycler.base.RecyclerViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.widget.EllipsizingTextView;
import com.zaltatro.ktv.stat.richtext.ClickFilter;

public class MatchBestSongAdapter extends MultiTypeRecyclerAdapter<MatchBestSongInfo> {

    /**
     * Shared by every bound row rather than held per view; created on first bind and cleared by
     * release().
     */
    private ViewTreeObserverRegister observerRegister;

    public MatchBestSongAdapter(Context context) {
        super(context);

        addItemViewDelegate(new ItemViewDelegate<MatchBestSongInfo>() {

            @Override
            public int getLayoutId() {
                return ResourceIds.LayoutIds.matchBestSongItem;
            }

            @Override
            public boolean isForViewType(MatchBestSongInfo item, int position) {
                // Accepting every item makes this the delegate for all positions, so the adapter
                // produces a single row type.
                return true;
            }

            @Override
            public void bindData(RecyclerViewHolder viewHolder, final MatchBestSongInfo item, int index) {
                // A null item or a missing owner returns before any view is touched, so a reused
                // row keeps what it showed before.
                if (item == null) {
                    return;
                }
                PlayerBase opusOwnerPlayerBase = item.getPlayerBase();
                if (opusOwnerPlayerBase == null) {
                    return;
                }
                ImageView hotIcon = (ImageView) viewHolder.getView(ResourceIds.ViewIds.bestSongHeadImage);
                Glide.with(contentView).load(ImageUrlUtils.getHeadImageUrl(opusOwnerPlayerBase.getHeadImg()))
                        .placeholder(ResourceIds.DrawableIds.defaultHeadImage).into(hotIcon);
                final EllipsizingTextView songNameTv = (EllipsizingTextView) viewHolder.getView(ResourceIds.ViewIds.bestSongName);
                TextView tvOpusOwnerName = (TextView) viewHolder.getView(ResourceIds.ViewIds.bestSongOwnerName);
                String songName = item.getSongName();
                ClickFilter.setRichText(contentView, songNameTv, songName, null, null, null);
                
                // Ellipsize END with two max lines is the first clamp; the layout listener below
                // rewrites the text itself when more than two lines are still laid out.
                songNameTv.setEllipsize(TextUtils.TruncateAt.END);
                songNameTv.setMaxLines(2);
                if (observerRegister == null) {
                    observerRegister = new ViewTreeObserverRegister();
                }
                // Line counts are only known after layout, so the check waits for the next global
                // layout pass of this view.
                observerRegister.register(songNameTv, new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 超过两行时截取前两行并补上省略号
                        if (songNameTv.getLineCount() > 2) {
                            // getLineEnd(1) is the character offset where the second line ends;
                            // for a 60-character name whose second line ends at offset 34, the
                            // text becomes the first 34 characters plus "...".
                            int end = songNameTv.getLayout().getLineEnd(1);
                            String text = songNameTv.getText().toString().substring(0, end);
                            text += "...";
                            ClickFilter.setRichText(contentView, songNameTv, text, null, null, null);
                        }
                        // Unregistering after the first pass stops the rewrite from running again
                        // on later layouts, including the one caused by setting the shortened
                        // text.
                        observerRegister.unregister();
                    }
                });

                tvOpusOwnerName.setText(opusOwnerPlayerBase.getNickname());
                
                RelativeLayout rlContainer = (RelativeLayout) viewHolder.getView(ResourceIds.ViewIds.bestSongContainer);
                // Rows are reused, so both branches assign the margin: the last position gets the
                // extra right margin from resources and every other position is reset to 0.
                if (index != getItemCount() - 1) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rlContainer.getLayoutParams();
                    lp.rightMargin = 0;
                } else {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rlContainer.getLayoutParams();
                    lp.rightMargin = (int) contentView.getResources().getDimension(ResourceIds.DimenIds.bestSongLastItemMargin);
                }
                TextView tvSupporRate = (TextView) viewHolder.getView(ResourceIds.ViewIds.bestSongSupportRate);
                tvSupporRate.setText(contentView.getString(ResourceIds.StringIds.supportRateFormat, item.getSupportRate())+"%");
            }
        });
    }

    /**
     * Removes a still-pending layout listener when the list goes away; binding again afterwards
     * works because a new register is created on demand.
     */
    public void release() {
        if (observerRegister != null) {
            observerRegister.unregister();
            observerRegister = null;
        }
    }

}
