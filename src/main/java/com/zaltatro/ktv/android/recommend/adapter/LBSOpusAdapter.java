package com.zaltatro.ktv.android.recommend.adapter;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.android.recommend.fragment.OnOpusClickListener;
import com.zaltatro.ktv.android.recommend.fragment.OpusClickCallback;

/**
 * The works of the newest and nearest location lists, under the name those pages use; see
 * {@link LbsOpusAdapter}. A tap on a work goes to the {@link OpusClickCallback}.
 */
public class LBSOpusAdapter extends LbsOpusAdapter {

	public LBSOpusAdapter(AbsFrameworkFragment fragment, int listType) {
		super(fragment, listType);
	}

	public void setOpusClickCallback(final OpusClickCallback callback) {
		setOnOpusClickListener(callback == null ? null : new OnOpusClickListener() {
			@Override
			public void onCityPicked(long opusId, String opusName, String hash, int ownerId) {
				callback.onOpusClick(opusId, opusName, hash, ownerId);
			}
		});
	}
}
