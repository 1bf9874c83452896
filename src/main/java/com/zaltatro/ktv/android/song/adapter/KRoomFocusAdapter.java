/*
 * Binds room entries into a recycler list. An entry with room id 0 gets the default cover, a blank
 * title, a hidden singing marker and no click handler. Any other entry loads its cover through
 * Glide with the default cover as placeholder, and shows its title and singing state. Tapping a
 * real room loads a second module asynchronously and then opens the room fragment. fromRecommend
 * chooses the source code passed along with the room id.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dto.sing.event.DynamicKRoomFocus;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRechargeAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.holder.AdapterViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import java.util.List;

public class KRoomFocusAdapter extends BaseRechargeAdapter<DynamicKRoomFocus> {

    private KtvBaseFragment fragment;
    /**
     * Fixed at construction and only read when a room is opened.
     */
    private boolean fromRecommend;

    public KRoomFocusAdapter(KtvBaseFragment fragment, Context context, int layoutId, List<DynamicKRoomFocus> datas, boolean fromRecomment) {
        super(context, layoutId, datas);
        this.fragment = fragment;
        this.fromRecommend = fromRecomment;
    }

    @Override
    protected void convert(AdapterViewHolder viewHolder, final DynamicKRoomFocus kRoomFocus, final int position) {
        // When the item or the fragment is null nothing is bound, so a recycled view keeps its
        // previous content.
        if (kRoomFocus != null && fragment != null) {
            if (kRoomFocus.getRoom_id() == 0) {
                viewHolder.setImageResource(ResourceIds.ViewIds.ktv_kroom_cover, ResourceIds.DrawableRes.ktv_kroom_default_cover);
                viewHolder.setText(ResourceIds.ViewIds.ktv_kroom_title, " ");
                viewHolder.setVisible(ResourceIds.ViewIds.ktv_kroom_singing, false);
                // Clearing the listener stops a recycled row that now shows a placeholder from
                // opening the room it showed before.
                viewHolder.setOnClickListener(ResourceIds.ViewIds.ktv_kroom_item, null);
            } else {
                // The image key is turned into a full room image URL first, and the placeholder
                // covers the time until the load finishes.
                com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.toRoomImageUrl(kRoomFocus.getImage())).placeholder(ResourceIds.DrawableRes.ktv_kroom_default_cover).into((ImageView) viewHolder.getView(ResourceIds.ViewIds.ktv_kroom_cover));
                viewHolder.setText(ResourceIds.ViewIds.ktv_kroom_title, kRoomFocus.getTitle());
                viewHolder.setVisible(ResourceIds.ViewIds.ktv_kroom_singing, kRoomFocus.isIs_singing());
                viewHolder.setOnClickListener(ResourceIds.ViewIds.ktv_kroom_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The module loads asynchronously. Its result goes to handleTarget, and
                        // any error goes to DefaultErrorAction, so a failed load does not
                        // navigate.
                        KtvSecondModuleLoader.loadModuleAsyncWithContext("kroomguideAdapter", fragment.getActivity())
                                .subscribe(new rx.functions.Action1<KtvTargetHolder>() {
                                    @Override
                                    public void call(KtvTargetHolder ktvTargetHolder) {
                                        handleTarget(ktvTargetHolder);
                                    }

                                    public void handleTarget(KtvTargetHolder ktvTargetHolder) {
                                        if (fragment != null) {
                                            // The room id and fromRecommend are the values
                                            // captured when the row was bound. A recommended list
                                            // passes "16" and any other list passes "17".
                                            ktvTargetHolder.getKtvTarget().gotoRoomFragment(fragment, kRoomFocus.getRoom_id(), null, 1, null, 1, fromRecommend ? "16" : "17", null);
                                        }
                                    }
                                }, new DefaultErrorAction());
                    }
                });
            }
        }
    }
}
