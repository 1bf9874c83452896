/*
 * Lists the songs from NextTimeSongMenu entries, each with a cover, song name and singer, and
 * opens the record screen when a row's sing button is tapped. setMenus only swaps the list, so the
 * caller must call notifyDataSetChanged afterwards, as SongMenuSectionAdapter does.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.match.NextTimeSongMenu;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.util.SongConverter;

import java.util.List;

public class SongMenuAdapter extends BaseAdapter implements View.OnClickListener {

	private List<NextTimeSongMenu> menus;
	private Context context;
	
	public void setMenus(List<NextTimeSongMenu> menus) {
		this.menus = menus;
	}

	public SongMenuAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, and getItem then returns null instead of throwing.
		return menus != null ? menus.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return menus != null ? menus.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView songName;
		ImageView cover;
		TextView singerName;
		View divider;
		TextView actionButton;
		View view;
		// A new row inflates layout di and keeps its child views in a SongItemHolder stored in the
		// row's tag; a recycled row takes them back from that tag instead of looking them up
		// again.
		if (convertView == null) {
			SongItemHolder holder = new SongItemHolder();
			view = LayoutInflater.from(context).inflate(R.layout.di, parent, false);
			holder.cover = (ImageView) view.findViewById(R.id.tc);
			holder.actionButton = (TextView) view.findViewById(R.id.tf);
			holder.singerName = (TextView) view.findViewById(R.id.te);
			holder.songName = (TextView) view.findViewById(R.id.td);
			holder.divider = view.findViewById(R.id.tg);
			songName = holder.songName;
			cover = holder.cover;
			singerName = holder.singerName;
			divider = holder.divider;
			actionButton = holder.actionButton;
			
			view.setTag(holder);
		} else {
			view = convertView;
			SongItemHolder holder = (SongItemHolder) view.getTag();
			songName = holder.songName;
			cover = holder.cover;
			singerName = holder.singerName;
			divider = holder.divider;
			actionButton = holder.actionButton;
		}
		// If the song name view, the menu or its song is missing, the row is returned as it is, so
		// a recycled row keeps its old text.
		if (songName != null) {
			NextTimeSongMenu menu = (NextTimeSongMenu) getItem(position);
			if (menu != null) {
				Song song = menu.getSong();
				if (song != null) {
					//加载图片
					Glide.with(context).load(song.getAlbumURL())
							.placeholder(R.drawable.ka_file_album_empty).into(cover);
					//设置点击事件
					actionButton.setOnClickListener(this);
					// The song rides on the button's tag, so onClick can start recording without
					// knowing the position.
					actionButton.setTag(song);
					
					//设置歌名和歌手名
					songName.setText(song.getSongName());
					singerName.setText(song.getSingerName());
					
					//分割线是否显示不显示
					if (position != getCount() - 1) {
						// The last row's divider is made INVISIBLE rather than GONE, so it still
						// takes up its space in the row.
						divider.setVisibility(View.VISIBLE);
					} else {
						divider.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		return view;
	}
	
	static class SongItemHolder {
		ImageView cover;
		TextView songName;
		TextView singerName;
		View divider;
		TextView actionButton;
	}

	/**
	 * 响应点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tf://点击演唱按钮
			// A click whose view has no song tag is ignored.
			Song song = (Song) v.getTag();
			if (song != null) {
				openRecordFragment(song);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 打开录歌界面
	 */
	private void openRecordFragment(Song song) {
		// The song is converted to an accompaniment Parcelable and passed to RecordFragment under
		// KEY_SONG.
		Bundle bundle = new Bundle();
		bundle.putParcelable(KtvIntent.KEY_SONG, SongConverter.toAccompany(song));
		FragmentLauncher.startFragment(RecordFragment.class, bundle);
	}
}
