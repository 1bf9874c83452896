/*
 * Shows provinces as expandable groups and their cities as child rows. Provinces appended by
 * addProvinces are the only data source, and every group and child lookup goes through that list
 * by position. A group row shows its letter header only when the province's uppercase letter
 * differs from the previous province's, so the list must arrive sorted by letter for each letter
 * to get one header. Row views keep their holder in the view tag, so recycled rows skip view
 * lookups. getLetterPosition answers letter lookups from a separate map set through
 * setCityIndexMap.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinBasicTransIconBtn;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附近城市adapter
 */
public class LbsCityAdapter extends BaseExpandableListAdapter {
	/**
	 * Holds the header, letter, name and expand icon of one group row so a recycled row can be
	 * rebound without searching again.
	 */
	class GroupHolder {
		LinearLayout headerLayout;
		TextView letterView = null;
		TextView nameView = null;
		SkinBasicTransIconBtn iconButton;
		
		public GroupHolder(View itemView) {
			headerLayout = (LinearLayout)itemView.findViewById(R.id.ky);
			iconButton = (SkinBasicTransIconBtn)itemView.findViewById(R.id.l2);
			nameView = (TextView) itemView.findViewById(R.id.l1);
			letterView = (TextView) itemView.findViewById(R.id.kz);
		}
	}
	
	class ChildHolder {
		TextView cityNameView = null;
		
		public ChildHolder(View itemView) {
			cityNameView = (TextView) itemView.findViewById(R.id.kx);
		}
	}
	
	private LayoutInflater inflater;					// 布局加载器
	private List<LBSProvince> provinces = new ArrayList<LBSProvince>();	//全局数据源
	/**
	 * Stays null until setCityIndexMap is called; getLetterPosition returns -1 in that case.
	 */
	private HashMap<String, Integer> cityIndexMap;
	
	public LbsCityAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 添加省份数据
	 */
	public void addProvinces(List<LBSProvince> items) {
		// Appends rather than replaces, so calling twice with the same list shows each province
		// twice. It does not call notifyDataSetChanged, so new groups appear only once the adapter
		// is next notified.
		provinces.addAll(items);
	}
	
	/**
	 * 设置城市索引
	 * @param cityIndexMap 城市缩写首字母与位置的映射
	 */
	public void setCityIndexMap(HashMap<String, Integer> cityIndexMap) {
		this.cityIndexMap = cityIndexMap;
	}
	
	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The empty check only covers an empty list; with data present, groupPosition must be a
		// valid index or get throws.
		return provinces.size() == 0 ? 0 : provinces.get(groupPosition).getCityinfo().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provinces.size() == 0 ? null : provinces.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return provinces.size() == 0 ? null : provinces.get(groupPosition).getCityinfo().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = inflateGroupView(parent);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);
			// The skin color is set once, when the row is first inflated, because the same holder
			// and button are reused for later groups.
			holder.iconButton.setSkinColorType(SkinColorKeys.PRIMARY);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		if(provinces == null || provinces.size() == 0){
			return convertView;
		}
		
		String letter_last = "";
		// The first group always gets a header; later groups compare their letter with the
		// previous group's.
		if (groupPosition == 0) {
			holder.headerLayout.setVisibility(View.VISIBLE);
		} else {
			letter_last = provinces.get(groupPosition - 1).
					getProvinceLetter().toUpperCase();
		}
		
		String letter_this = provinces.get(groupPosition).
				getProvinceLetter().toUpperCase();
		// Example: letters A, a, B give a header on groups 0 and 2 and none on group 1, since both
		// sides are upper-cased first. Both branches set visibility because a recycled row keeps
		// whatever its last group left.
		if (!letter_this.equals(letter_last)) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			// Any click listener, even an empty one, makes the header clickable, so taps on the
			// header are taken by it and do not reach the group row.
			holder.headerLayout.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			holder.headerLayout.setVisibility(View.GONE);
		}
		//省份名称
		holder.nameView.setText(provinces.get(groupPosition).getProvinceName());
		//省份首字母索引值
		holder.letterView.setText(letter_this);
		
		// The icon follows the expanded state; updateSkin reapplies the skin color after the image
		// is swapped.
		if(isExpanded){
			holder.iconButton.setImageResource(R.drawable.kk);
		} else {
			holder.iconButton.setImageResource(R.drawable.kj);
		}
		holder.iconButton.updateSkin();
		return convertView;
	}
	
	
	/**
	 * 父项创建布局
	 */
	private View inflateGroupView(ViewGroup parent) {
		return inflater.inflate(R.layout.bh, parent, false);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.bg, parent, false);
			holder = new ChildHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		if(provinces == null || provinces.size() == 0) {
			return convertView;
		}
		//设置子list城市名
		LBSCity city = provinces.get(groupPosition).getCityinfo().get(childPosition);
		holder.cityNameView.setText(city.getViewCityName());
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * 根据首字母,获取索引的位置
	 */
	public int getLetterPosition(String nameLetter) {
		// The letter is upper-cased before lookup, so "b" finds the entry stored under "B"; a
		// missing map or key gives -1.
		return cityIndexMap != null && cityIndexMap.containsKey(nameLetter.toUpperCase()) ?
				cityIndexMap.get(nameLetter.toUpperCase()) : -1;
	}
}
