/*
 * Adapts a PlayOpusListener to the parent adapter's opus click callback, so taps on ranked works
 * reach the listener.
 */
package com.zaltatro.ktv.android.discover.adapter;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.android.recommend.fragment.OpusPlayCallback;
import com.zaltatro.ktv.android.recommend.fragment.PlayOpusListener;

/**
 * The hot song list (TOP200): the ranked works of {@link HostOpusAdapter}, whose play taps go to a
 * PlayOpusListener.
 */
public class HotOpusAdapter extends HostOpusAdapter {

    public HotOpusAdapter(AbsFrameworkFragment hostFragment) {
        super(hostFragment);
    }

    /**
     * A null listener clears the click callback.
     */
    public void setOnPlayOpusListener(final PlayOpusListener listener) {
        if (listener == null) {
            setOpusClickListener(null);
            return;
        }
        setOpusClickListener(new OpusPlayCallback() {
            @Override
            public void onPlayOpus(long opusId, String partnerShipName, String opusHash, long playerId) {
                // The long player id is cast to int for the listener, so values above
                // Integer.MAX_VALUE keep only their low 32 bits.
                listener.onPlayOpus(opusId, partnerShipName, opusHash, (int) playerId);
            }
        });
    }
}
