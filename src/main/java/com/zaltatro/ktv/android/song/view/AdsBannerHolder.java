/*
 * Shows one advertising banner in a host fragment's layout and keeps it hidden for a day after the
 * user closes it. showBanner stores the banner and sends an exposure event for some ad types. It
 * shows the image only when the close time saved for adType is more than 24 hours old. The close
 * button saves the current time, and a tap on the image sends a click event and opens the banner's
 * target.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.ads.AdsBannerImage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.LinkHandler;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class AdsBannerHolder extends BaseDelegate implements View.OnClickListener {

	private View adContainer;
	private ImageView bannerImage;
	private View closeButton;
	private AdsBannerImage banner;
	private boolean showing = false;
	/**
	 * Only read when adType is 1; a value of 2 suppresses both the search exposure event and the
	 * search click event.
	 */
	private int from = 0;
	/**
	 * Chooses the config key that holds the close time and which statistics events fire; values
	 * other than 1, 2 and 3 neither save nor read a close time.
	 */
	private int adType;

	public AdsBannerHolder(KtvBaseFragment fragment, View container, int adType) {
		super(fragment);
		this.adType = adType;
		initViews(container);
		bindListeners();
	}

	public void setFrom(int from) {
		this.from = from;
	}

	private void initViews(View container) {
		adContainer = container.findViewById(R.id.ahm);
		bannerImage = (ImageView) container.findViewById(R.id.aa);
		closeButton = container.findViewById(R.id.ab);
		adContainer.setVisibility(View.GONE);
	}

	private void bindListeners() {
		closeButton.setOnClickListener(this);
		bannerImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ab) {
			if (adType == 1) {
				ConfigManager.putLong("ktv_seach_song_ads_close_time",
						System.currentTimeMillis());
			} else if (adType == 2) {
				ConfigManager.putLong("ktv_share_finish_ads_close_time",
						System.currentTimeMillis());
			} else if (adType == 3) {
				ConfigManager
						.putLong("ktv_match_mainpage_finish_ads_close_time",
								System.currentTimeMillis());
			}
			// Clearing showing stops setBannerVisibility from making the closed banner visible
			// again.
			showing = false;
			adContainer.setVisibility(View.GONE);
		} else if (id == R.id.aa) {
			// banner stays null until showBanner receives one with a non-empty image URL, so taps
			// before then do nothing.
			if (null == banner)
				return;
			if (adType == 1) {
				if (from != 2) {
					KtvStatistics.onEventWithValue(activity,
							"ktv_ad_banner_serach_click",
							String.valueOf(banner.getBannerId()));
				}
			} else if (adType == 2) {
				KtvStatistics.onEventWithValue(activity, "ktv_ad_banner_upload_click",
						String.valueOf(banner.getBannerId()));
			}
			// Go type 2 opens the URL through LinkHandler, 3 hands it to an ACTION_VIEW intent, 4
			// opens the theme song page, 5 and 6 open recharge after login, and any other value
			// does nothing.
			switch (banner.getGotype()) {
			case 2:
				LinkHandler.open(banner.getGoUrl());
				break;
			case 3:
				Uri uri = Uri.parse(banner.getGoUrl());
				Intent localintent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(localintent);
				break;
			case 4:
				FragmentLauncher.startFragment(ThemeSongFragment.class,
						ThemeSongFragment.buildArguments(banner.getThemeId()));
				break;
			case 5:
				LoginHelper.runAfterLogin(activity, new Runnable() {

					@Override
					public void run() {
						RechargeUtil.gotoRecharge(getHostFragment().getActivity(), "3", 1);
					}
				});
				break;
			case 6:
				LoginHelper.runAfterLogin(activity, new Runnable() {

					@Override
					public void run() {
						RechargeUtil.gotoRecharge(getHostFragment().getActivity(), "3", 1);
					}
				});
				break;
			default:
				break;
			}
		}
	}

	public void showBanner(AdsBannerImage banner) {
		if (null == banner || TextUtils.isEmpty(banner.getUrl()))
			return;
		// Stays 0 for an unknown adType, so the age check below always passes and the banner is
		// shown.
		long time = 0;
		this.banner = banner;
		if (adType == 1) {
			if (from != 2) {
				KtvStatistics.onEventWithValue(activity, "ktv_ad_banner_serach_expose", String.valueOf(this.banner.getBannerId()));
			}
			time = ConfigManager.getLong("ktv_seach_song_ads_close_time", 0L);
		} else if (adType == 2) {
			KtvStatistics.onEventWithValue(activity, "ktv_ad_banner_upload_expose",
					String.valueOf(this.banner.getBannerId()));
			time = ConfigManager.getLong("ktv_share_finish_ads_close_time", 0L);
		} else if (adType == 3) {
			time = ConfigManager.getLong("ktv_match_mainpage_finish_ads_close_time", 0L);
		}
		// Example: a close 23 hours ago gives 82,800,000 ms, which is not above 86,400,000, so the
		// banner stays hidden; after 25 hours it shows.
		if ((System.currentTimeMillis() - time) > 24 * 60 * 60 * 1000) {
			showing = true;
			adContainer.setVisibility(View.VISIBLE);
			Glide.with(getHostActivity()).load(banner.getUrl()).into(bannerImage);
		}
	}

	public boolean isBannerShown() {
		return adContainer.isShown();
	}

	public void setBannerVisibility(int visibility) {
		// Only a banner that showBanner made visible can be toggled here; otherwise the call is
		// ignored.
		if (showing) {
			adContainer.setVisibility(visibility);
		}
	}

	public void setCloseVisibility(int visibility) {
		closeButton.setVisibility(visibility);
	}

}
