/*
 * Feeds a list of users who praised an opus. While that list is empty, a single status row stands
 * in for it, showing loading, empty or error. getCount and getItemViewType both read praiseList
 * together with three flags: loading decides whether any row exists, and requestDone and
 * requestFailed pick which status the row shows. Callers fill data through setPraiseList or
 * appendPraises, set the request flags, and call stopLoading so the status row can appear. reset
 * clears the data and both request flags but leaves loading as it is. One shared KtvEmptyView
 * serves as every status row.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.msgcenter.utils.DateFormatter;
import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.PlayOpusPraisedFragment;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PraiseAdapter extends KtvBaseAdapter {
    private ArrayList<PraiseInfo> praiseList = new ArrayList<>();
    private Context context;
    private PlayOpusPraisedFragment fragment;
    private KtvEmptyView emptyView;
    /**
     * These are the type codes returned by getItemViewType, and getViewTypeCount returns 4 to
     * cover all of them.
     */
    final int TYPE_LOADING = 0;
    final int TYPE_EMPTY = 1;
    final int TYPE_ERROR = 2;
    final int TYPE_ITEM = 3;
    private boolean requestDone = false;//网络请求是否完成
    private boolean requestFailed = false;//网络请求是否失败
    /**
     * While this is true and the list is empty, getCount reports 0 rows so nothing is drawn.
     * stopLoading clears it once and refreshes.
     */
    private boolean loading = true;//是否正在加载，初始态为true

    static class ViewHolder {
        View rootView;
        AvatarBinder avatarHolder;
        TextView nicknameView;
        TextView timeView;
        LinearLayout moreLayout;
        ImageView badgeView;
    }

    /**
     * The shared status view is made non-clickable and non-focusable so the status row neither
     * reacts to taps nor takes focus.
     */
    public PraiseAdapter(PlayOpusPraisedFragment fragment) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        emptyView = new KtvEmptyView(context);
        emptyView.setClickable(false);
        emptyView.setFocusable(false);
    }

    public void reset() {
        praiseList.clear();
        setRequestDone(false);
        setRequestFailed(false);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (praiseList.size() == 0) {
            // An empty list yields one status row once loading has stopped; for example, 0 entries
            // with loading false gives a count of 1.
            return loading ? 0 : 1;
        } else {
            return praiseList.size();
        }
    }

    public void stopLoading() {
        if (loading) {
            loading = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a status row position. getView only asks for items when the type is
        // TYPE_ITEM.
        if (praiseList.size() > 0 && position < praiseList.size()) {
            return praiseList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        //分四种类型:0加载中,1无数据,2错误,3有数据
        int returnType;
        // The type depends only on the list and flags, not on position. With no entries,
        // requestDone false gives loading; otherwise requestFailed picks error over empty.
        if (praiseList.size() == 0) {
            if (!isRequestDone()) {
                returnType = TYPE_LOADING;
            } else {
                if (isRequestFailed()) {
                    returnType = TYPE_ERROR;
                } else {
                    returnType = TYPE_EMPTY;
                }
            }
        } else {
            returnType = TYPE_ITEM;
        }
        return returnType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (null != emptyView) {
            // The shared status view is cleared first so a state shown by an earlier call does not
            // stay visible.
            emptyView.hideAllView();
        }
        if (type == TYPE_ITEM) {
            ViewHolder viewHolder;
            // Only a recycled view tagged with a ViewHolder is reused. Any other view, such as the
            // shared status view, causes a fresh row to be inflated.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, ResourceIds.LayoutIds.praise_list_item, null);
                viewHolder.avatarHolder = new AvatarBinder(fragment, convertView);
                viewHolder.avatarHolder.setAvatarSize(DisplayUtils.dip2px(context, 40f));
                viewHolder.rootView = convertView.findViewById(ResourceIds.ViewIds.praise_item_root);
                viewHolder.nicknameView = (TextView) convertView.findViewById(ResourceIds.ViewIds.nickname);
                viewHolder.timeView = (TextView) convertView.findViewById(ResourceIds.ViewIds.praise_time);
                viewHolder.moreLayout = (LinearLayout) convertView.findViewById(ResourceIds.ViewIds.praise_more_layout);
                viewHolder.badgeView = (ImageView) convertView.findViewById(ResourceIds.ViewIds.user_badge);
                convertView.setTag(viewHolder);
            }

            PraiseInfo info = (PraiseInfo) getItem(position);
            if (info != null && info.getPlayerBase() != null) {
                viewHolder.avatarHolder.bind(info.getPlayerBase(), true);
                viewHolder.nicknameView.setText(info.getPlayerBase().getNickname());
                viewHolder.timeView.setText(DateFormatter.formatTime(info.getPraiseTime()));

                viewHolder.nicknameView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                // A new binder is built on each bind and applies the player's data to the nickname
                // and badge views.
                final UserInfoBinder userInfoBinder = new UserInfoBinder(fragment, viewHolder.nicknameView, viewHolder.badgeView);
                userInfoBinder.bind(info.getPlayerBase());
            }

            // The more footer appears only on the last row of a list longer than 5; with 6 entries
            // it shows at position 5.
            if (getCount() > 5 && position == getCount() - 1) {
                viewHolder.moreLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.moreLayout.setVisibility(View.GONE);
            }

        } else if (type == TYPE_EMPTY) {
            emptyView.setEmptyDrawable(ResourceIds.DrawableRes.praise_empty);
            // The pronoun in the empty message follows the fragment's getScrollPosition: 1 and 0
            // each pick their own wording, and any other value picks a third.
            if (fragment.getScrollPosition() == 1) {
                emptyView.setEmptyMessage("还没有人点赞,给他送一个吧");
            } else if (fragment.getScrollPosition() == 0) {
                emptyView.setEmptyMessage("还没有人点赞,给她送一个吧");
            } else {
                emptyView.setEmptyMessage("还没有人点赞,给TA送一个吧");
            }
            emptyView.showEmpty();
            convertView = emptyView;
        } else if (type == TYPE_ERROR) {
            emptyView.setErrorMessage("获取点赞列表失败！");
            emptyView.showError();
            convertView = emptyView;
        } else if (type == TYPE_LOADING) {
            emptyView.showLoading();
            convertView = emptyView;
        } else {
            convertView = emptyView;
            emptyView.hideAllView();
        }
        return convertView;
    }

    public boolean isRequestDone() {
        return requestDone;
    }

    public void setRequestDone(boolean requestDone) {
        this.requestDone = requestDone;
    }

    public boolean isRequestFailed() {
        return requestFailed;
    }

    public void setRequestFailed(boolean requestFailed) {
        this.requestFailed = requestFailed;
    }

    public void setPraiseList(List<PraiseInfo> praiseList) {
        // Copies into the adapter's own list rather than keeping the caller's list; a null
        // argument just empties it.
        this.praiseList.clear();
        if (praiseList != null)
            this.praiseList.addAll(praiseList);
        this.notifyDataSetChanged();
    }

    public void appendPraises(List<PraiseInfo> praiseList) {
        if (praiseList != null && praiseList.size() > 0) {
            this.praiseList.addAll(praiseList);
        }
        // Refreshes even when nothing was added, so the status row redraws after the flags change.
        this.notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose player id matches, refreshes once and stops. Entries
     * without a player are skipped.
     */
    public void removeByPlayerId(long playerId) {
        if (CollectionUtils.isNotEmpty(praiseList)) {
            Iterator<PraiseInfo> iterator = praiseList.iterator();
            while (iterator.hasNext()) {
                PraiseInfo praiseInfo = iterator.next();
                if (praiseInfo.getPlayerBase() != null && praiseInfo.getPlayerBase().getPlayerId() == playerId) {
                    iterator.remove();
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Returns the adapter's live list, so changes made through it do not trigger
     * notifyDataSetChanged.
     */
    public ArrayList<PraiseInfo> getPraiseList() {
        return praiseList;
    }
}
