/*
 * Binds activity phase records to list rows showing a step label, name, optional remark, date
 * range and stage indicator. Skin colors are read once in the constructor, and renderData picks
 * among them by the phase's state, so the rows form a vertical timeline whose connecting dividers
 * are hidden at both ends of the list. The ids returned by getFindViewByIDs are the ones
 * renderData later fetches through the ViewHolder.
 */
package com.zaltatro.ktv.android.audition.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.audition.ActivityPhrase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.widget.RoundStageView;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

public class ActivityPhraseAdapter extends BaseListAdapter2<ActivityPhrase>{
    private int primaryColor;
    private int secondaryColor;
    private int tertiaryColor;
    private int accentColor;
    private int dividerColor;

    /**
     * Colors are resolved once here and cached in fields, so a skin change after construction does
     * not reach rows bound later. The accent and divider colors are alpha-adjusted versions of the
     * highlight and line colors.
     */
    public ActivityPhraseAdapter(Context context) {
        super(context);
        SkinManager skinManager = SkinManager.getInstance();
        primaryColor = skinManager.getColor(SkinColorKeys.PRIMARY_TEXT);
        secondaryColor = skinManager.getColor(SkinColorKeys.SECONDARY_TEXT);
        tertiaryColor = skinManager.getColor(SkinColorKeys.HIGHLIGHT);
        accentColor = ColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT), 51);
        dividerColor = ColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColorKeys.LINE), 102);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.at,R.id.au,R.id.av,R.id.aw,R.id.ax,R.id.ay,R.id.az};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(R.layout.o, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder viewHolder) {
        ActivityPhrase activityPhrase = getItemT(position);
        if (activityPhrase != null){
            View topDivider = viewHolder.getView(R.id.at);
            View bottomDivider = viewHolder.getView(R.id.av);
            RoundStageView stageView = viewHolder.getView(R.id.au);
            TextView step = viewHolder.getView(R.id.aw);
            TextView phraseName = viewHolder.getView(R.id.ax);
            TextView phraseRemark = viewHolder.getView(R.id.ay);
            TextView startEndTime = viewHolder.getView(R.id.az);

            // The label is concatenated without a space, so step 2 reads "Step2".
            step.setText("Step"+activityPhrase.getStep());
            phraseName.setText(activityPhrase.getName());
            String remark = activityPhrase.getRemark();
            // An empty or null remark hides the view with GONE so it takes no space; the other
            // branch must set VISIBLE again because a recycled row may have been hidden.
            if (TextUtils.isEmpty(remark)){
                phraseRemark.setVisibility(View.GONE);
            }else {
                phraseRemark.setText(remark);
                phraseRemark.setVisibility(View.VISIBLE);
            }

            // Both ends use the MM.dd pattern joined by a hyphen, giving text like 03.05-03.20.
            startEndTime.setText(TimeUtils.formatDate(activityPhrase.getStartTime(), "MM.dd")+"-"
                    +TimeUtils.formatDate(activityPhrase.getEndTime(), "MM.dd"));

            // State selects the palette: -1 uses primary text with plain dividers, 0 uses
            // secondary text with an accent bottom divider, and 1 uses the highlight color with
            // accent dividers on both sides. Any other value leaves the colors and dividers from
            // the row's previous binding.
            int state = activityPhrase.getState();
            if (state == -1){
                step.setTextColor(primaryColor);
                phraseName.setTextColor(primaryColor);
                startEndTime.setTextColor(primaryColor);
                topDivider.setBackgroundColor(dividerColor);
                // The first row hides its top divider and the last row hides its bottom one, so a
                // one-item list shows neither; INVISIBLE keeps the space, so the indicator stays
                // aligned.
                topDivider.setVisibility(position == 0? View.INVISIBLE:View.VISIBLE);
                bottomDivider.setBackgroundColor(dividerColor);
                bottomDivider.setVisibility(position == getCount() -1? View.INVISIBLE:View.VISIBLE);
            }else if (state == 0){
                step.setTextColor(secondaryColor);
                phraseName.setTextColor(secondaryColor);
                startEndTime.setTextColor(secondaryColor);
                topDivider.setBackgroundColor(dividerColor);
                topDivider.setVisibility(position == 0? View.INVISIBLE:View.VISIBLE);
                bottomDivider.setBackgroundColor(accentColor);
                bottomDivider.setVisibility(position == getCount() -1? View.INVISIBLE:View.VISIBLE);
            }else if (state == 1){
                step.setTextColor(tertiaryColor);
                phraseName.setTextColor(tertiaryColor);
                startEndTime.setTextColor(tertiaryColor);
                topDivider.setBackgroundColor(accentColor);
                topDivider.setVisibility(position == 0? View.INVISIBLE:View.VISIBLE);
                bottomDivider.setBackgroundColor(accentColor);
                bottomDivider.setVisibility(position == getCount() -1? View.INVISIBLE:View.VISIBLE);
            }

            // This runs for every state, including values that none of the branches above handle.
            stageView.setStageState(state);
        }
    }
}
