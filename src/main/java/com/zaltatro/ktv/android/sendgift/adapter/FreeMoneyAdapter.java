/*
 * Renders each FreeMoney item as a list row showing its title, description, coin amount and an
 * action button. renderData looks up the four row views and fills the text, while bindButton picks
 * the button's label, background, text colors and click handler from the item's status and action
 * type. The two listener fields are shared by every row and use only the adapter's context, never
 * the row's item.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DrawableUtils;
import com.zaltatro.dto.sing.gift.FreeMoney;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;

public class FreeMoneyAdapter extends BaseListAdapter2<FreeMoney> {

    public FreeMoneyAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Ids of the row views that renderData reads from the holder; keep this list in step with
        // those lookups.
        return new int[]{R.id.t9, R.id.ta, R.id.t_, R.id.tb};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int type) {
        // Inflated without a parent, so the row does not take layout params from the list.
        return inflater.inflate(R.layout.dh, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        TextView titleTv = (TextView) holder.getView(R.id.t9);
        TextView desTv = (TextView) holder.getView(R.id.ta);
        TextView priceTv = (TextView) holder.getView(R.id.t_);
        Button btn = (Button) holder.getView(R.id.tb);
        FreeMoney money = getItemT(position);
        bindButton(btn, money);
        titleTv.setText(money.getTitle());
        desTv.setText(money.getDescribe());
        // The amount is shown with the coin unit appended, e.g. 20 becomes "20 唱币".
        priceTv.setText(money.getGiveKB() + " 唱币");

    }

    /**
     * App皮肤内的ColorStateList构建
     */
    private ColorStateList buildTextColorList(int normal, int normalByDisable) {
        // Colors pair with the states below index by index: pressed, focused and selected get the
        // first argument, and the empty state set catches every other state, so it must stay last.
        // With (WHITE, primary text color) the text is white while pressed and the skin's primary
        // text color otherwise.
        int[] colors = {normal, normal, normal, normalByDisable};

        int[][] states = new int[][]{{android.R.attr.state_pressed},
                {android.R.attr.state_focused},
                {android.R.attr.state_selected},
                new int[]{}};
        return new ColorStateList(states, colors);
    }

    private void bindButton(Button button, final FreeMoney money) {
        // A recycled row may have had its button hidden by the last branch below, so it is made
        // visible before the status is checked.
        button.setVisibility(View.VISIBLE);
        SkinManager skinManager = SkinManager.getInstance();
        String btnText;
        View.OnClickListener onClickListener;
        final int red = skinManager.getColor(SkinColorKeys.PRIMARY_TEXT);
        final int skin = skinManager.getColor(SkinColorKeys.WIDGET);
        // draw1 is a rounded outline in the skin's widget color with a clear fill, and draw2 is
        // the same shape filled with that color; createSelector combines the two into the
        // background for the active states.
        GradientDrawable draw1 = new GradientDrawable();// 创建drawable
        draw1.setCornerRadius(8);
        draw1.setColor(Color.TRANSPARENT);  // 内部颜色透明
        draw1.setStroke(2, skin);
        GradientDrawable draw2 = new GradientDrawable();// 创建drawable
        draw2.setCornerRadius(8);
        draw2.setColor(skin);
        Drawable drawNormal = DrawableUtils.createSelector(draw1, draw2);
        ColorStateList textColor = buildTextColorList(Color.WHITE, red);
        // Status 1 and 2 win regardless of action type; only status 0 reaches the action type
        // checks, e.g. status 0 with action 1 shows "唱歌".
        if (money.getStatus() == 1) {
            btnText = "已完成";
            button.setBackgroundResource(R.drawable.h7);
            button.setTextColor(0xffbbbbbb);
            // A null listener leaves finished rows inert; they also get the grey text and the
            // plain background.
            onClickListener = null;
        } else if (money.getStatus() == 2) {
            btnText = "本机已领";
            button.setBackgroundResource(R.drawable.h7);
            button.setTextColor(0xffbbbbbb);
            onClickListener = null;
        } else if (money.getActionType() == 0 && money.getStatus() == 0) {
            btnText = "登录";
            button.setTextColor(textColor);
            button.setBackgroundDrawable(drawNormal);
            onClickListener = onLoginClickListener;
        } else if (money.getActionType() == 1 && money.getStatus() == 0) {
            btnText = "唱歌";
            button.setBackgroundDrawable(drawNormal);
            button.setTextColor(textColor);
            onClickListener = onSingClickListener;
        } else {
            // Any other combination, such as status 0 with action type 2, hides the button; the
            // early return skips the text and listener, which keep their old values on the hidden
            // view.
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(btnText);
        button.setOnClickListener(onClickListener);
    }

    /**
     * One listener instance is shared by all login buttons because it needs no row data.
     */
    private View.OnClickListener onLoginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            LoginHelper.startLogin(mContext);
        }
    };

    private View.OnClickListener onSingClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The song screen is opened only through LoginHelper.runAfterLogin, so singing first
            // goes through its login handling.
            LoginHelper.runAfterLogin(mContext, new Runnable() {

                @Override
                public void run() {
                    FragmentLauncher.startFragment(SongMainFragment.class, null);
                }
            });
        }
    };
}
