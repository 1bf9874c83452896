/*
 * Backs a ListView of users who praised an opus, using an ArrayList of PraiseInfo and three flags
 * (loading, loaded, failed) that decide what a single placeholder row shows when the list is
 * empty. Callers fill the list with setPraiseList or appendPraises, drop one entry with
 * removePraise, and call finishLoading once the first request ends. setLoaded and setFailed only
 * store flags and do not refresh, so a notify must follow them. getCount, getItemViewType and
 * getView read the same state, so an empty list turns into one row showing the shared KtvEmptyView
 * in loading, empty or error mode. reset clears entries and both flags but leaves loading
 * unchanged.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.msgcenter.utils.TimeFormatUtils;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.helper.PlayerIdentityHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.PlayOpusPraisedFragment;
import com.zaltatro.ktv.delegate.PlayerAvatarDelegate;
import com.zaltatro.ktv.framework.common.data.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 服务器返回的点赞列表数据的adapter
 */
public class PraisedListAdapter extends KtvBaseAdapter{

	// The common data:
	private ArrayList<PraiseInfo> praiseList = new ArrayList<PraiseInfo>();
	/**
	 * View type codes returned by getItemViewType; they run 0 to 3, so getViewTypeCount's 4 covers
	 * them, and a new type needs that count raised.
	 */
	final int VIEW_TYPE_LOADING = 0;
	final int VIEW_TYPE_EMPTY = 1;
	final int VIEW_TYPE_ERROR = 2;
	final int VIEW_TYPE_ITEM = 3;
	
	//外部需要给出的数据
	private boolean loaded = false;
	private boolean failed = false;
	/**
	 * Starts true so getCount reports zero rows until finishLoading runs; nothing in this class
	 * sets it back to true.
	 */
	private boolean loading = true;
	private Context context;
	private PlayOpusPraisedFragment fragment;
	/**
	 * Built once and returned for every placeholder row, so the empty, error and loading rows
	 * share this single view instance.
	 */
	private KtvEmptyView emptyView;
	
	public PraisedListAdapter(PlayOpusPraisedFragment fragment){
		// The fragment's activity serves as the context for inflation, dp conversion and the empty
		// view.
		context = fragment.getActivity();
		this.fragment = fragment;
		emptyView = new KtvEmptyView(context);
		emptyView.setClickable(false);
		emptyView.setFocusable(false);
	}
	
	public void reset(){
		praiseList.clear();
		setLoaded(false);
		setFailed(false);
		notifyDataSetChanged();
	}
	
	/** 获取点赞数量，列表为空且不在加载中时为1，用于显示空白或错误视图 */
	@Override
	public int getCount() {
		// Example: an empty list while loading gives 0 rows; an empty list after finishLoading
		// gives 1 placeholder row; 12 entries give 12 rows whatever the flags are.
		return praiseList.size() == 0 ? (loading ? 0 : 1) : praiseList.size();
	}
	
	public void finishLoading(){
		if(loading){
			loading = false;
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Positions past the list, such as the placeholder row at position 0 of an empty list,
		// yield null.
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
	public int getItemViewType(int position) {
		// For an empty list: not loaded gives loading, loaded and failed gives error, loaded and
		// not failed gives empty. This reads loaded, not loading, so after finishLoading with
		// loaded still false the one row shows the loading state.
		return praiseList.size() == 0 ? (isLoaded() ? (isFailed() ? VIEW_TYPE_ERROR : VIEW_TYPE_EMPTY) : VIEW_TYPE_LOADING) : VIEW_TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		int type = getItemViewType(position);
		
		// The shared placeholder is cleared on every call, item rows included, before a branch
		// below shows one of its modes again.
		if(emptyView != null){
			emptyView.hideAllView();
		}
		if(type == VIEW_TYPE_ITEM){
			//点赞用户item
			ViewHolder holder = null;
			// A new row is inflated when there is no convertView or its tag is not a ViewHolder;
			// otherwise the stored holder is reused.
			if (ret == null || ret.getTag() == null
					|| !(ret.getTag() instanceof ViewHolder)) {
				holder = new ViewHolder();
				ret = View.inflate(context, R.layout.ktv_play_opus_praise_list_item, null);
				holder.avatar = new PlayerAvatarDelegate(fragment, ret);
				holder.avatar.setAvatarSize(ScreenUtils.dip2px(context, 40));
				holder.container = ret.findViewById(R.id.ktv_opus_praise_list_item_container);
				holder.nickname = (TextView) ret.findViewById(R.id.ktv_nickname);
				holder.praiseTime = (TextView) ret.findViewById(R.id.ktv_opus_praise_list_item_time);
				holder.footer = (LinearLayout) ret.findViewById(R.id.ktv_advertisement);
				holder.badge = (ImageView) ret.findViewById(R.id.ktv_user_badge);
				ret.setTag(holder);
			} else {
				holder = (ViewHolder) ret.getTag();
			}
			PraiseInfo info = (PraiseInfo) getItem(position);
			// When the entry or its player is null, nothing is rebound, so a recycled row keeps
			// the previous binding's content.
			if(info != null){
				if(info.getPlayerBase() != null){
					holder.avatar.bindPlayer(info.getPlayerBase(), true);
					holder.nickname.setText(info.getPlayerBase().getNickname());
					holder.praiseTime.setText(TimeFormatUtils.formatTime(info.getPraiseTime()));
					holder.nickname.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT));
					PlayerIdentityHelper helper = new PlayerIdentityHelper(fragment, holder.nickname, holder.badge);
					helper.bind(info.getPlayerBase());
				}
			} 
			
			// The footer shows only on the last row and only with more than 5 rows: with 6 entries
			// position 5 shows it, with 5 entries no row does. Both branches set visibility
			// because rows are recycled.
			if(getCount() > 5 && position == getCount() - 1){
				holder.footer.setVisibility(View.VISIBLE);
			}else{
				holder.footer.setVisibility(View.GONE);
			}
			
		}else if(type == VIEW_TYPE_EMPTY){
			ret = emptyView;
			emptyView.setEmptyDrawable(R.drawable.ktv_icon_blank_record);
			
			// 1 picks the message with 他 (him), 0 the one with 她 (her), and any other value the
			// neutral TA form.
			if(fragment.getGender() == 1){
				emptyView.setEmptyMessage("还没有人点赞,给他送一个吧");
			}else if(fragment.getGender() == 0){
				emptyView.setEmptyMessage("还没有人点赞,给她送一个吧");
			}else{
				emptyView.setEmptyMessage("还没有人点赞,给TA送一个吧");
			}
			//显示空
			emptyView.showEmpty();
		}else if(type == VIEW_TYPE_ERROR){
			ret = emptyView;
			//显示错误
			emptyView.setErrorMessage("获取点赞列表失败！");
			emptyView.showError();
		}else if(type == VIEW_TYPE_LOADING){
			ret = emptyView;
			//显示加载中
			emptyView.showLoading();
		}else{
			// getItemViewType only returns the four codes handled above, so this branch only
			// guards against other values.
			ret = emptyView;
			emptyView.hideAllView();
		}
		return ret;
	}
	
	//ListView绘制数据保存的类
	static class ViewHolder{
		View container;//itemView
		PlayerAvatarDelegate avatar;//头像
		TextView nickname;//昵称
		TextView praiseTime;//点赞时间
		/**
		 * Shown only on the last row of longer lists, as decided in getView.
		 */
		LinearLayout footer;
		ImageView badge;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Only stores the flag; the list redraws only after a later notifyDataSetChanged.
	 */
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
	 * 设置点赞列表
	 */
	public void setPraiseList(List<PraiseInfo> list) {
		// Contents are replaced in place, so the reference from getPraiseList stays the same
		// object; a null list just empties it.
		praiseList.clear();
		if(list != null){
			praiseList.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 在listView最底部追加点赞列表
	 */
	public void appendPraises(List<PraiseInfo> list){
		// Null or empty input adds nothing but still triggers a refresh.
		if(list != null && list.size() > 0){
			praiseList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 从序列中移除某人的点赞的信息
	 */
	public void removePraise(long playerId) {
		if(ListUtils.isNotEmpty(praiseList)){
			// Removes only the first entry with this player id and refreshes only when one is
			// found; entries without a player are skipped.
			for (Iterator<PraiseInfo> iter = praiseList.iterator(); iter.hasNext();) {
				PraiseInfo info = (PraiseInfo) iter.next();
				if(info.getPlayerBase() != null && info.getPlayerBase().getPlayerId() == playerId){
					iter.remove();
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Returns the live backing list; changes made through it appear only after the adapter is
	 * notified.
	 */
	public ArrayList<PraiseInfo> getPraiseList() {
		return praiseList;
	}
}
