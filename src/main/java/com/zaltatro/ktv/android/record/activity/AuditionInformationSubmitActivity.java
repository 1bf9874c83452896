/*
 * Collects an audition participant's name, phone, gender, organization and avatar, prefilled from
 * intent extras, and submits them through AddParticipantProtocol for the current user. readIntent
 * must run before initViews and fillForm, because fillForm copies the extras into the views that
 * initViews looks up. bindListeners runs after fillForm, so the prefill does not fire the text
 * watcher or the gender listener, and the final refreshSubmitState sets the first button state.
 * Every edit, gender change, checkbox click and successful avatar upload re-runs
 * refreshSubmitState, which keeps formValid in step with the form. Choosing an organization or
 * opening the statement passes the partly filled form on, as fragment arguments or an EventBus
 * event, and then finishes this activity.
 */
package com.zaltatro.ktv.android.record.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.dto.sing.audition.AddParticipantResult;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.data.IdPair;
import com.zaltatro.ktv.android.audition.data.OrgItemInfo;
import com.zaltatro.ktv.android.audition.fragment.OrganizationSearchFragment;
import com.zaltatro.ktv.android.common.activity.BaseSelectPicActivity;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.UploadPhotoDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.UploadFileProtocol;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.audition.AddParticipantProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class AuditionInformationSubmitActivity extends BaseSelectPicActivity
		implements View.OnClickListener {

	/** The activity as the context of its dialogs, toasts and statistics. */
	private final android.app.Activity context = this;


	private EditText nameInput, phoneInput;
	private TextView orgLettersView;
	private TextView submitHintView;
	private ImageView avatarView, closeButton;
	private RadioGroup genderGroup;
	private RadioButton genderRadioOne, genderRadioTwo;
	private TextView organizationView;
	private CheckBox statementCheckBox;
	private TextView statementView;
	private SkinCommonWidgetCornerButton submitButton;
	/**
	 * gender is 2 for radio b8 and 1 for radio b9. organizationId stays 0 unless the intent
	 * carries an organization, and a value of 0 blocks submission.
	 */
	private int activityId, gender = 2, organizationId;
	private String realName, phoneNum;
	private Organization organization;
	/**
	 * Avatar URL, either passed in or returned by a finished upload; while it is empty the form
	 * cannot be submitted.
	 */
	private String headImg;
	/**
	 * Result of the last refreshSubmitState call; the submit click reads this flag instead of
	 * checking the fields again.
	 */
	private boolean formValid = false;
	// statementUrl 数据协议声明url
	private String statementUrl;
	//是否存在协议声明
	private boolean hasStatement = false;

	/**
	 * Shared by both text fields, so any change to the name or the phone re-evaluates the submit
	 * state.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			refreshSubmitState();
		}
	};
	private Dialog progressDialog;
	/**
	 * Origin marker read from key_frag_from and passed on unchanged in every hand-off and result
	 * event.
	 */
	private int fromPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntent();
		setContentView(R.layout.q);
        initViews();
		fillForm();
		bindListeners();
		refreshSubmitState();
	}

	private void readIntent() {
		Intent intent = getActivity().getIntent();
		activityId = intent.getIntExtra("key_activity_id", 0);
		realName = intent.getStringExtra("key_real_name");
		phoneNum = intent.getStringExtra("key_phone_num");
		gender = intent.getIntExtra("key_gender", 2);
		//当gender为0时，呈现默认选中效果
		gender = gender > 0 ? gender : 2;
		organization = intent.getParcelableExtra("key_organization");
		// Without an organization extra, organizationId keeps its default of 0.
		if (null != organization) {
			organizationId = organization.getOrganizationId();
		}
		headImg = intent.getStringExtra("key_head_img");
		fromPage = intent.getIntExtra("key_frag_from", 0);
	}

    private void initViews() {
		// The config may be null; each configurable text falls back to a string resource.
		ActivityConfigInfo configInfo = AuditionPreference.getInstance()
				.getConfigInfo();
		submitHintView = (TextView) findViewById(R.id.b4);
		String preSubmitMsg = context.getString(R.string.ab);
		if (null != configInfo
				&& !TextUtils.isEmpty(configInfo.getSubmitParticipantInfo())) {
			preSubmitMsg = configInfo.getSubmitParticipantInfo();
		}
		submitHintView.setText(preSubmitMsg);

		nameInput = (EditText) findViewById(R.id.b5);
		nameInput.setFocusable(true);
		nameInput.requestFocus();
		phoneInput = (EditText) findViewById(R.id.b6);
		phoneInput.setFocusable(true);
		genderGroup = (RadioGroup) findViewById(R.id.b7);
		genderRadioTwo = (RadioButton) findViewById(R.id.b8);
		genderRadioOne = (RadioButton) findViewById(R.id.b9);
		orgLettersView = (TextView) findViewById(R.id.b_);
		String orgLetters = context.getString(R.string.y);
		if (null != configInfo
				&& !TextUtils.isEmpty(configInfo.getOrgLetters())) {
			orgLetters = configInfo.getOrgLetters();
		}
		orgLettersView.setText(orgLetters);
		organizationView = (TextView) findViewById(R.id.ba);
		avatarView = (ImageView) findViewById(R.id.bc);
		statementCheckBox = (CheckBox) findViewById(R.id.be);
		statementView = (TextView) findViewById(R.id.bf);
		submitButton = (SkinCommonWidgetCornerButton) findViewById(R.id.bg);
		// In this screen a selected button means the form is not ready; refreshSubmitState clears
		// the flag once every condition holds.
		submitButton.setSelected(true);
		closeButton = (ImageView) findViewById(R.id.bh);
        View lyRootSignStatement = findViewById(R.id.bd);

        // The statement row shows only when the config has statement text, and hasStatement then
        // makes the checkbox required for submission.
        if(configInfo!=null && !TextUtils.isEmpty(configInfo.getParticipantStatement())){
            statementView.setText(configInfo.getParticipantStatement());
            statementUrl = configInfo.getParticipantStatementUrl();
            hasStatement = true;
            lyRootSignStatement.setVisibility(View.VISIBLE);
        }else{
            hasStatement = false;
            lyRootSignStatement.setVisibility(View.GONE);
        }
	}

	private void fillForm() {
		if (!TextUtils.isEmpty(realName)) {
			nameInput.setText(realName);
			// Puts the cursor after the prefilled name.
			nameInput.setSelection(realName.length());
		}
		if (!TextUtils.isEmpty(phoneNum)) {
			phoneInput.setText(phoneNum);
		}
		// Maps 2 to radio b8 and any other positive value to b9.
		if(gender>0) {
			genderGroup.check(gender == 2 ? R.id.b8 : R.id.b9);
		}
		if (null != organization
				&& !TextUtils.isEmpty(organization.getOrganizationName())) {
			organizationView.setText(organization.getOrganizationName());
		}
		if (!TextUtils.isEmpty(headImg)) {
			Glide.with(AuditionInformationSubmitActivity.this).load(ImageUrlUtils.getImageUrl(headImg)).into(avatarView);
		}
		setCheckLargeSize(true);
	}

	private void bindListeners() {
		organizationView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		statementView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		statementCheckBox.setOnClickListener(this);
		nameInput.addTextChangedListener(textWatcher);
		phoneInput.addTextChangedListener(textWatcher);
		// Checked ids other than b8 and b9 leave gender unchanged.
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (R.id.b8 == checkedId) {
					gender = 2;
				} else if (R.id.b9 == checkedId) {
					gender = 1;
				}
				refreshSubmitState();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bh) {
			AuditionInformationSubmitActivity.this.finish();
		} else if (id == R.id.bg) {
			// The field texts are read again here, so the latest edits are the ones sent.
			if (formValid) {
				String name = nameInput.getText().toString();
				String phoneNum = phoneInput.getText().toString();
				KtvStatistics
				.onEvent(context,
						"ktv_schoolpk_filldata");
				submitParticipant(AccountManager.getUserId(), activityId, name,
						gender, phoneNum, headImg, organizationId);
 			}else{
 				ToastUtils.show(activity, "请按要求填写完整资料");
 			}
		} else if (id == R.id.bc) {
			KtvStatistics
			.onEvent(context, 
			"ktv_schoolpk_filldata_uploadphoto");
			showUploadPhotoDialog();

		} else if (id == R.id.ba) {
			// Packs the current form, including unsaved edits, under the same keys readIntent
			// reads; empty values are left out.
			Bundle bundle = new Bundle();
			String name = nameInput.getText().toString();
			if (!TextUtils.isEmpty(name)) {
				bundle.putString("key_real_name", name);
			}
			String phoneNum = phoneInput.getText().toString();
			if (!TextUtils.isEmpty(phoneNum)) {
				bundle.putString("key_phone_num", phoneNum);
			}
			if(gender>0) {
				bundle.putInt("key_gender", gender);
			}
			if (!TextUtils.isEmpty(headImg)) {
				bundle.putString("key_head_img", headImg);
			}
			if (null != organization
					&& !TextUtils.isEmpty(organization.getOrganizationName())) {
				bundle.putParcelable("key_organization",
						organization);
			}
			bundle.putInt("key_frag_from", fromPage);
			bundle.putInt("key_page_from", 1);
			KtvStatistics
			.onEvent(context,
			"ktv_schoolpk_filldata_rechoiceschool");
			FragmentLauncher.startFragment(OrganizationSearchFragment.class, bundle);
			// This screen closes as soon as the search is launched.
			AuditionInformationSubmitActivity.this.finish();
		} else if (id == R.id.be) {
			// The checkbox has no change listener, so its click is what re-runs validation.
			refreshSubmitState();
		} else if (id == R.id.bf) {
			// Without a statement URL the click does nothing. Otherwise the form goes out as an
			// OrgItemInfo event along with the URL, and the screen closes.
			if (!TextUtils.isEmpty(statementUrl)) {
				String name = nameInput.getText().toString();
				String phoneNum = phoneInput.getText().toString();
				EventBus.getDefault().post(
						new OrgItemInfo(statementUrl, organization, name,
								phoneNum, gender, headImg, fromPage));
				AuditionInformationSubmitActivity.this.finish();
			}
		}
	}

	/**
	 * 刷新提交按钮状态
	 */
	private void refreshSubmitState() {
		String name = nameInput.getText().toString();
		String phoneNum = phoneInput.getText().toString();
		// All conditions must hold, and the checkbox counts only when a statement is shown. For
		// example, with name and phone filled, gender 2 and organizationId 5 but no headImg yet,
		// formValid stays false until an upload succeeds.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phoneNum)
				&& gender != 0 && organizationId != 0
				&& !TextUtils.isEmpty(headImg)
				&& (!hasStatement || statementCheckBox.isChecked())) {
			formValid = true;
			submitButton.setSelected(false);
		} else {
			formValid = false;
			submitButton.setSelected(true);
		}
	}

	private void submitParticipant(int userId, int actId, String realName,
			int gender, String phoneNum, String headImgPath, int organizationId) {
		AddParticipantProtocol protocol = new AddParticipantProtocol(activity);
		protocol.addParticipant(userId, actId, realName, gender, phoneNum,
				headImgPath, organizationId,
				new AddParticipantProtocol.AddParticipantCallback() {

					@Override
					public void onSuccess(AddParticipantResult result) {
						// Only an isSuccess of 1 posts the IdPair event and closes the screen. Any
						// other result leaves it open with no message.
						if (null != result && result.getIsSuccess() == 1) {
							EventBus.getDefault()
									.post(new IdPair(result.getIsSuccess(),fromPage));
							AuditionInformationSubmitActivity.this.finish();
						}
					}

					@Override
					public void onFail(int errCode, String errMsg, ProtocolError error) {
						// Shows the server's error text; the form stays as filled.
						ToastUtils.show(activity, errMsg);
					}

				});
	}

	private void showUploadPhotoDialog() {
		UploadPhotoDialog uploadPhotoDialog = new UploadPhotoDialog(this, "上传照片");
		uploadPhotoDialog.showDialog();
	}

	@Override
	protected void onBitmapSelected(Bitmap selectedBmp) {
		super.onBitmapSelected(selectedBmp);
		final Bitmap piceBitmap = selectedBmp;
		uploadAvatar(piceBitmap);
	}

	/**
	 * 上传图片
	 * 
	 * @param postBitmp
	 */
	private void uploadAvatar(final Bitmap postBitmp) {
		// With no network it shows a toast and returns before any dialog or upload starts.
		if (!NetworkUtils2.isNetworkAvailable(this.context)) {
			ToastUtils.showText(this.context, R.string.network_error);
			return;
		} else {
			progressDialog = ProgressDialog.show(this.context, "", "请稍候");
			// The user can cancel the dialog, but the upload callback still runs and dismisses it.
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		final Bitmap piceBitmap = postBitmp;
		UploadFileProtocol uploadProtocol = new UploadFileProtocol(
				this.context, "sing_img");
		uploadProtocol.upload(postBitmp,

		new UploadFileProtocol.UploadCallback() {

					@Override
					public void onSuccess(String url) {

						progressDialog.dismiss();
						DebugLog.debug("UploadFileProtocol fileUrl: " + url);
						// The URL is stored before the preview is set, so a failed preview does
						// not lose the upload. The preview uses the local bitmap, and an
						// OutOfMemoryError there is caught.
						headImg = url;
						refreshSubmitState();
						try {
							avatarView.setImageBitmap(piceBitmap);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(String msg, ProtocolError error) {
						// On failure headImg keeps its previous value, so the submit state does
						// not change.
						progressDialog.dismiss();
						DebugLog.debug("UploadFileProtocol fail: " + msg);
						ToastUtils.showText(AuditionInformationSubmitActivity.this.context,"头像设置失败，请重新设置");

					}
				});
	}
}
