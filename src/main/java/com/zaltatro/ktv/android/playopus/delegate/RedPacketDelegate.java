/*
 * Shows a red packet entry on the opus page when the server config reports one, and opens its H5
 * page on tap. State events send the config request until a response succeeds. A successful
 * response with status 2 stores the config and inflates the ViewStub a single time, then binds the
 * entry's click listener.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.view.View;
import android.view.ViewStub;

import com.zaltatro.dto.sing.opus.RedPacketConfig;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.log.PageNavigator;
import com.zaltatro.ktv.android.playopus.event.PlayOpusStateEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.RedPacketConfigRequest;

/**     作品二级页红包
 */
public class RedPacketDelegate extends BaseDelegate implements View.OnClickListener {
    /**
     * requestDone turns true on any successful response, whatever its status; an error leaves it
     * false, so the next state event requests again.
     */
    public boolean hasRedPacket, requestDone;
    private ViewStub stubView;
    private RedPacketConfig redPacketConfig;
    /**
     * rootView is kept because the entry view can only be looked up after the stub is inflated.
     */
    private View redPacketView, rootView;

    public RedPacketDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        this.rootView = rootView;
        bindViews(rootView);
    }

    public void bindViews(View rootView) {
        stubView = (ViewStub)rootView.findViewById(ResourceIds.ViewIds.red_packet_stub);
    }

    public void onEventMainThread(PlayOpusStateEvent event) {
        if (!onDestroy && hasPause && !requestDone) {
            loadRedPacket();
        }
    }

    private void inflateRedPacket() {
        // Clearing stubView after inflating makes later calls no-ops, since a ViewStub can be
        // inflated only once.
        if (hasRedPacket && stubView != null) {
            stubView.inflate();
            stubView = null;
            redPacketView = rootView.findViewById(ResourceIds.ViewIds.red_packet_entry);
            redPacketView.setOnClickListener(this);
        }
    }

    private void loadRedPacket() {
        new RedPacketConfigRequest(context).requestRedPacketConfig(
                new RedPacketConfigRequest.RedPacketConfigListener() {

                    @Override
                    public void onSuccess(RedPacketConfig redPacketConfig) {
                        requestDone = true;
                        // Only status 2 shows the entry; other statuses stop further requests
                        // without showing anything.
                        if (redPacketConfig != null && redPacketConfig.getStatus() == 2) {
                            hasRedPacket = true;
                            RedPacketDelegate.this.redPacketConfig = redPacketConfig;
                            inflateRedPacket();
                        }
                    }

                    @Override
                    public void onError(int type, String info, ProtocolError error) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.red_packet_entry) {
            // With no config the navigator gets an empty URL.
            String activityH5 = redPacketConfig == null ? "" : redPacketConfig.getActivityH5();
            PageNavigator.openUrl(activityH5);
        }
    }

}
