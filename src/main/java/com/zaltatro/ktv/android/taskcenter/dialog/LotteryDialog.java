/*
 * Shows a lottery result dialog that announces how many flowers were drawn and plays an animated
 * GIF fetched over the network with Glide. The constructor inflates and binds the layout, styles
 * the draw button and registers a dismiss listener. Close and draw both just dismiss, so the
 * result reaches LotteryResultCallback from onDismiss whichever way the dialog is closed. The
 * dismiss listener and the asynchronous image callback share the dismissed flag, so a GIF that
 * arrives after dismissal is discarded instead of being attached.
 */
package com.zaltatro.ktv.android.taskcenter.dialog;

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
import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.util.click.ClickFilter;

import pl.droidsonroids.gif.GifDrawable;

public class LotteryDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private View contentView;
    private Button drawButton;
    private View closeView;
    private TextView messageText;
    private ImageView gifView;
    /**
     * Shown until the GIF decodes; it stays visible if the download or the decoding fails.
     */
    private ImageView placeholderView;

    private LotteryResultCallback listener;
    /**
     * Fixed at construction; used both in the message text and as the value reported to the
     * callback.
     */
    private int flowerCount;
    /**
     * Set to true only by the dismiss listener; once true, a late image load result is ignored.
     */
    private boolean dismissed;

    public LotteryDialog(FragmentActivity context, int flowerCount, LotteryResultCallback listener) {
        super(context, ResourceIds.StyleIds.DIALOG);

        activity = context;
        this.listener = listener;
        this.flowerCount = flowerCount;
        contentView = inflateView(LayoutInflater.from(context));
        setContentView(contentView);
        initViews(contentView);
    }

    /**
     * 根据当前Layout文件实例化出View对象
     */
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.LOTTERY_DIALOG, null);
    }

    private void initViews(View view) {
        drawButton = (Button) view.findViewById(ResourceIds.ViewIds.DRAW_BUTTON);
        closeView = view.findViewById(ResourceIds.ViewIds.CLOSE_VIEW);
        messageText = (TextView) view.findViewById(ResourceIds.ViewIds.MESSAGE_TEXT);
        gifView = (ImageView) view.findViewById(ResourceIds.ViewIds.GIF_VIEW);
        placeholderView = (ImageView) view.findViewById(ResourceIds.ViewIds.PLACEHOLDER_VIEW);

        // The message embeds the count; for example, 3 yields "恭喜你，抽到3朵鲜花！".
        messageText.setText("恭喜你，抽到" + flowerCount + "朵鲜花！");

        applyButtonBackground(drawButton);

        drawButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Set before anything else, so from this point the image callback stops touching
                // the views.
                dismissed = true;
                Drawable drawable = gifView.getDrawable();
                // Only an Animatable drawable, such as a loaded GifDrawable, can be stopped; any
                // other content of the image view is left alone.
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).stop();
                }
                if (listener != null) {
                    // The result is delivered here rather than in onClick, so closing, drawing or
                    // any other dismissal all report the same count.
                    listener.onResult(flowerCount);
                }
            }
        });

        try {
            // The GIF is requested as raw bytes and decoded by GifDrawable instead of being
            // rendered by Glide. The processed result is cached on disk, while the memory cache is
            // skipped for this request.
            Glide.with(gifView.getContext())
                    .load("http://cdn.example/v2/sing_img/20190327120625598877.gif")
                    .asGif()
                    .toBytes()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .skipMemoryCache(true)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            // Without this check, a load finishing after dismissal would start an
                            // animation that the dismiss listener has already had its one chance
                            // to stop.
                            if (dismissed) {
                                return;
                            }
                            try {
                                // Decoding failures are printed and leave the placeholder in
                                // place.
                                GifDrawable drawable = new GifDrawable(resource);
                                gifView.setImageDrawable(drawable);
                                gifView.setVisibility(View.VISIBLE);
                                // The visibility swap happens only after a successful decode: it
                                // reveals the animation and hides the static placeholder.
                                placeholderView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception | OutOfMemoryError e) {
            // Errors raised while starting the request, including running out of memory, are
            // printed, so the dialog still works without the animation.
            e.printStackTrace();
        }
    }

    private void applyButtonBackground(Button button) {
        // 按钮正常状态背景
        Drawable normalDrawable = createNormalBackground();
        // 按钮按下状态背景
        Drawable pressedDrawable = createPressedBackground();
        // 状态变换
        StateListDrawable backgroundSelector = new StateListDrawable();
        // Pressed comes first because StateListDrawable uses the first match, and the empty set
        // matches every state.
        backgroundSelector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        backgroundSelector.addState(new int[]{}, normalDrawable);
        button.setBackgroundDrawable(backgroundSelector);
    }

    private Drawable createNormalBackground() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#2299ED"), Color.parseColor("#2299ED")});
        // 设置形状
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The 50 dp radius goes through ScreenUtils, so the rounding follows screen density.
        drawable.setCornerRadius(ScreenUtils.dip2px(activity, 50f));
        return drawable;
    }

    private Drawable createPressedBackground() {
        // A separate instance keeps the alpha change from fading the normal background; 153 out of
        // 255 is about 60% opacity.
        Drawable drawable = createNormalBackground();
        drawable.setAlpha(153);
        return drawable;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks that ClickFilter rejects for the 500 threshold do nothing.
        if (!ClickFilter.isFastClick(500)) {
            if (id == ResourceIds.ViewIds.CLOSE_VIEW) {
                dismissSafely();
            } else if (id == ResourceIds.ViewIds.DRAW_BUTTON) {
                // Drawing does not call the listener directly; the dismiss listener reports the
                // count.
                dismissSafely();
            }
        }
    }

    private void dismissSafely() {
        // Only a showing dialog is dismissed, and exceptions from dismiss are logged rather than
        // thrown.
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }
    }

    /**
     * onResult receives the flowerCount that was passed to the constructor.
     */
    public interface LotteryResultCallback {
        void onResult(int flowerCount);
    }
}
