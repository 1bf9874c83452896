/*
 * Fills the two head-mask image views and the song-name text from the judges item list. The
 * constructor first loads a mask set: cached JSON stored under cacheKey in JudgePreference, or a
 * server request whose result is then cached. updateMasks gives every item without a first mask
 * two random images from that set, then calls bindItem. bindItem shows the masks and song name of
 * the item at index 1. The request is asynchronous, so updateMasks does nothing until the masks
 * have arrived.
 */
package com.zaltatro.ktv.android.match.helper;

import com.bumptech.glide.Glide;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.JudgeMasks;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.contest.JudgeMasksRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.List;
import java.util.Random;

/**
 * 歌手面具显示帮助类
 */
public class JudgeMaskDelegate extends BaseDelegate {

	// 口罩
	private ImageViewCompat headMask1View, headMask2View;
	// 面具对象
	private JudgeMasks masks;
	// 缓存key
	private long cacheKey;
	// 随机显示面具
	private Random random = new Random();
	// flag
	private boolean firstBind = true;
	// songName view
	private TextView songNameView;

	/**
	 * Both mask views must exist in the container under these ids. Mask loading starts
	 * immediately.
	 */
	public JudgeMaskDelegate(KtvBaseFragment fragment, View container,
			long cacheKey, TextView pSongNameView) {
		super(fragment);
		this.cacheKey = cacheKey;
		headMask1View = (ImageViewCompat) container.findViewById(R.id.a6p);
		headMask2View = (ImageViewCompat) container.findViewById(R.id.a6z);
		songNameView = pSongNameView;
		loadMasks();
	}

	/**
	 * bindItem
	 */
	public void bindItem(List<JudgesMainItem> data) {
		if (data != null) {
			// The item at index 1 is used, not the first one. A list with a single item yields
			// null, and nothing is bound.
			JudgesMainItem cd = (data != null && data.size() > 1) ? data.get(1)
					: null;
			boolean show = (data == null || data.size() == 0);
			// Only the first mask URL must be non-null. An empty second URL is skipped inside
			// loadHeadMask, and its view keeps its previous image.
			if (!show && cd != null && cd.getHeadMask1() != null) {
				String head1 = cd.getHeadMask1();
				String head2 = cd.getHeadMask2();
				loadHeadMask(head1, headMask1View);
				loadHeadMask(head2, headMask2View);
				// The first bind shows the song name 2000 ms later; every later bind sets it at
				// once. The name is captured when the delay is posted.
				if (firstBind) {
					// 延迟显示歌名
					firstBind = false;
					final String songName = cd.getSongName();
					postDelayed(new Runnable() {

						@Override
						public void run() {
							// The delayed runnable checks alive because the delegate may have been
							// torn down during the delay.
							if (alive && songNameView != null) {
								songNameView.setText(activity.getString(
										R.string.n8, songName));
							}
						}
					}, 2000);
				} else if (songNameView != null) {
					songNameView.setText(activity.getString(R.string.n8,
							cd.getSongName()));
				}
			}
		}
	}

	/**
	 * 更新面具
	 */
	public void updateMasks(List<JudgesMainItem> data) {
		// While masks is null, because the cache was empty and the request is pending or failed,
		// this returns without binding anything.
		if (masks != null && data != null) {
			for (JudgesMainItem item : data) {
				// Only items with an empty first mask get new picks, so masks already assigned
				// stay the same across calls. Both masks are set from one pair. A result with
				// fewer than two entries leaves the item unchanged.
				if (StringUtils.isEmpty(item.getHeadMask1())) {
					final String[] maskRes = MatchUtils.pickTwoMaskImages(
							random, masks);
					if (maskRes != null && maskRes.length > 1) {
						item.setHeadMask1(maskRes[0]);
						item.setHeadMask2(maskRes[1]);
					}
				}
			}
			// The items are changed in place, so bindItem sees the masks just assigned.
			bindItem(data);
		}
	}

	/**
	 * 加载面具
	 */
	private void loadHeadMask(String url, final ImageViewCompat view) {
		// An empty URL loads nothing, and the view keeps whatever it showed before.
		if (!TextUtils.isEmpty(url)) {
			url = ImageUrlUtils.formatUrl(url);
			Glide.with(activity).load(url).into(view);
		}
	}

	/**
	 * 加载頭面具
	 */
	private void loadMasks() {
		// The cached JSON is tried first. A parse error is printed and falls through to the
		// network request.
		String content = JudgePreference.getInstance().getMaskDownloadPath(
				cacheKey);
		if (!StringUtils.isEmpty(content)) {
			Gson gson = new Gson();
			try {
				masks = gson.fromJson(content, JudgeMasks.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			if (masks != null) {
				return;
			}
		}
		new JudgeMasksRequest(activity)
				.requestJudgeMasks(new JudgeMasksRequest.JudgeMasksCallback() {
					@Override
					public void onSuccess(JudgeMasks masks) {
						// The result is stored even after the delegate is no longer alive, but it
						// is written to the cache only while alive and non-null. On failure masks
						// stays null and updateMasks keeps doing nothing.
						JudgeMaskDelegate.this.masks = masks;
						if (JudgeMaskDelegate.this.alive && masks != null) {
							Gson gson = new Gson();
							String content = gson
									.toJson(JudgeMaskDelegate.this.masks);
							JudgePreference.getInstance().setMaskDownload(
									cacheKey, content);
						}
					}

					@Override
					public void onFailure(int errCode, String msg,
							ProtocolError error) {
						if (DebugLog.isDebug)
							DebugLog.log("JudgeMainMaskDelegate", "面具下载失败 errorCode:"
									+ errCode + " msg:" + msg);
					}
				});
	}

}
