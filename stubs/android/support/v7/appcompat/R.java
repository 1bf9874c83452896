// Stand-in for the R class an app build generates for the appcompat library's package (this build
// runs aapt for the module's package only): the attributes point at the ones declared in
// res/values/hand.xml; appcompat's own drawables and tint colours are not packed here (0), so an
// AppCompat image view inflates from a layout and nothing is tinted with them.
package android.support.v7.appcompat;

public final class R {
	private R() {
	}

	public static final class attr {
		public static int colorAccent = com.zaltatro.ktv.R.attr.colorAccent;
		public static int colorButtonNormal = com.zaltatro.ktv.R.attr.colorButtonNormal;
		public static int colorControlActivated = com.zaltatro.ktv.R.attr.colorControlActivated;
		public static int colorControlHighlight = com.zaltatro.ktv.R.attr.colorControlHighlight;
		public static int colorControlNormal = com.zaltatro.ktv.R.attr.colorControlNormal;
		public static int colorSwitchThumbNormal = com.zaltatro.ktv.R.attr.colorSwitchThumbNormal;
	}

	public static final class color {
		public static int abc_tint_btn_checkable = 0;
		public static int abc_tint_default = 0;
		public static int abc_tint_edittext = 0;
		public static int abc_tint_seek_thumb = 0;
		public static int abc_tint_spinner = 0;
		public static int abc_tint_switch_track = 0;
	}

	public static final class drawable {
		public static int abc_ab_share_pack_mtrl_alpha = 0;
		public static int abc_btn_borderless_material = 0;
		public static int abc_btn_check_material = 0;
		public static int abc_btn_colored_material = 0;
		public static int abc_btn_default_mtrl_shape = 0;
		public static int abc_btn_radio_material = 0;
		public static int abc_cab_background_internal_bg = 0;
		public static int abc_cab_background_top_material = 0;
		public static int abc_cab_background_top_mtrl_alpha = 0;
		public static int abc_dialog_material_background = 0;
		public static int abc_edit_text_material = 0;
		public static int abc_ic_commit_search_api_mtrl_alpha = 0;
		public static int abc_ic_menu_copy_mtrl_am_alpha = 0;
		public static int abc_ic_menu_cut_mtrl_alpha = 0;
		public static int abc_ic_menu_paste_mtrl_am_alpha = 0;
		public static int abc_ic_menu_selectall_mtrl_alpha = 0;
		public static int abc_ic_menu_share_mtrl_alpha = 0;
		public static int abc_list_divider_mtrl_alpha = 0;
		public static int abc_menu_hardkey_panel_mtrl_mult = 0;
		public static int abc_popup_background_mtrl_mult = 0;
		public static int abc_ratingbar_indicator_material = 0;
		public static int abc_ratingbar_material = 0;
		public static int abc_ratingbar_small_material = 0;
		public static int abc_seekbar_thumb_material = 0;
		public static int abc_seekbar_tick_mark_material = 0;
		public static int abc_seekbar_track_material = 0;
		public static int abc_spinner_mtrl_am_alpha = 0;
		public static int abc_spinner_textfield_background_material = 0;
		public static int abc_switch_thumb_material = 0;
		public static int abc_switch_track_mtrl_alpha = 0;
		public static int abc_tab_indicator_material = 0;
		public static int abc_text_cursor_material = 0;
		public static int abc_text_select_handle_left_mtrl_dark = 0;
		public static int abc_text_select_handle_left_mtrl_light = 0;
		public static int abc_text_select_handle_middle_mtrl_dark = 0;
		public static int abc_text_select_handle_middle_mtrl_light = 0;
		public static int abc_text_select_handle_right_mtrl_dark = 0;
		public static int abc_text_select_handle_right_mtrl_light = 0;
		public static int abc_textfield_activated_mtrl_alpha = 0;
		public static int abc_textfield_default_mtrl_alpha = 0;
		public static int abc_textfield_search_activated_mtrl_alpha = 0;
		public static int abc_textfield_search_default_mtrl_alpha = 0;
		public static int abc_textfield_search_material = 0;
		public static int abc_vector_test = 0;
	}

	public static final class styleable {
		public static int[] AppCompatImageView = com.zaltatro.ktv.R.styleable.AppCompatImageView;
		public static int AppCompatImageView_srcCompat = com.zaltatro.ktv.R.styleable.AppCompatImageView_srcCompat;
		public static int AppCompatImageView_tint = com.zaltatro.ktv.R.styleable.AppCompatImageView_tint;
		public static int AppCompatImageView_tintMode = com.zaltatro.ktv.R.styleable.AppCompatImageView_tintMode;
		public static int[] ViewBackgroundHelper = com.zaltatro.ktv.R.styleable.ViewBackgroundHelper;
		public static int ViewBackgroundHelper_android_background = com.zaltatro.ktv.R.styleable.ViewBackgroundHelper_android_background;
		public static int ViewBackgroundHelper_backgroundTint = com.zaltatro.ktv.R.styleable.ViewBackgroundHelper_backgroundTint;
		public static int ViewBackgroundHelper_backgroundTintMode = com.zaltatro.ktv.R.styleable.ViewBackgroundHelper_backgroundTintMode;
	}
}
