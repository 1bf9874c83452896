/*
 * Shows a short-lived tip popup beside an anchor view for the red-packet feature. The constructor
 * starts a config request, and setShareCode supplies the share code. Both paths end in tryShowTip,
 * so the tip appears after whichever arrives last, as long as the config status is 2 and the code
 * passes isValidShareCode. The popup is shown 100 ms after showTip and is hidden about five
 * seconds later, or earlier when the delegate is destroyed.
 */
package com.zaltatro.ktv.android.share;

import android.view.View;
import android.widget.PopupWindow;

import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.opus.RedPacketConfig;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.dialog.TipPopupHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.RedPacketConfigProtocol;
import com.zaltatro.ktv.framework.common.util.CountFormatter;

/**
 * 红包功能提示类
 */
public class RedPacketTipDelegate extends KtvBaseDelegate {

    private View anchorView;
    private PopupWindow tipPopup;
    private String shareCode;
    private boolean hasRedPacket;

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
        tryShowTip();
    }

    public RedPacketTipDelegate(KtvBaseFragment fragment, View anchorView) {
        super(fragment);
        this.anchorView = anchorView;
        requestRedPacketConfig();
    }

    private void tryShowTip() {
        // The isShowing check keeps a repeated setShareCode call from stacking another popup over
        // a visible one.
        if (hasRedPacket && anchorView != null && isValidShareCode() && (tipPopup == null || !tipPopup.isShowing())) {
            showTip();
        }
    }

    private void requestRedPacketConfig() {
        RedPacketConfigProtocol ss = new RedPacketConfigProtocol(activity);
        ss.request(new RedPacketConfigProtocol.Callback() {
            @Override
            public void fail(int code, String msg, ProtocolError error) {

            }

            @Override
            public void success(Object obj) {
                RedPacketConfig c = (RedPacketConfig) obj;
                handleConfig(c);
            }

            public void handleConfig(RedPacketConfig c) {
                // Only status 2 enables the tip. A null config or any other status leaves the flag
                // unchanged.
                if (c != null && c.getStatus() == 2) {
                    hasRedPacket = true;
                    tryShowTip();
                }
            }
        });
    }

    private void showTip() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!contentView) {
                    return;
                }
                // Both offsets are negative dip values converted to pixels for the current
                // display.
                int xOff = -ScreenUtils.dip2px(activity, 2.0F);
                int yOff = -ScreenUtils.dip2px(activity, 8.0F);
                tipPopup = TipPopupHelper.showPopup(activity, anchorView, activity
                        .getString(ResourceIds.StringIds.redPacketTip), 0, 0, 0, xOff, yOff);
            }
        }, 100L);

        // 5秒以后隐藏
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideTip();
            }
        }, 100L + 5000L);
    }

    private boolean isValidShareCode() {// 目前只让字符串为“SSS”时显示
        // The emptiness check rules out a null shareCode before equals is called on it.
        return !CountFormatter.isEmpty(shareCode)
                && shareCode.equals("SSS");
    }

    private void hideTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a visible tip so it does not outlive the host. The pending hide runnable then
        // finds nothing showing and does nothing.
        hideTip();
    }
}
