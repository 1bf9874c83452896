/*
 * A card row with an icon, a title and a value, showing either plain info or a wealth or star
 * level. setType stores the style (0 plain, 1 wealth, 2 star) and applies its starting background.
 * setViewState then switches between an opened look, with white text on a colored gradient, and a
 * grey not-opened look, picking colors by the stored type. showWealthLevel and showStarLevel call
 * setViewState based on the level, load the level icon with Glide and fill in the value text.
 * setType must come before them, because type defaults to 0 and only types 1 and 2 get a level
 * style.
 */
package com.zaltatro.ktv.android.live.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.level.WealthLevelManager;

/**
 * 个人名片财富等级明星等级自定义View
 */
public class PersonalCardLevelView extends LinearLayout {

    private ImageView levelIcon;
    private TextView titleText;
    private TextView valueText;

    /**
     * Style chosen by setType; it stays 0 until setType is called.
     */
    private int type;

    public PersonalCardLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalCardLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Inflates the layout into this view itself, so the three child lookups below find the
        // icon and both texts.
        inflate(getContext(), AppResources.layout.personal_card_level_view, this);
        levelIcon = (ImageView) findViewById(AppResources.id.level_icon);
        titleText = (TextView) findViewById(AppResources.id.level_title);
        valueText = (TextView) findViewById(AppResources.id.level_value);
    }

    /**
     * 绑定标题和属性值
     *
     * @param title     标题
     * @param valueText 属性值
     */
    public void bindInfo(String title, String valueText) {
        // The valueText parameter shadows the field, hence this.valueText; the icon is always the
        // fixed info drawable whatever the type.
        levelIcon.setImageResource(AppResources.drawable.personal_card_level_info_icon);
        titleText.setText(title);
        this.valueText.setText(valueText);
    }

    /**
     * 设置视图类型
     *
     * @param type 类型 0 默认样式，1 财富等级，2 明星等级
     */
    public void setType(int type) {
        this.type = type;
        switch (this.type) {
            case 0:
                // Type 0 only gets an orange rounded gradient here; its text colors stay as
                // inflated.
                setBackgroundDrawable(createGradientDrawable("#FF9C42", "#FFC654"));
                break;
            case 1:
                // Wealth and star types start in the not-opened look until a show call supplies a
                // level.
                setViewState(false);
                break;
            case 2:
                setViewState(false);
                break;
        }
    }

    /**
     * 显示财富等级
     *
     * @param level      等级
     * @param iconUrl    图标
     */
    public void showWealthLevel(int level, String iconUrl, long probeIndex) {
        // Level 0 means not opened, so the grey style and disabled icon stay and no icon is
        // loaded. Example: level 3 gives white text, the red gradient, a Glide load of iconUrl and
        // the name WealthLevelManager returns for 3.
        setViewState(level != 0);
        if (level != 0) {
            Glide.with(getContext()).load(ImageUrlUtils.getImageUrl(iconUrl)).placeholder(AppResources.drawable.wealth_level_default).into(levelIcon);
        }
        // The title is set here as well because setViewState writes it only for types 1 and 2.
        titleText.setText("财富等级");
        valueText.setText(level == 0 ? "无" : WealthLevelManager.getInstance().getLevelName(Integer.valueOf(level)));
    }

    /**
     * 显示明星等级
     *
     * @param level      等级
     * @param iconUrl    图标
     */
    public void showStarLevel(int level, String iconUrl, long probeIndex) {
        // The same flow as the wealth level; no table names the star levels, so a level shows as
        // "Lv" + level. probeIndex is not used.
        setViewState(level != 0);
        // Unlike the wealth case, this load runs for level 0 too; its placeholder is the same
        // star_level_default drawable the not-opened style sets.
        Glide.with(getContext()).load(ImageUrlUtils.getImageUrl(iconUrl)).placeholder(AppResources.drawable.star_level_default).into(levelIcon);
        titleText.setText("明星等级");
        // Example: level 7 shows "Lv7", and level 0 shows "无".
        valueText.setText(level == 0 ? "无" : "Lv" + level);
    }

    /**
     *
     * @param isLevelOpen 等级状态  false:用户未开通等级 true:开通等级
     */
    public void setViewState(boolean isLevelOpen) {
        // 已开通 并设置为不同样式
        if (isLevelOpen) {
            // 0xFFFFFFFF is opaque white; for type 0 these text colors are the only change.
            titleText.setTextColor(0xFFFFFFFF);
            valueText.setTextColor(0xFFFFFFFF);
            switch (type) {
                case 1:
                    titleText.setText("财富等级");
                    setBackgroundDrawable(createGradientDrawable("#FB5050", "#FF8989"));
                    break;
                case 2:
                    titleText.setText("明星等级");
                    setBackgroundDrawable(createGradientDrawable("#CE51FF", "#E4A0FF"));
                    break;
            }
        } else {
            titleText.setTextColor(Color.parseColor("#888888"));
            valueText.setTextColor(Color.parseColor("#888888"));
            switch (type) {
                case 1:
                    titleText.setText("财富等级");
                    valueText.setText("无");
                    levelIcon.setImageResource(AppResources.drawable.wealth_level_disabled);
                    // #14000000 is black at alpha 0x14, a faint grey fill; a single color yields a
                    // plain rounded rectangle rather than a gradient.
                    setBackgroundDrawable(createGradientDrawable("#14000000"));
                    break;
                case 2:
                    titleText.setText("明星等级");
                    valueText.setText("无");
                    // The star branch uses the default star drawable, where the wealth branch uses
                    // a disabled one.
                    levelIcon.setImageResource(AppResources.drawable.star_level_default);
                    setBackgroundDrawable(createGradientDrawable("#14000000"));
                    break;
            }
        }
    }

    /**
     * Needs at least one color string, or colors[0] throws. Each string must be in a form
     * Color.parseColor accepts, such as #RRGGBB or #AARRGGBB.
     */
    private GradientDrawable createGradientDrawable(String... colorArray) {
        int[] colors = new int[colorArray.length];
        for (int i = 0; i < colorArray.length; i++) {
            colors[i] = Color.parseColor(colorArray[i]);
        }
        GradientDrawable drawable;
        // Two or more colors blend left to right in the order given; one color becomes a solid
        // fill.
        if (colors.length >= 2) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        } else {
            drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(colors[0]);
        }
        // Both forms get corners rounded by 5 dp.
        drawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 5));
        return drawable;
    }

}
