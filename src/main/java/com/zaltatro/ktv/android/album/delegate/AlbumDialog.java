/*
 * Drives an album panel shown over a mask view inside a fragment's existing layout. The
 * constructor looks up the views, sizes the panel, gives it a blurred skin background and loads
 * four animations. showPanel and hidePanel start the panel and mask animations together, and the
 * animation listeners switch view visibility when an animation starts or ends. The mask
 * animations, not the panel ones, report onShown and onHidden to the single Callback, and item
 * taps from the adapter are forwarded to it too. Tapping the mask hides the panel.
 */
package com.zaltatro.ktv.android.album.delegate;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.zaltatro.common.skinpro.entity.SkinImageType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.album.adapter.AlbumListAdapter;
import com.zaltatro.ktv.android.album.entity.AlbumItem;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvDelegate;

import java.util.List;

/**
 * Implements OnClickListener only to catch taps on the mask view, which bindListeners registers.
 */
public class AlbumDialog extends KtvDelegate implements View.OnClickListener {
    private AlbumListAdapter adapter;
    private Bitmap blurredBitmap;
    private Animation hideMaskAnim;
    /**
     * True between the hide animation's start and end callbacks.
     */
    private boolean hiding;
    private Animation hidePanelAnim;
    private ListView listView;
    private View maskView;
    /**
     * Target panel height in pixels; zero or less leaves the layout height unchanged in
     * adjustPanelHeight.
     */
    private int panelHeight = 0;
    private View panelView;
    private Callback callback;
    private Animation showMaskAnim;
    private Animation showPanelAnim;
    /**
     * True between the show animation's start and end callbacks.
     */
    private boolean showing;

    public interface Callback {
        void onHidden();

        void onItemClick(AlbumItem item);

        void onShown();
    }

    /**
     * The steps must run in this order: initViews reads panelHeight, bindListeners needs the
     * adapter and mask view that initViews creates, and the animations are loaded last.
     */
    public AlbumDialog(KtvBaseFragment kpsFragment, View view) {
        super(kpsFragment);
        // The panel is two thirds of the screen size value at index 1, using integer division: for
        // 1920, 1920 * 2 = 3840, then 3840 / 3 = 1280.
        this.panelHeight = DensityUtils.getScreenSize(this.context)[1] * 2;
        this.panelHeight /= 3;
        initViews(view);
        bindListeners();
        initAnimations();
    }

    private void initViews(View view) {
        this.maskView = view.findViewById(KtvResources.ViewResourceIds.ktv_album_mask);
        this.panelView = view.findViewById(KtvResources.ViewResourceIds.ktv_album_panel);
        this.listView = (ListView) view.findViewById(KtvResources.ViewResourceIds.ktv_album_list);
        this.adapter = new AlbumListAdapter(this.context);
        this.listView.setAdapter(this.adapter);
        adjustPanelHeight();
        // Both views start GONE so that the first showPanel call passes its GONE checks and runs
        // the show animations.
        this.panelView.setVisibility(View.GONE);
        this.maskView.setVisibility(View.GONE);
        // Runs after panelView is found, because the background is only applied when the panel
        // view is non-null.
        blurBackground();
    }

    /**
     * Takes the skin background as a bitmap, falling back to converting its drawable. It scales
     * the bitmap by the display-height ratio with the 0.25 factors, blurs it with the arguments 20
     * and true, and sets the result as the panel background.
     */
    public void blurBackground() {
        int height = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getHeight();
        if (DebugLog.DEBUG) {
            DebugLog.e("dialog8", "height = " + height);
        }
        // Float division: a 1800 display height against 1920 gives 1800 / 1920 = 0.9375, and equal
        // heights give 1.0.
        float scale_ratio = (float) height / DensityUtils.getScreenSize(this.context)[1];
        if (DebugLog.DEBUG) {
            DebugLog.e("dialog8", "p = " + scale_ratio);
        }
        this.blurredBitmap = SkinResourceManager.getInstance().getBitmap(SkinImageType.BACKGROUND);
        if (this.blurredBitmap == null) {
            this.blurredBitmap = BitmapUtil.drawableToBitmap(SkinResourceManager.getInstance().getDrawable(SkinImageType.BACKGROUND));
        }
        if (DebugLog.DEBUG) {
            DebugLog.e("dialog8", "bmp = " + this.blurredBitmap);
        }
        this.blurredBitmap = BitmapUtil.scaleBitmap(this.blurredBitmap, scale_ratio, 0.25f, 0.25f);
        long start = System.currentTimeMillis();
        try {
            this.blurredBitmap = BitmapUtil.blur(this.blurredBitmap, 20, true);
        } catch (OutOfMemoryError e) {
            // keep the scaled, unblurred bitmap
        }
        if (DebugLog.DEBUG) {
            DebugLog.e("dialog8", "blur cost time = " + (System.currentTimeMillis() - start));
        }
        // If no bitmap was obtained, the panel keeps whatever background its layout gave it.
        if (this.blurredBitmap != null && this.panelView != null) {
            this.panelView.setBackgroundDrawable(new BitmapDrawable(this.blurredBitmap));
        }
    }

    /**
     * Reuses the panel's current layout params so the other layout values stay as declared; only
     * the height is replaced.
     */
    private void adjustPanelHeight() {
        ViewGroup.LayoutParams lp = this.panelView.getLayoutParams();
        if (this.panelHeight > 0) {
            lp.height = this.panelHeight;
        }
        this.panelView.setLayoutParams(lp);
    }

    private void bindListeners() {
        this.maskView.setOnClickListener(this);
        this.adapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index, AlbumItem item) {
                // Item taps are dropped while no callback is set.
                if (AlbumDialog.this.callback != null) {
                    AlbumDialog.this.callback.onItemClick(item);
                }
            }
        });
    }

    /**
     * Both start listeners make the panel and list visible at once, so the panel can be seen while
     * it animates in. The hide listener keeps them visible until its animation ends.
     */
    private void initAnimations() {
        this.showPanelAnim = AnimationUtils.loadAnimation(this.context, KtvResources.AnimResourceIds.ktv_panel_show);
        this.showPanelAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (AlbumDialog.this.panelView != null) {
                    AlbumDialog.this.panelView.setVisibility(View.VISIBLE);
                    AlbumDialog.this.listView.setVisibility(View.VISIBLE);
                }
                AlbumDialog.this.showing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (AlbumDialog.this.panelView != null) {
                    AlbumDialog.this.panelView.setVisibility(View.VISIBLE);
                    AlbumDialog.this.listView.setVisibility(View.VISIBLE);
                }
                AlbumDialog.this.showing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.hidePanelAnim = AnimationUtils.loadAnimation(this.context, KtvResources.AnimResourceIds.ktv_panel_hide);
        this.hidePanelAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (AlbumDialog.this.panelView != null) {
                    AlbumDialog.this.panelView.setVisibility(View.VISIBLE);
                    AlbumDialog.this.listView.setVisibility(View.VISIBLE);
                }
                AlbumDialog.this.hiding = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (AlbumDialog.this.panelView != null) {
                    // The panel becomes GONE only when hiding ends, so isPanelVisible stays true
                    // and hidePanel does not restart during the hide animation.
                    AlbumDialog.this.panelView.setVisibility(View.GONE);
                    AlbumDialog.this.listView.setVisibility(View.GONE);
                }
                AlbumDialog.this.hiding = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.showMaskAnim = AnimationUtils.loadAnimation(this.context, KtvResources.AnimResourceIds.ktv_mask_show);
        this.showMaskAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (AlbumDialog.this.maskView != null) {
                    AlbumDialog.this.maskView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onShown fires at the end of the mask animation, not the panel animation.
                if (AlbumDialog.this.callback != null) {
                    AlbumDialog.this.callback.onShown();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.hideMaskAnim = AnimationUtils.loadAnimation(this.context, KtvResources.AnimResourceIds.ktv_mask_hide);
        this.hideMaskAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (AlbumDialog.this.maskView != null) {
                    AlbumDialog.this.maskView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The mask is set GONE before onHidden runs, so the callback already sees it
                // hidden.
                if (AlbumDialog.this.maskView != null) {
                    AlbumDialog.this.maskView.setVisibility(View.GONE);
                }
                if (AlbumDialog.this.callback != null) {
                    AlbumDialog.this.callback.onHidden();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Only makes the list visible; it starts no animation and leaves the panel and mask alone.
     */
    public void showList() {
        this.listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == KtvResources.ViewResourceIds.ktv_album_mask) {
            hidePanel();
        }
    }

    /**
     * Each view animates only while it is GONE, so calling this when the dialog is already shown
     * does nothing. The start listeners then set the views VISIBLE.
     */
    public void showPanel() {
        if (this.panelView != null && this.panelView.getVisibility() == View.GONE) {
            this.panelView.startAnimation(this.showPanelAnim);
        }
        if (this.maskView != null && this.maskView.getVisibility() == View.GONE) {
            this.maskView.startAnimation(this.showMaskAnim);
        }
    }

    /**
     * Mirrors showPanel: the views animate out only while VISIBLE, and they stay VISIBLE until the
     * hide animations end.
     */
    public void hidePanel() {
        if (this.panelView != null && this.panelView.getVisibility() == View.VISIBLE) {
            this.panelView.startAnimation(this.hidePanelAnim);
        }
        if (this.maskView != null && this.maskView.getVisibility() == View.VISIBLE) {
            this.maskView.startAnimation(this.hideMaskAnim);
        }
    }

    /**
     * Also true while the hide animation is running, because the panel becomes GONE only when that
     * animation ends.
     */
    public boolean isPanelVisible() {
        return this.panelView.getVisibility() == View.VISIBLE;
    }

    public void setItems(List<AlbumItem> items) {
        // A null list is passed on as null. Otherwise the adapter gets a new list copied from
        // items, so later changes to the caller's list don't reach it.
        this.adapter.setList(items == null ? null : new java.util.ArrayList<com.zaltatro.ktv.android.album.model.Album>(items));
        showList();
    }

    /**
     * Re-renders the rows after the adapter's list has changed in place.
     */
    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Only one callback is held: a later call replaces the earlier one, and null stops all
     * notifications.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
