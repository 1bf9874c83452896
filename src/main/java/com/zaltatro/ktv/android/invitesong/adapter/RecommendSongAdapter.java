/*
 * Feeds a pinned-header list with up to two sections: CanSingSong rows and HundredSongPageItem
 * rows. When canSingSongs is empty, section 0 shows the hundred songs directly. Otherwise section
 * 0 holds the can-sing rows, optionally followed by one more-row, and section 1 holds the hundred
 * songs. getItemViewType picks 0 for a can-sing row, 1 for the more-row and 2 for a hundred-song
 * row, and createItemView inflates the matching layout and fills a ViewHolder. Clicks go to
 * OnRecommendActionListener, and the more-row appears only when shouldShowMore holds, which
 * depends on sectionType and maxCount.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendSongAdapter extends SectionedBaseAdapter{
	
	private List<CanSingSong> canSingSongs=new ArrayList<CanSingSong>();
	/**
	 * Switches the more-row between the view with the literal id (true) and the zf view (false).
	 */
	private boolean isExpand=false;
	
	private List<HundredSongPageItem> hundredSongs=new ArrayList<HundredSongPageItem>();
	
	//为1时标题显示最近唱过
	private int sectionType=0;
	
	/**
	 * Used by shouldShowMore: the more-row appears only while the can-sing count is below this
	 * value. It defaults to 0, which keeps that row hidden.
	 */
	private int maxCount;
	
	/**
	 * Put in front of the section 0 header text.
	 */
	private String pronoun = "他";
	
	private LayoutInflater inflater;
	private Context context;
	
	private OnRecommendActionListener listener;
	
	public interface OnRecommendActionListener {
		void onCanSingClicked(CanSingSong song);
		void onHundredSongClicked(int songId,String songName,String singer);
		void onMoreClicked();
	}
	
	public void setListener(OnRecommendActionListener listener) {
		this.listener = listener;
	}



	public void setExpanded(boolean isExpand) {
		this.isExpand = isExpand;
		this.notifyDataSetChanged();
	}



	public RecommendSongAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	
	/**
	 * Takes effect at the next header bind. No refresh is triggered here.
	 */
	public void setPronoun(String pronoun) {
		this.pronoun = pronoun;
	}



	public void setHundredSongs(List<HundredSongPageItem> hundredSongs){
		if(CollectionUtils.isEmpty(hundredSongs)){ 
			this.hundredSongs=new ArrayList<HundredSongPageItem>();
		}else{
			// Keeps only the first item for each song id and drops later duplicates. Example: ids
			// 7, 3, 7 add two items, one for 7 and one for 3. Each item's getSong() is
			// dereferenced, so it must be non-null.
			List<Integer> coll=new ArrayList<Integer>();
			int count=hundredSongs.size();
			for (int i = 0; i < count; i++) {
				HundredSongPageItem item=hundredSongs.get(i);
				Integer songID=Integer.valueOf(item.getSong().getSongId());
				// indexOf is a linear search, so this loop is quadratic in the list size.
				int pos=coll.indexOf(songID);
				if(pos<0){
					coll.add(songID);
					this.hundredSongs.add(item);
				}
			}
			coll.clear();
		}
		
		this.notifyDataSetChanged(); 
	}
	
	public void setCanSingSongs(List<CanSingSong> canSingSongs){
		if(CollectionUtils.isEmpty(canSingSongs)){ 
			this.canSingSongs=new ArrayList<CanSingSong>();
		}else{
			// Copies the list, so later changes to the caller's list do not alter the rows.
			this.canSingSongs=new ArrayList<CanSingSong>(canSingSongs);
		}
		this.notifyDataSetChanged(); 
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the list shows the change only at its next refresh.
	 */
	public void clearCanSingSongs(){
		canSingSongs.clear();
	}
	
	@Override
	public View getItemView(final int section, final int position, View convertView,
			ViewGroup parent) {
		int type=getItemViewType(section, position);
		
		// Null for the more-row; that branch never casts it.
		final Object  object=getItem(section, position);
		// A new view is built only when none is recycled. The holder lookups below rely on the tag
		// that createItemView sets.
		if(convertView==null){
			convertView=createItemView(type);
		}
		ViewHolder holder=(ViewHolder) convertView.getTag();
		if(type==0){
			CanSingSong canSingSong=(CanSingSong) object;
			final CanSingSong song=canSingSong;
			TextView titleView=(TextView) holder.getView(R.id.fn);
			TextView singerView=(TextView) holder.getView(R.id.j_);
			titleView.setText(canSingSong.getSongName());
			singerView.setText(canSingSong.getSingerName());
			if(TextUtils.isEmpty(canSingSong.getSingerName())){
				singerView.setVisibility(View.GONE);
			}else{
				singerView.setVisibility(View.VISIBLE);
			}
			Button orderView=(Button) holder.getView(R.id.y8);
			// The y8 button and the whole row both report onCanSingClicked with the same song.
			orderView.setOnClickListener(new ClickDebounceListener() {
				@Override
				protected void onThrottledClick(View v) {
					if(listener != null) {
						listener.onCanSingClicked(song);
					}					
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onCanSingClicked(song);
					}
				}
			});

		}else if(type==1){
			//展开收起按钮
			View optionView=holder.getView(R.id.ze);
			View expandView=holder.getView(R.id.zf);
			View goView=holder.getView(R.id.zg);
			View pgView=holder.getView(2131694319);
			
			// Example: with sectionType 1, maxCount 10 and 4 songs, the option view shows. With 10
			// songs, or any sectionType other than 1, getCountForSection leaves this row out.
			if(shouldShowMore()){
				optionView.setVisibility(View.VISIBLE);
				if(isExpand){
					pgView.setVisibility(View.VISIBLE);
					expandView.setVisibility(View.GONE);
				}else{
					pgView.setVisibility(View.GONE);
					expandView.setVisibility(View.VISIBLE);
				}				
				
				expandView.setOnClickListener(new ClickDebounceListener() {
					@Override
					protected void onThrottledClick(View v) {
						if(listener != null) {
							listener.onMoreClicked();
						}	
					}
				});
				// goView and expandView both report onMoreClicked.
				goView.setOnClickListener(new ClickDebounceListener() {
					@Override
					protected void onThrottledClick(View v) {
						if(listener != null) {
							listener.onMoreClicked();
						}	
					}
				});
				
			}else{
				optionView.setVisibility(View.GONE);
			}
		}else if(type==2){
			HundredSongPageItem hundredSongPageItem=(HundredSongPageItem) object;
			final HundredSongPageItem hundredItem=hundredSongPageItem;
			//热门推荐
			SkinTextWithDrawable songnameView=(SkinTextWithDrawable) holder.getView(R.id.fn);
			TextView singernameView=(TextView) holder.getView(R.id.j_);

			songnameView.setText(hundredSongPageItem.getSong().getSongName());
			singernameView.setText(hundredSongPageItem.getSong().getSingerName());

			Button orderView=(Button) holder.getView(R.id.y7);
			orderView.setOnClickListener(new ClickDebounceListener() {
				@Override
				protected void onThrottledClick(View v) {
					if(listener != null) {
						listener.onHundredSongClicked(hundredItem.getSong().getSongId(),hundredItem.getSong().getSongName(),
								hundredItem.getSong().getSingerName());
					}	
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onHundredSongClicked(hundredItem.getSong().getSongId(),hundredItem.getSong().getSongName(),
								hundredItem.getSong().getSingerName());
					}
				}
			});
			// Sets the right-side drawable from the song's krcId and fromType; the choice is made
			// in applyDrawable.
			this.applyDrawable(songnameView,hundredSongPageItem.getSong().getKrcId(),hundredSongPageItem.getSong().getFromType());
			songnameView.setSkinColorType(SkinColorKeys.PRIMARY_TEXT);
		}
		return convertView;
	}

	@Override
	public int getItemViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getItemViewType(int section, int position) {
		// Example: with 3 can-sing songs, positions 0 to 2 of section 0 are type 0 and position 3
		// is type 1. With no can-sing songs, every position of every section is type 2.
		int type=2;
		if(section==0&&canSingSongs.size()>0){
			if(canSingSongs.size()==position){
				return 1;
			}
			return 0;
		}
		return type;
	}

	@Override
	public int getSectionCount() {
		int count=0;
		// Example: both lists filled gives 2. Only hundred songs gives 1, and section 0 then shows
		// them.
		if(hundredSongs!=null&&hundredSongs.size()>0){
			count+=1;
		}
		if(canSingSongs.size()>0){
			count+=1;
		}
		return count;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.ep, null);
		}
		TextView textView=(TextView) convertView.findViewById(R.id.yl);
		// The pronoun-based titles apply only while section 0 holds can-sing songs. Every other
		// case uses the fixed popular-songs title.
		if(section==0&&canSingSongs.size()>0){
			if(sectionType==1){
				textView.setText(pronoun+"最近唱过");
			}else{
				textView.setText(pronoun+"喜欢唱的歌");
			}	
		}else{
			textView.setText("热门推荐");
		}
		return convertView;
	}
	
	@Override
	public Object getItem(int section, int position) {
		if(section==0){
			// With no can-sing songs, section 0 reads from hundredSongs, matching
			// getCountForSection.
			if(canSingSongs.size()==0){
				return hundredSongs.get(position);
			}else{
				if(position<canSingSongs.size()){
					return canSingSongs.get(position);
				}else if(position==canSingSongs.size()){
					return null;
				}else{
					return null;
				}
			}
		}else{
			return hundredSongs.get(position);
		}
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getCountForSection(int section) {
		if(section==0){
			if(canSingSongs.size()==0){
				return hundredSongs.size();
			}else{
				// The extra row is counted only when shouldShowMore is true, which lines up with
				// the type 1 position from getItemViewType.
				if(shouldShowMore()&&canSingSongs.size()>0){
					return canSingSongs.size()+1;
				}else{
					return canSingSongs.size();
				}
			}
		}else{
			return hundredSongs.size();
		}
	}

	/**
	 * Chooses the right compound drawable. krcid > 0 with about 3 gives oe, and krcid > 0 with any
	 * other about clears it. krcid ≤ 0 gives of for about 3 and og otherwise.
	 */
	private void applyDrawable(TextView even,int krcid,int about){
		if(krcid>0){
			if(about==3){
				even.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.oe, 0);
			}else{ 
				even.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}	 
		}else{ 
			if(about==3){
				even.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.of, 0);
			}else{
				even.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.og, 0);
			}
		}
	}
	
	/**
	 * Must include every id that getItemView reads for the type, since lookups go through the
	 * holder and not the view tree.
	 */
	private int[] getViewIds(int type){
		int viewIds[]={};
		if(type==0){
			viewIds=new int[]{
					R.id.fn,
					R.id.j_,  
					R.id.y8, 
					R.id.y9,
					R.id.y_
			};
		}else if(type==1){
			viewIds=new int[]{ 
					R.id.ze,
					R.id.zf,
					R.id.zg,
					2131694319
			};
		}else if(type==2){
			viewIds=new int[]{
					R.id.fn,
					R.id.j_,
					R.id.y7
					};
		}
		return viewIds;
	}
	
	/**
	 * Relies on inflateLayout never returning null. For an unknown type that result is a bare
	 * View, whose id lookups give null.
	 */
	private View createItemView(int type) {
		View newBaseView=inflateLayout(type);
		ViewHolder holder=new ViewHolder();
		int ids[]=getViewIds(type);
		for (int i = 0; i < ids.length; i++) {
			holder.put(ids[i], newBaseView.findViewById(ids[i]));
		}
		newBaseView.setTag(holder);
		return newBaseView;
	}

	private View inflateLayout(int type) {
		View newBaseView=null;
		if(type==0){
			newBaseView=inflater.inflate(R.layout.er, null);
		}else if(type==1){
			newBaseView=inflater.inflate(R.layout.eu, null);
		}else if(type==2){
			newBaseView=inflater.inflate(R.layout.eq, null);
		}else{
			newBaseView=new View(context);
		}
		return newBaseView;
	}
	
	
	public void setMaxCount(int count) {
		this.maxCount = count;
	}

	public void setSectionType(int sectionType) {
		this.sectionType = sectionType;
	}



	private boolean shouldShowMore(){
		if(sectionType==1){
			// True only for sectionType 1 with at least one song and fewer songs than maxCount.
			return ((canSingSongs.size()>0)&&(canSingSongs.size()<maxCount));
		}else{
			return false;
		}
		
	}
}
