package com.zaltatro.ktv.android.main.adapter;

import com.zaltatro.dto.sing.main.KtvMainBanner;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

import java.util.List;

/**
 * The discover page's banner pages, as {@link BannerPagerAdapter} shows them.
 */
public class KtvMainBannerAdapter extends BannerPagerAdapter {

    public KtvMainBannerAdapter(KtvBaseFragment fragment, List<KtvMainBanner> banners) {
        super(fragment, banners);
    }
}
