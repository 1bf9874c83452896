/*
 * A ListChoiceDialog with two fixed rows, public and private work, each with a subtitle and a
 * check mark on the selected row. It supplies VisibilityAdapter through createAdapter. It also
 * reroutes item clicks: setOnItemClickListener only stores the listener, and each row's own click
 * handler calls it with listView and the row position. show refreshes the rows so the check
 * follows selectedIndex; selectAndShow sets the index before showing.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.ktv.R;

public class VisibilityDialog extends ListChoiceDialog {
    
    private AdapterView.OnItemClickListener itemClickListener;

    public VisibilityDialog(Context context) {
        // The items become the row titles and the values become the subtitles; row 0 starts
        // selected.
        super(context, 
              new CharSequence[] {"公开作品", "私密作品"}, 
              new CharSequence[] {"所有人可见", "仅自己可见，可分享到站外"}, 
              0);
        setCanceledOnTouchOutside(true);
        setTitleText("可见范围");
    }
    
    @Override
    protected BaseAdapter createAdapter() {
        // Runs inside the parent constructor, after items and values are set. items land in the
        // adapter's subtitles field and values in titles, and getView shows subtitles in the title
        // view, so the items stay the main text.
        return new VisibilityAdapter(items, values, getContext());
    }
    
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Deliberately not passed to the ListView, whose item listener stays unset. Clicks reach
        // this listener only through the row handlers in getView.
        itemClickListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Rebinds the rows after showing, so the check matches whatever selectedIndex holds now.
        setSelectedIndex(selectedIndex);
    }

    /**
     * 弹出弹窗并选中某一项
     */
    public void selectAndShow(int selectedIndex) {
        // Assigned directly; show then notifies the adapter through setSelectedIndex.
        this.selectedIndex = selectedIndex;
        show();
    }
    
    class VisibilityAdapter extends BaseAdapter {
        
        protected CharSequence[] titles = null;
        protected CharSequence[] subtitles = null;
        
        private Context context;

        public VisibilityAdapter(CharSequence[] subtitles, CharSequence[] titles, Context context) {
            this.subtitles = subtitles;
            this.titles = titles;
            this.context = context;
        }

        @Override
        public int getCount() {
            return subtitles.length;
        }

        @Override
        public Object getItem(int position) {
            return subtitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.ktv_dialog_visibility_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.ktv_tv_title);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.ktv_tv_subtitle);
                holder.checkButton = (ImageButton) convertView.findViewById(R.id.ktv_item_action);
                holder.divider = convertView.findViewById(R.id.ktv_item_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(subtitles[position]);
            holder.subtitleView.setText(titles[position]);

            holder.checkButton.setTag(new Integer(position));
            
            // Only the selected row shows its check; the others use GONE.
            if (selectedIndex == position) {
                holder.checkButton.setVisibility(View.VISIBLE);
            } else {
                holder.checkButton.setVisibility(View.GONE);
            }
            
            if (position == subtitles.length - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // A fresh handler is set on each bind, so a recycled row reports its current position.
            // Passing position as the id matches getItemId. A click does not change selectedIndex;
            // the listener must call setSelectedIndex or selectAndShow for that.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(listView, v, position, position);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView subtitleView;
            ImageButton checkButton;
            View divider;
        }
    }
}
