/*
 * Shows the signed-in player's profile card (nickname and round avatar) and lets the user change
 * the avatar or nickname, or open a separate account-edit screen. Initial data comes from the
 * serialized "playerInfo" argument. Picked or taken photos arrive in onBitmapSelected and go to
 * UserInfoUpdater, as do validated nicknames. When the updater calls back, the card is redrawn
 * from AccountManager's current player entity. The updater must exist before any image or nickname
 * is submitted, so onViewCreated builds it before optionally opening the photo chooser.
 */
package com.zaltatro.ktv.android.zone.activity;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.PhotoUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.glide.CircleTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseSelectPicFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.ListDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.zone.utils.ClearableEditDialog;
import com.zaltatro.ktv.android.zone.utils.UserInfoUpdater;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class MyKtvCardFragment extends BaseSelectPicFragment implements View.OnClickListener {
	private UserInfo playerInfo;
	private ImageView avatarView;
	private TextView nameView;
	private boolean hotMethodEnabled;
	private UserInfoUpdater photoPicker;

	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		return inflater.inflate(R.layout.aw, null);
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		Bundle args = getArguments();
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments bundle.
		this.playerInfo = (UserInfo) args.getSerializable("playerInfo");
		initView(view);
		bindClickListeners(view);
		// Created before the optional launchCrop below, because a photo from that chooser is
		// handed to photoPicker in onBitmapSelected.
		photoPicker = new UserInfoUpdater(context, photoCallback);
		// When the "hotMethod" argument is true, the photo chooser opens as soon as the view
		// exists, without a tap.
		hotMethodEnabled = args.getBoolean("hotMethod", false);
		if (hotMethodEnabled) {
			launchCrop();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initView(View view) {
		initDelegates();
		getTitleDelegate().setTitle("资料");
		getTitleDelegate().show();
		avatarView = view.findViewById(R.id.i5);
		nameView = view.findViewById(R.id.i7);
		// With no playerInfo argument, the name and avatar views keep their layout state until an
		// update callback redraws them.
		if (playerInfo != null) {
			showPlayerInfo(playerInfo.getNickname(), playerInfo.getAvatarUrl(), playerInfo.getFollowCount(), playerInfo.getFansCount(), playerInfo.getVisitCount());
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	private void bindClickListeners(View view) {
		view.findViewById(R.id.i2).setOnClickListener(this);
		view.findViewById(R.id.i6).setOnClickListener(this);
		view.findViewById(R.id.i9).setOnClickListener(this);
	}

	/**
	 * Redraws the card after an update. Nickname and avatar come from AccountManager's fresh
	 * entity, while the counts are still taken from the original playerInfo. Nothing happens if
	 * either is null.
	 */
	public void cropActivityClass() {
		KtvPlayerInfoEntity entity = AccountManager.getPlayerInfo();
		if (entity == null || playerInfo == null) return;
		showPlayerInfo(entity.nickname, entity.avatarUrl, playerInfo.getFollowCount(), playerInfo.getFansCount(), playerInfo.getVisitCount());
	}

	private void showPlayerInfo(String nickname, String avatarUrl, int followCount, int fansCount, int visitCount) {
		nameView.setVisibility(View.VISIBLE);
		nameView.setText(nickname);
		loadAvatar(ImageUrlUtils.toFullUrl(avatarUrl));
	}

	private void loadAvatar(String url) {
		avatarView.setVisibility(View.VISIBLE);
		// An empty or null URL shows the default drawable directly. Otherwise Glide loads a
		// circle-cropped image and shows the same drawable while loading.
		if (TextUtils.isEmpty(url)) {
			avatarView.setImageResource(2130838933);
		} else {
			Glide.with(this).load(ImageUrlUtils.toFullUrl(url)).transform(new BitmapTransformation[]{
					new CircleTransformation(getActivity())
			}).placeholder(2130838933).into(avatarView);
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.i2) {
			KtvStatistics.onEvent(context, "ktv_click_myinfo_namecard_image");
			launchCrop();

		} else if (id == R.id.i6) {
			// Pre-fills the dialog with the account's current nickname rather than the one from
			// the arguments.
			showEditDialog("修改昵称", AccountManager.getPlayerInfo().nickname, getResources().getString(R.string.fh), nameValidator);

		} else if (id == R.id.i9) {
			try {
				// The edit screen is looked up by class name at runtime. If the class cannot be
				// loaded or started, the exception is only printed and the tap does nothing.
				Class cls = Class.forName("com.zaltatro.android.useraccount.ModifyUserInfoActivity");
				startActivity(new Intent(getActivity(), cls));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onBitmapSelected(Bitmap bitmap) {
		// Calls the base handler before uploading.
		super.onBitmapSelected(bitmap);
		photoPicker.uploadImage(bitmap);
	}

	public void launchCrop() {
		final ListDialog dialog = new ListDialog.Builder(context, "上传照片")
				.setItems(new CharSequence[]{"拍摄", "手机相册"})
				.setSecondaryItems(new CharSequence[]{"0", "1"})
				.setSelectedIndex(-1).build();
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						// The camera option is refused with a toast when there is no network. The
						// album option has no such check.
						if (NetworkUtils2.isAvailable(context)) {
							PhotoUtils.takePhoto(MyKtvCardFragment.this);
						} else {
							ToastUtils.showText(context, context.getString(R.string.f8));
						}
						break;
					case 1:
						PhotoUtils.pickFromAlbum(MyKtvCardFragment.this);
						break;
				}
				// Runs after either branch, so the list closes whatever the outcome.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static boolean isValidNickname(String nickname) {
		if (nickname != null) {
			// Allows 3 to 15 characters, each a CJK ideograph in the U+4E00–U+9FA5 range, a
			// letter, a digit, '_' or '-'. For example, "ab" fails on length and "abc" passes.
			// Null is rejected.
			return Pattern.compile("^[\\u4e00-\\u9fa5_\\-A-Za-z0-9]{3,15}$").matcher(nickname).matches();
		}
		return false;
	}

	public void showEditDialog(String title, String text, String hint, NameValidator validator) {
		final ClearableEditDialog dialog = new ClearableEditDialog(context);
		dialog.setTitle(title);
		dialog.bind(text, hint);
		final EditText editText = dialog.getEditText();
		dialog.setOnDialogClickListener(new DialogClickListener() {
			public void onPositiveClick() {
				String s3 = editText.getText().toString();
				// On invalid input the validator shows a toast and the dialog stays open for
				// correction.
				if (validator.validate(s3)) {
					updateNickname(s3);
					dialog.dismiss();
				}
			}

			public void onOptionClick(DialogOption option) {
			}

			public void onNegativeClick() {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs however the dialog closes, including cancel or back, so the activity's
				// soft-input mode is always reset.
				restoreSoftInputMode();
			}
		});
		adjustSoftInput(dialog);
		dialog.setCancelable(true);
		dialog.show();
	}

	// Length measured on the gb2312 bytes, so a Chinese character counts as two
	private String convertCharset(String s) {
		String result = "";
		try {
			// ISO-8859-1 maps each byte to one char, so the result's length equals the GB2312 byte
			// count. If encoding fails, the empty result has length 0.
			result = new String(s.getBytes("gb2312"), "iso-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	private NameValidator nameValidator = new NameValidator() {
		@Override
		public boolean validate(String s) {
			boolean valid = false;
			// The toast is chosen in this order: illegal characters, too many GB2312 bytes, too
			// few, then a generic message. For example, "张三" fails the regex with 2 characters,
			// but it is 4 bytes, so if StringUtils finds no illegal characters it gets the generic
			// message.
			if (!isValidNickname(s)) {
				if (StringUtils.containsIllegalChars(s)) {
					ToastUtils.show(context, R.string.fl);
				} else if (convertCharset(s).length() > 15) {
					ToastUtils.show(context, R.string.fj);
				} else if (convertCharset(s).length() < 3) {
					ToastUtils.show(context, R.string.fi);
				} else {
					ToastUtils.show(context, "昵称仅支持中英文、数字、”-“、”_”");
				}
			} else if (s.trim().length() == 0) {
				ToastUtils.show(context, R.string.fg);
			} else {
				valid = true;
			}
			return valid;
		}
	};

	UserInfoUpdater.UpdateCallback photoCallback = new UserInfoUpdater.UpdateCallback() {
		@Override
		public void onUpdated() {
			// Invoked by UserInfoUpdater after an avatar or nickname update, so the card reflects
			// the new account data.
			cropActivityClass();
		}
	};

	private void adjustSoftInput(Dialog dialog) {
		dialog.getWindow().setSoftInputMode(4);
	}

	private void restoreSoftInputMode() {
		getActivity().getWindow().setSoftInputMode(3);
	}

	public void updateNickname(String nickname) {
		// Sends the nickname together with the account's current status from AccountManager.
		photoPicker.updateStatus(nickname, AccountManager.getUserStatus());
	}

	private interface NameValidator {
		boolean validate(String str);
	}
}
