/*
 * Binds comment records to list rows. For each position, renderData builds a PlayerBase from the
 * comment's author fields for the avatar widget and sets the nickname and formatted time. It then
 * turns the comment text, prefixed with the replied-to player's nickname when there is one, into
 * an emoji-rendered spannable. These spannables are memoised in a small LRU cache keyed by the
 * final text, and insert adds newly posted comments at the head of the list.
 */
package com.zaltatro.ktv.android.video.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.PlayerAvatarView;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpanHelper;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.lang.ref.SoftReference;

public class CommentAdapter extends BaseListAdapter2<CommentData> {
    /**
     * Holds up to 30 entries keyed by the full displayed text, reply prefix included, so the same
     * text in several rows reuses one spannable. The soft references let the garbage collector
     * reclaim them, after which renderData rebuilds the spannable and puts the entry again.
     */
    private LruCache<String, SoftReference<SpannableString>> textCache;
    private AbsFrameworkFragment fragment;

    public CommentAdapter(Context context, AbsFrameworkFragment fragment) {
        super(context);
        this.fragment = fragment;
        textCache = new LruCache<String, SoftReference<SpannableString>>(30);
    }

    @Override
    public int[] getFindViewByIDs(int type) {
        return new int[]{R.id.ktv_avatar_view,
                R.id.ktv_victim_list_item_nick_tv,
                R.id.ktv_comment_content_text,
                R.id.ktv_comment_time_tv};

    }

    @Override
    public View getLayout(LayoutInflater inflater, int type) {
        return inflater.inflate(R.layout.ktv_video_comment_item, null);
    }

    @Override
    public void renderData(int position, View contentView, ViewHolder vh) {
        CommentData item = getItemT(position);
        if (item ==  null){
            return;
        }
        View avatarView = vh.getView(R.id.ktv_avatar_view);
        TextView nickTv = (TextView) vh.getView(R.id.ktv_victim_list_item_nick_tv);
        TextView contentTv = (TextView) vh.getView(R.id.ktv_comment_content_text);
        TextView timeTv = (TextView) vh.getView(R.id.ktv_comment_time_tv);

        PlayerBase player = new PlayerBase();
        player.setPlayerId(item.getPlayerId());
        player.setHeadImg(item.getPlayerHeadimg());
        player.setNickname(item.getPlayerNick());
        player.setHonorAuthInfolist(item.getHonorAuthInfolist());

        // A new avatar binder is created on every render and tagged with a fixed label before it
        // binds the assembled player.
        PlayerAvatarView playerAvatarView = new PlayerAvatarView(fragment,avatarView);
        playerAvatarView.setTag("唱");
        playerAvatarView.bind(player,true);

        nickTv.setText(item.getPlayerNick());
        String content = item.getContent();
        // The reply prefix is added only when the reply target has a positive id and a non-empty
        // nickname; for example, id 0 or an empty nickname leaves the content unchanged.
        if (item.getReplyPlayerBase()!=null&&item.getReplyPlayerBase().getPlayerId()>0&&!TextUtils.isEmpty(item.getReplyPlayerBase().getNickname())){
            content = "对"+item.getReplyPlayerBase().getNickname()+"说:"+content;
        }
        SoftReference<SpannableString> cachedRef = textCache.get(content);
        // A cache hit can still yield null when the soft reference has been cleared, and that case
        // falls through to rebuilding.
        SpannableString spanString = cachedRef != null ? cachedRef.get() : null;
        if (spanString != null){
            contentTv.setText(spanString);
        }else{
            spanString = EmojiSpanHelper.getSpannable(mContext, content);
            contentTv.setText(spanString);
            textCache.put(content, new SoftReference<>(spanString));
        }

        timeTv.setText(TimeFormatter.format(item.getTime()));
    }


    /** Puts a new comment at the top of the list. */
    public void insert(CommentData comment) {
        // Null is ignored. Because the comment goes to index 0, every other row shifts down by one
        // and all rows are refreshed.
        if (comment != null) {
            mList.add(0, comment);
            notifyDataSetChanged();
        }
    }
}
