/*
 * Shows one picture full screen, taken from a drawable resource id, a network URL or a local file
 * path passed in the launching intent, and closes when the picture is tapped. Loading starts on a
 * background HandlerThread: a message to the worker handler runs loadImage, which decodes or
 * fetches the bitmap and posts the outcome to a main-thread handler, either the bitmap or an error
 * signal. On error the loading view becomes a retry button that sends the load message again.
 * onDestroy drops queued messages on both handlers and stops the worker thread.
 */
package com.zaltatro.ktv.android.zone.activity;

import com.bumptech.glide.Glide;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseActivity;

import java.lang.ref.WeakReference;

public class KtvPicPreviewFullSreenActivity extends KtvBaseActivity {

    private String localPath;
    private String url;
    /**
     * Read from the "res_id" extra; it is -1 when absent, and only values above zero select
     * resource mode.
     */
    private int resId;
    // 0: 网络图片, 1: 本地文件, 2: 资源图片
    private int loadMode;
    private ImageViewCompat imageView;
    private TextView errorText;
    private View loadingView;

    /**
     * Set from url in network mode and nulled after the first network failure, which makes the
     * equality check in onException false on any later failure.
     */
    private String originalUrl;
    /**
     * The address Glide loads. It stays null in file and resource modes, and showBitmap relies on
     * that to leave the scale type alone.
     */
    private String currentUrl;

    /**
     * Runs on the worker thread built by getWorkLooper, while resultHandler runs on the main
     * looper, so views are touched only from results it delivers.
     */
    private LoadTaskHandler workHandler;
    private LoadResultHandler resultHandler;
    private HandlerThread mWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localPath = getIntent().getStringExtra("path");
        url = getIntent().getStringExtra("url");
        resId = getIntent().getIntExtra("res_id",-1);
        // A resource id takes precedence over a URL, and a URL over a path. For example, with
        // res_id 5 and a url extra both present, the mode is 2 and the url is ignored.
        if (resId > 0) {
            loadMode = 2;
        } else if (!TextUtils.isEmpty(url)) {
            loadMode = 0;
            originalUrl = url;
            currentUrl = originalUrl;
        } else {
            loadMode = 1;
        }
        if (resId <= 0 && TextUtils.isEmpty(url) && TextUtils.isEmpty(localPath)) {
            finish();
        }
        setContentView(R.layout.dd);
        initViews();
        // The worker looper must exist before the first message is sent, so getWorkLooper starts
        // the thread here; message 0 is the only one LoadTaskHandler acts on.
        workHandler = new LoadTaskHandler(getWorkLooper(), this);
        resultHandler = new LoadResultHandler(getMainLooper(), this);
        // The t4 view is shown while loading; showLoadError hides it and a retry tap shows it
        // again.
        findViewById(R.id.t4).setVisibility(View.VISIBLE);
        workHandler.sendEmptyMessage(0);
    }

    private void initViews() {
        loadingView = findViewById(R.id.czb);
        errorText = (TextView) findViewById(R.id.t5);
        imageView = (ImageViewCompat) findViewById(R.id.t3);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both queues keeps a pending load or result from reaching the destroyed
        // activity; quit then ends the worker's looper.
        if(workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if(resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
        if(mWorker != null) {
            mWorker.quit();
        }
    }

    /**
     * Holds the activity through a WeakReference, so a message still queued after the activity has
     * been collected is dropped instead of running loadImage.
     */
    private static class LoadTaskHandler extends Handler {

        private WeakReference<KtvPicPreviewFullSreenActivity> activityRef;

        public LoadTaskHandler(Looper looper, KtvPicPreviewFullSreenActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().loadImage();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Delivers results on the main thread: message 1 carries the decoded Bitmap in obj, and
     * message 2 signals a failed load.
     */
    private static class LoadResultHandler extends Handler {

        private WeakReference<KtvPicPreviewFullSreenActivity> activityRef;

        public LoadResultHandler(Looper looper, KtvPicPreviewFullSreenActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().showBitmap((Bitmap) msg.obj);
                    }
                    break;
                case 2:
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().showLoadError();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        try {
            // currentUrl is set only in network mode, where it always equals url. So network
            // pictures are shown CENTER, unscaled, while file and resource pictures keep the
            // layout's scale type.
            if (!TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(url) && currentUrl.equals(url)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            imageView.setImageBitmap(bitmap);
            loadingView.setVisibility(View.GONE);
        } catch (OutOfMemoryError e) {
            finish();
        }
    }

    private void showLoadError() {
        findViewById(R.id.t4).setVisibility(View.GONE);
        errorText.setText("加载失败，点击进行重试");
        // loadingView is hidden only by a successful showBitmap, so it stays on screen as the
        // retry target. The listener removes itself on tap so further taps during one retry queue
        // no extra loads.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.t4).setVisibility(View.VISIBLE);
                errorText.setText(R.string.hr);
                loadingView.setOnClickListener(null);
                workHandler.sendEmptyMessage(0);
            }
        });
    }

    private void loadImage() {
        if (loadMode == 2) {
            // Screen width and height are passed to BitmapUtils as the target size; this runs on
            // the worker thread, as does the file branch below.
            int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
            Bitmap bitmap = BitmapUtils.decodeResource(getResources(), resId, screenWidth, screenHeight);
            if (bitmap != null && !bitmap.isRecycled()) {
                resultHandler.obtainMessage(1, bitmap).sendToTarget();
            } else {
                resultHandler.sendEmptyMessage(2);
            }
        } else if (loadMode == 1) {
            int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
            Bitmap bitmap = BitmapUtils.decodeFile(localPath, screenWidth, screenHeight);
            if (bitmap != null && !bitmap.isRecycled()) {
                resultHandler.obtainMessage(1, bitmap).sendToTarget();
            } else {
                resultHandler.sendEmptyMessage(2);
            }
        } else if (loadMode == 0) {
            // On the first failure, originalUrl is cleared and the same URL is retried. On a
            // second failure, the code falls back to the local file when localPath names an
            // existing file, and otherwise shows the error. Example: the url fails twice and the
            // path exists, so loadMode becomes 1 and the file is decoded next.
            // into(Integer.MIN_VALUE, Integer.MIN_VALUE) requests the original size.
            Glide.with(mContext).load(currentUrl).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    if (currentUrl.equals(originalUrl)) {
                        currentUrl = url;
                        // 只重试一次
                        originalUrl = null;
                        ToastUtils.showToast(getActivity(), "获取失败");
                        workHandler.sendEmptyMessage(0);
                    } else if (!TextUtils.isEmpty(localPath) && FileUtils.isFileExists(localPath)) {
                        loadMode = 1;
                        workHandler.sendEmptyMessage(0);
                    } else {
                        ToastUtils.showToast(getActivity(), "获取失败");
                        resultHandler.sendEmptyMessage(2);
                    }
                    // Returning false lets Glide continue its own handling of the failure after
                    // the listener has queued its message.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (resource != null && !resource.isRecycled()) {
                        resultHandler.obtainMessage(1, resource).sendToTarget();
                    }
                    return false;
                }
            }).into(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else {
            resultHandler.sendEmptyMessage(2);
        }
    }

    public Looper getWorkLooper() {
        // Created lazily once; priority 10 is Process.THREAD_PRIORITY_BACKGROUND. getLooper waits
        // until the started thread has prepared its looper.
        if (mWorker == null) {
            mWorker = new HandlerThread("KtvPicPreviewFullSreenActivity", 10);
            mWorker.start();
        }
        return mWorker.getLooper();
    }

}
