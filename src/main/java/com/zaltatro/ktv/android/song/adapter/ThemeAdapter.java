/*
 * Shows theme cards in a two-column layout. The constructor computes a cover size from the screen
 * width and the spacing dimensions. Each bind sizes the cover to it, loads the thumbnail with
 * Glide under a shared placeholder and sets the theme name.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class ThemeAdapter extends BaseListAdapter2<ThemeInfo> {

	private Drawable placeholderDrawable;
	
	private int itemWidth;
	private int itemHeight;
	private Fragment fragment;

	private int horizontalSpacing=10;
	private int verticalSpacing=10;

	public ThemeAdapter(Fragment fragment) {
		super(fragment.getActivity());
		final Context context=fragment.getActivity();
		this.fragment=fragment;
		placeholderDrawable = mContext.getResources().getDrawable(R.drawable.a7o);
		int screenWidth = NetworkUtils2.getScreenWidth(context);
		horizontalSpacing = (int) context.getResources().getDimension(R.dimen.cb);
		verticalSpacing = (int) context.getResources().getDimension(R.dimen.cc);

		// The width leaves room for three horizontal gaps across two columns, and the height keeps
		// a 186:330 ratio. With a 1080 screen and spacing 30, width is (1080-90)/2 = 495 and
		// height is 495*186/330 = 279.
		itemWidth=(screenWidth-horizontalSpacing*3)/2;
		itemHeight=(itemWidth*186/330);
	}
	
	@Override
	public int[] getFindViewByIDs(int viewType) {
		return new int[] {
				R.id.bj7,R.id.bj8
		};
	}

	@Override
	public View getLayout(LayoutInflater layoutInflater, int itemViewType) {
		return layoutInflater.inflate(R.layout.ok, null);
	}
	
	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		// getItemT must return a non-null ThemeInfo here, since its fields are read without a
		// check.
		ThemeInfo info = getItemT(position);
		TextView tvName = (TextView) holder.findView(R.id.bj8);
		ImageView ivCover = (ImageView) holder.findView(R.id.bj7);
		// New layout params are set on each bind, so every recycled cover gets the computed size.
		ivCover.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
		Glide.with(fragment).load(ImageUrlUtils.formatUrl(info.getThumbnailUrl()))
				.placeholder(placeholderDrawable).into(ivCover);
		tvName.setText(info.getThemeName());

	}
}
