/*
 * Binds the tiles of an entrance row and routes their clicks. For each entrance code the bind step
 * picks a bundled icon, plain or skinned, plus a skin key, then tints the drawable according to
 * skin flags that refreshSkin caches; codes without a bundled icon load the entrance's icon URL
 * with Glide instead. Tile widths split the screen into five equal columns when there are exactly
 * five items, and otherwise use fixed-width tiles with spacing. A click records a statistics event
 * where one is defined and opens the screen for that code, some only after a secondary module has
 * loaded asynchronously.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinSettings;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.KGTransImageView;
import com.zaltatro.common.widget.KGTransTextView;
import com.zaltatro.dto.sing.discover.DiscoverEntrance;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRechargeAdapter;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.live.activity.LiveRoomListFragment;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.song.activity.ChorusHelperProvider;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;
import com.zaltatro.ktv.android.song.activity.DownloadSongTitleFragment;
import com.zaltatro.ktv.android.song.activity.SingLineFragment;
import com.zaltatro.ktv.android.song.helper.AppGuideHelper;
import com.zaltatro.ktv.android.video.launcher.VideoLauncher;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.action.DefaultErrorAction;

import java.util.List;

import rx.functions.Action1;

public class EntranceAdapter extends BaseRechargeAdapter<DiscoverEntrance> {
	private KtvBaseFragment host;
	/**
	 * These flags and the filters below are cached by refreshSkin and read on each bind, so after
	 * a skin change refreshSkin must run before items are rebound for new colors to show.
	 */
	private boolean skinIconEnabled = false;
	private boolean skinTintEnabled = false;
	private boolean skinFlagEnabled = false;

	private PorterDuffColorFilter primaryColorFilter;
	private PorterDuffColorFilter secondaryColorFilter;
	private boolean useColorFilter = false;
	private int filterColor = 0;
	private int edgeMarginPx;
	private int itemSpacingPx;
	private int itemWidthPx;

	public EntranceAdapter(Context context, KtvBaseFragment host, int viewId,
			List<DiscoverEntrance> lists) {
		super(context, viewId, lists);
		this.host = host;
		edgeMarginPx = (int) mContext.getResources().getDimension(
				ResourceIds.DimenRes.entranceEdgeMargin);
		itemSpacingPx = DisplayUtils.dip2px(mContext, 10.0f);
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// One tile's width when five share the screen: (screen width - 2 * edge margin) / 5, e.g.
		// (1080 - 2 * 30) / 5 = 204; it stays 0 if the display reports no width.
		if (metrics.widthPixels > 0) {
			itemWidthPx = (metrics.widthPixels
					- edgeMarginPx * 2) / 5;
		}
		refreshSkin();
	}

	public void refreshSkin() {
		skinIconEnabled = SkinSettings.isSkinIconEnabled();
		skinTintEnabled = SkinSettings.isSkinTintEnabled();
		skinFlagEnabled = SkinSettings.isSkinFlagEnabled();
		// The primary filter applies only when color filtering is allowed and the flag skin is
		// off; with the flag skin on, the secondary tint is used. When neither holds, older
		// filters stay but bindView does not apply them, since it tests the same flags.
		useColorFilter = !SkinSettings.isColorFilterDisabled() && !skinFlagEnabled;
		if (useColorFilter) {
			int filterColor = SkinManager.getInstance().getColor(
					SkinColorKeys2.PRIMARY_TINT);
			this.filterColor = filterColor;
			primaryColorFilter = new PorterDuffColorFilter(filterColor,
					PorterDuff.Mode.SRC_IN);
		} else if (skinFlagEnabled) {
			int flagColor = SkinManager.getInstance().getColor(
					SkinColorKeys2.SECONDARY_TINT);
			this.filterColor = flagColor;
			secondaryColorFilter = new PorterDuffColorFilter(flagColor,
					PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	protected void bindView(com.zaltatro.ktv.android.common.adapter.recycler.holder.AdapterViewHolder holder,
			final DiscoverEntrance entrance, int position) {
		if (entrance == null) {
			return;
		}
		View layout = holder.getView(ResourceIds.ViewIds.entranceItem);
		KGTransTextView title = holder.getView(ResourceIds.ViewIds.entranceTitle);
		KGTransImageView icon = holder.getView(ResourceIds.ViewIds.entranceIcon);

		title.setPressedAlpha(0.3f);
		icon.setPressedAlpha(0.3f);

		title.setText(entrance.getTitle());

		int iconRes = 0;
		String tintKey = "ktvcom_home_entrance_kroom";
		// Each known code sets a bundled icon and the key for a skinned replacement; an unknown
		// code leaves iconRes at 0 and an empty key, which sends the bind to the Glide path below.
		switch (entrance.getEntrance()) {
		case 7:
			if (skinIconEnabled) {
				iconRes = ResourceIds.DrawableRes.entranceKroomSkin;
			} else
				iconRes = ResourceIds.DrawableRes.entranceKroom;

			tintKey = "ktvcom_home_entrance_kroom";
			break;
		case 1:
			if (skinIconEnabled) {
				iconRes = ResourceIds.DrawableRes.entrancePkSkin;
			} else
				iconRes = ResourceIds.DrawableRes.entrancePk;

			tintKey = "ktvcom_home_entrance_pk";
			break;
		case 2:
			if (skinIconEnabled) {
				iconRes = ResourceIds.DrawableRes.entranceChorusSkin;
			} else
				iconRes = ResourceIds.DrawableRes.entranceChorus;
			
			tintKey = "ktvcom_song_entrance_chorus";
			break;
		case 3:
			if (skinIconEnabled) {
				iconRes = ResourceIds.DrawableRes.entranceCappellaSkin;
			} else {
				iconRes = ResourceIds.DrawableRes.entranceCappella;
			}
			
			tintKey = "ktvcom_song_entrance_qing";
			break;
		case 4:
			if (skinIconEnabled) {
				iconRes = ResourceIds.DrawableRes.entranceDownloadedSkin;
			} else {
				iconRes = ResourceIds.DrawableRes.entranceDownloaded;
			}
			
			tintKey = "ktvcom_song_entrance_selected";
			break;
		case 6:
			if (skinIconEnabled) {
				iconRes = ResourceIds.DrawableRes.entranceLiveSkin;
			} else {
				iconRes = ResourceIds.DrawableRes.entranceLive;
			}

			tintKey = "ktvcom_home_entrance_live";
			break;
		// Code 9 shares the live icon and key with code 6, though its click opens online singing
		// rather than the live room list.
		case 9:
			if (skinIconEnabled) {
				iconRes = ResourceIds.DrawableRes.entranceLiveSkin;
			} else {
				iconRes = ResourceIds.DrawableRes.entranceLive;
			}
			
			tintKey = "ktvcom_home_entrance_live";
			break;
		// Code 11 uses the kroom icon and, having no assignment of its own, keeps the initial
		// kroom skin key.
		case 11:
			if (skinIconEnabled) {
				iconRes = ResourceIds.DrawableRes.entranceKroomSkin;
			} else
				iconRes = ResourceIds.DrawableRes.entranceKroom;
			break;
		case 8:
			if (skinIconEnabled) {
				iconRes = ResourceIds.DrawableRes.entranceVideoSkin;
			} else {
				iconRes = ResourceIds.DrawableRes.entranceVideo;
			}

			tintKey = "ktvcom_home_entrance_video";
			break;

		default:
			tintKey = "";
			break;
		}
		if(iconRes != 0){
			Drawable d;
			// The skin manager supplies the drawable only when there is a key and a flag,
			// custom-drawable or local-drawable skin is active; otherwise the bundled resource is
			// used.
			if(TextUtils.isEmpty(tintKey)
					|| !(SkinSettings.isSkinFlagEnabled() ||
							SkinSettings.isCustomDrawableSkin() || SkinSettings.isLocalDrawableSkin())){
				d = mContext.getResources().getDrawable(iconRes);
			} else {
				d = SkinManager.getInstance().getDrawable(tintKey, iconRes);
			}
			if(d != null){
				// The skin tint or a cleared filter is set first, then the primary or secondary
				// filter overrides it when active, so the last setColorFilter call decides the
				// color.
				if(skinTintEnabled){
					d.setColorFilter(SkinManager.getInstance().getColor(
							SkinColorKeys2.SECONDARY_TINT), PorterDuff.Mode.SRC_IN);
				} else {
					d.setColorFilter(null);
				}
				if(useColorFilter){
					d.setColorFilter(primaryColorFilter);
				} else if(skinFlagEnabled){
					d.setColorFilter(secondaryColorFilter);
				}
			}
			icon.setImageDrawable(d);
		} else {
			// Nothing is loaded when the icon URL is empty, so the view's drawable is cleared.
			if (!StringUtils.isEmpty(entrance.getIcon())) {
				Glide.with(mContext).load(entrance.getIcon()).placeholder(iconRes)
						.error(iconRes).into(icon);
			} else {
				icon.setImageDrawable(null);
			}
		}
		
		icon.setTag(position);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (entrance.getEntrance()) {
				case 1:
					KtvStatistics.onEvent(mContext,
							"ktv_click_kpage_pk");
					FragmentLauncher
							.startFragment(MatchMainFragment.class, null);
					break;
				case 2:
					KtvStatistics.onEvent(mContext,
							"ktv_click_kpage_chorus");
					FragmentLauncher.startFragment(ChorusMainFragment.class,
							null);
					break;
				case 3:
					KtvStatistics.onEvent(mContext,
							"ktv_cappella");
					openCappella();
					break;
				case 4:
					KtvStatistics.onEvent(mContext,
							"ktv_click_kpage_downloaded");
					FragmentLauncher.startFragment(
							DownloadSongTitleFragment.class, null);
					break;
				case 6:
					KtvStatistics.onEvent(mContext,
							"ktv_click_kpage_live");
					FragmentLauncher.startFragment(LiveRoomListFragment.class,
							null);
					break;
				case 9:
					openOnlineSing();
					break;
				case 11:
					startKroomQuick();
					break;
				case 8:
					VideoLauncher.openVideoPage(mContext);
					break;
				case 7:
					// The profile center receives the entrance code "7" as its source.
					Bundle bundle = new Bundle();
					bundle.putString("CENTER_SOURCE",
							"7");
					ProfileNavigator.openProfileCenter(bundle, mContext);
					break;
				default:
					break;
				}

			}
		});

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
			
		// Five entries share the screen width; otherwise fixed-width items with spacing
		if (getItemCount() == 5) {
			layoutParams.width = itemWidthPx;
			layoutParams.leftMargin =  0;
			layoutParams.rightMargin = 0;
			// Only the outer tiles get the edge margin, so five tiles of itemWidthPx plus two edge
			// margins fill the width, e.g. 5 * 204 + 60 = 1080, apart from integer rounding.
			if (position == 0) {
				layoutParams.leftMargin = edgeMarginPx;
			} else if(position == 4) {
				layoutParams.rightMargin = edgeMarginPx;
			}
		} else {

			// Other counts use 55dp tiles: the first gets the left edge margin, later tiles get
			// itemSpacingPx on the left, and the last also gets the right edge margin; with one
			// item only the first branch runs.
			layoutParams.width = DisplayUtils.dip2px(mContext, 55.0f);
			layoutParams.rightMargin =  0;
			if (position == 0) {
				layoutParams.leftMargin = edgeMarginPx;
			} else if(position == getItemCount() - 1) {
				layoutParams.leftMargin = itemSpacingPx;
				layoutParams.rightMargin = edgeMarginPx;
			}else {
				layoutParams.leftMargin = itemSpacingPx;
			}
		}
		// Width and margins are reassigned on every bind because recycled views keep their earlier
		// parameters; requestLayout applies the change.
		layout.requestLayout();
	}

	/**
	 * Opens the recording screen unless the host's guide helper intercepts it. The helper is
	 * prepared with source "1" and no song; an enabled guide in mode 1 is shown, or, when the
	 * guide is disabled, a pending tip is shown, and both return early. An enabled guide in
	 * another mode, a host without a helper, or no pending tip all fall through to the record
	 * fragment.
	 */
	private void openCappella() {
		if(host instanceof ChorusHelperProvider){
			AppGuideHelper recordPageHelper = 
					((ChorusHelperProvider)host).getAppGuideHelper();
			if(recordPageHelper != null){
				recordPageHelper.setFrom("1");
				recordPageHelper.setSongInfo((SongInfo)null);
				recordPageHelper.prepare();
				if (recordPageHelper.isGuideEnabled()) {
					if (recordPageHelper.getGuideMode() == 1) {
						recordPageHelper.showGuide();
						return;
					}
				} else if (recordPageHelper.hasPendingTip()) {
					recordPageHelper.showPendingTip();
					return ;
				}
			}
		}
		AccompanyNavigator.openRecordFragment();
	}

	private void startKroomQuick() {
		KtvSecondModuleLoader
				.load("SongEntranceDelegate", mContext)
				.subscribe(new Action1<KtvTargetHolder>() {
					@Override
					public void call(KtvTargetHolder conn) {
						Bundle args = new Bundle();
						args.putString("room_source", "19");
						// The callback runs after the module loads, when the host may have been
						// detached, so the quick start is skipped if the host or its activity is
						// gone; load failures go to DefaultErrorAction.
						if (host != null && host.getActivity() != null)
							conn.getKtvTarget().quickStartKroom(
									host.getActivity(), 5, host, args);
					}
				}, new DefaultErrorAction());
	}

	private void openOnlineSing() {
		// Sent before loading starts, so the click is counted even if the module fails to load and
		// the fragment never opens.
		KtvStatistics.onEvent(mContext, "ktv_click_kpage_onlinesing");
		KtvSecondModuleLoader
				.load("SongEntranceDelegate", mContext)
				.subscribe(new Action1<KtvTargetHolder>() {
					@Override
					public void call(KtvTargetHolder conn) {
						FragmentLauncher.startFragment(
								SingLineFragment.class,	null);
					}
				}, new DefaultErrorAction());
	}

}
