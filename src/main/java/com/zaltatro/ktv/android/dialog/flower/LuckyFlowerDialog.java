/*
 * Shows the result of a flower draw: a message with the drawn count, a placeholder image, and an
 * animated GIF that Glide fetches as raw bytes and GifDrawable decodes. The download starts in the
 * constructor, so it begins as soon as the dialog is built, not when it is shown. Both clickable
 * views close the dialog through dismissSafely. The dismiss listener passes the count to
 * LuckyFlowerListener, so that callback runs on any dismissal of the dialog, not just the ones
 * these clicks cause. The dismissed flag is set on dismissal and read by the Glide target, which
 * stops a late download from being put on screen.
 */
package com.zaltatro.ktv.android.dialog.flower;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.util.click.ClickFilter;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 抽奖获得鲜花的弹框
 */
public class LuckyFlowerDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private ImageView placeholderImage;
    private ImageView gifImage;
    private Button closeButton;
    private View closeView;
    private TextView messageText;
    private int flowerCount;
    private LuckyFlowerListener listener;
    /**
     * Starts false and is only ever set to true, in onDismiss. After the first dismissal this
     * instance never installs the GIF, even if the bytes arrive later.
     */
    private boolean dismissed;

    /**
     * onDismissed receives the count given to the constructor; nothing is read back from the
     * views.
     */
    public interface LuckyFlowerListener {
        void onDismissed(int flowers);
    }

    public LuckyFlowerDialog(FragmentActivity activity, int flowerCount, LuckyFlowerListener listener) {
        super(activity, ResourceIds.StyleRes.commonDialog);
        this.activity = activity;
        this.listener = listener;
        this.flowerCount = flowerCount;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        rootView = inflateView(inflater);
        this.setContentView(rootView);
        bindViews(rootView);
    }

    /**
     * Protected so a subclass can supply another layout. That layout must contain every id that
     * bindViews looks up.
     */
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.luckyFlowerDialog, null);
    }

    private void bindViews(View v) {
        closeButton = (Button) v.findViewById(ResourceIds.ViewIds.luckyFlowerButton);
        closeView = v.findViewById(ResourceIds.ViewIds.close);
        messageText = (TextView) v.findViewById(ResourceIds.ViewIds.luckyFlowerMessage);
        gifImage = (ImageView) v.findViewById(ResourceIds.ViewIds.luckyFlowerGif);
        placeholderImage = (ImageView) v.findViewById(ResourceIds.ViewIds.luckyFlowerPlaceholder);
        // The message is built once from flowerCount: a count of 3 gives 恭喜你，抽到3朵鲜花！
        messageText.setText("恭喜你，抽到" + flowerCount + "朵鲜花！");

        applyButtonBackground(closeButton);
        closeButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // On dismiss the GIF animation is stopped so it does not keep running after the window is
        // gone. The instanceof check covers the case where no download arrived and the ImageView
        // holds the layout's drawable or none.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissed = true;
                Drawable drawable = gifImage.getDrawable();
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).stop();
                }
                if (listener != null) {
                    listener.onDismissed(flowerCount);
                }
            }
        });

        // The GIF is requested as bytes, with RESULT disk caching and the memory cache skipped,
        // and is decoded in the target below. This outer catch handles a failure while building
        // the request, including OutOfMemoryError, and leaves the placeholder showing.
        try {
            com.bumptech.glide.Glide.with(gifImage.getContext())
                    .load("http://img.cdn.example/v2/sing_img/20190327120625598877.gif")
                    .asGif()
                    .toBytes()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> animation) {
                            // A result that arrives after the dialog has closed is not installed.
                            if (dismissed) {
                                return;
                            }
                            try {
                                // On success the GIF view is shown and the placeholder hidden. If
                                // decoding throws, it is caught here and both views keep their
                                // layout visibility.
                                GifDrawable drawable = new pl.droidsonroids.gif.GifDrawable(bytes);
                                gifImage.setImageDrawable(drawable);
                                gifImage.setVisibility(View.VISIBLE);
                                placeholderImage.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void applyButtonBackground(Button button) {
        Drawable normal = createNormalDrawable();
        Drawable pressed = createPressedDrawable();

        // Pressed must be added before the empty state set, because StateListDrawable takes the
        // first entry that matches and the empty set matches any state.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);

        button.setBackgroundDrawable(selector);
    }

    private Drawable createNormalDrawable() {
        GradientDrawable shape = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        Color.parseColor("#2299ED"), // 起始色
                        Color.parseColor("#2299ED")  // 结束色
                }
        );

        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(DisplayUtils.dip2px(activity, 50.0F));

        return shape;
    }

    /**
     * Uses a separate drawable instance, so the alpha of 153 out of 255 (60%) applies only to the
     * pressed state.
     */
    private Drawable createPressedDrawable() {
        Drawable normal = createNormalDrawable();
        normal.setAlpha(153);
        return normal;
    }

    @Override
    public void onClick(View v){
        final int viewId = v.getId();

        // A click that ClickFilter.isFastClick(500) reports as fast is ignored before either
        // branch runs.
        if (ClickFilter.isFastClick(500)) {
            return;
        }

        if (viewId == ResourceIds.ViewIds.close) {
            dismissSafely();
        } else if (viewId == ResourceIds.ViewIds.luckyFlowerButton) {
            dismissSafely();
        }
    }

    /**
     * Dismisses only while showing and logs any exception from dismiss(). A dismissal that
     * succeeds runs the listener set in bindViews, which reports flowerCount.
     */
    private void dismissSafely() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }
}
