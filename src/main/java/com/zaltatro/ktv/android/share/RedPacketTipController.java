/*
 * Shows a short-lived tip popup next to an anchor view once two conditions both hold: the server
 * config reports status 2, and the keyword set by the caller equals the literal "SSS". The
 * constructor starts the config request. The config callback and setKeyword both call tryShow, so
 * the tip appears on whichever of the two arrives last. showPopup posts the popup's creation after
 * 100 ms and its dismissal after 5100 ms. onDestroy dismisses any popup still showing.
 */
package com.zaltatro.ktv.android.share;

import android.view.View;
import android.widget.PopupWindow;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.opus.RedPacketConfig;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.PopupWindowUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.RedPacketConfigRequest;
import com.zaltatro.ktv.framework.common.util.StringUtils;

/**
 * 红包提示
 */
public class RedPacketTipController extends BaseDelegate {

	private boolean configEnabled;
	private View anchor;
	private String keyword;
	private PopupWindow popupWindow;

	public void setKeyword(String keyword) {
		this.keyword = keyword;

		tryShow();
	}

	public RedPacketTipController(KtvBaseFragment fragment, View anchor) {
		super(fragment);
		this.anchor = anchor;

		requestConfig();
	}

	private void tryShow() {
		if (configEnabled && anchor != null && isKeywordMatched()) {
			// Returns early while a popup is on screen, so repeated keyword sets don't stack
			// popups.
			if (popupWindow != null && popupWindow.isShowing()) {
				return;
			}

			showPopup();
		}
	}

	private void requestConfig() {
		RedPacketConfigRequest request = new RedPacketConfigRequest(activity);
		request.requestRedPacketConfig(new RedPacketConfigRequest.RedPacketConfigListener() {
			@Override
			public void onSuccess(RedPacketConfig entity) {
				// A null entity, any other status, or an error leaves configEnabled false, so no
				// tip is shown.
				if (entity != null && entity.getStatus() == 2) {
					configEnabled = true;

					tryShow();
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage, ProtocolError error) {

			}
		});
	}

	private void showPopup() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Visibility is checked again here because the fragment's state can change during
				// the 100 ms wait.
				if (!fragmentVisible) {
					return;
				}
				int offsetY = -DisplayUtils.dip2px(activity, 2.0f);
				int offsetX = -DisplayUtils.dip2px(activity, 8.0f);
				popupWindow = PopupWindowUtils.createTintedPopup(activity, anchor, fragment.getString(ResourceIds.KtvStringResource.red_packet_tip), 0, 0, 0, offsetY, offsetX);
			}
		}, 100L);

		// Dismissal runs 5000 ms after the 100 ms creation delay, so the tip stays up for about
		// five seconds.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissPopup();
			}
		}, 5000L + 100L);
	}

	private boolean isKeywordMatched() {
		return !StringUtils.isEmpty(keyword) && keyword.equals("SSS");
	}

	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		dismissPopup();
	}
}
