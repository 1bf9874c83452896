/*
 * Binds image folders to list rows that show each folder's cover, name and picture count in the
 * current skin colours, and puts a check icon on one selected row. The click handler and the
 * rendering share selectedPosition: a tap stores its position and then notifies the listener, and
 * each render compares a row's position with it to decide whether the check shows.
 */
package com.zaltatro.ktv.android.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.msgchat.image.ImageModelUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.album.entity.AlbumInfo;
import com.zaltatro.ktv.android.album.entity.ImageFolder;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

public class AlbumCategoryAdapter extends BaseListAdapter<ImageFolder> {

	/**
	 * May stay null, in which case a tap only moves the selection.
	 */
	private CategoryClickListener listener;
	/**
	 * This is the row whose check icon is shown. It starts at 0, so the first folder appears
	 * selected before any tap.
	 */
	private int selectedPosition = 0;

	public AlbumCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int viewtype) {
		// These are the views that renderData fetches from the ViewHolder tag, so each must exist
		// in the inflated row layout.
		return new int[] { R.id.album_grid_image,
				R.id.album_category_name, R.id.album_category_count,
				R.id.album_category_check, };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int viewtype) {
		return inflater.inflate(R.layout.ktv_album_category_item, null);
	}

	@Override
	public void renderData(final int position, View convertView, ViewHolder tag) {
		ImageView image = (ImageView) tag
				.getView(R.id.album_grid_image);

		TextView name = (TextView) tag.getView(R.id.album_category_name);
		TextView count = (TextView) tag.getView(R.id.album_category_count);
		SkinCommonImageView check = (SkinCommonImageView) tag
				.getView(R.id.album_category_check);
		final ImageFolder item = getItemT(position);

		// A null folder returns early and leaves the row's views as they were last bound.
		if (item == null)
			return;
		check.setVisibility(View.GONE);
		Glide.with(inflater.getContext()).load(ImageModelUtils.fromPath(item.getCoverPath()))
				.placeholder(R.drawable.ktv_album_image_default).into(image);
		name.setText(item.getName());
		int nameColor = SkinManager.getInstance()
				.getColor(SkinColorKey.PRIMARY_TEXT);
		name.setTextColor(nameColor);
		// Concatenation turns a count of 12 into "12" followed by the unit character.
		count.setText(String.valueOf(item.getCount() + "张"));
		int subColor = SkinManager.getInstance().getColor(SkinColorKey.SECONDARY_TEXT);
		count.setTextColor(subColor);
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tracking errors are swallowed so analytics can never block the selection change
				// or the callback.
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable e) {
				}
				// Stores the tap for later renders; nothing here rebinds rows, so the check moves
				// when rows are next rendered.
				selectedPosition = position;
				if (listener != null) {
					// Because item is typed ImageFolder, this resolves to the default overload,
					// which casts it to AlbumInfo.
					listener.onItemClick(position, item);
				}
			}
		});

		// This also resets recycled rows: a reused view that showed the check hides it unless its
		// new position is the selected one.
		if (selectedPosition == position) {
			check.setVisibility(View.VISIBLE);
			check.updateSkin();
		} else {
			check.setVisibility(View.GONE);
		}
	}

	public void setListener(CategoryClickListener listener) {
		this.listener = listener;
	}

	public interface CategoryClickListener {

		void onItemClick(int position, AlbumInfo album);

		/** The list panel's folders are AlbumInfos. */
		default void onItemClick(int position, ImageFolder item) {
			onItemClick(position, (AlbumInfo) item);
		}
	}
}
