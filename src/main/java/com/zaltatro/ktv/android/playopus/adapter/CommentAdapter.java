/*
 * Feeds a list view with a work's comments. When there are none, it shows a single shared status
 * view whose loading, error or empty message depends on the loaded and failed flags. The owner
 * fills the list through setComments or appendComments, sets setLoaded and setFailed as its
 * request finishes, and calls setOpusId before praise taps can do anything. Each comment row binds
 * an avatar, a name (recoloured for judges), emoji-rendered text cached by content, a timestamp
 * and a praise toggle. A praise tap updates the row and its CommentData at once, then reports to
 * the server and restores the old status and count if the request fails or answers false.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSecondImageView;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.SysWidgetOveride.EmojiSafeTextView;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.CommentStatusProtocol;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论Adapter
 */
public class CommentAdapter extends BaseListAdapter {
	
    private Context context;
    private Fragment fragment;
    
    /**
     * Maximum number of rendered comment texts that textCache keeps.
     */
    private final int cacheSize = 30;
    
    private ArrayList<CommentData> comments = new ArrayList<CommentData>();
	
	/**
	 * One status view is reused by every non-comment row; getView clears it with hideAllView on
	 * each call before showing the state it needs.
	 */
	private KtvEmptyView emptyView;
	
	/**
	 * Maps the final displayed text, reply prefix included, to its emoji-rendered form. Soft
	 * references let memory pressure drop entries, so a hit needs both the entry and its referent
	 * to be non-null.
	 */
	private LruCache<String,SoftReference<SpannableString>> textCache;

	/**
	 * Row view types returned by getItemViewType; the three status types are only used while the
	 * comment list is empty.
	 */
	final int loadingType    =0;
	final int emptyType      =1;
    final int errorType      =2;
    final int itemType       =3;
    
    private boolean loaded = false;
    private boolean failed = false;

    private boolean showEmpty = false;
    
    /**
     * A value of 2 hides the praise button on every row; see bindPraiseView.
     */
    private int displayMode = 0;
    
    /**
     * Only state 0 has behaviour in getCount, getItem, getItemViewType and the status branches of
     * getView, and nothing in this class assigns another value.
     */
    private int state = 0;
    
    /**歌曲id*/
    private long opusId = 0;
	
    /**
     * The context comes from the fragment's activity at construction time and is kept for
     * inflating rows, building spannables and loading animations.
     */
    public CommentAdapter(Fragment fragment) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.textCache = new LruCache<String,SoftReference<SpannableString>>(cacheSize);
        emptyView =new KtvEmptyView(context);
        emptyView.setClickable(false);
        emptyView.setFocusable(false);
    }
	
    public void clearCache(){
    	evictCache();
    }
    
	public void evictCache(){
		if(textCache!=null)
			textCache.evictAll();
	}
	
    /**
     * Returns to the loading look: with loaded false and no comments, the single row is reported
     * as loadingType.
     */
    public void reset() {
        setLoaded(false);
        setFailed(false);
        comments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 1;
        // In state 0 an empty list still yields one row so the status view can appear. For
        // example, 0 comments with showEmpty false gives 1, and 12 comments gives 12.
        switch (getState()) {
            case 0:
                if(comments.size() == 0){
                	if(showEmpty){
                		count = 0;
                	}else{
                		count = 1;
                	}
                }else{
                	count = comments.size();
                }
                return count;
        }
        return count;
    }
    
    public void hideEmpty(){
    	// Notifies only when the flag actually changes, which avoids a needless rebind.
    	if(showEmpty){
    		showEmpty = false;
    		notifyDataSetChanged();
    	}
    }
    

    @Override
    public Object getItem(int position) {
        Object object = null;
        switch (getState()) {
            case 0:
                // Status rows have no backing item, so any position past the list end returns
                // null.
                if (comments.size() > 0 && position < comments.size()) {
                    object = comments.get(position);
                }
                break;

        }
        return object;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        
        switch (getState()) {
            case 0:
                // The single status row is decided in this order: not loaded gives loading, then
                // loaded and failed gives error, and loaded and not failed gives empty. For
                // example, loaded=true and failed=true gives errorType.
                if (comments.size() == 0) {
                    if (!isLoaded()) {
                        type = loadingType;
                    } else if (isFailed()) {
                        type = errorType;
                    } else {
                        type = emptyType;
                    }

                } else {
                    type = itemType;
                }
                break;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        long id = position;
        return id;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be below this count; the types
        // used here run from 0 to 3.
        return 5;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The shared status view is cleared on every call, comment rows included, so it never
        // keeps the visuals of a previous state.
        if(emptyView!=null)
        	emptyView.hideAllView();
        
        if (type == itemType) {
        	final CommentViewHolder holder;
            // A recycled view without a CommentViewHolder tag cannot be rebound as a comment row,
            // so a fresh row is inflated instead.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof CommentViewHolder)) {
            	holder = new CommentViewHolder();
                convertView = View.inflate(context, R.layout.ks, null);
                holder.avatarHelper = new AvatarBinder(fragment,convertView);
                holder.avatarHelper.setAvatarSize(NetworkUtils2.dip2px(context, 40.0F));
                holder.nameView = (TextView)convertView.findViewById(R.id.ar_);
                holder.contentView = (EmojiSafeTextView)convertView.findViewById(R.id.azr);
                holder.timeView = (TextView)convertView.findViewById(R.id.azt);
                holder.praiseCountView = (TextView)convertView.findViewById(R.id.azv);
                holder.praiseLayout = convertView.findViewById(R.id.azu);
                holder.praiseIcon = (SkinSecondImageView)convertView.findViewById(R.id.azw);
                holder.praiseIcon.setSkinColorType(SkinColorKeys.NORMAL);
                holder.moreLayout = (LinearLayout)convertView.findViewById(R.id.azx);
                convertView.setTag(holder);
            }else{
            	holder = (CommentViewHolder)convertView.getTag();
            }
            
            
            final CommentData data = (CommentData)getItem(position);
            if(data!=null){
            	
                // The avatar binder takes a PlayerBase, so one is assembled from the comment
                // author's fields.
                PlayerBase p = new PlayerBase();
                p.setPlayerId(data.getPlayerId());
                p.setHeadImg(data.getPlayerHeadimg());
                p.setNickname(data.getPlayerNick());
                p.setHonorAuthInfolist(data.getHonorAuthInfolist());
                holder.avatarHelper.bind(p, true);
               
                holder.nameView.setText(data.getPlayerNick());
                String content = data.getContent();
                // Replies get the target's nickname as a prefix, but only when the target exists,
                // has a positive id and has a non-empty name.
                if(data.getReplyPlayerBase()!=null &&
                		data.getReplyPlayerBase().getPlayerId() > 0 &&
                		!TextUtils.isEmpty(data.getReplyPlayerBase().getNickname())){
                	content ="对"+data.getReplyPlayerBase().getNickname() + "说:" + content;
                }
                
                // The lookup is keyed by the full content string, so comments with identical text
                // share one spannable.
                if(textCache.get(content)!=null&&textCache.get(content).get()!=null){
                	SpannableString spannableString = textCache.get(content).get();
                	holder.contentView.setText(spannableString);
                }else{
                	SpannableString spannableString = EmojiSpannableHelper.createEmojiSpannable(context, content);
                	holder.contentView.setText(spannableString);
                    textCache.put(content, new SoftReference<SpannableString>(spannableString));
                }
                // The skin colour is set on every bind because rows are recycled; otherwise a
                // judge's colour could carry over to an ordinary row.
                holder.nameView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.NORMAL));
                // Judges get a level-prefixed name in a fixed colour that overrides the skin
                // colour set just above.
                if(data.getJudgeLevelId()>0&&!FileSizeFormat.isEmpty(data.getJudgeLevelName())){
                	holder.nameView.setText(data.getJudgeLevelName()+"评委："+data.getPlayerNick());
                	holder.nameView.setTextColor(Color.parseColor("#ffb800"));
                }
                	
                holder.timeView.setText(TimeUtils.formatTimestamp(data.getTime()));
                bindPraiseView(holder, data);
                
            }
            // The more footer shows only on the last row of a list longer than five. With 6
            // comments, position 5 shows it and positions 0 to 4 hide it; the else branch resets
            // recycled rows.
            if(getCount()>5&&position==getCount()-1){
                holder.moreLayout.setVisibility(View.VISIBLE);
            }else{
                holder.moreLayout.setVisibility(View.GONE);
            }
            
        }else if(type == emptyType){
            convertView = emptyView;
            // Messages are set only in state 0; in any other state the status view stays as
            // hideAllView left it.
            if(state==0){
                emptyView.setEmptyDrawable(R.drawable.nf);
                emptyView.setEmptyMessage("还没有人评论,来坐第一个沙发吧");
                emptyView.showEmpty();
            }
        }else if(type == errorType){
            convertView = emptyView;
            if(state==0){
                emptyView.setErrorMessage("获取评论列表失败！");
                emptyView.showError();
            }
        }else if(type == loadingType){
            convertView = emptyView;
            emptyView.showLoading();
        }
        else{
            convertView = emptyView;
            emptyView.hideAllView();
        }
        return convertView;
    }
    
	/**
	 * Filters a praise tap before anything changes. Taps within 800 ms of the previous one are
	 * dropped, and so is every tap while no positive opus id is set. Logged-out users are sent to
	 * login without praising. An offline device gets a toast. An unverified account passes praise
	 * as the Runnable to LoginHelper.login instead of praising directly.
	 */
	private void praiseIfAllowed(final View view, final CommentData data){
    	
    	DebugLog.log("PlayOpusAdapter", "mOpusId:"+opusId);
    	
    	if(ClickFilter.isFastClick(800) || opusId <= 0){
			return;
		}
		if(!AccountManager.isLoggedIn()){
			LoginHelper.login(context, null);
		}else{
			if(!NetworkUtils.isNetworkAvailable(fragment.getActivity())){
				ToastUtils.showToast(fragment.getActivity(), "没有网络，请稍后重试");
				return;
			}
			if(!AccountManager.isAccountVerified()){
				//判断账号
				LoginHelper.login(context, new Runnable(){
					@Override
					public void run() {
						praise(view,data);
					}
				});
			}else{
				praise(view,data);
			}
		}
	}
    
    /**执行点赞功能 */
	private void praise(final View currentView, final CommentData currentData){
		
		DebugLog.log("PlayOpusAdapter", "onPraise:"+opusId);
			
		final SkinSecondImageView praiseIcon = (SkinSecondImageView)currentView.findViewById(R.id.azw);
		if(praiseIcon==null){
			return;
		}
		Animation animation =praiseIcon.getAnimation();
		// A tap while the previous bounce is still running is ignored entirely.
		if(animation!=null&&!animation.hasEnded()){
			DebugLog.log("PlayOpusAdapter", "Animation is running:"+opusId);
			//如果之前的动画还没结束，则不执行任何动作
			return;
		}
		

		TextView praiseCount = (TextView)currentView.findViewById(R.id.azv);
		
		final int status = currentData.getStatus(); 
		final int sentStatus = status == 0 ? 1 : 0;
		int count = currentData.getNiceCount();
		// Kept so a failed request can restore the exact count from before the tap.
		final int originalCount = count;
		if (status == 0) {
			//已赞
			showPraisedIcon(praiseIcon);
			playPraiseAnimation(praiseIcon);
			count++;
		} else {
			//未赞
			showUnpraisedIcon(praiseIcon);
			count--;
		}
    	if(count < 0){
    		count = 0;
    	}
		if(praiseCount != null){
			praiseCount.setText(FileSizeFormat.formatCount(count));
		}
		
		//更改本地数据
		currentData.setStatus(sentStatus);
		currentData.setNiceCount(count);
		
		// The event value is 1 for a new praise and 2 for a withdrawal.
		KtvStatistics.onEvent(fragment.getActivity(), "ktv_click_comment_like",
				(sentStatus == 1 ? "1" : "2") + "");
		//发送到服务器
		new CommentStatusProtocol(context).updateCommentStatus(opusId, currentData.getCommentId(), currentData.getContent(),
				currentData.getPlayerId(), AccountManager.getPlayerId(), sentStatus, new CommentStatusProtocol.Callback(){

					@Override
					public void onSuccess(Boolean t) {
						if(sentStatus == 1){
						}
						// A false answer is handled like a failure; true or null keeps the local
						// change.
						if(Boolean.FALSE.equals(t)){
							rollbackPraise(currentData, sentStatus, status, originalCount);
						}
					}

					@Override
					public void onFail(int statusCode, String msg,
							ProtocolError errorReason) {
						rollbackPraise(currentData, sentStatus, status, originalCount);
					}
					
				});
		
	}
	
    /**
     * Restores the status and count from before the tap, but only if the data still holds the
     * status that was sent; if the user tapped again meanwhile, the newer state is kept.
     * notifyDataSetChanged redraws from data because the tapped view may already show another
     * comment.
     */
    private void rollbackPraise(CommentData data, int sentStatus, int status, int count){
    	if(data.getStatus() != sentStatus){
    		return;
    	}
    	data.setStatus(status);
    	data.setNiceCount(count);
    	notifyDataSetChanged();
    }
    
    /**
     * Binds from the data on every call because rows are recycled, and status 1 shows the
     * highlighted icon. The listener captures this row's data, so a tap praises the comment
     * currently shown.
     */
    private void bindPraiseView(final CommentViewHolder holder, final CommentData data){
    	if(displayMode == 2){
    		//该显示模式下不显示赞按钮
        	holder.praiseLayout.setVisibility(View.GONE);
        }else{
        	holder.praiseLayout.setVisibility(View.VISIBLE);
            holder.praiseCountView.setText(FileSizeFormat.formatCount(data.getNiceCount()));
            if(data.getStatus() == 1){
                showPraisedIcon(holder.praiseIcon);
            }else{
            	showUnpraisedIcon(holder.praiseIcon);
            }
            holder.praiseLayout.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View view) {
    				praiseIfAllowed(view, data);
    			}
            	
            });
        }
    }
    
    private void showPraisedIcon(SkinSecondImageView icon){
    	icon.setImageResource(2130840539);
    	icon.setSkinColorType(SkinColorKeys.HIGHLIGHT);
    }
    
    private void showUnpraisedIcon(SkinSecondImageView icon){
    	icon.setImageResource(2130840538);
    	icon.setSkinColorType(SkinColorKeys.NORMAL);
    }
    
    /**
     * 播放点赞动画
     */
    private void playPraiseAnimation(View view){
    	if(context == null || view == null){
    		return;
    	}
    	Animation animation = AnimationUtils.loadAnimation(context, R.anim.p);
		// With fill-after off, the icon returns to its resting transform when the bounce ends.
		animation.setFillAfter(false);
		view.startAnimation(animation);
    }
    
	/**
	 * Holds the row's child views on the row's tag so recycled rows skip findViewById.
	 */
	static class CommentViewHolder{
		AvatarBinder avatarHelper;
		
		TextView nameView;
		EmojiSafeTextView contentView;
		TextView timeView;
		TextView praiseCountView;
		SkinSecondImageView praiseIcon;
		View praiseLayout;
        LinearLayout moreLayout;
	}
	
    private int getState() {
        return state;
    }

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}
	
	/**
	 * Replaces the whole list; a null list leaves it empty.
	 */
	public void setComments(List<CommentData> list){
		this.comments.clear();
		if(list!=null){
			this.comments.addAll(list);
		}
		notifyDataSetChanged();
	}

    public void setDisplayMode(int mode){
        displayMode = mode;
    }
    
    /**设置歌曲ID*/
    public void setOpusId(long opusId) {
		// Praise taps do nothing until this id is positive.
		this.opusId = opusId;
	}
    
	/**
	 * Adds a further page at the end; a null or empty page still triggers a refresh.
	 */
	public void appendComments(List<CommentData> list){
		if(list!=null&&list.size()>0)
			this.comments.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list rather than a copy, so changes by the caller show on the next refresh.
	 */
	public ArrayList<CommentData> getComments() {
		return comments;
	}
	
	
}
