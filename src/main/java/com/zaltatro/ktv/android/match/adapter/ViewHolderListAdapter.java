/*
 * Base for list adapters whose subclasses create each row with createItemView, which also receives
 * the parent, instead of getLayout. getView builds the ViewHolder from getFindViewByIDs once per
 * new row, keeps it in the view's tag, and calls renderData only for positions inside mList.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public abstract class ViewHolderListAdapter<TItem> extends BaseListAdapter2<TItem> {

	public ViewHolderListAdapter(Context context, List<TItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row has its listed child views looked up once and stored in its tag; a recycled
		// row reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createItemView(inflater, parent, position);
			if(convertView == null) {
				return null;
			}
			int[] viewIds = getFindViewByIDs(position);
			// A null ID array is treated as empty, so the holder stays empty but the row is still
			// created.
			if(viewIds == null) {
				viewIds = new int[]{};
			}
			for (int findViewByID : viewIds) {
				holder.putView(findViewByID, convertView.findViewById(findViewByID));
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
        // Positions outside mList, or an empty list, return the view without calling renderData.
        if(position >= 0 && !CollectionUtils.isEmpty(mList) && position < mList.size()) {
        	renderData(position, convertView, holder);
        }
        return convertView;
	}
	

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Returns null because rows come from createItemView instead.
		return null;
	}


	/**
	 * 代替getLayout创建条目视图，必须重写
	 *
	 */
	public abstract View createItemView(LayoutInflater inflater, ViewGroup parent, int position);

	@Override
	public abstract void renderData(int position, View view, ViewHolder holder) ;

	@Override
	public abstract int[] getFindViewByIDs(int position);
	
	

}
