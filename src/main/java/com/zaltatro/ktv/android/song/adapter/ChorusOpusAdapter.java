package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.DrawableUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonIconText;
import com.zaltatro.ktv.avatar.AvatarBinder;

/**
 * 合唱作品
 */
public class ChorusOpusAdapter extends BaseListAdapter2<ChorusOpusInfo> implements SkinWidget {
    private ChorusOpusListener listener;
    private Fragment fragment;

    public ChorusOpusAdapter(Fragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public int[] getFindViewByIDs(int skinId) {
        return new int[]{R.id.kh, R.id.kj, R.id.ki, R.id.kl1, R.id.kk,
                R.id.kl, R.id.km};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int type) {
        return layoutInflater.inflate(R.layout.ba, null);
    }

    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        // A null item leaves the recycled row with whatever it showed before.
        final ChorusOpusInfo cho = (ChorusOpusInfo) getItem(position);

        if (cho != null) {
            PlayerBase user = cho.getPlayer();
            PlayerBase chorusUser = cho.getChorusPlayer();

            // Both players are needed; if either is missing, the row is cleared, so it shows
            // nothing of the item it showed before and its "more" view opens nothing.
            if (user == null || chorusUser == null) {
                TextView voiceText = holder.findView(R.id.kl1);
                TextView chorusNameText = holder.findView(R.id.kk);
                TextView userNameText = holder.findView(R.id.kl);
                voiceText.setText("");
                chorusNameText.setText("");
                userNameText.setText("");
                holder.findView(R.id.ki).setVisibility(View.INVISIBLE);
                holder.findView(R.id.kj).setVisibility(View.INVISIBLE);
                holder.findView(R.id.km).setOnClickListener(null);
                return;
            }
            if (user != null) {
                if (chorusUser != null) {
                    View parentView = holder.findView(R.id.kh);
                    View userIconView = holder.findView(R.id.ki);
                    View chorusIconView = holder.findView(R.id.kj);
                    SkinCommonIconText voiceTV = holder.findView(R.id.kl1);
                    TextView chorusNamePlayTV = holder.findView(R.id.kk);
                    TextView userNamePlayTV = holder.findView(R.id.kl);
                    TextView moreTV = holder.findView(R.id.km);

                    // A read status of 0 gets the skin-tinted unread background; any other value
                    // gets the default background.
                    if (cho.getReadStatus() == 0) {
                        parentView.setBackgroundDrawable(buildUnreadBackground());
                    } else {
                        parentView.setBackgroundResource(R.drawable.ch);
                    }

                    userIconView.setVisibility(View.VISIBLE);
                    chorusIconView.setVisibility(View.VISIBLE);
                    AvatarBinder avatarBinder = new AvatarBinder(fragment, userIconView);
                    avatarBinder.setAvatarSize(NetworkUtils2.dpToPx(mContext, 40.0F));
                    avatarBinder.bindPlayer(user, false);
                    AvatarBinder chorusAvatarBinder = new AvatarBinder(fragment, chorusIconView);
                    chorusAvatarBinder.setAvatarSize(NetworkUtils2.dpToPx(mContext, 40.0F));
                    chorusAvatarBinder.bindPlayer(chorusUser, false);
                    userNamePlayTV.setText(user.getNickname());
                    chorusNamePlayTV.setText(chorusUser.getNickname());
                    voiceTV.setText(cho.getOpusName());

                    // Only the "more" view is clickable. The position is captured when the row is
                    // bound and passed back with the item.
                    moreTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onOpusClick(cho, position);
                            }
                        }
                    });
                }
            }
        }
    }

    // Skin-tinted color layered under the default item background for unread entries
    private Drawable buildUnreadBackground() {
        // Built on every bind, so the tint always uses the skin's current highlight color.
        Drawable em = mContext.getResources().getDrawable(R.drawable.gu);
        int color = SkinResourceManager.getInstance().getColor(SkinColorType.HIGHLIGHT);
        color = ColorUtil.adjustColor(color, 0.05f);
        return DrawableUtils.merge(new ColorDrawable(color), em);
    }

    /**
     * Rebinding every row rebuilds the unread backgrounds with the new skin color.
     */
    public void updateSkin() {
        notifyDataSetChanged();
    }

    public void setListener(ChorusOpusListener listener) {
        this.listener = listener;
    }

    public interface ChorusOpusListener {
        void onOpusClick(ChorusOpusInfo chorusOpusInfo, int position);
    }

    public ChorusOpusAdapter(Fragment fragment) {
        this(fragment, fragment.getActivity());
    }

    /** The friends' chorus works, shown above the list's own items. */
    private java.util.List<ChorusOpusInfo> chorusInfos = new java.util.ArrayList<ChorusOpusInfo>();

    public void setChorusInfos(java.util.List<ChorusOpusInfo> infos) {
        chorusInfos = infos == null ? new java.util.ArrayList<ChorusOpusInfo>() : new java.util.ArrayList<ChorusOpusInfo>(infos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chorusInfos.size() + super.getCount();
    }

    @Override
    public Object getItem(int position) {
        if (position < chorusInfos.size()) {
            return chorusInfos.get(position);
        }
        return super.getItem(position - chorusInfos.size());
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    /** Told of a row tap (open the work) and of the row's chorus button (sing with it). */
    public interface Listener {
        void onOpusClick(ChorusOpusInfo chorusOpusInfo);

        void onChorusClick(ChorusOpusInfo chorusOpusInfo, int position);
    }

    private Listener rowListener;

    public void setListener(final Listener listener) {
        rowListener = listener;
        setListener(listener == null ? (ChorusOpusListener) null : new ChorusOpusListener() {
            @Override
            public void onOpusClick(ChorusOpusInfo chorusOpusInfo, int position) {
                listener.onChorusClick(chorusOpusInfo, position);
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, android.view.ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (rowListener != null && view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object item = getItem(position);
                    if (item != null && rowListener != null) {
                        rowListener.onOpusClick((ChorusOpusInfo) item);
                    }
                }
            });
        }
        return view;
    }
}
