/*
 * Lays out a horizontal row of judge privileges and turns taps into a detail dialog. The
 * constructor works out an even gap for five 50 dp items between 18 dp edge margins. renderData
 * uses that gap to place each item, then sets a placeholder chosen by type, the remote icon and
 * the name. Both the icon and its container carry the privilege as a tag. onClick turns the type
 * into a statistics value, picks the event id from the nextLevel flag set by the caller, and opens
 * a JudgePrivilegeDialog bound to that privilege.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.match.JudgePrivilege;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.dialog.JudgePrivilegeDialog;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class JudgePrivilegeAdapter extends BaseListAdapter2<JudgePrivilege> implements
        View.OnClickListener {

    /**
     * Chooses which event id onClick logs. It changes nothing in the rendering.
     */
    private boolean nextLevel;
    private int edgeMargin = NetworkUtils2.dip2px(mContext, 18.0F);
    private int itemSpacing;

    public JudgePrivilegeAdapter(Context context) {
        super(context);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Worked example: a 1080 px width, with 54 px edges and 150 px items, gives (1080 − 108 −
        // 750) / 4 = 55 px after integer division.
        int itemWidth = NetworkUtils2.dip2px(mContext, 50.0F);
        // Spread five items evenly between the two edge margins
        itemSpacing = (dm.widthPixels - edgeMargin * 2 - itemWidth * 5) / 4;
    }

    public void setNextLevel(boolean nextLevel) {
        this.nextLevel = nextLevel;
    }

    public boolean getNextLevel() {
        return nextLevel;
    }

    @Override
    public int[] getFindViewByIDs(int type) {
        return new int[]{
                R.id.a2k,
                R.id.a2l,
                R.id.a2m};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int type) {
        return inflater.inflate(R.layout.f9, null);
    }

    @Override
    public void renderData(int position, View contextView, ViewHolder holder) {
        View layoutItem = holder.findViewById(R.id.a2k);
        ImageView imgIcon = holder.findViewById(R.id.a2l);

        // Margins change only when the parent supplies RelativeLayout params. Otherwise the
        // inflated margins stay as they are.
        if (layoutItem.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutItem
                    .getLayoutParams();
            // Spacing is applied before the null check, so a null item still holds its slot in the
            // row.
            if (position == 0) {
                layoutParams.leftMargin = edgeMargin;
            } else {
                layoutParams.leftMargin = itemSpacing;
            }
            // Only the last item gets the right edge margin. Other positions get no rightMargin.
            if (position == getCount() - 1) {
                layoutParams.rightMargin = edgeMargin;
            } else {
                layoutParams.rightMargin = 0;
            }
        }
        JudgePrivilege judgePrivilege = getItemT(position);
        if (judgePrivilege == null) {
            return;
        }
        String icon = judgePrivilege.getJudgePrivilegeImg();
        int type = judgePrivilege.getJudgePrivilegeType();
        // Types 3 to 5 get a local placeholder. Other types start with no image until the remote
        // icon loads.
        switch (type) {
            case 3:
                imgIcon.setImageResource(R.drawable.rx);
                break;
            case 4:
                imgIcon.setImageResource(R.drawable.rw);
                break;
            case 5:
                imgIcon.setImageResource(R.drawable.ry);
                break;
            default:
                imgIcon.setImageDrawable(null);
                break;
        }
        // When a path exists, Glide loads the remote icon over the placeholder set above. No Glide
        // placeholder is given here.
        if (!FileSizeFormat.isEmpty(icon)) {
            Glide.with(mContext).load(ImageUrlUtils.getImageUrl(icon))
                    .into(imgIcon);
        }
        TextView textName = holder.findViewById(R.id.a2m);
        textName.setText(judgePrivilege.getJudgePrivilegeName());
        // Both the icon and its container get the tag and the listener, so a tap on either one
        // opens the same dialog.
        imgIcon.setTag(judgePrivilege);
        imgIcon.setOnClickListener(this);

        layoutItem.setTag(judgePrivilege);
        layoutItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.isFastClick()) {
            return;
        }
        int id = v.getId();

        if (id == R.id.a2k || id == R.id.a2l) { // 权益
            JudgePrivilege judgePrivilege = (JudgePrivilege) v.getTag();
            if (judgePrivilege != null) {
                int type = judgePrivilege.getJudgePrivilegeType();
                // The type maps to a statistics value: 2 gives 3 and 3 gives 2, while 4 and 5 keep
                // their own numbers. Any other type, 1 included, logs 1.
                int value = 1;
                switch (type) {
                    case 2:
                        value = 3;
                        break;
                    case 3:
                        value = 2;
                        break;
                    case 4:
                        value = 4;
                        break;
                    case 5:
                        value = 5;
                        break;
                }
                String eventId = "ktv_pk_judgelevel_privilege_now";
                if (nextLevel) {
                    eventId = "ktv_pk_judgelevel_privilege_next2";
                }
                KtvStatistics.onValueEvent(mContext, eventId, value + "");
                new JudgePrivilegeDialog(mContext)
                        .bindPrivilege(judgePrivilege);
            }
        }
    }
}
