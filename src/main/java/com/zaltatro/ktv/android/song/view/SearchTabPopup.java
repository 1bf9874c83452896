/*
 * Full-width drop-down that lets the user pick one of three search kinds for one tab of a
 * SwipeTabView. Each option has a position index from 0 to 2, kept in selectedOption, which drives
 * the check mark and the primary colour. Each option also has a kind tag (3, 0 or 1) that is
 * handed to the listener, and the constructor uses the same pairing to turn the initial kind into
 * an index. Construction puts the open icon and the selected option's text on the tab indicator,
 * and dismissal switches it back to the closed icon.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.ktv.R;

public class SearchTabPopup extends PopupWindow implements View.OnClickListener {

    private int tabPosition;
    private Activity activity;
    /**
     * Position of the highlighted option, 0 to 2.
     */
    private int selectedOption;
    /**
     * Kind tag of the last clicked option; it stays 0 until a click, even when the constructor
     * highlighted another option.
     */
    private int selectedTag = 0;
    private TextView optionOne;
    private TextView optionTwo;
    private TextView optionThree;
    private View contentView;
    private Drawable selectedIcon;
    private Drawable defaultIcon;
    private OptionListener listener;
    private SwipeTabView tabView;

    public SearchTabPopup(Activity activity, SwipeTabView tabView, int tabPosition, int kind) {
        super(activity);
        this.tabView = tabView;
        this.tabPosition = tabPosition;
        this.activity = activity;
        // maps the search kind to the index of the highlighted option
        if (kind == 3) {
            selectedOption = 0;
        } else if (kind == 0) {
            selectedOption = 1;
        } else {
            // Any other kind, such as 1 or an unexpected 7, selects the third option.
            selectedOption = 2;
        }
        // -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT.
        setWidth(-1);
        setHeight(-2);
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.search_tab_popup, null);
        setContentView(contentView);
        selectedIcon = this.activity.getResources().getDrawable(R.drawable.search_tab_icon_open);
        defaultIcon = this.activity.getResources().getDrawable(R.drawable.search_tab_icon_closed);
        selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight());
        defaultIcon.setBounds(0, 0, defaultIcon.getIntrinsicWidth(), defaultIcon.getIntrinsicHeight());
        // Gives the popup a non-null background, which PopupWindow needs on older platform
        // versions to dismiss on outside touches.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(0);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        bindViews();
    }

    private void bindViews() {
        optionOne = (TextView) contentView.findViewById(R.id.search_tab_option_first);
        optionTwo = (TextView) contentView.findViewById(R.id.search_tab_option_second);
        optionThree = (TextView) contentView.findViewById(R.id.search_tab_option_third);
        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        optionThree.setOnClickListener(this);
        optionOne.setText(R.string.search_tab_option_first);
        // These tags mirror the constructor's mapping: first is kind 3, second kind 0, third kind
        // 1.
        optionOne.setTag(Integer.valueOf(3));
        optionTwo.setText(R.string.search_tab_option_second);
        optionTwo.setTag(Integer.valueOf(0));
        optionThree.setText(R.string.search_tab_option_third);
        optionThree.setTag(Integer.valueOf(1));
        // Runs once the views exist, so the tab shows the open icon and the initial option's text
        // as soon as the popup is built.
        updateTextStyle(selectedIcon);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
                // After any dismissal, the indicator shows the closed icon with the currently
                // selected option's text.
                updateTextStyle(defaultIcon);
            }
        });
    }

    /**
     * Resets all three options to black with no drawable, then marks only the option at
     * selectedOption with the primary colour and a tinted tick. The drawable argument goes only to
     * the tab indicator.
     */
    private void updateTextStyle(Drawable drawable) {
        int colorPrimary = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
        optionOne.setTextColor(0xFF000000);
        optionTwo.setTextColor(0xFF000000);
        optionThree.setTextColor(0xFF000000);
        optionOne.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        optionTwo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        optionThree.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        Drawable tick = activity.getResources().getDrawable(R.drawable.search_tab_option_check);
        tick.setColorFilter(SkinManager.getInstance().getColorFilter(colorPrimary));
        String text;
        if (selectedOption == 0) {
            text = optionOne.getText().toString();
            optionOne.setTextColor(colorPrimary);
            optionOne.setCompoundDrawablesWithIntrinsicBounds(null, null, tick, null);
        } else if (selectedOption == 1) {
            text = optionTwo.getText().toString();
            optionTwo.setTextColor(colorPrimary);
            optionTwo.setCompoundDrawablesWithIntrinsicBounds(null, null, tick, null);
        } else {
            text = optionThree.getText().toString();
            optionThree.setTextColor(colorPrimary);
            optionThree.setCompoundDrawablesWithIntrinsicBounds(null, null, tick, null);
        }
        if (tabView != null) {
            // Passes 5dp converted to pixels, the icon and the selected option's label to the
            // indicator of this popup's tab.
            tabView.setTabIndicator(tabPosition, SystemUtils.dip2px(activity, 5.0F), drawable, text);
        }
    }

    public void setListener(OptionListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener a click does nothing: the selection is unchanged and the popup stays
        // open.
        if (listener != null) {
            if (id == R.id.search_tab_option_first) {
                selectedOption = 0;
            } else if (id == R.id.search_tab_option_second) {
                selectedOption = 1;
            } else if (id == R.id.search_tab_option_third) {
                selectedOption = 2;
            }
            if (v.getTag() instanceof Integer) {
                selectedTag = (Integer) v.getTag();
            }
            String text = "";
            // The text is read defensively; if v is not a TextView, an empty label is passed on.
            try {
                text = ((TextView) v).getText().toString();
            } catch (Exception e) {
                DebugLog.e(e);
            }
            listener.onOptionSelected(v, selectedTag, selectedOption, text);
            // Dismissing fires the OnDismissListener, so onDismissed follows onOptionSelected and
            // the tab shows the new option's text.
            dismiss();
        }
    }

    public interface OptionListener {
        void onOptionSelected(View view, int selectedTag, int selectedOption, String text);

        void onDismissed();
    }
}
