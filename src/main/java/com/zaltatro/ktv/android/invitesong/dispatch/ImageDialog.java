/*
 * Shows a modal dialog whose image view takes a fixed remote picture as its background, loaded
 * asynchronously through Glide. The back key and outside touches cannot close it, so the close
 * text view, whose click calls dismiss, is the way out offered here. Dismissal fires the
 * OnDismissListener set in bindListeners, which forwards to the optional DismissListener. The
 * constructor must call loadImage before bindListeners, since only loadImage assigns closeView.
 */
package com.zaltatro.ktv.android.invitesong.dispatch;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;

/**
 * 图片弹框，返回键不能关闭
 */
public class ImageDialog extends BaseDialog2 implements DialogInterface.OnKeyListener, View.OnClickListener {

    private Activity activity;

    private View imageView;

    private TextView closeView;

    /**
     * Optional callback; while it is null a dismissal is not reported. It can be set any time
     * before dismissal, because notifyDismiss reads it only then.
     */
    private DismissListener dismissListener;

    public ImageDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        loadImage();
        bindListeners();
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_image_dialog, null);
    }

    private void loadImage() {
        imageView = findViewById(ResourceIds.ViewIds.ktv_image_dialog_image);
        closeView = (TextView) findViewById(ResourceIds.ViewIds.ktv_image_dialog_close);
        // 图片加载成功后设为背景
        Glide.with(activity).load("http://images-b.example/v2/sing_img/20171127145948875738.png")
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            // May run after the dialog is gone, since loading is asynchronous. The bitmap becomes
            // a background, so it is stretched to the view's bounds. A null or recycled bitmap is
            // skipped.
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> c_) {
                if (imageView == null) {
                    return;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        imageView.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
                    } else {
                        imageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                    }
                }
            }

            // A failed load is ignored, leaving the layout's own background in place.
            @Override
            public void onLoadFailed(Exception exc, Drawable errorDrawable) {
            }
        });
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
        // Notifying from the dismiss listener rather than from onClick means any dismiss call,
        // including one from outside this class, reaches the DismissListener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                notifyDismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.ktv_image_dialog_close) {
            dismiss();
        }
    }

    private void notifyDismiss(){
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }


    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismissed();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Returning true for KEYCODE_BACK consumes its down and up events so the dialog stays
        // open; other keys return false and get default handling.
        switch (keyCode) {
            // 监听返回键事件，如果按下后直接消费掉
            case KeyEvent.KEYCODE_BACK :
                return true;
        }
        return false;
    }
}
