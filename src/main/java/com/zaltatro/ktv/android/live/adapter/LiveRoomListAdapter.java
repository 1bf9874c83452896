/*
 * Binds LiveInfo room entries to list rows. getFindViewByIDs and getLayout supply the row layout
 * and the view IDs that renderData later reads back from the ViewHolder. For each row, renderData
 * loads the room image and a circle-cropped anchor avatar with Glide, and fills in the room name,
 * nickname and audience count. It also installs a click handler: when the network is restricted
 * and the room supports contact, the handler shows a toast; otherwise it passes the position to
 * the registered OnItemClickListener.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.net.NetworkAvailability;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.staggered.util.SquareImageView;
import com.zaltatro.ktv.android.live.enitity.LiveInfo;

/**
 * 直播-房间适配器
 */

public class LiveRoomListAdapter extends BaseListAdapter2<LiveInfo> {

    public LiveRoomListAdapter(android.support.v4.app.Fragment fragment) {
        // The context comes from the fragment's activity, so the fragment must be attached when
        // this adapter is built.
        this((Context) fragment.getActivity());
    }

    public LiveRoomListAdapter(Context c) {
        super(c);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // renderData looks views up in the holder by these same IDs, so any view it reads must be
        // listed here.
        return new int[] { R.id.acs, R.id.acl, R.id.adv, R.id.adu, R.id.ads, R.id.adt };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.h2, null);
    }

    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        final LiveInfo liveInfo = getItemT(position);
        // With no item at this position the row is left untouched, so it keeps whatever an earlier
        // bind put in it.
        if (liveInfo == null)
            return;
        SquareImageView iv = (SquareImageView) holder.getView(R.id.acs);
        TextView roomName = (TextView) holder.getView(R.id.adv);
        TextView NickName = (TextView) holder.getView(R.id.acl);
        TextView roomAudience = (TextView) holder.getView(R.id.adu);
        ImageViewCompat roomIcon = (ImageViewCompat) holder.getView(R.id.adt);

        Glide.with(this.mContext)
                .load(ImageUrlUtils.getRoomImgUrl(liveInfo.getRoomImg())).placeholder(2130838931)
                .into(iv);
        Glide.with(this.mContext)
                .load(ImageUrlUtils.getAnchorHeadImgUrl(liveInfo.getHeadImg()))
                .placeholder(2130838930)
                .transform(new GlideCircleTransform(this.mContext))
                .into(roomIcon);

        View contactRoomBtn = holder.getView(R.id.ads);
        // The contact button is hidden on every row of this list.
        contactRoomBtn.setVisibility(View.GONE);

        roomName.setText(liveInfo.getRoomName());
        NickName.setText(liveInfo.getNickname());
        // The count gets a fixed suffix, so a room number of 25 shows as "25人".
        roomAudience.setText(liveInfo.getRoomNum() + "人");

        // A new listener is attached on every bind and replaces the previous one, so a recycled
        // row always acts on its current liveInfo and position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is blocked only when both conditions hold. A restricted network with
                // getSupportContact() of 0 still forwards the click, and so does an unrestricted
                // network with getSupportContact() of 1.
                if (NetworkAvailability.isRestricted()
                        && liveInfo.getSupportContact() == 1) {
                    ToastUtils.show(LiveRoomListAdapter.this.mContext, "该设备暂不支持连麦的房间哦");
                } else {
                    // Without a registered listener the click is silently dropped.
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(position);
                }
            }
        });

    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the adapter position of the tapped row.
         */
        void onItemClick(int postion);
    }
}
