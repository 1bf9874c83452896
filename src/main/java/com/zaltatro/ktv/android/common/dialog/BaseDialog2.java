/*
 * Base for dialogs whose view a subclass inflates, either with the given inflater or with a clone
 * whose skin factory is replaced by the activity. The constructor inflates and sets the content,
 * records the screen width and the window, and closes the dialog on an outside touch. It also
 * routes the show and dismiss events to the overridable onShow and onDismiss hooks. showFromBottom
 * toggles the dialog, and setBottomStyle sizes it to the full screen width, wrapped height and
 * bottom gravity.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.reflect.ReflectionUtils;
import com.zaltatro.common.ui.dialog.ThemeDialog;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.R;

/**
 * 对话框基类, 本类中将获取window尺寸各种初始化操作, 并定义抽象方法供继承类实现
 */
public abstract class BaseDialog2 extends ThemeDialog {
    private static final int DEFAULT_THEME = R.style.ktv_dialog_theme;
    public static final int THEME_NO_DIM = R.style.ktv_dialog_theme_no_dim;
	/** 内容试图 */
	protected View mContentView;
	/**
	 * Screen width read once at construction; setBottomStyle uses it as the window width.
	 */
	protected int mScreenWidth;
	protected Window mWindow;

	/**上下文环境*/
	protected Context mContext;
	
	/**
	 * 构造方法
	 */
	public BaseDialog2(Context context) {
		this(context, true);
	}

  public BaseDialog2(Context context, boolean isUseSkin) {
    this(context, isUseSkin, DEFAULT_THEME);
  }

	/**
	 * 构造方法
	 */
	public BaseDialog2(Context context, boolean isUseSkin, int theme) {
		super(context, theme);
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);

		// This call runs inside the superclass constructor, so a subclass's getContentView sees
		// its own fields still unset. A null view leaves the content unset.
		mContentView = getContentView(isUseSkin ? inflater : getNoSkinLayoutInflater(inflater));
		if (mContentView != null) {
			setContentView(mContentView);
		}

		WindowManager manage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		setCanceledOnTouchOutside(true);
		mScreenWidth = manage.getDefaultDisplay().getWidth();
		mWindow = getWindow();

		// Dialog keeps a single show listener and a single dismiss listener, so another
		// setOnShowListener or setOnDismissListener call replaces these hooks.
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				BaseDialog2.this.onShow();
			}});

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				BaseDialog2.this.onDismiss();
			}});
	}
	
	/**
	 * 以底部弹出式显示, 已显示则关闭
	 */
	public boolean showFromBottom() {
		// Returns true after either dismissing or showing. It returns false only if that call
		// threw, and the exception is logged.
		try {
			if(this.isShowing()) {//已显示
				dismiss();
			} else {
				setBottomStyle();
				super.show();
			}
			
			return true;
		} catch (Exception e) {
			LogUtils.e(e);
		}
		
		return false;
	}
	
	public void setBottomStyle() {
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        
        if (isShowAnimationFromBottom()) {
            // Skipped when isShowAnimationFromBottom returns false, which leaves the theme's
            // animation in place.
            lp.windowAnimations = animationStyle();
        }
        lp.width = mScreenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
        mWindow.setGravity(Gravity.BOTTOM);
	}
	
	protected int animationStyle() {
	    return R.style.ktv_dialog_bottom_anim;
	}
	
	/**
	 * 克隆一个不带换肤Factory的LayoutInflater, 失败时返回原inflater
	 */
	public LayoutInflater getNoSkinLayoutInflater(LayoutInflater layoutInflater) {
	    try {
            Context context = getContext();
            Activity activity = null;
            // A themed dialog context wraps the activity, so its base context is unwrapped. A
            // context that is not an Activity throws ClassCastException, and the original inflater
            // is returned.
            if (context instanceof ContextThemeWrapper) {
                activity = (Activity) ((ContextThemeWrapper) context).getBaseContext();
            } else {
                activity = (Activity) context;
            }
	        Class<LayoutInflater> cls = LayoutInflater.class;
	        LayoutInflater noSkinLayoutInflater = layoutInflater.cloneInContext(activity);
	        // LayoutInflater.setFactory throws once a factory is set, so the clone's factory field
	        // is cleared by reflection first; the activity then becomes the factory.
	        ReflectionUtils.setFieldValue(cls, "mFactory", noSkinLayoutInflater, null);
            noSkinLayoutInflater.setFactory(activity);
            return noSkinLayoutInflater;
	    } catch (Exception e) {
	        return layoutInflater;
	    }
	}
	
	/**
	 * 获取对话框视图, 继承类需实现本方法以初始化对话框视图
	 */
	protected abstract View getContentView(LayoutInflater layoutInflater);

	/**
	 * 显示弹窗时执行调用, 子类可复写本方法做自己制定动作
	 */
	protected void onShow() {
		
	}
	
	/**
	 * 关闭弹窗时执行调用, 子类可复写本方法做自己制定动作
	 */
	protected void onDismiss() {
		
	}
	
	protected boolean isShowAnimationFromBottom() {
		return true;
	}
}
