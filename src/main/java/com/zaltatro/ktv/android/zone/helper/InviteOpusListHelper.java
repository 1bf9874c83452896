/*
 * Owns one InviteOpusAdapter built on the fragment's activity, which the page fills and tells the
 * zone owner's playerId. Each row shows the listen, praise and comment counts through
 * StringUtils.formatCount, and clicking the row opens that work with the owner's id passed along.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.invite.InviteOpusInfo;
import com.zaltatro.dto.sing.invite.InviteOpusItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.framework.common.util.StringUtils;

/**
 * 个人空间邀歌作品列表的适配器：收听、点赞与评论数，点一行打开该作品
 */
public class InviteOpusListHelper {

    private final InviteOpusAdapter adapter;

    public InviteOpusListHelper(KtvBaseFragment fragment) {
        adapter = new InviteOpusAdapter(fragment.getActivity());
    }

    public InviteOpusAdapter getAdapter() {
        return adapter;
    }

    /**
     * playerId stays 0 until the page calls setPlayerId, and a row opened before that passes 0 as
     * the owner.
     */
    public static class InviteOpusAdapter extends BaseListAdapter2<InviteOpusItem> {

        /** 所在空间的主人 */
        private int playerId;

        InviteOpusAdapter(Context context) {
            super(context);
        }

        public void setPlayerId(int playerId) {
            this.playerId = playerId;
        }

        public int getPlayerId() {
            return playerId;
        }

        @Override
        public View getLayout(LayoutInflater inflater, int position) {
            return inflater.inflate(R.layout.ktv_zone_invite_opus_item, null);
        }

        @Override
        public int[] getFindViewByIDs(int position) {
            // These are the three count views that renderData reads from the holder.
            return new int[]{R.id.ktv_invite_opus_listen, R.id.ktv_invite_opus_praise, R.id.ktv_invite_opus_comment};
        }

        @Override
        public void renderData(int position, View convertView, ViewHolder holder) {
            InviteOpusItem item = getItemT(position);
            // A missing item or opus info leaves the row as it was, including any click listener
            // from an earlier render.
            final InviteOpusInfo info = item != null ? item.getOpusInfo() : null;
            if (info == null) {
                return;
            }
            TextView listen = holder.getView(R.id.ktv_invite_opus_listen);
            TextView praise = holder.getView(R.id.ktv_invite_opus_praise);
            TextView comment = holder.getView(R.id.ktv_invite_opus_comment);
            listen.setText(StringUtils.formatCount(info.getListenNum()));
            praise.setText(StringUtils.formatCount(info.getPraiseNum()));
            comment.setText(StringUtils.formatCount(info.getCommentNum()));
            // The listener is set on every render because rows are reused, so each click captures
            // the info of the item now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A work without base info gives id 0, and the click then does nothing.
                    long opusId = info.getBaseInfo() != null ? info.getBaseInfo().getOpusId() : 0;
                    if (opusId > 0) {
                        ActivityNavigator.openOpus(opusId, null, playerId, null);
                    }
                }
            });
        }
    }
}
