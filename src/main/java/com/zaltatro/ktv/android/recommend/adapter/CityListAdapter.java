/*
 * Feeds an expandable list with provinces as groups and their cities as children. Provinces are
 * appended through addProvinces into a list the adapter owns. Each group row shows a letter header
 * only where its province letter differs from the previous group's, so the list is expected to be
 * ordered by letter. A separate letter-to-position map, set through setLetterIndex, serves
 * getLetterPosition for jumping to a letter. Row views are recycled, with holder objects kept in
 * their tags.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.widget.SkinBasicTransIconBtn;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.ktv.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseExpandableListAdapter {

    /**
     * Never null. It only grows through addProvinces and is never cleared here.
     */
    private List<LBSProvince> provinces;
    private LayoutInflater inflater;

    /**
     * Keyed by uppercase letter. It is null until setLetterIndex, and while null getLetterPosition
     * returns -1.
     */
    private HashMap<String, Integer> letterIndex;

    public CityListAdapter(Context context) {
        this.provinces = new ArrayList<LBSProvince>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not call notifyDataSetChanged, so the list shows the new groups only after the caller
     * refreshes it.
     */
    public void addProvinces(List<LBSProvince> addProvince) {
        this.provinces.addAll(addProvince);
    }

    /**
     * Keeps the given map by reference, so later changes to it are seen by getLetterPosition.
     */
    public void setLetterIndex(HashMap<String, Integer> index) {
        this.letterIndex = index;
    }

    @Override
    public int getGroupCount() {
        return this.provinces.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The empty check avoids an index error. Otherwise groupPosition must be a valid index.
        if (this.provinces.size() == 0) {
            return 0;
        }
        return this.provinces.get(groupPosition).getCityinfo().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (this.provinces.size() == 0) {
            return null;
        }
        return this.provinces.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (this.provinces.size() == 0) {
            return null;
        }
        return this.provinces.get(groupPosition).getCityinfo().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions. Children in different groups share ids, since getChildId returns
        // only childPosition.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder;
        // The holder is created once per inflated view. The arrow's skin color is set only here
        // because recycled views keep it.
        if (convertView == null) {
            convertView = inflateGroupView(parent);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
            holder.arrowIcon.setSkinColorType(SkinColorKeys2.THEME);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if (this.provinces != null && this.provinces.size() != 0) {
            String letter = "";
            String lastLetter = "";

            // The first group always shows its header, and the empty lastLetter keeps it visible
            // after the comparison below.
            if (groupPosition == 0) {
                holder.headerLayout.setVisibility(View.VISIBLE);
                lastLetter = "";
            } else {
                // Letters are compared in uppercase, so "a" and "A" share one header. With letters
                // A, A, B the headers show at positions 0 and 2 and are hidden at 1.
                lastLetter = this.provinces.get(groupPosition - 1)
                        .getProvinceLetter().toUpperCase();
            }
            letter = this.provinces.get(groupPosition).getProvinceLetter()
                    .toUpperCase();
            if (!letter.equals(lastLetter)) {
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.headerLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                // Hiding explicitly matters because a recycled view may still carry VISIBLE from
                // another position.
                holder.headerLayout.setVisibility(View.GONE);
            }

            holder.nameText.setText(this.provinces.get(groupPosition)
                    .getProvinceName());
            holder.letterText.setText(letter);

            // The arrow is set on every bind because recycled views keep the previous group's
            // expansion state.
            if (isExpanded) {
                holder.arrowIcon.setImageResource(ResourceIds.DrawableRes.groupArrowExpanded);
            } else {
                holder.arrowIcon.setImageResource(ResourceIds.DrawableRes.groupArrowCollapsed);
            }
            holder.arrowIcon.updateSkin();
        }

        return convertView;
    }

    private View inflateGroupView(ViewGroup parent) {
        return inflater.inflate(ResourceIds.LayoutIds.cityGroupItem, parent, false);
    }


    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIds.LayoutIds.cityChildItem,
                    parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        if (this.provinces != null && this.provinces.size() != 0) {
            // Assumes childPosition is within this province's city list, as the list widget passes
            // indices below getChildrenCount.
            holder.cityText.setText(this.provinces.get(groupPosition)
                    .getCityinfo().get(childPosition).getViewCityName());
        }
        return convertView;
    }


    /**
     * Caches the city TextView so that rebinding a recycled row skips findViewById.
     */
    class ChildViewHolder {
        TextView cityText = null;

        public ChildViewHolder(View convertView) {
            this.cityText = (TextView) convertView
                    .findViewById(ResourceIds.ViewIds.cityName);
        }
    }


    /**
     * Caches the header, letter, name and arrow views of a group row for reuse across binds.
     */
    class GroupViewHolder {
        LinearLayout headerLayout;
        TextView letterText = null;
        TextView nameText = null;

        SkinBasicTransIconBtn arrowIcon;

        public GroupViewHolder(View convertView) {
            this.headerLayout = (LinearLayout) convertView
                    .findViewById(ResourceIds.ViewIds.letterHeader);
            this.arrowIcon = (SkinBasicTransIconBtn) convertView
                    .findViewById(ResourceIds.ViewIds.arrowIcon);
            this.nameText = (TextView) convertView.findViewById(ResourceIds.ViewIds.provinceName);
            this.letterText = (TextView) convertView
                    .findViewById(ResourceIds.ViewIds.letterText);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public int getLetterPosition(String letter) {
        // The letter is uppercased before lookup, so with index {"B": 3}, "b" gives 3, while "Z"
        // or a null index gives -1.
        if (this.letterIndex != null && this.letterIndex.containsKey(letter.toUpperCase())) {
            return this.letterIndex.get(letter.toUpperCase());
        }
        return -1;
    }
}
