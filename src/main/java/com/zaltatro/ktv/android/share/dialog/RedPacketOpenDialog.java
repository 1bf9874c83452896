/*
 * Shows the result of opening a red packet: the sponsor's avatar and name, then either the amount
 * won or a failure message. The constructor finds the views and sets the button text by network
 * state; bindData then overwrites that text from the packet and the result, so initViews must run
 * first. The action button dismisses the dialog. On success it then opens the activity page
 * through H5Launcher when online, or the song screen when offline. The close button only
 * dismisses.
 */
package com.zaltatro.ktv.android.share.dialog;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringHelper;
import com.zaltatro.dto.sing.opus.OpenRedPacket;
import com.zaltatro.dto.sing.opus.RedPacket;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.log.H5Launcher;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundBgRelativeLayoutView;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.framework.common.util.BrowserUtils;
import com.zaltatro.ktv.framework.common.util.NetworkChecker;

/**
 * 红包打开结果对话框
 */
public class RedPacketOpenDialog extends BaseDialog2 implements View.OnClickListener {

	private TextView titleView;
	private TextView timesView;
	private TextView amountView;
	private TextView unitView;
	private TextView messageView;
	private TextView buttonTextView;

	private ImageView avatarView;

	private RoundBgRelativeLayoutView openButton;
	private View closeButton;

	private RedPacket redPacket;
	private OpenRedPacket openRedPacket;

	public RedPacketOpenDialog(final Context context, RedPacket redPacket, OpenRedPacket openRedPacket) {
		super(context);
		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
		this.redPacket = redPacket;
		this.openRedPacket = openRedPacket;

		initViews();
		bindData();

		getWindow().setWindowAnimations(ResourceIds.StyleIds.red_packet_dialog_animation);
	}

	private void initViews() {
		avatarView = (ImageView) findViewById(ResourceIds.ViewIds.red_packet_avatar);
		titleView = (TextView) findViewById(ResourceIds.ViewIds.red_packet_title);
		timesView = (TextView) findViewById(ResourceIds.ViewIds.red_packet_times);
		amountView = (TextView) findViewById(ResourceIds.ViewIds.red_packet_amount);
		unitView = (TextView) findViewById(ResourceIds.ViewIds.red_packet_unit);
		messageView = (TextView) findViewById(ResourceIds.ViewIds.red_packet_message);

		openButton = (RoundBgRelativeLayoutView) findViewById(ResourceIds.ViewIds.red_packet_open);
		openButton.setGradientColor(Color.parseColor("#FFFFAE00"), Color.parseColor("#FFFFD000"));
		buttonTextView = (TextView) findViewById(ResourceIds.ViewIds.red_packet_button_text);
		closeButton = findViewById(ResourceIds.ViewIds.red_packet_close);

		openButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// This is only the default button text; bindData replaces it with the server's text on
		// success or with the fail text on failure.
		if (NetworkChecker.isAvailable()) {
			buttonTextView.setText(ResourceIds.KtvStringResource.red_packet_button_h5);
		} else {
			buttonTextView.setText(ResourceIds.KtvStringResource.red_packet_button_sing);
		}
	}

	private void bindData() {
		// If either object is missing, the dialog keeps the layout's defaults plus the
		// network-based button text.
		if (redPacket == null || openRedPacket == null) {
			return;
		}

		String sponsorImg = redPacket.getSponsorImg();
		String sponsorName = redPacket.getSponsorName();

		// An empty image path leaves the avatar at the layout's default.
		if (!StringHelper.isEmpty(sponsorImg)) {
			Glide.with(mContext)
					.load(ImageUrlUtils.toFullUrl(sponsorImg))
					.transform(new CircleCropTransformation(mContext))
					.into(avatarView);
		}

		if (openRedPacket.isSuccess()) {
			if (!StringHelper.isEmpty(sponsorName)) {
				// The title is the sponsor name followed by the success suffix; without a name,
				// the layout's title stays.
				titleView.setText(sponsorName + mContext.getString(ResourceIds.KtvStringResource.red_packet_success_suffix));
			}
			amountView.setText(String.valueOf(openRedPacket.getKb()));
			if (!StringHelper.isEmpty(openRedPacket.getButtonText())) {
				buttonTextView.setText(openRedPacket.getButtonText());
			}
			// Offline with openTimes 2, the close button is hidden; onClick then only dismisses,
			// so the action button just closes the dialog.
			if (!NetworkChecker.isAvailable()) {
				if (openRedPacket.getOpenTimes() == 2) {
					closeButton.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			if (!StringHelper.isEmpty(sponsorName)) {
				titleView.setText(sponsorName + mContext.getString(ResourceIds.KtvStringResource.red_packet_fail_suffix));
			} else {
				titleView.setText(mContext.getString(ResourceIds.KtvStringResource.red_packet_fail_suffix));
			}
			// The failure layout hides the times, amount and unit, shows the server message and
			// hides close, which leaves the action button as the only control.
			timesView.setVisibility(View.GONE);
			amountView.setVisibility(View.GONE);
			unitView.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);

			buttonTextView.setText(ResourceIds.KtvStringResource.red_packet_fail_button);
			closeButton.setVisibility(View.INVISIBLE);

			messageView.setText(openRedPacket.getMessage());
		}
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(ResourceIds.LayoutIds.red_packet_open_dialog, null);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceIds.ViewIds.red_packet_open) {
			// dismiss runs first, so every tap on this button closes the dialog even when no page
			// follows.
			dismiss();

			if (openRedPacket == null || !openRedPacket.isSuccess()) {
				return;
			}

			if (NetworkChecker.isAvailable()) {
				// 跳转至H5页
				H5Launcher launcher = H5Launcher.getInstance();
				if (launcher.canOpen(mContext)) {
					// Opens the server's activity page when one is given, else a fixed fallback
					// page.
					launcher.open(mContext, !StringHelper.isEmpty(openRedPacket.getActivityH5()) ? openRedPacket.getActivityH5() : "http://activity.example/sing7/static/staticPub/mobile/hong_bao/views/index.html");
				} else {
					// 去下载页
					String fullKmh = "http://activity.example/sing7/static/staticPub/mobile/download/views/v2.html?qdid=22";
					// When H5Launcher can't open, a fixed download page opens in the browser
					// instead.
					BrowserUtils.openUrl(fullKmh, true);
				}
			} else {
				// Offline with openTimes 2, the tap does nothing beyond closing the dialog.
				if (openRedPacket.getOpenTimes() == 2) {
					return;
				}
				FragmentLauncher.startFragment(SongMainFragment.class, null);
			}
		} else if (id == ResourceIds.ViewIds.red_packet_close) {
			dismiss();
		}
	}

}
