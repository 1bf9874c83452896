/*
 * Shows a locally stored microphone guide picture with cancel, confirm and close actions and a
 * checkbox row. Each click only records a result code and dismisses the dialog. onDismiss then
 * posts that code on the EventBus as a RecordIdRequest. When the box is checked, it also marks the
 * guide info as shown and saves it as JSON in ConfigManager.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.ads.AdsMicrophoneGuideInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.record.request.RecordIdRequest;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

import de.greenrobot.event.EventBus;

public class MicrophoneGuideDialog extends KtvBaseDialog implements View.OnClickListener {
    /**
     * Code posted on dismiss: 1 after confirm, 0 after cancel or close. It is also 0 when the
     * dialog closes any other way before a button is tapped, because an int field starts at zero.
     */
    private int result ;
    private ImageViewCompat image;
    private View hintRow;
    private View checkRow;
    private CheckBox checkBox;
    private TextView cancelText;
    private TextView confirmText;
    private View closeButton;
    private AdsMicrophoneGuideInfo guideInfo ;

    public MicrophoneGuideDialog(Context context , AdsMicrophoneGuideInfo guideInfo) {
        super(context);
        this.guideInfo = guideInfo ;
        // Views are looked up first because loadImage and bindListeners dereference these fields.
        initViews();
        loadImage();
        bindListeners();
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.mf, null);
    }


    private void initViews() {
        image = (ImageViewCompat) findViewById(R.id.b_v);
        hintRow = findViewById(R.id.b_w);
        checkRow = findViewById(R.id.b_x);
        checkBox = (CheckBox) findViewById(R.id.b_y);
        cancelText = (TextView) findViewById(R.id.b_z);
        confirmText = (TextView) findViewById(R.id.ba0);
        closeButton = findViewById(R.id.ba1);
    }

    private void loadImage() {
        // With null guide info the image view gets no bitmap. The file path is ROOT_PATH
        // concatenated directly with the stored picture path, with no separator added.
        if(guideInfo != null){
            String picPath = guideInfo.getPicPath() ;
            Bitmap bitmap = BitmapUtil.decodeFile(AppConstants.ROOT_PATH + picPath) ;
            image.setImageBitmap(bitmap);
        }
    }

    private void bindListeners() {
        checkRow.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap anywhere on the check row flips the checkbox, so the box itself does not have to
        // be hit.
        if (id == R.id.b_x) {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        } else if (id == R.id.b_z) {
            result = 0;
            dismiss();
        } else if (id == R.id.ba0) {
            result = 1 ;
            dismiss();
        } else if (id == R.id.ba1) {
            result = 0 ;
            dismiss();
        }
    }

    @Override
    protected void onDismiss() {
        EventBus.getDefault().post(new RecordIdRequest(result));
        // Only a checked box writes anything. It sets show status 1 and stores the whole guide
        // info under the fixed key, so an unchecked box leaves the saved copy untouched.
        if(checkBox.isChecked() && guideInfo != null){
            guideInfo.setShowStatus(1);
            ConfigManager.putString("keyMicrophoneGuideInfo" , new Gson().toJson(guideInfo));
        }
        super.onDismiss();
    }

}
