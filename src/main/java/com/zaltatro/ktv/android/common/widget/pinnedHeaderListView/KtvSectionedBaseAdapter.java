/*
 * Base adapter for a pinned-header list in which each section is one caller-supplied list keyed by
 * a section id. The lists live in a TreeMap, so sections are ordered by ascending id, and a list
 * of the map's entries is rebuilt after each add to give access by index. Subclasses supply
 * layouts, view-id arrays, view types and the rendering of rows and headers. The base builds each
 * new view with a ViewHolder under a tag and reuses it from convertView. Lookups that take a
 * section index scan forward from that index to the first entry with a non-empty list.
 */
package com.zaltatro.ktv.android.common.widget.pinnedHeaderListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolderBase;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.TreeMap;

public abstract class KtvSectionedBaseAdapter extends SectionedBaseAdapter {

	protected LayoutInflater layoutInflater;
	protected Context mContext;
	/**
	 * Index i holds the entry with the i-th smallest section id; this is null until the first
	 * non-empty addList.
	 */
	private List<Entry<Integer, List<?>>> sectionLists;
	// key section id   value  list
	private TreeMap<Integer, List<?>> mList;
	
	
	public KtvSectionedBaseAdapter(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		mList  = new TreeMap<Integer, List<?>>();
	}
	
	/**
	 * Null or empty lists are ignored, and a repeated section id replaces its earlier list. After
	 * addList(3, a) and addList(1, b), index 0 is section 1 and index 1 is section 3.
	 */
	public void addList(int sectionId,List<?> list){
		if(!CollectionUtils.isEmpty(list)){
			if(mList==null){
				mList = new TreeMap<Integer, List<?>>();
			}
			mList.put(sectionId, list);
			sectionLists = new ArrayList<Entry<Integer,List<?>>>(mList.entrySet());
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Starting at section, returns the item at position from the first entry whose list is longer
	 * than position, or null when there is none.
	 */
	public Object getItem(int section, int position) {
		if(CollectionUtils.isNotEmpty(sectionLists)){
			for (int i = section; i < sectionLists.size(); i++) {
				if(sectionLists.get(i)!=null&&CollectionUtils.isNotEmpty(sectionLists.get(i).getValue())&&sectionLists.get(i).getValue().size()>position){
					return sectionLists.get(i).getValue().get(position);
				}
			}
		}
		return null;
	}
	  
	public long getItemId(int section, int position) {
		return 0;
	}
	
	public int getSectionCount() {
		return (mList != null) ? mList.size() : 0;
	}
	
	/**
	 * Size of the first non-empty list at or after this index, or 0 when nothing is stored.
	 */
	public int getCountForSection(int section) {
		if (CollectionUtils.isNotEmpty(sectionLists)) {
			for (int i = section; i < sectionLists.size(); i++) {
				if(sectionLists.get(i)!=null&&CollectionUtils.isNotEmpty(sectionLists.get(i).getValue())){
					return sectionLists.get(i).getValue().size();
				}
			}
		}
		return 0;
	}
	
	public abstract void renderData(int sectionIndex, int position, View convertView, ViewHolder holder);
	
	public abstract void renderSectionData(int sectionIndex, View convertView, ViewHolderBase holder, int sectionId);
	
	protected abstract View getLayout(int itemViewType);
	
	protected abstract int[] getItemViewIDs(int itemViewType);
	
	protected abstract View getSectionLayout(int sectionIndex);
	
	protected abstract int[] getSectionItemViewIDs(int sectionIndex);
	
	protected abstract int getItemViewType(int section,int position,int sectionId);

	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		int itemViewType = getItemViewType(section, position);
		if (convertView == null) {
			convertView = createItemView(itemViewType);
			if (convertView == null) {//当前无itemview或itemview无法初始化
				return null;
			}
		}
		ViewHolder holder = (ViewHolder) convertView.getTag(AppResources.id.ktv_view_holder_tag);
		renderData(section, position, convertView, holder);
		return convertView;
	}

	private View createItemView(int itemViewType) {
		View convertView = getLayout(itemViewType);
		if (convertView == null) {
			return null;
		}
		// The holder is built from the subclass's view-id array and stored under
		// ktv_view_holder_tag, where getItemView and getSectionHeaderView read it back.
		ViewHolder holder = new ViewHolder(mContext, convertView, getItemViewIDs(itemViewType));
		convertView.setTag(AppResources.id.ktv_view_holder_tag, holder);
		return convertView;
	}

	private View createSectionItemView(int itemViewType) {
		// Callers pass a section index here, which reaches getSectionLayout and
		// getSectionItemViewIDs unchanged.
		View convertView = getSectionLayout(itemViewType);
		if (convertView == null) {
			return null;
		}
		ViewHolder holder = new ViewHolder(mContext, convertView, getSectionItemViewIDs(itemViewType));
		convertView.setTag(AppResources.id.ktv_view_holder_tag, holder);
		return convertView;
	}
	
	public View getSectionHeaderView(int sectionIndex, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = createSectionItemView(sectionIndex);
			if (convertView == null) {//当前无itemview
				return null;
			}
		}
		ViewHolder holder = (ViewHolder) convertView.getTag(AppResources.id.ktv_view_holder_tag);
		// The header is rendered with the index and id of the first non-empty entry at or after
		// sectionIndex. With no entries, or an index past the end, it is rendered with section id
		// 0.
		if(sectionLists!=null&&sectionLists.size()>sectionIndex){
			for (int i = sectionIndex; i < sectionLists.size(); i++) {
				if(sectionLists.get(i)!=null&&CollectionUtils.isNotEmpty(sectionLists.get(i).getValue())){
					renderSectionData(i, convertView, holder, sectionLists.get(i).getKey());
					break;
				}
			}
		}else {renderSectionData(sectionIndex, convertView, holder, 0);}
		return convertView;
	}
	
	/**
	 * Empties both the map and the snapshot, so getSectionCount returns 0 afterwards.
	 */
	public void clearData(){
		if(mList!=null){
			mList.clear();
		}
		if(sectionLists!=null){
			sectionLists.clear();
		}
		notifyDataSetChanged();
	}
	
	public int getListSize(){
		return mList!=null?mList.size():0;
	}
	
	public int getItemViewType(int sectionIndex,int position) {
		// Resolves the section id the same way the header does and passes it to the subclass's
		// three-argument overload, using 0 when no entry fits. addList never stores an empty list,
		// so the scan stops at sectionIndex unless a stored list has since been emptied.
		if(sectionLists!=null&&sectionLists.size()>sectionIndex){
			for (int i = sectionIndex; i < sectionLists.size(); i++) {
				if(sectionLists.get(i)!=null&&CollectionUtils.isNotEmpty(sectionLists.get(i).getValue())){
					return getItemViewType(sectionIndex, position,sectionLists.get(i).getKey());
				}
			}
		}
		return getItemViewType(sectionIndex, position,0);
	}
	
}
