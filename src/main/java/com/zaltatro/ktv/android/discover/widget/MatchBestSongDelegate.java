/*
 * Fills one view with a best-matching song: the constructor finds the cover, title, sing button
 * and count views once, and bindSong then fills them from a match info object. bindSong also
 * builds a Song from that info and wires the button so that a tap records the click, logs a
 * statistics event with the song hash, and starts singing through the host fragment. setSingerName
 * only takes effect after bindSong has built the song.
 */
package com.zaltatro.ktv.android.discover.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MatchBestSongDelegate extends BaseDelegate {
	private ImageView coverImage;
	private TextView titleText;
	private RoundRectTextView singButton;
	private TextView countText;

	private Song song;

	public MatchBestSongDelegate(KtvBaseFragment f, View v) {
		super(f);

		bindViews(v);
	}

	private void bindViews(View v) {
		coverImage = (ImageView) v.findViewById(R.id.ktv_cover_image);
		titleText = (TextView) v.findViewById(2131699656);
		singButton = (RoundRectTextView) v.findViewById(R.id.ktv_sing_button);
		countText = (TextView) v.findViewById(R.id.ktv_sing_count_text);

		// The button is styled once here, so later binds only change its click listener.
		singButton.setNoFillStyle(true);
		singButton.setNormalColor(Color.WHITE);
	}

	public void loadCover(String cover) {
		// An empty cover string skips loading, so the view keeps whatever image it already had.
		if (!StringUtil.isEmpty(cover))

			Glide.with(fragment.getActivity())
			.load(ImageUrlUtils.getImageUrl(cover))
			.placeholder(2130841632)
			.error(2130841633).into(coverImage);

	}

	public void bindSong(MatchBestSongInfo matchBestSongInfo) {
		// A null info returns early and leaves the views, the song and the listener from any
		// earlier bind in place.
		if (matchBestSongInfo == null)
			return;

		countText.setText(fragment.getString(R.string.ktv_song_sing_num, matchBestSongInfo.getSongSingNum()));
		titleText.setText(matchBestSongInfo.getSongName());

		// A new Song is built on each bind, and the listener reads this field when tapped, so a
		// later bind or setSingerName changes what a tap sings.
		song = new Song();
		song.setSongId(matchBestSongInfo.getSongId());
		song.setSongName(matchBestSongInfo.getSongName());
		song.setHashKey(matchBestSongInfo.getSongHash());
		song.setComposeHash(matchBestSongInfo.getComposeHash());
		song.setAccOriginHash(matchBestSongInfo.getAccOriginHash());
		song.setHasPitch(matchBestSongInfo.getHasPitch());
		song.setAlbumURL(matchBestSongInfo.getSongAlbumURL());

		singButton.setOnClickListener(new View.OnClickListener() {

			public void handleClick(View v) {
				// Without a host fragment a tap does nothing: no event is logged and no singing
				// starts.
				if (getHostFragment() != null) {
					KtvStatistics.onEvent(fragment, "ktv_find_goldensong_sing", "1#" + song.getHashKey());
					KtvBaseFragment.startSing(getHostFragment(), song);
				}
			}

			@Override
			public void onClick(View v) {
				// Any tracking failure is swallowed so that the click still reaches handleClick.
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable e) {
				}
				handleClick(v);
			}
		});

	}

	public void setSingerName(String singerName) {
		// Before the first bindSong the song is null, so the name is dropped rather than kept.
		if (song != null)
			song.setSingerName(singerName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
