/*
 * Runs a bottom album list panel over a dimming mask view. The constructor sizes the panel to two
 * thirds of the screen height, binds the views, hides both views, paints a blurred skin
 * background, wires listeners and then loads four animations. showPanel and hidePanel start the
 * list and mask animations only from the opposite visibility state. The animation callbacks set
 * the final visibility of each view. The callbacks on the mask animations report onShown and
 * onHidden to the registered Listener, which also receives album selections from the adapter.
 */
package com.zaltatro.ktv.android.album.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.zaltatro.common.skinpro.config.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds.AnimIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.album.adapter.AlbumListAdapter;
import com.zaltatro.ktv.android.album.model.Album;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

import java.util.List;

public class AlbumPanel extends BaseDelegate implements View.OnClickListener {
	private AlbumListAdapter adapter;
	private Listener listener;
	private View panelView;
	private ListView listView;
	private View maskView;
	private Animation showListAnim;
	private Animation hideListAnim;
	private Animation showMaskAnim;
	private Animation hideMaskAnim;
	private boolean listShowing;
	private boolean listHiding;
	private Bitmap blurredBackground;
	
	/**
	 * Zero means no height override is applied. The constructor sets it to two thirds of the
	 * screen height, so a 1920 pixel screen gives 1280.
	 */
	private int panelHeight = 0;

	public AlbumPanel(KtvBaseFragment fragment, View root) {
		super(fragment);
		// This must be computed before bindViews, because applyPanelHeight reads it there.
		// bindListeners and createAnimations then rely on the views and the adapter that bindViews
		// sets up.
		panelHeight = DimenUtils.getScreenSize(activity)[1] * 2 / 3;
		bindViews(root);
		bindListeners();
		createAnimations();
	}
	
	public void bindViews(View root) {
		maskView = root.findViewById(ViewIds.album_mask);
		panelView = root.findViewById(ViewIds.album_panel);
		listView = (ListView) root.findViewById(ViewIds.album_list);
		adapter = new AlbumListAdapter(activity);
		listView.setAdapter(adapter);
        applyPanelHeight();
        
        // Both views start GONE so that the GONE checks in showPanel let the first call animate
        // them in.
        panelView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        
        blurBackground();
	}
	
	public void blurBackground() {
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        if(LogUtils.isDebug){
            LogUtils.d("dialog8", "height = " + height);
        }
        float screenHeight = DimenUtils.getScreenSize(activity)[1];
        // The window display height is divided by the screen height as a float ratio, so 1776 /
        // 1920 gives 0.925. That ratio is passed to the scale step.
        float p = height / screenHeight;
        if(LogUtils.isDebug){
            LogUtils.d("dialog8", "p = " + p);
        }
        blurredBackground = SkinManager.getInstance().getBitmap(SkinColorKeys.BACKGROUND);
        // When the skin has no bitmap for the background key, its drawable is converted into one
        // instead.
        if(blurredBackground == null){
        	blurredBackground = BitmapUtils.toBitmap(SkinManager.getInstance().getDrawable(SkinColorKeys.BACKGROUND));
        }
        if(LogUtils.isDebug){
            LogUtils.d("dialog8", "bmp = " + blurredBackground);
        }
        blurredBackground = BitmapUtils.scale(blurredBackground, p, 0.25f, 0.25f);
        
        long t1 = System.currentTimeMillis();
        try {
        	blurredBackground = BitmapUtils.blur(blurredBackground, 20, true);
		} catch (OutOfMemoryError e) {
			// without enough memory the unblurred bitmap is used
		}
        if (LogUtils.isDebug){
            long t2 = System.currentTimeMillis();
            LogUtils.d("dialog8", "blur cost time = " + (t2 - t1));
        }
        
        // The background is set only when some bitmap was produced, whether it is blurred or not.
        if (blurredBackground != null && panelView != null) {
            panelView.setBackgroundDrawable(new BitmapDrawable(blurredBackground));
        }
        
    }
	
	private void applyPanelHeight(){
		ViewGroup.LayoutParams params = panelView.getLayoutParams();
		// A non-positive height keeps the layout's own height, but the params are still reapplied.
		if(panelHeight > 0){
			params.height = panelHeight;
		}
		panelView.setLayoutParams(params);
	}
	
	private void bindListeners(){
		maskView.setOnClickListener(this);
		
		// The item position is dropped, and only the album reaches the listener. A selection with
		// no listener set is ignored.
		adapter.setOnItemSelectListener(new AlbumListAdapter.OnItemSelectListener() {

			@Override
			public void onItemSelect(int position, Album album) {
				if(listener != null){
					listener.onItemSelected(album);
				}
			}
		});
	}
	
	private void createAnimations(){
		showListAnim = AnimationUtils.loadAnimation(activity,
				AnimIds.showList);
		// The panel and the list are made visible when the animation starts so that they are drawn
		// while sliding in. The end callback repeats this and leaves them shown.
		showListAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if(panelView != null){
					panelView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
				}
				listShowing = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(panelView != null){
					panelView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
				}
				listShowing = false;
			}
		});
		
		hideListAnim = AnimationUtils.loadAnimation(activity, AnimIds.hideList);
		// The panel stays VISIBLE for the whole hide animation and becomes GONE only at its end.
		// The VISIBLE checks in hidePanel and isListVisible therefore still match while it plays.
		hideListAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if(panelView != null){
					panelView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
				}
				
				listHiding = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(panelView != null){
					panelView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
				}
				
				listHiding = false;
			}
		});
		
		showMaskAnim = AnimationUtils.loadAnimation(activity, AnimIds.showMask);
		showMaskAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if(maskView != null){
					maskView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }

			// The onShown callback comes from the end of the mask animation, not from the end of
			// the list animation.
			@Override
			public void onAnimationEnd(Animation animation) {
				if(listener != null){
					listener.onShown();
				}
			}
		});
		
		hideMaskAnim = AnimationUtils.loadAnimation(activity, AnimIds.hideMask);
		hideMaskAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if(maskView != null){
					maskView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// The mask is removed and onHidden is reported only when the mask animation finishes.
			@Override
			public void onAnimationEnd(Animation animation) {
				if(maskView != null){
					maskView.setVisibility(View.GONE);
				}
				
				if(listener != null){
					listener.onHidden();
				}
			}
		});
		
	}
	
	/**
	 * This touches only the list. The visibility of the panel and the mask is left unchanged.
	 */
	public void showList(){
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only taps on the mask close the panel.
		if(v.getId() == ViewIds.album_mask){
			hidePanel();
		}
	}

	public interface Listener {
		void onItemSelected(Album item);
		void onShown();
		void onHidden();
	}
	
	public void showPanel() {
		// Each view animates in only when it is GONE, so calling this while the panel is already
		// shown does nothing.
		if(panelView != null && panelView.getVisibility() == View.GONE){
			panelView.startAnimation(showListAnim);
		}
		if(maskView != null && maskView.getVisibility() == View.GONE){
			maskView.startAnimation(showMaskAnim);
		}
	}

	public void hidePanel() {
		// Each view animates out only when it is VISIBLE. The mask and the panel are checked
		// independently.
		if(panelView != null && panelView.getVisibility() == View.VISIBLE){
			panelView.startAnimation(hideListAnim);
		}
		
		if(maskView != null && maskView.getVisibility() == View.VISIBLE){
			maskView.startAnimation(hideMaskAnim);
		}
	}
	
	public boolean isListVisible(){
		// This is based on the panel, not on the list, and it stays true during the hide
		// animation.
		return (panelView.getVisibility() == View.VISIBLE);
	}
	
	public void setItems(List<Album> list){
		// New data also forces the list visible, even while the panel is hidden.
		adapter.setList(list);
		showList();
	}
	
	public void refresh(){
		// This redraws the rows from the list last passed to setItems.
		adapter.notifyDataSetChanged();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

}
