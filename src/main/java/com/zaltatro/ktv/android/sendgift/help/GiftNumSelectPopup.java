/*
 * Small pop-up list for picking how many of a gift to send, shown as a dialog anchored to the
 * bottom-right of the screen. The constructor builds two adapters over the same row layout, one
 * for preset numbers with wish words and one for plain counts, and hands the preset one to
 * setupDialog, which inflates the layout and configures the window. switchAdapter swaps between
 * the two lists afterwards. Each show first installs a pre-draw listener that crops a bitmap to
 * the window's measured height and sets it as the background. A row tap reports only the row
 * position and closes the dialog.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinBitmapKey;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;

/**
 * 礼物数目选择
 *
 */
public class GiftNumSelectPopup {
    private ListViewCompat listView;
    private Dialog dialog;
    private Activity activity;
    private View contentView;
    private NumSelectListener listener;
    private ArrayAdapter<String> countAdapter;
    private ArrayAdapter<String> presetAdapter;
    /**
     * The height for which a background was last built; the pre-draw listener does no work while
     * the decor height still equals it.
     */
    private int lastHeight = 0;

    //数字输入
    public final String[] numberPresets = {"自定义", "1314", "520", "365", "99", "66", "10", "1"};
    //输入对应的祝福
    public final String[] wordPresets = {"", "一生一世", "我爱你", "天天想你", "长长久久", "六六大顺", "十全十美", "一心一意"};
    //增加礼物数量选项
    public final String[] countLabels = {"5", "4", "3", "2", "1"};

    public GiftNumSelectPopup(final Activity act, int layoutId) {
        this.activity = act;
        // Count rows hide the wish text. The bi0 view is hidden on the last row and shown on all
        // others; both branches set it because list rows are recycled.
        countAdapter = new ArrayAdapter<String>(activity, R.layout.od, R.id.awj, countLabels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView wishText = (TextView) itemView.findViewById(R.id.bhz);
                wishText.setVisibility(View.GONE);
                if(position == countLabels.length-1){
                    itemView.findViewById(R.id.bi0).setVisibility(View.GONE);
                }else {
                    itemView.findViewById(R.id.bi0).setVisibility(View.VISIBLE);
                }

                return itemView;
            }
        };
        // Preset rows pair numberPresets[i] with wordPresets[i]; for example, row 2 shows 520 with
        // 我爱你. In send mode 2 the wish text gets its own color.
        presetAdapter = new ArrayAdapter<String>(act, R.layout.od, R.id.awj, numberPresets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView wishText = (TextView) itemView.findViewById(R.id.bhz);
                if(SendGiftController.sendMode ==2){
                    wishText.setTextColor(act.getResources().getColor(R.color.e9));
                }
                // Row 0 is left out here and hidden just below, so a recycled view that showed a
                // wish word is reset for the custom row.
                if (position < wordPresets.length && position > 0) {
                    wishText.setText(wordPresets[position]);
                    wishText.setVisibility(View.VISIBLE);
                }
                if(position == 0){
                    wishText.setVisibility(View.GONE);
                }
                if(position == numberPresets.length-1){
                    itemView.findViewById(R.id.bi0).setVisibility(View.GONE);
                }else {
                    itemView.findViewById(R.id.bi0).setVisibility(View.VISIBLE);
                }
                return itemView;
            }
        };
        setupDialog(layoutId, presetAdapter);
    }

    /**
     * Inflates the given layout, wires up the list and wraps it in a dialog whose show() applies
     * the background first. show2, dismiss and setOnDismissListener all do nothing until this has
     * created the dialog.
     */
    public void setupDialog(int layoutId, ListAdapter listAdapter) {
        contentView = LayoutInflater.from(activity).inflate(layoutId, null);

        listView = (ListViewCompat) contentView.findViewById(R.id.ng);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> vAdapter, View v, int position, long id) {
                // With no listener set, a tap neither reports nor closes the dialog. The listener
                // gets the row index, not the number, so it has to map the index through whichever
                // list is shown.
                if (listener != null) {
                    listener.onNumberSelected(position);
                    dismiss();
                }
            }
        });
        listView.setAdapter(listAdapter);
        dialog = new Dialog(activity, R.style.a_) {
            @Override
            public void show() {
                // applyBackground runs before super.show() so that its pre-draw listener is in
                // place before the first frame is drawn.
                applyBackground();
                super.show();
            }
        };
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        // With BOTTOM|RIGHT gravity, x and y are offsets from the right and bottom edges: the
        // window is 110dp wide, sits 92dp in from the right and 45dp up from the bottom, and its
        // height follows the content.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.windowAnimations = R.style.a3;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.width = NetworkUtils2.dip2px(activity, 110);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = NetworkUtils2.dip2px(activity, 92);
        layoutParams.y = NetworkUtils2.dip2px(activity, 45);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    /**
     * Registers a pre-draw listener on the decor view. On a frame whose measured height differs
     * from lastHeight, it takes a bitmap: a fixed drawable in send mode 2, otherwise the skin's
     * popup bitmap, falling back to the skin drawable. It crops that bitmap by the ratio of the
     * window height to the screen height and layers it under a translucent black shape with 4dp
     * rounded corners. For example, a 600px window on a 1920px screen gives p = 0.3125.
     */
    private void applyBackground() {
        final ViewGroup decorView = (ViewGroup) dialog.getWindow().getDecorView();
        if (decorView != null) {
            decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int height = decorView.getMeasuredHeight();
                    // The listener stays through frames of unchanged height and removes itself
                    // after handling one changed height. lastHeight moves only when a background
                    // was actually set.
                    if (height != lastHeight) {
                        if(DebugLog.isDebug) {
                            DebugLog.d("giftNumSelect", "height = " + height);
                        }
                        int[] paramas = DisplayUtils.getScreenSize(activity);
                        float p = height / (float) paramas[1];
                        if(DebugLog.isDebug) {
                            DebugLog.d("giftNumSelect", "p = " + p);
                        }
                        // Exceptions and OutOfMemoryError from loading or cropping the bitmap are
                        // caught and printed, so the dialog still opens, just without the layered
                        // background.
                        try {
                            Bitmap bmp = null;
                            if(SendGiftController.sendMode ==2){
                                bmp = BitmapUtil.drawableToBitmap(activity.getResources().getDrawable(R.drawable.aig));
                            }else {
                                bmp = SkinManager.getInstance().getBitmap(SkinBitmapKey.POPUP_BACKGROUND);
                            }
                            if (bmp == null) {
                                bmp = BitmapUtil.drawableToBitmap(SkinManager.getInstance().getDrawable(SkinBitmapKey.POPUP_BACKGROUND));
                            }
                            if(DebugLog.isDebug) {
                                DebugLog.d("giftNumSelect", "bmp = " + bmp);
                            }
                            bmp = BitmapUtil.cropBitmap(bmp, p, 1, 1);
                            if (bmp != null) {
                                GradientDrawable backgroundDw = new GradientDrawable();
                                backgroundDw.setCornerRadius(NetworkUtils2.dip2px(activity, 4)); // 设置圆角
                                backgroundDw.setColor(Color.parseColor("#0F000000"));
                                BitmapDrawable blurDw = new BitmapDrawable(activity.getResources(), bmp);
                                Drawable bgDw = new LayerDrawable(new Drawable[] {blurDw, backgroundDw});
                                decorView.setBackgroundDrawable(bgDw);
                                lastHeight = height;
                                if(DebugLog.isDebug)  {
                                    DebugLog.d("giftNumSelect", "setBackground");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        // The decor view's layout height is pinned to the height just measured
                        // before the listener unregisters.
                        ViewGroup.LayoutParams layoutParams = decorView.getLayoutParams();
                        layoutParams.height = height;
                        decorView.setLayoutParams(layoutParams);
                        decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Index 0 shows the count list and any other index shows the preset list. Nothing happens
     * before setupDialog has created the list and the dialog.
     */
    public void switchAdapter(int index) {
        if (listView != null && dialog != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // 切换adapter时修改dialog高度为WRAP_CONTENT
            if (index == 0) {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                listView.setAdapter(countAdapter);
            } else {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                listView.setAdapter(presetAdapter);
            }
        }
    }

    /**
     * Shows the dialog only when it is not already showing, so repeated calls do not stack extra
     * background listeners.
     */
    public void show2() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing when the dialog is missing or already hidden; the row tap handler calls it
     * right after notifying the listener.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (dialog != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    public void setListener(NumSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Row-tap callback; position indexes whichever adapter is shown at the time of the tap.
     */
    interface NumSelectListener {
        void onNumberSelected(int position);
    }
}
