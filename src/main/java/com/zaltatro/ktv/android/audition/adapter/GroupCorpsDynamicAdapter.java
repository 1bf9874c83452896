/*
 * Feeds an ExpandableListView with teams (OrganizationFinalistItem): each group row shows a team's
 * first work, and the children show the rest, so a team with three works gives one group row and
 * two child rows. Group and child rows inflate the same layout and read the same widgets.
 * bindGroupView also copies the team player's head image and id into every work's player. Taps on
 * the expand strip reach onClick, which expands or collapses the group through the pull-to-refresh
 * wrapper's inner list. Taps on other widgets go through OpusClickHandler to the caller's
 * OpusClickListener. Check boxes compare getRealPosition2's flat index, counting all works team by
 * team, with the selector's selected position.
 */
package com.zaltatro.ktv.android.audition.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.CompetitionOpusInfo;
import com.zaltatro.dto.sing.audition.OrganizationFinalistItem;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.delegate.OpusSelectDelegate;
import com.zaltatro.ktv.android.audition.delegate.SchoolPkRankDelegate;
import com.zaltatro.ktv.android.audition.util.PercentFormatter;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseExpandableAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvPTRExpandableListView;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter itself is the click listener for every expand or collapse strip, on group and child
 * rows alike, and it tells them apart only by the group index stored in the strip's tag.
 */
public class GroupCorpsDynamicAdapter extends BaseExpandableAdapter implements View.OnClickListener {
	private Context context;
	private List<OrganizationFinalistItem> finalists;
	private OpusSelectDelegate selector;
	private KtvPTRExpandableListView listView;
	/**
	 * Holds 10dp converted to pixels, set once in the constructor. The banner gets it as bottom
	 * margin on rows that show no strip, and 0 on rows that show one.
	 */
	private int bottomMarginPx;
    /**
     * Holds the group most recently expanded through onClick, and stays -1 until the first expand.
     * onClick only collapses once this has left -1, so the first strip tap after construction
     * always expands.
     */
    int lastExpandedGroup = -1;
	private KtvBaseFragment fragment;
    /**
     * While false, both bind methods make the right-side button invisible; INVISIBLE keeps its
     * space in the row.
     */
    private boolean actionVisible = true;
	
	
	/**
	 * Read in the bind methods, so the change shows on rows bound after this call.
	 */
	public void setActionVisible(boolean actionVisible) {
        this.actionVisible = actionVisible;
    }

    /**
     * The context, and every resource, Glide and skin call made from it, come from the fragment's
     * activity, so build the adapter while the fragment is attached. The list view is kept so
     * onClick can expand and collapse groups.
     */
    public GroupCorpsDynamicAdapter(KtvBaseFragment fragment, KtvPTRExpandableListView listView) {
		super(fragment.getActivity());
		this.context = fragment.getActivity();
		this.listView = listView;
		this.fragment = fragment;
		this.bottomMarginPx = DisplayUtil.dip2px(context, 10);
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list appear on
	 * the next re-bind.
	 */
	public void setFinalists(List<OrganizationFinalistItem> finalists) {
		this.finalists = finalists;
		notifyDataSetChanged();
	}
	
	/** The list's play delegate, which knows the row that is playing. */
	private SchoolPkRankDelegate delegate;

	public void setDelegate(SchoolPkRankDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Optional: when null, both bind methods skip setting the check box.
	 */
	public void setSelector(OpusSelectDelegate selector) {
		this.selector = selector;
	}

	@Override
	public View createGroupView(LayoutInflater inflater, ViewGroup parent,
								int groupPosition) {
		// Group and child rows inflate the same layout, so the two bind methods differ only in
		// what they fill in and which listeners they attach.
		return inflater.inflate(R.layout.a1, parent, false);
	}

	@Override
	public View createChildView(LayoutInflater inflater, ViewGroup parent,
								int groupPosition, int childPosition) {
		return inflater.inflate(R.layout.a1, parent, false);
	}

	@Override
	public int[] getGroupViewIds(int groupPosition) {
		// Lists the ids that bindGroupView later fetches through holder.getView, in the order the
		// trailing notes describe.
		return new int[] {
				R.id.d_,						//layout
				R.id.db,						//头像
				2131694229,
				R.id.dc,						//名字
				R.id.cr,						//作品图
				R.id.df,						//选择框
				R.id.cv,						//title textview
				R.id.cw,						//分数
				R.id.cx,						//支持度
				R.id.d0,						//支持度百分比
				R.id.cy,						//右侧按钮
				R.id.dg,						//展开层
				R.id.dh,						//展开文
				R.id.di,						//展开图
				R.id.da,                        //分割线
				R.id.dd};					    //banner layout
	}

	@Override
	public int[] getChildViewIds(int groupPosition, int childPosition,
								 boolean isLastChild) {
		// Holds the same set as the group list, since child rows share the layout and
		// bindChildView reads the same widgets.
		return new int[] {
				R.id.d_,//layout
				R.id.db,//头像
				2131694229,
				R.id.dc,//名字
				R.id.cr,//作品图
				R.id.df,//选择框
				R.id.cv,//title textview
				R.id.cw,//分数
				R.id.cx,//支持度
				R.id.d0,//支持度百分比
				R.id.cy,//右侧按钮
				R.id.dg,//展开层
				R.id.dh,//展开文
				R.id.di,//展开图
				R.id.da,
				R.id.dd};//banner layout
	}

	@Override
	public Object getGroup(int groupPosition) {
		// A missing list or a position past its end gives null, which bindGroupView treats as
		// nothing to draw.
		if(finalists == null || finalists.size() <= groupPosition)
			return null;
		OrganizationFinalistItem finalist = finalists.get(groupPosition);
		return finalist != null ? finalist : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(finalists == null || finalists.size() <= groupPosition)
			return null;
		OrganizationFinalistItem finalist = finalists.get(groupPosition);
		List<CompetitionOpusInfo> opusList = finalist != null ? finalist.getOpusList() : null;
		// Children are shifted by one because the team's first work sits on the group row. With
		// works [A, B, C], child 0 is B and child 1 is C, while child 2 fails size <= 3 and gives
		// null.
		if(opusList == null || opusList.size() <= (childPosition+1))
			return null;
		
		return opusList.get(childPosition+1);
	}

	@Override
	public int getGroupCount() {
		return finalists != null ? finalists.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(finalists == null || finalists.size() <= groupPosition)
			return 0;
		OrganizationFinalistItem finalist = finalists.get(groupPosition);
		List<CompetitionOpusInfo> opusList = finalist != null ? finalist.getOpusList() : null;
		// Gives one less than the work count because the first work is on the group row. Three
		// works give 2 children, and an empty or missing list gives 0 rather than -1.
		return opusList != null && opusList.size() > 0 ? 
				opusList.size() - 1 : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	/**
	 * 根据事件操作的groupPosition和childPosition，返回真实的点击项所在列表中的位置
	 * */
	public int getRealPosition2(int groupPosition, int childPosition) {
        // Numbers rows as if every team's works were laid end to end; a childPosition of -1 means
        // the group row, that is, the team's first work.
        int result = 0;
        if(groupPosition ==  0) {//如果点击了第一个组
            if(childPosition == -1) {
                result = groupPosition;
            }else {
                result = groupPosition + childPosition + 1;
            }
        }else if (groupPosition > 0) {//如果点击了后面的组
            // Each earlier group adds its header row plus its children. Group 0's header is left
            // out here and made up by the +1 below. Example: group 0 has 3 works (2 children) and
            // group 1 has 2. Group 1's header gives 2 + 1 = 3, and its child 0 gives 2 + 1 + 0 + 1
            // = 4, matching indexes 3 and 4 among the five works.
            for (int i = 0; i < groupPosition; i++) {
                if(i==0){
                	result = result + getChildrenCount(i);
                }else{
                	 result = result + getChildrenCount(i) + 1;
                }
               
            }
            if(childPosition == -1) {
                result += 1;
            }else {
                result += 1 + childPosition + 1;
            }
        }
        DebugLog.debug("MyGroupCorpsDynamicAdapter", "getRealPosition(" + groupPosition + ", " + childPosition + ") = " + result);
        return result;
    }
    
    /**
     * 获取所有队伍的所有作品
     */
    public List<CompetitionOpusInfo> getAllOpus() {
        // Builds a new list of every work, team by team with each first work included. Teams with
        // an empty or missing list are skipped, and null entries inside a team's list are copied
        // as they are.
        List<CompetitionOpusInfo> opusList = new ArrayList<CompetitionOpusInfo>();
        if(!CollectionUtils.isEmpty(finalists)){
	        for (OrganizationFinalistItem organizationFinalistItem : finalists) {
	            List<CompetitionOpusInfo> workings = organizationFinalistItem.getOpusList();
	            if (CollectionUtils.isEmpty(workings))
	                continue;
	            for (CompetitionOpusInfo competitionOpusInfo : workings) {
	                opusList.add(competitionOpusInfo);
	            }
	        }
        }
        return opusList;
    }

	@Override
	public void bindGroupView(final int groupPosition,
			final boolean isExpanded, View convertView, ViewHolder holder) {
		OrganizationFinalistItem finalist = (OrganizationFinalistItem) getGroup(groupPosition);
		if(finalist == null)
			return;
		List<CompetitionOpusInfo> opusList = finalist.getOpusList();
		// A row without a first work is hidden, so it shows nothing from the recycled view.
		if(CollectionUtils.isEmpty(opusList) || opusList.get(0) == null) {
			// INVISIBLE rather than GONE, so the blank row keeps its height in the list.
			convertView.setVisibility(View.INVISIBLE);
			return;
		}
		convertView.setVisibility(View.VISIBLE);
		
		CompetitionOpusInfo opus = opusList.get(0);
		AuditionPlayer player = finalist.getPlayer();
		OpusBaseInfo opusInfo = opus != null ? opus.getOpusBaseInfo() : null;
		
		View layout = holder.getView(R.id.d_);
		layout.setTag(opus);
		View avatar = holder.getView(R.id.db);
		AvatarBinder avatarBinder = new AvatarBinder(fragment, avatar);
		TextView tvName = (TextView) holder.getView(R.id.dc);
		ImageView ivPoster = (ImageView) holder.getView(R.id.cr);
		CheckBox cb = (CheckBox) holder.getView(R.id.df);
		SkinTextWithDrawable tvTitle = (SkinTextWithDrawable) holder.getView(R.id.cv);
		ImageView ivScore = (ImageView) holder.getView(R.id.cw);
		ProgressBar pb = (ProgressBar) holder.getView(R.id.cx);
		TextView tvPercent = (TextView) holder.getView(R.id.d0);
		View tvLocalRecord = holder.getView(R.id.cy);
		if(!actionVisible){
		    tvLocalRecord.setVisibility(View.INVISIBLE);
        }
		View viewMore = holder.getView(R.id.dg);
		TextView tvMore = (TextView) holder.getView(R.id.dh);
		// The group index goes on both the strip and its text; onClick parses it back from the
		// strip's tag.
		tvMore.setTag(groupPosition);
		viewMore.setTag(groupPosition);
		ImageView ivMore = (ImageView) holder.getView(R.id.di);
        RelativeLayout rlBanner = (RelativeLayout) holder.getView(R.id.dd);
        LinearLayout.LayoutParams params = null;
        // The banner margin is only adjusted when the banner sits in a LinearLayout. With any
        // other parent, params stays null and the margin is left as it was.
        if (rlBanner.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) rlBanner.getLayoutParams();
        }

        // The team player supplies the avatar and name. Its head image and id are then written
        // into the player of each work in the team, so those work objects carry them when handed
        // out by OpusClickListener or getAllOpus.
        if(player != null) {
			avatarBinder.loadAvatar(ImageUrlUtils.getImageUrl(player.getHeadImg()));
			tvName.setText(player.getName());
            if(opusInfo != null) {
				opusInfo.getPlayer().setHeadImg(player.getHeadImg());
            }
            if(opusList != null && opusList.size() > 0) {
                for (CompetitionOpusInfo competitionOpusInfo : opusList) {
                    OpusBaseInfo baseInfo = competitionOpusInfo != null ? competitionOpusInfo.getOpusBaseInfo() : null;
                    if(baseInfo != null) {
                        PlayerBase itemBase = baseInfo.getPlayer();
						itemBase.setHeadImg(player.getHeadImg());
						itemBase.setPlayerId(player.getPlayerId());
                    }
                }
            }
		}
        
		String poster = opus.getAlbumURL();
		if (!TextUtils.isEmpty(poster)) {
			// replaceFirst changes only the first "120" anywhere in the URL, so
			// ".../cover_120.jpg" becomes ".../cover_240.jpg" before ImageUrlUtils resolves it. An
			// empty URL shows the R.drawable.a65 fallback directly, and Glide shows the same
			// drawable on failure.
			Glide.with(context).load(ImageUrlUtils.getImageUrl(poster.replaceFirst("120", "240")))
					.placeholder(2130840654)
					.error(R.drawable.a65)
					.into(ivPoster);
		} else {
			ivPoster.setImageResource(R.drawable.a65);
		}
		
		// A work without base info shows no title and no score.
		tvTitle.setText(opusInfo != null ? opusInfo.getOpusName() : "");
		tvTitle.requestLayout();
        boolean isHasScore = opusInfo != null && !TextUtils.isEmpty(opusInfo.getScore());
        if (!isHasScore) {
            ivScore.setVisibility(View.GONE);
        } else {
            ivScore.setVisibility(View.VISIBLE);
            // A one-element array that decryptAverageScore fills as an out value. The call also
            // returns an array whose first entry goes, with this value, to the helper that picks
            // the small score icon.
            String[] averageScore = new String[1];
			ivScore.setImageResource(SongScoreHelper.getLevelForSmallIconRest(
					SongScoreHelper.decryptAverageScore(opusInfo.getScore(), averageScore)[0], averageScore[0]));
        }
		
		// The bar takes the support rate truncated to an int, so 45.9 draws as 45, while the text
		// beside it formats the full value.
		pb.setProgress((int) opus.getSupportRate());
		tvPercent.setText(PercentFormatter.formatPercent(Float.valueOf(opus.getSupportRate())));
		// The strip shows only on a collapsed team with more than one work; once expanded, the
		// last child shows the collapse strip instead. The banner margin is set in both branches
		// because recycled rows keep the last value.
		if(opusList.size() > 1 && !isExpanded) {
            int skinColorB = SkinManager.getInstance().getColor(SkinColorKeys.ICON);
			Drawable drawable = context.getResources().getDrawable(R.drawable.hz);
			drawable.setColorFilter(SkinManager.getInstance().getColorFilter(skinColorB));
			ivMore.setImageDrawable(drawable);
			viewMore.setVisibility(View.VISIBLE);
			if (params != null) {
                params.bottomMargin = 0;
            }
		}else {
			viewMore.setVisibility(View.GONE);
			if (params != null) {
                params.bottomMargin = bottomMarginPx;
            }
		}

		
		//选择
		if(selector != null) {
			// Group rows pass -1, so the box is checked only while selection is enabled and the
			// selected position equals this team's first-work index.
			int realPosition = getRealPosition2(groupPosition, -1);
			cb.setChecked(selector.isSelectEnabled() && realPosition == selector.getSelectedPosition());
		}
		
		// A fresh handler is made on each bind and captures the group index, -1 for the group row,
		// and the first work. The same handler serves five widgets, and the tapped view is passed
		// on so the listener can tell them apart.
		OpusClickHandler listener = new OpusClickHandler(groupPosition,-1, opus);
		avatar.setOnClickListener(listener);
		tvName.setOnClickListener(listener);
		layout.setOnClickListener(listener);
		tvLocalRecord.setOnClickListener(listener);
		//选择
		cb.setOnClickListener(listener);
		//展更多
		viewMore.setOnClickListener(this);
		
	}

	@Override
	public void bindChildView(int groupPosition, int childPosition,
							  boolean isLastChild, View convertView, ViewHolder holder) {
		// getChild already skips the team's first work, so childPosition 0 shows the team's second
		// work.
		CompetitionOpusInfo opus = (CompetitionOpusInfo) getChild(groupPosition, childPosition);
			
		if(opus == null)
			return;
		holder.getView(R.id.da).setVisibility(View.GONE);
		View layout = holder.getView(R.id.d_);
		layout.setTag(opus);
		View avatar = holder.getView(R.id.db);
		TextView tvName = (TextView) holder.getView(R.id.dc);
		ImageView ivPoster = (ImageView) holder.getView(R.id.cr);
		CheckBox cb = (CheckBox) holder.getView(R.id.df);
		SkinTextWithDrawable tvTitle = (SkinTextWithDrawable) holder.getView(R.id.cv);
		ImageView ivScore = (ImageView) holder.getView(R.id.cw);
		ProgressBar pb = (ProgressBar) holder.getView(R.id.cx);
		TextView tvPercent = (TextView) holder.getView(R.id.d0);
		View tvLocalRecord = holder.getView(R.id.cy);
		if(!actionVisible){
		    tvLocalRecord.setVisibility(View.INVISIBLE);
        }
		View viewMore = holder.getView(R.id.dg);
		TextView tvMore = (TextView) holder.getView(R.id.dh);
		tvMore.setTag(groupPosition);
		viewMore.setTag(groupPosition);
		ImageView ivMore = (ImageView) holder.getView(R.id.di);
        RelativeLayout rlBanner = (RelativeLayout) holder.getView(R.id.dd);
        LinearLayout.LayoutParams params = null;
        if (rlBanner.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) rlBanner.getLayoutParams();
        }

		OpusBaseInfo opusBaseInfo = opus != null ? opus.getOpusBaseInfo() : null;

		String poster = opus.getAlbumURL();
		if (!TextUtils.isEmpty(poster)) {
			// Poster handling matches bindGroupView: the first "120" becomes "240", and an empty
			// URL uses the fallback drawable.
			Glide.with(context).load(ImageUrlUtils.getImageUrl(poster.replaceFirst("120", "240")))
					.placeholder(2130840654)
					.error(R.drawable.a65)
					.into(ivPoster);
		} else {
			ivPoster.setImageResource(R.drawable.a65);
		}
		
		tvTitle.setText(opusBaseInfo != null ? opusBaseInfo.getOpusName() : "");
		tvTitle.requestLayout();
        boolean isHasScore = opusBaseInfo != null && !TextUtils.isEmpty(opusBaseInfo.getScore());
        if (!isHasScore) {
			ivScore.setVisibility(View.GONE);
        } else {
			ivScore.setVisibility(View.VISIBLE);
            String[] averageScore = new String[1];
			ivScore.setImageResource(SongScoreHelper.getLevelForSmallIconRest(
					SongScoreHelper.decryptAverageScore(opusBaseInfo.getScore(), averageScore)[0], averageScore[0]));
        }
		
		pb.setProgress((int) opus.getSupportRate());
		tvPercent.setText(PercentFormatter.formatPercent(opus.getSupportRate()));
		// Only the last child shows the strip, now with the i0 icon and collapse text. Its tag
		// holds the same group index, so a tap collapses this group. With two children, child 1
		// shows it and child 0 does not.
		if(childPosition == getChildrenCount(groupPosition) - 1){
            int skinColorB = SkinManager.getInstance().getColor(SkinColorKeys.ICON);
            Drawable drawable = context.getResources().getDrawable(R.drawable.i0);
			drawable.setColorFilter(SkinManager.getInstance().getColorFilter(skinColorB));
			ivMore.setImageDrawable(drawable);
			viewMore.setVisibility(View.VISIBLE);
			tvMore.setText("收起");
			if (params != null) {
                params.bottomMargin = 0;
            }
		}else {
			viewMore.setVisibility(View.GONE);
			if (params != null) {
                params.bottomMargin = bottomMarginPx;
            }
		}

		
		//选择
		if(selector != null) {
			// Children count into the flat index, so child 0 of group 0 is checked when the
			// selected position is 1.
			int realPosition = getRealPosition2(groupPosition, childPosition);
			cb.setChecked(selector.isSelectEnabled() && realPosition == selector.getSelectedPosition());
		}
		
		// Child handlers carry childPosition counted among the children, not among the works, and
		// only the row, right button and check box use them.
		OpusClickHandler listener = new OpusClickHandler(groupPosition,childPosition, opus);
		layout.setOnClickListener(listener);
		tvLocalRecord.setOnClickListener(listener);
		//选择
		cb.setOnClickListener(listener);
		//展更多
		viewMore.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
        // Only the strip with id R.id.dg is handled, and only when a list view was given. A tag
        // that fails to parse falls back to group 0.
        if (v.getId() == R.id.dg && listView != null) {
			int groupPosition = StringUtils.parseInt(v.getTag() + "", 0);
			// The pull-to-refresh wrapper's refreshable view is cast to the ExpandableListView
			// that owns the groups.
			ExpandableListView listView = (ExpandableListView) this.listView.getRefreshableView();
			if(listView != null) {
                // Collapses only when an expand has already happened here and this group is open.
                // Otherwise it records the group, logs a statistics event and expands, so the
                // event fires on expands only.
                if(lastExpandedGroup > -1 && listView.isGroupExpanded(groupPosition)){
                    listView.collapseGroup(groupPosition);
                }else{
                    lastExpandedGroup = groupPosition;
                    KtvStatistics.onEvent(context,"ktv_schoolpk_homepage_schoolsong2_more");
                    listView.expandGroup(groupPosition);
                }
            }
		}
	}
	
	/**
	 * Read when a tap happens, not when the row is bound, so a listener set after binding still
	 * gets taps; with none set, taps do nothing.
	 */
	private OpusClickListener opusClickListener;
	/**
	 * 设置作品条目点击事件监听
	 * */
	public void setOpusClickListener(OpusClickListener opusClickListener) {
		this.opusClickListener = opusClickListener;
	}
	
	/**
	 * childPosition is -1 for a group row, which is the team's first work, and the child index
	 * otherwise; view is the widget that was tapped.
	 */
	public interface OpusClickListener {
		/**
		 * 点击事件监听
		 */
		void onOpusClick(int groupPosition, int childPosition, CompetitionOpusInfo opus, View view);
	}
	
	/** 负责子项点击事件的处理监听 */
	public class OpusClickHandler implements View.OnClickListener {
		/**
		 * The indexes and work are fixed at bind time, and the next bind of a recycled view
		 * replaces the handler with a new one.
		 */
		private int groupIndex;
		private int childIndex;
		private CompetitionOpusInfo opus;

		public OpusClickHandler(int groupIndex,int childIndex, CompetitionOpusInfo opus) {
			this.groupIndex = groupIndex;
			this.childIndex = childIndex;
			this.opus = opus;
		}
		
		@Override
		public void onClick(View v) {
			if(opusClickListener != null) {
				opusClickListener.onOpusClick(groupIndex, childIndex, opus, v);
			}
		}
	}
}
