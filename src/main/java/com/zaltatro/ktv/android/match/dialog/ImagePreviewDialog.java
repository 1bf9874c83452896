/*
 * Shows the picture at imageUrl over the whole window in a BaseDialog. Glide loads it into an
 * ImageView that fills the window and fits the picture inside it. A tap on the picture or outside
 * it closes the dialog.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

/**
 * Shows one picture over the whole screen; a tap anywhere closes it.
 */
public class ImagePreviewDialog extends BaseDialog implements View.OnClickListener {

    private final String imageUrl;
    /**
     * This field has no initializer, so a value that getContentView sets during the base
     * constructor is not reset afterwards.
     */
    private ImageView imageView;

    public ImagePreviewDialog(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // imageUrl is only set after super returns, so the load happens here rather than in
        // getContentView. It runs only when imageView already exists and the url is not empty.
        if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).into(imageView);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(this);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
