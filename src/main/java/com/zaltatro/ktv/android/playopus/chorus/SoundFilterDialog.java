/*
 * Dialog shown for a chosen sound effect that tells the user how to get it. The constructor
 * inflates the layout, binds the views and fixes the mode from NetworkChecker.check(). showEffect
 * then fills the preview image and the text for an effect index. In one mode the action button
 * opens the companion app or its download page in the browser; in the other it opens the song
 * page. preloadImage caches the preview bitmap so later shows can set it directly, and
 * recycleBitmaps frees it.
 */
package com.zaltatro.ktv.android.playopus.chorus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.AppInstallUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.log.H5Launcher;
import com.zaltatro.ktv.android.record.util.ColorMath;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.NetworkChecker;

/**
 * 场景变声提示弹窗
 */

public class SoundFilterDialog extends BaseDialog2 implements View.OnClickListener{

    private ImageView previewImage;//预览图
    private TextView descText;//说明文字
    private TextView actionButton;//点击按钮
    private View closeButton;//关闭按钮

    /**
     * While false, a download click logs the general event; while true, it logs an event saying
     * whether the app was launched or the page opened.
     */
    private boolean downloadReported = false;
    private boolean isFilterEnabled;

    private Bitmap tempBitmap;
    private Bitmap cachedBitmap;
    public SoundFilterDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(LayoutIds.ktv_dialog_sound_filter,null);
    }

    private void initViews(){
        previewImage = (ImageView) findViewById(ViewIds.sound_filter_image);
        descText = (TextView)findViewById(ViewIds.sound_filter_desc);
        actionButton = (TextView) findViewById(ViewIds.sound_filter_action);
        closeButton = findViewById(ViewIds.sound_filter_close);
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The mode is read once here and is not checked again on later shows.
        isFilterEnabled = NetworkChecker.check();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == ViewIds.sound_filter_action){
            if(!isFilterEnabled){
                KtvStatistics.onEvent(mContext,"ktv_click_av_soundfilter_ksong");
                FragmentLauncher.showFragment(SongMainFragment.class, null);
            }else{
                if(!downloadReported)
                    KtvStatistics.onEvent(mContext,"ktv_click_av_soundfilter_download");
                // After launching the installed app the method returns before dismiss(), so the
                // dialog stays open.
                if(AppInstallUtils.isAppInstalled(this.mContext, "com.zaltatro.android.ktvapp")){
                    H5Launcher.getInstance().launchKtvApp(this.mContext);
                    if(downloadReported)
                        KtvStatistics.onEventWithValue(this.mContext,"ktv_kroom_download_dialog_dowload_click","2");
                    return;
                }else{
                    if(downloadReported)
                        KtvStatistics.onEventWithValue(this.mContext,"ktv_kroom_download_dialog_dowload_click","1");
                    DimenUtils.openBrowser(this.mContext, "http://a.app.qq.com/o/simple.jsp?pkgname=com.zaltatro.android.ktvapp");
                }
            }
            dismiss();
        }else if(viewId == ViewIds.sound_filter_close){
            dismiss();
        }
    }

    /**预加载图片*/
    public void preloadImage(){
        // onLoadFailed does nothing, so after a failed load the cache stays null and the next call
        // tries again.
        if(cachedBitmap!=null)//防止多次加载
            return;
        Glide.with(mContext).load("http://img.cdn.example/v2/sing_img/20180417100154283777.png").asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                cachedBitmap = resource;
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {

            }
        });
    }

    public void showEffect(int index){
        super.show();
        bindEffect(index);
    }


    private void bindEffect(int index){
        if(descText==null||previewImage==null)
            return;
        // Without a usable cached bitmap, Glide loads the image straight into the view.
        if(cachedBitmap!=null&&!cachedBitmap.isRecycled())
            previewImage.setImageBitmap(cachedBitmap);
        else
            Glide.with(mContext).load("http://img.cdn.example/v2/sing_img/20180417100154283777.png").into(previewImage);
        // ColorMath turns the effect index into a string resource id, and that text fills the
        // placeholder in the description.
        index = ColorMath.getNameResId(index);
        if(isFilterEnabled){
            descText.setText(mContext.getString(KtvStringResource.sound_filter_download_desc, mContext.getString(index)));
            actionButton.setText(KtvStringResource.open_ktv_app);
        }else {
            descText.setText(mContext.getString(KtvStringResource.sound_filter_sing_desc, mContext.getString(index)));
            actionButton.setText(KtvStringResource.go_sing);
        }
    }

    public void recycleBitmaps(){
        // Each field is set to null after recycling, so preloadImage loads again and bindEffect
        // never sets a recycled bitmap.
        if(cachedBitmap!=null&&!cachedBitmap.isRecycled()){
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if(tempBitmap!=null&&!tempBitmap.isRecycled()){
            tempBitmap.recycle();
            tempBitmap = null;
        }
    }
}
