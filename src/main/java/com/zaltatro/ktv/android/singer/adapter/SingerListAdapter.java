/*
 * Backs the letter-grouped singer list. setData loads rows that mix synthetic letter header rows
 * with singer rows, and a map from letter to header row lets the fragment jump to a section and
 * tells which rows are headers. Each row inflates one layout holding both a header part and an
 * item part, and bindView shows one of them. Header rows are disabled so list clicks reach only
 * singers.
 */
package com.zaltatro.ktv.android.singer.adapter;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ListDataAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.singer.model.SingerLocalData;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SingerListAdapter extends ListDataAdapter<SingerLocal> {
    /**
     * Singers without header rows, kept from the last setData.
     */
    private ArrayList<SingerLocal> singers = new ArrayList<SingerLocal>(0);

    /**
     * Header row positions in ascending order, refreshed on each setData.
     */
    private ArrayList<Integer> sectionPositions = new ArrayList<Integer>(0);
    public LayoutInflater inflater;
    private Fragment fragment;
    /**
     * Letter to header row position, taken from the data; null until the first setData with a
     * non-null index.
     */
    private HashMap<String, Integer> letterPositions;

    public SingerListAdapter(Fragment fragment) {
        inflater = LayoutInflater.from(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per new row and cached in its tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.o5, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.eou);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.b09);
            holder.headerLayout = convertView.findViewById(R.id.bh8);
            holder.headerText = (TextView) convertView.findViewById(R.id.bh9);
            holder.itemLayout = convertView.findViewById(R.id.bh_);
            holder.divider = convertView.findViewById(R.id.a3c);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Positions past the data leave the row as it was.
        if (position < getCount()) {
            // A header row shows its letter in upper case and hides the divider; for example, a
            // header named a shows A.
            if (isSectionHeader(position)) {// 如果是分类的Title
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.headerText.setText(getItem(position).singerName
                        .toUpperCase());

                holder.divider.setVisibility(View.GONE);
            } else {
                holder.headerLayout.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);

                holder.divider.setVisibility(View.VISIBLE);
                final SingerLocal bean = getItem(position);
                holder.nameText.setText(bean.singerName);
                if (!TextUtils.isEmpty(bean.singerImg)){
                    Glide.with(fragment).load(ImageUrlUtils.getSingerImageUrl(bean.singerImg)).placeholder(2130838931).into(holder.avatarImage);
                }else {
                    holder.avatarImage.setImageResource(2130838931);
                }

            }
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView avatarImage;
        TextView nameText;
        View divider;

        View headerLayout;
        TextView headerText;
        View itemLayout;
    }


    @Override
    public void clear() {
        // Same monitor as setData, which calls this while already holding it.
        synchronized (this) {
            super.clear();
            singers.clear();
            if (letterPositions != null) {
                letterPositions.clear();
            }
        }
    }

    public synchronized void setData(SingerLocalData data) {
        if (data != null) {
            // Old rows and map entries are dropped before new data is added. Null parts of data
            // are skipped, and the visible rows come only from getRecentSingers.
            clear();
            singers.clear();
            sectionPositions.clear();
            if (data.getLocalSingers() != null) {
                singers.addAll(data.getLocalSingers());
            }
            if (data.getRecentSingers() != null) {
                addItems(data.getRecentSingers());
            }
            letterPositions = data.getIndexByName();
            if (letterPositions != null) {
                sectionPositions.addAll(letterPositions.values());
            }
            // Sorted so header positions run top to bottom; values {B=3, A=0} become [0, 3].
            Collections.sort(sectionPositions);

        }
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    /**
     * Scans the map's values on each call; with {A=0, B=3}, rows 0 and 3 are headers and all
     * others are singers.
     */
    public boolean isSectionHeader(int position) {
        return letterPositions != null
                && letterPositions.containsValue(position);
    }

    /**
     * Returns the header row index for a letter, matched in upper case, or -1 when the letter has
     * no section; letter must not be null.
     */
    public int getPositionForLetter(String letter) {
        if (letterPositions != null
                && letterPositions.containsKey(letter.toUpperCase())) {
            return letterPositions.get(letter.toUpperCase());
        }
        return -1;
    }

}
