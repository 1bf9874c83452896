/*
 * Collects a name, an ID number and three uploaded photos, then submits them as card info for the
 * current player. Name, ID number and token come from the fragment arguments. Each photo button
 * records its slot in photoIndex and opens the picker; the bitmap the base class hands back is
 * uploaded at once, and its URL is stored in uploadedUrls at that slot. The submit button is
 * enabled only when both text fields are non-empty and all three slots hold a URL. A successful
 * submit replaces this fragment with CertificationSubmittedFragment.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.BaseSelectPicFragment;
import com.zaltatro.ktv.android.common.dialog.PickPhotoDialog;
import com.zaltatro.ktv.android.common.util.UploadFileProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.CardUploadProtocol;

/**
 * 手动上传证件
 */
public class ManualCertificationFragment extends BaseSelectPicFragment implements View.OnClickListener {

    /**
     * Created on the first photo tap and reused for every later tap.
     */
    private PickPhotoDialog pickPhotoDialog;
    /**
     * One dialog is shared by uploads and submit; showProgress resets its text and outside-touch
     * rule on each call.
     */
    private KGProgressDialog progressDialog;
    private String token;

    private EditText nameEdit;
    private EditText idNumberEdit;

    private ImageViewCompat clearNameView;
    private ImageViewCompat clearIdNumberView;

    private View frontPhotoButton;
    private View backPhotoButton;
    private View handPhotoButton;
    private ImageView frontPhotoView;
    private ImageView backPhotoView;
    private ImageView handPhotoView;
    private ImageView frontPhotoHint;
    private ImageView backPhotoHint;
    private ImageView handPhotoHint;

    private String name;
    private String idNumber;
    private Button submitButton;
    /**
     * Three slots, front 0, back 1 and hand-held 2, created on the first successful upload; a slot
     * stays null until its photo uploads.
     */
    private String[] uploadedUrls;

    /**
     * Lets only one upload run at a time; a bitmap picked while another upload is running is
     * dropped without a message.
     */
    private boolean uploading = false;
    /**
     * True only when both text fields are non-empty. It is set once from the arguments, then kept
     * in step by inputWatcher.
     */
    private boolean inputFilled = false;
    /**
     * Slot chosen by the last photo button tap: 0 front, 1 back, 2 hand-held; -1 until any button
     * is tapped.
     */
    private int photoIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hx, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBitmapSelected(Bitmap bitmap) {
        super.onBitmapSelected(bitmap);
        // Each picked bitmap is uploaded straight away; nothing waits for submit.
        uploadPhoto(bitmap);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each photo button records its slot before opening the picker, so the upload that follows
        // knows where to store its URL.
        if (id == R.id.ah1) {
            photoIndex = 0;
            pickPhoto();
        } else if (id == R.id.ah5) {
            photoIndex = 1;
            pickPhoto();
        } else if (id == R.id.ah9) {
            photoIndex = 2;
            pickPhoto();
        } else if (id == R.id.agw) {
            submit();
        } else if (id == R.id.agy) {
            nameEdit.setText("");
            nameEdit.requestFocus();
        } else if (id == R.id.ah0) {
            idNumberEdit.setText("");
            idNumberEdit.requestFocus();
        }
    }

    private void initView(View view) {
        // Order matters: views must be bound before cropActivityClass writes into the text fields,
        // and listeners are attached last.
        bindViews(view);
        cropActivityClass();
        launchCrop();
    }


    private void bindViews(View view) {
        initDelegates();
        getTitleDelegate().setTitle("上传证件");

        nameEdit = (EditText) view.findViewById(R.id.agx);
        idNumberEdit = (EditText) view.findViewById(R.id.agz);

        clearNameView = (ImageViewCompat) view.findViewById(R.id.agy);
        clearIdNumberView = (ImageViewCompat) view.findViewById(R.id.ah0);

        frontPhotoButton = view.findViewById(R.id.ah1);
        backPhotoButton = view.findViewById(R.id.ah5);
        handPhotoButton = view.findViewById(R.id.ah9);

        frontPhotoHint = (ImageView) view.findViewById(R.id.ah4);
        backPhotoHint = (ImageView) view.findViewById(R.id.ah8);
        handPhotoHint = (ImageView) view.findViewById(R.id.ahb);
        frontPhotoView = (ImageView) view.findViewById(R.id.ah3);
        backPhotoView = (ImageView) view.findViewById(R.id.ah7);
        handPhotoView = (ImageView) view.findViewById(R.id.aha);

        submitButton = (Button) view.findViewById(R.id.agw);
        submitButton.setEnabled(false);
    }

    private void cropActivityClass() {
        Bundle arguments = getArguments();
        // Needs an arguments Bundle; a missing key falls back to an empty string.
        name = arguments.getString("name", "");
        idNumber = arguments.getString("id", "");
        token = arguments.getString("token", "");

        // The text watcher is not attached yet, so these setText calls do not run it; that is why
        // inputFilled is set by hand below.
        nameEdit.setText(name);
        idNumberEdit.setText(idNumber);
        if (!TextUtils.isEmpty(idNumber) && !TextUtils.isEmpty(name)) {
            inputFilled = true;
        }
    }

    private void launchCrop() {
        clearNameView.setOnClickListener(this);
        clearIdNumberView.setOnClickListener(this);
        // One watcher serves both fields because afterTextChanged rereads both of them, whichever
        // one changed.
        nameEdit.addTextChangedListener(inputWatcher);
        idNumberEdit.addTextChangedListener(inputWatcher);
        nameEdit.requestFocus();
        frontPhotoButton.setOnClickListener(this);
        backPhotoButton.setOnClickListener(this);
        handPhotoButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String txtName = nameEdit.getText().toString();
            String txtIdNumber = idNumberEdit.getText().toString();

            if (!TextUtils.isEmpty(txtName)) {
                clearNameView.setVisibility(View.VISIBLE);
            } else {
                clearNameView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(txtIdNumber)) {
                clearIdNumberView.setVisibility(View.VISIBLE);
            } else {
                clearIdNumberView.setVisibility(View.GONE);
            }

            // Both fields must hold text; for example, name "A" with an empty ID number gives
            // false and disables submit.
            if (!TextUtils.isEmpty(txtName) && !TextUtils.isEmpty(txtIdNumber)) {
                inputFilled = true;
            } else {
                inputFilled = false;
            }
            // Text alone is not enough: until all three photos have uploaded, editing the fields
            // keeps the button off.
            submitButton.setEnabled(isFormValid() && inputFilled);

        }
    };

    private void submit() {
        // Without all three URLs or a positive player id, the tap does nothing and shows no
        // message.
        if (isFormValid() && AccountManager.getPlayerId() > 0) {
            // Reads the fields again, so any edits made after the prefilled values were loaded are
            // what gets sent.
            idNumber = idNumberEdit.getText().toString();
            name = nameEdit.getText().toString();
            showProgress(true, "正在提交，请稍候");
            CardUploadProtocol protocol = new CardUploadProtocol(activity);
            protocol.uploadCardInfo(AccountManager.getPlayerId(), name, idNumber, uploadedUrls, new CardUploadProtocol.CardUploadCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The callback may arrive after the fragment is gone; isAlive skips the UI
                    // work in that case.
                    if (isAlive()) {
                        dismissProgress();
                        goToSubmitted();
                    }
                }

                @Override
                public void onFail(int code, String errorMessage, ProtocolError e) {
                    if (isAlive()) {
                        dismissProgress();
                        // Codes 3200 to 3202 get fixed messages in place of the server text. Any
                        // other code keeps the server message, or the generic one if that message
                        // is empty.
                        if (code == 3200) {
                            errorMessage = "身份证号码错误";
                        } else if (code == 3201) {
                            errorMessage = "身份证名称错误";
                        } else if (code == 3202) {
                            errorMessage = "身份证已绑定";
                        }
                        if (TextUtils.isEmpty(errorMessage))
                            errorMessage = "提交失败，请稍后重试";
                        ToastUtils.show(activity, errorMessage);
                    }
                }
            });
        }
    }

    private void goToSubmitted() {
        // Replaces this fragment without passing arguments.
        replaceFragment(CertificationSubmittedFragment.class, null);
    }

    private void pickPhoto() {
        // Crop mode is turned on and the minimum size check off before every pick, ahead of the
        // dialog opening.
        setCropMode(true);
        setCheckMinSize(false);
        if (pickPhotoDialog == null) {
            pickPhotoDialog = new PickPhotoDialog(this, "上传照片");
        }
        pickPhotoDialog.show();
    }

    private void showPhoto(Bitmap photo) {
        // While photoIndex is still -1 no image is drawn; an index above 2 matches no case either.
        if (photoIndex > -1) {
            try {
                switch (photoIndex) {
                    case 0:
                        frontPhotoHint.setVisibility(View.GONE);
                        frontPhotoView.setImageBitmap(photo);
                        break;
                    case 1:
                        backPhotoHint.setVisibility(View.GONE);
                        backPhotoView.setImageBitmap(photo);
                        break;
                    case 2:
                        handPhotoHint.setVisibility(View.GONE);
                        handPhotoView.setImageBitmap(photo);
                        break;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // Checks submit again after each photo, so the third upload, with both fields filled,
        // turns the button on.
        if (uploadedUrls != null) {
            submitButton.setEnabled(isFormValid() && inputFilled);
        }
    }

    private boolean isFormValid() {
        // Valid only when the array exists and none of its three slots is empty; for example,
        // [front, back, null] is invalid.
        boolean valid = false;
        if (uploadedUrls != null) {
            valid = true;
            for (String url : uploadedUrls) {
                if (TextUtils.isEmpty(url)) {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    private void uploadPhoto(final Bitmap bitmap) {
        if (!uploading) {
            uploading = true;
            final int index = photoIndex;
            // The upload progress cannot be dismissed by touching outside, while the submit
            // progress can.
            showProgress(false, "上传中，请稍候");
            UploadFileProtocol protocol = new UploadFileProtocol(activity, "sing_img");
            protocol.upload(bitmap, new UploadFileProtocol.UploadCallback() {
                @Override
                public void onSuccess(String fileUrl) {
                    uploading = false;
                    dismissProgress();
                    if (DebugLog.isDebug) {
                        DebugLog.log("UploadFileProtocol fileUrl: " + fileUrl);
                    }
                    if (uploadedUrls == null) {
                        uploadedUrls = new String[3];
                    }
                    // photoIndex is read when the upload starts, not when it finishes. Slots 0 to
                    // 2 match the three buttons.
                    uploadedUrls[index] = fileUrl;
                    // showPhoto reads photoIndex, so it is pointed at the uploaded slot for the
                    // call and then restored, keeping any newer button choice for the next pick.
                    int current = photoIndex;
                    photoIndex = index;
                    showPhoto(bitmap);
                    photoIndex = current;
                }

                @Override
                public void onFail(String msg, ProtocolError e) {
                    Log.d(ManualCertificationFragment.class.getName(), "上传失败：" + msg);
                    msg = StringUtils.isEmpty(msg) ? "上传失败!" : msg;
                    ToastUtils.show(activity, msg);
                    // Dismisses only while the activity is still running; uploading is reset
                    // either way so that a later pick can upload.
                    if (!(activity == null || activity.isFinishing())) {
                        dismissProgress();
                    }
                    uploading = false;
                }
            });
        }
    }

    private void showProgress(boolean canDismissOnTouchOutside, String text) {
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(activity);
        }
        progressDialog.setCanceledOnTouchOutside(canDismissOnTouchOutside);
        progressDialog.setLoadingText(text);
        // Shows only while the fragment is alive and the dialog is not already up, so repeated
        // calls just update the text.
        if (isAlive() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Any exception from dismiss is printed and swallowed.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
