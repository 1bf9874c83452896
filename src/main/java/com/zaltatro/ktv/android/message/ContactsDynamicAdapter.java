/*
 * Binds each KtvContactsDynamicMessage to one contact row, which shows a circle-cropped avatar, a
 * display name, the song the contact sang, the follow state and a formatted time. getLayout and
 * getFindViewByIDs supply the row layout and the view ids that renderData later reads back from
 * the ViewHolder. Taps on the avatar, the row, a long press and the follow button go to the single
 * optional ContactActionListener set through setListener. updateFollowStatus writes a new status
 * into the stored item and redraws, so the row switches between its followed and follow views.
 */
package com.zaltatro.ktv.android.message;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.news.KtvContactsDynamicMessage;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

public class ContactsDynamicAdapter extends BaseListAdapter2<KtvContactsDynamicMessage> {
    /**
     * Passed to Glide.with so avatar loads follow this fragment's lifecycle; its activity also
     * serves as the context.
     */
    private Fragment fragment;
    private ContactActionListener listener;

    public ContactsDynamicAdapter(Fragment fragment) {
        // The fragment must already be attached, because its activity is the context handed to the
        // base adapter.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public void renderData(final int position, View contentView, ViewHolder viewHolder) {
        ImageView ivAvatar = viewHolder.getView(ViewIds.ivContactAvatar);
        TextView tvNickName = viewHolder.getView(ViewIds.tvContactNickName);
        TextView tvDisplayName = viewHolder.getView(ViewIds.tvContactDisplayName);
        TextView tvOpusName = viewHolder.getView(ViewIds.tvContactOpusName);
        TextView tvFollowed = viewHolder.getView(ViewIds.tvContactFollowed);
        TextView tvFollow = viewHolder.getView(ViewIds.tvContactFollow);
        TextView tvTime = viewHolder.getView(ViewIds.tvContactTime);

        // A null item returns before any view is touched, so a recycled row keeps whatever it
        // showed before.
        final KtvContactsDynamicMessage data = getItemT(position);
        if (data == null) {
            return;
        }
        //头像
        Glide.with(fragment).load(ImageUrlUtils.getAvatarUrl(data.getKgAvatar()))
                .placeholder(DrawableRes.ktv_default_avatar)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(fragment.getActivity())})
                .into(ivAvatar);
        //昵称
        if (TextUtils.isEmpty(data.getContactName())) {
            // An empty or null contact name falls back to the app nickname as the main name and
            // hides the separate nickname line.
            tvDisplayName.setText(data.getNickName());  //默认昵称
            tvNickName.setVisibility(View.GONE);
        } else {
            tvDisplayName.setText(data.getContactName());   //通讯录名称
            tvNickName.setVisibility(View.VISIBLE);
            tvNickName.setText("乐享昵称: "+data.getNickName());
        }
        //唱过的歌名
        tvOpusName.setText("唱了《" + data.getOpusName() + "》");
        // Only status 1 counts as followed; 0 or any other value shows the follow button instead.
        if (data.getFollowStatus() == 1) {
            //已关注
            tvFollowed.setVisibility(View.VISIBLE);
            tvFollow.setVisibility(View.GONE);
        } else {
            //未关注
            tvFollowed.setVisibility(View.GONE);
            tvFollow.setVisibility(View.VISIBLE);
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // The position captured here is the one updateFollowStatus takes to find
                        // the item after the follow succeeds.
                        listener.onFollowClick(position, data.getUserId());
                    }
                }
            });
        }
        //时间
        tvTime.setText(TimeFormatter.formatTime(data.getTime()));


        //<<< event process
        //头像
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Action type 1 means the avatar was tapped and type 2 means the whole row was
                    // tapped.
                    listener.onItemAction(position, 1);
                }
            }
        });
        //item
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemAction(position, 2);
                }
            }
        });
        //item long click
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != listener) {
                    listener.onItemLongClick(position, data.getUserId());
                }
                // Returns true even when no listener is set, so a long press is always consumed
                // and the row's click does not fire afterwards.
                return true;
            }
        });
    }

    @Override
    public View getLayout(LayoutInflater inflater, int viewType) {
        // Inflating with a null parent ignores the root's layout parameters from the layout file.
        return inflater.inflate(LayoutIds.ktv_contacts_dynamic_item, null);
    }

    @Override
    public int[] getFindViewByIDs(int viewType) {
        // Must include every id that renderData reads from the ViewHolder.
        return new int[]{ViewIds.ivContactAvatar, ViewIds.tvContactDisplayName, ViewIds.tvContactNickName,
                ViewIds.tvContactOpusName, ViewIds.tvContactFollowed, ViewIds.tvContactFollow, ViewIds.tvContactTime};
    }

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    public void updateFollowStatus(int position, int status) {
        KtvContactsDynamicMessage data = getItemT(position);
        // Changes the item in place, and notifyDataSetChanged rebinds every visible row so the new
        // status reaches the follow views.
        data.setFollowStatus(status);
        notifyDataSetChanged();
    }

    public interface ContactActionListener {
        void onItemAction(int pos, int type);

        void onItemLongClick(int pos, long userId);

        void onFollowClick(int pos, long userId);
    }
}
